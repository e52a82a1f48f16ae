/*
 * A ScrollView over a vertical LinearLayout of equal-height TextViews. fill pads the items with
 * offset empty rows at each end so the first and last items can reach the centre row. onMeasure
 * fixes the height at 2*offset+1 rows, so scrollY divided by itemHeight is the item in the centre.
 * onScrollChanged recomputes selectedIndex and recolours the rows while scrolling. After the
 * finger lifts, onTouchEvent starts scrollCheck, which polls until scrolling stops, then snaps and
 * reports.
 */
package com.jaldalia.cw.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Scrolling picker. It shows offset rows above and below the selected one; when the scroll stops it
 * snaps to the nearest row and reports that row's index in the items and its text.
 */
public class WheelView extends ScrollView {

    public interface OnWheelPickerListener {
        void wheelSelect(int index, String text);
    }

    private LinearLayout container;
    private List<String> items = new ArrayList<String>();
    /**
     * The default of 1 shows three rows.
     */
    private int offset = 1;
    private int itemHeight;
    /**
     * An index into items, not into the padded rows: padded row i shows item i - offset.
     */
    private int selectedIndex;
    private OnWheelPickerListener listener;
    private int lastScrollY;

    private Runnable scrollCheck = new Runnable() {
        @Override
        public void run() {
            // Still moving (a fling): look again shortly.
            if (getScrollY() != lastScrollY) {
                lastScrollY = getScrollY();
                // A fling keeps changing scrollY between checks. Polling continues until two reads
                // 50 ms apart match.
                postDelayed(this, 50);
                return;
            }
            // XCJLForAllActivity shows the wheel without items.
            if (items.isEmpty()) {
                return;
            }
            // Rounds to the nearest row. With itemHeight 120, scrollY 170 gives 1.42, so index 1
            // and a snap to 120. The clamp keeps the index within items.
            int index = Math.min(Math.round(getScrollY() / (float) itemHeight), items.size() - 1);
            // smoothScrollTo fires onScrollChanged, which updates the highlight. It does not
            // restart scrollCheck, which only a touch release posts.
            smoothScrollTo(0, index * itemHeight);
            if (listener != null) {
                listener.wheelSelect(index, items.get(index));
            }
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalScrollBarEnabled(false);
        itemHeight = (int) (40 * getResources().getDisplayMetrics().density);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        addView(container);
    }

    /** Number of rows shown above and below the selected row. */
    public void setOffset(int offset) {
        this.offset = offset;
        fill();
    }

    public void setItems(List<String> list) {
        // The list is copied, so later changes to the caller's list do not change the rows.
        items = new ArrayList<String>(list);
        fill();
    }

    /** Scrolls to the row without reporting it. */
    public void setSelection(final int position) {
        selectedIndex = position;
        highlight();
        post(new Runnable() {
            @Override
            public void run() {
                // Posted so it runs after the pending layout has given the container its height.
                // ScrollView clamps scrollTo to that height.
                scrollTo(0, position * itemHeight);
            }
        });
    }

    public void setOnWheelPickerListener(OnWheelPickerListener listener) {
        this.listener = listener;
    }

    private void fill() {
        container.removeAllViews();
        List<String> rows = new ArrayList<String>();
        // With offset 1 and items A, B, C, the rows become "", A, B, C, "".
        for (int i = 0; i < offset; i++) {
            rows.add("");
        }
        rows.addAll(items);
        for (int i = 0; i < offset; i++) {
            rows.add("");
        }
        for (String row : rows) {
            TextView tv = new TextView(getContext());
            tv.setText(row);
            tv.setTextSize(18);
            tv.setGravity(Gravity.CENTER);
            tv.setSingleLine(true);
            container.addView(tv, new LinearLayout.LayoutParams(-1, itemHeight));
        }
        // New rows are created without a colour. highlight marks selectedIndex black and the rest
        // grey.
        highlight();
        requestLayout();
    }

    private void highlight() {
        for (int i = 0; i < container.getChildCount(); i++) {
            ((TextView) container.getChildAt(i)).setTextColor(i - offset == selectedIndex ? Color.BLACK : Color.GRAY);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is exactly 2*offset+1 rows, whatever the parent asks. With offset 1 and 40dp
        // rows, that is 120dp.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(itemHeight * (offset * 2 + 1), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // For example, t = 250 with itemHeight 120 rounds 2.08 to row 2.
        selectedIndex = Math.round(t / (float) itemHeight);
        highlight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            // The current scroll is stored as the baseline for the first check.
            lastScrollY = getScrollY();
            postDelayed(scrollCheck, 50);
        }
        return super.onTouchEvent(ev);
    }
}
