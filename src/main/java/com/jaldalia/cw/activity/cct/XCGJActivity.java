/*
 * Shows a vehicle's driving track on a Baidu map. Tracks come either from intent extras (type "1"
 * is one point string, type "2" is several joined by "@"), parsed by MakeDataForOneLine into
 * GJline objects, or from a server request for a time range, parsed into lists of point maps. Each
 * track is drawn as a full line with start and end markers, and segments flagged as speeding,
 * rapid acceleration or rapid deceleration get a red line and an icon. Every marker goes into
 * markList with a Bundle whose "type" drives the click handler. Start and end markers are
 * reverse-geocoded through mSearch, and GeoCoderParser shows the shared mInfoWindow.
 */
package com.jaldalia.cw.activity.cct;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.jaldalia.cw.R;
import com.jaldalia.cw.activity.base.BaseActivity;
import com.jaldalia.cw.app.MyApp;
import com.jaldalia.cw.bean.BJJLInfo;
import com.jaldalia.cw.bean.Logininfo;
import com.jaldalia.cw.bean.PointsInfo;
import com.jaldalia.cw.modle.ReponseData;
import com.jaldalia.cw.modle.XMLReaderXcgj;
import com.jaldalia.cw.newbean.BaseBean;
import com.jaldalia.cw.util.EncryptionParams;
import com.jaldalia.cw.util.PreferencesUtil;
import com.jaldalia.cw.util.Utils;
import com.jaldalia.cw.widget.HeaderView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 行车轨迹
 * 
 */
public class XCGJActivity extends BaseActivity implements BaiduMap.OnMapClickListener, View.OnClickListener {
	/**
	 * Marker icons for start, end, the default case and one per event kind; only bdStart and bdEnd
	 * are recycled in onDestroy.
	 */
	BitmapDescriptor bdStart = BitmapDescriptorFactory.fromResource(R.drawable.icon_st);
	BitmapDescriptor bdEnd = BitmapDescriptorFactory.fromResource(R.drawable.icon_en);
	BitmapDescriptor icon_marka = BitmapDescriptorFactory.fromResource(R.drawable.icon_marka);
	BitmapDescriptor icon_overspeed = BitmapDescriptorFactory.fromResource(R.drawable.car_speeding);
	BitmapDescriptor icon_jiaspeed = BitmapDescriptorFactory.fromResource(R.drawable.rapid_acceleration);
	BitmapDescriptor icon_jianspeed = BitmapDescriptorFactory.fromResource(R.drawable.rapid_deceleration);
	BaiduMap mBaiduMap;
	/**
	 * Server tracks: each inner list is one track, each map one point keyed by latitude and
	 * longitude strings; filled in requestPointsData and drawn in setViewData.
	 */
	List<List<Map<String, String>>> trackList = new ArrayList<List<Map<String, String>>>();
	MapView mMapView;
	private UiSettings mUiSettings;
	/**
	 * Every marker added by any drawing method; the click handler compares the tapped marker
	 * against these entries by reference.
	 */
	List<Marker> markList = new ArrayList<Marker>();
	List<String> addressList = new ArrayList<String>();
	/**
	 * Built in the marker click handler and shown later by GeoCoderParser, so it always holds the
	 * window for the most recently tapped marker.
	 */
	private InfoWindow mInfoWindow;
	private InfoWindow mInfoWindow_showtishi;
	private HeaderView headerView;
	BitmapDescriptor mBlueTexture = BitmapDescriptorFactory.fromAsset("icon_road_green_arrow.png");
	BitmapDescriptor mRedTexture = BitmapDescriptorFactory.fromAsset("icon_road_red_arrow.png");
	private Polyline mTexturePolyline;
	private LinearLayout line_1;
	private LinearLayout line_2;
	private TextView total_tv;
	private TextView over_tv;
	private TextView add_tv;
	private TextView jian_tv;
	private LinearLayout show_add_ll;
	private LinearLayout show_jian_ll;
	private LinearLayout show_over_ll;
	private TextView head_tv;
	private Context context;
	private ImageView show_up_down;
	private String hphm = "";
	private String startPlace;
	private String endPlace;
	private String start_time = "";
	private String end_time = "";
	GeoCoder mSearch = null; // 搜索模块
	boolean isSerachAddressEnd = false;
	private boolean isOpean = false;
	/**
	 * Event counts summed over all parsed tracks and passed to setRedPointSize.
	 */
	private int over = 0;
	private int add = 0;
	private int jian = 0;
	private String gpsStr;
	private String type;
	/**
	 * Width of the two textured dotted lines; server tracks use a fixed width of 5 instead.
	 */
	private int lineWidth = 15;
	/**
	 * Parsed tracks kept so doLineFromType can redraw them with another event category.
	 */
	private ArrayList<GJline> glines = new ArrayList<GJline>();
	/**
	 * Palette for server tracks; addLinePointToPoint picks one entry at random per track.
	 */
	int[] colorArr = { -311225, -15294903, -4362754, -4988631, -10427914, -16741377, -7124838 };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Everything after setContentView sits in one try block, so an exception in any step skips
		// the remaining setup and is only printed.
		setContentView(R.layout.activity_jxt_xcgj);
		try {
			MyApp.getInstance().getCWTongjiNum("308372", "show", "行车轨迹", "行车轨迹", "3", "0");
			context = this;
			mMapView = (MapView) findViewById(R.id.bmapView);
			mBaiduMap = mMapView.getMap();
			mUiSettings = mBaiduMap.getUiSettings();
			// Turns off the overlook (tilt) gesture so the track stays viewed from straight above.
			mUiSettings.setOverlookingGesturesEnabled(false);
			mBaiduMap.setOnMapClickListener(this);
			mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
				/**
				 * 地图 Marker 覆盖物点击事件监听函数
				 * 
				 * @param marker
				 *            被点击的 marker
				 */
				@Override
				public boolean onMarkerClick(Marker marker) {
					// Fresh label views are inflated on every tap: button for start/end addresses
					// and button_2 for event advice.
					int size = markList.size();
					TextView button = (TextView) LayoutInflater.from(context).inflate(R.layout.pop_button, null);
					TextView button_2 = (TextView) LayoutInflater.from(context)
							.inflate(R.layout.pop_button_2, null);
					// The loop has no break, so every entry is checked; only a marker found in
					// markList gets a label.
					for (int i = 0; i < size; i++) {
						if (marker == markList.get(i)) {
							Bundle bundle = marker.getExtraInfo();
							String type = bundle.getString("type");
							// Type "1" and "2" bundles come from initSandEPoint or pointInfo, and
							// "4" to "6" from initOverlay(LatLng, int), so the branches match
							// those writers.
							if ("1".equals(type)) {// 起点
								// mSearch is created in initData, so this needs initData to have
								// run; the listener carries the label view and the time text into
								// the geocode result.
								mSearch
										.setOnGetGeoCodeResultListener(new GeoCoderParser(
												button, "出发时间："
														+ bundle.getString("date")));
								// Coordinates are stored as strings and parsed through Float, so
								// the point sent for reverse geocoding keeps only float precision.
								LatLng point = new LatLng(Float
										.valueOf(bundle.getString("lat"))
										.floatValue(), Float.valueOf(
										bundle.getString("lon")).floatValue());
								// The address arrives in GeoCoderParser.onGetReverseGeoCodeResult,
								// which fills button and shows mInfoWindow.
								mSearch.reverseGeoCode(new ReverseGeoCodeOption()
										.location(point));
							} else if ("2".equals(type)) {// 终点
								mSearch
										.setOnGetGeoCodeResultListener(new GeoCoderParser(
												button, "到达时间："
														+ bundle.getString("date")));
								// This second listener replaces the one set just above with the
								// same labelled arrival time.
								mSearch
										.setOnGetGeoCodeResultListener(new GeoCoderParser(
												button, "到达时间：" + bundle
														.getString("date")));
								LatLng point = new LatLng(Float
										.valueOf(bundle.getString("lat"))
										.floatValue(), Float.valueOf(
										bundle.getString("lon")).floatValue());
								mSearch.reverseGeoCode(new ReverseGeoCodeOption()
										.location(point));
							} else if ("4".equals(type)) {// 超速
								// Event markers show their advice text at once in a separate
								// window; no geocoding is done for them.
								mInfoWindow_showtishi = new InfoWindow(button_2,
										marker.getPosition(), -47);
								button_2.setText("亲爱的用户:\n\n超速行驶会造成机械负荷,\n零件容易损坏,并随时威胁\n您的生命安全,请控制车速\n安全驾驶！\n");
								mBaiduMap.showInfoWindow(mInfoWindow_showtishi);

							} else if ("5".equals(type)) {// 急加速
								mInfoWindow_showtishi = new InfoWindow(button_2,
										marker.getPosition(), -47);
								button_2.setText("亲爱的用户:\n\n急加速行驶会造成:发动机\n功率下降、热效率下降、零件\n冲击载荷增加、发动机过热、\n发动机噪音和振动增大。\n请调整您的驾驶行为！\n");
								mBaiduMap.showInfoWindow(mInfoWindow_showtishi);

							} else if ("6".equals(type)) {// 急减速
								mInfoWindow_showtishi = new InfoWindow(button_2,
										marker.getPosition(), -47);
								button_2.setText("亲爱的用户:\n\n急减速行驶会导致油耗上\n升,污染环境。安全出行,\n绿色环保！！！\n");
								mBaiduMap.showInfoWindow(mInfoWindow_showtishi);

							}
						}
					}
					// Tapping the start/end address label closes the info window.
					button.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mBaiduMap.hideInfoWindow();
						}
					});
					LatLng ll = marker.getPosition();
					// mInfoWindow is replaced on every tap, including taps on event markers, with
					// the start/end label anchored at the tapped marker.
					mInfoWindow = new InfoWindow(button, ll, -47);
					// Returning true marks the tap as handled.
					return true;
				}
			});

			// initViews must come first because initData writes to head_tv and the counter views,
			// and setListenner needs the views that initViews looks up.
			initViews();
			initData();
			setListenner();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void initViews() {
		headerView = (HeaderView) findViewById(R.id.header);
		headerView.setCenterText(getResources().getString(R.string.jxt_xcjl_btn_xcgj));

		line_1 = (LinearLayout) findViewById(R.id.line_1);
		line_2 = (LinearLayout) findViewById(R.id.line_2);
		total_tv = (TextView) findViewById(R.id.total_tv);
		over_tv = (TextView) findViewById(R.id.over_tv);
		add_tv = (TextView) findViewById(R.id.add_tv);
		jian_tv = (TextView) findViewById(R.id.jian_tv);
		head_tv = (TextView) findViewById(R.id.head_tv);
		show_over_ll = (LinearLayout) findViewById(R.id.show_over_ll);
		show_add_ll = (LinearLayout) findViewById(R.id.show_add_ll);
		show_jian_ll = (LinearLayout) findViewById(R.id.show_jian_ll);
		show_up_down = (ImageView) findViewById(R.id.show_up_down);
	}

	@Override
	protected void initData() {
		// The time range is read before type is checked; the server request runs only when type is
		// neither "1" nor "2" and both times are non-null.
		hphm = getIntent().getStringExtra("hphm");
		start_time = getIntent().getStringExtra("start_time");
		end_time = getIntent().getStringExtra("end_time");
		mSearch = GeoCoder.newInstance();
		GJline gline;
		type = getIntent().getStringExtra("type");
		if ("1".equals(type)) {
			gpsStr = getIntent().getStringExtra("data");
			if (gpsStr != null && !"".equals(gpsStr.trim())) {
				// A single track string becomes one GJline, whose counts fill the counters
				// directly.
				gline = MakeDataForOneLine(gpsStr);
				over = gline.getOverspeedSize();
				add = gline.getAddspeedSize();
				jian = gline.getJianspeedSize();
				setRedPointSize(over + add + jian, over, add, jian);
				// The first drawing highlights category 1, the speeding segments.
				doLineForOver(gline, 1);
				glines.clear();
				glines.add(gline);
				try {
					// Header text is the date extra followed by the second space-separated token
					// of the start and end point times; a time without a space throws and is only
					// printed.
					head_tv.setText(getIntent()
							.getStringExtra("date")
							+ " "
							+ gline.getStartGps().getDate().split(" ")[1]
							+ "~" + gline.getEndGps().getDate().split(" ")[1]);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		} else if ("2".equals(type)) {
			gpsStr = getIntent().getStringExtra("data");
			if (gpsStr != null && !"".equals(gpsStr.trim())) {
				head_tv.setText(getIntent().getStringExtra("date"));
				// Tracks are separated by "@"; each piece is parsed and drawn on its own, and the
				// counts are summed across them.
				String[] gpsAllStr = gpsStr.split("\\@");
				if (gpsAllStr != null && gpsAllStr.length > 0) {
					// Counters are reset before summing so only this intent's tracks are counted.
					over = 0;
					add = 0;
					jian = 0;
					for (int i = 0; i < gpsAllStr.length; i++) {
						gline = MakeDataForOneLine(gpsAllStr[i]);
						over += gline.getOverspeedSize();
						add += gline.getAddspeedSize();
						jian += gline.getJianspeedSize();
						glines.add(gline);
						doLineForOver(gline, 1);
					}
					setRedPointSize(over + add + jian, over, add, jian);
				}
			}
		} else if (start_time != null && end_time != null) {// 全部行程：按时间段请求轨迹
			// The request runs asynchronously; the map is drawn in its response handler through
			// setViewData.
			requestPointsData();
		}

	}

	public void doLineFromType(int type) {
		// Removes every overlay, then redraws each stored track with segments of the chosen
		// category: 1 speeding, 2 rapid acceleration, 3 rapid deceleration.
		mBaiduMap.clear();
		if (glines != null && glines.size() > 0) {
			for (int i = 0; i < glines.size(); i++) {
				doLineForOver(glines.get(i), type);
			}
		}
	}

	public void goToPositon(LatLng point) {
		try {
			// Animates the camera centre to point without changing the zoom level.
			MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newLatLng(point);
			mBaiduMap.animateMapStatus(mMapStatusUpdate);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Parses "lon,lat,time[,code]" points separated by "|". For example,
	 * "lon1,lat1,t1|lon2,lat2,t2,07" gives two points: the first has type "0" and the second type
	 * "07", and the speeding count becomes 1.
	 */
	public GJline MakeDataForOneLine(String string) {
		GJline gline = new GJline();
		HashMap<String, String> maps;
		String[] array = string.split("\\|");
		for (int j = 0; j < array.length; j++) {
			maps = new HashMap<String, String>();
			String[] pointStr = array[j].split(",");
			// Index 1 is latitude and index 0 is longitude; the GPS point is converted to Baidu
			// coordinates before it is stored.
			LatLng mapPoint = Utils.gpsToBaidu(new LatLng(Double.valueOf(pointStr[1]), Double.valueOf(pointStr[0])));
			PointBean pointBean = new PointBean();
			pointBean.setPt(mapPoint);
			pointBean.setDate(pointStr[2]);
			String type = "0";
			// An event code is read only when a point has exactly four fields; with three fields
			// the type stays "0".
			if (4 == pointStr.length) {
				type = pointStr[3].trim();// 07超速,12急加速,13急减速
				if ("07".equals(type)) {
					gline.setOverspeedSize(gline.getOverspeedSize() + 1);
				}
				if ("12".equals(type)) {
					gline.setAddspeedSize(gline.getAddspeedSize() + 1);
				}
				if ("13".equals(type)) {
					gline.setJianspeedSize(gline.getJianspeedSize() + 1);
				}
			}
			pointBean.setType(type);
			gline.getTatolGpsLine().add(pointBean);// 放入整个轨迹list集合中
			// The first and last points become the start and end; for a one-point string, both are
			// the same point.
			if (j == 0) {
				gline.setStartGps(pointBean);
			}
			if (j == array.length - 1) {
				gline.setEndGps(pointBean);
			}

		}
		// The segment builders run only after all points and counts are in place.
		gline.doOverAddLine();
		gline.doJianSpeedLine();
		gline.doOverSpeedLine();
		return gline;
	}

	public void setRedPointSize(int total, int over, int add, int jian) {
		// With no events, all four counters get the nowhite background and no text is set.
		// Otherwise the total and each non-zero count are shown, and zero counts get nowhite; for
		// example, (3, 0, 2, 1) shows 3, 2 and 1 and blanks the speeding counter.
		if (total == 0) {
			total_tv.setBackgroundColor(getResources().getColor(R.color.nowhite));
			over_tv.setBackgroundColor(getResources().getColor(R.color.nowhite));
			add_tv.setBackgroundColor(getResources().getColor(R.color.nowhite));
			jian_tv.setBackgroundColor(getResources().getColor(R.color.nowhite));
		} else {
			total_tv.setText("" + total);
			if (over == 0) {
				over_tv.setBackgroundColor(getResources().getColor(R.color.nowhite));
			} else {
				over_tv.setText("" + over);
			}
			if (add == 0) {
				add_tv.setBackgroundColor(getResources().getColor(R.color.nowhite));
			} else {
				add_tv.setText("" + add);
			}
			if (jian == 0) {
				jian_tv.setBackgroundColor(getResources().getColor(R.color.nowhite));
			} else {
				jian_tv.setText("" + jian);
			}
		}
	}

	/**
	 * 设置超速和坐标点
	 * 
	 * @param gline
	 * @param type
	 *            1 超速 2 急加速 3 急减速
	 */
	public void doLineForOver(GJline gline, int type) {
		// Any type other than 1, 2 or 3 keeps this empty list, so only the full track and its
		// start/end markers are drawn.
		ArrayList<ArrayList<PointBean>> lineList = new ArrayList<ArrayList<PointBean>>();
		switch (type) {
		case 1:
			lineList = gline.getOverSpeedGpsLine();
			break;
		case 2:
			lineList = gline.getAddSpeedGpsLine();
			break;
		case 3:
			lineList = gline.getJianSpeedGpsLine();
			break;
		default:
			break;
		}
		// The full track line and the start/end markers are drawn on every call, whatever the
		// category.
		addStartAndEndLinePointToPoint(gline.getTatolGpsLine());
		initSandEPoint(gline.getStartGps().getPt(), gline.getStartGps().getDate(), gline.getEndGps().getPt(), gline
				.getEndGps().getDate());
		for (int i = 0; i < lineList.size(); i++) {
			// A one-point segment gets only an icon; longer segments also get a red line. type + 3
			// maps categories 1 to 3 onto marker types 4 to 6, which the click handler uses.
			if (lineList.get(i).size() == 1) {
				initOverlay(lineList.get(i).get(0).getPt(), type + 3);
			}
			if (lineList.get(i).size() > 1) {
				// The icon goes at the middle index: size 5 gives index 2, and size 4 also gives
				// index 2.
				int centerIndex = lineList.get(i).size() / 2;

				initOverlay(lineList.get(i).get(centerIndex).getPt(), type + 3);
				addLinePointToPoint(lineList.get(i), 0);
			}
		}
	}

	@Override
	protected void setViewData() {
		// Each server track gets a randomly coloured line plus start and end markers; the
		// coordinates have already been converted in the response handler.
		for (List<Map<String, String>> list : trackList) {
			addLinePointToPoint(list);
			initOverlay(list);
		}
	}

	@Override
	protected void setListenner() {
		headerView.setBackLnOnClickListener(this);
		headerView.setLeftTextOnClickListener(this);
		line_1.setOnClickListener(this);
		show_over_ll.setOnClickListener(this);
		show_add_ll.setOnClickListener(this);
		show_jian_ll.setOnClickListener(this);

	}

	/**
	 * 计算两点之间距离
	 * 
	 * @param pt1
	 * @param pt2
	 */
	public int jiSuanJvLi(LatLng pt1, LatLng pt2) {
		// The distance from DistanceUtil is truncated toward zero by the int cast.
		int distance = (int) DistanceUtil.getDistance(pt1, pt2);
		return distance;
	}

	private void requestPointsData() {
		HashMap<String, String> par = new HashMap<String, String>();
		par.put("hphm", hphm);
		par.put("uid", PreferencesUtil.getString(Logininfo.UID));
		par.put("start_time", start_time);
		par.put("end_time", end_time);
		// The endpoint name and parameters are turned into the request URL by EncryptionParams.
		String url2 = EncryptionParams.getEncryptionParameters("getGPSRoute", par);
		StringRequest request = new StringRequest(Request.Method.GET, url2, new Response.Listener<String>() {

			@Override
			public void onResponse(String json) {
				// The body is first read as a BaseBean; only code "1" goes on to fill trackList,
				// and any other code shows the server message.
				BaseBean bean = new Gson().fromJson(json, BaseBean.class);
				if ("1".equals(bean.getCode())) {
					ReponseData mdata = new ReponseData();
					XMLReaderXcgj.XmlToResult(json.toString(), context, mdata);// json转data
					// jsonToMaps is given trackList to fill; an empty or null result shows a
					// no-data toast.
					XMLReaderXcgj.jsonToMaps(json, context, trackList);
					if (trackList == null || trackList.size() < 1) {
						ToastUtil("没有数据");
					} else {
						for (List<Map<String, String>> tmpList : trackList) {
							for (Map<String, String> map : tmpList) {
								// Each point's coordinates are converted from GPS to Baidu in
								// place and written back as strings, so later drawing reads
								// converted values.
								LatLng mapPoint = Utils
										.gpsToBaidu(new LatLng(Float.valueOf(map.get(BJJLInfo.LAT)), Float
												.valueOf(map.get(BJJLInfo.LNG))));
								map.put(BJJLInfo.LAT, "" + mapPoint.latitude);
								map.put(BJJLInfo.LNG, "" + mapPoint.longitude);
							}
						}
						setViewData();
					}
				} else {
					ToastUtil(bean.getMessage());
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// A null error is reported as a timeout, the same as TimeoutError; every other
				// error gets the generic failure toast.
				if (error == null || error instanceof TimeoutError) {
					ToastUtil("网络连接超时");
				} else {
					ToastUtil("网络连接失败");
				}
			}
		});
		// Volley caching is off, so every request goes to the server; the tag lets queued requests
		// be cancelled by TAG.
		request.setShouldCache(false);

		request.setTag(TAG);

		MyApp.getInstance().addRequestQueue(request);
	}

	/**
	 * 初始化起点和终点标记
	 * 
	 * @param overLaylist
	 */
	public void initOverlay(List<Map<String, String>> overLaylist) {
		// The first and last maps become the start and end markers; a single-point list puts both
		// at the same place, and an empty list throws at get(0).
		int sum = 0;
		sum = overLaylist.size();
		String startLat = overLaylist.get(0).get(PointsInfo.LAT);
		String startLng = overLaylist.get(0).get(PointsInfo.LNG);
		double lat = Double.parseDouble(startLat);
		double lng = Double.parseDouble(startLng);
		LatLng llc = new LatLng(lat, lng);
		OverlayOptions startOptions = new MarkerOptions().position(llc).icon(bdStart) // 标注的是起点和终点的图片
				.zIndex(9).draggable(false);
		Marker mMarkerA = (Marker) (mBaiduMap.addOverlay(startOptions));
		mMarkerA.setExtraInfo(pointInfo("1", overLaylist.get(0)));
		markList.add(mMarkerA);
		String endLat = overLaylist.get(sum - 1).get(PointsInfo.LAT);
		String endLng = overLaylist.get(sum - 1).get(PointsInfo.LNG);
		double lat2 = Double.parseDouble(endLat);
		double lng2 = Double.parseDouble(endLng);
		LatLng llc2 = new LatLng(lat2, lng2);
		OverlayOptions endOptions = new MarkerOptions().position(llc2).icon(bdEnd) // 标注的是起点和终点的图片
				.zIndex(9).draggable(false);
		Marker endMarker = (Marker) (mBaiduMap.addOverlay(endOptions));
		endMarker.setExtraInfo(pointInfo("2", overLaylist.get(sum - 1)));
		markList.add(endMarker);

	}

	/** 起点(1)和终点(2)标记的信息, 同 initSandEPoint; 点没有时间时 date 为空 */
	private Bundle pointInfo(String type, Map<String, String> point) {
		Bundle bundle = new Bundle();
		bundle.putString("type", type);
		bundle.putString("lat", point.get(PointsInfo.LAT));
		bundle.putString("lon", point.get(PointsInfo.LNG));
		// The containsKey check gives a point with no date an empty string, so the click label
		// does not show the text null.
		bundle.putString("date", point.containsKey("date") ? point.get("date") : "");
		return bundle;
	}

	/**
	 * 初始化起点和终点标记
	 * 
	 * @param startPoint
	 * @param startTime
	 * @param endPoint
	 * @param endTime
	 */
	public void initSandEPoint(LatLng startPoint, String startTime, LatLng endPoint, String endTime) {
		// Centres the map on the start point before adding the markers; the bundles carry the
		// type, lat, lon and date that the click handler reads.
		goToPositon(startPoint);
		OverlayOptions ooA = new MarkerOptions().position(startPoint).icon(bdStart) // 标注的是起点和终点的图片
				.zIndex(9).draggable(false);
		Marker marker = (Marker) (mBaiduMap.addOverlay(ooA));
		Bundle bundle = new Bundle();
		bundle.putString("type", "1");
		bundle.putString("lat", "" + startPoint.latitude);
		bundle.putString("lon", "" + startPoint.longitude);
		bundle.putString("date", startTime);
		marker.setExtraInfo(bundle);
		markList.add(marker);
		OverlayOptions ooA2 = new MarkerOptions().position(endPoint).icon(bdEnd) // 标注的是起点和终点的图片
				.zIndex(9).draggable(false);
		Marker marker2 = (Marker) (mBaiduMap.addOverlay(ooA2));
		Bundle bundle2 = new Bundle();
		bundle2.putString("type", "2");
		bundle2.putString("lat", "" + endPoint.latitude);
		bundle2.putString("lon", "" + endPoint.longitude);
		bundle2.putString("date", endTime);
		marker2.setExtraInfo(bundle2);
		markList.add(marker2);
	}

	/**
	 * 初始化标记
	 * 
	 * @param ltn
	 * @param markType
	 *            4 超速 5 急加速 6 急减速
	 */
	public void initOverlay(LatLng ltn, int markType) {

		OverlayOptions ooA;
		// Marker types 4, 5 and 6 get the event icons; any other value falls back to icon_marka.
		// No date is stored, since event clicks show fixed advice text.
		if (markType == 4) {// 超速
			ooA = new MarkerOptions().position(ltn).icon(icon_overspeed)
					.zIndex(9).draggable(false);
		} else if (markType == 5) {// 急加速
			ooA = new MarkerOptions().position(ltn).icon(icon_jiaspeed)
					.zIndex(9).draggable(false);
		} else if (markType == 6) {// 急减速
			ooA = new MarkerOptions().position(ltn).icon(icon_jianspeed)
					.zIndex(9).draggable(false);
		} else {
			ooA = new MarkerOptions().position(ltn).icon(icon_marka)
					.zIndex(9).draggable(false);
		}
		Marker marker = (Marker) (mBaiduMap.addOverlay(ooA));
		Bundle bundle = new Bundle();
		bundle.putString("type", "" + markType);
		bundle.putString("lat", "" + ltn.latitude);
		bundle.putString("lon", "" + ltn.longitude);
		marker.setExtraInfo(bundle);
		markList.add(marker);

	}

	/**
	 * 画轨迹线
	 * 
	 * @param pointList
	 */
	public void addLinePointToPoint(ArrayList<PointBean> pointList, int typea) {

		List<LatLng> points = new ArrayList<LatLng>();// 画点的
		for (PointBean point : pointList) {
			points.add(point.getPt());
		}
		// Centres the map on the segment's first point at once; an empty list would throw here.
		LatLng target = points.get(0); // 目标地点 ---拿到起始点的坐标值
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(target)
				.build());
		mBaiduMap.setMapStatus(mMapStatusUpdate);
		// Event segments use the red arrow texture as a dotted line over the full track.
		OverlayOptions ooPolyline = new PolylineOptions().width(lineWidth).points(points).dottedLine(true)
				.customTexture(mRedTexture);
		mBaiduMap.addOverlay(ooPolyline);
	}

	/**
	 * 画轨迹线
	 * 
	 * @param pointList
	 */
	public void addLinePointToPoint(List<Map<String, String>> pointList) {

		List<LatLng> points = new ArrayList<LatLng>();// 画点的
		for (Map<String, String> point : pointList) {
			double lat = Double.parseDouble(point.get(PointsInfo.LAT));
			double lng = Double.parseDouble(point.get(PointsInfo.LNG));
			LatLng mapPoint = new LatLng(lat, lng);

			points.add(mapPoint);
		}
		LatLng target = points.get(0); // 目标地点 ---拿到起始点的坐标值

		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(target)
				.build());
		mBaiduMap.setMapStatus(mMapStatusUpdate);
		// Math.random() is below 1, so the index runs from 0 to colorArr.length - 1.
		int color = colorArr[(int) (colorArr.length * Math.random())];
		OverlayOptions ooPolyline = new PolylineOptions().width(5).color(color).points(points);
		mBaiduMap.addOverlay(ooPolyline);
	}

	/**
	 * 画整条轨迹线
	 * 
	 * @param pointList
	 */
	public void addStartAndEndLinePointToPoint(ArrayList<PointBean> pointList) {

		// The whole track uses the green arrow texture; it is built from every parsed point, not
		// just a flagged segment.
		List<LatLng> points = new ArrayList<LatLng>();// 画点的
		for (PointBean point : pointList) {
			points.add(point.getPt());
		}
		LatLng target = points.get(0); // 目标地点 ---拿到起始点的坐标值
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(target)
				.build());
		mBaiduMap.setMapStatus(mMapStatusUpdate);
		OverlayOptions ooPolyline = new PolylineOptions().width(lineWidth).points(points).dottedLine(true)
				.customTexture(mBlueTexture);
		mBaiduMap.addOverlay(ooPolyline);
	}

	public void drawLine(int lineType) {
		// Clears both the map view's child views and all map overlays; no branch of the switch
		// draws anything afterwards.
		mMapView.removeAllViews();
		mBaiduMap.clear();
		switch (lineType) {
		case 1:// 线
			break;
		case 2:// +
			break;
		case 3:// x

			break;
		case 4:// +x

			break;

		default:
			break;
		}
	}

	@Override
	public void onMapClick(LatLng point) {
		// Any tap on the map itself closes the open info window.
		mBaiduMap.hideInfoWindow();
	}

	@Override
	protected void onPause() {
		// The map view is paused and resumed together with the activity, as the Baidu MapView
		// requires.
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		try {
			super.onDestroy();
			// Only bdStart and bdEnd are recycled; the map view and the geocoder are released
			// after super.onDestroy, inside a try so a failure is only printed.
			bdStart.recycle();
			bdEnd.recycle();
			mMapView.onDestroy();
			if (mSearch != null) {
				mSearch.destroy();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Holds the label view and time text for one start/end tap; it is set as mSearch's listener
	 * just before each reverse geocode request.
	 */
	public class GeoCoderParser implements OnGetGeoCoderResultListener {
		TextView button;
		String time;

		public GeoCoderParser(TextView button, String time) {
			this.button = button;
			this.time = time;
		}

		@Override
		public void onGetGeoCodeResult(GeoCodeResult result) {
			if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
				return;
			}
		}

		@Override
		public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
			// On a null result or any error, the label stays empty and no window is shown.
			if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
				return;
			}
			button.setText("地点：" + result.getAddress() + "\n" + time);
			// Shows the outer mInfoWindow, which wraps this same button view when it was built in
			// the click handler.
			mBaiduMap.showInfoWindow(mInfoWindow);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftImg:
			finish();
			break;
		case R.id.leftText:
			finish();
			break;
		case R.id.line_1:
			// Toggles the detail panel line_2 and swaps the arrow icon, with isOpean recording the
			// current state.
			if (isOpean) {
				line_2.setVisibility(View.GONE);
				show_up_down.setImageResource(R.drawable.icon_eject_up);
				isOpean = false;
			} else {
				line_2.setVisibility(View.VISIBLE);
				show_up_down.setImageResource(R.drawable.icon_eject_down);
				isOpean = true;
			}
			break;
		case R.id.show_over_ll:
			// The three counter rows redraw every track with categories 1, 2 and 3 through
			// doLineFromType.
			doLineFromType(1);
			break;
		case R.id.show_add_ll:
			doLineFromType(2);
			break;
		case R.id.show_jian_ll:
			doLineFromType(3);
			break;
		default:
			break;
		}

	}

	@Override
	public boolean onMapPoiClick(MapPoi poi) {
		// Returning false leaves POI taps unhandled.
		return false;
	}

}
