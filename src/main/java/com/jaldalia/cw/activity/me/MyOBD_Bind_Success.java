/*
 * Shows the binding-complete screen, counts down from 5 and then jumps to MainActivity as a fresh
 * task, unless the user leaves first. A background thread lowers t once a second and sends it to a
 * Handler, which puts the number into back_home on the main thread. The volatile flag is shared by
 * the thread, the button handler and onDestroy. Clearing it ends the loop, so a button tap or
 * destroying the screen cancels the automatic jump.
 */
package com.jaldalia.cw.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jaldalia.cw.R;
import com.jaldalia.cw.activity.MainActivity;
import com.jaldalia.cw.activity.base.BaseActivity;
import com.jaldalia.cw.widget.HeaderView;

/**
 * 
 * @description：我的-obd设置成功
 */
@SuppressWarnings("static-access")
public class MyOBD_Bind_Success extends BaseActivity implements
        android.view.View.OnClickListener {

    private HeaderView header;
    private Button come_cct;
    /**
     * Volatile, so a write on the main thread is seen by the counting thread on its next check.
     */
    volatile Boolean flag = true;
    private TextView back_home;
    /**
     * Seconds left; only the counting thread changes it.
     */
    int t = 5;
    /**
     * This Handler is created while the activity is built on the main thread, so handleMessage
     * runs there and may touch views. The message's what field carries the remaining count.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // 在此更新UI
            Log.v("this", msg.what + "");
            back_home.setText(msg.what + "");
        }
    };

    // 倒计时结束后自动回到首页
    Thread thread = new Thread() {
        @Override
        public void run() {
            while (flag) {
                try {
                    sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // onDestroy interrupts the sleep and clears flag; checking again here keeps the
                // loop from counting down once more and perhaps navigating after the screen is
                // gone.
                if (!flag) {
                    break;
                }
                t--;
                // Starting at 5, the values shown are 4, 3, 2, 1 and 0 at one-second steps. The
                // message for 0 is sent just before navigating.
                handler.sendEmptyMessage(t);
                Log.v("this", t + "&&&&&&&&&&&&&");
                if (t == 0) {

                    Intent intent = new Intent();
                    intent.setClass(MyOBD_Bind_Success.this, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                    flag = false;
                    break;
                }

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_obd_bind_success);
        initViews();
        initData();
        setViewData();
        setListenner();
        thread.start();
    }

    @Override
    protected void onDestroy() {
        flag = false;
        // Interrupting wakes the sleeping thread, so it exits at once instead of up to a second
        // later.
        thread.interrupt();
        super.onDestroy();
    }

    @Override
    protected void initViews() {
        header = (HeaderView) findViewById(R.id.header);
        come_cct = (Button) findViewById(R.id.come_cct);
        back_home = (TextView) findViewById(R.id.back_home);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void setViewData() {
        header.setCenterText("设置完成");
    }

    @Override
    protected void setListenner() {
        come_cct.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // 进入车畅通
            case R.id.come_cct:
                Intent intent = new Intent();
                intent.setClass(MyOBD_Bind_Success.this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // flag is cleared before startActivity, so the countdown cannot launch a second
                // MainActivity after this tap.
                intent.putExtra("index", "2");
                flag = false;
                startActivity(intent);
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * Public and taking a View, the shape used by an android:onClick handler named in a layout. It
     * passes on this screen's "carnumber" extra and then closes the screen.
     */
    public void goTiJian(View view) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("carnumber", getIntent().getStringExtra("carnumber"));
        startActivity(intent);
        finish();
    }

}
