package com.jaldalia.chexing.activity;

import android.os.Bundle;
import android.view.View;

import com.jaldalia.cw.R;
import com.jaldalia.cw.activity.base.BaseActivity;
import com.jaldalia.cw.util.UrlConst;
import com.jaldalia.cw.widget.HeaderView;

/**
 * 单聊/群聊界面. Extras: uid (对方或群id), chattype ("1" 单聊, "2" 群聊), tonichen (标题), headimg, nums (群人数).
 */
public class ChatUIActivity extends BaseActivity {

	/** 当前正在聊天的id, 没有时为"" (MyApp 据此不响铃) */
	public static String CurrentChatIngID = "";
	/** 聊天文件上传地址 */
	public static String UpLoadUrl = UrlConst.UpLoadUrl;
	/** 消息列表最多条数 */
	public static int maxLength_Msg = 3000;

	private HeaderView header;
	private String uid, chattype, tonichen;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chatui);
		initData();
		initViews();
		setViewData();
		setListenner();
	}

	@Override
	protected void initViews() {
		header = (HeaderView) findViewById(R.id.header);
	}

	@Override
	protected void initData() {
		uid = getIntent().getStringExtra("uid");
		chattype = getIntent().getStringExtra("chattype");
		tonichen = getIntent().getStringExtra("tonichen");
	}

	@Override
	protected void setViewData() {
		header.setCenterText(tonichen == null ? "" : tonichen);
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
