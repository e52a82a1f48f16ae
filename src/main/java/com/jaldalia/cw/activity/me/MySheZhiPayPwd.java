/*
 * Lets the logged-in user set a payment password. The phone number comes from preferences and is
 * shown read-only. The user requests a verification code, then submits the code with a 6-digit
 * password entered twice. A successful code request sets isSendYZY to false and starts a
 * one-second Timer countdown, which posts button text through the main-thread Handler and
 * re-enables sending at zero. The password gets a fixed suffix and goes through Utils.encode
 * before setUpdatePwd sends it. Both requests are GET URLs built by EncryptionParams and queued on
 * the app's Volley queue with TAG, and the screen closes when the server returns code "1".
 */
package com.jaldalia.cw.activity.me;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.jaldalia.cw.newbean.YZMLoginBean;
import com.jaldalia.cw.util.EncryptionParams;
import com.jaldalia.cw.util.PreferencesUtil;
import com.jaldalia.cw.util.Utils;
import com.jaldalia.cw.widget.HeaderView;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class MySheZhiPayPwd extends BaseActivity implements View.OnClickListener {

	private HeaderView header;
	private EditText tel;
	private EditText start_input;
	private EditText new_input;
	private EditText re_new_input;
	private Button pwd_queding;
	TextView sendSMS;

	private String telnumber;
	private String yzm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_she_zhi_pay_pwd);
		initViews();
		initData();
		setViewData();
		setListenner();
	}

	@Override
	protected void initViews() {
		header = (HeaderView) findViewById(R.id.header);
		
		tel = (EditText) findViewById(R.id.tel);
		start_input = (EditText) findViewById(R.id.start_input);
		new_input = (EditText) findViewById(R.id.new_input);
		re_new_input = (EditText) findViewById(R.id.re_new_input);
		pwd_queding = (Button) findViewById(R.id.pwd_queding);
		sendSMS = (TextView) findViewById(R.id.sendSMS);
		
		// telnumber is fixed here from stored login info and the field is disabled, so the user
		// cannot edit it; an empty stored value makes both buttons show the phone-number prompt.
		telnumber=PreferencesUtil.getString(Logininfo.PHONE);
		tel.setText(PreferencesUtil.getString(Logininfo.PHONE));
		tel.setEnabled(false);

	}

	@Override
	protected void setViewData() {
		header.setCenterText("畅包支付密码");
	}

	@Override
	protected void setListenner() {
		header.setBackLnOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		pwd_queding.setOnClickListener(this);
		sendSMS.setOnClickListener(this);
	}

	@Override
	protected void initData() {

	}

	@Override
	public void onClick(View v) {

		// Read before the switch, so yzm holds the code field's text whichever button was pressed;
		// only the submit branch uses it.
		yzm = start_input.getText().toString();

		switch (v.getId()) {

		case R.id.sendSMS:
			// While a countdown runs, isSendYZY is false and taps are ignored with no message;
			// getYzm checks the same flag again.
			if (isSendYZY) {
				if (!TextUtils.isEmpty(telnumber)) {
					getYzm(telnumber);
				} else {
					ToastUtil("请输入手机号码");
				}
			}
			break;

		case R.id.pwd_queding:

			// Checks run in order and stop at the first failure: empty code, empty password
			// fields, a length other than exactly 6, mismatch, then missing phone. Example:
			// "12345" twice fails the length check before equality is tested.
			if (TextUtils.isEmpty(yzm)) {
				ToastUtil("请输入验证码");
			} else if ("".equals(new_input.getText().toString())
					|| "".equals(re_new_input.getText().toString())) {
				ToastUtil("请输入新密码");
			} else if (new_input.getText().toString().length() != 6
					|| re_new_input.getText().toString().length() != 6) {
				ToastUtil("请确认密码长度");
			} else if (!new_input.getText().toString()
					.equals(re_new_input.getText().toString())) {
				ToastUtil("请确认两次输入密码是否一致");
			} else {
				if (TextUtils.isEmpty(telnumber)) {
					ToastUtil("请输入手机号码");
				} else {
					
					// Only here is the password trimmed; the length check above used untrimmed
					// text, so " 12345" passes as 6 characters and is sent as "12345" plus the
					// suffix.
					String pwdkey = new_input.getText().toString().trim() + "CHANGWNGAPPQIANBAO" ;
                   	String pwdfin =Utils.encode( pwdkey);
					// 修改支付密码接口
					setUpdatePwd(yzm, pwdfin, telnumber);
				}
			}
			break;

		}
	}

	/**
	 * Shared with the timer thread: getYzm's success path sets it false and the countdown sets it
	 * back to true when count reaches 0.
	 */
	private boolean isSendYZY = true;
	int count = 60;
	private Timer timer;
	/**
	 * Timer tasks run off the main thread, so button text updates are posted through this Handler,
	 * which binds to the looper of the thread that builds the activity.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			sendSMS.setText((String) msg.obj);
		}
	};

	/**
	 * Fires at once, then every 1000 ms. With count at 60 the ticks show the reget text with 60
	 * down to 1, about 61 ticks in all. The tick that sees 0 restores the get text, re-enables
	 * sending, cancels the timer and resets count to 60 for the next request.
	 */
	private void startCount() {
		timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				if (count > 0) {
					handler.sendMessage(handler.obtainMessage(0, getResources()
							.getString(R.string.regetverifynum) + count));
				} else {
					isSendYZY = true;
					handler.sendMessage(handler.obtainMessage(0, getResources()
							.getString(R.string.getverifynum)));
					timer.cancel();
					count = 60;
					return;
				}
				count--;
			}
		}, 0, 1000);
	}

	@Override
	protected void onDestroy() {
		// Stops a running countdown and drops queued text updates, so no message reaches the
		// handler after the activity is destroyed.
		if (timer != null) {
			timer.cancel();
		}
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	// 获取验证码
	public void getYzm(String phone) {
		// Stops a second request while a countdown is active.
		if (!isSendYZY) {
			return;
		}
		showDialog(true);
		HashMap<String, String> params = new HashMap<String, String>();
		// The phone parameter comes from preferences, not from the phone argument.
		params.put("phone", PreferencesUtil.getString(Logininfo.PHONE));
		params.put("uid", PreferencesUtil.getString(Logininfo.UID));
		
		String myStr = EncryptionParams.getEncryptionParameters("setVerifycode",
				params);
		Log.i("lmj", "请求数据:");
		StringRequest request = new StringRequest(Request.Method.GET, myStr,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.i("this", response);
						hideDialog();
						try {
						Gson gson = new Gson();
						com.jaldalia.cw.newbean.YZMLoginBean yzmb = gson.fromJson(
								response, YZMLoginBean.class);

                        // Only code "1" starts the countdown. "-1" just shows the server message,
                        // and any other code gives no feedback. A parse failure or null bean ends
                        // in the catch.
                        if ("1".equals(yzmb.getCode())) {

			                ToastUtil(yzmb.getMessage());
			                isSendYZY = false;
			                startCount();
						} else if ("-1".equals(yzmb.getCode())) {

							ToastUtil(yzmb.getMessage());
						}
						} catch (Exception e) {
							e.printStackTrace();
							ToastUtil("请求失败");
						}
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						try {
							hideDialog();
							ToastUtil("网络异常");
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

		// Caching is off so each tap reaches the server; TAG marks this request on the shared
		// queue.
		request.setShouldCache(false);
		request.setTag(TAG);
		MyApp.getInstance().addRequestQueue(request);

	}

	// 设置支付密码请求
	public void setUpdatePwd(String yzm, String pwd, String phone) {
		showDialog(true);
		HashMap<String, String> params = new HashMap<String, String>();
		// The code is sent exactly as typed, without trimming.
		params.put("verifycode", yzm);
		params.put("pwd", pwd);
		params.put("phone", phone);
		params.put("uid", PreferencesUtil.getString(Logininfo.UID));
		String myStr = EncryptionParams.getEncryptionParameters("setPaypwd", params);

		StringRequest request = new StringRequest(Request.Method.GET, myStr,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						hideDialog();
                        try{
						Gson gson = new Gson();
						BaseBean up = gson.fromJson(response, BaseBean.class);
						ToastUtil(up.getMessage());

						// The server message is shown for any code, but the screen closes only on
						// "1"; a missing code throws inside the try and shows the failure toast.
						if(up.getCode().equals("1")){
							finish();
						}
						
                        }catch (Exception e){
                        	e.printStackTrace();
                        	ToastUtil("请求失败");
                        }

					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						try {
							hideDialog();

							ToastUtil("网络异常");
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

		request.setShouldCache(false);
		request.setTag(TAG);
		MyApp.getInstance().addRequestQueue(request);

	}

}
