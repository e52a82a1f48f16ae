/*
 * A View subclass whose only code is a constructor that passes context and attributes on to View.
 */
package com.jaldalia.chexing.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 通讯录右侧字母索引栏
 */
public class SideBar extends View {

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
