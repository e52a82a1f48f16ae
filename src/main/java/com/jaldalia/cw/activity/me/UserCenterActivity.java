/*
 * Shows the member center: the avatar and nickname from preferences, a growth dial with five fixed
 * ranges, a background skin image, and the current growth, score, next-level need and rights
 * fetched from the server. onCreate inflates and binds the views first, since the listener, dial
 * and header setup all touch bound fields. It then sends the member-info request and loads any
 * saved skin. The response fills the text views, saves score and grade to preferences, moves the
 * dial and gives the grid an adapter over the rights. Returning from the skin picker with request
 * code 100 reloads the skin.
 */
package com.jaldalia.cw.activity.me;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jaldalia.chexing.util.ToastUtil;
import com.jaldalia.cw.R;
import com.jaldalia.cw.app.MyApp;
import com.jaldalia.cw.bean.Logininfo;
import com.jaldalia.cw.newbean.CurrentMemberInfoBean;
import com.jaldalia.cw.util.DensityUtil;
import com.jaldalia.cw.util.EncryptionParams;
import com.jaldalia.cw.util.PreferencesUtil;
import com.jaldalia.cw.util.UrlConst;
import com.jaldalia.cw.util.WebActivity2;
import com.jaldalia.cw.widget.CircleImageView;
import com.jaldalia.cw.widget.MyGridViewInNested;
import com.jaldalia.cw.widget.UserLevelDial;
import com.jaldalia.cw.widget.UserLevelView;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

public class UserCenterActivity extends AppCompatActivity implements View.OnClickListener{

    @Bind(R.id.back)
    ImageView back;
    @Bind(R.id.changeTop)
    ImageView changeTop;
    @Bind(R.id.headerimg)
    CircleImageView headerimg;
    @Bind(R.id.nichen)
    TextView nichen;
    @Bind(R.id.levelValue)
    TextView levelValue;
    @Bind(R.id.moneyValue)
    TextView moneyValue;
    @Bind(R.id.userlevel)
    UserLevelView userLevelDial;
    @Bind(R.id.gridView)
    MyGridViewInNested gridView;
    @Bind(R.id.nextLevelNeed)
    TextView nextLevelNeed;
    @Bind(R.id.mylevel_ll)
    LinearLayout mylevel_ll;
    @Bind(R.id.checkLevelRight)
    LinearLayout checkLevelRight;
    @Bind(R.id.pifu_img)
    ImageView pifu_img;
    @Bind(R.id.appBar)
    AppBarLayout appBar;

    /**
     * Set to this in onCreate and used by the click handler, toasts and Picasso calls.
     */
    private Context context;
    private String TAG = "UserCenterActivity";
    /**
     * Kept so that onDestroy can cancel the request if the activity closes before the response
     * arrives.
     */
    private StringRequest memberInfoRequest;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_center);
        context = this;
        ButterKnife.bind(this);
        initToolbar();
        initListener();

        initLevel();

        initView();
        initData();
        loadPiFu();

    }



    /**
     * Format template whose single %s receives next_growth_value in getMemberInfo.
     */
    private String nextLevelNeedstr = "距下一等级还需%s成长值";
    /**
     * Ratio that initView divides the screen width by to get the app bar height.
     */
    private float bili = 1.43f;
    /**
     * 初始化
     */
    public void initView(){

        Picasso.with(MyApp.instance).load(PreferencesUtil.getString(Logininfo.HEADURL)).placeholder(R.drawable.user).error(R.drawable.user).into(headerimg);
        nichen.setText(PreferencesUtil.getString(Logininfo.USERNAME));

        // The app bar height is taken from the real screen width, so the header keeps one
        // proportion across devices.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        ViewGroup.LayoutParams params1 = appBar.getLayoutParams();
        int width = dm.widthPixels;
        // For example, width 1080 gives 1080 / 1.43 ≈ 755.2; if 20dp converts to 60px, that leaves
        // 695.2, which truncates to 695.
        int wid = (int) (width/bili-DensityUtil.dip2px(this,20));
        params1.height = wid;
        appBar.setLayoutParams(params1);

    }

    public int userlevel;
    public void initData(){

        getMemberInfo();

    }

    public void initToolbar(){
        // FLAG_TRANSLUCENT_STATUS exists from API 19, so older devices keep their normal status
        // bar.
        if (Build.VERSION.SDK_INT >= 19) {
            //透明状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // With an empty title and no navigation icon the toolbar stays blank, leaving the bound
        // back view to close the screen.
        toolbar.setTitle("");
        toolbar.setNavigationIcon(null);
    }

    public void initLevel(){
        // The ranges are contiguous and inclusive: 1–50, 51–300, 301–500, 501–850 and 851–1500,
        // each starting one past the previous end. A growth of 320, for example, lies in the third
        // range.
        ArrayList<UserLevelDial> data = new ArrayList<>();

        UserLevelDial userLevelDial = new UserLevelDial();
        userLevelDial.dial_s = 1;
        userLevelDial.dial_e = 50;
        data.add(userLevelDial);

        userLevelDial = new UserLevelDial();
        userLevelDial.dial_s = 51;
        userLevelDial.dial_e = 300;
        data.add(userLevelDial);

        userLevelDial = new UserLevelDial();
        userLevelDial.dial_s = 301;
        userLevelDial.dial_e = 500;
        data.add(userLevelDial);

        userLevelDial = new UserLevelDial();
        userLevelDial.dial_s = 501;
        userLevelDial.dial_e = 850;
        data.add(userLevelDial);

        userLevelDial = new UserLevelDial();
        userLevelDial.dial_s = 851;
        userLevelDial.dial_e = 1500;
        data.add(userLevelDial);

        // The this. prefix is needed because the local variable of the same name shadows the
        // field.
        this.userLevelDial.setData(data);
    }

    public void initListener(){
        back.setOnClickListener(this);
        changeTop.setOnClickListener(this);
        mylevel_ll.setOnClickListener(this);
        checkLevelRight.setOnClickListener(this);
    }

    public static void startActivity(Context context){
        Intent intent = new Intent();
        intent.setClass(context,UserCenterActivity.class);
        context.startActivity(intent);

    }

    /**
     * One Intent is reused for the skin picker and the rights page, so once the rights page has
     * been opened, its "url" extra also travels with a later skin-picker launch.
     */
    private Intent intent = new Intent();
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back:
                finish();
             break;

            case R.id.changeTop:

                intent.setClass(context,SelectPiFuActivity.class);
                // Request code 100 is what onActivityResult checks before reloading the skin.
                startActivityForResult(intent,100);

             break;

            case R.id.checkLevelRight:
                intent.setClass(context,WebActivity2.class);
                intent.putExtra("url",UrlConst.UserLevelRight);
                startActivity(intent);
            break;

            case R.id.mylevel_ll:
                UserGongLvActivity.startActivity(this);
             break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the latest request is held, and cancelling it keeps its listener from touching
        // views after destruction.
        if (memberInfoRequest != null) {
            memberInfoRequest.cancel();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code is not checked, so the skin is reloaded even when the picker closes
        // without a choice; loadPiFu simply reads preferences again.
        if (requestCode == 100){
            if(requestCode == 100){
                loadPiFu();
            }
        }
    }

    /**
     * 加载皮肤
     */
    public void loadPiFu(){
        try {
            String skin = PreferencesUtil.getString("UserSkin");

            // With no saved skin, pifu_img keeps whatever the layout gave it; otherwise the stored
            // value is handed to Picasso as the load path.
            if(TextUtils.isEmpty(skin)){
                return;
            }
            Picasso.with(context).load(skin).into(pifu_img);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 当前等级信息(获取会员特权)
     */
    public void getMemberInfo(){

        HashMap<String, String> hashMap = new HashMap<>();
        // The saved mobile number and uid identify the member, and EncryptionParams builds the
        // request URL from them and the mgraderights action.
        hashMap.put("mobile", PreferencesUtil.getString(Logininfo.PHONE));
        hashMap.put("uid", PreferencesUtil.getString(Logininfo.UID));

        String url = EncryptionParams.getEncryptionParameters("mgraderights", hashMap);

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {

                    CurrentMemberInfoBean data = new Gson().fromJson(s, CurrentMemberInfoBean.class);
                    // Only code "1" fills the screen, and any other code shows the server's
                    // message as a toast. A missing code or body throws and is caught below.
                    if (data.code.equals("1")) {

                        levelValue.setText(data.data.user.growth_value);
                        moneyValue.setText(data.data.user.score_value);
                        // Saving score and grade means later reads of UserJiFen and UserLevel from
                        // preferences see the fresh values.
                        PreferencesUtil.putString("UserJiFen",data.data.user.score_value);
                        PreferencesUtil.putString("UserLevel",data.data.user.grade);
                        // growth_value is parsed only when non-empty. A non-numeric value throws,
                        // which the catch swallows, skipping the next-level text and the grid.
                        if(!TextUtils.isEmpty(data.data.user.growth_value)){
                            userLevelDial.setCurrentDialvalue(Integer.parseInt(data.data.user.growth_value));
                        }
                        nextLevelNeed.setText(String.format(nextLevelNeedstr,data.data.next_growth_value));


                        // A new adapter is set on each response, and the rights list must be
                        // non-null because getCount calls size() on it.
                        gridView.setAdapter(new MyBaseAdapter(data.data.rights));

                    } else {
                        ToastUtil.show(context, data.message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                try {
                    ToastUtil.show(context,"网络异常");

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // With caching off, each visit fetches fresh values, and the tag files the request under
        // this screen's name.
        stringRequest.setShouldCache(false);
        stringRequest.setTag(TAG);
        memberInfoRequest = stringRequest;
        MyApp.getInstance().addRequestQueue(stringRequest);

    }

    /**
     * Lays out one cell per right with its name and icon. getItem returns null and getItemId
     * returns 0, so the grid relies on position alone.
     */
    class MyBaseAdapter extends BaseAdapter {

        public ArrayList<CurrentMemberInfoBean.Right> data;

        public MyBaseAdapter(ArrayList<CurrentMemberInfoBean.Right> data){
            this.data = data;
        }

        @Override
        public int getCount() {

            return data.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            // A fresh cell is inflated on every call rather than reusing the recycled view, and no
            // parent is passed.
            view = LayoutInflater.from(UserCenterActivity.this).inflate(R.layout.item_gridview_user_rights,null);

            ImageView img = (ImageView) view.findViewById(R.id.img);
            TextView text = (TextView) view.findViewById(R.id.text);
            text.setText(data.get(i).name);

            Picasso.with(context).load(data.get(i).icon).into(img);

            return view;
        }
    }

}
