package com.jaldalia.cw.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Adapter for rows holding a SwipeLayout: generateView builds a new row, fillValues fills a row
 * (new or recycled) for its position. Which rows are open is kept by SwipeItemMangerImpl.
 */
public abstract class BaseSwipeAdapter extends BaseAdapter implements SwipeAdapterInterface {

    protected SwipeItemMangerImpl mItemManger = new SwipeItemMangerImpl(this);

    public abstract View generateView(int position, ViewGroup parent);

    public abstract void fillValues(int position, View convertView);

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = generateView(position, parent);
        }
        mItemManger.bind(convertView, position, getSwipeLayoutResourceId(position));
        fillValues(position, convertView);
        return convertView;
    }
}
