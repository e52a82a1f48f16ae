/*
 * Shows the devices bound to the logged-in account and lets the user unbind one, open its settings
 * screen, open a renewal web page, or start binding when no device is bound. Each time the
 * activity resumes, onResume removes the rows built earlier and calls getAllDevice. That method
 * sends a Volley GET request and, on a code "1" reply, refills obdDevices, after which addRow
 * inflates one row and one divider per entry into alldevice_ll and records both in addviews. Row
 * buttons find their device through the list index stored as the button's tag, so obdDevices and
 * the rows must stay in the same order.
 */
package com.jaldalia.cw.activity.me;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jaldalia.cw.R;
import com.jaldalia.cw.activity.base.BaseActivity;
import com.jaldalia.cw.app.MyApp;
import com.jaldalia.cw.bean.Logininfo;
import com.jaldalia.cw.newbean.GetOBDDeviceBean;
import com.jaldalia.cw.newbean.GetOBDDeviceInfo;
import com.jaldalia.cw.newbean.RemoveBindBean;
import com.jaldalia.cw.util.EncryptionParams;
import com.jaldalia.cw.util.PreferencesUtil;
import com.jaldalia.cw.util.WebActivity2;
import com.jaldalia.cw.widget.HeaderView;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 车畅通页面
 */
public class MyOBD_Manger extends BaseActivity {

    private HeaderView header;
    private TextView obd_bind_phone;
    /**
     * loading_rl is the block shown when the account has no bound device; it holds the add button.
     */
    private LinearLayout alldevice_ll, loading_rl;
    private Button addDevice;
    private ScrollView scroll;
    /**
     * Made visible while a device-list request is pending and hidden again on both the success and
     * the error path.
     */
    private View loading_in;
    /**
     * Filled only from a code "1" reply; row i built by addRow shows entry i, and the row buttons
     * look devices up here by that index.
     */
    private ArrayList<GetOBDDeviceInfo> obdDevices = new ArrayList<GetOBDDeviceInfo>();
    /**
     * Every view addRow adds to alldevice_ll, two per device (row, then divider), so later
     * rebuilds remove only those views.
     */
    private ArrayList<View> addviews = new ArrayList<View>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews must run before setViewData and setListenner, because both use the fields it
        // assigns.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_obd_manger);
        MyApp.getInstance().getCWTongjiNum("308325", "show", "车畅通设置", "车畅通设置", "2", "0");
        initViews();
        initData();
        setViewData();
        setListenner();
    }

    @Override
    protected void initViews() {
        header = (HeaderView) findViewById(R.id.header);
        alldevice_ll = (LinearLayout) findViewById(R.id.alldevice_ll);
        addDevice = (Button) findViewById(R.id.addDevice);
        obd_bind_phone = (TextView) findViewById(R.id.obd_bind_phone);
        loading_rl = (LinearLayout) findViewById(R.id.loading_rl);
        scroll = (ScrollView) findViewById(R.id.scroll);
        loading_in = findViewById(R.id.loading_in);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // onResume runs after onCreate and on every return to this screen, so the old rows are
            // dropped and the list is fetched again each time.
            if (addviews != null && addviews.size() > 0) {
                for (int i = 0; i < addviews.size(); i++) {
                    alldevice_ll.removeView(addviews.get(i));
                }
                addviews.clear();
            }
        } catch (Exception e) {

        }

        obdDevices.clear();
        getAllDevice();
    }

    //获取绑定的所有的设备
    public void getAllDevice() {
        // The loading view and the progress dialog stay up until the response or error listener
        // hides them.
        loading_in.setVisibility(View.VISIBLE);
        showDialog(true);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", PreferencesUtil.getString(Logininfo.UID));
        params.put("version", "1.0");
        params.put("isgetjxt", PreferencesUtil.getString(Logininfo.ISJXT));
        params.put("flag","2");
        // The request URL is built from the method name "getUserBindList" and the uid, version,
        // isgetjxt and flag parameters.
        String url = EncryptionParams.getEncryptionParameters("getUserBindList", params);
        Log.i("obdlog", "请求数据:");
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String arg0) {
                // The dialog is hidden before parsing, so it closes even when parsing throws into
                // the catch below.
                hideDialog();
                try {
                    loading_in.setVisibility(View.GONE);
                    Log.i("obdlog", "绑定的设备:" + arg0);
                    Gson gson = new Gson();
                    GetOBDDeviceBean obdDeviceBean = gson.fromJson(arg0, GetOBDDeviceBean.class);
                    List<GetOBDDeviceInfo> obdDeviceInfos = obdDeviceBean.getData();
                    GetOBDDeviceInfo obdDeviceInfo;
                    // The list is replaced wholesale, so any code other than "1" leaves it empty
                    // and the branch below shows the add button.
                    obdDevices.clear();
                    if (obdDeviceBean.getCode().equals("1")) {
                        for (int i = 0; i < obdDeviceInfos.size(); i++) {
                            obdDeviceInfo = obdDeviceInfos.get(i);
                            obdDevices.add(obdDeviceInfo);
                            obdDeviceInfo.setDevice_id(obdDeviceInfo.getDevice_id());
                            obdDeviceInfo.setHphm(obdDeviceInfo.getHphm());
                            obdDeviceInfo.setTop_speed_status(obdDeviceInfo.getTop_speed_status());
                            obdDeviceInfo.setTop_speed(obdDeviceInfo.getTop_speed());
                            obdDeviceInfo.setSet_speed(obdDeviceInfo.getSet_speed());
                            obdDeviceInfo.setIs_warning(obdDeviceInfo.getIs_warning());
                            obdDeviceInfo.setIs_pushroad(obdDeviceInfo.getIs_pushroad());
                            obdDeviceInfo.setSet_voltage(obdDeviceInfo.getSet_voltage());
                            obdDeviceInfo.setVoltage(obdDeviceInfo.getVoltage());
                            obdDeviceInfo.setSet_rotating(obdDeviceInfo.getSet_rotating());
                            obdDeviceInfo.setRotating(obdDeviceInfo.getRotating());
                            obdDeviceInfo.setSet_temperature(obdDeviceInfo.getSet_temperature());
                            obdDeviceInfo.setTemperature(obdDeviceInfo.getTemperature());
                            obdDeviceInfo.setSet_speedup(obdDeviceInfo.getSet_speedup());
                            obdDeviceInfo.setSpeedup(obdDeviceInfo.getSpeedup());
                            obdDeviceInfo.setSet_speeddown(obdDeviceInfo.getSet_speeddown());
                            obdDeviceInfo.setSpeeddown(obdDeviceInfo.getSpeeddown());
                            obdDeviceInfo.setSet_longdrive(obdDeviceInfo.getSet_longdrive());
                            obdDeviceInfo.setLongdrive(obdDeviceInfo.getLongdrive());
                            obdDeviceInfo.setSet_pull(obdDeviceInfo.getSet_pull());

                        }
                    }
                    //有绑定的设备 那么就要把设备展示出来
                    if (obdDevices.size() != 0) {
                        scroll.setVisibility(View.VISIBLE);
                        loading_rl.setVisibility(View.GONE);
                        addDevice.setEnabled(false);
                        addDevice.setVisibility(View.GONE);
                        ToastUtil("您已绑定了设备");
                    } else {//没有绑定的设备 显示添加设备按钮
                        scroll.setVisibility(View.GONE);
                        loading_rl.setVisibility(View.VISIBLE);
                        addDevice.setVisibility(View.VISIBLE);
                        addDevice.setEnabled(true);
                    }
                    // When the size is 0, addRow only removes the old rows and adds nothing.
                    addRow(obdDevices.size(), alldevice_ll);
                } catch (Exception e) {
                    // A reply Gson cannot map, or one whose fields are absent when read, ends here
                    // with a failure toast.
                    e.printStackTrace();
                    ToastUtil("请求失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                // Network errors only hide the indicators and show a toast, so the rows removed in
                // onResume stay removed.
                hideDialog();
                loading_in.setVisibility(View.GONE);
                Log.i("obdlog", "个人信息请求失败");
                ToastUtil("网络异常");
            }
        });
        // Every reply is fetched fresh; the TAG tag groups these requests so Volley can cancel
        // them together.
        stringRequest.setShouldCache(false);
        stringRequest.setTag(TAG);
        MyApp.getInstance().addRequestQueue(stringRequest);
    }


    @Override
    protected void initData() {
    }

    @Override
    protected void setViewData() {
        header.setCenterText("车畅通设置");
        // The label shows the phone number saved in preferences at login.
        obd_bind_phone.setText("账号" + PreferencesUtil.getString(Logininfo.PHONE) + "已绑定以下设备");
    }

    @Override
    protected void setListenner() {
        header.setLeftTextOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        header.setBackLnOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        addDevice.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(MyOBD_Manger.this, MyOBD_Bind.class);
                // Passes flag "2", the same flag value sent in the list and unbind requests.
                intent.putExtra("flag","2");
                startActivity(intent);
            }
        });
    }

    /**
     * Rebuilds the device rows: it first removes the views left from the last call, then adds num
     * row-and-divider pairs. num must not exceed obdDevices.size(), because each row reads
     * obdDevices.get(i).
     */
    public void addRow(int num, LinearLayout ll) {
        try {
            if (addviews != null && addviews.size() > 0) {
                for (int i = 0; i < addviews.size(); i++) {
                    alldevice_ll.removeView(addviews.get(i));
                }
                addviews.clear();
            }
        } catch (Exception e) {

        }
        for (int i = 0; i < num; i++) {

            // Inflated with no parent; the row is attached later with ll.addView.
            LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.my_obd_manger_item, null);
            TextView xlh = (TextView) layout.findViewById(R.id.xlh);
            TextView carno = (TextView) layout.findViewById(R.id.carno);
            Button bt_jiebang = (Button) layout.findViewById(R.id.jiebang);
            Button shezhi = (Button) layout.findViewById(R.id.shezhi);
            Button xufei = (Button) layout.findViewById(R.id.xufei);

            xlh.setText(obdDevices.get(i).getDevice_id());
            carno.setText(obdDevices.get(i).getHphm());

            // The index is stored as a tag because the listener is shared code; each click reads
            // back which row it came from.
            bt_jiebang.setTag(i);
            bt_jiebang.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The Integer tag is turned into a string and parsed back to an int, for
                    // example tag 1 gives position 1.
                    final int position = Integer.parseInt(v.getTag() + "");
                    // Device id and plate are read when the button is clicked and captured as
                    // finals, so the confirm handler and removeCar use the values of that moment.
                    final String device_id = obdDevices.get(position).getDevice_id();
                    final String carno = obdDevices.get(position).getHphm();
                    View view = LayoutInflater.from(MyOBD_Manger.this).inflate(R.layout.dialog_message, null);
                    AlertDialog.Builder builder = new AlertDialog.Builder(MyOBD_Manger.this);
                    builder.setView(view);
                    builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int arg1) {
                            showDialog(true);
                            HashMap<String, String> params = new HashMap<String, String>();
                            params.put("uid", PreferencesUtil.getString(Logininfo.UID));
                            params.put("version", "1.0");
                            params.put("isgetjxt", PreferencesUtil.getString(Logininfo.ISJXT));
                            params.put("flag","2");
                            // The unbind request carries the same parameters as the list request
                            // plus the chosen device_id.
                            params.put("device_id",device_id);

                            String url = EncryptionParams.getEncryptionParameters("removeBind", params);
                            StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                                @Override
                                public void onResponse(String arg0) {
                                    hideDialog();
                                    try {
                                        Log.i("obdlog", "解绑设置:" + arg0);
                                        Gson gson = new Gson();
                                        RemoveBindBean removeBind = gson.fromJson(arg0, RemoveBindBean.class);
                                        // Calling equals on the literal makes a null code count as
                                        // a failure instead of throwing; any code other than "1"
                                        // leaves the screen as it is, with no message.
                                        if ("1".equals(removeBind.getCode())) {
                                            // Calling onResume directly clears the rows and
                                            // reloads the device list from the server.
                                            onResume();
                                            ToastUtil("解绑成功");
                                            // ISOBD is set to "-1" in preferences and the unbound
                                            // plate is removed from the locally saved plate list.
                                            PreferencesUtil.putString(Logininfo.ISOBD, "-1");
                                            //把车从本地保存的车牌中去掉
                                            removeCar(carno);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        ToastUtil("请求失败");
                                    }
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError arg0) {
                                    Log.i("obdlog", "修改报警设置失败");
                                    hideDialog();
                                    ToastUtil("网络异常");
                                }
                            });
                            stringRequest.setShouldCache(false);
                            stringRequest.setTag(TAG);
                            MyApp.getInstance().addRequestQueue(stringRequest);
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int arg1) {
                        }
                    });
                    builder.setNeutralButton("", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {

                        }
                    });
                    AlertDialog a = builder.create();
                    a.show();

                }
            });

            shezhi.setTag(i);
            shezhi.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(MyOBD_Manger.this, MyOBD_SheZhi.class);
                    int position = Integer.parseInt(v.getTag() + "");
                    // The whole device entry is passed under "data"; the cast needs
                    // GetOBDDeviceInfo to be Serializable at runtime, or it throws
                    // ClassCastException.
                    intent.putExtra("data", (Serializable) obdDevices.get(position));
                    startActivity(intent);
                }
            });

            xufei.setTag(i);
            xufei.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Intent intent = new Intent();
                    // Opens the fixed renewal page in WebActivity2 with the given title; the page
                    // is the same for every row.
                    intent.setClass(MyOBD_Manger.this, WebActivity2.class);
                    intent.putExtra("title", "车畅通续费");
                    intent.putExtra("url", "http://mall.example/index/details?id=165");
                    startActivity(intent);
                }
            });

            TextView textView = new TextView(this);
            // The divider starts with a height of 1 px, which is then replaced by the pixel size
            // of R.dimen.border.
            ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                    1);
            params.height = getResources().getDimensionPixelSize(R.dimen.border);
            textView.setLayoutParams(params);
            // Row first, then divider, so with two devices alldevice_ll gains row0, div0, row1,
            // div1 and addviews holds those four views.
            ll.addView(layout);
            ll.addView(textView);
            addviews.add(layout);
            addviews.add(textView);
        }
    }

    /**
     * 从本地保存的车牌列表中去掉指定车牌
     *
     * @param hphm 要去掉的车牌号
     */
    public void removeCar(String hphm) {
        // The plate is upper-cased and trimmed, and the stored string is upper-cased, so the match
        // ignores case. For example, stored "A123,B456,C789" and argument " b456" give
        // "A123,C789".
        hphm = hphm.toUpperCase().trim();
        String hphms = PreferencesUtil.getString(Logininfo.HPHMS).toUpperCase();
        String newHphms = "";
        Log.i("obdlog", "车牌删除前" + hphms);
        // A blank stored string skips the split, so an empty string is written back.
        if (hphms != null && !"".equals(hphms.trim())) {
            String[] hphmlist = hphms.split(",");
            List<String> list = new ArrayList<String>();
            for (int i = 0; i < hphmlist.length; i++) {
                // The match is exact against each split entry, and the entries themselves are not
                // trimmed; every entry equal to the plate is dropped, not just the first one.
                if (!hphm.equals(hphmlist[i])) {
                    Log.i("obdlog", "车牌不相同");
                    list.add(hphmlist[i]);
                }
            }
            // The kept entries are joined with commas, with no trailing comma after the last one.
            for (int i = 0; i < list.size(); i++) {
                if (i != list.size() - 1) {
                    newHphms += list.get(i) + ",";
                } else {
                    newHphms += list.get(i);
                }
            }
        }
        // The result is always written back, even when no entry matched, in which case only the
        // case of the stored string changes.
        PreferencesUtil.putString(Logininfo.HPHMS, newHphms);
        Log.i("obdlog", "车牌删除后" + newHphms);
    }
}
