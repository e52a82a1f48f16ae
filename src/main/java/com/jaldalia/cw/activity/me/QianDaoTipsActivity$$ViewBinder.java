/*
 * Binds QianDaoTipsActivity's header view into its field in bind, failing if the layout lacks
 * R.id.header, and sets the field to null in unbind.
 */
package com.jaldalia.cw.activity.me;

import android.view.View;

import com.jaldalia.cw.R;

public class QianDaoTipsActivity$$ViewBinder<T extends com.jaldalia.cw.activity.me.QianDaoTipsActivity> implements butterknife.ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.header, "field 'header'");
        target.header = finder.castView(view, R.id.header, "field 'header'");
    }

    @Override
    public void unbind(T target) {
        target.header = null;
    }
}
