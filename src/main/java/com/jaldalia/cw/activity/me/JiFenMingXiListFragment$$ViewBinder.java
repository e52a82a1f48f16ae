/*
 * Wires the fragment's list, swipe-refresh layout and empty-state view to the views with matching
 * ids. bind looks each one up as required in source and casts it into the target's field. unbind
 * nulls the same three fields, so the fragment no longer holds those views.
 */
package com.jaldalia.cw.activity.me;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.jaldalia.cw.R;

public class JiFenMingXiListFragment$$ViewBinder<T extends JiFenMingXiListFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rlistview, "field 'rlistview'");
    target.rlistview = finder.castView(view, R.id.rlistview, "field 'rlistview'");
    view = finder.findRequiredView(source, R.id.id_swipe_ly, "field 'mSwipeRefreshWidget'");
    target.mSwipeRefreshWidget = finder.castView(view, R.id.id_swipe_ly, "field 'mSwipeRefreshWidget'");
    view = finder.findRequiredView(source, R.id.load_emty, "field 'load_emty'");
    target.load_emty = finder.castView(view, R.id.load_emty, "field 'load_emty'");
  }

  /**
   * This must mirror bind: any field added there needs clearing here too.
   */
  @Override public void unbind(T target) {
    target.rlistview = null;
    target.mSwipeRefreshWidget = null;
    target.load_emty = null;
  }
}
