/*
 * Shows either the users the current user follows or the users who follow them, chosen by an
 * intent extra, and loads that list from a JSON API through Volley. onCreate runs initViews,
 * initData, setViewData and setListenner in that order, then starts the load. initData has to run
 * before setListenner, because IntentType decides which header controls and click behaviour get
 * wired. data_list, selectedID and isDelete are shared by the header listeners, the item click
 * handler and the adapter. For the followed list, a multi-select mode collects entries and, after
 * a confirmation dialog, sends one bulk unfollow request that removes them from the shown list on
 * success.
 */
package com.jaldalia.chexing.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.jaldalia.chexing.bean.MyFellowInfo;
import com.jaldalia.chexing.bean.MyFellowList;
import com.jaldalia.chexing.util.MyJSONObject;
import com.jaldalia.cw.R;
import com.jaldalia.cw.activity.base.BaseActivity;
import com.jaldalia.cw.app.MyApp;
import com.jaldalia.cw.util.PreferencesUtil;
import com.jaldalia.cw.widget.CircleImageView;
import com.jaldalia.cw.widget.HeaderView;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFellowActivity extends BaseActivity implements OnClickListener{
	
	private LinearLayout loading_pb;
	/**
	 * Replaced as a whole by each successful load; the adapter keeps this same list object, so the
	 * removals made in cancelGuanZhu show up after notifyDataSetChanged without rebuilding it.
	 */
	private ArrayList<MyFellowInfo> data_list = new ArrayList<MyFellowInfo>();

	private ListView listView;
	private Context context;
	private PersionListAdapter adapter;
	private Button delete_btn;
	private HeaderView header;
	
	/**
	 * Built lazily by initDialog on first use and reused for every later confirmation.
	 */
	private android.app.AlertDialog ad_qingkong;	

	/**
	 * Content line of the dialog; its text is rewritten with the current selection count before
	 * each show.
	 */
	private TextView dialog_selectView;
	
	/**
	 * True while multi-select mode is on: getView shows checkboxes and item taps toggle selection
	 * instead of opening a profile.
	 */
	private boolean isDelete = false;
	
	/**
	 * Holds the same MyFellowInfo instances that sit in data_list, so remove and removeAll in the
	 * handlers can find them there.
	 */
	private ArrayList<MyFellowInfo> selectedID = new ArrayList<MyFellowInfo>();
	
	public static final String IntentTypeKey = "IntentTypeKey";
	public static final String IntentTypeMyFellow = "IntentTypeMyFellow";
	public static final String IntentTypeFellowMe = "IntentTypeFellowMe";
	
	private String IntentType = IntentTypeMyFellow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_fellow);
		context = this;
		initViews();
		initData();
		setViewData();
		setListenner();
		// Called last, so the response callbacks find views, listeners and IntentType already set.
		getAllFellowMePerson();
	}

	@Override
	protected void initViews() {
		header = (HeaderView) this.findViewById(R.id.header);
		listView = (ListView) this.findViewById(R.id.xListView);
		loading_pb = (LinearLayout) this.findViewById(R.id.loading_pb);
		delete_btn = (Button) this.findViewById(R.id.delete_btn);
	}

	@Override
	protected void initData() {
		IntentType = getIntent().getStringExtra(IntentTypeKey);
		// A missing extra falls back to the followed list, so the equals calls below never run on
		// null.
		if(IntentType==null){IntentType = IntentTypeMyFellow;}
		
		if(IntentType.equals(IntentTypeFellowMe)){
			header.setCenterText("关注我的");
		}else{
			header.setCenterText("我关注的");
		}
	}

	@Override
	protected void setViewData() {
	}

	@Override
	protected void setListenner() {
		delete_btn.setOnClickListener(this);
		header.setBackLnOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// Only the followed list gets the unfollow, select-all and selection controls; the other
		// list can only open profiles.
		if(IntentType.equals(IntentTypeMyFellow)){
			
		header.setRightText("取消关注");
			header.setRightTextOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The visible header label is the mode flag here: renaming either label
					// without changing these comparisons breaks the toggle.
					String ret = header.getRightText();
					if("取消关注".equals(ret)){
						header.setRightText("关闭");
						header.setLeftText("全选");
						delete_btn.setVisibility(View.VISIBLE);
						isDelete = true;
						// Button label carries the count, e.g. three selected gives "取消关注(3)";
						// zero shows the bare label.
						int size = selectedID.size();
						if(size == 0){
							delete_btn.setText("取消关注");
						}else{
							delete_btn.setText("取消关注"+"("+size+")");
						}
					}else{
						header.setRightText("取消关注");
						// Leaving the mode only hides controls; selectedID and the isSelected
						// flags are kept, so reopening shows the earlier count.
						header.setLeftText("");
						isDelete = false;
						delete_btn.setVisibility(View.GONE);
					}
				}
			});
			
			header.setLeftTextOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String ret = header.getLeftText();
					if("全选".equals(ret)){
						// Select-all marks every loaded item and copies the whole list into
						// selectedID; the other branch clears both, and the left label swaps to
						// act as the reverse action.
						for(MyFellowInfo info:data_list){
							info.isSelected = true;
						}
						selectedID.clear();
						selectedID.addAll(data_list);
						header.setLeftText("取消");
					}else{
						for(MyFellowInfo info:data_list){
							info.isSelected = false;
						}
						selectedID.clear();
						header.setLeftText("全选");
					}
					
					int size = selectedID.size();
					if(size == 0){
						delete_btn.setText("取消关注");
					}else{
						delete_btn.setText("取消关注"+"("+size+")");
					}
					// adapter stays null until the first successful load, so the null check covers
					// taps made before data arrives.
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
			});
		}
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if(IntentType.equals(IntentTypeMyFellow)){
					// In selection mode a tap toggles the item in selectedID and its flag
					// together; otherwise the tap opens the profile screen with the item's uid.
					if(isDelete&&data_list.size()>0&&adapter!=null){
						MyFellowInfo info = data_list.get(position);
						if(info.isSelected){
							selectedID.remove(info);
							info.isSelected = false;
						}else{
							selectedID.add(info);
							info.isSelected = true;
						}
						int size = selectedID.size();
						if(size == 0){
							delete_btn.setText("取消关注");
						}else{
							delete_btn.setText("取消关注"+"("+size+")");
						}
						
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					}else{
						Intent intent = new Intent();
						intent.setClass(context, FriendInfoActivity.class);
						intent.putExtra("IntentType_FriendIDKey", data_list.get(position).uid);
						startActivity(intent);
					}

				}
				else{
					//关注我的
					Intent intent = new Intent();
					intent.setClass(context, FriendInfoActivity.class);
					intent.putExtra("IntentType_FriendIDKey", data_list.get(position).uid);
					startActivity(intent);
				}
			}
		});
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {

		case R.id.delete_btn:{
			// The empty-selection guard means cancelGuanZhu, reached through the dialog, always
			// gets at least one id to join.
			if(selectedID.size()>0){
				if(ad_qingkong == null)
				 initDialog();
				// The message is refreshed on every press, so a reused dialog never shows a stale
				// count.
				dialog_selectView.setText("确定要取消关注选中的("+selectedID.size()+")个好友吗?");
				showQingKongDialog();
			}else{
				ToastUtil("没有选中项");
			}
			
		}
			break;
		default:
			break;
		}
	}

	/**
	 * Renders rows from the list it is given, reading the activity's isDelete and IntentType
	 * directly, so notifyDataSetChanged is enough after either changes.
	 */
	class PersionListAdapter extends BaseAdapter {

		private ArrayList<MyFellowInfo> data;

		public PersionListAdapter(ArrayList<MyFellowInfo> data) {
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
			// Row ids are unused by the click handler, which indexes data_list by position
			// instead.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			// Rows are recycled: the holder is built once per inflated view and fetched from its
			// tag afterwards.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_nearpersion, null);
				holder.headimg = (CircleImageView) convertView
						.findViewById(R.id.headimg);
				holder.nichen = (TextView) convertView
						.findViewById(R.id.nichen);
				holder.sex = (TextView) convertView.findViewById(R.id.sex);
				holder.age = (TextView) convertView.findViewById(R.id.age);
				holder.sign = (TextView) convertView.findViewById(R.id.sign);
				holder.distance = (TextView) convertView
						.findViewById(R.id.distance);
				holder.time = (TextView) convertView.findViewById(R.id.time);
				holder.checked_button = (CheckBox) convertView.findViewById(R.id.checked_button);
				holder.tips_cheyouquan = convertView.findViewById(R.id.tips_cheyouquan);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Each row sets checkbox, distance and badge visibility in every case, because a
			// recycled view keeps whatever state its previous row left.
			if(isDelete){
				holder.checked_button.setVisibility(View.VISIBLE);
			}else{
				holder.checked_button.setVisibility(View.GONE);
			}
			holder.distance.setVisibility(View.GONE);

			MyFellowInfo info = data.get(position);
			
			// Checkbox state matters only in the followed list; the follower list instead shows
			// the badge view when status is "1".
			if(IntentType.equals(IntentTypeMyFellow)){
				holder.tips_cheyouquan.setVisibility(View.GONE);
				if(info.isSelected){
					holder.checked_button.setChecked(true);
				}else{
					holder.checked_button.setChecked(false);
				}
			}else{
				if("1".equals(info.status)){
					//是车友，状态栏显示
					holder.tips_cheyouquan.setVisibility(View.VISIBLE);
				}else{
					holder.tips_cheyouquan.setVisibility(View.GONE);
				}				
			}
			// Any sex value other than "1", including null, shows the second label.
			if ("1".equals(info.sex)) {
				holder.sex.setText("男");
			} else {
				holder.sex.setText("女");
			}

			holder.nichen.setText(info.username);
			holder.time.setText(info.followtime);
			holder.sign.setText(info.sign);
			holder.age.setText(info.old + "岁");
			
			// An empty avatar path is replaced with a fixed URL before loading, which also changes
			// the stored item, so the error drawable covers the failed fetch instead of an empty
			// path going to Picasso.
			if (TextUtils.isEmpty(info.head)) {
				
				info.head = "http://www.baidu.com";
			}

			try {

				// Loads the avatar at 80 by 80 with the default image shown while loading and on
				// failure.
				Picasso.with(MyApp.instance).load(info.head)
						.resize(80, 80).placeholder(R.drawable.default_headerimg)
						.error(R.drawable.default_headerimg)
						.into(holder.headimg);

			} catch (Exception e) {
				e.printStackTrace();
			}

			return convertView;
		}

		class ViewHolder {
			private CircleImageView headimg;
			private TextView nichen;
			private TextView sex;
			private TextView age;
			private TextView sign;
			private TextView distance;
			private TextView time;
			private View tips_cheyouquan;
			private CheckBox checked_button;
		}
	}
	
	
	/**
	 * The same request serves both lists: only the function name changes with IntentType, and the
	 * parameter object is sent empty.
	 */
	public void getAllFellowMePerson() {

			try {
		
				MyJSONObject json = new MyJSONObject();
				MyJSONObject parameter = new MyJSONObject();
				try {
					if(IntentType.equals(IntentTypeFellowMe)){
						//关注我的列表
						json.put("function", "Chexin_Followmy");
					}else{
						//我关注的列表
						json.put("function", "Chexin_Myfollow");
					}
					// Token and login info come from stored preferences and go with every call.
					json.put("token", PreferencesUtil.getString("Chexin_Token"));
					json.put("login", PreferencesUtil.getString("Chexin_LoginInfo"));
					json.put("parameter", parameter);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				String urlString = "http://api.example/";
				JsonObjectRequest jsonRequest = new JsonObjectRequest(
						Request.Method.POST, urlString, json,
						new Response.Listener<JSONObject>() {
							@Override
							public void onResponse(JSONObject response) {

								try {
									Log.i("lmj", "MyFellowActivity"+response.toString());
									
									String code	= response.getString("code");
									// Only code "200" counts as success; Gson maps the whole
									// response onto MyFellowList, its data replaces data_list, and
									// a new adapter is set so the list shows the fresh object.
									// Other codes show the server's txt field.
									if("200".equals(code)){

										Gson gson = new Gson();
										MyFellowList list = gson.fromJson(response.toString(), MyFellowList.class);
										data_list = list.data;
										listView.setVisibility(View.VISIBLE);
										loading_pb.setVisibility(View.GONE);
										adapter = new PersionListAdapter(
												data_list);
										listView.setAdapter(adapter);
										
									}else{
										loading_pb.setVisibility(View.GONE);
										ToastUtil(response.getString("txt"));
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError error) {
								// On network failure the spinner is hidden and the list stays as
								// it was.
								loading_pb.setVisibility(View.GONE);
								ToastUtil("网络连接异常");
								
							}
						});

				// Caching is off, so each open of the screen fetches the current list.
				jsonRequest.setShouldCache(false);
				jsonRequest.setTag("Chexin_GetToken");

				MyApp.getInstance().addRequestQueue(jsonRequest);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	
	/**
	 * 以下是dialog代码
	 * */
	public void initDialog() {
		// Inflates the custom dialog layout once and keeps its content view in dialog_selectView
		// for later updates.
		View qingkongView = LayoutInflater.from(this).inflate(
				R.layout.dialog_cancel, null);
		
		TextView dialog_titleView = (TextView) qingkongView.findViewById(R.id.dialog_title);
		dialog_titleView.setText("取消关注");

		
		dialog_selectView = (TextView) qingkongView.findViewById(R.id.dialog_content);

		
		// 取消
		TextView quxiaoBtnView = (TextView) qingkongView
				.findViewById(R.id.right_tv);
		// right_tv acts as cancel and only dismisses; left_tv confirms below.
		quxiaoBtnView.setTextColor(getResources().getColor(R.color.base_blue));
		quxiaoBtnView.setText("取消");
		quxiaoBtnView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (ad_qingkong.isShowing()) {
					ad_qingkong.dismiss();
				}
			}
		});
		// 确定
		TextView deleteBtnView = (TextView) qingkongView
				.findViewById(R.id.left_tv);
		deleteBtnView.setTextColor(getResources().getColor(R.color.base_blue));
		deleteBtnView.setText("确定");
		deleteBtnView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Confirm closes the dialog before starting the unfollow request, so it cannot be
				// pressed twice while the request is pending.
				if (ad_qingkong.isShowing()) {
					ad_qingkong.dismiss();
				}
				//调用接口；并清空选中数据

				cancelGuanZhu();
			}
		});
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
		builder.setView(qingkongView);
		// Only created here; showQingKongDialog does the showing.
		ad_qingkong = builder.create();
	}

	/**
	 * 取消关注的提示框
	 */
	public void showQingKongDialog() {
		try {
			// Builds the dialog if onClick has not done so already, so this method can also be
			// called on its own.
			if (ad_qingkong == null) {
				initDialog();
			}
			ad_qingkong.show();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void dismissQingKongDialog() {
		try {
			// Called before the dialog exists, dismiss throws on the null field; the catch only
			// prints it.
			ad_qingkong.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	public void cancelGuanZhu(){

		// Paired with hideDialog, which both the success and error callbacks call.
		showDialog(false);
		MyJSONObject json = new MyJSONObject();
		try {

			//取出所有selectedID的id
			StringBuffer buffer = new StringBuffer();
			
			for(MyFellowInfo info:selectedID){
				buffer.append(info.uid).append(",");
			}
			// Drops the trailing comma from the joined ids, e.g. uids 12 and 34 give "12,34," and
			// then "12,34".
			CharSequence subSequence = buffer.subSequence(0, buffer.length()-1);
			String ids = subSequence+"";
			Log.i("lmj", "cancelGuanZhu--ids:"+ids);

			json.put("id", ids);
			// A follow value of "0" with the comma-joined ids, sent under the Chexin_follow
			// function, asks for a bulk unfollow.
			json.put("follow", "0");
		} catch (JSONException e) {
			
			e.printStackTrace();
		}
		MyJSONObject json0 = new MyJSONObject();
		try {	
			json0.put("function", "Chexin_follow");
			json0.put("token", PreferencesUtil.getString("Chexin_Token"));
			json0.put("login", PreferencesUtil.getString("Chexin_LoginInfo"));
			json0.put("parameter", json);
		} catch (JSONException e) {
			
			e.printStackTrace();
		}
		String urlString = "http://api.example/";
		JsonObjectRequest jsonRequest = new JsonObjectRequest(
				Request.Method.POST, urlString, json0,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {

						try {
							Log.i("aaa", "cgdddd"+response.toString());
							hideDialog();
							
							String code	= response.getString("code");
							if("200".equals(code)){
								
								// On success the removed entries leave the shared list, the
								// selection is cleared and the button label reset; selection mode
								// itself stays on.
								data_list.removeAll(selectedID);
								selectedID.clear();
								if (adapter != null) {
									adapter.notifyDataSetChanged();
								}
								
								delete_btn.setText("取消关注");
								
							}
							else{
								// Any code other than "200" keeps the list and selection
								// unchanged, so the user can retry.
								ToastUtil("取消关注失败");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.i("aaa", "sb");
						ToastUtil("网络连接异常");
						hideDialog();
					}
				});

		jsonRequest.setShouldCache(false);
		jsonRequest.setTag(TAG);

		// Goes to the app-wide request queue; the callbacks run later, after this method has
		// returned.
		MyApp.getInstance().addRequestQueue(jsonRequest);// 将请求放入队列中
	}

}
