/*
 * Shows one vehicle from a HashMap passed as the data extra. The plate and an address line appear
 * as text, and when both coordinates are present a car marker appears on the map. initData falls
 * back to an empty map, so setViewData can read keys without a null map. Coordinates go through
 * Utils.gpsToBaidu before the marker is placed and the map is centred.
 */
package com.jaldalia.cw.activity.jxt;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.jaldalia.cw.R;
import com.jaldalia.cw.activity.base.BaseActivity;
import com.jaldalia.cw.bean.BJJLInfo;
import com.jaldalia.cw.util.Utils;
import com.jaldalia.cw.widget.HeaderView;

import java.util.HashMap;

/**
 * 车辆位置. Extra "data" = HashMap (lat, lng, hphm, type, address ...): 地图上标出车辆(GPS坐标)并居中, 下方车牌和地址.
 */
public class QuickLocationActivity extends BaseActivity {

	private HeaderView header;
	private TextView hphm, address;
	private MapView mMapView;
	private HashMap<String, String> map;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quick_location);
		initViews();
		initData();
		setViewData();
		setListenner();
	}

	@Override
	protected void initViews() {
		header = (HeaderView) findViewById(R.id.header);
		hphm = (TextView) findViewById(R.id.hphm);
		address = (TextView) findViewById(R.id.address);
		mMapView = (MapView) findViewById(R.id.bmapView);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void initData() {
		// A missing extra gives null here, which is replaced with an empty map below.
		map = (HashMap<String, String>) getIntent().getSerializableExtra("data");
		if (map == null) {
			map = new HashMap<String, String>();
		}
	}

	@Override
	protected void setViewData() {
		header.setCenterText("车辆位置");
		String car = map.get(BJJLInfo.HPHM);
		hphm.setText(TextUtils.isEmpty(car) ? "" : "车牌: " + car);
		// 没有地址时显示经纬度
		String addr = map.get(BJJLInfo.ADDRESS);
		if (TextUtils.isEmpty(addr)) {
			// For example, lat "30.1" and lng "120.2" give "30.1,120.2"; a missing key prints as
			// "null".
			addr = map.get(BJJLInfo.LAT) + "," + map.get(BJJLInfo.LNG);
		}
		address.setText("位置: " + addr);
		// 车辆位置是GPS坐标, 转成百度坐标后标在地图上并居中; 没有位置时只显示文字
		if (!TextUtils.isEmpty(map.get(BJJLInfo.LAT)) && !TextUtils.isEmpty(map.get(BJJLInfo.LNG))) {
			// Both strings are parsed as decimal degrees; the emptiness check above keeps
			// parseDouble away from missing values.
			LatLng ll = Utils.gpsToBaidu(new LatLng(Double.parseDouble(map.get(BJJLInfo.LAT)), Double.parseDouble(map.get(BJJLInfo.LNG))));
			BaiduMap baiduMap = mMapView.getMap();
			baiduMap.addOverlay(new MarkerOptions().position(ll).icon(BitmapDescriptorFactory.fromResource(R.drawable.car_img)));
			baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(ll));
		}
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
}
