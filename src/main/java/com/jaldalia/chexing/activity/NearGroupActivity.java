/*
 * Shows a paged, pull-to-refresh list of nearby groups fetched by a JSON POST, and opens a group's
 * detail screen when a row is tapped. onCreate wires views, loading labels, adapter and listeners
 * in that order, then requests the first page. Pulling down resets pageNumber to 0 and replaces
 * the shared data list; pulling up advances pageNumber and appends. The adapter holds the same
 * ArrayList as the activity, so each response only changes data and calls notifyDataSetChanged. A
 * failed append steps pageNumber back, so the next pull-up asks for the same page again.
 */
package com.jaldalia.chexing.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.jaldalia.chexing.bean.NearGroupInfo;
import com.jaldalia.chexing.bean.NearGroupInfoList;
import com.jaldalia.chexing.util.MyJSONObject;
import com.jaldalia.cw.R;
import com.jaldalia.cw.activity.base.BaseActivity;
import com.jaldalia.cw.app.MyApp;
import com.jaldalia.cw.util.PreferencesUtil;
import com.jaldalia.cw.widget.CircleImageView;
import com.jaldalia.cw.widget.HeaderView;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class NearGroupActivity extends BaseActivity{
	private PullToRefreshListView listView;
	private ArrayList<NearGroupInfo> data = new ArrayList<NearGroupInfo>();
	private PersionListAdapter adapter;
	private Context context;
	private HeaderView header;
	private String carType = "";
	private String sex = "";
	/**
	 * Zero-based page index sent as "page"; pull-down sets it to 0, pull-up increments it before
	 * requesting.
	 */
	private int pageNumber = 0;
	/**
	 * Rows per page, sent as "limit".
	 */
	private int pageSize = 15;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_neargroup);
		context = this;
		initViews();
		initData();
		setViewData();
		setListenner();
		// Shows the refresh header; the first page is requested in append mode (true), which adds
		// to the still empty list.
		listView.setRefreshing();
		getNearGroup(true);
	}

	@Override
	protected void initViews() {
		header = (HeaderView) findViewById(R.id.header);
		listView = (PullToRefreshListView) findViewById(R.id.list);
	}

	@Override
	protected void initData() {
		initIndicator1();
		// BOTH enables pull-down (reload) and pull-up (next page), which map to the two callbacks
		// set in setListenner.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
	}

	@Override
	protected void setViewData() {
		header.setCenterText("附近的群");
		// The adapter keeps a reference to this same data list, so the clear and addAll calls in
		// getNearGroup are what it renders.
		adapter = new PersionListAdapter(data);
		listView.setAdapter(adapter);
	}

	@Override
	protected void setListenner() {
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Reload from the first page; false tells getNearGroup to clear data before adding
				// the result.
				pageNumber = 0;
				getNearGroup(false);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Increment before the request so the new page number is sent; both callbacks undo
				// it if the page cannot be used.
				pageNumber++;
				getNearGroup(true);
			}
		});
		
		header.setBackLnOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, final View view, int position,
					long arg3) {
				// With 5 groups, positions up to 5 pass this check and, after the minus one below,
				// read indices up to 4.
				if(data==null||data.size()<position)
					return;
				Intent intent = new Intent();
				intent.setClass(context, GroupInfoActivity.class);
				// The click position is taken as one past the data index, so position 1 opens
				// data.get(0).
				intent.putExtra("IntentKey_GroupID", data.get(position-1).id);
				intent.putExtra("IntentKey_GroupDistance", data.get(position-1).kilometre);
				startActivity(intent);
			}
		});
	}
	
	/**
	 * Sets the prompt texts of the top (pull-down) and bottom (pull-up) loading layouts
	 * separately.
	 */
	private void initIndicator1() {
		ILoadingLayout startLabels = listView.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("下拉刷新");// 刚下拉时，显示的提示
		startLabels.setRefreshingLabel("正在刷新...");// 刷新时
		startLabels.setReleaseLabel("放开加载...");// 下拉达到一定距离时，显示的提示
		ILoadingLayout endLabels = listView.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("上拉加载更多");// 刚上拉时，显示的提示
		endLabels.setRefreshingLabel("正在加载...");// 加载时
		endLabels.setReleaseLabel("放开加载...");// 上拉达到一定距离时，显示的提示
	}
	
	/**
	 * Posts one page request; type true appends the page to data, false replaces data with it. The
	 * body holds the function name, the stored token and login info at top level, and name, page
	 * and limit as strings under "parameter".
	 */
	public void getNearGroup(final boolean type) {
		try {
			MyJSONObject parma = new MyJSONObject();
			MyJSONObject parameter = new MyJSONObject();
			try {
				parma.put("function", "Chexin_nearbygroup");
				parma.put("token", PreferencesUtil.getString("Chexin_Token"));
				parma.put("login", PreferencesUtil.getString("Chexin_LoginInfo"));
				parameter.put("name", "");
				parameter.put("page", pageNumber+"");
				parameter.put("limit", pageSize+"");
				parma.put("parameter", parameter);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,"https://api.example/",parma,
				new Response.Listener<JSONObject>() {

				@Override
				public void onResponse(JSONObject response) {
					try {
						// The refresh indicator is stopped before parsing, so it ends even if
						// parsing throws.
						listView.onRefreshComplete();
						hideDialog();
						Gson gson = new Gson();
						// A reply without a usable data field fails here or in addAll and lands in
						// the catch below.
						NearGroupInfoList info = gson.fromJson(response.toString(), NearGroupInfoList.class);
						if(!type){
							data.clear();
						}
						data.addAll(info.data);
						adapter.notifyDataSetChanged();
					} catch (Exception e) {
						e.printStackTrace();
						// Undo the pull-up increment, e.g. page 2 went to 3, goes back to 2, and
						// the next pull-up asks for 3 again.
						if(type){
							pageNumber--;
						}
						try {
							// Shows the server's "txt" field as the message when the reply could
							// not be read as a list.
							ToastUtil(response.getString("txt"));
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					// Network errors roll back the pull-up increment the same way.
					if(type){
						pageNumber--;
					}
					try {
						listView.onRefreshComplete();
						Log.i("aaa", "Chexin_GetToken:"+error.toString());
						hideDialog();
					} catch (Exception e) {
						e.printStackTrace();
					}
						
				}
			});

			// Volley's cache is off, so every pull goes to the server.
			request.setShouldCache(false);
			request.setTag("Chexin_GetToken");
			// 将请求添加到volley队列
			MyApp.getInstance().addRequestQueue(request);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Row adapter over the activity's data list; row i shows data.get(i).
	 */
	class PersionListAdapter extends BaseAdapter{
		private ArrayList<NearGroupInfo> data;
		public PersionListAdapter(ArrayList<NearGroupInfo> data){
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
			// Every row reports id 0.
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			View view; 
			// New rows are inflated and their child views looked up once; recycled rows reuse the
			// ViewHolder stored in the view's tag.
			if(convertView==null){
				holder = new ViewHolder();
				view = LayoutInflater.from(context).inflate(R.layout.item_neargroup, null); // 获取view
				holder.headimg = (CircleImageView) view.findViewById(R.id.headimg);
				holder.nichen = (TextView) view.findViewById(R.id.nichen);
				holder.sign = (TextView) view.findViewById(R.id.sign);
				holder.distance = (TextView) view.findViewById(R.id.diatance);
				holder.persion_numbers = (TextView) view.findViewById(R.id.persion_numbers);
				view.setTag(holder);
			}else{
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}
			NearGroupInfo info = data.get(position);
			holder.distance.setText(info.kilometre+"km");
			holder.sign.setText(info.sign);
			holder.nichen.setText(info.name);
			holder.persion_numbers.setText(info.nums);
			// Picasso rejects an empty path, so an empty head is replaced with a fixed URL, which
			// also changes the stored info object. The default avatar shows while loading and on
			// failure.
			if(TextUtils.isEmpty(info.head))
				info.head = "http://www.baidu.com";
			try {
				Picasso.with(MyApp.instance)
				.load(info.head).resize(80, 80)
				.placeholder(R.drawable.default_headerimg)
				.error(R.drawable.default_headerimg)
				.into(holder.headimg);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return view;
		}
		
		class ViewHolder{
			private CircleImageView headimg;         //头像
			private TextView nichen;                    //昵称
			private TextView sign;                         //签名
			private TextView distance;                 //距离
			private TextView persion_numbers;  //人数
		}
	}
}
