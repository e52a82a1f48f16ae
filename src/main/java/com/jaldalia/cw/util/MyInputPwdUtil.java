/*
 * Drives a bottom-sheet pay-password dialog built from an InputPwdView. show() first requires a
 * logged-in flag. On the first opening it asks the server whether a pay password exists, and opens
 * the setup screen when it does not. When the user completes the password, it is suffixed, encoded
 * and checked by the server, and only a passing check reaches the caller's listener. The isSet and
 * isLoading flags are shared between show() and the Volley callbacks, so repeat openings skip the
 * existence check or wait on it.
 */
package com.jaldalia.cw.util;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jaldalia.cw.R;
import com.jaldalia.cw.activity.LoginActivity;
import com.jaldalia.cw.activity.me.MySheZhiPayPwd;
import com.jaldalia.cw.app.MyApp;
import com.jaldalia.cw.bean.Logininfo;
import com.jaldalia.cw.newbean.CheckPwdBean;
import com.jaldalia.cw.newbean.HaveSetPayPwd;
import com.jaldalia.cw.widget.InputPwdView;
import com.google.gson.Gson;

import java.util.HashMap;

public class MyInputPwdUtil {
    private Context context;
    private DialogBuilder myInputDialogBuilder;
    private InputPwdView inputView;
    private InputPwdView.InputPwdListener inputListener;
    /**
     * Becomes true once the server reports that a password exists and is never reset, so later
     * show() calls skip the request.
     */
    boolean isSet = false;//是否设置密码
    /**
     * True while the existence request is in flight; repeat show() calls then only display the
     * progress indicator instead of sending a second request.
     */
    boolean isLoading = false;//是否loading

    public MyInputPwdUtil(Context context) {
        this.context = context;
        myInputDialogBuilder = new DialogBuilder(this.context);
        inputView = new InputPwdView(this.context);
        myInputDialogBuilder.setContentView(inputView).setWidthMatchParent().setGravity(Gravity.BOTTOM).setAnimStyle(R.style.dialog_anim);
        // init() wires the view's callbacks. setListener must be called before the user can press
        // forget or close, or those forwards reach a null listener.
        init();
    }

    public void init() {
        inputView.setListener(new InputPwdView.InputPwdListener() {
            @Override
            public void finishPwd(String pwd) {
                // The raw digits get a fixed suffix and go through Utils.encode. Both the server
                // check and the caller's finishPwd receive this encoded form, never the raw input.
                pwd += "CHANGWNGAPPQIANBAO";
                pwd = Utils.encode(pwd);
                checkPwd(pwd);

            }

            @Override
            public void forgetPwd() {
                inputListener.forgetPwd();
            }

            @Override
            public void hide() {
                inputListener.hide();
            }
        });
    }

    public void setListener(InputPwdView.InputPwdListener listener) {
        this.inputListener = listener;
    }

    public DialogBuilder getMyInputDialogBuilder() {
        return myInputDialogBuilder;
    }

    public void show() {
        // Without the login flag the dialog is not shown at all; the login screen opens instead.
        if (!getIsLogin()) {
            context.startActivity(new Intent(context, LoginActivity.class));
            return;
        }
        // Clears any previous entry before each opening.
        inputView.reSetView();
        myInputDialogBuilder.show();
        if (isSet) {
            inputView.hideProgress();
        } else {
            if (isLoading) {
                inputView.showProgress();
            } else {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("phone", PreferencesUtil.getString(Logininfo.PHONE));
                map.put("uid", PreferencesUtil.getString(Logininfo.UID));
                String url = EncryptionParams.getEncryptionParameters("isSetPayPwd", map);
                StringRequest request = new StringRequest(Request.Method.GET, url,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                Log.i("this", response);
                                try {
                                    isLoading = false;
                                    HaveSetPayPwd bean = new Gson().fromJson(response, HaveSetPayPwd.class);
                                    // Code "1" is success; any other code closes the dialog and
                                    // shows the server message. Within success, isset "1" unlocks
                                    // input, and anything else closes the dialog and opens the
                                    // setup screen.
                                    if (bean.code.equals("1")) {
                                        if (bean.data.isset.equals("1")) {
                                            inputView.hideProgress();
                                            isSet = true;
                                        } else {
                                            hide();
                                            context.startActivity(new Intent(context, MySheZhiPayPwd.class));
                                        }
                                    } else {
                                        hide();
                                        ToastUtil(bean.message);
                                    }
                                } catch (Exception e) {
                                    // A body that fails to parse, or lacks code or data, lands
                                    // here. Only a toast is shown, and the dialog stays open.
                                    e.printStackTrace();
                                    ToastUtil("网络异常");
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        try {
                            // Transport failures clear isLoading, so the next show() retries the
                            // request.
                            isLoading = false;
                            hide();
                            ToastUtil("网络异常");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                // Caching is off, so each reply reflects the current server state. Every request
                // from this class carries the same TAG.
                request.setShouldCache(false);
                request.setTag(TAG);
                MyApp.getInstance().addRequestQueue(request);
                isLoading = true;
            }
        }
    }

    /**
     * Sends the already encoded password with the stored phone and uid, showing progress until the
     * reply arrives.
     */
    public void checkPwd(final String pwd) {
        inputView.showProgress();//显示进度
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("phone", PreferencesUtil.getString(Logininfo.PHONE));
        map.put("uid", PreferencesUtil.getString(Logininfo.UID));
        map.put("pwd", pwd);
        String url = EncryptionParams.getEncryptionParameters("checkPwd", map);
        StringRequest request = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i("this", response);
                        try {
                            isLoading = false;
                            CheckPwdBean bean = new Gson().fromJson(response, CheckPwdBean.class);
                            if (bean.code.equals("1")) {
                                CheckPwdBean.CheckPwdBeanItem item = bean.data;
                                // is_pass "1" hands the encoded pwd to the caller; otherwise the
                                // dialog closes and the server's tips text is toasted.
                                if (item.is_pass.equals("1")) {
                                    inputListener.finishPwd(pwd);//输入密码成功


                                } else {
                                    hide();
                                    ToastUtil(item.tips);

                                }
                            } else {
                                hide();
                                ToastUtil(bean.message);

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
                    isLoading = false;
                    hide();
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

    private Toast toast = null;

    /**
     * One Toast is created lazily and reused, so a new message replaces the text of the one on
     * screen instead of queueing another.
     */
    public void ToastUtil(String msg) {
        try {
            if (toast == null) {
                toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
            }
            toast.setText(msg);
            toast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean getIsLogin() {
        return PreferencesUtil.getBoolean(Logininfo.LoginFlag);
    }

    private String TAG = "isshepaypwd";

    /**
     * Only dismisses the dialog; isSet and isLoading keep their values.
     */
    public void hide() {
        this.myInputDialogBuilder.dismiss();
    }
}
