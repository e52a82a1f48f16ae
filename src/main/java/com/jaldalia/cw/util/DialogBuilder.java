/*
 * Wraps one Dialog created with the app's dialog style. Each setter changes that dialog's content
 * or window and returns the builder for chaining, and show and dismiss act on the same instance.
 */
package com.jaldalia.cw.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.jaldalia.cw.R;

/**
 * 自定义内容的对话框（无标题、透明背景），可设置宽度、位置、动画
 */
public class DialogBuilder {

	private Dialog dialog;

	public DialogBuilder(Context context) {
		// Defaults to cancelable, so the back key can close the dialog.
		this(context, true);
	}

	public DialogBuilder(Context context, boolean cancelable) {
		// The dialog exists from construction on, so the window setters below can be called before
		// show.
		dialog = new Dialog(context, R.style.dialog);
		dialog.setCancelable(cancelable);
	}

	public DialogBuilder setContentView(View view) {
		dialog.setContentView(view);
		return this;
	}

	/** 宽度占满屏幕 */
	public DialogBuilder setWidthMatchParent() {
		// Width fills the window's parent while height follows the content.
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		return this;
	}

	/** 对话框位置，如 Gravity.BOTTOM */
	public DialogBuilder setGravity(int gravity) {
		dialog.getWindow().setGravity(gravity);
		return this;
	}

	/** 进出动画样式 */
	public DialogBuilder setAnimStyle(int style) {
		dialog.getWindow().setWindowAnimations(style);
		return this;
	}

	public void show() {
		dialog.show();
	}

	public void dismiss() {
		dialog.dismiss();
	}
}
