/*
 * Connects the thirteen views of UserCenterActivity to its fields and releases them. bind looks up
 * each id in turn, and findRequiredView fails on the first id the layout lacks, so fields bound
 * before that point stay set and the rest stay null. castView converts each found view to the
 * field's declared type. unbind nulls the same thirteen fields so the activity no longer holds the
 * view tree.
 */
package com.jaldalia.cw.activity.me;

import android.view.View;

import butterknife.ButterKnife;

import com.jaldalia.cw.R;

public class UserCenterActivity$$ViewBinder<T extends com.jaldalia.cw.activity.me.UserCenterActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The descriptive string only appears in the error raised when the id is absent or the cast
    // fails.
    view = finder.findRequiredView(source, R.id.back, "field 'back'");
    target.back = finder.castView(view, R.id.back, "field 'back'");
    view = finder.findRequiredView(source, R.id.changeTop, "field 'changeTop'");
    target.changeTop = finder.castView(view, R.id.changeTop, "field 'changeTop'");
    view = finder.findRequiredView(source, R.id.headerimg, "field 'headerimg'");
    target.headerimg = finder.castView(view, R.id.headerimg, "field 'headerimg'");
    view = finder.findRequiredView(source, R.id.nichen, "field 'nichen'");
    target.nichen = finder.castView(view, R.id.nichen, "field 'nichen'");
    view = finder.findRequiredView(source, R.id.levelValue, "field 'levelValue'");
    target.levelValue = finder.castView(view, R.id.levelValue, "field 'levelValue'");
    view = finder.findRequiredView(source, R.id.moneyValue, "field 'moneyValue'");
    target.moneyValue = finder.castView(view, R.id.moneyValue, "field 'moneyValue'");
    // The layout id userlevel fills the field named userLevelDial, whose declared type is
    // UserLevelView, so renaming either side needs the matching change here.
    view = finder.findRequiredView(source, R.id.userlevel, "field 'userLevelDial'");
    target.userLevelDial = finder.castView(view, R.id.userlevel, "field 'userLevelDial'");
    view = finder.findRequiredView(source, R.id.gridView, "field 'gridView'");
    target.gridView = finder.castView(view, R.id.gridView, "field 'gridView'");
    view = finder.findRequiredView(source, R.id.nextLevelNeed, "field 'nextLevelNeed'");
    target.nextLevelNeed = finder.castView(view, R.id.nextLevelNeed, "field 'nextLevelNeed'");
    view = finder.findRequiredView(source, R.id.mylevel_ll, "field 'mylevel_ll'");
    target.mylevel_ll = finder.castView(view, R.id.mylevel_ll, "field 'mylevel_ll'");
    view = finder.findRequiredView(source, R.id.checkLevelRight, "field 'checkLevelRight'");
    target.checkLevelRight = finder.castView(view, R.id.checkLevelRight, "field 'checkLevelRight'");
    view = finder.findRequiredView(source, R.id.pifu_img, "field 'pifu_img'");
    target.pifu_img = finder.castView(view, R.id.pifu_img, "field 'pifu_img'");
    view = finder.findRequiredView(source, R.id.appBar, "field 'appBar'");
    target.appBar = finder.castView(view, R.id.appBar, "field 'appBar'");
  }

  /**
   * Clears exactly the fields that bind set, so any added binding needs a matching null here.
   */
  @Override
  public void unbind(T target) {
    target.back = null;
    target.changeTop = null;
    target.headerimg = null;
    target.nichen = null;
    target.levelValue = null;
    target.moneyValue = null;
    target.userLevelDial = null;
    target.gridView = null;
    target.nextLevelNeed = null;
    target.mylevel_ll = null;
    target.checkLevelRight = null;
    target.pifu_img = null;
    target.appBar = null;
  }
}
