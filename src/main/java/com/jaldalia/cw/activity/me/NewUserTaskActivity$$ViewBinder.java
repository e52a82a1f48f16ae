/*
 * Binds the eleven layout views that NewUserTaskActivity uses into its package-private fields, and
 * clears them again. bind looks up each id in source through the ButterKnife finder and casts the
 * view to the field's declared type. unbind sets the same fields back to null, so the activity
 * stops holding references to the views. bind has to run before the activity touches any of these
 * fields.
 */
package com.jaldalia.cw.activity.me;

import android.view.View;

import com.jaldalia.cw.R;

/**
 * 新手任务
 */
public class NewUserTaskActivity$$ViewBinder<T extends com.jaldalia.cw.activity.me.NewUserTaskActivity> implements butterknife.ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails when the id is missing from source. The quoted text names the
        // field in the error it raises.
        view = finder.findRequiredView(source, R.id.header, "field 'header'");
        // castView converts the found view to the field's type, such as HeaderView here. A layout
        // whose view class does not match fails at this point rather than later.
        target.header = finder.castView(view, R.id.header, "field 'header'");
        view = finder.findRequiredView(source, R.id.btn_completeInfo, "field 'btn_completeInfo'");
        target.btn_completeInfo = finder.castView(view, R.id.btn_completeInfo, "field 'btn_completeInfo'");
        view = finder.findRequiredView(source, R.id.btn_Bandbank, "field 'btn_Bandbank'");
        target.btn_Bandbank = finder.castView(view, R.id.btn_Bandbank, "field 'btn_Bandbank'");
        // The three task buttons are bound first, then their two text lines each (info, bank,
        // collect), then the header image.
        view = finder.findRequiredView(source, R.id.btn_collectGoods, "field 'btn_collectGoods'");
        target.btn_collectGoods = finder.castView(view, R.id.btn_collectGoods, "field 'btn_collectGoods'");
        view = finder.findRequiredView(source, R.id.infotv1, "field 'infotv1'");
        target.infotv1 = finder.castView(view, R.id.infotv1, "field 'infotv1'");
        view = finder.findRequiredView(source, R.id.infotv2, "field 'infotv2'");
        target.infotv2 = finder.castView(view, R.id.infotv2, "field 'infotv2'");
        view = finder.findRequiredView(source, R.id.banktv1, "field 'banktv1'");
        target.banktv1 = finder.castView(view, R.id.banktv1, "field 'banktv1'");
        view = finder.findRequiredView(source, R.id.banktv2, "field 'banktv2'");
        target.banktv2 = finder.castView(view, R.id.banktv2, "field 'banktv2'");
        view = finder.findRequiredView(source, R.id.collecttv1, "field 'collecttv1'");
        target.collecttv1 = finder.castView(view, R.id.collecttv1, "field 'collecttv1'");
        view = finder.findRequiredView(source, R.id.collecttv2, "field 'collecttv2'");
        target.collecttv2 = finder.castView(view, R.id.collecttv2, "field 'collecttv2'");
        view = finder.findRequiredView(source, R.id.img_head, "field 'img_head'");
        target.img_head = finder.castView(view, R.id.img_head, "field 'img_head'");
    }

    @Override
    public void unbind(T target) {
        // Every field bound above is cleared here. A field added to bind needs a matching line in
        // this method.
        target.header = null;
        target.btn_completeInfo = null;
        target.btn_Bandbank = null;
        target.btn_collectGoods = null;
        target.infotv1 = null;
        target.infotv2 = null;
        target.banktv1 = null;
        target.banktv2 = null;
        target.collecttv1 = null;
        target.collecttv2 = null;
        target.img_head = null;
    }
}
