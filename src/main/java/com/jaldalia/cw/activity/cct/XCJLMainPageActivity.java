/*
 * Shows a vehicle's driving records one day at a time, behind an optional four-character privacy
 * password. Startup reads stored preferences to decide whether the password overlay appears. A
 * correct password, a newly set one, or turning the check off leads to requestDateList, which
 * loads the days that have records, builds the date wheel popup and calls requestData for the
 * first day. requestData fills the list from a per-date cache or the car_route request, and
 * GeoCoderParser then reverse-geocodes each trip's first and last GPS point in turn, writing start
 * and end addresses into the same items the adapter shows. The arrow buttons and the wheel move
 * date_index through date_list, and clicks pass GPS strings on to XCGJActivity.
 */
package com.jaldalia.cw.activity.cct;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.jaldalia.cw.R;
import com.jaldalia.cw.activity.base.BaseActivity;
import com.jaldalia.cw.app.MyApp;
import com.jaldalia.cw.bean.BJJLInfo;
import com.jaldalia.cw.bean.Logininfo;
import com.jaldalia.cw.newbean.BaseBean;
import com.jaldalia.cw.newbean.CCT_XSGJ_DateBean;
import com.jaldalia.cw.newbean.XCJL_Item;
import com.jaldalia.cw.newbean.XcjlOneDayGJ;
import com.jaldalia.cw.util.DateTimePickDialogUtil;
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

/**
 * Handles clicks itself for the date label, the two link layouts, both arrows and the
 * not-need-password text; the back button, the header's right text, the password boxes and the
 * list rows get anonymous listeners in setListenner.
 */
public class XCJLMainPageActivity extends BaseActivity implements View.OnClickListener{

	private HeaderView header;
	private ImageView rightImg;
	private LinearLayout xcjl_ll,xcgj_ll,qbxj_ll;
	private TextView xcjl_date;
	private ListView listView ;
	private MyBase adapter;
	/**
	 * Items of the day now shown, read by the row click, the single-day-track click and the
	 * adapter; requestData replaces it with a new empty list whenever a day has no trips or the
	 * request fails.
	 */
	private ArrayList<XCJL_Item> xgjl_data_current=new ArrayList<XCJL_Item>();
	/**
	 * One Intent is reused for every launch, so extras set by an earlier launch stay on it unless
	 * a later launch overwrites them.
	 */
	private Intent intent=new Intent();
	private ImageView leftImg;
	/**
	 * Set to the current time in setViewData and passed unchanged to XCJLForAllActivity;
	 * showDatedialog overwrites it with the label text.
	 */
	private String date ;
	/**
	 * Position in date_list of the day on show; the arrow handlers wrap it around, and the wheel's
	 * finish button sets it from wheel_index.
	 */
	private int date_index=0;
	/**
	 * Days returned by getObdHistoryDate, in server order; set to null when the server has none,
	 * so it is only read while size is above zero.
	 */
	private ArrayList<String> date_list =new ArrayList<String>();
	private int wheel_index=0;//日历的index
	/**
	 * Length of date_list, or zero when there is no list; the arrow handlers check it before
	 * indexing.
	 */
	private int size=0;
	private EditText pw1,pw2,pw3,pw4;
	private TextView not_need_pwd,tishi_tv;
	private PopupWindow popupWindow2;
	private LinearLayout needpwd_ll,havexcjl_ll,noxsjl_ll,input_pwd_ll;
	private String Tag = "XCJLMainPageActivity";
	/**
	 * Items already fetched, keyed by the date string sent to car_route; the map is cleared whole
	 * once it holds more than 100 days, and a null value counts as a miss, so empty or failed days
	 * are asked for again.
	 */
	private HashMap<String, ArrayList<XCJL_Item>> data_cache = new HashMap<String, ArrayList<XCJL_Item>>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cct_xcjl);
		MyApp.getInstance().getCWTongjiNum("308334", "show", "行车记录", "行车记录", "2", "0");
		// initViews must run first, because every later step uses the views it finds.
		initViews();
		initData();
		
		setListenner();
		setViewData();
	}

	
	@Override
	protected void initViews() {
		input_pwd_ll = (LinearLayout) findViewById(R.id.input_pwd_ll);
		xcjl_ll = (LinearLayout) findViewById(R.id.xcjl_ll);
		xcgj_ll = (LinearLayout) findViewById(R.id.xcgj_ll);
		qbxj_ll = (LinearLayout) findViewById(R.id.qbxj_ll);
		header = (HeaderView) findViewById(R.id.header);
		listView = (ListView) findViewById(R.id.xcjl_lv);
		rightImg = (ImageView) findViewById(R.id.rightImg_);
		leftImg = (ImageView) findViewById(R.id.leftImg_);
		xcjl_date = (TextView) findViewById(R.id.xcjl_date);
		pw1 = (EditText) findViewById(R.id.pw1);
		pw2 = (EditText) findViewById(R.id.pw2);
		pw3= (EditText) findViewById(R.id.pw3);
		pw4= (EditText) findViewById(R.id.pw4);
		not_need_pwd= (TextView) findViewById(R.id.not_need_pwd);
		tishi_tv = (TextView) findViewById(R.id.tishi_tv);
		needpwd_ll = (LinearLayout) findViewById(R.id.needpwd_ll);
		havexcjl_ll = (LinearLayout) findViewById(R.id.havexcjl_ll);
		noxsjl_ll = (LinearLayout) findViewById(R.id.noxsjl_ll);
	}
	
	/**
	 * Formats the span from date_s to date_e, both yyyy-MM-dd HH:mm:ss, as hours, minutes and
	 * seconds; e.g. 08:00:00 to 09:30:15 on one day gives cha 5415000 ms, hour 1, minutes 90,
	 * sceond 5415, and so 1小时30分15秒.
	 */
	public String JiSuanDate(String date_s,String date_e) {
 
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		 
        try {
 
            // 结束时间 - 开始时间
            Date minDate = sDateFormat.parse(date_e);
            Date maxDate = sDateFormat.parse(date_s);
            long cha = minDate.getTime() - maxDate.getTime();
            long day = cha / (24 * 60 * 60 * 1000);// 天
				long hour = (cha / (60 * 60 * 1000));
				long minutes = (cha / (60 * 1000));
				long sceond = (cha / (1000));
				// Whole days are taken off the hour count, so a 25-hour span shows as 1 hour; the
				// day count itself never reaches the result.
				long day_hours = day * 24;
				long hours = hour - day_hours;
				// Minutes and seconds are remainders after the full hours, so for a non-negative
				// span they stay within 0 to 59.
				long mi = minutes - (hour * 60);
				long ss = (sceond - (hour * 60 * 60) 
						- (mi * 60));
				return hours + "小时" +mi+"分"+ss+"秒";
         
        } catch (Exception e) {
            e.printStackTrace();
        }
 
        // Reached only when either string fails to parse, so the row shows an empty duration.
        return "";
    }
	
	
	@Override
	protected void initData() {
		// NEED equal to 1 means the password check is on: the overlay is shown, the date controls
		// are locked and the first box gets focus, while the hint panel is shown only on first
		// use. Any other value, including a missing one, skips the check and loads the date list
		// at once.
		if ("1".equals(PreferencesUtil.getString(Logininfo.NEED))) {
			hideInputPwd(2);
			setFous(1);
			if ("1".equals(PreferencesUtil.getString(Logininfo.ISFIRST))) {
				needpwd_ll.setVisibility(View.VISIBLE);
			}else {
				needpwd_ll.setVisibility(View.GONE);
			}
		}else {
			hideInputPwd(1);
			requestDateList();
		}
	}

	@Override
	protected void setViewData() {
		header.setCenterText(getResources().getString(R.string.cct_xcjl));
		header.setRightText(getResources().getString(R.string.cct_myaddr));
		date = Utils.getCurrentTime();
		// The first-use hint asks the user to choose a password; later visits get the shorter
		// hint.
		if ("1".equals(PreferencesUtil.getString(Logininfo.ISFIRST))) {
			tishi_tv.setText("温馨提示：\n亲爱的车友，谢谢您首次使用行车记录功能，为了您的个人隐私安全，请随意输入四位字符为个人隐私安全密码，放心驾驶！");
		}else {
			tishi_tv.setText("温馨提示:设置“个人隐私密码”修改密码。");
		}
	}

	/**
	 * @return type为1时把yyyy-MM-dd转换为“MM月dd日”，否则返回空串
	 */
	public String tihuan(int type, String date) {
		// Only type 1 is handled; a null date, or one with fewer than three dash-separated parts,
		// throws inside the try and falls through to the empty string.
		switch (type) {
		case 1:
			try {
				String[] am = date.split("-");
				return am[1]+"月"+am[2]+"日";
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			break;

		default:
			break;
		}
		return "";
	}

	/*
	 * 设置监听器 
	 */
	@Override
	protected void setListenner() {
		xcjl_date.setOnClickListener(this);
		xcgj_ll.setOnClickListener(this);
		qbxj_ll.setOnClickListener(this);
		rightImg.setOnClickListener(this);
		leftImg.setOnClickListener(this);
		not_need_pwd.setOnClickListener(this);
		header.setBackLnOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		header.setRightTextOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(XCJLMainPageActivity.this,LocationActivity.class));
			}
		});
		// Each of the first three boxes moves focus to the next one as soon as it holds text. The
		// empty-text check matters because clearing the boxes after a failed attempt fires these
		// watchers too, and without it focus would jump forward again.
		pw1.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if (!"".equals(s.toString())) {
					setFous(2);
				}
			}
		});
		pw2.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if (!"".equals(s.toString())) {
					setFous(3);
				}
			}
		});
		pw3.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if (!"".equals(s.toString())) {
					setFous(4);
				}
			}
		});
		pw4.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if (!"".equals(s.toString())) {
					// The fourth box completes the entry, and the four box texts joined in order
					// form the password.
					String pwd = pw1.getText().toString()+pw2.getText().toString()+pw3.getText().toString()+pw4.getText().toString();
					// On first use the password goes to the server to be set. Otherwise it is
					// checked locally: the text plus a fixed suffix goes through Utils.encode and
					// must equal the PWD preference saved by requestSheZhiYsPWD.
					if ("1".equals(PreferencesUtil.getString(Logininfo.ISFIRST))) {
						requestSheZhiYsPWD(pwd);
					}else {
						String encode = Utils.encode(pwd + "2015");
						if (PreferencesUtil.getString(Logininfo.PWD).equals(encode)) {
							setInitViewCanUse(true);
							hideInputPwd(1);
							hideJianPan(pw4);
							requestDateList();
						}else {
							ToastUtil("密码错误");
							// setFous(1) runs before the clearing, so pw2 to pw4 are already
							// disabled and focus is back on pw1; clearing pw4 fires this watcher
							// again with empty text, which the check above ignores.
							setFous(1);
							pw1.setText("");
							pw2.setText("");
							pw3.setText("");
							pw4.setText("");
						}
					}
				}
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Opens one trip's track as type 1, with only the tapped row's gps string, looked
				// up by position in xgjl_data_current, the same list the adapter shows.
				intent.setClass(XCJLMainPageActivity.this, XCGJActivity.class);
				intent.putExtra("type", "1");
				intent.putExtra("date", xcjl_date.getText().toString());
				intent.putExtra("data", xgjl_data_current.get(position).gps);
				startActivity(intent);
			}
			
		});
	}
	
	/**
	 * 设置界面是否可点击
	 */
	public void setInitViewCanUse(boolean enable){
		// hideInputPwd calls this to keep these five controls off while the password overlay is
		// shown.
		rightImg.setEnabled(enable);
		leftImg.setEnabled(enable);
		xcjl_date.setEnabled(enable);
		xcgj_ll.setEnabled(enable);
		qbxj_ll.setEnabled(enable);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.xcgj_ll://单天轨迹
				intent.setClass(this, XCGJActivity.class);
				intent.putExtra("type", "2");
				// Joins every item's gps string with @ into one value; e.g. three items a, b, c
				// give a@b@c, a single item gives just its own string, and an empty list gives an
				// empty string.
				StringBuffer buffer = new StringBuffer();
				for (int i = 0; i < xgjl_data_current.size(); i++) {
					if (xgjl_data_current.size()==1) {
						buffer.append(xgjl_data_current.get(0).gps);
						break;
					}
					
					if (i==0) {
						buffer.append(xgjl_data_current.get(0).gps);
					}else {
						buffer.append("@");
						buffer.append(xgjl_data_current.get(i).gps);
					}
				}
				intent.putExtra("date", xcjl_date.getText());
				intent.putExtra("data", buffer.toString());
				startActivity(intent);
			break;
		case R.id.qbxj_ll://查看详细
				intent.setClass(this, XCJLForAllActivity.class);
				// Passes the date field, not the label text, so the detail screen gets the time
				// set in setViewData unless showDatedialog has changed it.
				intent.putExtra("date", date);
				startActivity(intent);
			break;
		case R.id.xcjl_date://弹出日期选择器
			try {
				// The wheel popup exists only after requestDateList has found at least one day, so
				// before that a tap does nothing.
				if (popupWindow2 != null) {
					popupWindow2.showAtLocation((View) findViewById(R.id.xcjl_ll), Gravity.BOTTOM, 0, 0);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		// Steps forward through date_list, wrapping from the last index back to 0; e.g. with size
		// 3, index 2 becomes 0. The label and the list both follow the new index.
		case R.id.leftImg_://日期列表中的下一项
			if (size>0) {
				if (date_index==size-1) {
					date_index=0;
				}else {
					date_index+=1;
				}
				xcjl_date.setText(date_list.get(date_index));
				requestData(date_list.get(date_index));
			}
			break;
		// Steps backward, wrapping from 0 to size-1; e.g. with size 3, index 0 becomes 2.
		case R.id.rightImg_://日期列表中的上一项
			if (size>0) {
				if (date_index==0) {
					date_index=size-1;
				}else {
					date_index-=1;
				}
				xcjl_date.setText(date_list.get(date_index));
				requestData(date_list.get(date_index));
			}
			break;
		case R.id.not_need_pwd://关闭密码
			requestClosePwd();
			break;
			
		default:
			break;
		}
	}
	
	
	
	/**
	 * 隐藏(1)或显示(2)密码输入界面
	 */
	public void hideInputPwd(int type) {
		// Any type other than 1 or 2 changes nothing.
		switch (type) {
		case 1:
			input_pwd_ll.setVisibility(View.GONE);
			setInitViewCanUse(true);
			break;
		case 2:
			input_pwd_ll.setVisibility(View.VISIBLE);
			setInitViewCanUse(false);
			break;

		default:
			break;
		}
	}
	
	public void setXCJLenable(int type){
		// Type 1 enables and type 2 disables only the two arrows and the date label, leaving both
		// link layouts as they are; other values change nothing.
		switch (type) {
		case 1:
			rightImg.setEnabled(true);
			leftImg.setEnabled(true);
			xcjl_date.setEnabled(true);
			break;
		case 2:
			rightImg.setEnabled(false);
			leftImg.setEnabled(false);
			xcjl_date.setEnabled(false);
			break;

		default:
			break;
		}
	}
	
	/**
	 * 取消需要验证密码 服务器
	 */
	public void requestClosePwd() {
		// Asks doPersonalPwd to switch this user's OBD password check off. The dialog is hidden on
		// every response, and on error only a timeout gets a message.
		showDialog(false);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", PreferencesUtil.getString(Logininfo.UID));
		params.put("action","switch");
		params.put("pwd_type","OBD");
		params.put("need","0");
		String url = EncryptionParams.getEncryptionParameters("doPersonalPwd",
				params);
		StringRequest request = new StringRequest(Method.GET, url, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				hideDialog();
				Gson gson = new Gson();
				BaseBean basebean = gson.fromJson(response, BaseBean.class);
				try {
					if ("1".equals(basebean.getCode())) {
						hideInputPwd(1);
						hideJianPan(pw4);
						requestDateList();
						// Saving NEED as 0 makes the next initData skip the overlay.
						PreferencesUtil.putString(Logininfo.NEED,"0");
					} else {
						ToastUtil(basebean.getMessage());
					}
				} catch (Exception e) {
				}
				
			}

		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (error instanceof TimeoutError) {
					ToastUtil("网络连接超时");
				}
				hideDialog();
			}
		});
		request.setShouldCache(false);
		request.setTag(TAG);
		MyApp.getInstance().addRequestQueue(request);
	}
	
	/**
	 * Sends the four-character entry to doPersonalPwd as the new OBD password. On success the
	 * overlay closes, the date list loads and three preferences are written: NEED 1 so the check
	 * stays on, ISFIRST 0 so later entries are checked locally, and PWD with the encoded entry
	 * that the pw4 watcher compares against.
	 */
	public void requestSheZhiYsPWD(final String pwd_) {
		showDialog(false);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", PreferencesUtil.getString(Logininfo.UID));
		params.put("action","set");
		params.put("pwd_type","OBD");
		params.put("pwd",pwd_);
		String url = EncryptionParams.getEncryptionParameters("doPersonalPwd",
				params);
		StringRequest request = new StringRequest(Method.GET, url, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				hideDialog();
				Gson gson = new Gson();
				BaseBean basebean = gson.fromJson(response, BaseBean.class);
				try {
					if ("1".equals(basebean.getCode())) {
						hideInputPwd(1);
						hideJianPan(pw4);
						requestDateList();
						PreferencesUtil.putString(Logininfo.NEED,"1");
						PreferencesUtil.putString(Logininfo.ISFIRST,"0");
						PreferencesUtil.putString(Logininfo.PWD,Utils.encode(pwd_ + "2015"));
					} else {
						// A refused password empties all four boxes and puts focus back on the
						// first one for a fresh try.
						setFous(1);
						pw1.setText("");
						pw2.setText("");
						pw3.setText("");
						pw4.setText("");
						ToastUtil(basebean.getMessage());
					}
				} catch (Exception e) {
				}
				
			}

		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (error instanceof TimeoutError) {
					ToastUtil("网络连接超时");
				}
				hideDialog();
			}
		});
		request.setShouldCache(false);
		request.setTag(TAG);
		MyApp.getInstance().addRequestQueue(request);
	}
	
	
	/**
	 * Fetches the days that have records for the plate stored under HPHMS; a successful non-empty
	 * list shows the record area, rebuilds the date wheel and loads the first day.
	 */
	public void requestDateList() {
		showDialog(false);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("hphm", PreferencesUtil.getString(Logininfo.HPHMS));
		params.put("uid", PreferencesUtil.getString(Logininfo.UID));
		String url = EncryptionParams.getEncryptionParameters("getObdHistoryDate",
				params);
		StringRequest request = new StringRequest(Method.GET, url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						hideDialog();
						Gson gson = new Gson();
						BaseBean basebean = gson.fromJson(response, BaseBean.class);
						try {
							if ("1".equals(basebean.getCode())) {
								CCT_XSGJ_DateBean  gj_DateBean = gson.fromJson(response, CCT_XSGJ_DateBean.class);
								if (gj_DateBean.getDate_list()!=null&&gj_DateBean.getDate_list().size() >=1) {
									havexcjl_ll.setVisibility(View.VISIBLE);
									noxsjl_ll.setVisibility(View.GONE);
									date_list=gj_DateBean.getDate_list();
									size = date_list.size();
									initPopuptWindow2(gj_DateBean.getDate_list());
									// The label and the request both use index 0, the first day in
									// server order.
									xcjl_date.setText(gj_DateBean.getDate_list().get(0));
									requestData(gj_DateBean.getDate_list().get(0));
								}else {
									// A null list with size 0 keeps both arrow handlers from
									// indexing it.
									date_list=null;
									size=0;
									havexcjl_ll.setVisibility(View.GONE);
									noxsjl_ll.setVisibility(View.VISIBLE);
								}
							} else {
								ToastUtil(basebean.getMessage());
								havexcjl_ll.setVisibility(View.GONE);
								noxsjl_ll.setVisibility(View.VISIBLE);
							}
						} catch (Exception e) {
							// Any exception while reading the parsed result ends here with a
							// no-data message.
							ToastUtil("没有数据");
						}
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (error instanceof TimeoutError) {
							ToastUtil("网络连接超时");
						}
						hideDialog();
					}
				});
		request.setShouldCache(false);
		request.setTag(TAG);
		MyApp.getInstance().addRequestQueue(request);
	}
	
	/**
	 * Shows one day's trips. A non-null cache entry is shown at once; otherwise car_route is asked
	 * for the day. Every path ends with a new MyBase on the list view, which is empty when the day
	 * has no trips or the request fails.
	 */
	public void requestData(final String date) {
		ArrayList<XCJL_Item> arrayList = data_cache.get(date);
		if (arrayList==null) {
			showDialog(false);
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("date", date);
			params.put("hphm", PreferencesUtil.getString(Logininfo.HPHMS));
			params.put("uid", PreferencesUtil.getString(Logininfo.UID));
			String url = EncryptionParams.getEncryptionParameters("car_route",
					params);
			StringRequest request = new StringRequest(Method.GET, url, new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					hideDialog();
					Gson gson = new Gson();
					BaseBean basebean = gson.fromJson(response, BaseBean.class);
					try {
						if ("1".equals(basebean.getCode())) {
							XcjlOneDayGJ gj_DateBean = gson.fromJson(response, XcjlOneDayGJ.class);
							// data, arrayList and xgjl_data_current all end up as the same list
							// object, so addresses the geocoder writes later show up in the
							// adapter and stay in the cached entry.
							ArrayList<XCJL_Item> data = gj_DateBean.data;
							ArrayList<XCJL_Item> arrayList = new ArrayList<XCJL_Item>();
							arrayList = gj_DateBean.data;
							xgjl_data_current= gj_DateBean.data;
							if (data!=null&&data.size() >=1) {
								adapter = new MyBase(xgjl_data_current);
								listView.setAdapter(adapter);
								// 每条记录取起点和终点两个坐标
								List<Map<String, String>> list = new ArrayList<Map<String, String>>();
								// gps holds points split by |, each written as lng,lat; e.g.
								// 1,2|3,4|5,6 gives start 1,2 and end 5,6, while a single point is
								// added twice. The list therefore has two entries per item, with
								// each start at an even position and each end at the odd position
								// after it.
								for (int i = 0; i < data.size(); i++) {
									String[] item = data.get(i).gps.split("\\|");
									Map<String, String> map = new HashMap<String, String>();
									map.put(BJJLInfo.LNG, item[0].split(",")[0]);
									map.put(BJJLInfo.LAT, item[0].split(",")[1]);
									list.add(map);
									if (item.length==1) {
										Map<String, String> map1 = new HashMap<String, String>();
										map1.put(BJJLInfo.LNG, item[0].split(",")[0]);
										map1.put(BJJLInfo.LAT, item[0].split(",")[1]);
										list.add(map1);
									}else {
										Map<String, String> map1 = new HashMap<String, String>();	
										map1.put(BJJLInfo.LNG, item[item.length-1].split(",")[0]);
										map1.put(BJJLInfo.LAT, item[item.length-1].split(",")[1]);
										list.add(map1);
									}
								}
								// Geocoding starts at position 0 and then chains through every
								// point, one lookup at a time, from the callbacks.
								GeoCoderParser parser = new GeoCoderParser(list, arrayList);
								parser.setGetGeoCodeResultListener();
								parser.startGetAdd(0);
								// The size check comes before the put, so at most 101 days are
								// held before a clear.
								if (data_cache.size()>100) {
									data_cache.clear();
								}
								data_cache.put(date, arrayList);
							}else {
								xgjl_data_current = new ArrayList<XCJL_Item>();
								// A null entry is stored, but requestData treats null as a miss,
								// so this day is fetched again next time.
								data_cache.put(date, null);
								adapter = new MyBase(xgjl_data_current);
								listView.setAdapter(adapter);
								ToastUtil(gj_DateBean.message);
							}
						} else {
							xgjl_data_current = new ArrayList<XCJL_Item>();
							adapter = new MyBase(xgjl_data_current);
							listView.setAdapter(adapter);
							data_cache.put(date, null);
							ToastUtil(basebean.getMessage());
						}
					} catch (Exception e) {
					}
				}

			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					if (error instanceof TimeoutError) {
						ToastUtil("网络连接超时");
					}
					// A failed request also empties the list, so the previous day's trips do not
					// stay on screen under the new date.
					xgjl_data_current = new ArrayList<XCJL_Item>();
					data_cache.put(date, null);
					adapter = new MyBase(xgjl_data_current);
					listView.setAdapter(adapter);
					hideDialog();
				}
			});
			request.setShouldCache(false);
			request.setTag(TAG);
			MyApp.getInstance().addRequestQueue(request);
		}else {
			// No geocoding runs on a cache hit; the cached items keep whatever addresses were
			// filled in earlier.
			xgjl_data_current = arrayList;
			adapter = new MyBase(xgjl_data_current);
			listView.setAdapter(adapter);
		}
	}
	
	public void setFous(int f) {
		// Case 0 enables all four boxes. Cases 1 to 4 enable and focus only that box and disable
		// the other three, so typing goes into one box at a time, in order.
		switch (f) {
		case 0://都获得焦点
			pw1.setEnabled(true);
			pw1.setFocusable(true);
			pw2.setEnabled(true);
			pw2.setFocusable(true);
			pw3.setEnabled(true);
			pw3.setFocusable(true);
			pw4.setEnabled(true);
			pw4.setFocusable(true);
			pw1.setFocusableInTouchMode(true);
			pw1.requestFocus();
			break;
		case 1://给更改后的pw1获得焦点
			pw1.setEnabled(true);
			pw1.setFocusable(true);
			pw1.setFocusableInTouchMode(true);
			pw1.requestFocus();
			pw2.setEnabled(false);
			pw3.setEnabled(false);
			pw4.setEnabled(false);
			break;
		case 2://给更改后的pw2获得焦点
			pw2.setEnabled(true);
			pw2.setFocusable(true);
			pw2.setFocusableInTouchMode(true);
			pw2.requestFocus();
			pw1.setEnabled(false);
			pw3.setEnabled(false);
			pw4.setEnabled(false);
			break;
		case 3://给更改后的pw3获得焦点
			pw3.setEnabled(true);
			pw3.setFocusable(true);
			pw3.setFocusableInTouchMode(true);
			pw3.requestFocus();
			pw1.setEnabled(false);
			pw2.setEnabled(false);
			pw4.setEnabled(false);
			break;
		case 4://给更改后的pw4获得焦点
			pw4.setEnabled(true);
			pw4.setFocusable(true);
			pw4.setFocusableInTouchMode(true);
			pw4.requestFocus();
			pw1.setEnabled(false);
			pw2.setEnabled(false);
			pw3.setEnabled(false);
			break;
		default:
			break;
		}
	}
	
	
	
	private void showDatedialog(){
		// On confirm, the label text at that moment is kept in date and requested, and the label
		// is then rewritten through Utils.getDay for display.
		DateTimePickDialogUtil dialogUtil = new DateTimePickDialogUtil(
				XCJLMainPageActivity.this, "");
		dialogUtil.dateTimePicKDialog(new DateTimePickDialogUtil.ConfirmOnClick() {

			@Override
			public void onCofirmClick() {
				date = xcjl_date.getText().toString();
				xcjl_date.setText(Utils.getDay(xcjl_date
						.getText().toString()));
				requestData(date);
			}
		} ,xcjl_date,0);
	}
	
	/**
	 * Adapter over the list it was given, which requestData and the geocoder share; rows keep a
	 * HoldView in their tag, so a recycled row skips the findViewById calls.
	 */
	class MyBase extends BaseAdapter{

		private ArrayList<XCJL_Item> data;
		public MyBase(ArrayList<XCJL_Item> data){
			this.data = data;
		}
		
		public void setData(ArrayList<XCJL_Item> data){
			this.data = data;
			notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HoldView holdView = null;
			if (convertView==null) {
				convertView = LayoutInflater.from(XCJLMainPageActivity.this).inflate(R.layout.item_xcjl, null);
				holdView = new HoldView();
				holdView.date_s2e = (TextView) convertView.findViewById(R.id.date_s2e);
				holdView.date_size = (TextView) convertView.findViewById(R.id.date_size);
				holdView.lc_tv = (TextView) convertView.findViewById(R.id.lc_tv);
				holdView.pjspeed_tv =(TextView) convertView.findViewById(R.id.pjspeed_tv);
				holdView.yh_tv =(TextView) convertView.findViewById(R.id.yh_tv);
				holdView.cs_size =(TextView) convertView.findViewById(R.id.cs_size);
				holdView.jjs_size =(TextView) convertView.findViewById(R.id.jjs_size);
				holdView.jjians_size =(TextView) convertView.findViewById(R.id.jjians_size);
				holdView.add_s =(TextView) convertView.findViewById(R.id.add_s);
				holdView.add_e =(TextView) convertView.findViewById(R.id.add_e);
				holdView.pjyh_tv =(TextView) convertView.findViewById(R.id.pjyh_tv);
				holdView.line_top =  convertView.findViewById(R.id.line_top);
				convertView.setTag(holdView);
			}else {
				holdView  = (HoldView) convertView.getTag();
			}

			// The first row's top line is gray and every other row's top line is yellow.
			if (position==0) {
				holdView.line_top.setBackgroundColor(getResources().getColor(R.color.base_gray));
			}else {
				holdView.line_top.setBackgroundColor(getResources().getColor(R.color.yellow_base1));
			}
			
			try {
				// Shows only the time part after the space in each timestamp; a timestamp without
				// a space throws here, and the exception is caught.
				holdView.date_s2e.setText(data.get(position).startTime.split(" ")[1]+"~"+data.get(position).stopTime.split(" ")[1]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// The duration comes from JiSuanDate over the item's start and stop times.
			holdView.date_size.setText(JiSuanDate(data.get(position).startTime, data.get(position).stopTime));
			holdView.lc_tv.setText(data.get(position).driverLc);
			holdView.pjspeed_tv.setText(data.get(position).averageDriverSpeed);
			holdView.yh_tv.setText(data.get(position).driverYh);
			holdView.cs_size.setText(data.get(position).speedOverTimes);
			holdView.jjs_size.setText(data.get(position).speedUpTimes);
			holdView.jjians_size.setText(data.get(position).speedDownTimes);
			// GeoCoderParser fills add_s and add_e as its lookups return, and each one triggers a
			// refresh.
			holdView.add_s.setText(data.get(position).add_s);
			holdView.add_e.setText(data.get(position).add_e);
			holdView.pjyh_tv.setText(data.get(position).averageYh);
			return convertView;
		}
		
		class HoldView{
			private TextView date_s2e,date_size,lc_tv,pjspeed_tv,yh_tv,cs_size,jjs_size,jjians_size,add_s,add_e,pjyh_tv;
			private View line_top;
		}

	}
	
	/**
	 * listview 数据刷新
	 */
	public void reflushListData() {
		// Called by the geocoder after each address; requestData always sets an adapter before
		// geocoding starts.
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Reverse-geocodes a list of points one at a time: each callback stores one address and starts
	 * the next lookup, so only one request is outstanding at once, and the GeoCoder is destroyed
	 * after the last one. setGetGeoCodeResultListener has to be called before startGetAdd so the
	 * callbacks arrive here.
	 */
	public class GeoCoderParser implements OnGetGeoCoderResultListener{

		private GeoCoder mSearch = null;
		private List<Map<String, String>> list = null;
		private int index = 0; //用来计记录地址查询到了第几个地址
		private ArrayList<XCJL_Item> data;
		/**
		 * Item position of the point being looked up, equal to the point's position halved.
		 */
		private int pointindex = 0;
		
		public GeoCoderParser(List<Map<String, String>> listPoint, ArrayList<XCJL_Item> data){
			this.list = listPoint;
			this.data = data;
			mSearch = GeoCoder.newInstance();
		}
		
		/**
		 * 请求指定位置坐标的地址
		 */
		public void startGetAdd(int position) {
			pointindex = position/2;
			// Builds a LatLng from the stored strings, latitude first, and converts it with
			// Utils.gpsToBaidu before the lookup.
			LatLng ptCenter = Utils.gpsToBaidu(new LatLng(Float.valueOf(list.get(position).get(BJJLInfo.LAT)), Float.valueOf(list.get(position).get(BJJLInfo.LNG))));
			// index is raised before the request, so inside the callback it equals the looked-up
			// position plus one.
			index++;
			mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ptCenter));
		}
		
		/**
		 * 设置地址查询监听
		 */
		public void setGetGeoCodeResultListener() {
			mSearch.setOnGetGeoCodeResultListener(this);
		}		
		
		@Override
		public void onGetGeoCodeResult(GeoCodeResult arg0) {
			if (arg0 == null || arg0.error != SearchResult.ERRORNO.NO_ERROR) {

			}

		}

		@Override
		public void onGetReverseGeoCodeResult(ReverseGeoCodeResult arg0) {
			synchronized (xgjl_data_current) {
				// index为奇数时是起点，偶数时是终点
				if (arg0 == null || arg0.error != SearchResult.ERRORNO.NO_ERROR) {
					// For two items: position 0 makes index 1, which is odd, so the result goes to
					// add_s of item 0; position 1 makes index 2, giving add_e of item 0; position
					// 2 makes index 3, giving add_s of item 1; position 3 makes index 4, giving
					// add_e of item 1, and since 4 equals list.size the GeoCoder is then
					// destroyed.
					if ( index%2 != 0) {
						// A failed lookup stores an empty address rather than keeping the old
						// value.
						data.get(pointindex).add_s="";
						reflushListData();
						Log.i(Tag,"起点" +data.get(pointindex).add_s);
					}else {
						data.get(pointindex).add_e="";
						reflushListData();
						Log.i(Tag,"终点" +data.get(pointindex).add_e);
					}
				}else {
					if (index%2 != 0) {
						data.get(pointindex).add_s=arg0.getAddress().isEmpty()? "" : arg0.getAddress();
						reflushListData();
						Log.i(Tag,"起点" +data.get(pointindex).add_s);	
					}else {
						data.get(pointindex).add_e=arg0.getAddress().isEmpty()? "" : arg0.getAddress();
						reflushListData();
						Log.i(Tag,"终点" +data.get(pointindex).add_e);
					}
				}
				// After the last result the GeoCoder is destroyed; any earlier result starts the
				// lookup at position index.
				if (index>=list.size()) {
					mSearch.destroy();
				}
				if (index<list.size()) {
					startGetAdd(index);
				}	
			}
		}
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		// A wheel popup that is still showing is closed before the activity's window goes away.
		dismissPopupWindow();
		super.onDestroy();
	}
	
	private void dismissPopupWindow() {
		if (popupWindow2 != null) {
			popupWindow2.dismiss();
			popupWindow2 = null;
		}
	}
	
	//弹出日期
	protected void initPopuptWindow2(List<String> list) {
		// Builds a fresh wheel popup each time the date list loads and replaces popupWindow2; the
		// last constructor argument makes the popup focusable.
		View popupWindow_view = getLayoutInflater().inflate(
				R.layout.me_wheel_view, null, false);
		// 创建PopupWindow实例

		popupWindow2 = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// 设置动画效果

		popupWindow2.setAnimationStyle(R.style.selectimg_popwin_anim_style);
		WheelView wv = (WheelView)popupWindow_view.findViewById(R.id.wv);
        TextView finish = (TextView)popupWindow_view.findViewById(R.id.finish);
        finish.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The finish button copies wheel_index into date_index, so the arrows carry on
				// from the picked day.
				popupWindow2.dismiss();
				try {
					date_index = wheel_index;
					xcjl_date.setText(date_list.get(wheel_index));
					requestData(date_list.get(wheel_index));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
        wv.setOffset(1);
        wv.setItems(list);
        // The wheel starts on the first day, the same day requestDateList loads.
        wv.setSelection(0);
        wv.setOnWheelPickerListener(new WheelView.OnWheelPickerListener() {
			
			@Override
			public void wheelSelect(int positon, String str) {
				// Updated on every wheel scroll, but read only when finish is pressed.
				wheel_index = positon;
			}
		});
		
		popupWindow_view.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 触摸弹窗视图时关闭弹窗
				if (popupWindow2 != null && popupWindow2.isShowing()) {
					popupWindow2.dismiss();

				}
				return false;
			}
		});
	}
}
