/*
 * Keeps open state per adapter position in openPositions and the set of bound SwipeLayouts in
 * shownLayouts. bind attaches one PositionListener to each layout, stored as a tag under swipeId,
 * updates its position on reuse, and opens or closes the layout to match the set. The listener
 * callbacks write user swipes back into the set. openItem and closeItem change the set and then
 * notify the adapter, so the next bind applies the change to the rows on screen. setMode empties
 * both sets.
 */
package com.jaldalia.cw.widget;

import android.view.View;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Open-row bookkeeping for a BaseSwipeAdapter. Recycled rows are set back to their position's
 * state in bind. In Single mode opening a row closes the others.
 */
public class SwipeItemMangerImpl implements SwipeItemMangerInterface {

    public enum Mode {
        Single, Multiple
    }

    private Mode mode = Mode.Single;
    /**
     * Open state is stored by adapter position, not by view, because row views are recycled.
     */
    private Set<Integer> openPositions = new HashSet<Integer>();
    /**
     * Holds every layout passed to bind and not since removed, whether open or closed.
     * closeAllExcept walks it.
     */
    private Set<SwipeLayout> shownLayouts = new HashSet<SwipeLayout>();
    private BaseAdapter adapter;

    public SwipeItemMangerImpl(BaseAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Called for each row the adapter hands out; swipeId is the row's SwipeLayout id.
     */
    public void bind(View row, int position, int swipeId) {
        SwipeLayout layout = (SwipeLayout) row.findViewById(swipeId);
        // Caching the listener on the layout means a recycled row keeps one listener instead of
        // gaining another on each bind.
        PositionListener listener = (PositionListener) layout.getTag(swipeId);
        if (listener == null) {
            listener = new PositionListener();
            layout.addSwipeListener(listener);
            layout.setTag(swipeId, listener);
        }
        // The position must be updated first, because open and close below fire this listener.
        // Those callbacks must record the new position, not the one the recycled row had before.
        listener.position = position;
        shownLayouts.add(layout);
        // open fires onOpen. In Single mode that closes every other bound layout, clears the set
        // and re-adds this position, so the set stays consistent.
        if (isOpen(position)) {
            layout.open();
        } else {
            layout.close();
        }
    }

    private class PositionListener extends SimpleSwipeListener {
        int position;

        @Override
        public void onOpen(SwipeLayout layout) {
            if (mode == Mode.Single) {
                // close on each other layout fires its own onClose, which removes its position.
                // clear then also drops open positions whose rows are not currently bound.
                closeAllExcept(layout);
                openPositions.clear();
            }
            openPositions.add(position);
        }

        @Override
        public void onClose(SwipeLayout layout) {
            openPositions.remove(position);
        }
    }

    @Override
    public void openItem(int position) {
        if (mode == Mode.Single) {
            // Single mode keeps at most one open position. Rows on screen follow only after
            // notifyDataSetChanged re-binds them.
            openPositions.clear();
        }
        openPositions.add(position);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void closeItem(int position) {
        openPositions.remove(position);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void closeAllExcept(SwipeLayout layout) {
        // A copy is iterated so callbacks fired by close cannot disturb the loop.
        for (SwipeLayout s : new ArrayList<SwipeLayout>(shownLayouts)) {
            if (s != layout) {
                s.close();
            }
        }
    }

    @Override
    public List<Integer> getOpenItems() {
        // Returns a copy, so callers cannot change the internal set.
        return new ArrayList<Integer>(openPositions);
    }

    @Override
    public List<SwipeLayout> getOpenLayouts() {
        // Returns a copy of every bound layout, open or closed.
        return new ArrayList<SwipeLayout>(shownLayouts);
    }

    @Override
    public void removeShownLayouts(SwipeLayout layout) {
        shownLayouts.remove(layout);
    }

    @Override
    public boolean isOpen(int position) {
        return openPositions.contains(position);
    }

    @Override
    public Mode getMode() {
        return mode;
    }

    @Override
    public void setMode(Mode mode) {
        this.mode = mode;
        // Both sets are emptied. Layouts are added again as rows are bound.
        openPositions.clear();
        shownLayouts.clear();
    }
}
