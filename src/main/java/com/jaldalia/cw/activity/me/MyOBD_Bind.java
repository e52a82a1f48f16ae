/*
 * Binds an OBD device from a serial number that is typed or scanned and a phone number, and checks
 * the serial with the server before going on. The scan button starts CaptureActivity for a result,
 * and onActivityResult writes the scanned code into the serial field. The next button checks that
 * both fields are non-blank, encrypts the request parameters into a GET address and queues a
 * Volley request. A response code of "1" opens MyOBD_SheZhi_tips with the serial and phone; any
 * other code shows the server's message. The "flag" extra decides whether the header offers a skip
 * straight to MainActivity.
 */
package com.jaldalia.cw.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jaldalia.cw.R;
import com.jaldalia.cw.activity.CaptureActivity;
import com.jaldalia.cw.activity.MainActivity;
import com.jaldalia.cw.activity.base.BaseActivity;
import com.jaldalia.cw.app.MyApp;
import com.jaldalia.cw.bean.Logininfo;
import com.jaldalia.cw.newbean.RemoveBindBean;
import com.jaldalia.cw.util.EncryptionParams;
import com.jaldalia.cw.util.PreferencesUtil;
import com.jaldalia.cw.util.WebActivity2;
import com.jaldalia.cw.widget.HeaderView;
import com.google.gson.Gson;

import java.util.HashMap;

/**
 * 
 * @description：我的-添加OBD设备
 */
@SuppressWarnings("static-access")
public class MyOBD_Bind extends BaseActivity implements
        android.view.View.OnClickListener {

    private HeaderView header;
    private Button saomiao, buydevice, next;
    private EditText input_erweima, input_ownphone;
    /**
     * Created once in initData and reused for every scan; it always targets CaptureActivity, and
     * "type" is put again before each launch.
     */
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_obd_bind);
        MyApp.getInstance().getCWTongjiNum("308326", "show", "车畅通设置", "车畅通设置", "3", "0");
        initViews();
        initData();
        setViewData();
        setListenner();
    }

    @Override
    protected void initViews() {
        header = (HeaderView) findViewById(R.id.header);
        saomiao = (Button) findViewById(R.id.saomiao);
        buydevice = (Button) findViewById(R.id.buydevice);
        next = (Button) findViewById(R.id.next);
        input_erweima = (EditText) findViewById(R.id.input_erweima);
        input_ownphone = (EditText) findViewById(R.id.input_ownphone);
        // Places the cursor after any prefilled text, so typing appends to it.
        input_erweima.setSelection(input_erweima.getText().length());
        input_ownphone.setSelection(input_ownphone.getText().length());
    }

    @Override
    protected void initData() {
        intent = new Intent(MyOBD_Bind.this, CaptureActivity.class);
    }

    @Override
    protected void setViewData() {
        header.setCenterText("车畅通设置");
        // 标记为1时显示右侧的“跳过此步”
        if (getIntent().getExtras().get("flag").equals("1")) {
            header.setRightText("跳过此步");
        }
    }

    @Override
    protected void setListenner() {
        // The left text and the back area both simply close this screen.
        header.setLeftTextOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        header.setBackLnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        header.setRightTextOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(MyOBD_Bind.this, MainActivity.class);
                // NEW_TASK together with CLEAR_TASK empties the current task, so MainActivity
                // becomes its only activity and Back cannot return to this setup flow.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        saomiao.setOnClickListener(this);
        buydevice.setOnClickListener(this);
        next.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // 扫一扫
            case R.id.saomiao:
                intent.putExtra("type", "10");
                // Request code 10 is passed, but onActivityResult checks only the result code.
                startActivityForResult(intent, 10);
                break;
            // 到畅网商城购买obd设备
            case R.id.buydevice:
                // 单独的Intent，扫码用的intent仍指向扫码页
                Intent webIntent = new Intent();
                webIntent.setClass(MyOBD_Bind.this, WebActivity2.class);
                webIntent.putExtra("title", "众筹畅网车畅通");
                webIntent.putExtra("url", "http://mall.example/index/details?id=166");
                startActivity(webIntent);
                break;
            // 下一步
            case R.id.next:
                // Only empty or whitespace-only input is rejected, and the serial is checked
                // before the phone. The phone is sent as typed, while the serial is trimmed.
                if ("".equals(input_erweima.getText().toString().trim())) {
                    ToastUtil("请输入设备序列号");
                } else if ("".equals(input_ownphone.getText().toString().trim())) {
                    ToastUtil("请输入正确的手机号码");
                } else {
                    // The progress dialog is shown before queueing; the success and error
                    // callbacks both call hideDialog, so it closes on every outcome.
                    showDialog(true);
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("uid", PreferencesUtil.getString(Logininfo.UID));
                    map.put("version", "1.0");
                    map.put("isgetjxt", PreferencesUtil.getString(Logininfo.ISJXT));
                    map.put("flag", "2");
                    map.put("tel", input_ownphone.getText().toString());
                    // The serial is taken into a final local when the request is sent, so later
                    // edits to the field do not change what is forwarded. The phone, by contrast,
                    // is read from the field again when the response arrives.
                    final String id = input_erweima.getText().toString().trim();
                    map.put("device_id", id);
                    // The method name and parameter map go through EncryptionParams, and the
                    // returned string is used as the full request address.
                    final String address = EncryptionParams.getEncryptionParameters("getObdCheckInfo", map);
                    StringRequest stringRequest = new StringRequest(
                            Request.Method.GET,
                            address,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    hideDialog();
                                    // Any exception while parsing the body or reading the bean
                                    // ends in the generic 请求失败 toast instead of leaving the screen
                                    // stuck.
                                    try {
                                        Log.i("lmj", "检查设备序列号:" + response);
                                        Gson gson = new Gson();
                                        RemoveBindBean bean = gson
                                                .fromJson(response,
                                                        RemoveBindBean.class);
                                        if ("1".equals(bean.getCode())) {
                                            Intent inte = new Intent();
                                            inte.setClass(MyOBD_Bind.this, MyOBD_SheZhi_tips.class);
                                            inte.putExtra("device_id", id);
                                            inte.putExtra("mobilephone", input_ownphone.getText().toString());
                                            startActivity(inte);
                                        } else {
                                            ToastUtil(bean.getMessage());
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        ToastUtil("请求失败");
                                    }
                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.i("lmj", "检查设备序列号失败");
                            hideDialog();
                            ToastUtil("网络异常");
                        }
                    });
                    // Caching is off, so each check reaches the server; the tag lets the request
                    // queue identify this screen's requests.
                    stringRequest.setShouldCache(false);
                    stringRequest.setTag(TAG);
                    MyApp.getInstance().addRequestQueue(stringRequest);
                }
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a scan with RESULT_SCANNED fills the serial field. If data is null or lacks the
        // extra, the exception is swallowed and the field keeps its text.
        if (resultCode == CaptureActivity.RESULT_SCANNED) {
            try {
                String erweima = data.getStringExtra("erweima");
                input_erweima.setText(erweima);
            } catch (Exception e) {
            }
        }
    }
}
