/*
 * Shows the preloaded static DiskCacheImageLoader.ads bitmap full screen for a few seconds, then
 * closes itself. The duration, the skip button and the tap-through URL come from preference keys
 * that start with ads_. A handler ticks once a second and updates the skip label until the count
 * passes showSeconds. A first touch or a click on the skip button cancels the ticks, and a touch
 * can also open WebActivity2 with the saved URL.
 */
package com.jaldalia.cw.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldalia.cw.R;
import com.jaldalia.cw.bean.ModelUpdateInfo;
import com.jaldalia.cw.util.PreferencesUtil;
import com.jaldalia.cw.util.WebActivity2;

public class AdsActivity extends Activity implements View.OnClickListener{
    private ImageView adsImg;
    private TextView skipBtn;
    private int showSeconds = 0;
    private ModelUpdateInfo lsUpdateInfo;
    /**
     * Each message's what holds the seconds elapsed so far. With showSeconds 3, the first message
     * (what 1) shows 2 and schedules what 2. The next shows 1 and schedules what 3. The last shows
     * 0 and finishes, about three seconds after onCreate.
     */
    private Handler handler = new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            try {
                skipBtn.setText("跳过广告("
                        +(showSeconds - msg.what)+")" );
                msg.what++;
                if(msg.what<=showSeconds )
                    handler.sendEmptyMessageDelayed(msg.what,1000);
                else
                    finish();
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    };
    /**
     * Several touch events arrive for one gesture, so this flag lets only the first one cancel the
     * countdown and act.
     */
    private boolean isTouched = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before setContentView, because Android rejects window feature requests
        // once content is set.
        setFullScreen();
        setContentView(R.layout.activity_ads);
        try{
            adsImg = (ImageView)findViewById(R.id.adsImg);

            skipBtn = (TextView)findViewById(R.id.skipBtn);
            skipBtn.setOnClickListener(this);
            // With no preloaded bitmap there is nothing to show, so the screen closes at once.
            if(DiskCacheImageLoader.ads == null){
                finish();
                return;
            }
            lsUpdateInfo = new ModelUpdateInfo();
            lsUpdateInfo.url = PreferencesUtil.getString("ads_jumpurl","");
            lsUpdateInfo.isjump = PreferencesUtil.getString("ads_isjump","0");
            lsUpdateInfo.isskip = PreferencesUtil.getString("ads_isskip","0");
            // A stored value that is not a number throws here and goes to the catch, which
            // finishes and recycles the bitmap.
            lsUpdateInfo.showseconds = Integer.parseInt(PreferencesUtil.getString("ads_showseconds","3"));
            // A duration of zero or less falls back to 3 seconds.
            showSeconds = lsUpdateInfo.showseconds<1?3:lsUpdateInfo.showseconds;
            // Only an isskip of "1" makes the button visible here, but the handler rewrites its
            // text either way.
            if ("1".equals(lsUpdateInfo.isskip)) {
                skipBtn.setVisibility(View.VISIBLE);
                skipBtn.setText("跳过广告("+showSeconds + ")");
            }
            adsImg.setImageBitmap(DiskCacheImageLoader.ads);
            // Starts the countdown with what 1, one second from now.
            handler.sendEmptyMessageDelayed(1,1000);
        }catch (Exception e){
            e.printStackTrace();
            try {
                finish();
                DiskCacheImageLoader.recycleAdsBimmap();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        try{
            // Frees the shared bitmap when this screen goes away. The recycle call catches its own
            // errors, so super.onDestroy still runs.
            DiskCacheImageLoader.recycleAdsBimmap();
            super.onDestroy();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void setFullScreen(){
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try{
            if(!isTouched) {
                isTouched = true;
                handler.removeCallbacksAndMessages(null);
                // Tapping through needs an isjump other than "0" and a non-empty URL; otherwise
                // the touch just closes the ad.
                if(lsUpdateInfo!=null
                        && !"0".equals(lsUpdateInfo.isjump)
                        && !TextUtils.isEmpty(lsUpdateInfo.url))
                    startActivity(new Intent(this, WebActivity2.class)
                            .putExtra("url", lsUpdateInfo.url));
                finish();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onBackPressed() {
        // Back presses are swallowed, so the ad can only end by countdown, touch or skip.
        return;
    }

    @Override
    public void onClick(View v) {
        // Removing the pending messages stops the handler from calling finish again later.
        handler.removeCallbacksAndMessages(null);
        finish();
    }
}
