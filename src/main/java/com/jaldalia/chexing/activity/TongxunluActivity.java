/*
 * Shows the signed-in user's contact list: four fixed entry rows (verification, followers,
 * followed, groups), then friends sorted by the pinyin of their display names under letter
 * headers, with a search box that filters the rows. textshuju posts a friend-list request,
 * getUserInfo then fetches the profiles for those ids, and tongxunlupaixu rebuilds lastList and
 * lastList_temp, which ContactAdapter draws. If either request fails or returns a non-200 code,
 * getNativeContaxt loads the contacts cached by the last good profile response. A broadcast on
 * TongxunluActivity_Filter re-reads the red-dot counts from preferences and can trigger a fresh
 * fetch. All list state is shared fields, and the adapter reads only lastList_temp.
 */
package com.jaldalia.chexing.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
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
import com.jaldalia.cw.app.MyApp;
import com.jaldalia.cw.bean.Logininfo;
import com.jaldalia.cw.util.KeyboardUtil;
import com.jaldalia.cw.util.PreferencesUtil;
import com.jaldalia.cw.widget.CircleImageView;
import com.jaldalia.cw.widget.HeaderView;
import com.jaldalia.cw.widget.RedTipView;
import com.easemob.util.HanziToPinyin;
import com.easemob.util.HanziToPinyin.Token;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The screen keeps its fixed rows at positions 0 to 3 whenever no search is active, and both the
 * click handler and getView rely on that layout.
 */
public class TongxunluActivity extends BaseActivity implements OnClickListener {
    /**
     * 头像类型：系统
     */
    static int[] headerIcons =
            {R.drawable.icon_verification, R.drawable.pay_attention_me, R.drawable.im_concerned,R.drawable.my_group};
    /**
     * 更新通讯录 卡友 粉丝红点
     */
    public static final String TongxunluActivity_Filter= "com.jaldalia.chexing.tongxunlulist";

    /**
     * Name of the intent extra that receivers read to decide what to refresh.
     */
    public static final String BroadCastTypeKey = "BroadCastTypeKey";
    /**
     * Type value that asks only for the red-dot counts to be re-read; any broadcast on the filter
     * already does this.
     */
    public static final String BroadCastType_ReflushUI_Tips = "BroadCastType_ReflushUI_Tips";
    /**
     * Type value that also makes the receiver refetch the whole friend list through textshuju.
     */
    public static final String BroadCastType_ReflushUI_FriendsInfo = "BroadCastType_ReflushUI_FriendsInfo";


    /**
     * ListView that shows lastList_temp through ContactAdapter.
     */
    private ListView lvContact;
    /**
     * Created in setViewData, so it is still null while getTips first runs from onCreate.
     */
    ContactAdapter adapter;

    /**
     * Search box; every text change runs search and sets isSearch.
     */
    private EditText chat_search_et;
    private ImageView chat_search_img;
    /**
     * Becomes visible only while the trimmed search text is non-empty.
     */
    private TextView cancel_tv;// 取消搜索按钮

    private Context context;
    private HeaderView headView;
    /**
     * Friend avatars loaded from URLs are resized to headImgWidth by headImgHeight before display.
     */
    private int headImgHeight = 80;// 头像设置的高度 像素
    private int headImgWidth = 80;// 头像设置的宽度 像素
    /**
     * chatmessage and chamsgDao hold the same DAO instance, and both are used to read and write
     * the cached contacts.
     */
    private ChatMessageDAO chatmessage;// 聊天存储的数据
    private ChatMessageDAO chamsgDao;
    private boolean isreceive = false;
    /**
     * Unsorted friend rows built from the server profiles or from the local cache; tongxunlupaixu
     * reads it to build the sorted lists.
     */
    private List<TongXunLuListBean> nick = new ArrayList<>();
    /**
     * Distinct pinyin strings in sorted order, which tongxunlupaixu uses as the grouping keys.
     */
    private List<String> additem = new ArrayList<>();
    /**
     * Full sorted list: the four fixed rows followed by the friends. search filters this list and
     * never changes it.
     */
    private List<TongXunLuListBean> lastList = new ArrayList<TongXunLuListBean>();
    /**
     * 搜索过程中 需要的List
     */
    private List<TongXunLuListBean> lastList_temp = new ArrayList<TongXunLuListBean>();


    /**
     * Friend entries from the Chexin_myfriends response; their ids are used to request the
     * profiles.
     */
    private List<BaseTongxunResultInfoBean> info = new ArrayList<>();
    /**
     * 存储个人资料的数据
     */
    private List<FriendInfoResultInfoBean> msglist = new ArrayList<FriendInfoResultInfoBean>();

    /**
     * 备注 key:mid value：备注
     */
    private Map<String, String> Fmap = new HashMap<String, String>();

    /**
     * Read once in onCreate; when blank, no contacts are written to the local cache.
     */
    private String mid = "";// 用户id

   

    /**
     * Red-dot counts for rows 0 and 1, parsed from preference strings; they are reset to 0 when
     * the user opens those rows.
     */
    private int tipsNum_yanzheng = 0;
    private int tipsNum_fellow = 0;


    /**
     * 是否在搜索
     */
    private boolean isSearch = false;

    /**
     * Call order matters: setViewData starts the first fetch and creates the adapter, and
     * setListenner needs the views found by initViews.
     */
    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_tongxunlu_main_n);
       
        chatmessage = ChatMessageDAO.getInstance();
        chamsgDao = chatmessage;
        context = this;
        mid = PreferencesUtil.getString(Logininfo.UID);
        getTips();
        initViews();
        initData();
        setViewData();
        setListenner();
        registerBoradcastReceiver();
    }


    /**
     * Each count is parsed on its own, so a missing or non-numeric preference leaves only that
     * count unchanged. The count is assigned before the adapter call, so it stays set even when
     * that call throws, as it does on the first run from onCreate before the adapter exists.
     */
    public void getTips() {
        try {
            String tipsNum = PreferencesUtil.getString("Tips_yanzheng");
            tipsNum_yanzheng = Integer.parseInt(tipsNum);
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
        }
        try {
            String tipsNum = PreferencesUtil.getString("Tips_fellowMe");
            tipsNum_fellow = Integer.parseInt(tipsNum);
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
        }
    }
    
    /**
     * 注册广播
     */
    public void registerBoradcastReceiver() {
    	// Only the custom action is registered; onReceive checks for it again before acting.
    	IntentFilter myIntentFilter = new IntentFilter();
    	myIntentFilter.addAction(TongxunluActivity_Filter);
    	//注册广播        
    	registerReceiver(mBroadcastReceiver, myIntentFilter);
    }
    
    @Override
    protected void initViews() {
        headView = (HeaderView) findViewById(R.id.header);
        lvContact = (ListView) findViewById(R.id.lvContact);
        chat_search_et = (EditText) findViewById(R.id.search_et);
        // 搜索
        chat_search_img = (ImageView) findViewById(R.id.search_carno);
        chat_search_img.setVisibility(View.GONE);
        cancel_tv = (TextView) findViewById(R.id.cancel_tv);

        // The send action and the Enter key are consumed so the keyboard does not move on, because
        // the list already filters on every keystroke.
        chat_search_et.setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    TextUtils.isEmpty(chat_search_et.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });

        chat_search_et.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // isSearch follows the trimmed text, while search gets the untrimmed string.
                if (TextUtils.isEmpty(s.toString().trim())) {
                    cancel_tv.setVisibility(View.GONE);
                    isSearch = false;
                } else {
                    cancel_tv.setVisibility(View.VISIBLE);
                    isSearch = true;
                }
                search(s.toString());
            }
        });

    }


   

    /**
     * The receiver is unregistered first; the inner try lets a failure while closing the keyboard
     * pass without affecting the outer handler.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            unregisterReceiver(mBroadcastReceiver);
            try {
                KeyboardUtil.closeKeyboard(TongxunluActivity.this, chat_search_et);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Runs on each matching broadcast: it refreshes the red-dot counts, and for
     * BroadCastType_ReflushUI_FriendsInfo it also refetches friends before redrawing the list.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {  
    	@Override
    	public void onReceive(Context context, Intent intent) {
    		String action = intent.getAction();  
    		if (action.equals(TongxunluActivity_Filter)) {
    			//获得在Intent中传过来的数据  
    			try {
    				Log.i("dev", "收到消息广播TongxunluActivity");
    				getTips();
    				String BroadCastType = intent.getStringExtra(BroadCastTypeKey);
    				if(!TextUtils.isEmpty(BroadCastType)){
    					if(BroadCastType_ReflushUI_FriendsInfo.equals(BroadCastType)){
    						textshuju();
    					}
    				}
    				adapter.notifyDataSetChanged();
    			} catch (Exception e) {
    				e.printStackTrace();
    			}
    		}
    	}  
    };

    /**
     * Filters only when lastList holds more than the four fixed rows. An empty query restores
     * every row, fixed ones included. A non-empty query keeps rows whose name or uid contains the
     * text, and excludes the fixed rows (uid "-110"). For example, "12" matches a friend with uid
     * "4123".
     */
    public void search(String s) {
        if (lastList != null && lastList.size() > 4) {// 过滤搜索内容
            lastList_temp.clear();
            if (TextUtils.isEmpty(s)) {
                lastList_temp.addAll(lastList);
            } else {
                for (TongXunLuListBean list : lastList) {
                    if (!list.getUid().equals("-110")&& (list.gettName().contains(s) || list.getUid().contains(s))) {
                        lastList_temp.add(list);
                    }
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void initData() {
    }

    /**
     * textshuju is called before the adapter exists, but its callbacks arrive later on the main
     * thread, by which time the adapter is set.
     */
    @Override
    protected void setViewData() {
        headView.setCenterText("通讯录");
        headView.setBackLnOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        headView.setRightImgSrc(R.drawable.tongxulu_add_carfriend);
        textshuju();
        adapter = new ContactAdapter();
        lvContact.setAdapter(adapter);

    }

    @Override
    protected void setListenner() {
        headView.setRightImgOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, SearchFriendActivity.class);
                startActivity(intent);
            }
        });
        chat_search_et.setOnClickListener(this);
        cancel_tv.setOnClickListener(this);

        // Rows 0 to 3 are fixed entries only when no search is active. During a search, position 0
        // is already a friend, so the list is indexed through lastList_temp as shown.
        lvContact.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                Intent intent = new Intent();
                if (position <= 3 && !isSearch) {
                    if (position == 0) {// 车友验证
                        intent.setClass(context, YanZhengActivity.class);
                        startActivity(intent);

                        // Opening the verification screen clears its badge both in preferences and
                        // in memory, so a later getTips does not bring it back.
                        PreferencesUtil.putString("Tips_yanzheng","0");
                        tipsNum_yanzheng = 0;
                        adapter.notifyDataSetChanged();

                    } else if (position == 1) {// 关注我的
                        intent.setClass(context, MyFellowActivity.class);
                        intent.putExtra("IntentTypeKey", "IntentTypeFellowMe");
                        startActivity(intent);

                        PreferencesUtil.putString("Tips_fellowMe","0");
                        tipsNum_fellow = 0;
                        adapter.notifyDataSetChanged();

                    } else if (position == 2) {// 我关注的
                        intent.setClass(context, MyFellowActivity.class);
                        intent.putExtra("IntentTypeKey", "IntentTypeMyFellow");
                        startActivity(intent);


                    } else if (position == 3) {// 我的群
                        intent.setClass(context, MyGroupActivity.class);
                        startActivity(intent);
                    }
                } else {
                    // Friend rows open a one-to-one chat and pass the uid, the avatar URL and the
                    // shown name (the remark when one exists).
                    intent.setClass(context, ChatUIActivity.class);
                    intent.putExtra("uid", lastList_temp.get(position).getUid());
                    intent.putExtra("headimg", lastList_temp.get(position).gettHeadurl());
                    intent.putExtra("chattype", "1");// 单聊
                    intent.putExtra("tonichen", lastList_temp.get(position).gettName());
                    startActivity(intent);
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Clearing the text makes afterTextChanged run search with an empty string, which restores
        // the full list.
        if (v.getId() == R.id.cancel_tv) {
            cancel_tv.setVisibility(View.GONE);
            chat_search_et.setText("");
            isSearch = false;
        }
    }

    /**
     * Binds lastList_temp to rows: a red-dot badge on fixed rows 0 and 1, and a letter header
     * above the first friend of each initial.
     */
    class ContactAdapter extends BaseAdapter implements SectionIndexer {

        @Override
        public int getCount() {
            // Same as lastList_temp.size(), since a size below 1 can only be 0.
            return (lastList_temp.size() < 1) ? 0 : lastList_temp.size();
        }

        @Override
        public Object getItem(int position) {
            return lastList_temp.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            String nickString = lastList_temp.get(position).gettName();
            Log.i("aaa", "cgccccc****" + lastList_temp.size());
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(MyApp.instance).inflate(R.layout.contact_item, null);
                holder = new ViewHolder();
                holder.tvCatalog = (TextView) convertView.findViewById(R.id.contactitem_catalog);
                holder.ivAvatar = (CircleImageView) convertView.findViewById(R.id.friend_head_cricleimg);
                holder.tvNick = (TextView) convertView.findViewById(R.id.contactitem_nick);
                holder.tips=(RedTipView)convertView.findViewById(R.id.tips_number);//红色提示
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Recycled row views can still show a badge from an earlier row, so the badge is
            // hidden first and then shown only for row 0 or row 1 when its count is positive.
            holder.tips.setVisibility(View.GONE);
            if (position < 4 && !isSearch) {
                if(position==0){
                    if(tipsNum_yanzheng>0){
                        holder.tips.setVisibility(View.VISIBLE);
                        holder.tips.setText(tipsNum_yanzheng+"");
                    }else {
                        holder.tips.setVisibility(View.GONE);
                    }
                }

                if(position==1){
                    if(tipsNum_fellow>0){
                        holder.tips.setVisibility(View.VISIBLE);
                        holder.tips.setText(tipsNum_fellow+"");
                    }else {
                        holder.tips.setVisibility(View.GONE);
                    }
                }

                /**
                 * 图片
                 */
                holder.tvCatalog.setVisibility(View.GONE);
                // Fixed rows store a drawable resource id as a decimal string in the head URL
                // field, so it is parsed back to an int and loaded as a resource.
                try {
                    Picasso.with(MyApp.instance)
                            .load(Integer.valueOf(lastList_temp.get(position).gettHeadurl()).intValue())
                            .placeholder(R.drawable.default_headerimg).error(R.drawable.default_headerimg)
                            .into(holder.ivAvatar);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Appending "#" keeps substring(0, 1) valid when the pinyin is empty. Any first
                // character that is not a Latin letter is grouped under "#"; for example, a name
                // whose pinyin is "ZHANGSAN" gets "Z", and one starting with a digit gets "#".
                String headerStr = (converterToFirstSpell(nickString)+"#").substring(0, 1);
                Pattern p = Pattern.compile("[a-zA-Z]");
                if (!p.matcher(headerStr).matches()) {
                    headerStr = "#";
                }
                // The first friend row, position 4 normally or position 0 during a search, always
                // shows its header. Every later row shows a header only when its letter differs
                // from the previous row's, and this works only because tongxunlupaixu keeps each
                // letter together.
                if (position == 4 || (position == 0 && isSearch)) {
                    holder.tvCatalog.setVisibility(View.VISIBLE);
                    holder.tvCatalog.setText(headerStr);
                } else {
                    // At position 4 the previous row is a fixed entry, which is why the header for
                    // position 4 is decided by the branch above instead of this comparison.
                    String str = (converterToFirstSpell(lastList_temp.get(position - 1).gettName())+"#").substring(0, 1);
                    Pattern p1 = Pattern.compile("[a-zA-Z]");
                    if (!p1.matcher(str).matches()) {
                        str = "#";
                    }
                    if (headerStr.equals(str)) {
                        holder.tvCatalog.setVisibility(View.GONE);
                    } else {
                        holder.tvCatalog.setVisibility(View.VISIBLE);
                        holder.tvCatalog.setText(headerStr);
                    }
                }
                try {
                    Picasso.with(MyApp.instance).load(lastList_temp.get(position).gettHeadurl()).resize(headImgWidth, headImgHeight)
                            .placeholder(R.drawable.default_headerimg).error(R.drawable.default_headerimg)
                            .into(holder.ivAvatar);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            holder.tvNick.setText(nickString);

            return convertView;

        }

        /**
         * Every position reports section 0.
         */
        @Override
        public int getSectionForPosition(int position) {
            return 0;
        }

        /**
         * Linear scan for the first row whose uppercased first letter, with the same "#" rule as
         * getView, equals the section char. For example, section 'Z' (90) returns the index of the
         * first Z name, and an unmatched section returns -1. Fixed rows are scanned too, using the
         * pinyin of their titles.
         */
        @Override
        public int getPositionForSection(int section) {
            for (int i = 0; i < lastList_temp.size(); i++) {
                String l = (converterToFirstSpell(lastList_temp.get(i).gettName())+"#").substring(0, 1).toUpperCase();
                char firstChar = l.toUpperCase().charAt(0);
                if (firstChar == section) {
                    return i;
                }
            }
            return -1;
        }

        @Override
        public Object[] getSections() {
            return null;
        }

        class ViewHolder {
            TextView tvCatalog;// 目录
            CircleImageView ivAvatar;// 头像
            TextView tvNick;// 昵称
            RedTipView tips;//红点
        }

    }



    /**
     * Starts the two-step load. The friend-list request's ids feed getUserInfo, and any failure
     * falls back to getNativeContaxt. nick is cleared first, so the tongxunlupaixu call in the
     * response leaves only the four fixed rows until the profiles arrive.
     */
    public void textshuju() {// 判断通讯录中好友是否有
        nick.clear();
        showDialog(true);
        // The friend-list call sends an empty parameter object; the server identifies the user
        // from the token and login values.
        MyJSONObject parameter = new MyJSONObject();

        MyJSONObject jsonObject = new MyJSONObject();
        try {
            jsonObject.put("function", "Chexin_myfriends");
            jsonObject.put("token", PreferencesUtil.getString("Chexin_Token"));
            jsonObject.put("login", PreferencesUtil.getString("Chexin_LoginInfo"));
            jsonObject.put("parameter", parameter);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Method.POST, "http://api.example/",
                jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.i("aaa", "Chexin_myfriends" + response.toString());
                info.clear();
                String responseStr = response.toString();
                Gson gson = new Gson();
                ChexinBaseBean reflushs = gson.fromJson(responseStr, ChexinBaseBean.class);
                tongxunlupaixu();
                adapter.notifyDataSetChanged();
                // Only code "200" is parsed further; any other code shows the server text and uses
                // the local cache.
                if (reflushs.getCode().equals("200")) {
                    BaseTongxunDataBean data = gson.fromJson(responseStr, BaseTongxunDataBean.class);
                    // Every id becomes a key in Fmap, with the friend's remark as its value; a
                    // remark may be null, and getUserInfo then uses the nickname.
                    if (data.getData().getResult().size() != 0) {
                        info = data.getData().getResult();
                        for (int j = 0; j < info.size(); j++) {
                            Fmap.put(info.get(j).getId(), info.get(j).getRemark());
                        }
                        String friendnum = "";
                        // Joins the ids with commas for one batch profile request; for ids 7, 9
                        // and 12 this gives "7,9,12", and a single id is sent on its own.
                        if (info.size() > 1) {
                            for (int i = 0; i < info.size(); i++) {
                                if (i == info.size() - 1) {
                                    friendnum += info.get(i).getId();
                                } else {
                                    friendnum += info.get(i).getId() + ",";
                                }
                            }
                        } else {
                            friendnum = info.get(0).getId();
                        }
                        getUserInfo(friendnum);// 通过id获取用户的资料
                    } else {
                        getNativeContaxt();
                    }
                } else {
                    ToastUtil(reflushs.getTxt());
                    getNativeContaxt();
                }
                hideDialog();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("aaa", "sb");
                hideDialog();
                ToastUtil("网络连接错误");
                getNativeContaxt();
            }
        });
        // Caching is off so each open or broadcast gets current friends; the tag lets requests be
        // grouped under TAG in the shared queue.
        jsonObjectRequest.setShouldCache(false);
        jsonObjectRequest.setTag(TAG);
        MyApp.getInstance().addRequestQueue(jsonObjectRequest);
    }

    /**
     * Fallback source: rebuilds nick from the contacts cached for the current uid, then sorts and
     * redraws. An empty cache still shows the four fixed rows.
     */
    public void getNativeContaxt() {
        List<ContaxtBean> contact = chatmessage.selectUserInfo2Contaxt(PreferencesUtil.getString(Logininfo.UID));
        nick.clear();
        for (ContaxtBean bean : contact) {
            TongXunLuListBean bea = new TongXunLuListBean(bean.gettHeadurl(), bean.getNichen(), bean.getUid());
            nick.add(bea);
        }
        tongxunlupaixu();
        adapter.notifyDataSetChanged();
    }

    /**
     * Despite the name, returns the whole name spelled out: pinyin tokens add their target text,
     * other tokens add their source text, and the result is uppercased. An empty token list gives
     * "". Sorting, grouping and section headers all use this string.
     */
    public static String converterToFirstSpell(String chines) {

        String pinyinName = "";
        ArrayList<Token> list = HanziToPinyin.getInstance().get(chines);

        StringBuilder builder = new StringBuilder();
        if (list != null && list.size() > 0) {
            for (Token token : list) {
                if (Token.PINYIN == token.type) {
                    builder.append(token.target);
                } else {
                    builder.append(token.source);
                }
            }
        }
        pinyinName = builder.toString().toUpperCase();

        return pinyinName;
    }

    /**
     * Fetches profiles for a comma-joined id string and merges them with the remarks in Fmap. On
     * success it also replaces the local contact cache that getNativeContaxt reads.
     */
    public void getUserInfo(String id) {// 通过id获取用户的资料
        showDialog(true);
        MyJSONObject actionEntity = new MyJSONObject();
        try {
            actionEntity.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        MyJSONObject jsonObject = new MyJSONObject();
        try {
            jsonObject.put("function", "Chexin_Userinfos");
            jsonObject.put("token", PreferencesUtil.getString("Chexin_Token"));
            jsonObject.put("login", PreferencesUtil.getString("Chexin_LoginInfo"));
            jsonObject.put("parameter", actionEntity);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Method.POST, "http://api.example/",
                jsonObject, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                Log.i("aaa", "Chexin_Userinfos" + response.toString());
                hideDialog();
                nick.clear();
                msglist.clear();
                String responseStr = response.toString();
                Gson gson = new Gson();
                ChexinBaseBean reflushs = gson.fromJson(responseStr, ChexinBaseBean.class);
                if (reflushs.getCode().equals("200")) {
                    FriendInfoDataBean data = gson.fromJson(responseStr, FriendInfoDataBean.class);
                    msglist.addAll(data.getData().getResult());

                    // A profile is listed only when its id is a key in Fmap. The remark is
                    // preferred as the display name, and the nickname is used when the remark is
                    // null.
                    for (int i = 0; i < msglist.size(); i++) {
                        for (String key : Fmap.keySet()) {
                            String id = msglist.get(i).getId();
                            if (id.equals(key)) {
                                TongXunLuListBean bean = null;
                                String str = Fmap.get(key);
                                if (str != null) {
                                    bean = new TongXunLuListBean(msglist.get(i).getHead(), Fmap.get(key),
                                            msglist.get(i).getId());
                                } else {
                                    bean = new TongXunLuListBean(msglist.get(i).getHead(), msglist.get(i).getNickname(),
                                            msglist.get(i).getId());
                                }
                                nick.add(bean);
                            }
                        }
                    }
                    tongxunlupaixu();
                    adapter.notifyDataSetChanged();

                    // 处理数据备份
                    chamsgDao.deleteAllUserInfo2Contaxt();
                    if (!"".equals(mid.trim())) {
                        for (TongXunLuListBean bea : nick) {
                            chamsgDao.addUserInfo2Contaxt(
                                    new ContaxtBean(bea.gettHeadurl(), bea.gettName(), bea.getUid(), mid, "1"));
                        }
                    }

                } else {
                    ToastUtil(reflushs.getTxt());
                    getNativeContaxt();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("aaa", "sb");
                hideDialog();
                ToastUtil("网络连接错误");
                getNativeContaxt();
            }
        });
        jsonObjectRequest.setShouldCache(false);
        jsonObjectRequest.setTag(TAG);
        MyApp.getInstance().addRequestQueue(jsonObjectRequest);
    }

    /**
     * Rebuilds lastList and lastList_temp from nick. Names are converted to pinyin, sorted with
     * PinyinComparator and de-duplicated into additem, and then each friend is added under its
     * pinyin key, so names with the same spelling stay next to each other in their order in nick.
     * For example, pinyin "LISI", "AMY", "LISI" gives two keys, and both LISI rows end up
     * together.
     */
    public void tongxunlupaixu() {// 通讯录排序
        lastList_temp.clear();
        lastList.clear();
        additem.clear();
        if (nick.size() != 0) {
            List<String> item = new ArrayList<String>();
            List<TongXunLuListBean> apps = nick;
            for (int i = 0; i < apps.size(); i++) {
                String pinyin = converterToFirstSpell(nick.get(i).gettName());
                item.add(pinyin);
            }
            String[] items = item.toArray(new String[item.size()]);
            Arrays.sort(items, new PinyinComparator());
            for (int i = 0; i < items.length; i++) {
                if (!additem.contains(items[i])) {
                    additem.add(items[i]);
                }
            }

            for (int i = 0; i < additem.size(); i++) {
                for (int j = 0; j < nick.size(); j++) {
                    if (additem.get(i).toString().equals(converterToFirstSpell(nick.get(j).gettName()))) {
                        lastList.add(nick.get(j));
                    }
                }
            }
        }
        // The four fixed rows are inserted at indexes 0 to 3 after sorting, with uid "-110" and a
        // drawable id as the head URL. search and getView depend on these values.
        TongXunLuListBean create = new TongXunLuListBean(headerIcons[0] + "", "车友/群验证", "-110");
        // 车友验证
        lastList.add(0, create);
        TongXunLuListBean myLove = new TongXunLuListBean(headerIcons[1] + "", "关注我的", "-110");
        // 关注我的
        lastList.add(1, myLove);
        TongXunLuListBean concern = new TongXunLuListBean(headerIcons[2] + "", "我关注的", "-110");
        // 我关注的
        lastList.add(2, concern);
        TongXunLuListBean group = new TongXunLuListBean(headerIcons[3] + "", "我的群", "-110");
        // 我的群
        lastList.add(3, group);
        // The shown list starts as a full copy, so any active search is replaced until the text
        // changes again.
        lastList_temp.addAll(lastList);
    }

}
