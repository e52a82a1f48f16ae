/*
 * Generated binding for MyCBi_MingXiActivity: bind finds the TabLayout, ViewPager and HeaderView
 * by ID in source and casts each into its field, failing with the quoted description if one is
 * absent. tabs binds R.id.tablayout and viewPager binds R.id.viewpager.
 */
package com.jaldalia.cw.activity.me;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.jaldalia.cw.R;
import com.jaldalia.cw.widget.HeaderView;

public class MyCBi_MingXiActivity$$ViewBinder<T extends com.jaldalia.cw.activity.me.MyCBi_MingXiActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tablayout, "field 'tabs'");
    target.tabs = finder.castView(view, R.id.tablayout, "field 'tabs'");
    view = finder.findRequiredView(source, R.id.viewpager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.viewpager, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.header, "field 'headerView'");
    target.headerView = finder.castView(view, R.id.header, "field 'headerView'");
  }

  /**
   * Nulls all three references after unbinding.
   */
  @Override public void unbind(T target) {
    target.tabs = null;
    target.viewPager = null;
    target.headerView = null;
  }
}
