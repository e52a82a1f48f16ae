/*
 * Shows a paged, pull-to-refresh list of nearby people, filterable by sex or car type, and opens a
 * friend detail screen when a row is tapped. A header button opens a ListPopupWindow: its first
 * three entries set the sex filter and reload, and the fourth starts a car-type chooser whose
 * result sets carType and reloads. getNearPersion sends sex, carType, pageNumber and pageSize in
 * one JSON POST; false replaces the shared data list and true appends to it. The window is dimmed
 * while the popup is open and restored when an entry is chosen or the popup closes.
 */
package com.jaldalia.chexing.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.jaldalia.chexing.bean.NearPersionInfo;
import com.jaldalia.chexing.bean.NearPersionList;
import com.jaldalia.chexing.util.MyJSONObject;
import com.jaldalia.cw.R;
import com.jaldalia.cw.activity.base.BaseActivity;
import com.jaldalia.cw.activity.me.MyCarTypeChoose;
import com.jaldalia.cw.app.MyApp;
import com.jaldalia.cw.util.DensityUtil;
import com.jaldalia.cw.util.PreferencesUtil;
import com.jaldalia.cw.util.TimeSwitchUtil;
import com.jaldalia.cw.widget.CircleImageView;
import com.jaldalia.cw.widget.HeaderView;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NearPersonActivity extends BaseActivity{
	private PullToRefreshListView listView;
	private ArrayList<NearPersionInfo> data = new ArrayList<NearPersionInfo>();
	private PersionListAdapter adapter;
	private Context context;
	private HeaderView header;
	private ListPopupWindow myPopupMenu;
	private ArrayList<String> item_names;
	private ArrayList<Integer> item_images;
	/**
	 * Car filter sent as "car"; empty means no filter. Set from the chooser result and cleared by
	 * the sex entries.
	 */
	private String carType = "";
	/**
	 * Sex filter sent as "sex": "1", "2" or empty, set by popup entries 0 to 2.
	 */
	private String sex = "";
	private int pageNumber = 0;
	/**
	 * Rows per page, sent as "limit".
	 */
	private int pageSize = 15;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nearpersion);
		context = this;
		// Runs after context is assigned, since the popup window is built with it.
		initPopup();
		initViews();
		initData();
		setViewData();
		setListenner();
		// The first load replaces the list, as the refresh started below also does. The refresh
		// header is shown only after the request is queued.
		getNearPersion(false);
		listView.setRefreshing();
	}

	@Override
	protected void initViews() {
		header = (HeaderView) findViewById(R.id.header);
		listView = (PullToRefreshListView) findViewById(R.id.list);
	}

	@Override
	protected void initData() {
		initIndicator1();
		listView.setMode(PullToRefreshBase.Mode.BOTH);
	}

	@Override
	protected void setViewData() {
		header.setCenterText("附近的人");
		header.setRightTextStyle("...");
		header.setRightTextOnClickListener2(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Anchors the popup to the tapped header view and dims the window behind it.
				myPopupMenu.setAnchorView(v);
				myPopupMenu.show();
				backgroundAlpha(0.5f);
			}
		});
		adapter = new PersionListAdapter(data);
		listView.setAdapter(adapter);
	}

	@Override
	protected void setListenner() {
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Restart from page 0 with the current filters, replacing the list.
				pageNumber = 0;
				getNearPersion(false);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Increment before the request so the new page is sent; the callbacks roll it back
				// if the page cannot be used.
				pageNumber++;
				getNearPersion(true);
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
			public void onItemClick(AdapterView<?> arg0, View view, int position,
					long arg3) {
				Intent intent = new Intent();
				intent.setClass(context, FriendInfoActivity.class);
				intent.putExtra("IntentType_Key","Type_NONE");
				// The click position is taken as one past the data index, so position 1 opens the
				// user in data.get(0).
				intent.putExtra("IntentType_FriendIDKey",data.get(position-1).uid);
				startActivity(intent);
			}
		});
	}
	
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
	
	public void initPopup(){
		Resources resource = getResources();
		myPopupMenu = new ListPopupWindow(context);
		myPopupMenu.setBackgroundDrawable(resource.getDrawable(R.drawable.menu_bg));
		// 150dp converted to pixels for this screen.
		myPopupMenu.setWidth(DensityUtil.dip2px(NearPersonActivity.this, 150));
		myPopupMenu.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		
		item_images = new ArrayList<Integer>();
		// Icons and names are matched by index; the popup shows one row per icon.
		item_images.add(R.drawable.people_nearby);
		item_images.add(R.drawable.only_look_women);
		item_images.add(R.drawable.eearby_group);
		item_images.add(R.drawable.concern_models);

		item_names = new ArrayList<String>();
		item_names.add("只看男士");
		item_names.add("只看女士");
		item_names.add("查看全部");
		item_names.add("车辆品牌");

		BodyAdapter myAdapter = new BodyAdapter(NearPersonActivity.this,item_names,item_images);

		myPopupMenu.setAdapter(myAdapter);
		myPopupMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long arg3) {
				// Entries 0 and 1 set sex to "1" and "2", entry 2 clears it; entry 3 leaves the
				// filters alone and opens the car chooser with request code 67, handled in
				// onActivityResult.
				switch (pos) {
				case 0:
					sex = "1";
					break;
				case 1:
					sex = "2";
					break;
				case 2:
					sex = "";
					break;
				case 3:
					Intent intent = new Intent();
					intent.setClass(NearPersonActivity.this, MyCarTypeChoose.class);
					intent.putExtra("resultCode", 67);
					startActivityForResult(intent , 67);
					break;
				}
				// A sex choice also clears carType and resets paging, so only one filter applies.
				// data is emptied and the adapter told before the reload, so the old rows vanish
				// at once.
				if(pos<3){
					pageNumber = 0;
					carType = "";
					data.clear();
					listView.setRefreshing();
					adapter.notifyDataSetChanged();
					getNearPersion(false);
				}
				myPopupMenu.dismiss();
				backgroundAlpha(1.0f);
			}
		});
		// Restores full opacity however the popup closes, not only after a choice.
		myPopupMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				backgroundAlpha(1.0f);
			}
		});
		
	}
	
	/**
	 * Sets the activity window's alpha, 0.0 to 1.0: 0.5 while the popup is open, 1.0 after.
	 */
	public void backgroundAlpha(float bgAlpha)
	{
	    WindowManager.LayoutParams lp = ((Activity)context).getWindow().getAttributes();
	    lp.alpha = bgAlpha; //0.0-1.0
	    ((Activity)context).getWindow().setAttributes(lp);
	}
	
	/**
	 * Posts one page request; type true appends the page to data, false replaces data with it. The
	 * body holds the function name, the stored token and login info at top level, and sex, car,
	 * page and limit as strings under "parameter".
	 */
	public void getNearPersion(final boolean type) {
		try {
			MyJSONObject parma = new MyJSONObject();
			MyJSONObject parameter = new MyJSONObject();
			try {
				parma.put("function", "Chexin_Nearbyperson");
				parma.put("token", PreferencesUtil.getString("Chexin_Token"));
				parma.put("login", PreferencesUtil.getString("Chexin_LoginInfo"));
				parameter.put("sex", sex);
				parameter.put("car", carType);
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
						NearPersionList info = gson.fromJson(response.toString(), NearPersionList.class);
						if(!type){
							data.clear();
						}
						data.addAll(info.data);
						adapter.notifyDataSetChanged();
					} catch (Exception e) {
						e.printStackTrace();
						// Undo the pull-up increment only while above 0, so pageNumber never goes
						// negative; e.g. 3 goes back to 2 and the next pull-up retries 3.
						if(type && pageNumber > 0) pageNumber--;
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
					try {
						listView.onRefreshComplete();
						Log.i("aaa", "Chexin_GetToken:"+error.toString());
						// Network errors roll back the pull-up increment with the same guard.
						if(type && pageNumber > 0) pageNumber--;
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 67 is the request code the car chooser is started with in the popup handler; resultCode
		// is not checked.
		if (requestCode == 67) {
			try {
				// Only the part of "newContent" before the first '#' is kept, e.g. "A#B" gives
				// "A". If no Intent or extra comes back, the exception is thrown here, before any
				// state changes, and is swallowed.
				carType = data.getStringExtra("newContent").split("#")[0];
				pageNumber = 0;
				// this.data is the activity's list; the parameter named data is the result Intent.
				this.data.clear();
				listView.setRefreshing();
				adapter.notifyDataSetChanged();
				getNearPersion(false);
			} catch (Exception e) {
			}
	    }
	}
	
	/**
	 * Row adapter over the activity's data list; row i shows data.get(i).
	 */
	class PersionListAdapter extends BaseAdapter{
		private ArrayList<NearPersionInfo> data;
		public PersionListAdapter(ArrayList<NearPersionInfo> data){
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
				view = LayoutInflater.from(context).inflate(R.layout.item_nearpersion, null); // 获取view
				holder.headimg = (CircleImageView) view.findViewById(R.id.headimg);
				holder.nichen = (TextView) view.findViewById(R.id.nichen);
				holder.sex = (TextView) view.findViewById(R.id.sex);
				holder.age = (TextView) view.findViewById(R.id.age);
				holder.sign = (TextView) view.findViewById(R.id.sign);
				holder.distance = (TextView) view.findViewById(R.id.distance);
				holder.time = (TextView) view.findViewById(R.id.time);
				view.setTag(holder);
			}else{
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}
			NearPersionInfo info = data.get(position);
			// "1" shows male; any other value, null included, shows female.
			if("1".equals(info.sex))
				holder.sex.setText("男");
			else
				holder.sex.setText("女");
			holder.nichen.setText(info.nickname);
			holder.distance.setText(info.kilometre+"km");
			holder.time.setText(TimeSwitchUtil.minTo(info.timediff));
			holder.sign.setText(info.autograph);
			holder.age.setText(info.old+"岁");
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
			private TextView sex;                          //性别
			private TextView age;                          //年龄
			private TextView sign;                         //签名
			private TextView distance;                 //距离
			private TextView time;                         //上线时间
		}
	}
	
	/**
	 * Popup menu adapter. The row count comes from item_images, so item_names needs at least as
	 * many entries; getItem and getItemId both return the position.
	 */
	class BodyAdapter extends BaseAdapter {
		private List<String> item_names;
		private List<Integer> item_images;
		private Context mContext;
		
		public BodyAdapter(Context mContext,List<String> item_name,List<Integer> item_image) {
			this.mContext = mContext;
			this.item_names  = item_name;
			this.item_images = item_image;
		}

		@Override
		public int getCount() {
			return item_images.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(mContext);
			// Recycled rows are reused, but their child views are looked up again on every call,
			// since no holder is kept.
			if (convertView == null) {
				// 取得最外层布局对象
				convertView = inflater.inflate(R.layout.popupwindow_listview_viewgroup_item, parent,false);
			}

			// 根据每个item的“描述、路径”加载到layout布局中
			TextView item_name = (TextView) convertView.findViewById(R.id.tv);
			ImageView item_image = (ImageView) convertView.findViewById(R.id.img);

			item_name.setText(item_names.get(position));
			item_image.setImageResource(item_images.get(position));
			return convertView;
		}
	}
	
}
