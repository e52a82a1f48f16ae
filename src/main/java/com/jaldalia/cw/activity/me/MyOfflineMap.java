/*
 * Lets the user browse hot cities and all cities that support offline maps, then start, pause,
 * resume, remove or import offline map packages, and open a finished city on the map screen.
 * onCreate creates and initialises MKOfflineMap, and initView fills three lists from it.
 * localMapList and allUpLoadingId hold the update entries and the ids of unfinished cities;
 * updateView rebuilds both. Progress callbacks in onGetOfflineMapState call updateView, which
 * restarts the chosen city (upLoadingID) while isdown is true. The start paths in the click
 * handlers call pauseAll before starting one city, and onDestroy pauses everything before
 * destroying the module.
 */
package com.jaldalia.cw.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.mapapi.map.offline.MKOLSearchRecord;
import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.baidu.mapapi.map.offline.MKOfflineMapListener;
import com.jaldalia.cw.R;
import com.jaldalia.cw.activity.base.BaseActivity;
import com.jaldalia.cw.app.MyApp;
import com.jaldalia.cw.widget.HeaderView;

import java.util.ArrayList;

/**
 * 离线地图管理
 */
public class MyOfflineMap extends BaseActivity implements MKOfflineMapListener, OnClickListener {

	private HeaderView header;

	/**
	 * Created and initialised in onCreate. Every list, button and callback here depends on it, and
	 * onDestroy destroys it.
	 */
	private MKOfflineMap mOffline = null;
	private TextView cidView;
	private EditText cityNameView;
	private TextView stateView;
	private Button clButton, localButton;
	/**
	 * City id the user last chose to download; -1 means none. updateView replaces it with the
	 * first unfinished id once it is no longer among the unfinished ones.
	 */
	private int upLoadingID = -1;
	/**
	 * Ids of update entries whose ratio is not 100. updateView rebuilds it from scratch, and
	 * pauseAll pauses each id in it.
	 */
	private ArrayList<Integer> allUpLoadingId = new ArrayList<Integer>();
	/**
	 * Filled in the same loop as hotCities, so a row position in the hot list maps to its city id
	 * by index.
	 */
	private ArrayList<Integer> hot_city_list_Id = new ArrayList<Integer>();
	/**
	 * Parallel by index to allCities, in the same way as hot_city_list_Id.
	 */
	private ArrayList<Integer> all_city_list_Id = new ArrayList<Integer>();
	/**
	 * When false, updateView pauses everything instead of restarting the chosen city, and rows
	 * show the resume label instead of progress.
	 */
	private boolean isdown = true;

	/**
	 * Latest result of getAllUpdateInfo. A null result is always replaced with an empty list, so
	 * LocalMapAdapter can call size() on it.
	 */
	private ArrayList<MKOLUpdateElement> localMapList = null;
	private LocalMapAdapter lAdapter = null;
	private TextView updateall_tv, startall_tv, stopall_tv;
	//切换按钮状态
	private LinearLayout left_ll;
	private LinearLayout right_ll;
	private LinearLayout cl, lm;
	private ListView allCityList;

	@Override
	protected void initData() {
	}

	@Override
	protected void initViews() {
	}

	@Override
	protected void setListenner() {
	}

	@Override
	protected void setViewData() {
	}

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_offline);

		// An exception from init or view setup is only printed, and the remaining steps of this
		// block are skipped.
		try {
			MyApp.getInstance().getCWTongjiNum("308365", "show",  "离线地图", "离线地图", "2", "0");
			mOffline = new MKOfflineMap();
			// Passes this activity, which implements MKOfflineMapListener, so progress arrives in
			// onGetOfflineMapState. initView must run after this because it queries mOffline, and
			// initdata needs the header that initView looks up.
			mOffline.init(this);
			initView() ;
			initdata();
		} catch (Exception e) {
			e.printStackTrace();
		}
	
	}

	private void initView() {
		header = (HeaderView) findViewById(R.id.header);
		cidView = (TextView) findViewById(R.id.cityid);
		cityNameView = (EditText) findViewById(R.id.city);
		stateView = (TextView) findViewById(R.id.state);
		clButton = (Button) findViewById(R.id.clButton);
		localButton = (Button) findViewById(R.id.localButton);

		/**
		 * 适配热门城市
		 */
		ListView hotCityView = (ListView) findViewById(R.id.hotcitylist);
		// Each row is stored as "name#size" and split back in getView. For example, a city of
		// 2621440 becomes "name#2.5M".
		final ArrayList<String> hotCities = new ArrayList<String>();
		ArrayList<MKOLSearchRecord> t = mOffline.getHotCityList(); //获取热门城市列表
		if (t != null) {
			for (MKOLSearchRecord r : t) {
				hotCities.add(r.cityName + "#" + this.formatDataSize(r.size));
				hot_city_list_Id.add(r.cityID);
			}
		}
		hotCityView.setAdapter(new BaseAdapter() {

			@Override
			public int getCount() {
				return hotCities.size();
			}

			@Override
			public Object getItem(int position) {
				return hotCities.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				View view = LayoutInflater.from(MyOfflineMap.this).inflate(R.layout.offline_citymap_list, null);
				TextView city = (TextView) view.findViewById(R.id.hot_city_name);
				TextView size = (TextView) view.findViewById(R.id.city_size);
				ImageView download = (ImageView) view.findViewById(R.id.city_download);
				String s = hotCities.get(position);
				String[] ss = s.split("#");
				city.setText(ss[0]);
				size.setText(ss[1]);
				// 城市名称点击事件
				view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The position indexes hot_city_list_Id, which was filled in the same
						// order as hotCities.
						start(hot_city_list_Id.get(position));
					}
				});

				return view;
			}
		});
		/**
		 * 全国城市适配
		 */
		allCityList = (ListView) findViewById(R.id.allcitylist);
		final ArrayList<String> allCities = new ArrayList<String>();
		ArrayList<MKOLSearchRecord> offlineCity = mOffline.getOfflineCityList(); //获取支持离线地图的城市列表
		if (offlineCity != null) {
			for (MKOLSearchRecord r : offlineCity) {
				allCities.add(r.cityName + "#" + this.formatDataSize(r.size));
				all_city_list_Id.add(r.cityID);
			}
		}
		allCityList.setAdapter(new BaseAdapter() {

			@Override
			public int getCount() {
				return allCities.size();
			}

			@Override
			public Object getItem(int position) {
				return allCities.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				View view = LayoutInflater.from(MyOfflineMap.this).inflate(R.layout.offline_citymap_list, null);
				TextView city = (TextView) view.findViewById(R.id.hot_city_name);
				TextView size = (TextView) view.findViewById(R.id.city_size);
				ImageView download = (ImageView) view.findViewById(R.id.city_download);
				String s = allCities.get(position);
				String[] ss = s.split("#");
				city.setText(ss[0]);
				size.setText(ss[1]);
				// 城市名称点击事件
				view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						start(all_city_list_Id.get(position)); //开始下载
					}
				});
				return view;
			}
		});
		/**
		 * 下载列表
		 */
		cl = (LinearLayout) findViewById(R.id.citylist_layout);
		lm = (LinearLayout) findViewById(R.id.localmap_layout);

		// Entries not at 100 seed allUpLoadingId, so an early pauseAll also covers them.
		localMapList =  mOffline.getAllUpdateInfo(); //获取所有更新项，可能返回 null
		if (localMapList == null) {
			localMapList = new ArrayList<MKOLUpdateElement>();
		} else {
			for (MKOLUpdateElement mkolUpdateElement : localMapList) {
				if(!(mkolUpdateElement.ratio==100)){

					allUpLoadingId.add(mkolUpdateElement.cityID);
				}
			}
		}

		ListView localMapListView = (ListView) findViewById(R.id.localmaplist);
		lAdapter = new LocalMapAdapter();
		localMapListView.setAdapter(lAdapter);

		updateall_tv = (TextView) findViewById(R.id.updateall_tv);
		startall_tv = (TextView) findViewById(R.id.startall_tv);
		stopall_tv = (TextView) findViewById(R.id.stopall_tv);
		updateall_tv.setOnClickListener(this);
		startall_tv.setOnClickListener(this);
		stopall_tv.setOnClickListener(this);

		left_ll = (LinearLayout) findViewById(R.id.left_ll);
		right_ll = (LinearLayout) findViewById(R.id.right_ll);
	}

	/**
	 * Sets the header title and makes its back control finish the activity. It relies on header
	 * already being found by initView.
	 */
	public void initdata() {
		header.setCenterText("离线地图");
		header.setBackLnOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	/**
	 * 城市下载列表
	 *
	 * 城市列表
	 *
	 * @param view
	 */
	public void clickCityListButton(View view) {
		// Shows the local map layout and hides the city list, then highlights the local button
		// through setbg(2). start(int) calls it to reveal the download list.
		lm.setVisibility(View.VISIBLE);
		cl.setVisibility(View.GONE);
		setbg(2);
	}

	/**
	 * 下载管理列表
	 *
	 * @param view
	 */
	public void clickLocalMapListButton(View view) {
		// The reverse of clickCityListButton: it shows the city list and highlights clButton
		// through setbg(1).
		lm.setVisibility(View.GONE);
		cl.setVisibility(View.VISIBLE);
		setbg(1);
	}

	/**
	 * 按城市名称搜索
	 *
	 * @param view
	 */
	public void search(View view) {
		ArrayList<MKOLSearchRecord> records = mOffline.searchCity(cityNameView.getText().toString());
		// Only a single exact match fills cidView. No match, several matches or a null result all
		// show the not-found toast.
		if (records != null && records.size() == 1) {
			cidView.setText(String.valueOf(records.get(0).cityID));
		} else {
			ToastUtil("没有该城市");
		}
	}

	/**
	 * 开始下载
	 *
	 * @param view
	 */
	public void start(View view) {
		// cidView holds the id from the last search; empty text makes parseInt throw
		// NumberFormatException.
		int cityID = Integer.parseInt(cidView.getText().toString());
		pauseAll();
		isdown = true;
		mOffline.start(cityID);
		allUpLoadingId.add(cityID);
		upLoadingID = cityID;
		updateView();
	}

	/**
	 * 开始下载
	 *
	 * @param upLoadingID1
	 */
	public void start(int upLoadingID1) {
		// Pauses everything, starts the city directly only when it has no update entry yet, then
		// records it as chosen. updateView starts or resumes it on the refresh.
		Log.i("aaa", "下载id:" + upLoadingID1);
		pauseAll();
		isdown = true;
		boolean flag = false;
		// A city already in the update list is not started here; it resumes through updateView,
		// which starts the chosen entry while it is unfinished.
		for (MKOLUpdateElement updateElement : localMapList) {
			if (updateElement.cityID == upLoadingID1) {
				flag = true;
				break;
			}
		}
		if (!flag) {
			mOffline.start(upLoadingID1);
			allUpLoadingId.add(upLoadingID1);
			upLoadingID = upLoadingID1;
		}
		// Set whether or not the city was started here, so updateView resumes an existing
		// unfinished entry.
		upLoadingID = upLoadingID1;
		clickCityListButton(null);
		ToastUtil("开始下载离线地图");
		updateView();
		// Resets both bulk labels to white, which clears the gray mark of an earlier bulk start or
		// stop.
		startall_tv.setTextColor(getResources().getColor(R.color.white));
		stopall_tv.setTextColor(getResources().getColor(R.color.white));
	}

	/**
	 * 暂停下载
	 *
	 * @param view
	 */
	public void stop(View view) {
		// Pauses the searched city and all others. Clearing the list and upLoadingID leaves no
		// city chosen.
		int cityID = Integer.parseInt(cidView.getText().toString());
		mOffline.pause(cityID);
		pauseAll();
		// isdown is cleared so that updateView does not restart a download.
		isdown = false;
		allUpLoadingId.clear();
		upLoadingID = -1;
		updateView();
	}

	/**
	 * 删除离线地图
	 *
	 * @param view
	 */
	public void remove(View view) {
		int cityID = Integer.parseInt(cidView.getText().toString());
		// Removes the searched city's package, and updateView then drops it from the list.
		mOffline.remove(cityID);
		updateView();
	}

	/**
	 * 导入离线地图
	 *
	 * @param view
	 */
	public void importFromSDCard(View view) {
		// importOfflineData returns how many packages were imported; zero selects the explanatory
		// message.
		int num = mOffline.importOfflineData(); //导入离线包
		String msg = "";
		if (num == 0) {
			msg = "没有导入离线包，这可能是离线包放置位置不正确，或离线包已经导入过";
		} else {
			msg = String.format("成功导入 %d 个离线包，可以在下载管理查看", num);
		}
		ToastUtil(msg);
		updateView();
	}

	/**
	 * 更新状态显示
	 */
	public synchronized void updateView() {
		// Refresh used by button handlers and progress callbacks. For example, with entries A at
		// 100, B at 40 and C at 0 and upLoadingID A, allUpLoadingId becomes [B, C], so upLoadingID
		// becomes B and B is started.
		localMapList = mOffline.getAllUpdateInfo(); //可能返回 null
		if (localMapList == null) {
			localMapList = new ArrayList<MKOLUpdateElement>();
		}
		allUpLoadingId.clear();
		for (MKOLUpdateElement e : localMapList) {
			Log.i("aaa", e.cityName + "," + e.ratio);
			if(!(e.ratio==100)){
				allUpLoadingId.add(e.cityID);
			}
		}

		// The chosen city is restarted on every refresh while it is unfinished, and this method
		// runs on each progress callback; once it finishes, downloading moves on to the next
		// unfinished city in list order. When isdown is false, every item is paused instead.
		if (allUpLoadingId.size() > 0 && isdown) {
			if (!allUpLoadingId.contains(upLoadingID)) {
				upLoadingID = allUpLoadingId.get(0);
			}
			mOffline.start(upLoadingID);
		} else {
			pauseAll();
		}

		// LocalMapAdapter reads the localMapList field directly, so this shows the list just
		// fetched.
		lAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	/**
	 * Binds each update entry to a row with progress, an update flag, a remove button and a button
	 * that resumes, pauses or opens the map.
	 */
	public class LocalMapAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return localMapList.size();
		}

		@Override
		public Object getItem(int position) {
			return localMapList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MKOLUpdateElement e = (MKOLUpdateElement) getItem(position);
			View view = View.inflate(MyOfflineMap.this, R.layout.offline_my_localmap_list, null);
			initViewItem(view, e,position);
			return view;
		}

		void initViewItem(View view, final MKOLUpdateElement e,final int postion1) {
			final Button display = (Button) view.findViewById(R.id.display);
			Button remove = (Button) view.findViewById(R.id.remove);
			TextView title = (TextView) view.findViewById(R.id.title);
			TextView update = (TextView) view.findViewById(R.id.update);
			TextView ratio = (TextView) view.findViewById(R.id.ratio);
			ProgressBar pb1 = (ProgressBar) view.findViewById(R.id.progressBar1);
			ratio.setText(e.ratio + "%");
			// The name and formatted size are concatenated with no separator.
			title.setText(e.cityName + MyOfflineMap.this.formatDataSize(e.size));
			Log.v("this", e.ratio +"&&&&&&&"+localMapList.get(postion1).ratio);
			Log.i("aaa", e.cityName+","+e.ratio+"");
			Log.i("aaa", e.cityID+",ingid"+ upLoadingID);
			if (e.update) {
				update.setText("可更新");
			} else {
				update.setText("最新");
			}
			if (e.ratio != 100) {
				// Progress shows only while isdown is true and the row is the chosen city or its
				// status equals 1; any other unfinished row shows the resume label.
				if (isdown && (e.cityID == upLoadingID || e.status == 1)) {
					display.setText("正在下载" + e.ratio + "%");
					pb1.setMax(100);
					pb1.setProgress(e.ratio);
				} else {
					display.setText("继续下载");
				}
			} else {
				pb1.setVisibility(View.GONE);
				display.setText("查看地图");
			}
			remove.setVisibility(View.VISIBLE);
			// Refreshes the list directly rather than through updateView, so allUpLoadingId and
			// upLoadingID keep their old values until the next refresh.
			remove.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					mOffline.remove(e.cityID);
					localMapList = mOffline.getAllUpdateInfo();
					if (localMapList == null) {
						localMapList = new ArrayList<MKOLUpdateElement>();
					}
					lAdapter.notifyDataSetChanged();
				}
			});
			/**
			 * 继续/暂停下载，下载完成后查看地图
			 */
			display.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					// e and its ratio were captured when the row was bound, so the decision uses
					// that snapshot until the list is rebound.
					if (e.ratio != 100) {
						// The button label doubles as its state: the resume label starts this city
						// after pausing all others, and any other label pauses it.
						if ("继续下载".equals(display.getText().toString().trim())) {
							display.setText("正在下载");
							pauseAll();
							isdown = true;
							mOffline.start(e.cityID);
							upLoadingID = e.cityID;
							lAdapter.notifyDataSetChanged();
							startall_tv.setTextColor(getResources().getColor(R.color.white));
							stopall_tv.setTextColor(getResources().getColor(R.color.white));
						} else {
							// Clearing isdown also stops later progress callbacks from restarting
							// a download through updateView.
							isdown = false;
							display.setText("继续下载");
							mOffline.pause(e.cityID);
							pauseAll();
							lAdapter.notifyDataSetChanged();
							startall_tv.setTextColor(getResources().getColor(R.color.white));
							stopall_tv.setTextColor(getResources().getColor(R.color.white));
						}
					} else {
						// A finished city opens BaseMap with longitude as "x" and latitude as "y".
						Intent intent = new Intent();
						intent.putExtra("x", e.geoPt.longitude);
						intent.putExtra("y", e.geoPt.latitude);
						Log.i("aaa", "lon" + e.geoPt.longitude + "lat" +e.geoPt.latitude);
						intent.setClass(MyOfflineMap.this, BaseMap.class);
						startActivity(intent);
					}
				}
			});

		}
	}

	@Override
	protected void onDestroy() {
		/**
		 * 退出时，销毁离线地图模块
		 */
		pauseAll();

		// pauseAll runs first because it still needs the module that destroy tears down.
		mOffline.destroy();
		super.onDestroy();
	}

	/**
	 * Values below 1048576 give whole kilobytes with the fraction cut off, e.g. 500000 gives
	 * "488K". Larger values give megabytes to one decimal, e.g. 2621440 gives "2.5M".
	 */
	public String formatDataSize(int size) {
		String ret = "";
		if (size < (1024 * 1024)) {
			ret = String.format("%dK", size / 1024);
		} else {
			ret = String.format("%.1fM", size / (1024 * 1024.0));
		}
		return ret;
	}

	public void pauseAll() {
		// Pauses the tracked ids and then every entry in a fresh update list. A null list throws
		// inside the try block after the first loop is done, and the error is only printed.
		for (Integer id : allUpLoadingId) {
			mOffline.pause(id);
		}
		try {
			for (MKOLUpdateElement i : mOffline.getAllUpdateInfo()) {
				mOffline.pause(i.cityID);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onGetOfflineMapState(int type, int state) {
		// For type 0, state is passed to getUpdateInfo as a city id. Type 6 only logs state as a
		// count, and every other type is ignored.
		switch (type) {
			case 0: { //下载进度更新
				MKOLUpdateElement update = mOffline.getUpdateInfo(state);
				Log.i("lmj", "下载更新。。。");
				if (update != null) {
					stateView.setText(String.format("%s : %d%%", update.cityName, update.ratio));
					// Each progress event re-runs updateView, which rebuilds the list and restarts
					// the chosen download while it is unfinished.
					updateView();
				}
			}
				break;
			case 6: //有新离线地图安装
				Log.d("lmj", String.format("add offlinemap num:%d", state));
				break;
		}
	}

	public void setbg(int bg) {
		// 1 highlights clButton and shows left_ll, 2 does the reverse, and any other value changes
		// nothing.
		switch (bg) {
		case 1:
			clButton.setTextColor(getResources().getColor(R.color.base_blue));
			left_ll.setVisibility(View.VISIBLE);
			right_ll.setVisibility(View.GONE);
			localButton.setTextColor(getResources()
					.getColor(R.color.base_black3));
			break;
		case 2:
			clButton.setTextColor(getResources()
					.getColor(R.color.base_black3));
			left_ll.setVisibility(View.GONE);
			right_ll.setVisibility(View.VISIBLE);
			localButton.setTextColor(getResources().getColor(R.color.base_blue));
			break;
		}
	}


	@Override
	public void onClick(View view) {
		try {
			// updateall_tv has no action. The bulk label marked base_gray2 shows the last bulk
			// action.
			switch (view.getId()) {
			case R.id.updateall_tv:

				break;
			case R.id.startall_tv:
				// Collects every entry, including finished ones, then calls start with the first
				// id. That entry is not started directly, so updateView resumes it when unfinished
				// and otherwise moves to the first unfinished city. A null update list throws and
				// is only printed.
				allUpLoadingId.clear();
				isdown = true;
				for(MKOLUpdateElement e:mOffline.getAllUpdateInfo()){
					allUpLoadingId.add(e.cityID);
				}
				if (allUpLoadingId != null && allUpLoadingId.size() > 0)
					start(allUpLoadingId.get(0));
				startall_tv.setTextColor(getResources()
						.getColor(R.color.base_gray2));
				stopall_tv.setTextColor(getResources().getColor(R.color.white));
				break;
			case R.id.stopall_tv:
				// Pauses everything and rebinds the rows. With isdown false, later refreshes keep
				// all downloads paused.
				isdown = false;
				pauseAll();
				lAdapter.notifyDataSetChanged();
				startall_tv.setTextColor(getResources().getColor(R.color.white));
				stopall_tv.setTextColor(getResources()
						.getColor(R.color.base_gray2));
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();

		}
	}

}
