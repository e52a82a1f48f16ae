/*
 * Builds a settings screen with four on/off switches for warning notifications, links to other
 * account screens, and a logout flow. On creation it asks the getWarningSwitch endpoint for each
 * warning type and paints each switch from the reply. Tapping a switch flips a local 0/1 index,
 * swaps its image and sends the new value to setWarningSwitch. The four int indexes are the shared
 * state that links the fetch callbacks, the click handler and the set requests. Logout goes
 * through a lazily built bottom popup whose confirm button clears local login data, queues an
 * appOut request and restarts at the login screen in a fresh task.
 */
package com.jaldalia.cw.activity.me;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jaldalia.chexing.activity.MyBlackListActivity;
import com.jaldalia.cw.R;
import com.jaldalia.cw.activity.LoginActivity;
import com.jaldalia.cw.activity.base.BaseActivity;
import com.jaldalia.cw.app.MyApp;
import com.jaldalia.cw.bean.Logininfo;
import com.jaldalia.cw.newbean.BaoJingBJTSBean;
import com.jaldalia.cw.newbean.BaoJingCanShuBean;
import com.jaldalia.cw.newbean.BaoJingfwxxBaseBean;
import com.jaldalia.cw.newbean.BaoJingjxttsxxfwBean;
import com.jaldalia.cw.newbean.RemoveBindBean;
import com.jaldalia.cw.util.EncryptionParams;
import com.jaldalia.cw.util.PreferencesUtil;
import com.jaldalia.cw.widget.HeaderView;
import com.google.gson.Gson;

import java.util.HashMap;

/**
 * This activity is the one OnClickListener for every row, switch and popup button; onClick tells
 * them apart by view id.
 */
public class MyShiZhi extends BaseActivity implements View.OnClickListener {

    /**
     * Null until first needed. getPopupWindow builds it, and both the touch handler and
     * dismissPopupWindow reset it to null so the next use rebuilds it.
     */
    private PopupWindow popupWindow; // 退出登录确认界面
    private RelativeLayout rl_psw1;

    private RelativeLayout rl_myblack, rl_pay;
    private RelativeLayout rl_psw2;
    private ImageView simageview1;
    private ImageView simageview2;
    private ImageView simageview3;
    private ImageView simageview4;
    private HeaderView header;
    private Button excite;
    /**
     * Switch states as 0 or 1, starting at 1. index1 drives simageview1 (bjsstsfw), index2 drives
     * simageview2 (jxttsxxfw), index3 drives simageview3 (fwxx) and index4 drives simageview4
     * (xxmdr). Fetch replies set them and onClick flips them; the value sent to the server is the
     * index after the flip.
     */
    private int index1 = 1;
    private int index2 = 1;
    private int index3 = 1;
    private int index4 = 1;

    /**
     * Only read by the log lines in the fetch callbacks; nothing in this class assigns it.
     */
    private String isonline = "1";

    /**
     * Last string value the server returned for each warning type. Each is written only by its own
     * fetch callback and is then compared with "1" to set the matching index.
     */
    private String xxmdr = "1";
    private String bjsstsfw = "1";
    private String jxttsxxfw = "1";
    private String fwxx = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_shezhi);

        MyApp.getInstance().getCWTongjiNum("308366", "show", "设置", "设置", "2", "0");

        // Views must be bound before the four fetches are queued, because their callbacks write
        // into simageview1 to simageview4. The four replies can come back in any order, and each
        // touches only its own switch.
        initViews();
        getWarningTypexxmdr(); // 获取信息免打扰 状态值
        getWarningTypebjsstsfw(); // 获取报警声提示 状态值
        getWarningTypejxttsxxfw(); // 获取 jxttsxxfw 的状态值

        getWarningTypefwxx();  // 获取 fwxx 的状态值


        // initData is empty here. Listeners are attached while the four requests may still be
        // pending, so a reply that arrives later sets its index and image from the server value
        // regardless of any tap made meanwhile.
        initData();
        setViewData();
        setListenner();
    }

    @Override
    protected void initViews() {
        header = (HeaderView) findViewById(R.id.header);
        excite = (Button) findViewById(R.id.excit_btn);
        rl_psw1 = (RelativeLayout) findViewById(R.id.rl_psw1);
        rl_psw2 = (RelativeLayout) findViewById(R.id.rl_psw2);
        rl_pay = (RelativeLayout) findViewById(R.id.rl_pay);
        rl_myblack = (RelativeLayout) findViewById(R.id.rl_myblack);
        simageview1 = (ImageView) findViewById(R.id.simageview1);
        simageview2 = (ImageView) findViewById(R.id.simageview2);
        simageview3 = (ImageView) findViewById(R.id.simageview3);
        simageview4 = (ImageView) findViewById(R.id.simageview4);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void setViewData() {
        header.setCenterText("设置");
    }

    @Override
    protected void setListenner() {
        // The header back control only finishes this activity.
        header.setBackLnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The popup buttons are not wired here; initPopuptWindow attaches this same listener to
        // them when the popup is built.
        excite.setOnClickListener(this);
        rl_psw1.setOnClickListener(this);
        rl_myblack.setOnClickListener(this);
        rl_psw2.setOnClickListener(this);
        simageview1.setOnClickListener(this);
        simageview2.setOnClickListener(this);
        simageview3.setOnClickListener(this);
        simageview4.setOnClickListener(this);
        rl_pay.setOnClickListener(this);
    }

    /**
     * 通知后台用户退出
     */
    public void clearAppOut() {
        // Each request in this class pairs this showDialog with a hideDialog at the start of both
        // the success and the error listener, so the dialog is released whichever way the request
        // ends.
        showDialog(true);
        HashMap<String, String> params = new HashMap<String, String>();
        // The parameter map is empty, so the URL is built from the method name appOut alone.
        String url = EncryptionParams.getEncryptionParameters("appOut", params);
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String jsonData) {
                hideDialog();
                try {
                    Log.i("lmj", "修改报警设置:" + jsonData);
                    // A body Gson cannot parse, or a null result from an empty body, throws inside
                    // the try and ends as the 请求失败 toast instead of escaping the callback.
                    RemoveBindBean logininfo = new Gson().fromJson(jsonData, RemoveBindBean.class);
                    // The reply message is toasted whatever the code; a code of "1" also records a
                    // statistics event through MyApp.
                    if ("1".equals(logininfo.getCode())) {
                        MyApp.getInstance().getCWTongjiNum("308371", "show", "退出", "退出", "1", "0");
                    }
                    ToastUtil(logininfo.getMessage());
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil("请求失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                Log.i("lmj", "修改报警设置失败");
                hideDialog();
                ToastUtil("网络异常");
            }
        });

        // Caching is off so each call reaches the server. Tagging with TAG groups the request
        // under this activity's tag for Volley's cancelAll(tag).
        request.setShouldCache(false);
        request.setTag(TAG);
        MyApp.getInstance().addRequestQueue(request);
    }

    @Override
    public void onClick(View v) {
        // A fresh Intent is built for each click and is given a target class only in the branches
        // that navigate.
        Intent intent = new Intent();
        HashMap<String, String> params = new HashMap<String, String>();
        switch (v.getId()) {
            case R.id.rl_myblack: // 我的黑名单
                intent.setClass(MyShiZhi.this, MyBlackListActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_pay:  // 支付密码
                intent.setClass(MyShiZhi.this, MySheZhiPayPwd.class);
                startActivity(intent);
                break;
            case R.id.rl_psw1: // 修改密码
                intent.setClass(MyShiZhi.this, MySheZhi_ChangePwd.class);
                startActivity(intent);
                break;
            case R.id.rl_psw2:
                intent.setClass(MyShiZhi.this, MySheZhi_PersonalPWD.class);
                startActivity(intent);
                break;

            // 报警声音提示
            case R.id.simageview1:
                // Flip rule for the first three switches: 1 becomes 0 with the off image, and
                // anything else becomes 1 with the on image, then the new value is sent. For
                // example, index1 = 1, one tap gives index1 = 0 and isopen "0" for bjsstsfw. The
                // image changes before any reply arrives.
                if (index1 == 1) {
                    index1 = 0;
                    simageview1.setImageResource(R.drawable.switch_off);
                } else {
                    index1 = 1;
                    simageview1.setImageResource(R.drawable.switch_on);
                }
                setOBDWarnInfobjsstsfw(index1); // 设置声音 是否提示
                break;

            // simageview2 maps to warningtype jxttsxxfw and simageview3 below maps to fwxx,
            // through their setters.
            case R.id.simageview2:
                if (index2 == 1) {
                    index2 = 0;
                    simageview2.setImageResource(R.drawable.switch_off);
                } else {
                    index2 = 1;
                    simageview2.setImageResource(R.drawable.switch_on);
                }
                setOBDWarnInfojxttsxxfw(index2);
                break;

            case R.id.simageview3:
                if (index3 == 1) {
                    index3 = 0;
                    simageview3.setImageResource(R.drawable.switch_off);
                } else {
                    index3 = 1;
                    simageview3.setImageResource(R.drawable.switch_on);
                }
                setOBDWarnInfofwxx(index3);
                break;

            // 信息免打扰
            case R.id.simageview4:
                // Do-not-disturb acts as a master switch. Turning it off forces index1 to index3
                // to 0, shows all four switches off and disables the other three. Turning it on
                // sets all four to 1 and re-enables them.
                if (index4 == 1) {
                    index4 = 0;
                    index1 = 0;
                    index2 = 0;
                    index3 = 0;
                    simageview4.setImageResource(R.drawable.switch_off);
                    simageview2.setImageResource(R.drawable.switch_off);
                    simageview1.setImageResource(R.drawable.switch_off);
                    simageview3.setImageResource(R.drawable.switch_off);
                    // A disabled ImageView delivers no clicks, so the simageview1 to simageview3
                    // branches cannot change index1 to index3 while this master switch is off.
                    simageview1.setEnabled(false);
                    simageview2.setEnabled(false);
                    simageview3.setEnabled(false);
                    // Only the xxmdr value goes to the server here. The other three indexes and
                    // images change on screen only, with no setOBDWarnInfo call for them.
                    setOBDWarnInfoxxmdr(index4);
                } else {
                    index4 = 1;
                    index1 = 1;
                    index2 = 1;
                    index3 = 1;
                    simageview4.setImageResource(R.drawable.switch_on);
                    simageview1.setImageResource(R.drawable.switch_on);
                    simageview2.setImageResource(R.drawable.switch_on);
                    simageview3.setImageResource(R.drawable.switch_on);
                    simageview1.setEnabled(true);
                    simageview2.setEnabled(true);
                    simageview3.setEnabled(true);
                    setOBDWarnInfoxxmdr(index4);
                }

                break;

            case R.id.excit_btn:  // 退出登录
                // getPopupWindow builds the popup on first use. It is shown at the bottom over the
                // R.id.main view, and the window drops to half opacity while it is open.
                getPopupWindow().showAtLocation((View) findViewById(R.id.main),
                        Gravity.BOTTOM, 0, 0);
                backgroundAlpha(0.5f);
                break;

            case R.id.shizhi_cancel: // 取消退出  popwindow的取消
                // Dismissing also fires the dismiss listener, which sets alpha to 1 as well, so
                // opacity is restored through both paths.
                getPopupWindow().dismiss();
                backgroundAlpha(1f);
                break;

            case R.id.tuichudenglu: // 确定退出登录
                // Local sign-out happens before the server call. The login flag and cached user
                // data are cleared first, and appOut is only queued, so the screen change below
                // does not wait for its reply.
                PreferencesUtil.putBoolean(
                        "loginflag", false);  // 登录标记
                MyApp.clearUserInfo();   // 清除用户信息
                clearAppOut(); // 通知后台用户退出
                // mHeaders is reached through the class, so it is a static map shared by
                // StringRequest instances rather than the headers of one request.
                StringRequest.mHeaders.put("Cookie", "PHP=");   // 退出登录后  需要清除 PHP 头部参数
                intent.setClass(MyShiZhi.this,
                        LoginActivity.class);
                // NEW_TASK together with CLEAR_TASK removes the existing activities of the task,
                // so back from the login screen cannot return here or to earlier screens.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
                break;

            default:
                break;
        }

    }

    /* 获取报警设置的        报警声音设置  返回值 1 报警  0 不用报警  */
    public void getWarningTypebjsstsfw() {
        // Each of the four getters sends uid, ime, version and a warningtype name to
        // getWarningSwitch. They differ only in that name, the bean class used to parse the reply,
        // and which field, index and image they update.
        showDialog(true);
        HashMap<String, String> params = new HashMap<String, String>();
        // uid is read from preferences at call time, so each request carries whatever uid is
        // stored when it is built.
        params.put("uid", PreferencesUtil.getString(Logininfo.UID));
        params.put("ime", MyApp.IMEI);
        // getVersionName returns the installed versionName, or an empty string if the package
        // lookup fails.
        params.put("version", getVersionName());
        params.put("warningtype", "bjsstsfw");
        String url = EncryptionParams.getEncryptionParameters("getWarningSwitch", params);
        Log.i("lmj", "请求参数：" + url);
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String jsonData) {
                hideDialog();
                try {
                    Log.i("lmj", "修改报警设置:" + jsonData);
                    BaoJingBJTSBean logininfo = new Gson().fromJson(jsonData, BaoJingBJTSBean.class);
                    if ("1".equals(logininfo.getCode())) { // 请求成功
                        bjsstsfw = logininfo.getData().getBjsstsfw();
                        Log.i("lmj",  isonline + "***");

                        // Any value other than exactly "1", for example "0", counts as off. A null
                        // field throws here, and the catch reports it as 请求失败.
                        if (bjsstsfw.equals("1")) {
                            index1 = 1;
                            simageview1.setImageResource(R.drawable.switch_on);
                        } else {
                            index1 = 0;
                            simageview1.setImageResource(R.drawable.switch_off);
                        }

                    } else {
                        // On a code other than "1", the switch keeps its previous index, which is
                        // 1 from the field default if no earlier reply set it.
                        ToastUtil(logininfo.getMessage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil("请求失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                Log.i("lmj", "修改报警设置失败");
                hideDialog();
                ToastUtil("网络异常");
            }
        });

        request.setShouldCache(false);
        request.setTag(TAG);
        MyApp.getInstance().addRequestQueue(request);
    }

    /* 获取报警设置的        信息免打扰 返回值 1 开启  0 关闭  */
    public void getWarningTypexxmdr() {
        // Fetches the master do-not-disturb value. Unlike the click path for the master switch,
        // this reply sets only index4 and simageview4 and leaves the other three switches enabled
        // and unchanged.
        showDialog(true);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", PreferencesUtil.getString(Logininfo.UID));
        params.put("ime", MyApp.IMEI);
        params.put("version", getVersionName());
        params.put("warningtype", "xxmdr");

        String url = EncryptionParams.getEncryptionParameters("getWarningSwitch", params);
        Log.i("lmj", "请求参数：" + url);
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String jsonData) {
                hideDialog();
                try {
                    Log.i("lmj", "修改报警设置:" + jsonData);
                    BaoJingCanShuBean logininfo = new Gson().fromJson(jsonData, BaoJingCanShuBean.class);
                    if ("1".equals(logininfo.getCode())) { // 请求成功
                        xxmdr = logininfo.getData().getXxmdr();
                        Log.i("lmj",  isonline + "***");

                        if (xxmdr.equals("1")) {
                            index4 = 1;

                            simageview4.setImageResource(R.drawable.switch_on);
                        } else {
                            index4 = 0;

                            simageview4.setImageResource(R.drawable.switch_off);
                        }
                    } else {
                        ToastUtil(logininfo.getMessage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil("请求失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                Log.i("lmj", "修改报警设置失败");
                hideDialog();
                ToastUtil("网络异常");
            }
        });

        request.setShouldCache(false);
        request.setTag(TAG);
        MyApp.getInstance().addRequestQueue(request);
    }

    /* 获取报警设置的是否开启     jxttsxxfw  返回值 1 开启  0 关闭 */
    public void getWarningTypejxttsxxfw() {
        // Same request shape as the other getters, with warningtype jxttsxxfw. The reply is parsed
        // with BaoJingjxttsxxfwBean and drives index2 and simageview2.
        showDialog(true);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", PreferencesUtil.getString(Logininfo.UID));
        params.put("ime", MyApp.IMEI);
        params.put("version", getVersionName());
        params.put("warningtype", "jxttsxxfw");
        String url = EncryptionParams.getEncryptionParameters("getWarningSwitch", params);
        Log.i("lmj", "请求参数：" + url);
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String jsonData) {
                hideDialog();
                try {

                    Log.i("lmj", "修改报警设置:" + jsonData);
                    BaoJingjxttsxxfwBean logininfo = new Gson().fromJson(jsonData, BaoJingjxttsxxfwBean.class);
                    if ("1".equals(logininfo.getCode())) { // 请求成功
                        jxttsxxfw = logininfo.getData().getJxttsxxfw();
                        Log.i("lmj",  isonline + "***");
                        if (jxttsxxfw.equals("1")) {
                            index2 = 1;
                            simageview2.setImageResource(R.drawable.switch_on);
                        } else {
                            index2 = 0;
                            simageview2.setImageResource(R.drawable.switch_off);
                        }
                    } else {
                        ToastUtil(logininfo.getMessage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil("请求失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                Log.i("lmj", "修改报警设置失败");
                hideDialog();
                ToastUtil("网络异常");
            }
        });

        request.setShouldCache(false);
        request.setTag(TAG);
        MyApp.getInstance().addRequestQueue(request);
    }

    /* 获取报警设置的是否开启     fwxx  返回值 1 开启  0 关闭 */
    public void getWarningTypefwxx() {
        // Same request shape with warningtype fwxx. The reply is parsed with BaoJingfwxxBaseBean
        // and drives index3 and simageview3.
        showDialog(true);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", PreferencesUtil.getString(Logininfo.UID));
        params.put("ime", MyApp.IMEI);
        params.put("version", getVersionName());
        params.put("warningtype", "fwxx");
        String url = EncryptionParams.getEncryptionParameters("getWarningSwitch", params);
        Log.i("lmj", "请求参数：" + url);
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String jsonData) {
                hideDialog();
                try {
                    Log.i("lmj", "修改报警设置:" + jsonData);
                    BaoJingfwxxBaseBean logininfo = new Gson().fromJson(jsonData, BaoJingfwxxBaseBean.class);
                    if ("1".equals(logininfo.getCode())) { // 请求成功
                        fwxx = logininfo.getData().getFwxx();
                        Log.i("lmj",  isonline + "***");
                        if (fwxx.equals("1")) {
                            index3 = 1;
                            simageview3.setImageResource(R.drawable.switch_on);
                        } else {
                            index3 = 0;
                            simageview3.setImageResource(R.drawable.switch_off);
                        }
                    } else {
                        ToastUtil(logininfo.getMessage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil("请求失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                Log.i("lmj", "修改报警设置失败");
                hideDialog();
                ToastUtil("网络异常");
            }
        });

        request.setShouldCache(false);
        request.setTag(TAG);
        MyApp.getInstance().addRequestQueue(request);
    }

    /* 设置报警设置的是否开启      信息免打扰*/
    public void setOBDWarnInfoxxmdr(int index) {
        // The four setters share one pattern. They send the getter parameters plus client "a" and
        // isopen to setWarningSwitch, where isopen is the index turned into text (0 gives "0", 1
        // gives "1").
        showDialog(true);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", PreferencesUtil.getString(Logininfo.UID));
        params.put("ime", MyApp.IMEI);
        params.put("client", "a");
        params.put("version", getVersionName());
        params.put("warningtype", "xxmdr");
        params.put("isopen", index + "");
        String url = EncryptionParams.getEncryptionParameters("setWarningSwitch", params);
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String jsonData) {
                hideDialog();
                try {
                    Log.i("lmj", "修改报警设置:" + jsonData);
                    RemoveBindBean logininfo = new Gson().fromJson(jsonData, RemoveBindBean.class);
                    if ("1".equals(logininfo.getCode())) {
                    }
                    // The server message is toasted whatever code comes back. No local state is
                    // rolled back on a failed code or network error, so the switch keeps the value
                    // onClick already showed.
                    ToastUtil(logininfo.getMessage());
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil("请求失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                Log.i("lmj", "修改报警设置失败");
                hideDialog();
                ToastUtil("网络异常");
            }
        });
        request.setShouldCache(false);
        request.setTag(TAG);
        MyApp.getInstance().addRequestQueue(request);
    }

    /* 设置报警设置的是否开启     报警声音设置*/
    public void setOBDWarnInfobjsstsfw(int index) {
        // Called from the simageview1 branch with index1, and also sent with warningtype bjsstsfw.
        showDialog(true);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", PreferencesUtil.getString(Logininfo.UID));
        params.put("ime", MyApp.IMEI);
        params.put("client", "a");
        params.put("version", getVersionName());
        params.put("warningtype", "bjsstsfw");
        params.put("isopen", index + "");
        String url = EncryptionParams.getEncryptionParameters("setWarningSwitch", params);
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String jsonData) {
                hideDialog();
                try {
                    Log.i("lmj", "修改报警设置:" + jsonData);
                    RemoveBindBean logininfo = new Gson().fromJson(jsonData, RemoveBindBean.class);
                    if ("1".equals(logininfo.getCode())) {
                    }
                    ToastUtil(logininfo.getMessage());
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil("请求失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                Log.i("lmj", "修改报警设置失败");
                hideDialog();
                ToastUtil("网络异常");
            }
        });
        request.setShouldCache(false);
        request.setTag(TAG);
        MyApp.getInstance().addRequestQueue(request);
    }

    /* 设置报警设置的是否开启     jxttsxxfw*/
    public void setOBDWarnInfojxttsxxfw(int index) {
        // Called from the simageview2 branch with index2, for warningtype jxttsxxfw.
        showDialog(true);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", PreferencesUtil.getString(Logininfo.UID));
        params.put("ime", MyApp.IMEI);
        params.put("client", "a");
        params.put("version", getVersionName());
        params.put("warningtype", "jxttsxxfw");
        params.put("isopen", index + "");
        String url = EncryptionParams.getEncryptionParameters("setWarningSwitch", params);
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String jsonData) {
                hideDialog();
                try {
                    Log.i("lmj", "修改报警设置:" + jsonData);
                    RemoveBindBean logininfo = new Gson().fromJson(jsonData, RemoveBindBean.class);
                    if ("1".equals(logininfo.getCode())) {
                    }
                    ToastUtil(logininfo.getMessage());
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil("请求失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                Log.i("lmj", "修改报警设置失败");
                hideDialog();
                ToastUtil("网络异常");
            }
        });
        request.setShouldCache(false);
        request.setTag(TAG);
        MyApp.getInstance().addRequestQueue(request);
    }

    /* 设置报警设置的是否开启     fwxx*/
    public void setOBDWarnInfofwxx(int index) {
        // Called from the simageview3 branch with index3, for warningtype fwxx.
        showDialog(true);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", PreferencesUtil.getString(Logininfo.UID));
        params.put("ime", MyApp.IMEI);
        params.put("client", "a");
        params.put("version", getVersionName());
        params.put("warningtype", "fwxx");
        params.put("isopen", index + "");
        String url = EncryptionParams.getEncryptionParameters("setWarningSwitch", params);
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String jsonData) {
                hideDialog();
                try {
                    Log.i("lmj", "修改报警设置:" + jsonData);
                    RemoveBindBean logininfo = new Gson().fromJson(jsonData, RemoveBindBean.class);
                    if ("1".equals(logininfo.getCode())) {
                    }
                    ToastUtil(logininfo.getMessage());
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil("请求失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                Log.i("lmj", "修改报警设置失败");
                hideDialog();
                ToastUtil("网络异常");
            }
        });
        request.setShouldCache(false);
        request.setTag(TAG);
        MyApp.getInstance().addRequestQueue(request);
    }

    /** popwindow初始化 */
    protected void initPopuptWindow() {
        // The popup view is inflated without a parent, so its size comes from the PopupWindow
        // constructor below: full width and content height.
        View popView = getLayoutInflater().inflate(
                R.layout.shezhi_select_img_from_, null, false);
        // popupWindow部分
        TextView tuichudenglu = (TextView) popView
                .findViewById(R.id.tuichudenglu);
        TextView shizhi_cancel = (TextView) popView
                .findViewById(R.id.shizhi_cancel);

        // Both buttons route back into onClick, where the tuichudenglu and shizhi_cancel cases
        // handle them.
        tuichudenglu.setOnClickListener(this);
        shizhi_cancel.setOnClickListener(this);

        // The final true makes the popup focusable, so it takes key input such as back and can be
        // dismissed that way.
        popupWindow = new PopupWindow(popView, android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setAnimationStyle(R.style.selectimg_popwin_anim_style);
        // Any dismissal, including by the back key, returns the window to full opacity.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });

        // A touch that reaches the popup's root view dismisses it and drops the reference.
        // Returning false leaves the event unconsumed.
        popView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    backgroundAlpha(1f);
                    // Setting the field to null makes getPopupWindow inflate a new popup on the
                    // next logout tap.
                    popupWindow = null;
                }
                return false;
            }
        });

    }

    /**
     * Lazy getter: the popup and its listeners are created on the first request, or again after
     * the field was reset to null.
     */
    private PopupWindow getPopupWindow() {
        if (popupWindow == null) {
            initPopuptWindow();
        }
        return popupWindow;
    }

    /**
     * Changes the activity window's own alpha rather than adding an overlay. 0.5f is used while
     * the logout popup is open, and 1f restores it.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        // FLAG_DIM_BEHIND is added on every call, including when restoring to 1f; only the alpha
        // value differs between the two uses.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }

    @Override
    protected void onDestroy() {
        // The popup is dismissed before super.onDestroy, so no popup window stays attached to this
        // activity once it is destroyed.
        dismissPopupWindow();
        super.onDestroy();
    }

    /**
     * The null check makes this a no-op when the popup was never built or was already reset by the
     * touch handler.
     */
    private void dismissPopupWindow() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    /**
     * Looks up this app's own PackageInfo with flags 0 and returns its versionName, which every
     * getter and setter sends as the version parameter.
     */
    private String getVersionName() {
        // 获取packagemanager的实例
        PackageManager packageManager = getPackageManager();
        // getPackageName()是当前应用的包名
        PackageInfo packInfo;
        try {
            packInfo = packageManager.getPackageInfo(getPackageName(), 0);
            String version = packInfo.versionName;
            return version;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Reached only after NameNotFoundException; callers then send an empty version value.
        return "";
    }
}
