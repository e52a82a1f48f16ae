/*
 * Lets the user turn a personal privacy password on or off and set a new one, keeping the state in
 * the NEED preference. initData reads NEED to set the switch image, the index field and whether
 * the input form shows. Tapping the switch asks for the login password and compares it with the
 * stored PASSWD. Turning on only changes the screen, while turning off calls switchOOff(0) at
 * once. Confirm checks the form, then calls switchOOff(1, pwd), which on success calls
 * updatePersonPwd; that saves the preferences and closes the screen.
 */
package com.jaldalia.cw.activity.me;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jaldalia.cw.R;
import com.jaldalia.cw.activity.base.BaseActivity;
import com.jaldalia.cw.app.MyApp;
import com.jaldalia.cw.bean.Logininfo;
import com.jaldalia.cw.newbean.RemoveBindBean;
import com.jaldalia.cw.util.EncryptionParams;
import com.jaldalia.cw.util.PreferencesUtil;
import com.jaldalia.cw.util.Utils;
import com.jaldalia.cw.widget.HeaderView;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的设置个人隐私密码
 */
public class MySheZhi_PersonalPWD extends BaseActivity implements View.OnClickListener {

    private HeaderView header;
    private ImageView pwd_door;
    private EditText start_input;
    private EditText new_input;
    private EditText re_new_input;
    private Button pwd_queding;


    /**
     * Mirrors the switch, 1 on and 0 off: set from NEED, flipped by the switch dialogs, and put
     * back to 1 by restoreSwitchOn when turning off fails.
     */
    private int index = 1;  //默认1，打开
    /**
     * Holds the password inputs; it is visible only while index is 1.
     */
    private LinearLayout ll_switch;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews must run first because initData and setViewData use the views it finds.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personalpwd_change);
        initViews();
        initData();
        setViewData();
        setListenner();

    }

    @Override
    protected void initViews() {

        header = (HeaderView) findViewById(R.id.header);
        pwd_door = (ImageView) findViewById(R.id.pwd_door);
        start_input = (EditText) findViewById(R.id.start_input);
        new_input = (EditText) findViewById(R.id.new_input);
        re_new_input = (EditText) findViewById(R.id.re_new_input);
        pwd_queding = (Button) findViewById(R.id.pwd_queding);
        ll_switch = (LinearLayout) findViewById(R.id.ll_switch);
    }

    @Override
    protected void initData() {


        // Only a stored "1" counts as on; any other value hides the form.
        if (PreferencesUtil.getString(Logininfo.NEED).equals("1")) {  //开启隐私密码功能
            pwd_door.setImageResource(R.drawable.switch_on);
            index = 1;
            ll_switch.setVisibility(View.VISIBLE);
        } else {         //关闭隐私密码功能
            pwd_door.setImageResource(R.drawable.switch_off);
            index = 0;
            ll_switch.setVisibility(View.GONE);


        }

    }

    @Override
    protected void setViewData() {
        header.setCenterText("个人隐私密码");

    }

    @Override
    protected void setListenner() {
        header.setBackLnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MySheZhi_PersonalPWD.this.finish();
            }
        });
        // The activity's own onClick serves both views and branches on the view id.
        pwd_queding.setOnClickListener(this);
        pwd_door.setOnClickListener(this);


    }

    //切换隐私密码开关
    public void switchOOff(int index, String newpwd) {
        // Sends the state as need=index. Here index is the parameter, which shadows the field, so
        // the callbacks test the value that was sent, e.g. 0 after the turn-off dialog.
        showDialog(false);
        Map<String, String> map = new HashMap<String, String>();
        map.put("action", "switch");
        map.put("uid", PreferencesUtil.getString(Logininfo.UID));
        map.put("pwd_type", "OBD");
        map.put("need", index + "");

        // updatePersonPwd builds its URL the same way, with the same action name but action=set.
        String url = EncryptionParams.getEncryptionParameters("doPersonalPwd", map);
        Log.i("lmj", url);
        StringRequest request = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        hideDialog();
                        Gson gson = new Gson();
                        RemoveBindBean bean = gson.fromJson(response, RemoveBindBean.class);

                        // Code "1" means success. The sent state is saved to NEED, and only a
                        // successful turn-on goes on to send the new password.
                        if ("1".equals(bean.getCode())) {
                            ToastUtil(bean.getMessage());
                            PreferencesUtil.putString(Logininfo.NEED, index + "");

                            if (index == 1) {
                                updatePersonPwd(newpwd);
                            }

                        } else {
                            ToastUtil(bean.getMessage());
                            // Only a failed turn-off is undone on screen; a failed turn-on leaves
                            // the form so confirm can be pressed again.
                            if (index == 0) {
                                restoreSwitchOn();
                            }
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideDialog();
                ToastUtil("网络连接超时");
                if (index == 0) {
                    restoreSwitchOn();
                }
            }
        });

        // Caching is off so every call reaches the server; the tag lets queued requests be matched
        // by TAG.
        request.setShouldCache(false);
        request.setTag(TAG);
        MyApp.getInstance().addRequestQueue(request);

    }


    //关闭失败时恢复开启状态
    private void restoreSwitchOn() {
        // Undoes the turn-off dialog's screen changes; NEED is untouched because it is written
        // only on success.
        pwd_door.setImageResource(R.drawable.switch_on);
        index = 1;
        pwd_queding.setClickable(true);
        ll_switch.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pwd_door:
                // A new input is built on each tap for that dialog; the visible-password type plus
                // a password transformation still masks the characters.
                final EditText editText = new EditText(this);
                editText.setHint("请输入登录密码");
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                editText.setBackgroundResource(R.drawable.rectborder_gray);


                // Switch is off: a correct login password only turns it on locally and shows the
                // form; nothing is sent until confirm.
                if (index == 0) {
                    new AlertDialog.Builder(this).setTitle("确认登录密码").setView(editText).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //按下确定键后的事件
                            if (editText.getText().toString().equals(PreferencesUtil.getString(Logininfo.PASSWD))) {
                                pwd_door.setImageResource(R.drawable.switch_on);
                                index = 1;
                                pwd_queding.setClickable(true);

                                ll_switch.setVisibility(View.VISIBLE);

                            } else {
                                ToastUtil("请输入正确的登录密码");


                            }
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).create().show();
                } else {
                    // Switch is on: a correct login password turns it off on screen first, then
                    // sends need=0 with an empty password.
                    new AlertDialog.Builder(this).setTitle("确认登录密码").setView(editText).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //按下确定键后的事件
                            if (editText.getText().toString().equals(PreferencesUtil.getString(Logininfo.PASSWD))) {
                                pwd_door.setImageResource(R.drawable.switch_off);
                                index = 0;
                                pwd_queding.setClickable(false);

                                switchOOff(index, "");

                                ll_switch.setVisibility(View.GONE);
                            } else {
                                ToastUtil("请输入正确的登录密码");

                            }
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).create().show();
                }
                break;
            case R.id.pwd_queding:

                String pwd = PreferencesUtil.getString(Logininfo.PWD);

                // The checks run in order, and the first failure shows its toast and stops. The
                // old password must match PASSWD, both new fields must be non-empty, the new
                // password must differ from the old, neither may exceed 4 characters, and the two
                // must match. E.g. "12345" fails on length before the match check.
                if (!(start_input.getText().toString().equals(PreferencesUtil.getString(Logininfo.PASSWD)))) {
                    ToastUtil("请输入正确的登录密码");
                } else {
                    if ("".equals(new_input.getText().toString()) || "".equals(re_new_input.getText().toString())) {
                        ToastUtil("请输入新密码");
                    } else if (start_input.getText().toString().trim().equals(new_input.getText().toString())) {
                        ToastUtil("新密码不能与原密码相同");
                    } else {
                        if (new_input.getText().toString().length() > 4 || re_new_input.getText().toString().length() > 4) {
                            ToastUtil("请确认密码长度");
                            return;
                        }
                        if (!new_input.getText().toString().equals(re_new_input.getText().toString())) {
                            ToastUtil("请确认两次输入密码是否一致");
                            return;
                        }


                        // need=1 is sent even when the feature is already on, so the password is
                        // set only after the switch call succeeds.
                        switchOOff(1, new_input.getText().toString());
                    }
                }
                break;
        }
    }


    //设置个人隐私密码
    public void updatePersonPwd(String pwd) {
        // On code "1" it stores ISFIRST "0", NEED "1" and an encoded password, then closes; other
        // codes only show the server message.
        showDialog(false);
        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", PreferencesUtil.getString(Logininfo.UID));
        map.put("action", "set");
        map.put("pwd_type", "OBD");
        map.put("pwd", pwd);

        String url = EncryptionParams.getEncryptionParameters("doPersonalPwd", map);
        StringRequest request = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        hideDialog();
                        Gson gson = new Gson();
                        RemoveBindBean bean = gson.fromJson(response, RemoveBindBean.class);
                        if ("1".equals(bean.getCode())) {
                            ToastUtil("个人隐私密码设置成功");

                            PreferencesUtil.putString(Logininfo.ISFIRST, "0");
                            PreferencesUtil.putString(Logininfo.NEED, "1");
                            // Encodes the text in new_input when the response arrives, with a
                            // fixed suffix appended, rather than the pwd argument.
                            PreferencesUtil.putString(Logininfo.PWD, Utils.encode(new_input.getText().toString() + "2015"));
                            MySheZhi_PersonalPWD.this.finish();
                        } else {
                            ToastUtil(bean.getMessage());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // NEED was already saved by switchOOff, so a failure here leaves it at "1".
                hideDialog();
                ToastUtil("网络连接超时");
            }
        });

        request.setShouldCache(false);
        request.setTag(TAG);
        MyApp.getInstance().addRequestQueue(request);

    }

}
