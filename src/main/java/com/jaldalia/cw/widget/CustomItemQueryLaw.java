/*
 * Same two-text compound row as CustomItem, but it inflates the custom_item_querylaw layout and
 * looks up the same two child ids.
 */
package com.jaldalia.cw.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldalia.cw.R;

public class CustomItemQueryLaw extends RelativeLayout {

	protected TextView contentText0;
	protected TextView contentText1;

	public CustomItemQueryLaw(Context context) {
		super(context);
		init(context);
	}

	public CustomItemQueryLaw(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CustomItemQueryLaw(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * All three constructors call this after super. The setters below rely on both text fields,
	 * which stay null if the layout lacks either id.
	 */
	protected void init(Context context) {
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.custom_item_querylaw, this);
		contentText0 = (TextView) findViewById(R.id.custom_content0);
		contentText1 = (TextView) findViewById(R.id.custom_content1);

	}

	public void setContent(String text0, String text1) {
		contentText0.setText(text0);
		contentText1.setText(text1);
	}

	public void setContentColor(int color1, int color2) {
		// Zero is treated as "no color given", so the first text keeps its existing color.
		if (color1!=0)	contentText0.setTextColor(color1);
	}

	public void setContentTouchListener(OnTouchListener l0, OnTouchListener l1) {
		// Touches on any part of the row reach this listener, including the two text areas.
		setOnTouchListener(l0);
	}

}
