/*
 * Exposes a list of string-keyed maps to an adapter view. Count, item and id come straight from
 * the list and the row position, and getView returns the supplied recycled view as is. QuickClick
 * declares the per-row callback that the owner passes in.
 */
package com.jaldalia.cw.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

/*
 * 报警记录界面
 */
public class BJJLAdapter extends BaseAdapter {
	private Context context;
	private QuickClick quickClick;
	private List<Map<String, String>> list;

	public BJJLAdapter(Context context, List<Map<String, String>> list,
			QuickClick quickClick) {
		this.context = context;
		this.list = list;
		this.quickClick = quickClick;
	}

	@Override
	public int getCount() {

		// Equals list.size() for any list, so an empty list gives 0.
		return (list.size() < 1) ? 0 : list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {

		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		return convertView;
	}

	public interface QuickClick {

		void onQuickBtnClick(int position);
	}

	class ViewHold {
		TextView title;
		Button btnQuick;
		TextView carno;
		TextView date;
		TextView address;
	}
}
