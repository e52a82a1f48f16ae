/*
 * Shows a web page in a WebView under a header bar and a pull-to-refresh layout, and turns marked
 * URLs the page navigates to into native actions such as dialing, opening app screens, returning
 * to login or picking a photo. A picked or captured photo goes to a worker thread that uploads it.
 * The result comes back to the main thread through the handler as message 200, which posts the
 * returned image address with sendHostBg and then reloads the starting page. Back handling uses
 * the sk_urls stack that onPageStarted fills. A delayed handler message 400 swaps in a local error
 * page when a load runs too long. onCreate must call initViews, initData and setViewData in that
 * order.
 */
package com.jaldalia.cw.util;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.DatePicker;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.async_http.AsyncHttpClient;
import com.android.async_http.AsyncHttpResponseHandler;
import com.android.async_http.RequestParams;
import com.jaldalia.chexing.activity.FileUpload;
import com.jaldalia.chexing.activity.SendMindActivity;
import com.jaldalia.chexing.bean.ReceiveUpImgBackBean;
import com.jaldalia.cw.R;
import com.jaldalia.cw.activity.LoginActivity;
import com.jaldalia.cw.activity.base.BaseActivity;
import com.jaldalia.cw.activity.cct.IncomeListActivity;
import com.jaldalia.cw.activity.me.MyJXT_Manger;
import com.jaldalia.cw.activity.me.MyOBD_Manger;
import com.jaldalia.cw.app.MyApp;
import com.jaldalia.cw.bean.Logininfo;
import com.jaldalia.cw.widget.HeaderView;
import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Stack;

import org.apache.http.Header;

public class WebActivity_CYQ extends BaseActivity implements View.OnClickListener
{
	/**
	 * The camera always writes to this one file name, so each new photo replaces the previous one
	 * in the same folder.
	 */
	private String imagename = "lmj.jpg";
	public WebView web;
	private DialogBuilder mSelectPhotoDialogBuilder;
	private View mTakePhotoBtn;
	private View mSelectFromPhotoGalleryBtn;
	private View mCancleDialogBtn;
	private HeaderView header;
	private Bitmap headbitmap;
	private String picturePath;
	private PopupWindow popupWindow;
	private int width = 500;
	private int hight = 500;
	private int size = 200;
	private int intentType;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// initViews must run first because initData configures the WebView it finds. setViewData
		// runs last so that the first loadUrl happens after the clients and the script bridge are
		// installed.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_pyq);
		initViews();
		initData();
		setViewData();
	}

	@Override
	protected void initViews()
	{
		web = (WebView) findViewById(R.id.webview);
		header = (HeaderView) findViewById(R.id.header);
		calendar = Calendar.getInstance();
		mSwipeRefreshWidget = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_widget);
		mSwipeRefreshWidget.setColorSchemeResources(android.R.color.holo_purple, android.R.color.holo_blue_bright, android.R.color.holo_orange_light, android.R.color.holo_red_light);
		// Pull-to-refresh reloads curentUrl, which onPageFinished sets, so it repeats the last
		// page that finished loading, not one still in progress.
		mSwipeRefreshWidget.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
		{

			@Override
			public void onRefresh()
			{
				try
				{
					// Cookies are copied into the WebView before each load so the page sees the
					// app's session.
					MyApp.synCookies(WebActivity_CYQ.this, curentUrl);
					web.loadUrl(curentUrl);
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Only the photo route writes this field, with the decoded URL; nothing in this class reads it
	 * afterwards.
	 */
	private String lanjie_url = "";
	private String reflush_url = "";
	private String LoginUrl = "";
	private String dateType = "";
	private String currentUrl = "";// 当前网址
	/**
	 * Holds the first URL from the intent, which is reloaded when the publish screen returns
	 * result code 101.
	 */
	private String firsetUlr = "";
	/**
	 * Counter for handler message 1, which re-sends itself until the count passes 2.
	 */
	private int time = 0;
	@SuppressLint("JavascriptInterface")
	@Override
	protected void initData()
	{
		// JavaScript and script-opened windows are enabled, and pages can reach
		// SelectDateJavaScriptInterface under the name "demo".
		WebSettings ws = web.getSettings();
		ws.setJavaScriptEnabled(true);
		ws.setSupportZoom(false);
		web.setWebChromeClient(new MyWebChromeClient());
		web.getSettings().setJavaScriptEnabled(true); // 支持js
		web.getSettings().setJavaScriptCanOpenWindowsAutomatically(true); // 支持通过JS打开新窗口
		web.addJavascriptInterface(new SelectDateJavaScriptInterface(), "demo");// 本地js与javascript交互
		web.setWebViewClient(new WebViewClient()
		{
			// Tests each URL against the markers in a fixed order, and the first substring match
			// wins. Returning true keeps the WebView from loading the URL. Returning false,
			// whether because nothing matched or because a branch threw, lets the WebView load it
			// normally.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				try
				{
					String url2 = URLDecoder.decode(url);
					Log.i("lmj", "加载url:" + url2);
					if ("tel:".equals(url.substring(0, 4)))
					{
						String number = url.substring(url.startsWith("tel://") ? 6 : 4, url.length());
						Intent intent = new Intent(Intent.ACTION_DIAL);
						Uri dataUri = Uri.parse("tel:" + number);
						intent.setData(dataUri);
						startActivity(intent);
						return true;
					} else if (url.contains("functionbyphone"))// 发照片--lanjie_url
					{
						lanjie_url = url2;
						showSelectPhotoDialog();
						return true;
					} else if (url.contains("nosession"))// 登录超时--lanjie_url
					{
						// LoginUrl starts empty and nothing in this class assigns it, so this
						// branch shows the toast.
						if (!"".equals(LoginUrl))
						{
							web.loadUrl(LoginUrl);
						} else
						{
							Toast.makeText(WebActivity_CYQ.this, "时间过长，请重新进入", Toast.LENGTH_SHORT).show();
						}
						return true;
					} else if (url.contains("toapp=background"))// 朋友圈背景-lanjie_url
					{
						showSelectPhotoDialog();
						return true;
					} else if (url.contains("cachelost.html"))// 登录超时，重新跳转
					{
						String url3 = URLDecoder.decode(url);
						// The toast depends on whether the saved login flag is set, but both cases
						// open LoginActivity and finish this screen.
						if (PreferencesUtil.getBoolean(Logininfo.LoginFlag))
						{
							Toast.makeText(WebActivity_CYQ.this, "登录超时，请重新登录", Toast.LENGTH_SHORT).show();
						} else
						{
							Toast.makeText(WebActivity_CYQ.this, "请登录", Toast.LENGTH_SHORT).show();
						}
						Intent intent = new Intent(WebActivity_CYQ.this, LoginActivity.class);
						String[] paths = null;
						// With a decoded URL of the form "...backurl=X", the split gives two parts
						// and X is passed on as "tourl". A second "backurl=" would give three
						// parts, and then nothing is passed.
						if (url3.contains("backurl="))
							paths = url3.split("backurl=");
						try
						{
							if (paths != null)
							{
								if (paths.length == 2)
								{
									if (!"".equals(paths[1]))
									{
										intent.putExtra("tourl", paths[1]);
									}
								}
							}
						} catch (Exception e)
						{
							e.printStackTrace();
						}
						startActivity(intent);
						finish();
						return true;
					} else if (url.contains("www.needreflush.com"))// 无网络情况下-lanjie_url
					{
						// A result of 0 from checkNetworkState is treated as offline. Otherwise
						// the page reloads currentUrl, the last real page that started, because
						// the marker URL is kept out of currentUrl.
						if (Utils.checkNetworkState(WebActivity_CYQ.this) == 0)
						{
							Toast.makeText(WebActivity_CYQ.this, "请检查网络", Toast.LENGTH_SHORT).show();
						} else
						{
							MyApp.synCookies(WebActivity_CYQ.this, currentUrl);
							view.loadUrl(currentUrl);
						}
						return true;
					} else if (url.contains("toapp=setcctbyindex"))// OBD管理
					{
						Intent intent = new Intent();
						intent.setClass(WebActivity_CYQ.this, MyOBD_Manger.class);
						startActivity(intent);
						return true;
					} else if (url.contains("toapp=setjiaxuntong"))// 设置家巡通
					{
						Intent intent = new Intent();
						intent.setClass(WebActivity_CYQ.this, MyJXT_Manger.class);
						startActivity(intent);
						return true;
					} else if(url.contains("toapp=incomelist"))// 收益
					{
						Intent intent = new Intent();
						intent.setClass(WebActivity_CYQ.this,IncomeListActivity.class);
						startActivity(intent);
						return true;
					}else if(url.contains("toapp=tel"))// 拨打电话
					{
						try
						{
							// If the body marker is missing, s[1] throws. The catch then lets
							// control reach return false, so the WebView tries to load the URL
							// itself.
							String[] s = url.split("toapp=tel&body=");
							Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + s[1]));
							startActivity(intent);
							return true;
						} catch (Exception e)
						{
							e.printStackTrace();
						}
					}else if (url.contains("toapp=pengyouquan"))
					{
						try {
							Intent intent = new Intent();
							intent.setClass(WebActivity_CYQ.this, SendMindActivity.class);
							// Launched with request code 101 so that onActivityResult can reload
							// the first page after a post.
							startActivityForResult(intent, TYPE_FriendCircle_Value);
							return true;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} catch (Exception e)
				{
					e.printStackTrace();
				}
				return false;
			}

			@Override
			public void onPageFinished(WebView view, String url)
			{
				try
				{
					super.onPageFinished(view, url);
					// This field is kept separate from currentUrl: it is set on finish for any
					// URL, including local asset pages, and the pull-to-refresh handler reads it.
					curentUrl = url;
					view.invalidate();
					// Titles longer than 10 characters are replaced by the fixed app title so they
					// fit the header.
					if (web.getTitle().length() > 10)
					{
						header.setCenterText("畅网");
					} else
					{
						header.setCenterText(web.getTitle());
					}
					mSwipeRefreshWidget.setRefreshing(false);
					hideDialog();
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon)
			{
				try{
					// Asset pages such as the error page, and the reload marker URL, are kept off
					// the back stack and out of currentUrl, so Back and reload never return to
					// them.
					if(!url.contains("android_asset") && !url.contains("www.needreflush.com"))
					{
						currentUrl = url;
						
						// A URL is pushed only when it differs from the top. Reloading the page on
						// top, or loading it after a Back, therefore adds no duplicate entry.
						if(sk_urls.isEmpty())
						{
							sk_urls.push(url);
						}else if(!url.equals(sk_urls.peek())){
							sk_urls.push(url);
						}
					}
					Log.i("lmj","aaa"+url);
					showDialog();
					
					// Clearing every pending message and Runnable leaves only the newest load's
					// timeout armed, so an earlier timeout cannot cut off this page.
					handler.removeCallbacksAndMessages(null);
					handler.sendEmptyMessageDelayed(400, MyApp.webViewLoadOutTime);
					super.onPageStarted(view, url, favicon);
				}catch(Exception e)
				{
					e.printStackTrace();
				}
			};

			// Any load error replaces the page with the bundled failure page. Because that URL
			// contains android_asset, it never enters the back stack.
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
			{
				try{
					super.onReceivedError(view, errorCode, description, failingUrl);
					view.loadUrl("file:///android_asset/failload.html"); // 自定义的网络异常提示页面
				}catch(Exception e)
				{
					e.printStackTrace();
				}
			};
		});
	}
	
	/**
	 * This handler is created while the activity is being built on the main thread, so its
	 * messages run there. That lets the upload thread and the timeout reach the UI through it.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Upload result: an empty url means the upload failed. Otherwise the address is sent
			// as the new background, and the page reloads after that succeeds.
			case 200:
				try{
					hideDialog();
					String url = null;
					String data = msg.getData().getString("data");
					url = msg.getData().getString("url");
					if (TextUtils.isEmpty(url)) {
						Toast.makeText(WebActivity_CYQ.this, "网络异常", Toast.LENGTH_SHORT).show();
					} else {
						sendHostBg(url);
					}
				}catch(Exception e)
				{
					Toast.makeText(WebActivity_CYQ.this, "网络异常", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
				break;
			// With time starting at 0, the counter goes 1 and 2 with a resend each time, then 3,
			// which stops the loop and resets it to 0.
			case 1:
				time++;
				if(time > 2)
				{
					handler.removeMessages(1);
					time = 0;
				}else{
					handler.sendEmptyMessageDelayed(1, 1000);
				}
				break;
			// Load timeout from onPageStarted: it acts only if progress is still under 100.
			// Otherwise the page finished in time and the message does nothing.
			case 400:
				try{
					if(web.getProgress() < 100){
						hideDialog();
						web.stopLoading();
						web.loadUrl("file:///android_asset/failload.html");//自定义的网络异常提示页面
					}
				}catch(Exception e)
				{
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	public static final String TYPE_FriendCircle = "TYPE_FriendCircle";
	public static final int TYPE_FriendCircle_Value = 101 ;//朋友圈发布返回状态
	private Calendar calendar;
	private DatePickerDialog dd;
	/**
	 * DatePicker months are zero-based, hence the +1, and nothing is zero-padded: monthOfYear 2
	 * and dayOfMonth 5 end the string in "-3-5". The type the page passed to selectDate goes back
	 * escaped as the second argument.
	 */
	private DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener(){ 
		public void onDateSet(DatePicker view, final int year, final int monthOfYear, final int dayOfMonth) {
			handler.post(new Runnable() {
				
				public void run() {
					web.loadUrl("javascript:fromAppDate('"+year+"-"+(monthOfYear+1)+"-"+dayOfMonth+"','"+escapeJsString(dateType)+"')");
				}
			});
		} 
	} ; 
	
	private static String escapeJsString(String value)
	{
		String s = String.valueOf(value);
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '_' || c == '-')
			{
				sb.append(c);
			} else
			{
				// A Java char is at most 0xFFFF, so its hex never exceeds four digits and the
				// padding loop only ever adds zeros in front.
				String hex = Integer.toHexString(c);
				sb.append("\\u");
				for (int j = hex.length(); j < 4; j++)
				{
					sb.append('0');
				}
				sb.append(hex);
			}
		}
		return sb.toString();
	}
	
	/**
	 * Js代码启动Android中的方法显示日期
	 *
	 */
	final class SelectDateJavaScriptInterface {  
		private DatePickerDialog dd;

        @JavascriptInterface
        public void selectDate(String type) {  
        	// The type is kept in the shared dateType field, and the date listener reads it when
        	// the user confirms. A second call before confirming replaces the first type.
        	dateType = type;
    		handler.post(new Runnable() {// 页面脚本在 WebView 的后台线程调用，对话框须在主线程建立
    			public void run() {
    				// The dialog opens on the date held by calendar. calendar is set once in
    				// initViews, so the picker always starts at that moment's date.
    				dd = new DatePickerDialog(WebActivity_CYQ.this, listener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)); 
    				dd.show();
    			}
    		});
        }  
		
	}
	
	private SwipeRefreshLayout mSwipeRefreshWidget;
	@Override
	protected void setViewData()
	{
		// IntentUrl is read by the reload after a background upload, while curentUrl starts from
		// it so that a refresh works before the first page finishes.
		IntentUrl = getIntent().getStringExtra("url");
		curentUrl = IntentUrl;
		String title = getIntent().getStringExtra("title");
		if (title == null)
		{
			title = "";
		} else
		{
			// Intent titles longer than 5 characters are replaced by the fixed app title.
			if (title.length() > 5)
			{
				title = "畅网";
			}
		}
		
		header.setCenterText(title);
		//判断从哪里加载
		intentType = getIntent().getIntExtra(TYPE_FriendCircle, -23232);
		// The extra defaults to the sentinel -23232. Value 101 gives the publish button and the
		// friend-circle listeners, and the sentinel gives a close button and the normal listeners.
		// Any other value installs no header listeners at all.
		if(TYPE_FriendCircle_Value == intentType){//从cell进入朋友圈
			header.setCenterText("车友圈");
			header.setRightImgSrc(R.drawable.publish_dynamic);
			header.setRightImgOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {//cell发布朋友圈
					Intent intent = new Intent();
					intent.setClass(WebActivity_CYQ.this, SendMindActivity.class);
					startActivityForResult(intent, TYPE_FriendCircle_Value);
				}
			});
			setListennerForFriendsCircle();
		}else if(-23232 == intentType){
			header.setRightText("关闭");
			setListenner();
		}
		
		// Without a URL the screen has nothing to show, so it toasts and closes.
		if (IntentUrl != null && !"".equals(IntentUrl))
		{
			currentUrl = IntentUrl;
			firsetUlr = IntentUrl;
			MyApp.synCookies(this, IntentUrl);
			web.loadUrl(IntentUrl);
		} else
		{
			Toast.makeText(this, "访问异常", Toast.LENGTH_SHORT).show();
			finish();
		}
	}
	/**
	 * Back stack of visited page URLs, filled by onPageStarted; its top is the page currently
	 * shown.
	 */
	private Stack<String> sk_urls = new Stack<String>();
	private String curentUrl = "";
	@Override
	protected void setListenner()
	{
		header.setLeftTextOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				try
				{
					// Back pops the current page and loads the new top. With a stack of [A, B],
					// Back pops B and loads A; A equals the top, so onPageStarted does not push it
					// again. A stack of just [A] empties and the screen closes.
					if (sk_urls.isEmpty())
					{
						finish();
					} else
					{
						sk_urls.pop();
						if(sk_urls.isEmpty())
						{
							finish();
						}else{
							web.loadUrl(sk_urls.peek());
						}
					}
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});
		header.setBackLnOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				try
				{
					if (sk_urls.isEmpty())
					{
						finish();
					} else
					{
						sk_urls.pop();
						if(sk_urls.isEmpty())
						{
							finish();
						}else{
							web.loadUrl(sk_urls.peek());
						}
					}
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});
		// The right-hand text closes the screen at once, skipping the web history.
		header.setRightTextOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
	}
	/**
	 * Same back behaviour as setListenner without the close button, because in this mode the right
	 * side holds the publish image.
	 */
	public void setListennerForFriendsCircle(){
		header.setLeftTextOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				try
				{
					if (sk_urls.isEmpty())
					{
						finish();
					} else
					{
						sk_urls.pop();
						if(sk_urls.isEmpty())
						{
							finish();
						}else{
							web.loadUrl(sk_urls.peek());
						}
					}
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});
		header.setBackLnOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				try
				{
					if (sk_urls.isEmpty())
					{
						finish();
					} else
					{
						sk_urls.pop();
						if(sk_urls.isEmpty())
						{
							finish();
						}else{
							web.loadUrl(sk_urls.peek());
						}
					}
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});
	}
	private String IntentUrl;

	public void showDialog()
	{
		try
		{
			mSwipeRefreshWidget.setRefreshing(true);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void hideDialog()
	{
		try
		{
			mSwipeRefreshWidget.setRefreshing(false);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The Back key uses the same stack logic as the header buttons and always consumes the
		// event, so it never falls through to the default finish.
		if (event.getAction() == KeyEvent.ACTION_DOWN)
		{
			if (keyCode == KeyEvent.KEYCODE_BACK)
			{
				try
				{
					if (sk_urls.isEmpty())
					{
						finish();
					} else
					{
						sk_urls.pop();
						if(sk_urls.isEmpty())
						{
							finish();
						}else{
							web.loadUrl(sk_urls.peek());
						}
					}
				} catch (Exception e)
				{
					e.printStackTrace();
				}
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	final class MyWebChromeClient extends WebChromeClient
	{
		@Override
		public boolean onJsAlert(WebView view, final String url, final String message, JsResult result)
		{
			// Confirms every page alert at once and returns true, so no dialog appears and the
			// page script continues as if OK were pressed.
			result.confirm();
			return true;
		}
	}

	/**
	 * Builds the popup lazily. Because a touch dismissal sets the field to null, the next call
	 * builds a new one.
	 */
	private PopupWindow getPopupWindow()
	{
		if (popupWindow == null)
		{
			initPopuptWindow();
		}

		return popupWindow;
	}

	/**
	 * The dialog and its three buttons are created once and reused. onClick tells them apart by
	 * comparing the clicked view with the saved fields.
	 */
	private void showSelectPhotoDialog()
	{
		if (mSelectPhotoDialogBuilder == null)
		{
			mSelectPhotoDialogBuilder = new DialogBuilder(this);
			View dialogView = LayoutInflater.from(this).inflate(R.layout.select_img_from_, null);
			mSelectPhotoDialogBuilder.setContentView(dialogView)
					.setWidthMatchParent().setGravity(Gravity.BOTTOM).setAnimStyle(R.style.dialog_anim);
			mTakePhotoBtn = dialogView.findViewById(R.id.takePhoto);
			mSelectFromPhotoGalleryBtn = dialogView.findViewById(R.id.images);
			mCancleDialogBtn = dialogView.findViewById(R.id.cancel);
			mTakePhotoBtn.setOnClickListener(this);
			mSelectFromPhotoGalleryBtn.setOnClickListener(this);
			mCancleDialogBtn.setOnClickListener(this);
		}
		mSelectPhotoDialogBuilder.show();
	}

	// 得到２种方法所以选择pop
	protected void initPopuptWindow()
	{
		// 初始化撑起控件的的布局(那一排0选择box)
		View popupwindwow_view = getLayoutInflater().inflate(R.layout.select_img_from_, null, false);
		TextView takePhotoBtn = (TextView) popupwindwow_view.findViewById(R.id.takePhoto);
		TextView selectFromPhotoGalleryBtn = (TextView) popupwindwow_view.findViewById(R.id.images);
		TextView cancle = (TextView) popupwindwow_view.findViewById(R.id.cancel);
		takePhotoBtn.setOnClickListener(this);
		selectFromPhotoGalleryBtn.setOnClickListener(this);
		cancle.setOnClickListener(this);

		// 创建pop,参数:1布局,宽值,高值
		popupWindow = new PopupWindow(popupwindwow_view, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setAnimationStyle(R.style.selectimg_popwin_anim_style);

		// 给pop添加点击事件
		popupwindwow_view.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				if (popupWindow != null && popupWindow.isShowing())
				{
					popupWindow.dismiss();
					// Restores full window opacity on dismiss.
					backgroundAlpha(1f);
					popupWindow = null;
				}
				return false;
			}
		});
	}

	/**
	 * Sets the window's alpha, from 0 for transparent to 1 for opaque.
	 */
	public void backgroundAlpha(float f)
	{
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = f;
		getWindow().setAttributes(lp);
	}

	@Override
	public void onClick(View v)
	{
		// Only the dialog's buttons match these fields. Popup buttons are different view objects,
		// so clicks on them fall through every branch.
		if (v == mTakePhotoBtn)
		{// 拍照
			mSelectPhotoDialogBuilder.dismiss();
			ChoicePic(imagename, 1001);
		} else if (v == mSelectFromPhotoGalleryBtn)
		{// 选取
			mSelectPhotoDialogBuilder.dismiss();
			ChoicePicFromSDcard();
		} else if (v == mCancleDialogBtn)
		{// 取消
			mSelectPhotoDialogBuilder.dismiss();
		}
	}

	/**
	 * 调用相机
	 */
	private void ChoicePic(String imgName, int code)
	{
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		Uri fileUri = null;
		try
		{
			// If the target file cannot be created, the camera is not started.
			fileUri = Uri.fromFile(new FileUtil().createFileInSDCard(imgName, "/"));
		} catch (Exception e)
		{
			e.printStackTrace();
			return;
		}
		intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
		startActivityForResult(intent, code);
	}

	/**
	 * 调用相册
	 */
	private void ChoicePicFromSDcard()
	{
		Intent gallery = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(gallery, 1002);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode)
		{
		case 1001:
			if (resultCode == RESULT_OK)
			{
				// 显示
				try
				{
					List<File> files = new ArrayList<File>();
					// The upload reads the photo from ConstantUtil.PHOTO_PATH_DIR under the fixed
					// image name.
					files.add(new File(ConstantUtil.PHOTO_PATH_DIR + "/" + imagename));
					UpLoadImage(files);
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			} else
			{
				// A cancelled capture deletes the file at that path so no partial photo remains.
				ImgTools.deletedFile(ConstantUtil.PHOTO_PATH_DIR + "/" + imagename);
			}
			break;
		case 1002:
			if (resultCode == RESULT_OK)
			{
				Uri selectedImg = data.getData();
				if (selectedImg == null)
				{
					return;
				}
				String scheme = selectedImg.toString();

				// For a file: URI the path is the text after "file:". Any other URI is resolved
				// through ImgTools.picturePath, and a null result abandons the upload.
				if (null != scheme && scheme.contains("file:"))
				{
					try
					{
						String pathc = scheme.split("file:")[1];
						picturePath = pathc;
					} catch (Exception e)
					{
						e.printStackTrace();
						return;
					}
				} else
				{
					// 选择了图片
					picturePath = ImgTools.picturePath(this, selectedImg);
					if (picturePath == null)
					{
						return;
					}
				}
				try
				{
					List<File> files = new ArrayList<File>();
					files.add(new File(picturePath));
					UpLoadImage(files);
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			break;

		default:
			break;
		}
		// This check runs after the switch, since 101 matches no case. It reloads the first page
		// only when the publish screen returns result code 101.
		if (requestCode == TYPE_FriendCircle_Value && resultCode == TYPE_FriendCircle_Value) {
			web.loadUrl(firsetUlr);
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		try
		{
			// Removes a pending timeout so it cannot fire after the screen is gone.
			handler.removeCallbacksAndMessages(null);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private InputStream Bitmap2IS(Bitmap bm)
	{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// JPEG at quality 100 buffered fully in memory, so the stream can be read any number of
		// times from the start.
		bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		InputStream sbs = new ByteArrayInputStream(baos.toByteArray());
		return sbs;
	}

	public byte[] Bitmap2Bytes(Bitmap bm)
	{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument of 100 has no effect here.
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}

	/**
	 * 上传图片
	 * 
	 * @param filepath
	 */
	public void UpLoadImage(final List<File> filepath)
	{
		try
		{
			showDialog();
			// The upload runs off the main thread because FileUpload.post blocks. Every result,
			// including failure, reaches the handler as message 200, with an empty url marking
			// failure.
			new Thread()
			{
				public void run()
				{
					try
					{
						String post = FileUpload.post("http://source.host.example/resource/Index/uploadAction", filepath, null, null);
						// A null or malformed response makes json null or throws here, and the
						// catch below then reports failure through message 200.
						ReceiveUpImgBackBean json = new Gson().fromJson(post, ReceiveUpImgBackBean.class);

						hideDialog();

						if ("1".equals(json.code))
						{
							Message msg = handler.obtainMessage();
							msg.what = 200;
							Bundle data = new Bundle();
							data.putString("data", "");
							// Only the first returned address is used, even when several files
							// were sent.
							data.putString("url", json.url.get(0));
							msg.setData(data);
							handler.sendMessage(msg);
						} else
						{
							Message msg = handler.obtainMessage();
							msg.what = 200;
							Bundle data = new Bundle();
							data.putString("url", "");
							data.putString("data", "网络异常");
							msg.setData(data);
							handler.sendMessage(msg);
						}
					} catch (Exception e)
					{
						try
						{
							e.printStackTrace();
							hideDialog();

							Message msg = handler.obtainMessage();
							msg.what = 200;
							Bundle data = new Bundle();
							data.putString("url", "");
							data.putString("data", "网络异常");
							msg.setData(data);
							handler.sendMessage(msg);

						} catch (Exception e1)
						{
							e1.printStackTrace();
							Log.i("aaa", "异常");
						}
					}
				};
			}.start();
		} catch (Exception e)
		{
			// Reached only if starting the thread itself throws, and it reports the same failure
			// message.
			Message msg = handler.obtainMessage();
			msg.what = 200;
			Bundle data = new Bundle();
			data.putString("data", "网络异常");
			data.putString("url", "");
			msg.setData(data);
			handler.sendMessage(msg);
			Log.i("aaa", "异常");
		}
	}

	public String getDate()
	{
		// Today's date as a zero-padded year-month-day string.
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String date = sDateFormat.format(new Date());
		return date;
	}

	public void sendHostBg(final String url) {
		try {
			AsyncHttpClient ac = new AsyncHttpClient();
			// Sends the stored cookie, or "PHP=" when none is saved, together with the user id, so
			// the server can tie the new background to the logged-in account.
			ac.addHeader("Cookie", PreferencesUtil.getString("Cookie", "PHP="));
			RequestParams params = new RequestParams();
			params.put("uid", PreferencesUtil.getString(Logininfo.UID));
			params.put("background", url);
			Log.i("lmj", "background:" + url);

			ac.post("http://moments.host.example/Home/Data/background", params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					super.onSuccess(statusCode, headers, responseBody);
					try {
						// Success reloads the starting page rather than the current one, so the
						// new background shows. A failure only logs and leaves the page unchanged.
						web.loadUrl(IntentUrl);
						Log.i("lmj", "responseBody:" + new String(responseBody));

					} catch (Exception e) {
						e.printStackTrace();
					}

				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					error.printStackTrace();

				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
