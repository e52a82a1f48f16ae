/*
 * Shows the user's linked vehicles and how many more plates can be bound. onCreate starts two
 * independent Volley GETs, both keyed by the mobile number stored in preferences. getCarHphm fills
 * the ListView through JXTCarhphmAdapter, and getCarNum writes the bind count into a TextView.
 * Each request shows the progress dialog and hides it in its own callbacks, and their replies may
 * arrive in either order.
 */
package com.jaldalia.cw.activity.me;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jaldalia.cw.R;
import com.jaldalia.cw.activity.base.BaseActivity;
import com.jaldalia.cw.adapter.JXTCarhphmAdapter;
import com.jaldalia.cw.app.MyApp;
import com.jaldalia.cw.bean.Logininfo;
import com.jaldalia.cw.newbean.BaseBean;
import com.jaldalia.cw.newbean.JXTCarHphmBean;
import com.jaldalia.cw.newbean.JXTCarHphmInfoBean;
import com.jaldalia.cw.newbean.JXTCarNumBean;
import com.jaldalia.cw.util.EncryptionParams;
import com.jaldalia.cw.util.PreferencesUtil;
import com.jaldalia.cw.widget.HeaderView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyJXT_Manger extends BaseActivity implements View.OnClickListener{

	private ListView chepai_list;
	private TextView bind_num;
	private HeaderView header;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_jxt_manager);
		// Records a "show" statistics event for this page through MyApp before the views are set
		// up.
		MyApp.getInstance().getCWTongjiNum("308359", "show","驾讯通设置","驾讯通设置","2","0");
		initViews();
		initData();
		setViewData();
		// The list request is queued before the count request, but nothing ties their replies
		// together.
		getCarHphm();
		getCarNum();
		setListenner();
	}

	
	protected void initViews() {
		bind_num=(TextView) findViewById(R.id.bind_num);
		header = (HeaderView) findViewById(R.id.header);
		chepai_list=(ListView)findViewById(R.id.chepai_list);


	}



	protected void initData() {
		
	}

	
	protected void setViewData() {
		header.setCenterText("驾讯通设置");
	
	}

	
	protected void setListenner() {
		   header.setBackLnOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				MyJXT_Manger.this.finish();
			}
		});
	}
	@Override
    public void onClick(View v) {
    }


	// 获取可绑定的车牌数
	public void getCarNum() {
		// Sends the "getLinesFromJxt" action with only the mobile number; the encrypted string is
		// used as the GET URL.
		showDialog(true);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("mobile", PreferencesUtil.getString(Logininfo.PHONE));
		final String url=EncryptionParams.getEncryptionParameters("getLinesFromJxt", params);
		Log.i("lmj","请求数据:"+url);
		StringRequest stringRequest = new StringRequest(
				Request.Method.GET, url, new Response.Listener<String>() {
					@Override
					public void onResponse(String jsonObject) {
						hideDialog();
						Log.v("this", jsonObject);
						Gson gson=new Gson();
						BaseBean baseBean=gson.fromJson(jsonObject, BaseBean.class);
						// When BaseBean's code is not "1", this handler shows nothing and leaves
						// the count text unchanged. A "1" code leads to a second parse as
						// JXTCarNumBean, whose data is appended to the label text.
						if(baseBean.getCode().equals("1")){
							JXTCarNumBean result=gson.fromJson(jsonObject, JXTCarNumBean.class);
							if ("1".equals(result.getCode())) {
								bind_num.setText("您当前可绑定车牌数为 "+result.getData());
							}else {
								ToastUtil(result.getMessage());
							}
						}

					}							
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						// Network or HTTP failures hide the dialog and toast a generic error.
						hideDialog();
						ToastUtil("网络异常");
					}
				});
		stringRequest.setShouldCache(false);
		stringRequest.setTag(TAG);
		MyApp.getInstance().addRequestQueue(stringRequest);

	}
	// 获取车辆列表，有车牌号的排在前面
	public void getCarHphm() {
		// Unlike the count request, this one also sends the stored UID along with the mobile
		// number.
		showDialog(true);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("mobile", PreferencesUtil.getString(Logininfo.PHONE));
		params.put("UID", PreferencesUtil.getString(Logininfo.UID));
		final String url=EncryptionParams.getEncryptionParameters("getnewjxtinfolist", params);
		Log.i("lmj","请求数据:"+url);
		StringRequest stringRequest = new StringRequest(
				Request.Method.GET, url, new Response.Listener<String>() {
					@Override
					public void onResponse(String jsonObject) {
						Log.v("this", jsonObject);
						hideDialog();
						Gson gson=new Gson();
						BaseBean baseBean=gson.fromJson(jsonObject, BaseBean.class);
						if(baseBean.getCode().equals("1")){
							JXTCarHphmBean result=gson.fromJson(jsonObject, JXTCarHphmBean.class);
							if ("1".equals(result.getCode())) {
								// Splits the list into entries with a non-empty carnumber and
								// entries whose carnumber equals "", then appends the second group
								// after the first, keeping the order within each. For example [A
								// "", B "X1", C ""] becomes [B, A, C]. A null carnumber does not
								// equal "", so that entry stays in the front group.
								List<JXTCarHphmInfoBean> data=result.getData();
								List<JXTCarHphmInfoBean> data1=new ArrayList<JXTCarHphmInfoBean>();
								List<JXTCarHphmInfoBean> data2=new ArrayList<JXTCarHphmInfoBean>();
								for (int i=0;i<data.size();i++){
									if (!"".equals(result.getData().get(i).getCarnumber())) {
										data1.add(data.get(i));
									}else{										
										data2.add(data.get(i));
									}
								}
								if(data2.size()!=0){
									for(int j=0;j<data2.size();j++){
										data1.add(data2.get(j));
									}
								}
								Log.v("this", data1.size()+"");
								// Every successful reply creates a new adapter, replacing whatever
								// list was shown before.
								chepai_list.setAdapter(new JXTCarhphmAdapter(MyJXT_Manger.this,data1));
							}else {
								ToastUtil(result.getMessage());
							}
						}else{
							// Unlike getCarNum, a non-"1" BaseBean code here toasts the server's
							// message.
							ToastUtil(baseBean.getMessage());
						}

					}							
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						hideDialog();
						ToastUtil("网络异常");						
					}
				});
		stringRequest.setShouldCache(false);
		stringRequest.setTag(TAG);
		MyApp.getInstance().addRequestQueue(stringRequest);

	}
}
