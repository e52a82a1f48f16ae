/*
 * Adds a header whose height starts at 0 and a footer of fixed height, both non-selectable.
 * onTouchEvent tracks raw Y between moves. At the top of the list, dragging down grows the header
 * by half the finger distance and consumes the move. On release, a header taller than
 * triggerHeight switches to refreshing, stays at that height and calls onRefresh; otherwise it
 * collapses. Upward drag while the footer is visible builds up in pullUp, and release past
 * triggerHeight calls startLoadMore, as does tapping the footer.
 */
package com.jaldalia.cw.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView with pull-down refresh (a header that grows while pulled at the top) and load-more
 * (a footer that loads when tapped or when the list is pulled up at its end). Each callback runs
 * once until stopRefresh / stopLoadMore.
 */
public class XListView extends ListView {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private IXListViewListener listener;
    private TextView header;
    private TextView footer;
    private boolean pullRefreshEnable = true;
    private boolean pullLoadEnable = true;
    private boolean refreshing;
    private boolean loading;
    private int triggerHeight;
    /**
     * -1 means no anchor yet. A move that arrives without a down event sets the anchor on its
     * first pass.
     */
    private float lastY = -1;
    /**
     * Grows by the upward finger distance, and only while the last position is visible.
     */
    private float pullUp;

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 60dp, for example 180 px at density 3. It serves as the refresh threshold, the
        // refreshing header height, the footer height and the load-more pull distance.
        triggerHeight = (int) (60 * getResources().getDisplayMetrics().density);
        header = newBar(context, "下拉刷新");
        header.setLayoutParams(new AbsListView.LayoutParams(-1, 0));
        // false makes the header non-selectable. Its height of 0 hides it until it is pulled.
        addHeaderView(header, null, false);
        footer = newBar(context, "查看更多");
        footer.setLayoutParams(new AbsListView.LayoutParams(-1, triggerHeight));
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        addFooterView(footer, null, false);
    }

    private TextView newBar(Context context, String text) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextColor(Color.GRAY);
        tv.setGravity(Gravity.CENTER);
        return tv;
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
        if (!enable) {
            // Disabling refresh also collapses a header that is already pulled.
            setHeaderHeight(0);
        }
    }

    /** Shows or hides the load-more footer. */
    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        footer.setVisibility(enable ? VISIBLE : GONE);
        // Enabling restores the footer to triggerHeight, and disabling gives it zero height as
        // well as hiding it.
        footer.getLayoutParams().height = enable ? triggerHeight : 0;
        footer.requestLayout();
    }

    public void stopRefresh() {
        refreshing = false;
        header.setText("下拉刷新");
        // refreshing is cleared, so the next pull can trigger onRefresh again.
        setHeaderHeight(0);
    }

    public void stopLoadMore() {
        loading = false;
        // The footer only gets its label back; its visibility is unchanged.
        footer.setText("查看更多");
    }

    private void setHeaderHeight(int height) {
        // Negative heights become 0, for example when the finger pushes up further than the header
        // is tall.
        header.getLayoutParams().height = Math.max(height, 0);
        header.requestLayout();
    }

    private void startLoadMore() {
        // Does nothing while a load is running, when loading is disabled or when no listener is
        // set.
        if (pullLoadEnable && !loading && listener != null) {
            loading = true;
            footer.setText("正在加载...");
            listener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                pullUp = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (lastY == -1) {
                    lastY = ev.getRawY();
                }
                float dy = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                int headerHeight = header.getLayoutParams().height;
                // The header grows only when pulling down at the top. Once it is open it also
                // answers upward moves, so pushing up shrinks it before the list scrolls.
                if (pullRefreshEnable && !refreshing && getFirstVisiblePosition() == 0
                        && (dy > 0 || headerHeight > 0)) {
                    // Half the finger distance: a 100 px drag grows the header by 50 px.
                    setHeaderHeight(headerHeight + (int) (dy / 2));
                    // The label is chosen from the height before this move's change.
                    header.setText(headerHeight > triggerHeight ? "松开刷新" : "下拉刷新");
                    // Returning without calling super keeps the list from scrolling while the
                    // header resizes.
                    return true;
                }
                // getCount includes the header and footer, so the last visible position equals
                // getCount() - 1 only when the footer is on screen.
                if (getLastVisiblePosition() == getCount() - 1) {
                    // dy is negative when the finger moves up, so moving up 30 px adds 30.
                    pullUp -= dy;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastY = -1;
                // An open header takes precedence on release; pullUp is checked only when the
                // header is closed.
                if (!refreshing && header.getLayoutParams().height > 0) {
                    if (header.getLayoutParams().height > triggerHeight && listener != null) {
                        refreshing = true;
                        header.setText("正在刷新...");
                        // The header stays open at trigger height while refreshing. With
                        // refreshing true, the move and release branches leave it alone until
                        // stopRefresh.
                        setHeaderHeight(triggerHeight);
                        listener.onRefresh();
                    } else {
                        setHeaderHeight(0);
                    }
                } else if (pullUp > triggerHeight) {
                    startLoadMore();
                }
                // Reset so the next gesture starts from zero.
                pullUp = 0;
                break;
        }
        return super.onTouchEvent(ev);
    }
}
