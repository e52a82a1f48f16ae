/*
 * onCreate builds the scan screen by calling initViews, initData, setViewData and setListenner in
 * that order, so the views and the type extra exist before they are used. setViewData reads the
 * code source. When the code is non-empty, a Handler posts a one-second task that returns the
 * code, together with the type extra the caller sent, to the caller. The back button finishes
 * without setting a result.
 */
package com.jaldalia.cw.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.jaldalia.cw.R;
import com.jaldalia.cw.activity.base.BaseActivity;
import com.jaldalia.cw.widget.HeaderView;

/**
 * 扫码界面. 扫到时返回 resultCode 100 和 "erweima"; 这里没有相机, 关闭时为 RESULT_CANCELED.
 * 没有相机: 扫到的内容来自系统属性 capture.code (测试或启动参数设置), 约一秒后返回; 没有设置时停在本页.
 */
public class CaptureActivity extends BaseActivity {

	/** 扫码成功的结果码, 调用方 (MyOBD_Bind) 按此读取 "erweima" */
	public static final int RESULT_SCANNED = 100;

	private HeaderView header;
	private TextView capture_state;
	private String type;
	private final Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		initViews();
		initData();
		setViewData();
		setListenner();
	}

	@Override
	protected void initViews() {
		header = (HeaderView) findViewById(R.id.header);
		capture_state = (TextView) findViewById(R.id.capture_state);
	}

	@Override
	protected void initData() {
		type = getIntent().getStringExtra("type");
	}

	@Override
	protected void setViewData() {
		header.setCenterText("扫一扫");
		final String code = System.getProperty("capture.code", "");
		if ("".equals(code)) {
			capture_state.setText("未识别到二维码");
			return;
		}
		capture_state.setText("正在扫描...");
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The user may have pressed back within that second; in that case no result is
				// set.
				if (isFinishing()) return;
				setResult(RESULT_SCANNED, new Intent().putExtra("erweima", code).putExtra("type", type));
				finish();
			}
		}, 1000);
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
