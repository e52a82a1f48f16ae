/*
 * Attaches the activity's header bar, round avatar image and name text to its fields, and clears
 * them again. bind does a required lookup for each id and casts the view to the field's type, with
 * a description that names the field. unbind nulls those three fields.
 */
package com.jaldalia.cw.activity.me;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jaldalia.cw.R;
import com.jaldalia.cw.widget.CircleImageView;
import com.jaldalia.cw.widget.HeaderView;

public class MyCBaoActivity$$ViewBinder<T extends com.jaldalia.cw.activity.me.MyCBaoActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.user_head_cricleimg, "field 'headView'");
    target.headView = (CircleImageView) finder.castView(view, R.id.user_head_cricleimg, "field 'headView'");
    view = (View) finder.findRequiredView(source, R.id.name, "field 'name'");
    target.name = (TextView) finder.castView(view, R.id.name, "field 'name'");
    view = (View) finder.findRequiredView(source, R.id.header, "field 'header'");
    target.header = (HeaderView) finder.castView(view, R.id.header, "field 'header'");
  }

  @Override public void unbind(T target) {
    target.headView = null;
    target.name = null;
    target.header = null;
  }
}
