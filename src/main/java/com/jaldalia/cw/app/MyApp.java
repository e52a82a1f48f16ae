/*
 * Application singleton that starts app-wide services and keeps shared static state, such as the
 * device ID, the last location, the chat message DAO, the cache path and an image cache, for other
 * classes to read. onCreate sets the static instance first, and later steps and most static
 * helpers rely on it. Network calls go through one lazily created Volley queue, and every request
 * gets the same long timeout with no retries. Chat sync runs in a chain: requestMsg fetches
 * pending notices, doNoticeMessage sorts them by type, doHashMapMsgList sends batched
 * requestDetailMsg calls, and their responses are stored, acknowledged and broadcast, with media
 * going through downloadFile.
 */
package com.jaldalia.cw.app;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.multidex.MultiDex;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Toast;

import com.android.async_http.AsyncHttpClient;
import com.android.async_http.AsyncHttpResponseHandler;
import com.android.async_http.RequestParams;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.azcltd.fluffycommons.utils.AppContext;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.jaldalia.chexing.activity.CarTeamChatUIActivity;
import com.jaldalia.chexing.activity.ChatUIActivity;
import com.jaldalia.chexing.bean.ChatMessageBean;
import com.jaldalia.chexing.db.ChatMessageDAO;
import com.jaldalia.chexing.newbean.NoticeMessageBean;
import com.jaldalia.chexing.newbean.RChatMsgBeanBBS;
import com.jaldalia.chexing.newbean.RChatMsgBeanGroup;
import com.jaldalia.chexing.newbean.RChatMsgBeanPerson;
import com.jaldalia.chexing.tcpserver.WebSocketService;
import com.jaldalia.chexing.util.MyJSONObject;
import com.jaldalia.cw.activity.LoginActivity;
import com.jaldalia.cw.activity.MainActivity;
import com.jaldalia.cw.bean.Logininfo;
import com.jaldalia.cw.bean.MyPositionInfo;
import com.jaldalia.cw.util.GetPhoneIpUtil;
import com.jaldalia.cw.util.PreferencesUtil;
import com.jaldalia.cw.util.Utils;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MyApp extends Application{
	/**
	 * Assigned in onCreate and null before it; getInstance and the static helpers that use it
	 * dereference it without a check.
	 */
	public static MyApp instance;
	/**
	 * Each initIMEI call appends the current device ID, so calling it twice adds the same ID
	 * twice.
	 */
	public static List<String> BaiduYunTags = new ArrayList<String>();
	public static String PREFS_READ = "userInfo";
	/**
	 * Created in onCreate only after SDKInitializer.initialize, because the map SDK must be
	 * initialized before its objects are built.
	 */
	public static GeoCoder mSearch;

	public static final int GroupHeadWidth_mini = 100;//群头像宽
	/**
	 * Receivers use this action in two forms: a bare broadcast from sendBorderForChatingFragment
	 * asks for a list refresh, and one with extra type "delete" and an id names the contact or
	 * group to remove.
	 */
	public static final String Receive_Filter="com.jaldalia.chexing.receive";//聊天信息广播
	public static final String Receive_Filter_SendMsg="com.jaldalia.chexing.sendmsg";//发送聊天信息广播
	public static final String Receive_Filter_WebSocket="com.jaldalia.chexing.websocketreceive";//发送IPSCOKET广播
	public static final String OBD_Filter="com.jaldalia.chexing.obdserver";//开启了OBD判断
	/**
	 * Sent with extras type "200" and msg after each new chat message is stored in the database.
	 */
	public static final String ChatMsg_Filter="com.jaldalia.chexing.tcpserver";
	/**
	 * Given in milliseconds, so 20000 means twenty seconds.
	 */
	public static final int webViewLoadOutTime=20000;//webview加载超时
	//缓存利用图片的内存缓存
	public static LruCache<String,Bitmap> lruCache=new LruCache<String,Bitmap>(20);
	/**
	 * Adapts the static lruCache to Volley's ImageLoader cache interface. LruCache's default
	 * sizeOf counts each entry as 1, so the 20 given above caps the number of bitmaps rather than
	 * bytes.
	 */
	public static ImageLoader.ImageCache imageCache=new ImageLoader.ImageCache() {// 将imageloader与lrucache结合起来
		public void putBitmap(String key, Bitmap value) {// Put根key记录 value缓存的数据
			lruCache.put(key, value);//往缓存中放入数据
		}
		public Bitmap getBitmap(String key) {//根据key获取图片数据
			return lruCache.get(key);
		}
	};
	public static String currentUserNick = "";

	/**
	 * Set once in onCreate. It is also used from the background threads started in
	 * requestDetailMsg.
	 */
	public static ChatMessageDAO chamsgDao;
	public static List<Integer> notifyIdList;
	/**
	 * Computed once in onCreate. downloadFile saves each downloaded chat file directly under this
	 * directory.
	 */
	public static String diskCachePath;

	/**
	 * Filled by initIMEI, which substitutes a fixed placeholder when the ID can't be read or comes
	 * back empty, so after initIMEI it is never empty.
	 */
	public static String IMEI="";
	/**
	 * Derived from IMEI through Utils.encode in initIMEI, and recomputed whenever IMEI is set
	 * there.
	 */
	public static String IMEI_MD5="";//MD5的设备号



	/**
	 * Built in onCreate as SDK level, model and release joined by commas, for example
	 * "28,ModelX,9". getCWTongjiNum sends it URL-encoded.
	 */
	public static String phoneInfo="";
	public static String VersionName="";
	/**
	 * Starts false. linkTcp_StartService starts the socket service only while this is true, so the
	 * call in onCreate starts nothing unless the flag is already true by then.
	 */
	public static boolean isOpeanCheXin=false;


	/**
	 * Clears every notification this app has posted, whatever code posted it.
	 */
	public void cancelAllNotify(){
		NotificationManager nm=(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancelAll();
	}
	
	/** RequestQueue 请求列队*/
	protected RequestQueue requestQueue;
	/**  获取默认RequestQueue请求列队  */
	public RequestQueue getRequestQueue(){
		// The queue is created on first use and reused after that, so all requests in the app
		// share one queue.
		if(requestQueue == null){
			requestQueue = Volley.newRequestQueue(this);
		}
		return requestQueue;
	}
	/** 添加到请求列队 
	 * @param req
	 */
	public void addRequestQueue(Request<?> req){
		// The timeout is 500000 ms (about 8.3 minutes) with 0 retries, so the 1.0 backoff
		// multiplier never applies. This replaces any retry policy the caller set on the request.
		req.setRetryPolicy(new DefaultRetryPolicy(500000,0,1.0f));
		// Turns off response caching for every queued request, even when a caller has not done so
		// itself.
		req.setShouldCache(false);//是否缓存
		getRequestQueue().add(req);
		// Volley's getSequenceNumber increments and returns a running counter, so the logged value
		// counts requests ever numbered rather than the requests still pending.
		Log.i("lmj","队列数目"+requestQueue.getSequenceNumber());
	}
	
	/** 取消全部请求 */
	public void cancelRequestQueue(){
		try{
			// A filter that returns true matches every request, so all pending requests are
			// cancelled whatever their tag. If the queue was never created, the resulting
			// NullPointerException is caught and logged.
			requestQueue.cancelAll(new RequestQueue.RequestFilter() {
				@Override
				public boolean apply(Request<?> request) {
					return true;
				}
			});
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Cancels only requests carrying the given tag. This file tags chat requests "chatMsg" and ad
	 * clicks "tongjiAds", and statistics requests get no tag. If no queue exists yet, nothing is
	 * done.
	 */
	public void cancelAllTag(String tag){
		try{
			if(requestQueue != null){
				requestQueue.cancelAll(tag);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// MultiDex must be installed here, before onCreate, so that classes stored in secondary
		// dex files can be loaded by the startup code below.
		MultiDex.install(this);
	}

	@SuppressLint("MissingPermission")
	@Override
	public void onCreate() {
		super.onCreate();
		AppContext.init(this);
		// Must come before the next steps, because getDiskCachePath, initIMEI and the static
		// helpers all reach the application through instance.
		instance=this;
		chamsgDao=ChatMessageDAO.getInstance();//聊天消息的存取
		diskCachePath=getDiskCachePath();
		notifyIdList = new ArrayList<Integer>();
		// For example, SDK 28, model "ModelX" and release "9" give "28,ModelX,9".
		phoneInfo=android.os.Build.VERSION.SDK_INT+","+Build.MODEL+","+Build.VERSION.RELEASE;
		// Initializes the map SDK with this context. GeoCoder.newInstance on the next line and the
		// location client started by startLocation come after it.
		SDKInitializer.initialize(this);
		mSearch=GeoCoder.newInstance();
		
		// Runs once the instance is set, since initIMEI gets its context from getInstance.
		initIMEI();//初始化IMEI号
		startLocation();//定位

		//启动连接 TCP 服务
		linkTcp_StartService();
		//获取版本名称
		VersionName=getVersionName();

		// Any exception from the crash handler setup is logged and startup carries on.
		try{
			CrashHandler crashHandler = CrashHandler.getInstance();
			crashHandler.init(getApplicationContext());
		}catch(Exception e){
			e.printStackTrace();
		}

	}

	@SuppressLint("MissingPermission")
	public static void initIMEI(){
		TelephonyManager tm = (TelephonyManager)MyApp.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
		if (ActivityCompat.checkSelfPermission(MyApp.getInstance(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
			if(TextUtils.isEmpty(IMEI)){
				IMEI="0000000000";
			}
			IMEI_MD5 = Utils.encode(IMEI);
			BaiduYunTags.add(IMEI);
			return;
		}
		// getDeviceId can return null, for example on a device without telephony.
		// TextUtils.isEmpty treats null as empty, so the placeholder covers that case too.
		IMEI=tm.getDeviceId();
		if(TextUtils.isEmpty(IMEI)){
			IMEI="0000000000";
		}

		IMEI_MD5 = Utils.encode(IMEI);
		BaiduYunTags.add(IMEI);
		return;
	}

	/**
	 * Returns null until onCreate has run.
	 */
	public static MyApp getInstance() {
		return instance;
	}
	/**
	 * 获取版本名称
	 */
	public String getVersionName(){
		try {
			return getPackageManager().getPackageInfo(
					getPackageName(), 0).versionName;
		} catch (Exception e) {
		e.printStackTrace();
			return "";
		}
	}
	
	
	/***********************************************************
		        BDLocationListener实现类 定位信息
	 **********************************************************/
	private LocationClient mLocClient;
	/**
	 * One listener instance is shared by every client that startLocation creates.
	 */
	private MyLocationListenner myListener = new MyLocationListenner();
	@SuppressWarnings("deprecation")
	public void startLocation(){
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();

		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);

		// Asks for address details in each fix; the listener stores the city, address, province
		// and district from them.
		option.setAddrType("all");//返回的定位结果包含地址信息
		option.setOpenGps(true);//打开gps
		// Coordinates come back as bd09ll latitude and longitude, and that is what MyLat, MyLon
		// and the stored preferences hold.
		option.setCoorType("bd09ll");//设置坐标类型
        // 1000 * 60 * 60 = 3,600,000 ms, so after the first fix a new one is requested about once
        // an hour.
        option.setScanSpan(1000 * 60 * 60);//每小时发起一次请求
		mLocClient.setLocOption(option);

		mLocClient.start();
	}
	/**
	 * Copies each non-null fix into the static MyLat and MyLon and into preferences. synCookies
	 * and getCWTongjiNum read these values later.
	 */
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null fix is ignored, so the previously stored position stays in place.
			if (location == null)
				return;
			try {
				MapStatusUpdateFactory.newLatLng(new LatLng(location.getLatitude(), location.getLongitude()));
				MyLon=location.getLongitude();
				MyLat=location.getLatitude();
				// Each value is stored as a string through concatenation. A null city, address,
				// province or district is therefore stored as the text "null".
				PreferencesUtil.putString(MyPositionInfo.LAT, location.getLatitude() + "");
				PreferencesUtil.putString(MyPositionInfo.LNG, location.getLongitude() + "");
				PreferencesUtil.putString(MyPositionInfo.CITY, location.getCity()+ "");
				PreferencesUtil.putString(MyPositionInfo.ADDR, location.getAddrStr() + "");
				PreferencesUtil.putString(MyPositionInfo.Province, location.getProvince()+"");// 获取省
				PreferencesUtil.putString(MyPositionInfo.Area, location.getDistrict() + "");// 获取区
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
	/**
	 * Stays 0 until the first location fix arrives; getCWTongjiNum sends these values as they
	 * stand.
	 */
	public static double MyLat=0;//我的位置
	public static double MyLon=0;//我的位置
	
	/**
	 * 同步cookies
	 * @param context
	 * @param url
	 */
	public static void synCookies(Context context, String url){
		try{
			CookieSyncManager.createInstance(context);
			CookieManager  cookieManager  = CookieManager.getInstance(); 
			cookieManager.setAcceptCookie(true);
			cookieManager.removeSessionCookie();
			cookieManager.removeAllCookie();
			if(PreferencesUtil.getBoolean(Logininfo.LoginFlag) == true){
				// If no cookie was saved, the default "PHP=" is sent, the same value clearUserInfo
				// writes on logout.
				cookieManager.setCookie(url, PreferencesUtil.getString("Cookie"  ,"PHP="));
			}
			cookieManager.setCookie(url, "lng="  + PreferencesUtil.getString( MyPositionInfo.LNG) + ";");
			cookieManager.setCookie(url, "lat="  + PreferencesUtil.getString( MyPositionInfo.LAT) + ";");
			cookieManager.setCookie(url, "os=android;");
			CookieSyncManager.getInstance().sync();
		} catch (Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * True only when the top activity of the first task returned by getRunningTasks(1) is
	 * MainActivity. Any other activity on top, such as a chat screen, gives false, and so does any
	 * exception.
	 */
	public static boolean isForeground(){
		try{
			String name_1 = MainActivity.class.getName() +"";
			@SuppressWarnings("deprecation")
			List<ActivityManager.RunningTaskInfo> runList = ((ActivityManager)MyApp.getInstance().getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1);
			if(runList != null && runList.size() > 0 && name_1.equals(runList.get(0).topActivity.getClassName())){
				return true;
			}
			return false;
		}catch(Exception e){
			e.printStackTrace();
			return false;
		}
	}
	
	
	/**
	 * Always clears the stored login data, but opens the login screen only when MainActivity is on
	 * top.
	 */
	public static void loginAgin() {
		clearUserInfo();
		if (isForeground()) {
			Intent intent = new Intent();
			intent.setClass(instance, LoginActivity.class);
			// NEW_TASK is needed because the activity is started from the Application context.
			// CLEAR_TASK removes the existing back stack, so Back can't return to the logged-out
			// screens.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			MyApp.getInstance().startActivity(intent);
		}
	}

	
	/**
	 * 清楚用户信息
	 */
	public static void clearUserInfo() {
		//登录用户基本信息
		PreferencesUtil.putString(Logininfo.ADDR,"");
		// Resets each key by writing an empty string rather than removing it, so later reads get
		// "" instead of the getter's default.
		PreferencesUtil.putString(Logininfo.CB , "");
		PreferencesUtil.putString(Logininfo.CWAPPID ,  "");
		PreferencesUtil.putString(Logininfo.DISTANCE_ID,  "");
		//清除邮箱
		PreferencesUtil.putString(Logininfo.EMAIL ,  "");
		//清除头像地址
		PreferencesUtil.putString(Logininfo.HEADURL ,  "");
		//清除用户是否开启OBD
		PreferencesUtil.putString(Logininfo.ISJXT ,  "");
		PreferencesUtil.putString(Logininfo.ISOBD ,  "");
		PreferencesUtil.putString(Logininfo.UID ,  "");
		//清除车牌号
		PreferencesUtil.putString(Logininfo.HPHMS ,  "");
		PreferencesUtil.putString(Logininfo.ISFIRST ,  "");
		PreferencesUtil.putString(Logininfo.NEED,  "");
		//清除登陆密码
		PreferencesUtil.putString(Logininfo.PWD,  "");
		//清除登陆手机号
		PreferencesUtil.putString("mobilenum",  "");
		// Reset to "PHP=", the same default that synCookies and downloadFile fall back to.
		PreferencesUtil.putString("Cookie",  "PHP=");
		PreferencesUtil.putString("is_open_jxt",  "");
		// synCookies and getCWTongjiNum check this flag to decide whether to send the session
		// cookie or the user ID.
		PreferencesUtil.putBoolean(Logininfo.LoginFlag, false);
		PreferencesUtil.putString(Logininfo.SIGN, "");
		
		PreferencesUtil.putString("app_gongsi", "");
		PreferencesUtil.putString("app_xuexiao", "");
		PreferencesUtil.putString("app_xingqu", "");
		PreferencesUtil.putString("app_chumodi", "");
		PreferencesUtil.putString("app_zhiye", "");
		PreferencesUtil.putString("birth_date", "");
		
		PreferencesUtil.putString("month", "");
		PreferencesUtil.putString("day", "" );
		
		//清除车信等级信息
		PreferencesUtil.putString("UserLevel",  "");
		PreferencesUtil.putString("TodayIs_Sign",  "");
		PreferencesUtil.putString("UserJiFen",  "");
		PreferencesUtil.putString("UserSkin", "");
	}
	
	
	
	//保存用户帐号及密码
	public static void saveAcconut(String acconut,String pwd){
		// Overwrites the file "jaldalia" in the app's internal files directory with account +
		// ":jaldalia:" + pwd in UTF-8. For example, "user1" and "abc" are stored as
		// "user1:jaldalia:abc". Failures are logged only.
		try{
			File file_dir=instance.getFilesDir();
			File userFile=new File(file_dir,"jaldalia");
			FileOutputStream fos=new FileOutputStream(userFile);
			String acpwd=acconut+":jaldalia:"+pwd;
			fos.write(acpwd.getBytes("utf-8"));
			fos.flush();
			fos.close();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	//读取用户帐号及密码
	public static String getAcconut(){
		// The fallback has the same layout as a saved entry, with a space for both account and
		// password. It is returned when the file is missing or can't be read.
		String acconut=" :jaldalia: ";
		try{
			File file_dir=MyApp.getInstance().getFilesDir();
			String dirStr=file_dir.toString();
			File userFile=new File(file_dir,"jaldalia");
			FileInputStream fis=new FileInputStream(userFile);
			ByteArrayOutputStream bos=new ByteArrayOutputStream();
			// Reads one byte at a time until read returns -1 at end of file, then decodes all the
			// bytes as UTF-8.
			int t=fis.read();
			while(t!=-1){
				bos.write(t);bos.flush();
				t=fis.read();
			}
			acconut=new String(bos.toByteArray(),"utf-8");
			fis.close();fis=null;bos.close();bos=null;
		}catch(Exception e){
			e.printStackTrace();
			acconut=" :jaldalia: ";
		}
		return acconut;
	}
	
	
	
	
	//保存已使用标记
	public static void saveIsFirstUse(){
		// Writes the text "false" to the file "jaldaliaIsFirstUse", overwriting it; getNotFirstUse
		// checks for exactly this text.
		try{
			File file_dir=instance.getFilesDir();
			File userFile=new File(file_dir,"jaldaliaIsFirstUse");
			FileOutputStream fos=new FileOutputStream(userFile);
			String acpwd="false";
			fos.write(acpwd.getBytes("utf-8"));
			fos.flush();
			fos.close();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	//读取是否已使用过
	public static boolean getNotFirstUse(){
		String acconut="";
		try{
			File file_dir=MyApp.getInstance().getFilesDir();
			String dirStr=file_dir.toString();
			File userFile=new File(file_dir,"jaldaliaIsFirstUse");
			FileInputStream fis=new FileInputStream(userFile);
			ByteArrayOutputStream bos=new ByteArrayOutputStream();
			int t=fis.read();
			while(t!=-1){
				bos.write(t);
				bos.flush();
				t=fis.read();
			}
			acconut=new String(bos.toByteArray(),"utf-8");
			fis.close();fis=null;bos.close();bos=null;
		}catch(Exception e){
			e.printStackTrace();
			return false;
		}
		// The ternary returns the same result as the equals call alone.
		return "false".equals(acconut)?true:false;
	}

	/**
	 * linkTcp_StartService starts the service only while this is null, and stopTcp sets it back to
	 * null.
	 */
	private ServiceConnection conn;
	private  Intent bindintent;

	/**
	 * Stops the service started with bindintent. If stopService throws, for example before any
	 * start, conn is still reset to null.
	 */
	public void stopTcp(){
		try{
			stopService(bindintent);
			conn=null;
		}catch(Exception e){
			conn=null;
		}
	}

	/**
	 * 根据传入的uniqueName获取硬盘缓存的路径地址。
	 */
	public static File getDiskCacheDir(String uniqueName) {
		String cachePath;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
			cachePath = instance.getExternalCacheDir().getPath();
		} else {
			cachePath = instance.getCacheDir().getPath();
		}
		return new File(cachePath + File.separator + uniqueName);
	}
	public static String getDiskCachePath() {
		String cachePath;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
			File externalCacheDir = instance.getExternalCacheDir();
			// getExternalCacheDir can return null when the storage isn't available, so the
			// internal cache is used in that case.
			cachePath = externalCacheDir != null ? externalCacheDir.getPath() : instance.getCacheDir().getPath();
		} else {
			cachePath = instance.getCacheDir().getPath();
		}
		return cachePath;
	}
	/**
	 * The default notification sound URI, resolved when the application object is built; palyVoice
	 * plays it.
	 */
	Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);


	//连接TCP服务
	public void linkTcp_StartService() {
		try{
			if(MyApp.isOpeanCheXin && conn==null){
				bindintent=new Intent("com.jaldalia.chexing.tcp");
				bindintent.setClass(this, WebSocketService.class);
				startService(bindintent);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Posts a Chexin_Notice request with an empty parameter object. A code-200 reply passes its
	 * result list to doNoticeMessage, and any other code shows the server's txt in a toast.
	 */
	public void requestMsg(final String id, final String getTime, final int num,final String statue) {
		Log.i("aaa","请求消息");
		HashMap<String, Object> map = new HashMap<String, Object>();
		MyJSONObject para = new MyJSONObject();
		MyJSONObject postDataObj = new MyJSONObject();
		try {
			postDataObj.put("function", "Chexin_Notice");
			postDataObj.put("parameter", para);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		JsonObjectRequest jsonObjectRequest_Post = new JsonObjectRequest(Request.Method.POST, "http://api.carmsg.example/", postDataObj,
	            new Response.Listener<JSONObject>() {
			        @Override
			        public void onResponse(JSONObject response) {
			        	Log.i("aaa","cg"+response.toString());
			           try{
			        	   // Volley delivers this callback on the main thread, which allows the
			        	   // toast below. The Gson parsing and doNoticeMessage also run on that
			        	   // thread.
			        	   Gson gson=new Gson();
			        	   NoticeMessageBean msgb = gson.fromJson(response.toString(), NoticeMessageBean.class);
			        	   if(msgb.code==200){
				        	  doNoticeMessage(msgb.data.result);
			        	   } else {
			        		   Toast.makeText(instance, msgb.txt, Toast.LENGTH_SHORT).show();
			        	   }
			           }catch(Exception e){
			        	   e.printStackTrace();
			           }
			        }
	            }, new Response.ErrorListener() {
			        @Override
			        public void onErrorResponse(VolleyError error) {
			        	try{
			        		Log.i("aaa", "请求失败:" + error.getMessage());
			        	}catch(Exception e){

			        	}
			        }
	        });
	        
		jsonObjectRequest_Post.setShouldCache(false);
		// The "chatMsg" tag lets cancelAllTag("chatMsg") drop this request along with the other
		// chat requests.
		jsonObjectRequest_Post.setTag("chatMsg");
		MyApp.getInstance().addRequestQueue(jsonObjectRequest_Post);
	}

	/**
	 * Sorts one batch of notices by type. Chat notices are grouped into per-sender or per-group
	 * lists, and their IDs are joined with trailing commas. Pending-request counts go to
	 * preferences, and delete notices remove local data at once. Then detail requests are sent for
	 * each chat category, and deletions are acknowledged to the server. For example, person
	 * notices 11 and 12 from uid 7 give {"7":[11,12]} and "11,12,".
	 */
	public void doNoticeMessage(ArrayList<NoticeMessageBean.NoticeMessage> result){
		//消息ID
		StringBuffer sb_personID = new StringBuffer();//个人
		StringBuffer sb_bbsID = new StringBuffer();//bbs
		StringBuffer sb_groupID = new StringBuffer();//群聊
		//发送请求消息ID
		HashMap<String, ArrayList<NoticeMessageBean.NoticeMessage>> map_sb_personID=new HashMap<String, ArrayList<NoticeMessageBean.NoticeMessage>>();
		HashMap<String, ArrayList<NoticeMessageBean.NoticeMessage>> map_sb_bbsID=new HashMap<String, ArrayList<NoticeMessageBean.NoticeMessage>>();
		HashMap<String, ArrayList<NoticeMessageBean.NoticeMessage>> map_sb_groupID=new HashMap<String, ArrayList<NoticeMessageBean.NoticeMessage>>();

		//临时变量
		int friend_padding=0;//关注我的
		int grouppadding=0;//验证的
		List<NoticeMessageBean.NoticeMessage> deleteGroupList=new ArrayList<NoticeMessageBean.NoticeMessage>();//删除我的群
		List<NoticeMessageBean.NoticeMessage> deleteList=new ArrayList<NoticeMessageBean.NoticeMessage>();//删除好友
		StringBuffer delete_personID = new StringBuffer();//个人
		StringBuffer delete_groupID = new StringBuffer();//群

		// Used only to number the log lines.
		int friendID=1;
		for (NoticeMessageBean.NoticeMessage msg : result) {
			if ("message".equals(msg.types)) { //个人
				// Person notices are keyed by sender uid, while bbs and group notices below are
				// keyed by msg.group.
				List<NoticeMessageBean.NoticeMessage> reqMsg=map_sb_personID.get(msg.uid);
				if(reqMsg==null){
					List<NoticeMessageBean.NoticeMessage> reqMsg_2=new ArrayList<NoticeMessageBean.NoticeMessage>();
					reqMsg_2.add(msg);
					map_sb_personID.put(msg.uid, (ArrayList<NoticeMessageBean.NoticeMessage>) reqMsg_2);
				}else{
					//存在了
					reqMsg.add(msg);
				}
				Log.i("lmj","person--noticeid："+msg.group_message_id+"--"+"uid"+msg.uid+"--"+friendID);
				friendID++;
				// Collects the notice IDs of every sender in this category into one string.
				// doHashMapMsgList later passes it whole to each detail request as the receipt
				// list.
				sb_personID.append(msg.group_message_id+",");
			} else if ("bbs".equals(msg.types)) {//bbs
				List<NoticeMessageBean.NoticeMessage> reqMsg=map_sb_bbsID.get(msg.group);
				if(reqMsg==null){
					List<NoticeMessageBean.NoticeMessage> reqMsg_2=new ArrayList<NoticeMessageBean.NoticeMessage>();
					reqMsg_2.add(msg);
					map_sb_bbsID.put(msg.group, (ArrayList<NoticeMessageBean.NoticeMessage>) reqMsg_2);
				}else{
					//存在了
					reqMsg.add(msg);
				}
				Log.i("lmj","bbs--noticeid："+msg.group_message_id);
				sb_bbsID.append(msg.group_message_id+",");
			} else if ("group".equals(msg.types)) {//群消息
				List<NoticeMessageBean.NoticeMessage> reqMsg=map_sb_groupID.get(msg.group);
				if(reqMsg==null){
					List<NoticeMessageBean.NoticeMessage> reqMsg_2=new ArrayList<NoticeMessageBean.NoticeMessage>();
					reqMsg_2.add(msg);
					map_sb_groupID.put(msg.group, (ArrayList<NoticeMessageBean.NoticeMessage>) reqMsg_2);
				}else{
					//存在了
					reqMsg.add(msg);
				}
				Log.i("lmj","group--noticeid："+msg.group_message_id);
				sb_groupID.append(msg.group_message_id + ",");
			} else if("grouppadding".equals(msg.types) || "friends_padding".equals(msg.types)){
				// Both grouppadding and friends_padding raise the same counter.
				grouppadding+=1;
			} else if("follow".equals(msg.types)){
				friend_padding+=1;
			} else if("pyq_padding".equals(msg.types)){//朋友圈
				//保存朋友圈提示信息
				PreferencesUtil.putString("Tips_pengyouquan"+PreferencesUtil.getString(Logininfo.UID), "1");
				Log.i("myapp","有朋友圈动态"+PreferencesUtil.getString(Logininfo.UID));
				//刷新聊天列表
				sendBorderForChatingFragment();
			}
			//解散群
			else if("del_group_padding".equals(msg.types)){//团队群解散
				deleteGroupList.add(msg);
				// delete_groupID collects msg.id, while the broadcast and deleteFriend use
				// msg.group_message_id.
				delete_groupID.append(msg.id + ",");
				//通知聊天列表删除该群
				Intent i1 = new Intent();
				i1.setAction(MyApp.Receive_Filter);
				i1.putExtra("type","delete");
				i1.putExtra("id",msg.group_message_id);
				MyApp.getInstance().sendBroadcast(i1);
				// deleteFriend uses "1" for a friend and "2" for a team, while
				// backDeleteInfoToService below uses "0" for a friend and "1" for a group.
				deleteFriend(msg.group_message_id,"2");//1是好友 2是团队
			}
			//删除好友
			else if("del_padding".equals(msg.types)){//踢出好友
				deleteList.add(msg);
				delete_personID.append(msg.id + ",");
				Intent i1 = new Intent();
				i1.setAction(MyApp.Receive_Filter);
				i1.putExtra("type","delete");
				i1.putExtra("id",msg.uid);
				MyApp.getInstance().sendBroadcast(i1);
				deleteFriend(msg.uid,"1");//1是好友 2是团队
			}
		}

		// Both counts are overwritten on each call, so a batch without follow notices stores "0".
		PreferencesUtil.putString("Tips_fellowMe",friend_padding+"");//保存关注我的人
		PreferencesUtil.putString("Tips_yanzheng",grouppadding+"");//我的验证
		//重新请求TONG XUN LU
		sendBorder("com.jaldalia.chexing.tongxunlulist");
		//请求新消息
		if(map_sb_personID.size()>0){
			//请求新消息 -个人
			doHashMapMsgList(map_sb_personID,sb_personID);
		}
		if(map_sb_bbsID.size()>0){
			//请求新消息 -bbs
			doHashMapMsgList(map_sb_bbsID,sb_bbsID);
		}
		if(map_sb_groupID.size()>0){
			//请求新消息 -群
			doHashMapMsgList(map_sb_groupID,sb_groupID);
		}

		//执行解散群
		if(deleteGroupList.size()>0){

			// The list is non-empty, so at least one "id," was appended, and substring drops the
			// final comma. For example, "5,9," becomes "5,9".
			backDeleteInfoToService(delete_groupID.substring(0, delete_groupID.length() - 1),"1");
			//我的群列表重新刷新
			Intent i = new Intent("com.jaldalia.chexing.mygrouplist");
			i.putExtra("BroadCastTypeKey", "BroadCastType_ReflushUI");
			sendBroadcast(i);
			//通讯录列表
			Intent i1 = new Intent("com.jaldalia.chexing.tongxunlulist");
			i1.putExtra("BroadCastTypeKey", "BroadCastType_ReflushUI_FriendsInfo");
			sendBroadcast(i1);
			//聊天列表
			sendBorderForChatingFragment();
		}
		if(deleteList.size()>0){
			// The same comma trimming as for groups, sent with isgroup "0" for friends.
			backDeleteInfoToService(delete_personID.substring(0,delete_personID.length()-1),"0");
		}
		// Sends the group receipt again with the same IDs, after the friend receipt.
		if(deleteGroupList.size()>0){
			backDeleteInfoToService(delete_groupID.substring(0, delete_groupID.length() - 1),"1");
		}

	}

	//发送广播
	public void sendBorder(String filter){
		// Broadcasts the given action with no extras.
		Intent i = new Intent();
		i.setAction(filter);
		MyApp.getInstance().sendBroadcast(i);
	}

	//通知服务器已处理的删除消息
	public void backDeleteInfoToService(String id,String isgroup){
		if(id.length()>1){
			if (id.endsWith(",")) {
				id = id.substring(0, id.length() - 1);
			}

			MyJSONObject para = new MyJSONObject();
			MyJSONObject postDataObj = new MyJSONObject();

			try {
				para.put("isgroup", isgroup);//1群;0好友
				para.put("id", id);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
				postDataObj.put("function", "Chexin_groupssendshendel");
				postDataObj.put("token", PreferencesUtil.getString("Chexin_Token"));
				postDataObj.put("login", PreferencesUtil.getString("Chexin_LoginInfo"));
				postDataObj.put("parameter", para);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Log.i("aaa","消息回执ids:"+id);
			JsonObjectRequest jsonObjectRequest_Post = new JsonObjectRequest(Request.Method.POST,"http://api.carmsg.example/", postDataObj,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							Log.i("aaa","消息回执发来的消息"+response.toString());
						}
					}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					try{
						Log.i("aaa", "请求失败:" + error.getMessage());
					}catch(Exception e){

					}
				}
			});

			jsonObjectRequest_Post.setShouldCache(false);
			jsonObjectRequest_Post.setTag("chatMsg");
			MyApp.getInstance().addRequestQueue(jsonObjectRequest_Post);
		}
	}

	//请求到的消息后 发送回执到服务器
	public void backToService(String types,String id){
		if(id.length()>1){
			if (id.endsWith(",")) {
				id = id.substring(0, id.length() - 1);
			}
			MyJSONObject para = new MyJSONObject();
			MyJSONObject postDataObj = new MyJSONObject();
			try {
				para.put("types", types);
				para.put("id", id);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
				postDataObj.put("function", "Chexin_Receipt");
				postDataObj.put("parameter", para);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Log.i("aaa","消息回执ids:"+id);
			JsonObjectRequest jsonObjectRequest_Post = new JsonObjectRequest(Request.Method.POST,"http://api.carmsg.example/", postDataObj,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							Log.i("aaa","消息回执发来的消息"+response.toString());
						}
					}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					try{
						Log.i("aaa", "请求失败:" + error.getMessage());
					}catch(Exception e){

					}
				}
			});

			jsonObjectRequest_Post.setShouldCache(false);
			jsonObjectRequest_Post.setTag("chatMsg");
			MyApp.getInstance().addRequestQueue(jsonObjectRequest_Post);
		}
	}


	/**
	 * Goes over each sender or group key and sends one detail request per block of 30 notices.
	 * Each request starts at the group_message_id of the block's first entry. For example, 65
	 * notices for one key give requests at indexes 0, 30 and 60. Keys are visited in HashMap
	 * order, which is unspecified.
	 */
	public void doHashMapMsgList(HashMap<String, ArrayList<NoticeMessageBean.NoticeMessage>> mapsb,StringBuffer sbMsgID){
		int num=30;//一条请求的条数
		Iterator it = mapsb.entrySet().iterator();
		while(it.hasNext()) {
			Map.Entry entry = (Map.Entry) it.next();
			String key = (String) entry.getKey();
			ArrayList<NoticeMessageBean.NoticeMessage> value = (ArrayList<NoticeMessageBean.NoticeMessage>) entry.getValue();
			// logid only numbers the log lines for this key.
			int logid=1;
			for(NoticeMessageBean.NoticeMessage m:value){
				Log.i("lmj","请求id："+m.group_message_id+"--"+m.uid+"--"+logid);
				logid++;
			}
			// The step of 30 matches the "num" of 30 that requestDetailMsg sends.
			for(int i=0;i<value.size();i+=num){
				requestDetailMsg(key, value.get(i).group_message_id,value.get(i).types, sbMsgID);
				Log.i("lmj","请求id："+value.get(i).group_message_id+"--"+i);
			}
		}
	}
	
	//发送请求
	public void requestDetailMsg(final String id, final String getTime, final String getTypes,final StringBuffer sb){
		HashMap<String, Object> map = new HashMap<String, Object>();


		MyJSONObject para = new MyJSONObject();
		MyJSONObject postDataObj = new MyJSONObject();
		String functionName="";
		try {
			if("message".equals(getTypes)){
				functionName = "Chexin_PendingMessage";
				para.put("uid", id);
			} else if("bbs".equals(getTypes)){
				functionName = "Chexin_PendingBBS";
				para.put("bbsid", id);
			} else if("group".equals(getTypes)){
				functionName = "Chexin_PendingGroup";
				para.put("groupid", id);
			}
			// getTime is the start message ID from doHashMapMsgList, and "item" "new" with "num"
			// "30" asks for up to 30 newer messages.
			para.put("id", getTime);
			para.put("item", "new");
			para.put("num", "30");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			postDataObj.put("function", functionName);
			postDataObj.put("parameter", para);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		JsonObjectRequest jsonObjectRequest_Post = new JsonObjectRequest(Request.Method.POST,"http://api.carmsg.example/", postDataObj,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(final JSONObject response) {
				Log.i("aaa","请求发来的消息"+response.toString());
				try{
					// Each response gets its own thread, so the parsing and database writes run
					// off the main thread. The try around it covers only starting the thread, and
					// an exception thrown inside run, such as a NumberFormatException from a
					// non-numeric id, ends that thread.
					new Thread(){
						public void run(){
							String myId= PreferencesUtil.getString(Logininfo.UID);
							Gson gson=new Gson();
								if ("message".equals(getTypes)) {
									//解析
									RChatMsgBeanPerson msgb = gson.fromJson(response.toString(), RChatMsgBeanPerson.class);
									if(msgb.code==200){
										List<RChatMsgBeanPerson.RChatMessagePerson> list=msgb.data.result;
										if(list!=null && list.size()>0){
											// The receipt covers the category's whole ID string
											// and is sent before the messages are stored, once per
											// non-empty response.
											backToService(getTypes,sb.toString());
											for (RChatMsgBeanPerson.RChatMessagePerson m : list) {
												ChatMessageBean m_data = new ChatMessageBean(m.sendid, myId, m.message, 1, Integer.parseInt(m.id), m.datetime, 1, false);
												// The isGroup codes are "1" for person, "2" for
												// group and "3" for bbs; downloadFile picks its
												// chat-list branch by these codes.
												m_data.setIsGroup("1");
												m_data.setNichen("");//昵称
												m_data.setHeadUrl("");//头像地址

												Log.i("lmj", "发送消息广播" + m.title + ";" + m.url + ";" + m.photo);
												m_data.setAd_photo(m.photo);//图片
												m_data.setAd_title(m.title);//标题
												m_data.setAd_url(m.url);//链接
												m_data.setIsGroup("1");

												try{
													m_data.setMid(Integer.parseInt(m.id));
												}catch(Exception e){
													e.printStackTrace();
												}
												//广告类型
												if (m.type.equals("AD")) {
													// Message type codes: AD is 6, T is 1, P is 2, S is
													// 3, V is 4 and F is 5. Only AD, T and P are stored
													// here directly.
													m_data.setType(6);
													//插入数据库
													long flg = chamsgDao.insertInfo(m_data, 0);
													if (flg != -1) {
														//发送广播
														Intent i = new Intent();
														i.setAction(MyApp.ChatMsg_Filter);
														i.putExtra("type", "200");
														i.putExtra("msg", "有一条消息");
														MyApp.getInstance().sendBroadcast(i);
														//添加到对话列表
														chamsgDao.addUser2ChatingList(myId, m.sendid, m_data.getNichen(), "", m_data.getIsGroup(), m.message, m.url, m.datetime);
														sendBorderForChatingFragment();
													}
													Log.i("aaa", "发送消息广播");
												} else if (m.type.equals("T")) {//发来的是 txt
													m_data.setType(1);
													//插入数据库
													long flg = chamsgDao.insertInfo(m_data, 0);
													if (flg != -1) {
														//发送广播
														Intent i = new Intent();
														i.setAction(MyApp.ChatMsg_Filter);
														i.putExtra("type", "200");
														i.putExtra("msg", "有一条消息");
														MyApp.getInstance().sendBroadcast(i);
														//添加到对话列表
														chamsgDao.addUser2ChatingList(myId, m.sendid, m_data.getNichen(), "", m_data.getIsGroup(), m.message, "", m.datetime);
														sendBorderForChatingFragment();
													}
													Log.i("aaa", "发送消息广播");
												} else if (m.type.equals("P")) {//图片
													m_data.setType(2);
													//插入数据库
													m_data.setImgPath(m.message);
													long flg = chamsgDao.insertInfo(m_data, 0);
													if (flg != -1) {
														//发送广播
														Intent i = new Intent();
														i.setAction(MyApp.ChatMsg_Filter);
														i.putExtra("type", "200");
														i.putExtra("msg", "有一条消息");
														MyApp.getInstance().sendBroadcast(i);
														Log.i("aaa", "发送消息广播");
														//添加到对话列表
														chamsgDao.addUser2ChatingList(myId, m.sendid, m_data.getNichen(), "", m_data.getIsGroup(), "[图片]", m.photo, m.datetime);
														sendBorderForChatingFragment();
													}
												} else if (m.type.equals("S")) {//语音
													m_data.setType(3);
													m_data.setImgPath(m.message);
													m_data.setTimelong(m.timelong);
													//下载到磁盘后插入数据库
													downloadFile(m.message, m_data,"",m.url,myId,m.sendid);
												} else if (m.type.equals("V")) {//视频
													m_data.setType(4);
													m_data.setImgPath(m.message);
													//下载到磁盘后插入数据库
													downloadFile(m.message, m_data,"",m.url,myId,m.sendid);
												} else if (m.type.equals("F")) {//文件
													m_data.setType(5);
													m_data.setImgPath(m.message);
													//下载到磁盘后插入数据库
													downloadFile(m.message, m_data,"",m.url,myId,m.sendid);
												}
											}
										}
										// Only the person branch sends this extra refresh after
										// the loop, including when the list is empty.
										sendBorderForChatingFragment();//执行发送聊天信息广播
									}
								} else if ("bbs".equals(getTypes)) {
									RChatMsgBeanBBS msgb = gson.fromJson(response.toString(), RChatMsgBeanBBS.class);
									if (msgb.code == 200) {
										List<RChatMsgBeanBBS.RChatMsgBBS> list = msgb.data.result;
										if (list != null && list.size() > 0) {
											backToService(getTypes, sb.toString());
											for (RChatMsgBeanBBS.RChatMsgBBS m : list) {
												String bbsid=m.bbsid;
												// For bbs messages the bbs ID takes the receiver
												// slot that person messages fill with myId.
												ChatMessageBean m_data = new ChatMessageBean(m.sendid, bbsid, m.message, 1, Integer.parseInt(m.id), m.datetime, 1, false);
												m_data.setIsGroup("3");
												m_data.setNichen("");//昵称
												m_data.setHeadUrl("");//头像地址

												Log.i("lmj", "发送消息广播" + m.title + ";" + m.url + ";" + m.photo);
												m_data.setAd_photo(m.photo);//图片
												m_data.setAd_title(m.title);//标题
												m_data.setAd_url(m.url);//链接

												try{
													m_data.setMid(Integer.parseInt(m.id));
												}catch(Exception e){
													e.printStackTrace();
												}
												//广告类型
												if (m.type.equals("AD")) {
													m_data.setType(6);
													//插入数据库
													long flg = chamsgDao.insertInfo(m_data, 0);
													if (flg != -1) {
														//发送广播
														Intent i = new Intent();
														i.setAction(MyApp.ChatMsg_Filter);
														i.putExtra("type", "200");
														i.putExtra("msg", "有一条消息");
														MyApp.getInstance().sendBroadcast(i);
														//添加到对话列表
														chamsgDao.addUser2ChatingList(myId, m.sendid, m_data.getNichen(), "", m_data.getIsGroup(), m.message, m.url, m.datetime);
														sendBorderForChatingFragment();
													}
													Log.i("aaa", "发送消息广播");
												} else if (m.type.equals("T")) {//发来的是 txt
													m_data.setType(1);
													//插入数据库
													long flg = chamsgDao.insertInfo(m_data, 0);
													if (flg != -1) {
														//发送广播
														Intent i = new Intent();
														i.setAction(MyApp.ChatMsg_Filter);
														i.putExtra("type", "200");
														i.putExtra("msg", "有一条消息");
														MyApp.getInstance().sendBroadcast(i);
														//添加到对话列表
														chamsgDao.addUser2ChatingList(myId, bbsid, m_data.getNichen(), "", m_data.getIsGroup(), m.message, "", m.datetime);
														sendBorderForChatingFragment();
													}
													Log.i("aaa", "发送消息广播");
												} else if (m.type.equals("P")) {//图片
													m_data.setType(2);
													//插入数据库
													m_data.setImgPath(m.message);
													long flg = chamsgDao.insertInfo(m_data, 0);
													if (flg != -1) {
														//发送广播
														Intent i = new Intent();
														i.setAction(MyApp.ChatMsg_Filter);
														i.putExtra("type", "200");
														i.putExtra("msg", "有一条消息");
														MyApp.getInstance().sendBroadcast(i);
														Log.i("aaa", "发送消息广播");
														//添加到对话列表
														chamsgDao.addUser2ChatingList(myId, bbsid, m_data.getNichen(), "", m_data.getIsGroup(), "[图片]", m.photo, m.datetime);
														sendBorderForChatingFragment();
													}
												} else if (m.type.equals("S")) {//语音
													m_data.setType(3);
													m_data.setImgPath(m.message);
													m_data.setTimelong(m.timelong);
													//下载到磁盘后插入数据库
													downloadFile(m.message, m_data,"",m.url,myId,bbsid);
												} else if (m.type.equals("V")) {//视频
													m_data.setType(4);
													m_data.setImgPath(m.message);
													//下载到磁盘后插入数据库
													downloadFile(m.message, m_data,"",m.url,myId,bbsid);
												} else if (m.type.equals("F")) {//文件
													m_data.setType(5);
													m_data.setImgPath(m.message);
													//下载到磁盘后插入数据库
													downloadFile(m.message, m_data,"",m.url,myId,bbsid);
												}
											}
										}
									}
								} else if ("group".equals(getTypes)) {
									RChatMsgBeanGroup msgb = gson.fromJson(response.toString(), RChatMsgBeanGroup.class);
									if (msgb.code == 200) {
										List<RChatMsgBeanGroup.RChatMsgGroup> list = msgb.data.result;
										if (list != null && list.size() > 0) {
											backToService(getTypes, sb.toString());
											for (RChatMsgBeanGroup.RChatMsgGroup m : list) {
												String groupid=m.groupid;
												// Group messages mirror the bbs branch, with groupid
												// as the receiver and isGroup set to "2".
												ChatMessageBean m_data = new ChatMessageBean(m.sendid, groupid, m.message, 1, Integer.parseInt(m.id), m.datetime, 1, false);
												m_data.setIsGroup("2");
												m_data.setNichen("");//昵称
												m_data.setHeadUrl("");//头像地址

												Log.i("lmj", "发送消息广播" + m.title + ";" + m.url + ";" + m.photo);
												m_data.setAd_photo(m.photo);//图片
												m_data.setAd_title(m.title);//标题
												m_data.setAd_url(m.url);//链接

												try{
													m_data.setMid(Integer.parseInt(m.id));
												}catch(Exception e){
													e.printStackTrace();
												}
												//广告类型
												if (m.type.equals("AD")) {
													m_data.setType(6);
													//插入数据库
													long flg = chamsgDao.insertInfo(m_data, 0);
													if (flg != -1) {
														//发送广播
														Intent i = new Intent();
														i.setAction(MyApp.ChatMsg_Filter);
														i.putExtra("type", "200");
														i.putExtra("msg", "有一条消息");
														MyApp.getInstance().sendBroadcast(i);
														//添加到对话列表
														chamsgDao.addUser2ChatingList(myId, m.sendid, m_data.getNichen(), "", m_data.getIsGroup(), m.message, m.url, m.datetime);
														sendBorderForChatingFragment();
													}
													Log.i("aaa", "发送消息广播");
												} else if (m.type.equals("T")) {//发来的是 txt
													m_data.setType(1);
													//插入数据库
													long flg = chamsgDao.insertInfo(m_data, 0);
													if (flg != -1) {
														//发送广播
														Intent i = new Intent();
														i.setAction(MyApp.ChatMsg_Filter);
														i.putExtra("type", "200");
														i.putExtra("msg", "有一条消息");
														MyApp.getInstance().sendBroadcast(i);
														//添加到对话列表
														chamsgDao.addUser2ChatingList(myId, groupid, m_data.getNichen(), "", m_data.getIsGroup(), m.message, "", m.datetime);
														sendBorderForChatingFragment();
													}
													Log.i("aaa", "发送消息广播");
												} else if (m.type.equals("P")) {//图片
													m_data.setType(2);
													//插入数据库
													m_data.setImgPath(m.message);
													long flg = chamsgDao.insertInfo(m_data, 0);
													if (flg != -1) {
														//发送广播
														Intent i = new Intent();
														i.setAction(MyApp.ChatMsg_Filter);
														i.putExtra("type", "200");
														i.putExtra("msg", "有一条消息");
														MyApp.getInstance().sendBroadcast(i);
														Log.i("aaa", "发送消息广播");
														//添加到对话列表
														chamsgDao.addUser2ChatingList(myId, groupid, m_data.getNichen(), "", m_data.getIsGroup(), "[图片]", m.photo, m.datetime);
														sendBorderForChatingFragment();
													}
												} else if (m.type.equals("S")) {//语音
													m_data.setType(3);
													m_data.setImgPath(m.message);
													m_data.setTimelong(m.timelong);
													//下载到磁盘后插入数据库
													downloadFile(m.message, m_data,"",m.url,myId,groupid);
												} else if (m.type.equals("V")) {//视频
													m_data.setType(4);
													m_data.setImgPath(m.message);
													//下载到磁盘后插入数据库
													downloadFile(m.message, m_data,"",m.url,myId,groupid);
												} else if (m.type.equals("F")) {//文件
													m_data.setType(5);
													m_data.setImgPath(m.message);
													//下载到磁盘后插入数据库
													downloadFile(m.message, m_data,"",m.url,myId,groupid);
												}
											}
										}
									}
								}
						}
					}.start();
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				try{
					Log.i("aaa", "请求失败:" + error.getMessage());
				}catch(Exception e){

				}
			}
		});


		jsonObjectRequest_Post.setShouldCache(false);
		jsonObjectRequest_Post.setTag("chatMsg");
		MyApp.getInstance().addRequestQueue(jsonObjectRequest_Post);

	}

	
	//下载文件到磁盘缓存，并把消息存入数据库和对话列表
	public synchronized void downloadFile(final String path,final ChatMessageBean msg,final String isGroup,final String head_url, final String myId,final String senid){

		try{
	    	// The file name is the last path segment of the URL, placed under diskCachePath. For
	    	// example, ".../voice/a1.amr" gives diskCachePath + "/a1.amr". Two URLs that end in
	    	// the same name share one local file.
	    	final String filePath=diskCachePath+File.separator+path.substring(path.lastIndexOf("/")+1,path.length());
			final File file=new File(filePath);//获取文件路径
			// With the file already on disk, the message is stored without a download. Its imgPath
			// keeps the remote path, while the download branch below rewrites it to the local
			// file.
			if(file.exists()){
    			long flg = chamsgDao.insertInfo(msg, 0);
    			if(flg!=-1){
    				if(msg.getType()==3){
    					// Person rows ("1") take their chat-list IDs from the bean's RID and SID,
    					// and group ("2") and bbs ("3") rows use myId and senid. Every call in
    					// requestDetailMsg passes "" for isGroup.
    					if("1".equals(msg.getIsGroup())){
    						chamsgDao.addUser2ChatingList(msg.getRID(), msg.getSID(), msg.getNichen(), isGroup, msg.getIsGroup(), "[语音]", head_url, msg.getDate());
    					} else if("2".equals(msg.getIsGroup()) || "3".equals(msg.getIsGroup())){
    						chamsgDao.addUser2ChatingList(myId, senid, msg.getNichen(), isGroup, msg.getIsGroup(), "[语音]", head_url, msg.getDate());
    					}
    				}else if(msg.getType()==4){
    					if("1".equals(msg.getIsGroup())){
    						chamsgDao.addUser2ChatingList(msg.getRID(), msg.getSID(), msg.getNichen(), isGroup, msg.getIsGroup(), "[视频]", head_url, msg.getDate());
    					} else if("2".equals(msg.getIsGroup()) || "3".equals(msg.getIsGroup())){
    						chamsgDao.addUser2ChatingList(myId, senid, msg.getNichen(), isGroup, msg.getIsGroup(), "[视频]", head_url, msg.getDate());
    					}
    				}else if(msg.getType()==5){
    					if("1".equals(msg.getIsGroup())){
    						chamsgDao.addUser2ChatingList(msg.getRID(), msg.getSID(), msg.getNichen(), isGroup, msg.getIsGroup(), "[文件]", head_url, msg.getDate());
    					} else if("2".equals(msg.getIsGroup()) || "3".equals(msg.getIsGroup())){
    						chamsgDao.addUser2ChatingList(myId, senid, msg.getNichen(), isGroup, msg.getIsGroup(), "[文件]", head_url, msg.getDate());
    					}
    				}
    				//发送广播
    				Intent i = new Intent();
    				i.setAction(MyApp.ChatMsg_Filter);
    				i.putExtra("type","200");
    				i.putExtra("msg","有一条消息");
    				instance.sendBroadcast(i);
    				sendBorderForChatingFragment();//执行发送聊天信息广播
    			}else{
    				Toast.makeText(instance, "消息已经存在", Toast.LENGTH_SHORT).show();
    			}
				// Shown whether or not the insert succeeded.
				Toast.makeText(MyApp.this, "文件已经存在", Toast.LENGTH_SHORT).show();
			} else {
				AsyncHttpClient client = new AsyncHttpClient();//网络请求的客户端
				String url=path;
				RequestParams params = new RequestParams();
				// The login cookie is added only when the URL's host equals the host of
				// ChatUIActivity.UpLoadUrl. If UpLoadUrl has no host, getHost returns null and
				// this line throws, and the outer catch logs it, so no download happens.
				if(Uri.parse(ChatUIActivity.UpLoadUrl).getHost().equals(Uri.parse(url).getHost()))//只向自己的文件服务器发送登录Cookie
				client.addHeader("Cookie", PreferencesUtil.getString("Cookie"  ,"PHP="));
				client.get(url, params, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
                		try{
                    		// The whole response body is written to the local file, and imgPath
                    		// then points at it before the insert, so the stored row refers to the
                    		// local copy.
                    		FileOutputStream fos=new FileOutputStream(file);//将二进制转换为文件
                    		fos.write(binaryData);//输出到指定路劲
                    		fos.flush();
                    		fos.close();
                    		msg.setImgPath(filePath);
                    		long flg = chamsgDao.insertInfo(msg, 0);
                    		if(flg!=-1){
                    			if(msg.getType()==3){
                    				if("1".equals(msg.getIsGroup())){
                    					chamsgDao.addUser2ChatingList(msg.getRID(), msg.getSID(), msg.getNichen(), isGroup, msg.getIsGroup(), "[语音]",head_url, msg.getDate());
                    				} else if("2".equals(msg.getIsGroup()) || "3".equals(msg.getIsGroup())){
                    					chamsgDao.addUser2ChatingList(myId, senid, msg.getNichen(), isGroup, msg.getIsGroup(), "[语音]",head_url, msg.getDate());
                    				}
                    			}else if(msg.getType()==4){
                    				if("1".equals(msg.getIsGroup())){
                    					chamsgDao.addUser2ChatingList(msg.getRID(), msg.getSID(), msg.getNichen(), isGroup, msg.getIsGroup(), "[视频]", head_url, msg.getDate());
                    				} else if("2".equals(msg.getIsGroup()) || "3".equals(msg.getIsGroup())){
                    					chamsgDao.addUser2ChatingList(myId, senid, msg.getNichen(), isGroup, msg.getIsGroup(), "[视频]", head_url, msg.getDate());
                    				}
                    			}else if(msg.getType()==5){
                    				if("1".equals(msg.getIsGroup())){
                    					chamsgDao.addUser2ChatingList(msg.getRID(), msg.getSID(), msg.getNichen(), isGroup, msg.getIsGroup(), "[文件]", head_url, msg.getDate());
                    				} else if("2".equals(msg.getIsGroup()) || "3".equals(msg.getIsGroup())){
                    					chamsgDao.addUser2ChatingList(myId, senid, msg.getNichen(), isGroup, msg.getIsGroup(), "[文件]", head_url, msg.getDate());
                    				}
                    			}
                    			//发送广播
                    			Intent i = new Intent();
                    			i.setAction(MyApp.ChatMsg_Filter);
                    			i.putExtra("type","200");
                    			i.putExtra("msg","有一条消息");
                    			instance.sendBroadcast(i);
                    			sendBorderForChatingFragment();//执行发送聊天信息广播
                    		}else{
                    			Toast.makeText(instance, "消息已经存在", Toast.LENGTH_SHORT).show();
                    		}
                		}catch(Exception e){
                    		e.printStackTrace();
                			Log.i("lmj", "下载失败");
                		}
					}
                	@Override
                	public void onFailure(int statusCode, Header[] headers,byte[] binaryData, Throwable error) {
                		// On failure nothing is stored and nothing is broadcast, so the message is
                		// only logged.
                		Log.i("lmj", "下载失败b");
                	}
					@Override
					public void onProgress(int bytesWritten, int totalSize) {
						// Only calls the superclass method, so no progress is shown.
						super.onProgress(bytesWritten, totalSize);
					}
				});
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
	
	//发送聊天信息广播
	public void sendBorderForChatingFragment(){
		Intent i = new Intent();
		i.setAction(MyApp.Receive_Filter);
		instance.sendBroadcast(i);
	}
	
	//发送广告点击统计
	public void sendTongJiAds(final String messageId){
		try{
			String token="token";
			MyJSONObject para = new MyJSONObject();
			para.put("messageid", messageId);//小广告id
			para.put("token", token);

			MyJSONObject postDataObj = new MyJSONObject();
			try {
				postDataObj.put("function", "Chexin_Click");
				postDataObj.put("parameter", para);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			JsonObjectRequest jsonObjectRequest_Post = new JsonObjectRequest(Request.Method.POST,"http://api.carmsg.example/", postDataObj,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							Log.i("aaa", response.toString());
						}
					}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
				}
			});
			jsonObjectRequest_Post.setShouldCache(false);
			jsonObjectRequest_Post.setTag("tongjiAds");
			MyApp.getInstance().addRequestQueue(jsonObjectRequest_Post);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	
	
	
	
	//统计
	public void getCWTongjiNum(String id,String act,String title,String href,String depth,String isentrance){
		// The user ID is sent only when LoginFlag is set, otherwise the l field is empty.
		String ip=GetPhoneIpUtil.getIP(this);
		String l="";
		if(PreferencesUtil.getBoolean(Logininfo.LoginFlag)==false){
			l="";
		}else{
			l=PreferencesUtil.getString(Logininfo.UID);
		}

		// The one-argument URLEncoder.encode uses the default charset, which is UTF-8 on Android.
		// For example, system "28,ModelX,9" with version "1.0" is sent as
		// "28%2CModelX%2C9,android1.0". Longitude and latitude come from the last fix and are 0
		// before one.
		String postUrl = "http://stats.carmsg.example/js.php?act=" + URLEncoder.encode(act) + "&l=" + URLEncoder.encode(l) + "&"
				+ "p=3000&title=" + URLEncoder.encode(title) + "&href=" + URLEncoder.encode(href) + "&depth="
				+ URLEncoder.encode(depth) + "&isentrance=" + URLEncoder.encode(isentrance) + "&"
				+ "item=app&system=" + URLEncoder.encode(phoneInfo)+",android"+URLEncoder.encode(VersionName)
				+ "&ip=" + URLEncoder.encode(ip)+"&"+"longitude="+MyLon+"&latitude="+MyLat;
		// ime and id are appended without encoding, unlike the other fields.
		postUrl+="&ime="+IMEI;
		postUrl+="&id="+id;
		Log.i("lmj","请求数据:"+postUrl);
		StringRequest jsonObjectRequest_Post = new StringRequest(Request.Method.GET, postUrl,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try{
							Log.i("aaa","统计&&&&"+response);
						}catch(Exception e){
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
		// No tag is set, so cancelAllTag doesn't reach this request; only cancelRequestQueue
		// cancels it.
		jsonObjectRequest_Post.setShouldCache(false);
		MyApp.getInstance().addRequestQueue(jsonObjectRequest_Post);
		
	}
	

	/**
	 * Deletes the contact or group and its chat history from the database for the current user.
	 * isgroup is "1" for a friend and "2" for a team.
	 */
	public static void deleteFriend(String FriendID,String isgroup) {
		String myId= PreferencesUtil.getString(Logininfo.UID);
		//删除好友及好友聊天信息
		chamsgDao.deleteOneUserInfo2Contaxt(myId,FriendID,isgroup);
	}


	/***************************************************************
	 * 获取当前用户
	 * @return
	 */
	public String getCurrentUserID(){
		return PreferencesUtil.getString(Logininfo.UID);
	}
	/**
	 * Filled from the stored user ID on the first call that finds it empty. Once set, it isn't
	 * read again, so it keeps that ID for the life of the process.
	 */
	private String mid="";
	//响铃
	private Long prePlayTime=0L;
	/**
	 * Stays silent when there is no user ID, when the preference mid+isp2p is "1", when isp2p is
	 * the conversation open in either chat screen, or when MainActivity is not on top. Otherwise
	 * it plays the default notification sound at most once per second.
	 */
	public void palyVoice(String isp2p){
		try{
			if(TextUtils.isEmpty(mid)){
				mid= PreferencesUtil.getString(Logininfo.UID);
			}
			if(TextUtils.isEmpty(mid) || "1".equals(PreferencesUtil.getString(mid+isp2p)) || ChatUIActivity.CurrentChatIngID.equals(isp2p) || CarTeamChatUIActivity.CurrentChatIngID.equals(isp2p)|| isForeground()==false){
				//当前正在聊天则不提示声音
				return;
			}

			Long crrentTime=System.currentTimeMillis();
			//一秒内只响一次
			if(crrentTime-prePlayTime>1000){
				prePlayTime=crrentTime;
				// getRingtone can return null; the resulting exception from play is caught and
				// logged.
				Ringtone r = RingtoneManager.getRingtone(this, notification);
				r.play();
			}else{
				prePlayTime=crrentTime;
			}
		}catch(Exception e){
			e.printStackTrace();
		}

	}
}
