/*
 * Lets an adapter report which swipe layout resource id belongs to a position.
 */
package com.jaldalia.cw.widget;

public interface SwipeAdapterInterface {

    public int getSwipeLayoutResourceId(int position);

}
