/*
 * Centres a map on the user's position and shows the street address. initData enables the
 * my-location layer and starts a LocationClient that asks for GPS, bd09ll coordinates and an
 * address. Each fix updates the location dot with its accuracy radius, animates the map to that
 * point and replaces the placeholder text. MapView lifecycle calls are forwarded in onResume,
 * onPause and onDestroy, and onDestroy stops the client and disables the layer before destroying
 * the map.
 */
package com.jaldalia.cw.activity.cct;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.jaldalia.cw.R;
import com.jaldalia.cw.activity.base.BaseActivity;
import com.jaldalia.cw.widget.HeaderView;

/**
 * 我的位置界面 (无参数): 地图以我的位置为中心, 下方显示我的地址.
 */
public class LocationActivity extends BaseActivity {

	private HeaderView header;
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private TextView address;
	private LocationClient mLocClient;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_location);
		initViews();
		initData();
		setViewData();
		setListenner();
	}

	@Override
	protected void initViews() {
		header = (HeaderView) findViewById(R.id.header);
		mMapView = (MapView) findViewById(R.id.bmapView);
		address = (TextView) findViewById(R.id.address);
		mBaiduMap = mMapView.getMap();
	}

	@Override
	protected void initData() {
		// Turned on before any fix arrives, so setMyLocationData has a layer to draw on.
		mBaiduMap.setMyLocationEnabled(true);
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				// mMapView is set to null in onDestroy, so a fix that arrives after that is
				// dropped here.
				if (location == null || mMapView == null) {
					return;
				}
				mBaiduMap.setMyLocationData(new MyLocationData.Builder().accuracy(location.getRadius())
						.latitude(location.getLatitude()).longitude(location.getLongitude()).build());
				mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(
						new LatLng(location.getLatitude(), location.getLongitude())));
				address.setText(location.getAddrStr());
			}
		});
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		// Required for getAddrStr to have an address to return.
		option.setIsNeedAddress(true);
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	@Override
	protected void setViewData() {
		header.setCenterText(getString(R.string.cct_myaddr));
		address.setText("正在定位...");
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
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		mLocClient.stop();
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		// Nulled so that the listener's check stops later fixes from touching the destroyed map.
		mMapView = null;
		super.onDestroy();
	}
}
