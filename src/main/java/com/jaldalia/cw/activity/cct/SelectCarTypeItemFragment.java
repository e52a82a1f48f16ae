/*
 * One page of the brand pager, showing the brands the host activity adds through addData in a
 * GridView. Taps go to SelectCarTypeActivity's addSelect/removeSelect under the same three-brand
 * limit. Selection state therefore lives in the shared CarTypeBean objects and the activity's
 * list, and each row reads the bean's isClick flag when it is drawn. The BaseFragment template
 * methods are left empty.
 */
package com.jaldalia.cw.activity.cct;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldalia.cw.R;
import com.jaldalia.cw.activity.base.BaseFragment;
import com.jaldalia.cw.app.MyApp;
import com.jaldalia.cw.bean.CarTypeBean;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class SelectCarTypeItemFragment extends BaseFragment {

	@Override
	protected void initViews() {
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void setAllTag() {
	}

	@Override
	protected void setListenner() {
	}

	@Override
	protected void setViewData() {
	}

	@Override
	protected void setRequestTag() {
	}

	private Context context;
	private SelectCarTypeActivity selectActivity;
	private static final String ARG_COLUMN_COUNT = "column-count";

	/**
	 * Called by the activity before the page is shown; the list lives only in this instance's
	 * field.
	 */
	public void addData(CarTypeBean data) {
		carlist.add(data);
	}

	/**
	 * Mandatory empty constructor for the fragment manager to instantiate the
	 * fragment (e.g. upon screen orientation changes).
	 */
	public SelectCarTypeItemFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		// The cast needs the host to be SelectCarTypeActivity; any other host throws
		// ClassCastException here.
		selectActivity = (SelectCarTypeActivity) context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.selectcartype_fragment_item_list,
				container, false);
		// Set the adapter
		if (view instanceof GridView) {
			GridView listView = (GridView) view;
			final Context context = view.getContext();
			listView.setAdapter(new HomeAdapter());
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Same toggle as the activity's search grid: unfollow if the brand is
					// followed, otherwise follow while fewer than three are chosen, else show the
					// limit toast.
					if (carlist.get(position).getIsClick()) {
						selectActivity.removeSelect(carlist.get(position));
					} else {
						if (selectActivity.getSelectCarSize() < 3) {
							selectActivity.addSelect(carlist.get(position));
						} else {
							ToastUtil(context, "最多选择三个");
						}
					}
				}
			});
		}
		return view;
	}

	/**
	 * Brands for this page, in the order addData received them; positions in the grid index
	 * straight into this list.
	 */
	private ArrayList<CarTypeBean> carlist = new ArrayList<CarTypeBean>();
	class HomeAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return carlist.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns null for every position, so the tap handler reads carlist directly rather
			// than going through getItem.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on each call, so each redraw reads the current isClick flag.
			convertView = LayoutInflater.from(context).inflate(R.layout.cartype_item, parent, false);
			TextView car_name = (TextView) convertView.findViewById(R.id.car_name);
			ImageView car_img = (ImageView) convertView.findViewById(R.id.car_img);
			ImageView select_img = (ImageView) convertView.findViewById(R.id.select_img);
			CarTypeBean mCarType = carlist.get(position);
			car_name.setText(mCarType.focus_name);
			Picasso.with(MyApp.instance).load(mCarType.logo).placeholder(R.drawable.default_carlogo).error(R.drawable.default_carlogo).into(car_img);
			if (mCarType.getIsClick()) {
				select_img.setVisibility(View.VISIBLE);
			} else {
				select_img.setVisibility(View.GONE);
			}
			return convertView;
		}

	}

	abstract class MyOnItemClickLitener {
		public abstract void onItemClick(int position);
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

}
