/*
 * A PopupWindow whose content is a ListView inflated from popupwindow_listview_viewgroup, 180 dp
 * wide and as tall as its content. Its adapter shows a fixed two rows of the item layout with no
 * data bound.
 */
package com.jaldalia.cw.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.jaldalia.cw.R;

public class PopupwindowListView extends PopupWindow {
    private Context context;
    private View conentView;
    private ListView listView;

    public PopupwindowListView(Context context) {
        this.context = context;
        conentView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popupwindow_listview_viewgroup, null);
        listView = (ListView) conentView.findViewById(R.id.listView);
        this.setContentView(conentView);
        // dip2px turns 180 dp into pixels for the current screen density.
        this.setWidth(DensityUtil.dip2px(context, 180));
        this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        listView.setAdapter(new MAdapter());
    }

    /**
     * Each getView inflates a fresh item view without reusing convertView. getItem returns null
     * and every id is 0, so rows can only be told apart by position.
     */
    class MAdapter extends BaseAdapter {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
                convertView = LayoutInflater.from(context).inflate(R.layout.popupwindow_listview_viewgroup_item, null);
            return convertView;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }
    }
}
