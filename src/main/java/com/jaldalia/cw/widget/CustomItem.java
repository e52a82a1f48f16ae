/*
 * Compound row view that inflates a two-text layout into itself. It exposes setters for both
 * texts, the first text's color and a touch listener.
 */
package com.jaldalia.cw.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldalia.cw.R;

public class CustomItem extends RelativeLayout {

	protected TextView contentText0;
	protected TextView contentText1;

	public CustomItem(Context context) {
		super(context);
		init(context);
	}

	public CustomItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CustomItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Every constructor ends here. The layout is attached to this view, so both lookups find its
	 * inflated children, and they must run before any setter.
	 */
	protected void init(Context context) {
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.custom_item, this);
		contentText0 = (TextView) findViewById(R.id.custom_content0);
		contentText1 = (TextView) findViewById(R.id.custom_content1);

	}

	public void setContent(String text0, String text1) {
		contentText0.setText(text0);
		contentText1.setText(text1);
	}

	public void setContentColor(int color1, int color2) {
		// A color of 0 leaves the current color unchanged, so fully transparent black cannot be
		// applied this way.
		if (color1!=0)	contentText0.setTextColor(color1);
	}

	public void setContentTouchListener(OnTouchListener l0, OnTouchListener l1) {
		// The listener goes on the whole item, not on either text view.
		setOnTouchListener(l0);
	}

}
