/*
 * Shows how many alarms of six kinds happened on one date, and lets the user change the date or
 * open a detail screen. onCreate finds the views, sets the `date` field to the current time, wires
 * the click listeners and then requests the counts for that date. The `date` field is shared
 * state: every count request and every detail intent reads it, and confirming a new date in the
 * picker rewrites it and requests again. A successful reply with code "1" fills the six count
 * TextViews; other replies and errors reset them to "0".
 */
package com.jaldalia.cw.activity.cct;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jaldalia.cw.R;
import com.jaldalia.cw.activity.base.BaseActivity;
import com.jaldalia.cw.app.MyApp;
import com.jaldalia.cw.bean.Logininfo;
import com.jaldalia.cw.newbean.CCT_BJmainpage_cishu;
import com.jaldalia.cw.util.DateTimePickDialogUtil;
import com.jaldalia.cw.util.EncryptionParams;
import com.jaldalia.cw.util.PreferencesUtil;
import com.jaldalia.cw.util.Utils;
import com.jaldalia.cw.widget.HeaderView;
import com.google.gson.Gson;

import java.util.HashMap;

/**
 * 功能：报警记录首页
 */
public class BJJLMainPageActivity extends BaseActivity implements View.OnClickListener {
	/** 当前界面上下文对象 */
	private Context context;

	/** header */
	private HeaderView header;

	/** 本页TextView */
	private TextView selectdate_tv, lookdetail_tv, fdbj_tv,cgbj_tv,tcbj_tv,gzbj_tv,bcbj_tv,csbj_tv;

	/** 本页ImageView */
	private ImageView selectdate_img, lookdetail_img;
	/**报警部分的根布局**/
	private RelativeLayout fdbj_rl,cgbj_rl,tcbj_rl,gzbj_rl,bcbj_rl,csbj_rl;

	/**显示的日期**/
	private String date;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_bjjl_mainpage);
		MyApp.getInstance().getCWTongjiNum("308352", "show", "今日报警", "今日报警", "2", "0");	

		// Order matters: initData writes into selectdate_tv, so initViews must run first, and the
		// request below reads the `date` that initData sets.
		initViews();
		initData();
		setListenner();
		
		//请求网络获取报警的次数
		requestWarningData(date);
	}

	@Override
	protected void initViews() {
		header = (HeaderView) findViewById(R.id.header);
		header.setCenterText("报警");

		selectdate_tv = (TextView) findViewById(R.id.selectdate_tv);
		lookdetail_tv = (TextView) findViewById(R.id.lookdetail_tv);

		fdbj_tv=(TextView) findViewById(R.id.fdbj_tv);
		cgbj_tv=(TextView) findViewById(R.id.cgbj_tv);
		tcbj_tv=(TextView) findViewById(R.id.tcbj_tv);
		gzbj_tv=(TextView) findViewById(R.id.gzbj_tv);
		bcbj_tv=(TextView) findViewById(R.id.bcbj_tv);
		csbj_tv=(TextView) findViewById(R.id.csbj_tv);
		
		selectdate_img = (ImageView) findViewById(R.id.selectdate_img);
		lookdetail_img = (ImageView) findViewById(R.id.lookdetail_img);
		
		fdbj_rl=(RelativeLayout) findViewById(R.id.fdbj_rl);
		cgbj_rl=(RelativeLayout) findViewById(R.id.cgbj_rl);
		tcbj_rl=(RelativeLayout) findViewById(R.id.tcbj_rl);
		gzbj_rl=(RelativeLayout) findViewById(R.id.gzbj_rl);
		bcbj_rl=(RelativeLayout) findViewById(R.id.bcbj_rl);
		csbj_rl=(RelativeLayout) findViewById(R.id.csbj_rl);
	}

	@Override
	protected void initData() {
		// The raw value from Utils.getCurrentTime is kept in `date` and sent to the server and to
		// detail screens; only the TextView shows the tihuan(2, …) form.
		date=Utils.getCurrentTime();//当前日期
		selectdate_tv.setText(Utils.tihuan(2, date));//转换为显示格式
	}

	@Override
	protected void setListenner() {
		// Each text and image pair shares this activity as its listener, so tapping either one
		// does the same thing in onClick.
		selectdate_tv.setOnClickListener(this);
		selectdate_img.setOnClickListener(this);
		lookdetail_tv.setOnClickListener(this);
		lookdetail_img.setOnClickListener(this);
		
		fdbj_rl.setOnClickListener(this);
		cgbj_rl.setOnClickListener(this);
		tcbj_rl.setOnClickListener(this);
		gzbj_rl.setOnClickListener(this);
		bcbj_rl.setOnClickListener(this);
		csbj_rl.setOnClickListener(this);
		// 设置头部返回键监听
		header.setBackLnOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		// One Intent is built per click; it stays unused when the clicked view matches no case.
		Intent intent=new Intent();
		switch (v.getId()) {

		//点击跳转进入到具体类型的报警界面
		case R.id.fdbj_rl:
			intent.setClass(context, BJJLForDetailActivity.class);
			// The type extra picks which alarm category BJJLForDetailActivity shows, and date
			// tells it which day.
			intent.putExtra("type",BJJLForDetailActivity.TYP_FD);
			intent.putExtra("date", date);
			intent.putExtra("date", date);
			startActivity(intent);
			break;
		case R.id.cgbj_rl:
			
			intent.setClass(context, BJJLForDetailActivity.class);
			intent.putExtra("type",BJJLForDetailActivity.TYP_CG);
			intent.putExtra("date", date);
			startActivity(intent);
			break;
		case R.id.tcbj_rl:
			intent.setClass(context, BJJLForDetailActivity.class);
			intent.putExtra("type",BJJLForDetailActivity.TYP_TC);
			intent.putExtra("date", date);
			startActivity(intent);
			break;
		case R.id.gzbj_rl://故障报警
			intent.setClass(context, BJJLForDetailActivity.class);
			intent.putExtra("type",BJJLForDetailActivity.TYP_GZ);
			intent.putExtra("date", date);
			startActivity(intent);
			break;
		case R.id.bcbj_rl:
			intent.setClass(context, BJJLForDetailActivity.class);
			intent.putExtra("type",BJJLForDetailActivity.TYP_BC);
			intent.putExtra("date", date);
			startActivity(intent);
			break;
		case R.id.csbj_rl:
			intent.setClass(context, BJJLForDetailActivity.class);
			intent.putExtra("type",BJJLForDetailActivity.TYP_CS);
			intent.putExtra("date", date);
			startActivity(intent);
			break;
			
		// No break here: the image falls through to the text case, so both open the date picker.
		case R.id.selectdate_img://选择日期
			
		case R.id.selectdate_tv:
			
			showDatedialog();
			
			break;

		case R.id.lookdetail_img://查看详情
			
		case R.id.lookdetail_tv:
			
			// No type extra is put here, so the detail screen gets only the date.
			intent.setClass(context, BJJLForDetailActivity.class);
			intent.putExtra("date", date);
			startActivity(intent);
			break;
		}
	}
	
	/**
	 * 方法名：requestWarningData(String date)
	 * 方法功能描述：请求网络获取当前日期报警的次数
	 * 参数： @param date
	 * 返回值 void
	 */
	private void requestWarningData(String date) {
		try {
			
		
		// The loading dialog is shown before the request is built; the response and error
		// listeners each hide it.
		showDialog(true);
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", PreferencesUtil.getString(Logininfo.UID));
		params.put("hphm", PreferencesUtil.getString(Logininfo.HPHMS));
		params.put("date", date);
		
		// EncryptionParams builds the request URL from the method name "getAlarmByDate" and the
		// uid, hphm and date params.
		String url=EncryptionParams.getEncryptionParameters("getAlarmByDate", params);
		
		// 获取报警次数的请求
		StringRequest requestcishu = new StringRequest(
				Request.Method.GET,
				url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.i("dev", "次数:"+response);
						
						try {

							// If the reply is empty, Gson returns null, and reading cishu.code
							// then throws; the catch below resets the counts.
							CCT_BJmainpage_cishu cishu=new Gson().fromJson(response, CCT_BJmainpage_cishu.class);
							
							if("1".equals(cishu.code)){
								
								// Server fields map to views by position, not by name: clgz fills
								// gzbj_tv and out fills bcbj_tv.
								fdbj_tv.setText(cishu.data.fdbj);
								cgbj_tv.setText(cishu.data.cgbj);
								tcbj_tv.setText(cishu.data.tcbj);
								gzbj_tv.setText(cishu.data.clgz);
								bcbj_tv.setText(cishu.data.out);
								csbj_tv.setText(cishu.data.csbj);
							}else{
								ToastUtil(cishu.message);
								resetCounts();
							}

						} catch (Exception e) {
							e.printStackTrace();

							resetCounts();

						}

						// Placed after the try/catch, so the dialog is hidden both when parsing
						// succeeds and when it fails.
						hideDialog();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Only timeouts show a message. Every error resets the counts to "0" and
						// dismisses the dialog.
						if (error instanceof TimeoutError) {
							ToastUtil("网络连接超时");
						}
						resetCounts();
						hideDialog();
					}
				});

		// 设置不使用缓存
		requestcishu.setShouldCache(false);

		// 设置请求TAG
		requestcishu.setTag(TAG);

		// 将请求加入请求队列
		MyApp.getInstance().addRequestQueue(requestcishu);
		
		} catch (Exception e) {
			// A failure while building or queueing the request is only printed, so no listener
			// runs to hide the dialog.
			e.printStackTrace();
		}
	}

	/** Sets all six alarm counts to "0". */
	private void resetCounts() {
		// Called when the server code is not "1", when the reply can't be parsed and when any
		// network error occurs, so old counts never stay on screen for a new date.
		fdbj_tv.setText("0");
		cgbj_tv.setText("0");
		tcbj_tv.setText("0");
		gzbj_tv.setText("0");
		bcbj_tv.setText("0");
		csbj_tv.setText("0");
	}

	/**
	 * 方法名：showDatedialog()
	 * 方法功能描述：显示日期选择对话框
	 * 参数： 
	 * 返回值 void
	 */
	private void showDatedialog() {

		// The picker writes the chosen date into selectdate_tv; the confirm callback then reads it
		// back from that view.
		new DateTimePickDialogUtil(BJJLMainPageActivity.this, "").dateTimePicKDialog(
				new DateTimePickDialogUtil.ConfirmOnClick() {
					public void onCofirmClick() {
						// The picker's text is read into `date` before setText puts the tihuan(2,
						// …) display form back into the same view, so this order has to stay.
						date = selectdate_tv.getText().toString();
						selectdate_tv.setText(Utils.tihuan(2, date));
						requestWarningData(date);
					}
				}, 
				selectdate_tv,
				0);
	}

	/**
	 * Left empty; the counts are set by the request callbacks instead.
	 */
	@Override
	protected void setViewData(){
		
	}
}
