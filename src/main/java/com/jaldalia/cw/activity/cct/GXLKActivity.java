/*
 * Shows a Baidu map with the user's own location, the last known positions of the user's bound
 * cars, live track lines for cars reported over EventBus, and an electronic fence circle. It also
 * offers a destination search that ends in turn-by-turn navigation. onCreate reads the stored OBD
 * device id and fetches the fence state. It starts the location client, whose callbacks fill city
 * and start coordinates for the search and navigation flow, and requests bound cars when logged
 * in. The fence flow shares dzwl_status and the field ll between requestWeiLan, setWeiLan and the
 * fence button, so ll must be set by toCarPositoion before the fence can be changed. The search
 * flow runs from suggestion search to geocode to GeoCoderParser to routeplanToNavi, and then to
 * the guide activity.
 */
package com.jaldalia.cw.activity.cct;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.android.volley.toolbox.StringRequest;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMapClickListener;
import com.baidu.mapapi.map.BaiduMap.OnMarkerClickListener;
import com.baidu.mapapi.map.BaiduMap.OnMyLocationClickListener;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.InfoWindow.OnInfoWindowClickListener;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationConfiguration.LocationMode;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.core.SearchResult.ERRORNO;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.baidu.navisdk.adapter.BNOuterTTSPlayerCallback;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BNRoutePlanNode.CoordinateType;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.baidu.navisdk.adapter.BaiduNaviManager.NaviInitListener;
import com.baidu.navisdk.adapter.BaiduNaviManager.RoutePlanListener;
import com.jaldalia.chexing.activity.TongJiActivityOBD;
import com.jaldalia.chexing.activity.XinHaoView;
import com.jaldalia.chexing.tcpserver.TcpService2OBD;
import com.jaldalia.cw.R;
import com.jaldalia.cw.activity.MainActivity;
import com.jaldalia.cw.activity.base.BaseActivity;
import com.jaldalia.cw.adapter.SuggestionAdapter;
import com.jaldalia.cw.app.MyApp;
import com.jaldalia.cw.bean.CarInfo;
import com.jaldalia.cw.bean.Dzwl_GetValue;
import com.jaldalia.cw.bean.Gps;
import com.jaldalia.cw.bean.Logininfo;
import com.jaldalia.cw.bean.MyPositionInfo;
import com.jaldalia.cw.bean.NearBySupplierInfo;
import com.jaldalia.cw.bean.OBD_Position;
import com.jaldalia.cw.bean.OBD_PostionBean;
import com.jaldalia.cw.eventbus.OBD_PositionEventBus;
import com.jaldalia.cw.newbean.BaseBean;
import com.jaldalia.cw.newbean.CCT_NearCarList;
import com.jaldalia.cw.newbean.CCT_NearCarListItem;
import com.jaldalia.cw.newbean.CCT_NearCompanyService;
import com.jaldalia.cw.newbean.CCT_NearCompanyServiceItem;
import com.jaldalia.cw.util.DensityUtil;
import com.jaldalia.cw.util.EncryptionParams;
import com.jaldalia.cw.util.PositionUtil;
import com.jaldalia.cw.util.PreferencesUtil;
import com.jaldalia.cw.util.Utils;
import com.jaldalia.cw.widget.FooterView;
import com.jaldalia.cw.widget.HeaderView;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Map screen that also acts as listener for map clicks, POI and suggestion search results, and the
 * clicks of the four category layouts and the header back controls.
 */
public class GXLKActivity extends BaseActivity implements OnMapClickListener, OnGetPoiSearchResultListener,  OnGetSuggestionResultListener, OnClickListener  {
	private MapView mMapView;
	private FooterView footerView;
	private HeaderView header;
	private LinearLayout jyz_ll, tcc_ll,qcwb_ll, qcmr_ll;// 加油站，停车场,汽车维保，汽车美容
	private ImageView close,dzwl,daohang;
	private ImageView location;// 我的位置
	private ImageView road;// 地图实时路况开关
	private ImageView roundservice, queryillegale;//周边服务
	private TextView alarm_content;
	private LinearLayout button1; //小球
	private LinearLayout alarmll; //警情消息
	private TextView time; //时间
	private XinHaoView xinhao; //信号

	// 定位相关
	LocationClient mLocClient;
	private BaiduMap mBaiduMap = null;
	public MyLocationListenner myListener = new MyLocationListenner();
	private MyLocationConfiguration.LocationMode mCurrentMode;
	private BitmapDescriptor bdA = BitmapDescriptorFactory.fromResource(R.drawable.icon_marka);
	private BitmapDescriptor carBitmap = BitmapDescriptorFactory.fromResource(R.drawable.car_img);
	boolean isFirstLoc = true;// 是否首次定位地图
	private MyLocationData locData;
	private InfoWindow mInfoWindow;
	private Overlay weilan_olay;
	/**
	 * Supplier markers; index i matches list.get(i), which the marker click handler relies on to
	 * find the supplier for a tapped marker.
	 */
	private Marker[] mMarker;
	/**
	 * Bound car markers; index m matches listBindCar.get(m) after initOverlay(2) has removed rows
	 * without coordinates.
	 */
	private Marker[] mMarkerCar;
	/**
	 * Raw GPS position of the first bound car, set by toCarPositoion; it is the fence centre, and
	 * the fence button does nothing but toast while it is null.
	 */
	private LatLng ll;

	/**
	 * Sent as the "order" parameter of getNearBySupplier.
	 */
	private String order = "1";
	/**
	 * Supplier rows keyed by NearBySupplierInfo constants; each response appends to it, and
	 * initOverlay(1) draws a marker for every row.
	 */
	private List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();
	/**
	 * Bound car rows keyed by CarInfo constants holding the plate number and raw GPS lat/lng as
	 * strings.
	 */
	private List<Map<String,String>> listBindCar = new ArrayList<Map<String,String>>();
	private UiSettings mUiSettings;
	private boolean isRoadOpen = false;//交通图路况默认关闭
	// 加载周边服务点位图片
	final LruCache<String, Bitmap> lruCache = new LruCache<String, Bitmap>(20);
	private ImageLoader imageLoader;
	private int dzwl_status = 0; //电子围栏状态；0：未获取到状态；1：开；-1：关；-2：获取不到obd；
	private String deviceID = "";
	private int jiTime = 0;
	// 百度周边周边检索如下两参数
	private PoiSearch mPoiSearch = null;
	private SuggestionSearch mSuggestionSearch = null;
	private AutoCompleteTextView endWorldsView = null;
	private ListView listView;
	private SuggestionAdapter suggestionAdapter;
	/**
	 * Rows behind the suggestion list; rebuilt on each suggestion result, and an item click reads
	 * it by list position, so it must hold the same rows the adapter shows.
	 */
	List<Map<String, String>> listSuggest;
	private Button cancle;// 关闭对话框按钮
	// 导航相关ROUTE_PLAN_NODE
	private Context context;
	/**
	 * External storage root set by initDirs, or null when storage is not mounted; the navigation
	 * SDK uses it as its base folder.
	 */
	private String mSDCardPath = null;
	public static final String ROUTE_PLAN_NODE = "routePlanNode";
	private static final String APP_FOLDER_NAME = "BNSDKDemo";
	public static final String TAG = "NaviSDkDemo"; 
	/**
	 * Guard for the supplier dialog: set when a supplier marker opens it, cleared when the dialog
	 * is dismissed; while true the marker click handler returns at once.
	 */
	boolean end = false;// 覆盖物点击事件完成
	/**
	 * Latest own position from the location client, in bd09ll, the coordinate type set on the
	 * client in onCreate.
	 */
	private double startLat, startLon;
	private String city;
	private String address;
	/**
	 * Destination as strings in GCJ02, written by GeoCoderParser and parsed back by
	 * routeplanToNavi.
	 */
	private String endLat, endLon;// 结束地址的经纬度
	/**
	 * Result text of the navigation key check, set in the NaviInitListener auth callback.
	 */
	String authinfo = null;
	// 圆形区域显示
	private CircleOptions polygonOption;

	/**
	 * TTS callback whose every method is empty or returns 0.
	 */
	private BNOuterTTSPlayerCallback mTTSCallback = new BNOuterTTSPlayerCallback() {

		@Override
		public void stopTTS() {

		}

		@Override
		public void resumeTTS() {

		}

		@Override
		public void releaseTTSPlayer() {

		}

		@Override
		public int playTTSText(String arg0, int arg1) {
			return 0;
		}

		@Override
		public void phoneHangUp() {

		}

		@Override
		public void phoneCalling() {

		}

		@Override
		public void pauseTTS() {

		}

		@Override
		public void initTTSPlayer() {

		}

		@Override
		public int getTTSState() {
			return 0;
		}
	};
	
	/**
	 * Track points per car number (the N field of each OBD record), already converted to Baidu
	 * coordinates, in arrival order; it grows with each event and drawCarsLine redraws from it.
	 */
	private HashMap<String, ArrayList<LatLng>> all_line = new HashMap<String, ArrayList<LatLng>>();
	Gson gson = new Gson();
	/**
	 * Texture drawn along each track polyline.
	 */
	BitmapDescriptor mBlueTexture = BitmapDescriptorFactory
			.fromAsset("icon_road_green_arrow.png");
	private int lineWidth = 15;
	/**
	 * Track polylines drawn by the last drawCarsLine call; that method removes them from the map
	 * before drawing again.
	 */
	private ArrayList<Overlay> lines_lay = new ArrayList<Overlay>();
	private ArrayList<Marker> lines_Marker = new ArrayList<>();
	/**
	 * Alarm text shown in the banner on resume; the close button and onDestroy set it to an empty
	 * string so the banner is not shown again.
	 */
	public static String cpushContent;
	private Intent bindintent;

	/**
	 * Builds the screen in a fixed order: draggable ball, statistics call, EventBus registration,
	 * fence query, map and location setup, views and listeners, bound car request, then the OBD
	 * TCP service.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_geometry);
		button1=(LinearLayout)findViewById(R.id.ll);
		xinhao=(XinHaoView) findViewById(R.id.xinhao);
		time=(TextView) findViewById(R.id.time);
		// One 100 dp square layout object reused for every move, so the ball keeps its size while
		// only its margins change.
		final LayoutParams lp = new RelativeLayout.LayoutParams(DensityUtil.dip2px(GXLKActivity.this, 100), DensityUtil.dip2px(GXLKActivity.this, 100));
		button1.setOnTouchListener(new OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Log.i("lmj", "" + event.getAction());
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					Log.i("lmj", event.getRawX() + "," + event.getRawY());
					// Margins follow the raw finger position minus 200 px; a finger at (500, 800)
					// puts the ball's top-left at margins (300, 600).
					lp.setMargins((int) event.getRawX() - 200, (int) event.getRawY() - 200, 0, 0);
					button1.setLayoutParams(lp);
				}
				// Returning false leaves the event to the view itself, so a tap without a move
				// still reaches the click listener below.
				return false;
			}
		});
		button1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent	intent = new Intent();
				intent.setClass(GXLKActivity.this, TongJiActivityOBD.class);
				startActivity(intent);
			}
		});
		MyApp.getInstance().getCWTongjiNum("308339", "show","位置服务","位置服务","2","0");
		// Registration lets onEventMainThread receive OBD_PositionEventBus events; onDestroy
		// unregisters.
		EventBus.getDefault().register(this);
		context = GXLKActivity.this;
		deviceID = PreferencesUtil.getString("obd_id","");
		// No stored device id means no fence can exist, so status -2 is set and the fence query is
		// skipped.
		if("".equals(deviceID)){
			dzwl_status = -2;
		}else{
			dzwl_status = 0;
			requestWeiLan();
		}
		
		// 获取地图控件引用
		mMapView = (MapView) findViewById(R.id.bmapView);
		mMapView.showZoomControls(false);
		mBaiduMap = mMapView.getMap();
		//初始化地图中心显示点
		LatLng center = new LatLng(30.663298, 104.072366);  
        // Fixed start centre shown until the user moves the map or taps the location button.
        MapStatusUpdate u1 = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(center).build());  
        
        mBaiduMap.setMapStatus(u1);
        
		// 定位图层初始化
		this.mCurrentMode = LocationMode.NORMAL;
		// NORMAL mode with direction enabled and a null icon, so the map draws its default
		// location marker.
		mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(mCurrentMode, true, null));
		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);
		// 定位初始化
		mLocClient = new LocationClient(context);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		// bd09ll means positions arrive in Baidu's own system; this is why GeoCoderParser converts
		// from bd09 before route planning.
		option.setCoorType("bd09ll"); // 设置坐标类型
		// 10 * 60 * 1000 = 600000 ms, so after the first fix the client reports again about every
		// ten minutes.
		option.setScanSpan(10*60*1000);//10分钟更新位置
		// Address data is needed because the listener reads getCity, and the destination search
		// refuses to run without a city.
		option.setIsNeedAddress(true);
		option.setAddrType("all");
		mLocClient.setLocOption(option);
		mLocClient.start();
		mUiSettings = mBaiduMap.getUiSettings();
		mUiSettings.setOverlookingGesturesEnabled(false); 
		mBaiduMap.setOnMapClickListener(this);
		initViews();
		setListenner();
		// Image loader on the app's shared Volley queue; the supplier dialog uses it to load the
		// logo.
		imageLoader = new ImageLoader(MyApp.getInstance().getRequestQueue(), imageCache);
		// Bound car positions are only requested when the stored login flag is true.
		if(PreferencesUtil.getBoolean(Logininfo.LoginFlag, false)){
			requestBindCarInfo();
		}
		initData();
		startService(new Intent(this, TcpService2OBD.class));
		
	}

	@Override
	protected void initViews() {
		footerView = (FooterView)findViewById(R.id.bottom);
		footerView.currentClick(1);
		header = (HeaderView)findViewById(R.id.header);
		header.setCenterText("位置服务");
		// 周边服务
		roundservice = (ImageView)findViewById(R.id.roundservice);
		alarmll=(LinearLayout) findViewById(R.id.alarmll);
		alarm_content=(TextView) findViewById(R.id.alarm_content);
		queryillegale=(ImageView) findViewById(R.id.queryillegale);
		// 我的位置
		location = (ImageView)findViewById(R.id.location);
		// 地图路况
		road = (ImageView)findViewById(R.id.road);
		close = (ImageView)findViewById(R.id.close);
		daohang = (ImageView)findViewById(R.id.daohang);
		dzwl = (ImageView)findViewById(R.id.dzwl);

		// 加油站,停车场,汽车维保,汽车美容
		jyz_ll = (LinearLayout)findViewById(R.id.jyz_ll);
		tcc_ll = (LinearLayout)findViewById(R.id.tcc_ll);
		qcwb_ll = (LinearLayout)findViewById(R.id.qcwb_ll);
		qcmr_ll = (LinearLayout)findViewById(R.id.qcmr_ll);

	}

	/**
	 * The category layouts and the header back controls share this activity's onClick; the other
	 * buttons get their own listeners here.
	 */
	@Override
	protected void setListenner() {
		jyz_ll.setOnClickListener(this);
		tcc_ll.setOnClickListener(this);
		qcwb_ll.setOnClickListener(this);
		qcmr_ll.setOnClickListener(this);
		header.setBackLnOnClickListener(this);
		header.setLeftTextOnClickListener(this);
		roundservice.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context, MainActivity.class);
				intent.putExtra("intentfrom", "4");
				// NEW_TASK with CLEAR_TASK drops the current task, so MainActivity opens as the
				// new root with "intentfrom" set to "4".
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
			}
		});
		close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				cpushContent = "";
				alarmll.setVisibility(View.GONE);

			}
		});
		location.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Before the first location callback locData is null, and the button does nothing.
				if (locData == null) {
					return;
				}
				// Applies the last fix again before centring on it, without waiting for the next
				// ten-minute update.
				mBaiduMap.setMyLocationData(locData);
				// 我在中心定位
				MapStatusUpdate u = MapStatusUpdateFactory
						.newLatLng(new LatLng(locData.latitude, locData.longitude));
				mBaiduMap.animateMapStatus(u);
			}
		});
		road.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Flips the traffic layer and the button icon together, so isRoadOpen always
				// matches what the map shows.
				if (isRoadOpen) {
					isRoadOpen = false;
					road.setImageResource(R.drawable.icon_road_information_coles);
					mBaiduMap.setTrafficEnabled(false);
				} else {
					isRoadOpen = true;
					road.setImageResource(R.drawable.icon_road_information);
					mBaiduMap.setTrafficEnabled(true);
				}

			}
		});
		// Tapping the own location marker shows a "我的位置" popup 47 px above the point; tapping the
		// popup hides it.
		mBaiduMap.setOnMyLocationClickListener(new OnMyLocationClickListener() {
			@Override
			public boolean onMyLocationClick() {
				Button btn = new Button(context);
				btn.setBackgroundResource(R.drawable.popup);
				btn.setText("我的位置");

				OnInfoWindowClickListener listener = new OnInfoWindowClickListener() {

					@Override
					public void onInfoWindowClick() {
						mBaiduMap.hideInfoWindow();
					}
				};

				LatLng ll = new LatLng(locData.latitude, locData.longitude);
				mInfoWindow = new InfoWindow(BitmapDescriptorFactory
						.fromView(btn), ll, -47, listener);
				mBaiduMap.showInfoWindow(mInfoWindow);
				// Returning false does not mark the tap as handled.
				return false;
			}
		});
		daohang.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View view) {
				showSearchDialog();
				
			}
		});
		dzwl.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				
				// Changing the fence needs both a device id and the car position ll that
				// toCarPositoion sets.
				if(!"".equals(deviceID) && null != ll){
					// Only status 1 (on) and -1 (off) open a dialog; status 0, while the fence
					// query is pending or after it failed, falls through and nothing happens.
					switch(dzwl_status){
					case 1: {//开->关
						AlertDialog.Builder builder = new Builder(GXLKActivity.this);
						builder.setIcon(R.drawable.ic_launcher);
						builder.setTitle("电子围栏设置");
						builder.setMessage("确定电子围栏关闭吗？");
						builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								// Turning the fence off sends empty radius and location strings.
								setWeiLan("0","","",deviceID);
							}
						});
						builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
							}
						});
						builder.show();
						break;
					}
					case -1: {//关->开
						AlertDialog.Builder builder = new Builder(GXLKActivity.this);
						builder.setIcon(R.drawable.ic_launcher);
						builder.setTitle("选择距离");
						String[] listItem = {"1km","3km","5km","8km"};
						builder.setItems(listItem, new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if(null != ll){
								// Sent as "longitude,latitude" from the raw GPS position;
								// requestWeiLan reads the same order back (index 0 longitude,
								// index 1 latitude).
								String weilan_location = ll.longitude + "," + ll.latitude;
								String weilan_mile = "";
								String deviceID = PreferencesUtil.getString("obd_id");
								// Maps the picked item to kilometres as text; picking item 2 sends
								// "5", which setWeiLan turns into "5000" metres for the circle.
								switch(which){
								case 0:
									weilan_mile = "1";
									break;
								case 1:
									weilan_mile = "3";
									break;
								case 2:
									weilan_mile = "5";
									break;
								case 3:
									weilan_mile = "8";
									break;
								default:
										break;
								}
								setWeiLan("1",weilan_mile,weilan_location,deviceID);
								}
							}
						});
						builder.show();
						break;
					}
					}
				}else{
					ToastUtil("未获取到OBD数据");
				}
				
			}
		});
		
	}
	
	/**
	 * Builds a new search dialog and adapter each time it is opened. The POI and suggestion search
	 * objects are created once and reused. Typing requests suggestions for the current city.
	 * Picking a suggestion geocodes it and closes the dialog, and GeoCoderParser then starts
	 * navigation. The navigation engine is set up on every opening when external storage is
	 * mounted.
	 */
	private void showSearchDialog(){
		View view = LayoutInflater.from(getBaseContext()).inflate(R.layout.dialog_daohang_suggestion, null);
		final  Dialog dialog = new Dialog(context, R.style.dialog_half_tansparent);
		dialog.setContentView(view);
		dialog.show();
		cancle = (Button)view.findViewById(R.id.cancle);
		cancle.setOnClickListener(new OnClickListener() {


			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		listView=(ListView)view.findViewById(R.id.listView);	
		suggestionAdapter=new SuggestionAdapter(context);
		listView.setAdapter(suggestionAdapter);
		// 初始化搜索模块，注册事件监听
		if (mPoiSearch == null) {
			mPoiSearch = PoiSearch.newInstance();
			mPoiSearch.setOnGetPoiSearchResultListener(this);
		}
		if (mSuggestionSearch == null) {
			mSuggestionSearch = SuggestionSearch.newInstance();
			mSuggestionSearch.setOnGetSuggestionResultListener(this);
		}
		endWorldsView= (AutoCompleteTextView) view.findViewById(R.id.endAddress);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// The geocoder is the app-wide MyApp.mSearch, so its listener is set again on each
				// pick to route the result to this activity.
				MyApp.mSearch.setOnGetGeoCodeResultListener(new GeoCoderParser());
				// Geo搜索
				MyApp.mSearch.geocode(new GeoCodeOption().city(city)
						.address(listSuggest.get(position).get("key")));
				dialog.dismiss();
			}
		});
		endWorldsView.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence cs, int start, int before,
					int count) {
				// Empty text is ignored; this also covers the setText("") below, which fires this
				// callback again with length 0.
				if (cs.length() <= 0) {
					return;
				}
				// city is only filled by the location listener, so before the first fix the typed
				// text is cleared and a toast shown.
				if (city == null || "".equals(city)) {
					ToastUtil("正在定位，请稍等");
					endWorldsView.setText("");
				} else {
					mSuggestionSearch
							.requestSuggestion((new SuggestionSearchOption())
									.keyword(cs.toString()).city(city));
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		// 初始化导航SDK
		if (initDirs()) {
			initNavi();
		}
	}

	// 查询周边服务
	private void requestNearBySupplier() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("lat", PreferencesUtil.getString(MyPositionInfo.LAT));
		map.put("lng", PreferencesUtil.getString(MyPositionInfo.LNG));
		map.put("order", order);
		String url = EncryptionParams.getEncryptionParameters("getNearBySupplier", map);
		
		StringRequest request = new StringRequest(Method.GET, url, new Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {
					Gson gson = new Gson();
					BaseBean base = gson.fromJson(response, BaseBean.class);
					if("1".equals(base.getCode())){
						CCT_NearCompanyService company = gson.fromJson(response, CCT_NearCompanyService.class);
						for (CCT_NearCompanyServiceItem item : company.data) {
							Map<String,Object> map = new HashMap<String,Object>();
							map.put(NearBySupplierInfo.LAT, item.lat);
							map.put(NearBySupplierInfo.LNG, item.lng);
							map.put(NearBySupplierInfo.SUPPLIER_ADDR, item.supplier_addr);
							map.put(NearBySupplierInfo.SID, item.sid);
							map.put(NearBySupplierInfo.NAME, item.name);
							map.put(NearBySupplierInfo.PHONE, item.phone);
							map.put(NearBySupplierInfo.LOGO, item.logo);
							map.put(NearBySupplierInfo.DISTANCE, item.distance);
							map.put(NearBySupplierInfo.SERVICEINFO, item.serviceInfo);
							list.add(map);
						}
						// list is never null here, so this only checks that at least one row
						// exists.
						if (null != list && list.size() >= 1) {
							if (mMapView != null) {
								initOverlay(1);
							}
						} else {
							ToastUtil("没有商家信息");
						}
					}else{
						ToastUtil("没有商家信息");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError volleyError) {
				ToastUtil("网络异常");
			}
		});
		// Caching is off so every call reaches the server; the tag groups these requests with the
		// others tagged TAG.
		request.setShouldCache(false);
		request.setTag(TAG);
		MyApp.getInstance().addRequestQueue(request);
	}
	
	//查询用户的车辆信息
	private void requestBindCarInfo() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("uid", PreferencesUtil.getString(Logininfo.UID));
		String url = EncryptionParams.getEncryptionParameters("getRecentlyLocation", map);
		
		StringRequest request = new StringRequest(Method.GET, url, new Listener<String>() {

			@Override
			public void onResponse(String response) {
				Gson gson = new Gson();
				BaseBean base = gson.fromJson(response, BaseBean.class);
				if("1".equals(base.getCode())){
					CCT_NearCarList company = gson.fromJson(response, CCT_NearCarList.class);
					for (CCT_NearCarListItem item : company.data) {
						Map<String,String> map = new HashMap<String,String>();
						map.put(CarInfo.HPHM, item.hphm);
						map.put(CarInfo.LAT, item.lat);
						map.put(CarInfo.LNG, item.lng);
						listBindCar.add(map);
					}
					if (null != listBindCar && listBindCar.size() >= 1) {
						if (mMapView != null) {
							try {
								initOverlay(2);
								toCarPositoion();
							} catch (Exception e) {
								e.printStackTrace();
								Log.d("lmj", "");
								return;
							}
						}
					} else {
						ToastUtil("没有车辆OBD绑定信息");
					}
				}else{
					ToastUtil("没有车辆OBD绑定信息");
				}
			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError volleyError) {
				ToastUtil("网络异常");
			}
		});
		request.setShouldCache(false);
		request.setTag(TAG);
		MyApp.getInstance().addRequestQueue(request);
	}
	
	/**
	 * Type 1 draws supplier markers at the coordinates given. Type 2 drops car rows with empty
	 * coordinates and then draws car markers after GPS-to-Baidu conversion. Both types then
	 * install one marker click listener, which replaces any earlier one.
	 */
	public void initOverlay(int type) {
		switch(type){
		case 1:
			mMarker = new Marker[list.size()];
			int i = 0;
			for (Map<String, Object> map : list) {
				LatLng ll = new LatLng(Double.parseDouble(map.get(NearBySupplierInfo.LAT).toString()), Double.parseDouble(map.get(NearBySupplierInfo.LNG).toString()));
				OverlayOptions options = new MarkerOptions().position(ll).icon(bdA).zIndex(9).draggable(false);
				mMarker[i] = (Marker) (mBaiduMap.addOverlay(options));
				i++;
			}
			break;
		case 2:
			int cout = listBindCar.size();
			// After a removal the index and the count both go back one, so the row that moved down
			// is still checked: with rows [A, B(empty), C], index 1 removes B, the index returns
			// to 0 and then 1 reads C, and the count is 2.
			for (int address = 0; address < cout; address++) {
				Map<String, String> map = listBindCar.get(address);
				if(map.get(CarInfo.LAT).toString().isEmpty() || map.get(CarInfo.LNG).toString().isEmpty()){
					listBindCar.remove(address);
					address--;
					cout--;
				}
			}
			// Sized after pruning, so index m matches listBindCar.get(m) in the click handler.
			mMarkerCar = new Marker[listBindCar.size()];
			int m = 0;
			for (Map<String, String> map : listBindCar) {
				LatLng gpsPoint = new LatLng(Double.parseDouble(map.get(CarInfo.LAT).toString()), Double.parseDouble(map.get(CarInfo.LNG).toString()));
				LatLng baiduPoint = Utils.gpsToBaidu(gpsPoint);
				OverlayOptions options = new MarkerOptions().position(baiduPoint).icon(carBitmap).zIndex(9).draggable(false);
				mMarkerCar[m] = (Marker) (mBaiduMap.addOverlay(options));
				m++;
			}
			
			break;
		}
		// Marker taps are resolved in order: supplier markers open the business dialog, car
		// markers show the plate number, and a marker with a "carno" extra (track markers from
		// drawCarsLine) shows that number.
		mBaiduMap.setOnMarkerClickListener(new OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(final Marker marker) {
				if (mMarker != null && mMarker.length > 0) {
					int i = mMarker.length;
					for (int m = 0; m < i; m++) {
						// Once a supplier dialog is open, further supplier taps are ignored until
						// it is dismissed.
						if(!end){
							if (mMarker[m] == marker) {
								Map<String, Object> map = list.get(m);
								showBussenissDialog(map);
								end = true;
								break;
							}
						}
					}
				}
				// A supplier hit ends the handler and consumes the tap.
				if(end){
					return end;
				}
				int i = mMarkerCar.length;
				for (int m = 0; m < i; m++) {
					
					if (mMarkerCar[m] == marker) {
						Button btn = new Button(context);
						btn.setBackgroundResource(R.drawable.popup);
						Map<String,String> map = listBindCar.get(m);
						btn.setText(map.get(CarInfo.HPHM));
						OnInfoWindowClickListener listener = new OnInfoWindowClickListener() {

							@Override
							public void onInfoWindowClick() {
								mBaiduMap.hideInfoWindow();
							}
						};
						LatLng ll = marker.getPosition();
						mInfoWindow = new InfoWindow(BitmapDescriptorFactory
								.fromView(btn), ll, -47, listener);
						mBaiduMap.showInfoWindow(mInfoWindow);
					}
				}
				// Any exception raised here is only printed, and the tap is still consumed by
				// returning true.
				try {
					String text = marker.getExtraInfo().getString("carno");
					Button markBtn = new Button(context);
					markBtn.setText(text);
					markBtn.setBackgroundResource(R.drawable.popup);
					// 监听InfoMarkert的点击事件
					OnInfoWindowClickListener markerpopL = new OnInfoWindowClickListener() {
						public void onInfoWindowClick() {
							mBaiduMap.hideInfoWindow();
						}
					};
					// 展示infoMarkert  这里的位置是marker的position位置
					LatLng ll2 = marker.getPosition();
					mInfoWindow = new InfoWindow(
							BitmapDescriptorFactory.fromView(markBtn), ll2,
							-47, markerpopL);
					mBaiduMap.showInfoWindow(mInfoWindow);
				} catch (Exception e) {
					e.printStackTrace();
				}
					return true;
			}
		});
	}
	
	/**
	 * Uses the first bound car only: ll keeps its raw GPS value for the fence, while the map is
	 * moved to the converted Baidu point; a missing row or bad number is caught and printed.
	 */
	public void toCarPositoion() {
		try {
			Map<String, String> map = listBindCar.get(0);
			ll = new LatLng(Double.parseDouble(map.get(CarInfo.LAT).toString()), Double.parseDouble(map.get(CarInfo.LNG).toString()));
			MapStatusUpdate u1 = MapStatusUpdateFactory.newLatLng(Utils.gpsToBaidu(ll));  
			mBaiduMap.animateMapStatus(u1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fills the business dialog from one supplier row; every field read through toString must be
	 * present, since a missing key throws.
	 */
	private void showBussenissDialog(Map<String, Object> map) {

		View view = LayoutInflater.from(getBaseContext()).inflate(R.layout.dialog_business_info, null);
		final  Dialog dialog = new Dialog(context, R.style.dialog);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(true);//设置点击Dialog外部任意区域关闭Dialog
		dialog.show();

		ImageView image = (ImageView) view.findViewById(R.id.image);
		TextView title = (TextView) view.findViewById(R.id.title);
		TextView address = (TextView) view.findViewById(R.id.address);
		TextView phone = (TextView) view.findViewById(R.id.phone);
		ImageView star = (ImageView) view.findViewById(R.id.star);
		TextView advance = (TextView) view.findViewById(R.id.advance);
		TextView distance = (TextView) view.findViewById(R.id.distance);
		TextView serviceInfo = (TextView) view.findViewById(R.id.serviceInfo);
		ImageListener listener = ImageLoader.getImageListener(image, R.drawable.ic_launcher, R.drawable.ic_launcher);
		imageLoader.get(map.get(NearBySupplierInfo.LOGO).toString(), listener);
		title.setText(map.get(NearBySupplierInfo.NAME).toString());
		address.setText(map.get(NearBySupplierInfo.SUPPLIER_ADDR).toString());
		phone.setText(map.get(NearBySupplierInfo.PHONE).toString());
		// The distance value is shown in metres, e.g. 350 becomes "350m".
		distance.setText(map.get(NearBySupplierInfo.DISTANCE).toString() + "m");
		serviceInfo.setText(map.get(NearBySupplierInfo.SERVICEINFO).toString());
		// Tapping the dialog content opens the dialer with the supplier's number filled in;
		// ACTION_DIAL does not place the call itself.
		view.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String phone = map.get(NearBySupplierInfo.PHONE).toString();
				Intent intent = new Intent("android.intent.action.DIAL");
				intent.setData(Uri.parse("tel:" + phone));
				startActivity(intent);
			}
		});
		
		// Clearing end here lets the next supplier marker tap open a dialog again.
		dialog.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				end = false;
			}
		});
	}
	
	/**
	 * 设置实时定位开关
	 */
	public void doSwith2Location(String location_on){
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("device_id", PreferencesUtil.getString("obd_id"));
		map.put("location_on", location_on);
		map.put("ime", MyApp.IMEI);
		String url = EncryptionParams.getEncryptionParameters("setLocationOn", map);
		
		StringRequest request = new StringRequest(Method.GET, url, new Listener<String>() {

			@Override
			public void onResponse(String response) {
				Log.i("lmj", "实时定位开关" + response);

			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError volleyError) {
				if(volleyError instanceof TimeoutError){
					ToastUtil("网络连接超时");	
				}
			}
		});
		request.setShouldCache(false);
		request.setTag("doSwith2Location");
		MyApp.getInstance().addRequestQueue(request);
	}
	
	/**
	 * 获取电子围栏信息
	 */
	public void requestWeiLan(){
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("device_id", PreferencesUtil.getString("obd_id"));
		String url = EncryptionParams.getEncryptionParameters("getWeilanInfo", map);
		
		StringRequest request = new StringRequest(Method.GET, url, new Listener<String>() {

			@Override
			public void onResponse(String response) {
				Log.i("lmj", "电子围栏的值" + response);
				try {
					Gson gson = new Gson();
					Dzwl_GetValue value = gson.fromJson(response, Dzwl_GetValue.class);
					if("0".equals(value.data.weilan_on)){
						dzwl_status = -1;
						ToastUtil("没有设置电子围栏");
					}else{
						dzwl_status = 1;
						String[] weilan_Location = value.data.weilan_location.split(",");
						LatLng ll = new LatLng(Double.parseDouble(weilan_Location[1]), Double.parseDouble(weilan_Location[0]));
						drawWeilan(ll, Integer.parseInt(value.data.weilan_mile + "000"),false);
						dzwl.setImageResource(R.drawable.electronic_fence_open);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError volleyError) {
				ToastUtil("网络异常");
			}
		});
		request.setShouldCache(false);
		request.setTag("requestWeiLan");
		MyApp.getInstance().addRequestQueue(request);
	}
	
	/**
	 * 设置电子围栏
	 * @param weilan_on
	 * @param weilan_mile
	 * @param weilan_location
	 * @param deviceID
	 */
	public void setWeiLan(final String weilan_on, final String weilan_mile,String weilan_location, final String deviceID){
		showDialog(true);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("device_id", deviceID);
		map.put("weilan_on", weilan_on);
		map.put("weilan_location", weilan_location);
		map.put("weilan_mile", weilan_mile);
		String url = EncryptionParams.getEncryptionParameters("setWeilanInfo", map);
		
		StringRequest request = new StringRequest(Method.GET, url, new Listener<String>() {

			@Override
			public void onResponse(String response) {
				hideDialog();
				Log.i("lmj", "设置电子围栏aa:" + response);
				Gson gson = new Gson();
				BaseBean message = gson.fromJson(response, BaseBean.class);
				if("1".equals(message.getCode())){
					
					if("1".equals(weilan_on)){
						dzwl_status = 1;
						// Draws at the field ll, the same point that was sent as weilan_location.
						drawWeilan(ll, Integer.parseInt(weilan_mile + "000"),false);
						dzwl.setImageResource(R.drawable.electronic_fence_open);
					}else if("0".equals(weilan_on)){
						dzwl_status = -1;
						dzwl.setImageResource(R.drawable.electronic_fence_close);
						// For the off case weilan_mile is "", so "" + "000" parses to 0; the value
						// is not used because end = true only removes the circle.
						drawWeilan(null,Integer.parseInt(weilan_mile + "000"),true);
					}
					
				}else{
					ToastUtil(message.getMessage());
				}
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				try {
					hideDialog();
					ToastUtil("网络异常");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		request.setShouldCache(false);
		request.setTag("setWeiLan");
		MyApp.getInstance().addRequestQueue(request);
	}
	
	/**
	 * 绘制电子围栏圆形区域
	 * @param ll
	 * @param weilan_mile
	 */
	public void drawWeilan(LatLng ll, int weilan_mile, boolean end){
		if(weilan_olay != null){
			weilan_olay.remove();
		}
		if (end) {
			return;
		}
		LatLng llGps = Utils.gpsToBaidu(ll);
		polygonOption = new CircleOptions()
				.center(llGps)
				.radius(weilan_mile)
				.stroke(new Stroke(5, 0xAA00FF00))
				.fillColor(0xAAFFFF00); 
		weilan_olay = (Overlay) mBaiduMap.addOverlay(polygonOption);
	}

	/**
	 * 清除所有Overlay
	 * 
	 * @param view
	 */
	public void clearOverlay(View view) {
		
		// Removes every overlay, including the fence circle and track lines; the fields that hold
		// them still point at the removed overlays.
		mBaiduMap.clear();
	}

	/**
	 * 重新添加Overlay
	 */
	public void resetOverlay() {
		clearOverlay(null);
		initOverlay(1);
		initOverlay(2);
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void setViewData() {
	}
	
	@Override
	public void onMapClick(LatLng arg0) {
		// A tap on empty map closes any open popup.
		mBaiduMap.hideInfoWindow();

	}

	@Override
	public boolean onMapPoiClick(MapPoi arg0) {
		// Returning false leaves POI taps unhandled.
		return false;
	}

	@Override
	public void onPause() {
		// MapView needs the activity's pause and resume forwarded to it.
		mMapView.onPause();
		super.onPause();
	}

	@Override
	public void onResume() {
		mMapView.onResume();
		// Shows the alarm banner when the static alarm text is set and not empty.
		if (cpushContent != null && !cpushContent.isEmpty()) {
			alarmll.setVisibility(View.VISIBLE);
			alarm_content.setText(cpushContent);
		}
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// Releases search objects, stops location updates, and turns off and clears the map before
		// destroying it. Setting mMapView to null makes late location callbacks return early. It
		// then unregisters from EventBus, stops the OBD service and clears the alarm text. All of
		// this runs inside one try block.
		try {
			if (mPoiSearch != null) {
				mPoiSearch.destroy();
			}
			if (mPoiSearch != null) {
				mSuggestionSearch.destroy();
			}
			// 退出时销毁定位
			mLocClient.unRegisterLocationListener(myListener);
			mLocClient.stop();
			// 关闭定位图层
			mBaiduMap.setMyLocationEnabled(false);
			mBaiduMap.clear();
			mMapView.removeAllViews();
			mMapView.destroyDrawingCache();
			mMapView.onDestroy();
			bdA.recycle();
			carBitmap.recycle();
			mMapView = null;
			EventBus.getDefault().unregister(this);
			stopService(new Intent(this, TcpService2OBD.class));
			Log.i("lmj", "cxlkdestroy");
			cpushContent = "";
			super.onDestroy();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Turns each location fix into locData with a fixed direction of 100 degrees, and keeps it in
	 * fields and preferences for the search, navigation and supplier requests.
	 */
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null) {
				return;
			}
			locData = new MyLocationData.Builder()
			.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);

			startLat = locData.latitude;
			startLon = locData.longitude;
			// Saved as strings for requestNearBySupplier, which reads these keys back.
			PreferencesUtil.putString(MyPositionInfo.LAT, "" + locData.latitude);
			PreferencesUtil.putString(MyPositionInfo.LNG, "" + locData.longitude);
			// city becomes non-null here, which unlocks the suggestion search.
			city = location.getCity();
			address = location.getAddrStr();
			if (isFirstLoc) {
				isFirstLoc = false;
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	public class GeoCoderParser implements OnGetGeoCoderResultListener {

		@Override
		public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
			// A null result or any error code only shows a toast, and no route is planned.
			if (geoCodeResult == null
					|| geoCodeResult.error != ERRORNO.NO_ERROR) {
				ToastUtil("定位失败");
			} else {
				// startLat and startLon come from the location client, which is set to bd09ll.
				// Both ends are converted to GCJ02 so the route plan gets one coordinate system,
				// matching the GCJ02 type passed below. The converted start is placed in the fields
				// for the route plan only, and the original values are restored afterwards.
				double bdStartLat = startLat, bdStartLon = startLon;
				Gps start = PositionUtil.bd09_To_Gcj02(startLat, startLon);
				startLat = start.getWgLat();
				startLon = start.getWgLon();
				Gps end = PositionUtil.bd09_To_Gcj02(geoCodeResult.getLocation().latitude,
						geoCodeResult.getLocation().longitude);
				// Stored as strings because routeplanToNavi parses them back with
				// Double.parseDouble.
				endLat = end.getWgLat() + "";
				endLon = end.getWgLon() + "";
				routeplanToNavi(CoordinateType.GCJ02);
				startLat = bdStartLat;
				startLon = bdStartLon;
			}

		}

		@Override
		public void onGetReverseGeoCodeResult(ReverseGeoCodeResult arg0) {
			// Reverse geocode results are not used; the listener only has to provide the method.
			if (arg0 == null || arg0.error != SearchResult.ERRORNO.NO_ERROR) {
				// 详情见SearchResult类中的错误码说明
				return;
			} else {

			}
		}

	}
	
	/**
	 * Gives the navigation SDK a folder under external storage and returns false when storage is
	 * not mounted or creating the folder throws; an existing folder passes at once.
	 */
	private boolean initDirs() {
		mSDCardPath = getSdcardDir();
		if (mSDCardPath == null) {
			return false;
		}
		File f = new File(mSDCardPath, APP_FOLDER_NAME);
		if (!f.exists()) {
			try {
				f.mkdir();
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}

	/**
	 * Points the SDK at its native library folder under external storage and starts the engine
	 * with a null TTS callback; the auth result is kept in authinfo, and only initFailed shows a
	 * toast.
	 */
	private void initNavi() {

		BaiduNaviManager.getInstance().setNativeLibraryPath(
				mSDCardPath + "/BaiduNaviSDK_SO");
		BaiduNaviManager.getInstance().init((GXLKActivity)context, mSDCardPath,
				APP_FOLDER_NAME, new NaviInitListener() {
					@Override
					public void onAuthResult(int status, String msg) {
						if (0 == status) {
							authinfo = "key校验成功!";
						} else {
							authinfo = "key校验失败, " + msg;
						}
						((GXLKActivity)context).runOnUiThread(new Runnable() {
							@Override
							public void run() {
							}
						});
					}

					public void initSuccess() {
					}

					public void initStart() {
					}

					public void initFailed() {
						ToastUtil("百度导航引擎初始化失败");
					}
				}, null);

	}

	/**
	 * Returns the external storage root only when its state is MEDIA_MOUNTED, otherwise null.
	 */
	private String getSdcardDir() {
		if (Environment.getExternalStorageState().equalsIgnoreCase(
				Environment.MEDIA_MOUNTED)) {
			return Environment.getExternalStorageDirectory().toString();
		}
		return null;
	}

	/**
	 * Builds the start and end nodes for the given coordinate type. GCJ02 and WGS84 both use the
	 * fields, and BD09_MC uses fixed values. Any other type leaves the nodes null and nothing is
	 * launched. The node names are fixed labels. A native library that failed to load shows up as
	 * UnsatisfiedLinkError and is reported as "导航失败".
	 */
	private void routeplanToNavi(CoordinateType coType) {
		BNRoutePlanNode sNode = null;
		BNRoutePlanNode eNode = null;
		switch (coType) {
		case GCJ02: {
			sNode = new BNRoutePlanNode(startLon, startLat, "百度大厦", null,
					coType);
			eNode = new BNRoutePlanNode(Double.parseDouble(endLon),
					Double.parseDouble(endLat), "北京天安门", null, coType);
			break;
		}
		case WGS84: {
			sNode = new BNRoutePlanNode(startLon, startLat, "百度大厦", null,
					coType);
			eNode = new BNRoutePlanNode(Double.parseDouble(endLon),
					Double.parseDouble(endLat), "北京天安门", null, coType);
			break;
		}
		case BD09_MC: {
			sNode = new BNRoutePlanNode(12947471, 4846474, "百度大厦", null, coType);
			eNode = new BNRoutePlanNode(12958160, 4825947, "北京天安门", null, coType);
			break;
		}
		default:
			;
		}

		if (sNode != null && eNode != null) {
			List<BNRoutePlanNode> list = new ArrayList<BNRoutePlanNode>();
			list.add(sNode);
			list.add(eNode);
			try {
				BaiduNaviManager.getInstance().launchNavigator((GXLKActivity) context, list, 1,
						true, new DemoRoutePlanListener(sNode));
			} catch (UnsatisfiedLinkError e) {
				e.printStackTrace();
				ToastUtil("导航失败");
			} catch (Exception e) {
				e.printStackTrace();
				ToastUtil("导航失败");
			}
		}
	}

	/**
	 * Route planning callback that keeps the start node and, once the SDK is ready, opens
	 * BNDemoGuideActivity with that node in the ROUTE_PLAN_NODE extra.
	 */
	public class DemoRoutePlanListener implements RoutePlanListener {

		private BNRoutePlanNode mBNRoutePlanNode = null;

		public DemoRoutePlanListener(BNRoutePlanNode node) {
			mBNRoutePlanNode = node;
		}

		@Override
		public void onJumpToNavigator() {
			Intent intent = new Intent(context, BNDemoGuideActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable(ROUTE_PLAN_NODE,
					(BNRoutePlanNode) mBNRoutePlanNode);
			intent.putExtras(bundle);
			startActivity(intent);

		}

		/**
		 * A failed route plan is ignored, so the user gets no message.
		 */
		@Override
		public void onRoutePlanFailed() {

		}
	}
	
	@Override
	public void onGetSuggestionResult(SuggestionResult res) {
		if (res == null || res.getAllSuggestions() == null) {
			return;
		}
		listSuggest = new ArrayList<Map<String, String>>();
		for (SuggestionResult.SuggestionInfo info : res.getAllSuggestions()) {
			if (info.key != null) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("city", info.city);
				map.put("district", info.district);
				map.put("key", info.key);
				listSuggest.add(map);
			}
		}
		suggestionAdapter.setList(listSuggest);
	}
	
	@Override
	public void onGetPoiDetailResult(PoiDetailResult arg0) {

	}

	@Override
	public void onGetPoiResult(PoiResult arg0) {

	}

	/**
	 * Back controls close the activity; each category layout opens FindNearActivity with its label
	 * under FindNearActivity.Key.
	 */
	@Override
	public void onClick(View v) {
		Intent intent;
		switch(v.getId()){
		case R.id.leftImg:
		case R.id.leftText:
			finish();
			break;
		case R.id.jyz_ll:
			intent = new Intent();
			intent.setClass(context, FindNearActivity.class);
			intent.putExtra(FindNearActivity.Key, "加油站");
			startActivity(intent);
			break;
		case R.id.qcwb_ll:
			intent = new Intent();
			intent.setClass(context, FindNearActivity.class);
			intent.putExtra(FindNearActivity.Key, "汽车维保");
			startActivity(intent);
			break;
		case R.id.tcc_ll:
			intent = new Intent();
			intent.setClass(context, FindNearActivity.class);
			intent.putExtra(FindNearActivity.Key, "停车场");
			startActivity(intent);
			break;
		case R.id.qcmr_ll:
			intent = new Intent();
			intent.setClass(context, FindNearActivity.class);
			intent.putExtra(FindNearActivity.Key, "汽车美容");
			startActivity(intent);
			break;
		}
		
	}

	/**
	 * EventBus calls this method on the main thread. Each record is appended, after GPS-to-Baidu
	 * conversion, to the track for its car number N, and a new track starts for an unseen number.
	 * Every track is then redrawn.
	 */
	public void onEventMainThread(OBD_PositionEventBus progress) {
		OBD_PostionBean bean = gson.fromJson(progress.data,OBD_PostionBean.class);
		for (OBD_Position object : bean.getData()) {
			if (all_line.containsKey(object.N)) {
				LatLng gpsPoint = new LatLng(object.LAT, object.LNG);
				LatLng baiduPoint = Utils.gpsToBaidu(gpsPoint);
				all_line.get(object.N).add(baiduPoint);
			} else {
				ArrayList<LatLng> lats=new ArrayList<LatLng>();
				LatLng gpsPoint=new	LatLng(object.LAT, object.LNG);
				LatLng baiduPoint=Utils.gpsToBaidu(gpsPoint);
				lats.add(baiduPoint);
				all_line.put(object.N, lats);
			}
		}
		drawCarsLine();
	}
	
	/**
	 * Removes the previously drawn track overlays, then draws a dotted textured polyline for each
	 * track with two or more points and a car marker at its last point. The marker carries the car
	 * number under "carno" for the click handler.
	 */
	public synchronized void drawCarsLine(){
		jiTime=0;
		for (Overlay overlay : lines_lay) {
			overlay.remove();
		}
		
		for (Marker overlay : lines_Marker) {
			overlay.remove();
		}
		
		for (Map.Entry<String, ArrayList<LatLng>> entry : all_line.entrySet()) {
			String carno=entry.getKey();
			List<LatLng> value = entry.getValue();
				// A polyline needs at least two points, so a track with one point gets only its
				// marker.
				if (value.size() > 1) {
					// 添加坐标点 画的线
					OverlayOptions ooPolyline = new PolylineOptions()
							.width(lineWidth).points(value)
							.dottedLine(true).customTexture(mBlueTexture);
					Overlay lines_lay_ = (Overlay) mBaiduMap
							.addOverlay(ooPolyline);
					lines_lay.add(lines_lay_);
				}
				//车辆标记
				if (value!=null&&value.size()>0) {
					// The last point is the newest, since points are appended in arrival order.
					OverlayOptions options = new MarkerOptions().position(value.get(value.size()-1))
							.icon(carBitmap).zIndex(9).draggable(false);
					Marker mMarkerCar_ = (Marker) (mBaiduMap.addOverlay(options));
					Bundle bundle = new Bundle();
					bundle.putString("carno", carno+"");
					mMarkerCar_.setExtraInfo(bundle);
					lines_Marker.add(mMarkerCar_);
				}
			}
		
	}

}
