/*
 * Posts the payment type to a Handler created in the constructor. On delivery, it shows a
 * network-failure alert dialog when that type is null or empty. The constructor needs a Looper on
 * the calling thread, usually the main thread, and a Context able to host a dialog.
 */
package com.jaldalia.cw.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

public class Pay implements Handler.Callback {
    /**
     * 订单支付
     */
    private static final int TYPE_ORDER = 1;
    /**
     * 保险支付
     */
    private static final int TYPE_INSURANCE = 2;
    /**
     * VIP会员支付
     */
    private static final int TYPE_VIP = 3;

    private String money;
    private String orderNo;
    private String type;
    private Context context;
    /**
     * 插件-未安装
     */
    private static final int PLUGIN_NOT_INSTALLED = -1;
    /**
     * 插件-有效
     */
    private static final int PLUGIN_VALID = 0;
    /**
     * 插件-需要升级
     */
    private static final int PLUGIN_NEED_UPGRADE = 2;

    private String mMode = "00";

    private Handler mHandler = null;

    public Pay(Context c, String m, String o, String t) {
        context = c;
        // Handler(this) routes the message back to handleMessage on this thread's looper, so the
        // check runs after the constructor returns, not inside it.
        mHandler = new Handler(this);
        money = m;
        orderNo = o;
        type = t;
        Message msg = mHandler.obtainMessage();
        msg.obj = type;
        mHandler.sendMessage(msg);

    }

    @Override
    public boolean handleMessage(Message msg) {
        Log.e("", " " + msg.obj);
        // A non-empty type skips the dialog.
        if (msg.obj != null && ((String) msg.obj).length() != 0) {
            int res = 500;
            Log.e("", "" + res);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("错误提示");
            builder.setMessage("网络连接失败,请重试!");
            builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        }
        // Returning false lets the Handler's own handleMessage run as well.
        return false;
    }

}
