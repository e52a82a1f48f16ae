/*
 * Runs a car-team group chat screen. It loads the latest page of stored team messages, marks them
 * read and lists them through CarTeamMessageAdapter. Sending stores a message with sending status
 * in ChatMessageDAO, and SendMsgService delivers it. New messages and send results come back as
 * broadcasts on MyApp.ChatMsg_Filter, which the receiver applies to msgList. Member heads and
 * nicknames are fetched once through ChatUIActivity.requestMembers and copied onto received
 * messages, and CurrentChatIngID holds the team id only while the screen is resumed.
 */
package com.jaldalia.chexing.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chatuidemo.adapter.CarTeamMessageAdapter;
import com.jaldalia.chexing.bean.ChatMessageBean;
import com.jaldalia.chexing.db.ChatMessageDAO;
import com.jaldalia.chexing.tcpserver.SendMsgService;
import com.jaldalia.cw.R;
import com.jaldalia.cw.activity.base.BaseActivity;
import com.jaldalia.cw.app.MyApp;
import com.jaldalia.cw.bean.Logininfo;
import com.jaldalia.cw.util.PreferencesUtil;
import com.jaldalia.cw.widget.HeaderView;


import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 车队聊天界面. Extras: uid (车队id), chattype, tonichen (标题), headimg.
 * 消息列表由 CarTeamMessageAdapter 显示; 收发同 ChatUIActivity (发件箱 + SendMsgService, 200/9999 广播).
 */
public class CarTeamChatUIActivity extends BaseActivity {

	/** 当前正在聊天的车队id, 没有时为"" (MyApp 据此不响铃) */
	public static String CurrentChatIngID = "";
	/**
	 * Size of the single history page read when the screen opens; only page 1 is loaded.
	 */
	private static final int PageSize = 20;

	/**
	 * Stays "" unless the intent carries a chattype extra.
	 */
	public String chattype = "";
	/** 成员头像, key 为成员uid */
	public Map<String, String> headUrls = new HashMap<String, String>();
	/** 成员昵称, key 为成员uid */
	private Map<String, String> nicks = new HashMap<String, String>();

	private HeaderView header;
	private ListView listView;
	private EditText et_sendmessage;
	private TextView btn_send, btn_picture;
	private CarTeamMessageAdapter adapter;
	private String uid, tonichen, headimg, myUid;
	private ChatMessageDAO chamsgDao;
	private ArrayList<ChatMessageBean> msgList = new ArrayList<ChatMessageBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_carteam_chatui);
		// initData runs first so uid and myUid are set before setViewData queries the DAO with
		// them.
		initData();
		initViews();
		setViewData();
		setListenner();
		// Registered after setViewData so the adapter already exists when the first broadcast
		// arrives; onDestroy unregisters it.
		registerReceiver(receiver, new IntentFilter(MyApp.ChatMsg_Filter));
		startService(new Intent(this, SendMsgService.class));
		// Called after the adapter exists because the completion callback refreshes it.
		getMembers();
	}

	@Override
	protected void initViews() {
		header = (HeaderView) findViewById(R.id.header);
		listView = (ListView) findViewById(R.id.listview);
		et_sendmessage = (EditText) findViewById(R.id.et_sendmessage);
		btn_send = (TextView) findViewById(R.id.btn_send);
		btn_picture = (TextView) findViewById(R.id.btn_picture);
	}

	@Override
	protected void initData() {
		uid = getIntent().getStringExtra("uid");
		// A missing uid becomes "" so the uid.equals checks in the receiver cannot throw on null.
		if (uid == null) {
			uid = "";
		}
		if (getIntent().getStringExtra("chattype") != null) {
			chattype = getIntent().getStringExtra("chattype");
		}
		tonichen = getIntent().getStringExtra("tonichen");
		headimg = getIntent().getStringExtra("headimg");
		myUid = PreferencesUtil.getString(Logininfo.UID);
		chamsgDao = ChatMessageDAO.getInstance();
	}

	@Override
	protected void setViewData() {
		header.setCenterText(tonichen == null ? "" : tonichen);
		header.setRightText("车队资料");
		btn_picture.setVisibility(View.GONE);
		// Uses group type "3", the same value set on outgoing beans, and marks the team's messages
		// read right after loading them.
		msgList.addAll(chamsgDao.getInfo(myUid, uid, PageSize, 1, "3"));
		chamsgDao.setAllMsgIsRead(myUid, uid, "3");
		adapter = new CarTeamMessageAdapter(this, msgList, headimg);
		listView.setAdapter(adapter);
		// The newest message is the last entry, so this scrolls to the bottom.
		listView.setSelection(msgList.size() - 1);
	}

	@Override
	protected void setListenner() {
		header.setBackLnOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		header.setRightTextOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(CarTeamChatUIActivity.this, GroupInfoActivity.class)
						.putExtra(GroupInfoActivity.IntentKey_GroupID, uid));
			}
		});
		btn_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = et_sendmessage.getText().toString();
				// Input made only of whitespace is rejected, but any other text is sent untrimmed.
				if (TextUtils.isEmpty(text.trim())) {
					ToastUtil("不能发送空消息");
					return;
				}
				String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
				// 服务器id未知前用1, DAO 对 messageid 为1的消息不查重; isGroup "3" 由 SendMsgService 作为群消息发送
				ChatMessageBean bean = new ChatMessageBean(myUid, uid, text, 1, 1, date, ChatMessageBean.status_sending, true);
				bean.setIsGroup("3");
				// The bean is listed only after a successful insert; -1 means nothing was stored,
				// so nothing is shown.
				int dbid = chamsgDao.insertInfo(bean, 1);
				if (dbid == -1) {
					ToastUtil("发送失败");
					return;
				}
				// This database id is what the "id" extra of a 9999 broadcast is matched against.
				bean.setDbid(dbid);
				// tonichen is passed for both name arguments of the conversation-list entry.
				chamsgDao.addUser2ChatingList(myUid, uid, tonichen, tonichen, "3", text, headimg, date);
				et_sendmessage.setText("");
				msgList.add(bean);
				adapter.refreshSelectLast();
				listView.setSelection(msgList.size() - 1);
			}
		});
	}

	/** 成员的昵称和头像 (Chexin_GroupMember), 用于显示收到的群消息 */
	private void getMembers() {
		ChatUIActivity.requestMembers(uid, TAG, headUrls, nicks, new Runnable() {
			@Override
			public void run() {
				// Runs once members have arrived, so messages loaded before the request finished
				// still get the sender head and nickname.
				for (ChatMessageBean bean : msgList) {
					ChatUIActivity.setMember(bean, headUrls, nicks);
				}
				adapter.refresh();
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

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String type = intent.getStringExtra("type");
			Log.i(TAG, "车队聊天广播" + type);
			if ("200".equals(type)) {//新消息
				// Every unread team message is appended after its member data is filled in; unlike
				// ChatUIActivity, no size cap is applied here.
				ArrayList<ChatMessageBean> list = chamsgDao.getInfoUnRead(myUid, uid, "3");
				for (ChatMessageBean bean : list) {
					ChatUIActivity.setMember(bean, headUrls, nicks);
					msgList.add(bean);
				}
				adapter.refreshSelectLast();
			} else if ("9999".equals(type)) {//发送结果
				// Every bean whose dbid equals the id gets the new status; a missing status extra
				// counts as a failure, and -1 matches no listed bean because beans are listed only
				// after a successful insert.
				int id = intent.getIntExtra("id", -1);
				for (ChatMessageBean bean : msgList) {
					if (bean.getDbid() == id) {
						bean.setStatus(intent.getIntExtra("status", ChatMessageBean.status_sendFail));
					}
				}
				adapter.refresh();
			} else if ("3333".equals(type) && uid.equals(intent.getStringExtra("data")) && intent.getStringExtra("remark") != null) {//改名
				tonichen = intent.getStringExtra("remark");
				header.setCenterText(tonichen);
			} else if ("4444".equals(type) && uid.equals(intent.getStringExtra("data"))) {//退出车队
				finish();
			} else if ("5555".equals(type) && uid.equals(intent.getStringExtra("data"))) {//清空聊天记录
				msgList.clear();
				adapter.refresh();
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// uid is never null after initData, so this publishes the team id while the screen is in
		// front.
		CurrentChatIngID = uid == null ? "" : uid;
	}

	@Override
	protected void onPause() {
		super.onPause();
		CurrentChatIngID = "";
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// unregisterReceiver throws IllegalArgumentException if the receiver is not registered,
		// and the catch absorbs it.
		try {
			unregisterReceiver(receiver);
			adapter.stopPlayVoice();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
