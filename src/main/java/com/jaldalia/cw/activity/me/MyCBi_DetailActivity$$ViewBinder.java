/*
 * Generated binding for MyCBi_DetailActivity: bind finds eleven required views by ID in source, in
 * the same order as the annotated fields, and casts each into the matching target field. A missing
 * view fails with its quoted field description.
 */
package com.jaldalia.cw.activity.me;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jaldalia.cw.R;
import com.jaldalia.cw.widget.HeaderView;

public class MyCBi_DetailActivity$$ViewBinder<T extends com.jaldalia.cw.activity.me.MyCBi_DetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each pair of lines reuses the local view: findRequiredView fetches the view by ID, then
    // castView assigns it using the field's declared type, TextView here.
    view = finder.findRequiredView(source, R.id.typeName, "field 'typeName'");
    target.typeName = finder.castView(view, R.id.typeName, "field 'typeName'");
    // header is declared as a HeaderView, so castView produces that type rather than a TextView.
    view = finder.findRequiredView(source, R.id.header, "field 'header'");
    target.header = finder.castView(view, R.id.header, "field 'header'");
    view = finder.findRequiredView(source, R.id.number, "field 'number'");
    target.number = finder.castView(view, R.id.number, "field 'number'");
    view = finder.findRequiredView(source, R.id.lsNumber, "field 'lsNumber'");
    target.lsNumber = finder.castView(view, R.id.lsNumber, "field 'lsNumber'");
    view = finder.findRequiredView(source, R.id.payType, "field 'payType'");
    target.payType = finder.castView(view, R.id.payType, "field 'payType'");
    view = finder.findRequiredView(source, R.id.payname, "field 'payname'");
    target.payname = finder.castView(view, R.id.payname, "field 'payname'");
    // payname and payname_ are distinct views: the activity writes a label into payname and the
    // record's source value into payname_.
    view = finder.findRequiredView(source, R.id.payname_, "field 'payname_'");
    target.payname_ = finder.castView(view, R.id.payname_, "field 'payname_'");
    view = finder.findRequiredView(source, R.id.date, "field 'date'");
    target.date = finder.castView(view, R.id.date, "field 'date'");
    view = finder.findRequiredView(source, R.id.elseNumber, "field 'elseNumber'");
    target.elseNumber = finder.castView(view, R.id.elseNumber, "field 'elseNumber'");
    view = finder.findRequiredView(source, R.id.state, "field 'state'");
    target.state = finder.castView(view, R.id.state, "field 'state'");
    view = finder.findRequiredView(source, R.id.leixing, "field 'leixing'");
    target.leixing = finder.castView(view, R.id.leixing, "field 'leixing'");
  }

  /**
   * Nulls all eleven references so the unbound activity holds no views.
   */
  @Override public void unbind(T target) {
    target.typeName = null;
    target.header = null;
    target.number = null;
    target.lsNumber = null;
    target.payType = null;
    target.payname = null;
    target.payname_ = null;
    target.date = null;
    target.elseNumber = null;
    target.state = null;
    target.leixing = null;
  }
}
