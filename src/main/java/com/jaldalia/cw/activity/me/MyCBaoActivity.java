/*
 * Shows the signed-in user's wallet summary as six number tiles plus an avatar and a name, and
 * opens detail or web screens on tap. onCreate binds the views; initViews then finds the tiles,
 * and setViewData fills them with placeholder values and the stored avatar and name. Each onResume
 * fetches the summary again from the mychangbao endpoint. A successful response replaces info and
 * updates the tiles, and clickItem reads balance figures from that info when it opens the next
 * screen.
 */
package com.jaldalia.cw.activity.me;

import android.content.Intent;
import android.os.Bundle;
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
import com.jaldalia.cw.util.UrlConst;
import com.jaldalia.cw.util.WebActivity2;
import com.jaldalia.cw.widget.CircleImageView;
import com.jaldalia.cw.widget.HeaderView;
import com.jaldalia.cw.widget.NumberStateView2;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.util.HashMap;

public class MyCBaoActivity extends BaseActivity {
    @Bind(R.id.header)
    HeaderView header;
    @Bind(R.id.user_head_cricleimg)
    CircleImageView headView;
    @Bind(R.id.name)
    TextView name;

    /**
     * The tiles are found by hand in initViews rather than bound. setViewData and the response
     * handler both use them, so initViews must run first.
     */
    private NumberStateView2 kczq, ye, cb, yhj, share, bank;
    /**
     * Latest summary. It starts as an empty bean and is replaced only by a response whose code is
     * 1.
     */
    private CbaoMainBean info = new CbaoMainBean();

    /**
     * One intent serves every tap, and extras from earlier taps stay on it; after yhj_rl and then
     * ye_rl, for example, it carries both "url" and "number".
     */
    Intent intent = new Intent();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_cb);
        ButterKnife.bind(this);

        initViews();
        initData();
        setViewData();
        setListenner();
    }

    @Override
    protected void initViews() {
        bank = (NumberStateView2) findViewById(R.id.bank);
        ye = (NumberStateView2) findViewById(R.id.ye);
        cb = (NumberStateView2) findViewById(R.id.cb);
        yhj = (NumberStateView2) findViewById(R.id.yhj);
        share = (NumberStateView2) findViewById(R.id.share);
        kczq = (NumberStateView2) findViewById(R.id.kczq);
        header.setCenterText("我的畅包");

        header.setBackLnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setViewData() {
        try {
            // Placeholder figures shown until the first response arrives; the bank and kczq tiles
            // start with a text prompt instead of a figure.
            bank.initView("立即绑定", "0", "张", 1);
            ye.initView("0.00", "0", "元", 1);
            cb.initView("0", "0", "个", 1);
            yhj.initView("0", "0", "张", 1);
            share.initView("0.00", "0", "元", 1);
            kczq.initView("立即参与", "0", "元", 1);

            // The avatar loads from the stored URL, and the user drawable shows while it loads and
            // if it fails.
            Picasso.with(MyApp.instance).load(PreferencesUtil.getString(Logininfo.HEADURL))
                    .placeholder(R.drawable.user)
                    .error(R.drawable.user)
                    .into(headView);
            name.setText(PreferencesUtil.getString(Logininfo.USERNAME));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void setListenner() {

    }

    /**
     * Routes a tap by view id. The balance and coin cases pass the current figure as "number", the
     * web cases pass a UrlConst address as "url", and mingxi passes "balanceList" as "data".
     */
    public void clickItem(View v) {
        switch (v.getId()) {
            case R.id.ye_rl:                            // 账户余额
                intent.setClass(this, MyCBao_MainActivity.class);
                intent.putExtra("number", info.data.balance);
                break;
            case R.id.cb_rl:                            // 我的畅币
                intent.setClass(this, MyCBi_MainActivity.class);
                intent.putExtra("number", info.data.cwapp_money);
                break;
            case R.id.yhj_rl:
                intent.setClass(this, WebActivity2.class);
                intent.putExtra("url", UrlConst.MyYOUHUIJuan);
                break;
            case R.id.share_rl:                     // 分享金
                intent.setClass(this, WebActivity2.class);
                intent.putExtra("url", UrlConst.MyCbao_fxxj);
                break;
            case R.id.bank_rl:
                intent.setClass(this, WebActivity2.class);
                intent.putExtra("url", UrlConst.MyYHK);
                break;
            case R.id.kczq_rl:
                intent.setClass(this, WebActivity2.class);
                intent.putExtra("url", UrlConst.MyCbao_kczq);
                break;
            case R.id.mingxi:                       // 明细
                intent.setClass(this, MyCBi_MingXiActivity.class);
                intent.putExtra("data", "balanceList");
                break;
        }
        startActivity(intent);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Fetches again on every resume, so the figures update after the user returns from a
        // detail screen.
        getCbaoInfo();
    }

    public void getCbaoInfo() {
        HashMap<String, String> map = new HashMap<>();
        map.put("phone", PreferencesUtil.getString(Logininfo.PHONE));
        map.put("uid", PreferencesUtil.getString(Logininfo.UID));

        // EncryptionParams builds the GET url from the mychangbao name and the stored phone and
        // uid.
        String url = EncryptionParams.getEncryptionParameters("mychangbao", map);
        Log.i("dev", "请求数据:");
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("this", response);
                hideDialog();
                try {
                    CbaoMainBean info = new Gson().fromJson(response, CbaoMainBean.class);
                    // Here code is numeric. On any other code, info and the tiles keep their
                    // previous values.
                    if (info.code == 1) {
                        MyCBaoActivity.this.info = info;
                        ye.setNumber(MyCBaoActivity.this.info.data.balance);
                        cb.setNumber(MyCBaoActivity.this.info.data.cwapp_money);
                        yhj.setNumber(MyCBaoActivity.this.info.data.coupon);
                        bank.setNumber(MyCBaoActivity.this.info.data.bankcard);
                        share.setNumber(MyCBaoActivity.this.info.data.share_money);
                        kczq.setNumber(MyCBaoActivity.this.info.data.aqkc);
                        // A bankcard value of "0" switches the bank tile to state 1.
                        if ("0".equals(MyCBaoActivity.this.info.data.bankcard)) {
                            bank.changeState(1);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    // A failure only hides the dialog and shows a toast; the tiles keep their last
                    // values.
                    hideDialog();
                    ToastUtil("网络异常");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Not cached, so each resume goes to the network; the request is tagged with TAG.
        request.setShouldCache(false);
        request.setTag(TAG);
        MyApp.getInstance().addRequestQueue(request);
    }
}
