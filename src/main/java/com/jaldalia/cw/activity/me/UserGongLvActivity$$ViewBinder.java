/*
 * Binds UserGongLvActivity's listView and header fields to the views with those ids and clears
 * them on unbind. bind looks each id up in the source, failing with the quoted field name when the
 * view is missing, then casts it to the field's type.
 */
package com.jaldalia.cw.activity.me;

import android.view.View;

import butterknife.ButterKnife;

import com.jaldalia.cw.R;
import com.jaldalia.cw.widget.HeaderView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class UserGongLvActivity$$ViewBinder<T extends com.jaldalia.cw.activity.me.UserGongLvActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listView, "field \'listView\'");
    target.listView = finder.castView(view, R.id.listView, "field \'listView\'");
    view = finder.findRequiredView(source, R.id.header, "field \'header\'");
    target.header = finder.castView(view, R.id.header, "field \'header\'");
  }

  /**
   * Drops both view references so the activity no longer holds the views.
   */
  @Override public void unbind(T target) {
    target.listView = null;
    target.header = null;
  }
}
