/*
 * Changes the login password. The user enters the old password and the new one twice. After a
 * network check and input checks, the three values are each trimmed, passed through Utils.encode
 * and sent with the stored phone number as a GET request built by EncryptionParams. On code "1"
 * the user is sent to LoginActivity and this screen closes. The confirm button is disabled while a
 * request is pending and re-enabled on both response paths.
 */
package com.jaldalia.cw.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jaldalia.cw.R;
import com.jaldalia.cw.activity.LoginActivity;
import com.jaldalia.cw.activity.base.BaseActivity;
import com.jaldalia.cw.app.MyApp;
import com.jaldalia.cw.bean.Logininfo;
import com.jaldalia.cw.newbean.ForgetPasswordBean;
import com.jaldalia.cw.util.EncryptionParams;
import com.jaldalia.cw.util.PreferencesUtil;
import com.jaldalia.cw.util.Utils;
import com.jaldalia.cw.widget.HeaderView;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.HashMap;

public class MySheZhi_ChangePwd extends BaseActivity implements View.OnClickListener {
	private HeaderView header;
	private EditText input_oldpwd;
	private EditText input_newpwd;
	private EditText reput_newpwd;
	private Button queren_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shezhi_password);
		initViews();
		initData();
		setViewData();
		setListenner();
	}

	@Override
	protected void initViews() {
		input_oldpwd = (EditText) findViewById(R.id.input_oldpwd);
		input_newpwd = (EditText) findViewById(R.id.input_newpwd);
		reput_newpwd = (EditText) findViewById(R.id.reput_newpwd);
		queren_btn = (Button) findViewById(R.id.queren_btn);
		header = (HeaderView) findViewById(R.id.header);

	}

	@Override
	protected void setViewData() {
		header.setCenterText("修改登录密码");
	}

	@Override
	protected void setListenner() {
		header.setBackLnOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		queren_btn.setOnClickListener(this);
	}

	@Override
	protected void initData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.queren_btn:
			// Checks run in order: network, new password length, confirmation length, then
			// equality. The old-password field has no check here; its trimmed text is sent as it
			// is.
			if (!isNetworkConnected()) {
				ToastUtil(getResources().getString(R.string.not_net));
			} else if (input_newpwd.getText().toString().trim().length() < 6) {
				ToastUtil("密码不能低于6位");
			} else if (reput_newpwd.getText().toString().trim().length() < 6) {
				ToastUtil("确认密码不能低于6位");
			} else if (!input_newpwd.getText().toString().trim()
					.equals(reput_newpwd.getText().toString().trim())) {
				ToastUtil("两次密码不一致");
			} else {
				showDialog(false);
				// Disabling the button blocks repeat submissions until a response or error
				// arrives; both listeners re-enable it.
				queren_btn.setEnabled(false);
				// Each value is trimmed before encoding, as in the comparison above, so both
				// new-password parameters encode the same text.
				final String newPasswordMd5 = Utils.encode(input_newpwd.getText().toString()
						.trim());
				final String oldPasswordMd5 = Utils.encode(input_oldpwd.getText().toString()
						.trim());
				final String confirmPasswordMd5 = Utils.encode(reput_newpwd.getText().toString()
						.trim());
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("newPassword", newPasswordMd5);
				params.put("oldPassword", oldPasswordMd5);
				params.put("conPassword", confirmPasswordMd5);
				// The account is identified only by the phone number kept in preferences.
				params.put("mobile", PreferencesUtil.getString(Logininfo.PHONE));
				String url = EncryptionParams.getEncryptionParameters(
						"changapppwdNew", params);
				Log.i("lmj", "请求数据:");
				StringRequest request = new StringRequest(Request.Method.GET, url,
						new Response.Listener<String>() {

							@Override
							public void onResponse(String arg0) {
								Log.v("this", arg0);
								hideDialog();
								queren_btn.setEnabled(true);
								Gson gson = new Gson();
								ForgetPasswordBean bean;
								// Malformed JSON and a null result both end in the network-error
								// toast below.
								try {
									bean = gson.fromJson(arg0,
											ForgetPasswordBean.class);
								} catch (JsonParseException e) {
									bean = null;
								}
								if (bean == null) {
									ToastUtil("网络异常");
									return;
								}
								// On success the user goes to the login screen to sign in again.
								// Otherwise the server message is shown and this screen stays open
								// for another try.
								if ("1".equals(bean.getCode())) {
									ToastUtil(bean.getMessage());

									Intent intent = new Intent();
									intent.setClass(MySheZhi_ChangePwd.this,
											LoginActivity.class);
									startActivity(intent);
									finish();

								} else {
									ToastUtil(bean.getMessage());
								}

							}

						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError arg0) {
								Log.i("lmj", "失败");
								// Re-enabling the button lets the user retry after a failed
								// request.
								queren_btn.setEnabled(true);
								hideDialog();
								ToastUtil("网络异常");
							}
						});
				// Caching is off so each change reaches the server; TAG marks the request on the
				// shared queue.
				request.setShouldCache(false);
				request.setTag(TAG);
				MyApp.getInstance().addRequestQueue(request);
			}
			break;
		}
	}
}
