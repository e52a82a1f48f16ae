/*
 * Grid of three columns with 5dp spacing both ways and 10dp left and right padding, each converted
 * to pixels through DensityUtil.
 */
package com.jaldalia.cw.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

import com.jaldalia.cw.util.DensityUtil;

public class SelectedPhotoGridView extends GridView {

    public static final int HORIZONTAL_SPACING_DP = 5;
    public static final int VERTICAL_SPACING_DP = 5;
    public static final int PADDING = 10;
    public static final int NUM_COLUMNS = 3;


    public SelectedPhotoGridView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setVerticalSpacing(DensityUtil.dip2px(context, VERTICAL_SPACING_DP));
        setHorizontalSpacing(DensityUtil.dip2px(context, HORIZONTAL_SPACING_DP));
        setNumColumns(NUM_COLUMNS);
        setPadding(DensityUtil.dip2px(context, PADDING), 0, DensityUtil.dip2px(context, PADDING), 0);
    }

    /**
     * Only the two-argument constructor, the one used for XML inflation, applies this layout; this
     * constructor and the one-argument one keep GridView defaults.
     */
    public SelectedPhotoGridView(Context context, AttributeSet attrs, int i) {
        super(context, attrs, i);
    }

    public SelectedPhotoGridView(Context context) {
        super(context);
    }
}
