/*
 * Shows one pushed alarm in an activity that uses the dialog_alarm layout. onCreate unwraps the
 * "alarminfo" extra into a HashMap, fills in the labels, picks an icon by the type id, and starts
 * a reverse geocode of the converted GPS position that later fills the address view. The location
 * button passes the map plus the resolved address to QuickLocationActivity. For type "05", two
 * choice buttons replace the location panel until one of them is tapped. onDestroy frees the
 * geocoder and empties the map.
 */
package com.jaldalia.cw.receiver;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.jaldalia.chexing.util.ToastUtil;
import com.jaldalia.cw.R;
import com.jaldalia.cw.activity.jxt.QuickLocationActivity;
import com.jaldalia.cw.bean.BJJLInfo;
import com.jaldalia.cw.util.Utils;

import java.util.HashMap;

public class MyDialogActivity extends Activity{
    private TextView title,content,time;
    private TextView select_bc_type;
    private Button close,lookCarLocation;
    private Button mebc_btn,otherbc_btn;
    private ImageView type_img;
    private GeoCoder mSearch;
    /**
     * Holds the alarm fields keyed by the BJJLInfo constants; it is also passed on to
     * QuickLocationActivity.
     */
    private HashMap<String, String> map;
    private LinearLayout time_ll,address_ll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent=this.getIntent();
        Bundle bundle=intent.getExtras();
        // Requires the "alarminfo" extra put by BaiduPushMessageReceiver. Without it, bundle or
        // serializableMap is null and onCreate throws.
        SerializableMap serializableMap = (SerializableMap)bundle.get("alarminfo");
        // The cast holds because requestWarningData builds the wrapped map as a HashMap.
        map =(HashMap<String, String>) serializableMap.getMap();
        setContentView(R.layout.dialog_alarm);
        //初始化控件
        title=(TextView)findViewById(R.id.title);
        content=(TextView)findViewById(R.id.content);
        time=(TextView)findViewById(R.id.time);
        select_bc_type=(TextView)findViewById(R.id.select_bc_type);
        type_img=(ImageView)findViewById(R.id.type_img);
        final TextView address=(TextView)findViewById(R.id.address);
        lookCarLocation=(Button)findViewById(R.id.lookCarLocation);
        close=(Button)findViewById(R.id.close);
        mebc_btn=(Button)findViewById(R.id.mebc_btn);
        otherbc_btn=(Button)findViewById(R.id.otherbc_btn);
        time_ll=(LinearLayout)findViewById(R.id.time_ll);
        address_ll=(LinearLayout)findViewById(R.id.address_ll);
        //获取地址信息
        mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(new GeoCoderParser(address));
        // Empty strings skip the lookup. A null latitude or longitude makes Float.valueOf throw
        // inside the try, so no address is ever shown.
        if(!"".equals(map.get(BJJLInfo.LAT))&&!"".equals(map.get(BJJLInfo.LNG))){
            try {
                // Raw GPS coordinates are converted with Utils.gpsToBaidu before the reverse
                // lookup.
                LatLng ll = Utils.gpsToBaidu((new LatLng(Float.valueOf(map.get(BJJLInfo.LAT)), Float
                        .valueOf(map.get(BJJLInfo.LNG)))));
                mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ll));
            } catch (Exception e) {
            }
        }
        title.setText("报警:"+map.get(BJJLInfo.TYPE));
        String typeId = map.get(BJJLInfo.TYPE_ID);
        // Type "05" opens in a choice state: the two buttons and the prompt are shown, while the
        // location button and the time and address rows are hidden.
        if("05".equals(typeId)){//拔出报警
            type_img.setBackgroundResource(R.drawable.equipment_pull_out_big);
            mebc_btn.setVisibility(View.VISIBLE);
            otherbc_btn.setVisibility(View.VISIBLE);
            select_bc_type.setVisibility(View.VISIBLE);
            lookCarLocation.setVisibility(View.GONE);
            time_ll.setVisibility(View.GONE);
            address_ll.setVisibility(View.GONE);
        }else if("09".equals(typeId)){
            type_img.setBackgroundResource(R.drawable.rub_alarm_big);
        }else if("11".equals(typeId)){//防盗报警
            type_img.setBackgroundResource(R.drawable.burglar_alarm_big);
        }else if("14".equals(typeId)){
            type_img.setBackgroundResource(R.drawable.traile_alarm_big);
        }else if("08".equals(typeId)||"04".equals(typeId)){
            type_img.setBackgroundResource(R.drawable.vehicle_failure_big);
        }else if("07".equals(typeId)){//超速
            type_img.setBackgroundResource(R.drawable.speeding_alarm_small_1);
        }else{//其他
            type_img.setBackgroundResource(R.drawable.vehicle_failure_big);
        }
        content.setText("亲爱的车主!您的爱车" + map.get(BJJLInfo.HPHM) + "发出" + map.get(BJJLInfo.TYPE) + ",请尽快查看车辆位置。");
        time.setText(map.get(BJJLInfo.CREATE_TIME));
        //查看车辆位置
        lookCarLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The address is empty until geocoding succeeds, so tapping early only toasts and
                // closes the activity.
                if ("".equals(address.getText().toString())) {
                    ToastUtil.show(MyDialogActivity.this, "没有位置信息");
                    finish();
                } else {
                    Intent intent = new Intent(MyDialogActivity.this, QuickLocationActivity.class);
                    map.put("address", address.getText().toString());
                    // The HashMap is passed directly as a Serializable extra and now includes the
                    // resolved "address" entry.
                    intent.putExtra("data", map);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();
                }
            }
        });
        //关闭按钮
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        //本人
        mebc_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Choosing "本人" removes both buttons and shows a left-aligned hint that ends with
                // the TiShi field. The location button stays hidden.
                mebc_btn.setVisibility(View.GONE);
                otherbc_btn.setVisibility(View.GONE);
                select_bc_type.setVisibility(View.VISIBLE);
                select_bc_type.setGravity(Gravity.LEFT);
                select_bc_type.setText("温馨提示:您的设备拔出48小时之后未使用，地下车场无卫星信号失联1个月。\n"+map.get(BJJLInfo.TiShi));
                lookCarLocation.setVisibility(View.GONE);
            }
        });
        //他人
        otherbc_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Choosing "他人" restores the location button and the time and address rows that
                // the "05" branch hid.
                mebc_btn.setVisibility(View.GONE);
                otherbc_btn.setVisibility(View.GONE);
                select_bc_type.setVisibility(View.GONE);
                lookCarLocation.setVisibility(View.VISIBLE);
                time_ll.setVisibility(View.VISIBLE);
                address_ll.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroying the geocoder here ends its use with this activity. The map is cleared and
        // dropped afterwards.
        mSearch.destroy();
        map.clear();
        map=null;
    }

    /**
     * 获取经纬度的处理类
     */
    public class GeoCoderParser implements OnGetGeoCoderResultListener {
        TextView address;

        public GeoCoderParser(TextView address) {
            this.address = address;
        }

        @Override
        public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
            if (geoCodeResult == null || geoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
            }
        }

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
            // On failure the address view is left as it was, so it stays empty.
            if (reverseGeoCodeResult == null || reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
            } else {
                try {
                    address.setText(reverseGeoCodeResult.getAddress());
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        }
    }
}
