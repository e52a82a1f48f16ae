package com.jaldalia.chexing.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.easemob.chatuidemo.adapter.CarTeamMessageAdapter;
import com.jaldalia.chexing.bean.ChatMessageBean;
import com.jaldalia.chexing.db.ChatMessageDAO;
import com.jaldalia.cw.R;
import com.jaldalia.cw.activity.base.BaseActivity;
import com.jaldalia.cw.widget.HeaderView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 车队聊天界面. Extras: uid (车队id), chattype, tonichen (标题), headimg.
 */
public class CarTeamChatUIActivity extends BaseActivity {

	/** 当前正在聊天的车队id, 没有时为"" (MyApp 据此不响铃) */
	public static String CurrentChatIngID = "";

	public String chattype = "";
	/** 成员头像, key 为成员uid */
	public Map<String, String> headUrls = new HashMap<String, String>();

	private HeaderView header;
	private ListView listView;
	private CarTeamMessageAdapter adapter;
	private String uid, tonichen, headimg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_carteam_chatui);
		initData();
		initViews();
		setViewData();
		setListenner();
	}

	@Override
	protected void initViews() {
		header = (HeaderView) findViewById(R.id.header);
		listView = (ListView) findViewById(R.id.listview);
	}

	@Override
	protected void initData() {
		uid = getIntent().getStringExtra("uid");
		if (getIntent().getStringExtra("chattype") != null) {
			chattype = getIntent().getStringExtra("chattype");
		}
		tonichen = getIntent().getStringExtra("tonichen");
		headimg = getIntent().getStringExtra("headimg");
	}

	@Override
	protected void setViewData() {
		header.setCenterText(tonichen == null ? "" : tonichen);
		adapter = new CarTeamMessageAdapter(this, new ArrayList<ChatMessageBean>(), headimg);
		listView.setAdapter(adapter);
	}

	@Override
	protected void setListenner() {
		header.setBackLnOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	public ListView getListView() {
		return listView;
	}

	/**
	 * 重发: 把消息状态改回发送中, SendMsgService 会取出状态为0的消息再发
	 */
	public void sendMsgAgain(ChatMessageBean msg) {
		ChatMessageDAO.getInstance().upDateChatMsgStatus(msg.getDbid(), 0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		CurrentChatIngID = uid == null ? "" : uid;
	}

	@Override
	protected void onPause() {
		super.onPause();
		CurrentChatIngID = "";
	}
}
