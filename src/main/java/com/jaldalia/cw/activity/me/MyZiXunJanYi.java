/*
 * Screen titled 咨询建议 that only wires its header. Back closes it, and the right image opens
 * MyFaBiaoZiXun. initData and the activity's own onClick do nothing.
 */
package com.jaldalia.cw.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.jaldalia.cw.R;
import com.jaldalia.cw.activity.base.BaseActivity;
import com.jaldalia.cw.widget.HeaderView;

/**
 * 咨询建议页面
 */

public class MyZiXunJanYi extends BaseActivity implements View.OnClickListener {


    private HeaderView header;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_zixunjianyi);
        initViews();
        initData();
        setViewData();
        setListenner();
    }


    @Override
    protected void initViews() {
        //头部
        header=(HeaderView) findViewById(R.id.header);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setViewData() {

            header.setCenterText("咨询建议");
            // This right image is the only control that leads onward; its listener is set in
            // setListenner.
            header.setRightImgSrc(R.drawable.edit_address);

    }

    @Override
    protected void setListenner() {

        header.setBackLnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyZiXunJanYi.this.finish();
            }
        });


        header.setRightImgOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This screen is not finished, so going back from MyFaBiaoZiXun returns here.
                Intent intent=new Intent();
                intent.setClass(MyZiXunJanYi.this,MyFaBiaoZiXun.class);
                startActivity(intent);
            }
        });

    }

    /**
     * No view is given this listener here; the header controls use their own anonymous listeners.
     */
    @Override
    public void onClick(View v) {
    }

}
