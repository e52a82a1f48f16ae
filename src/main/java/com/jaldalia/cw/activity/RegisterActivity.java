/*
 * Registration screen that checks the phone number, passwords and agreement checkbox, requests an
 * SMS verification code, and submits the registration. Each network call is a Volley GET whose URL
 * comes from EncryptionParams, with responses parsed by Gson on the main thread. A successful code
 * request sets isSendYZY to false and starts a Timer countdown that posts button labels through
 * handler until count reaches zero. A successful registration calls login(), which stores the
 * returned profile through saveUserInfo, opens MainActivity on a cleared task and then calls
 * bindPushByImei. Only when flag is "1" does the submit button send the registration request.
 */
package com.jaldalia.cw.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.baidu.android.pushservice.PushManager;
import com.baidu.navisdk.util.common.PackageUtil;
import com.jaldalia.chexing.activity.CWUserAgreement;
import com.jaldalia.cw.R;
import com.jaldalia.cw.activity.base.BaseActivity;
import com.jaldalia.cw.app.MyApp;
import com.jaldalia.cw.bean.Logininfo;
import com.jaldalia.cw.bean.MyPositionInfo;
import com.jaldalia.cw.newbean.BaseBean;
import com.jaldalia.cw.newbean.Personal_pwd_bean;
import com.jaldalia.cw.newbean.RegisterBean;
import com.jaldalia.cw.newbean.UserLoginInfo;
import com.jaldalia.cw.newbean.UserLoginInfoCode;
import com.jaldalia.cw.newbean.YZMLoginBean;
import com.jaldalia.cw.util.EncryptionParams;
import com.jaldalia.cw.util.PreferencesUtil;
import com.jaldalia.cw.util.Utils;
import com.jaldalia.cw.widget.HeaderView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 注册页面
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Launching intent, saved in initData and read by setViewData for the "type" extra, so
     * initData must run first.
     */
    private Intent intent;
    private TextView sendYanZhengma;
    private EditText reg_mobile_number;
    private EditText yanzhengma;
    private EditText refer_mobile_number;
    private EditText reg_pwd1;
    private EditText reg_pwd2;
    private Button register_next_btn;
    private HeaderView header;
    /**
     * Seconds left in the verification countdown. The timer thread counts it down and resets it to
     * 60 when it reaches zero, so each new countdown starts again from 60.
     */
    private int count = 60;
    private String yanzhengmastr = "";
    private Context context;
    /**
     * Decides whether submit sends the registration request. It starts at "1" and becomes "2" only
     * when the launching intent's "type" extra is exactly "2".
     */
    private String flag = "1";
    /**
     * Raw "type" extra from the launching intent. It is null when the extra is absent.
     */
    private String falgtemp = null;
    private TextView userDegree;
    private CheckBox checkBox;
    /**
     * Mirrors the agreement checkbox through its change listener. The submit handler checks it
     * before anything else.
     */
    private boolean isAcceptUserAgreement=true;

    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_cw);
        MyApp.getInstance().getCWTongjiNum("308374", "show", "注册", "注册", "2", "0");
        context = this;

        // Order matters: initViews binds the views that setViewData and setListenner use, and
        // initData stores the intent that setViewData reads, so a different order would
        // dereference null fields.
        initViews();
        initData();
        setViewData();
        setListenner();

    }

    @Override
    protected void initViews() {
        sendYanZhengma = (TextView) findViewById(R.id.getverifynum);
        reg_mobile_number = (EditText) findViewById(R.id.reg_mobile_number);
        yanzhengma = (EditText) findViewById(R.id.yanzhengma);
        refer_mobile_number = (EditText) findViewById(R.id.refer_mobile_number);
        reg_pwd1 = (EditText) findViewById(R.id.reg_pwd1);
        reg_pwd2 = (EditText) findViewById(R.id.reg_pwd2);
        register_next_btn = (Button) findViewById(R.id.register_next_btn);
        header = (HeaderView) findViewById(R.id.header);
        checkBox= (CheckBox) findViewById(R.id.agreement_check);
        // The listener is attached before setChecked(true), so the flag follows every later
        // change. Either way, both the box and the flag start out true.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isAcceptUserAgreement=isChecked;
            }
        });
        checkBox.setChecked(true);
        userDegree=(TextView)findViewById(R.id.user_degree);
        // Tapping the agreement text opens CWUserAgreement on top of this screen, and registration
        // state stays as it is.
        userDegree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent =new Intent(RegisterActivity.this, CWUserAgreement.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initData() {
        intent = getIntent();
    }

    @Override
    protected void setViewData() {
        falgtemp = intent.getStringExtra("type");
        // "2".equals already rejects null. Any other value, including a missing extra, leaves flag
        // at "1".
        if (falgtemp != null && "2".equals(falgtemp)) {
            flag = falgtemp;
        }
        header.setCenterText("注册");
    }

    @Override
    protected void setListenner() {
        // Both the code button and the submit button go to this activity's onClick, which tells
        // them apart by view id.
        sendYanZhengma.setOnClickListener(this);
        register_next_btn.setOnClickListener(this);
        header.setBackLnOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
    }

    /**
     * Gate for code requests: true while a new code may be requested. It is set false after the
     * server accepts a request and set back to true when the countdown ends, so taps in between
     * are ignored.
     */
    boolean isSendYZY = true;
    /**
     * Created anew for each accepted code request. The countdown's last tick cancels it, and
     * onDestroy cancels it too.
     */
    private Timer timer;

    // Countdown shown on the verification code button, ticking once per second
    private void startCount() {
        timer = new Timer();
        // TimerTask runs on a background thread, so it never touches the button itself. It only
        // sends label strings to handler, which sets them on the main thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (count > 0) {
                    // The label is the regetverifynum string followed by the seconds left. Trace:
                    // the first tick sends it with 60 and leaves count at 59, and labels continue
                    // down to 1.
                    handler.sendMessage(handler.obtainMessage(0,
                            getResources().getString(R.string.regetverifynum)
                                    + count));
                } else {
                    // Reached on the tick after count hits 0, about 60 seconds after start. It
                    // reopens code requests and restores the getverifynum label.
                    isSendYZY = true;
                    handler.sendMessage(handler.obtainMessage(0,
                            getResources().getString(R.string.getverifynum)));
                    // Cancelling stops further ticks, and resetting count to 60 prepares the next
                    // countdown. The return skips the decrement below so count stays at 60.
                    timer.cancel();
                    count = 60;
                    return;
                }
                count--;
            }
        }, 0, 1 * 1000);
    }

    /**
     * Created while the activity is constructed on the main thread, so messages sent from the
     * timer thread are handled there. Each message carries the full label text in obj.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            sendYanZhengma.setText((String) msg.obj);
        }
    };

    @Override
    protected void onDestroy() {
        // Stopping the timer and dropping queued label messages keeps countdown ticks from
        // reaching the destroyed activity's views.
        if (timer != null) {
            timer.cancel();
        }
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Logs in with the credentials just registered. The confirmation field is used for the
     * password, and validation has already made it equal to the first field. It is encoded with
     * Utils.encode, as in the registration request.
     */
    private void login() {
        String mobile = reg_mobile_number.getText().toString().trim();
        String password = reg_pwd2.getText().toString().trim();

        HashMap<String, String> maps = new HashMap<String, String>();
        maps.put("username", mobile);
        maps.put("password", Utils.encode(password));
        requestLogin(maps);
    }

    private void requestLogin(HashMap<String, String> maps) {
        // Overwrites the stored "Cookie" preference with a fixed value before the login request is
        // built.
        PreferencesUtil.putString("Cookie", "PHP=");
        // Adds the autologin flag, the stored location fields and the app version to the login
        // parameters. Missing preferences go in as whatever PreferencesUtil.getString returns.
        maps.put("autologin", "1");
        maps.put("lng", PreferencesUtil.getString(MyPositionInfo.LNG));
        maps.put("lat", PreferencesUtil.getString(MyPositionInfo.LAT));
        maps.put("province", PreferencesUtil.getString(MyPositionInfo.Province));
        maps.put("city", PreferencesUtil.getString(MyPositionInfo.CITY));
        maps.put("town", PreferencesUtil.getString(MyPositionInfo.Area));
        maps.put("address", PreferencesUtil.getString(MyPositionInfo.ADDR));
        maps.put("version", MyApp.VersionName);

        // The returned string is the complete request URL, built from the action name and the
        // parameter map.
        String url = EncryptionParams.getEncryptionParameters("appLoginNew",
                maps);
        StringRequest sRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Gson gson = new Gson();
                            Log.i("lmj", "111");
                            UserLoginInfo baseBean = gson.fromJson(response,
                                    UserLoginInfo.class);
                            Log.i("lmj", "222");
                            // Code "1" means success. A null code or a null data object throws
                            // here or below, lands in the catch and produces the "网络异常" toast
                            // after hiding the dialog.
                            if (baseBean.getCode().equals("1")) {
                                MyApp.getInstance().getCWTongjiNum("308370", "show", "登录", "登录", "1", "0");
                                UserLoginInfoCode baseData = baseBean
                                        .getData();
                                baseData.getName();
                                // If the response has no personal_pwd object, ppb is null and the
                                // getIsfirst call below throws into the catch block.
                                Personal_pwd_bean ppb = baseData.getPersonal_pwd();
                                // Map keys here are literal strings, while saveUserInfo reads with
                                // Logininfo constants. A value is carried over only where a
                                // constant equals one of these keys.
                                HashMap<String, String> map = new HashMap<String, String>();
                                map.put("headurl", baseData.getHeadurl());
                                map.put("phone",
                                        baseData.getPhone());
                                map.put("email",
                                        baseData.getEmail());
                                map.put("name",
                                        baseData.getName());
                                map.put("uid",
                                        baseData.getUid());
                                map.put("sex",
                                        baseData.getSex());
                                map.put("city",
                                        baseData.getCity());
                                map.put("addr",
                                        baseData.getAddr());
                                map.put("isfirst",
                                        ppb.getIsfirst());
                                map.put("app_zhiye",
                                        baseData.app_zhiye);
                                map.put("app_gongsi",
                                        baseData.app_gongsi);
                                map.put("app_xuexiao",
                                        baseData.app_xuexiao);
                                map.put("app_xingqu",
                                        baseData.app_xingqu);
                                map.put("app_chumodi",
                                        baseData.app_chumodi);
                                map.put("sign", baseData.sign);
                                map.put("birth_date", baseData.birth_date);
                                map.put("month", baseData.month);
                                map.put("day", baseData.day);
                                map.put("need", ppb.getNeed());
                                map.put("hphms", baseData.getHphms());
                                map.put("pwd",
                                        ppb.getPwd());
                                map.put("iscb", baseData.getIscb());
                                map.put("isobd",
                                        baseData.getIsobd());
                                map.put("isjxt",
                                        baseData.getIsjxt());
                                map.put("is_open_jxt", baseData.getIs_open_jxt());
                                // An absent cb object becomes an empty obd_id instead of a null
                                // dereference.
                                map.put("obd_id", baseData.cb != null ? baseData.cb.device_id : "");
                                // Profile values must be in preferences before MainActivity starts
                                // and before bindPushByImei reads the saved UID.
                                saveUserInfo(map);
                                hideDialog();
                                Intent intent = new Intent(RegisterActivity.this,
                                        MainActivity.class);
                                // NEW_TASK together with CLEAR_TASK removes this screen and
                                // anything beneath it from the back stack, so back cannot return
                                // to registration.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                                // Runs after the start request. Its response callbacks still
                                // belong to this activity instance.
                                bindPushByImei();
                            } else {
                                // A non-"1" code shows the server's message and leaves the user on
                                // this screen.
                                ToastUtil(baseBean.getMessage());
                                hideDialog();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            hideDialog();
                            ToastUtil("网络异常");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    hideDialog();
                    ToastUtil("网络连接超时");

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Caching is disabled so every login goes to the server. The request is tagged with TAG,
        // which is shared with the code request.
        sRequest.setShouldCache(false);
        sRequest.setTag(TAG);
        MyApp.getInstance().addRequestQueue(sRequest);
    }

    /**
     * Links this device to the logged-in user: it sends the saved UID, the IMEI, client "a",
     * action "1", version, phone info and location to setJpushUser. The push tag list is set to
     * the IMEI straight away. On code "1" it is replaced with MyApp.BaiduYunTags, and all
     * notifications are cancelled.
     */
    public void bindPushByImei() {
        HashMap<String, String> maps = new HashMap<String, String>();
        maps.put("userid", PreferencesUtil.getString(Logininfo.UID));
        maps.put("ime", MyApp.IMEI);
        maps.put("client", "a");
        maps.put("action", "1");
        maps.put("version", PackageUtil.getVersionName());
        maps.put("remark", MyApp.phoneInfo);
        maps.put("province", PreferencesUtil.getString((MyPositionInfo.Province)));
        maps.put("city", PreferencesUtil.getString((MyPositionInfo.CITY)));
        maps.put("area", PreferencesUtil.getString(MyPositionInfo.Area));
        // Joined as latitude, comma, longitude; stored values 31.2 and 121.4 give "31.2,121.4".
        maps.put("position", PreferencesUtil.getString(MyPositionInfo.LAT)
                + "," + PreferencesUtil.getString((MyPositionInfo.LNG)));

        String url = EncryptionParams.getEncryptionParameters("setJpushUser",
                maps);
        Log.d("aaa", "绑定imei:" + url);
        List<String> mList = new ArrayList<String>();
        mList.add(MyApp.IMEI);
        // Happens before the request is queued, so the IMEI tag is set even if the server call
        // fails.
        PushManager.setTags(getApplicationContext(), mList);
        StringRequest sRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Gson gson = new Gson();
                            BaseBean baseBean = gson.fromJson(response,
                                    BaseBean.class);
                            // "1".equals tolerates a null code, but a null baseBean from an empty
                            // response throws and is caught below.
                            if ("1".equals(baseBean.getCode())) {
                                Log.d("aaa", "绑定imei返回:" + response);
                                PushManager.setTags(getApplicationContext(),
                                        MyApp.BaiduYunTags);
                                MyApp.getInstance().cancelAllNotify();
                            } else {
                                ToastUtil(baseBean.getMessage());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil("网络异常");
                        }
                    }
                }, new Response.ErrorListener() {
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

        sRequest.setShouldCache(false);
        // This request uses the fixed tag "bindobd" instead of TAG.
        sRequest.setTag("bindobd");
        MyApp.getInstance().addRequestQueue(sRequest);
    }

    /**
     * Copies login results into preferences. Logininfo constants that match none of the keys set
     * in requestLogin read null and are stored as null. The password values come straight from the
     * confirmation field, not from the response.
     */
    private void saveUserInfo(Map<String, String> map) {
        // Saves the phone from the response together with the trimmed plain text of the
        // confirmation field.
        MyApp.saveAcconut(map.get(Logininfo.PHONE), reg_pwd2.getText()
                .toString().trim());
        PreferencesUtil.putString((Logininfo.ADDR), map.get(Logininfo.ADDR));
        PreferencesUtil.putString((Logininfo.CB), map.get(Logininfo.CB));
        PreferencesUtil.putString((Logininfo.CWAPPID),
                map.get(Logininfo.CWAPPID));
        PreferencesUtil.putString((Logininfo.DISTANCE_ID),
                map.get(Logininfo.DISTANCE_ID));
        PreferencesUtil.putString((Logininfo.EMAIL),
                map.get(Logininfo.EMAIL));
        PreferencesUtil.putString((Logininfo.HEADURL),
                map.get(Logininfo.HEADURL));
        PreferencesUtil.putString((Logininfo.ISJXT),
                map.get(Logininfo.ISJXT));
        PreferencesUtil.putString((Logininfo.ISOBD),
                map.get(Logininfo.ISOBD));
        PreferencesUtil.putString(
                (Logininfo.LOTTERY_STATUS),
                map.get(Logininfo.LOTTERY_STATUS));
        // PASSWD takes the typed confirmation password, while PWD further down takes the server's
        // personal_pwd value.
        PreferencesUtil.putString((Logininfo.PASSWD),
                reg_pwd2.getText().toString().trim());
        PreferencesUtil.putString((Logininfo.PHONE),
                map.get(Logininfo.PHONE));
        PreferencesUtil.putString((Logininfo.SIGN),
                map.get(Logininfo.SIGN));

        PreferencesUtil.putString((Logininfo.UID),
                map.get(Logininfo.UID));

        PreferencesUtil.putString((Logininfo.HPHMS),
                map.get(Logininfo.HPHMS));
        PreferencesUtil.putString(
                (Logininfo.USERNAME),
                map.get(Logininfo.USERNAME));
        // Sets the LoginFlag boolean preference to true next to the profile strings.
        PreferencesUtil.putBoolean(
                (Logininfo.LoginFlag), true);
        PreferencesUtil.putString("is_open_jxt", map
                .get("is_open_jxt"));
        PreferencesUtil.putString(
                (Logininfo.ISFIRST),
                map.get(Logininfo.ISFIRST));
        PreferencesUtil.putString((Logininfo.NEED),
                map.get(Logininfo.NEED));
        PreferencesUtil.putString((Logininfo.PWD),
                map.get(Logininfo.PWD));
        // Stores the phone a second time under the literal key "mobilenum".
        PreferencesUtil.putString("mobilenum",
                map.get(Logininfo.PHONE));
        PreferencesUtil
                .putString("obd_id", map.get("obd_id"));

        PreferencesUtil.putString((Logininfo.SEX),
                map.get(Logininfo.SEX));

        PreferencesUtil.putString(
                (Logininfo.SEX),
                map.get(Logininfo.SEX));
        // These profile fields use literal keys on both sides, so they always line up with the
        // keys written in requestLogin.
        PreferencesUtil.putString("birth_date",
                map.get("birth_date"));
        PreferencesUtil.putString("month",
                map.get("month"));
        PreferencesUtil.putString("day",
                map.get("day"));
        PreferencesUtil.putString("sign",
                map.get("sign"));
        PreferencesUtil.putString("app_gongsi",
                map.get("app_gongsi"));

        PreferencesUtil.putString("app_zhiye",
                map.get("app_zhiye"));
        PreferencesUtil.putString("app_xuexiao",
                map.get("app_xuexiao"));

        PreferencesUtil.putString("app_xingqu",
                map.get("app_xingqu"));
        PreferencesUtil.putString("app_chumodi",
                map.get("app_chumodi"));
    }

    @Override
    public void onClick(View view) {
        // Only the two registered buttons reach here; any other id falls through to default and
        // does nothing.
        switch (view.getId()) {
            case R.id.getverifynum:
                // Only the raw text length is checked: it must be exactly 11 characters, counted
                // before trimming.
                if (reg_mobile_number.getText().toString().length() != 11) {
                    ToastUtil(getResources().getString(
                            R.string.error_mobilenumber));
                } else if (!isNetworkConnected()) {
                    ToastUtil(getResources().getString(R.string.not_net));
                } else {
                    // While a countdown runs, isSendYZY is false and the tap does nothing, not
                    // even a toast.
                    if (isSendYZY) {
                        showDialog(true);
                        HashMap<String, String> maps = new HashMap<String, String>();
                        maps.put("mobile", reg_mobile_number.getText().toString()
                                .trim());
                        if (falgtemp != null && "2".equals(falgtemp)) {
                            flag = falgtemp;
                        }
                        String url = EncryptionParams.getEncryptionParameters(
                                "changappgetverifyNew", maps);
                        Log.i("lmj", "请求数据:");
                        StringRequest sRequest = new StringRequest(
                                Request.Method.GET, url,
                                new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String response) {
                                        Log.i("this", response);
                                        hideDialog();
                                        Gson gson = new Gson();
                                        YZMLoginBean yzm = gson.fromJson(response,
                                                YZMLoginBean.class);
                                        // Gson returns null for an empty body; that case shows
                                        // "网络异常". Code "1" starts the countdown, "-1" only shows
                                        // the message, and any other code shows nothing.
                                        if (yzm == null) {
                                            ToastUtil("网络异常");
                                            return;
                                        }
                                        if ("1".equals(yzm.getCode())) {
                                            ToastUtil(yzm.getMessage());
                                            // The gate closes before the countdown starts, so a
                                            // quick second tap cannot send another request while
                                            // the first countdown is being set up.
                                            isSendYZY = false;
                                            startCount();
                                        } else if ("-1".equals(yzm.getCode())) {
                                            ToastUtil(yzm.getMessage());
                                        }

                                    }
                                }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                Log.i("lmj", "失败");
                                hideDialog();
                                ToastUtil("网络异常");
                            }
                        });
                        sRequest.setShouldCache(false);
                        sRequest.setTag(TAG);
                        MyApp.getInstance().addRequestQueue(sRequest);
                    }
                }
                break;
            case R.id.register_next_btn:
                // The agreement is checked before connectivity and input, so an unchecked box
                // always shows this toast first.
                if (!isAcceptUserAgreement) {
                    ToastUtil("请同意用户协议");
                    return;
                }
                if (!isNetworkConnected()) {
                    ToastUtil(getResources().getString(R.string.not_net));
                } else {
                    // Same 11-character rule as the code button. Passwords are trimmed before the
                    // length check: "12345 " trims to 5 characters and is rejected.
                    if (reg_mobile_number.getText().toString().length() != 11) {
                        ToastUtil("注册手机号码格式不正确");
                        return;
                    }

                    if (reg_pwd1.getText().toString().trim().length() < 6) {
                        ToastUtil("密码不能低于6位");
                        return;
                    }
                    if (reg_pwd2.getText().toString().trim().length() < 6) {
                        ToastUtil("确认密码不能低于6位");
                        return;
                    }
                    // Compared after trimming, so "abc123 " and "abc123" count as the same
                    // password.
                    if (!reg_pwd1.getText().toString().trim()
                            .equals(reg_pwd2.getText().toString().trim())) {
                        ToastUtil("两次密码不一致");
                        return;
                    }
                    showDialog(true);
                    // Disabling the button blocks duplicate submissions. Every response and error
                    // path of the request below enables it again.
                    register_next_btn.setEnabled(false);
                    if ("1".equals(flag)) {
                        HashMap<String, String> maps = new HashMap<String, String>();
                        String pwd2=Utils.encode(reg_pwd2.getText().toString().trim());
                        maps.put("mobile", reg_mobile_number.getText().toString()
                                .trim());
                        maps.put("password",pwd2);
                        // The verification code is sent as typed, trimmed, with no local check;
                        // the server decides whether it is valid.
                        maps.put("verify",yanzhengma.getText().toString()	.trim());

                        String url = EncryptionParams.getEncryptionParameters(
                                "changappregistNew", maps);
                        Log.v("this", "请求数据:");
                        StringRequest request = new StringRequest(
                                Request.Method.GET, url,
                                new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String response) {
                                        hideDialog();
                                        Log.v("this", "%%%%%%%%%%%%" + response);
                                        Gson gson = new Gson();
                                        // Parsing is wrapped so that malformed JSON leaves
                                        // baseBean null. The same toast then covers both an empty
                                        // body and a failed parse, and the button is enabled
                                        // again.
                                        BaseBean baseBean = null;
                                        try {
                                            baseBean = gson.fromJson(
                                                    response, BaseBean.class);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        if (baseBean == null) {
                                            ToastUtil("网络异常");
                                            register_next_btn.setEnabled(true);
                                            return;
                                        }
                                        if ("1".equals(baseBean.getCode())) {
                                            // The body is parsed again as RegisterBean and its
                                            // code checked once more. Only then are the success
                                            // toast and login() reached.
                                            RegisterBean regbean = gson
                                                    .fromJson(response,
                                                            RegisterBean.class);
                                            String code = regbean.getCode();
                                            if (code.equals("1")) {
                                                ToastUtil("注册成功");
                                                // login() reads the phone and confirmation fields
                                                // again, so they must not be cleared before this
                                                // point. Its own callbacks hide the dialog.
                                                login();
                                            }
                                        } else {
                                            ToastUtil(baseBean.getMessage());
                                        }
                                        // Runs after both success and server rejection, so the
                                        // button is usable again while login() is still in
                                        // progress.
                                        register_next_btn.setEnabled(true);
                                    }
                                }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                Log.i("lmj", "失败");
                                hideDialog();
                                register_next_btn.setEnabled(true);
                                ToastUtil("网络异常");
                            }
                        });
                        // Caching is off; unlike the other requests here, this one gets no tag.
                        request.setShouldCache(false);
                        MyApp.getInstance().addRequestQueue(request);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * AsyncTask whose background step returns a constant result without doing any work.
     * onPostExecute only logs that result with the "loadingSendImei:" prefix.
     */
    private class sendImei extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.d("jaldalia", "loadingSendImei:" + result);
        }
    }

}
