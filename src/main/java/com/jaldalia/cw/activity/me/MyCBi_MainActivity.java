/*
 * Shows a count under a HeaderView title, first from the "number" intent extra and then from the
 * server on every resume. onCreate calls initViews, initData, setViewData and setListenner in that
 * order, so number is formatted before ye_tv is filled. getCbaoInfo sends a GET for getCbInfo.
 * When the parsed code is 1, it writes cwapp_money with the 个 unit into ye_tv. check opens
 * MyCBi_MingXiActivity for the mingxi view.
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

public class MyCBi_MainActivity extends BaseActivity {


    @Bind(R.id.header)
    HeaderView header;

    @Bind(R.id.ye_tv)
    TextView ye_tv;

    private String rmb;
    private String number;
    private CbaoMainBean info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_cb__main);
        ButterKnife.bind(this);
        initViews();
        initData();
        setViewData();
        setListenner();
    }

    @Override
    protected void initViews() {

        header.setCenterText("畅币");
    }


    @Override
    protected void initData() {

        // rmb is set blank here, so ye_tv shows only the count and its unit.
        rmb = "";
        number = getIntent().getStringExtra("number");
        // Appends the unit once here: "12" becomes "12个", and a missing or empty extra becomes
        // "0个".
        number = TextUtils.isEmpty(number) ? "0个" : number + "个";
    }

    @Override
    protected void setViewData() {

        ye_tv.setText(rmb + number);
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

    public void check(View view)
    {
        // A fresh Intent on each call carries no "data" extra, so MyCBi_MingXiActivity falls back
        // to its default "cbList" function.
        Intent intent = new Intent();
        switch (view.getId())
        {
            case R.id.mingxi:
                intent.setClass(this, MyCBi_MingXiActivity.class);
                startActivity(intent);

                break;
            // cbsc and any other view ID start nothing.
            case R.id.cbsc:
                break;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each return to the foreground, so the count is fetched again after the list
        // screen closes.
        getCbaoInfo();
    }

    public void getCbaoInfo() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("phone", PreferencesUtil.getString(Logininfo.PHONE));
        params.put("uid", PreferencesUtil.getString(Logininfo.UID));

        // EncryptionParams builds the URL from the function name plus the phone and uid read from
        // preferences.
        String url = EncryptionParams.getEncryptionParameters("getCbInfo", params);

        Log.i("lmj", "请求数据:");

        final StringRequest request = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String str) {

                        Log.i("this",str);
                        hideDialog();

                        try {

                            // The response parses into the same bean as on the balance screen. A
                            // malformed body or null data throws here and is only printed.
                            CbaoMainBean jsonInfo = new Gson().fromJson(str, CbaoMainBean.class);

                            if (jsonInfo.code == 1) {
                                info = jsonInfo;

                                ye_tv.setText(rmb + info.data.cwapp_money + "个");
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
                    // Network errors hide any dialog and show a toast, leaving the intent-derived
                    // value in ye_tv.
                    ToastUtil("网络异常");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Caching is off, so each resume fetches a fresh count.
        request.setShouldCache(false);
        request.setTag(TAG);
        MyApp.getInstance().addRequestQueue(request);
    }


}
