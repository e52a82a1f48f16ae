/*
 * Shows one screen in two modes picked by the launching intent, and lets the user swap between two
 * panels. onCreate binds the views, applies the mode, then attaches listeners. That order matters
 * because initData and setListenner both use fields that initViews fills. After either button is
 * clicked, one of find1 and find2 is visible and the other is gone.
 */
package com.jaldalia.cw.activity.me;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldalia.cw.R;
import com.jaldalia.cw.activity.base.BaseActivity;
import com.jaldalia.cw.widget.HeaderView;

/**
 * 
 * 关于畅网
 * 
 *
 */
public class MyKeFu_guanyuchangwang extends BaseActivity implements View.OnClickListener {
    private HeaderView header;
    private RelativeLayout find1;
    private LinearLayout find2,erweima;
    private LinearLayout btn1;
    private TextView btn2;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_my_khfw);
    initViews();
    initData();
    setViewData();
    setListenner();
    
    }
    @SuppressWarnings("static-access")
    @Override
    protected void initViews() {
        header = (HeaderView) findViewById(R.id.header);
        find1 =(RelativeLayout)findViewById(R.id.find_rl);
        find2 =(LinearLayout)findViewById(R.id.find_rl2);
        erweima=(LinearLayout)findViewById(R.id.erweima);
        

        btn1 =(LinearLayout)findViewById(R.id.find_btn1);
        btn2 =(TextView)findViewById(R.id.find_btn2);
    }

    @Override
    protected void initData() {
    // The extras are read with no null check, so the launching intent must carry "style". A value
    // of "1" shows the 关于畅网 title and the erweima block; any other value shows the 使用说明 title and
    // hides that block.
    if(getIntent().getExtras().get("style").equals("1")){
            header.setCenterText("关于畅网");
            erweima.setVisibility(View.VISIBLE);
            } else {
                header.setCenterText("使用说明");
                erweima.setVisibility(View.GONE);
            }
        }
    @Override
    protected void setViewData() {
    }
    @Override
    protected void setListenner() {
    header.setBackLnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn1.setOnClickListener(this);
        btn2.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
    switch (v.getId()) {
    // find_btn1 hides find1 and shows find2, and find_btn2 does the reverse, so repeated clicks
    // flip between the two panels.
    case R.id.find_btn1:
                find1.setVisibility(View.GONE);
                find2.setVisibility(View.VISIBLE);
            break;
    case R.id.find_btn2:
                find2.setVisibility(View.GONE);
                find1.setVisibility(View.VISIBLE);
            break;

    default:
            break;
        }
    }
}
