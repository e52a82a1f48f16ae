/*
 * Lets a user reset a password with a phone number, an SMS verification code and a new password
 * typed twice. The code button checks the number and sends a Volley GET whose URL EncryptionParams
 * builds. A success code then starts a 60-second Timer countdown that blocks resending until it
 * ends. The submit button checks the inputs locally, and when the launching intent's type extra
 * was "2" it sends the encoded new password with the code and number. Both flows show a progress
 * dialog and report the server's message in a toast.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jaldalia.cw.R;
import com.jaldalia.cw.activity.base.BaseActivity;
import com.jaldalia.cw.app.MyApp;
import com.jaldalia.cw.bean.Logininfo;
import com.jaldalia.cw.newbean.ForgetPasswordBean;
import com.jaldalia.cw.newbean.YZMLoginBean;
import com.jaldalia.cw.util.EncryptionParams;
import com.jaldalia.cw.util.PreferencesUtil;
import com.jaldalia.cw.util.Utils;
import com.jaldalia.cw.widget.HeaderView;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class ForgetPassWord extends BaseActivity implements View.OnClickListener {
    private ImageView back_img;
    private TextView sendYanZhengma;//发送验证码
    private EditText reg_mobile_number;//注册用户的手机号码；
    private EditText yanzhengma;//验证码
    private EditText reg_pwd1;//密码
    private EditText reg_pwd2;//二次输入密码
    private Button register_next_btn;
    /**
     * Seconds left in the resend countdown. The Timer thread and the UI thread share it, and it
     * goes back to 60 when the countdown ends.
     */
    private int count = 60;
    private Timer timer;
    /**
     * Cleared when the server accepts a code request and set again when the countdown reaches
     * zero. While it is false, taps on the code button do nothing.
     */
    private boolean isSendYZY = true;//判断是否可以发送验证码，用于倒计时；
    private String yanzhengmastr = "";
    private Context context;
    /**
     * Starts as "1" and becomes "2" only when the intent's type extra is "2". Only "2" makes the
     * submit button send a request.
     */
    private String flag = "1";//判断是注册的还是找回密码的。1:注册 2：找回密码
    /**
     * The raw type extra from the launching intent, or null when it is absent.
     */
    private String falgtemp = null;
    private Intent intent;
    private HeaderView header;
    private final Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:

                    break;
                case 2:

                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_findpassword);
        initViews();
        // initData must run before setViewData, which reads the type extra from the intent stored
        // here.
        initData();
        setViewData();
        setListenner();
        // Reports a show event through MyApp with fixed arguments each time the screen is created.
        MyApp.getInstance().getCWTongjiNum("308373", "show", "注册",
                "注册", "2", "0");
    }

    protected void initViews() {
        sendYanZhengma = (TextView) findViewById(R.id.getverifynum);
        reg_mobile_number = (EditText) findViewById(R.id.reg_mobile_number);
        yanzhengma = (EditText) findViewById(R.id.yanzhengma);
        reg_pwd1 = (EditText) findViewById(R.id.reg_pwd1);
        reg_pwd2 = (EditText) findViewById(R.id.reg_pwd2);
        register_next_btn = (Button) findViewById(R.id.register_next_btn);
        header = (HeaderView)findViewById(R.id.header);
    }

    @Override
    protected void initData() {
        intent = getIntent();
    }

    @Override
    protected void setViewData() {
        falgtemp = intent.getStringExtra("type");
        // Any value other than "2", including a missing extra, leaves flag at "1".
        if(falgtemp!=null&&"2".equals(falgtemp)){
            flag = falgtemp;
        }
        header.setCenterText("找回密码");
    }

    @Override
    protected void setListenner() {
        sendYanZhengma.setOnClickListener(this);
        register_next_btn.setOnClickListener(this);
        header.setBackLnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void startCount() {
        // Created on the calling thread, which is the UI thread when called from a Volley
        // response. Label updates from the Timer thread therefore run there.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                sendYanZhengma.setText((String) msg.obj);
            }
        };
        timer = new Timer();
        // The first tick runs at once, then every second. Starting from 60, the ticks show 60 down
        // to 1. The sixty-first tick, about 60 seconds in, restores the label, allows sending
        // again, cancels the timer and resets count for the next round.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (count > 0) {
                    handler.sendMessage(handler.obtainMessage(0, getResources().getString(R.string.regetverifynum) + (count)));
                } else {
                    isSendYZY = true;
                    handler.sendMessage(handler.obtainMessage(0, getResources().getString(R.string.getverifynum)));
                    timer.cancel();
                    count = 60;
                    return;
                }
                count--;
            }
        }, 0, 1000);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.getverifynum:// 获取验证码
                //发送短信
                if (reg_mobile_number.getText().toString().length() != 11) {
                    ToastUtil(getResources().getString(R.string.error_mobilenumber));
                    return;
                }
                if (!isNetworkConnected()) {
                    ToastUtil(getResources().getString(R.string.not_net));
                    return;
                }
                // During a countdown the tap is ignored, with no message.
                if (isSendYZY) {
                    showDialog(true);
                    HashMap<String, String> mhashMap = new HashMap<String, String>();
                    mhashMap.put("mobile", reg_mobile_number.getText().toString().trim());
                    // Repeats the flag setup from setViewData; the flag has no effect on the code
                    // request.
                    if(falgtemp!=null&&"2".equals(falgtemp)){
                        flag = falgtemp;
                    }
                    // The API name and the parameters go to EncryptionParams, whose result is used
                    // as the request URL.
                    String params = EncryptionParams.getEncryptionParameters("changappgetverifyNew", mhashMap);
                    Log.i("lmj", "请求数据:");
                    StringRequest stringRequest = new StringRequest(Request.Method.GET, params,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    Log.i("lmj", response);
                                    hideDialog();
                                    // Gson returns null for an empty body, which is reported as a
                                    // network error. Codes other than "1" and "-1" show nothing.
                                    YZMLoginBean mYZMLoginBean = new Gson().fromJson(response, YZMLoginBean.class);
                                    if (mYZMLoginBean == null) {
                                        ToastUtil("网络异常");
                                        return;
                                    }
                                    if ("1".equals(mYZMLoginBean.getCode())) {
                                        ToastUtil(mYZMLoginBean.getMessage());
                                        // Blocks further requests before the countdown starts;
                                        // startCount allows them again at zero.
                                        isSendYZY = false;
                                        //发送成功进入倒计时
                                        startCount();
                                    } else if ("-1".equals(mYZMLoginBean.getCode())) {
                                        ToastUtil(mYZMLoginBean.getMessage());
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
                    // Volley does not cache the response, and the tag groups this request with the
                    // screen's other requests so they can be cancelled by tag.
                    stringRequest.setShouldCache(false);
                    stringRequest.setTag(TAG);
                    MyApp.getInstance().addRequestQueue(stringRequest);
                }

                break;
            case R.id.register_next_btn:
                // The checks run in this order: network, an 11-character number, both passwords at
                // least 6 characters after trimming, then equality. The first failure shows a
                // toast and stops. The verification code itself is not checked here.
                if (!isNetworkConnected()) {
                    ToastUtil(getResources().getString(R.string.not_net));
                    return;
                }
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
                if (!reg_pwd1.getText().toString().trim().equals(reg_pwd2.getText().toString().trim())) {
                    ToastUtil("两次密码不一致");
                    return;
                }
                showDialog(true);
                // Disabling the button prevents duplicate submissions; the success and error
                // callbacks both enable it again.
                register_next_btn.setEnabled(false);
                if ("2".equals(flag)) {//找回密码的接口
                    //加密
                    String pwdencode = Utils.encode(reg_pwd2.getText().toString().trim());
                    HashMap<String, String> map = new HashMap<>();
                    map.put("newPassword", pwdencode);
                    map.put("verify", yanzhengma.getText().toString().trim());
                    map.put("mobile", reg_mobile_number.getText().toString().trim());
                    String params = EncryptionParams.getEncryptionParameters("changappforgetpwd", map);
                    Log.i("lmj", "请求数据:");
                    StringRequest stringRequest = new StringRequest(Request.Method.GET, params,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    Log.v("this", response);
                                    hideDialog();
                                    register_next_btn.setEnabled(true);
                                    ForgetPasswordBean info = new Gson().fromJson(response, ForgetPasswordBean.class);
                                    if (info == null) {
                                        ToastUtil("网络异常");
                                        return;
                                    }
                                    // Code "1" closes the screen after the toast; any other code
                                    // keeps it open and shows the server's message.
                                    if ("1".equals(info.getCode())) {
                                        ToastUtil(info.getMessage());
                                        finish();
                                    }else{
                                        ToastUtil(info.getMessage());
                                    }
                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // On failure the button is enabled again so the user can retry.
                            Log.i("lmj", "失败");
                            hideDialog();
                            register_next_btn.setEnabled(true);
                            ToastUtil("网络异常");
                        }
                    });
                    stringRequest.setShouldCache(false);
                    stringRequest.setTag(TAG);
                    MyApp.getInstance().addRequestQueue(stringRequest);
                }
                break;
        }
    }

    /**
     * 绑定推送用户和imei号
     */
    public void bindPushByImei() {
        // Builds a request with the saved user id, the device IMEI, client "a" and action "1". The
        // response and any error are both ignored.
        HashMap<String, String> mhashMap = new HashMap<String, String>();
        mhashMap.put("userid", PreferencesUtil.getString(Logininfo.UID));
        mhashMap.put("ime", MyApp.IMEI);
        mhashMap.put("client", "a");
        mhashMap.put("action", "1");
        mhashMap.put("remark", "");
        String params = EncryptionParams.getEncryptionParameters("setJpushUser", mhashMap);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        stringRequest.setShouldCache(false);
        stringRequest.setTag(TAG);
        MyApp.getInstance().addRequestQueue(stringRequest);
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops the Timer thread from posting label updates after the screen is gone.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Its background step always returns an empty string, which onPostExecute only logs.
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
