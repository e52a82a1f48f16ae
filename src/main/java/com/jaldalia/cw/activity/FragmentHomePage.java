/*
 * Shows the home page in a WebView inside a pull-to-refresh layout, under a header whose
 * right-hand text is filled from the getXianxingInfo request. onCreateView runs initViews (header,
 * focused-car check), then initData (refresh listener, WebView client, first load), then
 * requestData. Once a page has finished loading, the WebViewClient cancels link clicks and, by
 * matching substrings in the URL, opens native activities or WebActivity2 through the shared
 * intent field. The isFirst and haveError flags pass state between the client callbacks. A delayed
 * handler message swaps in a local failure page when a load runs too long.
 */
package com.jaldalia.cw.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.jaldalia.cw.R;
import com.jaldalia.cw.activity.base.BaseFragment;
import com.jaldalia.cw.activity.cct.BJJLForDetailActivity;
import com.jaldalia.cw.activity.cct.BJJLMainPageActivity;
import com.jaldalia.cw.activity.cct.CarDoctorActivity;
import com.jaldalia.cw.activity.cct.GXLKActivity;
import com.jaldalia.cw.activity.cct.IncomeListActivity;
import com.jaldalia.cw.activity.cct.SelectCarTypeActivity;
import com.jaldalia.cw.activity.cct.XCJLMainPageActivity;
import com.jaldalia.cw.activity.me.MyJXT_Manger;
import com.jaldalia.cw.activity.me.MyOBD_Manger;
import com.jaldalia.cw.app.MyApp;
import com.jaldalia.cw.bean.Logininfo;
import com.jaldalia.cw.newbean.BaseBean;
import com.jaldalia.cw.newbean.HomeXianXingBean;
import com.jaldalia.cw.util.EncryptionParams;
import com.jaldalia.cw.util.PreferencesUtil;
import com.jaldalia.cw.util.UrlConst;
import com.jaldalia.cw.util.Utils;
import com.jaldalia.cw.util.WebActivity2;
import com.jaldalia.cw.widget.HeaderViewForMaianPage;
import com.jaldalia.cw.widget.MySwipeRefreshLayout;
import com.google.gson.Gson;

import java.util.HashMap;

/**
 * 首页
 */
public class FragmentHomePage extends BaseFragment {
	/**
	 * Root of the inflated layout; initViews and initData find their child views in it, so it must
	 * be assigned before either runs.
	 */
	private View view;
	private MySwipeRefreshLayout mSwipeRefreshWidget;
	/**
	 * One Intent reused for every navigation; setClass only changes the target, so extras put by
	 * earlier navigations stay on it unless removed.
	 */
	private Intent intent;
	private WebView webview;
	private String homeurl = UrlConst.HomePageUrl;
	/**
	 * True while a page is loading (set in onPageStarted and on refresh), false once a page
	 * finishes without error; while true, link loads are not intercepted except for the refresh
	 * marker URL.
	 */
	private boolean isFirst = true;
	/**
	 * Set by onReceivedError and read and cleared in onPageFinished, so the failure page replaces
	 * an errored page only after that page's load ends.
	 */
	private boolean haveError = false;
	private HeaderViewForMaianPage header;
	private Context context;
	private ImageLoader.ImageListener listener;
	/**
	 * Built lazily by initDialog the first time a needobd=1 link is blocked.
	 */
	private AlertDialog ad_qingkong;// 清空弹出的对话框
	/**
	 * Receives message 1 posted by onPageStarted after MyApp.webViewLoadOutTime.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// 加载超时后显示失败页
				if(msg.what==1){
					try {
						// Progress below 100 means the load is still running when the timeout
						// fires; a completed page is left untouched. Loading failload.html starts
						// a new page and so a new timeout.
						if(webview.getProgress()<100){
							hideDialog();
							webview.stopLoading();//停止网页加载
							webview.loadUrl("file:///android_asset/failload.html");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
		};
	};
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Order matters: initViews sets webview and header, which initData and requestData use,
		// and setRequestTag must set TAG before requestData tags its request.
		view=inflater.inflate(R.layout.fragment_homepage, container, false);
		context=getActivity();
		intent=new Intent(context, WebActivity2.class);
		initViews();
		initData();
		setRequestTag();
		requestData();
		/*同步COOKIE*/
		MyApp.synCookies(context, homeurl);
		return view;
	}

	@Override
	protected void initViews() {
		webview = (WebView) view.findViewById(R.id.home_webview);
		header = (HeaderViewForMaianPage) view.findViewById(R.id. header);
		initHead(header);
		header.setCenterText("首页");
		header.setLeftImageOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((MainActivity)getActivity()).openleftMenu();
			}
		});
		
		/**
		 * 获取默认关注车辆
		 */
		getGuanZhu();
	}
	/**
	 * On API 19 and above, pushes the given view down by the status bar height through a top
	 * margin, copying its width and height into new LinearLayout params.
	 */
	public void initHead(View view){
		if (Build.VERSION.SDK_INT >= 19) {
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
			view.getLayoutParams());
			layoutParams.setMargins(0, getStatusBarHeight(), 0, 0);
			view.setLayoutParams(layoutParams);
			Log.i(TAG, "height"+getStatusBarHeight());
		}
	}
	
	public int getStatusBarHeight() {
		int result = 0;
		// getIdentifier returns 0 when the dimen is not found; result then stays 0 and no margin
		// is added.
		int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = getResources().getDimensionPixelSize(resourceId);
			} 
		return result;
	}
	/**
	 * 获取默认关注车辆
	 */
	public void getGuanZhu(){
		// Only for a logged-in user: a response code of "-1" opens SelectCarTypeActivity, other
		// codes are ignored, and parse errors are only printed.
		if(PreferencesUtil.getBoolean(Logininfo.LoginFlag)){
		  	HashMap<String, String> params=new HashMap<String, String>();
			params.put("uid",PreferencesUtil.getString(Logininfo.UID));
			String url=EncryptionParams.getEncryptionParameters("getFocusedCarByUid",params);
			StringRequest	request=new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
				   @Override
				   public void onResponse(String response) {
					   try {
						   	Log.i("lmj",response);
						  Gson gson = new Gson();
						  BaseBean baseBean=gson.fromJson(response, BaseBean.class);
						  if("-1".equals(baseBean.getCode())){
							   Intent intent=new Intent();
							   intent.setClass(context, SelectCarTypeActivity.class);
							   startActivity(intent);
						  }
					} catch (Exception e) {
						e.printStackTrace();
					} 
					   
				}
			},  new Response.ErrorListener() {
	                  @Override
	                  public void onErrorResponse(VolleyError error) {
	                	  Log.i("lmj","VolleyError");
	                  }
	            });
			request.setShouldCache(false);
			// Tagged with this fixed string rather than TAG, so cancelling by TAG does not reach
			// this request.
			request.setTag("SelectCarTypeActivity");
			MyApp.getInstance().addRequestQueue(request);
		}
	}
	@Override
	protected void initData() {
		mSwipeRefreshWidget = (MySwipeRefreshLayout) view
				.findViewById(R.id.swipe_refresh_widget);
		mSwipeRefreshWidget.setColorSchemeResources(
				android.R.color.holo_purple, android.R.color.holo_blue_bright,
				android.R.color.holo_orange_light, android.R.color.holo_red_light);
		// Pull-to-refresh resyncs cookies, reloads the home URL and refetches the header text;
		// isFirst is set so links are not intercepted while the reload runs.
		mSwipeRefreshWidget.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				//更新首页的cookie
				MyApp.synCookies(context, homeurl);
				isFirst =true;
				webview.loadUrl(homeurl);
               //更新限行信息
				requestData();
			}
		});
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view,
					String url) {
				try {
					// After the first finished load, every navigation is taken over here and the
					// home WebView itself never leaves its page.
					if (!isFirst) {
						// The marker host is a reload signal: with no network (state 0) a toast is
						// shown, otherwise the home page reloads; returning true cancels the
						// marker URL itself.
						if(url.contains("www.needreflush.com")){//需要刷新
							 if(Utils.checkNetworkState(context)==0){
								 ToastUtil(context, "请检查网络");
							 }else {
								//更新首页的cookie
								MyApp.synCookies(context, homeurl);
								webview.loadUrl(homeurl);
							 }
							 return true;
						   }
						Log.i("lmj",url);
						// 根据请求的URL分发到相应的页面
						if (url.contains("needobd=1")) {// 需要登录后，并且绑车畅通
							boolean isLogin = PreferencesUtil.getBoolean(Logininfo.LoginFlag);
							if (!isLogin) {
								ToastUtil(context, "请先登录");
								return true;
							} else {
								String OBD = PreferencesUtil
										.getString(Logininfo.ISOBD);
								if (!"1".equals(OBD)) {
									if (ad_qingkong == null) {
										initDialog();
									}
									showQingKongDialog();
									return true;
								}
							}
						}
						// The first matching substring wins; for example a URL with
						// "toapp=warningtwo" opens BJJLForDetailActivity with type TYP_CG.
						if (url.contains("toapp=index_Vehicle_alarm")) {
							// 车辆报警
							intent.setClass(context, BJJLMainPageActivity.class);
						} else if (url.contains("toapp=index_Vehicle_detection")) {
							// 车辆检测
							intent.setClass(context, CarDoctorActivity.class);
						} else if (url.contains("toapp=warningone")) {
							intent.setClass(context,
									BJJLForDetailActivity.class);
							intent.putExtra("type", BJJLForDetailActivity.TYP_FD);
						} else if (url.contains("toapp=warningtwo")) {
							intent.setClass(context,
									BJJLForDetailActivity.class);
							intent.putExtra("type", BJJLForDetailActivity.TYP_CG);
						} else if (url.contains("toapp=warningthree")) {
							intent.setClass(context,
									BJJLForDetailActivity.class);
							intent.putExtra("type", BJJLForDetailActivity.TYP_TC);
						} else if (url.contains("toapp=xingchejilu")) {
							// 行车记录
							intent.setClass(context,
									XCJLMainPageActivity.class);
						} else if (url.contains("toapp=weizhifuwu")
								|| url.contains("toapp=index_My_position")) {
							// 位置服务
							intent.setClass(context, GXLKActivity.class);
						} else if (url.contains("toapp=zuorishouru")) {
							// 昨日收入
							intent.setClass(context, IncomeListActivity.class);
						} else if (url.contains("toapp=setcctbyindex")){
							//绑定车畅通
							if (!PreferencesUtil.getBoolean(Logininfo.LoginFlag)) {
								ToastUtil(context, "请先登录");
								return true;
							}else {
								intent.setClass(context, MyOBD_Manger.class);
							}
						} else if (url.contains("cachelost.html")) {//token过期
							// 登录超时，重新登录
							if(PreferencesUtil.getBoolean(Logininfo.LoginFlag)){
								ToastUtil(context, "登录超时，请重新登录");
							}else {
								ToastUtil(context, "请登录");
							}
							// A separate Intent with NEW_TASK and CLEAR_TASK clears the back stack
							// so LoginActivity starts fresh.
							Intent intent = new Intent(context,LoginActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
							// Splitting "a?backurl=b" gives ["a?", "b"] and passes "b" as tourl.
							// "a?backurl=" gives only ["a?"], because split drops trailing empty
							// strings, and two backurl= markers give three parts; neither case
							// passes tourl.
							String  tourl[] = null;
							if (url.contains("backurl=")) {
								tourl = url.split("backurl=");
							}
							try {
								if (tourl != null && tourl.length == 2
										&& !"".equals(tourl[1])) {
									intent.putExtra("tourl", tourl[1]);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							startActivity(intent);
							return true;
						}else if (url.contains("toapp=setcctbyindex")) {//绑定车畅通
							intent.setClass(context, MyOBD_Manger.class);
						}else if (url.contains("toapp=setjiaxuntong")) {
							intent.setClass(context, MyJXT_Manger.class);
						}
						else {
							// Any other URL opens in WebActivity2 with that URL and the current
							// page's title.
							intent.setClass(context,
									WebActivity2.class);
							intent.putExtra("url", url);
							intent.putExtra("title", view.getTitle());
						}
						startActivity(intent);
						return true;
					} else {
						if(url.contains("www.needreflush.com")){
							 if(Utils.checkNetworkState(context)==0){
								 ToastUtil(context, "请检查网络");
							 }else {
								//更新首页的cookie
								MyApp.synCookies(context, homeurl);
								webview.loadUrl(homeurl);
							 }
							 return true;
						   }
						return false;
					}
				} catch (Exception e) {
					e.printStackTrace();
					return true;
				}

			}

			@Override
			public void onPageFinished(WebView view, String url) {
				try {
					super.onPageFinished(view, url);
					// Hides the dialog and stops the refresh spinner for every finished load,
					// failed ones included.
					hideDialog();
					mSwipeRefreshWidget.setRefreshing(false);
					Log.i("FragmentHomePage", "mSwipeRefreshWidget.setRefreshing(false)");
					// haveError is cleared at once, so when the failure page then finishes it sets
					// isFirst false like any good page.
					if (haveError) {
						view.loadUrl("file:///android_asset/failload.html");
					} else {
						isFirst = false;
					}
					haveError = false;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onPageStarted(WebView view, String url,
					Bitmap favicon) {
				try {
					Log.i("lmj","aaa"+url);
					// Every new load, including the failure page, reverts to non-intercepting mode
					// and shows the spinner.
					isFirst = true;
				mSwipeRefreshWidget.setRefreshing(true);
				Log.i("FragmentHomePage", "mSwipeRefreshWidget.setRefreshing(true)");
				// Clearing first keeps at most one pending timeout, tied to the latest load.
				handler.removeCallbacksAndMessages(null);
				handler.sendEmptyMessageDelayed(1, MyApp.webViewLoadOutTime);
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
					// Only flags the error; the page swap waits for onPageFinished.
					haveError = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		webview.loadUrl(homeurl);
	}

	@Override
	protected void setRequestTag() {
		// TAG is used both to tag requestData's request and for logging.
		TAG = "FragmentHomePage";
	}

	@Override
	protected void setListenner() {
		
	}

	@Override
	protected void setViewData() {
		

	}

	@Override
	protected void setAllTag() {
		
	}
	/**
	 * Sends getXianxingInfo with no parameters through EncryptionParams. Code "1" puts bean.data
	 * in the header's right text; any other code shows bean.message as a toast. Network errors are
	 * ignored.
	 */
	public void requestData(){
		 Log.i("lmj","requestData-------------------");
		 HashMap<String, String> params = new HashMap<String, String>();
		  String url=EncryptionParams.getEncryptionParameters("getXianxingInfo", params);
		  StringRequest request=new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				Gson g=new Gson();
				try {
					HomeXianXingBean bean=g.fromJson(response, HomeXianXingBean.class);
					if("1".equals(bean.code)){
						header.setRightText(bean.data);
						
					}else {
						ToastUtil(context, bean.message);
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				
			}
		});
		  request.setShouldCache(false);
		  request.setTag(TAG);
		  MyApp.getInstance().addRequestQueue(request);
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if(!hidden){
			requestData();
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
	/**
	 * Builds the dialog from dialog_cancel with its title hidden. The right button opens a fixed
	 * page in WebActivity2 through the shared intent, removing the title extra; the left button
	 * opens MyOBD_Manger.
	 */
	public void initDialog() {
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_cancel, null);
		TextView dialog_title = (TextView) view
				.findViewById(R.id.dialog_title);
		dialog_title.setVisibility(View.GONE);
		TextView dialog_content = (TextView) view
				.findViewById(R.id.dialog_content);
		dialog_content.setTextColor(getResources().getColor(
				R.color.base_gray2));
		dialog_content.setGravity(Gravity.LEFT);
		dialog_content
				.setText("亲爱的车友:\n\n您的车辆当前未获取/绑定车畅通，为了您的安全，请即时处理!");
		TextView right_tv = (TextView) view.findViewById(R.id.right_tv);
		right_tv.setTextColor(getResources().getColor(
				R.color.base_blue));
		right_tv.setText("获取车畅通");
		right_tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ad_qingkong.dismiss();
				intent.setClass(context, WebActivity2.class);
				intent.putExtra("url",
						 "http://shop.example/index/details2?id=166");
				intent.removeExtra("title");
				startActivity(intent);
			}
		});
		TextView left_tv = (TextView) view.findViewById(R.id.left_tv);
		left_tv.setTextColor(getResources().getColor(
				R.color.base_blue));
		left_tv.setText("绑定车畅通");
		left_tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses the shared intent, so any extras left on it from earlier navigations go
				// along to MyOBD_Manger.
				intent.setClass(context, MyOBD_Manger.class);
				startActivity(intent);
				ad_qingkong.dismiss();
			}
		});
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setView(view);
		ad_qingkong = builder.create();
	}
	/**
	 * Expects initDialog to have run first; an exception from show, including a null dialog, is
	 * only printed.
	 */
	public void showQingKongDialog() {
		try {
			try {
				ad_qingkong.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} finally {
		}

	}
}
