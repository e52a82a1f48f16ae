/*
 * Opens a map centred on coordinates passed as doubles in the extras x (longitude) and y
 * (latitude), each defaulting to 0. onCreate skips the empty initData and runs initViews,
 * setViewData and setListenner. onDestroy passes destruction on to the MapView.
 */
package com.jaldalia.cw.activity.me;

import android.os.Bundle;
import android.view.View;

import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.jaldalia.cw.R;
import com.jaldalia.cw.activity.base.BaseActivity;
import com.jaldalia.cw.widget.HeaderView;

/**
 * 查看离线地图 (MyOfflineMap): extras x = 经度, y = 纬度
 */
public class BaseMap extends BaseActivity {

	private HeaderView header;
	private MapView mapView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base_map);
		initViews();
		setViewData();
		setListenner();
	}

	@Override
	protected void initViews() {
		header = (HeaderView) findViewById(R.id.header);
		mapView = (MapView) findViewById(R.id.bmapView);
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void setViewData() {
		header.setCenterText("离线地图");
		// LatLng takes latitude first, so y goes first and x second; with no extras the centre is
		// 0,0.
		LatLng center = new LatLng(getIntent().getDoubleExtra("y", 0), getIntent().getDoubleExtra("x", 0));
		mapView.getMap().setMapStatus(MapStatusUpdateFactory.newLatLng(center));
	}

	@Override
	protected void setListenner() {
		header.setBackLnOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		mapView.onDestroy();
		super.onDestroy();
	}
}
