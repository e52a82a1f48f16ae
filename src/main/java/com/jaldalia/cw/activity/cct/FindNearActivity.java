package com.jaldalia.cw.activity.cct;

import android.os.Bundle;
import android.view.View;

import com.jaldalia.cw.R;
import com.jaldalia.cw.activity.base.BaseActivity;
import com.jaldalia.cw.widget.HeaderView;

/**
 * 附近服务界面. Extra Key = 搜索关键字 (加油站, 停车场, 汽车维保, 汽车美容, 汽车保养, 汽车维修).
 */
public class FindNearActivity extends BaseActivity {

	public static String Key = "key";

	private HeaderView header;
	private String keyword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_near);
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
		keyword = getIntent().getStringExtra(Key);
	}

	@Override
	protected void setViewData() {
		header.setCenterText(keyword == null ? "" : keyword);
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
