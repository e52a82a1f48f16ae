/*
 * Holds one TCP connection to the chat server in static fields and writes typed messages to it.
 * getTcpLink returns at once and, when the socket is missing or unusable, opens it on a new
 * thread, broadcasting progress with action "msg" and type "-500". A failed connect waits about a
 * second and calls linkAgain, which stops reinfo, closes the socket and calls getTcpLink again to
 * start the next attempt.
 */
package com.jaldalia.chexing.tcpserver;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

public class MessageUtil implements ErrorToLinkAgain {
    public static Socket socket; // 数据链路通道
    private static OutputStream ops; // socket 输出流
    /**
     * Set under the class lock in getTcpLink and cleared by the connect thread after success or a
     * failed attempt; volatile so later callers on other threads see the cleared value.
     */
    private static volatile boolean connecting; // 是否正在连接
    public static MessageUtil mutil; // 唯一的一个网络管理类
    public static Context context; // 上下文内容
    public ThreadForReceiveInfo reinfo; // 接收和发送线程
    public int linkStatus = -1;

    /**
     * 发起初始化连接
     *
     * @param cx
     * @return
     */
    public MessageUtil getTcpLink(Context cx) {

        if (context == null) {
            context = cx;
        }
        if (socket != null) {
            Log.i("aaa", "连接状态。。。" + socket.isConnected());
            Log.i("aaa", "连接状态。。。" + socket.isInputShutdown());
            Log.i("aaa", "连接状态。。。" + socket.isOutputShutdown());
        }
        if (socket == null || !socket.isConnected()
                || socket.isInputShutdown() || socket.isOutputShutdown()) {
            // Test and set under the lock so two callers that both see a dead socket cannot both
            // start a connect thread; the second one just returns.
            synchronized (MessageUtil.class) {
                if (connecting) {
                    return mutil;
                }
                connecting = true;
            }
            new Thread() {
                public void run() {
                    super.run();
                    try {
                        Intent intent = new Intent();
                        intent.setAction("msg");
                        intent.putExtra("type", "-500");
                        intent.putExtra("msg", "正在连接。。。");
                        context.sendBroadcast(intent);
                        Log.i("aaa", "开始连接。。。");
                        socket = new Socket(
                                "192.168.2.75",
                                10086);
                        ops = socket.getOutputStream();
                        connecting = false;
                        reinfo.start();//开始链接，接收和发送信息
                        intent.putExtra("type", "-500");
                        intent.putExtra("msg", "连接成功。。。");
                        context.sendBroadcast(intent);
                        Log.i("aaa", "连接成功");
                        //启动成功
                    } catch (IOException e3) {
                        Log.i("aaa", "断开连接");
                        try {
                            Intent intent = new Intent();
                            intent.setAction("msg");
                            intent.putExtra("type", "-500");
                            intent.putExtra("msg", "等待重新连接。。。");
                            context.sendBroadcast(intent);
                            Log.i("aaa", "等待从新连接。。");
                            Thread.sleep(1000);
                        } catch (InterruptedException e4) {
                            e4.printStackTrace();
                        } finally {
                            // Cleared before linkAgain, otherwise the nested getTcpLink would
                            // still see connecting as true and return without a new attempt.
                            connecting = false;
                            linkAgain();
                            e3.printStackTrace();
                        }

                    }
                }
            }.start();

        }
        return mutil;

    }

    /**
     * 重新连接
     */
    public void linkAgain() {
        try {
            reinfo.stopReceiveInfo();
            socket.close();
        } catch (Exception eee) {
            eee.printStackTrace();
        } finally {
            Log.i("aaa", "发起等待从新连接。。");
            getTcpLink(context); // 重新连接
        }
    }

    public void initData() {
    }

    /**
     * 发起消息的转化为字节流
     *
     * @param msg
     * @return
     */
    public boolean sendMsg(String msg, short type) {
        try {
            // Returns false without writing while there is no connected socket or stream, for
            // example while the first connect is still running.
            if (socket != null && socket.isConnected() && ops != null) {
                ops.write(int2bytes(type));
                ops.write(msg.getBytes("utf-8"));
                ops.flush();
                return true;
            }
        } catch (IOException e) {
            e.printStackTrace();
            linkAgain();
        }
        return false;
    }

    public void sendMsg(Message msg) {
    }

    /**
     * 将int转化为高字节在前，低字节在后的byte数组
     */
    public byte[] int2bytes(int n) {
        byte[] b = new byte[2];
        // Keeps only the low 16 bits, high byte first: 258 becomes {1, 2} and -1 becomes {-1, -1}.
        b[0] = (byte) (n >> 8);
        b[1] = (byte) n;
        return b;
    }

}
