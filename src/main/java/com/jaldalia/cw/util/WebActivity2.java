/*
 * Hosts a WebView screen that loads the URL passed in the launching Intent and turns special
 * navigations from that page into native actions: dialing, opening app screens, photo capture and
 * upload, sharing, WeChat and Alipay payment, and a payment-password prompt.
 * shouldOverrideUrlLoading is the central dispatcher: it matches substrings in each URL, starts
 * the native work and returns true, so the WebView does not load that URL itself. Results go back
 * to the page by loading callback URLs or javascript: URLs into the same WebView, often through
 * the shared Handler, which also drives the load timeout and the double-press exit. Page scripts
 * can also call in through three JavaScript interfaces registered in initData. The pending upload
 * request, share data and pay callback URLs live in fields that these paths share.
 */
package com.jaldalia.cw.util;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory.Options;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.DatePicker;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.Platform.ShareParams;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.alipay.sdk.app.PayTask;
import com.jaldalia.chexing.activity.SendMindActivity;
import com.jaldalia.cw.R;
import com.jaldalia.cw.activity.LoginActivity;
import com.jaldalia.cw.activity.base.BaseActivity;
import com.jaldalia.cw.activity.cct.IncomeListActivity;
import com.jaldalia.cw.activity.me.EarnJiFenActivity;
import com.jaldalia.cw.activity.me.JiFenMingXiActivity;
import com.jaldalia.cw.activity.me.MyJXT_Manger;
import com.jaldalia.cw.activity.me.MyOBD_Manger;
import com.jaldalia.cw.activity.me.MySheZhiPayPwd;
import com.jaldalia.cw.activity.me.UserGongLvActivity;
import com.jaldalia.cw.app.MyApp;
import com.jaldalia.cw.bean.AlipayJsBean;
import com.jaldalia.cw.bean.Logininfo;
import com.jaldalia.cw.bean.ShareFromWebBean;
import com.jaldalia.cw.bean.WeiXinPayJsBean;
import com.jaldalia.cw.widget.HeaderView;
import com.jaldalia.cw.widget.InputPwdView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uses showDialog, hideDialog, ToastUtil and TAG inherited from its base class, and acts as the
 * click listener for the three buttons of the photo-source popup.
 */
public class WebActivity2 extends BaseActivity implements View.OnClickListener {
	/**
	 * The what code of the Alipay result message that aliPay's worker thread posts; handled in the
	 * Handler's SDK_PAY_FLAG case.
	 */
	private static final int SDK_PAY_FLAG = 9001;
	private Calendar calendar;
	private DatePickerDialog dd;
	public WebView web;
	private HeaderView header;
	private Bitmap headbitmap;
	/**
	 * File name passed to ChoicePic for the camera output, and joined to
	 * ConstantUtil.PHOTO_PATH_DIR when the 1001 result reads or deletes the photo.
	 */
	private String imagename = "lmj.jpg";
	/**
	 * Defaults only: before each ImgTools.getimage call they are replaced with imgwidth, imgheight
	 * and filesize from the upload JSON, and a JSON error returns before they are used.
	 */
	private int width = 500;
	private int hight = 500;
	private int size =200;
	private PopupWindow popupWindow;
	private String picturePath;
	private ShareFromWebBean sfwb;
	/**
	 * Decoded URL of the last functionbyphone navigation; onActivityResult splits it into upload
	 * endpoint and JSON parameters, so it must be set before a camera or gallery result arrives.
	 */
	private String lanjie_url = "";
	private int intentType;
	private String reflush_url = "";
	private String LoginUrl = "";
	/**
	 * Type string from the page's selectDate call, echoed back as the second argument of
	 * fromAppDate.
	 */
	private String dateType = "";
	/**
	 * Last real page that started loading; asset pages and the reload marker URL are not stored,
	 * so needreflush and error recovery reload the page the user was on.
	 */
	private String currentUrl = "";
	/**
	 * The Intent's starting URL, reloaded when a friend-circle post reports success.
	 */
	private String firsetUlr = "";
 	private IWXAPI wxapi;
 	private MyInputPwdUtil myInputPwdUtil;
 	/**
 	 * Callback URL from the Alipay JSON, loaded when the SDK_PAY_FLAG result reports success.
 	 */
 	private String alipayBackurl;
	/**
	 * The order matters: initViews finds web and header before initData configures them, and
	 * setViewData then loads the first URL. The receiver is registered last and unregistered in
	 * onDestroy.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		initViews();
		initData();
		setViewData();
		registerBoradcastReceiver();
	}
	/**
	 * Listens for WebActivityBroadcastReceiverAction; the receiver acts only when the extras name
	 * a pay result.
	 */
	public void registerBoradcastReceiver(){  
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(WebActivityBroadcastReceiverAction);
        registerReceiver(broadcastReceiver, myIntentFilter);
	}  
	@Override
	protected void initViews() {
		web = (WebView) findViewById(R.id.webview);
		header = (HeaderView) findViewById(R.id.header);
		// Taken once, so the date picker opens on the day this screen was created every time it is
		// shown.
		calendar = Calendar.getInstance();
	}

	@SuppressLint("JavascriptInterface")
	@Override
	protected void initData() {
		WebSettings settings = web.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(false);
		showDialog(true);
		web.setWebChromeClient(new WebChromeClient());
		web.getSettings().setJavaScriptEnabled(true);
		web.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		// Exposes three objects to page script under the names demo, ShareModel and
		// WeixinPayModel. Their @JavascriptInterface methods are not called on the main thread,
		// which is why they post UI work through handler or runOnUiThread.
		web.addJavascriptInterface(new SelectDateJavaScriptInterface(), "demo");
		web.addJavascriptInterface(new ShareModel(), "ShareModel");
		web.addJavascriptInterface(new Weixinpay(), "WeixinPayModel");
		// Replaces the plain client set above; the prompt override only defers to the default
		// behavior.
		web.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
				return super.onJsPrompt(view, url, message, defaultValue, result);
			}
		});
		web.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				try {
					// 一般拦截非自定义规则的链接，通过自定义规则来决定是否拨打电话
					String decode_url = URLDecoder.decode(url);
					
					// return true;代表控制页面打开网址（不在默认浏览器打开）
					// return false; 代表默认浏览器为控制器
					Log.i("lmj", "加载url:" + decode_url);
					if ("tel:".equals(url.substring(0, 4))) {
						String phone = url.substring(url.startsWith("tel://") ? 6 : 4, url.length());
						Intent intent = new Intent(Intent.ACTION_DIAL);
						intent.setData(Uri.parse("tel:" + phone));
						startActivity(intent);
						return true;
					} else if (url.contains("functionbyphone")) {
						// Remembers the upload request and opens the photo-source popup at the
						// bottom of R.id.main with the window dimmed to half. The upload itself
						// happens in onActivityResult.
						lanjie_url = decode_url;
						getPopupWindow().showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM, 0, 0);
		 				backgroundAlpha(0.5f);
		 				return true;
					}  else if (url.contains("nosession")) {
		 				// Loads LoginUrl only when it is non-empty; otherwise it shows a toast
		 				// asking the user to re-enter.
		 				if (!"".equals(LoginUrl)) {
		 	  	 			web.loadUrl(LoginUrl);
		 	  			} else {
		 	  				Toast.makeText(WebActivity2.this, "时间过长，请重新进入", Toast.LENGTH_SHORT).show();
		 	  			}
		 	  			return true;
					} else if (url.contains("cachelost.html")) {
						// Sends the user to LoginActivity and closes this screen. Example: a
						// decoded URL ending cachelost.html?backurl=X splits into two parts, so
						// tourl is X. With no backurl=, with it appearing twice, or with nothing
						// after it, the split length is not 2 and no tourl is passed.
						String modle_url = URLDecoder.decode(url);
		 	  			boolean isloined = PreferencesUtil.getBoolean(Logininfo.LoginFlag);
		 	  			if (isloined) {
		 	  				Toast.makeText(WebActivity2.this, "登录超时，请重新登录", Toast.LENGTH_SHORT).show();
		 	  			} else {
		 	  				Toast.makeText(WebActivity2.this, "请登录", Toast.LENGTH_SHORT).show();
		 	  			}
						Intent intent = new Intent(WebActivity2.this, LoginActivity.class);
						String[] str = null;
						if (modle_url.contains("backurl=")) {
							str = modle_url.split("backurl=");
						}
						if (str != null && str.length == 2 && !"".equals(str[1])) {
							intent.putExtra("tourl", str[1]);
						}
						WebActivity2.this.startActivity(intent);
						WebActivity2.this.finish();
						return true;
					} else if (url.contains("www.needreflush.com")) {//需要刷新一次；
						boolean isOk = Utils.checkNetworkState(WebActivity2.this) != 0;
						if (!isOk) {
							ToastUtil("请检查网络");
						} else {
							MyApp.synCookies(WebActivity2.this, currentUrl);
							view.loadUrl(currentUrl);
						}
						return true;
					} else if (url.contains("toapp=setcctbyindex")) {
						Intent it = new Intent();
						it.setClass(WebActivity2.this, MyOBD_Manger.class);
						WebActivity2.this.startActivity(it);
						return true;
					} else if (url.contains("toapp=setjiaxuntong")) {
						Intent it = new Intent();
						it.setClass(WebActivity2.this, MyJXT_Manger.class);
						WebActivity2.this.startActivity(it);
						return true;
					} else if (url.contains("toapp=incomelist")) {
						Intent it = new Intent();
						it.setClass(WebActivity2.this, IncomeListActivity.class);
						WebActivity2.this.startActivity(it);
						return true;
					} else if (url.contains("toapp=tel")) {
						// If nothing follows the marker, indexing the split result throws. The
						// exception is swallowed, and control falls out of the chain to the
						// generic load at its end.
						try {
							// 号码跟在 toapp=tel&body= 之后
							String[] tel_url = url.split("toapp=tel&body=");
							Intent tel = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel_url[1]));
							startActivity(tel);
							return true;
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if (url.contains("toapp=weixinpay")) {
						//微信支付
						try {
							// The JSON starts right after start_data= (11 characters) and runs to
							// the end of the URL. backurl is stored for the later pay broadcast.
							// Only JSON syntax errors are handled here; other failures reach the
							// outer catch, which returns false.
							boolean isOk = Utils.checkNetworkState(WebActivity2.this) != 0;
							if (!isOk) {
								ToastUtil("请检查网络");
								return true;
							}
							ToastUtil("正在支付");
							int index = url.indexOf("start_data=");
							String start_data = url.substring(index+11);
							String decode_data = URLDecoder.decode(start_data, "utf-8");
							WeiXinPayJsBean wb = new Gson().fromJson(decode_data, WeiXinPayJsBean.class);
							 backurl = wb.backurl;
							weiXinPay(wb);
							Log.i(TAG, wb+"");
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
							ToastUtil("支付失败");
						}
						return true;
					} else if (url.contains("toapp=alipaysdk")) {
						// Same start_data= extraction as the WeChat branch; aliPay parses the
						// decoded JSON and runs the payment off the main thread.
						int index = url.indexOf("start_data=");
						String start_data = url.substring(index+11);
						String decode_data = URLDecoder.decode(start_data, "utf-8");
						aliPay(decode_data);
						return true;
					} else if (url.contains("toapp=jaldaliaShare")) {
						showShare();
						return true;
					} else if (url.contains("toapp=callpaypwd")) {
						try {
							// backurl 为 Base64 编码的回调地址
							int index = url.indexOf("backurl=");
							// The text after backurl= (8 characters) is Base64-decoded and then
							// URL-decoded. The result becomes the base URL that the entered
							// password is appended to.
							String start_data = url.substring(index+8);
							String decode_data = URLDecoder.decode(new String(Base64.decode(start_data)));
							showInputPwdDialog(decode_data);
						} catch (Exception e) {
							e.printStackTrace();
						}
						return true;
					} else if (url.contains("toapp=jaldaliaYXShare")) {
						try {
							// The share JSON is everything after body= (5 characters), URL-decoded
							// and handed to shareByYXXT.
							int startIndex = url.indexOf("body=");
							String substring = url.substring(startIndex + 5);
							String shareJson = URLDecoder.decode(substring);
							shareByYXXT(shareJson);
						} catch (Exception e) {
							e.printStackTrace();
						}
						return true;
					} else if (url.contains("toapp=goodsDetails_wysj")) {
						//积分商城，跳转到我的动力
						UserGongLvActivity.startActivity(WebActivity2.this);
						return true;
					} else if (url.contains("toapp=goodsList_jfmx")) {
						//积分商城，跳转到积分明细
						JiFenMingXiActivity.startActivity(WebActivity2.this);
						return true;
					} else if (url.contains("toapp=goodsList_rhzqjf")) {
						//积分商城，跳转到赚取积分
						EarnJiFenActivity.startActivity(WebActivity2.this);
						return true;
					}
					// Any other URL is loaded in this same WebView after its cookies are synced,
					// so links stay inside the app. URLs starting with upwrp are swallowed,
					// because true is returned without loading them.
					MyApp.synCookies(WebActivity2.this, url);
					Log.d(TAG, "加载的网页地址为"+url);
					if (!url.startsWith("upwrp")) {
						view.loadUrl(url);
					}
					return true;
				} catch (Exception e) {
					e.printStackTrace();
					return false;
				}
				
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				try {
					super.onPageFinished(view, url);
					// Clearing isLoading turns any pending 400 timeout message into a no-op.
					isLoading = false;
					view.invalidate();
					// Titles longer than 10 characters are replaced with the fixed title string so
					// the header stays short.
					if (web.getTitle().length() > 10) {
						header.setCenterText("畅网");
					} else {
						header.setCenterText(web.getTitle());
					}
					hideDialog();
					
					// Asks the page script for share data. If the page answers through
					// ShareModel.jaldaliaShare, the header switches from the close text to the
					// share image.
					web.loadUrl("javascript:jaldaliaShare.getShareContent('android')");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				try {
					isLoading = true;
					// Each new load resets share state: sfwb is cleared and the header goes back
					// to the close text.
					if (!url.contains("android_asset") && !url.contains("www.needreflush.com")) {
						currentUrl = url;
					}
					header.setRightText("关闭");
					header.hideRightImgSrc();
					sfwb = null;
					Log.i("lmj", "aaa" + url);
					showDialog(true);
					// Clears every pending message and callback on handler, including an earlier
					// 400, so only the latest load is timed. Message 400 then fires after
					// MyApp.webViewLoadOutTime.
					handler.removeCallbacksAndMessages(null);
					handler.sendEmptyMessageDelayed(400, MyApp.webViewLoadOutTime);//20秒后还没加载完毕，就取消加载；
					super.onPageStarted(view, url, favicon);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onReceivedError(WebView view, int errorCode,String description, String failingUrl) {
				try {
					isLoading = false;
					super.onReceivedError(view, errorCode, description, failingUrl);
					// Shows the bundled failure page. Its URL contains android_asset, so
					// currentUrl still holds the failed page for a later needreflush reload.
					view.loadUrl("file:///android_asset/failload.html");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	protected void setViewData() {
		String url = getIntent().getStringExtra("url");
		String centerText = getIntent().getStringExtra("title");
		// A missing title becomes empty and one longer than five characters becomes the fixed
		// title string; onPageFinished later overwrites it with the page title.
		if (null == centerText) {
			centerText = "";
		} else if (centerText.length() >5) {
			centerText = "畅网";
		}
		header.setCenterText(centerText);
		// -23232 is what getIntExtra returns when the extra is absent, so a plain launch gets the
		// close text and setListenner. TYPE_FriendCircle_Value (101) gets the add image and the
		// friend-circle listeners instead. Any other value gets neither set of listeners.
		intentType = getIntent().getIntExtra(TYPE_FriendCircle, -23232);
		if (TYPE_FriendCircle_Value == intentType) {
			header.setCenterText("车友圈");
			header.setRightImgSrc(R.drawable.add);
			header.setRightImgOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(WebActivity2.this, SendMindActivity.class);
					startActivityForResult(intent, TYPE_FriendCircle_Value);
				}
			});
			setListennerForFriendsCircle();
		} else if (-23232 == intentType) {
			header.setRightText("关闭");
			setListenner();
		}
		
		// Without a URL the screen shows a toast and closes at once.
		if (url != null && !"".equals(url)) {
			currentUrl = url;
			firsetUlr = url;
			MyApp.synCookies(this, url);
			web.loadUrl(url);
		}else {
			ToastUtil("访问异常");
			finish();
		}
	}
	
	/**
	 * The header back area steps through web history before closing. The right text acts on its
	 * current label, which onPageStarted resets to close and ShareModel hides in favor of the
	 * share image.
	 */
	@Override
	protected void setListenner() {
		header.setBackLnOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (web.canGoBack()) {
					web.goBack();
				} else {
					finish();
				}
			}
		});
		
		header.setRightTextOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (header.getRightText().trim().equals("关闭")) {
					finish();
				} else if (header.getRightText().trim().equals("分享")) {
					showShare();
				}
			}
		});
		header.setRightImgOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showShare();
			}
		});
	}
	
	/**
	 * In friend-circle mode, the left text and the back area both go back in web history, and
	 * close the screen when there is no history.
	 */
	public void setListennerForFriendsCircle() {
		header.setLeftTextOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (web.canGoBack()) {
					web.goBack();
				} else {
					finish();
				}
			}
		});
		header.setBackLnOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (web.canGoBack()) {
					web.goBack();
				} else {
					finish();
				}
			}
		});
	}
	
	/**
	 * Back goes back in web history first. With no history, a first press shows a toast and starts
	 * the counter in the Handler's case 1: time becomes 1 almost at once, 2 after about a second,
	 * and then resets to 0. A second press while time is 1 or 2 closes the screen.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK: 
				if (web.canGoBack()) {
					web.goBack();
				} else {
					if (time > 0 && time <=2) {
						handler.removeMessages(1);
						finish();
					} else {
						Toast.makeText(this, "再点击一次退出", Toast.LENGTH_SHORT).show();
						handler.sendEmptyMessage(1);
					}
				}
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Builds the popup lazily. The touch handler sets popupWindow to null, so the next call
	 * inflates a fresh one.
	 */
	private PopupWindow getPopupWindow(){
		if(null == popupWindow){
			initPopuptWindow();
		}
		return popupWindow;
	}
	@SuppressWarnings("deprecation")
	protected void initPopuptWindow(){
		View view = getLayoutInflater().inflate(R.layout.select_img_from_, null, false);
		TextView takePhoto = (TextView) view.findViewById(R.id.takePhoto);
		TextView images = (TextView) view.findViewById(R.id.images);
		TextView cancel = (TextView) view.findViewById(R.id.cancel);
				
		takePhoto.setOnClickListener(this);
		images.setOnClickListener(this);
		cancel.setOnClickListener(this);
		
		// -1 and -2 are MATCH_PARENT and WRAP_CONTENT, and true makes the popup focusable.
		popupWindow = new PopupWindow(view, -1,  -2, true);
		popupWindow.setAnimationStyle(R.style.selectimg_popwin_anim_style);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				backgroundAlpha(1f);
			}
		});
		
		//点击弹窗区域时关闭弹窗
		view.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(null != popupWindow && popupWindow.isShowing()){
					popupWindow.dismiss();
					backgroundAlpha(1f);
					popupWindow = null;
				}
				return false;
			}
		});
	}
	/**
	 * Changes the alpha of the whole activity window: 0.5 while the popup shows and 1 after it
	 * closes.
	 */
	public void backgroundAlpha(float bgAlpha)
	{
	    WindowManager.LayoutParams lp = getWindow().getAttributes();
	    lp.alpha = bgAlpha;
	    getWindow().setAttributes(lp);
	}
	/**
	 * Every button closes the popup and restores the window alpha; takePhoto launches the camera
	 * with request 1001, and images launches the gallery with request 1002.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.takePhoto:
				getPopupWindow().dismiss();
				backgroundAlpha(1f);
				ChoicePic(imagename, 1001);
			break;
			case R.id.images:
				getPopupWindow().dismiss();
				backgroundAlpha(1f);
				ChoicePicFromSDcard();
			break;
			case R.id.cancel:
				getPopupWindow().dismiss();
				backgroundAlpha(1f);
			break;
		}
	}
	
	/**
	 * Asks the camera to write the full image to a file named imgName. If the file can't be
	 * created, no camera is launched. zairu becomes the request code.
	 */
	private void ChoicePic(String imgName,int zairu) {
		Uri uri = null;
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		try {
			File file = new FileUtil().createFileInSDCard(imgName, "/");
			uri = Uri.fromFile(file);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		startActivityForResult(intent, zairu);
	}
	
	private void ChoicePicFromSDcard() {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(intent, 1002);
	}
	/**
	 * Both photo results go through the same upload path: parse lanjie_url, scale the image and
	 * POST it, with the reply handled in the Handler's case 200.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1001:
			// 拍照返回
			if (resultCode == -1) {
				try {
					String url_upload = lanjie_url.substring(0, lanjie_url.indexOf("?json"));
					String json_str = lanjie_url.substring(lanjie_url.indexOf("=")+1);
					String refresh_url = "";
					try {
						JSONObject json =new JSONObject(json_str);
						refresh_url = json.getString("refreshurl");
						width = json.getInt("imgwidth");
						hight = json.getInt("imgheight");
						size = json.getInt("filesize");
						url_upload = url_upload+"?"+"type="+URLEncoder.encode(json.getString("type"))+"&uid="+URLEncoder.encode(json.getString("uid"));
						Log.i("lmj", "url_upload:"+url_upload);
						Log.i("lmj", "json_str:"+json_str);
					} catch (JSONException e) {
						e.printStackTrace();
						return;
					}
					// Reads imagename from ConstantUtil.PHOTO_PATH_DIR and passes the width,
					// height and size from the JSON to ImgTools.getimage.
					headbitmap = ImgTools.getimage(ConstantUtil.PHOTO_PATH_DIR +"/"+imagename, width, hight, size);
					UpLoadImage(headbitmap, url_upload, refresh_url);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// 删除拍照图片
				ImgTools.deletedFile(ConstantUtil.PHOTO_PATH_DIR +"/"+imagename);		
			}
			break;
		case 1002:
			if (resultCode == -1) {
				Uri originalUri = data.getData();
				if (originalUri != null) {
					String modelFile = originalUri.toString();
					// A URI string containing file: gives the path after that text directly. Other
					// URIs are resolved by ImgTools.picturePath, and a null result ends the
					// handling.
					if (modelFile != null && modelFile.contains("file:")) {
						try {
							picturePath = modelFile.split("file:")[1];
						} catch (Exception e1) {
							e1.printStackTrace();
							return;
						}
					} else {
						picturePath = ImgTools.picturePath(this, originalUri);
						if (picturePath == null) {
							return;
						}
					}
					Options options = new Options();
					options.inJustDecodeBounds = true;
					String url_upload = lanjie_url.substring(0, lanjie_url.indexOf("?json"));
					String json_str = lanjie_url.substring(lanjie_url.indexOf("=")+1);
					Log.i("lmj", "url_upload:"+url_upload);
					Log.i("lmj", "json_str:"+json_str);
					String refresh_url = "";
					try {
						JSONObject json =new JSONObject(json_str);
						refresh_url = json.getString("refreshurl");
						width = json.getInt("imgwidth");
						hight = json.getInt("imgheight");
						size = json.getInt("filesize");
						url_upload = url_upload+"?"+"type="+URLEncoder.encode(json.getString("type"))+"&uid="+URLEncoder.encode(json.getString("uid"));
					} catch (JSONException e) {
						e.printStackTrace();
						return;
					}
					try {
						headbitmap = ImgTools.getimage(picturePath, width, hight, size);
						UpLoadImage(headbitmap, url_upload, refresh_url);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					return;
				}
			}
			break;

		default:
			break;
		}
		// Friend-circle result: request and result codes must both equal 101, and then the page is
		// reloaded from its starting URL.
		if (requestCode == TYPE_FriendCircle_Value && resultCode == TYPE_FriendCircle_Value) {
			web.loadUrl(firsetUlr);
		}
		
	}

	/**
	 * Removes the pending timeout and counter messages so the handler does not act after the
	 * WebView is gone. The try stops an unregister error from escaping.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			handler.removeCallbacksAndMessages(null);
			unregisterReceiver(broadcastReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private InputStream Bitmap2IS(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		InputStream sbs = new ByteArrayInputStream(baos.toByteArray());
		return sbs;
	}

	/**
	 * The upload body is the whole bitmap as PNG. PNG is lossless, so the quality value of 100 has
	 * no effect.
	 */
	public byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}

	/**
	 * Accepts null and logs close errors instead of throwing, so the finally block in UpLoadImage
	 * can close both streams whatever state they are in.
	 */
	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Runs the POST on a new thread and always reports back through a what=200 message that
	 * carries data and the refresh URL. The body is the raw PNG bytes, with Content-Length set to
	 * their count.
	 */
	public void UpLoadImage(final Bitmap bitmap, final String uploadurl, final String refresh_url) {
		try {
			showDialog(true);
			new Thread() {
				@Override
				public void run() {
					try {
						Log.i("lmj", "上传url"+uploadurl);
						URL url_upload = new URL(uploadurl);
						byte[] sumbnail_b = Bitmap2Bytes(bitmap);
						HttpURLConnection con = (HttpURLConnection) url_upload.openConnection();
						OutputStream os = null;
						InputStream is = null;
						StringBuffer buffer = new StringBuffer();
						int code;
						try {
							// 60 * 100 gives a 6000 ms connect timeout.
							con.setConnectTimeout(60 * 100);
							con.setDoOutput(true);
							con.setUseCaches(false);
							con.setRequestMethod("POST");
							con.setRequestProperty("Connection", "Keep-Alive");
							con.setRequestProperty("Charset", "UTF-8");
							con.setRequestProperty("Content-Length", String.valueOf(sumbnail_b.length));
							con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

							os = con.getOutputStream();
							os.write(sumbnail_b);
							os.flush();
							os.close();

							// Only a 200 response body is read. Any other code leaves the buffer
							// empty, so the handler's JSON parse fails and it shows its
							// network-error toast.
							code = con.getResponseCode();
							if (HttpURLConnection.HTTP_OK == code) {
								is = con.getInputStream();
								ByteArrayOutputStream baos = new ByteArrayOutputStream();
								byte[] bytes = new byte[1024];
								int length = is.read(bytes, 0, bytes.length);
								while (-1 != length) {
									baos.write(bytes, 0, length);
									length = is.read(bytes, 0, bytes.length);
								}
								byte[] arraydata = baos.toByteArray();
								String temp = new String(arraydata, "utf-8");
								buffer.append(temp);
								is.close();
								baos.close();
							}
						} finally {
							closeQuietly(os);
							closeQuietly(is);
							con.disconnect();// 断开连接
						}
						
						Log.i("aaa", "code" + code);
						Message msg = handler.obtainMessage();
						msg.what = 200;
						Bundle data = new Bundle();
						data.putString("data", buffer.toString());
						data.putString("url", refresh_url);
						msg.setData(data);
						handler.sendMessage(msg);

						hideDialog();
					} catch (Exception e) {
						// On failure, data is the literal error text. That text is not JSON, so
						// the handler shows the same network-error toast as for a non-200 reply.
						e.printStackTrace();
						hideDialog();
						Message msg = handler.obtainMessage();
						msg.what = 200;
						Bundle data = new Bundle();
						data.putString("url", refresh_url);
						data.putString("data", "网络异常");
						msg.setData(data);
						handler.sendMessage(msg);
						Log.i("aaa", "异常");
					}
				}
			}.start();
		} catch (Exception e) {
			Message msg = handler.obtainMessage();
			msg.what = 200;
			Bundle data = new Bundle();
			data.putString("data", "网络异常");
			data.putString("url", refresh_url);
			msg.setData(data);
			handler.sendMessage(msg);
			Log.i("aaa", "异常");
		}
	}

	
	final class MyWebChromeClient extends WebChromeClient {
		/**
		 * Confirms each JavaScript alert at once and returns true, so no alert dialog is shown.
		 */
		@Override
		public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
			result.confirm();
			return true;
		}

	}
	
	/**
	 * time is the double-press exit counter advanced by case 1; isLoading is set between page
	 * start and finish or error, and the 400 timeout checks it.
	 */
	private int time = 0;
	private boolean isLoading = false;
	/**
	 * Created on the main thread along with the activity, so its cases run there; worker threads
	 * and script calls use it to reach the UI.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Upload reply: the data must be JSON with status and msg. Status 1 loads the refresh
			// URL and shows msg; any other status only shows msg.
			case 200:
				hideDialog();
					String data = msg.getData().getString("data");
					String url = msg.getData().getString("url");
					try {
						JSONObject json = new JSONObject(data);
						int status = json.getInt("status");
						String MSG = json.getString("msg");
						if (status == 1) {
							web.loadUrl(url);
							web.loadUrl(url);
							Toast.makeText(WebActivity2.this, MSG, Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(WebActivity2.this, MSG, Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						Toast.makeText(WebActivity2.this, "网络异常", Toast.LENGTH_SHORT).show();
						e.printStackTrace();
					}
				break;
			// Advances once a second while time is at most 2; once it passes 2, the counter stops
			// and resets, which closes the window for a second back press.
			case 1:
				time = time +1;
				if (time > 2) {
					this.removeMessages(1);
					time = 0;
				} else {
					this.sendEmptyMessageDelayed(1, 1000);
				}
				break;
			// Load timeout posted by onPageStarted; it acts only if no finish or error has cleared
			// isLoading in the meantime.
			case 400:
				try {
					if (isLoading) {
						hideDialog();
						web.stopLoading();
						web.loadUrl("file:///android_asset/failload.html");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Alipay result from aliPay's worker thread; msg.obj is the map returned by payV2.
			// Only status 9000 leads to the success toast and the alipayBackurl load.
			case SDK_PAY_FLAG:{
				hideDialog();
				PayResult payResult = new PayResult((Map<String,String>) msg.obj);
                /**
                 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                 */
                String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                	ToastUtil("支付成功");
                	if (!TextUtils.isEmpty(alipayBackurl)) {
						//手动通知服务端
                		web.loadUrl(alipayBackurl);
					}
                    
                } else {
                	ToastUtil("支付失败");
                }                
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};
	/**
	 * Exposed to script as demo; selectDate stores the type in dateType and shows the picker on
	 * the main thread.
	 */
	class SelectDateJavaScriptInterface{
		private DatePickerDialog dd;
		private Object dialog;
		@JavascriptInterface
		public void selectDate(String type){
			dateType = type;
			handler.post(new Runnable() {// 页面脚本在 WebView 的后台线程调用，对话框须在主线程建立
				@Override
				public void run() {
					dd = new DatePickerDialog(WebActivity2.this,listener, calendar.get(Calendar.YEAR),
							calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
					dd.show();
				}
			});
		}
	}
	/**
	 * The picker's month is zero-based, so monthOfYear 2 and day 5 produce a string ending -3-5,
	 * with no zero padding. The string and dateType are passed to the page function fromAppDate.
	 */
	private DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker arg0, final int year, final int monthOfYear, final int dayOfMonth) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					String time = (year)+"-"+(monthOfYear+1)+"-"+dayOfMonth;
					web.loadUrl("javascript:fromAppDate('"+time+"','"+dateType+"')");
				}
			});
		}
	};
	/**
	 * Shares the data last sent through ShareModel. It does nothing before that data arrives, or
	 * after a new page start has cleared sfwb.
	 */
	private void showShare() {
		try {
			if (sfwb == null) {
				return;
			}
			ShareSDK.initSDK(this);
			OnekeyShare oks = new OnekeyShare();
			//关闭sso授权
			oks.disableSSOWhenAuthorize();
			// title标题，微信、QQ和QQ空间等平台使用
			oks.setTitle(sfwb.title);
			// titleUrl QQ和QQ空间跳转链接
			oks.setTitleUrl(sfwb.url);
			// text是分享文本，所有平台都需要这个字段
			oks.setText(sfwb.des);
			// imageUrl是图片的网络路径，新浪微博、人人网、QQ空间和Linked-In支持此字段
			oks.setImageUrl(sfwb.img);
			// url在微信、微博，Facebook等平台中使用
			oks.setUrl(sfwb.url);
			
			// site是分享此内容的网站名称，仅在QQ空间使用
			oks.setSite(getString(R.string.app_name));
			// siteUrl是分享此内容的网站地址，仅在QQ空间使用
			oks.setSiteUrl(sfwb.url);
			// For SinaWeibo, the url is appended to the description so the link is part of the
			// text.
			oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
				@Override
				public void onShare(Platform platform, ShareParams paramsToShare) {
					if ("SinaWeibo".equals(platform.getName())) {
						String text = sfwb.des+sfwb.url;
						paramsToShare.setText(text);
					}
				}
			});
			// A completed share loads sfwb.backurl as it stands at that moment, with no added
			// parameters.
			oks.setCallback(new PlatformActionListener() {
				
				@Override
				public void onError(Platform platform, int action, Throwable throwable) {
					ToastUtil("分享报错");
				}
				
				@Override
				public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
					try {
						ToastUtil("分享成功");
						if (!TextUtils.isEmpty(sfwb.backurl)) {
							web.loadUrl(sfwb.backurl);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				@Override
				public void onCancel(Platform platform, int action) {
					ToastUtil("分享取消");
				}
			});
			// 启动分享GUI
			oks.show(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Shows the same share dialog for data passed in from a jaldaliaYXShare URL; a null bean shows
	 * nothing.
	 */
	private void showShare(final ShareFromWebBean shareFromWebBean) {
		if (shareFromWebBean == null) {
			return;
		}
		try {
			ShareSDK.initSDK(this);
			OnekeyShare oks = new OnekeyShare();
			//关闭sso授权
			oks.disableSSOWhenAuthorize();
			// title标题，微信、QQ和QQ空间等平台使用
			oks.setTitle(shareFromWebBean.title);
			// titleUrl QQ和QQ空间跳转链接
			oks.setTitleUrl(shareFromWebBean.url);
			// text是分享文本，所有平台都需要这个字段
			oks.setText(shareFromWebBean.des);
			// imageUrl是图片的网络路径，新浪微博、人人网、QQ空间和Linked-In支持此字段
			oks.setImageUrl(shareFromWebBean.img);
			// url在微信、微博，Facebook等平台中使用
			oks.setUrl(shareFromWebBean.url);
			// site是分享此内容的网站名称，仅在QQ空间使用
			oks.setSite(getString(R.string.app_name));
			// siteUrl是分享此内容的网站地址，仅在QQ空间使用
			oks.setSiteUrl(shareFromWebBean.url);
			oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
				@Override
				public void onShare(Platform platform, ShareParams paramsToShare) {
					if ("SinaWeibo".equals(platform.getName())) {
						String text = shareFromWebBean.des + shareFromWebBean.url;
						paramsToShare.setText(text);
					}
				}
			});
			oks.setCallback(new PlatformActionListener() {
				
				@Override
				public void onError(Platform platform, int action, Throwable throwable) {
					ToastUtil("分享报错");
				}
				
				@Override
				public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
					try {
						ToastUtil("分享成功");
						if (!TextUtils.isEmpty(shareFromWebBean.backurl)) {
							// Example: Android release 9, model M and platform P make backurl end
							// with &sharesys=android9&sharemodel=M&shareway=P before it is loaded.
							String shareack = "&sharesys="+"android"+ 
									Build.VERSION.RELEASE+
									"&sharemodel="+Build.MODEL+
									"&shareway="+platform.getName();
							shareFromWebBean.backurl = shareFromWebBean.backurl+shareack;
							web.loadUrl(shareFromWebBean.backurl);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				@Override
				public void onCancel(Platform platform, int action) {
					ToastUtil("分享取消");
				}
			});
			// 启动分享GUI
			oks.show(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Exposed to script as ShareModel and called in answer to the getShareContent request in
	 * onPageFinished. It fills sfwb for showShare. Input that Gson maps to null leaves the header
	 * unchanged.
	 */
	class ShareModel {
        @JavascriptInterface
        public void jaldaliaShare(final String content) {
        	try {
        		Gson gson = new Gson();
				sfwb = gson.fromJson(content, ShareFromWebBean.class);
        		if (sfwb == null) {
        			return;
        		}
        		runOnUiThread(new Runnable() {
        			@Override
        			public void run() {
        				header.hideRightText();
        				header.setRightImgSrc(R.drawable.share);
        			}
        		});
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
	}
	class Weixinpay {
        @JavascriptInterface
        public void getWeixinPay(final String content) {
        	try {
        		try {
					// Script route into weiXinPay, parallel to the toapp=weixinpay URL; both store
					// backurl before paying.
					final WeiXinPayJsBean wb = new Gson().fromJson(content, WeiXinPayJsBean.class);
					backurl = wb.backurl;
					runOnUiThread(new Runnable() {// 支付的进度框与提示须在主线程建立
						@Override
						public void run() {
							weiXinPay(wb);
						}
					});
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
					ToastUtil("支付失败");
				}
        	} catch (Exception e) {
        		e.printStackTrace();
        	}
        }
	}
	/**
	 * A parse error shows a data-error toast; a bean without a url is ignored without any message.
	 */
	public void shareByYXXT(final String shareJson) {
		try {
			Gson gson = new Gson();
			ShareFromWebBean shareFromWebBean = gson.fromJson(shareJson, ShareFromWebBean.class);
			if (checkShareData(shareFromWebBean)) {
				showShare(shareFromWebBean);
			}
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtil("数据异常");
		}
	}
	
	/**
	 * True only for a non-null bean with a non-empty url.
	 */
	public boolean checkShareData(ShareFromWebBean bean) {
		boolean isAllSuccess = false;
		if (bean != null && !TextUtils.isEmpty(bean.url)) {
			isAllSuccess = true;
		} else {
			isAllSuccess = false;
		}
		return isAllSuccess;
	}
	/**
	 * Today's date as year-month-day with zero padding, unlike the unpadded picker string.
	 */
	public String getDate() {
		SimpleDateFormat df =new SimpleDateFormat("yyyy-MM-dd");
		String time = df.format(new Date());
		return time;
	}
	/**
	 * WeChat pay callback URL, set by both WeChat pay paths and loaded by broadcastReceiver when a
	 * pay broadcast reports status 0.
	 */
	private String backurl = "";
	/**
	 * 微信支付
	 * @param wb
	 */
	public void weiXinPay(WeiXinPayJsBean wb) {
		// Creates the API client on first use, then sends a PayReq built from the page's bean only
		// when WeChat is installed and supports the API; otherwise it shows a toast asking to
		// install it. No result comes back here; backurl is loaded later by broadcastReceiver.
		try {
			if (wxapi == null) {
				wxapi = WXAPIFactory.createWXAPI(WebActivity2.this, "YOUR_WECHAT_APP_ID");
			}
			boolean isFlag = wxapi.isWXAppSupportAPI() && wxapi.isWXAppInstalled();
			if (isFlag) {
				wxapi.registerApp("YOUR_WECHAT_APP_ID");
				PayReq req = new PayReq();
				req.appId = "YOUR_WECHAT_APP_ID";
				req.partnerId = wb.partnerid;
				req.prepayId = wb.prepayid;
				req.nonceStr = wb.noncestr;
				req.timeStamp = wb.timestamp;
				req.packageValue = wb.packageName;
				req.sign = wb.sign;
				req.extData	= "app data"; // optional
				wxapi.sendReq(req);
				showDialog(false);
			} else {
				ToastUtil("微信支付，请先安装微信");
			}
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtil("支付失败");
		}
	}
	/**
	 * 支付宝支付
	 */
	public void aliPay(String json) {
		// Parses orderinfo and backurl from the page JSON and runs PayTask.payV2 on a new thread,
		// because that call waits until the payment ends. The map result goes to the Handler as
		// SDK_PAY_FLAG. A JSON error is only logged.
		try {
			final AlipayJsBean payBean = new Gson().fromJson(json, AlipayJsBean.class);
			alipayBackurl = payBean.backurl;
			Runnable payRunnable = new Runnable() {
				@Override
				public void run() {
					PayTask alipay = new PayTask(WebActivity2.this);
	                Map<String, String> result = alipay.payV2(payBean.orderinfo, true);
	                
	                Message msg = new Message();
	                msg.what = SDK_PAY_FLAG;
	                msg.obj = result;
	                handler.sendMessage(msg);
				}
			};
			Thread thread = new Thread(payRunnable);
			thread.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * getApplicationInfo throws when the package is absent, and that case returns false.
	 */
	public boolean checkAliPayExist() {
		ApplicationInfo info = null;
		try {
			info = getPackageManager().getApplicationInfo("com.eg.android.AlipayGphone", PackageManager.GET_UNINSTALLED_PACKAGES);
		} catch (Exception e) {
			return false;
		}
		return info != null;
	}
	private String currentChangBaoPayUrl = "";
	/**
	 * The listener is created only once, so it reads currentChangBaoPayUrl rather than the
	 * parameter; each call updates that field before showing the dialog. The forget link opens
	 * MySheZhiPayPwd.
	 */
	public void showInputPwdDialog(String backurl) {
		currentChangBaoPayUrl = backurl;
		if (null == myInputPwdUtil) {
			myInputPwdUtil = new MyInputPwdUtil(this);
			myInputPwdUtil.setListener(new InputPwdView.InputPwdListener() {
				@Override
				public void hide() {
					myInputPwdUtil.hide();
				}
				@Override
				public void forgetPwd() {
					Intent it = new Intent();
					it.setClass(WebActivity2.this, MySheZhiPayPwd.class);
					startActivity(it);
				}
				@Override
				public void finishPwd(String psw) {
					myInputPwdUtil.hide();
					// The password is URL-encoded and appended as &pwd= only when the callback
					// host ends with the suffix checked here. Otherwise the entry is dropped.
					String host = Uri.parse(currentChangBaoPayUrl).getHost();
					if (host != null && host.endsWith(".carapp.example")) {// 密码只回传给本应用自己的页面
						web.loadUrl(currentChangBaoPayUrl+"&pwd="+URLEncoder.encode(psw));
					}
				}
			});
		}
		myInputPwdUtil.show();
	}
	/**
	 * Action and extra keys a sender must use to reach broadcastReceiver: the data key holds the
	 * type, and the Pay value selects the payment branch, which reads its status from the
	 * Pay_Status key.
	 */
	public static final String WebActivityBroadcastReceiverAction ="com.jaldalia.jxtmobile.WebActivityBroadcastReceiverAction";
	public static final String WebActivityBR_IntentDataKey ="WebActivityBR_IntentDataKey";
	public static final String WebActivityBR_Tpye_Pay ="WebActivityBR_Tpye_Pay";
	public static final String WebActivityBR_Tpye_Pay_Status ="WebActivityBR_Tpye_Pay_Status";
	public static final String WebActivityBR_Tpye_Pay_BackURL ="WebActivityBR_Tpye_Pay_BackURL";
	public static final String TYPE_FriendCircle = "TYPE_FriendCircle";
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {  
        @Override  
        public void onReceive(Context context, Intent intent) {  
        	try {
				String BR_action = intent.getStringExtra(WebActivityBR_IntentDataKey);
				if (WebActivityBR_Tpye_Pay.equals(BR_action)) {//支付结果回调
					hideDialog();
					// A missing status defaults to -1, so only an explicit 0 loads backurl. The
					// progress dialog is hidden for any pay broadcast.
					if (!TextUtils.isEmpty(backurl) && intent.getIntExtra(WebActivityBR_Tpye_Pay_Status, -1) == 0) {
						web.loadUrl(backurl);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
        }  
          
    };
    /**
     * Used both as the intent-type extra value and as the request and result code of the
     * friend-circle post.
     */
    public static final int TYPE_FriendCircle_Value = 101;
 }
