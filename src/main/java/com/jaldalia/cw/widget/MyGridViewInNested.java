package com.jaldalia.cw.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * Grid nested in a scrolling page; it measures all its rows so the page scrolls it as a whole.
 */
public class MyGridViewInNested extends GridView {

    public MyGridViewInNested(Context context) {
        super(context);
    }

    public MyGridViewInNested(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyGridViewInNested(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The largest AT_MOST height makes the GridView measure every row.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
