/*
 * Shows and edits one chat group's details. onCreate reads the group ID from the intent and the
 * user ID from preferences. getGroupInfo then posts a Chexin_GroupMember request and, on a 200
 * reply, fills the member grid and the name, notice and nickname rows, and sets the viewer's role
 * in MyType, which decides which rows are visible and whether the grid ends in an add tile. Row
 * clicks open picker or edit screens, whose results come back through onActivityResult into
 * updateGroupMember, or open the shared confirm dialog. Successful changes refresh the screen and
 * broadcast to the group list and the tcpserver receiver.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.jaldalia.chexing.bean.ContaxtBean;
import com.jaldalia.chexing.bean.GroupInfo;
import com.jaldalia.chexing.bean.GroupInfoList;
import com.jaldalia.chexing.bean.GroupMemberInfo;
import com.jaldalia.chexing.bean.TongXunLuListBean;
import com.jaldalia.chexing.db.ChatMessageDAO;
import com.jaldalia.chexing.util.MyJSONObject;
import com.jaldalia.cw.R;
import com.jaldalia.cw.activity.base.BaseActivity;
import com.jaldalia.cw.activity.me.MyUpdateInfo;
import com.jaldalia.cw.app.MyApp;
import com.jaldalia.cw.bean.Logininfo;
import com.jaldalia.cw.util.PreferencesUtil;
import com.jaldalia.cw.widget.CircleImageView;
import com.jaldalia.cw.widget.HeaderView;
import com.jaldalia.cw.widget.MyGridView;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupInfoActivity extends BaseActivity implements View.OnClickListener {


	// 全部车友成员
	private LinearLayout allMember_ll;
	private TextView allMember_tv;
	// 转让群组
	private LinearLayout groupleader_ll;
	private LinearLayout zhuanrang_ll;
	private LinearLayout tiren_ll;
	// 我的群内昵称
	private LinearLayout myGroupNickName_ll;
	private TextView userNiChen;
	private LinearLayout hadgroup_ll;
	// 删除该群组
	private LinearLayout deleteGroup_ll;
	private LinearLayout addGroup_ll;
	// 群成员
	private MyGridView groupPerson;
	// 群名称
	private LinearLayout groupName_ll;
	private TextView groupName;
	private TextView userNiChen_s;
	private TextView groupName_s;
	// 群公告
	private LinearLayout groupSign_ll;
	private TextView groupGongGao;

	private HeaderView header;
	private Context context;

	// 传过来的群ID
	private String groupID = "";
	/**
	 * Optional extra: null becomes an empty string in onCreate, and the value is only forwarded to
	 * AddFriendActivity.
	 */
	private String groupDistance = "";
	/**
	 * Null until the first successful Chexin_GroupMember reply; onClick ignores every click while
	 * it is null.
	 */
	private GroupInfo groupInfo;
	/**
	 * All members from the latest reply; its size is the count shown in the header and the
	 * all-members row.
	 */
	private ArrayList<GroupMemberInfo> data_groupMember = new ArrayList<GroupMemberInfo>();
	/**
	 * Grid source: at most maxSize members, plus a blank GroupMemberInfo appended as the add tile
	 * when MyType is 2 or 3.
	 */
	private ArrayList<GroupMemberInfo> data_groupMember_show = new ArrayList<GroupMemberInfo>();
	/**
	 * Viewer role: -1 before loading, 1 when the user's ID is not among the members, 2 for a
	 * member, 3 for the creator of a non-car group.
	 */
	private int MyType = -1;
	/**
	 * Members past this count are left out of the grid. With 45 members and MyType 2, the grid
	 * holds 39 members plus the add tile (40 items), while the labels still show 45.
	 */
	private int maxSize = 39;

	/**
	 * Avatar of the member flagged iscreater "1", passed to AddFriendActivity as the head image.
	 */
	private String leaderHeadImg = "";

	/**
	 * Every member as a TongXunLuListBean, including the current user, ignoring maxSize; it is
	 * handed to each AddCarGroupActivity screen.
	 */
	private ArrayList<TongXunLuListBean> data_txl_haveSelf = new ArrayList<TongXunLuListBean>();
	/**
	 * Shared by every AddCarGroupActivity launch; onActivityResult tells the results apart by
	 * result code instead.
	 */
	private int requestCode = 2000;

	/**
	 * Used both as the request code and as the bundle's resultCode for MyUpdateInfo;
	 * onActivityResult maps result codes 30, 31 and 32 to update types 4, 5 and 6.
	 */
	private int requestCode_upDateGroupName = 30;
	private int requestCode_upDateGroupSign = 31;
	private int requestCode_upDateInGroupName = 32;

	public static final String IntentKey_GroupID = "IntentKey_GroupID";
	public static final String IntentKey_GroupDistance = "IntentKey_GroupDistance";

	/**
	 * Logged-in user's ID; together with groupID it forms the preference key behind the
	 * simageview4 switch.
	 */
	private String mid;

	private ImageView simageview4;
	private LinearLayout clear_chat;
	
	/**
	 * Created lazily by showDeleteFrind and reused for every confirmation; the confirm button
	 * reads dialog_view's text to decide the action.
	 */
	private android.app.AlertDialog ad_qingkong;
	private TextView dialog_view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_groupinfo_madd);
		clear_chat =(LinearLayout)findViewById(R.id.clear_chat);
		simageview4 = (ImageView)findViewById(R.id.simageview4);
		groupID = getIntent().getStringExtra(IntentKey_GroupID);
		groupDistance = getIntent().getStringExtra(IntentKey_GroupDistance);
		if (groupDistance == null) {
			groupDistance = "";
		}
		mid = PreferencesUtil.getString(Logininfo.UID);
		// finish() does not stop onCreate, so return right after it to skip the rest of the setup
		// and the group request.
		if (TextUtils.isEmpty(groupID) || TextUtils.isEmpty(mid)) {
			finish();
			return;
		}
		// A stored "1" shows the switch on; any other stored value shows it off.
		if (!TextUtils.isEmpty(mid)) {
			if (PreferencesUtil.getString(mid + groupID).equals("1")) {
				simageview4.setImageResource(R.drawable.switch_on);
			} else {
				simageview4.setImageResource(R.drawable.switch_off);
			}
		}
		context = this;
		initViews();
		initData();
		setViewData();
		setListenner();
		// Runs asynchronously, so groupInfo stays null and clicks are ignored until it succeeds.
		getGroupInfo();
	}
	
	/**
	 * Flips the flag stored under mid + groupID between "1" and "0" and swaps the switch image to
	 * match, so onCreate shows the same state next time.
	 */
	public void setPingBi() {

		if (PreferencesUtil.getString(mid + groupID).equals("1")) {
			simageview4.setImageResource(R.drawable.switch_off);
			PreferencesUtil.putString(mid + groupID, "0");
		} else {
			simageview4.setImageResource(R.drawable.switch_on);
			PreferencesUtil.putString(mid + groupID, "1");
		}

	}

	/**
	 * clear_chat and simageview4 are bound earlier in onCreate, because the switch image is set
	 * before this runs.
	 */
	protected void initViews() {
		header = (HeaderView) findViewById(R.id.header);
		groupleader_ll = (LinearLayout) findViewById(R.id.groupleader_ll);
		hadgroup_ll = (LinearLayout) findViewById(R.id.hadgroup_ll);
		deleteGroup_ll = (LinearLayout) findViewById(R.id.deleteGroup_ll);
		addGroup_ll = (LinearLayout) findViewById(R.id.addGroup_ll);
		groupPerson = (MyGridView) findViewById(R.id.groupPerson);
		allMember_tv = (TextView) findViewById(R.id.allMember_tv);
		groupName = (TextView) findViewById(R.id.groupName);
		groupGongGao = (TextView) findViewById(R.id.groupGongGao);
		userNiChen = (TextView) findViewById(R.id.userNiChen);

		allMember_ll = (LinearLayout) findViewById(R.id.allMember_ll);
		zhuanrang_ll = (LinearLayout) findViewById(R.id.zhuanrang_ll);
		tiren_ll = (LinearLayout) findViewById(R.id.tiren_ll);
		groupSign_ll = (LinearLayout) findViewById(R.id.groupSign_ll);
		groupName_ll = (LinearLayout) findViewById(R.id.groupName_ll);
		myGroupNickName_ll = (LinearLayout) findViewById(R.id.myGroupNickName_ll);
		userNiChen_s = (TextView) findViewById(R.id.userNiChen_s);
		groupName_s = (TextView) findViewById(R.id.groupName_s);

	}

	protected void initData() {

	}

	protected void setViewData() {
		header.setBackLnOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Each row routes to onClick; the grid gets its own item listener because what a tap does
	 * depends on the position and on MyType.
	 */
	protected void setListenner() {
		allMember_ll.setOnClickListener(this);
		zhuanrang_ll.setOnClickListener(this);
		tiren_ll.setOnClickListener(this);
		addGroup_ll.setOnClickListener(this);
		deleteGroup_ll.setOnClickListener(this);
		groupSign_ll.setOnClickListener(this);
		groupName_ll.setOnClickListener(this);
		simageview4.setOnClickListener(this);

		myGroupNickName_ll.setOnClickListener(this);
		
		clear_chat.setOnClickListener(this);

		groupPerson.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// A non-member's grid has no add tile, so each tap opens that member's profile.
				if (MyType == 1) {
					intent.setClass(context, FriendInfoActivity.class);
					intent.putExtra("IntentType_FriendIDKey", data_groupMember_show.get(position).mid);
					startActivity(intent);
				} else {
					// For roles 2 and 3 the last item is the add tile. Tapping it opens the picker
					// in mode "2804", and result code 2804 leads to update type 1.
					if (position != data_groupMember_show.size() - 1) {
						intent.setClass(context, FriendInfoActivity.class);
						intent.putExtra("IntentType_FriendIDKey", data_groupMember_show.get(position).mid);
						startActivity(intent);
					} else {
						intent.setClass(context, AddCarGroupActivity.class);
						intent.putExtra("Intent_TypeKey", "2804");
						intent.putExtra("Intent_DataKey", data_txl_haveSelf);
						startActivityForResult(intent, requestCode);
					}
				}
			}
		});
	}

	/**
	 * Dispatches on the result code, not the request code. 2804, 2805 and 2806 come from the
	 * pickers and carry the Intent_DataKey value that becomes memberid or uid (types 1 to 3). 30,
	 * 31 and 32 come from MyUpdateInfo with newContent (types 4 to 6). Any other code, including 0
	 * for a cancelled screen, does nothing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case 2804:
			updateGroupMember(1, data.getStringExtra("Intent_DataKey"));
			break;
		case 2805:
			updateGroupMember(2, data.getStringExtra("Intent_DataKey"));
			break;
		case 2806:
			updateGroupMember(3, data.getStringExtra("Intent_DataKey"));
			break;
		case 30:
			updateGroupMember(4, data.getStringExtra("newContent"));
			break;
		case 31:
			updateGroupMember(5, data.getStringExtra("newContent"));
			break;
		case 32:
			updateGroupMember(6, data.getStringExtra("newContent"));
			break;
		default:
			break;
		}
	}

	/**
	 * Posts a Chexin_GroupMember request with the stored token and login info. A JSONException
	 * while building it is only logged, and the request is still sent.
	 */
	public void getGroupInfo() {
		try {
			showDialog(false);
			MyJSONObject json = new MyJSONObject();
			MyJSONObject parameter = new MyJSONObject();
			try {
				json.put("function", "Chexin_GroupMember");
				json.put("token", PreferencesUtil.getString("Chexin_Token"));
				json.put("login", PreferencesUtil.getString("Chexin_LoginInfo"));
				parameter.put("groupid", groupID);
				json.put("parameter", parameter);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://api.carapp.example/", json,
					new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject response) {
							try {
								hideDialog();
								Log.i("chexin", "Chexin_GroupMember" + response.toString());
								// Only code "200" is parsed; any other code shows the server's txt
								// message as a toast.
								if ("200".equals(response.getString("code"))) {
									GroupInfoList tiren_teamInfoList = new Gson().fromJson(response.toString(), GroupInfoList.class);
									// Only the first entry of data is used; its mumber list
									// becomes the full member list.
									groupInfo = tiren_teamInfoList.data.get(0);
									data_groupMember = groupInfo.mumber;
									String myMid = PreferencesUtil.getString(Logininfo.UID);
									// Both derived lists are cleared before rebuilding, because
									// this method runs again after each successful membership
									// change.
									data_txl_haveSelf.clear();
									data_groupMember_show.clear();
									// An empty member list leaves the screen as it was: no role
									// change, labels or adapter.
									if (data_groupMember.size() > 0) {
										// size counts from 1, so members 1 through maxSize reach
										// the grid.
										int size = 1;
										for (GroupMemberInfo model : data_groupMember) {
											if (model.mid.equals(myMid)) {
												MyType = 2;
											}
											if (size <= maxSize) {
												data_groupMember_show.add(model);
											}
											if (model.iscreater.equals("1")) {
												leaderHeadImg = model.userheader;
											}
											size++;
											// The creator's picker entry gets isClick false.
											TongXunLuListBean model1 = new TongXunLuListBean(model.userheader, model.usernick, model.mid);
											if (model.iscreater.equals("1")) {
												model1.isClick = false;
											}
											data_txl_haveSelf.add(model1);
										}
										// No match for the user's ID gives role 1; a matched user
										// who is also createrid becomes 3.
										if (MyType == -1) {
											MyType = 1;
										} else {
											if (groupInfo.createrid.equals(myMid)) {
												MyType = 3;
											}
										}
										if (groupInfo.iscargroup.equals("1")) {
											allMember_tv.setText("全部车队成员(" + data_groupMember.size() + ")");
										} else {
											allMember_tv.setText("全部群成员(" + data_groupMember.size() + ")");
										}
										userNiChen.setText(groupInfo.remark);
										header.setCenterText("聊天信息(" + data_groupMember.size() + ")");
										// Tells the group list to refresh, sends the tcpserver
										// receiver the member count, then stores that count on the
										// local contact row for this group.
										Intent intent = new Intent("com.jaldalia.chexing.mygrouplist");
										intent.putExtra("BroadCastTypeKey", "BroadCastType_ReflushUI");
										sendBroadcast(intent);
										Intent intent2 = new Intent("com.jaldalia.chexing.tcpserver");
										intent2.putExtra("type", "6666");
										intent2.putExtra("nums", "" + groupInfo.mumber.size());
										sendBroadcast(intent2);
										ContaxtBean model = new ContaxtBean("", "", groupID, mid, "");
										model.nums = "" + data_groupMember.size();
										ChatMessageDAO.getInstance().updateGroupPresonNums2Contaxt(model);
										// Car groups turn the creator (3) into 2, so the leader
										// row stays hidden; a non-member (1) stays 1. The leave
										// prompt checks createrid directly instead. For the same
										// reason, type 7 on a car group always sends Chexin_OutGroup.
										if (groupInfo.iscargroup.equals("1")) {
											if (MyType == 3) MyType = 2;
											userNiChen_s.setText("我在本车队的昵称");
											groupName_s.setText("车队名称");
										}
										// Role 1 hides the leader, member and leave rows and shows
										// the join row. Roles 2 and 3 show the member and leave
										// rows and append the blank add tile; only role 3 shows
										// the leader row.
										switch (MyType) {
										case 1:
											groupleader_ll.setVisibility(View.GONE);
											hadgroup_ll.setVisibility(View.GONE);
											deleteGroup_ll.setVisibility(View.GONE);
											addGroup_ll.setVisibility(View.VISIBLE);
											header.setCenterText("查看群资料");
											break;
										case 2:
											groupleader_ll.setVisibility(View.GONE);
											hadgroup_ll.setVisibility(View.VISIBLE);
											deleteGroup_ll.setVisibility(View.VISIBLE);
											addGroup_ll.setVisibility(View.GONE);
											data_groupMember_show.add(data_groupMember_show.size(), new GroupMemberInfo());
											break;
										case 3:
											groupleader_ll.setVisibility(View.VISIBLE);
											hadgroup_ll.setVisibility(View.VISIBLE);
											deleteGroup_ll.setVisibility(View.VISIBLE);
											addGroup_ll.setVisibility(View.GONE);
											data_groupMember_show.add(data_groupMember_show.size(), new GroupMemberInfo());
											break;
										default:
											break;
										}

										if (TextUtils.isEmpty(groupInfo.name)) {
											groupName.setText("未命名");
										} else {
											groupName.setText(groupInfo.name);
										}
										if (TextUtils.isEmpty(groupInfo.sign)) {
											groupGongGao.setText("未设置");
										} else {
											groupGongGao.setText(groupInfo.sign);
										}
										// A fresh adapter is set on every load, so the grid
										// reflects the rebuilt data_groupMember_show.
										groupPerson.setAdapter(new HomeAdapter());
									}
								} else {
									ToastUtil(response.getString("txt"));
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {


						@Override
						public void onErrorResponse(VolleyError arg0) {
							// A network failure only hides the progress dialog; groupInfo keeps
							// its previous value.
							try {
								hideDialog();
							} catch (Exception e2) {
								e2.printStackTrace();
							}
						}
					});

			// Caching is off, so each call fetches current membership; updateGroupMember's request
			// uses the same tag.
			jsonObjectRequest.setShouldCache(false);
			jsonObjectRequest.setTag("Chexin_GetToken");
			MyApp.getInstance().addRequestQueue(jsonObjectRequest);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		// Every branch below reads groupInfo or lists built from it, so clicks before the first
		// successful load are ignored.
		if (groupInfo == null) {
			return;
		}
		Intent intent = new Intent();
		switch (v.getId()) {
		// Mode 2803 lists all members without expecting a result. Modes 2806 and 2805 are started
		// for a result and return as update types 3 and 2 (Chexin_GroupTransfer and
		// Chexin_EliminateGroup).
		case R.id.allMember_ll:
			intent.setClass(context, AddCarGroupActivity.class);
			intent.putExtra("Intent_DataKey", data_txl_haveSelf);
			intent.putExtra("Intent_TypeKey", "2803");
			startActivity(intent);
			break;
		case R.id.zhuanrang_ll:
			intent.setClass(context, AddCarGroupActivity.class);
			intent.putExtra("Intent_DataKey", data_txl_haveSelf);
			intent.putExtra("Intent_TypeKey", "2806");
			startActivityForResult(intent, requestCode);
			break;
		case R.id.clear_chat:
			showDeleteFrind("确定清空吗?");
			break;
		
		case R.id.tiren_ll:
			intent.setClass(context, AddCarGroupActivity.class);
			intent.putExtra("Intent_DataKey", data_txl_haveSelf);
			intent.putExtra("Intent_TypeKey", "2805");
			startActivityForResult(intent, requestCode);
			break;
		// The join row, shown only to non-members, hands AddFriendActivity the group's name,
		// notice, ID, creator avatar, member count and distance.
		case R.id.addGroup_ll:
			intent.setClass(context, AddFriendActivity.class);
			intent.putExtra("IntentKey_Type", "IntentType_Group");
			intent.putExtra("IntentKey_Nichen", groupInfo.name);
			intent.putExtra("IntentKey_Sign", groupInfo.sign);
			intent.putExtra("IntentKey_FriendID", groupInfo.id);
			intent.putExtra("IntentKey_HeadURL", leaderHeadImg);
			intent.putExtra("IntentKey_GroupSize", data_groupMember.size());
			intent.putExtra("IntentKey_Distance", groupDistance);
			startActivity(intent);
			break;
		// Each prompt text contains 解散 or 退出, which the dialog's confirm button matches to send
		// update type 7.
		case R.id.deleteGroup_ll:
			if (groupInfo != null) {
				if (groupInfo.iscargroup.equals("1")) {
					if (groupInfo.createrid.equals(mid)) {
						showDeleteFrind("您是该车队的队长，您确定解散该车队吗？ ");
					} else {
						showDeleteFrind("退出后不会通知车队中其他成员，且不会再接受此车队消息");
					}
				} else {
					if (MyType == 3) {
						showDeleteFrind("您是该群的群主，您确定解散该群吗？");
					} else {
						showDeleteFrind("退出后不会通知车友群中其他成员，且不会再接受此车友群消息");
					}
				}
			}
			break;
		// The name, notice and nickname rows all open MyUpdateInfo, with a title chosen by
		// iscargroup and the current value as content.
		case R.id.groupName_ll:
			Intent intent1 = new Intent(context, MyUpdateInfo.class);
			Bundle bundle = new Bundle();
			if (groupInfo.iscargroup.equals("1")) {
				bundle.putString("title", "更改车队名称");
			} else {
				bundle.putString("title", "更改群名称");
			}
			bundle.putString("content", groupInfo.name + "");
			bundle.putInt("resultCode", requestCode_upDateGroupName);
			intent1.putExtra("info", bundle);
			startActivityForResult(intent1, requestCode_upDateGroupName);
			break;
		case R.id.groupSign_ll:
			Intent intent2 = new Intent(context, MyUpdateInfo.class);
			Bundle bundle2 = new Bundle();
			if (groupInfo.iscargroup.equals("1")) {
				bundle2.putString("title", "更改车队公告");
			} else {
				bundle2.putString("title", "更改群公告");
			}
			bundle2.putString("content", groupInfo.sign + "");
			bundle2.putInt("resultCode", requestCode_upDateGroupSign);
			intent2.putExtra("info", bundle2);
			startActivityForResult(intent2, requestCode_upDateGroupSign);
			break;

		case R.id.myGroupNickName_ll:
			Intent intent3 = new Intent(context, MyUpdateInfo.class);
			Bundle bundle3 = new Bundle();
			if (groupInfo.iscargroup.equals("1")) {
				bundle3.putString("title", "更改车队昵称");
			} else {
				bundle3.putString("title", "更改群昵称");
			}
			bundle3.putString("content", groupInfo.remark + "");
			bundle3.putInt("resultCode", requestCode_upDateInGroupName);
			intent3.putExtra("info", bundle3);
			startActivityForResult(intent3, requestCode_upDateInGroupName);
			break;
		
		// Toggles the stored switch state and its image.
		case R.id.simageview4:
			setPingBi();
			break;
			
		default:
			break;
		}

	}

	/**
	 * Grid adapter over data_groupMember_show; all items share the item_grouppersion layout.
	 */
	class HomeAdapter extends BaseAdapter {

		public static final int TYPE_PHOTO = 0, TYPE_ADD = 1;// view的种类

		private HomeAdapter() {
		}

		@Override
		public int getItemViewType(int position) {

			// The last position is always reported as TYPE_ADD. getView also checks MyType, so a
			// non-member's last item is still drawn as a member.
			if (position == getCount() - 1) {
				return TYPE_ADD;
			} else {
				return TYPE_PHOTO;
			}
		}

		@Override
		public int getCount() {

			return data_groupMember_show.size();
		}

		@Override
		public Object getItem(int position) {

			return null;
		}

		@Override
		public long getItemId(int position) {

			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			// Recycled views keep their Holder in the tag, so child views are looked up only when
			// inflated.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_grouppersion, parent, false);
				holder = new Holder();
				holder.headimg = (CircleImageView) convertView.findViewById(R.id.headimg);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.leader = (ImageView) convertView.findViewById(R.id.leader);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			// Draws a member unless the viewer has role 2 or 3 and this is the last position. With
			// MyType 2 and 5 items, positions 0 to 3 are members and 4 is the add tile.
			if (MyType != 2 && MyType != 3 || getItemViewType(position) != TYPE_ADD) {
				GroupMemberInfo model = data_groupMember_show.get(position);
				holder.name.setText(model.usernick);
				// The creator gets a badge picked by iscargroup. The else branch hides it again
				// because a recycled view may still show it.
				if (model.iscreater.equals("1")) {
					holder.leader.setVisibility(View.VISIBLE);
					if (groupInfo.iscargroup.equals("1")) {
						holder.leader.setBackgroundResource(R.drawable.captain_identification);
					} else {
						holder.leader.setBackgroundResource(R.drawable.groupleader_logo);

					}
				} else {
					holder.leader.setVisibility(View.GONE);
				}
				// An empty avatar path is replaced on the model with a fixed non-empty URL, since
				// Picasso rejects an empty path; default_headerimg serves as placeholder and error
				// image.
				if (TextUtils.isEmpty(model.userheader)) {
					model.userheader = "http://www.baidu.com";
				}
				try {
					Picasso.with(MyApp.instance).load(model.userheader).placeholder(R.drawable.default_headerimg).error(R.drawable.default_headerimg).into(holder.headimg);
				} catch (Exception e) {
				}
			} else {
				// The add tile has no name, and loads a fixed URL only so that add_team_members
				// shows as placeholder and error image.
				holder.name.setText("");
				try {
					Picasso.with(MyApp.instance).load("http://www.baidu.com").placeholder(R.drawable.add_team_members).error(R.drawable.add_team_members).into(holder.headimg);
				} catch (Exception e) {
				}
			}
			return convertView;
		}

		class Holder {
			CircleImageView headimg;
			TextView name;
			ImageView leader;
		}

	}

	/**
	 * Posts one of seven operations. Types 1 to 3 send value as memberid or uid from the pickers;
	 * 4 to 6 send the edited name, notice or nickname. Type 7 sends value as groupid, choosing
	 * Chexin_DissolutionGroup for MyType 3 and Chexin_OutGroup otherwise. groupInfo must be
	 * loaded, since types 1 to 6 read groupInfo.id.
	 */
	public void updateGroupMember(final int type, final String value) {
		showDialog(false);
		MyJSONObject json = new MyJSONObject();
		MyJSONObject parameter = new MyJSONObject();
		try {
			json.put("token", PreferencesUtil.getString("Chexin_Token"));
			json.put("login", PreferencesUtil.getString("Chexin_LoginInfo"));
			switch (type) {
			case 1:
				json.put("function", "Chexin_pullmember");
				parameter.put("iscargroup", groupInfo.iscargroup);
				parameter.put("memberid", value);
				parameter.put("groupid", groupInfo.id);
				break;
			case 2:
				json.put("function", "Chexin_EliminateGroup");
				parameter.put("memberid", value);
				parameter.put("groupid", groupInfo.id);
				break;
			case 3:
				json.put("function", "Chexin_GroupTransfer");
				parameter.put("uid", value);
				parameter.put("groupid", groupInfo.id);
				break;
			case 4:
				json.put("function", "Chexin_editgroupname");
				parameter.put("name", value);
				parameter.put("groupid", groupInfo.id);
				break;
			case 5:
				json.put("function", "Chexin_groupcontent");
				parameter.put("content", value);
				parameter.put("groupid", groupInfo.id);
				break;
			case 6:
				json.put("function", "Chexin_groupnickname");
				parameter.put("remark", value);
				parameter.put("groupid", groupInfo.id);
				break;
			case 7:
				if (MyType == 3) {
					json.put("function", "Chexin_DissolutionGroup");
				} else {
					json.put("function", "Chexin_OutGroup");
				}
				parameter.put("groupid", value);
				break;
			default:
				break;
			}
			json.put("parameter", parameter);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://api.carapp.example/", json,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						try {
							hideDialog();
							Log.i("chexin", "Chexin_GroupMember" + response.toString());
							if ("200".equals(response.getString("code"))) {
								// Membership changes (types 1 to 3) reload the whole group,
								// rebuilding the lists, role and grid. Edits (4 to 6) only update
								// the field and its label locally.
								if (type <= 3) {
									getGroupInfo();
								} else {
									switch (type) {
									case 4:
										// A new name is also sent to the group list, to the
										// tcpserver receiver (with the group ID, name and member
										// count) and to the stored contact remark for the group.
										groupName.setText(value);
										groupInfo.name = value;
										Intent intent = new Intent("com.jaldalia.chexing.mygrouplist");
										intent.putExtra("BroadCastTypeKey", "BroadCastType_ReflushUI");
										sendBroadcast(intent);
										Intent intent2 = new Intent("com.jaldalia.chexing.tcpserver");
										intent2.putExtra("type", "3333");
										intent2.putExtra("data", groupID);
										intent2.putExtra("remark", value);
										intent2.putExtra("nums", "" + groupInfo.mumber.size());
										sendBroadcast(intent2);
										ChatMessageDAO.getInstance().updateUserRemark2Contaxt(new ContaxtBean("", value, groupID, mid, ""));
										break;
									case 5:
										groupGongGao.setText(value);
										groupInfo.sign = value;
										break;
									case 6:
										userNiChen.setText(value);
										groupInfo.remark = value;
										break;
									case 7:
										// After leaving or dissolving, the group list refreshes,
										// the tcpserver receiver gets the group ID, and the screen
										// closes.
										Intent intent1 = new Intent("com.jaldalia.chexing.mygrouplist");
										intent1.putExtra("BroadCastTypeKey", "BroadCastType_ReflushUI");
										sendBroadcast(intent1);
										Intent intent3 = new Intent("com.jaldalia.chexing.tcpserver");
										intent3.putExtra("type", "4444");
										intent3.putExtra("data", groupID);
										sendBroadcast(intent3);
										finish();
										break;
									default:
										break;
									}
								}
							} else {
								ToastUtil(response.getString("txt"));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						try {
							// Unlike getGroupInfo's error path, this one also shows a toast.
							hideDialog();
							ToastUtil("网络异常");
						} catch (Exception e2) {
							e2.printStackTrace();
						}
					}
				});
		jsonObjectRequest.setShouldCache(false);
		jsonObjectRequest.setTag("Chexin_GetToken");
		MyApp.getInstance().addRequestQueue(jsonObjectRequest);
	}

	// 公共Dialog
		public void initDialog(final String text) {
			View view = LayoutInflater.from(this).inflate(R.layout.dialog_cancel, null);
			TextView title_view = (TextView) view.findViewById(R.id.dialog_title);
			title_view.setText("");
			dialog_view = (TextView) view.findViewById(R.id.dialog_content);
			dialog_view.setText(text);
			TextView text_cancel = (TextView) view.findViewById(R.id.right_tv);
			text_cancel.setTextColor(getResources().getColor(R.color.base_blue));
			text_cancel.setText("取消");
			text_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismissDeleteFrind();
				}
			});
			TextView text_sure = (TextView) view.findViewById(R.id.left_tv);
			text_sure.setTextColor(getResources().getColor(R.color.base_blue));
			text_sure.setText("确定");
			text_sure.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismissDeleteFrind();
					// the dialog is reused, so act on the message currently shown
					String content = dialog_view.getText().toString();
					// Messages containing 删除, 解散 or 退出 send update type 7 with the group ID; only
					// the clear prompt, containing 清空, reaches the second branch.
					if (content.contains("删除") || content.contains("解散") || content.contains("退出")) {
						updateGroupMember(7, groupInfo.id);
					} else if (content.contains("清空")) {
						//清空聊天记录
						ChatMessageDAO.getInstance().deleteUserChat(mid, groupID, "2");
						// After the local chat for this user and group is deleted with type "2",
						// this broadcast passes the group ID to the tcpserver receiver; no server
						// request is made.
						Intent intent = new Intent("com.jaldalia.chexing.tcpserver");
						intent.putExtra("type", "5555");
						intent.putExtra("data", groupID);
						sendBroadcast(intent);
					}
				}
			});
			android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
			builder.setView(view);
			ad_qingkong = builder.create();
		}

		/**
		 * Creates the dialog on first use, then sets the message each time, so one dialog serves
		 * the leave, dissolve and clear prompts.
		 */
		public void showDeleteFrind(String text) {
			if (ad_qingkong == null) {
				initDialog(text);
			}
			dialog_view.setText(text);
			try {
				ad_qingkong.show();

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Dismisses only while the dialog is showing; any exception from the dialog is logged
		 * rather than thrown.
		 */
		public void dismissDeleteFrind() {
			try {
				if (ad_qingkong.isShowing()) {
					ad_qingkong.dismiss();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
}
