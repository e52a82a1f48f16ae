/*
 * Takes over horizontal drags on the row. onInterceptTouchEvent claims the gesture once the
 * horizontal move exceeds the touch slop and the vertical move. onTouchEvent then slides the
 * surface through translationX, clamped between minus the menu width and 0, and on release calls
 * open or close. onLayout pins the menu child to the right edge and reapplies the open offset
 * after each layout pass. open and close notify every listener on every call, even when the state
 * does not change.
 */
package com.jaldalia.cw.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Row that slides sideways. The first child is the menu (bottom) view, kept at the right edge; the
 * last child is the surface. Dragging the surface left by more than half the menu's width opens
 * the row, otherwise it closes again.
 */
public class SwipeLayout extends FrameLayout {

    public interface SwipeListener {
        void onOpen(SwipeLayout layout);

        void onClose(SwipeLayout layout);
    }

    /**
     * Listeners are called in the order they were added.
     */
    private List<SwipeListener> listeners = new ArrayList<SwipeListener>();
    private int touchSlop;
    private float downX, downY;
    private boolean dragging;
    /**
     * Remembered so layout passes and new drags start from the right offset.
     */
    private boolean open;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void addSwipeListener(SwipeListener listener) {
        listeners.add(listener);
    }

    private View getSurfaceView() {
        // With zero children this returns null, which onTouchEvent checks for.
        return getChildAt(getChildCount() - 1);
    }

    private int getMenuWidth() {
        // A row with only one child has no menu. Width 0 clamps every drag to 0, so the row never
        // opens.
        return getChildCount() > 1 ? getChildAt(0).getWidth() : 0;
    }

    public void open() {
        // The menu width comes from the laid-out child, so before the first layout the offset is
        // 0. onLayout reapplies it once open is set.
        getSurfaceView().setTranslationX(-getMenuWidth());
        open = true;
        // Listeners are iterated over a copy, so one may add a listener during its callback
        // without disturbing the loop.
        for (SwipeListener l : new ArrayList<SwipeListener>(listeners)) {
            l.onOpen(this);
        }
    }

    public void close() {
        getSurfaceView().setTranslationX(0);
        open = false;
        for (SwipeListener l : new ArrayList<SwipeListener>(listeners)) {
            l.onClose(this);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (getChildCount() > 1) {
            View menu = getChildAt(0);
            int w = menu.getMeasuredWidth();
            // The FrameLayout pass places the menu by its gravity. This moves it to the right edge
            // and keeps its vertical position.
            menu.layout(getWidth() - w, menu.getTop(), getWidth(), menu.getBottom());
        }
        if (open) {
            getSurfaceView().setTranslationX(-getMenuWidth());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                // Horizontal movement must win. With a slop of 24, dx -30 and dy 10 starts a drag,
                // while dx -30 and dy 40 does not, so the parent keeps vertical scrolling.
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    dragging = true;
                    // Stops the parent, such as a list, from intercepting the rest of the gesture.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View surface = getSurfaceView();
        if (surface == null) {
            return super.onTouchEvent(ev);
        }
        // The drag is measured from the offset the row had when the gesture began.
        float start = open ? -getMenuWidth() : 0;
        // With a 200 px menu, a closed row moved -250 gives max(-200, min(0, -250)) = -200. Moved
        // +50, it gives 0. An open row moved +80 gives -120.
        float x = Math.max(-getMenuWidth(), Math.min(0, start + ev.getX() - downX));
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached when no child took the down event. For an intercepted gesture, downX was
                // already set in onInterceptTouchEvent.
                downX = ev.getX();
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                surface.setTranslationX(x);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // The threshold is half the menu width: with a 200 px menu, x = -120 opens and x =
                // -90 closes. The width check keeps rows without a menu closed.
                if (-x > getMenuWidth() / 2f && getMenuWidth() > 0) {
                    open();
                } else {
                    close();
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }
}
