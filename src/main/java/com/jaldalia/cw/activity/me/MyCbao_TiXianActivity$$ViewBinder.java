/*
 * Binds the withdrawal screen's seven view fields to their layout views and releases them again.
 * bind finds each view by resource id under source through the finder, then casts it to the
 * field's type; findRequiredView fails when the view is absent, and the quoted text names the
 * field in that error. unbind sets the same seven fields back to null, so the target no longer
 * holds views after it runs.
 */
package com.jaldalia.cw.activity.me;

import android.view.View;

import butterknife.ButterKnife;

import com.jaldalia.cw.R;

public class MyCbao_TiXianActivity$$ViewBinder<T extends MyCbao_TiXianActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each field takes two steps, a lookup and then a cast, and both steps use the same id and
    // label; a new field must follow the same pair and also be cleared in unbind.
    view = finder.findRequiredView(source, R.id.header, "field 'header'");
    target.header = finder.castView(view, R.id.header, "field 'header'");
    view = finder.findRequiredView(source, R.id.bank, "field 'bank'");
    target.bank = finder.castView(view, R.id.bank, "field 'bank'");
    view = finder.findRequiredView(source, R.id.bank_state, "field 'bank_state'");
    target.bank_state = finder.castView(view, R.id.bank_state, "field 'bank_state'");
    view = finder.findRequiredView(source, R.id.haveNumber, "field 'haveNumber'");
    target.haveNumber = finder.castView(view, R.id.haveNumber, "field 'haveNumber'");
    view = finder.findRequiredView(source, R.id.input_number, "field 'input_number'");
    target.input_number = finder.castView(view, R.id.input_number, "field 'input_number'");
    view = finder.findRequiredView(source, R.id.txian_ll, "field 'txian_ll'");
    target.txian_ll = finder.castView(view, R.id.txian_ll, "field 'txian_ll'");
    view = finder.findRequiredView(source, R.id.success_ll, "field 'success_ll'");
    target.success_ll = finder.castView(view, R.id.success_ll, "field 'success_ll'");
  }

  /**
   * Clears exactly the fields that bind set, in the same set.
   */
  @Override public void unbind(T target) {
    target.header = null;
    target.bank = null;
    target.bank_state = null;
    target.haveNumber = null;
    target.input_number = null;
    target.txian_ll = null;
    target.success_ll = null;
  }
}
