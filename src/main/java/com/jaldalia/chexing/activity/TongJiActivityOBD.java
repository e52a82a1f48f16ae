/*
 * Displays the OBD TCP service's communication statistics: received and sent byte totals, received
 * and sent packet counts, the successful connection count, and a list of strings copied from
 * TcpService2OBD.rlist. The values are a snapshot of static fields in TcpService2OBD, read in
 * onCreate and again each time reflushView runs, for example through shuaxin. A receiver for the
 * obdserver action is registered in onCreate and unregistered in onDestroy.
 */
package com.jaldalia.chexing.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldalia.chexing.tcpserver.TcpService2OBD;
import com.jaldalia.cw.R;
import com.jaldalia.cw.activity.base.BaseActivity;

import java.util.ArrayList;

/**
 * 通讯统计界面
 *
 */
public class TongJiActivityOBD extends BaseActivity{
	
	private TextView sum_rbytes;
	private TextView sum_sbytes;
	private TextView sum_rpack;
	private TextView sum_spack;
	private TextView sum_link;
	private ListView listView1;
	
	/**
	 * Any exception while reading the type extra is caught and printed, so a malformed broadcast
	 * does not escape onReceive.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(action.equals("com.jaldalia.chexing.obdserver")){
				Log.i("aaa","收到消息广播");
				try {
					String type = intent.getStringExtra("type");
					if("200".equals(type)){
					}else if(type.equals("250")){
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tongji);
		
		sum_rbytes = (TextView) findViewById(R.id.sum_rbytes);//统计接收的字节数
		sum_sbytes = (TextView) findViewById(R.id.sum_sbytes);//统计发送的字节数
		sum_rpack = (TextView) findViewById(R.id.sum_rpack);//统计接收的包数
		sum_spack = (TextView) findViewById(R.id.sum_spack);//统计发送的包数
		sum_link = (TextView) findViewById(R.id.sum_link);//连接成功次数
		listView1 = (ListView) findViewById(R.id.listView1);
		
		rlist.clear();
		rlist.addAll(TcpService2OBD.rlist);
		
		registerBoradcastReceiver();
		
		reflushView();
	}
	
	//刷新
	public void shuaxin(View view){
		// The View parameter gives shuaxin the signature Android requires for a click handler
		// named in a layout.
		reflushView();
	}
	
	/**
	 * 刷新网络状态UI
	 */
	public void reflushView(){
		sum_rbytes.setText(TcpService2OBD.sum_rbyte +"");
		sum_sbytes.setText(TcpService2OBD.sum_sbyte+"");
		sum_rpack.setText(TcpService2OBD.sum_rpackage+"");
		sum_spack.setText(TcpService2OBD.sum_spackage+"");
		sum_link.setText(TcpService2OBD.sum_link+"");
		
		// rlist is refilled in place and a new adapter is set, so the list shows the service's
		// entries as of this call; later changes need another refresh.
		rlist.clear();
		rlist.addAll(TcpService2OBD.rlist);
		ArrayAdapter adapter = new ArrayAdapter(TongJiActivityOBD.this,R.layout.tongji_item,rlist);
		listView1.setAdapter(adapter);
	}
	
	@Override
	protected void initViews() {
		
	}

	@Override
	protected void initData() {
		
	}

	@Override
	protected void setViewData() {
		
	}

	@Override
	protected void setListenner() {
		
	}
	
	public void registerBoradcastReceiver(){
		IntentFilter myIntentFilter = new IntentFilter();  
	    myIntentFilter.addAction("com.jaldalia.chexing.obdserver");  
	    this.registerReceiver(mBroadcastReceiver, myIntentFilter);  
	}

	@Override
	protected void onDestroy() {//解除广播
		// Unregistering here pairs with the registration in onCreate; without it the receiver
		// outlives the activity.
		this.unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
	}
	
	//给listView 一个容器
	public ArrayList<String> rlist = new ArrayList<String>();

}
