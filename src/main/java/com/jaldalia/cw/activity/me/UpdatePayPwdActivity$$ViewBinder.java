/*
 * Binds the pay-password screen's four required views by resource id and wires forgetpwd's click
 * to the activity's forget method; unbind nulls the four fields.
 */
package com.jaldalia.cw.activity.me;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.jaldalia.cw.R;
import com.jaldalia.cw.widget.HeaderView;
import com.jaldalia.cw.widget.PasswordInputView;

public class UpdatePayPwdActivity$$ViewBinder<T extends UpdatePayPwdActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.header, "field 'header'");
    target.header = (HeaderView) finder.castView(view, R.id.header, "field 'header'");
    view = (View) finder.findRequiredView(source, R.id.password_view, "field 'passwordInputView'");
    target.passwordInputView = (PasswordInputView) finder.castView(view, R.id.password_view, "field 'passwordInputView'");
    view = (View) finder.findRequiredView(source, R.id.tv, "field 'tv'");
    target.tv = (TextView) finder.castView(view, R.id.tv, "field 'tv'");
    view = (View) finder.findRequiredView(source, R.id.forgetpwd, "field 'forgetpwd' and method 'forget'");
    target.forgetpwd = (TextView) finder.castView(view, R.id.forgetpwd, "field 'forgetpwd'");
    // ButterKnife's debouncing listener ignores further clicks until the main thread has run the
    // post queued by the first one, so a quick double tap calls forget once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.forget(clickedView);
      }
    });
  }

  /**
   * The click listener set in bind stays on the forgetpwd view; only the activity's references are
   * cleared.
   */
  @Override public void unbind(T target) {
    target.header = null;
    target.passwordInputView = null;
    target.tv = null;
    target.forgetpwd = null;
  }
}
