/*
 * Shows the vehicle check history for the plate number stored in preferences. Startup fetches the
 * list of check dates, then loads the result for the date at index. The raw dates go in
 * date_biaozhu and their display strings in date_str; both lists are filled in the same loop, so
 * one index picks the same date in each. The left/right arrows and the wheel popup only move index
 * and then call requestCarDoctorInfo again. Each response clears the rows added by the previous
 * one, then shows either per-category results or a numbered fault summary with recommended
 * contacts.
 */
package com.jaldalia.cw.activity.cct;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.android.volley.toolbox.StringRequest;
import com.jaldalia.cw.R;
import com.jaldalia.cw.activity.base.BaseActivity;
import com.jaldalia.cw.app.MyApp;
import com.jaldalia.cw.bean.CarDoctor;
import com.jaldalia.cw.bean.Logininfo;
import com.jaldalia.cw.bean.MyPositionInfo;
import com.jaldalia.cw.newbean.BaseBean;
import com.jaldalia.cw.newbean.CCT_CheckedDateList;
import com.jaldalia.cw.newbean.CCT_TJ_AllCheckResult;
import com.jaldalia.cw.newbean.CCT_TJ_AllCheckResultItem;
import com.jaldalia.cw.newbean.CCT_TJ_AllCheckResultItem.TuiJianItem;
import com.jaldalia.cw.util.EncryptionParams;
import com.jaldalia.cw.util.PreferencesUtil;
import com.jaldalia.cw.util.Utils;
import com.jaldalia.cw.widget.HeaderView;
import com.jaldalia.cw.widget.WheelView;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CheckHistoryActivity extends BaseActivity implements OnClickListener{
	private HeaderView header;
	private LinearLayout left_ll,right_ll;
	private TextView date_tv;
	/**
	 * Display form of each date: the date rewritten by Utils.tihuan plus its weekday, shown in
	 * date_tv.
	 */
	private ArrayList<String> date_str = new  ArrayList<String>();
	/**
	 * Raw dates exactly as the server returned them; the selected one is sent as the "time"
	 * parameter.
	 */
	private ArrayList<String> date_biaozhu = new  ArrayList<String>();
	/**
	 * Position of the shown date in both date lists; the arrows wrap it within 0..size-1.
	 */
	private int index =0;
	/**
	 * Number of dates from the last successful date-list response; it stays 0 when there are none,
	 * which disables the arrows and the result request.
	 */
	private int size =0;
	/**
	 * Last position reported by the wheel picker; it is only applied to index when the popup's
	 * finish button is tapped.
	 */
	private int wheel_index =0;
	private String[] arrDate;
	private String hphms;
	List<Map<String, String>> listRecommend;
	Map<String, List<String>> mapBad;
	private LinearLayout badInfoLl,recommendItemLl;
	private LinearLayout recommendLl;
	private LinearLayout powerResultLl,bottomResultLl,carbodyResultLl,communicateResultLl;
	private ImageView powerResultImg,bottomResultImg,carbodyResultImg,communicateResultImg;
	private PopupWindow popupWindow,popupWindow2;
	private LinearLayout haveError_show_ll;
	private TextView show_errorSize_tv,show_error_tv, show_jianyi_tv;
	private LinearLayout havehistory_ll;
	private ScrollView havehistory_sl;
	ImageLoader imageLoader ;
	/**
	 * Numbered fault lines across all four categories, rebuilt on each result response.
	 */
	private StringBuffer guzhang_bufer = new StringBuffer();
	/**
	 * Reset to 0 per response and incremented once per bad row added by addBadInfo.
	 */
	int badTotal = 0;
	private LinearLayout nohistory_ll;
	private View loading_in;
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_history);
		// Reports a "show" event with fixed arguments through the application singleton when the
		// screen opens.
		MyApp.getInstance().getCWTongjiNum("308350", "show", "检测历史", "检测历史", "3", "0");

		context = this;
		// initData runs before the request so hphms is set when getCheckHistoryDate builds its
		// parameters.
		initData();
		initViews();
		// The request is asynchronous, so listeners set on the next line are in place before any
		// response reaches the views.
		getCheckHistoryDate();
		setListenner();
	}

	@Override
	protected void initViews() {
		header = (HeaderView) findViewById(R.id.header);
		header.setCenterText("检测历史");

		badInfoLl = (LinearLayout) findViewById(R.id.badInfoLl);
		powerResultImg = (ImageView) findViewById(R.id.powerResultImg);
		powerResultLl = (LinearLayout) findViewById(R.id.powerResultLl);
		bottomResultImg = (ImageView) findViewById(R.id.bottomResultImg);
		bottomResultLl = (LinearLayout) findViewById(R.id.bottomResultLl);
		carbodyResultImg = (ImageView) findViewById(R.id.carbodyResultImg);
		carbodyResultLl = (LinearLayout) findViewById(R.id.carbodyResultLl);
		communicateResultImg = (ImageView) findViewById(R.id.communicateResultImg);
		communicateResultLl = (LinearLayout) findViewById(R.id.communicateResultLl);
		recommendLl = (LinearLayout) findViewById(R.id.recommendLl);
		recommendItemLl = (LinearLayout) findViewById(R.id.recommendItemLl);
		left_ll = (LinearLayout) findViewById(R.id.left_ll);
		right_ll = (LinearLayout) findViewById(R.id.right_ll);
		date_tv = (TextView) findViewById(R.id.date_tv);
		haveError_show_ll = (LinearLayout) findViewById(R.id.haveError_show_ll);
		show_errorSize_tv = (TextView) findViewById(R.id.show_errorSize_tv);
		show_error_tv = (TextView) findViewById(R.id.show_error_tv);
		show_jianyi_tv = (TextView) findViewById(R.id.show_jianyi_tv);

		badInfoLl.setVisibility(View.GONE);
		haveError_show_ll.setVisibility(View.GONE);

		nohistory_ll = (LinearLayout) findViewById(R.id.nohistory_ll);
		havehistory_sl = (ScrollView) findViewById(R.id.havehistory_sl);
		havehistory_ll = (LinearLayout) findViewById(R.id.havehistory_ll);

		loading_in = findViewById(R.id.loading_in);
	}

	@Override
	protected void initData() {
		// The plate number read here is sent as "hphm" by both requests.
		hphms = PreferencesUtil.getString(Logininfo.HPHMS);
		imageLoader=new ImageLoader(MyApp.getInstance().getRequestQueue(), imageCache);
	}

	@Override
	protected void setListenner() {
		header.setBackLnOnClickListener(this);
		header.setLeftTextOnClickListener(this);
		header.setRightTextOnClickListener(this);

		left_ll.setOnClickListener(this);
		right_ll.setOnClickListener(this);
		date_tv.setOnClickListener(this);
	}
	/**
	 * 获取体检历史日期列表
	 */
	public void getCheckHistoryDate(){
		HashMap<String, String> params = new HashMap<String, String>();

		params.put("uid",PreferencesUtil.getString(Logininfo.UID));//用户ID
		params.put("hphm", hphms);//车牌号码
		// EncryptionParams.getEncryptionParameters turns the method name and these pairs into the
		// full GET URL.
		params.put("version", "0");
		params.put("isgetjxt", PreferencesUtil.getString(Logininfo.ISJXT));
		String url= EncryptionParams.getEncryptionParameters("getObdCheckHistoryTime",params );
		Log.i("lmj", "请求数据:");
		StringRequest stringRequest = new StringRequest(Request.Method.GET,url,
				new Listener<String>() {
					@Override
					public void onResponse(String arg0) {
						// The spinner is hidden before parsing, so it disappears even when the
						// empty catch below swallows a parse error.
						loading_in.setVisibility(View.GONE);
						try{
							Gson gson = new Gson();
							BaseBean baseBean = gson.fromJson(arg0, BaseBean.class);
							// The body is parsed twice: first as BaseBean for the outer code, then
							// as CCT_CheckedDateList, whose own code is checked again.
							if("1".equals(baseBean.getCode())){//成功
								CCT_CheckedDateList checkDate = gson.fromJson(arg0, CCT_CheckedDateList.class);
								if ("1".equals(checkDate.code)) {
									if(checkDate.data != null && checkDate.data.size()>=1){
										for (String date : checkDate.data) {
											date_biaozhu.add(date);
											String newdate_str = Utils.tihuan(1, date)+" "+Utils.getDayOfWeek(date);
											date_str.add(newdate_str);
										}
										size = checkDate.data.size();
										// index is still 0 here, so the first returned date is
										// shown and later requested.
										date_tv.setText(date_str.get(index));
										// The wheel lists the raw dates, not the display strings.
										initPopuptWindow2(date_biaozhu);
									}
										// size keeps its value of 0 when data is null or empty, so
										// this branch shows the empty-history layout.
										if(size<1){//没有历史记录
											nohistory_ll.setVisibility(View.VISIBLE);
											havehistory_sl.setVisibility(View.GONE);
											havehistory_ll.setVisibility(View.GONE);
										}else{
											nohistory_ll.setVisibility(View.GONE);
											havehistory_sl.setVisibility(View.VISIBLE);
											havehistory_ll.setVisibility(View.VISIBLE);
										}
								}else{
									nohistory_ll.setVisibility(View.VISIBLE);
									havehistory_sl.setVisibility(View.GONE);
									havehistory_ll.setVisibility(View.GONE);
									ToastUtil(checkDate.message);
								}
								// This runs only when the date list holds at least one date.
								if(size>0){
									requestCarDoctorInfo();
								}
							}else{
								havehistory_ll.setVisibility(View.GONE);
								nohistory_ll.setVisibility(View.VISIBLE);
								havehistory_sl.setVisibility(View.GONE);
							}
						}catch (Exception e) {
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						// On a network failure the empty-history layout is shown and no result
						// request is made.
						hideDialog();
						loading_in.setVisibility(View.GONE);
						nohistory_ll.setVisibility(View.VISIBLE);
						havehistory_sl.setVisibility(View.GONE);
						havehistory_ll.setVisibility(View.GONE);
						Log.i("lmj", "失败");
					}
				});
		// Caching is off so every visit gets fresh data; the tag lets requests be grouped by TAG
		// in the shared queue.
		stringRequest.setShouldCache(false);
		stringRequest.setTag(TAG);
		MyApp.getInstance().addRequestQueue(stringRequest);
	}
	/**
	 * 获取体检结果
	 */
	private void requestCarDoctorInfo() {
		// Both result panels are hidden and the dialog shown until the response is handled.
		hideAllView();
		showDialog(true);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("uid", PreferencesUtil.getString(Logininfo.UID));
		map.put("hphm", hphms);
		// The raw date at index is sent, e.g. with three dates and index 2, the third date the
		// server returned.
		map.put("time", date_biaozhu.get(index));
		map.put("lat", PreferencesUtil.getString(MyPositionInfo.LAT));
		map.put("lng", PreferencesUtil.getString(MyPositionInfo.LNG));
		final String url = EncryptionParams.getEncryptionParameters("carDoctor", map);
		StringRequest stringRequest = new StringRequest(Request.Method.GET,url,
				new Listener<String>() {
					@Override
					public void onResponse(String message) {
						// New containers per response, so recommendations from an earlier date
						// never carry over.
						mapBad = new HashMap<String, List<String>>();
						listRecommend = new ArrayList<Map<String,String>>();
						Log.i("lmj", "体检历史:"+message);
						// Rows added for the previous date are removed before new ones are added.
						resetData();
						Gson gson = new Gson();
						CCT_TJ_AllCheckResult allCheckResult = gson.fromJson(message, CCT_TJ_AllCheckResult.class);
						CCT_TJ_AllCheckResultItem result = allCheckResult.getData();
						if (allCheckResult.getCode().equals("1")) {
							String jianyi = result.jianyi;
							badTotal = 0;
							guzhang_bufer = new StringBuffer();
							int checkItemCount = 0;
							// The total checked-item count is the sum of the four malfunction list
							// sizes; it is only used in the summary text.
							checkItemCount = result.dongli.malfunction.size()+result.dipan.malfunction.size()+result.cheshen.malfunction.size()+result.shebei.malfunction.size();
							// k numbers fault lines across all four categories: with two power
							// results and one chassis result the text reads "1、…", "2、…", "3、…"
							// and k ends at 3.
							int k =0;
							for (String string : result.dongli.result) {
								int q = k+1;
								guzhang_bufer.append(q+"、"+string+"\n");
								k++;
							} 
							for (String string : result.dipan.result) {
								int q = k+1;
								guzhang_bufer.append(q+"、"+string+"\n");
								k++;
							} 
							for (String string : result.cheshen.result) {
								int q = k+1;
								guzhang_bufer.append(q+"、"+string+"\n");
								k++;
							} 
							for (String string : result.shebei.result) {
								int q = k+1;
								guzhang_bufer.append(q+"、"+string+"\n");
								k++;
							} 
							ArrayList<TuiJianItem> tuijian = result.tuijian;
							// Each recommended contact is copied into a string map that
							// showRecommendInfo and its dial button read.
							for (int i = 0; i < tuijian.size(); i++) {
								HashMap<String, String> map2 = new HashMap<String, String>();
								map2.put("supplier_name", tuijian.get(i).supplier_name);
								map2.put("easemob_id", tuijian.get(i).easemob_id);
								map2.put("user_img", tuijian.get(i).user_img);
								map2.put("supplier_id", tuijian.get(i).supplier_id);
								map2.put("user_name", tuijian.get(i).user_name);
								map2.put("supplier_phone", tuijian.get(i).supplier_phone);
								listRecommend.add(map2);
							}
							// No fault strings in any category: show the per-category panel.
							// Otherwise show the count, the numbered text and the advice.
							if(k== 0){
								badInfoLl.setVisibility(View.VISIBLE);
								haveError_show_ll.setVisibility(View.GONE);
								showBadInfo();
							}else{
								badInfoLl.setVisibility(View.GONE);
								haveError_show_ll.setVisibility(View.VISIBLE);
								show_errorSize_tv.setText("检测"+checkItemCount+"项目,"+"共发现"+k+"项目故障");
								show_error_tv.setText(guzhang_bufer);
								show_jianyi_tv.setText(jianyi);
								// listRecommend was created above, so only its size decides
								// whether the contact list is shown.
								if(listRecommend!=null && listRecommend.size()>0){
									showRecommendInfo();
								}else{
									recommendLl.setVisibility(View.GONE);
								}
							}
						}
						// The dialog is hidden whatever the code was; for codes other than "1" the
						// panels simply stay hidden.
						hideDialog();
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						// Only a timeout gets a toast; any other error just closes the dialog.
						if(arg0 instanceof TimeoutError) {
							ToastUtil("网络连接超时");
						}
						hideDialog();
					}
				});
		stringRequest.setShouldCache(false);
		stringRequest.setTag(TAG);
		MyApp.getInstance().addRequestQueue(stringRequest);
	}

	public String getDate() {
		// Formats the current time as yyyy-MM-dd in the default locale.
		SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd");
		Date date = new Date();
		return dateformat.format(date);
	}

	/**
	 * For a key with a list in mapBad, the bad icon is set and one row per entry is added, each
	 * counted in badTotal. For a missing key or a null map, a single "完美" row and the good icon
	 * are added instead.
	 */
	private void addBadInfo(String key , ImageView image , LinearLayout layout) {
		if(mapBad!=null && mapBad.get(key)!=null){
			image.setImageResource(R.drawable.result_bad);
			for (String string : mapBad.get(key)) {
				View v = LayoutInflater.from(context).inflate(R.layout.item_car_doctor_check_result, null);
				TextView tv = (TextView) v.findViewById(R.id.textView);
				tv.setText(string);
				layout.addView(v);
				badTotal ++;
			}
		}else{
			View v = LayoutInflater.from(context).inflate(R.layout.item_car_doctor_check_result, null);
			TextView tv = (TextView) v.findViewById(R.id.textView);
			tv.setText("完美");
			image.setImageResource(R.drawable.result_good);
			layout.addView(v);
		}
	}

	private void showBadInfo(){
		badInfoLl.setVisibility(View.VISIBLE);
		// Each of the four categories pairs a CarDoctor key with its own icon and row container.
		addBadInfo(CarDoctor.DONGLI, powerResultImg, powerResultLl);
		addBadInfo(CarDoctor.DIPAN, bottomResultImg, bottomResultLl);
		addBadInfo(CarDoctor.CHESHEN, carbodyResultImg, carbodyResultLl);
		addBadInfo(CarDoctor.SHEBEI, communicateResultImg, communicateResultLl);
		if(listRecommend!=null && listRecommend.size()>0){
			showRecommendInfo();
		}else{
			recommendLl.setVisibility(View.GONE);
		}
	}

	/**
	 * One row is inflated per contact and appended to recommendItemLl, which resetData empties
	 * before each response.
	 */
	private void showRecommendInfo(){
		recommendLl.setVisibility(View.VISIBLE);
		for (final Map<String,String> map : listRecommend) {
			View v = LayoutInflater.from(context).inflate(R.layout.item_check_result_recommend, null);
			ImageView im = (ImageView) v.findViewById(R.id.recommendImg);
			TextView nametv = (TextView) v.findViewById(R.id.name);
			TextView companytv = (TextView) v.findViewById(R.id.company);
			LinearLayout consultLl = (LinearLayout) v.findViewById(R.id.consultLl);
			// ic_launcher is shown while the avatar loads and also if loading fails.
			ImageListener listener = ImageLoader.getImageListener(im, R.drawable.ic_launcher, R.drawable.ic_launcher);    
			imageLoader.get(map.get("user_img"), listener);
			nametv.setText(map.get("user_name"));
			companytv.setText(map.get("supplier_name"));
			// map is final per loop pass, so each button dials its own row's phone number.
			consultLl.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					String num = map.get("supplier_phone");
					// ACTION_DIAL opens the dialer with the number filled in; the user still has
					// to place the call.
					Intent intent = new Intent("android.intent.action.DIAL");
					intent.setData(Uri.parse("tel:" + num));
					startActivity(intent);
				}
			});
			recommendItemLl.addView(v);
		}
	}

	/**
	 * Sets the whole window's alpha; 1.0 is opaque and lower values fade it.
	 */
	public void backgroundAlpha(float bgAlpha)   
	{   
		android.view.WindowManager.LayoutParams lp = getWindow().getAttributes();   
		lp.alpha = bgAlpha; 
		getWindow().setAttributes(lp);   
	}


	public void hideAllView(){
		haveError_show_ll.setVisibility(View.GONE);
		badInfoLl.setVisibility(View.GONE);
	}

	/**
	 * Keeps child 0 of each category container and drops the rows addBadInfo appended. Only
	 * powerResultLl's count is checked, and the same trim is applied to all four.
	 */
	private void resetData(){
		if(powerResultLl.getChildCount()>1){
			powerResultLl.removeViews(1, powerResultLl.getChildCount()-1);
			bottomResultLl.removeViews(1, bottomResultLl.getChildCount()-1);
			carbodyResultLl.removeViews(1, carbodyResultLl.getChildCount()-1);
			communicateResultLl.removeViews(1, communicateResultLl.getChildCount()-1);
		}
		recommendItemLl.removeAllViews();
	}
	
	@Override
	protected void setViewData() {

	}

	@Override
	public void onClick(View arg0) {
		// Clicks whose id matches no case, such as the header's right text, fall through the
		// switch with no effect.
		ArrayList<String> arr_date = new ArrayList<String>();
		switch (arg0.getId()) {
		case R.id.left_ll://上一个检测日期
			if(size>0){
				// Wraps backwards: with size 3, index 0 becomes 2.
				if(index ==0){
					index = size - 1;
				}else{
					index--;
				}
				date_tv.setText(date_str.get(index));
				requestCarDoctorInfo();//重新请求体检信息
			}
			break;
		case R.id.right_ll://下一个检测日期
			if(size>0){
				// Wraps forwards: with size 3, index 2 becomes 0.
				if(index == size-1){
					index = 0;
				}else{
					index++;
				}
				date_tv.setText(date_str.get(index));
				requestCarDoctorInfo();//重新请求体检信息
			}
			break;
		case R.id.date_tv:
			try {
				// popupWindow2 exists only after a non-empty date list arrived, so tapping the
				// date before that does nothing.
				if(popupWindow2!=null){
					popupWindow2.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM, 0, 0);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		// Both header back controls close the screen.
		case R.id.leftImg:
		case R.id.leftText:
			finish();
			break;
		}
	}
	/**
	 * Builds the focusable bottom popup once per date-list response. Scrolling only records
	 * wheel_index; finish copies it into index, updates the label and requests that date's result.
	 */
	protected void initPopuptWindow2(List<String> arr_date) {
		// 获取自定义布局文件me_wheel_view的视图  
		View parent = ((Activity) context).getLayoutInflater().inflate(R.layout.me_wheel_view, null,false);  
		// 创建PopupWindow实例,宽度MATCH_PARENT,高度WRAP_CONTENT  
		popupWindow2 = new PopupWindow(parent,LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT, true);  
		// 设置动画效果  
		popupWindow2.setAnimationStyle(R.style.selectimg_popwin_anim_style);   
		WheelView wv = (WheelView) parent.findViewById(R.id.wv);  
		TextView finish = (TextView) parent.findViewById(R.id.finish);
		finish.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				popupWindow2.dismiss();
				try {
					// Without scrolling, wheel_index keeps its last value (0 at first), so finish
					// reloads that position.
					index = wheel_index;
					date_tv.setText(date_str.get(wheel_index));
					requestCarDoctorInfo();//重新请求体检信息
				} catch (Exception e) {
				}
			}
		});    
		//设置滚轮偏移量和日期数据  
		wv.setOffset(1);
		// The wheel starts at the first date, matching index 0 after the first load.
		wv.setItems(arr_date);  
		wv.setSelection(0);  
		wv.setOnWheelPickerListener(new WheelView.OnWheelPickerListener() {
			@Override  
			public void wheelSelect(int index, String text) {
				wheel_index = index;
			}  
		});

		// Any touch on the popup's content dismisses it. Returning false lets the touch still
		// reach child views such as the finish button.
		parent.setOnTouchListener(new OnTouchListener() {  
			@Override  
			public boolean onTouch(View v, MotionEvent event) {  
				// 如果PopupWindow界面存在，点击其他区域的时候，销毁PopupWindow。  
				if (popupWindow2!=null && popupWindow2.isShowing()) {  
					// 移除PopupWindow窗口       
					popupWindow2.dismiss();  	         
				}  
				return false;  
			}  

		}); 
	}  
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Popups are dismissed before the activity is torn down so no popup window outlives it.
		dismissPopupWindow();
		super.onDestroy();
	}
	/**
	 * Each popup is nulled after dismissal, so calling this twice is harmless.
	 */
	private void dismissPopupWindow(){
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}
		if (popupWindow2 != null) {
			popupWindow2.dismiss();
			popupWindow2 = null;
		}
	}
}
