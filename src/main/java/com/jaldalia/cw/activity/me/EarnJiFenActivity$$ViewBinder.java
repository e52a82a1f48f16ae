/*
 * Copies the earn-points screen's views into its target's fields. bind looks up each id in the
 * source and casts the view to the field's type, and unbind sets the same six fields back to null.
 * ButterKnife.bind in the activity's onCreate runs bind, so the fields hold views only after that
 * call.
 */
package com.jaldalia.cw.activity.me;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jaldalia.cw.R;
import com.jaldalia.cw.widget.HeaderView;

public class EarnJiFenActivity$$ViewBinder<T extends EarnJiFenActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails instead of returning null when the id is absent from the layout, and
    // the quoted field name goes into the failure message.
    view = finder.findRequiredView(source, R.id.header, "field 'headerView'");
    // castView fails, again naming the field, if the layout puts a widget of another class under
    // this id.
    target.headerView = finder.castView(view, R.id.header, "field 'headerView'");
    view = finder.findRequiredView(source, R.id.jifen_num, "field 'jifen_num'");
    target.jifen_num = finder.castView(view, R.id.jifen_num, "field 'jifen_num'");
    view = finder.findRequiredView(source, R.id.sign1, "field 'sign1'");
    target.sign1 = finder.castView(view, R.id.sign1, "field 'sign1'");
    view = finder.findRequiredView(source, R.id.sign2, "field 'sign2'");
    target.sign2 = finder.castView(view, R.id.sign2, "field 'sign2'");
    view = finder.findRequiredView(source, R.id.signed, "field 'signed'");
    target.signed = finder.castView(view, R.id.signed, "field 'signed'");
    view = finder.findRequiredView(source, R.id.newusertask, "field 'newusertask'");
    target.newusertask = finder.castView(view, R.id.newusertask, "field 'newusertask'");
  }

  @Override
  public void unbind(T target) {
    // Clearing every bound field lets the views be released, so any use of them after unbind
    // dereferences null.
    target.headerView = null;
    target.jifen_num = null;
    target.sign1 = null;
    target.sign2 = null;
    target.signed = null;
    target.newusertask = null;
  }
}
