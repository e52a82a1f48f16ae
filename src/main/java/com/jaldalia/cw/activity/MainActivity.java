/*
 * Runs the app's main tabbed screen: five bottom radio buttons switch among five fragments held in
 * one array, and the tab picked at start can come from launch intent extras. Push notifications
 * are set up on every create and new intent, and push payloads in the intent are routed by
 * doReceiver to a dialog or to another screen. On each resume a single background task fetches an
 * XML update descriptor; its result saves launch-ad settings and may show an update dialog, but
 * only while isFinish is false. Two seconds after creation another task posts one stored error log
 * through the app's request queue and deletes it once the server confirms.
 */
package com.jaldalia.cw.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.baidu.android.pushservice.CustomPushNotificationBuilder;
import com.baidu.android.pushservice.PushManager;
import com.jaldalia.cw.R;
import com.jaldalia.cw.activity.cct.GXLKActivity;
import com.jaldalia.cw.activity.me.MeMessageCenterActivity;
import com.jaldalia.cw.app.MyApp;
import com.jaldalia.cw.app.Utils;
import com.jaldalia.cw.bean.Logininfo;
import com.jaldalia.cw.bean.ModelUpdateInfo;
import com.jaldalia.cw.bean.UpLoadErrorLogBean;
import com.jaldalia.cw.util.DialogBuilder;
import com.jaldalia.cw.util.PreferencesUtil;
import com.jaldalia.cw.util.UrlConst;
import com.jaldalia.cw.util.WebActivity2;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.json.XML;

public class MainActivity extends FragmentActivity implements OnClickListener {

	/**
	 * Container of the third bottom tab; hideJXT toggles it between VISIBLE and GONE.
	 */
	private LinearLayout bottomItemCurrentBg3;
	private RadioButton rbtab1, rbtab2, rbtab3, rbtab4, rbtab5;
	/**
	 * Indexed by tab position: 0 home, 1 FragmentCXTPage2, 2 FragmentJXTPage, 3 FragmentFindPage,
	 * 4 FragmentCgbPage; radio button N shows fragments[N-1].
	 */
	private Fragment[] fragments;
	private FragmentHomePage fragmenthomepage;
	private FragmentCXTPage2 fragmentcxtpage;
	private FragmentJXTPage fragmentjxtpage;
	private FragmentFindPage fragmentfindpage;

	/**
	 * Tab chosen by the latest click, compared with currentTabIndex to decide whether a
	 * transaction is needed.
	 */
	private int index;
	private int currentTabIndex = 0;
	
	/**
	 * Starts true, is cleared in onResume and set again in onDestroy; CheckUpdateTask drops its
	 * result while it is true.
	 */
	private boolean isFinish = true;
	private String p1;
	private String p2;
	private String p3;
	private String p4;

	private final String TAG = "MainActivity";
	/**
	 * Created once by checkUpdate and never reset, so later resumes do not start another check.
	 */
	private CheckUpdateTask updateRequest;
	private ImageLoader imageLoader;
	private ImageLoader.ImageListener listener;

	
	private Context context;
	private AlertDialog ad_qingkong;
	private TextView ad_qingkong_title;
	private TextView ad_qingkong_content;
	private FragmentCgbPage fragmentCgbPage;

	
	/**
	 * Extra key read in initdata: Type2, Type3 and Type4 open tabs 1, 2 and 3; any other value
	 * falls through to the home tab.
	 */
	public static final String Type="intentfrom";
	public static final String Type1="1";
	public static final String Type2="2";
	public static final String Type3="3";
	public static final String Type4="4";
	public static final String Type5="5";
	private Handler handler=new Handler();
	
	//首页园内消息 最新消息 违法消息  OBD故障消息   路况拥堵  可用
	public static final String ReceiverTypeKey = "ReceiverType";
	public static final String ReceiverType_SysMsg = "ReceiverType_SysMsg";
	public static final String ReceiverType_CX_Msg = "ReceiverType_CX_Msg";
	/**
	 * Has the same value as ReceiverType_AdsMsg, so an intent carrying it takes the message-center
	 * branch in doReceiver.
	 */
	public static final String ReceiverType_JxtWF_Msg = "ReceiverType_AdsMsg";
	public static final String ReceiverType_AdsMsg = "ReceiverType_AdsMsg";
	public static final String ReceiverType_OBD_Msg = "ReceiverType_OBD_Msg";
	public static final String ReceiverType_Road_Msg = "ReceiverType_Road_Msg";
	public static final String ReceiverType_Url_Msg = "ReceiverType_Url_Msg";
	/** 百度推送的 标题文本 */
	public static final String ReceiverTitleKey = "ReceiverTitleKey";
	/** 百度推送的 内容文本 */
	public static final String ReceiverContentKey = "ReceiverContentKey";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 因为app记录程序状态，所以一旦app的activity进程被系统释放，再启动时，系统还是会把activity实例化，而Fragment则不会。所以，当MainActivity重启时，系统会把activity进程还原，当重新实例化时，系统不会把Fragment对象实例化，
		//所以当这个时候还是去我们之前自定义的变量去获取Fragment对象时，会出现无效操作
		if (savedInstanceState != null) {  
            //如果竟然不为null，就清除这个保存的栈
            savedInstanceState.clear();
        } 
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		 //让Activity内容显示到状态栏的范围内
		setTranslucent(this);
		// initView must run before initdata, since initdata calls currentClick, which uses the
		// radio button fields.
		initView();
		initdata();
		setListener();
		// Set before doReceiver, whose branches start activities through context.
		this.context=this;
		Log.i("lmj","MainActivity--onCreate");
		doReceiver(getIntent());
		initPush();
		// Two seconds after creation, one upload pass over the error log directory runs off the
		// main thread.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Log.i("aaa","errorloguptask");
				new UpLoadErrorLogTask().execute();
			}
		}, 2000);
		
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Log.i("lmj","MainActivity--onNewIntent");
		doReceiver(intent);
		initPush();
	}


	/**
	 * Started on every create and new intent; any failure is printed and swallowed, so the screen
	 * still opens without push set up.
	 */
	public void initPush() {
		CustomPushNotificationBuilder cBuilder;
		try {
			final Resources resource = this.getResources();
			final String pkgName = this.getPackageName();
			// 在百度开发者中心查询应用的API Key
			PushManager.startWork(this.getApplicationContext(),
					0,
					Utils.getMetaValue(this, "api_key"));

			// Push: 设置自定义的通知样式
			cBuilder = new CustomPushNotificationBuilder(
					resource.getIdentifier(
							"notification_custom_builder",
							"layout", pkgName),
					resource.getIdentifier(
							"notification_icon", "id",
							pkgName), resource
							.getIdentifier("notification_title",
									"id", pkgName),
					resource.getIdentifier("notification_text",
							"id", pkgName));
			// 设置自动清除通知
			cBuilder.setNotificationFlags(Notification.FLAG_AUTO_CANCEL);
			// 设置通知默认效果
			cBuilder.setNotificationDefaults(Notification.DEFAULT_VIBRATE);
			// 设置状态栏通知图标
			cBuilder.setStatusbarIcon(this.getApplicationInfo().icon);
			// 设置通知栏横条布局
			cBuilder.setLayoutDrawable(resource.getIdentifier("simple_notification_icon", "drawable",
					pkgName));

			// 设置通知铃声
			String sound = Uri.withAppendedPath(
					MediaStore.Audio.Media.INTERNAL_CONTENT_URI, "6"
					).toString();
			cBuilder.setNotificationSound(sound);

			// The custom builder is registered under style id 1; messages that name that style use
			// this layout, sound and vibration.
			PushManager.setNotificationBuilder(this, 1, cBuilder);
			PushManager.setTags(this,MyApp.BaiduYunTags);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Filled lazily by UpLoadErrorLogTask with the disk cache path plus an error folder, then
	 * reused on later runs.
	 */
	private String errorlogpath="";
	/**
	 * 处理广播事件Receiver
	 * */
	public void doReceiver(Intent mIntent) {
		// Payload types without a branch, such as ReceiverType_CX_Msg or ReceiverType_OBD_Msg, and
		// a missing extra do nothing.
		try {
			Intent intent2=new Intent();
			String receiverType = mIntent.getStringExtra(ReceiverTypeKey);
			if (TextUtils.isEmpty(receiverType)) {
				return;
			}
			if (ReceiverType_SysMsg.equals(receiverType)) {
				String TitleKey = mIntent
						.getStringExtra(ReceiverTitleKey);
				String ContentKey = mIntent
						.getStringExtra(ReceiverContentKey);
				initDialog(TitleKey,ContentKey);
			} else if (ReceiverType_AdsMsg.equals(receiverType)) {
				startActivity(intent2.setClass(context,MeMessageCenterActivity.class));
			} else if (ReceiverType_AdsMsg.equals(receiverType)) {
				startActivity(intent2.setClass(context,MeMessageCenterActivity.class));
			} else if (ReceiverType_Url_Msg.equals(receiverType)) {
				//跳转地址
				String url =mIntent.getStringExtra(ReceiverContentKey);
				intent2.setClass(context, WebActivity2.class);
				intent2.putExtra("url", url);
				startActivity(intent2);
			}else if (ReceiverType_Road_Msg.equals(receiverType)) {
				intent2.setClass(context, GXLKActivity.class);
				// The content is passed through a static field rather than an extra, so it must be
				// set before the activity starts.
				GXLKActivity.cpushContent = mIntent.getStringExtra(ReceiverContentKey);
				// NEW_TASK with CLEAR_TOP brings an existing GXLKActivity forward and closes
				// activities above it.
				intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				
				context.startActivity(intent2);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * 显示推送的系统消息对话框
	 */
	public void initDialog(String title,String content) {
		// The dialog is built once and then reused; later calls only replace the title and content
		// text.
		if(ad_qingkong==null){
			View view = LayoutInflater.from(this).inflate(
					R.layout.dialog_tips, null);
			ad_qingkong_title = (TextView) view.findViewById(R.id.dialog_title);
			ad_qingkong_content= (TextView) view.findViewById(R.id.dialog_content);
			ad_qingkong_title.setText(title);
			ad_qingkong_content.setText(content);
			TextView tv_qx = (TextView) view.findViewById(R.id.right_tv);
			// 设置按钮文字颜色
			tv_qx.setTextColor(getResources().getColor(R.color.base_blue));
			tv_qx.setText("取消");
			// Both buttons only dismiss the dialog; neither reports a choice back.
			tv_qx.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (ad_qingkong.isShowing()) {
						ad_qingkong.dismiss();
					}
				}
			});
			TextView tv_ok = (TextView) view.findViewById(R.id.left_tv);
			// 设置按钮文字颜色
			tv_ok.setTextColor(getResources().getColor(R.color.base_blue));
			tv_ok.setText("我知道了");
			tv_ok.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (ad_qingkong.isShowing()) {
						ad_qingkong.dismiss();
					}
				}
			});
			AlertDialog.Builder ad_builder = new AlertDialog.Builder(this);
			ad_builder.setView(view);
			
			ad_qingkong = ad_builder.create();
		}
		else{
			ad_qingkong_title.setText(title);
			ad_qingkong_content.setText(content);
		}
		// Dismissing before show restarts a dialog already on screen, so its new text appears.
		if (ad_qingkong.isShowing()) {
			ad_qingkong.dismiss();
		}
		ad_qingkong.show();
	}

	/**
	 * 打开对话框
	 */
	public void showQingKongDialog() {
		// Before initDialog has run the field is null; the resulting exception is caught and
		// printed.
		try {
			ad_qingkong.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 关闭对话框
	 */
	public void dismissQingKongDialog() {
		try {
			ad_qingkong.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 设置状态栏透明
	public static void setTranslucent(Activity activity) {
		// The translucent status flag exists only from API 19, so older devices keep their normal
		// status bar.
		if (Build.VERSION.SDK_INT >= 19) {
			activity.getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}

	// 设置状态栏颜色
	public static void setColor(Activity activity, int color) {
		/** 当 FitsSystemWindows 设置 true 时，会在屏幕最上方预留出状态栏高度的 padding */
		/** 设置假的statusView 微调状态栏颜色 */
		if (Build.VERSION.SDK_INT >= 19) {
			// Content now draws under the status bar; a coloured view of the bar's height is added
			// to the decor view in its place.
			activity.getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			// 生成一个状态栏大小的矩形
			View statusView = createStatusView(activity, color);
			// 添加 statusView 到布局中
			ViewGroup decorView = (ViewGroup) activity.getWindow()
					.getDecorView();
			decorView.addView(statusView);
			ViewGroup contentView = (ViewGroup) activity
					.findViewById(android.R.id.content);
			ViewGroup rootView = (ViewGroup) contentView.getChildAt(0);
			// fitsSystemWindows pads the root layout by the status bar height, so content starts
			// below the coloured strip.
			rootView.setFitsSystemWindows(true);
			rootView.setClipToPadding(true);
		}
	}

	/**
	 * 生成一个和状态栏大小相同的矩形条
	 *
	 * @param activity
	 *            需要设置的activity
	 * @param color
	 *            状态栏颜色值
	 * @return 状态栏矩形条
	 */
	private static View createStatusView(Activity activity, int color) {
		// 获得状态栏高度
		int resourceId = activity.getResources().getIdentifier(
				"status_bar_height", "dimen", "android");
		int statusBarHeight = activity.getResources().getDimensionPixelSize(
				resourceId);

		// 绘制一个和状态栏一样高的布局
		View statusView = new View(activity);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
		statusView.setLayoutParams(params);
		statusView.setBackgroundColor(color);
		return statusView;
	}


	@Override
	protected void onDestroy() {
		try {
			// Setting the flag first makes a CheckUpdateTask still running skip its UI work once
			// it finishes.
			this.isFinish = true;
			MyApp.getInstance().cancelRequestQueue();
			if (updateRequest != null && !updateRequest.isCancelled()) {
				updateRequest.cancel(true);
				Log.i(TAG, "取消更新检查");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}


	// 初始化界面。
	public void initdata() {
		// New instances are made on every call; the array order fixes which fragment each tab
		// index shows.
		fragmenthomepage = new FragmentHomePage();
		fragmentcxtpage = new FragmentCXTPage2();
		fragmentjxtpage = new FragmentJXTPage();
		fragmentfindpage = new FragmentFindPage();
		fragmentCgbPage = new FragmentCgbPage();

		fragments = new Fragment[] { fragmenthomepage, fragmentcxtpage,
				 fragmentjxtpage, fragmentfindpage,fragmentCgbPage};

		p1=fragmenthomepage.toString();
		// Home is marked checked first; the branches below re-mark the buttons when they pick
		// another tab.
		currentClick(1);
		
		String intentfrom=this.getIntent().getStringExtra(Type);
		// Example: intentfrom "3" sets currentTabIndex 2 and replaces the container with
		// FragmentJXTPage, then marks button 3.
		if(intentfrom!=null && !"".equals(intentfrom)){
			if(Type2.equals(intentfrom)){
				currentTabIndex=1;
				initFragment(1);
				return;
			}
			else if(Type3.equals(intentfrom)){
				currentTabIndex=2;
				initFragment(2);
				return;
			}
			else if(Type4.equals(intentfrom)){
				currentTabIndex=3;
				initFragment(3);
				return;
			}
		}
		try {
			// When the intent has no extras, getExtras() is null, the exception is swallowed and
			// the home tab is added below.
			if (this.getIntent().getExtras().get("index") != null) {
				// Example: index "2" shows fragments[1] and marks button 2, since radio buttons
				// are numbered from 1 and the array from 0.
				if (this.getIntent().getExtras().get("index").equals("2")) {
					currentClick(2);
					index=1;
					currentTabIndex = index;
					getSupportFragmentManager().beginTransaction()
							.replace(R.id.fragmentRoot, fragments[index])
							.commit();
	
					return;
				}
			}
		} catch (Exception e) {

		}
		// The default path adds home rather than replacing, which is the first fragment in an
		// empty container.
		getSupportFragmentManager().beginTransaction()
				.add(R.id.fragmentRoot, fragmenthomepage).commit();
	}

	// 初始化
	private void initView() {
		rbtab1 = (RadioButton) findViewById(R.id.rbtab1);
		rbtab2 = (RadioButton) findViewById(R.id.rbtab2);
		rbtab3 = (RadioButton) findViewById(R.id.rbtab3);
		rbtab4 = (RadioButton) findViewById(R.id.rbtab4);
		rbtab5 = (RadioButton) findViewById(R.id.rbtab5);
		bottomItemCurrentBg3= (LinearLayout) findViewById(R.id.bottomItemCurrentBg3);
	}

	// 设置监听
	private void setListener() {
		rbtab1.setOnClickListener(this);
		rbtab2.setOnClickListener(this);
		rbtab3.setOnClickListener(this);
		rbtab4.setOnClickListener(this);
		rbtab5.setOnClickListener(this);
	}

	// 选择
	@Override
	public void onClick(View v) {
		Intent intent=new Intent();
		switch (v.getId()) {
		// Button 1 marks itself here; the other buttons are marked only after the transaction
		// below.
		case R.id.rbtab1:
			currentClick(1);
			index=0;
			break;
		case R.id.rbtab2:

			index = 1;
			break;
		case R.id.rbtab3:

			index = 2;
			break;
		case R.id.rbtab4:
			index = 3;
			break;

		case R.id.rbtab5:
			index = 4;
			break;
		}
		// Tapping the current tab does nothing. Example: on home, tapping rbtab4 sets index 3,
		// hides fragments[0], adds fragments[3] if needed, shows it and marks button 4.
		if (currentTabIndex != index) {
			FragmentTransaction trx = getSupportFragmentManager()
					.beginTransaction();
			// Hide and show keep each fragment's views and state alive between tab switches,
			// unlike replace.
			trx.hide(fragments[currentTabIndex]);
			if (!fragments[index].isAdded()) {
				trx.add(R.id.fragmentRoot, fragments[index]);
			}
			trx.show(fragments[index]).commit();
			currentTabIndex = index;
			currentClick(index+1);
		}
	}


	// 交给发现页处理点击
	public void myclick(View v) {
		// Forwards clicks from views whose layout calls myclick to the find page fragment.
		fragmentfindpage.myclick(v);
	}

	// 初始化 Fragment
	public void initFragment(int index) {
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.fragmentRoot, fragments[index]).commit();
		currentClick(index+1);
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onResume() {
		isFinish = false;
		// Only the first resume starts a check, since updateRequest is kept after it is created.
		checkUpdate();

		String cWCodeStr = PreferencesUtil.getString(Logininfo.HPHMS);
		// The third tab is shown or hidden only when the Logininfo.HPHMS preference is non-empty;
		// otherwise it keeps its current visibility.
		if (cWCodeStr != null && !"".equals(cWCodeStr)) {
			if (isShowJxt()) {
				hideJXT(false);
			}
			else{
				hideJXT(true);
			}
		}

		
		if(!PreferencesUtil.getBoolean(Logininfo.LoginFlag)){
			// When not logged in, the shared header map sent with StringRequest gets an
			// empty-valued Cookie, dropping any earlier session.
			StringRequest.mHeaders.put("Cookie", "PHP=");
		}
		super.onResume();
	}
	  public boolean isShowJxt()
	    {
	        String is_open_jxt = PreferencesUtil.getString("is_open_jxt");
	        // Unset, empty or "1" means show; "0" and any other value mean hide.
	        if ((is_open_jxt == null) || ("".equals(is_open_jxt)) ||
	                ("1".equals(is_open_jxt)))
	        {
	           return true;
	        }
	        else if("0".equals(is_open_jxt))
	        {
	            return false;
	        }
	        
	        return false;
	    }

	//显示或隐藏第三个底部标签
	public void hideJXT(boolean isHide )
	{
		if(bottomItemCurrentBg3!=null)
		{
			if(isHide == true){
				bottomItemCurrentBg3.setVisibility(View.GONE);
			}
			else{
				bottomItemCurrentBg3.setVisibility(View.VISIBLE);
			}
		}

	}
	/**
	 * Takes a 1-based tab number; it checks that button, paints it base_blue and the rest
	 * tab_normal. Values outside 1 to 5 change nothing.
	 */
	public void currentClick(int i) {
		switch (i) {
		case 1:
			rbtab1.setChecked(true);
			rbtab2.setChecked(false);
			rbtab3.setChecked(false);
			rbtab4.setChecked(false);
			rbtab5.setChecked(false);
			rbtab1.setTextColor(getResources().getColor(R.color.base_blue));
			rbtab2.setTextColor(getResources().getColor(R.color.tab_normal));
			rbtab3.setTextColor(getResources().getColor(R.color.tab_normal));
			rbtab4.setTextColor(getResources().getColor(R.color.tab_normal));
			rbtab5.setTextColor(getResources().getColor(R.color.tab_normal));
			break;

		case 2:
			rbtab1.setChecked(false);
			rbtab2.setChecked(true);
			rbtab3.setChecked(false);
			rbtab4.setChecked(false);
			rbtab5.setChecked(false);
			rbtab1.setTextColor(getResources().getColor(R.color.tab_normal));
			rbtab2.setTextColor(getResources().getColor(R.color.base_blue));
			rbtab3.setTextColor(getResources().getColor(R.color.tab_normal));
			rbtab4.setTextColor(getResources().getColor(R.color.tab_normal));
			rbtab5.setTextColor(getResources().getColor(R.color.tab_normal));
			break;

		case 3:
			rbtab1.setChecked(false);
			rbtab2.setChecked(false);
			rbtab3.setChecked(true);
			rbtab4.setChecked(false);
			rbtab5.setChecked(false);
			rbtab1.setTextColor(getResources().getColor(R.color.tab_normal));
			rbtab2.setTextColor(getResources().getColor(R.color.tab_normal));
			rbtab3.setTextColor(getResources().getColor(R.color.base_blue));
			rbtab4.setTextColor(getResources().getColor(R.color.tab_normal));
			rbtab5.setTextColor(getResources().getColor(R.color.tab_normal));
			break;

		case 4:
			rbtab1.setChecked(false);
			rbtab2.setChecked(false);
			rbtab3.setChecked(false);
			rbtab4.setChecked(true);
			rbtab5.setChecked(false);
			rbtab1.setTextColor(getResources().getColor(R.color.tab_normal));
			rbtab2.setTextColor(getResources().getColor(R.color.tab_normal));
			rbtab3.setTextColor(getResources().getColor(R.color.tab_normal));
			rbtab4.setTextColor(getResources().getColor(R.color.base_blue));
			rbtab5.setTextColor(getResources().getColor(R.color.tab_normal));
			break;
			
		case 5:
			rbtab1.setChecked(false);
			rbtab2.setChecked(false);
			rbtab3.setChecked(false);
			rbtab4.setChecked(false);
			rbtab5.setChecked(true);
			rbtab1.setTextColor(getResources().getColor(R.color.tab_normal));
			rbtab2.setTextColor(getResources().getColor(R.color.tab_normal));
			rbtab3.setTextColor(getResources().getColor(R.color.tab_normal));
			rbtab4.setTextColor(getResources().getColor(R.color.tab_normal));
			rbtab5.setTextColor(getResources().getColor(R.color.base_blue));
			break;
		}
	}
	class CheckUpdateTask extends AsyncTask<String, Void, ModelUpdateInfo> {

		@Override
		protected ModelUpdateInfo doInBackground(String... paras) {
			// The network read and parsing run off the main thread; null means the check failed or
			// the reply was incomplete.
			return getUpdateInfo();
		}

		@Override
		protected void onPostExecute(final ModelUpdateInfo info) {
			try {
				// 检查后台返回的版本号与本地版本号是否相同. 不同进行相应的提示
				if (info == null) {
					return;
				}

				// Skips all work once the activity has been destroyed, so no dialog opens on a
				// dead window.
				if (isFinish) {
					return;
				}
				
				
				//保存开机广告和加载
				PreferencesUtil.putString("ads_jumpurl", info.url);
				PreferencesUtil.putString("ads_isjump", info.isjump);
				PreferencesUtil.putString("ads_isshow", info.isshow);
				PreferencesUtil.putString("ads_isskip", info.isskip);
				PreferencesUtil.putString("ads_showseconds", info.showseconds+"");
				DiskCacheImageLoader cacheImageLoader = new DiskCacheImageLoader(
						MainActivity.this, null);
				// ads_url holds the disk cache key of the launch image, not its address.
				String adsurl=PreferencesUtil.getString("ads_url", "");
				String adsurlhash=cacheImageLoader.hashKeyForDisk(info.defaultimg);
				// No image clears the key; a cached image stores its key if it differs; an
				// uncached one is only downloaded, and the key is written on a later check once it
				// is cached.
				if(TextUtils.isEmpty(info.defaultimg)){
					PreferencesUtil.putString("ads_url","");
				}
				else if(cacheImageLoader.exitKeyValues(adsurlhash)){
					if(TextUtils.isEmpty(adsurl) || (!adsurl.equals(adsurlhash)))
					{
						PreferencesUtil.putString("ads_url", cacheImageLoader.hashKeyForDisk(info.defaultimg));
					}
				}
				else{
					cacheImageLoader.loadBitmaps(null,info.defaultimg);
				}
				
				String version = info.getVersion();
				if (version != null)
					PreferencesUtil.putString("VersionCode", version);
				// The literal text "null" is swapped for the local version name, so the comparison
				// below finds no update.
				if (version.equals("null"))
					version = MyApp.VersionName;
				// Example: server version "2.1" with local VersionName "2.0" opens the dialog;
				// "2.0" opens nothing.
				if (version != null
						&& !version.equals(MyApp.VersionName)
						&& !"".equals(version)) {
					showUpdateDialog(info);
					return;
				}
				
			} catch (Exception ex) {
				ex.printStackTrace();
				return;
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

	}

	public void checkUpdate()
	{
		try {
			if (updateRequest != null) {
				return;
			}
			updateRequest = new CheckUpdateTask();
			updateRequest.execute();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void showUpdateDialog(final ModelUpdateInfo info) {
		//设置是否强制更新
		try{
		// ismust "1" makes the update mandatory; the builder receives the opposite flag.
		boolean isMust="1".equals(info.getIsmust());
		final DialogBuilder mSelectPhotoDialogBuilder = new DialogBuilder(this, !isMust);

		View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_updateapp, null);

		mSelectPhotoDialogBuilder.setContentView(view).setWidthMatchParent()
				.setAnimStyle(R.style.dialog_anim);

		TextView tipsView = (TextView) view.findViewById(R.id.tips);
		
		
		String content=info.getContent();
		if(content!=null)
		{
			// Server text marks line breaks with #, so "Fixes#Speed" shows as two lines.
			content=content.replaceAll("#", "\n");
		}
		
		tipsView.setText(content==null?"发现新版本,请立即更新。":content);
		
		
		view.findViewById(R.id.close_btn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// For a mandatory update, closing the dialog finishes this activity
						// instead of continuing without updating.
						if("1".equals(info.getIsmust()))
						{
							finish();
						}else{
							mSelectPhotoDialogBuilder.dismiss();
						}
					}
				});

		view.findViewById(R.id.update_btn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							String address = info.getAddress();
			                
							// The download address is opened by whichever app handles ACTION_VIEW
							// for that URI, usually a browser.
							Intent intent = new Intent(Intent.ACTION_VIEW);
			                intent.setData(Uri.parse(address));
			                startActivity(intent);
						} catch (Exception ex) {
							ex.printStackTrace();
							mSelectPhotoDialogBuilder.dismiss();
						}
					}
				});

		mSelectPhotoDialogBuilder.show();
		}catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	public ModelUpdateInfo getUpdateInfo() {
		ModelUpdateInfo info = new ModelUpdateInfo();
		try {
			String checkUpadte = UrlConst.checkUpadte;
			// Spaces in the configured address are encoded as %20 so URL accepts it.
			URL url = new URL(checkUpadte.replace(" ", "%20"));
			InputStream inStream = url.openStream();
			String result;
			try {
				result = readData(inStream, "UTF-8");
			} finally {
				inStream.close();
			}

			// The XML body is turned into JSON; the root element is read back as a string and
			// reparsed as an object.
			String root = XML.toJSONObject(result).getString("root");
			JSONObject json = new JSONObject(root);
			// getString and getInt throw when a key is missing, so any missing field, including
			// those under launch, makes the whole result null.
			String versionname = json.getString("versionname");
			String version = json.getString("version");
			String ismust = json.getString("ismust");
			String downaddress = json.getString("downaddress");
			String updatetime = json.getString("updatetime");
			String updatecontent = json.getString("updatecontent");
			info.setAddress(downaddress);
			info.setContent(updatecontent);
			info.setIsmust(ismust);
			info.setUpdatetime(updatetime);
			info.setVersion(version);
			info.setVersionname(versionname);
			
			JSONObject jsonads = json.getJSONObject("launch");

			info.defaultimg=jsonads.getString("defaultimg");
			info.isshow=jsonads.getString("isshow");
			info.isjump=jsonads.getString("isjump");
			info.isskip=jsonads.getString("isskip");
			info.url=jsonads.getString("url");
			info.showseconds=jsonads.getInt("showseconds");
			
			Log.i("aaa", result);
		} catch (Exception ex) {
			ex.printStackTrace();
			info = null;
		}

		return info;
	}

	
	/**
	 * Reads in 1024-byte chunks until end of stream and decodes all bytes with the given charset;
	 * both streams are closed on success, and any failure returns an empty string.
	 */
	public static String readData(InputStream inSream, String charsetName) {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = -1;
		try {
			while ((len = inSream.read(buffer)) != -1) {
				outStream.write(buffer, 0, len);
			}
			byte[] data = outStream.toByteArray();
			outStream.close();
			inSream.close();
			return new String(data, charsetName);
		} catch (Exception e) {
			Log.i("aaa","dddaaa");
			e.printStackTrace();
		}
		return "";
	}

	public  class UpLoadErrorLogTask extends  AsyncTask
	{

		@Override
		protected Object doInBackground(Object... params) {
			try{
				Log.i("aaa","errorlogup11");
				// The directory is the app's disk cache path plus error and a separator, worked
				// out once and kept in errorlogpath.
				if(TextUtils.isEmpty(errorlogpath))
				{
					errorlogpath=MyApp.getInstance().getDiskCachePath()+File.separator+"error"+File.separator;
				}
				
				Log.i("aaa","errorlogup12");
				if(TextUtils.isEmpty(errorlogpath))
				{
					return true;
				}
				Log.i("aaa","errorlogup13");
				
				File file=new File(errorlogpath);
				if(!file.exists())
				{
					return true;
				}
				Log.i("aaa","errorlogup14");
				// Only the first entry listed is handled per run, and File.listFiles gives no
				// fixed order, so one launch treats at most one log.
				final File[] files=file.listFiles();
				
				final Map<String, String> mparams=new HashMap<String, String>();
				if(files!=null && files.length>0)
				{
					final File file_error=files[0];
					int size=(int) file_error.length();
					// 只上传非空且小于20KB的错误日志，其余直接删除
					if(size<=0 || !file_error.getName().startsWith("androidErrorLog") || (!file_error.getName().endsWith(".log")) || size>=20480 )
					{
						file_error.delete();
						return null;
					}
					
					FileInputStream fin=new FileInputStream(file_error);
					byte[] buffer = new byte[size];
					try {
						fin.read(buffer);
					} finally {
						fin.close();
					}
					String errorjson = new String(buffer, "utf-8");
					// The form fields carry the phone info, a project tag built from cwapp and the
					// version name, and the raw log text as errcode.
					mparams.put("item", "1");
					mparams.put("phone",MyApp.getInstance().phoneInfo);
					mparams.put("project", "cwapp"+MyApp.getInstance().VersionName);
					mparams.put("errcode",errorjson);
					
					StringRequest request=new StringRequest(Request.Method.POST, "http://errlog.example/trycatch.php", new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							Log.i(TAG, "response -> " + response);
							Gson g=new Gson();
							UpLoadErrorLogBean bean= null;
							try {
								bean= g.fromJson(response, UpLoadErrorLogBean.class);
							} catch (Exception e) {
								e.printStackTrace();
							}
							// The log is deleted only when the reply parses and its status is "1";
							// on any other reply or a network error the file stays for a later
							// launch.
							if(bean!=null && "1".equals(bean.status))
							{
								file_error.delete();
							}
							
						}
					}, new Response.ErrorListener() 
					{
						@Override
						public void onErrorResponse(VolleyError error) {
							Log.e(TAG, error.getMessage(), error);
							Log.i(TAG, "response ->onErrorResponse ");
						}
					}){
						@Override
						protected Map<String, String> getParams() {
							return mparams;
						}

						
					};
					
					// Caching is off so every run really posts; the tag groups these requests in
					// the app's shared queue.
					request.setShouldCache(false);
					request.setTag("errorlog");
					MyApp.getInstance().addRequestQueue(request);
				}
				
			}catch(Exception e)
			{
				e.printStackTrace();
			}
			
			return null;
		}
		
	}

	/**
	 * 空实现
	 */
	public void openleftMenu() {
		
	}
	
}
