/*
 * Generated binding for MyCBao_MainActivity: bind looks up the two required views by ID in source
 * and casts each into the target's field. It fails with the quoted field description if either
 * view is absent.
 */
package com.jaldalia.cw.activity.me;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jaldalia.cw.R;
import com.jaldalia.cw.widget.HeaderView;

public class MyCBao_MainActivity$$ViewBinder<T extends com.jaldalia.cw.activity.me.MyCBao_MainActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ye_tv, "field 'ye_tv'");
    target.ye_tv = finder.castView(view, R.id.ye_tv, "field 'ye_tv'");
    view = finder.findRequiredView(source, R.id.header, "field 'headerView'");
    target.headerView = finder.castView(view, R.id.header, "field 'headerView'");
  }

  /**
   * Clears both references so the activity keeps no views after unbinding.
   */
  @Override public void unbind(T target) {
    target.ye_tv = null;
    target.headerView = null;
  }
}
