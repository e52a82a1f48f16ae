/*
 * Customer-service menu that shows the installed version name with a hint on whether it matches
 * the expected version, and opens a screen for each menu row. onCreate first records a statistics
 * event, then reads the version into the version field. It binds views and runs initData, which
 * displays and compares that field. One shared onClick serves all four rows and picks the
 * destination by view id: a WebActivity2 page with a "url" extra, or the KeHuBUG screen.
 */
package com.jaldalia.cw.activity.me;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.navisdk.util.common.MD5;
import com.jaldalia.cw.R;
import com.jaldalia.cw.activity.base.BaseActivity;
import com.jaldalia.cw.app.MyApp;
import com.jaldalia.cw.bean.Logininfo;
import com.jaldalia.cw.util.PreferencesUtil;
import com.jaldalia.cw.util.WebActivity2;
import com.jaldalia.cw.widget.HeaderView;

/**
 * 
 * 客户服务
 */
@SuppressWarnings("static-access")
public class MyKeHuFuWu_Activity extends BaseActivity  implements  View.OnClickListener {
	
	private HeaderView header;
	private TextView kefu_dangqian,kefu_banbenhao;
	private RelativeLayout shiyongshuoming;
	private RelativeLayout zixunjianyi;
	private RelativeLayout guanyuchangwang;
	private RelativeLayout bugtijiao;
	/**
	 * Filled by getVersionName from the package info; it stays unset if that lookup throws.
	 */
	String version;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kehufuwu);
        MyApp.getInstance().getCWTongjiNum("308364", "show", "客户服务", "客户服务", "2", "0");
		try {
			// This has to run before initData, which both shows version and compares it.
			getVersionName();
		} catch (Exception e) {
			e.printStackTrace();
		}


		initViews();
		initData();
		setViewData();
		setListenner();

	}

	@Override
	protected void initViews() {
		guanyuchangwang=(RelativeLayout)findViewById(R.id.guanyuchangwang);
		zixunjianyi=(RelativeLayout)findViewById(R.id.zixunjianyi);
		shiyongshuoming=(RelativeLayout)findViewById(R.id.shiyongshuoming);
		bugtijiao=(RelativeLayout)findViewById(R.id.bugtijiao);
		header = (HeaderView) findViewById(R.id.header);

		kefu_dangqian=(TextView)findViewById(R.id.kefu_dangqian);
		kefu_banbenhao=(TextView)findViewById(R.id.kefu_banbenhao);

		
		
	}

	@Override
	protected void initData() {

        kefu_banbenhao.setText(version);
		// A stored "VersionCode" is the version to match against; when it is missing or empty, the
		// literal "2.1.0" is used instead. A match shows the latest-version text and a mismatch
		// shows the update prompt, both in blue. For example, an installed 2.1.0 with nothing
		// stored shows the latest-version text, while a stored 2.2.0 against an installed 2.1.0
		// shows the update prompt.
		String keyVersionString = PreferencesUtil.getString("VersionCode", "");
		 if (keyVersionString == null || "".equals(keyVersionString)) {
			 if(version.equals("2.1.0")){
				 kefu_dangqian.setText("(当前已是最新版本)");
				 kefu_dangqian.setTextColor(Color.BLUE);
				 kefu_dangqian.setVisibility(View.VISIBLE);
			 }else{
				 kefu_dangqian.setText("(请更新版本)");
				 kefu_dangqian.setTextColor(Color.BLUE);
				 kefu_dangqian.setVisibility(View.VISIBLE);
			 }
		}else{
			if(version.equals(keyVersionString)){
				 kefu_dangqian.setText("(当前已是最新版本)");
				 kefu_dangqian.setTextColor(Color.BLUE);
				 kefu_dangqian.setVisibility(View.VISIBLE);
			 }else{
				 kefu_dangqian.setText("(请更新版本)");
				 kefu_dangqian.setTextColor(Color.BLUE);
				 kefu_dangqian.setVisibility(View.VISIBLE);
			 }
		}
	}
	@Override
	protected void setViewData() {
		header.setCenterText("客服服务");
		
	}

	@Override
	protected void setListenner() {
		shiyongshuoming.setOnClickListener(this);
		zixunjianyi.setOnClickListener(this);
		guanyuchangwang.setOnClickListener(this);
		bugtijiao.setOnClickListener(this);
		// The listener is set on the whole header view, so a tap anywhere on the header closes the
		// screen.
		header.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}
	//得到版本号
	private String getVersionName() throws Exception {
        // 获取packagemanager的实例
        PackageManager packageManager = getPackageManager();
        // Flags 0 asks only for basic package info, which is enough for versionName, the
        // user-visible version string.
        PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),
                0);
        version = packInfo.versionName;
        return version;
    }

	@Override
	public void onClick(View v) {
		Intent intent=new Intent();
		// The usage-guide row sends no "title" extra, unlike the about and advice rows; bugtijiao
		// is the only row that opens a native screen instead of WebActivity2.
		switch (v.getId()) {
			// 关于畅网
			case R.id.guanyuchangwang:
				intent.setClass(this, WebActivity2.class);
				intent.putExtra("url", "http://app.example/v9.0/wap/about/gycw");
				intent.putExtra("title","关于畅网");
				startActivity(intent);
				break;
			// 使用说明
			case R.id.shiyongshuoming:
				intent.setClass(this, WebActivity2.class);
				intent.putExtra("url", "http://app.example/v9.0/wap/about/sysm");
				startActivity(intent);
				break;
			// 咨询建议
			case R.id.zixunjianyi:
				 String upString = MD5.toMD5(PreferencesUtil
				 .getString(Logininfo.PASSWD));
				intent.setClass(this, WebActivity2.class);
				intent.putExtra("title", "咨询建议");
				intent.putExtra("url", "http://app.example/v9.0/wap/question");
				startActivity(intent);
				break;

			case R.id.bugtijiao:
				intent.setClass(this, KeHuBUG.class);
				startActivity(intent);
				break;
		}

	}

}
