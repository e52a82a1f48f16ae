/*
 * Shows location suggestions in a list, each row a map whose "key", "city" and "district" entries
 * fill three text views. setList installs the list and refreshes it. Until setList is called, or
 * after null is passed, the count is zero and no rows are asked for.
 */
package com.jaldalia.cw.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaldalia.cw.R;

import java.util.List;
import java.util.Map;

/**
 * 地区提示
 */
public class SuggestionAdapter extends BaseAdapter{

    private List<Map<String, String>> list;
    private Context context;

    /**
     * Keeps the caller's reference, so later edits to that list show on the next refresh.
     */
    public void setList(List<Map<String, String>> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public SuggestionAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Map<String, String> getItem(int position) {
        // Indexes the list directly, so callers must stay below getCount.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        ViewHold viewHold;

        // Rows are inflated once and then reused; the ViewHold tag keeps the three text views so
        // recycled rows skip findViewById.
        if (convertView == null) {
            viewHold = new ViewHold();
            view = LayoutInflater.from(context).inflate(R.layout.item_suggestion, null);
            viewHold.address = (TextView) view.findViewById(R.id.address);
            viewHold.city = (TextView) view.findViewById(R.id.city);
            viewHold.district = (TextView) view.findViewById(R.id.district);
            view.setTag(viewHold);
        } else {
            view = convertView;
            viewHold = (ViewHold) view.getTag();
        }
        viewHold.address.setText(list.get(position).get("key"));

        viewHold.city.setText(list.get(position).get("city"));
        viewHold.district.setText(list.get(position).get("district"));
        return view;
    }

    class ViewHold {
        TextView address;
        TextView city;
        TextView district;
    }

}
