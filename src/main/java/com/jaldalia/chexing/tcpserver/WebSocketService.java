/*
 * Holds a socket.io connection from this Android service to one fixed server. onCreate registers a
 * broadcast receiver and calls link, which builds the socket, attaches listeners for lifecycle,
 * heartbeat and application events, and then connects. On connect, and when a login broadcast
 * arrives, attemptSend emits a "login" event built from a stored cookie token if the saved login
 * flag is set. On connect and on the server's "unlinkFile" event, upLoadErrorLog takes one file
 * from the error-log directory, emits it as JSON on "tryCatch" and deletes it. The canLink flag,
 * cleared by onDestroy and by the "restrict login" event, stops the handler from calling link
 * again.
 */
package com.jaldalia.chexing.tcpserver;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.jaldalia.chexing.newbean.ErrorLogBean;
import com.jaldalia.cw.app.MyApp;
import com.jaldalia.cw.bean.Logininfo;
import com.jaldalia.cw.bean.TcpLoginBean;
import com.jaldalia.cw.util.PreferencesUtil;
import com.google.gson.Gson;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.io.File;
import java.io.FileInputStream;

/**
 * Service后台
 *
 */
public class WebSocketService extends Service{


    /**
     * Extra key that broadcasts to this service must carry; its int value selects the action the
     * receiver takes.
     */
    public static final String WebSocket_IntentKey="WebSocket_IntentKey";
    /**
     * Value of the extra key that makes the receiver resend the login event.
     */
    public static final int param_login=200;
    public static final int param_UpError=400;

    /**
     * 此处的Socket是socket.io的
     */
    private Socket mSocket;
    /**
     * Error-log directory, resolved lazily from the app's disk cache path. It is cached after
     * first use, so whichever of errorLogUp or upLoadErrorLog runs first decides whether it keeps
     * a trailing separator; both forms name the same directory.
     */
    private String errorlogpath;
    /**
     * Uses the no-argument Handler, so it runs on the looper of the thread that builds the
     * service. Only what == 250 triggers a reconnect, and only while canLink is true. Messages
     * posted by onUserJoined keep what == 0 and are ignored here.
     */
    Handler handler =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg!=null){
                if(msg.what==250){
                    if(canLink==true){
                        Log.i(Tag, "Handler-link");
                        link();
                    }
                }
            }
        }
    };
    /**
     * Cleared by onDestroy and by the server's restrict-login event. Once false, the handler no
     * longer calls link.
     */
    private boolean canLink=true;

    private EditText ed;
    private String Tag="WebSocketService";
    private final String URL="https://socket.example:13003";

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, never bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(Tag, "onCreate");
        registerBoradcastReceiver();
        // The receiver is registered before link, so a login broadcast that arrives while the
        // socket is connecting still reaches attemptSend.
        link();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Uses -100 when the extra is missing, so no case matches and nothing happens. The
            // catch keeps a malformed broadcast from crashing the receiver.
            try {int param=intent.getIntExtra(WebSocket_IntentKey,-100);
                switch (param){
                    case param_login:
                        /**
                         * 用户登录返回
                         */
                        Log.i(Tag, "用户登录了。。。");
                        attemptSend();
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onDestroy() {
        // 停止自动重连，注销广播并关闭连接
        canLink=false;
        unregisterReceiver(mBroadcastReceiver);
        if(mSocket!=null){
            mSocket.close();
        }
        super.onDestroy();
    }

       public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        // Only broadcasts with this action, plus the extra key above, reach the receiver.
        myIntentFilter.addAction("com.jaldalia.chexing.websocketreceive");
        //注册广播
        registerReceiver(mBroadcastReceiver, myIntentFilter);
    }



    @Override
    public void onStart( Intent intent,  int startId) {

    }

    public void link(){
        try {
            Log.i(Tag, "[*]linkST");
            // Each call builds a new client and overwrites mSocket, so later emits and close go to
            // the newest socket.
            mSocket = IO.socket(URL);
            mSocket.on("connect_error", onConnectError);//连接错误
            mSocket.on("connect_timeout",onConnectError_timeout);
            mSocket.on("connect",onConnect);
            mSocket.on("disconnect", onDisconnect);

            mSocket.on("reconnect_error", onReconnectError);
            mSocket.on("reconnect_failed", onReconnectFailed);
            mSocket.on("reconnect_attempt", onReconnectAttempt);
            mSocket.on("reconnecting", onReconnecting);
            //心跳
            mSocket.on("ping", onPing);
            mSocket.on("pong", onPong);

            mSocket.on("private message",onNewMessage);
            mSocket.on("islogin", onUserJoined);
            mSocket.on("unlinkFile",errorLogUp);
            mSocket.on("user left", onUserLeft);
            mSocket.on("typing", onTyping);
            mSocket.on("stop typing", onStopTyping);
            mSocket.on("restrict login", restrictlogin);

            // Every listener is attached before connect, so the first connect event is not missed.
            mSocket.connect();
            Log.i(Tag, "[*]linkED");
        } catch (Exception e) {
            e.printStackTrace();
            Log.i(Tag,"[*]linkException");
            // Only reached when building or connecting the socket throws. Message 250 asks the
            // handler to call link again, subject to canLink.
            handler.sendEmptyMessageAtTime(250, 2000);
        }
    }

         /* click events*/
    public void sendMsg(View v){
        mSocket.emit("private message", ed.getText().toString());
    }


   private  Emitter.Listener onConnect=new Emitter.Listener() {
        @Override
        public void call(Object... objs) {
            Log.i(Tag,"onConnect-success");
            send("success");
            // Login is sent here only for a user already marked as logged in; attemptSend checks
            // the same flag again before emitting.
            if(PreferencesUtil.getBoolean(Logininfo.LoginFlag)){
                /**
                 * 已经登录成功
                 */
                attemptSend();
            }
            /**
             * 上传错误日志
             */
            upLoadErrorLog();
        }
    };
    public  void send(String str){
    }
     private Emitter.Listener onConnectError_timeout=new Emitter.Listener() {
        @Override
        public void call(Object... objs) {
            Log.i(Tag,"onConnectError_timeout");
        }
    };
            private Emitter.Listener onDisconnect=new Emitter.Listener() {
                @Override
                public void call(Object... objs) {
                    Log.i(Tag,"onConnectError_distanct");
                }
            };
                private Emitter.Listener onReconnectError=new Emitter.Listener() {
                    @Override
                    public void call(Object... objs) {
                        Log.i(Tag,"RECONNECT_ERROR");
                    }
                };
                private Emitter.Listener onReconnectFailed=new Emitter.Listener() {
                    @Override
                    public void call(Object... objs) {
                        Log.i(Tag,"RECONNECT_FAILED");
                    }
                };
                private Emitter.Listener onReconnectAttempt=new Emitter.Listener() {
                    @Override
                    public void call(Object... objs) {
                        Log.i(Tag,"RECONNECT_ATTEMPT");
                    }
                };
                private Emitter.Listener onReconnecting=new Emitter.Listener() {
                    @Override
                    public void call(Object... objs) {
                        Log.i(Tag,"RECONNECTING");
                    }
                };
                private Emitter.Listener onPing=new Emitter.Listener() {
                    @Override
                    public void call(Object... objs) {
                        Log.i(Tag,"PING");
                    }
                };
                private Emitter.Listener onPong =new Emitter.Listener() {
                    @Override
                    public void call(Object... objs) {
                        Log.i(Tag,"PONG");
                    }
                };


    private Emitter.Listener onConnectError=new Emitter.Listener() {
        @Override
        public void call(Object... objs) { Log.i(Tag,"onConnectError");  }
    };

    /**
     * 新消息监听
     */
    private Emitter.Listener onNewMessage=new Emitter.Listener() {
        @Override
        public void call(Object... objs) {
            try {
                // If the event has no arguments, objs[0] throws. The outer catch then skips the
                // requestMsg call below.
                Log.i(Tag,"onNewMessage"+objs[0]);
                /**
                 * 登录失败的判断
                 */
                try {
                    // This inner try keeps a failure in the login checks from skipping the
                    // requestMsg call that follows.
                    String msg_loginfail=objs[0].toString();
                    // On "login fail", waits one second on the socket's event thread and then
                    // resends login. Otherwise, a session-expired marker in the text sends the
                    // user through MyApp.loginAgin instead.
                    if(msg_loginfail.contains("login fail")){
                        Thread.sleep(1000);
                        attemptSend();
                        Log.i(Tag,"onNewMessage"+"重新登录"+objs[0]);
                    }else{
                        if(msg_loginfail.contains("login session uneffect -1688")){
                            MyApp.loginAgin();
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Runs for every private message, whether or not either login marker matched.
                MyApp.getInstance().requestMsg("","new",0,"");
            } catch (Exception e) {
                e.printStackTrace();
                Log.i(Tag,"onNewMessageException");
            }
        }
    };
    /**
     * 服务器限制登录时关闭连接
     */
    private Emitter.Listener restrictlogin = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            try {
                // The flag is cleared before close, so the handler will not reopen the connection
                // afterwards.
                canLink=false;//是否可以自动重连~~~
                Log.i(Tag,"restrictlogin");
                mSocket.close();
                Log.i(Tag,"restrictloginclose");

            } catch (Exception e) {
                e.printStackTrace();
                Log.i(Tag,"restrictloginException");
            }
        }
    };


    private Emitter.Listener onUserJoined = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            try {
                Log.i(Tag,"onUserJoined"+args[0]);

                // The Bundle holds the event payload under the key "data". The message's what
                // stays 0, so the handler's 250 check skips it.
                Message msg=Message.obtain();
                Bundle data = new Bundle();
                data.putString("data", args[0] + "");
                msg.setData(data);
                handler.sendMessage(msg);

                send(args[0] + "");
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    };

    /**
     * 错误日志上传
     */
    private Emitter.Listener errorLogUp = new Emitter.Listener() {
        @Override
        public void call(Object... objs) {
            // The event argument is only logged. Which file gets uploaded is decided entirely by
            // upLoadErrorLog.
            Log.i(Tag, "错误日志name:" + objs[0]);
            if (TextUtils.isEmpty(errorlogpath)) {
                errorlogpath = MyApp.getInstance().getDiskCachePath() + File.separator + "error";
            }
            if (TextUtils.isEmpty(errorlogpath)) {
                return;
            }
            upLoadErrorLog();

        }
    };
    /**
     * Synchronized because the connect listener and the unlinkFile listener can both call it, and
     * two runs at once could read or delete the same file.
     */
    public synchronized void upLoadErrorLog(){
        try {
            Log.i(Tag, "检测错误日志1");
            if (TextUtils.isEmpty(errorlogpath)) {
                errorlogpath = MyApp.getInstance().getDiskCachePath() + File.separator + "error"+File.separator;
            }

            if (TextUtils.isEmpty(errorlogpath)) {
                return;
            }
            Log.i(Tag, "检测错误日志2");
            File cacheDir = new File(errorlogpath);
            if (!cacheDir.exists()) {
                Log.i(Tag, "检测错误日志--不存在");
                return;
            }
            Log.i(Tag, "遍历错误日志");
            // listFiles returns null when the path is not a readable directory. That case and an
            // empty directory both end without emitting anything.
            File[] cacheFiles = cacheDir.listFiles();
            if (cacheFiles != null) {
                if (cacheFiles.length > 0) {
                    // Handles only the first entry per call, in whatever order listFiles returns.
                    // Each connect or unlinkFile event therefore uploads or discards at most one
                    // file.
                    File fi = cacheFiles[0];

                    // The cast keeps the byte count as an int, which the 20480 limit below keeps
                    // in range.
                    int lenth = (int) fi.length();//获取文件的字节数

                    // Example: a 1000-byte file is read, emitted and deleted. A 0-byte or
                    // 30000-byte file goes to the else branch.
                    if (lenth > 0 && lenth < 20480) {//只上传非空且小于20KB的日志
                        FileInputStream in = new FileInputStream(fi);
                        byte[] buffer = new byte[lenth];
                        in.read(buffer);  //将文件中的数据读到buf中
                        in.close();
                        // Decodes with the platform default charset.
                        String str = new String(buffer);  //根据字节数组的数据来构造字符串
                        Log.i(Tag, "上传报错的日志信息" + str);
                        ErrorLogBean bean = new ErrorLogBean();
                        bean.errcode = str;
                        bean.uid = PreferencesUtil.getString(Logininfo.UID);
                        bean.os = "android:" + MyApp.phoneInfo;
                        bean.path = errorlogpath;
                        bean.project = "cwapp" + MyApp.VersionName;
                        bean.filename = fi.getName();
                        Gson gson = new Gson();
                        Log.i(Tag, gson.toJson(bean));
                        // The file is deleted right after emit, with no acknowledgement from the
                        // server, so a failed delivery loses that log.
                        mSocket.emit("tryCatch", gson.toJson(bean));
                        fi.delete();
                    } else {
                        // Empty or oversized files are deleted unsent, so they cannot block the
                        // first slot on later calls.
                        fi.delete();
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    private Emitter.Listener onUserLeft = new Emitter.Listener() {
        @Override
        public void call(Object... objs) {
            Log.i(Tag,"onUserLeft"+objs[0]);
        }
    };

    /**正在输入*/
    private Emitter.Listener onTyping = new Emitter.Listener() {
        @Override
        public void call(Object... objs) {
            Log.i(Tag,"onTyping"+objs[0]);
        }
    };
    /**停止输入*/
    private Emitter.Listener onStopTyping =new Emitter.Listener() {
        @Override
        public void call(Object... objs) {
            Log.i(Tag,"onStopTyping"+objs[0]);
        }
    };


    private void attemptSend() {
        // The token comes first from the "Cookie_only" preference. If that is empty, it falls back
        // to characters 4 to 35 of the trimmed "Cookie" value: a 40-character cookie yields its 32
        // middle characters.
        String use=PreferencesUtil.getString("Cookie_only");
        Log.i(Tag, "attemptSend--1");
        if (TextUtils.isEmpty(use)) {
            try{
                // A cookie shorter than 36 characters makes substring throw. The catch leaves use
                // unchanged, and the blank check below then skips the login emit.
                use=PreferencesUtil.getString("Cookie").trim().substring(4, 36);
            }catch (Exception e){
                e.printStackTrace();
            }

        }

        // Emits only when the login flag is set and the token is non-blank after trimming. The
        // JSON comes from a TcpLoginBean wrapping that token.
        if (PreferencesUtil.getBoolean(Logininfo.LoginFlag)) {
            if(use!=null&&!"".equals(use.trim())){
                TcpLoginBean bean=new TcpLoginBean(use);
                Gson gson=new Gson();
                        mSocket.emit("login", gson.toJson(bean));
                Log.i(Tag, "attemptSend--login");
            }
        }
    }
}
