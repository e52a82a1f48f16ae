/*
 * Shows a phone-and-password login screen, prefills it from saved preferences or an account string
 * kept by MyApp, and on a button press sends a Volley GET for the "appLoginNew" action with the
 * encoded password and the cached location. A reply whose code is "1" is copied field by field
 * into a map and written to preferences by saveUserInfo. The screen then opens either the page
 * passed in the "tourl" extra or MainActivity, and bindPushByImei registers the device with the
 * server and the push service. Any failure hides the progress dialog and shows a toast. The pwd
 * field carries the typed password from requestLogin to saveUserInfo.
 */
package com.jaldalia.cw.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.baidu.android.pushservice.PushManager;
import com.jaldalia.cw.R;
import com.jaldalia.cw.activity.base.BaseActivity;
import com.jaldalia.cw.app.MyApp;
import com.jaldalia.cw.bean.Logininfo;
import com.jaldalia.cw.bean.MyPositionInfo;
import com.jaldalia.cw.newbean.BaseBean;
import com.jaldalia.cw.newbean.Personal_pwd_bean;
import com.jaldalia.cw.newbean.UserLoginInfo;
import com.jaldalia.cw.newbean.UserLoginInfoCode;
import com.jaldalia.cw.util.EncryptionParams;
import com.jaldalia.cw.util.PreferencesUtil;
import com.jaldalia.cw.util.Utils;
import com.jaldalia.cw.util.WebActivity2;
import com.jaldalia.cw.widget.HeaderView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Intent extra key read in initData; when the caller supplies a non-empty value, a successful
	 * login opens WebActivity2 with that url instead of MainActivity.
	 */
	public static final String LoginAfterToUrl = "tourl";

	// ---------控件-------//
	private Button loginBtn;
	private TextView registText;// 注册布局
	private TextView forgetPassword;
	private EditText mobileNumEdit, passWordEdit;

	private Intent intent;
	/**
	 * Rebuilt on every login tap, so no parameters carry over from an earlier attempt.
	 */
	private HashMap<String, String> parmslogin;
	private Context context;
	private HeaderView header;
	boolean pdFlag = false;
	public int loginflag = 0;
	/**
	 * 标记，区别，你是从那个页面跳入进来的
	 */
	private String IntentType = "";
	/**
	 * isFromGeRen:是否是从个人中心进入的
	 */
	private boolean isFromGeRen;

	static public int flag = 0;
	private String tourl = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_cw);
		context = this;
		initViews();
		// Must run after initViews because it needs loginBtn; the listener keeps the button
		// visible above the soft keyboard.
		controlKeyboardLayout(findViewById(R.id.root_ll), loginBtn);
		initData();
		setViewData();
		setListenner();
	}

	@Override
	protected void initViews() {
		header = (HeaderView) findViewById(R.id.header);
		header.SetHideBack();
		header.setCenterText("登录");
		loginBtn = (Button) findViewById(R.id.btlogin);
		mobileNumEdit = (EditText) findViewById(R.id.etsjh);
		passWordEdit = (EditText) findViewById(R.id.etpsw);
		registText = (TextView) findViewById(R.id.txzc);
		forgetPassword = (TextView) findViewById(R.id.forgetPassword);
		// Any edit to the phone number wipes the password, so a prefilled password never stays
		// paired with a different number.
		mobileNumEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				passWordEdit.setText("");

			}
		});
	}

	/**
	 * 当键盘弹出隐藏的时候会 调用此方法称之为onGlobalLayout方法的监听器或者叫做回调函<br/>
	 * 让scrollView 滑动到底端
	 *
	 * @param root       最外层布局，需要调整的布局
	 * @param scrollToView 被键盘遮挡的scrollToView，滚动root,使scrollToView在root可视区域的底部
	 */
	private void controlKeyboardLayout(final View root, final View scrollToView) {
		try {
			root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					Rect rect = new Rect();
					// 获取root在窗体的可视区域
					root.getWindowVisibleDisplayFrame(rect);
					// 获取root在窗体的不可视区域高度(被其他View遮挡的区域高度)
					int rootInvisibleHeight = root.getRootView().getHeight() - rect.bottom;
					Log.i("aaa", "显示rootInvisibleHeight：" + rootInvisibleHeight);
					// 若不可视区域高度大于300，则键盘显示
					if (rootInvisibleHeight > 300) {
						// 获取scrollToView在窗体的坐标
						int[] location = new int[2];
						scrollToView.getLocationInWindow(location);
						// 计算root滚动高度，使scrollToView在可见区域
						int srollHeight = (location[1] + scrollToView.getHeight()) - rect.bottom;
						if (srollHeight > 0) {
							root.scrollTo(0, srollHeight+scrollToView.getHeight());
						}
						Log.i("aaa", "显示");
					} else {
						// 键盘隐藏
						root.scrollTo(0, 0);
						Log.i("aaa", "隐藏");
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}


	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
		}

	};

	@Override
	protected void initData() {
		try {
			// Either extra may be absent, leaving the field null; the tourl check after login
			// treats null and empty alike.
			IntentType = getIntent().getStringExtra("intentfrom");
			tourl = getIntent().getStringExtra(LoginAfterToUrl);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void setViewData() {
		// A stored phone preference wins; only when it is empty does the code fall back to MyApp's
		// account string, which holds the number and password joined by a fixed separator.
		if ("".equals(PreferencesUtil.getString(Logininfo.PHONE, ""))) {
			String acconut = MyApp.getAcconut();
			if (acconut != null && !"".equals(acconut) && acconut.contains(":jaldalia:")) {
				String[] distance = acconut.split(":jaldalia:");
				// Fills the fields only when the split gives exactly two parts and the number is
				// not blank; String.split drops trailing empty parts, so an account saved with an
				// empty password yields one part and is skipped.
				if (distance.length == 2 && !"".equals(distance[0].trim())) {
					mobileNumEdit.setText(distance[0]);
					// The number is set before the password because setting the number fires the
					// watcher that clears the password.
					passWordEdit.setText(distance[1]);
				}
			}
		} else {
			mobileNumEdit.setText(PreferencesUtil
					.getString(Logininfo.PHONE, ""));
			passWordEdit.setText(PreferencesUtil
					.getString(Logininfo.PASSWD, ""));
		}
	}

	@Override
	protected void setListenner() {
		loginBtn.setOnClickListener(this);
		registText.setOnClickListener(this);
		forgetPassword.setOnClickListener(this);
	}


	private void requestLogin(HashMap<String, String> params) {
		// Overwrites the stored cookie value before the new login request is built.
		PreferencesUtil.putString("Cookie", "PHP=");
		// Kept in a field because saveUserInfo stores this typed value later; the plain password
		// put in params by onClick is replaced here by its encoded form.
		pwd = passWordEdit.getText().toString();

		params.put("autologin", "1");
		params.put("password", Utils.encode(pwd));
		// Location values come from preferences written elsewhere and are sent as stored.
		params.put("lng", PreferencesUtil.getString(MyPositionInfo.LNG));
		params.put("lat", PreferencesUtil.getString(MyPositionInfo.LAT));
		params.put("province", PreferencesUtil.getString(MyPositionInfo.Province));
		params.put("city", PreferencesUtil.getString(MyPositionInfo.CITY));
		params.put("town", PreferencesUtil.getString(MyPositionInfo.Area));
		params.put("address", PreferencesUtil.getString(MyPositionInfo.ADDR));
		params.put("version", MyApp.VersionName);

		// The whole request, action name and parameters, is turned into a GET url by
		// EncryptionParams.
		String url = EncryptionParams.getEncryptionParameters("appLoginNew", params);
		StringRequest mRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {
					Gson gson = new Gson();
					Log.i("lmj", "111" + response);
					UserLoginInfo userLoginInfo = gson.fromJson(response, UserLoginInfo.class);
					Log.i("lmj", "222");
					// A null reply body, missing code, missing data or missing personal_pwd all
					// throw here or below and end in the catch that reports login failure.
					if (userLoginInfo.getCode().equals("1")) {
						MyApp.getInstance().getCWTongjiNum("308370", "show", "登录", "登录", "1", "0");
						UserLoginInfoCode userpwd = userLoginInfo.getData();
						userpwd.getName();
						Personal_pwd_bean personal_pwd = userpwd.getPersonal_pwd();
						String phoneNum = userpwd.getPhone();
						String email = userpwd.getEmail();
						String name = userpwd.getName();
						String uid = userpwd.getUid();
						String sex = userpwd.getSex();//用户性别
						String birth_date = userpwd.birth_date;//生日
						String month = userpwd.month;//几月
						String day = userpwd.day;//几日
						String sign = userpwd.sign;//个性签名
						String app_gongsi = userpwd.app_gongsi;//公司
						String app_zhiye = userpwd.app_zhiye;//职业
						String app_xuexiao = userpwd.app_xuexiao;//学校
						String app_chumodi = userpwd.app_chumodi;
						String app_xingqu = userpwd.app_xingqu;//兴趣
						String headurl = userpwd.getHeadurl();
						String addr = userpwd.getAddr();
						String city = userpwd.getCity();
						String lotteryStatus = userpwd.getHphms();
						String isFirst = personal_pwd.getIsfirst();
						String Need = personal_pwd.getNeed();
						String pwd = personal_pwd.getPwd();
						String isCb = userpwd.getIscb();
						String isObd = userpwd.getIsobd();
						String isJxt = userpwd.getIsjxt();
						String is_open_jxt = userpwd.getIs_open_jxt();
						// The cb object is optional; without it obd_id is stored as an empty
						// string.
						String obd_id = userpwd.cb != null ? userpwd.cb.device_id : "";

						// saveUserInfo reads this map through Logininfo constants and literal
						// keys, so a value placed here reaches preferences only if its key matches
						// one of those lookups.
						HashMap<String, String> loginInfoMap = new HashMap<>();
						loginInfoMap.put("headurl", headurl);
						loginInfoMap.put("phone", phoneNum);// 账户登录id（即当前的电话号）
						loginInfoMap.put("email", email);
						loginInfoMap.put("name", name);
						loginInfoMap.put("uid", uid);
						loginInfoMap.put("sex", sex);
						loginInfoMap.put("city", city);// 用户所在的城市 city
						loginInfoMap.put("addr", addr);// 用户所在的地址 address

						loginInfoMap.put("isfirst", isFirst);
						loginInfoMap.put("app_zhiye", app_zhiye);
						loginInfoMap.put("app_gongsi", app_gongsi);
						loginInfoMap.put("app_xuexiao", app_xuexiao);
						loginInfoMap.put("app_xingqu", app_xingqu);
						loginInfoMap.put("app_chumodi", app_chumodi);
						loginInfoMap.put("sign", sign);

						loginInfoMap.put("birth_date", birth_date);
						loginInfoMap.put("month", month);
						loginInfoMap.put("day", day);

						loginInfoMap.put("need", Need);
						loginInfoMap.put("hphms", lotteryStatus);
						loginInfoMap.put("pwd", pwd);
						loginInfoMap.put("iscb", isCb);
						loginInfoMap.put("isobd", isObd);
						loginInfoMap.put("isjxt", isJxt);
						loginInfoMap.put("is_open_jxt", is_open_jxt);

						loginInfoMap.put("obd_id", obd_id);

						// Must come before bindPushByImei, which reads the uid back from
						// preferences.
						saveUserInfo(loginInfoMap);
						hideDialog();

						// The web branch finishes this screen itself; the other branch starts
						// MainActivity with NEW_TASK and CLEAR_TASK, which removes this activity
						// with the rest of the task.
						if(tourl!=null&&!"".equals(tourl)){
							Intent intent= new Intent(LoginActivity.this,WebActivity2.class);
							intent.putExtra("url", tourl);
							startActivity(intent);
							finish();
						}else{
							Intent mIntent = new Intent(LoginActivity.this,
									MainActivity.class);
							mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
							startActivity(mIntent);
						}
						bindPushByImei();
					} else {
						// Shows the server's message for any code other than "1".
						ToastUtil(userLoginInfo.getMessage());
						hideDialog();
					}
				} catch (Exception e) {
					e.printStackTrace();
					hideDialog();
					ToastUtil("登录失败");
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				try {
					hideDialog();
					// Every Volley error, not only a timeout, shows this timeout toast.
					ToastUtil("网络连接超时");
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
		mRequest.setShouldCache(false);
		mRequest.setTag(TAG);
		MyApp.getInstance().addRequestQueue(mRequest);


	}

	/**上传手机 IMEI码*/
	public void bindPushByImei() {
		HashMap<String, String> parms = new HashMap<>();
		parms.put("userid", PreferencesUtil.getString(Logininfo.UID));
		parms.put("ime", MyApp.IMEI);
		parms.put("client", "a");
		parms.put("action", "1");
		parms.put("version",getVersionName());
		parms.put("remark",MyApp.phoneInfo);
		parms.put("province", PreferencesUtil.getString(MyPositionInfo.Province));
		parms.put("city", PreferencesUtil.getString(MyPositionInfo.CITY));
		parms.put("area", PreferencesUtil.getString(MyPositionInfo.Area));
		// Position is sent as "lat,lng", the reverse of the lng/lat order used in the login
		// request.
		parms.put("position", PreferencesUtil.getString(MyPositionInfo.LAT)+","+PreferencesUtil.getString(MyPositionInfo.LNG));

		// The version here comes from the package manager, while the login request sends
		// MyApp.VersionName.
		String url = EncryptionParams.getEncryptionParameters("setJpushUser", parms);
		Log.d("aaa", "绑定imei:" + url);
		List<String> mTags = new ArrayList<String>();
		mTags.add(MyApp.IMEI);
		PushManager.setTags(getApplicationContext(), mTags);
		StringRequest mRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {
					BaseBean baseBean = new Gson().fromJson(response, BaseBean.class);
					if ("1".equals(baseBean.getCode())) {
						Log.d("aaa", "绑定imei返回:" + response);
						PushManager.setTags(getApplicationContext(), MyApp.BaiduYunTags);
						MyApp.getInstance().cancelAllNotify();
					} else {
						ToastUtil(baseBean.getMessage());
					}
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtil("网络异常");
				}
			}
		},

				new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						try {
							Log.i("aaa", "绑定imei失败");
							ToastUtil("网络异常");
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});
		mRequest.setShouldCache(false);
		mRequest.setTag("bindobd");
		MyApp.getInstance().addRequestQueue(mRequest);
	}

	/**
	 * 保存用户信息
	 * @param maplogin
	 */
	private void saveUserInfo(Map<String, String> maplogin) {
		// Triggers the socket broadcast first, then writes every field; LoginFlag is set to true
		// within the same pass.
		linkTcp();
		// Stores the phone together with the typed plain password, not the encoded one sent to the
		// server.
		MyApp.saveAcconut(maplogin.get(Logininfo.PHONE), passWordEdit.getText().toString());
		PreferencesUtil.putString(Logininfo.ADDR,maplogin.get(Logininfo.ADDR));
		PreferencesUtil.putString(Logininfo.CB,maplogin.get(Logininfo.CB));
		PreferencesUtil.putString(Logininfo.CWAPPID, maplogin.get(Logininfo.CWAPPID));
		PreferencesUtil.putString(Logininfo.DISTANCE_ID,maplogin.get(Logininfo.DISTANCE_ID));
		PreferencesUtil.putString(Logininfo.EMAIL, maplogin.get(Logininfo.EMAIL));
		PreferencesUtil.putString(Logininfo.HEADURL,maplogin.get(Logininfo.HEADURL));

		PreferencesUtil.putString(Logininfo.ISJXT, maplogin.get(Logininfo.ISJXT));
		PreferencesUtil.putString(Logininfo.ISOBD,maplogin.get(Logininfo.ISOBD));
		PreferencesUtil.putString(Logininfo.LOTTERY_STATUS,maplogin.get(Logininfo.LOTTERY_STATUS));
		// pwd is the typed password; the server's personal_pwd value is stored separately under
		// Logininfo.PWD below.
		PreferencesUtil.putString(Logininfo.PASSWD, pwd);
		PreferencesUtil.putString(Logininfo.PHONE,maplogin.get(Logininfo.PHONE));
		PreferencesUtil.putString(Logininfo.SIGN,maplogin.get(Logininfo.SIGN));
		PreferencesUtil.putString(Logininfo.UID,maplogin.get(Logininfo.UID));
		PreferencesUtil.putString(Logininfo.HPHMS,maplogin.get(Logininfo.HPHMS));
		PreferencesUtil.putString(Logininfo.USERNAME, maplogin.get(Logininfo.USERNAME));
		PreferencesUtil.putBoolean(Logininfo.LoginFlag, true);
		PreferencesUtil.putString("is_open_jxt",maplogin.get("is_open_jxt"));

		PreferencesUtil.putString(Logininfo.ISFIRST,maplogin.get(Logininfo.ISFIRST));
		PreferencesUtil.putString(Logininfo.NEED,maplogin.get(Logininfo.NEED));
		PreferencesUtil.putString(Logininfo.PWD,maplogin.get(Logininfo.PWD));
		PreferencesUtil.putString("mobilenum",maplogin.get(Logininfo.PHONE));
		PreferencesUtil.putString("obd_id",maplogin.get("obd_id"));

		PreferencesUtil.putString(Logininfo.SEX,maplogin.get(Logininfo.SEX));
		PreferencesUtil.putString(Logininfo.SEX,maplogin.get(Logininfo.SEX));
		PreferencesUtil.putString("birth_date",maplogin.get("birth_date"));
		PreferencesUtil.putString("month",maplogin.get("month"));
		PreferencesUtil.putString("day",maplogin.get("day"));
		PreferencesUtil.putString("sign",maplogin.get("sign"));
		PreferencesUtil.putString("app_gongsi",maplogin.get("app_gongsi"));
		PreferencesUtil.putString("app_zhiye",maplogin.get("app_zhiye"));
		PreferencesUtil.putString("app_xuexiao",maplogin.get("app_xuexiao"));
		PreferencesUtil.putString("app_xingqu",maplogin.get("app_xingqu"));
		PreferencesUtil.putString("app_chumodi",maplogin.get("app_chumodi"));
	}

	/**
	 * 建立车信的socket连接
	 */
	public void linkTcp() {
		// The broadcast is sent only when MyApp.isOpeanCheXin is set; otherwise this method does
		// nothing.
		if (MyApp.isOpeanCheXin) {
			Intent intentNew = new Intent();
			intentNew.setAction("com.jaldalia.chexing.websocketreceive");
			intentNew.putExtra("WebSocket_IntentKey", 200);
			sendBroadcast(intentNew);
		}
	}
	/**
	 * Assigned in requestLogin and read in saveUserInfo; stays empty until the first login
	 * attempt.
	 */
	public String pwd= "";
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btlogin:
			// 登陆
			if (!isNetworkConnected()) {
				ToastUtil("请检查网络");
				return;
			}
			String mobileNum = mobileNumEdit.getText().toString();
			String passWord = passWordEdit.getText().toString();
			if(!isMobileNO(mobileNum)){
				ToastUtil("手机号码格式错误");
				return;
			}
			parmslogin = new HashMap<>();
			parmslogin.put("username", mobileNum);
			parmslogin.put("password", passWord);
			// The number has already passed the eleven-digit test, so only an empty password can
			// still stop the request here.
			if (mobileNumEdit.getText().toString().equals("驾讯通手机号")
					|| mobileNumEdit.getText().toString().equals("")
					|| passWordEdit.getText().toString().equals("")) {
				ToastUtil("请输入用户名和密码！");
			} else {
				// The dialog is hidden by each response and error path in requestLogin.
				showDialog(true);
				requestLogin(parmslogin);
			}
			break;
		case R.id.txzc:
			// Clears LoadingActivity's static flag before leaving for registration; the
			// forgot-password branch does the same.
			LoadingActivity.logflag =0;
			intent = new Intent(getApplicationContext(),RegisterActivity.class);
			intent.putExtra("type", "1");
			startActivity(intent);
			break;
		case R.id.forgetPassword:
			LoadingActivity.logflag =0;
			intent = new Intent(getApplicationContext(),ForgetPassWord.class);
			intent.putExtra("type", "2");
			startActivity(intent);
			break;
		}
	}

	/**
	 * The pattern is anchored at both ends, so find only succeeds on the whole string:
	 * "13812345678" passes, while ten digits, twelve digits or a leading "+86" fail.
	 */
	public boolean isMobileNO(String mobiles){
		Pattern p = Pattern.compile("^[0-9]{11}$");
		Matcher m = p.matcher(mobiles);
		return m.find();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press is handled; held-key repeats fall through to the default
		// handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {

			if (isFromGeRen ) {
				finish();
			} else {
				// With isFromGeRen left false, back finishes the screen unless the intent's
				// "isFromGeRen" extra equals "2", in which case the press is consumed and nothing
				// happens.
				if (getIntent().hasExtra("isFromGeRen")
						&& getIntent().getStringExtra("isFromGeRen").equals("2")) {

				} else {
					finish();
				}
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		Log.i("lmj", "loginActivity-onDestroy");
		super.onDestroy();
	}

	@SuppressWarnings("deprecation")
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case 1:
			return new AlertDialog.Builder(this)
					.setMessage("是否退出程序?")
					.setTitle("用户退出")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
													int which) {
									dialog.dismiss();
									System.exit(0);
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
													int which) {
									dialog.dismiss();
								}
							}).create();
		default:
			break;
		}
		return null;

	}

	@Override
	public void onResume() {
		super.onResume();
	}
	@Override
	public void onPause() {

		super.onPause();
	}
	/**
	 * Reads versionName of this package; returns an empty string if the package lookup fails.
	 */
	private String getVersionName() {
		// 获取packagemanager的实例
		PackageManager packageManager = getPackageManager();
		// getPackageName()是你当前类的包名，0代表是获取版本信息
		try {
			PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
			return packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}
}
