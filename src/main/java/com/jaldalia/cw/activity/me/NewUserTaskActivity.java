/*
 * Shows three tasks, each with a DoTaskBtn and two text lines, and refreshes their done or to-do
 * state from the server whenever the screen resumes. onCreate binds the views, wires the button
 * clicks and header image sizing in initViews, then reads the gray color. onResume calls
 * getTaskInfo, which sends a GET for the "newbieTask" action with the stored mobile and uid. For
 * each flag equal to "1", the response handler marks that button finished and grays its two text
 * lines through the matching setFinish method. Otherwise it calls setDo on the button. The buttons
 * open MyPersonInfoActivity, or WebActivity2 with a UrlConst URL.
 */
package com.jaldalia.cw.activity.me;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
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
import com.jaldalia.cw.bean.Logininfo;
import com.jaldalia.cw.newbean.NewUserTaskBean;
import com.jaldalia.cw.util.EncryptionParams;
import com.jaldalia.cw.util.PreferencesUtil;
import com.jaldalia.cw.util.UrlConst;
import com.jaldalia.cw.util.WebActivity2;
import com.jaldalia.cw.widget.DoTaskBtn;
import com.jaldalia.cw.widget.HeaderView;
import com.google.gson.Gson;

import java.util.HashMap;

/**
 * 新手任务
 */
public class NewUserTaskActivity extends BaseActivity {

    @Bind(R.id.header)
    HeaderView header;
    @Bind(R.id.btn_completeInfo)
    DoTaskBtn btn_completeInfo;
    @Bind(R.id.btn_Bandbank)
    DoTaskBtn btn_Bandbank;
    @Bind(R.id.btn_collectGoods)
    DoTaskBtn btn_collectGoods;
    @Bind(R.id.infotv1)
    TextView infotv1;
    @Bind(R.id.infotv2)
    TextView infotv2;
    @Bind(R.id.banktv1)
    TextView banktv1;
    @Bind(R.id.banktv2)
    TextView banktv2;
    @Bind(R.id.collecttv1)
    TextView collecttv1;
    @Bind(R.id.collecttv2)
    TextView collecttv2;
    @Bind(R.id.img_head)
    ImageView img_head;

    /**
     * One Intent is shared by the three task buttons. Each listener resets the target class, and a
     * "url" extra put by one click stays on the intent for the next.
     */
    private Intent intent = new Intent();
    /**
     * Read in onCreate after initViews. The setFinish methods that use it run only from the
     * response handler started in onResume, which comes after onCreate.
     */
    private int grayColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_user_task);
        // Must come before initViews, which dereferences the bound header, button and image
        // fields.
        ButterKnife.bind(this);
        initViews();
        setListenner();

        grayColor = getResources().getColor(R.color.gray_ccc);
    }


    /**
     * Entry point for opening this screen from another activity.
     */
    public static void startActivity(Activity activity) {
        activity.startActivity(new Intent(activity, NewUserTaskActivity.class));
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {
        header.setCenterText(getResources().getString(R.string.jifen_xsrw));
        // Opens the profile screen for the first task.
        btn_completeInfo.setDoListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent.setClass(NewUserTaskActivity.this,MyPersonInfoActivity.class);
                startActivity(intent);
            }
        });
        // The bank and collect buttons both open WebActivity2, differing only in the "url" extra.
        btn_Bandbank.setDoListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent.setClass(NewUserTaskActivity.this,WebActivity2.class);
                intent.putExtra("url", UrlConst.MyYHK);
                startActivity(intent);
            }
        });
        btn_collectGoods.setDoListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent.setClass(NewUserTaskActivity.this,WebActivity2.class);
                intent.putExtra("url", UrlConst.SHOP);
                startActivity(intent);
            }
        });



        // Keep the header image at a 2:1 width-to-height ratio
        img_head.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) img_head.getLayoutParams();
                // Height is half the width: a 720 px wide image gets a height of 360. Set only
                // when it changes, as setLayoutParams asks for another layout pass each time.
                if (linearParams.height == img_head.getMeasuredWidth() / 2) return;
                linearParams.height = img_head.getMeasuredWidth() / 2;
                linearParams.width = img_head.getMeasuredWidth();
                img_head.setLayoutParams(linearParams);
            }
        });
    }

    @Override
    protected void setListenner() {
        // Tapping the header closes the screen.
        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void setViewData() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning from a task screen refetches and redraws the task
        // states.
        getTaskInfo();

    }

    public void getTaskInfo(){
        HashMap<String, String> map = new HashMap<>();
        map.put("mobile", PreferencesUtil.getString(Logininfo.PHONE));
        map.put("uid", PreferencesUtil.getString(Logininfo.UID));

        // Builds the request URL for the "newbieTask" action from the mobile and uid map.
        String url = EncryptionParams.getEncryptionParameters("newbieTask",map);
        StringRequest request = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            NewUserTaskBean bean = new Gson().fromJson(response, NewUserTaskBean.class);
                            // "1" in code means success. A null bean, code or data throws here and
                            // is caught below, leaving the buttons as they were.
                            if(bean.code.equals("1")){

                                // Comparing with "1".equals treats a missing flag as not
                                // completed, so the button gets setDo.
                                if("1".equals(bean.data.is_completed_info)){
                                    btn_completeInfo.setFinish();
                                    setFinishUserInfo();
                                }else{
                                    btn_completeInfo.setDo();
                                }

                                if("1".equals(bean.data.is_completed_card)) {
                                    btn_Bandbank.setFinish();
                                    setFinishUserBank();
                                }else{
                                    btn_Bandbank.setDo();
                                }

                                if("1".equals(bean.data.is_completed_collect)){
                                    btn_collectGoods.setFinish();
                                    setFinishUserCollect();
                                }else{
                                    btn_collectGoods.setDo();
                                }

                            }else {
                                // Any other code shows the server's message.
                                ToastUtil(bean.message);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                try {
                    // On a network or server error only a toast is shown, and the buttons keep
                    // their previous state.
                    ToastUtil("网络异常");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Caching is off so each resume gets fresh task state. The TAG tag lets Volley cancel
        // these requests as a group.
        request.setShouldCache(false);
        request.setTag(TAG);
        MyApp.getInstance().addRequestQueue(request);
    }

    /**
     * Grays both info text lines once the first task is reported done. The bank and collect
     * methods below do the same for their rows.
     */
    public void setFinishUserInfo(){
        infotv1.setTextColor(grayColor);
        infotv2.setTextColor(grayColor);
    }

    public void setFinishUserBank(){
        banktv1.setTextColor(grayColor);
        banktv2.setTextColor(grayColor);
    }

    public void setFinishUserCollect(){
        collecttv1.setTextColor(grayColor);
        collecttv2.setTextColor(grayColor);
    }
}
