/*
 * Shows the signed-in user's conversation list, read from the local ChatMessageDAO, below a header
 * row of shortcuts and a title bar with a popup menu. onCreateView builds the views and calls
 * chatShuju, which loads chatlist1 and drops rows with no type. If any rows were dropped, it
 * starts a network chain: getTongxunlu fetches friend ids, getUserInfo stores their profiles as
 * contacts, and getMyGroup stores groups and reloads the list. charAdapter reads the chatlist1
 * field on every call, so the callbacks can reassign it and then call notifyDataSetChanged. A
 * broadcast receiver reloads the list only while the static isreceive flag says the fragment is
 * resumed.
 */
package com.jaldalia.cw.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.jaldalia.chexing.activity.AddCarGroupActivity;
import com.jaldalia.chexing.activity.CarTeamChatUIActivity;
import com.jaldalia.chexing.activity.ChatUIActivity;
import com.jaldalia.chexing.activity.NearGroupActivity;
import com.jaldalia.chexing.activity.NearPersonActivity;
import com.jaldalia.chexing.activity.SearchFriendActivity;
import com.jaldalia.chexing.activity.TongxunluActivity;
import com.jaldalia.chexing.bean.BBSInfoBean;
import com.jaldalia.chexing.bean.ChatingMsgBean;
import com.jaldalia.chexing.bean.ChexinBaseBean;
import com.jaldalia.chexing.bean.ContaxtBean;
import com.jaldalia.chexing.bean.TongXunLuListBean;
import com.jaldalia.chexing.db.ChatMessageDAO;
import com.jaldalia.chexing.newbean.BaseTongxunDataBean;
import com.jaldalia.chexing.newbean.BaseTongxunResultInfoBean;
import com.jaldalia.chexing.newbean.FriendInfoDataBean;
import com.jaldalia.chexing.newbean.FriendInfoResultInfoBean;
import com.jaldalia.chexing.newbean.MygroupDataBean;
import com.jaldalia.chexing.util.MyJSONObject;
import com.jaldalia.chexing.util.PinyinComparator;
import com.jaldalia.chexing.util.SideBar;
import com.jaldalia.cw.R;
import com.jaldalia.cw.activity.base.BaseFragment;
import com.jaldalia.cw.activity.cct.SelectCarTypeActivity;
import com.jaldalia.cw.app.MyApp;
import com.jaldalia.cw.bean.CarTypeBean;
import com.jaldalia.cw.bean.CarTypeBeanList;
import com.jaldalia.cw.bean.Logininfo;
import com.jaldalia.cw.newbean.BaseBean;
import com.jaldalia.cw.util.DensityUtil;
import com.jaldalia.cw.util.EncryptionParams;
import com.jaldalia.cw.util.PreferencesUtil;
import com.jaldalia.cw.util.TimeSwitchUtil;
import com.jaldalia.cw.util.WebActivity_CYQ;
import com.jaldalia.cw.widget.CircleImageView;
import com.jaldalia.cw.widget.HeaderView;
import com.jaldalia.cw.widget.RedTipView;
import com.easemob.chatuidemo.utils.SmileUtils;
import com.easemob.util.HanziToPinyin;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener for the three header shortcut rows. onCreateView calls the
 * base-class hooks initViews, initData and setListenner itself, in that order.
 */
public class FragmentChat extends BaseFragment implements View.OnClickListener{



	private View view;

	private Context context;

	/**
	 * Toggled by chatShuju and the long-press delete from the size of chatlist1, and hidden again
	 * by charAdapter.getView whenever a row is drawn.
	 */
	private LinearLayout noChatMsg_ll;//无聊天内容时显示的布局

	private HeaderView header;
	/**
	 * Built once by initPopup during initViews, and shown by the header's right text click
	 * listener.
	 */
	private ListPopupWindow myPopupMenu = null;
	/**
	 * Parallel to item_names: index i of both lists describes the same menu row, and the click
	 * switch in initPopup depends on that order.
	 */
	private ArrayList<Integer> item_images;
	private ArrayList<String> item_names;
	/**
	 * Builds the title-bar popup menu from two parallel lists. Each row's position is mapped to an
	 * action in the click listener. Every click dismisses the menu and restores full window
	 * brightness, whichever branch ran.
	 */
	public void initPopup() {
		Resources res = getResources();
		// Needs context to already hold the host Activity, which onCreateView assigns before it
		// calls initViews.
		myPopupMenu = new ListPopupWindow(context);	
		myPopupMenu.setBackgroundDrawable(res.getDrawable(R.drawable.menu_bg));		
		// The 150 dp width is converted to pixels for the screen's density.
		myPopupMenu.setWidth(DensityUtil.dip2px(context, 150));
		myPopupMenu.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		item_images = new ArrayList<Integer>();
		item_images.add(R.drawable.initiate_group_chat);
		item_images.add(R.drawable.concern_models);
		item_images.add(R.drawable.add_riders);
		item_images.add(R.drawable.people_nearby);
		item_images.add(R.drawable.eearby_group);
		item_names = new ArrayList<String>();
		item_names.add("发起群聊");
		item_names.add("关注车型");
		item_names.add("添加车友");
		item_names.add("附近的人");
		item_names.add("附近的群");
		BodyAdapter adapter = new BodyAdapter(context, item_names, item_images); 
		myPopupMenu.setAdapter(adapter);
		myPopupMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				switch (position) {
				case 0:
					intent.setClass(context, AddCarGroupActivity.class);
					// Opens the same screen that the car-team header row opens, but with the type
					// key "2802" instead of "2801".
					intent.putExtra("Intent_TypeKey", "2802");
					context.startActivity(intent);
					break;
				case 1:
					// This entry first queries the server for the user's followed car types, and
					// the next screen is opened from that response.
					getGuanZhu();
					break;
				case 2:
					intent.setClass(context, SearchFriendActivity.class);
					context.startActivity(intent);
					break;
				case 3:
					intent.setClass(context, NearPersonActivity.class);
					context.startActivity(intent);
					break;
				case 4:
					intent.setClass(context, NearGroupActivity.class);
					context.startActivity(intent);
					break;
				default:
					break;
				}
				myPopupMenu.dismiss();
				backgroundAlpha(1f);
			}

		});
		// Also restores the alpha when the menu closes without a click, for example on an outside
		// touch, so the window never stays dimmed.
		myPopupMenu.setOnDismissListener(new PopupWindow.OnDismissListener() { // 设置pop关闭监听，用于改变背景透明度

			@Override
			public void onDismiss() {
				backgroundAlpha(1f);
			}
		});
	}
	/**
	 * Dims or restores the whole host window by changing its alpha attribute: 0.5 while the popup
	 * is open and 1 after it closes. The cast requires context to be an Activity.
	 */
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = ((Activity) context).getWindow()
				.getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		((Activity) context).getWindow().setAttributes(lp);
	}
	/**
	 * Binds the popup rows from the two lists it is handed. getCount uses the image list's size,
	 * and getItem returns the position rather than the row's data.
	 */
	class BodyAdapter extends BaseAdapter { 
		private List<String> item_names;
		private List<Integer> item_images;
		private Context mContext;
		private LayoutInflater mInflater;

		public BodyAdapter(
				Context context,
				List<String> names,
				List<Integer> images) { 
			this.mContext = context;
			this.item_names = names;
			this.item_images = images;
		}

		public int getCount() { 
			return item_images.size();
		}

		public Object getItem(int position) { 
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			mInflater = LayoutInflater.from(mContext);
			// A recycled row view is reused as is; only its text and icon are replaced below.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.popupwindow_listview_viewgroup_item,
						parent, false);
			}
			TextView textView = (TextView) convertView.findViewById(R.id.tv); 
			ImageView img = (ImageView) convertView.findViewById(R.id.img); 
			textView.setText(item_names.get(position));
			img.setImageResource(item_images.get(position));
			return convertView;
		} 
	}
	private RelativeLayout cheyouquan_rl, chedui_rl, tongxunlu_rl, changwang_rl;//车友圈，车队，小助手

	private View tips_cheyouquan, tips_changwang;//提示的标记

	private ListView chexin_list;

	private SideBar sidebar;

	/**
	 * Created in onCreateView before chatShuju runs, because chatShuju and every network callback
	 * call notifyDataSetChanged on it.
	 */
	charAdapter adapter2;
	/**
	 * Pixel size passed to Picasso's resize for single avatars in the chat list and for contact
	 * avatars.
	 */
	private static int headImgHeight = 80;//头像的宽高
	private static int headImgWidth = 80;
	private WindowManager mWindowManager;
	private TextView mDialogText;

	private int index = 0;

	/**
	 * Friend rows built from the profile response in getUserInfo. The list is cleared at the start
	 * of every response and is the input for tongxunlupaixu.
	 */
	private List<TongXunLuListBean> nick = new ArrayList<TongXunLuListBean>();

	/**
	 * The sorted pinyin keys produced by tongxunlupaixu, used to order the lastList rows.
	 */
	private List<String> additem = new ArrayList<String>();

	/**
	 * Rows read by ContactAdapter: three fixed entries first, then the friends sorted by pinyin
	 * key.
	 */
	private List<TongXunLuListBean> lastList = new ArrayList<TongXunLuListBean>();

	/**
	 * Friend entries from the last non-empty getTongxunlu response. Their ids are joined for the
	 * profile request.
	 */
	private List<BaseTongxunResultInfoBean> info = new ArrayList<BaseTongxunResultInfoBean>();

	/**
	 * The rows shown by charAdapter. Several methods replace this field with a new list from the
	 * DAO, so adapters must read it on each call rather than keep a reference to it.
	 */
	private ArrayList<ChatingMsgBean> chatlist1 = new ArrayList<ChatingMsgBean>();

	static int number = 0;
	/**
	 * Filled from getTongxunlu, with each friend id mapped to the remark the server returned for
	 * it.
	 */
	private Map<String, String> Fmap = new HashMap<String, String>();//存储好友id对应备注

	private String myUid = "";//我的uid
	/**
	 * Set in chatShuju from the number of unread messages in the helper's conversation. Any value
	 * above zero shows the tips_changwang marker.
	 */
	private int tips_changwang_Num = 0;//小助手的提醒个数
	/**
	 * Drawable ids. tongxunlupaixu stores the first three as strings in the fixed rows, and
	 * ContactAdapter parses them back with Integer.valueOf.
	 */
	static int[] headerIcons = { R.drawable.default_fmessage,
		R.drawable.default_chatroom, R.drawable.default_chatroom, R.drawable.ic_launcher};

	private SwipeRefreshLayout chat_swipe_layout1;

	private ChatMessageDAO chamsgDao;

	/**
	 * True only between onResume and onPause. The receiver reloads the list only while it is set.
	 * Because it is static, every instance of this fragment shares it.
	 */
	private static boolean isreceive=false;

	/**
	 * DAO singleton; onCreateView also stores it in chamsgDao, so both fields refer to the same
	 * object.
	 */
	private ChatMessageDAO chatmessage;

	/**
	 * The order matters. context is set before the receiver and popup use it, initViews creates
	 * the views that setListenner and chatShuju touch, and adapter2 is attached before chatShuju
	 * calls notifyDataSetChanged on it.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_chatpage, null);
		context = getActivity();
		chatmessage = ChatMessageDAO.getInstance();
		myReceive = new myReceivebrocastReceive();
		myregisterBoradcastReceiver();//注册广播
		initViews();
		initData();
		setListenner();
		// myUid feeds the unread count lookup in chatShuju, so it must be read before chatShuju
		// runs.
		myUid = PreferencesUtil.getString(Logininfo.UID);

		adapter2 = new charAdapter();
		chexin_list.setAdapter(adapter2);
		chexin_list.setOnItemClickListener(chatitem);
		chexin_list.setOnItemLongClickListener(chatlongitem);
		chamsgDao = chatmessage;
		// mid is the suffix of the moments-tip preference key and the owner id for DAO writes.
		// onHiddenChanged reads it again.
		mid = PreferencesUtil.getString(Logininfo.UID);
		chatShuju();

		return view;
	}
	/**
	 * On API 19 and later, gives the header a top margin equal to the status bar height. It
	 * replaces the view's layout params with LinearLayout params copied from the current ones.
	 */
	public void initHead(View view) {
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					view.getLayoutParams());
			params.setMargins(0, getStatusBarHeight(), 0, 0);
			view.setLayoutParams(params);
			Log.i(TAG, "height" + getStatusBarHeight());
		}
	}
	/**
	 * Looks up the framework's status_bar_height dimension by name and returns it in pixels. If
	 * the resource is not found, the id is 0 and the method returns 0.
	 */
	public int getStatusBarHeight() {
		int result = 0;
		int resourceId = getResources().getIdentifier("status_bar_height",
				"dimen", "android");
		if (resourceId > 0) {
			result = getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}
	/**
	 * Wires the title bar, popup, list header and pull-to-refresh. The shortcut header is added to
	 * the list before onCreateView calls setAdapter, which older Android versions require. Because
	 * of that header, every list position is one higher than its chatlist1 index.
	 */
	@Override
	protected void initViews() {
		header = (HeaderView) view.findViewById(R.id.header);
		header.setCenterText("车信");
		header.SetHideBack();
		initHead(header);

		initPopup();
		// Clicking this "..." text shows the popup anchored under it and dims the window to half
		// alpha.
		header.setRightTextStyle("...");

		header.setRightImgSrc2(R.drawable.icon_maillist);
		header.setRightTextOnClickListener2(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				myPopupMenu.setAnchorView(v);
				myPopupMenu.show();
				backgroundAlpha(0.5f);
			}
		});
		header.setRightImgOnClickListener2(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 点击跳转到通讯录页面
				startActivity(new Intent(context,
						TongxunluActivity.class));
			}
		});

		chexin_list = (ListView) view.findViewById(R.id.chexin_list);
		View header2 = LayoutInflater.from(context).inflate(R.layout.msg_top, null);
		tips_cheyouquan = header2.findViewById(R.id.tips_cheyouquan);
		tips_changwang = header2.findViewById(R.id.tips_changwang);

		cheyouquan_rl = (RelativeLayout) header2.findViewById(R.id.cheyouquan_rl);
		chedui_rl = (RelativeLayout) header2.findViewById(R.id.chedui_rl);
		changwang_rl = (RelativeLayout) header2.findViewById(R.id.changwang_rl);
		// This header occupies list position 0, which is why chatitem and chatlongitem subtract 1
		// from the position.
		chexin_list.addHeaderView(header2);
		tongxunlu_rl = (RelativeLayout) view.findViewById(R.id.tongxunlu_rl);

		chat_swipe_layout1 = (SwipeRefreshLayout) view
				.findViewById(R.id.chat_swipe_layout1);
		chat_swipe_layout1.setColorSchemeResources(
				android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		// After a one-second delay, asks MyApp to request messages and stops the spinner. The
		// spinner stops whether or not the request has finished.
		chat_swipe_layout1.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			//下拉刷新实现
			@Override
			public void onRefresh() {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {

						MyApp.getInstance().requestMsg("", "new", 0, "");

						chat_swipe_layout1.setRefreshing(false);
					}
				}, 1000);
			}
		});
		// Looks up the same two tip views from header2 again, so the fields end up pointing at the
		// views found earlier.
		tips_changwang = header2.findViewById(R.id.tips_changwang);

		tips_cheyouquan = header2.findViewById(R.id.tips_cheyouquan);
		noChatMsg_ll = (LinearLayout) view.findViewById(R.id.noChatMsg_ll);

	}

	@Override
	protected void initData() {

	}

	@Override
	protected void setListenner() {
		cheyouquan_rl.setOnClickListener(this);
		chedui_rl.setOnClickListener(this);
		changwang_rl.setOnClickListener(this);

		// Enables pull-to-refresh only when the list is scrolled fully to the top. Example: first
		// visible position 0 with top 0 enables it; after scrolling 5 px, the top is -5 and
		// refresh is disabled, so dragging down scrolls the list instead.
		chexin_list.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				boolean enable = false;
				if (chexin_list != null && chexin_list.getChildCount() > 0) {
					// check if the first item of the list is visible
					boolean firstItemVisible = chexin_list
							.getFirstVisiblePosition() == 0;
					// check if the top of the first item is visible
					boolean topOfFirstItemVisible = chexin_list.getChildAt(0)
							.getTop() == 0;
					// enabling or disabling the refresh layout
					enable = firstItemVisible && topOfFirstItemVisible;
				}
				chat_swipe_layout1.setEnabled(enable);
			}
		});

	}

	// 单击事件处理
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.chedui_rl:
			startActivity(new Intent(context,AddCarGroupActivity.class).putExtra(
					"Intent_TypeKey", "2801"));
			break;
		case R.id.changwang_rl:
			Intent intent = new Intent();
			intent.setClass(context, ChatUIActivity.class);
			// Opens a one-to-one chat (chattype "1") with a fixed uid, avatar and nickname rather
			// than with values from the conversation list.
			intent.putExtra("uid", "962666");//编号962666的用户是小助手
			intent.putExtra("headimg", "http://www.baidu.com");
			intent.putExtra("tonichen", "示例小助手");
			intent.putExtra("chattype", "1");
			startActivity(intent);
			break;
		case R.id.cheyouquan_rl:
			intent = new Intent();
			intent.setClass(context, WebActivity_CYQ.class);
			intent.putExtra("url", "http://moments.example/");
			intent.putExtra("title", "车友圈");
			intent.putExtra("TYPE_FriendCircle", 101);
			startActivity(intent);
			// Writing "0" means the receiver will not show the moments marker again until this
			// per-user key is set back to "1".
			PreferencesUtil.putString("Tips_pengyouquan" + mid, "0");
			tips_cheyouquan.setVisibility(View.GONE);//有点击时隐藏有新动态的标识

			// Tells the server the moments page was opened. The response is only logged.
			rebackPengyouQuan();
			break;
		default:
			break;
		}

	}

	private String mid = "";
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		mid=PreferencesUtil.getString(Logininfo.UID);
	}

	/**
	 * Sends a JSON POST whose body names the server function and has an empty parameter object. It
	 * is tagged with TAG, so the shared queue can cancel it by tag; errors are only logged.
	 */
	public void rebackPengyouQuan() {
		MyJSONObject parameter = new MyJSONObject();
		MyJSONObject jb = new MyJSONObject();
		try {
			jb.put("function", "Chexin_groupssendshen");
			jb.put("parameter", parameter);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
				"http://api.example/", jb, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						Log.i("aaa", "朋友圈回执" + response.toString());
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.i("aaa", "sb" );
					}
				});
		jsonObjectRequest.setShouldCache(false);
		jsonObjectRequest.setTag(TAG);
		MyApp.getInstance().addRequestQueue(jsonObjectRequest);
	}
	/**
	 * Fetches profiles for a comma-joined id list, such as "7,9". On code 200 it deletes the
	 * stored user contacts, and if mid is set it rebuilds nick and stores each friend as a type
	 * "1" contact. It then reloads chatlist1 without typeless rows and calls getMyGroup, the next
	 * step of the sync chain.
	 */
	public void getUserInfo(String userIds) {
		MyJSONObject parameter = new MyJSONObject();
		try {
			parameter.put("id", userIds);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		MyJSONObject jb = new MyJSONObject();
		try {
			jb.put("function", "Chexin_Userinfos");
			jb.put("parameter", parameter);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
				"http://api.example/", jb, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(final JSONObject response) {

						Log.i("aaa", "Chexin_Userinfos" + response.toString());
						// nick is emptied before the response code is checked, so a non-200
						// response leaves it empty.
						nick.clear();
						String json = response.toString();
						Gson gs = new Gson();
						ChexinBaseBean base = gs.fromJson(json, ChexinBaseBean.class);
						if (base.getCode().equals("200")) {
							FriendInfoDataBean info = gs.fromJson(json, FriendInfoDataBean.class);
							// The delete runs before the mid check, so stored user contacts are
							// cleared even when mid is blank.
							chamsgDao.deleteAllUserInfo2Contaxt();

							List<FriendInfoResultInfoBean> list = info.getData().getResult();
							if (!"".equals(mid.trim())) {
								for (int i = 0; i < list.size(); i++) {
									TongXunLuListBean bean = new TongXunLuListBean(list.get(i)
											.getHead(), list.get(i).getNickname(), list.get(i)
											.getId());
									nick.add(bean);
								}
								for(TongXunLuListBean bean:nick){
									// Stores each friend with type "1", the type that charAdapter
									// titles with getNichen and that chatitem opens in
									// ChatUIActivity.
									chamsgDao.addUserInfo2Contaxt(new ContaxtBean(bean.gettHeadurl(), bean.gettName(), bean.getUid(), mid, "1"));
								}
								chatlist1.clear();
								chatlist1 = chatmessage.getChatingListInfo(PreferencesUtil
										.getString(Logininfo.UID));
								// Removes through the iterator because calling remove on the list
								// during a for-each loop would throw
								// ConcurrentModificationException.
								Iterator<ChatingMsgBean> it = chatlist1.iterator();
								while (it.hasNext()) {
									if (TextUtils.isEmpty(it.next().getType())) {
										it.remove();
									}
								}
								adapter2.notifyDataSetChanged();
								// Groups are fetched only after the friend contacts are written,
								// so the reload in getMyGroup sees both kinds of contact.
								getMyGroup();

							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.i("aaa", "sb" );
					}
				});
		jsonObjectRequest.setShouldCache(false);
		jsonObjectRequest.setTag(TAG);
		MyApp.getInstance().addRequestQueue(jsonObjectRequest);
	}

	/**
	 * Reloads conversations for the stored uid and drops every row with an empty type. If at least
	 * one was dropped, it starts the friend, profile and group sync. Example: 5 stored rows with 2
	 * typeless ones show 3 rows and call getTongxunlu. It then refreshes the helper tip and the
	 * empty-state view.
	 */
	public void chatShuju() {
		chatlist1.clear();
		chatlist1 = chatmessage.getChatingListInfo(PreferencesUtil
				.getString(Logininfo.UID));

		boolean temp=false;
		// The typeless rows are collected first and removed afterwards, because removing during
		// the for-each loop would throw.
		List<ChatingMsgBean> removelist=new ArrayList<ChatingMsgBean>();
		for(ChatingMsgBean bean:chatlist1){
			if(TextUtils.isEmpty(bean.getType())){
				removelist.add(bean);
				temp=true;
			}
		}
		chatlist1.removeAll(removelist);
		if(temp){
			getTongxunlu();
		}

		try {
			// The tip is hidden first, so it stays visible only when the count below is positive.
			// A failing lookup is caught and leaves the tip hidden.
			tips_changwang.setVisibility(View.GONE);
			tips_changwang_Num = chatmessage.getInfoUnReadInBackgroud("962666", myUid, "1").size();
			if (tips_changwang_Num > 0) {
				tips_changwang.setVisibility(View.VISIBLE);
				adapter2.notifyDataSetChanged();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		// The empty-state view is shown exactly when no typed conversation is left.
		if(chatlist1.size()>0){
			noChatMsg_ll.setVisibility(View.GONE);
		}else{
			noChatMsg_ll.setVisibility(View.VISIBLE);
		}
		adapter2.notifyDataSetChanged();


	}

	//通讯录拼接
	public void tongxunlupaixu() {
		lastList.clear();
		additem.clear();

		if (nick.size() != 0) {
			List<TongXunLuListBean> list = nick;

			List<String> letterlist = new ArrayList<String>();
			for (int i = 0; i < list.size(); i++) {
				letterlist
				.add(converterToFirstSpell(nick.get(i).gettName()));
			}
			String[] mylist = new String[letterlist.size()];

			mylist = letterlist.toArray(mylist);
			Arrays.sort(mylist, new PinyinComparator());
			for (int i = 0; i < mylist.length; i++) {
				additem.add(mylist[i]);
			}

			for (int i = 0; i < additem.size(); i++) {
				for (int j = 0; j < nick.size(); j++) {
					if ((additem.get(i).toString())
							.equals(converterToFirstSpell(nick.get(j)
									.gettName()))) {
						lastList.add(nick.get(j));
					}
				}
			}
		}

		// The fixed rows carry a drawable id as their head URL string and the id "0".
		TongXunLuListBean bean = new TongXunLuListBean("" + headerIcons[0], " 添加车友","0");
		lastList.add(0, bean);
		TongXunLuListBean bean1 = new TongXunLuListBean("" + headerIcons[1], " 群聊","0");
		lastList.add(1, bean1);
		TongXunLuListBean bean2 = new TongXunLuListBean("" + headerIcons[2], " 讨论组","0");
		lastList.add(2, bean2);

	}

	// 汉字转换为汉语拼音并转成大写，其他字符不变
	public static String converterToFirstSpell(String chines) {

		// Converts the whole string, not just its first character. Pinyin tokens contribute their
		// target text and all other tokens their source text, so "abc" becomes "ABC". A null token
		// list yields an empty string. Callers take substring(0, 1) when they need a first letter.
		ArrayList<HanziToPinyin.Token> pinyinName = HanziToPinyin.getInstance().get(chines);
		StringBuilder sb = new StringBuilder();
		if (pinyinName != null) {
			for (HanziToPinyin.Token token : pinyinName) {
				if (HanziToPinyin.Token.PINYIN == token.type) {
					sb.append(token.target);
				} else {
					sb.append(token.source);
				}
			}
		}
		return sb.toString().toUpperCase();

	}

	/**
	 * Draws one conversation row per chatlist1 entry. Type "2" and "3" rows are group rows whose
	 * avatar may be a grid of member heads, and every other type gets a single round avatar.
	 */
	class charAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			if (chatlist1.size() < 1)
				return 0;
			return chatlist1.size();
		}

		@Override
		public Object getItem(int position) {
			return chatlist1.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Hides the empty-state view whenever any row is drawn, on top of the size checks made
			// elsewhere.
			noChatMsg_ll.setVisibility(View.GONE);

			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(MyApp.instance).inflate(
						R.layout.chat_list_item, null);
				holder = new ViewHolder();
				holder.chat_ico_img = (CircleImageView) convertView
						.findViewById(R.id.chat_ico_img);
				holder.chat_titile = (TextView) convertView
						.findViewById(R.id.chat_titile);
				holder.chat_content = (TextView) convertView
						.findViewById(R.id.chat_content);
				holder.chat_time = (TextView) convertView
						.findViewById(R.id.chat_time);
				holder.center_text = (TextView) convertView
						.findViewById(R.id.center_text);
				holder.message_num = (RedTipView) convertView
						.findViewById(R.id.message_num);

				holder.groupHead   = convertView
						.findViewById(R.id.grouphead);
				holder.head1 = (ImageView) convertView.findViewById(R.id.head1);
				holder.head2 = (ImageView) convertView.findViewById(R.id.head2);
				holder.head3 = (ImageView) convertView.findViewById(R.id.head3);
				holder.head4 = (ImageView) convertView.findViewById(R.id.head4);
				holder.head5 = (ImageView) convertView.findViewById(R.id.head5);
				holder.head6 = (ImageView) convertView.findViewById(R.id.head6);
				holder.head7 = (ImageView) convertView.findViewById(R.id.head7);
				holder.head8 = (ImageView) convertView.findViewById(R.id.head8);
				holder.head9 = (ImageView) convertView.findViewById(R.id.head9);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
				// Clears the text and single avatar of a recycled row so stale values do not show.
				// The nine grid images are not cleared here, but the placeholder loads below
				// overwrite them.
				resetViewHolder(holder);
			}
			// 头像
			try{
				// Any type other than "2" or "3" loads the head URL into the round avatar, resized
				// to 80 by 80.
				if (!chatlist1.get(position).getType().equals("2") && !chatlist1.get(position).getType().equals("3")) {
					holder.chat_ico_img.setVisibility(View.VISIBLE);
					holder.groupHead.setVisibility(View.GONE);
					Picasso.with(MyApp.instance)
					.load(chatlist1.get(position).getHeadurl())
					.resize(headImgWidth, headImgHeight)
					.placeholder(R.drawable.default_headerimg)
					.error(R.drawable.default_headerimg)
					.into(holder.chat_ico_img);
				} else {

					// A group's head URL holds a list of member image URLs. The parse removes
					// every double quote, cuts the first and last characters, and splits on
					// commas. Example: ["a","b"] becomes a,b and then {a, b}, so the grid is used.
					// A failure here, such as a null value, leaves sss null.
					String aa = chatlist1.get(position).getHeadurl();
					Log.i("lmj", "sss1--"+aa);

					String[] sss = null;
					Gson gson = new Gson();
					try{

						aa = aa.replaceAll("\"", "");
						Log.i("lmj", "sss1111--"+aa);

						aa = aa.substring(1, aa.length() - 1);
						Log.i("lmj", "sss222--"+aa);
						sss = aa.split(",");
						Log.i("lmj", "333--"+sss.toString());
					}catch(Exception e){
						e.printStackTrace();
					}
					// With no parsed list or only one entry, aa is loaded as a single avatar.
					// Example: ["u"] parses to the single entry u, and that image is loaded.
					if(sss==null||sss.length<=1){
						holder.groupHead.setVisibility(View.GONE);
						holder.chat_ico_img.setVisibility(View.VISIBLE);
						try{
							Picasso.with(context)
							.load(aa)
							.placeholder(R.drawable.default_headerimg)
							.error(R.drawable.default_headerimg)
							.into(holder.chat_ico_img);
						}catch(Exception e){
							e.printStackTrace();
						}

					}else{
						// All nine cells first get the same placeholder load, so any cell the
						// switch below does not fill shows the default head.
						holder.groupHead.setVisibility(View.VISIBLE);
						holder.chat_ico_img.setVisibility(View.GONE);

						Picasso.with(context).load("http://www.baidu.com").placeholder(R.drawable.default_headerimg).error(R.drawable.default_headerimg).resize(100, 100).into(holder.head1);
						Picasso.with(context).load("http://www.baidu.com").placeholder(R.drawable.default_headerimg).error(R.drawable.default_headerimg).resize(100, 100).into(holder.head2);
						Picasso.with(context).load("http://www.baidu.com").placeholder(R.drawable.default_headerimg).error(R.drawable.default_headerimg).resize(100, 100).into(holder.head3);
						Picasso.with(context).load("http://www.baidu.com").placeholder(R.drawable.default_headerimg).error(R.drawable.default_headerimg).resize(100, 100).into(holder.head4);
						Picasso.with(context).load("http://www.baidu.com").placeholder(R.drawable.default_headerimg).error(R.drawable.default_headerimg).resize(100, 100).into(holder.head5);
						Picasso.with(context).load("http://www.baidu.com").placeholder(R.drawable.default_headerimg).error(R.drawable.default_headerimg).resize(100, 100).into(holder.head6);
						Picasso.with(context).load("http://www.baidu.com").placeholder(R.drawable.default_headerimg).error(R.drawable.default_headerimg).resize(100, 100).into(holder.head7);
						Picasso.with(context).load("http://www.baidu.com").placeholder(R.drawable.default_headerimg).error(R.drawable.default_headerimg).resize(100, 100).into(holder.head8);
						Picasso.with(context).load("http://www.baidu.com").placeholder(R.drawable.default_headerimg).error(R.drawable.default_headerimg).resize(100, 100).into(holder.head9);

						// Each member count fills a fixed set of cells: for example 2 uses head4
						// and head6, 4 uses head2, head4, head6 and head8, and 9 uses all nine.
						// Counts above nine hit the default branch and keep only the placeholders.
						switch(sss.length){
						case 2:
							Picasso.with(context).load(sss[0]).placeholder(R.drawable.default_headerimg).error(R.drawable.default_headerimg).resize(100, 100).into(holder.head4);
							Picasso.with(context).load(sss[1]).placeholder(R.drawable.default_headerimg).error(R.drawable.default_headerimg).resize(100, 100).into(holder.head6);
							break;
						case 3:
							Picasso.with(context).load(sss[0]).placeholder(R.drawable.default_headerimg).error(R.drawable.default_headerimg).resize(100, 100).into(holder.head4);
							Picasso.with(context).load(sss[1]).placeholder(R.drawable.default_headerimg).error(R.drawable.default_headerimg).resize(100, 100).into(holder.head6);
							Picasso.with(context).load(sss[2]).placeholder(R.drawable.default_headerimg).error(R.drawable.default_headerimg).resize(100, 100).into(holder.head5);
							break;
						case 4:
							Picasso.with(context).load(sss[0]).placeholder(R.drawable.default_headerimg).error(R.drawable.default_headerimg).resize(100, 100).into(holder.head2);
							Picasso.with(context).load(sss[1]).placeholder(R.drawable.default_headerimg).error(R.drawable.default_headerimg).resize(100, 100).into(holder.head4);
							Picasso.with(context).load(sss[2]).placeholder(R.drawable.default_headerimg).error(R.drawable.default_headerimg).resize(100, 100).into(holder.head6);
							Picasso.with(context).load(sss[3]).placeholder(R.drawable.default_headerimg).error(R.drawable.default_headerimg).resize(100, 100).into(holder.head8);
							break;
						case 5:
							Picasso.with(context).load(sss[0]).placeholder(R.drawable.default_headerimg).error(R.drawable.default_headerimg).resize(100, 100).into(holder.head2);
							Picasso.with(context).load(sss[1]).placeholder(R.drawable.default_headerimg).error(R.drawable.default_headerimg).resize(100, 100).into(holder.head4);
							Picasso.with(context).load(sss[2]).placeholder(R.drawable.default_headerimg).error(R.drawable.default_headerimg).resize(100, 100).into(holder.head5);
							Picasso.with(context).load(sss[3]).placeholder(R.drawable.default_headerimg).error(R.drawable.default_headerimg).resize(100, 100).into(holder.head6);
							Picasso.with(context).load(sss[4]).placeholder(R.drawable.default_headerimg).error(R.drawable.default_headerimg).resize(100, 100).into(holder.head8);
							break;
						case 6:
							Picasso.with(context).load(sss[0]).placeholder(R.drawable.default_headerimg).error(R.drawable.default_headerimg).resize(100, 100).into(holder.head1);
							Picasso.with(context).load(sss[1]).placeholder(R.drawable.default_headerimg).error(R.drawable.default_headerimg).resize(100, 100).into(holder.head3);
							Picasso.with(context).load(sss[2]).placeholder(R.drawable.default_headerimg).error(R.drawable.default_headerimg).resize(100, 100).into(holder.head4);
							Picasso.with(context).load(sss[3]).placeholder(R.drawable.default_headerimg).error(R.drawable.default_headerimg).resize(100, 100).into(holder.head5);
							Picasso.with(context).load(sss[4]).placeholder(R.drawable.default_headerimg).error(R.drawable.default_headerimg).resize(100, 100).into(holder.head6);
							Picasso.with(context).load(sss[5]).placeholder(R.drawable.default_headerimg).error(R.drawable.default_headerimg).resize(100, 100).into(holder.head8);
							break;
						case 7:
							Picasso.with(context).load(sss[0]).placeholder(R.drawable.default_headerimg).error(R.drawable.default_headerimg).resize(100, 100).into(holder.head1);
							Picasso.with(context).load(sss[1]).placeholder(R.drawable.default_headerimg).error(R.drawable.default_headerimg).resize(100, 100).into(holder.head3);
							Picasso.with(context).load(sss[2]).placeholder(R.drawable.default_headerimg).error(R.drawable.default_headerimg).resize(100, 100).into(holder.head4);
							Picasso.with(context).load(sss[3]).placeholder(R.drawable.default_headerimg).error(R.drawable.default_headerimg).resize(100, 100).into(holder.head5);
							Picasso.with(context).load(sss[4]).placeholder(R.drawable.default_headerimg).error(R.drawable.default_headerimg).resize(100, 100).into(holder.head6);
							Picasso.with(context).load(sss[5]).placeholder(R.drawable.default_headerimg).error(R.drawable.default_headerimg).resize(100, 100).into(holder.head7);
							Picasso.with(context).load(sss[6]).placeholder(R.drawable.default_headerimg).error(R.drawable.default_headerimg).resize(100, 100).into(holder.head8);
							break;
						case 8:
							Picasso.with(context).load(sss[0]).placeholder(R.drawable.default_headerimg).error(R.drawable.default_headerimg).resize(100, 100).into(holder.head1);
							Picasso.with(context).load(sss[1]).placeholder(R.drawable.default_headerimg).error(R.drawable.default_headerimg).resize(100, 100).into(holder.head2);
							Picasso.with(context).load(sss[2]).placeholder(R.drawable.default_headerimg).error(R.drawable.default_headerimg).resize(100, 100).into(holder.head3);
							Picasso.with(context).load(sss[3]).placeholder(R.drawable.default_headerimg).error(R.drawable.default_headerimg).resize(100, 100).into(holder.head4);
							Picasso.with(context).load(sss[4]).placeholder(R.drawable.default_headerimg).error(R.drawable.default_headerimg).resize(100, 100).into(holder.head6);
							Picasso.with(context).load(sss[5]).placeholder(R.drawable.default_headerimg).error(R.drawable.default_headerimg).resize(100, 100).into(holder.head7);
							Picasso.with(context).load(sss[6]).placeholder(R.drawable.default_headerimg).error(R.drawable.default_headerimg).resize(100, 100).into(holder.head8);
							Picasso.with(context).load(sss[7]).placeholder(R.drawable.default_headerimg).error(R.drawable.default_headerimg).resize(100, 100).into(holder.head9);
							break;
						case 9:
							Picasso.with(context).load(sss[0]).placeholder(R.drawable.default_headerimg).error(R.drawable.default_headerimg).resize(100, 100).into(holder.head1);
							Picasso.with(context).load(sss[1]).placeholder(R.drawable.default_headerimg).error(R.drawable.default_headerimg).resize(100, 100).into(holder.head2);
							Picasso.with(context).load(sss[2]).placeholder(R.drawable.default_headerimg).error(R.drawable.default_headerimg).resize(100, 100).into(holder.head3);
							Picasso.with(context).load(sss[3]).placeholder(R.drawable.default_headerimg).error(R.drawable.default_headerimg).resize(100, 100).into(holder.head4);
							Picasso.with(context).load(sss[4]).placeholder(R.drawable.default_headerimg).error(R.drawable.default_headerimg).resize(100, 100).into(holder.head5);
							Picasso.with(context).load(sss[5]).placeholder(R.drawable.default_headerimg).error(R.drawable.default_headerimg).resize(100, 100).into(holder.head6);
							Picasso.with(context).load(sss[6]).placeholder(R.drawable.default_headerimg).error(R.drawable.default_headerimg).resize(100, 100).into(holder.head7);
							Picasso.with(context).load(sss[7]).placeholder(R.drawable.default_headerimg).error(R.drawable.default_headerimg).resize(100, 100).into(holder.head8);
							Picasso.with(context).load(sss[8]).placeholder(R.drawable.default_headerimg).error(R.drawable.default_headerimg).resize(100, 100).into(holder.head9);
							break;
						default:
							break;
						}
					}
				}
				Log.i("lmj", "chaturl:"+chatlist1.get(position).getHeadurl());
			}catch(Exception e){
				e.printStackTrace();
			}
			// The message text goes through SmileUtils, which returns a Spannable; it is set with
			// the SPANNABLE buffer type.
			Spannable span = SmileUtils.getSmiledText(context,
					chatlist1.get(position).getMsg());
			// 设置内容
			holder.chat_content.setText(span, TextView.BufferType.SPANNABLE);
			holder.chat_time.setText(TimeSwitchUtil.minToFor(chatlist1
					.get(position).getDate()));

			// The title comes from getNichen for type "1" and from getGnichen for types "2" and
			// "3". A row of any other type keeps the title it already had, which is empty after
			// resetViewHolder.
			if (chatlist1.get(position).getType().equals("1")) {
				holder.chat_titile.setText(chatlist1.get(position).getNichen());

			} else if (chatlist1.get(position).getType().equals("2")) {
				holder.chat_titile.setText(chatlist1.get(position).getGnichen());

			} else if(chatlist1.get(position).getType().equals("3")){
				holder.chat_titile.setText(chatlist1.get(position).getGnichen());

			}
			// The badge is shown only when the row's sum is non-zero, and displays that number.
			if (chatlist1.get(position).getSum() != 0) {
				holder.message_num.setVisibility(View.VISIBLE);
				holder.message_num.setText(chatlist1.get(position).getSum()
						+ "");
			} else {
				holder.message_num.setVisibility(View.GONE);

			}
			return convertView;
		}

		protected void resetViewHolder(ViewHolder holder) {

			holder.chat_titile.setText("");
			holder.chat_time.setText("");
			holder.chat_content.setText("");
			holder.chat_ico_img.setImageDrawable(null);
			holder.message_num.setText("");
			holder.center_text.setText("");

		}

		class ViewHolder {
			CircleImageView chat_ico_img;
			TextView chat_titile;
			TextView chat_content;
			TextView chat_time;
			TextView center_text;
			RedTipView message_num;
			ImageView head1,head2,head3,head4,head5,head6,head7,head8,head9;
			View groupHead;
		}
	}

	/**
	 * Renders lastList as an alphabetised contact list. Rows 0 to 2 are the fixed entries, with no
	 * letter header and a drawable avatar. From row 3 on, a letter header appears only when a
	 * row's first letter differs from the row above; any first character that is not a Latin
	 * letter is grouped as "#".
	 */
	class ContactAdapter extends BaseAdapter implements SectionIndexer {

		@Override
		public int getCount() {
			if (lastList.size() < 1)
				return 0;
			return lastList.size();
		}

		@Override
		public Object getItem(int position) {
			return lastList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			final ContactAdapter.ViewHolder holder;
			final String tItemName = lastList.get(position).gettName();
			Log.i("aaa", "cgccccc****" + lastList.size());
			if (convertView == null) {
				convertView = LayoutInflater.from(MyApp.instance).inflate(
						R.layout.contact_item, null);
				holder = new ContactAdapter.ViewHolder();
				holder.tvCatalog = (TextView) convertView
						.findViewById(R.id.contactitem_catalog);// 首字母
				holder.ivAvatar = (CircleImageView) convertView
						.findViewById(R.id.friend_head_cricleimg);// 头像

				holder.tvNick = (TextView) convertView
						.findViewById(R.id.contactitem_nick);
				convertView.setTag(holder);
			} else {
				holder = (ContactAdapter.ViewHolder) convertView.getTag();
			}

			if (position < 3) {
				holder.tvCatalog.setVisibility(View.GONE);

				try {
					// Parses the stored drawable id. A value that is not a number throws and is
					// caught, which leaves the avatar as it was.
					Picasso.with(MyApp.instance).load(Integer.valueOf(lastList.get(position).gettHeadurl())).placeholder(R.drawable.mini_avatar_shadow).error(R.drawable.mini_avatar_shadow)
					.into(holder.ivAvatar);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {

				String catalog = converterToFirstSpell(tItemName).substring(0,
						1);

				String reg = "[a-zA-Z]";
				Pattern p = Pattern.compile(reg);
				if (!p.matcher(catalog).matches()) {
					catalog = "#";
				}
				// Row 3 is the first real contact, so it always shows its letter. Example: keys
				// AN, AO, BAI at rows 3 to 5 give headers A, none, B.
				if (position == 3) {
					holder.tvCatalog.setVisibility(View.VISIBLE);
					holder.tvCatalog.setText(catalog);
				} else {

					String lastCatalog = converterToFirstSpell(
							lastList.get(position - 1).gettName()).substring(
									0, 1);

					String reg1 = "[a-zA-Z]";
					Pattern p1 = Pattern.compile(reg1);
					if (!p1.matcher(lastCatalog).matches()) {
						lastCatalog = "#";
					}
					if (catalog.equals(lastCatalog)) {
						holder.tvCatalog.setVisibility(View.GONE);
					} else {
						holder.tvCatalog.setVisibility(View.VISIBLE);
						holder.tvCatalog.setText(catalog);
					}
				}

				try {
					Picasso.with(MyApp.instance).load(lastList.get(position).gettHeadurl()).resize(headImgWidth, headImgHeight)
					.placeholder(R.drawable.mini_avatar_shadow).error(R.drawable.mini_avatar_shadow)
					.into(holder.ivAvatar);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			holder.tvNick.setText(tItemName);
			return convertView;
		}

		@Override
		public Object[] getSections() {
			return null;
		}

		@Override
		public int getSectionForPosition(int arg0) {
			return 0;
		}

		/**
		 * Scans lastList in order and returns the first index whose key starts with the character
		 * whose code equals arg0, or -1 if none does. Example: arg0 'B' (66) returns the first row
		 * whose key starts with B.
		 */
		@Override
		public int getPositionForSection(int arg0) {

			for (int i = 0; i < lastList.size(); i++) {
				if (FragmentChat.converterToFirstSpell(
						lastList.get(i).gettName()).substring(0, 1)
						.toUpperCase().charAt(0) == arg0) {
					return i;
				}
			}
			return -1;
		}

		class ViewHolder {
			TextView tvCatalog;// 目录
			TextView tvNick;// 昵称
			CircleImageView ivAvatar;// 头像
		}

	}

	/**
	 * Setting the flag before reloading means broadcasts that arrive from now on also reload the
	 * list. The reload shows changes made to the DAO while the fragment was away.
	 */
	@Override
	public void onResume() {
		super.onResume();
		isreceive = true;

		chatShuju();
	}
	myReceivebrocastReceive myReceive;

	/**
	 * Registered once in onCreateView. onDestroyView and onDestroy both unregister it, and their
	 * empty catch blocks absorb the IllegalArgumentException Android throws when the receiver is
	 * already unregistered.
	 */
	public void myregisterBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("com.jaldalia.chexing.receive");
		getActivity().registerReceiver(myReceive, myIntentFilter);
	}

	@Override
	public void onPause() {
		// Once this flag is cleared, broadcasts still update the tip and handle deletes, but do
		// not reload the list.
		isreceive = false;
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		try {
			getActivity().unregisterReceiver(myReceive);
		} catch (Exception e) {

		}
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		try {
			// Closes the progress dialog that getGuanZhu may have left open.
			hideDialog();
			getActivity().unregisterReceiver(myReceive);

		} catch (Exception e) {

		}
		super.onDestroy();
	}
	/**
	 * Runs only when the login flag is set; otherwise the menu entry does nothing. It shows a
	 * progress dialog and sends a GET built by EncryptionParams. A "-1" code opens the car type
	 * picker with nothing preselected. Any other code opens it with the focus_name of every
	 * followed car. Errors only close the dialog.
	 */
	public void getGuanZhu(){
		if (PreferencesUtil.getBoolean(Logininfo.LoginFlag)) {
			showDialog(context, true);
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("uid", PreferencesUtil.getString(Logininfo.UID));
			String url = EncryptionParams.getEncryptionParameters("getFocusedCarByUid", params);
			StringRequest request = new StringRequest(Request.Method.GET, url,
					new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					try {
						hideDialog();
						Log.i("lmj", response);
						Gson gs = new Gson();
						BaseBean base = gs.fromJson(response, BaseBean.class);
						if ("-1".equals(base.getCode())) {

							Intent intent = new Intent();
							intent.setClass(context, SelectCarTypeActivity.class);
							startActivity(intent);
					} else {

						List<CarTypeBean> list = gs.fromJson(response,
								CarTypeBeanList.class).data;
						StringBuffer sb = new StringBuffer();
						// The array is sized to the parsed list and filled in the same order, so
						// the picker receives one name per followed car.
						String[] arrays = new String[list.size()];
						int count = 0;
						for (CarTypeBean typeBean : list) {
							arrays[count] = typeBean.focus_name;
							count++;
						}
						Intent intent = new Intent();
						intent.setClass(context, SelectCarTypeActivity.class);
						intent.putExtra(
								"IntentKey_SelectedCars",
								arrays);
						startActivity(intent);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError arg0) {
					Log.i("lmj", "VolleyError");
					hideDialog();
				}
			});
			request.setShouldCache(false);
			// Tagged "SelectCarTypeActivity" rather than TAG, so cancelling by this fragment's TAG
			// does not cancel it.
			request.setTag("SelectCarTypeActivity");
			MyApp.getInstance().addRequestQueue(request);//加到队列
		} }

	/**
	 * Sends the stored token and login info to fetch the friend list. On code 200 with friends, it
	 * fills Fmap, joins the ids with commas and calls getUserInfo. On code 200 with no friends, it
	 * skips straight to getMyGroup. Parse failures are caught and logged.
	 */
	public void getTongxunlu() {

		MyJSONObject parameter = new MyJSONObject();
		MyJSONObject jb = new MyJSONObject();
		try {
			jb.put("function", "Chexin_myfriends");
			jb.put("token", PreferencesUtil.getString("Chexin_Token"));
			jb.put("login", PreferencesUtil.getString("Chexin_LoginInfo"));
			jb.put("parameter", parameter);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
				"http://api.example/", jb, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {

						Log.i("aaa", "我的好友" + response.toString());


						try {

							String json = response.toString();
							Gson gs = new Gson();

							ChexinBaseBean base = gs.fromJson(json, ChexinBaseBean.class);
							if (base.getCode().equals("200")) {
								BaseTongxunDataBean dataBean = gs.fromJson(json,
										BaseTongxunDataBean.class);
								if (dataBean.getData().getResult().size() != 0) {
									info = dataBean.getData().getResult();
									for (int i = 0; i < info.size(); i++) {
										Fmap.put(info.get(i).getId(), info.get(i).getRemark());
									}

									String userIds = "";//全部好友的id参数
									// Example: ids 7, 9 and 12 give "7,9,12". With one friend, the
									// else branch gives the bare id, the same result the loop
									// would produce.
									if (info.size() > 1) {
										for (int i = 0; i < info.size(); i++) {

											if (i == (info.size() - 1)) {
												userIds = userIds
														+ info.get(i).getId();
											} else {
												userIds = userIds
														+ info.get(i).getId()
														+ ",";
											}
										}
									} else {
										userIds = info.get(0).getId();
									}
									//获取全部好友的信息
									getUserInfo(userIds);
								}
								else {
									getMyGroup();								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.i("aaa", "sb" );
					}
				});
		jsonObjectRequest.setShouldCache(false);
		jsonObjectRequest.setTag(TAG);
		MyApp.getInstance().addRequestQueue(jsonObjectRequest);

	}

	/**
	 * The last step of the sync chain. On code 200 with a non-empty mid, it replaces every stored
	 * group contact: a group whose ischedui is "1" gets type "3" and any other gets "2". It then
	 * reloads chatlist1, and rows that still have no type are removed from memory and also deleted
	 * from the stored chat list.
	 */
	public void getMyGroup() {

		MyJSONObject parameter = new MyJSONObject();
		MyJSONObject jb = new MyJSONObject();
		try {
			jb.put("function", "Chexin_MyGroups");
			jb.put("token", PreferencesUtil.getString("Chexin_Token"));
			jb.put("login", PreferencesUtil.getString("Chexin_LoginInfo"));
			jb.put("parameter", parameter);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
				"http://api.example/", jb, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {

						try {
							Log.i("aaa", "我的群" + response);
							if(!TextUtils.isEmpty(mid)) {
								MygroupDataBean info = null;

									String json = response.toString();

									Gson gs = new Gson();

									ChexinBaseBean base = gs.fromJson(json, ChexinBaseBean.class);
									if (base.getCode().equals("200")) {
										info = gs.fromJson(json, MygroupDataBean.class);

										List<BBSInfoBean> list = info.getData().getResult();
										chamsgDao.deleteAllUserGroup2Contaxt();
										for (BBSInfoBean bean : list) {
											String type = "";
											// Type "3" rows later open CarTeamChatUIActivity, and
											// type "2" rows open ChatUIActivity.
											if ("1".equals(bean.ischedui)) {
												type = "3";
											} else {
												type = "2";

											}
											ContaxtBean contaxtBean = new ContaxtBean(bean.getHeader(),bean.getGroupName(),bean.getGroupid(),mid,type);
											// nums is copied to the contact so chatitem can pass
											// it on when a type "2" chat is opened.
											contaxtBean.nums=bean.nums;
											Log.i("login", "id" + bean.getGroupid() + "nums" +contaxtBean.nums);

											chamsgDao.addUserInfo2Contaxt(contaxtBean);
										}

										chatlist1.clear();

										chatlist1 = chatmessage.getChatingListInfo(PreferencesUtil
												.getString(Logininfo.UID));

										List<ChatingMsgBean> removelist=new ArrayList<ChatingMsgBean>();
										for(ChatingMsgBean bean:chatlist1){
											if(TextUtils.isEmpty(bean.getType())){
												removelist.add(bean);
												// Because typeless rows are deleted from storage
												// here, chatShuju will not find them on the next
												// reload and will not start the sync again.
												chamsgDao.deleteUser2ChatingList(mid,bean.getUid());
											}
										}
										chatlist1.removeAll(removelist);

										adapter2.notifyDataSetChanged();

									}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.i("aaa", "sb" );
					}
				});

		jsonObjectRequest.setShouldCache(false);
		jsonObjectRequest.setTag(TAG);

		MyApp.getInstance().addRequestQueue(jsonObjectRequest);
	}

	@Override
	protected void setViewData() {
	}

	@Override
	protected void setAllTag() {
	}

	@Override
	protected void setRequestTag() {
	}

	/**
	 * Opens a chat for the tapped row, chosen by its type: "1" and "2" open ChatUIActivity, with
	 * "2" also passing nums, and "3" opens CarTeamChatUIActivity. A tap on the header gives -1
	 * after the shift and is ignored, and so is a row of any other type.
	 */
	AdapterView.OnItemClickListener chatitem = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			position-=1;//列表加了一个头部，所以position-1才是对的
			if(position>-1&&position<chatlist1.size()) {
				if (chatlist1.get(position).getType().equals("1")) {
					Intent intent = new Intent();
					intent.setClass(getActivity(), ChatUIActivity.class);
					intent.putExtra("chattype", chatlist1.get(position).getType());
					intent.putExtra("uid", chatlist1.get(position).getUid());
					intent.putExtra("tonichen", chatlist1.get(position).getNichen());
					intent.putExtra("headimg", chatlist1.get(position).getHeadurl());
					startActivity(intent);
				} else if (chatlist1.get(position).getType().equals("2")) {
					Intent intent = new Intent();
					intent.setClass(getActivity(), ChatUIActivity.class);
					intent.putExtra("chattype", chatlist1.get(position).getType());
					intent.putExtra("uid", chatlist1.get(position).getUid());
					intent.putExtra("tonichen", chatlist1.get(position).getNichen());
					intent.putExtra("headimg", chatlist1.get(position).getHeadurl());
					intent.putExtra("nums", chatlist1.get(position).nums);
					startActivity(intent);
				} else if (chatlist1.get(position).getType().equals("3")) {
					Intent intent = new Intent();
					intent.setClass(getActivity(), CarTeamChatUIActivity.class);
					intent.putExtra("chattype", chatlist1.get(position).getType());
					intent.putExtra("uid", chatlist1.get(position).getUid());
					intent.putExtra("tonichen", chatlist1.get(position).getNichen());
					intent.putExtra("headimg", chatlist1.get(position).getHeadurl());
					startActivity(intent);
				}
			}

		}

	};


	/**
	 * Asks for confirmation before deleting a conversation. If confirmed, the row is deleted from
	 * the DAO for the current uid and removed from the list, and the empty-state view is updated.
	 * Returning true consumes the long press, so the item click does not also fire.
	 */
	AdapterView.OnItemLongClickListener chatlongitem = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, final View view,
				final int position, long id) {
			// The header offset is applied once at press time. A long press on the header gives
			// -1, so the dialog still opens but confirming does nothing.
			final int positon=position-1;
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
			.setMessage("确定要删除对话吗？")
			.setNegativeButton("取消", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {

				}
			});
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					if(positon>-1&&positon<chatlist1.size()) {
						chamsgDao.deleteUser2ChatingList(PreferencesUtil.getString(Logininfo.UID),chatlist1.get(positon).getUid());
						chatlist1.remove(positon);

						if(chatlist1.size()>0){
							noChatMsg_ll.setVisibility(View.GONE);
						}else{
							noChatMsg_ll.setVisibility(View.VISIBLE);
						}
						adapter2.notifyDataSetChanged();
					}
				}
			}).create().show();

			return true;
		}

	};

	/**
	 * Handles the app's receive broadcast in three independent steps. It shows the moments marker
	 * when its preference is "1", reloads the list if the fragment is resumed, and drops a
	 * conversation when the intent's type extra is "delete".
	 */
	public class myReceivebrocastReceive extends BroadcastReceiver {

		@Override
		public void onReceive(Context arg0, Intent arg1) {

			try{
				Log.i("myapp", "有朋友圈动态myReceive"+mid);
				// The key is per user through the mid suffix. The onClick handler for the moments
				// row sets it back to "0" and hides the marker.
				if("1".equals(PreferencesUtil.getString("Tips_pengyouquan"+mid))){
					tips_cheyouquan.setVisibility(View.VISIBLE);
					Log.i("myapp", "有朋友圈动态VISIBLE"+mid);
					adapter2.notifyDataSetChanged();
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			Log.i("myapp", "isreceive");

			// Broadcasts that arrive while the fragment is paused do not reload the list; onResume
			// reloads it instead.
			if (isreceive) {
				Log.i("myapp", "isreceive2");

				if ("com.jaldalia.chexing.receive".equals(arg1.getAction())) {
					Log.i("myapp", "isreceive3");

					chatShuju();
				}
			}
			String type=arg1.getStringExtra("type");
			// Deletes only the first row whose uid matches the id extra, both from storage and
			// from the list.
			if("delete".equals(type)){//接收到删除的消息，要删除对应的会话
				String deleteid=arg1.getStringExtra("id");
				Log.i("myapp", "delete");
				Iterator<ChatingMsgBean> it=chatlist1.iterator();
				while (it.hasNext()){
					ChatingMsgBean bean=it.next();
					if(bean.getUid().equals(deleteid)){
						chamsgDao.deleteUser2ChatingList(PreferencesUtil.getString(Logininfo.UID),deleteid);
						chatlist1.remove(bean);
						adapter2.notifyDataSetChanged();

						Log.i("myapp", "deleteid:"+deleteid);
						// The loop stops right after the list removal, so the iterator is never
						// advanced over a modified list, which would throw
						// ConcurrentModificationException.
						break;
					}
				}
			}

		}

	}



}
