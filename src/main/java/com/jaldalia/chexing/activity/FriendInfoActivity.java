/*
 * Shows another user's profile, identified by the ID in the launching intent, and lets the viewer
 * chat, add, follow or unfollow, block, delete, report or re-label that user. onCreate finds the
 * views and wires the header, and each onResume fetches the profile with getFriendInfo. That
 * response sets friendInfo and the relation held in intentTpye, and switches which sections and
 * header actions are visible. The header menus, confirm dialogs and onActivityResult all send
 * their writes through guanZhuOrLahei, which posts one request per action type and, on success,
 * updates the UI, broadcasts and local data. friendInfo stays null until the first successful
 * response, and most actions check it before doing anything.
 */
package com.jaldalia.chexing.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.jaldalia.chexing.bean.ContaxtBean;
import com.jaldalia.chexing.bean.FriendPersionInfo;
import com.jaldalia.chexing.bean.FriendPersionInfoList;
import com.jaldalia.chexing.bean.Visitor;
import com.jaldalia.chexing.db.ChatMessageDAO;
import com.jaldalia.chexing.util.MyJSONObject;
import com.jaldalia.cw.R;
import com.jaldalia.cw.activity.base.BaseActivity;
import com.jaldalia.cw.activity.me.MyUpdateInfo;
import com.jaldalia.cw.app.MyApp;
import com.jaldalia.cw.bean.Logininfo;
import com.jaldalia.cw.util.DensityUtil;
import com.jaldalia.cw.util.PreferencesUtil;
import com.jaldalia.cw.util.TimeSwitchUtil;
import com.jaldalia.cw.util.UrlConst;
import com.jaldalia.cw.util.WebActivity2;
import com.jaldalia.cw.widget.CircleImageView;
import com.jaldalia.cw.widget.HeaderView;
import com.jaldalia.cw.widget.MyGridView;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车友资料 界面
 *
 */
@SuppressLint("NewApi")
public class FriendInfoActivity extends BaseActivity implements View.OnClickListener {

	private Context context;
	private HeaderView header;
	private CircleImageView headimg;// 头像
	private TextView nichen, distance,recentDate,sex,old,address,chexinNumber,nichen2,sign,job,interest,address2;
	public static final String IntentType_NONE = "Type_NONE";
	public static final String IntentType_GuanZhu = "IntentType_GuanZhu";
	public static final String IntentType_Friend = "IntentType_Friend";
	public static final String IntentType_Key = "IntentType_Key";
	/**
	 * Each successful getFriendInfo response overwrites this from the friend and follow flags, so
	 * the launcher's value only matters until then; the header's "..." listener picks its popup by
	 * calling endsWith on it.
	 */
	private String intentTpye = "";// 传来的意图，可选值 IntentType_NONE ,IntentType_GuanZhu
									// 或IntentType_Friend
	public static final String IntentType_FriendIDKey = "IntentType_FriendIDKey";
	/**
	 * FriendID comes from the intent and is the subject of every request; myID is the logged-in
	 * user's UID and is used when the remark is written locally.
	 */
	private String FriendID,myID="";// 车友ID
	private LinearLayout ccmd_ll,xqah_ll,zhiye_ll;
	private Button guanzhu_btn;// 关注按钮
	/**
	 * Each dialog is built by its show method the first time it is needed and reused afterwards.
	 */
	private AlertDialog dialog_lahei, dialog_delete,dialog_MySelf_NotOBD,dialog_friend_NotOBD;
	/**
	 * Stays null until getFriendInfo succeeds; the header menu, the add-friend button and
	 * guanZhuOrLahei all do nothing while it is null.
	 */
	private FriendPersionInfo friendInfo;
	private ListPopupWindow myPopupMenu_Friend, myPopupMenu_None;
	private BodyAdapter myPopupAdapter,myPopupAdapter_None;
	/**
	 * Scratch lists rebuilt by each initPopup method. Each adapter keeps the lists it was given,
	 * so after setViewData these fields hold the non-friend menu's entries.
	 */
	private ArrayList<Integer> item_images;
	private ArrayList<String> item_names;
	private LinearLayout isFriend_ll,notFriend_ll;//是好友，和不是好友的时候，界面
    private MyGridView recentlyVisitPerson;
    /**
     * Visitors from the last response; HomeAdapter draws them and the grid's click listener looks
     * them up by position.
     */
    private ArrayList<Visitor> visitor;
    private HomeAdapter homeAdapter;


	/**
	 * Runs the base setup steps in a fixed order, because setViewData uses the header and grid
	 * that initViews finds. A finish() inside initData does not stop the later steps from running.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_carfriend_info);
		context = this;
		this.initViews();
		this.initData();
		this.setViewData();
		this.setListenner();
	}

	@Override
	protected void initViews() {
		header = (HeaderView) findViewById(R.id.header);
		headimg = (CircleImageView) findViewById(R.id.headimg);
		nichen = (TextView) findViewById(R.id.nichen);
		distance = (TextView) findViewById(R.id.distance);
		recentDate= (TextView) findViewById(R.id.recentDate);
		sex = (TextView) findViewById(R.id.sex);
		old= (TextView) findViewById(R.id.old);
		address= (TextView) findViewById(R.id.address);
		chexinNumber= (TextView) findViewById(R.id.chexinNumber);
		nichen2= (TextView) findViewById(R.id.nichen2);
		sign= (TextView) findViewById(R.id.sign);
		job= (TextView) findViewById(R.id.job);
		interest= (TextView) findViewById(R.id.interest);
		address2= (TextView) findViewById(R.id.address2);

        recentlyVisitPerson= (MyGridView) findViewById(R.id.recentlyVisitPerson);
		isFriend_ll = (LinearLayout) findViewById(R.id.isFriend_ll);
		notFriend_ll = (LinearLayout) findViewById(R.id.notFriend_ll);
		ccmd_ll = (LinearLayout) findViewById(R.id.ccmd_ll);
		xqah_ll = (LinearLayout) findViewById(R.id.xqah_ll);
		zhiye_ll = (LinearLayout) findViewById(R.id.zhiye_ll);
		guanzhu_btn = (Button) findViewById(R.id.guanzhu_btn);
	}

	/**
	 * Reads the friend ID and the optional relation type from the intent, and the viewer's UID
	 * from preferences. An empty friend ID finishes the activity, since every request is keyed on
	 * that ID.
	 */
	@Override
	protected void initData() {
		try {
			FriendID = getIntent().getStringExtra(IntentType_FriendIDKey);
			intentTpye = getIntent().getStringExtra(IntentType_Key);
			myID = PreferencesUtil.getString(Logininfo.UID);
			if (TextUtils.isEmpty(FriendID)) {// ID为空，结束
				finish();
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Both popups are built first because the "..." listener shows one of them. That listener
	 * ignores taps until friendInfo is loaded, then shows the friend menu or the non-friend menu
	 * according to intentTpye, and dims the window while the menu is open.
	 */
	@Override
	protected void setViewData() {
		initPopup_Friend();
		initPopup_None();
		header.setCenterText("车友资料");
		header.setRightTextStyle("...");
		header.setBackLnOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		header.setRightTextOnClickListener2(new View.OnClickListener() {
			@Override
			public void onClick(View v) {// 好友和非好友的 ... 的点击监听不一样
				if (friendInfo != null) {
					if (intentTpye.endsWith(IntentType_Friend)) {
						myPopupMenu_Friend.setAnchorView(v);
						myPopupMenu_Friend.show();
						backgroundAlpha(0.5f);
					} else if (intentTpye.endsWith(IntentType_NONE)
                            || intentTpye.endsWith(IntentType_GuanZhu)) {
						myPopupMenu_None.setAnchorView(v);
						myPopupMenu_None.show();
						backgroundAlpha(0.5f);
					}
				}
			}
		});

		// The plain right text works as a report button that opens JvBaoActivity with the friend
		// ID. getFriendInfo sets it to 举报 and shows it only for users with no relation.
		header.setRightTextOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, JvBaoActivity.class);
				intent.putExtra("IntentKey_ID", FriendID);
				startActivity(intent);
			}
		});
        // The grid's listener is attached here, but its adapter is only set once a profile
        // response arrives.
        recentlyVisitPerson.setOnItemClickListener(new onLoadinfoListenner());

	}
    /**
     * Opens the tapped visitor's profile in a new FriendInfoActivity and finishes this one, so
     * profiles replace each other instead of stacking. No relation type is passed; the new screen
     * works it out from its own response. Exceptions, such as a position outside the list, are
     * only logged.
     */
    private class onLoadinfoListenner implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {
				Intent intent = new Intent();
				intent.setClass(context, FriendInfoActivity.class);
				intent.putExtra(IntentType_FriendIDKey, visitor.get(position).uid);
				startActivity(intent);
				finish();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
	/**
	 * Reloads the profile every time the screen comes back to the foreground, so relation changes
	 * made on other screens are picked up.
	 */
	protected void onResume() {
		super.onResume();
	    getFriendInfo(FriendID);
	}
	
	@Override
	protected void 	setListenner(){
		
	}

	/**
	 * 点击监听方法
	 * 
	 * @param v
	 */
	public void updateRelation(View v) {
		
		switch (v.getId()) {
		case R.id.chat_btn:
			Intent chatIntent = new Intent();
			chatIntent.setClass(context, ChatUIActivity.class);
			chatIntent.putExtra("chattype", "1");
			chatIntent.putExtra("uid", FriendID);
			chatIntent.putExtra("tonichen", friendInfo.nickname);
			chatIntent.putExtra("headimg", friendInfo.head);
			startActivity(chatIntent);
			
			
			
			break;
		// Adding a friend needs a car bound on both sides. mycar is checked first, so when both
		// flags are "0" only the viewer's own prompt appears.
		case R.id.addFriend_btn:
			if (friendInfo != null) {
				if("0".equals(friendInfo.mycar)){
					showMySelfNotOBDDialog();
					return;
				}	
				if("0".equals(friendInfo.iscar)){
					showFriendOBDDialog();
					return;
				}
				Intent addFriendIntent = new Intent();
				addFriendIntent.setClass(context, AddFriendActivity.class);
				addFriendIntent.putExtra("IntentKey_FriendID", friendInfo.uid);//车友ID；
				addFriendIntent.putExtra("IntentKey_HeadURL", friendInfo.head);//车友头像地址；
				addFriendIntent.putExtra("IntentKey_Type", "IntentType_Persion");
				addFriendIntent.putExtra("IntentKey_Nichen", friendInfo.nickname);//车友昵称；
				addFriendIntent.putExtra("IntentKey_Sign", friendInfo.autograph);//车友个性签名
				startActivity(addFriendIntent);
			}
			break;
		case R.id.guanzhu_btn:
			// The button's current label decides the action: 关注 sends a follow (type 2), and any
			// other label sends an unfollow (type 1). getFriendInfo and guanZhuOrLahei's success
			// handler both set the label, so it mirrors the last known state.
			if("关注".equals(guanzhu_btn.getText())){
				guanZhuOrLahei(2, "");//关注好友
			}else{
				guanZhuOrLahei(1, "");//取消关注好友
			}
			break;
		default:
			break;
		}
	}

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }

    }
	/**
	 * Posts a Chexin_Userinfoone request. The ID is wrapped in a parameter object next to the
	 * function name and the token and login strings stored in preferences; guanZhuOrLahei uses the
	 * same envelope.
	 */
	public void getFriendInfo(String friendID) {
		showDialog(false);

		MyJSONObject jsonObject = new MyJSONObject();
		try {
			jsonObject.put("id", friendID);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		MyJSONObject jsonObject2 = new MyJSONObject();
		try {
			jsonObject2.put("function", "Chexin_Userinfoone");
			jsonObject2.put("token", PreferencesUtil.getString("Chexin_Token"));
			jsonObject2.put("login", PreferencesUtil.getString("Chexin_LoginInfo"));
			jsonObject2.put("parameter", jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, "http://api.example/", jsonObject2,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							Log.i("aaa", "cgdddd" + response.toString());
							hideDialog();
							String data = response.toString();
							// Only code "200" is parsed; any other code shows the server's txt
							// message. Gson maps the whole response to FriendPersionInfoList and
							// only the first data entry is used, so an empty list throws inside
							// the try and shows 网络异常.
							String status = response.getString("code");
							if ("200".equals(status)) {// 成功
								Gson gson = new Gson();
								FriendPersionInfoList result = gson.fromJson(data, FriendPersionInfoList.class);
								friendInfo = result.data.get(0);
								// The friend flag is checked first. friend "1" gives
								// IntentType_Friend even when follow is also "1"; otherwise follow
								// "1" gives IntentType_GuanZhu, and anything else gives
								// IntentType_NONE. Example: friend "0", follow "1" yields GuanZhu.
								if(friendInfo.friend.equals("1")){
									intentTpye = IntentType_Friend;
								}else{
									if(friendInfo.follow.equals("1")){
										intentTpye = IntentType_GuanZhu;
									}else{
										intentTpye = IntentType_NONE;
									}
								}
								// On one's own profile, the header menu and both action bars are
								// hidden, but all three detail sections are shown.
								if(FriendID.equals(PreferencesUtil.getString(Logininfo.UID))){
									header.hideRightText2();
									isFriend_ll.setVisibility(View.GONE);
									notFriend_ll.setVisibility(View.GONE);
									ccmd_ll.setVisibility(View.VISIBLE);
									xqah_ll.setVisibility(View.VISIBLE);
									zhiye_ll.setVisibility(View.VISIBLE);
								}else{
									header.setRightTextStyle("...");
									// No relation shows the follow bar labelled 关注, hides the
									// details and turns the right header text into 举报. Followed
									// shows the same bar labelled 取消关注 with the details visible.
									// Friends get the friend bar with the details.
									if (intentTpye.equals(IntentType_NONE)) {
										isFriend_ll.setVisibility(View.GONE);
										notFriend_ll.setVisibility(View.VISIBLE);
										guanzhu_btn.setText("关注");
										ccmd_ll.setVisibility(View.GONE);
										xqah_ll.setVisibility(View.GONE);
										zhiye_ll.setVisibility(View.GONE);
										header.hideRightText2();
										header.showRightText();
										header.setRightText("举报");
									} else if (intentTpye.equals(IntentType_GuanZhu)) {
										isFriend_ll.setVisibility(View.GONE);
										notFriend_ll.setVisibility(View.VISIBLE);
										guanzhu_btn.setText("取消关注");
										ccmd_ll.setVisibility(View.VISIBLE);
										xqah_ll.setVisibility(View.VISIBLE);
										zhiye_ll.setVisibility(View.VISIBLE);
										header.hideRightText();
										header.setRightTextStyle("...");
									} else if (intentTpye.equals(IntentType_Friend)) {
										isFriend_ll.setVisibility(View.VISIBLE);
										notFriend_ll.setVisibility(View.GONE);
										ccmd_ll.setVisibility(View.VISIBLE);
										xqah_ll.setVisibility(View.VISIBLE);
										zhiye_ll.setVisibility(View.VISIBLE);
									}
								}
								// The top name shows the remak field; the nickname appears only in
								// nichen2 further down.
								nichen.setText(friendInfo.remak);
								// kilometres is shown with "km" appended as it is, so a value of
								// 3.2 reads "3.2km"; timediff is formatted by
								// TimeSwitchUtil.minTo.
								distance.setText(friendInfo.kilometres+"km");
								recentDate.setText(TimeSwitchUtil.minTo(friendInfo.timediff));
								// Only "1" shows 男; any other value, including null, shows 女.
								if("1".equals(friendInfo.sex)){
									sex.setText("男");
								}else{
									sex.setText("女");
								}
								// Picasso uses the default avatar while loading and on error. An
								// empty head URL skips loading and leaves whatever the view
								// already shows.
								if (!TextUtils.isEmpty(friendInfo.head)) {
									Picasso.with(MyApp.instance).load(friendInfo.head).placeholder(R.drawable.default_headerimg)
											.error(R.drawable.default_headerimg).into(headimg);
								}
								old.setText(friendInfo.old);
								address.setText(friendInfo.province+friendInfo.city);
								chexinNumber.setText(friendInfo.chexinid);
								nichen2.setText(friendInfo.nickname);
								sign.setText(friendInfo.autograph);
								job.setText(friendInfo.app_zhiye);
								interest.setText(friendInfo.app_xingqu);
								address2.setText(friendInfo.app_chumodi);
                                // A new adapter is created on every load, so the grid always shows
                                // the latest visitor list.
                                visitor = result.data.get(0).visitor;
                                homeAdapter = new HomeAdapter(visitor);
                                recentlyVisitPerson.setAdapter(homeAdapter);
							} else {
								ToastUtil(response.getString("txt"));
							}

						} catch (Exception e) {
							e.printStackTrace();
							ToastUtil("网络异常");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.i("aaa", "sb");
						ToastUtil("网络连接错误");
						hideDialog();
					}
				});
		// Volley caching is turned off so each load reaches the server; the request is tagged with
		// the activity's TAG and added to the app-wide queue.
		jsonObjReq.setShouldCache(false);
		jsonObjReq.setTag(TAG);
		MyApp.getInstance().addRequestQueue(jsonObjReq);
	}

	/**
	 * 关注、取关、拉黑、删除车友、提醒完善资料、修改备注
	 * 
	 * @param type
	 * @param newRemark
	 */
	public void guanZhuOrLahei(final int type, final String newRemark) {
		// Does nothing until the profile has loaded. Types 1 and 2 both call Chexin_follow, with
		// follow "0" or "1"; 3 is Chexin_black, 4 is Chexin_DeleteFriend, 5 sends a
		// Chexin_littlesecretary message to the friend, and 6 sends Chexin_EditRemark. Any other
		// type sends the envelope with no function and an empty parameter.
		if (friendInfo != null) {
			showDialog(true);
			MyJSONObject jsonObject = new MyJSONObject();
			MyJSONObject jsonObject2 = new MyJSONObject();
			try {
				if (type == 1) {// 取消关注被关注人
					jsonObject2.put("function", "Chexin_follow");
					jsonObject.put("id", FriendID);// 你所关注人的ID
					jsonObject.put("follow", "0");// 0为取消关注 1为关注
				}if (type == 2) {// 关注被关注人
					jsonObject2.put("function", "Chexin_follow");
					jsonObject.put("id", FriendID);// 你所关注人的ID
					jsonObject.put("follow", "1");// 0为取消关注 1为关注
				}

				if (type == 3) {// 拉黑好友
					jsonObject2.put("function", "Chexin_black");
					jsonObject.put("id", FriendID);// 你所拉黑的好友ID；
				}

				// This else-if chain is separate from the independent ifs above; because type is a
				// single value, exactly one branch fills the request for each of types 1 to 6.
				if (type == 4) {// 删除好友
					jsonObject2.put("function", "Chexin_DeleteFriend");
					jsonObject.put("id", FriendID);// 删除好友的id；
				}else if(type == 5){
					jsonObject2.put("function", "Chexin_littlesecretary");
					jsonObject.put("id", FriendID);
					jsonObject.put("message", "有人想加你为好友，请完善您的资料");
				}else if(type == 6){
					jsonObject2.put("function", "Chexin_EditRemark");
					jsonObject.put("id", FriendID);
					jsonObject.put("remark", newRemark);
				}
				// The envelope fields are added after the type-specific ones and match
				// getFriendInfo's request.
				jsonObject2.put("token", PreferencesUtil.getString("Chexin_Token"));
				jsonObject2.put("login", PreferencesUtil.getString("Chexin_LoginInfo"));
				jsonObject2.put("parameter", jsonObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, "http://api.example/", jsonObject2,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							try {
								Log.i("aaa", "cgdddd" + response.toString());
								hideDialog();
								String status = response.getString("code");
								if ("200".equals(status)) {// 成功
									// Follow and unfollow successes update the follow label,
									// detail sections and header text the same way getFriendInfo
									// does for the followed and unfollowed states. intentTpye is
									// not changed here, so the "..." menu keeps the old relation
									// until the next getFriendInfo.
									if (type == 1) {
										guanzhu_btn.setText("关注");
										ccmd_ll.setVisibility(View.GONE);
										xqah_ll.setVisibility(View.GONE);
										zhiye_ll.setVisibility(View.GONE);
										header.hideRightText2();
										header.showRightText();
										header.setRightText("举报");
										
									} else if (type == 2) {
										guanzhu_btn.setText("取消关注");
										ccmd_ll.setVisibility(View.VISIBLE);
										xqah_ll.setVisibility(View.VISIBLE);
										zhiye_ll.setVisibility(View.VISIBLE);
										header.hideRightText();
										header.setRightTextStyle("...");
										
									} else if (type == 4) {// 删除好友成功后，更新界面，并通知通讯录列表更新；
										// After telling the contact list and the push process
										// about the deletion, the screen closes before
										// MyApp.deleteFriend runs; finish() does not end the
										// method, so that call still executes.
										Intent intent = new Intent("com.jaldalia.chexing.tongxunlulist");
										intent.putExtra("BroadCastTypeKey", "BroadCastType_ReflushUI_FriendsInfo");
										sendBroadcast(intent);
										
										//通知推送进程，删除好友 ，更新好友列表，删除聊天列表
										Intent intentT = new Intent("com.jaldalia.chexing.tcpserver");
										intentT.putExtra("type", "4444");
										intentT.putExtra("data", FriendID);
										sendBroadcast(intentT);
										finish();
										MyApp.deleteFriend(FriendID,"1");
									}else if(type == 6){//改备注
										// The new remark goes to three places: a refresh broadcast
										// to the contact list, a type "3333" broadcast carrying
										// the remark, and a ContaxtBean built from the remark,
										// FriendID and myID that updates the local contact.
										Intent intent = new Intent("com.jaldalia.chexing.tongxunlulist");
										intent.putExtra("BroadCastTypeKey", "BroadCastType_ReflushUI_FriendsInfo");
										sendBroadcast(intent);
										
										//通知推送进程，更新好友备注
										Intent intentT = new Intent("com.jaldalia.chexing.tcpserver");
										intentT.putExtra("type", "3333");
										intentT.putExtra("data", FriendID);
										intentT.putExtra("remark", newRemark);
										sendBroadcast(intentT);
										//更新数据库该好友备注
										ChatMessageDAO.getInstance().updateUserRemark2Contaxt(new ContaxtBean("", newRemark, FriendID, myID, ""));
									}

									// Types 3 and 5 have no branch above, so they only get this
									// toast; any non-200 code shows 请求失败 without the server's
									// text.
									ToastUtil("操作成功");
								} else {
									ToastUtil("请求失败");
								}

							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// Failures here only hide the progress dialog and show no message.
							Log.i("aaa", "sb");
							hideDialog();
						}
					});
			jsonObjReq.setShouldCache(false);
			jsonObjReq.setTag(TAG);
			MyApp.getInstance().addRequestQueue(jsonObjReq);
		}
	}

	public void deleteFriendRequest(String id) {

	}

	/**
	 * Menu for users who are not friends. The click switch is tied to item positions, so the order
	 * of item_names and item_images must match its cases: 0 blocks, 1 reports. The width is 150dp
	 * converted to pixels.
	 */
	public void initPopup_None() {
		Resources resources = getResources();
		myPopupMenu_None = new ListPopupWindow(context);
		myPopupMenu_None.setBackgroundDrawable(resources.getDrawable(R.drawable.menu_bg));
		myPopupMenu_None.setWidth(DensityUtil.dip2px(context, 150));
		myPopupMenu_None.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		item_images = new ArrayList<Integer>();
		// 设置列表中的图标
		item_images.add(R.drawable.lahei);
		item_images.add(R.drawable.report);
		item_names = new ArrayList<String>();
		// 设置名称
		item_names.add("拉黑        ");
		item_names.add("举报        ");

		myPopupAdapter_None = new BodyAdapter(context, item_names, item_images);
		myPopupMenu_None.setAdapter(myPopupAdapter_None);
		myPopupMenu_None.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				switch (position) {
				case 0:// 拉黑
					showlaheiDialog();
					break;
				case 1:// 举报
					Intent intent = new Intent();
					intent.setClass(context, JvBaoActivity.class);
					intent.putExtra("IntentKey_ID", FriendID);
					startActivity(intent);
					break;
				default:
					break;
				}
				// The popup is closed and the window restored after any pick. The dismiss listener
				// also restores alpha, so tapping outside the popup undims the window too.
				myPopupMenu_None.dismiss();
				backgroundAlpha(1f);
			}
		});
		myPopupMenu_None.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				backgroundAlpha(1f);
			}
		});

	}
	/**
	 * Friend menu with four entries, in the order the click switch expects: remark, delete, block,
	 * report.
	 */
	public void initPopup_Friend() {
		Resources resources = getResources();
		myPopupMenu_Friend = new ListPopupWindow(context);
		myPopupMenu_Friend.setBackgroundDrawable(resources.getDrawable(R.drawable.menu_bg));
		myPopupMenu_Friend.setWidth(DensityUtil.dip2px(context, 150));
		myPopupMenu_Friend.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		item_images = new ArrayList<Integer>();
		// 设置列表中的图标
		item_images.add(R.drawable.add_remarks);
		item_images.add(R.drawable.delete_carfriend);
		item_images.add(R.drawable.lahei);
		item_images.add(R.drawable.report);
		item_names = new ArrayList<String>();
		// 设置名称
		item_names.add("添加备注");
		item_names.add("删除车友");
		item_names.add("拉黑        ");
		item_names.add("举报        ");

		myPopupAdapter = new BodyAdapter(context, item_names, item_images);
		myPopupMenu_Friend.setAdapter(myPopupAdapter);
		myPopupMenu_Friend.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				switch (position) {
				case 0:// 添加备注
					// The remark editor is started with request code 201, and its bundle also
					// carries 201 as resultCode; onActivityResult turns the returned newContent
					// into a type 6 request.
					Intent intent = new Intent(context, MyUpdateInfo.class);
					Bundle bundle = new Bundle();
					bundle.putString("title", "备注信息");
					bundle.putString("content", "");
					bundle.putInt("resultCode", 201);
					intent.putExtra("info", bundle);
					startActivityForResult(intent, 201);
					break;
				case 1:// 删除车友
					showDeleteDialog();
					break;
				case 2:// 拉黑
					showlaheiDialog();
					break;
				case 3:// 举报
					Intent intent2 = new Intent();
					intent2.setClass(context, JvBaoActivity.class);
					intent2.putExtra("IntentKey_ID", FriendID);
					startActivity(intent2);
					break;
				default:
					break;
				}
				myPopupMenu_Friend.dismiss();
				backgroundAlpha(1f);

			}
		});
		myPopupMenu_Friend.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				backgroundAlpha(1f);
			}
		});

	}
	

	/**
	 * Feeds the recent-visitor grid from the last response. getView inflates a new item on every
	 * call instead of reusing convertView, and labels each item with the visitor's logintime;
	 * getItemId is always 0.
	 */
	class HomeAdapter extends BaseAdapter {

        private ArrayList<Visitor> carlist;

        private HomeAdapter(ArrayList<Visitor> carlist) {
            this.carlist = carlist;
        }

        @Override
        public int getCount() {
            return carlist.size();
        }

        @Override
        public Object getItem(int position) {
            return carlist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = LayoutInflater.from(FriendInfoActivity.this).inflate(R.layout.recently_visit_person_item, parent, false);
            TextView name = (TextView) view.findViewById(R.id.name);
            CircleImageView headimg = (CircleImageView) view.findViewById(R.id.headimg);

            Visitor visitor = carlist.get(position);
            name.setText(visitor.logintime);
            if (!TextUtils.isEmpty(visitor.head)) {
                Picasso.with(MyApp.instance).load(visitor.head).placeholder(R.drawable.default_headerimg)
                        .error(R.drawable.default_headerimg).into(headimg);
            }
            return view;
        }

    }

	/**
	 * Feeds both popup menus. getCount uses the image list, so the names list must be at least as
	 * long; rows are reused through convertView and filled again each time.
	 */
	class BodyAdapter extends BaseAdapter {
		private List<String> item_names;
		private List<Integer> item_images;
		private Context mContext;

		public BodyAdapter(Context mContext, List<String> data, List<Integer> img) {
			this.mContext = mContext;
			this.item_names = data;
			this.item_images = img;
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

		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflate = LayoutInflater.from(mContext);
			if (convertView == null) {
				convertView = inflate.inflate(R.layout.popupwindow_listview_viewgroup_item, parent, false);
			}
			TextView tv = (TextView) convertView.findViewById(R.id.tv);
			ImageView img = (ImageView) convertView.findViewById(R.id.img);
			tv.setText(item_names.get(position));
			img.setImageResource(item_images.get(position));
			return convertView;
		}
	}
	
	
	/**
	 * Prompt shown when the viewer's own mycar flag is "0". In the shared dialog_cancel layout
	 * left_tv is the action and right_tv cancels; here the action opens WebActivity2 on
	 * UrlConst.MyCar and then dismisses.
	 */
	public void initDialog_MySelfNotOBD() {
		View longinView = LayoutInflater.from(context).inflate(R.layout.dialog_cancel, null);
		TextView title = (TextView) longinView.findViewById(R.id.dialog_title);
		title.setVisibility(View.GONE);
		TextView content = (TextView) longinView.findViewById(R.id.dialog_content);
		content.setTextColor(getResources().getColor(R.color.base_gray2));
		content.setGravity(Gravity.LEFT);
		content.setText("亲爱的车友:\n\n您还未绑定自有车辆信息，无法添加车友 ，请完善个人信息，谢谢合作!");

		TextView right_tv = (TextView) longinView.findViewById(R.id.right_tv);
		right_tv.setTextColor(getResources().getColor(R.color.base_blue));
		right_tv.setText("取消");
		right_tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog_MySelf_NotOBD.dismiss();
			}
		});
		TextView left_tv = (TextView) longinView.findViewById(R.id.left_tv);
		left_tv.setTextColor(getResources().getColor(R.color.base_blue));
		left_tv.setText("完善车辆信息");
		left_tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent homeIntent = new Intent();
				homeIntent.setClass(context, WebActivity2.class);
				homeIntent.putExtra("url", UrlConst.MyCar);
				homeIntent.putExtra("title", "我的车");
				startActivity(homeIntent);
				dialog_MySelf_NotOBD.dismiss();
			}
		});

		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
		builder.setView(longinView);
		dialog_MySelf_NotOBD = builder.create();
	}
	
	
	/**
	 * Prompt shown when the friend's iscar flag is "0". Its action dismisses and sends a type 5
	 * request, which posts a message asking the friend to complete their profile.
	 */
	public void initDialog_FriendNotOBD() {
		View longinView = LayoutInflater.from(context).inflate(R.layout.dialog_cancel, null);
		TextView title = (TextView) longinView.findViewById(R.id.dialog_title);
		title.setVisibility(View.GONE);
		TextView content = (TextView) longinView.findViewById(R.id.dialog_content);
		content.setTextColor(getResources().getColor(R.color.base_gray2));
		content.setGravity(Gravity.LEFT);
		content.setText("亲爱的车友:\n\n您添加的车友，还未绑定车辆信息，无法添加，请及时提醒车友完善个人信息!");

		TextView right_tv = (TextView) longinView.findViewById(R.id.right_tv);
		right_tv.setTextColor(getResources().getColor(R.color.base_blue));
		right_tv.setText("取消");
		right_tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog_friend_NotOBD.dismiss();
			}
		});
		TextView left_tv = (TextView) longinView.findViewById(R.id.left_tv);
		left_tv.setTextColor(getResources().getColor(R.color.base_blue));
		left_tv.setText("提醒");
		left_tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog_friend_NotOBD.dismiss();
				guanZhuOrLahei(5, "");
			}
		});

		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
		builder.setView(longinView);
		dialog_friend_NotOBD = builder.create();
	}
	

	/**
	 * 删除车友
	 */
	public void initDeleteDialog() {
		View longinView = LayoutInflater.from(this).inflate(R.layout.dialog_cancel, null);
		TextView title = (TextView) longinView.findViewById(R.id.dialog_title);
		title.setText("删除车友");
		TextView content = (TextView) longinView.findViewById(R.id.dialog_content);
		content.setText("确定要删除车友吗?");

		TextView right_tv = (TextView) longinView.findViewById(R.id.right_tv);
		right_tv.setTextColor(getResources().getColor(R.color.base_blue));
		right_tv.setText("取消");
		right_tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissDeleteDialog();
			}
		});
		TextView left_tv = (TextView) longinView.findViewById(R.id.left_tv);
		left_tv.setTextColor(getResources().getColor(R.color.base_blue));
		left_tv.setText("删除");
		// Confirming dismisses first and then sends the type 4 delete; when that succeeds,
		// guanZhuOrLahei closes this screen.
		left_tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissDeleteDialog();
				guanZhuOrLahei(4, "");
			}
		});

		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
		builder.setView(longinView);
		dialog_delete = builder.create();
	}

	/**
	 * 拉黑车友
	 */
	public void initlaheiDialog() {
		View longinView = LayoutInflater.from(this).inflate(R.layout.dialog_cancel, null);
		TextView title = (TextView) longinView.findViewById(R.id.dialog_title);
		title.setText("拉黑车友");
		TextView content = (TextView) longinView.findViewById(R.id.dialog_content);
		content.setText("确定要拉黑您的车友吗?");

		TextView right_tv = (TextView) longinView.findViewById(R.id.right_tv);
		right_tv.setTextColor(getResources().getColor(R.color.base_blue));
		right_tv.setText("取消");
		right_tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismisslaheiDialog();
			}
		});
		TextView left_tv = (TextView) longinView.findViewById(R.id.left_tv);
		left_tv.setTextColor(getResources().getColor(R.color.base_blue));
		left_tv.setText("确定");
		// Confirming sends type 3. The success handler has no branch for it, so only the toast
		// changes on screen.
		left_tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismisslaheiDialog();
				guanZhuOrLahei(3, "");
			}
		});

		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
		builder.setView(longinView);
		dialog_lahei = builder.create();
	}
	

	/**
	 * 显示删除车友窗口
	 */
	public void showDeleteDialog() {
		// Creates the dialog on first use and shows it only if it is not already visible, so
		// repeated taps do not stack dialogs; exceptions are logged and swallowed.
		try {
			if (dialog_delete == null) {
				initDeleteDialog();
			}
			if (!dialog_delete.isShowing()) {
				dialog_delete.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 取消删除车友窗口
	 */
	public void dismissDeleteDialog() {
		// A dialog that was never created is skipped, so this is safe to call before any show.
		try {
			if (dialog_delete == null) {
				return;
			} else if (dialog_delete.isShowing()) {
				dialog_delete.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 显示拉黑车友窗口
	 */
	public void showlaheiDialog() {
		try {
			if (dialog_lahei == null) {
				initlaheiDialog();
			}
			if (!dialog_lahei.isShowing()) {
				dialog_lahei.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 取消拉黑车友窗口
	 */
	public void dismisslaheiDialog() {
		try {
			if (dialog_lahei == null) {
				return;
			} else if (dialog_lahei.isShowing()) {
				dialog_lahei.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void showMySelfNotOBDDialog() {
		// Same lazy create-then-show pattern as the other prompts, reached from the add-friend
		// button.
		try {
			if (dialog_MySelf_NotOBD == null) {
				initDialog_MySelfNotOBD();
			}
			if (!dialog_MySelf_NotOBD.isShowing()) {
				dialog_MySelf_NotOBD.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 取消本人未绑定车辆提示窗口
	 */
	public void dismissMySelfNotOBDDialog() {
		try {
			if (dialog_MySelf_NotOBD == null) {
				return;
			} else if (dialog_MySelf_NotOBD.isShowing()) {
				dialog_MySelf_NotOBD.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void showFriendOBDDialog() {
		// Same lazy pattern; the friend prompt's action sends a type 5 request.
		try {
			if (dialog_friend_NotOBD == null) {
				initDialog_FriendNotOBD();
			}
			if (!dialog_friend_NotOBD.isShowing()) {
				dialog_friend_NotOBD.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 取消车友未绑定车辆提示窗口
	 */
	public void dismissFriendOBDDialog() {
		try {
			if (dialog_friend_NotOBD == null) {
				return;
			} else if (dialog_friend_NotOBD.isShowing()) {
				dialog_friend_NotOBD.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	/**
	 * 控制背景透明度
	 * 
	 * @param f
	 */
	public void backgroundAlpha(float f) {
		// Changes the alpha of the whole activity window: 0.5 dims it behind a popup and 1
		// restores it. The window applies the change only when the attributes are set back.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = f;
		getWindow().setAttributes(lp);
	}

	/**
	 * Only request code 201, the remark editor, is handled, and resultCode is not checked. If the
	 * editor returns no intent, the null data throws, the exception is caught and nothing is sent;
	 * otherwise newContent, even if empty, is sent as a type 6 remark change.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 201:
			try{
				String remark = data.getStringExtra("newContent");
				guanZhuOrLahei(6, remark);
			}catch(Exception e){
				e.printStackTrace();
			}
			break;

		default:
			break;
		}

	}

}
