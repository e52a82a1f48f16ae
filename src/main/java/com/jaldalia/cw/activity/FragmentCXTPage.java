/*
 * Shows the home page in one of two modes, chosen from the stored login flag and the OBD flag. A
 * logged-in user with OBD sees a stats panel fed by a Volley request plus the webView page; anyone
 * else sees only the web_notOBD page. onCreateView runs initViews, initData, setViewData and
 * setListenner in that order because each step uses fields set by the ones before. onResume,
 * onHiddenChanged and pull-to-refresh repeat the mode check. progressDialog is shared by
 * requestData, showDialog and hideDialog, and handler holds the load timeout for webView.
 */
package com.jaldalia.cw.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.android.volley.toolbox.StringRequest;
import com.jaldalia.cw.R;
import com.jaldalia.cw.activity.base.BaseFragment;
import com.jaldalia.cw.activity.cct.BJJLForDetailActivity;
import com.jaldalia.cw.activity.cct.BJJLMainPageActivity;
import com.jaldalia.cw.activity.cct.CarDoctorActivity;
import com.jaldalia.cw.activity.cct.IncomeListActivity;
import com.jaldalia.cw.activity.cct.XCJLMainPageActivity;
import com.jaldalia.cw.activity.me.MyOBD_Manger;
import com.jaldalia.cw.app.MyApp;
import com.jaldalia.cw.bean.Logininfo;
import com.jaldalia.cw.newbean.XCJLMainPageBean;
import com.jaldalia.cw.util.EncryptionParams;
import com.jaldalia.cw.util.PreferencesUtil;
import com.jaldalia.cw.util.UrlConst;
import com.jaldalia.cw.util.Utils;
import com.jaldalia.cw.util.WebActivity2;
import com.jaldalia.cw.widget.HeaderViewForMaianPage;
import com.google.gson.Gson;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/***
 * 车修堂首页
 * 
 */
@SuppressLint({ "ResourceAsColor", "NewApi" })
public class FragmentCXTPage extends BaseFragment implements OnClickListener {
	// Root view from onCreateView; every findViewById in initViews goes through it.
	private View view;
	private TextView jrxc_tv, before_tj_hours, bj_numbers, xcjl_tv,
			fdbj_tx_number_tv, cgbj_tx_number_tv, tcbj_tx_number_tv,
			all_xc_tv;
	// webView is inside the OBD panel (haveobd_sv) and web_notOBD covers the other mode; every
	// mode check makes at most one of haveobd_sv and web_notOBD visible.
	private WebView webView,web_notOBD;
	private ImageView user_head_cricleimg, coverImg;
	private Context context;
	private ProgressDialog progressDialog;

	// Shared intent reused by the three alarm tiles in onClick; the web_notOBD client replaces it
	// with a new Intent, so never assume it is still the instance created here.
	private Intent intent = new Intent();
	private HeaderViewForMaianPage header;
	private LinearLayout xc_ll, bj_ll, tj_ll, myshouru_ll, haveobd_sv, fdbj_rl,
			cgbj_rl, tcbj_rl;
	private ImageLoader imageLoader;
	private ImageListener listener;
	private SwipeRefreshLayout mSwipeRefreshWidget;
	private Boolean loginflag;
	private String haveObdURL = "";
	// Boxed flag that onPageStarted clears and onReceivedError sets; onPageFinished reads it to
	// choose between webView and coverImg.
	private Boolean isLoadFail;
	// True while a web_notOBD load is in progress and false once a load finishes without error;
	// shouldOverrideUrlLoading uses it to tell redirects within a load from taps made later.
	private boolean isFirstNoObdWebLoad=true;
	// Set by onReceivedError of web_notOBD and cleared at the end of every onPageFinished, so it
	// only covers the load that just ended.
	private boolean notObdURLLoadError=false;

	@TargetApi(Build.VERSION_CODES.KITKAT)
	@SuppressLint({ "InflateParams", "SetJavaScriptEnabled" })
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// context comes from initData and header from initViews, so setViewData must run after
		// both or it hits null fields.
		view = inflater.inflate(R.layout.fragment_cxtpage, container, false);
		initViews();// 初始化
		initData();// 获取数据
		setViewData();// 给控件赋值
		setListenner();// 设置监听
		inithaveObdWeb();  //设置web显示参数
		initNotHaveObdWeb();
		// Reports a statistics event through the application object, with fixed arguments, each
		// time the view is created.
		MyApp.getInstance().getCWTongjiNum("308378", "show", "初次安装",
				"初次安装", "1", "1");
		return view;
	}
	
	@Override
	protected void initViews() {
		header = (HeaderViewForMaianPage) view.findViewById(R.id.header);
		initHead(header);
		header.setLeftImageOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((MainActivity) getActivity()).openleftMenu();
			}
		});
		haveobd_sv = (LinearLayout) view.findViewById(R.id.haveobd_sv);
		coverImg = (ImageView) view.findViewById(R.id.coverImg);
		webView = (WebView) view.findViewById(R.id.webView);
		fdbj_rl = (LinearLayout) view.findViewById(R.id.fdbj_rl);
		cgbj_rl = (LinearLayout) view.findViewById(R.id.cgbj_rl);
		tcbj_rl = (LinearLayout) view.findViewById(R.id.tcbj_rl);

		fdbj_tx_number_tv = (TextView) view
				.findViewById(R.id.fdbj_tx_number_tv);
		cgbj_tx_number_tv = (TextView) view
				.findViewById(R.id.cgbj_tx_number_tv);
		tcbj_tx_number_tv = (TextView) view
				.findViewById(R.id.tcbj_tx_number_tv);

		jrxc_tv = (TextView) view.findViewById(R.id.jrxc_tv);
		before_tj_hours = (TextView) view.findViewById(R.id.before_tj_hours);
		bj_numbers = (TextView) view.findViewById(R.id.bj_numbers);
		xc_ll = (LinearLayout) view.findViewById(R.id.xc_ll);
		bj_ll = (LinearLayout) view.findViewById(R.id.bj_ll);
		tj_ll = (LinearLayout) view.findViewById(R.id.tj_ll);
		myshouru_ll = (LinearLayout) view.findViewById(R.id.myshouru_ll);
		web_notOBD = (WebView) view.findViewById(R.id.web_notOBD); // 购买OBD的view

		mSwipeRefreshWidget = (SwipeRefreshLayout) view
				.findViewById(R.id.swipe_refresh_widget);
		mSwipeRefreshWidget.setColorSchemeResources(
				android.R.color.holo_purple, android.R.color.holo_blue_bright,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		// 重新载入webview，并用get请求更新一次数据
		mSwipeRefreshWidget.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				loginflag = PreferencesUtil.getBoolean(Logininfo.LoginFlag);
				if ("1".equals(PreferencesUtil.getString(Logininfo.ISOBD))
						&& loginflag) { // 登录且有OBD显示有OBD的item
					web_notOBD.setVisibility(View.GONE);
					haveobd_sv.setVisibility(View.VISIBLE);
					loadHaveObdWebView();
					requestData(true);
				} else {
					web_notOBD.setVisibility(View.VISIBLE);
					haveobd_sv.setVisibility(View.GONE);
					// Reset before reloading so any redirect during this load stays in web_notOBD
					// and does not open WebActivity2.
					isFirstNoObdWebLoad=true;
					loadNotHaveObdWebView();
				}

				// Rebuilds the avatar loader exactly as setViewData and onResume do; an exception
				// from get is only printed, and header.leftImg keeps whatever it showed before.
				imageLoader = new ImageLoader(MyApp.getInstance()
						.getRequestQueue(), MyApp.imageCache);
				listener = ImageLoader.getImageListener(header.leftImg,
						R.drawable.repair_user, R.drawable.repair_user);
				String headUrl = PreferencesUtil.getString(Logininfo.HEADURL);
				try {
					imageLoader.get(headUrl, listener);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@SuppressLint({ "InlinedApi", "NewApi" })
	public void initHead(View header) {
		// 判断Android版本是否在4.4以上（>=19），是则给头部加上状态栏高度的上边距
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					header.getLayoutParams());
			layoutParams.setMargins(0, getStatusBarHeight(), 0, 0);
			header.setLayoutParams(layoutParams);
			Log.i(TAG, "height" + getStatusBarHeight());
		}
	}

	/**
	 * 获取状态栏高度
	 * 
	 * @return
	 */
	public int getStatusBarHeight() {
		// Stays 0 when the platform has no status_bar_height dimen, and initHead then adds no
		// margin.
		int result = 0;
		int resourceId = getResources().getIdentifier("status_bar_height",
				"dimen", "android");

		if (resourceId > 0) {
			result = getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	@Override
	protected void initData() {
		context = getActivity();
	}

	/**
	 * 向服务器请求数据
	 */
	public void requestData(boolean isShowDialog) {
		// The dialog is created once and reused. If show throws, for example because the activity
		// is gone, the error is printed and the request still goes out.
		if (isShowDialog) {
			try {
				if (progressDialog == null) {
					progressDialog = ProgressDialog.show(context, "提示",
							"正在加载，请稍等..", true, true);
				} else {
					progressDialog.show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// The plate number (hphm) and uid from preferences go to EncryptionParams, which builds
		// the GET URL for the cct_index action.
		Map<String, String> params = new HashMap<String, String>();
		params.put("hphm", PreferencesUtil.getString(Logininfo.HPHMS));
		params.put("uid", PreferencesUtil.getString(Logininfo.UID));
		String cctUrl = EncryptionParams.getEncryptionParameters(
				"cct_index", params);
		StringRequest mstringRequest = new StringRequest(Method.GET,
				cctUrl, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// The dialog is closed before parsing, so a malformed body still removes
						// it.
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						Gson gson = new Gson();
						try {
							mSwipeRefreshWidget.setRefreshing(false);
							XCJLMainPageBean bean = gson.fromJson(response,XCJLMainPageBean.class);
							if ("1".equals(bean.code)) {
								jrxc_tv.setText(bean.gettoday_mile());
								before_tj_hours.setText(bean.gettolast_time());

								// parseInt throws on a null or non-numeric count. The catch below
								// then shows the data-error toast, but jrxc_tv and before_tj_hours
								// are already updated.
								int tcbj = Integer.parseInt(bean.gettcbj());
								int fdbj = Integer.parseInt(bean.getfdbj());
								int cgbj = Integer.parseInt(bean.getcgbj());
								
								// 显示总共车报警次数
								bj_numbers.setText(bean.gettoday_alarm());
								

								// Example: fdbj=2, cgbj=0, tcbj=0 gives a sum of 2, so only
								// fdbj_tx_number_tv shows, with the text "2". A sum of 0 hides all
								// three badges.
								if (tcbj + fdbj + cgbj == 0) {
									fdbj_tx_number_tv.setVisibility(View.GONE);
									cgbj_tx_number_tv.setVisibility(View.GONE);
									tcbj_tx_number_tv.setVisibility(View.GONE);
								} else {
									if (0 == fdbj) {
										fdbj_tx_number_tv.setVisibility(View.GONE);
									} else {
										fdbj_tx_number_tv.setText(bean.getfdbj());
										fdbj_tx_number_tv.setText(fdbj + "");
										fdbj_tx_number_tv.setVisibility(View.VISIBLE);
									}
									if (0 == cgbj) {
										cgbj_tx_number_tv.setVisibility(View.GONE);
									} else {
										cgbj_tx_number_tv.setText(cgbj + "");
										cgbj_tx_number_tv.setVisibility(View.VISIBLE);
									}
									if (0 == tcbj) {
										tcbj_tx_number_tv.setVisibility(View.GONE);
									} else {
										tcbj_tx_number_tv.setVisibility(View.VISIBLE);
										tcbj_tx_number_tv.setText(tcbj + "");
									}
								}
							} else {
								// Any code other than "1" shows the server's message and leaves
								// the panel as it was.
								Toast.makeText(context, bean.message,Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							Toast.makeText(context, "数据异常", Toast.LENGTH_SHORT)
									.show();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// A network failure only closes the dialog and stops the refresh spinner;
						// no message is shown and the panel keeps its earlier values.
						try {
							if (progressDialog != null) {
								progressDialog.dismiss();
							}
							mSwipeRefreshWidget.setRefreshing(false);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
		// The response is never cached, so every call hits the server. TAG is the BaseFragment
		// field; setting it here replaces the empty value from setRequestTag and becomes the
		// Volley tag of the request.
		mstringRequest.setShouldCache(false);
		TAG = "FragmentCXTPage";
		mstringRequest.setTag(TAG);
		MyApp.getInstance().addRequestQueue(mstringRequest);
	}

	@Override
	protected void setViewData() {
		header.setCenterText((String) context.getResources().getText(
				R.string.cct));
		// 读缓存数据
		loginflag = PreferencesUtil.getBoolean(Logininfo.LoginFlag);
		if ("1".equals(PreferencesUtil.getString(Logininfo.ISOBD))
				&& loginflag) { // 登录且有OBD显示有OBD的item
			web_notOBD.setVisibility(View.GONE);
			haveobd_sv.setVisibility(View.VISIBLE);
			loadHaveObdWebView();
			requestData(true);
		} else {
			web_notOBD.setVisibility(View.VISIBLE);
			haveobd_sv.setVisibility(View.GONE);
			loadNotHaveObdWebView();
		}

		imageLoader = new ImageLoader(MyApp.getInstance().getRequestQueue(),
				MyApp.imageCache);
		listener = ImageLoader.getImageListener(header.leftImg,
				R.drawable.repair_user, R.drawable.repair_user);
		String headUrl = PreferencesUtil.getString(Logininfo.HEADURL);
		try {
			imageLoader.get(headUrl, listener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void setListenner() {
		// All seven tiles route to onClick below and are told apart by view id.
		fdbj_rl.setOnClickListener(this);
		cgbj_rl.setOnClickListener(this);
		tcbj_rl.setOnClickListener(this);
		tj_ll.setOnClickListener(this);
		bj_ll.setOnClickListener(this);
		xc_ll.setOnClickListener(this);
		myshouru_ll.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.xc_ll:
			Intent xc_intent = new Intent(context, XCJLMainPageActivity.class);
			startActivity(xc_intent);
			break;
		case R.id.bj_ll: // 报警记录
			Intent bjin = new Intent(context, BJJLMainPageActivity.class);
			startActivity(bjin);
			break;
		case R.id.tj_ll: // 检测体检
			Intent tjin = new Intent(context, CarDoctorActivity.class);
			startActivity(tjin);
			break;
		case R.id.myshouru_ll: // 我的收入
			Intent myshouru = new Intent(context, IncomeListActivity.class);
			startActivity(myshouru);
			break;

		case R.id.fdbj_rl:
			// Tapping an alarm tile clears its badge through setBjNumbers(type, 0), then opens the
			// detail screen with the matching type constant.
			setBjNumbers(1, 0);
			intent.setClass(context, BJJLForDetailActivity.class);
			intent.putExtra("type", BJJLForDetailActivity.TYP_FD);
			startActivity(intent);
			break;
		case R.id.cgbj_rl:
			setBjNumbers(2, 0);
			intent.setClass(context, BJJLForDetailActivity.class);
			intent.putExtra("type", BJJLForDetailActivity.TYP_CG);
			startActivity(intent);
			break;
		case R.id.tcbj_rl:
			setBjNumbers(3, 0);
			intent.setClass(context, BJJLForDetailActivity.class);
			intent.putExtra("type", BJJLForDetailActivity.TYP_TC);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	// 设置报警类型角标的个数，1：fdbj，2：cgbj，3：tcbj
	public void setBjNumbers(int type, int numbers) {
		switch (type) {
		case 1:
			if (numbers < 1) {
				fdbj_tx_number_tv.setVisibility(View.GONE);
			} else {
				fdbj_tx_number_tv.setVisibility(View.VISIBLE);
				fdbj_tx_number_tv.setText(numbers + "");
			}
			break;
		case 2:
			if (numbers < 1) {
				cgbj_tx_number_tv.setVisibility(View.GONE);
			} else {
				cgbj_tx_number_tv.setVisibility(View.VISIBLE);
				cgbj_tx_number_tv.setText(numbers + "");
			}
			break;
		case 3:
			if (numbers < 1) {
				tcbj_tx_number_tv.setVisibility(View.GONE);
			} else {
				tcbj_tx_number_tv.setVisibility(View.VISIBLE);
				tcbj_tx_number_tv.setText(numbers + "");
			}
			break;
		default:
			break;
		}

	}

	@Override
	protected void setRequestTag() {
		// Leaves TAG empty; requestData sets it again before tagging each request.
		TAG = "";
	}

	@Override
	protected void setAllTag() {
	}

	// Refreshes the avatar each time. Only the OBD mode is reloaded here, with no dialog, so a
	// switch to the non-OBD mode waits for refresh or for a new view.
	@Override
	public void onResume() {
		super.onResume();
		imageLoader = new ImageLoader(MyApp.getInstance().getRequestQueue(),
				MyApp.imageCache);
		listener = ImageLoader.getImageListener(header.leftImg,
				R.drawable.repair_user, R.drawable.repair_user);
		String headUrl = PreferencesUtil.getString(Logininfo.HEADURL);
		try {
			imageLoader.get(headUrl, listener);
			loginflag = PreferencesUtil.getBoolean(Logininfo.LoginFlag);
			if ("1".equals(PreferencesUtil.getString(Logininfo.ISOBD))
					&& loginflag) { // 登录且有OBD显示有OBD的item
				web_notOBD.setVisibility(View.GONE);
				haveobd_sv.setVisibility(View.VISIBLE);
				loadHaveObdWebView();
				requestData(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			loginflag = PreferencesUtil.getBoolean(Logininfo.LoginFlag);
			if ("1".equals(PreferencesUtil.getString(Logininfo.ISOBD))
					&& loginflag) { // 登录且有OBD显示有OBD的item
				web_notOBD.setVisibility(View.GONE);
				haveobd_sv.setVisibility(View.VISIBLE);
				loadHaveObdWebView();
				requestData(false);
			}
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	public void inithaveObdWeb() {
		webView.getSettings().setSupportZoom(false); // 设置是否支持缩放
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				try {
					Log.i("cxt_web", "url:" + URLDecoder.decode(url));
					// The page signals a lost session by going to cachelost.html. The app answers
					// with a toast, worded by whether the login flag is set, and opens
					// LoginActivity in a cleared task.
					if (url.contains("cachelost.html")) {
						if (PreferencesUtil.getBoolean(Logininfo.LoginFlag)) {
							Toast.makeText(context, "登录超时，请重新登录",
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(context, "请登录",
									Toast.LENGTH_SHORT).show();
						}
						// 启动LoginActivity
						Intent i = new Intent(context, LoginActivity.class);
						i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
								| Intent.FLAG_ACTIVITY_NEW_TASK);
						// Example: "...cachelost.html?backurl=page" splits into two parts, and
						// "page" is passed as tourl. With no backurl, an empty value or two
						// backurl markers there are not exactly two non-empty parts, so tourl is
						// not added.
						String[] url_split = null;
						if (url.contains("backurl=")) {
							url_split = url.split("backurl=");
						}
						try {
							if (url_split != null && url_split.length == 2
									&& !"".equals(url_split[1])) {
								i.putExtra("tourl", url_split[1]);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						startActivity(i);
						return true;
					} else if (url.contains("new=target")) {
						Intent i = new Intent(context, WebActivity2.class);
						i.putExtra("url", url);
						i.putExtra("title", view.getTitle());
						startActivity(i);
						return true;
					} else {
						return false;
					}
				} catch (Exception e) {
					e.printStackTrace();
					// On any exception the URL is consumed and not loaded.
					return true;
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				try {
					super.onPageFinished(view, url);
					// onReceivedError runs before this callback for a failed load, so isLoadFail
					// is already final when it is read here.
					mSwipeRefreshWidget.setRefreshing(false);
					if (!isLoadFail) {
						webView.setVisibility(View.VISIBLE);
						webView.invalidate();
						coverImg.setVisibility(View.GONE);
					} else {
						webView.setVisibility(View.GONE);
						coverImg.setVisibility(View.VISIBLE);
					}
					Log.d("cxt_web", "加载完成");
				} catch (Exception e) {
					e.printStackTrace();
					try {
						coverImg.setVisibility(View.VISIBLE);
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				try {
					Log.d("cxt_web", "车保:" + url);
					isLoadFail = false;
					// 开启请求超时的message
					handler.removeCallbacksAndMessages(null);
					handler.sendEmptyMessageDelayed(1, MyApp.webViewLoadOutTime);
					super.onPageStarted(view, url, favicon);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				try {
					super.onReceivedError(view, errorCode, description,
							failingUrl);
					Log.d("cxt_web", "加载失败");
					isLoadFail = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 打开未购买OBD的web请求
	 */
	@SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
	public void initNotHaveObdWeb() {
		// The shown code enables JavaScript only on web_notOBD.
		web_notOBD.getSettings().setJavaScriptEnabled(true);
		web_notOBD.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Once the non-OBD page has finished loading, any further link opens in
				// WebActivity2 instead of in place. The reload marker URL and the OBD manager
				// link are exempt.
				// onPageStarted sets the flag back to true, so redirects during a load still stay
				// in this view.
				if (!isFirstNoObdWebLoad && !url.contains("www.needreflush.com")
						&& !url.contains("toapp=setcctbyindex")) {
					intent = new Intent(context, WebActivity2.class);
					intent.putExtra("url", url);
					intent.putExtra("title", view.getTitle());
					startActivity(intent);
					return true;
				}
				// 页面要求重新加载
				if (url.contains("www.needreflush.com")) {
					if (Utils.checkNetworkState(context) == 0) {
						Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
					} else {
						MyApp.synCookies(context, UrlConst.CCT_notObd);
						view.loadUrl(UrlConst.CCT_notObd);
					}
					return true;
				}
				// Opens MyOBD_Manger but still returns false, so the WebView also loads this URL.
				if (url.contains("toapp=setcctbyindex")) {
					intent = new Intent(context, MyOBD_Manger.class);
					startActivity(intent);
				}
				return false;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				try {
					super.onPageFinished(view, url);
					mSwipeRefreshWidget.setRefreshing(false);
					hideDialog();
					// After an error the bundled failure page is loaded. Its own load start and
					// finish then clear the error and leave isFirstNoObdWebLoad false.
					if (notObdURLLoadError) {
						view.loadUrl("file:///android_asset/failload.html"); // 重定向到失败页面
					}else{
						isFirstNoObdWebLoad=false;
					}
					notObdURLLoadError=false;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				try {
					Log.i("cxt_web","aaa"+url);
					// Every load start, redirects included, marks the view as loading and shows
					// the shared dialog.
					isFirstNoObdWebLoad=true;
					showDialog();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				try {
					super.onReceivedError(view, errorCode, description,
							failingUrl);
					hideDialog();
					notObdURLLoadError=true;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 加载有购买OBD的车保服务页面
	 */
	public void loadHaveObdWebView() {
		// When checkNetworkState returns 0, nothing is loaded and the page keeps its current
		// content. Otherwise both branches sync cookies for chebao2 and load it, whatever
		// loginflag holds.
		if (Utils.checkNetworkState(context) != 0) {
			if (loginflag) {
				MyApp.synCookies(context, UrlConst.chebao2); // 加入cookie,直接请求原始url
				webView.loadUrl(UrlConst.chebao2);
			} else {
				MyApp.synCookies(context, UrlConst.chebao2); // 加入cookie,直接请求原始url
				webView.loadUrl(UrlConst.chebao2);
			}
		}
	}
	
	/**
	 * 加载未购买OBD的车保服务页面
	 */
	public void loadNotHaveObdWebView() {
		// No network check here; a failed load goes through onReceivedError and onPageFinished to
		// the failure page.
		web_notOBD.loadUrl(UrlConst.CCT_notObd);
	}

	// Handles only the timeout message 1 posted by onPageStarted of webView. If the page is below
	// 100 percent by then, the load stops and the bundled failure page opens, which starts a new
	// timeout of its own.
	private Handler handler = new Handler() {
		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				try {
					if (webView.getProgress() < 100) {
						hideDialog();
						webView.stopLoading();
						webView.loadUrl("file:///android_asset/failload.html");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	// This uses the same progressDialog as requestData. Whichever method creates it first fixes
	// its message and indeterminate setting, and later calls only show it again.
	public void showDialog() {
		try {
			if (progressDialog == null) {
				progressDialog = ProgressDialog.show(context, "提示", "正在进行中...",
						false, true);
			} else {
				progressDialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void hideDialog() {
		try {
			if (progressDialog != null)
				progressDialog.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			// Drops any pending timeout so handleMessage cannot touch webView after the fragment
			// is destroyed.
			handler.removeCallbacksAndMessages(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Confirms every JavaScript alert at once and returns true, so no alert dialog is shown.
	final class MyWebChromeClient extends WebChromeClient {
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			result.confirm();
			return true;
		}
	}
}
