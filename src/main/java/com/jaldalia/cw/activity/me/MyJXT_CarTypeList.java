/*
 * Shows a fixed list of 27 vehicle-type names and returns the chosen one to the caller. A row
 * click stores its position and builds "name#position" in cartypeName, then redraws the list so
 * only that row shows its check image. The header's save text returns that string as the
 * "newContent" extra, with the result code taken from the caller's "info" bundle.
 */
package com.jaldalia.cw.activity.me;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldalia.cw.R;
import com.jaldalia.cw.activity.base.BaseActivity;
import com.jaldalia.cw.widget.HeaderView;

public class MyJXT_CarTypeList extends  BaseActivity{

private ListView listview; 
private Bundle bundle;
private HeaderView header;
private ImageView imageView;
String []cartype={"大型车辆", "小型车辆","境外汽车", "外籍汽车", "农用运输车", "货运汽车","使馆汽车",
		"领馆汽车","两、三轮摩托车","轻便摩托车","使馆摩托车","领馆摩托车","境外摩托车","外籍摩托车",
		"拖拉机","挂车号牌","教练汽车号牌","教练摩托车","试验汽车","试验摩托车","临时入境汽车","临时入境摩托车",
		"临时行驶车","警用汽车","警用摩托车","两三轮摩托车","其他类型"};
String cartypeName="";
/**
 * -1 means nothing is selected, so no row shows the image until the first click.
 */
private int selectedPosition=-1;
BaseAdapter adapter = new BaseAdapter() {
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call; its image is visible only for the row at
		// selectedPosition.
		View view = LayoutInflater.from(MyJXT_CarTypeList.this)
				.inflate(R.layout.jxt_cartype_item, null);
		TextView textView = (TextView) view.findViewById(R.id.cartype_item);
		imageView=(ImageView)view.findViewById(R.id.cartype_image);
		textView.setText(cartype[position]);
		if (selectedPosition == position) {
			imageView.setVisibility(View.VISIBLE);
		} else {
			imageView.setVisibility(View.GONE);
		}
		return view;
	}
	
	@Override
	public Object getItem(int position) {
		return cartype[position];
	}
	
	@Override
	public int getCount() {
		return cartype.length;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jxt_cartypelist);
		initViews();
		initData();
		setViewData();
		setListenner();
		 
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				selectedPosition=position;
				// 结果格式为 "车型名称#位置"
				cartypeName = cartype[position]+"#"+position;	
				// Redraws every row so the check image moves to the new selection.
				adapter.notifyDataSetChanged();
				
			}
		});
	}	

	protected void initViews() {
		listview=(ListView) findViewById(R.id.jxt_cartype_list);
		header=(HeaderView)findViewById(R.id.header);
	}

	@Override
	protected void initData() {
		// The caller's "info" bundle is kept for the save handler, which reads its "resultCode".
		bundle = this.getIntent().getBundleExtra("info");

	}

	@Override
	protected void setViewData() {
		header.setCenterText("选择车型");
		header.setRightText("保存");
	
	}

	@Override
	protected void setListenner() {
		header.setBackLnOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				MyJXT_CarTypeList.this.finish();
			}
		});
		  header.setRightTextOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View v) {
			         // The launching intent itself is returned as the result data. If no row was
			         // clicked, cartypeName is still "" and the caller receives that empty string.
			         MyJXT_CarTypeList.this.setResult(bundle.getInt("resultCode"), getIntent().putExtra("newContent", cartypeName));
			         finish();
					
				}
			});
	}
}
