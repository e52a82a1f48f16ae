/*
 * Shows the user's yearly income total and figures for the previous year, and lets the user step
 * the year backward or forward. onCreate binds the views, sets year from the current year, wires
 * the header and arrow listeners, and then calls requestData. requestData sends uid and year as a
 * GET request. On a success code it fills the text views and resets year from the server's reply,
 * so year is shared by the arrow clicks, the request and the response handler.
 */
package com.jaldalia.cw.activity.cct;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jaldalia.cw.R;
import com.jaldalia.cw.activity.base.BaseActivity;
import com.jaldalia.cw.app.MyApp;
import com.jaldalia.cw.bean.Logininfo;
import com.jaldalia.cw.newbean.BaseBean;
import com.jaldalia.cw.newbean.IncomeTotalList;
import com.jaldalia.cw.util.EncryptionParams;
import com.jaldalia.cw.util.PreferencesUtil;
import com.jaldalia.cw.util.Utils;
import com.jaldalia.cw.widget.HeaderView;
import com.google.gson.Gson;

import java.util.HashMap;

/**
 * 收入统计
 */
public class IncomeCountActivity extends BaseActivity implements View.OnClickListener {

    private Context context;
    private HeaderView header;
    private LinearLayout left_ll;
    private LinearLayout right_ll;
    private TextView year_tv;
    /**
     * The year currently shown and requested. Each arrow click steps it by one, and each
     * successful reply overwrites it.
     */
    private int year = 0;

    private TextView incomecount_tv;
    private TextView befoer_year_money;
    private TextView befoer_year_date;
    private TextView befoer_year_chuxian;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_income_count);
        // Runs before initData, because initData writes into year_tv.
        initViews();
        context = this;
        MyApp.getInstance().getCWTongjiNum("308381", "show", "我的收入", "我的收入", "1", "1");
        initData();
        setViewData();
        setListenner();
        requestData();
    }

    @Override
    protected void initViews() {
        header = (HeaderView) findViewById(R.id.header);
        left_ll = (LinearLayout) findViewById(R.id.left_ll);
        right_ll = (LinearLayout) findViewById(R.id.right_ll);
        year_tv = (TextView) findViewById(R.id.year_tv);
        incomecount_tv = (TextView) findViewById(R.id.incomecount_tv);
        befoer_year_money = (TextView) findViewById(R.id.befoer_year_money);
        befoer_year_date = (TextView) findViewById(R.id.befoer_year_date);
        befoer_year_chuxian = (TextView) findViewById(R.id.befoer_year_chuxian);
    }

    @Override
    protected void initData() {
        // Integer.parseInt throws if the returned string is not a plain number.
        year = Integer.parseInt(Utils.getCurrentYear());
        year_tv.setText(year + "年");
    }

    @Override
    protected void setViewData() {
        header.setCenterText("收入统计");
        header.setBackLnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 分享
        header.setRightImgSrc(R.drawable.icon_share_small);
        header.setRightTextOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    protected void setListenner() {
        left_ll.setOnClickListener(this);
        right_ll.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Changing the year updates the field and its label, then requests that year's figures.
        if (id == R.id.left_ll) {
            // 上一年
            year_tv.setText(--year + "年");
            // Each click starts its own request. With several clicks in flight, each reply
            // overwrites the views and year, whatever order the replies arrive in.
            requestData();
        } else if (id == R.id.right_ll) {
            // 下一年
            year_tv.setText(++year + "年");
            requestData();
        }
    }


    public void requestData() {
        showDialog(true);
        HashMap<String, String> params = new HashMap<String, String>();
        // The user id is read from preferences on every request, so a changed login is picked up
        // on the next year change.
        params.put("uid", PreferencesUtil.getString(Logininfo.UID));
        params.put("year", year + "");
        String url = EncryptionParams.getEncryptionParameters("getTotalIncome", params);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // The dialog is hidden before parsing, so it closes even when the reply
                        // fails to parse.
                        hideDialog();
                        Gson gson = new Gson();
                        try {
                            // The reply is parsed twice: first into BaseBean only to read the
                            // code, and then, when the code is "1", into IncomeTotalList for the
                            // figures.
                            BaseBean bean = gson.fromJson(response, BaseBean.class);

                            if ("1".equals(bean.getCode())) {
                                IncomeTotalList totalList = gson.fromJson(response, IncomeTotalList.class);
                                incomecount_tv.setText(totalList.data.totalIncome);
                                // The year shown is the one the server answers for.
                                year_tv.setText(totalList.data.year + "年");
                                befoer_year_money.setText(totalList.data.lastyearsum + "元");
                                befoer_year_date.setText(totalList.data.expiretime);
                                befoer_year_chuxian.setText(totalList.data.is_chuxian);
                                // Strips "年" from the server's year before parsing. If the value
                                // is not numeric, the exception is caught after the labels above
                                // are already set, and year keeps its old value.
                                year = Integer.parseInt(totalList.data.year.replace("年", ""));

                            } else {
                                ToastUtil(bean.getMessage());
                            }
                        } catch (Exception e) {
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Only timeouts show a message. The dialog is hidden for every error.
                if (volleyError instanceof TimeoutError) {
                    ToastUtil("网络连接超时");
                }
                hideDialog();
            }
        });
        // Volley's response cache is turned off so every year change fetches fresh figures. The
        // tag lets queued requests be found by TAG.
        stringRequest.setShouldCache(false);
        stringRequest.setTag(TAG);
        MyApp.getInstance().addRequestQueue(stringRequest);
    }
}
