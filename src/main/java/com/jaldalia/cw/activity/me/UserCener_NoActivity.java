/*
 * Shows a simple member screen with a header that has a back action and a title, the score passed
 * in by the caller, and the avatar and nickname read from saved preferences. Callers go through
 * startActivity, which stores the score in a static field before launching. initViews reads that
 * field after onCreate has inflated the layout and bound the views, so the launcher must run first
 * for the value to appear. Clicks routed to myclick open either the growth page or a web page
 * showing the level-rights address.
 */
package com.jaldalia.cw.activity.me;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jaldalia.cw.R;
import com.jaldalia.cw.activity.base.BaseActivity;
import com.jaldalia.cw.app.MyApp;
import com.jaldalia.cw.bean.Logininfo;
import com.jaldalia.cw.util.PreferencesUtil;
import com.jaldalia.cw.util.UrlConst;
import com.jaldalia.cw.util.WebActivity2;
import com.jaldalia.cw.widget.CircleImageView;
import com.jaldalia.cw.widget.HeaderView;
import com.squareup.picasso.Picasso;

public class UserCener_NoActivity extends BaseActivity {

    @Bind(R.id.header)
    HeaderView header;
    @Bind(R.id.headerimg)
    CircleImageView headerimg;
    @Bind(R.id.nichen)
    TextView nichen;
    @Bind(R.id.moneyValue)
    TextView jifen_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_cener__no);

        ButterKnife.bind(this);

        initViews();
    }

    /**
     * Shared between the static launcher and every instance. It holds the last score passed to
     * startActivity, so launching by any other route shows whatever was stored before, or the
     * empty start value.
     */
    public static String JifenValue = "";
    public static void startActivity(Context context,String jifen){

        // Empty or null input becomes "0", so the label ends in ":0" rather than a bare colon.
        JifenValue = TextUtils.isEmpty(jifen)?"0":jifen;

        Intent intent = new Intent();
        intent.setClass(context, UserCener_NoActivity.class);
        context.startActivity(intent);

    }

    @Override
    protected void initViews() {

        // Only a missing string resource is caught. It is printed, and the steps after the failing
        // one are skipped.
        try {
            header.setBackLnOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            header.setCenterText(getResources().getString(R.string.userclub));

            jifen_tv.setText(getResources().getString(R.string.myjifen)+":"+JifenValue);

            // The avatar source comes from preferences, and the user drawable is shown both while
            // loading and when loading fails.
            Picasso.with(MyApp.instance).load(PreferencesUtil.getString(Logininfo.HEADURL)).placeholder(R.drawable.user).error(R.drawable.user).into(headerimg);
            nichen.setText(PreferencesUtil.getString(Logininfo.USERNAME));

        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListenner() {

    }

    @Override
    protected void setViewData() {

    }


    /**
     * Matches on the clicked view's id, and any id other than the two cases below does nothing.
     */
    public void myclick(View view){
        switch (view.getId()){

            case R.id.about_gonglv:

                UserGongLvActivity.startActivity(this);

            break;

            case R.id.about_level:

                // Passes the level-rights address to the web page screen under the "url" extra.
                Intent intent = new Intent();
                intent.setClass(this,WebActivity2.class);
                intent.putExtra("url", UrlConst.UserLevelRight);
                startActivity(intent);
            break;

        }
    }



}
