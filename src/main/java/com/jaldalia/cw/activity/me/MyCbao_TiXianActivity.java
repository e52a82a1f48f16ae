/*
 * Withdrawal screen: it loads the user's bank cards and balance from the server, picks a card,
 * asks for the payment password and then sends the amount, card and password as a withdrawal
 * request. Methods share state through currentBankList, currentBankListStr, defaultBank and
 * tiXianMoney. getBankList fills these fields, the dialog and clickItem read or change them, and
 * tiXian reads them. Every request is a Volley GET string request whose URL comes from
 * EncryptionParams. Each request is tagged TAG, skips the cache and is added to the app's queue.
 * Each response is parsed with Gson.
 */
package com.jaldalia.cw.activity.me;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jaldalia.cw.R;
import com.jaldalia.cw.activity.base.BaseActivity;
import com.jaldalia.cw.app.MyApp;
import com.jaldalia.cw.bean.BankListBean;
import com.jaldalia.cw.bean.CbaoMainBean;
import com.jaldalia.cw.bean.Logininfo;
import com.jaldalia.cw.newbean.BaseBean;
import com.jaldalia.cw.util.CashierInputFilter;
import com.jaldalia.cw.util.EncryptionParams;
import com.jaldalia.cw.util.MyInputPwdUtil;
import com.jaldalia.cw.util.PreferencesUtil;
import com.jaldalia.cw.util.UrlConst;
import com.jaldalia.cw.util.WebActivity2;
import com.jaldalia.cw.widget.HeaderView;
import com.jaldalia.cw.widget.InputPwdView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

public class MyCbao_TiXianActivity extends BaseActivity {
    @Bind(R.id.header)
    HeaderView header;
    @Bind(R.id.bank)
    TextView bank;
    @Bind(R.id.haveNumber)
    TextView haveNumber;
    @Bind(R.id.input_number)
    EditText input_number;
    @Bind(R.id.txian_ll)
    LinearLayout txian_ll;
    @Bind(R.id.success_ll)
    LinearLayout success_ll;
    @Bind(R.id.bank_state)
    TextView bank_state;
    private AlertDialog dialog;
    /**
     * Reused by clickItem for every launch of the bank card web page, so the class and the url
     * extra are set again before each start.
     */
    private Intent intent = new Intent();
    private MyInputPwdUtil myInputPwdUtil;

    private String tiXianMoney;
    /**
     * Set in three places: from the fetched card marked as default, from the first card when none
     * is marked, or from the dialog choice. tiXian sends its id.
     */
    private BankListBean.BankListItem defaultBank;//默认卡
    /**
     * Null until a bank list response has arrived. The list is empty after a response with a code
     * other than "1", no cards, or a parse failure; otherwise it holds the fetched cards.
     * clickItem branches on these three states.
     */
    private ArrayList<BankListBean.BankListItem> currentBankList;
    /**
     * Labels in the form khh(kh), in the same order as currentBankList, so a dialog index picks
     * the matching card.
     */
    private String[] currentBankListStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_cbi__ti_xian);
        // Must run before initViews, which uses the bound header and input_number fields.
        ButterKnife.bind(this);
        initViews();
        initData();
        setViewData();
        setListenner();
    }

    @Override
    protected void initViews() {
        header.setCenterText("提现");
        InputFilter[] filters = {new CashierInputFilter()};
        // setFilters replaces any filters the field already had, so CashierInputFilter is the only
        // filter on the amount.
        input_number.setFilters(filters);
    }

    @Override
    protected void initData() {
        myInputPwdUtil = new MyInputPwdUtil(this);
        // hide only closes the password view, and forgetPwd opens MySheZhiPayPwd while the
        // password view stays up. finishPwd closes the view and submits with the entered password.
        myInputPwdUtil.setListener(new InputPwdView.InputPwdListener() {
            @Override
            public void hide() {
                myInputPwdUtil.hide();
            }

            @Override
            public void forgetPwd() {
                Intent intent = new Intent();
                intent.setClass(MyCbao_TiXianActivity.this, MySheZhiPayPwd.class);
                startActivity(intent);
            }

            @Override
            public void finishPwd(String Pwd) {
                myInputPwdUtil.hide();
                // Relies on tiXianMoney and defaultBank. clickItem set both before it showed the
                // password view.
                tiXian(Pwd);
            }
        });
    }

    @Override
    protected void setListenner() {
        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Dispatches by view id: the bank row, the withdrawal button and the success button.
     */
    public void clickItem(View view) {
        switch (view.getId()) {
            case R.id.bank:
                // Null means no response yet, so the list is requested again instead of opening
                // anything. An empty list opens the bank card web page, and a non-empty list opens
                // the chooser.
                if (currentBankList == null) {
                    getBankList();
                } else {
                    if (currentBankList.size() == 0) {
                        intent.setClass(this, WebActivity2.class);
                        intent.putExtra("url", UrlConst.MyYHK);
                        startActivity(intent);
                    } else if (currentBankList.size() > 0) {
                        showBankDialog();
                    }
                }
                break;
            case R.id.btlogin:
                // Only emptiness is checked here; the trimmed text is stored and later sent as the
                // price.
                tiXianMoney = input_number.getText().toString().trim();
                if (TextUtils.isEmpty(tiXianMoney)) {
                    ToastUtil("请输入提现金额");
                } else if (defaultBank == null) {
                    ToastUtil("请输入选择银行卡");
                } else {
                    myInputPwdUtil.show();
                }

                break;
            case R.id.successlogin:
                finish();
                break;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs right after onCreate, and again on each return while no cards are known, so
        // cards added on the web page are picked up.
        if (currentBankList == null || currentBankList.size() == 0) {
            getBankList();
        }
    }

    @Override
    protected void setViewData() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == UpdatePayPwdActivity.SuccessResultCode && requestCode == 100) {
            data.getStringExtra(UpdatePayPwdActivity.backPwdKEY);
        }
    }

    private void showBankDialog() {
        // The dialog is built once and then reused, so its items are the labels present on the
        // first call, and index 0 starts checked.
        if (dialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("选择银行卡");
            builder.setSingleChoiceItems(currentBankListStr, 0,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // which indexes currentBankList because the labels were built in the
                            // same order.
                            defaultBank = currentBankList.get(which);
                            bank.setText(defaultBank.khh + "(" + defaultBank.kh + ")");
                            dialog.dismiss();
                        }
                    });
            dialog = builder.create();
        }
        dialog.show();
    }

    //获取银行卡信息
    public void getBankList() {
        showDialog(false);
        // Fires the balance request alongside this one; only the bank list response or error hides
        // the progress dialog.
        getCbaoInfo();
        HashMap<String, String> baseHashMap = new HashMap<String, String>();
        baseHashMap.put("phone", PreferencesUtil.getString(Logininfo.PHONE));
        baseHashMap.put("uid", PreferencesUtil.getString(Logininfo.UID));
        String sign = EncryptionParams.getEncryptionParameters("getBankCard", baseHashMap);
        Log.i("lmj", "请求数据:");
        StringRequest mStringRequest = new StringRequest(Request.Method.GET, sign, new Response.Listener<String>() {
            @Override
            public void onResponse(String mMsg) {
                Log.i("this", mMsg);
                hideDialog();
                try {
                    BankListBean mBaseBean = new Gson().fromJson(mMsg, BankListBean.class);
                    // A null data field throws inside this try, and the catch then sets an empty
                    // list.
                    if (mBaseBean.code.equals("1") && mBaseBean.data.size() > 0) {
                        currentBankList = mBaseBean.data;
                        currentBankListStr = new String[currentBankList.size()];
                        int i = 0;
                        for (BankListBean.BankListItem mItem : mBaseBean.data) {
                            currentBankListStr[i] = mItem.khh + "(" + mItem.kh + ")";
                            // defaultBank is not cleared before the loop. The last card marked "1"
                            // wins: with cards A "0", B "1", C "1" it ends as C. When no card is
                            // marked, an earlier choice stays and the first card is used only if
                            // there was none.
                            if (mItem.is_default.equals("1")) {
                                defaultBank = mItem;
                            }
                            i++;
                        }
                        if (defaultBank == null && currentBankList.size() > 0) {
                            defaultBank = currentBankList.get(0);
                        }
                        bank.setText(defaultBank.khh + "(" + defaultBank.kh + ")");
                        // The bank row label uses the same khh(kh) form as the dialog items.
                        bank_state.setText("已绑定");
                    } else {
                        currentBankList = new ArrayList<>();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    currentBankList = new ArrayList<>();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                // A network error leaves currentBankList as it was, so a null list stays null and
                // the next click or resume requests it again.
                try {
                    hideDialog();
                    ToastUtil("网络异常");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Caching is off, so every call goes to the network; the tag is TAG.
        mStringRequest.setShouldCache(false);
        mStringRequest.setTag(TAG);
        MyApp.getInstance().addRequestQueue(mStringRequest);
    }

    public void getCbaoInfo() {
        HashMap<String, String> baseHashMap = new HashMap<String, String>();
        baseHashMap.put("phone", PreferencesUtil.getString(Logininfo.PHONE));
        baseHashMap.put("uid", PreferencesUtil.getString(Logininfo.UID));
        String sign = EncryptionParams.getEncryptionParameters("getBalanceInfo", baseHashMap);
        Log.i("lmj", "请求数据:");
        StringRequest mStringRequest = new StringRequest(Request.Method.GET, sign, new Response.Listener<String>() {
            @Override
            public void onResponse(String mMsg) {
                Log.i("this", mMsg);
                try {
                    CbaoMainBean mBaseBean = new Gson().fromJson(mMsg, CbaoMainBean.class);
                    // Here the code is compared as a number, unlike the string check in
                    // getBankList; on any other code the balance text stays unchanged.
                    if (mBaseBean.code == 1) {
                        haveNumber.setText("可用余额" + mBaseBean.data.balance + "元");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                try {
                    ToastUtil("网络异常");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        mStringRequest.setShouldCache(false);
        mStringRequest.setTag(TAG);
        MyApp.getInstance().addRequestQueue(mStringRequest);
    }

    /**
     * Precondition: defaultBank is non-null and tiXianMoney is non-empty, which clickItem checks
     * before the password view opens.
     */
    public void tiXian(String pwd) {
        showDialog(false);
        HashMap<String, String> baseHashMap = new HashMap<String, String>();
        baseHashMap.put("phone", PreferencesUtil.getString(Logininfo.PHONE));
        baseHashMap.put("uid", PreferencesUtil.getString(Logininfo.UID));
        baseHashMap.put("card", defaultBank.id);
        baseHashMap.put("price", tiXianMoney);
        baseHashMap.put("pwd", pwd);
        // The returned string is used directly as the GET URL of the request.
        String sign = EncryptionParams.getEncryptionParameters("tixian", baseHashMap);
        Log.i("lmj", "请求数据:");
        StringRequest mStringRequest = new StringRequest(Request.Method.GET, sign, new Response.Listener<String>() {
            @Override
            public void onResponse(String mMsg) {
                Log.i("this", mMsg);
                hideDialog();
                try {
                    BaseBean mBaseBean = new Gson().fromJson(mMsg, BaseBean.class);
                    // On success the form is hidden and the success panel shown; otherwise the
                    // server's message is shown. A parse failure shows the network error text.
                    if (mBaseBean.getCode().equals("1")) {
                        success_ll.setVisibility(View.VISIBLE);
                        txian_ll.setVisibility(View.GONE);
                    } else {
                        ToastUtil(mBaseBean.getMessage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil("网络异常");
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
        mStringRequest.setShouldCache(false);
        mStringRequest.setTag(TAG);
        MyApp.getInstance().addRequestQueue(mStringRequest);
    }

}
