/*
 * Runs one-to-one and group chats in a single screen, choosing between them by chattype: "1" is a
 * single chat, and any other value is handled as a group. History comes from ChatMessageDAO.
 * sendMsg stores each outgoing text or picture with sending status, records it in the conversation
 * list and shows it. The registered receiver appends new messages, updates send status by database
 * id, and renames, closes or clears the screen. For groups, the static helpers requestMembers and
 * setMember fetch member heads and nicknames and copy them onto received messages;
 * CarTeamChatUIActivity also uses both helpers.
 */
package com.jaldalia.chexing.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.jaldalia.chexing.bean.GroupInfoList;
import com.jaldalia.chexing.bean.GroupMemberInfo;
import com.jaldalia.chexing.util.MyJSONObject;
import com.easemob.chatuidemo.utils.SmileUtils;
import com.jaldalia.chexing.bean.ChatMessageBean;
import com.jaldalia.chexing.db.ChatMessageDAO;
import com.jaldalia.chexing.tcpserver.SendMsgService;
import com.jaldalia.cw.R;
import com.jaldalia.cw.activity.base.BaseActivity;
import com.jaldalia.cw.app.MyApp;
import com.jaldalia.cw.bean.Logininfo;
import com.jaldalia.cw.util.PreferencesUtil;
import com.jaldalia.cw.util.TimeSwitchUtil;
import com.jaldalia.cw.util.UrlConst;
import com.jaldalia.cw.widget.HeaderView;
import com.squareup.picasso.Picasso;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 单聊/群聊界面. Extras: uid (对方或群id), chattype ("1" 单聊, "2" 群聊), tonichen (标题), headimg, nums (群人数).
 * 历史消息从 ChatMessageDAO 读; 发出的消息以状态0存入数据库, 由 SendMsgService 发送, 结果由 9999 广播带回;
 * 收到新消息时 MyApp 发 200 广播.
 */
public class ChatUIActivity extends BaseActivity {

	/** 当前正在聊天的id, 没有时为"" (MyApp 据此不响铃) */
	public static String CurrentChatIngID = "";
	/** 聊天文件上传地址 */
	public static String UpLoadUrl = UrlConst.UpLoadUrl;
	/** 消息列表最多条数 */
	public static int maxLength_Msg = 3000;
	/** 小助手的id */
	public static final String HelperID = "962666";
	/**
	 * onActivityResult checks this code to recognise the picture picker's result.
	 */
	private static final int RequestCode_Photo = 3001;
	/**
	 * Number of history messages loaded when the screen opens.
	 */
	private static final int PageSize = 20;

	private HeaderView header;
	private ListView listView;
	private EditText et_sendmessage;
	private TextView btn_send, btn_picture;
	private String uid, chattype, tonichen, headimg, nums, myUid, myHead;
	private ChatMessageDAO chamsgDao;
	private ArrayList<ChatMessageBean> msgList = new ArrayList<ChatMessageBean>();
	private MsgAdapter adapter;
	/** 群成员的头像和昵称, key 为成员uid */
	private Map<String, String> headUrls = new HashMap<String, String>(), nicks = new HashMap<String, String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chatui);
		initData();
		initViews();
		setViewData();
		setListenner();
		// Registered after setViewData so the adapter exists before any broadcast is handled.
		registerReceiver(receiver, new IntentFilter(MyApp.ChatMsg_Filter));
		//发件箱: 状态为0的消息由 SendMsgService 发出
		startService(new Intent(this, SendMsgService.class));
		// Single chats skip the member request; MsgAdapter shows their received rows with the
		// intent's headimg instead.
		if (!"1".equals(chattype)) {
			getMembers();
		}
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
		chattype = getIntent().getStringExtra("chattype");
		// A missing or empty chattype defaults to a single chat.
		if (TextUtils.isEmpty(chattype)) {
			chattype = "1";
		}
		tonichen = getIntent().getStringExtra("tonichen");
		headimg = getIntent().getStringExtra("headimg");
		nums = getIntent().getStringExtra("nums");
		myUid = PreferencesUtil.getString(Logininfo.UID);
		myHead = PreferencesUtil.getString(Logininfo.HEADURL);
		chamsgDao = ChatMessageDAO.getInstance();
		if (uid == null) {
			uid = "";
		}
	}

	@Override
	protected void setViewData() {
		setTitle();
		// The helper account gets no profile button.
		if (!HelperID.equals(uid)) {
			header.setRightText("1".equals(chattype) ? "资料" : "群资料");
		}
		//历史消息, 打开即已读
		msgList.addAll(chamsgDao.getInfo(myUid, uid, PageSize, 1, chattype));
		// Argument order depends on the chat type: single chats pass the peer id first, groups
		// pass the own id first. For example, with peer 5 and own id 9, a single chat calls
		// setAllMsgIsRead(5, 9, "1"), while group 7 calls setAllMsgIsRead(9, 7, "2").
		if ("1".equals(chattype)) {
			chamsgDao.setAllMsgIsRead(uid, myUid, chattype);
		} else {
			chamsgDao.setAllMsgIsRead(myUid, uid, chattype);
		}
		adapter = new MsgAdapter();
		listView.setAdapter(adapter);
		listView.setSelection(msgList.size() - 1);
	}

	private void setTitle() {
		String title = tonichen == null ? "" : tonichen;
		// Groups show the member count in brackets, so tonichen "Riders" with nums "12" gives
		// "Riders(12)"; when nums is empty, only the name is shown.
		if (!"1".equals(chattype) && !TextUtils.isEmpty(nums)) {
			title = title + "(" + nums + ")";
		}
		header.setCenterText(title);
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
				Intent intent = new Intent();
				// The right header button opens the friend profile for single chats and the group
				// profile otherwise, passing uid in both cases.
				if ("1".equals(chattype)) {
					intent.setClass(ChatUIActivity.this, FriendInfoActivity.class);
					intent.putExtra("IntentType_FriendIDKey", uid);
				} else {
					intent.setClass(ChatUIActivity.this, GroupInfoActivity.class);
					intent.putExtra(GroupInfoActivity.IntentKey_GroupID, uid);
				}
				startActivity(intent);
			}
		});
		btn_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = et_sendmessage.getText().toString();
				if (TextUtils.isEmpty(text.trim())) {
					ToastUtil("不能发送空消息");
					return;
				}
				// Text messages are type 1 and have no image path.
				sendMsg(1, text, "");
				et_sendmessage.setText("");
			}
		});
		btn_picture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// Passes the picker an empty list of chosen paths and a limit of 1.
				bundle.putStringArrayList("data", new ArrayList<String>());
				Intent intent = new Intent(ChatUIActivity.this, PhotoSelectActivity.class);
				intent.putExtra("maxsize", 1);
				intent.putExtra("data", bundle);
				startActivityForResult(intent, RequestCode_Photo);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == RequestCode_Photo && resultCode == RESULT_OK && data != null) {
			ArrayList<String> paths = data.getStringArrayListExtra("paths");
			if (paths != null) {
				// Each returned path becomes its own picture message, with the local path used as
				// both the content and the image path.
				for (String path : paths) {
					sendMsg(2, path, path);
				}
			}
		}
	}

	/**
	 * 存入发件箱(状态0)并显示; 对话列表记下最后一条
	 * @param type 1 文字, 2 图片
	 */
	private void sendMsg(int type, String msg, String imgPath) {
		String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		// 服务器id未知前用1, DAO 对 messageid 为1的消息不查重
		ChatMessageBean bean = new ChatMessageBean(myUid, uid, msg, type, 1, date, ChatMessageBean.status_sending, true);
		// The own head url travels with the bean, so the stored row carries it.
		bean.setImgPath(imgPath);
		bean.setHeadUrl(myHead);
		// SendMsgService: "0" 发给个人, 其他发给群
		bean.setIsGroup("1".equals(chattype) ? "0" : chattype);
		// If the insert fails (-1), the message is neither listed nor added to the conversation
		// list.
		int dbid = chamsgDao.insertInfo(bean, 1);
		if (dbid == -1) {
			ToastUtil("发送失败");
			return;
		}
		bean.setDbid(dbid);
		// Pictures show up in the conversation list as "[图片]" instead of the file path.
		chamsgDao.addUser2ChatingList(myUid, uid, tonichen, tonichen, chattype, type == 2 ? "[图片]" : msg, headimg, date);
		// Sent only after the conversation list has been updated.
		sendBroadcast(new Intent(MyApp.Receive_Filter));
		addMsg(bean);
	}

	private void addMsg(ChatMessageBean bean) {
		// Keeps at most maxLength_Msg (3000) entries by removing the oldest before appending, so
		// the 3001st message pushes out the first one.
		if (msgList.size() >= maxLength_Msg) {
			msgList.remove(0);
		}
		msgList.add(bean);
		adapter.notifyDataSetChanged();
		listView.setSelection(msgList.size() - 1);
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String type = intent.getStringExtra("type");
			Log.i(TAG, "聊天广播" + type);
			if ("200".equals(type)) {//新消息
				ArrayList<ChatMessageBean> list;
				// Same argument order rule as setAllMsgIsRead: for single chats the peer id comes
				// first.
				if ("1".equals(chattype)) {
					list = chamsgDao.getInfoUnRead(uid, myUid, chattype);
				} else {
					list = chamsgDao.getInfoUnRead(myUid, uid, chattype);
				}
				for (ChatMessageBean bean : list) {
					setMember(bean, headUrls, nicks);
					addMsg(bean);
				}
			} else if ("9999".equals(type)) {//发送结果
				int id = intent.getIntExtra("id", -1);
				// Every bean with a matching dbid gets the status; a missing status extra counts
				// as a send failure.
				for (ChatMessageBean bean : msgList) {
					if (bean.getDbid() == id) {
						bean.setStatus(intent.getIntExtra("status", ChatMessageBean.status_sendFail));
					}
				}
				adapter.notifyDataSetChanged();
			} else if ("3333".equals(type) && uid.equals(intent.getStringExtra("data")) && intent.getStringExtra("remark") != null) {//改名
				tonichen = intent.getStringExtra("remark");
				if (intent.getStringExtra("nums") != null) {
					nums = intent.getStringExtra("nums");
				}
				setTitle();
			} else if ("4444".equals(type) && uid.equals(intent.getStringExtra("data"))) {//删除好友/退群
				finish();
			} else if ("5555".equals(type) && uid.equals(intent.getStringExtra("data"))) {//清空聊天记录
				msgList.clear();
				adapter.notifyDataSetChanged();
			} else if ("6666".equals(type) && intent.getStringExtra("nums") != null) {//群人数
				nums = intent.getStringExtra("nums");
				setTitle();
			}
		}
	};

	/** 成员的昵称和头像 (Chexin_GroupMember), 用于显示收到的群消息 */
	private void getMembers() {
		requestMembers(uid, TAG, headUrls, nicks, new Runnable() {
			@Override
			public void run() {
				for (ChatMessageBean bean : msgList) {
					setMember(bean, headUrls, nicks);
				}
				adapter.notifyDataSetChanged();
			}
		});
	}

	/** 取群(车队)成员的头像和昵称放入 headUrls/nicks, 成功后执行 done; 车队聊天界面也用 */
	static void requestMembers(String groupid, final String tag, final Map<String, String> headUrls,
			final Map<String, String> nicks, final Runnable done) {
		// The body wraps the groupid parameter together with the function name and the stored
		// token and login strings.
		MyJSONObject parameter = new MyJSONObject();
		MyJSONObject jb = new MyJSONObject();
		try {
			parameter.put("groupid", groupid);
			jb.put("function", "Chexin_GroupMember");
			jb.put("token", PreferencesUtil.getString("Chexin_Token"));
			jb.put("login", PreferencesUtil.getString("Chexin_LoginInfo"));
			jb.put("parameter", parameter);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "https://api.carapp.example/", jb,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							GroupInfoList result = new Gson().fromJson(response.toString(), GroupInfoList.class);
							// done runs only on code "200" with at least one group. Members of the
							// first group are merged into the maps, so entries with the same mid
							// are overwritten. On any other result, the maps stay unchanged and
							// done is skipped.
							if ("200".equals(result.code) && result.data != null && result.data.size() > 0) {
								for (GroupMemberInfo member : result.data.get(0).mumber) {
									headUrls.put(member.mid, member.userheader);
									nicks.put(member.mid, member.usernick);
								}
								done.run();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.i(tag, "成员信息获取失败");
					}
				});
		// The request is not cached, and it is tagged with the caller's TAG.
		request.setShouldCache(false);
		request.setTag(tag);
		MyApp.getInstance().addRequestQueue(request);
	}

	/** 收到的消息用发送者的头像和昵称 */
	static void setMember(ChatMessageBean bean, Map<String, String> headUrls, Map<String, String> nicks) {
		// Only received messages whose sender id has a head url in the map are changed; head and
		// nickname are set together.
		if (!bean.isSend() && headUrls.get(bean.getSID()) != null) {
			bean.setHeadUrl(headUrls.get(bean.getSID()));
			bean.setNichen(nicks.get(bean.getSID()));
		}
	}

	/** 重发: 状态改回0, SendMsgService 会再发 */
	private void sendMsgAgain(ChatMessageBean msg) {
		// The in-memory status is reset as well, so the row shows its progress bar again right
		// away; the stored status goes back to sending for SendMsgService to pick up.
		msg.setStatus(ChatMessageBean.status_sending);
		chamsgDao.upDateChatMsgStatus(msg.getDbid(), ChatMessageBean.status_sending);
		adapter.notifyDataSetChanged();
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			unregisterReceiver(receiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 消息列表: 文字和图片, 发出的在右, 收到的在左 */
	class MsgAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return msgList.size();
		}

		@Override
		public Object getItem(int position) {
			return msgList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			// There are four row layouts: text or picture, each either received or sent.
			return 4;
		}

		@Override
		public int getItemViewType(int position) {
			ChatMessageBean msg = msgList.get(position);
			// Maps each message to 0–3. For example, a sent picture gives 2 + 1 = 3 and a received
			// text gives 0 + 0 = 0. This must stay in step with the layout choice in getView, so
			// that recycled views always have the right layout.
			return (msg.getType() == 2 ? 2 : 0) + (msg.isSend() ? 1 : 0);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ChatMessageBean msg = msgList.get(position);
			boolean picture = msg.getType() == 2;
			// A recycled view already has the layout for its view type, so the layout is chosen
			// only when a new view is inflated.
			if (convertView == null) {
				int layout = msg.isSend() ? (picture ? R.layout.row_sent_picture : R.layout.row_sent_message)
						: (picture ? R.layout.row_received_picture : R.layout.row_received_message);
				convertView = LayoutInflater.from(ChatUIActivity.this).inflate(layout, parent, false);
			}
			TextView timestamp = (TextView) convertView.findViewById(R.id.timestamp);
			// The timestamp shows on the first row, or when the date differs from the previous
			// row's and is more than 300000 ms (5 minutes) later. For example, 10:00:00 followed
			// by 10:04:59 hides it, while 10:00:00 followed by 10:05:01 shows it.
			boolean showTime = position == 0 || !TextUtils.equals(msg.getDate(), msgList.get(position - 1).getDate())
					&& TimeSwitchUtil.stringToLong("yyyy-MM-dd HH:mm:ss", msg.getDate())
					- TimeSwitchUtil.stringToLong("yyyy-MM-dd HH:mm:ss", msgList.get(position - 1).getDate()) > 300000L;
			timestamp.setVisibility(showTime ? View.VISIBLE : View.GONE);
			timestamp.setText(TimeSwitchUtil.minToFor(msg.getDate()));
			ImageView head = (ImageView) convertView.findViewById(R.id.iv_userhead);
			// Sent rows use the own head, single chats use the peer's headimg from the intent, and
			// group rows use the sender head set by setMember.
			String headUrl = msg.isSend() ? myHead : ("1".equals(chattype) ? headimg : msg.getHeadUrl());
			// Only urls starting with "http" are loaded.
			if (!TextUtils.isEmpty(headUrl) && headUrl.startsWith("http")) {
				Picasso.with(MyApp.instance).load(headUrl).placeholder(R.drawable.default_headerimg)
						.error(R.drawable.default_headerimg).into(head);
			}
			if (!msg.isSend()) {
				TextView nick = (TextView) convertView.findViewById(R.id.tv_nichen);
				// Nicknames appear only in group chats, and only when setMember supplied one.
				nick.setVisibility("1".equals(chattype) || TextUtils.isEmpty(msg.getNichen()) ? View.GONE : View.VISIBLE);
				nick.setText(msg.getNichen());
				head.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Tapping the helper's head does nothing; any other sender opens their
						// profile.
						if (!HelperID.equals(msg.getSID())) {
							startActivity(new Intent(ChatUIActivity.this, FriendInfoActivity.class)
									.putExtra("IntentType_FriendIDKey", msg.getSID()));
						}
					}
				});
			} else {
				// Picture and text sent layouts use different ids for their progress bar.
				ProgressBar pb = (ProgressBar) convertView.findViewById(picture ? R.id.progressBar : R.id.pb_sending);
				ImageView status = (ImageView) convertView.findViewById(R.id.msg_status);
				// Sending shows the progress bar, and failure shows the status icon that resends
				// on tap; any other status hides both.
				pb.setVisibility(msg.getStatus() == ChatMessageBean.status_sending ? View.VISIBLE : View.GONE);
				status.setVisibility(msg.getStatus() == ChatMessageBean.status_sendFail ? View.VISIBLE : View.GONE);
				status.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						sendMsgAgain(msg);
					}
				});
			}
			if (picture) {
				ImageView iv = (ImageView) convertView.findViewById(R.id.iv_sendPicture);
				String path = msg.getImgPath();
				// Uses the local image path when there is one, otherwise the message text; a value
				// starting with "http" is loaded from the network, anything else as a local file.
				if (TextUtils.isEmpty(path)) {
					path = msg.getMsg();
				}
				if (path.startsWith("http")) {
					Picasso.with(ChatUIActivity.this).load(path).placeholder(R.drawable.default_image).into(iv);
				} else {
					Picasso.with(ChatUIActivity.this).load(new File(path)).placeholder(R.drawable.default_image).into(iv);
				}
				final String url = path;
				iv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(ChatUIActivity.this, ShowBigImage.class)
								.putExtra(ShowBigImage.param_URL, url).putExtra(ShowBigImage.isSend, msg.isSend()));
					}
				});
			} else {
				// Text rows pass through SmileUtils.getSmiledText and are set as spannable text.
				Spannable span = SmileUtils.getSmiledText(ChatUIActivity.this, msg.getMsg());
				((TextView) convertView.findViewById(R.id.tv_chatcontent)).setText(span, TextView.BufferType.SPANNABLE);
			}
			return convertView;
		}
	}
}
