/*
 * Lets the user report the item whose ID arrives in the launching Intent under IntentKey_ID. Four
 * tappable rows each hold a CheckBox: onClick unchecks all four, checks the tapped one and records
 * its index 0–3 in type. confrim refuses to send while type is still -1. Otherwise jvbao posts a
 * Chexin_report request carrying the ID and the type, and the screen closes once the server
 * answers with code 200.
 */
package com.jaldalia.chexing.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.jaldalia.chexing.util.MyJSONObject;
import com.jaldalia.cw.R;
import com.jaldalia.cw.activity.base.BaseActivity;
import com.jaldalia.cw.app.MyApp;
import com.jaldalia.cw.util.PreferencesUtil;
import com.jaldalia.cw.widget.HeaderView;

import org.json.JSONException;
import org.json.JSONObject;

public class JvBaoActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener{
	
	public static final String IntentKey_ID = "IntentKey_ID";
	private HeaderView header;
	private CheckBox shehuang,manma,saorao,other;
	private LinearLayout shehuang_ll,manma_ll,saorao_ll,other_ll;
	/**
	 * -1 means no row has been tapped yet; onClick sets 0 for shehuang_ll, 1 for manma_ll, 2 for
	 * saorao_ll and 3 for other_ll.
	 */
	private int type = -1;
	public String jvbaoID = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chexin_jubao);
		initViews();
		initData();
		setViewData();
		setListenner();
		
	}

	@Override
	protected void initViews() {
		header = (HeaderView)findViewById(R.id.header);
		shehuang = (CheckBox)findViewById(R.id.shehuang);
		manma = (CheckBox)findViewById(R.id.manma);
		saorao = (CheckBox)findViewById(R.id.saorao);
		other = (CheckBox)findViewById(R.id.other);
		
		shehuang_ll = (LinearLayout) findViewById(R.id.shehuang_ll);
		manma_ll = (LinearLayout) findViewById(R.id.manma_ll);
		saorao_ll = (LinearLayout) findViewById(R.id.saorao_ll);
		other_ll = (LinearLayout) findViewById(R.id.other_ll);
	}

	@Override
	protected void initData() {
		jvbaoID = getIntent().getStringExtra(IntentKey_ID);
		// finish() only schedules the close, so onCreate still goes on to run setViewData and
		// setListenner after this returns.
		if(TextUtils.isEmpty(jvbaoID)) finish();
		}

	@Override
	protected void setViewData() {
		header.setCenterText("举报");
		header.setBackLnOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void setListenner() {
		shehuang_ll.setOnClickListener(this);
		manma_ll.setOnClickListener(this);
		saorao_ll.setOnClickListener(this);
		other_ll.setOnClickListener(this);
	}

	public void confrim(View v)
	{
		// Blocks sending before a row is picked; with type at -1 only a toast appears.
		if(-1 == type)ToastUtil("请选择一个类型");
		else jvbao(type);
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		
	}

	public void setAllNoCheck()
	{
		shehuang.setChecked(false);
		manma.setChecked(false);
		saorao.setChecked(false);
		other.setChecked(false);
	}
	
	@Override
	public void onClick(View v) {
		// Clearing every box first leaves at most one checked, so the boxes act like a radio group
		// whose checked box matches type.
		setAllNoCheck();
		int id = v.getId();
		if (id == R.id.shehuang_ll) {
			shehuang.setChecked(true);
			type = 0;
		} else if (id == R.id.manma_ll) {
			manma.setChecked(true);
			type = 1;
		} else if (id == R.id.saorao_ll) {
			saorao.setChecked(true);
			type = 2;
		} else if (id == R.id.other_ll) {
			other.setChecked(true);
			type = 3;
		}
	}

	public void jvbao(final int type)
	{
		// Second guard, so a direct call with -1 sends nothing.
		if(-1 == type) return;
		
		showDialog(true);
		
		//构建Heads参数
		MyJSONObject Heads = new MyJSONObject();
		try {
			Heads.put("id", jvbaoID);
			// The type goes out as text, e.g. tapping saorao_ll gives type 2 and "report":"2".
			Heads.put("report", "" + type);
		} catch (JSONException e2) {
			e2.printStackTrace();
		}
		
		//构建完全体MyJSONObject-data
		MyJSONObject data = new MyJSONObject();
		try {
			data.put("function", "Chexin_report");
			// Token and login info are read from preferences and sent in the same POST body as
			// function and parameter.
			data.put("token", PreferencesUtil.getString("Chexin_Token"));
			data.put("login", PreferencesUtil.getString("Chexin_LoginInfo"));
			data.put("parameter", Heads);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(JsonObjectRequest.Method.POST,
				"https://api.service.example/", data,new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject paramT) {
				try {
					Log.i("aaa", "cgdddd" + paramT.toString());
					hideDialog();
					// Only code "200" counts as success. JSONObject.optString turns a numeric code
					// into text too, so 200 and "200" both match.
					if("200".equals(paramT.optString("code")))
					{
						ToastUtil("举报成功");
						finish();
					}
					else ToastUtil("举报失败");
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				// On a network or HTTP error only the progress dialog is hidden; no message is
				// shown and the screen stays open for another try.
				Log.i("aaa", "sb");
				hideDialog();
			}
		});
		// Volley's response cache is skipped, so each report goes to the server.
		jsonObjectRequest.setShouldCache(false);
		jsonObjectRequest.setTag(TAG);
		MyApp.getInstance().addRequestQueue(jsonObjectRequest);
		
	}
	
}
