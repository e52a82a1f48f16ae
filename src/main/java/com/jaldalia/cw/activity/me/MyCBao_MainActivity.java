/*
 * Shows an account amount under a HeaderView title, first from the "number" intent extra and then
 * refreshed from the server. onCreate runs the BaseActivity hooks in order: initViews titles the
 * header, initData fills rmb and number, setViewData writes their concatenation into ye_tv, and
 * setListenner wires the back control to finish. Each onResume calls getCbaoInfo, which sends a
 * GET for getBalanceInfo. When the response has code 1, it overwrites ye_tv with rmb plus the
 * returned balance. check routes three view IDs to other screens through the shared intent field.
 */
package com.jaldalia.cw.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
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
import com.jaldalia.cw.bean.CbaoMainBean;
import com.jaldalia.cw.bean.Logininfo;
import com.jaldalia.cw.util.EncryptionParams;
import com.jaldalia.cw.util.PreferencesUtil;
import com.jaldalia.cw.widget.HeaderView;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class MyCBao_MainActivity extends BaseActivity {

    Intent intent = new Intent();

    @Bind(R.id.header)
    HeaderView headerView;

    @Bind(R.id.ye_tv)
    TextView ye_tv;

    private String rmb;
    private String number;
    private CbaoMainBean info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_cbao__main);
        ButterKnife.bind(this);
        initViews();
        initData();
        setViewData();
        setListenner();
    }

    @Override
    protected void initViews() {

        headerView.setCenterText("余额");
    }


    @Override
    protected void initData() {

        // rmb comes from a string resource and prefixes every amount written into ye_tv, both here
        // and in the response handler.
        rmb = getResources().getString(R.string.rmb);
        number = getIntent().getStringExtra("number");
        // A missing or empty extra shows as rmb followed by "0" until the request started in
        // onResume answers.
        if (TextUtils.isEmpty(number)) {
            number = "0";
        }
    }

    @Override
    protected void setViewData() {
        ye_tv.setText(rmb + number);
    }


    @Override
    protected void setListenner() {
        headerView.setBackLnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void check(View view)
    {
        switch (view.getId())
        {
            case R.id.mingxi:
                intent.setClass(this, MyCBi_MingXiActivity.class);
                // MyCBi_MingXiActivity reads this extra as its list function, so this path loads
                // "balanceList" instead of that screen's default "cbList".
                intent.putExtra("data","balanceList");
                break;
            case R.id.tixian:
                intent.setClass(this, MyCbao_TiXianActivity.class);
                break;
            case R.id.czhi:
                intent.setClass(this, MyCbaoAddMoneyActivity.class);
                break;
        }
        startActivity(intent);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here rather than in onCreate refreshes the amount each time the screen returns
        // to the foreground, such as after a screen opened from check closes.
        getCbaoInfo();
    }

    public void getCbaoInfo() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("phone", PreferencesUtil.getString(Logininfo.PHONE));
        params.put("uid", PreferencesUtil.getString(Logininfo.UID));

        // EncryptionParams builds the full request URL from the function name plus the phone and
        // uid read from preferences.
        String url = EncryptionParams.getEncryptionParameters("getBalanceInfo", params);

        Log.i("lmj", "请求数据:");

        final StringRequest request = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String str) {

                        Log.i("this",str);
                        hideDialog();

                        try {

                            // A malformed body or a null data field throws inside this try and is
                            // only printed, so ye_tv keeps its previous text.
                            CbaoMainBean jsonInfo = new Gson().fromJson(str, CbaoMainBean.class);

                            if (jsonInfo.code == 1) {
                                info = jsonInfo;
                                ye_tv.setText(rmb + info.data.balance);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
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
        // Caching is off so each resume returns a fresh value rather than a stored response.
        request.setShouldCache(false);
        request.setTag(TAG);
        MyApp.getInstance().addRequestQueue(request);
    }


}
