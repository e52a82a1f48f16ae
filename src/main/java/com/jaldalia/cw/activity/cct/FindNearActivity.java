/*
 * Finds places near the user in two asynchronous steps. First, initData starts a LocationClient
 * whose listener stores myPoint and fires a nearby search with the keyword and RADIUS. Then the
 * PoiSearch callback onGetPoiResult turns each result into a map of name, address, phone and
 * distance for a SimpleAdapter. The two callbacks share myPoint, and it is set before any result
 * arrives because the search is started only from the location listener. onDestroy stops location,
 * destroys the search and nulls mPoiSearch.
 */
package com.jaldalia.cw.activity.cct;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiInfo;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.utils.DistanceUtil;
import com.jaldalia.cw.R;
import com.jaldalia.cw.activity.base.BaseActivity;
import com.jaldalia.cw.widget.HeaderView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 附近服务界面. Extra Key = 搜索关键字 (加油站, 停车场, 汽车维保, 汽车美容, 汽车保养, 汽车维修).
 * 定位后在周边5公里内搜索该关键字的地点, 由近到远列出.
 */
public class FindNearActivity extends BaseActivity implements OnGetPoiSearchResultListener {

	/**
	 * Extra name under which callers pass the search keyword.
	 */
	public static String Key = "key";
	/**
	 * Search radius in metres; 5000 shows as 5 in the summary line because of integer division by
	 * 1000.
	 */
	private static final int RADIUS = 5000;

	private HeaderView header;
	private TextView tips;
	private ListView listView;
	private String keyword;
	private LocationClient mLocClient;
	private PoiSearch mPoiSearch;
	private LatLng myPoint;
	private List<Map<String, String>> list = new ArrayList<Map<String, String>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_near);
		initViews();
		initData();
		setViewData();
		setListenner();
	}

	@Override
	protected void initViews() {
		header = (HeaderView) findViewById(R.id.header);
		tips = (TextView) findViewById(R.id.tips);
		listView = (ListView) findViewById(R.id.listView);
	}

	@Override
	protected void initData() {
		keyword = getIntent().getStringExtra(Key);
		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(this);
		// 先定位, 再搜索周边
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				// A null fix is ignored. mPoiSearch is null after onDestroy, so a fix that arrives
				// then starts no search.
				if (location == null || mPoiSearch == null) {
					return;
				}
				myPoint = new LatLng(location.getLatitude(), location.getLongitude());
				mPoiSearch.searchNearby(new PoiNearbySearchOption().keyword(keyword).location(myPoint).radius(RADIUS));
			}
		});
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		// Asks for bd09ll coordinates so that myPoint is in the same system the search results use
		// for DistanceUtil.
		option.setCoorType("bd09ll");
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	@Override
	protected void setViewData() {
		header.setCenterText(keyword == null ? "" : keyword);
		tips.setText("正在搜索附近的" + keyword + "...");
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
	public void onGetPoiResult(PoiResult result) {
		// Cleared first so that a repeated result replaces the rows instead of appending to them.
		list.clear();
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR || result.getAllPoi() == null) {
			tips.setText("附近没有找到" + keyword);
		} else {
			for (PoiInfo info : result.getAllPoi()) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("name", info.name);
				map.put("address", info.address);
				// A missing phone number becomes an empty string, so the phone view shows blank.
				map.put("phone", info.phoneNum == null ? "" : info.phoneNum);
				// Straight-line metres from myPoint, rounded to a whole number; for example,
				// 1234.6 becomes "1235m".
				map.put("distance", Math.round(DistanceUtil.getDistance(myPoint, info.location)) + "m");
				list.add(map);
			}
			tips.setText("附近" + RADIUS / 1000 + "公里内的" + keyword + "(" + list.size() + ")");
		}
		// The adapter is rebuilt on every result, including an empty one, so the list view shows
		// exactly the current rows.
		listView.setAdapter(new SimpleAdapter(this, list, R.layout.item_find_near,
				new String[]{"name", "address", "phone", "distance"},
				new int[]{R.id.name, R.id.address, R.id.phone, R.id.distance}));
	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult result) {
	}

	@Override
	protected void onDestroy() {
		mLocClient.stop();
		mPoiSearch.destroy();
		mPoiSearch = null;
		super.onDestroy();
	}
}
