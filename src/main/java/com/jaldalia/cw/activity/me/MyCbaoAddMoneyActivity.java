/*
 * Screen for topping up the wallet. The user types an amount, which CashierInputFilter filters as
 * it is entered, and clickItem sends it through showPwdInput to addMoney as the "price" parameter,
 * together with the stored phone and uid. On server code "1" the returned payurl opens in
 * WebActivity2 and this screen closes; otherwise the server message or a network error is shown. A
 * password view is also set up; its finishPwd callback passes the entered text to addMoney in the
 * same way.
 */
package com.jaldalia.cw.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jaldalia.cw.R;
import com.jaldalia.cw.activity.base.BaseActivity;
import com.jaldalia.cw.app.MyApp;
import com.jaldalia.cw.bean.Logininfo;
import com.jaldalia.cw.newbean.AddMoneyBean;
import com.jaldalia.cw.util.CashierInputFilter;
import com.jaldalia.cw.util.EncryptionParams;
import com.jaldalia.cw.util.MyInputPwdUtil;
import com.jaldalia.cw.util.PreferencesUtil;
import com.jaldalia.cw.util.WebActivity2;
import com.jaldalia.cw.widget.HeaderView;
import com.jaldalia.cw.widget.InputPwdView;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class MyCbaoAddMoneyActivity extends BaseActivity {
    @Bind(R.id.input_number)
    EditText input_numner;
    @Bind(R.id.header)
    HeaderView header;
    private MyInputPwdUtil myInputPwdUtil;
    private String number="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_cbao_add_money);
        // Must run before initViews, which uses header and input_numner, since both fields stay
        // null until bound.
        ButterKnife.bind(this);
        initViews();
        initData();
        setViewData();
        setListenner();
    }

    @Override
    protected void initViews() {
        header.setCenterText("畅网钱包充值");
        InputFilter[] filters = {new CashierInputFilter()};
        // Replaces any filters the field had with the single CashierInputFilter.
        input_numner.setFilters(filters);

    }

    @Override
    protected void initData() {
        myInputPwdUtil = new MyInputPwdUtil(this);
        //完成输入密码后
        myInputPwdUtil.setListener(new InputPwdView.InputPwdListener() {
                                       @Override
                                       public void hide() {
                                           myInputPwdUtil.hide();
                                       }

                                       @Override
                                       public void forgetPwd() {//忘记密码
                                           Intent intent = new Intent();
                                           intent.setClass(MyCbaoAddMoneyActivity.this, MySheZhiPayPwd.class);
                                           startActivity(intent);
                                       }

                                       @Override
                                       public void finishPwd(String pwd) {//结束密码回调
                                           myInputPwdUtil.hide();
                                           addMoney(pwd);

                                       }
                                   }

        );
    }

    @Override
    protected void setListenner() {
        header.setBackLnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });

    }

    @Override
    protected void setViewData() {

    }

    public void clickItem(View view) {
       showPwdInput();

    }
    public void showPwdInput(){
        // The amount is kept in the number field. An empty entry stops here with a toast, and
        // anything else is submitted straight to addMoney.
        number = input_numner.getText().toString();
        if (TextUtils.isEmpty(number)) {
            ToastUtil("请输入金额");
            return;
        }

        addMoney(number);
    }

    /** 发起充值请求
     * @param pwd 作为充值金额提交
     */
    public void addMoney(String pwd) {
        showDialog(false);
        Map<String, String> sp = new HashMap<String, String>();
        // Phone and uid come from the values stored at login under Logininfo keys.
        sp.put("phone", PreferencesUtil.getString(Logininfo.PHONE));
        sp.put("uid", PreferencesUtil.getString( Logininfo.UID));
        sp.put("price",  pwd );
        String url = null;
        url = EncryptionParams.getEncryptionParameters("recharge", sp);
        Log.i("lmj", "请求数据:");
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,  new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.i("this",s);
                hideDialog();
                try {
                    Gson gson =new Gson();
                    AddMoneyBean addMoneyBean =gson.fromJson(s, AddMoneyBean.class);
                    // On success the payment URL is opened in WebActivity2, and this screen
                    // finishes so going back from the payment page skips it.
                    if (addMoneyBean.code.equals("1")) {
                        Intent intent =new Intent();
                        intent.setClass(MyCbaoAddMoneyActivity.this,WebActivity2.class);
                        intent.putExtra("url",addMoneyBean.data.payurl);
                        intent.putExtra("title","充值");
                        startActivity(intent);
                        finish();
                    } else {
                        ToastUtil(addMoneyBean.message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil("网络异常");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                try {
                    hideDialog();
                    ToastUtil("网络异常");
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        // Not cached, so each top-up reaches the server; tagged with TAG like the activity's other
        // requests.
        stringRequest.setShouldCache(false);
        stringRequest.setTag(TAG);
        MyApp.getInstance().addRequestQueue(stringRequest);
    }
}
