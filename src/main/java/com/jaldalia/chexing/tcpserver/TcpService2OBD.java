/*
 * Android service that keeps one TCP link to a configured host and port, frames and parses a
 * binary protocol with an 8-byte header over it, and reports link state through broadcasts and
 * static counters. onCreate starts two threads that share the static socket. The receive thread
 * connects whenever the socket is unconnected or closed, then reads one packet per pass. The
 * heartbeat thread sends a client heartbeat every ten seconds and resends the session ID until the
 * server answers with code 770. Every write goes through the synchronized SendData, which the
 * binder also exposes; linkAgain only closes the socket so that the receive thread reconnects.
 */
package com.jaldalia.chexing.tcpserver;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.jaldalia.chexing.util.LogUtil;
import com.jaldalia.cw.app.MyApp;
import com.jaldalia.cw.bean.TcpMsgBean;
import com.jaldalia.cw.eventbus.OBD_PositionEventBus;
import com.jaldalia.cw.util.Utils;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;

public class TcpService2OBD extends Service implements ErrorToLinkAgain {
    /**
     * Host and port can be overridden with the system properties obd.tcp.host and obd.tcp.port.
     * They are read into remoteAddr once, in onCreate, so changing them later has no effect on
     * that instance.
     */
    private String IP = System.getProperty("obd.tcp.host", "203.0.113.10");
    private int Port = Integer.getInteger("obd.tcp.port", 30010);
    /**
     * Connect timeout in milliseconds, passed to socket.connect.
     */
    private int LinkTimeOut = 60000;
    private int LinkAgainTime = 5000;
    /**
     * Pause in milliseconds between heartbeat sends.
     */
    private int sendHeartTime = 10000;
    /**
     * Applied with setSoTimeout, so a read that gets no data for 60 seconds throws; the receive
     * loop then closes the socket and reconnects on its next pass.
     */
    private int readTimeOut = 60000;//60秒
    /**
     * Packet ID written into each sent header. SendData wraps it back to 0 before it reaches
     * 65535, so the IDs sent run from 0 to 65534.
     */
    public int send_autoid = 0;


    public MyTcpBinder mbinder;
    private boolean stopService = false;//服务是否已停止
    /**
     * Code 256 is the client heartbeat; the server's echo of it is used to measure ping. Code 512
     * is the server heartbeat, which is echoed back unchanged.
     */
    public final static int Heart_CmdCode_client = 256;
    public final static int Heart_CmdCode_service = 512;
    /**
     * Written as the first check byte of every outgoing packet.
     */
    public final static int Heart_YZMCode = 55;
    public final static int Heart_YZM_vCode = 2;
    /**
     * Set false by connect and by the binder's sendSessionID, and set true only when a 770 packet
     * arrives.
     */
    private boolean isPassSessionIDCheck = false;//sessionid是否已验证通过
    public final static String TcpServiceFilter = "com.jaldalia.chexing.tcpobd";//广播
    /**
     * Shared by both threads and the binder. connect replaces it with a new Socket on every
     * attempt, because a closed socket cannot connect again.
     */
    public static Socket socket;
    public static Context context;
    private InetSocketAddress remoteAddr;//连接服务器的IP地址、端口号
    //=============================================================================================
    private Long sTime = 0L;//发心跳包时记时
    private Long rTime = 0L;//接收心跳包时记时
    public static long ping = 0;//延时
    public static long sum_link = 0;//链接次数
    public static long sum_sbyte = 0;//发送总字节
    public static long sum_rbyte = 0;//接收总字节
    public static long sum_spackage = 0;//发送总包数
    public static long sum_rpackage = 0;//接收总包数
    /**
     * Log of sent and received packets. Each entry is numbered by the list size plus one.
     */
    public static ArrayList<String> rlist = new ArrayList<>();
    /**
     * 0 while connecting or after a failed connect, 1 after a successful one; only connect writes
     * it.
     */
    public static int tcp_status = 0;//连接状态
    //=============================================================================================
    Gson gson = new Gson();

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i("obd", "tcpservice-onCreate");
        mbinder = new MyTcpBinder();
        // The socket starts unconnected, so the receive thread's first pass, about one second
        // after start, takes the reconnect branch.
        socket = new Socket();
        // context and socket must be set before the threads start, because both threads use them
        // at once.
        context = this;
        remoteAddr = new InetSocketAddress(IP, Port);
        receiveThread();
        UpdatePingThread();//发送心跳包
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("obd", "tcpservice-onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.i("obd", "tcpservice-onBind");
        return mbinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        LogUtil.Log("aaa", "解除成功");
        Log.i("obd", "tcpservice-onUnbind");
        return super.onUnbind(intent);
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
    }

    @Override
    public void onDestroy() {
        // The counters and rlist are static and outlive this instance, so they are zeroed here to
        // make a later instance start from fresh statistics.
        stopTcpServer();

        sum_rbyte = 0;
        sum_sbyte = 0;
        sum_rpackage = 0;
        sum_spackage = 0;
        sum_link = 0;
        ping = 0;
        rlist.clear();
        super.onDestroy();
        Log.i("obd", "tcpservice-onDestroy");
    }

    /**
     * 连接服务器
     * 1、建立tcp链接，并广播连接状态
     * 2、发送session
     */
    public boolean connect() {
        // Called by the receive thread whenever the socket is unconnected or closed. sum_link
        // counts every attempt, failed ones included.
        sendTongji();//顺带发送一下统计信息过去
        isPassSessionIDCheck = false;
        tcp_status = 0;
        sum_link++;
        // socket is null only after stopTcpServer's catch has run.
        if (socket == null) {
            return false;
        }
        Log.i("obd", "锁住--连接状态isConnected。。。" + socket.isConnected());
        Log.i("obd", "锁住--连接状态isInputShutdown。。。" + socket.isInputShutdown());
        Log.i("obd", "锁住--连接状态isOutputShutdown。。。" + socket.isOutputShutdown());
        if (socket.isConnected()) {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }
        try {
            Log.i("obd", "开始连接。。。");
            Intent intent = new Intent();
            Log.i("obd", "开始连接1。。。");
            intent.setAction("msg");
            intent.setPackage(context.getPackageName());
            intent.putExtra("type", "-500");
            intent.putExtra("msg", "正在连接。。。");
            context.sendBroadcast(intent);
            Log.i("obd", "开始连接2。。。");
            Log.i("obd", "开始连接3。。。");
            // A fresh Socket is needed because the old one was closed above and cannot connect
            // again. The read timeout is set before connecting.
            socket = new Socket();
            socket.setSoTimeout(readTimeOut);//设置60秒超时时间。
            Log.i("obd", "开始连接4。。。");
            socket.connect(remoteAddr, LinkTimeOut);
            // If this send fails, ServiceSendSessionID catches the error and connect still reports
            // success; the heartbeat thread resends the ID while the flag stays false.
            ServiceSendSessionID();//连接成功后就发sessionid
            Log.i("obd", "开始连接5。。。");
            // The same intent is reused, so "type" changes from -500 to 500 and "msg" is
            // overwritten before the second broadcast.
            intent.putExtra("type", "500");
            intent.putExtra("msg", "连接成功。。。");
            tcp_status = 1;
            context.sendBroadcast(intent);
            Log.i("obd", "开始连接6。。。");
            Log.i("obd", "连接成功");
            sendTongji();//顺带发送一下统计信息过去
            return true;
        } catch (IOException e) {
            Log.i("obd", "断开连接");
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 停止Tcp服务
     */
    public void stopTcpServer() {
        // Both thread loops check this flag, so they end after their current sleep or read.
        stopService = true;//service为stop状态
        try {
            Log.i("aaa", "关闭连接");
            // Once the socket is closed, the shutdown calls throw, which sends control to the
            // catch that sets socket to null.
            socket.close();
            socket.shutdownInput();//关闭输入流
            socket.shutdownOutput();//关闭输出流
            Log.i("obd", "连接状态:" + socket.isClosed());
        } catch (Exception e) {
            socket = null;
            e.printStackTrace();
        }
    }

    /**
     * 发送sessionid
     */
    public void ServiceSendSessionID() {
        try {
            String sessionID = MyApp.IMEI;
            // Command 768 carries MyApp.IMEI as the UTF-8 body.
            SendData(768, sessionID);
            Log.i("obd", "obd发送sessionid:" + sessionID);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Two bytes, low byte first. For example, 300 gives {0x2C, 0x01} and 4096 gives {0x00, 0x10};
     * bits above 16 are dropped.
     */
    public byte[] int2bytes(int len) {
        byte[] bytes = new byte[2];
        bytes[0] = (byte) (len);  // ; //低位
        bytes[1] = (byte) (len >> 8); // ; //高位
        return bytes;
    }

    //int转byte
    public byte[] int2bytes1(int len) {
        // Keeps only the low 8 bits of len.
        byte[] bytes = new byte[1];
        bytes[0] = (byte) (len);  //低位
        return bytes;
    }

    //维持心跳
    private void UpdatePingThread() {
        new Thread() {
            @Override
            public void run() {
                // Exceptions are swallowed, so a failed send only skips to the next cycle.
                // SendData returns false without writing while the socket is unconnected.
                while (!stopService) {// 加入死循环条件
                    try {
                        sleep(1);//1毫秒
                        Log.i("obd", "obd发送心跳包线程--isPassSessionIDCheck-" + isPassSessionIDCheck);
                        SendData(Heart_CmdCode_client, null);//组包发送,发送100心跳包
                        // Taken after SendData returns, so ping runs from the end of the write to
                        // the arrival of the 256 reply.
                        sTime = System.currentTimeMillis();//获取当前时间
                        if (!isPassSessionIDCheck) {//当sessionid未验证通过时,再发一次sessionid
                            ServiceSendSessionID();
                        }
                        sleep(sendHeartTime);//潜伏10秒钟
                    } catch (Exception e) {

                    }
                }
            }
        }.start();
    }

    //发送统计信息
    public void sendTongji() {
        // Broadcast with type "250" and no other extras. It is sent after each successful send and
        // each parsed packet, so that receivers can read the static counters.
        Intent intent = new Intent();
        Log.i("obd", "obd发送统计");
        intent.setAction("com.jaldalia.chexing.obdserver");
        intent.setPackage(context.getPackageName());
        intent.putExtra("type", "250");
        context.sendBroadcast(intent);
    }

    //接受
    public void receiveThread() {
        new Thread() {
            @Override
            public void run() {
                // Header buffers are reused for every packet.
                byte[] byte_length = new byte[2];// 长度
                byte[] byte_cmdcode = new byte[2];// 消息类型
                byte[] byte_ID = new byte[2];// ID
                while (!stopService) {// 加入死循环条件
                    try {
                        sleep(1000);//停一秒钟
                        // After close, isConnected stays true but isClosed becomes true, so a
                        // socket closed by linkAgain or by the catch below falls into the
                        // reconnect branch.
                        if (socket.isConnected() && !socket.isClosed()) {//如果没有关闭连接，那么开始执行接收
                            Log.i("obd", "接受线程isClosed" + socket.isClosed());
                            Log.i("obd", "接受线程isConnected" + socket.isConnected());
                            Log.i("obd", "接受线程isInputShutdown" + socket.isInputShutdown());
                            Log.i("obd", "接受线程isOutputShutdown" + socket.isOutputShutdown());
                            // A new unbuffered wrapper is made on each pass over the same socket
                            // stream, so no bytes are held back between packets.
                            DataInputStream is = new DataInputStream(socket.getInputStream());
                            Log.i("obd", "正在接受消息。。。");
                            // Header order is length(2), cmd(2), check byte 1, check byte 2,
                            // ID(2). readFully blocks until each field is complete, or throws on
                            // timeout or EOF.
                            is.readFully(byte_length);// 读包头
                            is.readFully(byte_cmdcode);// 读命令
                            byte yzm = is.readByte();// 校验码1
                            is.readByte();// 校验码2
                            is.readFully(byte_ID);// 读ID
                            // Little-endian, and length counts the 8 header bytes. For example,
                            // {0x0B, 0x00} gives 11, which means a 3-byte body.
                            int length = bytes2int(byte_length);// 根据收到的两个字节组合起来得到int
                            int cmdcode = bytes2int(byte_cmdcode);// 根据收到的两个字节组合起来得到int
                            int id = bytes2int(byte_ID);
                            String actual_msg = "";
                            if (length > 8) {//如果大于8，说明有多余的消息
                                byte[] bbb = new byte[length - 8];
                                // readFully waits until all length-8 bytes have arrived.
                                is.readFully(bbb);
                                int len = bbb.length;//length-8：要读取的长度，减去头  len:真实读取的长度
                                // Decoded with the platform default charset, which is UTF-8 on
                                // Android, matching the UTF-8 encoding in SendData.
                                actual_msg = new String(bbb, 0, len);//消息字符串   不能用     String.valueOf(bbb)得到字符串
                            }
                            sum_rbyte += length;
                            Log.i("obd", "length" + length + "cmd" + cmdcode + "id" + id + "yzm" + yzm);
                            // Uses the same monitor as the synchronized SendData, so rlist appends
                            // from this thread and from senders never overlap.
                            synchronized (TcpService2OBD.this) {
                                int i = rlist.size();
                                i++;
                                rlist.add(i + "、接收：" + Utils.getCurrentTimeOnSeconds() + ",cmd" + cmdcode + ",msg" + actual_msg);
                            }
                            if (cmdcode == Heart_CmdCode_service) {//接受到 200  服务器端 心跳包
                                sum_rpackage++;
                                SendData(cmdcode, null);//回发服务器心跳包
                                Log.i("obd", "收到200服务器心跳包");
                            } else if (cmdcode == Heart_CmdCode_client) {//接受到 100  客户端 心跳包
                                rTime = System.currentTimeMillis();
                                ping = rTime - sTime;//服务器返回的心跳包延时毫秒
                                Log.i("obd", "收到100服务器心跳包" + ping);
                                sum_rpackage++;
                            } else if (cmdcode == 4096) {//接受到 4096 服务器端 接受消息
                                Log.i("obd", "tcp收到消息：" + actual_msg);
                                sum_rpackage++;
                                // The text before the first '#' is sent back under 4096 as a
                                // receipt. For example, "17#{...}" sends back "17".
                                if (actual_msg.contains("#")) {
                                    String[] m = actual_msg.split("#");
                                    Log.i("obd", "tcp收到消息, 消息回执:" + m[0]);
                                    SendData(4096, m[0]);
                                }
                                try {
                                    // The whole message is parsed as JSON. Any parse error is
                                    // caught here, so one bad message does not reach the outer
                                    // catch and close the socket.
                                    TcpMsgBean tcpMsgBean = gson.fromJson(actual_msg, TcpMsgBean.class);
                                    if ("OBD".equals(tcpMsgBean.project)) {
                                        EventBus.getDefault().post(new OBD_PositionEventBus(actual_msg));
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }

                            } else if (cmdcode == 769) {//有人把你的department_id替换，被下线
                                sum_rpackage++;
                                Log.i("obd", "被替下线：" + actual_msg);
                            } else if (cmdcode == 770) {//你的会话已经被验证通过
                                sum_rpackage++;
                                Log.i("obd", "身份已经受理成功：" + actual_msg);
                                isPassSessionIDCheck = true;
                            }
                            sendTongji();//顺带发送一下统计信息过去
                            sleep(1);//1毫秒
                        } else {//断开连接了：进行重连接
                            Log.i("obd", "obd接受线程重新连接。。。");
                            // After connect, a socket that is still unconnected means the attempt
                            // failed, so the loop waits 8 seconds; otherwise the next pass starts
                            // reading.
                            connect();
                            if (!socket.isConnected()) {
                                sleep(8000);//8秒
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.i("obd", "receiveThread/接收：" + e.getMessage());
                        try {
                            // Closing here makes isClosed true, so the next pass reconnects. This
                            // covers read timeouts, EOF and write errors.
                            if (socket != null && socket.isConnected()) {
                                socket.close();
                            }
                        } catch (IOException e1) {
                            Log.i("obd", "receiveThread/close：" + e.getMessage());
                        }
                    }
                }
            }
        }.start();
    }

    //byte转int
    public int bytes2int(byte[] bytes) {
        int addr = bytes[0] & 0xFF;
        addr |= ((bytes[1] << 8) & 0xFF00);
        return addr;
    }

    //组包，发送
    public synchronized boolean SendData(int cmdcode, String str_msg) {
        try {
            Log.i("obd", "obd包发送cmd" + cmdcode + ",msg" + str_msg);
            if (socket != null && socket.isConnected()) {
                byte[] byte_msg = null;
                // The length field includes the 8-byte header. A null message sends a header-only
                // packet of length 8, and "abc" sends length 11.
                int length = 8;// 8是包头
                if (str_msg != null) {
                    byte_msg = str_msg.getBytes("utf-8");//解决发送中文乱码问题
                    length = length + byte_msg.length;
                }
                sum_spackage++;
                if (str_msg != null) {
                    sum_sbyte += (8 + byte_msg.length);
                } else {
                    sum_sbyte += 8;
                }
                OutputStream os = socket.getOutputStream();
                // The header is written as length, cmd, check bytes 55 and 0, then the ID. This is
                // the same layout the receive thread reads.
                os.write(int2bytes(length));// 包头长度
                os.write(int2bytes(cmdcode));// 消息类型
                os.write(int2bytes1(Heart_YZMCode));// 校验码，未知
                os.write(int2bytes1(0));// 校验码，未知
                if (send_autoid >= 65535) {
                    send_autoid = 0;
                }
                os.write(int2bytes(send_autoid++));
                if (byte_msg != null && byte_msg.length > 0) {
                    os.write(byte_msg);// 写数据
                }
                os.flush();
                Log.i("obd", "obd包发送成功");
                int i = rlist.size();
                i++;
                rlist.add(i + "、发送：" + Utils.getCurrentTimeOnSeconds() + ",cmd" + cmdcode + ",msg" + str_msg);
                sendTongji();//发送统计信息
                return true;
            } else {
                return false;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    //关闭tcp，重新连接
    @Override
    public void linkAgain() {
        try {
            socket.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gives bound clients access to this service's send, session and link controls.
     */
    public class MyTcpBinder extends Binder {
        public boolean ServiceSendMsg(int cmdcode, String str_msg) {
            return SendData(cmdcode, str_msg);
        }

        public void sendSessionID() {
            // The flag is cleared so that the heartbeat thread keeps resending the ID until a 770
            // arrives.
            isPassSessionIDCheck = false;//发送session之前，将标志置为false
            ServiceSendSessionID();
        }

        public void newLink() {
            linkAgain();
        }

        public void stopTcpService() {
            stopTcpServer();
        }
    }

}
