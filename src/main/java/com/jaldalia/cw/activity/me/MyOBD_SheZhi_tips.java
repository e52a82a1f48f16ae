/*
 * Shows the setup tips screen and passes the "device_id" and "mobilephone" extras it received on
 * to MyOBD_SheZhi_GetCarInfo when the next button is pressed. It does nothing else with the
 * values; the header's back controls just close the screen.
 */
package com.jaldalia.cw.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.jaldalia.cw.R;
import com.jaldalia.cw.activity.base.BaseActivity;
import com.jaldalia.cw.app.MyApp;
import com.jaldalia.cw.widget.HeaderView;

public class MyOBD_SheZhi_tips extends BaseActivity implements View.OnClickListener{
	private HeaderView header;//顶部
	private Button next;
	private String device_id;
	private String mobilephone;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_obd_bind_tips);
		MyApp.getInstance().getCWTongjiNum("308328", "show", "车畅通设置", "车畅通设置", "4", "0");
		// getExtras() must not be null; an intent with no extras throws here, before any view is
		// set up.
		device_id = getIntent().getExtras().getString("device_id");
		mobilephone = getIntent().getExtras().getString("mobilephone");
		initViews();
		initData();
		setViewData();
		setListenner();
	}
	@Override
	protected void initViews() {
		header=(HeaderView) findViewById(R.id.header);
		next=(Button) findViewById(R.id.next);
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void initData() {
	}
	@Override
	protected void setViewData(){
		header.setCenterText("车畅通设置");
	}
	@Override
	protected void setListenner(){
		header.setLeftTextOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		header.setBackLnOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		next.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the next button is registered with this listener, so there is no switch on the view
		// id. This screen stays on the back stack beneath the car info screen.
		Intent intent=new Intent();
		intent.setClass(MyOBD_SheZhi_tips.this,MyOBD_SheZhi_GetCarInfo.class);
		intent.putExtra("device_id", device_id);
		intent.putExtra("mobilephone", mobilephone);
		startActivity(intent);
	}
}
