/*
 * Binds the skin screen's three required views (header, grid and swipe-refresh layout) to the
 * activity's fields by resource id, and nulls them again in unbind. findRequiredView throws if an
 * id is missing from the layout. castView throws, naming the quoted field, if the view has the
 * wrong type.
 */
package com.jaldalia.cw.activity.me;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.jaldalia.cw.R;
import com.jaldalia.cw.widget.HeaderView;

public class SelectPiFuActivity$$ViewBinder<T extends SelectPiFuActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.header, "field 'header'");
    target.header = (HeaderView) finder.castView(view, R.id.header, "field 'header'");
    view = (View) finder.findRequiredView(source, R.id.gridView, "field 'gridView'");
    target.gridView = (RecyclerView) finder.castView(view, R.id.gridView, "field 'gridView'");
    view = (View) finder.findRequiredView(source, R.id.mSwipeRefreshWidget, "field 'mSwipeRefreshWidget'");
    target.mSwipeRefreshWidget = (SwipeRefreshLayout) finder.castView(view, R.id.mSwipeRefreshWidget, "field 'mSwipeRefreshWidget'");
  }

  /**
   * Clears only the activity's references, so it no longer holds the views after unbinding.
   */
  @Override public void unbind(T target) {
    target.header = null;
    target.gridView = null;
    target.mSwipeRefreshWidget = null;
  }
}
