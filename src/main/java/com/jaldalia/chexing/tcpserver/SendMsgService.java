/*
 * Runs as a started Android service that retries chat messages the local database lists as failed,
 * one at a time. A main-thread Handler polls with message 200: when the user is logged in it loads
 * the current user's failed messages and passes the first to sendMsg, otherwise it checks again a
 * second later. Text goes straight to the chat API as a Volley JSON POST; pictures and voice notes
 * are uploaded first, and the returned URL replaces the message body before the POST. The
 * completion paths write the status back through ChatMessageDAO, broadcast it with sendUImsg and
 * post 200 again after 1000 ms, which keeps the loop going until onDestroy sets destroyed.
 */
package com.jaldalia.chexing.tcpserver;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.android.async_http.AsyncHttpClient;
import com.android.async_http.AsyncHttpResponseHandler;
import com.android.async_http.RequestParams;
import com.android.async_http.UploadApi;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.jaldalia.chexing.activity.ChatUIActivity;
import com.jaldalia.chexing.bean.ChatMessageBean;
import com.jaldalia.chexing.bean.ReceiveUpImgBackBean;
import com.jaldalia.chexing.db.ChatMessageDAO;
import com.jaldalia.chexing.util.MyJSONObject;
import com.jaldalia.cw.app.MyApp;
import com.jaldalia.cw.bean.Logininfo;
import com.jaldalia.cw.util.ImgTools;
import com.jaldalia.cw.util.PreferencesUtil;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class SendMsgService extends Service {
    public static final String SendMsgService_IntentKey = "SendMsgService_IntentKey";
    public static String Tag = "SendMsgService";
    private ChatMessageDAO chamsgDao;
    /**
     * Set in onDestroy; the handler checks it before anything else, so delayed 200 messages posted
     * by network callbacks that finish after destruction end the loop instead of restarting it.
     */
    private volatile boolean destroyed = false;

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service cannot be bound and runs only when started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(Tag, "SendMsgService-success");
        registerBoradcastReceiver();//注册广播
        chamsgDao = ChatMessageDAO.getInstance();
        // Starts the polling loop at once rather than waiting a second.
        handler.sendEmptyMessage(200);

    }

    @Override
    public void onStart(Intent intent, int startId) {
        Log.i(Tag, "onStart-success");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Created with no Looper argument while the service is constructed on the main thread, so
     * handleMessage, and the sendMsg calls it makes, run on the main looper.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            Log.i(Tag, "handleMessage");
            // Clearing every pending message first matters because several failure paths can each
            // post a delayed 200 for the same attempt; the first to fire cancels the rest, so only
            // one poll cycle stays alive.
            handler.removeCallbacksAndMessages(null);
            if (destroyed) {
                return;
            }
            if (PreferencesUtil.getBoolean(Logininfo.LoginFlag)) {
                Log.i(Tag, "handleMessage2");
                try {
                    // A what other than 200 while logged in does nothing and, with the queue just
                    // cleared, schedules nothing.
                    if (msg.what == 200) {
                        Log.i(Tag, "handleMessage3");
                        String userid = PreferencesUtil.getString(Logininfo.UID);
                        ArrayList<ChatMessageBean> SendFailchamsgbeans = chamsgDao
                                .getSendFailMsg(userid);
                        if (SendFailchamsgbeans != null
                                && SendFailchamsgbeans.size() > 0) {
                            // Only the first failed message is sent; nothing is rescheduled here,
                            // because the callbacks of that send post the next 200 when they
                            // finish.
                            sendMsg(SendFailchamsgbeans.get(0), false);

                        } else {
                            // A null or empty list means nothing to retry, so the next poll is one
                            // second away.
                            handler.sendEmptyMessageDelayed(200, 1000);
                        }

                    }
                } catch (Exception e) {
                    // A DAO or send error raised before any callback is registered would otherwise
                    // stop the loop, so a retry is posted here.
                    e.printStackTrace();
                    handler.sendEmptyMessageDelayed(200, 1000);
                }
            } else {
                // Not logged in: poll again in one second without touching the database.
                handler.sendEmptyMessageDelayed(200, 1000);
            }
        }
    };

    /**
     * Listens for the app's send-message action; onDestroy unregisters the same receiver.
     */
    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("com.jaldalia.chexing.sendmsg");
        // 注册广播
        registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    /**
     * 广播接收器
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                intent.getIntExtra("SendMsgService_IntentKey", -100);
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    };

    // 发送消息
    public void sendMsg(final ChatMessageBean chatmagbean, boolean flag) {
        // flag tells whether the attachment is already on the server: false makes picture and
        // voice messages upload first and return, and the upload callbacks call back here with
        // true once msg holds the file URL. Text and other types ignore flag.
        Log.i(Tag, "sendMsg" + chatmagbean.getDbid());
        MyJSONObject paramse = new MyJSONObject();
        try {
            // A null or blank timelong is sent as "0"; any other value is passed through
            // unchanged.
            String timelong = "0";
            if (!(chatmagbean.getTimelong() == null || "".equals(chatmagbean.getTimelong()
                    .trim()))) {
                timelong = chatmagbean.getTimelong();
            }
            paramse.put("uid", "" + chatmagbean.getRID());
            paramse.put("message", "" + chatmagbean.getMsg());
            String type = "";
            // Maps the numeric type to the API code: 1 to T, 2 to P (picture), 3 to S (voice), 4
            // to V, and any other value to an empty string.
            switch (chatmagbean.getType()) {
                case 1:
                    type = "T";
                    break;
                case 2:
                    type = "P";
                    if (!flag) { // 图片
                        try {
                            // On return the POST below is skipped; the upload's own callbacks
                            // decide success or failure.
                            UpLoadImage(chatmagbean);
                            return;
                        } catch (Exception e) {
                            e.printStackTrace();
                            handler.sendEmptyMessageDelayed(200, 1000);
                        }
                    }
                    break;
                case 3:
                    type = "S";
                    if (!flag) { // 语音
                        try {
                            uploadFile(chatmagbean);
                            return;
                        } catch (Exception e) {
                            e.printStackTrace();
                            handler.sendEmptyMessageDelayed(200, 1000);
                            // A voice upload that cannot even start is marked failed in the
                            // database with -1 and on the bean, and the UI is told, before
                            // returning.
                            chamsgDao.upDateChatMsgStatus(chatmagbean.getDbid(), -1);
                            chatmagbean.setStatus(ChatMessageBean.status_sendFail);
                            sendUImsg(chatmagbean);
                            return;
                        }
                    }
                    break;
                case 4:
                    type = "V";
                    break;
                default:
                    break;
            }
            paramse.put("type", type);
            paramse.put("timelong", "" + timelong);
            // Only the exact string "0" is sent as not a group; null or any other value, such as
            // "2", gives "1".
            paramse.put("isgroup", "0".equals(chatmagbean.getIsGroup()) ? "0" : "1");
        } catch (JSONException e) {
            e.printStackTrace();
            Log.i(Tag, "sendMsge1.printStackTrace()");
            // Execution continues after this, so a request may still be sent with the fields put
            // so far.
            handler.sendEmptyMessageDelayed(200, 1000);
        }
        MyJSONObject param = new MyJSONObject();
        try {
            // The request body has the shape {"function": "Chexin_SendMessage", "parameter": {uid,
            // message, type, timelong, isgroup}}.
            param.put("function", "Chexin_SendMessage");
            param.put("parameter", paramse);

        } catch (JSONException e) {
            e.printStackTrace();
            Log.i(Tag, "sendMsg  paramse.printStackTrace()");
            handler.sendEmptyMessageDelayed(200, 1000);
        }
        // Volley delivers onResponse and onErrorResponse on the main thread, and both finish by
        // scheduling the next poll and broadcasting the bean's status in finally.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "http://chat-api.example/", param,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String code = response.getString("code");
                            // Success is the string "200" in code; any other value counts as a
                            // failure, even when the HTTP call itself worked.
                            if ("200".equals(code)) {
                                Log.i(Tag, "消息发送成功Service" + response.toString());
                                chatmagbean.setStatus(ChatMessageBean.status_sendSuccess);
                                chatmagbean.setStatus(1);
                                chamsgDao.upDateChatMsgStatus(chatmagbean.getDbid(), chatmagbean.getStatus());
                                // The status is saved before insertId is read from data.result, so
                                // a reply without that object still leaves the row marked sent but
                                // without a server id.
                                JSONObject object = response.getJSONObject("data").getJSONObject("result");
                                int mid = object.getInt("insertId");
                                // insertId becomes the server-side message id stored on the local
                                // row.
                                chatmagbean.setMid(mid);
                                chamsgDao.upDateChatMsgServiceID(chatmagbean.getDbid(), chatmagbean.getMid());
                            } else {
                                chatmagbean.setStatus(ChatMessageBean.status_sendFail);
                                // Stores the bean's fail count plus one, e.g. 2 becomes 3.
                                chamsgDao.upDateChatMsgSendFailNum(chatmagbean.getDbid(), chatmagbean.getSendFailNum() + 1);
                                chamsgDao.upDateChatMsgStatus(chatmagbean.getDbid(), chatmagbean.getStatus());
                                Log.i(Tag, "消息发送失败Service" + response.toString());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.i(Tag, "sendMsg  onResponse.printStackTrace()");
                        } finally {
                            // Runs on success, failure and parse errors alike, so each response
                            // leads to one more poll a second later.
                            handler.sendEmptyMessageDelayed(200, 1000);
                            sendUImsg(chatmagbean);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    Log.i(Tag, "消息发送失败Service" + error.getMessage());
                    // A network or HTTP error counts the same as a non-200 code: fail count plus
                    // one and status failed.
                    chamsgDao.upDateChatMsgSendFailNum(chatmagbean.getDbid(), chatmagbean.getSendFailNum() + 1);
                    chatmagbean.setStatus(ChatMessageBean.status_sendFail);
                    chamsgDao.upDateChatMsgStatus(chatmagbean.getDbid(), chatmagbean.getStatus());
                    Intent intent = new Intent("com.jaldalia.chexing.tcpserver");
                    intent.putExtra("type", "9999");
                    intent.putExtra("id", chatmagbean.getDbid());
                    intent.putExtra("status", chatmagbean.getStatus());
                    sendBroadcast(intent);
                } catch (Exception ee) {
                    ee.printStackTrace();
                    Log.i(Tag, "sendMsg  onErrorResponse.printStackTrace()");
                } finally {
                    handler.sendEmptyMessageDelayed(200, 1000);
                    sendUImsg(chatmagbean);
                }

            }
        });
        // Disables the Volley response cache for this request; the tag lets queued requests be
        // cancelled by the service's tag.
        jsonObjectRequest.setShouldCache(false);
        jsonObjectRequest.setTag(Tag);
        MyApp.getInstance().addRequestQueue(jsonObjectRequest);
    }

    public void sendUImsg(ChatMessageBean chatmagbean) {
        // Broadcasts type "9999" with the local database id and current status so listeners can
        // match the message by its local id.
        Intent intent = new Intent("com.jaldalia.chexing.tcpserver");
        intent.putExtra("type", "9999");
        intent.putExtra("id", chatmagbean.getDbid());
        intent.putExtra("status", chatmagbean.getStatus());
        sendBroadcast(intent);
    }

    /**
     * 上传语音文件
     *
     * @throws Exception
     */
    public void uploadFile(final ChatMessageBean msgbean) throws Exception {
        // Voice files are read from the bean's image-path field; a missing or zero-length file
        // goes straight to the failure branch without a network call.
        File file = new File(msgbean.getImgPath());
        if (file.exists() && file.length() > 0) {
            Log.i(Tag, "上传图片uploadFile。。。。");
            AsyncHttpClient client = new AsyncHttpClient();
            RequestParams params = new RequestParams();
            params.put("file", file);
            // Sends the stored login cookie, or a fixed default when none is saved, with the
            // multipart upload.
            String cookie = PreferencesUtil.getString("Cookie", "PHP=");
            // 设置用户验证Cookie
            client.addHeader("Cookie", cookie);
            client.post(ChatUIActivity.UpLoadUrl,
                    params, new AsyncHttpResponseHandler() {

                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              byte[] responseBody, Throwable error) {
                            // Upload failure: toast, database status -1, bean marked failed, next
                            // poll in a second, and the UI broadcast in finally even if one of
                            // these throws.
                            try {
                                Toast.makeText(SendMsgService.this, "上传文件失败",
                                        Toast.LENGTH_LONG).show();
                                chamsgDao
                                        .upDateChatMsgStatus(msgbean.getDbid(), -1);
                                msgbean.setStatus(ChatMessageBean.status_sendFail);
                                handler.sendEmptyMessageDelayed(200, 1000);
                            } catch (Exception ee) {
                                ee.printStackTrace();
                                handler.sendEmptyMessageDelayed(200, 1000);
                            } finally {
                                sendUImsg(msgbean);
                            }

                        }

                        @Override
                        public void onProgress(int bytesWritten, int totalSize) {
                            super.onProgress(bytesWritten, totalSize);
                            Log.i(Tag, "上传图片。。。。");
                            Log.e("上传 Progress>>>>>", bytesWritten + " / "
                                    + totalSize);
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                              byte[] response) {
                            try {
                                // The body is decoded with the platform default charset and parsed
                                // by Gson; success needs code equal to "1" and at least one URL.
                                String msg = new String(response);
                                Log.i(Tag, "上传图片:" + msg);
                                Gson gson = new Gson();
                                ReceiveUpImgBackBean rub = gson.fromJson(msg,
                                        ReceiveUpImgBackBean.class);
                                if ("1".equals(rub.code) && rub.url.size() > 0) {
                                    Log.i(Tag, "上传文件成功:" + rub.url);
                                    // The first returned URL replaces the message text, and
                                    // sendMsg with flag true now posts it without uploading again.
                                    msgbean.setMsg(rub.url.get(0));// 设置文件地址
                                    sendMsg(msgbean, true);
                                } else {
                                    try {
                                        Toast.makeText(SendMsgService.this,
                                                "上传文件失败", Toast.LENGTH_LONG)
                                                .show();
                                        chamsgDao.upDateChatMsgStatus(
                                                msgbean.getDbid(), -1);
                                        msgbean.setStatus(ChatMessageBean.status_sendFail);
                                        handler.sendEmptyMessageDelayed(200, 1000);
                                    } catch (Exception ee) {
                                        ee.printStackTrace();
                                        handler.sendEmptyMessageDelayed(200, 1000);
                                    } finally {
                                        sendUImsg(msgbean);
                                    }
                                }
                            } catch (Exception e) {
                                // A body that is not valid JSON, or that lacks url, ends here and
                                // is handled as a failed upload.
                                e.printStackTrace();
                                Log.i(Tag, "上传图片失败");
                                try {
                                    Toast.makeText(SendMsgService.this, "上传文件失败", Toast.LENGTH_LONG)
                                            .show();
                                    chamsgDao.upDateChatMsgStatus(msgbean.getDbid(), -1);
                                    msgbean.setStatus(ChatMessageBean.status_sendFail);
                                    handler.sendEmptyMessageDelayed(200, 1000);
                                } catch (Exception ee) {
                                    ee.printStackTrace();
                                    handler.sendEmptyMessageDelayed(200, 1000);
                                } finally {

                                    sendUImsg(msgbean);
                                }
                            }
                        }
                    });
        } else {
            Toast.makeText(SendMsgService.this, "文件不存在", Toast.LENGTH_LONG)
                    .show();
            handler.sendEmptyMessageDelayed(200, 1000);
            chamsgDao.upDateChatMsgStatus(msgbean.getDbid(), -1);
            msgbean.setStatus(ChatMessageBean.status_sendFail);
            sendUImsg(msgbean);
        }
    }

    public void UpLoadImage(final ChatMessageBean msgbean) {
        // Scales the picture on a new thread, uploads it through UploadApi, and reads the server
        // reply in errorListener; a usable reply leads to sendMsg with flag true, anything else
        // marks the message failed.
        try {
            // 上传结果经由错误回调返回，在此解析
            final Response.ErrorListener errorListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.i("lmj", "图片上传:" + error.getMessage());
                    try {
                        Gson gson = new Gson();
                        // error.getMessage() is parsed as the upload's JSON reply, with the same
                        // test as for voice: code "1" and a non-empty url list.
                        ReceiveUpImgBackBean rub = gson.fromJson(error.getMessage(),
                                ReceiveUpImgBackBean.class);
                        if ("1".equals(rub.code) && rub.url.size() > 0) {
                            Log.i("lmj", "图片上传:" + rub.url);
                            msgbean.setMsg(rub.url.get(0));// 设置文件地址
                            sendMsg(msgbean, true);
                        } else {
                            Log.i("lmj", "图片上传失败");
                            try {
                                chamsgDao.upDateChatMsgStatus(msgbean.getDbid(), -1);
                                msgbean.setStatus(ChatMessageBean.status_sendFail);
                                handler.sendEmptyMessageDelayed(200, 1000);
                            } catch (Exception ee) {
                                ee.printStackTrace();
                                handler.sendEmptyMessageDelayed(200, 1000);
                            } finally {
                                sendUImsg(msgbean);
                            }
                        }
                    } catch (Exception e) {
                        // Unparseable text, a null message or a missing url list all land here and
                        // mark the message failed.
                        e.printStackTrace();
                        Log.i("lmj", "图片上传失败");
                        try {
                            chamsgDao.upDateChatMsgStatus(msgbean.getDbid(), -1);
                            msgbean.setStatus(ChatMessageBean.status_sendFail);
                            handler.sendEmptyMessageDelayed(200, 1000);
                        } catch (Exception ee) {
                            ee.printStackTrace();
                            handler.sendEmptyMessageDelayed(200, 1000);
                        } finally {
                            sendUImsg(msgbean);
                        }
                    }
                }
            };

            new Thread() {
                public void run() {
                    // Scaling runs here, off the main thread that sendMsg is called on.
                    try {
                        // 压缩本地路径图片文件
                        Bitmap b = ImgTools.ScaleChatPicture(msgbean.getImgPath(), true);
                        Log.i("lmj", "上传图片path:" + b);
                        Request request = new UploadApi().uploadImg(b, errorListener,
                                ChatUIActivity.UpLoadUrl);
                        request.setShouldCache(false);
                        request.setTag(Tag);
                        MyApp.getInstance().addRequestQueue(request);
                    } catch (Exception e) {
                        // Scaling or building the request failed: the message is marked failed and
                        // the poll rescheduled.
                        e.printStackTrace();
                        try {
                            chamsgDao.upDateChatMsgStatus(msgbean.getDbid(), -1);
                            msgbean.setStatus(ChatMessageBean.status_sendFail);
                            sendUImsg(msgbean);
                            handler.sendEmptyMessageDelayed(200, 1000);
                        } catch (Exception ee) {
                            ee.printStackTrace();
                            handler.sendEmptyMessageDelayed(200, 1000);
                        } finally {
                            sendUImsg(msgbean);
                        }
                    }
                }
            }.start();
        } catch (Exception e) {
            // Catches anything thrown while setting up the listener or starting the thread.
            e.printStackTrace();
            Log.i("aaa", "图片上传异常");
            try {
                handler.sendEmptyMessageDelayed(200, 1000);
                chamsgDao.upDateChatMsgStatus(msgbean.getDbid(), -1);
                msgbean.setStatus(ChatMessageBean.status_sendFail);
                sendUImsg(msgbean);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Set before pending messages are removed, so a 200 posted later by an unfinished
            // request is ignored by the handler.
            destroyed = true;
            unregisterReceiver(mBroadcastReceiver);
            handler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }
}
