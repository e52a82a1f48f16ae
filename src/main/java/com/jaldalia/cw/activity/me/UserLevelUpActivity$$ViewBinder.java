/*
 * Binds UserLevelUpActivity's recyclerView and header fields to the views with ids recycleView and
 * header, and clears them on unbind. A missing view makes bind fail with the quoted field name,
 * and each view is cast to its field's type.
 */
package com.jaldalia.cw.activity.me;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.jaldalia.cw.R;
import com.jaldalia.cw.widget.HeaderView;

public class UserLevelUpActivity$$ViewBinder<T extends com.jaldalia.cw.activity.me.UserLevelUpActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recycleView, "field \'recyclerView\'");
    target.recyclerView = finder.castView(view, R.id.recycleView, "field \'recyclerView\'");
    view = finder.findRequiredView(source, R.id.header, "field \'header\'");
    target.header = finder.castView(view, R.id.header, "field \'header\'");
  }

  /**
   * Drops both view references so the activity no longer holds the views.
   */
  @Override public void unbind(T target) {
    target.recyclerView = null;
    target.header = null;
  }
}
