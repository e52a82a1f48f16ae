/*
 * Keeps one TCP connection from an Android service to a fixed server address, framing each packet
 * as an 8-byte header plus an optional body. The header is a 2-byte little-endian total length, a
 * 2-byte command, a check byte, a zero byte and a 2-byte packet id. onCreate starts a receive
 * thread, which reconnects whenever the socket is unconnected or closed and dispatches incoming
 * frames by command, and a heartbeat thread, which sends a client heartbeat and resends the device
 * id until a 770 frame arrives. Both threads and the binder share the static socket, counters and
 * rlist, and every send or receive broadcasts the counters.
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
import com.jaldalia.cw.util.Utils;
import com.google.gson.Gson;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;

/**
 * 采用TCP协议的服务
 */
public class TcpService extends Service implements ErrorToLinkAgain{

	
	/**
	 * Set in onCreate; connect and sendTongji broadcast through it, so both need onCreate to have
	 * run.
	 */
	public static Context context;
	private String IP="203.0.113.10";
	private int Port=30000;
	private  int LinkTimeOut=60000;
	private int LinkAgainTime=5000;
	private int sendHeartTime=10000;
	private int readTimeOut=60000;
	/**
	 * Packet id written into each header; SendData wraps it, so written ids run from 0 to 65534.
	 */
	public int send_autoid=0;
	/**
	 * Sent by the heartbeat thread; when a frame with this command arrives, the receive thread
	 * sets ping to the time since the last send.
	 */
	public static final int Heart_CmdCode_client=256;
	/**
	 * Echoed back with an empty body when received.
	 */
	public static final int Heart_CmdCode_service=512;
	public static final int Heart_YZM_vCode=2;
	public static final int Heart_YZMCode=55;
	
	/**
	 * Appended by both threads with "发送/接受：time,cmd,msg" strings.
	 */
	public static ArrayList<String> rlist=new ArrayList<String>();
	
	/**
	 * The byte counters include the 8 header bytes of each frame.
	 */
	public static long sum_spackage=0;
	public static long sum_sbyte=0;
	public static long sum_rpackage=0;
	public static long sum_rbyte=0;
	public static long sum_link=0;
	/**
	 * 0 while disconnected or connecting, 1 after connect succeeds.
	 */
	public static int tcp_status=0;
	public static long ping=0;
	public static final  String  TcpServiceFilter="com.jaldalia.chexing.tcp";//tcp服务的名称
	/**
	 * Set only by stopTcpServer and never reset, so both thread loops end for good.
	 */
	private boolean stopService=false;
	private String TAG="TcpService";
	/**
	 * While false, each heartbeat cycle resends the device id; only a 770 frame sets it true.
	 */
	private boolean isPassSessionIDCheck=false;
	private Long sTime=0L;
	private Long rTime=0L;
	Gson gson = new Gson();
	/**
	 * 实例化IBinder
	 */
	public MyTcpBinder mbinder;
	public static Socket socket;
	private InetSocketAddress remoteAddr;

	@Override
	public void onCreate() {
		super.onCreate();
		Log.i("lmj", "tcpservice-onCreate");
		mbinder = new MyTcpBinder();
		// Unconnected socket, so the receive thread's first check calls connect.
		socket=new Socket();
		context=TcpService.this;
		remoteAddr=new InetSocketAddress(IP, Port);
		// Until connect succeeds, the heartbeat thread's SendData calls just return false.
		receiveThread();//启动接受线程
		UpdatePingThread();//启动发送心跳包线程
	}
	
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i("lmj", "tcpservice-onStartCommand");
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * 重写onBind方法返回给客户端一个IBinder接口
	 */
	@Override
	public IBinder onBind(Intent intent) {
		Log.i("lmj", "tcpservice-onBind");
		return mbinder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		LogUtil.Log("aaa", "解除成功");
		Log.i("lmj", "tcpservice-onUnbind");
		return super.onUnbind(intent);
	}

	@Override
	public void onRebind(Intent intent) {
		super.onRebind(intent);
	}
	

	@Override
	public void onDestroy() {
		stopTcpServer();
		super.onDestroy();
		Log.i("lmj", "tcpservice-onDestroy");
	}

	/**
	 * 与服务器连接
	 */
	public boolean connect(){
		// This first broadcast reports the status from before the reset below.
		sendTongji();
		isPassSessionIDCheck=false;
		tcp_status=0;//设为断开状态
		sum_link+=1;//连接累计统计
		if(socket==null){
			return false;
		}
		Log.i("aaa", "锁住--连接状态isConnected。。。"+socket.isConnected());
		Log.i("aaa", "锁住--连接状态isInputShutdown。。。"+socket.isInputShutdown());
		Log.i("aaa", "锁住--连接状态isOutputShutdown。。。"+socket.isOutputShutdown());
		// A connected socket is closed first; a fresh Socket is built below because a closed one
		// cannot reconnect.
		if(socket.isConnected()){
			try {
				socket.close();
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
		}
			try {
				Log.i("aaa", "开始连接。。。");
				Intent intent_conneccting=new Intent();
				Log.i("aaa", "开始连接1。。。");
				intent_conneccting.setAction("msg");
				intent_conneccting.putExtra("type", "-500");
				intent_conneccting.putExtra("msg", "正在连接。。。");
				context.sendBroadcast(intent_conneccting);
				 Log.i("aaa", "开始连接2。。。");
				Log.i("aaa", "开始连接3。。。");
				socket = new Socket();
				// readFully throws after 60 s without data, and the receive thread's catch then
				// closes the socket, which forces a reconnect.
				socket.setSoTimeout(readTimeOut);
				Log.i("aaa", "开始连接4。。。");
				socket.connect(remoteAddr, LinkTimeOut);
				// Sent before tcp_status becomes 1; SendData only checks isConnected.
				ServiceSendSessionID();
				Log.i("aaa", "开始连接5。。。");
				// The same intent is rebroadcast, with type "-500" replaced by "500".
				intent_conneccting.putExtra("type", "500");//连接成功
				intent_conneccting.putExtra("msg", "连接成功。。。");//连接成功
				tcp_status=1;//设为成功状态
				context.sendBroadcast(intent_conneccting);
				Log.i("aaa", "开始连接6。。。");
				Log.i("aaa", "连接成功");
				sendTongji();//给界面发送统计数据的改变
				return true;
			} catch (IOException e) {
				Log.i("aaa", "断开连接");
				e.printStackTrace();
				return false;
			}
	}
	
	
	//断开连接
	public void stopTcpServer(){
		stopService=true;
		try {
			Log.i("aaa", "关闭连接");
			socket.close();
			// Shutting down an already closed socket throws, so the catch usually leaves socket
			// null.
			socket.shutdownInput();
			socket.shutdownOutput();
			Log.i("aaa", "连接状态:"+socket.isClosed());
		} catch (Exception e) {
			socket=null;
			e.printStackTrace();
		}
	}
	//发送设备号
	public void ServiceSendSessionID(){
		try{
			  	String sessionId=MyApp.IMEI_MD5;
				// The device id goes out with command 768 (256+512).
				SendData(Heart_CmdCode_client+512, sessionId);
				Log.i("aaa", "发送sessionid:"+sessionId);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	public class MyTcpBinder extends Binder {
		//发送命令，信息
		public boolean ServiceSendMsg(int cmd,String msg){
			return SendData(cmd, msg) ;
		} 
		
		public void sendSessionID(){
			isPassSessionIDCheck=false;
			ServiceSendSessionID();
		}
		public void newLink(){
			// Only closes the socket; the receive thread reconnects within about a second.
			linkAgain();
		}
		public void stopTcpService(){
			stopTcpServer();
		}

	}
	


	
	/**
	 * Reads two bytes little-endian as an unsigned value from 0 to 65535, e.g. {0x08,0x01} gives
	 * 0x08|0x0100 = 264; the masks stop sign extension of bytes such as 0xF0.
	 */
	public int bytes2int(byte[] b){
		int mask=0xff;
		int temp=0;
		int res=0;
		res=b[0]&mask;//清除符号位
		temp=b[1]<<8&0xff00;//清除符号位
		return res|=temp;
		}
	public byte[] int2bytes1(int num){
		byte[] b=new byte[1];
		// Keeps only the low 8 bits.
		b[0]=(byte)(num);
		return b;
		}
	/**
	 * Low byte first, e.g. 770 gives {0x02,0x03}; bits above 16 are dropped.
	 */
	public byte[] int2bytes(int num){ 
		byte[] b=new byte[2];
		b[0]=(byte)(num);
		b[1]=(byte)(num>>8);
		return b;
		}
	
	private void UpdatePingThread(){
		new Thread(){
			@Override
			public void run() {
				while(!stopService){
					try {
						sleep(1);
						Log.i("aaa", "发送心跳包线程--isPassSessionIDCheck-"+isPassSessionIDCheck);
						SendData(Heart_CmdCode_client, null);
						// Stamped after the send so ping measures the reply delay.
						sTime=System.currentTimeMillis();
						if(!isPassSessionIDCheck){
							ServiceSendSessionID();
						}
						sleep(sendHeartTime);
					} catch (Exception e) {
					}
				}
			}
		}.start();
	
	}
	/**
	 * Action "com.jaldalia.chexing.tcpserver", type "250", carrying tcp_status and ping.
	 */
	public void sendTongji(){
		Intent intent=new Intent();
		Log.i("aaa", "发送统计");
		intent.setAction("com.jaldalia.chexing.tcpserver");
		intent.putExtra("type", "250");
		intent.putExtra("status", tcp_status);
		intent.putExtra("ping", ping);
		context.sendBroadcast(intent);
	}
	
	/**
	 * 接受服务器数据
	 */
	public void receiveThread(){
		new Thread(){
			@Override
			public void run() {
				byte[] blength = new byte[2];
				String msg="";
				 byte[] bcmd=new byte[2];
				 byte[] bid=new byte[2];
				byte  yzm=0;
				int length=0;
				int cmd=0;
				int id=0;
				while(!stopService){
					try {
						// Adds a one-second pause before each frame read.
						sleep(1000);
						// Both checks are needed because isConnected stays true after close.
						if(!socket.isConnected()||socket.isClosed()){
							Log.i("aaa", "接受线程重新连接。。。");
							connect();
							if(!socket.isConnected()){
								// A failed connect waits about 9 s in total before the next
								// attempt.
								sleep(8000);
							}
							continue;
						}
						msg="";
						Log.i("aaa", "接受线程isClosed"+socket.isClosed());
						Log.i("aaa", "接受线程isConnected"+socket.isConnected());
						Log.i("aaa", "接受线程isInputShutdown"+socket.isInputShutdown());
						Log.i("aaa", "接受线程isOutputShutdown"+socket.isOutputShutdown());
						    InputStream in = socket.getInputStream();
							Log.i("aaa", "正在接受消息。。。");
							
							//每个字段都读够数据，连接中断时抛出异常
							DataInputStream din = new DataInputStream(in);
							din.readFully(blength);
							din.readFully(bcmd);
							yzm=din.readByte();//验证码
							din.readByte();//跳过一个字节
							din.readFully(bid);//包id
							length=bytes2int( blength);
							cmd=bytes2int(bcmd);
							id=bytes2int(bid);
							
					        // The length counts the header, e.g. 20 means a 12-byte body; at 8 or
					        // less msg stays "".
					        if (length > 8) {//该包有数据
					        	 byte [] data= new byte [length-8];
					             din.readFully(data);
					             // Decoded with the platform default charset, while SendData
					             // encodes UTF-8.
					             msg = new String(data, 0, data.length);
					        }
					       
							sum_rbyte+=length;
							
							Log.i("aaa", "length"+length+"cmd"+cmd+"id"+id+"yzm"+yzm);
							// Same lock as SendData, which appends to rlist too.
							synchronized(TcpService.this){
								rlist.add("接受："+Utils.getCurrentTimeOnSeconds()+","+cmd+","+msg);
							}
							if(cmd==Heart_CmdCode_service){//心跳包
								sum_rpackage+=1;//累计统计  
								SendData(cmd, null);//返回心跳回执
								Log.i("aaa", "收到200服务器心跳包");
							}else 	if(cmd==Heart_CmdCode_client){//心跳包
								rTime=System.currentTimeMillis();
								ping=rTime-sTime;
								Log.i("aaa", "收到100服务器心跳包"+ping);
								sum_rpackage+=1;//累计统计
							}else 	if(cmd==4096){//消息接受
								Log.i("aaa", "tcp收到消息："+msg);
								sum_rpackage+=1;//累计统计
								// The text before the first '#' is echoed as a receipt, e.g.
								// "17#hello" sends back "17" with command 4096.
								if(msg.contains("#")){
									String mhg[]=msg.split("#");
									Log.i("lmj", "tcp收到消息, 消息回执:"+mhg[0]);
									SendData(4096, mhg[0]);//返回消息回执
								}
								MyApp.getInstance().requestMsg("", "new", 0, "");
							}else 	if(cmd==769){//被后面登录下线了
								sum_rpackage+=1;//累计统计
								Log.i("lmj", "被替下线："+msg);
								MyApp.loginAgin();
								
							}else 	if(cmd==770){//身份受理成功
								sum_rpackage+=1;//累计统计
								Log.i("aaa", "身份已经受理成功："+msg);
								// Stops the heartbeat thread from resending the device id.
								isPassSessionIDCheck=true;
								 
						}
							sendTongji();//给界面发送统计数据的改变
							sleep(1);
					} catch (Exception e) {
						e.printStackTrace();
						Log.i("aaa", "receiveThread/接收："+e.getMessage());
						try {
							if(socket!=null&&socket.isConnected())
								socket.close();
						} catch (IOException e1) {
							Log.i("aaa", "receiveThread/close："+e.getMessage());
						}
					}
				}
			}
		}.start();
	}
	/**
	 * Synchronized on the service, so frames from the two threads and the binder never interleave
	 * on the stream. Returns false when there is no connected socket or a write fails.
	 */
	synchronized public boolean SendData(int cmd,String msg){
		try
		{
			Log.i("lmj", "包发送cmd"+cmd+",msg"+msg);
			byte[] b=null;
			if(socket==null||!socket.isConnected()) return false;
			
			int l=0;
			if(msg!=null){
				
			 b=msg.getBytes("utf-8");
			 // Uses the UTF-8 byte count, not the char count, e.g. "你好" is 6 bytes, giving a
			 // length of 14.
			 l=8+b.length;
			}else{
				 l=8;
			}
			sum_spackage+=1;//累计统计 
			if(msg!=null)
			sum_sbyte+=8+b.length;//累计统计  加上8    协议消息头的长度
			else sum_sbyte+=8;//累计统计  加上8    协议消息头的长度
			OutputStream os = socket.getOutputStream();
			
				os.write(int2bytes(l));
				os.write(int2bytes(cmd));
				os.write(int2bytes1(Heart_YZMCode));//验证码
				os.write(int2bytes1(0));
				// Ids restart at 0 before 65535 could be written.
				if(send_autoid>=65535) send_autoid=0;//自动累计数超出最大了，重新从0开始
				os.write(int2bytes(send_autoid++));//包id号码
			if(b!=null&&b.length>0)
			 os.write(b);      // 消息体的数据
			os.flush();      // flush()刷新整个buffer,把缓冲区的数据一并输出
			Log.i("aaa", "包发送成功");
			//发送的消息记录 出错的话可以查询这些
			rlist.add("发送："+Utils.getCurrentTimeOnSeconds()+","+cmd+","+msg);
			sendTongji();//给界面发送统计数据的改变
			return true;
			  
		}
		catch(IOException ee)
		{
		   ee.printStackTrace();
		   return false;
		}
	}

	@Override
	public void linkAgain() {
		try {
			socket.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
