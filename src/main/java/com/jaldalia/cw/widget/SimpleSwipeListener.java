package com.jaldalia.cw.widget;

/**
 * SwipeLayout.SwipeListener with empty methods; override the ones needed.
 */
public class SimpleSwipeListener implements SwipeLayout.SwipeListener {

    @Override
    public void onOpen(SwipeLayout layout) {
    }

    @Override
    public void onClose(SwipeLayout layout) {
    }
}
