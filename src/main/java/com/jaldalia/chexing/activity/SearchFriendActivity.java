/*
 * Searches for other users by the typed text and lists the matches; tapping a row opens
 * FriendInfoActivity with that user's id. The search button sends one Chexin_SearchFriend POST
 * through the app's Volley queue and shows a dialog until the reply or an error arrives. A "200"
 * reply replaces the whole result list and toggles the empty hint; any other code shows the
 * server's text and leaves the old list in place.
 */
package com.jaldalia.chexing.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.jaldalia.chexing.bean.SearchFriendInfo;
import com.jaldalia.chexing.bean.SearchFriendInfoList;
import com.jaldalia.chexing.util.MyJSONObject;
import com.jaldalia.cw.R;
import com.jaldalia.cw.activity.base.BaseActivity;
import com.jaldalia.cw.app.MyApp;
import com.jaldalia.cw.util.PreferencesUtil;
import com.jaldalia.cw.widget.CircleImageView;
import com.jaldalia.cw.widget.HeaderView;
import com.squareup.picasso.Picasso;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加车友界面 (无参数): 按昵称或车信号搜索车友, 点击结果打开车友资料
 */
public class SearchFriendActivity extends BaseActivity {

	private HeaderView header;
	private EditText search_et;
	private TextView search_btn, empty_tv;
	private ListView listView;
	/**
	 * Both the adapter and the item click handler read this list, so a clicked position maps
	 * straight to its entry.
	 */
	private List<SearchFriendInfo> data = new ArrayList<SearchFriendInfo>();
	private FriendAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before anything uses it, because it tags the search request and the log lines.
		TAG = "SearchFriendActivity";
		setContentView(R.layout.activity_search_friend);
		initViews();
		initData();
		setViewData();
		setListenner();
	}

	@Override
	protected void initViews() {
		header = (HeaderView) findViewById(R.id.header);
		search_et = (EditText) findViewById(R.id.search_et);
		search_btn = (TextView) findViewById(R.id.search_btn);
		empty_tv = (TextView) findViewById(R.id.empty_tv);
		listView = (ListView) findViewById(R.id.listview);
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void setViewData() {
		header.setCenterText("添加车友");
		adapter = new FriendAdapter();
		listView.setAdapter(adapter);
	}

	@Override
	protected void setListenner() {
		header.setBackLnOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		search_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The text is trimmed, so surrounding spaces never reach the server, and blank
				// input never triggers a request.
				String words = search_et.getText().toString().trim();
				if (TextUtils.isEmpty(words)) {
					ToastUtil("请输入车友昵称或车信号");
					return;
				}
				search(words);
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(SearchFriendActivity.this, FriendInfoActivity.class);
				// The row's id field is passed under the same key that ChatUIActivity uses to open
				// a friend's profile.
				intent.putExtra("IntentType_FriendIDKey", data.get(position).id);
				startActivity(intent);
			}
		});
	}

	/** Chexin_SearchFriend: name = 昵称或车信号 */
	private void search(String words) {
		MyJSONObject parameter = new MyJSONObject();
		MyJSONObject jb = new MyJSONObject();
		try {
			parameter.put("name", words);
			jb.put("function", "Chexin_SearchFriend");
			jb.put("token", PreferencesUtil.getString("Chexin_Token"));
			jb.put("login", PreferencesUtil.getString("Chexin_LoginInfo"));
			jb.put("parameter", parameter);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Both the response listener and the error listener hide this dialog.
		showDialog(true);
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "http://api.example/", jb,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						hideDialog();
						Log.i(TAG, "搜索车友" + response);
						SearchFriendInfoList result = new Gson().fromJson(response.toString(), SearchFriendInfoList.class);
						// On any code other than "200", only the server's txt is shown, and the
						// previous results and empty hint stay as they were.
						if (!"200".equals(result.code)) {
							ToastUtil(result.txt);
							return;
						}
						// Results replace the previous list, and a null data field counts as no
						// matches.
						data.clear();
						if (result.data != null) {
							data.addAll(result.data);
						}
						adapter.notifyDataSetChanged();
						// The hint appears only when a successful search returns nothing.
						empty_tv.setVisibility(data.isEmpty() ? View.VISIBLE : View.GONE);
						empty_tv.setText("没有找到相关车友");
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						hideDialog();
						ToastUtil("网络连接错误");
					}
				});
		// Caching is off, so repeating the same search asks the server again.
		request.setShouldCache(false);
		request.setTag(TAG);
		MyApp.getInstance().addRequestQueue(request);
	}

	class FriendAdapter extends BaseAdapter {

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
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(SearchFriendActivity.this).inflate(R.layout.item_search_friend, parent, false);
			}
			SearchFriendInfo info = data.get(position);
			((TextView) convertView.findViewById(R.id.nichen)).setText(info.nickname);
			((TextView) convertView.findViewById(R.id.chexinid)).setText("车信号: " + info.chexinid);
			((TextView) convertView.findViewById(R.id.sign)).setText(info.autograph);
			// A row without a head url first cancels any pending Picasso load on the recycled
			// view, so an earlier row's image cannot replace the default after it has been set.
			if (!TextUtils.isEmpty(info.head)) {
				Picasso.with(MyApp.instance).load(info.head).placeholder(R.drawable.default_headerimg)
						.error(R.drawable.default_headerimg).into((CircleImageView) convertView.findViewById(R.id.headimg));
			} else {
				CircleImageView headimg = (CircleImageView) convertView.findViewById(R.id.headimg);
				Picasso.with(MyApp.instance).cancelRequest(headimg);
				headimg.setImageResource(R.drawable.default_headerimg);
			}
			return convertView;
		}
	}
}
