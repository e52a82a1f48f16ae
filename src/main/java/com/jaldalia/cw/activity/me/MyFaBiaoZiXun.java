/*
 * Screen for writing a consultation post, with a title field and a content field under a header
 * whose right text reads "发布". The back action is the only one with a body; it closes the screen.
 * The publish listener, sendZiXun and onClick are all empty, so no code here reads the typed text.
 */
package com.jaldalia.cw.activity.me;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import com.jaldalia.cw.R;
import com.jaldalia.cw.activity.base.BaseActivity;
import com.jaldalia.cw.widget.HeaderView;

public class MyFaBiaoZiXun extends BaseActivity implements OnClickListener {
	private HeaderView header;
	private EditText biaoti;
	private EditText zixun_content;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_fabiaozixun);
		initViews();
		initData();
		setViewData();
		setListenner();
	}

	@Override
	protected void initViews() {
	    header = (HeaderView) findViewById(R.id.header);
	    biaoti = (EditText) findViewById(R.id.biaoti);
	    zixun_content = (EditText) findViewById(R.id.zixun_content);
	}

	@Override
	protected void setViewData() {
		header.setCenterText("发表咨询");
		header.setRightText("发布");
	}

	@Override
	protected void setListenner() {
		header.setBackLnOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		header.setRightTextOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}

	@Override
	protected void initData() {
		
		
	}
	public void sendZiXun(){
		
		
	}

	@Override
	public void onClick(View v) {
		
	}

}
