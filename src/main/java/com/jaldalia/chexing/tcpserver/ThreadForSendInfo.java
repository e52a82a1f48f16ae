/*
 * Thread subclass that keeps the output stream and context passed to it; its run only defers to
 * Thread.run, and stopSend sets the STOP flag.
 */
package com.jaldalia.chexing.tcpserver;

import android.content.Context;

import java.io.OutputStream;

public class ThreadForSendInfo extends Thread {

    private OutputStream ops = null;
    private boolean STOP = false;
    private Context context;
    public ThreadForSendInfo(OutputStream ops, Context context,ErrorToLinkAgain again) {
        this.ops = ops;
        this.context = context;
    }
    @Override
    public void run() {
        super.run();
    }

    //停止发送消息
    public void stopSend() {
        STOP = true;
    }

}
