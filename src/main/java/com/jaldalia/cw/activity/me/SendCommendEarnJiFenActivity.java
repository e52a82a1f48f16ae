/*
 * Shows a static page with a back button, a title from string resources and a header image whose
 * height is kept at half its width. myclick opens a web page and closes this screen. onCreate
 * calls only initViews; setListenner, setViewData and initData are empty.
 */
package com.jaldalia.cw.activity.me;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jaldalia.cw.R;
import com.jaldalia.cw.activity.base.BaseActivity;
import com.jaldalia.cw.util.UrlConst;
import com.jaldalia.cw.util.WebActivity2;
import com.jaldalia.cw.widget.HeaderView;

public class SendCommendEarnJiFenActivity extends BaseActivity {

    @Bind(R.id.header)
    HeaderView header;
    @Bind(R.id.img_head)
    ImageView img_head;


    /**
     * Starts the screen with no extras; nothing here reads the intent.
     */
    public static void startActivity(Activity activity) {
        activity.startActivity(new Intent(activity, SendCommendEarnJiFenActivity.class));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_commend_earn_ji_fen);
        ButterKnife.bind(this);
        initViews();
    }


    @Override
    protected void initViews() {
        header.setBackLnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ViewTreeObserver observer=img_head.getViewTreeObserver();
        // Keeps the header image at a 2:1 width-to-height ratio; for example, 600 wide gives 300
        // high. The listener stays registered, so the ratio is applied again on every global
        // layout that changes the width (setLayoutParams asks for another layout pass).
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                LinearLayout.LayoutParams layoutParams= (LinearLayout.LayoutParams) img_head.getLayoutParams();
                // Returning when the height already matches ends the cycle; without it, each pass
                // would call setLayoutParams and schedule another layout.
                if (layoutParams.height == img_head.getMeasuredWidth() / 2) return;
                layoutParams.height=img_head.getMeasuredWidth()/2;
                layoutParams.width=img_head.getMeasuredWidth();
                img_head.setLayoutParams(layoutParams);
            }
        });

        header.setCenterText(getResources().getString(R.string.sbpjzjj));
    }



    /**
     * Public with a single View parameter, the form Android needs for a handler named in a
     * layout's onClick attribute. It passes UrlConst.OrderManger as the "url" extra to
     * WebActivity2 and finishes, so going back from the web page skips this screen.
     */
    public void myclick(View view){
        Intent intent=new Intent(this,WebActivity2.class);
        intent.putExtra("url", UrlConst.OrderManger);
        startActivity(intent);
        finish();
    }

    @Override
    protected void setListenner() {

    }

    @Override
    protected void setViewData() {

    }

    @Override
    protected void initData() {

    }
}
