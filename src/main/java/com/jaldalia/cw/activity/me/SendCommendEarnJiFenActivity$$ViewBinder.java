/*
 * Binds the header and the image below it as required views by resource id, casting each to its
 * field type, and nulls both fields in unbind.
 */
package com.jaldalia.cw.activity.me;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.jaldalia.cw.R;
import com.jaldalia.cw.widget.HeaderView;

public class SendCommendEarnJiFenActivity$$ViewBinder<T extends SendCommendEarnJiFenActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.header, "field 'header'");
    target.header = (HeaderView) finder.castView(view, R.id.header, "field 'header'");
    view = (View) finder.findRequiredView(source, R.id.img_head, "field 'img_head'");
    target.img_head = (ImageView) finder.castView(view, R.id.img_head, "field 'img_head'");
  }

  @Override public void unbind(T target) {
    target.header = null;
    target.img_head = null;
  }
}
