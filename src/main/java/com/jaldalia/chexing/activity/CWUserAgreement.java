/*
 * Shows the user agreement screen with a header titled "用户协议" and a back button that finishes the
 * activity; onCreate must call initViews before setViewData and setListenner, because both of them
 * use the header that initViews looks up.
 */
package com.jaldalia.chexing.activity;

import android.os.Bundle;
import android.view.View;

import com.jaldalia.cw.R;
import com.jaldalia.cw.activity.base.BaseActivity;
import com.jaldalia.cw.widget.HeaderView;

/**
 * 用户协议界面 (无参数). 协议内容放在 R.id.agreement 里.
 */
public class CWUserAgreement extends BaseActivity {

	private HeaderView header;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cw_user_agreement);
		initViews();
		initData();
		setViewData();
		setListenner();
	}

	@Override
	protected void initViews() {
		header = (HeaderView) findViewById(R.id.header);
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void setViewData() {
		header.setCenterText("用户协议");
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
}
