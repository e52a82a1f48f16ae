/*
 * Hosts one web page inside a fragment and turns taps on its links into native screens. The page
 * loads on create, on every resume, on pull-to-refresh and when the page asks for a reload through
 * a marker host. Each load start shows the refresh spinner and arms a timeout message on the
 * handler. If progress is still under 100 when it fires, a bundled failure page is swapped in. The
 * isFirst and haveError flags, shared between the WebViewClient callbacks, decide whether a URL
 * stays in the WebView or is routed to an activity, and whether a finished load is replaced by the
 * failure page.
 */
package com.jaldalia.cw.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.jaldalia.cw.R;
import com.jaldalia.cw.activity.base.BaseFragment;
import com.jaldalia.cw.activity.cct.BJJLForDetailActivity;
import com.jaldalia.cw.activity.cct.GXLKActivity;
import com.jaldalia.cw.activity.cct.IncomeListActivity;
import com.jaldalia.cw.activity.cct.XCJLMainPageActivity;
import com.jaldalia.cw.activity.me.MyJXT_Manger;
import com.jaldalia.cw.activity.me.MyOBD_Manger;
import com.jaldalia.cw.app.MyApp;
import com.jaldalia.cw.bean.Logininfo;
import com.jaldalia.cw.util.PreferencesUtil;
import com.jaldalia.cw.util.UrlConst;
import com.jaldalia.cw.util.Utils;
import com.jaldalia.cw.util.WebActivity2;
import com.jaldalia.cw.widget.HeaderViewForMaianPage;
import com.jaldalia.cw.widget.MySwipeRefreshLayout;

public class FragmentCgbPage extends BaseFragment {

	private Context context;
	private View view;
	private WebView webview;
	private MySwipeRefreshLayout mSwipeRefreshWidget;
	/**
	 * Base address of the page, and also the URL whose cookies are synced before each load this
	 * fragment starts.
	 */
	private String jxturl = UrlConst.Cgb;
	/**
	 * Shared Intent reused by the link routing; branches retarget it with setClass instead of
	 * building a new one.
	 */
	private Intent intent;
	private HeaderViewForMaianPage header;
	/**
	 * Set by onReceivedError and cleared in onPageFinished, which then loads the failure page
	 * instead of marking the load done.
	 */
	private boolean haveError = false;
	/**
	 * True while a load is in progress; while true, URLs other than the reload marker stay inside
	 * the WebView, and only after a clean finish are taps routed to other screens.
	 */
	private boolean isFirst = true;
	private int index = 1;

	// Shows the failure page when loading has not finished in time
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// What 1 is the load timeout armed in onPageStarted, delayed by
			// MyApp.webViewLoadOutTime.
			if (msg.what == 1) {
				try {
					// A progress of 100 means the page finished, so the timeout does nothing;
					// otherwise loading is stopped and replaced by the failure page.
					if (webview.getProgress() < 100) {
						hideDialog();
						webview.stopLoading();
						webview.loadUrl("file:///android_asset/failload.html");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_jxtpage, container, false);
		context = getActivity();
		intent = new Intent(context, WebActivity2.class);
		// Views must be found before initData configures and loads the WebView; cookies for the
		// page URL are synced in between so the first load carries them.
		initViews();
		MyApp.synCookies(context, jxturl);
		initData();
		return view;
	}

	@Override
	protected void initViews() {
		mSwipeRefreshWidget = (MySwipeRefreshLayout) view
				.findViewById(R.id.swipe_refresh_widget);
		mSwipeRefreshWidget.setColorSchemeResources(
				android.R.color.holo_purple, android.R.color.holo_blue_bright,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		mSwipeRefreshWidget
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// Resetting isFirst lets the reload's own redirects stay in the WebView.
						isFirst = true;
						MyApp.synCookies(context, jxturl);
						webview.loadUrl(jxturl);
					}
				});
		webview = (WebView) view.findViewById(R.id.jxt_web);
		header = ((HeaderViewForMaianPage) view.findViewById(R.id.header));
		initHead(header);
		header.setCenterText("擦挂宝");
		header.setLeftImageOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((MainActivity) getActivity()).openleftMenu();
			}
		});
	}

	public void initHead(View view) {
		// From KitKat on, the header's top margin is set to the status bar height.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					view.getLayoutParams());
			params.setMargins(0, getStatusBarHeight(), 0, 0);
			view.setLayoutParams(params);
			Log.i(TAG, "height" + getStatusBarHeight());
		}
	}

	public int getStatusBarHeight() {
		int result = 0;
		// Looks up the platform's status_bar_height dimension; if the id is 0 the height stays 0
		// and no margin is added.
		int resourceId = getResources().getIdentifier("status_bar_height",
				"dimen", "android");
		if (resourceId > 0) {
			result = getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	protected void initData() {
		WebSettings webSettings = webview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(false);
		webview.setWebChromeClient(new MyWebChromeClient());
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				try {
					// Routing happens only after a clean finish and for non-reload URLs; during a
					// load, returning false lets the WebView follow redirects itself.
					if (!isFirst && !url.contains("www.needreflush.com")) {
						Log.i("lmj", url);
						// The first matching toapp value in the URL picks the screen; the three
						// warning values open the same detail screen with a different type extra.
						if (url.contains("toapp=warningone")) {
							intent.setClass(context, BJJLForDetailActivity.class);
							intent.putExtra("type", BJJLForDetailActivity.TYP_FD);
						} else if (url.contains("toapp=warningtwo")) {
							intent.setClass(context, BJJLForDetailActivity.class);
							intent.putExtra("type", BJJLForDetailActivity.TYP_CG);
						} else if (url.contains("toapp=warningthree")) {
							intent.setClass(context, BJJLForDetailActivity.class);
							intent.putExtra("type", BJJLForDetailActivity.TYP_TC);
						} else if (url.contains("toapp=xingchejilu")) {
							intent.setClass(context, XCJLMainPageActivity.class);
						} else if (url.contains("toapp=weizhifuwu")) {
							intent.setClass(context, GXLKActivity.class);
						} else if (url.contains("toapp=zuorishouru")) {
							intent.setClass(context, IncomeListActivity.class);
						} else if (url.contains("toapp=setcctbyindex")) {
							// The OBD management screen needs the stored login flag; without it a
							// toast is shown and the URL is consumed.
							if (!PreferencesUtil
									.getBoolean(Logininfo.LoginFlag)) {
								ToastUtil(context, "请先登录");
								return true;
							}
							intent.setClass(context, MyOBD_Manger.class);
						} else if (url.contains("cachelost.html")) {
							if (PreferencesUtil.getBoolean(Logininfo.LoginFlag)) {
								ToastUtil(context, "登录超时，请重新登录");
							} else {
								ToastUtil(context, "请登录");
							}
							// A fresh Intent that shadows the shared field; NEW_TASK with
							// CLEAR_TASK makes the login screen replace the existing task.
							Intent intent = new Intent(context,
									LoginActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
									| Intent.FLAG_ACTIVITY_CLEAR_TASK);
							String[] split = null;
							// Example: a URL ending in cachelost.html?backurl=abc splits into two
							// parts, so tourl is abc. A missing or empty value, or backurl
							// appearing twice (three parts), passes no tourl.
							if (url.contains("backurl=")) {
								split = url.split("backurl=");
							}
							try {
								if (null != split && split.length == 2
										&& !"".equals(split[1])) {
									String url2 = split[1];
									intent.putExtra("tourl", url2);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							startActivity(intent);
							return true;
						} else if (url.contains("toapp=setcctbyindex")) {
							intent.setClass(context, MyOBD_Manger.class);
						} else if (url.contains("toapp=setjiaxuntong")) {
							intent.setClass(context, MyJXT_Manger.class);
						} else {
							// Any other link opens in the separate web activity with the URL and
							// the current page title.
							intent.setClass(context, WebActivity2.class);
							intent.putExtra("url", url);
							intent.putExtra("title", view.getTitle());
						}
						// Returning true tells the WebView not to load the URL itself.
						startActivity(intent);
						return true;
					} else {
						if (url.contains("www.needreflush.com")) {
							// The reload marker is never loaded. With no network (state 0) only a
							// toast appears; otherwise cookies are resynced and the base page
							// reloaded.
							if (Utils.checkNetworkState(context) == 0) {
								ToastUtil(context, "请检查网络");
							} else {
								MyApp.synCookies(context, jxturl);
								webview.loadUrl(jxturl);
							}
							return true;
						}
						return false;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Reached only when routing threw; the URL is still consumed.
				return true;
			}

			public void onPageFinished(WebView view, String url) {
				Log.i("lmj", "onPageFinished,haveError" + haveError);
				try {
					hideDialog();
					// A failed load is replaced by the failure page. The flag is cleared, so that
					// page's own finish ends normally and sets isFirst false.
					if (haveError)
						view.loadUrl("file:///android_asset/failload.html");
					else
						isFirst = false;
					haveError = false;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				try {
					Log.i("lmj", "onPageStarted" + url);
					Log.i("lmj", "onPageStarted,haveError" + haveError);
					// Each new load re-enters the loading state, then replaces any pending timeout
					// so only the latest load's timer can fire.
					isFirst = true;
					showDialog();
					handler.removeCallbacksAndMessages(null);
					handler.sendEmptyMessageDelayed(1, MyApp.webViewLoadOutTime);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				try {
					hideDialog();
					// Only recorded here; onPageFinished acts on it.
					haveError = true;
					Log.i("lmj", "onReceivedError,haveError" + haveError);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		});
		webview.loadUrl(jxturl);
	}

	public void showDialog() {
		try {
			mSwipeRefreshWidget.setRefreshing(true);
			Log.i("FragmentJXTPage", "mSwipeRefreshWidget.setRefreshing(true)");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void hideDialog() {
		try {
			mSwipeRefreshWidget.setRefreshing(false);
			Log.i("FragmentJXTPage", "mSwipeRefreshWidget.setRefreshing(false)");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	final class MyWebChromeClient extends WebChromeClient {
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			// Confirming at once and returning true suppresses the alert dialog and lets the
			// page's script continue.
			result.confirm();
			return true;
		}
	}

	@Override
	protected void setAllTag() {

	}

	@Override
	protected void setViewData() {

	}

	@Override
	protected void setListenner() {

	}

	protected void setRequestTag() {
		// Tag used by initHead's logging.
		TAG = "FragmentJXTPage";
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			// Reloads the base page on every resume, which also runs the usual start and timeout
			// handling.
			webview.loadUrl(jxturl);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			// Drops a pending timeout so it cannot touch the WebView after the fragment is
			// destroyed.
			handler.removeCallbacksAndMessages(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
