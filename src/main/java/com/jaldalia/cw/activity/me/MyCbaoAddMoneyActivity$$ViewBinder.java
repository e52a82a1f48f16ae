/*
 * Binds the MyCbaoAddMoneyActivity fields input_numner and header to their views by id, and unbind
 * clears both references again.
 */
package com.jaldalia.cw.activity.me;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.jaldalia.cw.R;
import com.jaldalia.cw.widget.HeaderView;

public class MyCbaoAddMoneyActivity$$ViewBinder<T extends MyCbaoAddMoneyActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView requires the view to exist in the layout; the string names the target field
    // for its messages.
    view = finder.findRequiredView(source, R.id.input_number, "field 'input_numner'");
    target.input_numner = (EditText) finder.castView(view, R.id.input_number, "field 'input_numner'");
    view = finder.findRequiredView(source, R.id.header, "field 'header'");
    target.header = (HeaderView) finder.castView(view, R.id.header, "field 'header'");
  }

  @Override public void unbind(T target) {
    target.input_numner = null;
    target.header = null;
  }
}
