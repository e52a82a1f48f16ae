/*
 * Lists vehicles by plate number, and each row has a button that opens MyJXT_CarNum prefilled with
 * that vehicle's details. getView reuses rows through a ViewHolder kept in the view tag. The
 * button label switches between entering and editing, depending on whether a plate number is set.
 */
package com.jaldalia.cw.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldalia.cw.R;
import com.jaldalia.cw.activity.me.MyJXT_CarNum;
import com.jaldalia.cw.newbean.JXTCarHphmInfoBean;

import java.util.List;

public class JXTCarhphmAdapter extends BaseAdapter {

	private Context context;

	private List<JXTCarHphmInfoBean> list;

	public JXTCarhphmAdapter(Context context, List<JXTCarHphmInfoBean> list) {
		super();
		this.context = context;
		this.list = list;

	}

	@Override
	public int getCount() {
		// Equals list.size(), so an empty list gives 0.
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
		ViewHolder holder = null;
		// Only a freshly inflated row looks up its child views, while a recycled row takes them
		// from the holder in its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_jxt_manager_item, null);
			holder.jxt_carnum = (TextView) convertView
					.findViewById(R.id.jxt_carnum);
			holder.jxt_input_info = (Button) convertView
					.findViewById(R.id.jxt_input_info);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.jxt_carnum.setText(list.get(position).getCarnumber());
		// An empty plate number labels the button for entering vehicle info, and any other value
		// labels it for editing.
		if (list.get(position).getCarnumber().toString().equals("")) {
			holder.jxt_input_info.setText("输入车辆信息");
		} else {
			holder.jxt_input_info.setText("修改车辆信息");
		}

		holder.jxt_input_info.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Reads the record at click time through the captured position and copies each
				// field into an extra for the edit screen.
				Intent intent = new Intent(context, MyJXT_CarNum.class);
				intent.putExtra("carnum", list.get(position).getCarnumber());
				intent.putExtra("driverliscense", list.get(position)
						.getDriverliscense());
				intent.putExtra("id", list.get(position).getId());
				// An empty vehicle type is sent as code 02 with its matching label, so the edit
				// screen still gets a type.
				if (list.get(position).getCartype().equals("")) {
					intent.putExtra("cartype", "02");
					intent.putExtra("cartypec", "小型汽车");
				} else {
					intent.putExtra("cartype", list.get(position).getCartype());
					intent.putExtra("cartypec", list.get(position).getCartypec());
				}
				intent.putExtra("isobdjxt",list.get(position).getIsobdjxt());
				intent.putExtra("dabh",list.get(position).getDabh());
				intent.putExtra("clsbdh",list.get(position).getClsbdh());
				context.startActivity(intent);
			}
		});

		return convertView;
	}

	class ViewHolder {
		LinearLayout hasbind;
		TextView jxt_carnum;
		Button jxt_input_info;
	}
}
