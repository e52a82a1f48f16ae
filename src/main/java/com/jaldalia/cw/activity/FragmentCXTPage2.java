/*
 * Drives a dashboard fragment that shows vehicle status cards and an embedded web page, and routes
 * taps to detail screens. onCreateView binds views, reads login and ISOBD flags from
 * PreferencesUtil, and then, only for a logged-in user with ISOBD "1", fires two Volley GET
 * requests whose responses fill the cards. changeView decides which of two layouts each card uses,
 * based on the same ISOBD flag. The WebView's client, a Handler-based load timeout and the
 * swipe-refresh indicator share the fields isLoadFail and mSwipeRefreshWidget. Taps first check
 * login and ISOBD, then open an activity, a prompt dialog or another request.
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
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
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
import com.jaldalia.cw.activity.cct.IncomeListActivity;
import com.jaldalia.cw.activity.cct.XCJLMainPageActivity;
import com.jaldalia.cw.activity.me.MyOBD_Manger;
import com.jaldalia.cw.app.MyApp;
import com.jaldalia.cw.bean.Logininfo;
import com.jaldalia.cw.newbean.BaseBean;
import com.jaldalia.cw.newbean.IncomeTotalList;
import com.jaldalia.cw.newbean.XCJLMainPageBean;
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
 * Fragment that also acts as the click listener for every card and badge row registered in
 * setListenner.
 */
public class FragmentCXTPage2 extends BaseFragment implements OnClickListener {

	private View view;
	private WebView webView;
	private ImageView coverImg;
	private HeaderViewForMaianPage header;
	private boolean haveError = false;
	/**
	 * One Intent reused for several navigations, so each use resets its target class with setClass
	 * before starting it.
	 */
	private Intent intent = new Intent();
	private String haveObdURL = "";
	private boolean isFirstNoObdWebLoad = true;
	private boolean notObdURLLoadError = false;

	private Context context;
	private ImageLoader imageLoader;
	/**
	 * Cached copy of the LoginFlag preference; loadHaveObdWebView unboxes it, so it must be
	 * assigned (setViewData does this) before the first page load.
	 */
	private Boolean loginflag;
	/**
	 * Set to false in onPageStarted and to true in onReceivedError; onPageFinished reads it to
	 * choose between the WebView and coverImg.
	 */
	private Boolean isLoadFail;
	/**
	 * Prompt dialog shown to a logged-in user whose ISOBD flag is not "1"; it is built once, on
	 * first need, by initDialog.
	 */
	private AlertDialog ad_qingkong;

	private LinearLayout xc_ll;
	private LinearLayout tj_ll;
	private LinearLayout bj_ll;
	private LinearLayout myshouru_ll;
	private LinearLayout haveobd_sv;
	private LinearLayout fdbj_rl;
	private LinearLayout cgbj_rl;
	private LinearLayout tcbj_rl;
	private TextView item2_text2;
	private TextView jrxc_tv;
	private TextView xcjl_tv;
	private TextView all_xc_tv;
	private TextView before_tj_hours;
	private TextView bj_numbers;
	private TextView fdbj_tx_number_tv;
	private TextView cgbj_tx_number_tv;
	private TextView tcbj_tx_number_tv;
	private MySwipeRefreshLayout mSwipeRefreshWidget;
	private ImageView item_icon1;
	private ImageView user_head_cricleimg;
	private View include_item1;
	private TextView item1_text1;
	private TextView item1_text1_1;
	private TextView item1_text2;
	private View include_item2;
	private TextView item2_text1;
	private TextView item2_text1_1;
	private TextView showNum_tj;
	private TextView showNum_xc;
	private TextView showNum_bj;
	private TextView showNum_money;
	private View include_item3;
	private TextView item3_text1;
	private TextView item3_text1_1;
	private TextView item3_text2;
	private View include_item4;
	private TextView item4_text1;
	private TextView item4_text1_1;
	private TextView item4_text2;
	private TextView item4_text3;
	private TextView item4_text4;
	/**
	 * Each card exists twice: include_itemN is the layout used when ISOBD is not "1", and
	 * include_itemN_1 is the one used when it is; changeView toggles between them.
	 */
	private View include_item1_1;
	private View include_item2_1;
	private View include_item3_1;
	private View include_item4_1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The order matters: views must be bound before any step uses them, and initData must set
		// context before setViewData reads resources through it.
		view = inflater.inflate(R.layout.fragment_cctpage2, container, false);
		initViews();
		initData();
		setViewData();
		setListenner();
		// The WebView client and timeout logic are installed here, before changeView issues the
		// first loadUrl.
		inithaveObdWeb();
		changeView();

		return view;
	}

	@Override
	protected void setAllTag() {
	}

	@Override
	protected void initViews() {
		// Looks up every view once; the card views are found inside their include containers
		// because the containers reuse the same child ids.
		header = (HeaderViewForMaianPage) view.findViewById(R.id.header);
		initHead(header);
		coverImg = (ImageView) view.findViewById(R.id.coverImg);
		webView = (WebView) view.findViewById(R.id.webView);
		fdbj_rl = (LinearLayout) view.findViewById(R.id.fdbj_rl);
		cgbj_rl = (LinearLayout) view.findViewById(R.id.cgbj_rl);
		tcbj_rl = (LinearLayout) view.findViewById(R.id.tcbj_rl);
		fdbj_tx_number_tv = (TextView) view.findViewById(R.id.fdbj_tx_number_tv);
		cgbj_tx_number_tv = (TextView) view.findViewById(R.id.cgbj_tx_number_tv);
		tcbj_tx_number_tv = (TextView) view.findViewById(R.id.tcbj_tx_number_tv);
		include_item1 = view.findViewById(R.id.include_item1);
		include_item1_1 = view.findViewById(R.id.include_item1_1);
		include_item2 = view.findViewById(R.id.include_item2);
		include_item2_1 = view.findViewById(R.id.include_item2_1);
		include_item3 = view.findViewById(R.id.include_item3);
		include_item3_1 = view.findViewById(R.id.include_item3_1);
		include_item4 = view.findViewById(R.id.include_item4);
		include_item4_1 = view.findViewById(R.id.include_item4_1);
		// All four "_1" cards share the id showNum, so each is resolved through its own container.
		showNum_tj = (TextView) include_item1_1.findViewById(R.id.showNum);
		showNum_xc = (TextView) include_item2_1.findViewById(R.id.showNum);
		showNum_bj = (TextView) include_item3_1.findViewById(R.id.showNum);
		showNum_money = (TextView) include_item4_1.findViewById(R.id.showNum);
		showNum_tj.setTextColor(getResources().getColor(R.color.cct_tijian));

		item_icon1 = (ImageView) include_item1.findViewById(R.id.item_icon);
		((ImageView) include_item2.findViewById(R.id.item_icon)).setImageResource(R.drawable.today_trip);
		((ImageView) include_item3.findViewById(R.id.item_icon)).setImageResource(R.drawable.today_alarm);
		((ImageView) include_item4.findViewById(R.id.item_icon)).setImageResource(R.drawable.my_income);

		((ImageView) include_item2_1.findViewById(R.id.item_icon)).setImageResource(R.drawable.today_trip);
		((ImageView) include_item3_1.findViewById(R.id.item_icon)).setImageResource(R.drawable.today_alarm);
		((ImageView) include_item4_1.findViewById(R.id.item_icon)).setImageResource(R.drawable.my_income);
		before_tj_hours = (TextView) include_item1.findViewById(R.id.item_number);
		jrxc_tv = (TextView) include_item2.findViewById(R.id.item_number);
		bj_numbers = (TextView) include_item3.findViewById(R.id.item_number);
		before_tj_hours.setTextColor(getResources().getColor(R.color.cct_tijian));
		bj_numbers.setTextColor(getResources().getColor(R.color.cct_baojing));
		showNum_bj.setTextColor(getResources().getColor(R.color.cct_baojing));
		jrxc_tv.setTextColor(getResources().getColor(R.color.cct_xincheng));
		showNum_xc.setTextColor(getResources().getColor(R.color.cct_xincheng));
		showNum_money.setTextColor(getResources().getColor(R.color.cct_money));

		item1_text1 = (TextView) include_item1.findViewById(R.id.item_text1);
		item1_text2 = (TextView) include_item1.findViewById(R.id.item_text2);

		item2_text1 = (TextView) include_item2.findViewById(R.id.item_text1);
		item2_text2 = (TextView) include_item2.findViewById(R.id.item_text2);

		item3_text1 = (TextView) include_item3.findViewById(R.id.item_text1);
		item3_text2 = (TextView) include_item3.findViewById(R.id.item_text2);

		item4_text1 = (TextView) include_item4.findViewById(R.id.item_text1);
		item4_text2 = (TextView) include_item4.findViewById(R.id.item_text2);
		item4_text3 = (TextView) include_item4.findViewById(R.id.item_text3);
		item4_text4 = (TextView) include_item4.findViewById(R.id.item_text4);

		item1_text1_1 = (TextView) include_item1_1.findViewById(R.id.item_text1);
		item2_text1_1 = (TextView) include_item2_1.findViewById(R.id.item_text1);

		item3_text1_1 = (TextView) include_item3_1.findViewById(R.id.item_text1);
		item4_text1_1 = (TextView) include_item4_1.findViewById(R.id.item_text1);

		coverImg = (ImageView) view.findViewById(R.id.coverImg);
		webView = (WebView) view.findViewById(R.id.webView);

		mSwipeRefreshWidget = (MySwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_widget);
		mSwipeRefreshWidget.setColorSchemeResources(android.R.color.holo_purple, android.R.color.holo_blue_bright, android.R.color.holo_orange_light, android.R.color.holo_red_light);
		// A pull reloads the web page every time, but the card data only when logged in with ISOBD
		// "1"; loginflag is refreshed here from preferences.
		mSwipeRefreshWidget.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				loadHaveObdWebView();
				loginflag = PreferencesUtil.getBoolean(Logininfo.LoginFlag);
				if ("1".equals(PreferencesUtil.getString(Logininfo.ISOBD)) && loginflag) {
					requestData(true);
				}
			}
		});

	}

	/**
	 * From API 19 on, pushes the header down by a top margin equal to the status bar height; on
	 * older versions the layout is left unchanged.
	 */
	public void initHead(View view) {
		if (Build.VERSION.SDK_INT >= 19) {
			LayoutParams params = new LayoutParams(view.getLayoutParams());
			params.setMargins(0, getStatusBarHeight(), 0, 0);// 这里用自己需要的边距
			view.setLayoutParams(params);
			Log.i(TAG, "height" + getStatusBarHeight());
		}
	}

	/**
	 * 获取状态栏高度
	 */
	public int getStatusBarHeight() {
		int result = 0;
		// Looks up the system dimension resource by name; if it is not found, the id is 0 and the
		// method returns 0, giving no margin.
		int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	@Override
	protected void initData() {
		// The host activity is kept as the Context for requests, dialogs and Intents.
		context = getActivity();
	}

	/**
	 * Loads the main card figures: it shows the refresh spinner, queues the income request, then
	 * queues a GET to the "cct_index" endpoint, built by EncryptionParams from the stored HPHMS
	 * and UID values.
	 */
	public void requestData(final boolean refresh) {
		showDialog();
		// The income request is queued before TAG is assigned below, so it carries whatever tag
		// TAG held at that moment.
		requestCarMoneyData();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("hphm", PreferencesUtil.getString(Logininfo.HPHMS));
		map.put("uid", PreferencesUtil.getString(Logininfo.UID));
		String url = EncryptionParams.getEncryptionParameters("cct_index", map);
		StringRequest jsonObjectRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String str) {
				hideDialog();
				Gson gson = new Gson();
				try {
					mSwipeRefreshWidget.setRefreshing(false);
					XCJLMainPageBean xcjlMainPageBean = gson.fromJson(str, XCJLMainPageBean.class);
					if ("1".equals(xcjlMainPageBean.code)) {
						jrxc_tv.setText(xcjlMainPageBean.gettoday_mile());
						showNum_xc.setText(xcjlMainPageBean.gettoday_mile());
						before_tj_hours.setText(xcjlMainPageBean.gettolast_time());
						showNum_tj.setText(xcjlMainPageBean.gettolast_time());
						// These counts arrive as strings; a null or non-numeric value throws here
						// and lands in the catch, which shows a toast and leaves the remaining
						// cards unchanged.
						int fdbjCount = Integer.parseInt(xcjlMainPageBean.getfdbj());
						int cgbjCount = Integer.parseInt(xcjlMainPageBean.getcgbj());
						int tcbjCount = Integer.parseInt(xcjlMainPageBean.gettcbj());
						bj_numbers.setText(xcjlMainPageBean.gettoday_alarm());
						showNum_bj.setText(xcjlMainPageBean.gettoday_alarm());
						// For example, fdbj "2", cgbj "0" and tcbj "1" give a sum of 3, so the
						// first badge shows 2, the second is hidden and the third shows 1; a sum
						// of 0 hides all three.
						if (fdbjCount + cgbjCount + tcbjCount == 0) {
							fdbj_tx_number_tv.setVisibility(View.GONE);
							cgbj_tx_number_tv.setVisibility(View.GONE);
							tcbj_tx_number_tv.setVisibility(View.GONE);
						} else {

							if (fdbjCount == 0) {
								fdbj_tx_number_tv.setVisibility(View.GONE);
							} else {
								fdbj_tx_number_tv.setText(xcjlMainPageBean.getfdbj());
								fdbj_tx_number_tv.setText(fdbjCount + "");
								fdbj_tx_number_tv.setVisibility(View.VISIBLE);
							}
							if (cgbjCount == 0) {
								cgbj_tx_number_tv.setVisibility(View.GONE);
							} else {
								cgbj_tx_number_tv.setText(cgbjCount + "");
								cgbj_tx_number_tv.setVisibility(View.VISIBLE);
							}
							if (tcbjCount == 0) {
								tcbj_tx_number_tv.setVisibility(View.GONE);
							} else {
								tcbj_tx_number_tv.setVisibility(View.VISIBLE);
								tcbj_tx_number_tv.setText(tcbjCount + "");
							}
						}
					} else {
						ToastUtil(context, xcjlMainPageBean.message);
					}
				} catch (Exception e) {
					// Any failure while parsing or filling views ends up here, after the spinner
					// has already been stopped.
					ToastUtil(context, "数据异常");
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// A network failure only stops the spinner; the cards keep their previous text.
				try {
					mSwipeRefreshWidget.setRefreshing(false);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		jsonObjectRequest.setShouldCache(false);
		// The main request is tagged with this fixed name; the tag is also the value that later
		// requests in this fragment use.
		TAG = "FragmentCXTPage";
		jsonObjectRequest.setTag(TAG);
		MyApp.getInstance().addRequestQueue(jsonObjectRequest);
	}

	@Override
	protected void setViewData() {
		header.setCenterText((String) context.getResources().getText(R.string.cct));
		loginflag = PreferencesUtil.getBoolean(Logininfo.LoginFlag);
		// The first data load only runs for a logged-in user whose ISOBD preference is exactly the
		// string "1".
		if ("1".equals(PreferencesUtil.getString(Logininfo.ISOBD)) && loginflag) {
			requestData(true);
		}

	}

	@Override
	protected void setListenner() {

		fdbj_rl.setOnClickListener(this);
		cgbj_rl.setOnClickListener(this);
		tcbj_rl.setOnClickListener(this);
		include_item1.setOnClickListener(this);
		include_item2.setOnClickListener(this);
		include_item3.setOnClickListener(this);
		include_item4.setOnClickListener(this);
		include_item1_1.setOnClickListener(this);
		include_item2_1.setOnClickListener(this);
		include_item3_1.setOnClickListener(this);
		include_item4_1.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		// Every tap is gated: a logged-out user goes to LoginActivity no matter which view was
		// tapped.
		if(!PreferencesUtil.getBoolean(Logininfo.LoginFlag)) {
			intent.setClass(context, LoginActivity.class);
			startActivity(intent);
			return;
		}
		// A logged-in user with ISOBD other than "1" gets the prompt dialog instead of any detail
		// screen.
		if (PreferencesUtil.getBoolean(Logininfo.LoginFlag) && !"1".equals(PreferencesUtil.getString(Logininfo.ISOBD))) {
			if (ad_qingkong == null) {
				initDialog();
			}
			showQingKongDialog();
			return;
		}
		// Each card's two layout variants lead to the same destination.
		switch (v.getId()) {
			case R.id.include_item1_1:
			case R.id.include_item1:
				startActivity(new Intent(context, CarDoctorActivity.class));
				break;
			case R.id.include_item2_1:
			case R.id.include_item2:

			startActivity(new Intent(context, XCJLMainPageActivity.class));
				break;
			case R.id.include_item3_1:
			case R.id.include_item3:
			startActivity(new Intent(context, BJJLMainPageActivity.class));
				break;
			case R.id.include_item4_1:
			case R.id.include_item4:
			getIsHaveCheBao();
			break;
			case R.id.fdbj_rl:
			// The badge for the tapped alarm type is cleared (number 0 hides it) before its detail
			// list opens; the extra "type" tells BJJLForDetailActivity which list to show.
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

		}
	}

	/**
	 * Asks the server, through the "getBoolJoinAqkc" endpoint, whether the user qualifies: code
	 * "1" opens IncomeListActivity, and any other code opens WebActivity2 at UrlConst.BuyCheBao.
	 */
	public void getIsHaveCheBao() {

		if (PreferencesUtil.getBoolean(Logininfo.LoginFlag)) {
			mSwipeRefreshWidget.setRefreshing(true);
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("uid", PreferencesUtil.getString(Logininfo.UID));
			// The device id is read from the plain preference key "obd_id", not from a Logininfo
			// constant.
			map.put("device_id", PreferencesUtil.getString("obd_id"));
			map.put("hphm", PreferencesUtil.getString(Logininfo.HPHMS));
			String url = EncryptionParams.getEncryptionParameters("getBoolJoinAqkc", map);
			StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					try {
						mSwipeRefreshWidget.setRefreshing(false);
						Gson gson = new Gson();
						BaseBean bean = gson.fromJson(response, BaseBean.class);
						// Response errors and parse errors both only stop the spinner; no screen
						// opens.
						if ("1".equals(bean.getCode())) {
							startActivity(new Intent(context, IncomeListActivity.class));
						} else {
							Intent intent = new Intent(context, WebActivity2.class);
							String buyCheBao_url = UrlConst.BuyCheBao;
							intent.putExtra("url", buyCheBao_url);
							startActivity(intent);
						}
					} catch (Exception e) {
						e.printStackTrace();
						hideDialog();
					}
				}

			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					hideDialog();
				}
			});

			request.setShouldCache(false);
			request.setTag(TAG);
			MyApp.getInstance().addRequestQueue(request);
		} else {
			intent.setClass(context, LoginActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * Builds the prompt from the dialog_cancel layout with its title hidden; the right button
	 * opens a web page in WebActivity2 and the left one opens MyOBD_Manger, and both dismiss the
	 * dialog.
	 */
	public void initDialog() {

		View dialog_cancel = LayoutInflater.from(context).inflate(R.layout.dialog_cancel, null);
		((TextView)dialog_cancel.findViewById(R.id.dialog_title)).setVisibility(View.GONE);
		TextView dialog_content_tv = (TextView) dialog_cancel.findViewById(R.id.dialog_content);
		dialog_content_tv.setTextColor(getResources().getColor(R.color.base_gray2));
		dialog_content_tv.setGravity(Gravity.LEFT);
		dialog_content_tv.setText("亲爱的车友:\n\n您的车辆当前未获取/绑定车畅通，为了您的安全，请即时处理!");
		TextView right_tv = (TextView) dialog_cancel.findViewById(R.id.right_tv);
		right_tv.setTextColor(getResources().getColor(R.color.base_blue));
		right_tv.setText("获取车畅通");
		right_tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				ad_qingkong.dismiss();
				intent.setClass(context, WebActivity2.class);
				intent.putExtra("url", "http://store.example/index/details2?id=166");
				startActivity(intent);
			}
		});
		TextView left_tv = (TextView) dialog_cancel.findViewById(R.id.left_tv);
		left_tv.setTextColor(getResources().getColor(R.color.base_blue));
		left_tv.setText("绑定车畅通");
		left_tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {

				intent.setClass(context, MyOBD_Manger.class);
				startActivity(intent);
				ad_qingkong.dismiss();
			}
		});

		AlertDialog.Builder myDialog = new AlertDialog.Builder(context);
		myDialog.setView(dialog_cancel);
		// Stored in a field so that onClick creates the dialog only once and reuses it afterwards.
		ad_qingkong = myDialog.create();
	}

	/**
	 * Exceptions thrown by show() are caught and logged, so a failed show never crashes the tap.
	 */
	public void showQingKongDialog() {
		try {
			ad_qingkong.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * type 1, 2 or 3 picks one of the three alarm badges; a number below 1 hides it, otherwise the
	 * number is shown, and any other type does nothing.
	 */
	public void setBjNumbers(int type, int number) {
		switch (type) {
			case 1:
				if (number < 1) {
					fdbj_tx_number_tv.setVisibility(View.GONE);
				} else {
					fdbj_tx_number_tv.setVisibility(View.VISIBLE);
					fdbj_tx_number_tv.setText(number + "");
				}
				break;
			case 2:
				if (number < 1) {
					cgbj_tx_number_tv.setVisibility(View.GONE);
				} else {
					cgbj_tx_number_tv.setVisibility(View.VISIBLE);
					cgbj_tx_number_tv.setText(number + "");
				}
				break;
			case 3:
				if (number < 1) {
					tcbj_tx_number_tv.setVisibility(View.GONE);
				} else {
					tcbj_tx_number_tv.setVisibility(View.VISIBLE);
					tcbj_tx_number_tv.setText(number + "");
				}
				break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	// 重新显示时刷新数据
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Refreshes only when the fragment becomes visible again and the user is logged in with
		// ISOBD "1"; a hidden fragment does no work.
		if (!hidden) {
			loginflag = PreferencesUtil.getBoolean(Logininfo.LoginFlag);

			if ("1".equals(PreferencesUtil.getString(Logininfo.ISOBD)) && loginflag) {
				changeView();
				loadHaveObdWebView();
				requestData(false);
			}
		}
	}
	// 每次加载时，根据是否绑车畅通改变view显示
	public void changeView() {
		// Starts a page load on every call, then switches the cards between their two layouts
		// according to ISOBD.
		loadHaveObdWebView();

		// The ISOBD layout shows the "_1" variants of cards 1 to 3; card 4's variants are left to
		// requestCarMoneyData, which makes include_item4_1 visible once its response arrives.
		if ("1".equals(PreferencesUtil.getString(Logininfo.ISOBD))) {

			item4_text1.setText("");
			item4_text2.setText("我的收入(元)");
			item4_text3.setText("安全开车赚钱");
			item4_text4.setText("绿色出行");

			item1_text1_1.setText("距您上次车检(h)");
			item2_text1_1.setText("今日行程(km)");
			item3_text1_1.setText("今日报警(次)");
			item4_text1_1.setText("我的收入(元)");

			include_item1_1.setVisibility(View.VISIBLE);
			include_item1.setVisibility(View.GONE);
			include_item2_1.setVisibility(View.VISIBLE);
			include_item2.setVisibility(View.GONE);
			include_item3_1.setVisibility(View.VISIBLE);
			include_item3.setVisibility(View.GONE);

		} else {

			// Without ISOBD, every card shows its original variant, the number fields are cleared
			// and fixed placeholder labels are set.
			include_item1_1.setVisibility(View.GONE);
			include_item1.setVisibility(View.VISIBLE);
			include_item2_1.setVisibility(View.GONE);
			include_item2.setVisibility(View.VISIBLE);
			include_item3_1.setVisibility(View.GONE);
			include_item3.setVisibility(View.VISIBLE);
			include_item4_1.setVisibility(View.GONE);
			include_item4.setVisibility(View.VISIBLE);


			before_tj_hours.setText("");
			showNum_tj.setText("");
			jrxc_tv.setText("");

			bj_numbers.setText("");
			item1_text1.setText("车况检测");
			item1_text2.setText("未绑定车畅通,请获取");
			item2_text1.setText("行车记录");
			item2_text2.setText("记录您人生路");
			item3_text1.setText("报警记录");
			item3_text2.setText("安全出行,快乐回家");
			item4_text1.setText("我的收入");
			item4_text2.setText("安全开车赚钱");
			item4_text3.setText("");
			item4_text4.setText("");
		}

	}

	/**
	 * 初始化绑定车畅通webview
	 */
	public void inithaveObdWeb() {

		// Enables JavaScript and turns off zoom, then installs a client that intercepts two URL
		// patterns and tracks load success and failure for onPageFinished.
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(false);
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				String[] ss = null;
				try {
					Log.i("lmj", "url:" + url);
					// A URL containing "cachelost.html" sends the user to LoginActivity in a fresh
					// task, with a toast that depends on whether the login flag is still set.
					if (url.contains("cachelost.html")) {
						// 缓存缺失
						if(PreferencesUtil.getBoolean(Logininfo.LoginFlag)){
							ToastUtil(context, "登录超时，请重新登录");
						}else{
							ToastUtil(context, "请登录");
						}
						Intent intent=new Intent(context,LoginActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						// For example, "a/cachelost.html?backurl=b" splits into
						// "a/cachelost.html?" and "b", so "b" is passed as "tourl"; zero or
						// several "backurl=" matches, or an empty tail, pass nothing.
						if(url.contains("backurl=")) {
							ss = url.split("backurl=");
						}
						try {
							if(ss!=null && ss.length==2 && !"".equals(ss[1])){
								intent.putExtra("tourl", ss[1]);
							}
						}catch (Exception e){
							e.printStackTrace();
						}
						startActivity(intent);
						return true;
					} else if (url.contains("new=target")) {

						// URLs containing "new=target" open in WebActivity2 with the current page
						// title, instead of replacing this page.
						Intent intent = new Intent(context, WebActivity2.class);
						intent.putExtra("url", url);
						intent.putExtra("title", view.getTitle());
						startActivity(intent);
						return true;
					} else {
						// Returning false lets this WebView load every other URL itself.
						return false;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Reached only when an exception occurred above; returning true cancels that
				// navigation.
				return true;

			}

			@Override
			public void onPageFinished(WebView view, String url) {
				try {
					super.onPageFinished(view, url);
					// Fires for both successful and failed loads, so it is the single place where
					// the spinner stops and the choice between page and cover image is made.
					mSwipeRefreshWidget.setRefreshing(false);
					if (!isLoadFail) {
						webView.setVisibility(View.VISIBLE);
						webView.invalidate();
						coverImg.setVisibility(View.GONE);
					} else {
						webView.setVisibility(View.GONE);
						coverImg.setVisibility(View.VISIBLE);
					}
					Log.d("lmj", "加载完成");
				} catch (Exception e) {
					e.printStackTrace();
					try {
						coverImg.setVisibility(View.VISIBLE);
					} catch (Exception ee) {
						ee.printStackTrace();
					}
				}
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				try {
					Log.d("lmj", "车保:" + url);
					// Each new page start clears the failure flag and restarts the timeout, so an
					// earlier pending timeout never fires for a newer page.
					isLoadFail = false;
					handler.removeCallbacksAndMessages(null);
					// Message 1 is handled by handler after MyApp.webViewLoadOutTime.
					handler.sendEmptyMessageDelayed(1, MyApp.webViewLoadOutTime);
					super.onPageStarted(view, url, favicon);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				try {
					super.onReceivedError(view, errorCode, description, failingUrl);
					Log.d("lmj", "加载失败");
					mSwipeRefreshWidget.setRefreshing(false);
					// Only marks the failure; onPageFinished then shows coverImg in place of the
					// WebView.
					isLoadFail = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		});

	}
	// 加载超时后显示失败页
	private Handler handler = new Handler() {
		// Acts on the timeout message: if the page is still below 100 percent progress, it stops
		// the load and shows the bundled failload.html asset, whose own onPageStarted clears
		// isLoadFail again.
		public void handleMessage(android.os.Message msg) {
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
	/**
	 * 加载绑定车畅通webview
	 */
	public void loadHaveObdWebView() {
		// A network state of 0 skips loading entirely; otherwise either login state takes the same
		// path, syncing cookies for UrlConst.chebao3 before loading it.
		if (Utils.checkNetworkState(context) == 0) {
		} else {
			if (loginflag) {
				MyApp.synCookies(context, UrlConst.chebao3);
				webView.loadUrl(UrlConst.chebao3);
			} else {
				MyApp.synCookies(context, UrlConst.chebao3);
				webView.loadUrl(UrlConst.chebao3);
			}
		}
	}

	/**
	 * Confirms every JavaScript alert immediately and returns true, so the page continues without
	 * any dialog being shown.
	 */
	final class MyWebChromeClient extends WebChromeClient {
		@Override
		public boolean onJsAlert(WebView view, String url, String message,JsResult result) {
			result.confirm();
			return true;
		}
	}
	@Override
	protected void setRequestTag() {
		// Overrides the base class hook by setting TAG to the empty string; requestData later
		// replaces it.
		TAG = "";
	}

	/**
	 * The swipe-refresh spinner serves as this fragment's loading indicator; a failure to toggle
	 * it is logged and ignored.
	 */
	public void showDialog() {
		try {
			mSwipeRefreshWidget.setRefreshing(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void hideDialog() {
		try {
			mSwipeRefreshWidget.setRefreshing(false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			// Drops any pending timeout message so that handler does not touch the WebView after
			// the fragment is destroyed.
			handler.removeCallbacksAndMessages(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	///CarMoney

	public void requestCarMoneyData() {
		// Fetches the user's total income from "getTotalIncome" using only the stored UID; it is
		// called only from requestData.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("uid", PreferencesUtil.getString(Logininfo.UID));
		String url = EncryptionParams.getEncryptionParameters(
				"getTotalIncome", map);
		StringRequest jsonObjectRequest = new StringRequest(Request.Method.GET,
				url, new Response.Listener<String>() {
			@Override
			public void onResponse(String str) {

				Log.i("lmj", "开车赚钱"+str);
				Gson gson = new Gson();
				try {
					BaseBean baseBean = gson.fromJson(str, BaseBean.class);
					// The body is parsed twice: first as BaseBean to read the code, then as
					// IncomeTotalList to read data.totalIncome at a large 50dip size.
					if("1".equals(baseBean.getCode())){
						include_item4_1.setVisibility(View.VISIBLE);
						include_item4.setVisibility(View.GONE);
						IncomeTotalList incomeTotalList=gson.fromJson(str,IncomeTotalList.class);
						showNum_money.setText(incomeTotalList.data.totalIncome);
						showNum_money.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 50);

					}else{
						// Any code other than "1" shows fixed text at 14dip; in both branches the
						// "_1" variant of card 4 is the one made visible.
						showNum_money.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
						showNum_money.setText("安全开车赚钱");
						include_item4_1.setVisibility(View.VISIBLE);
						include_item4.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		}, new Response.ErrorListener() {
			// A failed request leaves card 4 as it was.
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});

		jsonObjectRequest.setShouldCache(false);
		jsonObjectRequest.setTag(TAG);
		MyApp.getInstance().addRequestQueue(jsonObjectRequest);

	}

}
