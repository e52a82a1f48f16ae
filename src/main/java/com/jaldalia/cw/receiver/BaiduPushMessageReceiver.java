/*
 * Handles callbacks from the Baidu cloud push service. Bind, unbind and tag results are only
 * logged. Notification arrival and notification clicks branch on the "type" key parsed out of the
 * custom content. A click either opens GXLKActivity or MainActivity with extras naming the message
 * kind, or, for any other type, fetches an alarm record over a Volley queue shared statically by
 * all receiver instances. That alarm is handed to MyDialogActivity as a SerializableMap under
 * "alarminfo". Arrival either plays a bundled raw sound named by the "sound" key or asks MyApp to
 * request new messages.
 */
package com.jaldalia.cw.receiver;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.baidu.android.pushservice.PushMessageReceiver;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.jaldalia.chexing.bean.ReceiveBean;
import com.jaldalia.chexing.util.ToastUtil;
import com.jaldalia.cw.R;
import com.jaldalia.cw.activity.MainActivity;
import com.jaldalia.cw.activity.cct.GXLKActivity;
import com.jaldalia.cw.activity.jxt.QuickLocationActivity;
import com.jaldalia.cw.app.MyApp;
import com.jaldalia.cw.bean.BJJLInfo;
import com.jaldalia.cw.modle.ReponseData;
import com.jaldalia.cw.newbean.BaseBean;
import com.jaldalia.cw.newbean.CCT_AlarmPushBean;
import com.jaldalia.cw.util.EncryptionParams;
import com.jaldalia.cw.util.Utils;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 百度云推送 BroadcastReceiver
 *
 */
public class BaiduPushMessageReceiver extends PushMessageReceiver {
    /**
     * TAG to Log
     */
    public static final String TAG = "aaa";
    /**
     * Assigned from sRequestQueue in onNotificationClicked just before requestWarningData runs.
     * requestWarningData adds its request to this field, so the field must be set before that
     * call.
     */
    protected RequestQueue requestQueue;
    /**
     * One queue shared by all receiver instances in this process.
     */
    private static RequestQueue sRequestQueue;
    /**
     * Replaced with a new GeoCoder each time showAlarmDialog runs; its listener writes into that
     * dialog's address view.
     */
    GeoCoder mSearch = null;

    /**
     * 调用PushManager.startWork后，
     * sdk将对push server发起绑定请求，这个过程是异步的。绑定请求的结果通过onBind返回。 如果您需要用单播推送，
     * 需要把这里获取的channel
     * id和user id上传到应用server中， 再调用server
     * 接口用channel id和user id给单个手机或者用户推送。
     * @param context 上下文
     * @param errorCode 错误码
     * @param appid 应用id。errorCode非0时为null
     * @param userId 应用user id。errorCode非0时为null
     * @param channelId 应用channel id。errorCode非0时为null
     * @param requestId 向服务端发起的请求id。在追查问题时有用；
     */
    @Override
    public void onBind(Context context, int errorCode, String appid,
                       String userId, String channelId, String requestId) {
        // Only logged. The channel id and user id are not sent anywhere from this method.
        String responseString = "onBind errorCode=" + errorCode + " appid="
                + appid + " userId=" + userId + " channelId=" + channelId
                + " requestId=" + requestId;
        Log.i(TAG, responseString);

        if (errorCode == 0) {
            // 绑定成功
            Log.i(TAG,"百度云推送绑定成功" +responseString);
        }
    }

    /**
     * 接收透传消息的函数。
     * @param context 上下文
     * @param message 推送的消息
     * @param customContentString 自定义内容,为空或者json字符串
     */
    @Override
    public void onMessage(Context context, String message,
                          String customContentString) {
        String messageString = "透传消息 message=\"" + message
                + "\" customContentString=" + customContentString;
        Log.d(TAG, messageString);

        // 自定义内容获取方式，mykey和myvalue对应透传消息推送时自定义内容中设置的键和值
        if (!TextUtils.isEmpty(customContentString)) {
            // The JSON is parsed only to read "mykey" into a local variable. Malformed JSON is
            // caught and its stack trace printed.
            JSONObject customJson = null;
            try {
                customJson = new JSONObject(customContentString);
                String myvalue = null;
                if (!customJson.isNull("mykey")) {
                    myvalue = customJson.getString("mykey");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 接收通知点击的函数。注：推送通知被用户点击前，应用无法通过接口获取通知的内容。
     * @param context 上下文
     * @param title 推送的通知的标题
     * @param cpushContent 推送的通知的描述
     * @param customContent 自定义内容，为空或者json字符串
     */
    @Override
    public void onNotificationClicked(Context context, String title,
                                      String cpushContent, String customContent) {
        // The whole handler sits inside one catch. Bad JSON, or a missing "type" key (which makes
        // type null so type.equals throws), ends the click silently after logging.
        try {
            String notifyString = "通知点击 title=\"" + title + "\" description=\""
                    + cpushContent + "\" customContent=" + customContent;
            Log.d(TAG, notifyString);
            // Existing notifications are cleared before any screen is opened.
            MyApp.getInstance().cancelAllNotify();
            // This intent is reused by every MainActivity branch. NEW_TASK is needed because a
            // receiver's context is not an Activity. CLEAR_TOP reuses an existing MainActivity and
            // drops the activities above it.
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            if (!TextUtils.isEmpty(customContent)) {
                Gson gson = new Gson();
                // Only receiveDto.content is read, in the "url" branch. A parse failure here
                // aborts every branch through the outer catch.
                ReceiveBean receiveDto = gson.fromJson(customContent, ReceiveBean.class);
                // All braces are removed so the flat key/value text can go to
                // Utils.transStringToMap. For example, {"type":"road","content":"12"} becomes
                // "type":"road","content":"12". Nested objects lose their braces as well.
                String custom = customContent.replace("{", "").replace("}", "");
                Map<String, String> map = Utils.transStringToMap(custom);
                String type = map.get("type");
                if (type.equals("cpushid")) {
                    // The description travels through a static field rather than an intent extra,
                    // so it must be set before GXLKActivity starts and reads it.
                    GXLKActivity.cpushContent = cpushContent;
                    Intent gxIntent = new Intent(context, GXLKActivity.class);
                    gxIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(gxIntent);
                } else if (type.equals("road")) {// 路况推送
                    intent.setClass(context, MainActivity.class);
                    intent.putExtra("ReceiverType", "ReceiverType_Road_Msg");
                    intent.putExtra("ReceiverContentKey", cpushContent);
                    intent.putExtra("ReceiverTitleKey", title);
                    context.startActivity(intent);
                } else if (type.equals("jaldalia")) {// 系统推送
                    intent.setClass(context, MainActivity.class);
                    intent.putExtra("ReceiverType", "ReceiverType_SysMsg");
                    intent.putExtra("ReceiverContentKey", cpushContent);
                    intent.putExtra("ReceiverTitleKey", title);
                    context.startActivity(intent);
                } else if (type.equals("ads")) {
                    intent.setClass(context, MainActivity.class);
                    intent.putExtra("ReceiverType", "ReceiverType_AdsMsg");
                    intent.putExtra("ReceiverContentKey", cpushContent);
                    intent.putExtra("ReceiverTitleKey", title);
                    context.startActivity(intent);
                } else if (type.equals("wf")) {
                    intent.setClass(context, MainActivity.class);
                    intent.putExtra("ReceiverType", "ReceiverType_AdsMsg");
                    intent.putExtra("ReceiverContentKey", cpushContent);
                    intent.putExtra("ReceiverTitleKey", title);
                    context.startActivity(intent);
                } else if (type.equals("url")) {// url
                    intent.setClass(context, MainActivity.class);
                    intent.putExtra("ReceiverType", "ReceiverType_Url_Msg");
                    // Unlike the other branches, the content extra comes from the Gson-parsed bean
                    // rather than from the notification description.
                    intent.putExtra("ReceiverContentKey", receiveDto.content);
                    intent.putExtra("ReceiverTitleKey", title);
                    context.startActivity(intent);
                } else {
                    // Any type not matched above is treated as an alarm, with its id taken from
                    // the "content" key. The queue is created once with the application context,
                    // so it outlives this short-lived receiver instance.
                    if (sRequestQueue == null) {
                        sRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
                    }
                    requestQueue = sRequestQueue;
                    requestWarningData(context, map.get("content"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 接收通知到达的函数。
     * @param context 上下文
     * @param title 推送的通知的标题
     * @param description 推送的通知的描述
     * @param customContent 自定义内容，为空或者json字符串
     */

    @SuppressWarnings({ "deprecation"})
	@Override
    public void onNotificationArrived(Context context, String title,
                                      String description, String customContent) {
        // The catch covers the case where "type" is missing: type is then null, and the first
        // equals call throws.
        try {

            String notifyString = "onNotificationArrived  title=\"" + title
                    + "\" description=\"" + description + "\" customContent="
                    + customContent;
            Log.i(TAG, notifyString);

            if (!TextUtils.isEmpty(customContent)) {
                String custom = customContent.replace("{", "").replace("}", "");
                Map<String, String> map = Utils.transStringToMap(custom);
                String type = map.get("type");
                // Types "cpushid" and any type starting with "ads" do nothing on arrival; they are
                // handled only when clicked.
                if (type.equals("cpushid")) {
                } else if (type.startsWith("ads")) {

                } else if (type.contains("cx")) {
                    String sound = map.get("content");
                    MyApp.getInstance().requestMsg("", "new", 0, "");
                } else {
                    String sound = map.get("sound");
                    if (sound != null) {
                        try {
                            // Takes the text before the first dot and lowercases it as a raw
                            // resource name. For example, "Alarm.mp3" becomes "alarm", which is
                            // looked up as R.raw.alarm. A value with no dot makes indexOf return
                            // -1, so substring throws; the inner catch absorbs that.
                            String soundString = sound.substring(0, sound.indexOf("."));
                            int resid = context.getResources().getIdentifier(soundString
                                            .toLowerCase(), "raw",
                                    context.getPackageName());
                            // getIdentifier returns 0 when no raw resource has that name, and then
                            // nothing is played.
                            if (resid != 0) {
                                MediaPlayer mPlayer;
                                mPlayer = MediaPlayer.create(context, resid);
                                // No reference to the player is kept elsewhere, so releasing it on
                                // completion is the only cleanup it gets.
                                mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                    @Override
                                    public void onCompletion(MediaPlayer mp) {
                                        mp.release();
                                    }
                                });
                                mPlayer.start();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * setTags() 的回调函数。
     * @param context 上下文
     * @param errorCode 错误码。0表示某些tag已经设置成功；非0表示所有tag的设置均失败。
     * @param sucessTags 设置成功的tag
     * @param failTags 设置失败的tag
     * @param requestId 分配给对云推送的请求的id
     */
    @Override
    public void onSetTags(Context context, int errorCode,
                          List<String> sucessTags, List<String> failTags, String requestId) {
        // Only logged. Failed tags are not retried here.
        String responseString = "onSetTags errorCode=" + errorCode
                + " sucessTags=" + sucessTags + " failTags=" + failTags
                + " requestId=" + requestId;
        Log.d(TAG, responseString);

    }

    /**
     * delTags() 的回调函数。
     * @param context 上下文
     * @param errorCode 错误码。0表示某些tag已经删除成功；非0表示所有tag均删除失败。
     * @param sucessTags 成功删除的tag
     * @param failTags 删除失败的tag
     * @param requestId 分配给对云推送的请求的id
     */
    @Override
    public void onDelTags(Context context, int errorCode,
                          List<String> sucessTags, List<String> failTags, String requestId) {
        String responseString = "onDelTags errorCode=" + errorCode
                + " sucessTags=" + sucessTags + " failTags=" + failTags
                + " requestId=" + requestId;
        Log.d(TAG, responseString);
    }

    /**
     * listTags() 的回调函数。
     * @param context 上下文
     * @param errorCode 错误码。0表示列举tag成功；非0表示失败。
     * @param tags 当前应用设置的所有tag。
     * @param requestId 分配给对云推送的请求的id
     */
    @Override
    public void onListTags(Context context, int errorCode, List<String> tags,
                           String requestId) {
        String responseString = "onListTags errorCode=" + errorCode + " tags="
                + tags;
        Log.d(TAG, responseString);
    }

    /**
     * PushManager.stopWork() 的回调函数。
     * @param context 上下文
     * @param errorCode 错误码。0表示从云推送解绑定成功；非0表示失败。
     * @param requestId 分配给对云推送的请求的id
     */
    @Override
    public void onUnbind(Context context, int errorCode, String requestId) {
        String responseString = "onUnbind errorCode=" + errorCode
                + " requestId = " + requestId;
        Log.d(TAG, responseString);
    }

    private void updateContent(Context context, String content) {
        Log.d(TAG, "updateContent");
    }

    /**
     * 获取报警信息
     */
    private void requestWarningData(final Context context, String alarm_id) {
        // The single "id" parameter is handed to EncryptionParams, which builds the full GET URL
        // for "getObdWarningById".
        HashMap<String, String> map = new HashMap<>();
        map.put("id", alarm_id);
        String url = EncryptionParams.getEncryptionParameters("getObdWarningById", map);
        StringRequest request = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i(TAG, "报警查询:" + response);
                            // The response is parsed twice: first as BaseBean to check the code,
                            // then, only when the code is "1", as CCT_AlarmPushBean to read the
                            // alarm fields.
                            try {
                                ReponseData reponseData = new ReponseData();
                                reponseData.setList(new ArrayList<>());
                                Gson gson = new Gson();
                                BaseBean bean = gson.fromJson(response, BaseBean.class);
                                if ("1".equals(bean.getCode())) {
                                    CCT_AlarmPushBean msg_body = gson.fromJson(response, CCT_AlarmPushBean.class);
                                    // The alarm fields are copied one by one into a string map. If
                                    // data is null, this throws and the catch shows the "网络异常"
                                    // toast.
                                    HashMap<String, String> a_map = new HashMap<>();
                                    a_map.put("id", msg_body.data.id);
                                    a_map.put("device_id", msg_body.data.device_id);
                                    a_map.put("create_time", msg_body.data.create_time);
                                    a_map.put("content", msg_body.data.content);
                                    a_map.put("is_delete", msg_body.data.is_delete);
                                    a_map.put("is_read", msg_body.data.is_read);
                                    a_map.put("type", msg_body.data.type);
                                    a_map.put("type_id", msg_body.data.type_id);
                                    a_map.put("tishi", msg_body.data.tishi);
                                    a_map.put("hphm", msg_body.data.hphm);

                                    a_map.put("lat", msg_body.data.lat);

                                    a_map.put("lng", msg_body.data.lng);
                                    reponseData.getList().add(a_map);

                                    if (reponseData.getList().size() > 0) {
                                        // Both branches start MyDialogActivity the same way. The
                                        // first alarm map is wrapped in SerializableMap under
                                        // "alarminfo", which MyDialogActivity.onCreate unwraps.
                                        if(isBackground(context)){
                                            Intent intent = new Intent();
                                            intent.setClass(context,MyDialogActivity.class);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            Map<String, String> alarmMap=(Map<String, String>) reponseData.getList().get(0);
                                            SerializableMap map = new SerializableMap();
                                            Bundle bundle = new Bundle();
                                            map.setMap(alarmMap);
                                            bundle.putSerializable("alarminfo", map);
                                            intent.putExtras(bundle);
                                            context.startActivity(intent);
                                        }else{
                                            Intent intent = new Intent();
                                            intent.setClass(context,MyDialogActivity.class);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            Map<String, String> alarmMap=(Map<String, String>) reponseData.getList().get(0);
                                            SerializableMap map = new SerializableMap();
                                            Bundle bundle = new Bundle();
                                            map.setMap(alarmMap);
                                            bundle.putSerializable("alarminfo", map);
                                            intent.putExtras(bundle);
                                            context.startActivity(intent);
                                        }
                                    }
                                } else {
                                    // Any code other than "1" shows the server's message as a
                                    // toast and opens no dialog.
                                    ToastUtil.show(context, bean.getMessage());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                ToastUtil.show(context, "网络异常");
                            }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.i(TAG, "报警查询失败");
                // A Volley failure of any kind, not only a timeout, shows this toast.
                ToastUtil.show(context, "网络连接超时");
            }
        });
        // Caching is turned off, so every click sends a fresh request.
        request.setShouldCache(false);
        // Relies on requestQueue having been set by the caller; it is not initialised in this
        // method.
        requestQueue.add(request);
    }

    /**
     * dialog对话框展示
     * @param context
     * @param map
     */
    private void showAlarmDialog(final Context context, final Map<String, String> map) {
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        // The window is a system alert type so the dialog can appear from a non-Activity context.
        // The type is set before show().
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);//系统级别的，在最上层
        dialog.show();
        // The layout is installed after show(), and views are then looked up on the dialog rather
        // than on an activity.
        dialog.getWindow().setContentView(R.layout.dialog_alarm);
        final TextView title = (TextView) dialog.findViewById(R.id.title);
        final TextView content = (TextView) dialog.findViewById(R.id.content);
        final TextView time = (TextView) dialog.findViewById(R.id.time);
        final TextView address = (TextView) dialog.findViewById(R.id.address);
        final Button lookCarLocation = (Button) dialog.findViewById(R.id.lookCarLocation);
        final Button close = (Button) dialog.findViewById(R.id.close);

        // Reverse geocoding is asynchronous. The address view stays empty until GeoCoderParser
        // receives a successful result.
        mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(new GeoCoderParser(address));
        //得到地址信息
        if (!"".equals(map.get(BJJLInfo.LAT)) && !"".equals(map.get(BJJLInfo.LNG))) {
            try {
                // Coordinates are used as given here, whereas MyDialogActivity first converts them
                // with Utils.gpsToBaidu.
                LatLng ll = new LatLng(Float.valueOf(map.get(BJJLInfo.LAT)), Float.valueOf(map.get(BJJLInfo.LNG)));
                mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ll));
            } catch (Exception er) {
            }
        }

        title.setText("报警:" + map.get(BJJLInfo.TYPE));
        content.setText("亲爱的车主!您的爱车" + map.get(BJJLInfo.HPHM) + "发出" + map.get(BJJLInfo.TYPE) + ",请尽快查看车辆位置。");
        time.setText(map.get(BJJLInfo.CREATE_TIME));
        lookCarLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The address is empty if geocoding has not returned yet or has failed. In that
                // case only the toast is shown.
                if ("".equals(address.getText().toString())) {
                    dialog.dismiss();
                    ToastUtil.show(context, "没有位置信息");
                } else {
                    Intent intent = new Intent(context, QuickLocationActivity.class);
                    map.put("address", address.getText().toString());
                    // The cast succeeds only if the caller's map implementation is Serializable.
                    intent.putExtra("data", (Serializable) map);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    dialog.dismiss();
                }
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

    }

    /**
     * 判断程序是否在后台
     * @return
     */
    public static boolean isBackground(Context context) {
        // Stays false unless this package's own process is found in the running list.
        boolean isBackground=false;
        try {
            ActivityManager am = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            // If this list is null, the loop throws, and the catch makes the method return false.
            List<ActivityManager.RunningAppProcessInfo> appProcesses=am.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                if (appProcess.processName.equals(context.getPackageName())) {
                    Log.i(TAG,"此appimportace ="+appProcess.importance+",context.getClass().getName()="+context.getClass().getName());
                    // Any importance other than IMPORTANCE_FOREGROUND, such as visible or service,
                    // counts as background.
                    if (appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        Log.d(TAG, "处于后台"
                                + appProcess.processName);
                        return true;
                    } else {
                        Log.d(TAG, "处于前台"
                                + appProcess.processName);
                        return false;
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return isBackground;
    }

    /**
     * 获取经纬度的处理类
     */
    public class GeoCoderParser implements OnGetGeoCoderResultListener {
        /**
         * The view that a successful reverse-geocode result writes its address into.
         */
        TextView address;

        public GeoCoderParser(TextView address) {
            this.address = address;
        }

        @Override
        public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
            // Forward geocode results are ignored; this class only ever issues reverse lookups.
            if (geoCodeResult == null || geoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
            }
        }

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
            if (reverseGeoCodeResult == null || reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {

            } else {
                address.setText(reverseGeoCodeResult.getAddress());
            }
        }
    }
}
