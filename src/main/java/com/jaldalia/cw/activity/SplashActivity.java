/*
 * Shows the launch screen, then opens MainActivity, and opens AdsActivity on top of it when a
 * cached ad image is enabled. On first launch it shows a three-page guide, and the "start" button
 * on the last page continues the flow. On later launches the flow starts at once. Either path runs
 * startNowVersion, then showAds, then a delayed toAds. waitStart is set in initViews and read in
 * showAds, so the splash stays up for at least waitTime. getUpdateInfo and readData fetch an XML
 * update descriptor and map it into a ModelUpdateInfo.
 */
package com.jaldalia.cw.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.baidu.android.pushservice.PushManager;
import com.jaldalia.cw.R;
import com.jaldalia.cw.activity.base.BaseActivity;
import com.jaldalia.cw.app.MyApp;
import com.jaldalia.cw.bean.Logininfo;
import com.jaldalia.cw.bean.ModelUpdateInfo;
import com.jaldalia.cw.newbean.BaseBean;
import com.jaldalia.cw.util.EncryptionParams;
import com.jaldalia.cw.util.PreferencesUtil;
import com.jaldalia.cw.util.UrlConst;
import com.jaldalia.cw.util.permission.KbPermission;
import com.jaldalia.cw.util.permission.KbPermissionListener;
import com.jaldalia.cw.util.permission.KbPermissionUtils;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.json.XML;

public class SplashActivity extends BaseActivity {
    private Intent intent;
    private ViewPager viewpager;
    private ViewPagerAdapter adapter;
    private Button btn_start;
    private Context context;
    private String ismust = "0";
    private FrameLayout main_fl;
    private boolean isNewFirst;
    /**
     * Minimum time in milliseconds between initViews starting the timer and the move to
     * MainActivity.
     */
    private int waitTime = 1000;
    /**
     * Timestamp taken in initViews; showAds subtracts it to find how much of waitTime is left.
     */
    private long waitStart = 0;
    /**
     * Posts the delayed toAds call; onDestroy clears it so navigation never fires after the splash
     * is gone.
     */
    private Handler mHandler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Kept for building the MainActivity intent in toAds.
        context = this;
    }

    @Override
    protected void initViews() {
        // onResume calls initViews each time the activity returns to the foreground, so the
        // permission request sits after the check below and runs only on the first call.
        // main_fl doubles as a "views already set up" flag. Without this check, every resume would
        // restart the timer and rebuild the pager.
        if (main_fl != null) {
            return;
        }
        // MyApp.initIMEI runs when the permissions are granted or no request is needed. On cancel
        // only a toast is shown and the IMEI is not initialised. The timer below starts right
        // after send(), whatever the answer is.
        if (KbPermissionUtils.needRequestPermission()) {
            KbPermission.with(this).requestCode(100).permission(
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            ).callBack(new KbPermissionListener() {
                @Override
                public void onPermit(int requestCode, String... permission) {
                    MyApp.initIMEI();
                }

                @Override
                public void onCancel(int requestCode, String... permission) {
                    Toast.makeText(SplashActivity.this.getBaseContext(), "基本权限被拒绝，部分功能无法使用", Toast.LENGTH_SHORT).show();
                }
            }).send();
        } else {
            MyApp.initIMEI();
        }

        // Recorded before either branch, so the first-launch path counts the whole time spent
        // paging through the guide. That usually leaves showAds only its 100 ms floor.
        waitStart = System.currentTimeMillis();
        main_fl = (FrameLayout) findViewById(R.id.main_fl);
        // A missing preference counts as first launch, because the default is true.
        isNewFirst = PreferencesUtil.getBoolean("isFirst", true);
        if (!isNewFirst) {
            startNowVersion();
        } else {
            // btn_start, viewpager and adapter are assigned only in this branch; the
            // returning-user path never touches them.
            btn_start = (Button) findViewById(R.id.btn_start);
            viewpager = (ViewPager) findViewById(R.id.viewpager);
            viewpager.setOffscreenPageLimit(0);
            adapter = new ViewPagerAdapter();
            viewpager.setAdapter(adapter);
            viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    if (position == adapter.getCount() - 1) {
                        btn_start.setVisibility(View.VISIBLE);
                    } else {
                        btn_start.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            // Must stay inside this branch: setListenner dereferences btn_start, which is null on
            // the returning-user path.
            setListenner();
            MyApp.getInstance().getCWTongjiNum("308379", "show", "初次安装", "初次安装", "1", "1");
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setViewData() {

    }

    @Override
    protected void setListenner() {
        btn_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks again for the last page, so a click that lands while the pager is moving
                // away does nothing.
                if (viewpager.getCurrentItem() == adapter.getCount() - 1) {
                    // Saved before navigating, so the guide does not come back even if the
                    // activity is killed before toAds runs.
                    PreferencesUtil.putBoolean("isFirst", false);
                    startNowVersion();
                }
            }
        });
    }

    private void startNowVersion() {

        try {
            showAds();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showAds() {
        // Decides on the ad only from local state, with no network call. ads_url must be
        // non-empty, ads_isshow must equal "1" (its default), and DiskCacheImageLoader must
        // already hold that image.
        try {
            DiskCacheImageLoader disc = new DiskCacheImageLoader(this, null);
            String adsurl = PreferencesUtil.getString("ads_url", "");
            String isAds = PreferencesUtil.getString("ads_isshow", "1");
            boolean showAds = false;
            if (!TextUtils.isEmpty(adsurl) && !TextUtils.isEmpty(isAds) && "1".equals(isAds)) {
                Bitmap bitmap = disc.getCacheBitmap(adsurl);
                if (bitmap != null) {
                    showAds = true;
                }
            }
            // Copied into a final local because the anonymous Runnable can only capture final
            // variables.
            final boolean finalShowAds = showAds;
            Long childt = System.currentTimeMillis();
            // Remaining wait = waitTime minus the time since waitStart. For example, 300 ms
            // elapsed gives 1000 - 300 = 700 ms. 995 ms elapsed gives 5, and 2000 ms gives -1000;
            // both are below 10, so both become 100 ms.
            int sleep = (int) (waitTime - (childt - waitStart));
            if (sleep < 10) {
                sleep = 100;
            }
            Log.i("ads", "sleep:" + sleep);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    toAds(finalShowAds);
                }
            }, sleep);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure in the ad check still leaves the splash, only without the ad.
            toAds(false);
        }
    }

    public void toAds(boolean isAds) {

        try {
            // The push binding runs only when a user id is stored; an empty string means no user.
            if (!"".equals(PreferencesUtil.getString(Logininfo.UID, ""))) {
                bindPushByImei();
            }
            // Also written here so the returning-user path stores false as well; the first-launch
            // path already stored it in the button listener.
            PreferencesUtil.putBoolean("isFirst", false);
            intent = new Intent(context, MainActivity.class);
            // MainActivity is started before AdsActivity, so the ad sits on top and closing it
            // returns to MainActivity. finish removes the splash from the back stack.
            startActivity(intent);
            if (isAds) {
                startActivity(new Intent(SplashActivity.this, AdsActivity.class));
            }
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // -----------------------Adapter-----------------------------------------
    class ViewPagerAdapter extends PagerAdapter {

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The object passed in is the ImageView that instantiateItem added, so it can be
            // removed directly.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page gets a new ImageView whose background is picked by position. A position
            // outside 0 to 2 would get a blank view, but getCount keeps position in that range.
            ImageView v = new ImageView(SplashActivity.this);
            {
                switch (position) {
                    case 0:
                        v.setBackgroundResource(R.drawable.daohang1);
                        break;
                    case 1:
                        v.setBackgroundResource(R.drawable.daohang2);
                        break;
                    case 2:
                        v.setBackgroundResource(R.drawable.daohang3);
                        break;
                }
            }
            container.addView(v);
            return v;
        }

        @Override
        public int getCount() {
            // Must match the cases in instantiateItem. The last-page checks in onPageSelected and
            // the button listener compare against getCount() - 1.
            return 3;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Identity works because instantiateItem returns the page view itself as its key
            // object.
            return arg0 == arg1;
        }

    }

    private String getVersion() {
        // The fallback string is used only when this package's own info cannot be found.
        String ret = getResources().getString(R.string.Version_number_is_wrong);
        PackageManager pckMan = this.getPackageManager();
        try {
            PackageInfo packageInfo = pckMan.getPackageInfo(this.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return ret;
    }

    @Override
    protected void onResume() {
        super.onResume();
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Drops the pending toAds Runnable. Without this, leaving during the wait would still
            // start MainActivity after the splash is destroyed.
            mHandler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ModelUpdateInfo getUpdateInfo() {
        // Every field left unset stays at its default. The six top-level values are read before
        // any setter runs, so a missing one leaves all of them unset. The launch fields are
        // assigned one by one, so a failure there leaves the earlier ones filled.
        ModelUpdateInfo updateinfo = new ModelUpdateInfo();
        try {
            String url = UrlConst.checkUpadte;
            // Spaces are escaped by hand because java.net.URL does not encode them.
            url = url.replace(" ", "%20");
            URL updateUrl = new URL(url);
            // Blocking network read on the calling thread, so callers need a background thread;
            // Android rejects network I/O on the main thread.
            InputStream is = updateUrl.openStream();
            String response = readData(is, "UTF-8");
            JSONObject xmlJSONObj = XML.toJSONObject(response);
            // The XML is converted to JSON, and the "root" element is read as text and then parsed
            // again as an object.
            String jsonPrettyPrintString = xmlJSONObj.getString("root");
            JSONObject json = new JSONObject(jsonPrettyPrintString);
            String versionname = json.getString("versionname");
            String version = json.getString("version");
            String ismust = json.getString("ismust");
            String address = json.getString("downaddress");
            String updatetime = json.getString("updatetime");
            String content = json.getString("updatecontent");
            updateinfo.setAddress(address);
            updateinfo.setContent(content);
            updateinfo.setIsmust(ismust);
            updateinfo.setUpdatetime(updatetime);
            updateinfo.setVersion(version);
            updateinfo.setVersionname(versionname);
            JSONObject jsonObject = json.getJSONObject("launch");
            updateinfo.defaultimg = jsonObject.getString("defaultimg");
            updateinfo.isshow = jsonObject.getString("isshow");
            updateinfo.isjump = jsonObject.getString("isjump");
            updateinfo.isskip = jsonObject.getString("isskip");
            updateinfo.url = jsonObject.getString("url");
            // getInt throws if showseconds is missing or not numeric; the catch then returns the
            // partly filled object.
            updateinfo.showseconds = jsonObject.getInt("showseconds");
            Log.i("aaa", response);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return updateinfo;
    }

    /**
     * 根据输入流返回String
     *
     * @param inputStream
     * @param asciiName
     * @return String
     */
    public static String readData(InputStream inputStream, String asciiName) {
        // Stays "" when reading or decoding fails, so callers get an empty string rather than an
        // exception.
        String outputString = "";
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] data = new byte[1024];
        int count = -1;
        try {
            // Copies 1024-byte chunks until read returns -1 at end of stream.
            while ((count = inputStream.read(data)) != -1) {
                outStream.write(data, 0, count);
            }
            data = outStream.toByteArray();
            outStream.close();
            inputStream.close();

            // Decodes only after all bytes are collected, so a multi-byte character split across
            // chunks still decodes correctly. An unknown charset name ends in the catch and
            // returns "".
            outputString = new String(data, asciiName);
        } catch (Exception e) {
            Log.i("aaa", "dddaaa");
            e.printStackTrace();
        } finally {
            try {
                // Closes the stream even when reading fails; on success it was already closed
                // above.
                inputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return outputString;
    }

    /**
     * Same lookup as getVersion, but it passes NameNotFoundException to the caller instead of
     * using a fallback.
     */
    private String getVersionName() throws Exception {
        // 获取packagemanager的实例
        PackageManager packageManager = getPackageManager();
        PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
        String version = packInfo.versionName;
        return version;
    }

    public void bindPushByImei() {
        try {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("userid", PreferencesUtil.getString(Logininfo.UID));
            map.put("ime", MyApp.IMEI);
            map.put("client", "a");
            map.put("action", "1");
            map.put("remark", MyApp.phoneInfo);
            map.put("version", MyApp.VersionName);
            // The parameter map is turned into the request URL by EncryptionParams under the name
            // setJpushUser.
            String url = EncryptionParams.getEncryptionParameters("setJpushUser", map);
            Log.i("aaa", "绑定imei:" + url);
            List<String> tags = new ArrayList<String>();
            tags.add(MyApp.IMEI);
            // The push tags are set to the IMEI alone straight away. On a server code of "1" they
            // are replaced with MyApp.BaiduYunTags; on any other code or an error the IMEI tag
            // stays.
            PushManager.setTags(getApplicationContext(), tags);
            StringRequest mainStringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    Gson gson = new Gson();
                    BaseBean baseBean = gson.fromJson(s, BaseBean.class);
                    if ("1".equals(baseBean.getCode())) {
                        Log.d("aaa", "绑定imei返回:" + s);
                        PushManager.setTags(getApplicationContext(), MyApp.BaiduYunTags);
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    Log.i("aaa", "绑定imei失败");
                }
            });

            // No Volley cache, so every bind reaches the server instead of replaying an old reply.
            mainStringRequest.setShouldCache(false);
            // TAG is what BaseActivity.onDestroy passes to MyApp.cancelAllTag for this activity's
            // requests.
            mainStringRequest.setTag(TAG);
            MyApp.getInstance().addRequestQueue(mainStringRequest);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }
}
