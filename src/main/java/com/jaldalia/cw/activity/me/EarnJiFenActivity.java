/*
 * Shows the user's points balance, sign-in state and new-user task progress, and sends taps on its
 * rows to other screens. Each onResume calls getEarnInfo. It sends a GET built from the stored
 * phone and uid, parses the JSON reply with Gson, and then either fills the bound views or shows a
 * toast. onCreate must bind the views before initViews and setListenner, because both use
 * headerView. The intent field is shared by two click cases, and each one sets its target class
 * before starting.
 */
package com.jaldalia.cw.activity.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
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
import com.jaldalia.cw.bean.Logininfo;
import com.jaldalia.cw.newbean.EarnJifenBean;
import com.jaldalia.cw.util.EncryptionParams;
import com.jaldalia.cw.util.PreferencesUtil;
import com.jaldalia.cw.util.UrlConst;
import com.jaldalia.cw.util.WebActivity2;
import com.jaldalia.cw.widget.HeaderView;
import com.google.gson.Gson;

import java.util.HashMap;

/**
 * 赚积分主界面
 */
public class EarnJiFenActivity extends BaseActivity {

    @Bind(R.id.header)
    HeaderView headerView;
    @Bind(R.id.jifen_num)
    TextView jifen_num;
    @Bind(R.id.sign1)
    TextView sign1;
    @Bind(R.id.sign2)
    TextView sign2;
    @Bind(R.id.signed)
    ImageView signed;
    @Bind(R.id.newusertask)
    TextView newusertask;
    //(2/3)
    private String taskFromat = "(%s/3)";

    private Intent intent = new Intent();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_earn_ji_fen);
        // Until this call the @Bind fields are null, so it has to come before initViews and
        // setListenner.
        ButterKnife.bind(this);
        initViews();
        setListenner();
    }

    @Override
    protected void initData() {

    }

    /**
     * Launches this screen with an explicit intent that carries no extras, so callers supply only
     * a Context.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, EarnJiFenActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initViews() {
        headerView.setCenterText(getResources().getString(R.string.earnjifen));
    }

    @Override
    protected void setViewData() {

    }

    @Override
    protected void setListenner() {
        // The listener is on the whole header view, so a tap anywhere on it closes the screen.
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Switches on the tapped view's id to open the matching screen. Ids not listed fall through
     * and do nothing.
     */
    public void myclick(View view) {
        switch (view.getId()) {
            case R.id.line_newusertask:
                NewUserTaskActivity.startActivity(this);
                break;
            case R.id.line_levelup:
                UserLevelUpActivity.startActivity(this);
                break;
            case R.id.line_suggest:
                SendCommendEarnJiFenActivity.startActivity(this);
                break;
            case R.id.line_recommedfriend:
                // The reused intent gets its class set again here, and the recommend-friend
                // address is passed under the key "url".
                intent.setClass(this, WebActivity2.class);
                intent.putExtra("url", UrlConst.RecommendFriendEarnJiFen);
                startActivity(intent);
                break;
            case R.id.line_sign:
                intent.setClass(this, QianDaoTipsActivity.class);
                startActivity(intent);
                break;
        }
    }


    /**
     * Greys both sign-in labels and shows the signed image. Nothing here reverses this, so it
     * lasts for the life of this activity instance.
     */
    public void setSigned() {
        sign1.setTextColor(getResources().getColor(R.color.gray_ccc));
        sign2.setTextColor(getResources().getColor(R.color.gray_ccc));
        signed.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here rather than in onCreate refreshes the balance each time the user comes
        // back from a screen opened by myclick.
        getEarnInfo();
    }

    public void getEarnInfo() {
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("mobile", PreferencesUtil.getString(Logininfo.PHONE));
        hashMap.put("uid", PreferencesUtil.getString(Logininfo.UID));
        // EncryptionParams turns the endpoint name "IntegralIndex" and the two parameters into the
        // full request URL.
        String url = EncryptionParams.getEncryptionParameters("IntegralIndex", hashMap);
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    EarnJifenBean earnJifenBean = new Gson().fromJson(s, EarnJifenBean.class);
                    // Code "1" means success, and any other code shows the server's message. A
                    // null code or data, or malformed JSON, throws; the catch below absorbs it and
                    // leaves the views unchanged.
                    if (earnJifenBean.code.equals("1")) {
                        // "1".equals tolerates a null is_sign, which is then treated as not
                        // signed.
                        if ("1".equals(earnJifenBean.data.is_sign))
                            setSigned();
                        newusertask.setText(String.format(taskFromat,earnJifenBean.data.newbie_task_num));
                        jifen_num.setText(earnJifenBean.data.score_value);
                    } else {
                        ToastUtil(earnJifenBean.message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                try {
                    ToastUtil("网络异常");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // With caching off, each resume receives a fresh balance. TAG marks the request within the
        // app-wide queue.
        request.setShouldCache(false);
        request.setTag(TAG);
        MyApp.getInstance().addRequestQueue(request);
    }
}
