/*
 * Shows one OBD device's alarm thresholds and alarm switches, lets the user edit them, and sends
 * the changes to the server as Volley GET requests whose URLs EncryptionParams builds from a
 * method name and a parameter map. The device data arrives in the launching intent under "data"
 * and is kept in obdData; the view code reads it and the tap handlers write back into it. Taps on
 * the per-type switches change only obdData and the images, which reach the server only when the
 * header's right text is tapped and setBaseInfo runs. The total switch is tracked separately in
 * index, and setOBDWarnInfo sends each change to it at once. A bottom popup offers a reset that
 * refills default thresholds and turns every switch on.
 */
package com.jaldalia.cw.activity.me;

import android.app.ActionBar;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jaldalia.cw.R;
import com.jaldalia.cw.activity.base.BaseActivity;
import com.jaldalia.cw.app.MyApp;
import com.jaldalia.cw.bean.Logininfo;
import com.jaldalia.cw.newbean.BaoJingBJTSBean;
import com.jaldalia.cw.newbean.GetOBDDeviceInfo;
import com.jaldalia.cw.newbean.RemoveBindBean;
import com.jaldalia.cw.util.EncryptionParams;
import com.jaldalia.cw.util.PreferencesUtil;
import com.jaldalia.cw.widget.HeaderView;
import com.google.gson.Gson;

import java.util.HashMap;

public class MyOBD_SheZhi extends BaseActivity implements View.OnClickListener {

    private HeaderView header;
    private TextView xlh_txt, carno_txt;
    /**
     * Threshold inputs. They are checked against upper limits by the save handler and then sent by
     * setBaseInfo.
     */
    private EditText speed_txt, dianya_txt, fadongjispeed_txt, water_txt, jijiaspeed_txt, jiansspeed_txt,
            overtimedrive_txt;
    /**
     * Switch images. Each per-type image mirrors a "0"/"1" flag in obdData, while alarmbtn_total
     * mirrors index.
     */
    private ImageView alarmbtn_total, alarmbtn_speed, alarmbtn_dainya, alarmbtn_fadongjispeed, alarmbtn_water,
            alarmbtn_jijiaspeed, alarmbtn_jianspeed, alarmbtn_overtimedrive, alarmbtn_outdevice;
    private TextView alarm_resetall;
    /**
     * Built lazily by getPopupWindow. It is set back to null after a touch dismiss and in
     * onDestroy, so the next getPopupWindow call inflates a new one.
     */
    private PopupWindow popupWindow;

    /**
     * Replaced in initData by the intent extra, so this initial instance is only a placeholder
     * until then.
     */
    private GetOBDDeviceInfo obdData = new GetOBDDeviceInfo();

    private String isonline = "1";
    /**
     * Set from is_warning in initData, flipped by taps on the total switch, and sent as "on" by
     * setOBDWarnInfo.
     */
    private int index = 1;//总开关        0:关     1：开
    /**
     * Filled only from the getWarningSwitch response in getWarningTypebjsstsfw.
     */
    private String bjsstsfw;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_obd_shezhi);
        MyApp.getInstance().getCWTongjiNum("308377", "show", "车畅通设置","车畅通设置", "3", "0");
        // The order matters: initData writes into views that initViews looks up, and setListenner
        // attaches handlers to those same views.
        initViews();
        initData();
        setViewData();
        setListenner();
    }

    @Override
    protected void initViews() {

        header = (HeaderView) findViewById(R.id.header);

        xlh_txt = (TextView) findViewById(R.id.xlh_txt);
        carno_txt = (TextView) findViewById(R.id.carno_txt);
        alarm_resetall = (TextView) findViewById(R.id.alarm_resetall);

        speed_txt = (EditText) findViewById(R.id.speed_txt);
        dianya_txt = (EditText) findViewById(R.id.dianya_txt);
        fadongjispeed_txt = (EditText) findViewById(R.id.fadongjispeed_txt);
        water_txt = (EditText) findViewById(R.id.water_txt);
        jijiaspeed_txt = (EditText) findViewById(R.id.jijiaspeed_txt);
        jiansspeed_txt = (EditText) findViewById(R.id.jiansspeed_txt);
        overtimedrive_txt = (EditText) findViewById(R.id.overtimedrive_txt);

        alarmbtn_total = (ImageView) findViewById(R.id.alarmbtn_total);
        alarmbtn_speed = (ImageView) findViewById(R.id.alarmbtn_speed);
        alarmbtn_dainya = (ImageView) findViewById(R.id.alarmbtn_dainya);
        alarmbtn_fadongjispeed = (ImageView) findViewById(R.id.alarmbtn_fadongjispeed);
        alarmbtn_water = (ImageView) findViewById(R.id.alarmbtn_water);
        alarmbtn_jijiaspeed = (ImageView) findViewById(R.id.alarmbtn_jijiaspeed);
        alarmbtn_jianspeed = (ImageView) findViewById(R.id.alarmbtn_jianspeed);
        alarmbtn_overtimedrive = (ImageView) findViewById(R.id.alarmbtn_overtimedrive);
        alarmbtn_outdevice = (ImageView) findViewById(R.id.alarmbtn_outdevice);

        // These two fields cannot be typed into, so their values come only from initData or the
        // popup reset.
        jijiaspeed_txt.setEnabled(false);
        jiansspeed_txt.setEnabled(false);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void initData() {
        // The launching intent must carry a GetOBDDeviceInfo under "data". The getters below are
        // called without a null check, so a missing extra fails on the first one.
        obdData = (GetOBDDeviceInfo) getIntent().getSerializableExtra("data");
        // Each field shows the server value, or the hint when that value is exactly "". A null
        // value does not match "" and goes to setText instead.
        if ("".equals(obdData.getDevice_id())) xlh_txt.setHint("请输入...");
        else xlh_txt.setText(obdData.getDevice_id());

        if ("".equals(obdData.getHphm())) carno_txt.setHint("请输入...");
        else carno_txt.setText(obdData.getHphm());

        if ("".equals(obdData.getTop_speed())) speed_txt.setHint("请输入...");
        else speed_txt.setText(obdData.getTop_speed());

        if ("".equals(obdData.getVoltage())) dianya_txt.setHint("请输入...");
        else dianya_txt.setText(obdData.getVoltage());

        if ("".equals(obdData.getRotating())) fadongjispeed_txt.setHint("请输入...");
        else fadongjispeed_txt.setText(obdData.getRotating());

        if ("".equals(obdData.getTemperature())) water_txt.setHint("请输入...");
        else water_txt.setText(obdData.getTemperature());

        if ("".equals(obdData.getSpeedup())) jijiaspeed_txt.setHint("请输入...");
        else jijiaspeed_txt.setText(obdData.getSpeedup());

        if ("".equals(obdData.getSpeeddown())) jiansspeed_txt.setHint("请输入...");
        else jiansspeed_txt.setText(obdData.getSpeeddown());

        if ("".equals(obdData.getLongdrive())) overtimedrive_txt.setHint("请输入...");
        else overtimedrive_txt.setText(obdData.getLongdrive());

        //是否接收报警
        if ("0".equals(obdData.getIs_warning())) {
            index = 0;
            alarmbtn_total.setImageResource(R.drawable.switch_off);
        } else {
            index = 1;
            alarmbtn_total.setImageResource(R.drawable.switch_on);
        }

        //是否接收车速
        if ("0".equals(obdData.getTop_speed_status())) alarmbtn_speed.setImageResource(R.drawable.switch_off);

        //是否接收电压
        if ("0".equals(obdData.getSet_voltage())) alarmbtn_dainya.setImageResource(R.drawable.switch_off);

        //是否接收转速
        if ("0".equals(obdData.getSet_rotating())) alarmbtn_fadongjispeed.setImageResource(R.drawable.switch_off);

        //是否接收水温
        if ("0".equals(obdData.getSet_temperature())) alarmbtn_water.setImageResource(R.drawable.switch_off);

        //是否接收急加速
        if ("0".equals(obdData.getSet_speedup())) alarmbtn_jijiaspeed.setImageResource(R.drawable.switch_off);

        //是否接收急减速
        if ("0".equals(obdData.getSet_speeddown())) alarmbtn_jianspeed.setImageResource(R.drawable.switch_off);

        //是否接收长时间驾驶
        if ("0".equals(obdData.getSet_longdrive())) alarmbtn_overtimedrive.setImageResource(R.drawable.switch_off);

        //是否接收外部断电
        if ("0".equals(obdData.getSet_pull())) alarmbtn_outdevice.setImageResource(R.drawable.switch_off);

    }

    @Override
    protected void setViewData() {
        header.setCenterText("车畅通设置");
        header.setRightText("保存");
    }

    @Override
    protected void setListenner() {

        // Both back controls close the screen without saving, so unsaved threshold edits and
        // per-type switch changes are lost.
        header.setLeftTextOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyOBD_SheZhi.this.finish();
            }
        });
        header.setBackLnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyOBD_SheZhi.this.finish();
            }
        });
        // The save path. Limits are checked here first, and setBaseInfo is reached only when every
        // field is within them.
        header.setRightTextOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Prefixing "0" lets an empty field parse as 0 and pass, and leaves numbers
                // unchanged ("120" becomes "0120", which is 120; "0.8" becomes "00.8"). Only upper
                // bounds are checked; for example, 700 in the speed field exceeds 600, shows the
                // toast and sends nothing. Text that is not a plain number after the prefix, such
                // as "-5" becoming "0-5", makes parseFloat throw NumberFormatException, which is
                // not caught here.
                if (Float.parseFloat("0" + speed_txt.getText().toString().trim()) > 600
                        || Float.parseFloat("0" + dianya_txt.getText().toString().trim()) > 36
                        || Float.parseFloat("0" + fadongjispeed_txt.getText().toString().trim()) > 8000
                        || Float.parseFloat("0" + water_txt.getText().toString().trim()) > 160
                        || Float.parseFloat("0" + jijiaspeed_txt.getText().toString().trim()) > 10
                        || Float.parseFloat("0" + jiansspeed_txt.getText().toString().trim()) > 10
                        || Float.parseFloat("0" + overtimedrive_txt.getText().toString().trim()) > 60) {
                    ToastUtil("请输入有效范围");
                } else setBaseInfo();
            }
        });

        // The reset link and every switch image share the activity's onClick, which tells them
        // apart by view id.
        alarm_resetall.setOnClickListener(this);
        alarmbtn_total.setOnClickListener(this);
        alarmbtn_speed.setOnClickListener(this);
        alarmbtn_dainya.setOnClickListener(this);
        alarmbtn_fadongjispeed.setOnClickListener(this);
        alarmbtn_water.setOnClickListener(this);
        alarmbtn_jijiaspeed.setOnClickListener(this);
        alarmbtn_jianspeed.setOnClickListener(this);
        alarmbtn_overtimedrive.setOnClickListener(this);
        alarmbtn_outdevice.setOnClickListener(this);
    }

    //查看用户端权限  是    否    超级报警
    public void getWarningTypebjsstsfw() {
        // Asks getWarningSwitch for the "bjsstsfw" setting and redraws the total switch from the
        // answer. The progress dialog is hidden on success, on a parse failure and on a network
        // error alike.
        showDialog(true);
        HashMap<String, String> map = new HashMap<String, String>();

        map.put("uid", PreferencesUtil.getString(Logininfo.UID));
        map.put("ime", MyApp.IMEI);
        map.put("version", getVersionName());
        map.put("warningtype", "bjsstsfw");
        final String getUrl = EncryptionParams.getEncryptionParameters("getWarningSwitch", map);
        Log.i("lmj", "请求参数：" + getUrl);
        StringRequest request = new StringRequest(Request.Method.GET, getUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideDialog();
                try {
                    Log.i("lmj", "修改报警设置:" + response);
                    BaoJingBJTSBean bean = new Gson().fromJson(response, BaoJingBJTSBean.class);
                    if ("1".equals(bean.getCode())) {
                        bjsstsfw = bean.getData().getBjsstsfw();
                        Log.i("lmj", isonline + "***");
                        // A response without a bjsstsfw value makes this equals call throw. The
                        // catch below handles it and shows the generic failure toast.
                        if (bjsstsfw.equals("1")) {
                            index = 1;
                            alarmbtn_total.setImageResource(R.drawable.switch_on);
                            alarmbtn_speed.setEnabled(true);
                            alarmbtn_dainya.setEnabled(true);
                            alarmbtn_fadongjispeed.setEnabled(true);
                            alarmbtn_jianspeed.setEnabled(true);
                            alarmbtn_jijiaspeed.setEnabled(true);
                            alarmbtn_outdevice.setEnabled(true);
                            alarmbtn_overtimedrive.setEnabled(true);
                            alarmbtn_water.setEnabled(true);
                            alarmbtn_total.setEnabled(true);

                            // Rerunning initData refills every field from obdData, which discards
                            // unsaved edits. It also resets index from obdData's is_warning, so
                            // the final index follows that field rather than the 1 set just above.
                            initData();
                        } else {
                            index = 0;
                            alarmbtn_total.setImageResource(R.drawable.switch_off);
                            closeAllSwitch();
                        }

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
                Log.i("lmj", "修改报警设置失败");
                hideDialog();
                ToastUtil("网络异常");
            }
        });
        // Caching is turned off so each call reaches the server. The tag lets a Volley queue
        // cancel these requests together by TAG.
        request.setShouldCache(false);
        request.setTag(TAG);
        MyApp.getInstance().addRequestQueue(request);
    }

    //设置obd报警总开关
    public void setOBDWarnInfo(final int On) {
        // Sends the total switch value On (0 or 1) as field is_warning to setObdWarningSwitch. Its
        // result changes only index and the total switch image, never obdData.
        showDialog(true);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("uid", PreferencesUtil.getString(Logininfo.UID));
        map.put("ime", MyApp.IMEI);
        map.put("client", "a");
        map.put("field", "is_warning");
        // A HashMap accepts a null value, so this catch only matters if obdData itself is null. In
        // that case device_id is left out of the request.
        try {
            map.put("device_id", obdData.getDevice_id());
        } catch (Exception e) {
            e.printStackTrace();
        }
        map.put("version", getVersionName());
        map.put("on", "" + On);
        map.put("warningtype", "bjsstsfw");

        final String getUrl = EncryptionParams.getEncryptionParameters("setObdWarningSwitch", map);
        StringRequest request = new StringRequest(Request.Method.GET, getUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideDialog();
                try {
                    Log.i("lmj", "修改报警设置:" + response);
                    RemoveBindBean bean = new Gson().fromJson(response, RemoveBindBean.class);
                    // Both branches show the server's own message. A non-success answer also
                    // turns the total switch back to its previous state.
                    if ("1".equals(bean.getCode())) {
                        ToastUtil(bean.getMessage());
                    } else {
                        ToastUtil(bean.getMessage());
                        // For example, a rejected On of 1 gives index = 1 - 1 = 0 and the off
                        // image.
                        index = 1 - On;
                        alarmbtn_total.setImageResource(index == 1 ? R.drawable.switch_on : R.drawable.switch_off);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil("请求失败");
                }
            }
        }, new Response.ErrorListener() {
            // On a network error, index and the image keep the state already flipped in onClick.
            // Only a reply from the server can revert them.
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("lmj", "修改报警设置失败");
                hideDialog();
                ToastUtil("网络异常");
            }
        });
        request.setShouldCache(false);
        request.setTag(TAG);
        MyApp.getInstance().addRequestQueue(request);
    }

    public void closeAllSwitch() {
    }

    public void openAllSwitch() {
    }

    /**
     * Sends every threshold and per-type flag in one setObdKindOfWarnings request. The flags come
     * from obdData as toggled in onClick, and the thresholds are the fields' current text. Only
     * the header save handler validates them before this runs.
     */
    public void setBaseInfo() {
        showDialog(true);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("uid", PreferencesUtil.getString(Logininfo.UID));
        map.put("version", "1.0");
        map.put("isgetjxt", PreferencesUtil.getString(Logininfo.ISJXT));
        map.put("flag", "2");

        // 0:不使用 1：使用
        map.put("device_id", obdData.getDevice_id());
        map.put("set_longdrive", obdData.getSet_longdrive());
        map.put("set_pull", obdData.getSet_pull());
        map.put("set_rotating", obdData.getSet_rotating());
        // The server key here is set_speed, but its value comes from the top_speed_status flag.
        map.put("set_speed", obdData.getTop_speed_status());
        map.put("set_speeddown", obdData.getSet_speeddown());
        map.put("set_speedup", obdData.getSet_speedup());
        map.put("set_temperature", obdData.getSet_temperature());
        map.put("set_voltage", obdData.getSet_voltage());

        // The trimmed text is sent as typed, so an empty field goes out as "" even though the save
        // check treated it as 0.
        map.put("top_speed", speed_txt.getText().toString().trim());
        map.put("voltage", dianya_txt.getText().toString().trim());
        map.put("rotating", fadongjispeed_txt.getText().toString().trim());
        map.put("temperature", water_txt.getText().toString().trim());
        map.put("speedup", jijiaspeed_txt.getText().toString().trim());
        map.put("speeddown", jiansspeed_txt.getText().toString().trim());
        map.put("longdrive", overtimedrive_txt.getText().toString().trim());
        final String getUrl = EncryptionParams.getEncryptionParameters("setObdKindOfWarnings", map);
        StringRequest request = new StringRequest(Request.Method.GET, getUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideDialog();
                try {
                    Log.i("lmj", "修改报警:" + response);
                    RemoveBindBean bean = new Gson().fromJson(response, RemoveBindBean.class);
                    // Both branches show the server's own message, and obdData stays the same
                    // whichever way the server answers.
                    if ("1".equals(bean.getCode())) {
                        ToastUtil(bean.getMessage());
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
                Log.i("lmj", "报警设置失败");
                hideDialog();
                ToastUtil("网络异常");
            }
        });
        request.setShouldCache(false);
        request.setTag(TAG);
        MyApp.getInstance().addRequestQueue(request);
    }

    /**
     * Calls the same setObdWarningSwitch method as setOBDWarnInfo, but with flag and isgetjxt
     * instead of field and warningtype. It shows fixed success or failure texts.
     */
    public void setTotalWarnInfo() {
        showDialog(true);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("uid", PreferencesUtil.getString(Logininfo.UID));
        map.put("version", "1.0");
        map.put("isgetjxt", PreferencesUtil.getString(Logininfo.ISJXT));
        map.put("flag", "2");
        map.put("device_id", obdData.getDevice_id());
        // The value sent comes from obdData's is_warning, not from index. Taps on the total switch
        // do not update that field; only the popup reset sets it, to "1".
        map.put("on", obdData.getIs_warning());
        final String getUrl = EncryptionParams.getEncryptionParameters("setObdWarningSwitch", map);
        StringRequest request = new StringRequest(Request.Method.GET, getUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideDialog();
                try {
                    Log.i("lmj", "修改报警设置:" + response);
                    RemoveBindBean bean = new Gson().fromJson(response, RemoveBindBean.class);
                    if ("1".equals(bean.getCode())) {
                        ToastUtil("修改成功");
                    } else {
                        ToastUtil("修改失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil("请求失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("lmj", "修改报警设置失败");
                hideDialog();
                ToastUtil("网络异常");
            }
        });
        request.setShouldCache(false);
        request.setTag(TAG);
        MyApp.getInstance().addRequestQueue(request);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.alarm_resetall:
                // The popup is anchored to the layout's main view at the bottom, and the window is
                // dimmed to half. Every way of closing the popup brings the alpha back to 1.
                getPopupWindow().showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM, 0, 0);
                backgroundAlpha(0.5f);
                break;
            // The image and index flip before the request is sent. A non-success answer from the
            // server flips them back.
            case R.id.alarmbtn_total:
                if (index == 0) {
                    index = 1;
                    alarmbtn_total.setImageResource(R.drawable.switch_on);
                    openAllSwitch();
                    setOBDWarnInfo(index);
                } else {
                    index = 0;
                    alarmbtn_total.setImageResource(R.drawable.switch_off);
                    closeAllSwitch();
                    setOBDWarnInfo(index);
                }

                break;

            // Each per-type toggle works the same way. The flag "0" becomes "1" with the on image,
            // and any other value, null included, becomes "0" with the off image. The change stays
            // local until the next save.
            case R.id.alarmbtn_speed:
                if ("0".equals(obdData.getTop_speed_status())) {
                    alarmbtn_speed.setImageResource(R.drawable.switch_on);
                    obdData.setTop_speed_status("1");
                } else {
                    alarmbtn_speed.setImageResource(R.drawable.switch_off);
                    obdData.setTop_speed_status("0");
                }
                break;

            case R.id.alarmbtn_dainya:
                if ("0".equals(obdData.getSet_voltage())) {
                    alarmbtn_dainya.setImageResource(R.drawable.switch_on);
                    obdData.setSet_voltage("1");
                } else {
                    alarmbtn_dainya.setImageResource(R.drawable.switch_off);
                    obdData.setSet_voltage("0");
                }
                break;

            case R.id.alarmbtn_fadongjispeed:
                if ("0".equals(obdData.getSet_rotating())) {
                    alarmbtn_fadongjispeed.setImageResource(R.drawable.switch_on);
                    obdData.setSet_rotating("1");

                } else {
                    alarmbtn_fadongjispeed.setImageResource(R.drawable.switch_off);
                    obdData.setSet_rotating("0");
                }
                break;

            case R.id.alarmbtn_water:
                if ("0".equals(obdData.getSet_temperature())) {
                    alarmbtn_water.setImageResource(R.drawable.switch_on);
                    obdData.setSet_temperature("1");
                } else {
                    alarmbtn_water.setImageResource(R.drawable.switch_off);
                    obdData.setSet_temperature("0");
                }
                break;

            case R.id.alarmbtn_jijiaspeed:
                if ("0".equals(obdData.getSet_speedup())) {
                    alarmbtn_jijiaspeed.setImageResource(R.drawable.switch_on);
                    obdData.setSet_speedup("1");

                } else {
                    alarmbtn_jijiaspeed.setImageResource(R.drawable.switch_off);
                    obdData.setSet_speedup("0");
                }
                break;

            case R.id.alarmbtn_jianspeed:
                if ("0".equals(obdData.getSet_speeddown())) {
                    alarmbtn_jianspeed.setImageResource(R.drawable.switch_on);
                    obdData.setSet_speeddown("1");

                } else {
                    alarmbtn_jianspeed.setImageResource(R.drawable.switch_off);
                    obdData.setSet_speeddown("0");
                }
                break;

            case R.id.alarmbtn_overtimedrive:
                if ("0".equals(obdData.getSet_longdrive())) {
                    alarmbtn_overtimedrive.setImageResource(R.drawable.switch_on);
                    obdData.setSet_longdrive("1");

                } else {
                    alarmbtn_overtimedrive.setImageResource(R.drawable.switch_off);
                    obdData.setSet_longdrive("0");
                }
                break;

            case R.id.alarmbtn_outdevice:
                if ("0".equals(obdData.getSet_pull())) {
                    alarmbtn_outdevice.setImageResource(R.drawable.switch_on);
                    obdData.setSet_pull("1");

                } else {
                    alarmbtn_outdevice.setImageResource(R.drawable.switch_off);
                    obdData.setSet_pull("0");
                }
                break;

            // The popup's first item, labelled "恢复出厂设置" in initPopuptWindow. It fills in defaults
            // of 120, 11, 5000, 120, 0.8, 0.8 and 2, all within the save limits, and turns every
            // switch image on. The thresholds and per-type flags go out only on the next save.
            // index is set to 1 and the total switch is sent at once, as a tap on it would.
            case R.id.tuichudenglu:
                speed_txt.setText("120");
                dianya_txt.setText("11");
                fadongjispeed_txt.setText("5000");
                water_txt.setText("120");
                jijiaspeed_txt.setText("0.8");
                jiansspeed_txt.setText("0.8");
                overtimedrive_txt.setText("2");

                alarmbtn_total.setImageResource(R.drawable.switch_on);
                obdData.setIs_warning("1");
                index = 1;
                // The total switch request goes out here, before the remaining flags are set. If
                // the server rejects it, index falls back to 1 - 1 = 0 and the image to off, while
                // obdData's is_warning stays "1".
                setOBDWarnInfo(index);

                alarmbtn_speed.setImageResource(R.drawable.switch_on);
                obdData.setTop_speed_status("1");

                alarmbtn_dainya.setImageResource(R.drawable.switch_on);
                obdData.setSet_voltage("1");

                alarmbtn_fadongjispeed.setImageResource(R.drawable.switch_on);
                obdData.setSet_rotating("1");

                alarmbtn_water.setImageResource(R.drawable.switch_on);
                obdData.setSet_temperature("1");

                alarmbtn_jijiaspeed.setImageResource(R.drawable.switch_on);
                obdData.setSet_speedup("1");

                alarmbtn_jianspeed.setImageResource(R.drawable.switch_on);
                obdData.setSet_speeddown("1");

                alarmbtn_overtimedrive.setImageResource(R.drawable.switch_on);
                obdData.setSet_longdrive("1");

                alarmbtn_outdevice.setImageResource(R.drawable.switch_on);
                obdData.setSet_pull("1");

                // Dismissing also fires the OnDismissListener, which sets the alpha to 1 again, so
                // the explicit call only repeats it.
                getPopupWindow().dismiss();
                backgroundAlpha(1f);
                break;
            // Closes the popup and changes nothing else.
            case R.id.shizhi_cancel:
                getPopupWindow().dismiss();
                backgroundAlpha(1f);
                break;
            default:
                break;
        }
    }

    /**
     * Inflates the bottom popup and labels its first item. Both items send their clicks to this
     * activity's onClick, which handles them by id.
     */
    protected void initPopuptWindow() {
        LayoutInflater layoutInflater = getLayoutInflater();
        View popupWindow_view = layoutInflater.inflate(
                R.layout.shezhi_select_img_from_, null, false);
        TextView tuichu_tv = (TextView) popupWindow_view
                .findViewById(R.id.tuichudenglu);
        TextView cancel_btn = (TextView) popupWindow_view
                .findViewById(R.id.shizhi_cancel);

        tuichu_tv.setText("恢复出厂设置");

        tuichu_tv.setOnClickListener(this);
        cancel_btn.setOnClickListener(this);

        // The fourth argument makes the popup focusable, so it takes key and touch focus while it
        // is shown.
        popupWindow = new PopupWindow(popupWindow_view,
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setAnimationStyle(R.style.selectimg_popwin_anim_style);
        // Restores full window alpha however the popup is closed, including paths that skip an
        // explicit backgroundAlpha call.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });

        // A touch that reaches the popup's root view dismisses it and clears the reference, so the
        // next getPopupWindow call inflates a fresh one. Returning false leaves the event
        // unconsumed.
        popupWindow_view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    backgroundAlpha(1f);
                    popupWindow = null;
                }

                return false;
            }
        });
    }

    /**
     * Creates the popup on first use, and again after the touch handler or onDestroy has cleared
     * it.
     */
    private PopupWindow getPopupWindow() {
        if (null == popupWindow) {
            initPopuptWindow();
        }

        return popupWindow;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {

        // The popup is dismissed before super.onDestroy so it does not outlive the activity's
        // window.
        dismissPopupWindow();
        super.onDestroy();
    }

    private void dismissPopupWindow() {
        if (null != popupWindow) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {
        // Sets the whole window's alpha: 0.5 while the popup is shown and 1 once it closes.
        // FLAG_DIM_BEHIND is added on every call and is never cleared here.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }

    //版本号
    private String getVersionName() {
        // Returns this package's versionName, or "" when the package lookup throws
        // NameNotFoundException. The result is sent as "version" by getWarningTypebjsstsfw and
        // setOBDWarnInfo.
        String version = "";
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

}
