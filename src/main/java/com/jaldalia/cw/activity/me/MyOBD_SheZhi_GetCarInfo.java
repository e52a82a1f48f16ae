/*
 * Lets the user pick a plate number and a vehicle brand/model for a device, checks them, and binds
 * them to the device over a signed GET request. The device id and phone number come from intent
 * extras; the plate and brand/model come back from two picker screens through onActivityResult.
 * Pressing the header's right text validates the input and calls bindOBD. On success, bindOBD
 * records the binding in preferences, opens the success screen and calls setBaseInfo, which sends
 * a fixed set of default warning settings for the same device.
 */
package com.jaldalia.cw.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jaldalia.cw.R;
import com.jaldalia.cw.activity.base.BaseActivity;
import com.jaldalia.cw.app.MyApp;
import com.jaldalia.cw.bean.Logininfo;
import com.jaldalia.cw.newbean.BaseBean;
import com.jaldalia.cw.newbean.RemoveBindBean;
import com.jaldalia.cw.util.EncryptionParams;
import com.jaldalia.cw.util.PreferencesUtil;
import com.jaldalia.cw.util.RegexUtils;
import com.jaldalia.cw.widget.HeaderView;
import com.jaldalia.cw.widget.WheelView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyOBD_SheZhi_GetCarInfo extends BaseActivity implements View.OnClickListener{
	private HeaderView header;// 顶部
	private LinearLayout layout1;
	private LinearLayout layout2;
	private TextView mybindcarnum;
	private TextView mybindcartype;
	private Button finish_btn;
	private String carnumberStr; 

	private PopupWindow popupWindow;
	private PopupWindow popupWindow2;
	// listview
	private ListView lv;
	// 滚轮
	private WheelView main_wv;
	
	/**
	 * Both are replaced in initData by the "device_id" and "mobilephone" extras, so they become
	 * null if the launching intent lacks them.
	 */
	private String deviceID = "";
	private String mobilephone = "";
	/**
	 * Set only when the brand/model picker returns a value containing '#' (request 67); bindOBD
	 * sends them as they are, so brand is null until such a pick succeeds.
	 */
	private String brand;
	private String back_car_type = "";
	
	/**
	 * Filled only by initPingPaiList.
	 */
	private ArrayList<String> carPingPaiList = new ArrayList<String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_obd_carinfo);
		MyApp.getInstance().getCWTongjiNum("308330", "show", "车畅通设置", "车畅通设置", "5", "0");
		initViews();
		initData();
		setViewData();
		setListenner();
	}

	@Override
	protected void initViews() {
		header = (HeaderView) findViewById(R.id.header);
		layout1 = (LinearLayout) findViewById(R.id.rl_carnum);
		layout2 = (LinearLayout) findViewById(R.id.rl_cartype);
		mybindcarnum = (TextView) findViewById(R.id.my_obd_carnum);
		mybindcartype = (TextView) findViewById(R.id.my_obd_cartype);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void initData() {
		deviceID = getIntent().getStringExtra("device_id");
		mobilephone = getIntent().getStringExtra("mobilephone");
	}

	@Override
	protected void setViewData() {
		header.setCenterText("车畅通设置");
		header.setRightText("保存");
	}

	@Override
	protected void setListenner() {
		header.setLeftTextOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		header.setBackLnOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		layout1.setOnClickListener(this);
		layout2.setOnClickListener(this);
		header.setRightTextOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The plate is checked first and the brand/model second, so only the first failing
				// check shows a toast and nothing is sent.
				carnumberStr = mybindcarnum.getText().toString().trim();
				if (!RegexUtils.checktrucknum(carnumberStr)) {
					ToastUtil("车牌号输入不正确");
					return;
				}
				if ("".equals(mybindcartype.getText().toString().trim())) {
					ToastUtil("请输入品牌");
					return;
				}
				bindOBD(carnumberStr);
			}
		});
	}

	@Override
	public void onClick(View v) {
		// The same number is passed as the "resultCode" extra and as the request code;
		// onActivityResult switches on the request code to tell the two pickers apart.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.rl_carnum:
			intent.setClass(MyOBD_SheZhi_GetCarInfo.this, MyOBD_ChePaiChoose.class);
			intent.putExtra("resultCode", 66);
			startActivityForResult(intent, 66);
			break;
		case R.id.rl_cartype:
			intent.setClass(MyOBD_SheZhi_GetCarInfo.this, MyCarTypeChoose.class);
			intent.putExtra("resultCode", 67);
			startActivityForResult(intent, 67);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 66:
			try {
				mybindcarnum.setText(data.getStringExtra("newContent"));
			} catch (Exception e) {
			}
			break;
		case 67:
			try {
				// The picker returns "brand#model", e.g. "A#B": the row shows "A B", brand becomes
				// "A" and back_car_type "B". Without a '#', index 1 throws before the fields are
				// set, so all three keep their old values.
				String name_type = data.getStringExtra("newContent");
				String[] brand_car_type = name_type.split("#");
				mybindcartype.setText(brand_car_type[0] + " " + brand_car_type[1]);
				brand = brand_car_type[0];
				back_car_type = brand_car_type[1];
			} catch (Exception e) {
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Called only after a successful bind. It turns on all eight set_* warning flags and sends
	 * fixed thresholds, for example top_speed 120 and rotating 5000. A response with code "1" is
	 * silent; any other code, or a parse error, shows a failure toast.
	 */
	public void setBaseInfo() {
		HashMap<String, String> params2 = new HashMap<String, String>();
		params2.put("uid", PreferencesUtil.getString(Logininfo.UID));
		params2.put("version", "1.0");
		params2.put("isgetjxt",PreferencesUtil.getString(Logininfo.ISJXT));
		
		params2.put("flag", "2");
		params2.put("device_id", deviceID);
		params2.put("set_longdrive", "1");
		params2.put("set_pull", "1");
		params2.put("set_rotating", "1");
		params2.put("set_speed", "1");
		params2.put("set_speeddown", "1");
		params2.put("set_speedup", "1");
		params2.put("set_temperature", "1");
		params2.put("set_voltage", "1");
		params2.put("top_speed", "120");
		
		params2.put("voltage", "11");
		params2.put("rotating", "5000");
		params2.put("temperature", "120");
		params2.put("speedup", "0.8");
		params2.put("speeddown", "0.8");
		params2.put("longdrive", "2");
		// The returned string is used directly as the GET URL, with the method name and all
		// parameters inside it.
		String para = EncryptionParams.getEncryptionParameters("setObdKindOfWarnings", params2);
		StringRequest request = new StringRequest(Request.Method.GET, para, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				
				try {
					Log.i("lmj", "obd:" +response);
					Gson gson = new Gson();
					RemoveBindBean bean = gson.fromJson(response, RemoveBindBean.class);
					if (!"1".equals(bean.getCode())) {
						ToastUtil("请求失败");
					}
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtil("请求失败");
				}
				
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.i("lmj", "报警设置失败");
				ToastUtil("网络异常");
			}
		});
		request.setShouldCache(false);
		request.setTag(TAG);
		MyApp.getInstance().addRequestQueue(request);
	}
	
	
	public void bindOBD(final String carNumber){
		
		// The dialog is hidden on every response path: first thing in the success listener, and in
		// the error listener.
		showDialog(true);
		HashMap<String,String>  map=new HashMap<String,String>();
		map.put("uid",PreferencesUtil.getString(Logininfo.UID)) ;
		map.put("brand", brand);
		map.put("car_type", back_car_type);
		map.put("device_id", deviceID);
		map.put("tel", mobilephone);
		
		// The plate is trimmed and uppercased, e.g. " ab123 " becomes "AB123". The same value is
		// sent as hphm and stored in preferences.
		final String carnostr = mybindcarnum.getText().toString().trim().toUpperCase();
		map.put("hphm", carnostr);
		String postUrl = EncryptionParams.getEncryptionParameters("bindWithPlateNumber", map);
		StringRequest request = new StringRequest(Request.Method.GET, postUrl, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					hideDialog();
					Log.i("lmj", "绑定obd:" +response);
					Gson gson = new  Gson();
					BaseBean bean = gson.fromJson(response, BaseBean.class);
					String code = bean.getCode();
					// If the response has no code, equals throws on null and the catch shows the
					// generic failure toast. A code other than "1" shows the server's message
					// instead.
					if(code.equals("1")) {
						RemoveBindBean remo = gson.fromJson(response, RemoveBindBean.class);
						if ("1".equals(remo.getCode())) {
							
							// Preferences are written before the success screen opens, so screens
							// that read the binding state see the new plate and device id.
							PreferencesUtil.putString(Logininfo.ISOBD,"1");
							PreferencesUtil.putString(Logininfo.HPHMS,carnostr);
							PreferencesUtil.putString("obd_id",deviceID);
							
							Intent intent = new Intent();
							intent.setClass(MyOBD_SheZhi_GetCarInfo.this, MyOBD_Bind_Success.class);
							startActivity(intent);
							// The warning defaults go out only after a confirmed bind, because
							// they target the device just bound; this activity is not finished
							// here.
							setBaseInfo();
						}
					}else {
						ToastUtil(bean.getMessage());
					}
					
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtil("请求失败");
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.i("lmj", "修改报警设置失败");
				hideDialog();
				ToastUtil("网络异常");
			}
		});
		request.setShouldCache(false);
		request.setTag(TAG);
		MyApp.getInstance().addRequestQueue(request);
	}
	
	/**
	 * 1.0 leaves the window fully opaque; smaller values dim it, e.g. 0.5 draws it at half
	 * opacity.
	 */
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);
	}

	/**
	 * A null or empty list leaves carPingPaiList unchanged; otherwise its contents are replaced
	 * with each entry's "content" value, in order.
	 */
	public void initPingPaiList(List<Map<String, String>> b) {
		if (b != null && b.size() > 0) {
			carPingPaiList.clear();
			for(int i=0;i<b.size();i++){
				carPingPaiList.add(b.get(i).get("content"));
			}
		} 
	}

	//自定义隐藏键盘方法
	@Override
	public void hideJianPan(View view) {
		InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		// When the input method is not active, toggleSoftInput is called before the hide request
		// for the given view's window.
		if (!imm.isActive()) {
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		}
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
}
