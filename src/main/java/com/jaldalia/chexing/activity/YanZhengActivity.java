/*
 * Lists friend and group verification requests for the logged-in user, lets the user filter them
 * by text, and lets them accept or refuse pending ones. getYanZhengListInfo posts Chexin_myrecords
 * with the stored token and login, and on code 200 replaces data with the parsed list; search then
 * rebuilds data_temp, the filtered copy that PersionListAdapter shows. Agree or refuse in a row
 * calls agresAndrefluseYanZheng, which posts the decision and on success updates that entry's
 * status so the row redraws. onCreate runs initViews before setListenner and the first fetch,
 * because both use the views it looks up.
 */
package com.jaldalia.chexing.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.jaldalia.chexing.bean.YanZhengBeanInfo;
import com.jaldalia.chexing.bean.YanZhengBeanInfoList;
import com.jaldalia.chexing.util.MyJSONObject;
import com.jaldalia.cw.R;
import com.jaldalia.cw.activity.base.BaseActivity;
import com.jaldalia.cw.app.MyApp;
import com.jaldalia.cw.util.PreferencesUtil;
import com.jaldalia.cw.widget.CircleImageView;
import com.jaldalia.cw.widget.HeaderView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class YanZhengActivity extends BaseActivity implements View.OnClickListener{
	
	private HeaderView header;//titlebar
	
	private EditText chat_search_et;
	private ImageView chat_search_img;
	private TextView cancel_tv;
	
	private PullToRefreshListView listView;
	private PersionListAdapter adapter;
	private Context context;
	private int pageNumber = 0;
	private int pageSize = 15;
	/**
	 * Full list from the last successful fetch; it is replaced, not edited, when a new response
	 * arrives.
	 */
	private ArrayList<YanZhengBeanInfo> data = new ArrayList<YanZhengBeanInfo>();
	/**
	 * Rows shown by the adapter, which holds this same list object, so it is only cleared and
	 * refilled, never reassigned.
	 */
	private ArrayList<YanZhengBeanInfo> data_temp = new ArrayList<YanZhengBeanInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yanzheng);
		context = YanZhengActivity.this;
		initData();
		initViews();
		setViewData();
		setListenner();
		getYanZhengListInfo();
	}

	@Override
	protected void initData() {
		
	}

	@Override
	protected void initViews() {
		header = (HeaderView) findViewById(R.id.header);
		chat_search_et = (EditText) findViewById(R.id.search_et);
		chat_search_img = (ImageView) findViewById(R.id.search_carno);
		chat_search_img.setVisibility(View.GONE);
		cancel_tv = (TextView) findViewById(R.id.cancel_tv);
		
		chat_search_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Both the IME send action and an Enter key event are consumed by returning true;
				// other actions return false so default handling runs.
				if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					String str = chat_search_et.getText().toString().trim();
					if(!TextUtils.isEmpty(str)){//如果不是空白
						
					}
					return true;
				} else {
					return false;
				}
			}
		});

		// 开始搜索
		chat_search_et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The visibility test trims the text while search gets it raw. For example, a lone
				// space keeps the button hidden yet filters for entries containing a space.
				if(TextUtils.isEmpty(s.toString().trim())){
					cancel_tv.setVisibility(View.GONE);
				}else{
					cancel_tv.setVisibility(View.VISIBLE);
				}
				search(s.toString());
			}
		});

		//listView 的初始化
		listView = (PullToRefreshListView) findViewById(R.id.list);
		// Only pull-down is enabled, and it triggers a full reload through onPullDownToRefresh.
		listView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		adapter = new PersionListAdapter(data_temp);
		listView.setAdapter(adapter);
		initIndicator1();
	}
	
	/**
	 * An empty string restores every entry. Otherwise an entry is kept when its usernick or id
	 * contains the text, case-sensitively, so "10" matches id "1024". The adapter is notified
	 * either way.
	 */
	public void search(String str){
		if(TextUtils.isEmpty(str)){
			data_temp.clear();
			data_temp.addAll(data);
		}else{
			data_temp.clear();
			for (int i = 0; i < data.size(); i++) {
				if(data.get(i).usernick.contains(str)|| data.get(i).id.contains(str)){
					data_temp.add(data.get(i));
				}
			}
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void setViewData() {
		header.setCenterText("验证");
	}

	@Override
	protected void setListenner() {
		header.setBackLnOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		
		cancel_tv.setOnClickListener(this);
		
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {//下拉
				getYanZhengListInfo();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {//上拉
				// Pull-up loads nothing and only ends the refresh indicator.
				listView.onRefreshComplete();
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.setClass(context, FriendInfoActivity.class);
				// The pull-to-refresh list puts its header at position 0, so position minus one
				// indexes data_temp, the filtered list the rows actually show.
				intent.putExtra("IntentType_FriendIDKey", data_temp.get(position - 1).id);
				startActivity(intent);
			}
		});
	}
	
	//下拉刷新 上拉加载indicator
	private void initIndicator1() {
		// Labels for the pull-down header and the pull-up footer are set separately through their
		// two proxies.
		ILoadingLayout startLabels = listView.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("下拉刷新");
		startLabels.setRefreshingLabel("正在刷新...");
		startLabels.setReleaseLabel("放开加载...");
		ILoadingLayout endLabels = listView.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("上拉加载更多");
		endLabels.setRefreshingLabel("正在加载...");
		endLabels.setReleaseLabel("放开加载...");
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
			case R.id.cancel_tv:
				cancel_tv.setVisibility(View.GONE);
				// Clearing the text fires afterTextChanged, which hides the button and restores
				// the unfiltered list through search.
				chat_search_et.setText("");
				break;
		}
	}

	/**
	 * Adapter bound to data_temp; rows reuse inflated views through the ViewHolder stored as each
	 * view's tag.
	 */
	class PersionListAdapter extends BaseAdapter {
		private ArrayList<YanZhengBeanInfo> data;

		public PersionListAdapter(ArrayList<YanZhengBeanInfo> data) {
			this.data = data;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int index, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if(convertView == null){
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_yanzheng, null);
				holder.headimg = (CircleImageView) convertView.findViewById(R.id.headimg);
				holder.nichen = (TextView) convertView.findViewById(R.id.nichen);
				holder.yanzheng_type = (TextView) convertView.findViewById(R.id.yanzheng_type);
				holder.refuse_tv = (TextView) convertView.findViewById(R.id.refuse_tv);
				holder.agree_tv = (TextView) convertView.findViewById(R.id.agree_tv);
				holder.guoqi_tv = (TextView) convertView.findViewById(R.id.guoqi_tv);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			YanZhengBeanInfo info = data.get(index);
			holder.nichen.setText(info.usernick);
			holder.yanzheng_type.setText(info.content);
			
			// Status 1 and 2 show a fixed label instead of buttons. Status 0 shows both buttons,
			// whose listeners capture this row's index into data_temp. Each branch sets all three
			// visibilities because a recycled view may come from a row in another state.
			if("1".equals(info.status)){//已添加
				holder.refuse_tv.setVisibility(View.GONE);
				holder.agree_tv.setVisibility(View.GONE);
				holder.guoqi_tv.setVisibility(View.VISIBLE);
				holder.guoqi_tv.setText("已添加");
			}else if("2".equals(info.status)){//拒绝
				holder.refuse_tv.setVisibility(View.GONE);
				holder.agree_tv.setVisibility(View.GONE);
				holder.guoqi_tv.setVisibility(View.VISIBLE);
				holder.guoqi_tv.setText("已拒绝");
			}else if("0".equals(info.status)){
				holder.refuse_tv.setVisibility(View.VISIBLE);
				holder.agree_tv.setVisibility(View.VISIBLE);
				holder.guoqi_tv.setVisibility(View.GONE);
				holder.refuse_tv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						agresAndrefluseYanZheng(index,"0");
					}
				});
				
				holder.agree_tv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						agresAndrefluseYanZheng(index,"1");
					}
				});
			}
			
			// The image loads only for a non-empty URL, resized to 80x80, with the default header
			// image as placeholder and on error.
			if(!TextUtils.isEmpty(info.userheader)){
				try {
					Picasso.with(MyApp.instance).load(info.userheader).resize(80, 80).placeholder(R.drawable.default_headerimg).error(R.drawable.default_headerimg).into(holder.headimg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return convertView;
		}
		
		class ViewHolder{
			private CircleImageView headimg;
			private TextView nichen;
			private TextView yanzheng_type;
			private TextView refuse_tv;
			private TextView agree_tv;
			private TextView guoqi_tv;
		}
	}
	
	//获取验证列表
	public void getYanZhengListInfo(){
		// The body wraps the function name and an empty parameter object together with the saved
		// token and login.
		MyJSONObject param = new MyJSONObject();
		MyJSONObject obj = new MyJSONObject();
		try {
			obj.put("token", PreferencesUtil.getString("Chexin_Token"));
			obj.put("login", PreferencesUtil.getString("Chexin_LoginInfo"));
			obj.put("function", "Chexin_myrecords");
			obj.put("parameter", param);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "http://api.example/", obj, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject responseJSON) {
				// The refresh indicator stops before parsing, so it ends even when parsing throws
				// or the code is not 200.
				listView.onRefreshComplete();
				String json = responseJSON.toString();
				try {
					// code is compared as a string. A missing field throws JSONException, which is
					// caught and printed; any other code shows the server's txt message.
					if(responseJSON.getString("code").equals("200")){
						YanZhengBeanInfoList result = new Gson().fromJson(json, YanZhengBeanInfoList.class);
						data.clear();
						data_temp.clear();
						// data takes the parsed list; data_temp is refilled and then re-filtered
						// by the current search text, so an active filter survives a refresh.
						data = result.data.result;
						data_temp.addAll(data);
						search(chat_search_et.getText().toString());
					}else{
						ToastUtil(responseJSON.getString("txt"));
					}
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.i("aaa", "sb");
				listView.onRefreshComplete();
				ToastUtil("网络连接错误");
			}
		});
		// Responses are not cached, and each request carries TAG so requests can be cancelled
		// together by tag.
		jsonObjectRequest.setShouldCache(false);
		jsonObjectRequest.setTag(TAG);
		MyApp.getInstance().addRequestQueue(jsonObjectRequest);
	}
	
	/**
	 * 同意或拒绝验证请求
	 * @param index 列表中的位置
	 * @param type 同意=1，拒绝=0
	 */
	public void agresAndrefluseYanZheng(final int index,final String type){
		// Both callbacks call hideDialog before doing anything else.
		showDialog(false);
		adapter.notifyDataSetChanged();
		
		// The entry object is captured rather than the index, so the success callback updates this
		// entry even if data_temp is refiltered meanwhile.
		final YanZhengBeanInfo item = data_temp.get(index);
		
		MyJSONObject param = new MyJSONObject();
		MyJSONObject obj = new MyJSONObject();
		try {
			// Group requests send add = 1 to accept and 2 to refuse, while friend requests pass
			// type through unchanged as yes (1 or 0).
			if("1".equals(item.isgroup)){
				obj.put("function", "Chexin_PendingGroupInfo");
				param.put("groupid", item.groupid);
				param.put("memberid", item.id);
				if("1".equals(type)){//同意
					param.put("add", type);
				}else{
					param.put("add", "2");
				}
			}else{//提交好友验证
				obj.put("function", "Chexin_accfriend");
				param.put("yes", type);
				param.put("id",item.id);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			obj.put("token", PreferencesUtil.getString("Chexin_Token"));
			obj.put("login", PreferencesUtil.getString("Chexin_LoginInfo"));
			obj.put("parameter", param);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "http://api.example/", obj, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject responseJSON) {
				hideDialog();
				String json = responseJSON.toString();
				try {
					// On success, status becomes 1 or 2, which getView renders as added or refused
					// with the buttons hidden; an acceptance also broadcasts a request to refresh
					// the contacts list.
					if(responseJSON.getString("code").equals("200")){
						if("1".equals(type)){
							item.status = "1";
							
							//刷新通讯录
							Intent intent = new Intent("com.jaldalia.chexing.tongxunlulist");
							intent.putExtra("BroadCastTypeKey", "BroadCastType_ReflushUI_FriendsInfo");
							sendBroadcast(intent);
						}else{
							item.status = "2";
						}
						adapter.notifyDataSetChanged();
					}else{
						ToastUtil(responseJSON.getString("txt"));
					}
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.i("aaa", "sb");
				hideDialog();
				ToastUtil("网络连接错误");
			}
		});
		jsonObjectRequest.setShouldCache(false);
		jsonObjectRequest.setTag(TAG);
		MyApp.getInstance().addRequestQueue(jsonObjectRequest);
	}
}
