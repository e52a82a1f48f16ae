/*
 * Lets the user pick a gender and returns the choice to the caller. Tapping a row shows its check
 * mark, hides the other one and sets sexnewContent to "男" or "女". Save returns that value as
 * "sexnewContent" under the result code taken from the "sexinfo" bundle. Leaving by the left text
 * or the back area returns no result.
 */
package com.jaldalia.cw.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jaldalia.cw.R;
import com.jaldalia.cw.activity.base.BaseActivity;
import com.jaldalia.cw.widget.HeaderView;

/**
 * 更改个人资料中的性别
 */

public class MyUpdateInfoSex extends BaseActivity implements View.OnClickListener {
    private HeaderView header;

    private RelativeLayout rll_sex_b;
    private RelativeLayout rll_sex_g;
    private ImageView checky_sex_b;
    private ImageView checky_sex_g;
    private Intent sex;
    private Bundle bundle1;
    /**
     * Starts empty, so nothing is preselected, and save refuses to return until a row has been
     * tapped.
     */
    String sexnewContent="";



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_infosex);
        initViews();
        initData();
        setViewData();
        setListenner();

    }

    @Override
    protected void initViews() {
        header=(HeaderView) findViewById(R.id.header);
        rll_sex_b=(RelativeLayout) findViewById(R.id.rll_sex_b);
        rll_sex_g=(RelativeLayout) findViewById(R.id.rll_sex_g);
        checky_sex_b=(ImageView) findViewById(R.id.checky_sex_b);
        checky_sex_g=(ImageView) findViewById(R.id.checky_sex_g);


    }

    @Override
    protected void initData() {
        sex=getIntent();
        // The bundle must contain sexresultCode, which the save handler reads as the result code.
        bundle1=sex.getBundleExtra("sexinfo");

    }

    @Override
    protected void setViewData() {
        header.setRightText("保存");
        header.setCenterText("性别");

    }

    @Override
    protected void setListenner() {
        // Both exits close without setResult, so the caller gets no sexnewContent.
        header.setLeftTextOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyUpdateInfoSex.this.finish();
            }
        });

        header.setBackLnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyUpdateInfoSex.this.finish();
            }
        });




        header.setRightTextOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("".equals(sexnewContent) ) {
                    ToastUtil("请选择性别");
                    return;
                } else {
                    // Reuses the launching intent as result data, with the choice added under
                    // sexnewContent.
                    setResult(bundle1.getInt("sexresultCode"), getIntent().putExtra("sexnewContent", sexnewContent));
                    MyUpdateInfoSex.this.finish();

                }
            }
        });

        rll_sex_b.setOnClickListener(this);
        rll_sex_g.setOnClickListener(this);

    }




    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rll_sex_b:
                // Each row clears the value, swaps which check mark is visible and then sets its
                // own value, so the last row tapped decides what save returns.
                sexnewContent = "";
                checky_sex_b.setVisibility(View.VISIBLE);
                checky_sex_g.setVisibility(View.GONE);
                sexnewContent="男";

                break;
            case R.id.rll_sex_g:
                sexnewContent = "";
                checky_sex_b.setVisibility(View.GONE);
                checky_sex_g.setVisibility(View.VISIBLE);
                sexnewContent="女";

                break;
            default:
                break;
        }
    }
}
