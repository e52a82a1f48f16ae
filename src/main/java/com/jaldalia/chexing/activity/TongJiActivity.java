/*
 * Shows TCP traffic statistics taken from static counters and the received-message list in
 * TcpService: bytes and packets received and sent, and a link count. The views are filled in
 * onCreate and again whenever shuaxin is called. A broadcast receiver for the TCP service action
 * is registered in onCreate and unregistered in onDestroy, so the two calls must stay paired.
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

import com.jaldalia.chexing.tcpserver.TcpService;
import com.jaldalia.cw.R;
import com.jaldalia.cw.activity.base.BaseActivity;

import java.util.ArrayList;

public class TongJiActivity extends BaseActivity {

    @Override
    protected void initData() {
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void setListenner() {
    }

    @Override
    protected void setViewData() {
    }

    private TextView sum_rbytes, sum_sbytes, sum_rpack, sum_spack, sum_link;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tongji);
        sum_rbytes = (TextView) findViewById(R.id.sum_rbytes);
        sum_sbytes = (TextView) findViewById(R.id.sum_sbytes);
        sum_rpack = (TextView) findViewById(R.id.sum_rpack);
        sum_spack = (TextView) findViewById(R.id.sum_spack);
        sum_link = (TextView) findViewById(R.id.sum_link);
        listView1 = (ListView) findViewById(R.id.listView1);
        registerBoradcastReceiver();
        reflushView();
        rlist.clear();
        rlist.addAll(TcpService.rlist);
    }

    /**
     * A local copy of TcpService.rlist that backs the list adapter, so the screen shows a snapshot
     * taken at refresh time.
     */
    public ArrayList<String> rlist = new ArrayList<String>();
    private ListView listView1;

    /**
     * Each refresh copies the current counters and list, then sets a new adapter, so later changes
     * in TcpService appear only on the next refresh.
     */
    public void reflushView() {
        sum_rbytes.setText(TcpService.sum_rbyte + "");
        sum_sbytes.setText(TcpService.sum_sbyte + "");
        sum_rpack.setText(TcpService.sum_rpackage + "");
        sum_spack.setText(TcpService.sum_spackage + "");
        sum_link.setText(TcpService.sum_link + "");
        rlist.clear();
        rlist.addAll(TcpService.rlist);
        listView1.setAdapter(new ArrayAdapter<String>(TongJiActivity.this,
                R.layout.tongji_item, rlist));
    }

    /**
     * Takes a View so it can serve as a click handler that refreshes the screen.
     */
    public void shuaxin(View v) {
        reflushView();
    }

    /**
     * 动态注册TCP服务的广播
     */
    public void registerBoradcastReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.jaldalia.chexing.tcpserver");
        registerReceiver(mBroadcastReceiver, intentFilter);
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Type "200" marks a connection and "250" a disconnection. Neither branch updates the
            // views; they change only through reflushView.
            if (intent.getAction().equals("com.jaldalia.chexing.tcpserver")) {
                Log.i("aaa", "收到消息广播");
                try {
                    String msgType = intent.getStringExtra("type");
                    if ("200".equals(msgType)) {
                        // 已经连接
                    } else if ("250".equals(msgType)) {
                        // 已经断开
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This must match the registration in onCreate; unregistering a receiver that was never
        // registered throws.
        unregisterReceiver(mBroadcastReceiver);
    }
}
