/*
 * Shows a screen with a titled header whose back action closes it, and offers goSign to open
 * MainActivity. goSign passes the extra "intentfrom" with value "4". onCreate binds the header and
 * then sets it up in initViews.
 */
package com.jaldalia.cw.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jaldalia.cw.R;
import com.jaldalia.cw.activity.MainActivity;
import com.jaldalia.cw.activity.base.BaseActivity;
import com.jaldalia.cw.widget.HeaderView;

public class QianDaoTipsActivity extends BaseActivity {

    @Bind(R.id.header)
    HeaderView header;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qian_dao_tips);
        // Binding must precede initViews, which uses the header field.
        ButterKnife.bind(this);
        initViews();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {
        header.setBackLnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        header.setCenterText(getResources().getString(R.string.phonesign));
    }

    @Override
    protected void setListenner() {

    }

    @Override
    protected void setViewData() {

    }

    /**
     * The public void signature taking a View fits a layout onClick attribute. The "intentfrom"
     * value "4" is the only data passed to MainActivity.
     */
    public void goSign(View view){
        Intent intent = new Intent();
        intent.setClass(this,MainActivity.class);
        intent.putExtra("intentfrom","4");
        startActivity(intent);
    }
}
