/*
 * Shows the user's profile page inside a fragment: avatar, name, level badge, sign-in state,
 * points, four number tiles, and a red dot for new messages. It also routes taps to other screens.
 * At creation the page is painted from values cached in PreferencesUtil. onResume and
 * pull-to-refresh then send Volley GET requests, built by EncryptionParams from uid and phone.
 * Their responses update the views and write fresh values back under the same preference keys. The
 * fields info, userlevel and Userjifen keep the latest server results, which myclick reads when
 * choosing where to go. Every request carries TAG and goes through the app-wide queue held by
 * MyApp.
 */
package com.jaldalia.cw.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jaldalia.cw.R;
import com.jaldalia.cw.activity.base.BaseFragment;
import com.jaldalia.cw.activity.me.MeMessageCenterActivity;
import com.jaldalia.cw.activity.me.MyCBaoActivity;
import com.jaldalia.cw.activity.me.MyCBao_MainActivity;
import com.jaldalia.cw.activity.me.MyCBi_MainActivity;
import com.jaldalia.cw.activity.me.MyCollectionManeger;
import com.jaldalia.cw.activity.me.MyJXT_Manger;
import com.jaldalia.cw.activity.me.MyKeHuFuWu_Activity;
import com.jaldalia.cw.activity.me.MyOBD_Manger;
import com.jaldalia.cw.activity.me.MyOfflineMap;
import com.jaldalia.cw.activity.me.MyPersonInfoActivity;
import com.jaldalia.cw.activity.me.MyShiZhi;
import com.jaldalia.cw.activity.me.UserCener_NoActivity;
import com.jaldalia.cw.activity.me.UserCenterActivity;
import com.jaldalia.cw.app.MyApp;
import com.jaldalia.cw.bean.CbaoMainBean;
import com.jaldalia.cw.bean.Logininfo;
import com.jaldalia.cw.newbean.BaseBean;
import com.jaldalia.cw.newbean.MemberInfoBean;
import com.jaldalia.cw.util.EncryptionParams;
import com.jaldalia.cw.util.PreferencesUtil;
import com.jaldalia.cw.util.UrlConst;
import com.jaldalia.cw.util.WebActivity2;
import com.jaldalia.cw.widget.CircleImageView;
import com.jaldalia.cw.widget.HeaderViewForMaianPage;
import com.jaldalia.cw.widget.NumberStateView;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FragmentFindPage extends BaseFragment {
    /**
     * Used as the log tag and also set as the tag of every request this fragment queues, so all of
     * them share one tag value in the app-wide queue.
     */
    private String TAG = "FragmentFindPage";

    private View view;
    private Context context;
    private HeaderViewForMaianPage header;
    private CircleImageView headView;
    private TextView nameView;
    private ImageView msgCenter_img, sign_img, user_level_img;
    private TextView jifen_tv;
    private SwipeRefreshLayout mSwipeRefreshWidget;
    /**
     * Set up with icon and unit in initViews; their numbers come only from a successful
     * getCbaoInfo response.
     */
    private NumberStateView number_ye, number_cb, number_yhj, number_bank;


    /**
     * Looks up the platform dimen "status_bar_height" by name; getIdentifier returns 0 when it is
     * not found, so the result stays 0 and initHead adds no top margin.
     */
    public int getStatusBarHeight() { // 获取状态栏高度
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @Override
    protected void setViewData() {
    }

    @Override
    protected void setListenner() {
    }

    @Override
    protected void setRequestTag() {
    }

    @Override
    protected void setAllTag() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns the view and the fragment manager
        // attaches it to the container.
        view = inflater.inflate(R.layout.fragment_me_new, container, false);
        context = getActivity();

        // initViews must run before initMemberInfo, which writes to user_level_img, sign_img and
        // jifen_tv and would fail on unassigned fields.
        initViews();
        initData();
        initListener();

        // Paints cached values right away; fresh server values arrive later through onResume.
        initMemberInfo();

        return view;
    }

    /**
     * Reads only cached preferences and makes no request. The level comes from "UserLevel": empty
     * or non-numeric gives 0, so "abc" shows the level 0 badge and "3" shows v3. A stored "-1",
     * written by getMemberInfo when the grade could not be parsed, parses to -1 and is clamped to
     * the level 0 badge by setLevelImg.
     */
    public void initMemberInfo() {
        if (getIsLogin()) {
            int userlevel;
            String gradeStr = PreferencesUtil.getString("UserLevel");
            if (TextUtils.isEmpty(gradeStr)) {
                userlevel = 0;
            } else {
                try {
                    userlevel = Integer.parseInt(gradeStr);
                } catch (NumberFormatException e) {
                    userlevel = 0;
                    e.printStackTrace();
                }
            }
            setLevelImg(userlevel);
            // Only the exact string "1" counts as signed in today; any other stored value shows
            // the sign-in icon.
            if (PreferencesUtil.getString("TodayIs_Sign").equals("1")) {
                sign_img.setImageResource(R.drawable.already_sign_in);
            } else {
                sign_img.setImageResource(R.drawable.sign_in);
            }
            // An empty stored points value hides the text view instead of showing a blank.
            setJiFen(PreferencesUtil.getString("UserJiFen"));
        }
    }

    /**
     * The header's right icon opens settings for a logged-in user and the login screen otherwise;
     * login state is checked at tap time, not when the listener is set.
     */
    private void initListener() {
        header.setRightImgOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                if (!getIsLogin()) {
                    intent.setClass(context, LoginActivity.class);
                } else {
                    intent.setClass(context, MyShiZhi.class);
                }
                startActivity(intent);
            }
        });
    }

    /**
     * On API 19 and above, replaces the view's layout params with new LinearLayout params that
     * copy the old width and height and add a top margin equal to the status bar height. These
     * params fit only when the view's parent is a LinearLayout. Below API 19 nothing changes.
     */
    public void initHead(View rootView) {
        if (Build.VERSION.SDK_INT >= 19) {  // Android4.4及以上，为状态栏留出顶部边距
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    rootView.getLayoutParams());
            lp.setMargins(0, getStatusBarHeight(), 0, 0);
            rootView.setLayoutParams(lp);
            Log.i(TAG, "height" + getStatusBarHeight());
        }
    }

    /**
     * Asks the server for the count of new messages and shows the red dot for a count above 0; a
     * count of 0 or less hides it. Parse failures leave the dot as it was, and network errors are
     * ignored. Does nothing when not logged in.
     */
    public void getIsHaveNewMessageCenter() {
        if (PreferencesUtil.getBoolean(Logininfo.LoginFlag)) {
            // 判断用户 是否登录

            Map<String, String> map = new HashMap<String, String>();
            map.put("uid", PreferencesUtil.getString(Logininfo.UID));
            // The full request URL is produced by EncryptionParams from the action name and the
            // parameter map.
            String url = EncryptionParams.getEncryptionParameters("getNewMessageCount", map);

            StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject json = new JSONObject(response);
                                JSONObject data = json.getJSONObject("data");
                                if (data.getInt("count") > 0) {
                                    msgCenter_img.setVisibility(View.VISIBLE);
                                } else {
                                    msgCenter_img.setVisibility(View.GONE);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                }
            });

            // With caching off, Volley does not answer from its cache, so every call reaches the
            // server.
            stringRequest.setShouldCache(false);
            // Set the tag on the request.
            // 设置 Tag 标签
            stringRequest.setTag(TAG);

            // Add the request to the RequestQueue.
            // 将请求添加到队列中
            MyApp.getInstance().addRequestQueue(stringRequest);
        }
    }

    /**
     * Starts as an empty bean and is replaced only when getCbaoInfo gets code 1; myclick reads
     * info.data to pass the balance and cwapp_money numbers to the next screen.
     */
    private CbaoMainBean info = new CbaoMainBean();
    /**
     * Last points value from getMemberInfo; goUserCenter passes it to UserCener_NoActivity.
     */
    public String Userjifen;
    /**
     * -1 means the level is not known yet, or the last grade could not be parsed; myclick then
     * fetches member info before routing.
     */
    public int userlevel = -1;

    /**
     * One click handler for many views, dispatched by view id. When logged out, any tap opens
     * login and returns, so nothing below runs. The ids lxdt and khfw are handled by the if before
     * the switch; they match no case and fall to default, so each tap still starts only one
     * screen.
     */
    public void myclick(View view) {
        Intent intent = new Intent();
        if (!getIsLogin()) {
            intent.setClass(context, LoginActivity.class);
            startActivity(intent);
            return;
        }

        if (view.getId() == R.id.lxdt) {
            intent.setClass(context, MyOfflineMap.class);
            startActivity(intent);
        } else if (view.getId() == R.id.khfw) {
            intent.setClass(context, MyKeHuFuWu_Activity.class);
            startActivity(intent);
        }

        switch (view.getId()) {
            // Passes the cwapp_money value from the last successful getCbaoInfo response, not a
            // fresh one.
            case R.id.cb_ll:
                intent.setClass(context, MyCBi_MainActivity.class);
                intent.putExtra("number", info.data.cwapp_money);
                startActivity(intent);
                break;
            case R.id.person_tv:
            case R.id.user_level_img:
                // If the level is unknown, fetches member info and routes from its callback
                // (isGoUserCenter true); otherwise routes at once with the known level.
                if (userlevel == -1) {
                    getMemberInfo(true);
                } else {
                    goUserCenter(userlevel);
                }
                break;
            case R.id.sign_img:
                toSign();
                break;
            case R.id.jfsc:
                // Web pages open in WebActivity2 with a URL from UrlConst; some cases also pass a
                // "title" extra.
                intent.setClass(context, WebActivity2.class);
                intent.putExtra("url", UrlConst.UserJFSC);
                startActivity(intent);
                break;
            case R.id.mycb:
                intent.setClass(context, MyCBaoActivity.class);
                startActivity(intent);
                break;
            case R.id.wdyhk:
                intent.setClass(context, WebActivity2.class);
                intent.putExtra("url", UrlConst.MyYHK);
                startActivity(intent);
                break;
            case R.id.yhj_ll:
                intent.setClass(context, WebActivity2.class);
                intent.putExtra("url", UrlConst.MyYOUHUIJuan);
                startActivity(intent);
                break;
            case R.id.ye_ll:
                intent.setClass(context, MyCBao_MainActivity.class);
                intent.putExtra("number", info.data.balance);
                startActivity(intent);
                break;
            case R.id.ddgl:
                intent.setClass(context, WebActivity2.class);
                intent.putExtra("url", UrlConst.OrderManger);
                intent.putExtra("title", "订单管理");
                startActivity(intent);
                break;
            case R.id.scj:
                intent.setClass(context, MyCollectionManeger.class);
                startActivity(intent);
                break;
            case R.id.jxt:
                intent.setClass(context, MyJXT_Manger.class);
                startActivity(intent);
                break;
            case R.id.cct:
                intent.setClass(context, MyOBD_Manger.class);
                startActivity(intent);
                break;
            case R.id.wdc:
                intent.setClass(context, WebActivity2.class);
                intent.putExtra("url", UrlConst.MyCar);
                intent.putExtra("title", "我的车");
                startActivity(intent);
                break;
            case R.id.cwcs:
                intent.setClass(context, WebActivity2.class);
                intent.putExtra("url", UrlConst.Jczl_cwcs);
                startActivity(intent);
                break;
            case R.id.xxzx:
                intent.setClass(context, MeMessageCenterActivity.class);
                startActivity(intent);
                break;
            case R.id.user_head_cricleimg:
                intent.setClass(context, MyPersonInfoActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Reads the boolean login flag fresh on each call, so a login or logout done on another screen
     * takes effect on the next check.
     */
    public boolean getIsLogin() {
        return PreferencesUtil.getBoolean(Logininfo.LoginFlag);
    }

    @Override
    protected void initViews() {
        // The header is found and adjusted first, because initHead changes its layout params
        // before the rest of the page is set up.
        header = (HeaderViewForMaianPage) view.findViewById(R.id.header);
        initHead(header);
        headView = (CircleImageView) view.findViewById(R.id.user_head_cricleimg);
        nameView = (TextView) view.findViewById(R.id.person_tv);
        msgCenter_img = (ImageView) view.findViewById(R.id.red_chat);
        header.setCenterText("我");
        header.setRightImgSrc(R.drawable.set_up);
        number_ye = (NumberStateView) view.findViewById(R.id.number_ye);
        number_cb = (NumberStateView) view.findViewById(R.id.number_cb);
        number_yhj = (NumberStateView) view.findViewById(R.id.number_yhj);
        number_bank = (NumberStateView) view.findViewById(R.id.number_bank);
        // Each tile gets its icon, an empty starting number and a unit string; real numbers are
        // set by getCbaoInfo.
        number_ye.initView(R.drawable.balance, "", "元", 1);
        number_cb.initView(R.drawable.chang_coin, "", "个", 1);
        number_yhj.initView(R.drawable.coupon, "", "张", 1);
        number_bank.initView(R.drawable.bank_card, "", "张", 1);

        user_level_img = (ImageView) view.findViewById(R.id.user_level_img);
        sign_img = (ImageView) view.findViewById(R.id.sign_img);
        jifen_tv = (TextView) view.findViewById(R.id.jifen_tv);

        mSwipeRefreshWidget = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_widget);

        mSwipeRefreshWidget.setColorSchemeResources(android.R.color.holo_purple,
                android.R.color.holo_blue_bright,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        // A pull-to-refresh fires three independent requests. The spinner is stopped by whichever
        // of getCbaoInfo and getMemberInfo answers first, since both call hideRefresh; the
        // message-count request does not touch it.
        mSwipeRefreshWidget.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getCbaoInfo();
                getMemberInfo(false);
                getIsHaveNewMessageCenter();
            }
        });
    }

    @Override
    protected void initData() {

    }

    /**
     * Only when logged in and a non-blank avatar URL is stored does this load avatar and name and
     * fetch both data sets. A logged-in user without a stored avatar URL just has the level badge
     * hidden. The message check runs in every case, because it does its own login check.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (getIsLogin() && PreferencesUtil.getString(Logininfo.HEADURL) != null
                && !"".equals(PreferencesUtil.getString(Logininfo.HEADURL).trim())) {
            // The same user drawable is shown while loading and when loading fails.
            Picasso.with(MyApp.instance).load(PreferencesUtil.getString(Logininfo.HEADURL))
                    .placeholder(R.drawable.user)
                    .error(R.drawable.user)
                    .into(headView);
            nameView.setText(PreferencesUtil.getString(Logininfo.USERNAME));
            getCbaoInfo();
            getMemberInfo(false);
        } else {
            user_level_img.setVisibility(View.GONE);
        }
        getIsHaveNewMessageCenter();
    }

    /**
     * Clamps the level to 0–6, so 9 shows v6 and -1 shows the level 0 badge. The badge is made
     * visible again because onResume may have hidden it.
     */
    public void setLevelImg(int userlevel) {

        if (userlevel > 6) {
            userlevel = 6;
        }
        if (userlevel < 0) {
            userlevel = 0;
        }

        user_level_img.setVisibility(View.VISIBLE);
        switch (userlevel) {
            case 0:
                user_level_img.setImageResource(R.drawable.club_member);
                break;
            case 1:
                user_level_img.setImageResource(R.drawable.v1_member);
                break;
            case 2:
                user_level_img.setImageResource(R.drawable.v2_member);
                break;
            case 3:
                user_level_img.setImageResource(R.drawable.v3_member);
                break;
            case 4:
                user_level_img.setImageResource(R.drawable.v4_member);
                break;
            case 5:
                user_level_img.setImageResource(R.drawable.v5_member);
                break;
            case 6:
                user_level_img.setImageResource(R.drawable.v6_member);
                break;
            default:
                break;
        }
    }

    /**
     * 1 shows the signed-in icon; any other value shows the sign-in icon.
     */
    public void setSignImg(int issign) {
        if (issign == 1) {
            sign_img.setImageResource(R.drawable.already_sign_in);
        } else {
            sign_img.setImageResource(R.drawable.sign_in);
        }
    }

    /**
     * Null or empty hides the points view; any other text, "0" included, is shown.
     */
    public void setJiFen(String jifen) {
        if (TextUtils.isEmpty(jifen)) {
            jifen_tv.setVisibility(View.GONE);
        } else {
            jifen_tv.setVisibility(View.VISIBLE);
            jifen_tv.setText(jifen);
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {


            }
        }
    };

    /**
     * 获取畅宝信息
     */
    public void getCbaoInfo() {


        // Makes no login check of its own; callers reach it only from onResume after a login check
        // and from pull-to-refresh. Sends phone and uid.
        Map<String, String> map = new HashMap<String, String>();
        map.put("phone", PreferencesUtil.getString(Logininfo.PHONE));
        map.put("uid", PreferencesUtil.getString(Logininfo.UID));
        String url = EncryptionParams.getEncryptionParameters("mychangbao", map);

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {
                            Gson gson = new Gson();
                            CbaoMainBean bean = gson.fromJson(response, CbaoMainBean.class);
                            // Only code 1 updates info and the tiles; any other code leaves the
                            // previous numbers on screen.
                            if (bean.code == 1) {
                                info = bean;
                                number_ye.setNumber(info.data.balance);
                                number_cb.setNumber(info.data.cwapp_money);
                                number_yhj.setNumber(info.data.coupon);
                                number_bank.setNumber(info.data.bankcard);
                                // When the server reports a bank card count of exactly "0", the
                                // bank tile is switched to state 1.
                                if ("0".equals(info.data.bankcard)) {
                                    number_bank.changeState(1);
                                }
                            }
                            mSwipeRefreshWidget.setRefreshing(false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // The finally block stops the spinner even when parsing throws, so the
                            // refresh indicator cannot stay on after a bad response.
                            hideRefresh();
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    mSwipeRefreshWidget.setRefreshing(false);
                    // Any Volley error, such as a timeout or an HTTP error, shows the same network
                    // toast.
                    ToastUtil(context, "网络异常");
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    hideRefresh();
                }

            }
        });

        stringRequest.setShouldCache(false);
        // Set the tag on the request.
        // 设置 Tag 标签
        stringRequest.setTag(TAG);

        // Add the request to the RequestQueue.
        // 将请求添加到队列中
        MyApp.getInstance().addRequestQueue(stringRequest);

    }

    /**
     * A level above 0 opens UserCenterActivity; 0, or -1 from a failed parse, opens
     * UserCener_NoActivity with the current points.
     */
    public void goUserCenter(int userlevel) {
        if (userlevel > 0) {
            UserCenterActivity.startActivity(context);
        } else {
            UserCener_NoActivity.startActivity(context, Userjifen);
        }
    }

    /**
     * isGoUserCenter is true only when the user tapped name or level before the level was known,
     * so the callback finishes that navigation.
     */
    public void getMemberInfo(final boolean isGoUserCenter) {

        Map<String, String> map = new HashMap<String, String>();
        map.put("mobile", PreferencesUtil.getString(Logininfo.PHONE));
        map.put("uid", PreferencesUtil.getString(Logininfo.UID));
        String url = EncryptionParams.getEncryptionParameters("memberInfo", map);


        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {
                            Gson gson = new Gson();
                            MemberInfoBean bean = gson.fromJson(response, MemberInfoBean.class);
                            // This bean's code is compared as the string "1", unlike the numeric
                            // code check in getCbaoInfo.
                            if (bean.code.equals("1")) {
                                PreferencesUtil.putString("UserSkin", bean.data.skin);
                                try {
                                    // Grade "4" gives 4 and an empty grade gives 0. A non-numeric
                                    // grade gives -1, which shows the level 0 badge, is saved as
                                    // "-1", and makes the next tap on name or level fetch again.
                                    if (!TextUtils.isEmpty(bean.data.grade)) {
                                        userlevel = Integer.parseInt(bean.data.grade);
                                    } else {
                                        userlevel = 0;
                                    }
                                } catch (Exception e) {
                                    userlevel = -1;
                                    e.printStackTrace();
                                }
                                setLevelImg(userlevel);
                                if ("1".equals(bean.data.is_sign)) {
                                    PreferencesUtil.putString("TodayIs_Sign", "1");
                                    setSignImg(1);
                                } else {
                                    PreferencesUtil.putString("TodayIs_Sign", "0");
                                    setSignImg(0);
                                }
                                // Points are kept in a field for goUserCenter and in preferences
                                // so initMemberInfo can show them at the next creation.
                                Userjifen = bean.data.score_value;
                                setJiFen(Userjifen);
                                PreferencesUtil.putString("UserJiFen", bean.data.score_value);
                                PreferencesUtil.putString("UserLevel", "" + userlevel);
                                // Routing happens after the preferences are saved, so the next
                                // screen sees the fresh level and points.
                                if (isGoUserCenter) {
                                    goUserCenter(userlevel);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            hideRefresh();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    ToastUtil(context, "网络异常");
                    mSwipeRefreshWidget.setRefreshing(false);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    hideRefresh();
                }
            }
        });

        stringRequest.setShouldCache(false);
        // Set the tag on the request.
        // 设置 Tag 标签
        stringRequest.setTag(TAG);

        // Add the request to the RequestQueue.
        // 将请求添加到队列中
        MyApp.getInstance().addRequestQueue(stringRequest);
    }

    /**
     * Called from the finally blocks of both data requests; any exception is caught and printed so
     * it cannot escape the Volley callback.
     */
    public void hideRefresh() {
        try {
            mSwipeRefreshWidget.setRefreshing(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 签到
     */
    public void toSign() {


        // Sends a sign-in request with mobile and uid; only the tap on sign_img in myclick calls
        // it, and only after the login check.
        Map<String, String> map = new HashMap<String, String>();
        map.put("mobile", PreferencesUtil.getString(Logininfo.PHONE));
        map.put("uid", PreferencesUtil.getString(Logininfo.UID));

        String url = EncryptionParams.getEncryptionParameters("IntegralSign", map);

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {
                            Gson gson = new Gson();
                            BaseBean bean = gson.fromJson(response, BaseBean.class);
                            // Any code other than "-1" counts as success. The icon and the cached
                            // flag are updated at once, then member info is fetched again so
                            // points and sign state match the server. The server's message is
                            // shown in a toast whether the sign-in succeeded or not.
                            if (!bean.getCode().equals("-1")) {
                                setSignImg(1);
                                PreferencesUtil.putString("TodayIs_Sign", "1");
                                getMemberInfo(false);
                            }
                            ToastUtil(context, bean.getMessage());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    // On a network error only the toast appears; the sign icon and the cached flag
                    // keep their old values.
                    ToastUtil(context, "网络异常");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        stringRequest.setShouldCache(false);
        // Set the tag on the request.
        // 设置 Tag 标签
        stringRequest.setTag(TAG);

        // Add the request to the RequestQueue.
        // 将请求添加到队列中
        MyApp.getInstance().addRequestQueue(stringRequest);

    }

}
