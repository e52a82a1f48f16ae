package com.jaldalia.chexing.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionResult.SuggestionInfo;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.jaldalia.chexing.bean.ChexinBaseBean;
import com.jaldalia.chexing.bean.ContaxtBean;
import com.jaldalia.chexing.bean.TongXunLuListBean;
import com.jaldalia.chexing.db.ChatMessageDAO;
import com.jaldalia.chexing.newbean.BaseTongxunDataBean;
import com.jaldalia.chexing.newbean.BaseTongxunResultInfoBean;
import com.jaldalia.chexing.newbean.FriendInfoDataBean;
import com.jaldalia.chexing.newbean.FriendInfoResultInfoBean;
import com.jaldalia.chexing.util.MyJSONObject;
import com.jaldalia.chexing.util.PinyinComparator;
import com.jaldalia.cw.R;
import com.jaldalia.cw.activity.base.BaseActivity;
import com.jaldalia.cw.adapter.SuggestionAdapter;
import com.jaldalia.cw.app.MyApp;
import com.jaldalia.cw.bean.Gps;
import com.jaldalia.cw.bean.Logininfo;
import com.jaldalia.cw.bean.MyPositionInfo;
import com.jaldalia.cw.util.PositionUtil;
import com.jaldalia.cw.util.PreferencesUtil;
import com.jaldalia.cw.widget.CircleImageView;
import com.jaldalia.cw.widget.HeaderView;
import com.jaldalia.cw.widget.RedTipView;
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
 * 
 * 添加车队界面
 */
public class AddCarGroupActivity extends BaseActivity implements OnClickListener, OnGetPoiSearchResultListener, OnGetSuggestionResultListener {
	
	/** 类型 **/
	public static final String Intent_TypeKey = "Intent_TypeKey";
	/** 数据 **/
	public static final String Intent_DataKey = "Intent_DataKey";

	/** 发起车队类型 **/
	public static final String Type_StartCarGroup= "2801";	
	/** 发起群聊类型 **/
	public static final String Type_StartGroupChat= "2802";
	/** 显示群成员 **/
	public static final String Type_ShowGroupMember= "2803";
	/** 添加群成员 **/
	public static final String Type_AddGroupMember= "2804";
	/** 移除群成员 **/
	public static final String Type_RemoveGroupMember= "2805";
	/** 更新群主 **/
	public static final String Type_UpdateGroupLeader= "2806";

	private TextView dialog_view;
	private AlertDialog ad_qingkong;
	private Context context;
	private LinearLayout selectAddress_ll;
	private LinearLayout addfriend_ll;
	private HeaderView headView;
	private EditText edittext;
	
	/**
	 * Draws lastList as the contact rows; item click positions index the same list, so the two
	 * must stay in step.
	 */
	ContactAdapter adapter;
	private RecycleViewAdapter_selectFriend adapter_recycle;
	/** RecycleView */
	private RecyclerView mRecyclerView_selectedFriend;
	private ListView lvContact;
	/** //联系人类表中获取 */       
	private List<TongXunLuListBean> nick = new ArrayList<TongXunLuListBean>();
	/**
	 * Members already in the group, passed in for the add-member type; tongxunlupaixu marks
	 * matching rows as not clickable.
	 */
	private List<TongXunLuListBean> nick_intent  =new ArrayList<TongXunLuListBean>();
	/**
	 * Spelled-out names of the list being sorted, in sorted order; rebuilt on every tongxunlupaixu
	 * call.
	 */
	private List<String> additem = new ArrayList<String>();
	/**
	 * The sorted list actually shown and clicked; cleared and refilled by every tongxunlupaixu
	 * call, so it always reflects the most recent source list.
	 */
	private List<TongXunLuListBean> lastList=new ArrayList<TongXunLuListBean>(); 
	private ChatMessageDAO chamsgDao;
	private int headImgHeight = 80;
	private int headImgWidth = 80;
	
	private List<TongXunLuListBean> nick_temp = new ArrayList<TongXunLuListBean>();// 临时集合，用来存放联系人列表中符合要查找的字符的联系人数据源
	private ChatMessageDAO chatmessage;
	private boolean isreceive=false;
	/**
	 * Current picks. Multi-select types toggle entries; the leader type keeps at most one. The
	 * size feeds the header button label and the result uid string.
	 */
	private List<TongXunLuListBean>selected_friendlist=new ArrayList<TongXunLuListBean>();//选中好友集合
		
	/**
	 * Static, so the last friend-id result is shared by every instance of this screen; textshuju
	 * clears it before each response is parsed.
	 */
	private static List<BaseTongxunResultInfoBean> info=new ArrayList<BaseTongxunResultInfoBean>();
	/**
	 * Static like info; getUserInfo clears it and fills it with the user details for the ids just
	 * requested.
	 */
	private static List<FriendInfoResultInfoBean> msglist=new ArrayList<FriendInfoResultInfoBean>();
	/**
	 * Friend id to remark, filled from the first request; getUserInfo uses a non-null remark in
	 * place of the nickname.
	 */
	private Map<String,String>Fmap=new HashMap<String,String>();
	/**
	 * Current user's uid from preferences; when it is blank, getUserInfo skips writing fresh
	 * contacts to the local cache.
	 */
	private String mid="";
	private LinearLayout selectAgroup;
	
	private TextView address_start;
	private TextView address_end;
	
	// 自动补全
	private SuggestionSearch mSuggestionSearch;
	private SuggestionAdapter suggestionAdapter;
	private ListView listView;
	private AutoCompleteTextView endWorldsView;
	private List<Map<String,String>> listSuggest;
	private TextView address_pre;
	private Button cancle;
	private String city;
	private PoiSearch mPoiSearch;
	
	/**
	 * Which address field the shared search dialog fills when a suggestion is tapped.
	 */
	private enum SelectType{
		startAddress,
		endAddress,
	}
	
	/**
	 * Set by selectAddress just before the dialog opens, so the tap handler writes to the matching
	 * TextView and coordinate string.
	 */
	private SelectType selectType = SelectType.startAddress;
	
	private LatLng mlocation;
	/**
	 * Created and started only for the car-group type; onDestroy stops it only when it is
	 * non-null.
	 */
	LocationClient mLocClient;
	public MyLocationListenner myListener = new MyLocationListenner();
	/**
	 * Filled as "lat,lon" from a tapped suggestion; if the suggestion had no coordinate, the value
	 * from an earlier pick stays.
	 */
	private String lanlon_start;//起始地点坐标
	private String lanlon_end;//终点坐标
	
	
	/**
	 * Overwritten in initData from the Intent; every branch in the class compares against the type
	 * constants.
	 */
	private String activity_type="2801";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: initViews must create the views before initData uses selectAddress_ll,
		// headView and the RecyclerView, and before setListenner attaches handlers to them.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addcar_group);
		
		
		// The same DAO instance is kept under two fields; the reads use chatmessage and the
		// contact cache rewrite uses chamsgDao.
		chatmessage=ChatMessageDAO.getInstance();
		chamsgDao=chatmessage;
		context=this;
		mid = PreferencesUtil.getString(Logininfo.UID);
		initViews();
		initData();
		setViewData();
		setListenner();
	}

	@SuppressLint("InflateParams")
	@Override
	protected void initViews() {
		selectAddress_ll = (LinearLayout) findViewById(R.id.selectAddress_ll);
		//添加好友
		addfriend_ll = (LinearLayout) findViewById(R.id.addfriend_ll);
		headView = (HeaderView) findViewById(R.id.header);
		lvContact = (ListView) findViewById(R.id.tongxunlu);
		edittext=(EditText) findViewById(R.id.search_et);
		// Each edit re-filters the friend list with the trimmed text, so spaces alone count as an
		// empty query and restore the full list.
		edittext.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				search(s.toString().trim());
			}
		});		
		
		selectAgroup=(LinearLayout) findViewById(R.id.selectAgroup);
		address_start = (TextView) findViewById(R.id.address_start);
		address_end = (TextView) findViewById(R.id.address_end);
		
		mRecyclerView_selectedFriend = (RecyclerView) findViewById(R.id.id_recyclerview);
		// One row laid out horizontally, giving a strip of selected friends' heads that scrolls
		// sideways.
		mRecyclerView_selectedFriend.setLayoutManager(new StaggeredGridLayoutManager(1,StaggeredGridLayoutManager.HORIZONTAL));
	}

	
	@Override
	protected void initData() {
		// The adapter must exist before any data load, because tongxunlupaixu calls
		// adapter.notifyDataSetChanged.
		adapter = new ContactAdapter();
		lvContact.setAdapter(adapter);
		
		
		activity_type=getIntent().getStringExtra(Intent_TypeKey);
		// A missing type ends the screen. Execution still continues through the checks below,
		// where no type constant matches.
		if(TextUtils.isEmpty(activity_type)){
			finish();
		}
		
		// Group chat keeps the group-picker row visible and hides the address and add-friend rows;
		// the friend list comes from the server.
		if(Type_StartGroupChat.equals(activity_type)){
			//发起群聊
			selectAddress_ll.setVisibility(View.GONE);
			addfriend_ll.setVisibility(View.GONE);
			headView.setCenterText("发起群聊");
			textshuju();
		}
		// Show, remove and leader types take the member list straight from the Intent extra and
		// sort it without a network request.
		if(Type_ShowGroupMember.equals(activity_type)){
			//查看群成员
			selectAddress_ll.setVisibility(View.GONE);
			addfriend_ll.setVisibility(View.GONE);
			selectAgroup.setVisibility(View.GONE);
			headView.setCenterText("全部群成员");
			nick=(List<TongXunLuListBean>) getIntent().getSerializableExtra(Intent_DataKey);
			tongxunlupaixu(nick);
		}  
		
		if(Type_AddGroupMember.equals(activity_type)){
			//添加群成员
			selectAddress_ll.setVisibility(View.GONE);
			addfriend_ll.setVisibility(View.GONE);
			selectAgroup.setVisibility(View.GONE);
			headView.setCenterText("邀请好友进群");
			// Add-member keeps the existing members aside in nick_intent, loads the full friend
			// list, and sorts it with those members disabled.
			nick_intent=(List<TongXunLuListBean>) getIntent().getSerializableExtra(Intent_DataKey);
			textshuju();
		}
		
		if(Type_RemoveGroupMember.equals(activity_type)){
			//移除群成员
			selectAddress_ll.setVisibility(View.GONE);
			addfriend_ll.setVisibility(View.GONE);
			selectAgroup.setVisibility(View.GONE);
			headView.setCenterText("踢走车友");
			nick=(List<TongXunLuListBean>) getIntent().getSerializableExtra(Intent_DataKey);
			tongxunlupaixu(nick);
		}
		
		if(Type_UpdateGroupLeader.equals(activity_type)){
			//变更群主
			selectAddress_ll.setVisibility(View.GONE);
			addfriend_ll.setVisibility(View.GONE);
			selectAgroup.setVisibility(View.GONE);
			headView.setCenterText("选择新群主");
			nick=(List<TongXunLuListBean>) getIntent().getSerializableExtra(Intent_DataKey);
			tongxunlupaixu(nick);
		}
		
		else if(Type_StartCarGroup.equals(activity_type)){
			//发起车队
			textshuju();
			headView.setCenterText("添加车队");
			headView.setRightImgOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
				}
			});
			
			mLocClient = new LocationClient(this.context);
			mLocClient.registerLocationListener(myListener);
			LocationClientOption option = new LocationClientOption();
			option.setOpenGps(true);// 打开gps
			option.setCoorType("bd09ll"); // 设置坐标类型 bd09ll gcj02
			// Re-locates every 600000 ms, that is 1000 × 60 × 10, or ten minutes.
			option.setScanSpan(1000 * 60 * 10);
			option.setIsNeedAddress(true);
			option.setAddrType("all");
			mLocClient.setLocOption(option);
			mLocClient.start();
		}
		
		// This adapter reads selected_friendlist directly, so it needs no data of its own; it is
		// attached after the type branches.
		adapter_recycle = new RecycleViewAdapter_selectFriend();
		mRecyclerView_selectedFriend.setAdapter(adapter_recycle);
	}
	
	/**
	 * Click handler wired from the layout for the two address rows; it records which field to fill
	 * and then opens the search dialog.
	 */
	public void selectAddress(View view){
		switch (view.getId()) {
		case R.id.start_ll:
			selectType = SelectType.startAddress;
			showSearchDialog("起始地");
			break;
		case R.id.end_ll:
			selectType = SelectType.endAddress;
			showSearchDialog("目的地");
			break;
		default:
			break;
		}
	}

    /**
     * Filters nick by a case-sensitive substring of the display name into nick_temp and re-sorts
     * that. For example, "an" keeps a name containing "an" but not one containing "An". An empty
     * query re-sorts the full nick list.
     */
    public void search(String name) {
		//清除临时数据源
		nick_temp.clear();
        if(!"".equals(name)){
			for (int i = 0; i < nick.size(); i++) {
				// 旧数据源（原来的全部数据）实时遍历，看哪一条包含查找内容，有则添加到新的数据源
				if (nick.get(i).gettName().contains(name)) {
					nick_temp.add(nick.get(i));
				}
			}
			// 把含查找内容的数据源条目集合显示到列表中
			tongxunlupaixu(nick_temp);
        }else{
        	tongxunlupaixu(nick);
        }
        // tongxunlupaixu already notifies the adapter; this second call repeats the refresh.
        adapter.notifyDataSetChanged();
	}
	
	@Override
	protected void setViewData() {
		headView.setBackLnOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		headView.setRightTextOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// With nothing selected, the confirm button does nothing for any type.
				if(null!=selected_friendlist&&selected_friendlist.size()>0){
					if(Type_AddGroupMember.equals(activity_type)){
						// Joins uids with a trailing comma and then cuts the last character. For
						// uids 7 and 9 this gives "7,9," and then "7,9". The list is non-empty
						// here, so the cut never acts on an empty string.
						StringBuffer sb = new StringBuffer();
						for (TongXunLuListBean temp : selected_friendlist) {
							sb.append(temp.getUid()+",");
						}
						String resultString = sb.toString();
						
						String uids = resultString.substring(0,resultString.length()-1);
						//添加群成员
						setResult(2804, getIntent().putExtra(Intent_DataKey, uids));
						finish();
						return;
					}
					
					// Remove and leader types only open the confirmation dialog here; the result
					// is set in the dialog's confirm handler in initDialog.
					if(Type_RemoveGroupMember.equals(activity_type)){
						//移除群成员
						showDeleteFrind("确定要移除选中的"+selected_friendlist.size()+"个好友吗?");
						return;
					}
					
					if(Type_UpdateGroupLeader.equals(activity_type)){
						// Leader mode keeps exactly one entry, so index 0 is the chosen member.
						showDeleteFrind("确定要转让群给"+selected_friendlist.get(0).gettName()+"吗?");
						return;
					}
					
					if(Type_StartGroupChat.equals(activity_type)){
						StringBuffer sb = new StringBuffer();
						for (TongXunLuListBean temp : selected_friendlist) {
							sb.append(temp.getUid()+",");
						}
						String resultString = sb.toString();
						
						String uids = resultString.substring(0,resultString.length()-1);
						//普通群聊
						createGroup(uids,1,"","",selected_friendlist.size());
						return;
					}
					
					// Car groups need both address labels to be non-empty before the create
					// request; the uids are joined the same way as above.
					if(TextUtils.equals(Type_StartCarGroup, activity_type)){
						String start = (String) address_start.getText();
						String end = (String) address_end.getText();
						
						if(TextUtils.isEmpty(start)){
							ToastUtil("请输入起始地");
							return;
						}
						
						if(TextUtils.isEmpty(end)){
							ToastUtil("请输入目的地");
							return;
						}
						
						StringBuffer sb = new StringBuffer();
						for (TongXunLuListBean temp : selected_friendlist) {
							sb.append(temp.getUid()+",");
						}
						String resultString = sb.toString();
						
						String uids = resultString.substring(0,resultString.length()-1);
						//车队群聊
						createGroup(uids,2,start,end,selected_friendlist.size());
					}
					
				}
			}
		});
	}
	
         
	// 创建群聊
	public void createGroup(String uids,final int type,String start,String end,final int size) {
		// Type 1 posts a plain group with members and a name. Type 2 also sends the start and end
		// addresses as "from" and "to". Any other type leaves the function field unset.
		showDialog(true);
		MyJSONObject parameter = new MyJSONObject();
		MyJSONObject json = new MyJSONObject();
		try {
			if(type==1){
				//建群聊
				json.put("function", "Chexin_creategroup");
				parameter.put("mems", uids);
				parameter.put("name", "群聊");
			} else if(type==2){
				//建车队
				json.put("function", "Chexin_createcargroup");
				parameter.put("mems", uids);
				parameter.put("name", "车队");
				parameter.put("from", start);
				parameter.put("to", end);
			}
			
			// Every request in this class carries the stored token and login info at the top
			// level, next to the function name and parameter object.
			json.put("token", PreferencesUtil.getString("Chexin_Token"));
			json.put("login", PreferencesUtil.getString("Chexin_LoginInfo"));
			json.put("parameter", parameter);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		JsonObjectRequest jsonRequest = new JsonObjectRequest(Method.POST, "http://api.example/", json,
			new Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject back) {
					hideDialog();
					Log.i("lmj", back.toString());
					String jsonback = back.toString();
					Gson gson = new Gson();
					ChexinBaseBean baseBean = gson.fromJson(jsonback,ChexinBaseBean.class);
					// Only code "200" counts as success; any other code shows the server's text,
					// and the screen stays open.
					if (baseBean.getCode().equals("200")) {
						if (type == 1) {
							// 刷新群列表
							Intent intent = new Intent("com.jaldalia.chexing.mygrouplist");
							intent.putExtra("BroadCastTypeKey", "BroadCastType_ReflushUI");
							sendBroadcast(intent);
							
							ToastUtil("创建群聊成功");
							try {
								Intent chatIntent = new Intent();
								chatIntent.setClass(AddCarGroupActivity.this, ChatUIActivity.class);
								// 聊天的跳转数据
								chatIntent.putExtra("uid", back.getJSONArray("data").getJSONObject(0).getString("insertId"));
								chatIntent.putExtra("chattype", "2");
								chatIntent.putExtra("tonichen", "群聊");
								// Evaluated left to right as int addition and then string
								// concatenation, so 3 selected friends gives "4", counting the
								// creator.
								chatIntent.putExtra("nums", size+1+"");
								// 头像URL
								chatIntent.putExtra("headimg", PreferencesUtil.getString(Logininfo.HEADURL));
	
								startActivity(chatIntent);
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else if (type == 2) {
							// 刷新车队列表
							Intent intent = new Intent("com.jaldalia.chexing.mygrouplist");
							intent.putExtra("BroadCastTypeKey", "BroadCastType_ReflushUI");
							sendBroadcast(intent);
							
							ToastUtil("创建车队成功");
							try {
								Intent chatIntent = new Intent();
								chatIntent.setClass(AddCarGroupActivity.this, CarTeamChatUIActivity.class);
								// 聊天的跳转数据
								chatIntent.putExtra("uid", back.getJSONArray("data").getJSONObject(0).getString("insertId"));
								chatIntent.putExtra("chattype", "2");
								chatIntent.putExtra("tonichen", "车队");
								// 头像URL
								chatIntent.putExtra("headimg", PreferencesUtil.getString(Logininfo.HEADURL));
	
								startActivity(chatIntent);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						
						// After success the screen closes for either type, whether or not the chat
						// screen was opened.
						finish();
					} else {
						ToastUtil(baseBean.getTxt());
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError arg0) {
					hideDialog();
					ToastUtil("网络连接错误");
				}
			});
		// Caching is off and the request is tagged with TAG, presumably so the base activity can
		// cancel it by tag; the same setup is used for all three requests.
		jsonRequest.setShouldCache(false);
		jsonRequest.setTag(TAG);
		MyApp.getInstance().addRequestQueue(jsonRequest);
	}

	@SuppressLint("InflateParams")
	public void initDialog(String dstr){
		View dialog_vi = LayoutInflater.from(AddCarGroupActivity.this).inflate(R.layout.dialog_cancel, null);
		TextView title=(TextView) dialog_vi.findViewById(R.id.dialog_title);
		title.setText("");
		dialog_view = (TextView) dialog_vi.findViewById(R.id.dialog_content);
		dialog_view.setText(dstr);
		TextView cancel=(TextView) dialog_vi.findViewById(R.id.right_tv);
		cancel.setTextColor(getResources().getColor(R.color.base_blue));
		cancel.setText("取消");
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissDeleteFrind();
			}
		});
		TextView determine=(TextView) dialog_vi.findViewById(R.id.left_tv);
		determine.setTextColor(getResources().getColor(R.color.base_blue));
		determine.setText("确定");
		determine.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// The dialog is dismissed before the result is built, so it is already gone when
				// finish runs.
				dismissDeleteFrind();
				
				StringBuffer sb = new StringBuffer();
				for (TongXunLuListBean temp : selected_friendlist) {
					sb.append(temp.getUid()+",");
				}
				String resultString = sb.toString();
				
				String uids = resultString.substring(0,resultString.length()-1);
				if(Type_RemoveGroupMember.equals(activity_type)){
					//移除群成员
					setResult(2805, getIntent().putExtra(Intent_DataKey, uids));
					finish();
					return;
				}
				
				if(Type_UpdateGroupLeader.equals(activity_type)){
					//更新群主
					setResult(2806, getIntent().putExtra(Intent_DataKey, uids));
					finish();
					return;
				}
				
				if(Type_StartCarGroup.equals(activity_type)){
					//开团
					
				}
				
			}
		});
		
		AlertDialog.Builder bd = new AlertDialog.Builder(AddCarGroupActivity.this);
		bd.setView(dialog_vi);
		ad_qingkong = bd.create();
	}
	
	public void showDeleteFrind(String dstr) {
    	// initDialog also sets dialog_view, so the setText below always has a target after the
    	// first call.
    	if (ad_qingkong == null) {
    		initDialog(dstr);
    	}
    	dialog_view.setText(dstr);
    	try {
    		ad_qingkong.show();
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }

    public void dismissDeleteFrind() {
    	try {
    		// Guarded by a try block because ad_qingkong stays null until the dialog is first
    		// built.
    		if (ad_qingkong.isShowing()) {
    			ad_qingkong.dismiss();
    		}
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }
	
	@Override
	protected void setListenner() {
		lvContact.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					// The position indexes lastList, which is the same list ContactAdapter draws.
					TongXunLuListBean temp=lastList.get(position);
					
					// The show-members type only opens the member's profile; it never selects
					// anything.
					if(Type_ShowGroupMember.equals(activity_type)){
						Intent intenta= new Intent();
						intenta.setClass(AddCarGroupActivity.this.context, FriendInfoActivity.class);
						intenta.putExtra("IntentType_FriendIDKey", temp.getUid());							
						startActivity(intenta);
						return;
					}
					
					// Rows marked not clickable are existing members in add-member mode; tapping
					// them is ignored.
					if(!lastList.get(position).isClick){
						return;
					}
					
					// Single choice: every row is cleared first, so exactly one stays selected.
					// The selected-heads strip is not updated in this branch.
					if(Type_UpdateGroupLeader.equals(activity_type)){
						//单选
						selected_friendlist.clear();
						for (TongXunLuListBean temp1 : lastList) {
							temp1.setIsSelected(false);
						}
						temp.setIsSelected(true);// 改变数据源。UI 随之。
						selected_friendlist.add(temp);
					}else{
						//多选
						if(temp.getIsSelected()){
							lastList.get(position).setIsSelected(false);
							selected_friendlist.remove(temp);
						}else{
							temp.setIsSelected(true);// 改变数据源。UI 随之。
							selected_friendlist.add(temp);
						}
						
						if(selected_friendlist.size()==0){
							mRecyclerView_selectedFriend.setVisibility(View.GONE);
						}else{
							mRecyclerView_selectedFriend.setVisibility(View.VISIBLE);
							adapter_recycle.notifyDataSetChanged();
						}
					}
					// The header label shows the count, or is blanked when nothing is picked.
					setRightText(selected_friendlist.size());
					adapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		selectAgroup.setOnClickListener(this);
	}

	/**
	 * First step of loading friends: clears nick and posts a request for the friend id list. On
	 * success, getUserInfo runs as the second step.
	 */
	public void textshuju(){
		nick.clear();
		showDialog(true);
		// 请求数据的参数
		MyJSONObject parameter = new MyJSONObject();
		MyJSONObject json = new MyJSONObject();
		try {
				json.put("function","Chexin_MyFriends");
				// token
				json.put("token", PreferencesUtil.getString("Chexin_Token"));
				// 登录信息
				json.put("login", PreferencesUtil.getString("Chexin_LoginInfo"));
				json.put("parameter", parameter);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		JsonObjectRequest jsonRequest = new JsonObjectRequest(Method.POST, "http://api.example/", json,
			new Listener<JSONObject>(){
				@Override
				public void onResponse(JSONObject arg0) {
					Log.i("aaa", "Chexin_MyFriends"+arg0.toString());
					info.clear();
					String jsonback = arg0.toString();
					Gson gson = new Gson();
					ChexinBaseBean baseBean=gson.fromJson(jsonback, ChexinBaseBean.class);
					// Called while nick is still empty, so the shown list is cleared until the
					// later steps refill it.
					tongxunlupaixu(nick);
					if(baseBean.getCode().equals("200")){
							BaseTongxunDataBean basetongxunDataBean=gson.fromJson(jsonback,BaseTongxunDataBean.class);
							// A success with an empty result ends the load here, leaving the list
							// empty.
							if(basetongxunDataBean.getData().getResult().size()!=0 ){
								info=basetongxunDataBean.getData().getResult();
								
								for (int i = 0; i < info.size(); i++) {
									// Remembers each friend's remark by id, so getUserInfo can
									// prefer the remark over the nickname.
									Fmap.put(info.get(i).getId(), info.get(i).getRemark());	
								}
								String str="";
								// Comma-joins the ids without a trailing comma. For ids a, b and c
								// this gives "a,b,c"; a single id is used as is.
								if(info.size()>1){
									for(int j=0;j<info.size();j++){
										if(j==info.size()-1){
											str+=info.get(j).getId();
										}  
										else{
											str+=info.get(j).getId()+",";	
										}
									}
								}else{
									str=info.get(0).getId();
								}
							
								getUserInfo(str);
							}
						}else{
							// On a non-200 code, the list is rebuilt from contacts cached for the
							// current uid and sorted the same way.
							List<ContaxtBean> selectUserInfo2Contaxt = chatmessage.selectUserInfo2Contaxt(PreferencesUtil.getString(Logininfo.UID));
							nick.clear();
							for (ContaxtBean temp:selectUserInfo2Contaxt) {
								TongXunLuListBean t=new TongXunLuListBean(temp.gettHeadurl(), temp.getNichen(),temp.getUid());
								nick.add(t);
							}
							tongxunlupaixu(nick);
							ToastUtil(baseBean.getTxt());
					}
					hideDialog();
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError arg0) {
					Log.i("aaa", "sb");
					hideDialog();
					ToastUtil("网络连接错误");
					nick.clear();
					
					// A network error takes the same local-cache fallback as a non-200 code, after
					// showing an error toast.
					List<ContaxtBean> selectUserInfo2Contaxt = chatmessage.selectUserInfo2Contaxt(PreferencesUtil.getString(Logininfo.UID));
					for (ContaxtBean temps:selectUserInfo2Contaxt) {
						TongXunLuListBean t=new TongXunLuListBean(temps.gettHeadurl(), temps.getNichen(),temps.getUid());
						nick.add(t);
						}
						tongxunlupaixu(nick);
			}});
		jsonRequest.setShouldCache(false);
		jsonRequest.setTag(TAG);
		// 将请求加入全局队列中
		MyApp.getInstance().addRequestQueue(jsonRequest);
	}
	
	/**
	 * Spells a name out token by token, using the pinyin target for pinyin tokens and the raw
	 * source text for all others, then upper-cases the result. "Tom" becomes "TOM", and an empty
	 * or untokenized name gives "".
	 */
	public static String converterToFirstSpell(String chines){
        String pinyinName="";  
        ArrayList<HanziToPinyin.Token> token = HanziToPinyin.getInstance().get(chines);
        StringBuilder sb = new StringBuilder();
        if (token != null && token.size() > 0) {
            for (HanziToPinyin.Token t : token) {
                if (HanziToPinyin.Token.PINYIN == t.type) {
                    sb.append(t.target);
                } else {
                    sb.append(t.source);
                }
            }
        }
        pinyinName = sb.toString().toUpperCase();
       return pinyinName;
   }
	
	public void setRightText(int size){
		if(size<1){
			headView.setRightText("");
		}else{
			headView.setRightText("确定("+size+")");
		}
	}
		 
	 // 获取好友详细信息
	public void getUserInfo(final String str){
		// Second step: asks for user details for the comma-joined ids. On success it rebuilds
		// nick, sorts it, and rewrites the local contact cache.
		showDialog(true);
		// 请求数据的参数
		MyJSONObject parameter = new MyJSONObject();
		try {
			parameter.put("id", str);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		MyJSONObject json = new MyJSONObject();
		try {
				json.put("function","Chexin_Userinfos");
				// token
				json.put("token", PreferencesUtil.getString("Chexin_Token"));
				// 登录信息
				json.put("login", PreferencesUtil.getString("Chexin_LoginInfo"));
				json.put("parameter", parameter);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		JsonObjectRequest jsonRequest = new JsonObjectRequest(Method.POST, "http://api.example/", json,
			new Listener<JSONObject>(){
				@Override
				public void onResponse(JSONObject arg0) {
					Log.i("aaa", "Chexin_Userinfos"+arg0.toString());
					hideDialog();
					nick.clear();
					msglist.clear();
					String jsonback = arg0.toString();
					Gson gson = new Gson();
					ChexinBaseBean baseBean=gson.fromJson(jsonback, ChexinBaseBean.class);
					if(baseBean.getCode().equals("200")){
						
							FriendInfoDataBean friendInfoBean=gson.fromJson(jsonback,FriendInfoDataBean.class);
							msglist.addAll(friendInfoBean.getData().getResult());
							
							TongXunLuListBean t=null;
							
							// For each returned user, scans every Fmap key for a matching id. A
							// non-null remark becomes the display name; otherwise the server
							// nickname is used.
							for (int i = 0; i < msglist.size(); i++) {
								Iterator<String> it=Fmap.keySet().iterator();
								while(it.hasNext()){
									String key=it.next();
									if(msglist.get(i).getId().equals(key)){
										if(Fmap.get(key)!=null){
											t=new TongXunLuListBean(msglist.get(i).getHead(), Fmap.get(key), msglist.get(i).getId());
							
										}else{
											t=new TongXunLuListBean(msglist.get(i).getHead(), msglist.get(i).getNickname(), msglist.get(i).getId());
										}
											nick.add(t);
											
									}
								}
							}
							tongxunlupaixu(nick);

							// The cache is emptied before re-adding. When mid is blank it stays
							// empty until the next successful load.
							chamsgDao.deleteAllUserInfo2Contaxt();
							// 在数据库中存储联系人信息
							if (!"".equals(mid.trim())) {
								for (TongXunLuListBean temp : nick) {
									// Each cached contact is stored with the head URL, display
									// name, uid, the owner uid mid, and the flag "1".
									chamsgDao.addUserInfo2Contaxt(new ContaxtBean(temp.gettHeadurl(), temp.gettName(), temp.getUid(),mid, "1"));
								}
							}
						}else{
							ToastUtil(baseBean.getTxt());
							// Same local-cache fallback as in textshuju when the server returns a
							// non-200 code.
							List<ContaxtBean> selectUserInfo2Contaxt = chatmessage.selectUserInfo2Contaxt(PreferencesUtil.getString(Logininfo.UID));
							nick.clear();
							for (ContaxtBean temp:selectUserInfo2Contaxt) {
								TongXunLuListBean t=new TongXunLuListBean(temp.gettHeadurl(), temp.getNichen(),temp.getUid());
								nick.add(t);
							}
							tongxunlupaixu(nick);
				}
			}}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError arg0) {
					Log.i("aaa", "sb");
					hideDialog();
					ToastUtil("网络连接错误");
					nick.clear();
					
					List<ContaxtBean> selectUserInfo2Contaxt = chatmessage.selectUserInfo2Contaxt(PreferencesUtil.getString(Logininfo.UID));
					for (ContaxtBean temps:selectUserInfo2Contaxt) {
						TongXunLuListBean t=new TongXunLuListBean(temps.gettHeadurl(), temps.getNichen(),temps.getUid());
						nick.add(t);
						}
						tongxunlupaixu(nick);
					
			}});
		jsonRequest.setShouldCache(false);
		jsonRequest.setTag(TAG);
		// 将请求加入全局队列中
		MyApp.getInstance().addRequestQueue(jsonRequest);
	}
	
	/**
	 * Every list shown goes through here. It marks existing members in add-member mode, sorts by
	 * spelled-out name into lastList, and refreshes the list view.
	 */
	public void tongxunlupaixu(List<TongXunLuListBean> list) {
		if(Type_AddGroupMember.equals(activity_type)){
			// Wraps every uid in commas so matching is exact. With members 3 and 5 the string is
			// ",3,5,". Uid 5 matches ",5,", but uid 35 looks for ",35," and does not match.
			StringBuffer sb = new StringBuffer(",");
			for (TongXunLuListBean temp : nick_intent) {
				sb.append(temp.getUid()+",");
			}
			String resultString = sb.toString();
			
			for (TongXunLuListBean temp : list) {
				if(resultString.contains(","+temp.getUid()+",")){
					// This flag is written on the beans themselves, so it stays set if the same
					// objects are sorted again later.
					temp.isClick=false;
				}
			}
		}
		
		lastList.clear();
		additem.clear();
		// An empty source list leaves lastList empty, and the view shows no rows.
		if (list.size() != 0) {

			List<String> porData = new ArrayList<String>();// 用于存放联系人名字的拼音
			
            int size = list.size();
            
            for (int i = 0; i < size; i++) {
                porData.add(converterToFirstSpell(list.get(i).gettName()));
            }

			String[] porStr = porData.toArray(new String[(porData.size())]);
			
			// Only the spelled-out strings are sorted; the beans are matched back to them in the
			// loop below.
			Arrays.sort(porStr, new PinyinComparator());// 将存放汉语拼音的数组作为第一个参数传入,此处作为升序
			
			for (int s = 0; s < porStr.length; s++) {
				additem.add(porStr[s]);// 将数组转为list
			}

			// For each sorted spelling, appends every bean with that spelling not already in
			// lastList. When two names share a spelling, the first pass adds both and the repeat
			// pass adds nothing. The cost is quadratic in list size.
			for (int i = 0; i < additem.size(); i++) {
				for (int j = 0; j < list.size(); j++) {
					String tName = converterToFirstSpell(list.get(j).gettName());
					if (additem.get(i).toString().equals(tName) && !lastList.contains(list.get(j))) {
						lastList.add(list.get(j));
					}
				}
			}
		}
		adapter.notifyDataSetChanged();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.selectAgroup:
			Intent grouplist =new Intent();
			grouplist.setClass(context, MyGroupActivity.class);
			// Group-chat mode opens the group list plainly; other modes open it for a result with
			// request code 101.
			if(activity_type.equals(Type_StartGroupChat)){
				startActivity(grouplist);
			}else{
				grouplist.putExtra("IntentKey_requestCode", 101);
				startActivityForResult(grouplist, 101);
			}			
			break;
		case R.id.search_et:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private void showSearchDialog(String tip){
		try {
			// Reads the position stored by MyLocationListenner. If no fix has been saved yet,
			// parsing fails, and the catch block below shows a toast and closes the whole screen.
			mlocation = new LatLng(Double.parseDouble(PreferencesUtil.getString(MyPositionInfo.LAT)),Double.parseDouble(PreferencesUtil.getString(MyPositionInfo.LNG)));
			// The location client was set to bd09ll coordinates, so the stored value is converted
			// to gcj02 before it is kept in mlocation.
			Gps gps = PositionUtil.bd09_To_Gcj02(mlocation.latitude, mlocation.longitude);
			mlocation = new LatLng(gps.getWgLat(), gps.getWgLon());
	        View suggestionView = LayoutInflater.from(getBaseContext()).inflate(R.layout.dialog_daohang_suggestion, null);
	        // 弹出框
	        address_pre = (TextView) suggestionView.findViewById(R.id.address_pre);
	        address_pre.setText(tip);
			final Dialog tripDialog = new Dialog(context, R.style.dialog_half_tansparent);
			tripDialog.setContentView(suggestionView);
			tripDialog.show();
			// 取消按钮
			cancle = (Button) suggestionView.findViewById(R.id.cancle);
			// 点击取消
			cancle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					tripDialog.dismiss();
				}
			});
			listView =  (ListView) suggestionView.findViewById(R.id.listView);
			// 检索适配器
			suggestionAdapter = new SuggestionAdapter(context);
			listView.setAdapter(suggestionAdapter);
			// Each dialog opening destroys the previous search objects before creating new ones,
			// so only one listener pair is live at a time.
			if(null != mPoiSearch){
				mPoiSearch.destroy();
			}
			mPoiSearch = PoiSearch.newInstance();
			mPoiSearch.setOnGetPoiSearchResultListener(this);
			// 检索
			if(null != mSuggestionSearch){
				mSuggestionSearch.destroy();
			}
			mSuggestionSearch = SuggestionSearch.newInstance();
			// 设置检索监听器
			mSuggestionSearch.setOnGetSuggestionResultListener(this);
			endWorldsView = (AutoCompleteTextView) suggestionView.findViewById(R.id.endAddress);
			
			// listView的item点击事件
			listView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					@SuppressWarnings("unchecked") 
					Map<String,String> adapter = (Map<String, String>) listView.getAdapter().getItem(position);
					// The label shown is city, district and keyword concatenated without
					// separators.
					String show = adapter.get("city")+ adapter.get("district")+ adapter.get("key");
					switch (selectType) {
					case startAddress:
						address_start.setText(show);
						address_start.setTextColor(getResources().getColor(R.color.black));
						
						if(null != adapter.get("lat")){
							// Takes the text after the first colon in each of the two
							// comma-separated halves of the stored point string. For example,
							// "x:31.2,y:121.4" gives "31.2,121.4". onGetSuggestionResult keeps
							// only points that split into exactly two halves.
							String lat = adapter.get("lat").split(",")[0].split(":")[1];
							String lon = adapter.get("lat").split(",")[1].split(":")[1];
							
							lanlon_start = lat+","+ lon;
						}
						break;
					case endAddress:
						address_end.setText(show);
						address_end.setTextColor(getResources().getColor(R.color.black));
						
						if(null != adapter.get("lat")){
							String lat = adapter.get("lat").split(",")[0].split(":")[1];
							String lon = adapter.get("lat").split(",")[1].split(":")[1];
							
							lanlon_end = lat+","+ lon;
						}
						
						break;
					default:
						break;
					}
					tripDialog.dismiss();
				}
			});
			
			endWorldsView.addTextChangedListener(new TextWatcher() {
				@Override
				public void afterTextChanged(Editable s) {
				}
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
				}
				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
					// Clearing the field re-enters this callback with length 0, which returns
					// here, so the setText below does not loop.
					if (s.length() <= 0) {
						return;
					}
					// No city means no location fix has arrived yet; the typed text is dropped
					// instead of searching without a city.
					if(city==null||"".equals(city)){
						ToastUtil("正在定位，请稍等");
						endWorldsView.setText("");
						return;
					}
					mSuggestionSearch.requestSuggestion(new SuggestionSearchOption().keyword(s.toString()).city(city));//定位城市
				}
			});         
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtil("未获取到定位信息");
			finish();
		}
	}
	
	
	 /** 根据关键字返回检索结果 */
	 @Override
	 public void onGetSuggestionResult(SuggestionResult res) {
	        // Runs on each suggestion response and replaces the dialog's list with a new one.
	        if (res == null || res.getAllSuggestions() == null) {
	            return;
	        }
	        // 获得检索结果
	        String key = "";
	        String city = "";
	        String district = "";
			String lat = "";
	        
	        java.util.List<SuggestionInfo> allSuggestions = res.getAllSuggestions();
			listSuggest = new ArrayList<Map<String, String>>();
	        for (SuggestionInfo info : allSuggestions) {
	            // Suggestions without a keyword or point are skipped, as are points whose text
	            // does not split into exactly two comma parts; this protects the index access in
	            // the tap handler.
	            if (info.key != null &&  info.pt != null) {
	            	String[] split = info.pt.toString().split(",");
	            	if(split.length==2){
	            		city = info.city;
	            		district =  info.district;
	            		key = info.key;
	            		lat = info.pt + "";
		            	
		            	Map<String,String> map = new HashMap<String, String>();
		            	
		            	// The map keys "city", "district", "key" and "lat" are the ones the tap
		            	// handler in showSearchDialog reads back.
		            	map.put("city", city);
		            	map.put("district", district);
		            	map.put("key", key);
		            	map.put("lat", lat);
		            	listSuggest.add(map);
	            	}
	            }
	        }
			suggestionAdapter.setList(listSuggest);
	    }
	 
	 
		@Override
		public void onDestroy() {
			// Releases both search objects and the location client, and hides the keyboard from
			// the search field, before the base teardown runs.
			try {
				if(null != mPoiSearch){
					mPoiSearch.destroy();
				}
				if(null != mPoiSearch){
					mSuggestionSearch.destroy();
				}
				if(null != mLocClient){
					mLocClient.unRegisterLocationListener(myListener);
					mLocClient.stop();
				}
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if(null != imm){
					try {
						imm.hideSoftInputFromWindow(edittext.getWindowToken(), 0);
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			super.onDestroy();
		}
		
	@Override
	public void onGetPoiResult(PoiResult arg0) {
		
	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult arg0) {
		
	}

	class ContactAdapter extends BaseAdapter implements SectionIndexer {

		@Override
		public int getCount() {
			// Evaluates to lastList.size() in every case.
			return lastList.size()<1 ? 0:lastList.size();
		}

		@Override
		public Object getItem(int position) {
			return lastList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// The display name is used both for the row text and for working out the section
			// letter.
			final String id = lastList.get(position).gettName();
			final TongXunLuListBean userModel = lastList.get(position);
			Log.i("aaa", "cgccccc****" + lastList.size());
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(MyApp.instance).inflate(R.layout.contact_item, null);
				holder = new ViewHolder();
				holder.tvCatalog = (TextView) convertView.findViewById(R.id.contactitem_catalog);
				holder.ivAvatar = (CircleImageView) convertView.findViewById(R.id.friend_head_cricleimg);
				holder.tvNick = (TextView) convertView.findViewById(R.id.contactitem_nick);
				holder.tips = (RedTipView) convertView.findViewById(R.id.tips_number);
				holder.select_img=(ImageView) convertView.findViewById(R.id.select_img);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.tips.setVisibility(View.GONE); // 设置小红点布局不可见

			if(Type_ShowGroupMember.equals(activity_type)){
				holder.select_img.setVisibility(View.GONE);
			}else{
				holder.select_img.setVisibility(View.VISIBLE);
			}
			// Rows that cannot be clicked show the already-selected icon whatever their selection
			// flag says.
			if(!lastList.get(position).isClick){
				holder.select_img.setBackgroundResource(R.drawable.already_selected);
			}else{
				if (lastList.get(position).getIsSelected()) {
					holder.select_img.setBackgroundResource(R.drawable.icon_check);
				} else {
					holder.select_img.setBackgroundResource(R.drawable.icon_circle);
				}
			}
			holder.tvCatalog.setVisibility(View.VISIBLE);
			// Appending "#" keeps substring safe for empty spellings. Any first character that is
			// not an ASCII letter becomes "#", so "张三" spelled "ZHANGSAN" gives "Z" and "123"
			// gives "#".
			String selectInitial = (converterToFirstSpell(id)+"#").substring(0,1);
			Pattern pattern = Pattern.compile("[a-zA-Z]");
			if(!pattern.matcher(selectInitial).matches()){
				selectInitial = "#";
			}
			// The letter header appears on the first row and wherever the letter differs from the
			// row above; this relies on lastList being sorted by spelling.
			if (position == 0) {
				holder.tvCatalog.setVisibility(View.VISIBLE);
				holder.tvCatalog.setText(selectInitial);
			} else {
				String lastCathlog = (converterToFirstSpell(lastList.get(position - 1).gettName())+"#").substring(0, 1);
			    pattern = Pattern.compile("[a-zA-Z]");
				if(!pattern.matcher(lastCathlog).matches()){
					lastCathlog = "#";
				}
				if (selectInitial.equals(lastCathlog)) {
					holder.tvCatalog.setVisibility(View.GONE);
				} else {
					holder.tvCatalog.setVisibility(View.VISIBLE);
					holder.tvCatalog.setText(selectInitial);
				}
			}
			
			try {
				// Heads are resized to 80 by 80, with the default image shown while loading and on
				// error.
				Picasso.with(MyApp.instance).load(userModel.gettHeadurl())
				.resize(headImgWidth, headImgHeight).placeholder(R.drawable.default_headerimg)
				.error(R.drawable.default_headerimg).into(holder.ivAvatar);
			} catch (Exception e) {
				e.printStackTrace();
			}

			holder.tvNick.setText(id);

			return convertView;
		}

		class ViewHolder {
			TextView tvCatalog;// 目录
			CircleImageView ivAvatar;// 头像
			ImageView select_img;//选择小图标
			TextView tvNick;// 昵称
			RedTipView tips; // 新消息小红点
		}

		@Override
		public Object[] getSections() {
			return null;
		}

		@Override
		public int getPositionForSection(int section) {
			// Returns the first row whose upper-cased initial equals the section value taken as a
			// char code, for example 'Z' is 90, or -1 when no row matches.
			for (int i = 0; i < lastList.size(); i++) {
			    char cStr=(converterToFirstSpell(lastList.get(i).gettName())+"#").substring(0,1).toUpperCase().charAt(0);
			    if (cStr == section) {
			     return i;
			    }
			}
			return -1;
		}

		@Override
		public int getSectionForPosition(int position) {
			return 0;
		}
	}

	/**
	 * Shows one round head per entry in selected_friendlist; the item click handler notifies it
	 * after each multi-select toggle.
	 */
	class RecycleViewAdapter_selectFriend extends RecyclerView.Adapter<RecycleViewAdapter_selectFriend.MyViewHolder> {  
	    private LayoutInflater mInflater = LayoutInflater.from(context);
	    public RecycleViewAdapter_selectFriend(){
	    }

	    @Override public int getItemCount() {
	        return selected_friendlist.size();
	    }

	    @SuppressLint("InflateParams")
		@Override public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
	    	MyViewHolder holder = new MyViewHolder(mInflater.inflate(R.layout.item_headimg, viewGroup, false));
	        return holder;
	    }

	    @Override public void onBindViewHolder(final MyViewHolder viewHolder, final int i) {
	    	try {
	    		Picasso.with(MyApp.instance).load(selected_friendlist.get(i).gettHeadurl())
            	.resize(headImgWidth, headImgHeight).placeholder(R.drawable.default_headerimg)
            	.error(R.drawable.default_headerimg).into(viewHolder.img);
	    	} catch (Exception e) {
				e.printStackTrace();
			}
		}

	    class MyViewHolder extends RecyclerView.ViewHolder {
	        CircleImageView img;//图片
	        public MyViewHolder(View view) {
	            super(view);
	            img = (CircleImageView) view.findViewById(R.id.headImg);
	        }
	    }

	}
	
    /**
     * Receives location fixes: writes the latitude and longitude into preferences as strings and
     * records the city. showSearchDialog and the address text watcher read these values.
     */
    public class MyLocationListenner implements BDLocationListener {

		private double startLat;
		private double startLon;
		@Override
		public void onReceiveLocation(BDLocation location) {

			startLat=location.getLatitude();// 记录起始位置
			startLon=location.getLongitude();
			PreferencesUtil.putString(MyPositionInfo.LAT, startLat+"");
			PreferencesUtil.putString(MyPositionInfo.LNG, startLon+"");
			// A non-empty city is the gate that lets the address text watcher send suggestion
			// requests.
			city = location.getCity();//获取定位城市
		}
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

}
