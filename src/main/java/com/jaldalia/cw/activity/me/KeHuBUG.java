/*
 * Lets the user type a bug description and submit it, either anonymously or under the stored user
 * name. onCreate finds the views, sets the header texts and installs the listeners in that order,
 * because the later steps use the views found first. The header's right text builds a GET URL from
 * the URL-encoded description, an empty phone, the user name, the app version and a project label,
 * then queues it through Volley. A reply whose result is "true" closes the screen, and the
 * server's message is shown as a toast either way.
 */
package com.jaldalia.cw.activity.me;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jaldalia.cw.R;
import com.jaldalia.cw.activity.base.BaseActivity;
import com.jaldalia.cw.app.MyApp;
import com.jaldalia.cw.bean.Logininfo;
import com.jaldalia.cw.newbean.BugTiJiaoBean;
import com.jaldalia.cw.util.PreferencesUtil;
import com.jaldalia.cw.widget.HeaderView;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class KeHuBUG extends BaseActivity implements View.OnClickListener {
    private EditText bug_etd;
    private ImageView icon_check_btn;
    private TextView nimin_tv;
    /*1:匿名、0:非匿名*/
    private int index = 1;
    private HeaderView header;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tijiaobug);
        initViews();
        initData();
        setViewData();
        setListenner();
    }

    @Override
    protected void initViews() {
        header = (HeaderView) findViewById(R.id.header);
        bug_etd = (EditText) findViewById(R.id.bug_etd);
        icon_check_btn = (ImageView) findViewById(R.id.icon_check_btn);
        nimin_tv = (TextView) findViewById(R.id.nimin_tv);
    }

    @Override
    protected void setViewData() {
        header.setCenterText("提交bug");
        header.setRightText("提交");
    }

    @Override
    protected void setListenner() {
        icon_check_btn.setOnClickListener(this);
        header.setBackLnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        nimin_tv.setOnClickListener(this);

        header.setRightTextOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only exactly empty text is rejected; a description made only of whitespace is
                // still sent.
                if (bug_etd.getText().toString().equals("")) {
                    ToastUtil("请输入提交内容");
                    return;
                }
                showDialog(true);
                /*发送给后台的姓名*/
                String userName;
                // Anonymous mode sends an empty username rather than leaving the parameter out.
                if (index == 1)//匿名
                    userName = "";
                else
                    userName = PreferencesUtil.getString(Logininfo.USERNAME);

                String url = null;
                // Each value is URL-encoded as UTF-8, a charset every Java platform must support,
                // so the catch is not expected to run.
                try {
                    url = "http://bugs.example/BugCtor/addBugInfo?" +
                            "descr=" + URLEncoder.encode(bug_etd.getText().toString(), "UTF-8") +
                            "&phone=" + URLEncoder.encode("", "UTF-8") +//不要手机号
                            "&username=" + URLEncoder.encode(userName, "UTF-8") +
                            "&version=" + URLEncoder.encode(getVersionName(), "UTF-8") +
                            "&project=" + URLEncoder.encode("畅网app", "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                Log.i("lmj", "请求数据:" + url);
                StringRequest sq = new StringRequest(Request.Method.GET, url,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                Log.v("this", response);
                                hideDialog();
                                // "true".equals keeps a missing result from throwing and counts it
                                // as a failure, which leaves the screen open.
                                BugTiJiaoBean bean = new Gson().fromJson(response, BugTiJiaoBean.class);
                                if ("true".equals(bean.getResult()))//成功
                                    finish();
                                // The toast runs in both cases, after finish on success, so the
                                // server's message still shows as the screen closes.
                                ToastUtil(bean.getMsg());
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Log.i("lmj", "失败");
                        // The screen stays open with the typed text intact, so the user can submit
                        // again.
                        hideDialog();
                        ToastUtil("网络异常");
                    }
                });
                sq.setShouldCache(false);
                sq.setTag(TAG);
                MyApp.getInstance().addRequestQueue(sq);
            }

        });
    }

    @Override
    protected void initData() {
    }

    /**
     * Requires exactly 11 ASCII digits, because the ^ and $ anchors make find() match the whole
     * string. Example: "13800000000" passes, while the 10-digit "1380000000" fails.
     */
    public boolean isMobileNO(String mobiles) {
        Pattern p = Pattern.compile("^[0-9]{11}$");
        Matcher m = p.matcher(mobiles);
        return m.find();
    }

    /**
     * 获取应用版本号
     */
    private String getVersionName() {
        // Reads versionName from this app's own PackageInfo. If the package is not found, an empty
        // string is returned and sent as the version.
        try {
            PackageManager pm = getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(getPackageName(), 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.icon_check_btn:
            case R.id.nimin_tv:
                // The icon and its label both flip the flag. icon_check marks anonymous (index 1)
                // and icon_circle marks named (index 0).
                if (index == 1) {
                    index = 0;
                    icon_check_btn.setImageResource(R.drawable.icon_circle);
                } else {
                    index = 1;
                    icon_check_btn.setImageResource(R.drawable.icon_check);
                }
                break;
        }
    }
}
