/*
 * Splash screen that checks for an app update and then hands off to the main screen. A worker
 * thread downloads an XML update descriptor, turns it into a ModelUpdateInfo and posts the outcome
 * to the main thread. If the remote version differs from the installed versionName, an update
 * panel is shown; otherwise, or once the user dismisses an optional update, startNowVersion runs.
 * showAds decides from the disk image cache whether a launch ad can be shown and waits out the
 * rest of the minimum splash time. toAds then binds push, opens MainActivity (plus AdsActivity if
 * the ad is shown) and finishes.
 */
package com.jaldalia.cw.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.baidu.android.pushservice.PushManager;
import com.jaldalia.cw.R;
import com.jaldalia.cw.activity.base.BaseActivity;
import com.jaldalia.cw.app.MyApp;
import com.jaldalia.cw.bean.Logininfo;
import com.jaldalia.cw.bean.ModelUpdateInfo;
import com.jaldalia.cw.newbean.BaseBean;
import com.jaldalia.cw.util.EncryptionParams;
import com.jaldalia.cw.util.PreferencesUtil;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.json.XML;

public class LoadingActivity extends BaseActivity {
	private static final int sleepTime = 2000;

	/**
	 * Set true in onDestroy and cleared in onStart/onResume; the runnables posted from the worker
	 * thread check it so a destroyed splash neither shows the panel nor navigates.
	 */
	private boolean isfinish = false;
	private Intent intent;
	
	
	/**
	 * Created in onCreate on the main thread, so runnables the worker thread posts here run on the
	 * UI thread and may touch views.
	 */
	Handler hd;

	private String curentVersion;
	private String updateContent;
	private boolean isNewFirst;
	/**
	 * Written by the worker thread and read later by showAds and toAds; getUpdateInfo always
	 * returns an object, so after a failed fetch its fields are simply left unset.
	 */
	private ModelUpdateInfo lsUpdateInfo;
	private String downUrl;
	/**
	 * "1" marks a mandatory update: closing the panel or pressing back finishes the activity
	 * instead of continuing.
	 */
	private String ismust="0";
	/**
	 * Minimum splash duration in milliseconds, measured from waitStart, which onCreate sets;
	 * showAds delays navigation by whatever remains.
	 */
	private int waitTime=1000;
	private long waitStart=0l;
	/**
	 * Only this handler's callbacks are removed in onDestroy, which cancels the delayed toAds.
	 */
	private Handler handler=new Handler();

	private static final String LTAG = "LoadingActivity";

	private Button close_btn;

	private Button update_btn;

	private View show_update;

	private TextView tips;

	private Context context;
	public static int flagimg=0;
	public static int logflag=0;
	public static String flagnic="0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loadingpage);
		show_update=findViewById(R.id.show_update);
		update_btn=(Button)findViewById(R.id.update_btn);
		close_btn=(Button)findViewById(R.id.close_btn);
		tips=(TextView)findViewById(R.id.tips);
		context=this;
		isNewFirst = PreferencesUtil.getBoolean("isFirst", true);
		hd = new Handler();
		waitStart=System.currentTimeMillis();

		new Thread(new Runnable() {
			@Override
			public void run() {
				// getUpdateInfo does blocking network I/O, which is why it runs on this background
				// thread.
				lsUpdateInfo = getUpdateInfo();
				try {
					ModelUpdateInfo info = lsUpdateInfo;
					ismust=info.getIsmust();
					curentVersion = info.getVersion();
					updateContent = info.getContent();
					Log.d("cw", "版本号：" + curentVersion);

					if (curentVersion != null) {
						PreferencesUtil.putString("VersionCode", curentVersion);
					}
					// A literal "null" version from the descriptor is replaced by the installed
					// versionName, so the check below treats it as up to date.
					if ("null".equals(curentVersion)) {
						curentVersion = getVersionName();
					}
					downUrl = info.getAddress();
					// Any mismatch shows the panel, not only a newer version: with "2.0"
					// installed, both "2.1" and "1.9" trigger it. An exception from getVersionName
					// falls to the outer catch and continues normally.
					if (curentVersion != null
							&& !curentVersion.equals(getVersionName())
							&& !"".equals(curentVersion)) {
						hd.post(new Runnable() {
							@Override
							public void run() {
								try {
									if (!isfinish) {
										if(updateContent!=null){
											// '#' acts as a line separator in the update notes, so
											// "Fix A#Fix B" displays as two lines.
											updateContent=updateContent.replaceAll("#", "\n");
										}
										show_update.setVisibility(View.VISIBLE);
										// Lets notes longer than the TextView scroll inside it.
										tips.setMovementMethod(ScrollingMovementMethod.getInstance());
										tips.setText(updateContent==null?"发现新版本,请立即更新。":updateContent);
										update_btn.setOnClickListener(new View.OnClickListener() {
											
											@Override
											public void onClick(View v) {
												// Hands the download address to whatever app handles
												// ACTION_VIEW; the splash stays on the panel
												// meanwhile.
												String url = downUrl;
												Intent intent = new Intent(Intent.ACTION_VIEW);
												intent.setData(Uri.parse(url));
												startActivity(intent);
											}
										});
										close_btn.setOnClickListener(new View.OnClickListener() {
											
											@Override
											public void onClick(View v) {
												try {
													// If ismust came back null, equals throws and the
													// catch below continues as for an optional update.
													if(ismust.equals("1")){// 强制更新，不走下一步
														finish();
													}else{
														show_update.setVisibility(View.GONE);
														startNowVersion();
													}
												} catch (Exception e) {
													e.printStackTrace();
													show_update.setVisibility(View.GONE);
													startNowVersion();
												}
											}
										});
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
								
							}
						});
						
					} else {
						hd.post(new Runnable() {
							@Override
							public void run() {
								if (!isfinish) {
									startNowVersion();
								}
							}
						});
						
					}
				} catch (Exception e) {
					// Any failure while reading the update info falls back to the normal start
					// path.
					hd.post(new Runnable() {
						@Override
						public void run() {
							if (!isfinish) {
								startNowVersion();
							}
						}
					});
				}
			}
		}).start();

	}
	
	

	@Override
	public void onStart() {
		super.onStart();
		isfinish = false;
	}
	

	public void onBackPressed() {
		super.onBackPressed();
	};
	/**
	 * While the update panel is visible, back behaves like the close button; "1".equals makes a
	 * null ismust count as optional. Back and key-up events always report as consumed; other
	 * key-down events return the superclass result.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		try {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
					if(show_update!=null&&show_update.getVisibility()==View.VISIBLE){
						if("1".equals(ismust)){// 强制更新，不走下一步
							finish();
						}else{
							show_update.setVisibility(View.GONE);
							startNowVersion();
						}
					}else{
						super.onKeyDown(keyCode, event);
					}
					return true;
				default:
					return super.onKeyDown(keyCode, event);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			super.onKeyDown(keyCode, event);
		}
		return true;
	}
	/**
	 * Copies each login field from the map into preferences, duplicates the phone under
	 * "mobilenum" and marks the user as logged in.
	 */
	private void saveUserInfo(Map<String, String> userInfo) {
		PreferencesUtil.putString(Logininfo.ADDR,
				userInfo.get(Logininfo.ADDR));
		PreferencesUtil.putString(Logininfo.CB,
				userInfo.get(Logininfo.CB));
		PreferencesUtil.putString(Logininfo.CWAPPID,
				userInfo.get(Logininfo.CWAPPID));
		PreferencesUtil.putString(Logininfo.DISTANCE_ID,
				userInfo.get(Logininfo.DISTANCE_ID));
		PreferencesUtil.putString(Logininfo.EMAIL,
				userInfo.get(Logininfo.EMAIL));
		PreferencesUtil.putString(Logininfo.HEADURL,
				userInfo.get(Logininfo.HEADURL));
		PreferencesUtil.putString(Logininfo.ISJXT,
				userInfo.get(Logininfo.ISJXT));
		PreferencesUtil.putString(Logininfo.LOTTERY_STATUS,
				userInfo.get(Logininfo.LOTTERY_STATUS));
		PreferencesUtil.putString(Logininfo.PASSWD,
				userInfo.get(Logininfo.PASSWD));
		PreferencesUtil.putString(Logininfo.PHONE,
				userInfo.get(Logininfo.PHONE));
		PreferencesUtil.putString(Logininfo.SIGN,
				userInfo.get(Logininfo.SIGN));
		PreferencesUtil.putString(Logininfo.UID,
				userInfo.get(Logininfo.UID));
		PreferencesUtil.putString(Logininfo.HPHMS,
				userInfo.get(Logininfo.HPHMS));
		PreferencesUtil.putString(Logininfo.USERNAME,
				userInfo.get(Logininfo.USERNAME));
		PreferencesUtil.putString("mobilenum",
				userInfo.get(Logininfo.PHONE));
		PreferencesUtil.putBoolean("loginflag",true);
	}
	
	/**
	 * Swallows any exception from showAds so the splash never crashes on the way out.
	 */
	private void startNowVersion() {
		try {
			showAds();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void showAds() {
		boolean showAds=true;
		try {
			/**
			 * 开屏广告：
			 * 缓存为空，或者缓存的名字和lsUpdateInfo中的名字不一致，则更新这个缓存，本次不展示
			 */
			DiskCacheImageLoader dl = new DiskCacheImageLoader(LoadingActivity.this, null);
			String key = PreferencesUtil.getString("ads_url", "");
			// With an ad configured, the ad shows only if the cache key stored under "ads_url"
			// matches the key of the current image, that bitmap is cached and isshow is "1".
			// Otherwise the image is loaded for a later launch and this launch skips the ad.
			if(lsUpdateInfo.defaultimg!=null&&lsUpdateInfo.isjump!=null){
				String currentName = dl.hashKeyForDisk(lsUpdateInfo.defaultimg);// 缓存值转化为文件名字
				if (currentName.equals(key)) {// 两者相等
					if (dl.getCacheBitmap(key) != null) {
						if(!TextUtils.isEmpty(lsUpdateInfo.isshow)&&"1".equals(lsUpdateInfo.isshow)){
							showAds=true;
						}else{
							showAds=false;
						}
					}else{
						// 新建下载
						dl.loadBitmaps(null,lsUpdateInfo.defaultimg);
						showAds=false;
					}
				} else {
					// 新建下载
					dl.loadBitmaps(null,lsUpdateInfo.defaultimg);
					showAds=false;
				}
			}else{
				// 没有配置时，只有存在缓存图片才显示广告
				if(TextUtils.isEmpty(key)){
					showAds=false;
				}else{
					if(dl.getCacheBitmap(key)==null){
						showAds=false;
					}
				}
			}
			final boolean finalshowads=showAds;
			Long now = System.currentTimeMillis();
			// Remaining splash time: if 300 ms passed since onCreate, sleep is 700; if 1500 ms
			// passed, -500 becomes 100, as does any value under 10.
			int sleep =(int) (waitTime-(now-waitStart));
			if(sleep<10){
				sleep=100;
			}
			Log.i("ads", "sleep:"+sleep);
			// Posted on handler rather than hd so onDestroy can cancel it.
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					toAds(finalshowads);
				}
			}, sleep);
		} catch (Exception e) {
			e.printStackTrace();
			// Any error deciding about the ad still leaves the splash, just without the ad.
			toAds(false);
		}
	}

	public void toAds(boolean ads) {
			try {
				// Push binding only happens when a user id is already stored.
				if(!"".equals(PreferencesUtil.getString(Logininfo.UID, ""))){
					bindPushByImei();
				}
				PreferencesUtil.putBoolean("isFirst", false);
				// MainActivity is started before AdsActivity, so the ad is launched above it, and
				// the splash finishes in both cases.
				intent = new Intent(context, MainActivity.class);//启动首页
				startActivity(intent);
				if(ads){
					Bundle bundle = new Bundle();
					// The whole update info, including the launch fields, is passed to the ad
					// screen under "data".
					bundle.putSerializable("data", lsUpdateInfo);
					startActivity(new Intent(this,AdsActivity.class).putExtras(bundle));
				}
				finish();
			} catch (Exception e) {
				e.printStackTrace();
			}
	}

	/**
	 * 获得版本信息
	 * 
	 * @throws Exception
	 */
	private String getVersionName() throws Exception {
		// 获取packagemanager的实例
		PackageManager packageManager = getPackageManager();
		// getPackageName()是你当前类的包名，0代表是获取版本信息
		PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),
				0);
		// versionName of the installed package, compared against the remote version and sent with
		// the push binding.
		String versionName = packInfo.versionName;
		return versionName;
	}

	/**
	 * 获得更新信息
	 * 
	 * @return
	 */
	public ModelUpdateInfo getUpdateInfo() {
		// All root keys are read before any setter runs, so a missing one leaves the object empty.
		// A failure in the launch block leaves the version fields set but the ad fields
		// incomplete.
		ModelUpdateInfo mInfo = new ModelUpdateInfo();
		try {
			URL url = new URL("https://updates.example/mobile/android/1.0/cwapp.xml".replace(" ", "20%"));
			InputStream is = url.openStream();
			String info = readData(is, "UTF-8");
			// The descriptor's root element becomes the key "root"; its content is read and parsed
			// again as a JSONObject.
			JSONObject json= XML.toJSONObject(info);
			String jsonstr = json.getString("root");
			JSONObject jsonObject = new JSONObject(jsonstr);
			
			String versionname=jsonObject.getString("versionname");;
			String version = jsonObject.getString("version");
			String isMust=jsonObject.getString("ismust");
			String address=jsonObject.getString("downaddress");
			String updatetime=jsonObject.getString("updatetime");
			String updatecontent=jsonObject.getString("updatecontent");
			mInfo.setAddress(address);
			mInfo.setContent(updatecontent);
			mInfo.setIsmust(isMust);
			mInfo.setUpdatetime(updatetime);
			mInfo.setVersion(version);
			mInfo.setVersionname(versionname);
			// The "launch" element carries the splash ad settings used by showAds and AdsActivity.
			JSONObject adsjson = jsonObject.getJSONObject("launch");
			mInfo.defaultimg=adsjson.getString("defaultimg");
			mInfo.isshow=adsjson.getString("isshow");
			mInfo.isjump=adsjson.getString("isjump");
			mInfo.isskip=adsjson.getString("isskip");
			mInfo.url=adsjson.getString("url");
			mInfo.showseconds=adsjson.getInt("showseconds");
			Log.i("aaa", info);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mInfo;
	}

	
	 /**
	  * Reads the stream to its end in 1024-byte chunks and decodes it with the given charset. On
	  * any error it returns "", which makes the "root" lookup in getUpdateInfo throw and be caught
	  * there.
	  */
	 public static String readData(InputStream inSream, String charsetName){
	        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
	        byte[] buffer = new byte[1024];
	        int len = -1;
	        try {
	            while( (len = inSream.read(buffer)) != -1 ){
	                outStream.write(buffer, 0, len);
	            }
	            byte[] data = outStream.toByteArray();
	            outStream.close();
	            inSream.close();
	            return new String(data, charsetName);
	        } catch (Exception e) {
	        	Log.i("aaa", "dddaaa");
	            e.printStackTrace();
	        } finally {
	            try {
	                inSream.close();
	            } catch (Exception e) {
	                e.printStackTrace();
	            }
	        }
	        return "";
	    }

	/**
	 * Left empty, like the three overrides below; all setup happens in onCreate.
	 */
	@Override
	protected void initViews() {
		
	}

	@Override
	protected void setListenner() {
		
	}

	@Override
	protected void initData() {
		
	}



	@Override
	protected void setViewData() {
		
	}
	
	/**
	 * Registers this device for push. The IMEI is set as a tag at once, then a GET request built
	 * by EncryptionParams for "setJpushUser" is queued. On a response code of "1" the tags are
	 * replaced with MyApp.BaiduYunTags. If the version lookup fails, an empty version is sent.
	 */
	public void bindPushByImei() {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("userid", PreferencesUtil.getString(Logininfo.UID));
		paramsMap.put("ime", MyApp.IMEI);
		paramsMap.put("client", "a");
		paramsMap.put("action","1");
		paramsMap.put("remark", MyApp.phoneInfo);
		try {
			paramsMap.put("version", getVersionName());
		} catch (Exception e1) {
			e1.printStackTrace();
			paramsMap.put("version", "");
		}
		String url = EncryptionParams.getEncryptionParameters(
				"setJpushUser", paramsMap);		
		Log.i("aaa", "绑定imei:"+url);
		
		List<String> tags=new ArrayList<String>();
		tags.add(MyApp.IMEI);
		PushManager.setTags(getApplicationContext(), tags);
		
		StringRequest request = new StringRequest(Request.Method.GET, url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Gson gson = new Gson();
						BaseBean unBind =  gson.fromJson(response, BaseBean.class);
						String code= unBind.getCode();
						if("1".equals(code)){
							Log.d("aaa", "绑定imei返回:" + response);
							//设置标签
							PushManager.setTags(getApplicationContext(), MyApp.BaiduYunTags);
						}
					}
					
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.i("aaa", "绑定imei失败");
					}
				});
		// Caching is off so every launch really reaches the server.
		request.setShouldCache(false);
		request.setTag(TAG);
		MyApp.getInstance().addRequestQueue(request);
	}
	@Override
	public void onResume() {
		super.onResume();
		isfinish = false;
	}
	@Override
	public void onPause() {
		super.onPause();
	}

	
	@Override
	protected void onStop() {
		super.onStop();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// Marking the activity finished stops runnables still queued on hd from acting;
			// clearing handler drops the delayed toAds so no activity is started after
			// destruction.
			isfinish=true;
			handler.removeCallbacksAndMessages(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
