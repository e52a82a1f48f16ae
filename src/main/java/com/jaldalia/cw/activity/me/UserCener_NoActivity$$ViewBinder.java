/*
 * Binds the four views that UserCener_NoActivity uses and releases them again. bind looks up each
 * id through the finder, which fails if the layout lacks it, and casts the view into the matching
 * field. unbind sets the same four fields back to null.
 */
package com.jaldalia.cw.activity.me;

import android.view.View;

import butterknife.ButterKnife;

import com.jaldalia.cw.R;

public class UserCener_NoActivity$$ViewBinder<T extends com.jaldalia.cw.activity.me.UserCener_NoActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.header, "field 'header'");
    target.header = finder.castView(view, R.id.header, "field 'header'");
    view = finder.findRequiredView(source, R.id.headerimg, "field 'headerimg'");
    target.headerimg = finder.castView(view, R.id.headerimg, "field 'headerimg'");
    view = finder.findRequiredView(source, R.id.nichen, "field 'nichen'");
    target.nichen = finder.castView(view, R.id.nichen, "field 'nichen'");
    // The layout id moneyValue fills the field named jifen_tv, so renaming either side needs the
    // matching change here.
    view = finder.findRequiredView(source, R.id.moneyValue, "field 'jifen_tv'");
    target.jifen_tv = finder.castView(view, R.id.moneyValue, "field 'jifen_tv'");
  }

  @Override
  public void unbind(T target) {
    target.header = null;
    target.headerimg = null;
    target.nichen = null;
    target.jifen_tv = null;
  }
}
