/*
 * Shows a guide screen that describes the start node passed in by the caller. onCreate runs
 * initViews, initData, setViewData and setListenner in order. initData pulls the serialized
 * BNRoutePlanNode from the extras, and setViewData prints its name, latitude and longitude only
 * when one was found. Back finishes the activity.
 */
package com.jaldalia.cw.activity.cct;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.jaldalia.cw.R;
import com.jaldalia.cw.activity.base.BaseActivity;
import com.jaldalia.cw.widget.HeaderView;

/**
 * 导航界面. GXLKActivity 把起点 BNRoutePlanNode 放在 GXLKActivity.ROUTE_PLAN_NODE 下传进来.
 */
public class BNDemoGuideActivity extends BaseActivity {

	private HeaderView header;
	private TextView start;
	private BNRoutePlanNode node;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bn_guide);
		initViews();
		initData();
		setViewData();
		setListenner();
	}

	@Override
	protected void initViews() {
		header = (HeaderView) findViewById(R.id.header);
		start = (TextView) findViewById(R.id.start);
	}

	@Override
	protected void initData() {
		Bundle bundle = getIntent().getExtras();
		// When the activity is started without extras, node stays null and the start text is left
		// unset.
		if (bundle != null) {
			node = (BNRoutePlanNode) bundle.getSerializable(GXLKActivity.ROUTE_PLAN_NODE);
		}
	}

	@Override
	protected void setViewData() {
		header.setCenterText("导航");
		if (node != null) {
			start.setText("起点: " + node.getName() + " (" + node.getLatitude() + "," + node.getLongitude() + ")");
		}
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
