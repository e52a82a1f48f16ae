/*
 * Thread that reads 8-byte-header packets from a given stream and logs each one by command code,
 * answering a 512 server heartbeat through the given TcpService. The header is read as length,
 * cmd, ID, then a 2-byte check code. Any read error ends the loop: it broadcasts a "msg" intent
 * with type -500, waits one second, sets STOP and calls linkAgain on the ErrorToLinkAgain
 * callback.
 */
package com.jaldalia.chexing.tcpserver;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.jaldalia.chexing.bean.TestMsgBean;

import java.io.DataInputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ThreadForReceiveInfo extends Thread {

    /**
     * Wraps the stream passed to the constructor; one instance reads one connection and does not
     * restart.
     */
    private DataInputStream is = null;
    private boolean STOP = false;
    private ErrorToLinkAgain erlink = null;
    private Context context;
    private TcpService tcp;

    public boolean isStop() {
        return STOP;
    }


    public ThreadForReceiveInfo(InputStream is, Context context, TcpService tcp, ErrorToLinkAgain erlink) {
        this.is = new DataInputStream(is);
        this.context = context;
        this.erlink = erlink;
        this.tcp = tcp;
    }

    /**
     * Reads packets back to back with no pause between them, blocking in readFully until the bytes
     * arrive.
     */
    @Override
    public void run() {
        super.run();
        byte[] byte_length = new byte[2];// 长度
        byte[] byte_cmdcode = new byte[2];// 消息类型
        byte[] byte_ID = new byte[2];// ID
        byte[] byte_yzm = new byte[2];// 校验码
        Intent intent = new Intent();
        TestMsgBean msgData = new TestMsgBean();
        Bundle bundle = new Bundle();
        intent.setAction("msg");
        intent.setPackage(context.getPackageName());
        while (!STOP) {// 加入死循环条件
            try {
                {
                    Log.i("aaa", "正在接受消息。。。");
                    is.readFully(byte_length);// 读包头
                    is.readFully(byte_cmdcode);// 读命令
                    is.readFully(byte_ID);// 读ID
                    is.readFully(byte_yzm);// 读校验码
                    // Little-endian. For example, a length of {0x0C, 0x00} is 12, which means a
                    // 4-byte body.
                    int length = bytes2int(byte_length);// 根据收到的两个字节组合起来得到int
                    int cmdcode = bytes2int(byte_cmdcode);// 根据收到的两个字节组合起来得到int
                    int yzm = bytes2int(byte_yzm);// 根据收到的两个字节组合起来得到int
                    int id = bytes2int(byte_ID);
                    String actual_msg = "";
                    if (length > 8) {//如果大于8，说明有多余的消息
                        byte[] bbb = new byte[length - 8];
                        // Reads all length-8 bytes before parsing.
                        is.readFully(bbb);
                        int len = bbb.length;//length-8：要读取的长度，减去头  len:真实读取的长度
                        actual_msg = new String(bbb, 0, len);//消息字符串   不能用     String.valueOf(bbb)得到字符串
                    }
                    Log.i("aaa", "length" + length + "cmd" + cmdcode + "id" + id + "yzm" + yzm);
                    if (cmdcode == 512) {//接受到200  服务器端
                        Log.i("aaa", "收到200服务器心跳包");
                        // Echoes the server heartbeat back with an empty body.
                        tcp.SendData(cmdcode, null);//组包发送
                    } else if (cmdcode == 256) {//接受到100  客户端
                        Log.i("aaa", "收到100 客户端 心跳包");
                    } else if (cmdcode == 4096) {//接受到4096  服务器端消息
                        Log.i("aaa", "收到消息：" + actual_msg);
                    } else if (cmdcode == 769) {//有人把你的department_id替换，被下线
                        Log.i("aaa", "被替下线：" + actual_msg);
                    } else if (cmdcode == 770) {//你的会话已经被验证通过
                        Log.i("aaa", "身份已经受理成功：" + actual_msg);
                    }
                }
            } catch (Exception e) {
                // STOP is set at once, so the loop ends after this pass whatever happens in the
                // sleep below.
                STOP = true;
                intent.putExtra("type", "-500");
                intent.putExtra("msg", "断开连接");
                context.sendBroadcast(intent);
                try {
                    sleep(1000);//1秒钟
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                } finally {
                    Log.i("aaa", "ThreadForReceiveInfo断开连接");
                    stopReceiveInfo();
                    // Called in the finally, so the owner's reconnect runs even if the sleep is
                    // interrupted.
                    erlink.linkAgain();
                    e.printStackTrace();
                }
            }
        }
    }

    public String getDate() {
        // Uses the 12-hour hh field with three spaces between date and time.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd   hh:mm:ss");
        String currentTime = format.format(new Date());
        return currentTime;
    }

    //停止接受消息
    public void stopReceiveInfo() {
        STOP = true;
    }

    /*
    * byte转int
    * */
    public int bytes2int(byte[] bytes) {
        // bytes[0] is the low byte. For example, {0x00, 0x10} gives 4096.
        int addr = bytes[0] & 0xFF;
        addr |= ((bytes[1] << 8) & 0xFF00);
        return addr;

    }

}
