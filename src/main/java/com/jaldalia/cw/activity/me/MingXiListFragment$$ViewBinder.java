/*
 * Attaches the fragment's list, swipe-refresh container and empty-state layout to its fields from
 * the inflated view, and clears them again. bind does a required lookup for each id and casts the
 * view to the field's type, passing a description that names the field. unbind nulls the same
 * three fields so the fragment stops holding those views.
 */
package com.jaldalia.cw.activity.me;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.jaldalia.cw.R;

public class MingXiListFragment$$ViewBinder<T extends com.jaldalia.cw.activity.me.MingXiListFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.rlistview, "field 'rlistview'");
    target.rlistview = (RecyclerView) finder.castView(view, R.id.rlistview, "field 'rlistview'");
    view = (View) finder.findRequiredView(source, R.id.id_swipe_ly, "field 'mSwipeRefreshWidget'");
    target.mSwipeRefreshWidget = (SwipeRefreshLayout) finder.castView(view, R.id.id_swipe_ly, "field 'mSwipeRefreshWidget'");
    view = (View) finder.findRequiredView(source, R.id.load_emty, "field 'load_emty'");
    target.load_emty = (LinearLayout) finder.castView(view, R.id.load_emty, "field 'load_emty'");
  }

  @Override public void unbind(T target) {
    target.rlistview = null;
    target.mSwipeRefreshWidget = null;
    target.load_emty = null;
  }
}
