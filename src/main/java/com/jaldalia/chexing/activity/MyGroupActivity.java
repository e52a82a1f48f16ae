/*
 * Shows the signed-in user's chat groups in a list. The groups are loaded from the server and
 * copied into the local chat database, and that local copy is shown instead when the request fails
 * or the server returns a code other than 200. onCreate wires up the views, the adapter and a
 * broadcast receiver, then calls getMyGroup. The Volley callbacks refill the shared list field,
 * which mygroupAdapter renders and the item click listener indexes by position. A broadcast
 * carrying the refresh type reruns the same load. When started with IntentKey set to
 * IntentKey_FromAddCarGroup, the screen acts as a picker that returns the tapped group's id
 * instead of opening a chat.
 */
package com.jaldalia.chexing.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.jaldalia.chexing.bean.BBSInfoBean;
import com.jaldalia.chexing.bean.ChexinBaseBean;
import com.jaldalia.chexing.bean.ContaxtBean;
import com.jaldalia.chexing.bean.SearchGroupInfoBean;
import com.jaldalia.chexing.db.ChatMessageDAO;
import com.jaldalia.chexing.newbean.MygroupDataBean;
import com.jaldalia.chexing.util.MyJSONObject;
import com.jaldalia.cw.R;
import com.jaldalia.cw.activity.base.BaseActivity;
import com.jaldalia.cw.app.MyApp;
import com.jaldalia.cw.bean.Logininfo;
import com.jaldalia.cw.util.PreferencesUtil;
import com.jaldalia.cw.widget.CircleImageView;
import com.jaldalia.cw.widget.HeaderView;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的群列表
 */
public class MyGroupActivity extends BaseActivity implements
    View.OnClickListener {
  /**
   * Broadcast action this screen listens for; registerBoradcastReceiver puts only this action in
   * its filter, so other screens can ask for a reload while this one is alive.
   */
  public static final String MyGroupActivity_Filter = "com.jaldalia.chexing.mygrouplist";

  /**
   * Extra key read by the receiver; only the value BroadCastType_ReflushUI triggers getMyGroup,
   * and other or missing values are ignored.
   */
  public static final String BroadCastTypeKey = "BroadCastTypeKey";
  public static final String BroadCastType_ReflushUI = "BroadCastType_ReflushUI";

  private HeaderView header;
  private TextView myown_group, myjoin_group;
  private ListView group_list;
  private EditText group_search_et;
  private ImageButton group_search_img;
  /**
   * Adapter for group_list that renders list, so every change to list must be followed by
   * notifyDataSetChanged on this adapter.
   */
  private mygroupAdapter adapter;
  /**
   * Groups currently shown, filled by getMyGroup from the server or by getNativeGroup from the
   * database; clickListener reads it by the same position the adapter renders, so both depend on
   * it not changing between render and tap.
   */
  private List<BBSInfoBean> list = new ArrayList<BBSInfoBean>();
  private List<BBSInfoBean> list2 = new ArrayList<BBSInfoBean>();
  /**
   * Rows read by clickListener3 by tapped position.
   */
  private List<BBSInfoBean> list3 = new ArrayList<BBSInfoBean>();
  /**
   * Rows for mysearchGroupAdapter, which reads the header address and group name of each entry.
   */
  private List<SearchGroupInfoBean> slist = new ArrayList<SearchGroupInfoBean>();
  private String token;
  /**
   * Local chat database access, fetched in onCreate before getMyGroup so the response handler can
   * rewrite the stored group contacts.
   */
  private ChatMessageDAO chamsgDao;
  // ===================从添加车主群界面来=====================
  public static final String IntentKey = "IntentKey_requestCode";
  /**
   * Request code a caller passes under IntentKey to use this screen as a group picker; the same
   * value is sent back as the result code with the chosen groupid.
   */
  public static final int IntentKey_FromAddCarGroup = 101;
  /**
   * Stays -100, the normal browsing mode, unless initData reads another value from the launching
   * intent.
   */
  private int requestCode = -100;
  // ===================================================================
  /** 保存当前用户ID */
  private String mid = "";

  /**
   * The order of calls matters: mid must be read before getMyGroup because the response handler
   * skips parsing when it is empty, and the adapter must exist before initData attaches it to
   * group_list.
   */
  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_mygroup);
    chamsgDao = ChatMessageDAO.getInstance();
    mid = PreferencesUtil.getString(Logininfo.UID);
    adapter = new mygroupAdapter();
    initViews();
    initData();
    setViewData();
    setListenner();

    // Starts the server load; rows appear only once a Volley callback fills list and notifies the
    // adapter.
    getMyGroup();

    group_list.setOnItemClickListener(clickListener);
    // Paired with unregisterReceiver in onDestroy, so reload broadcasts reach this screen for its
    // whole lifetime, not only while it is in front.
    registerBoradcastReceiver();
  }

  public void registerBoradcastReceiver() {
    IntentFilter myIntentFilter = new IntentFilter();
    myIntentFilter.addAction(MyGroupActivity_Filter);
    // 注册广播
    registerReceiver(mBroadcastReceiver, myIntentFilter);
  }

  /**
   * Reloads the groups when a broadcast arrives with MyGroupActivity_Filter and BroadCastTypeKey
   * set to BroadCastType_ReflushUI; onReceive runs on the main thread here, so getMyGroup shows
   * the dialog and queues a request just as the first load does.
   */
  private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
    @Override public void onReceive(Context context, Intent intent) {
      // intent.getAction();拿到传过来的action,action都是唯一的，找到就执行相应的动作
      if (intent.getAction().equals(MyGroupActivity_Filter)) {
        // Any exception while handling the broadcast is only printed, so a malformed extra cannot
        // crash the screen.
        try {
          Log.i("lmj", "收到消息广播111");
          String bcType = intent.getStringExtra(BroadCastTypeKey);
          if (!TextUtils.isEmpty(bcType)) {
            if (BroadCastType_ReflushUI.equals(bcType)) {//刷新ui
              getMyGroup();
            }
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
  };

  /**
   * Must run before initData and setListenner, which use the header, group_list and
   * group_search_img assigned here.
   */
  @Override protected void initViews() {
    header = (HeaderView) findViewById(R.id.header);
    myown_group = (TextView) findViewById(R.id.myown_group);
    myjoin_group = (TextView) findViewById(R.id.myjoin_group);
    group_list = (ListView) findViewById(R.id.group_list1);
    group_search_et = (EditText) findViewById(R.id.group_search_et);
    group_search_img = (ImageButton) findViewById(R.id.group_search_img);
  }

  /**
   * Reads the launch mode first because the header's right button depends on it: with the picker
   * code 101 the button is left off, otherwise it opens AddCarGroupActivity with the
   * Intent_TypeKey extra set to 2802.
   */
  @Override protected void initData() {
    requestCode = getIntent().getIntExtra(IntentKey, -100);
    header.setCenterText("我的群");
    header.setBackLnOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        finish();
      }
    });
    if (IntentKey_FromAddCarGroup != requestCode) {
      header.setRightImgSrc(R.drawable.initiate_group_chat_white);
      header.setRightImgOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          Intent i = new Intent();
          i.setClass(MyGroupActivity.this, AddCarGroupActivity.class);
          i.putExtra("Intent_TypeKey", "2802");
          startActivity(i);
        }
      });
    }

    // Attaches the adapter created in onCreate; list is still empty here, so the list stays blank
    // until getMyGroup or getNativeGroup notifies the adapter.
    group_list.setAdapter(adapter);
  }

  /**
   * 筛选群名称
   */
  public class mysearchGroupAdapter extends BaseAdapter {

    @Override public int getCount() {
      int count = slist.size() < 1 ? 0 : slist.size();
      return count;
    }

    @Override public Object getItem(int position) {
      return slist.get(position);
    }

    @Override public long getItemId(int position) {
      return position;
    }

    /**
     * Renders one search result into the same row layout as mygroupAdapter, recycling convertView
     * through its ViewHolder tag; the catalog header is hidden, and only a single avatar and the
     * group name are set.
     */
    @Override public View getView(int position, View convertView, ViewGroup parent) {
      ViewHolder holder;
      if (convertView == null) {
        convertView = LayoutInflater.from(MyGroupActivity.this).inflate(R.layout.contact_itemtwo,
            null);
        holder = new ViewHolder();
        holder.tvCatalog = (TextView) convertView.findViewById(R.id.contactitem_catalog1);
        holder.ivAvatar = (ImageView) convertView.findViewById(R.id.contactitem_avatar_iv1);
        holder.tvNick = (TextView) convertView.findViewById(R.id.contactitem_nick1);
        convertView.setTag(holder);
      } else {
        holder = (ViewHolder) convertView.getTag();
      }

      holder.tvCatalog.setVisibility(View.GONE);

      String pic = slist.get(position).getHeader();
      // Only a non-empty header address starts a load; Picasso shows mini_avatar_shadow while
      // loading and on failure, and any exception from the call is dropped.
      if (!pic.equals("")) {
        try {
          Picasso.with(MyGroupActivity.this)
              .load(pic)
              .placeholder(R.drawable.mini_avatar_shadow)
              .error(R.drawable.mini_avatar_shadow)
              .into(holder.ivAvatar);
        } catch (Exception e) {
        }
      }
      holder.tvNick.setText(slist.get(position).getGroupName());

      return convertView;
    }

    class ViewHolder {
      TextView tvCatalog;
      TextView tvNick;
      ImageView ivAvatar;
    }
  }

  /**
   * Unregistering inside a try keeps onDestroy from failing when the receiver is not registered,
   * for example if onCreate threw before registerBoradcastReceiver ran.
   */
  @Override protected void onDestroy() {
    super.onDestroy();
    try {
      unregisterReceiver(mBroadcastReceiver);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Only the search button uses this activity as its click handler; taps on list rows go to
   * clickListener, set in onCreate.
   */
  @Override protected void setListenner() {
    group_search_img.setOnClickListener(this);
  }

  /**
   * Renders list: each row shows either one round avatar or a grid of up to nine member avatars,
   * depending on how many addresses the group's header field holds.
   */
  public class mygroupAdapter extends BaseAdapter {

    @Override public int getCount() {
      int count = list.size() < 1 ? 0 : list.size();
      return count;
    }

    @Override public Object getItem(int position) {
      return list.get(position);
    }

    @Override public long getItemId(int position) {
      return position;
    }

    /**
     * Rows are recycled: the holder with the round avatar and the nine grid cells is built once
     * per inflated view and stored as its tag. Every path below must therefore set the visibility
     * of both groupHead and ivAvatar, or a reused row keeps the previous row's layout.
     */
    @Override public View getView(int position, View convertView, ViewGroup parent) {
      ViewHolder holder;
      if (convertView == null) {
        convertView = LayoutInflater.from(MyGroupActivity.this).inflate(R.layout.contact_itemtwo,
            null);
        holder = new ViewHolder();
        holder.tvCatalog = (TextView) convertView.findViewById(R.id.contactitem_catalog1);
        holder.ivAvatar = (CircleImageView) convertView.findViewById(R.id.contactitem_avatar_iv1);
        holder.tvNick = (TextView) convertView.findViewById(R.id.contactitem_nick1);

        holder.groupHead = convertView.findViewById(R.id.grouphead);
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
      }

      // The catalog header of the shared row layout has no use in this list, so it is hidden on
      // every bind.
      holder.tvCatalog.setVisibility(View.GONE);
      String pic = list.get(position).getHeader();

      Log.i("lmj", "sss1--" + pic);
      Gson gson = new Gson();
      String[] str = null;
      // 头像字段为带引号和方括号的地址列表，去掉后按逗号拆分
      try {
        // Worked example: a header of ["a","b","c"] becomes [a,b,c] after the quotes are removed,
        // then a,b,c after the first and last characters are dropped, then three entries after the
        // split. A null header makes replaceAll throw; the catch leaves str null, and the
        // single-avatar branch runs.
        pic = pic.replaceAll("\"", "");
        Log.i("lmj", "sss1111--" + pic);
        pic = pic.substring(1, pic.length() - 1);
        Log.i("lmj", "sss222--" + pic);
        // String.split drops trailing empty strings, so [] yields one empty entry and a,,b yields
        // three with an empty middle; empty entries are set to null, and Picasso shows the
        // placeholder for a null path.
        str = pic.split(",");
        for (int i = 0; i < str.length; i++) {
          if (TextUtils.isEmpty(str[i])) str[i] = null;
        }
        Log.i("lmj", "333--" + str.toString());
      } catch (Exception e) {
        e.printStackTrace();
      }

      // Two or more addresses switch the row to the grid; one address or none keeps the single
      // round avatar.
      if (str != null && str.length > 1) {
        holder.groupHead.setVisibility(View.VISIBLE);
        holder.ivAvatar.setVisibility(View.GONE);
        // Each of the nine cells first gets a request with default_headerimg as placeholder and
        // error image. The switch then sends new requests for the cells it fills, and Picasso
        // cancels the earlier request of a view that receives a new one, so cells left unused do
        // not keep images from a recycled row.
        Picasso.with(MyGroupActivity.this)
            .load("http://www.baidu.com")
            .placeholder(R.drawable.default_headerimg)
            .error(R.drawable.default_headerimg)
            .resize(100, 100)
            .into(holder.head1);
        Picasso.with(MyGroupActivity.this)
            .load("http://www.baidu.com")
            .placeholder(R.drawable.default_headerimg)
            .error(R.drawable.default_headerimg)
            .resize(100, 100)
            .into(holder.head2);
        Picasso.with(MyGroupActivity.this)
            .load("http://www.baidu.com")
            .placeholder(R.drawable.default_headerimg)
            .error(R.drawable.default_headerimg)
            .resize(100, 100)
            .into(holder.head3);
        Picasso.with(MyGroupActivity.this)
            .load("http://www.baidu.com")
            .placeholder(R.drawable.default_headerimg)
            .error(R.drawable.default_headerimg)
            .resize(100, 100)
            .into(holder.head4);
        Picasso.with(MyGroupActivity.this)
            .load("http://www.baidu.com")
            .placeholder(R.drawable.default_headerimg)
            .error(R.drawable.default_headerimg)
            .resize(100, 100)
            .into(holder.head5);
        Picasso.with(MyGroupActivity.this)
            .load("http://www.baidu.com")
            .placeholder(R.drawable.default_headerimg)
            .error(R.drawable.default_headerimg)
            .resize(100, 100)
            .into(holder.head6);
        Picasso.with(MyGroupActivity.this)
            .load("http://www.baidu.com")
            .placeholder(R.drawable.default_headerimg)
            .error(R.drawable.default_headerimg)
            .resize(100, 100)
            .into(holder.head7);
        Picasso.with(MyGroupActivity.this)
            .load("http://www.baidu.com")
            .placeholder(R.drawable.default_headerimg)
            .error(R.drawable.default_headerimg)
            .resize(100, 100)
            .into(holder.head8);
        Picasso.with(MyGroupActivity.this)
            .load("http://www.baidu.com")
            .placeholder(R.drawable.default_headerimg)
            .error(R.drawable.default_headerimg)
            .resize(100, 100)
            .into(holder.head9);
        // Each address count fills a fixed subset of head1 to head9: 2 uses head4 and head6, 3
        // adds head5, 4 uses head2, head4, head6 and head8, and 5 uses those four plus head5. More
        // than nine addresses match no case, so every cell keeps only the request made above.
        switch (str.length) {
          case 2:
            Picasso.with(MyGroupActivity.this)
                .load(str[0])
                .placeholder(R.drawable.default_headerimg)
                .error(R.drawable.default_headerimg)
                .resize(100, 100)
                .into(holder.head4);
            Picasso.with(MyGroupActivity.this)
                .load(str[1])
                .placeholder(R.drawable.default_headerimg)
                .error(R.drawable.default_headerimg)
                .resize(100, 100)
                .into(holder.head6);
            break;
          case 3:
            Picasso.with(MyGroupActivity.this)
                .load(str[0])
                .placeholder(R.drawable.default_headerimg)
                .error(R.drawable.default_headerimg)
                .resize(100, 100)
                .into(holder.head4);
            Picasso.with(MyGroupActivity.this)
                .load(str[1])
                .placeholder(R.drawable.default_headerimg)
                .error(R.drawable.default_headerimg)
                .resize(100, 100)
                .into(holder.head6);
            Picasso.with(MyGroupActivity.this)
                .load(str[2])
                .placeholder(R.drawable.default_headerimg)
                .error(R.drawable.default_headerimg)
                .resize(100, 100)
                .into(holder.head5);
            break;
          case 4:
            Picasso.with(MyGroupActivity.this)
                .load(str[0])
                .placeholder(R.drawable.default_headerimg)
                .error(R.drawable.default_headerimg)
                .resize(100, 100)
                .into(holder.head2);
            Picasso.with(MyGroupActivity.this)
                .load(str[1])
                .placeholder(R.drawable.default_headerimg)
                .error(R.drawable.default_headerimg)
                .resize(100, 100)
                .into(holder.head4);
            Picasso.with(MyGroupActivity.this)
                .load(str[2])
                .placeholder(R.drawable.default_headerimg)
                .error(R.drawable.default_headerimg)
                .resize(100, 100)
                .into(holder.head6);
            Picasso.with(MyGroupActivity.this)
                .load(str[3])
                .placeholder(R.drawable.default_headerimg)
                .error(R.drawable.default_headerimg)
                .resize(100, 100)
                .into(holder.head8);
            break;
          case 5:
            Picasso.with(MyGroupActivity.this)
                .load(str[0])
                .placeholder(R.drawable.default_headerimg)
                .error(R.drawable.default_headerimg)
                .resize(100, 100)
                .into(holder.head2);
            Picasso.with(MyGroupActivity.this)
                .load(str[1])
                .placeholder(R.drawable.default_headerimg)
                .error(R.drawable.default_headerimg)
                .resize(100, 100)
                .into(holder.head4);
            Picasso.with(MyGroupActivity.this)
                .load(str[2])
                .placeholder(R.drawable.default_headerimg)
                .error(R.drawable.default_headerimg)
                .resize(100, 100)
                .into(holder.head5);
            Picasso.with(MyGroupActivity.this)
                .load(str[3])
                .placeholder(R.drawable.default_headerimg)
                .error(R.drawable.default_headerimg)
                .resize(100, 100)
                .into(holder.head6);
            Picasso.with(MyGroupActivity.this)
                .load(str[4])
                .placeholder(R.drawable.default_headerimg)
                .error(R.drawable.default_headerimg)
                .resize(100, 100)
                .into(holder.head8);
            break;
          // From six addresses on, head1 and head3 are used as well: 6 leaves out head2, head7 and
          // head9, 7 leaves out head2 and head9, 8 leaves out head5, and 9 fills all nine cells in
          // order.
          case 6:
            Picasso.with(MyGroupActivity.this)
                .load(str[0])
                .placeholder(R.drawable.default_headerimg)
                .error(R.drawable.default_headerimg)
                .resize(100, 100)
                .into(holder.head1);
            Picasso.with(MyGroupActivity.this)
                .load(str[1])
                .placeholder(R.drawable.default_headerimg)
                .error(R.drawable.default_headerimg)
                .resize(100, 100)
                .into(holder.head3);
            Picasso.with(MyGroupActivity.this)
                .load(str[2])
                .placeholder(R.drawable.default_headerimg)
                .error(R.drawable.default_headerimg)
                .resize(100, 100)
                .into(holder.head4);
            Picasso.with(MyGroupActivity.this)
                .load(str[3])
                .placeholder(R.drawable.default_headerimg)
                .error(R.drawable.default_headerimg)
                .resize(100, 100)
                .into(holder.head5);
            Picasso.with(MyGroupActivity.this)
                .load(str[4])
                .placeholder(R.drawable.default_headerimg)
                .error(R.drawable.default_headerimg)
                .resize(100, 100)
                .into(holder.head6);
            Picasso.with(MyGroupActivity.this)
                .load(str[5])
                .placeholder(R.drawable.default_headerimg)
                .error(R.drawable.default_headerimg)
                .resize(100, 100)
                .into(holder.head8);
            break;

          case 7:
            Picasso.with(MyGroupActivity.this)
                .load(str[0])
                .placeholder(R.drawable.default_headerimg)
                .error(R.drawable.default_headerimg)
                .resize(100, 100)
                .into(holder.head1);
            Picasso.with(MyGroupActivity.this)
                .load(str[1])
                .placeholder(R.drawable.default_headerimg)
                .error(R.drawable.default_headerimg)
                .resize(100, 100)
                .into(holder.head3);
            Picasso.with(MyGroupActivity.this)
                .load(str[2])
                .placeholder(R.drawable.default_headerimg)
                .error(R.drawable.default_headerimg)
                .resize(100, 100)
                .into(holder.head4);
            Picasso.with(MyGroupActivity.this)
                .load(str[3])
                .placeholder(R.drawable.default_headerimg)
                .error(R.drawable.default_headerimg)
                .resize(100, 100)
                .into(holder.head5);
            Picasso.with(MyGroupActivity.this)
                .load(str[4])
                .placeholder(R.drawable.default_headerimg)
                .error(R.drawable.default_headerimg)
                .resize(100, 100)
                .into(holder.head6);
            Picasso.with(MyGroupActivity.this)
                .load(str[5])
                .placeholder(R.drawable.default_headerimg)
                .error(R.drawable.default_headerimg)
                .resize(100, 100)
                .into(holder.head7);
            Picasso.with(MyGroupActivity.this)
                .load(str[6])
                .placeholder(R.drawable.default_headerimg)
                .error(R.drawable.default_headerimg)
                .resize(100, 100)
                .into(holder.head8);
            break;
          case 8:
            Picasso.with(MyGroupActivity.this)
                .load(str[0])
                .placeholder(R.drawable.default_headerimg)
                .error(R.drawable.default_headerimg)
                .resize(100, 100)
                .into(holder.head1);
            Picasso.with(MyGroupActivity.this)
                .load(str[1])
                .placeholder(R.drawable.default_headerimg)
                .error(R.drawable.default_headerimg)
                .resize(100, 100)
                .into(holder.head2);
            Picasso.with(MyGroupActivity.this)
                .load(str[2])
                .placeholder(R.drawable.default_headerimg)
                .error(R.drawable.default_headerimg)
                .resize(100, 100)
                .into(holder.head3);
            Picasso.with(MyGroupActivity.this)
                .load(str[3])
                .placeholder(R.drawable.default_headerimg)
                .error(R.drawable.default_headerimg)
                .resize(100, 100)
                .into(holder.head4);
            Picasso.with(MyGroupActivity.this)
                .load(str[4])
                .placeholder(R.drawable.default_headerimg)
                .error(R.drawable.default_headerimg)
                .resize(100, 100)
                .into(holder.head6);
            Picasso.with(MyGroupActivity.this)
                .load(str[5])
                .placeholder(R.drawable.default_headerimg)
                .error(R.drawable.default_headerimg)
                .resize(100, 100)
                .into(holder.head7);
            Picasso.with(MyGroupActivity.this)
                .load(str[6])
                .placeholder(R.drawable.default_headerimg)
                .error(R.drawable.default_headerimg)
                .resize(100, 100)
                .into(holder.head8);
            Picasso.with(MyGroupActivity.this)
                .load(str[7])
                .placeholder(R.drawable.default_headerimg)
                .error(R.drawable.default_headerimg)
                .resize(100, 100)
                .into(holder.head9);
            break;
          case 9:
            Picasso.with(MyGroupActivity.this)
                .load(str[0])
                .placeholder(R.drawable.default_headerimg)
                .error(R.drawable.default_headerimg)
                .resize(100, 100)
                .into(holder.head1);
            Picasso.with(MyGroupActivity.this)
                .load(str[1])
                .placeholder(R.drawable.default_headerimg)
                .error(R.drawable.default_headerimg)
                .resize(100, 100)
                .into(holder.head2);
            Picasso.with(MyGroupActivity.this)
                .load(str[2])
                .placeholder(R.drawable.default_headerimg)
                .error(R.drawable.default_headerimg)
                .resize(100, 100)
                .into(holder.head3);
            Picasso.with(MyGroupActivity.this)
                .load(str[3])
                .placeholder(R.drawable.default_headerimg)
                .error(R.drawable.default_headerimg)
                .resize(100, 100)
                .into(holder.head4);
            Picasso.with(MyGroupActivity.this)
                .load(str[4])
                .placeholder(R.drawable.default_headerimg)
                .error(R.drawable.default_headerimg)
                .resize(100, 100)
                .into(holder.head5);
            Picasso.with(MyGroupActivity.this)
                .load(str[5])
                .placeholder(R.drawable.default_headerimg)
                .error(R.drawable.default_headerimg)
                .resize(100, 100)
                .into(holder.head6);
            Picasso.with(MyGroupActivity.this)
                .load(str[6])
                .placeholder(R.drawable.default_headerimg)
                .error(R.drawable.default_headerimg)
                .resize(100, 100)
                .into(holder.head7);
            Picasso.with(MyGroupActivity.this)
                .load(str[7])
                .placeholder(R.drawable.default_headerimg)
                .error(R.drawable.default_headerimg)
                .resize(100, 100)
                .into(holder.head8);
            Picasso.with(MyGroupActivity.this)
                .load(str[8])
                .placeholder(R.drawable.default_headerimg)
                .error(R.drawable.default_headerimg)
                .resize(100, 100)
                .into(holder.head9);
            break;
        }
      } else {
        // Single-avatar path. pic holds the string after stripping, so a one-address header such
        // as ["u"] loads u. An empty string is passed as null because Picasso rejects an empty
        // path, and a null path shows the placeholder.
        holder.groupHead.setVisibility(View.GONE);
        holder.ivAvatar.setVisibility(View.VISIBLE);
        try {
          Picasso.with(MyGroupActivity.this)
              .load(TextUtils.isEmpty(pic) ? null : pic)
              .placeholder(R.drawable.default_headerimg)
              .error(R.drawable.default_headerimg)
              .into(holder.ivAvatar);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
      holder.tvNick.setText(list.get(position).getGroupName());

      return convertView;
    }

    /**
     * Caches the views of one row so recycled rows skip findViewById; groupHead is the container
     * of the nine cells, and its visibility is always set opposite to ivAvatar.
     */
    class ViewHolder {
      TextView tvCatalog;
      TextView tvNick;
      CircleImageView ivAvatar;

      View groupHead;
      ImageView head1;
      ImageView head2;
      ImageView head3;
      ImageView head4;
      ImageView head5;
      ImageView head6;
      ImageView head7;
      ImageView head8;
      ImageView head9;
    }
  }

  @Override protected void onResume() {
    super.onResume();
  }

  /**
   * When the search field is empty, the user is asked to enter a group name.
   */
  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.group_search_img://搜索群按钮搜索群
        if (group_search_et.getText().toString().equals("")) {
          ToastUtil("请输入要搜索的群名称");
        }

        break;
    }
  }

  @Override protected void setViewData() {

  }

  /**
   * Posts a Chexin_MyGroups call with the stored token and login info and an empty parameter
   * object, showing the progress dialog until a callback hides it. Volley delivers both callbacks
   * on the main thread, which is why they can change list and notify the adapter directly.
   */
  public void getMyGroup() {
    showDialog(true);

    MyJSONObject data = new MyJSONObject();
    MyJSONObject parameter = new MyJSONObject();
    try {
      parameter.put("function", "Chexin_MyGroups");
      parameter.put("token", PreferencesUtil.getString("Chexin_Token"));
      parameter.put("login", PreferencesUtil.getString("Chexin_LoginInfo"));
      // A JSONException while building the request body is only printed, and the request is still
      // sent with whatever fields were already added.
      parameter.put("parameter", data);
    } catch (JSONException e) {
      e.printStackTrace();
    }

    JsonObjectRequest jsonRequest =
        new JsonObjectRequest(Request.Method.POST, "https://cxapi.example/", parameter,
            new Response.Listener<JSONObject>() {
              @Override public void onResponse(JSONObject response) {
                Log.i("aaa", "Chexin_MyGroups" + response.toString());
                hideDialog();
                list.clear();
                // The response is parsed only when a user ID is stored, because mid becomes the
                // owner of every saved contact row.
                if (!TextUtils.isEmpty(mid)) {
                  String s = response.toString();
                  Gson gson = new Gson();
                  ChexinBaseBean cb = gson.fromJson(s, ChexinBaseBean.class);
                  // Code 200 replaces both the shown list and the stored copy; any other code
                  // shows the stored copy through getNativeGroup.
                  if (cb.getCode().equals("200")) {
                    MygroupDataBean snb = gson.fromJson(s, MygroupDataBean.class);
                    List<BBSInfoBean> dbbean = snb.getData().getResult();
                    list.addAll(snb.getData().getResult());
                    adapter.notifyDataSetChanged();
                    // Stored group contacts are wiped before being re-added, so the database holds
                    // exactly the groups of the last successful response and none missing from it.
                    chamsgDao.deleteAllUserGroup2Contaxt();//清除上次保存的所有群组信息
                    for (BBSInfoBean bean : dbbean) {
                      // Group kind is stored as the contact type: ischedui "1" becomes "3" and
                      // anything else becomes "2"; getNativeGroup maps "3" back to "1" and every
                      // other type to "0".
                      String type = "1".equals(bean.ischedui) ? "3" : "2";
                      ContaxtBean sinfoBean =
                          new ContaxtBean(bean.getHeader(), bean.getGroupName(), bean.getGroupid(),
                              mid, type);
                      // The member count is copied separately because the constructor call does
                      // not set it; clickListener later passes it to ChatUIActivity as nums.
                      sinfoBean.nums = bean.nums;
                      chamsgDao.addUserInfo2Contaxt(sinfoBean);
                    }
                  } else {
                    getNativeGroup();
                  }
                }
              }
            }, new Response.ErrorListener() {
          // On a network failure, the copy stored by the last successful load is shown instead,
          // then the dialog is hidden and an error toast appears.
          @Override public void onErrorResponse(VolleyError error) {
            Log.i("aaa", "sb");
            getNativeGroup();
            hideDialog();
            ToastUtil("网络连接错误");
          }
        });
    // Caching is turned off so every reload, including one triggered by a broadcast, reaches the
    // server.
    jsonRequest.setShouldCache(false);
    jsonRequest.setTag(TAG);
    MyApp.getInstance().addRequestQueue(jsonRequest);
  }

  /**
   * Rebuilds list from the group contacts saved for the stored UID. Only the fields the database
   * keeps are filled (name, id, header, member count and kind), and the others stay empty. The
   * adapter is notified even when nothing is stored, in which case the list becomes empty.
   */
  public void getNativeGroup() {
    List<ContaxtBean> dbbean =
        chamsgDao.selectUserGroup2Contaxt(PreferencesUtil.getString(Logininfo.UID));
    list.clear();
    for (ContaxtBean bean : dbbean) {
      String isChedui = "3".equals(bean.getType()) ? "1" : "0";
      BBSInfoBean dbinfobean =
          new BBSInfoBean(this.mid, "", "", bean.getNichen(), "", bean.getUid(), "",
              bean.gettHeadurl(), isChedui);
      dbinfobean.nums = bean.nums;
      list.add(dbinfobean);
    }

    adapter.notifyDataSetChanged();
  }

  /**
   * Handles taps on group_list by position in list. In picker mode it returns the group id and
   * closes; otherwise ischedui "1" opens CarTeamChatUIActivity with chattype 3, and any other
   * value opens ChatUIActivity with chattype 2 plus the member count.
   */
  android.widget.AdapterView.OnItemClickListener clickListener =
      new android.widget.AdapterView.OnItemClickListener() {

        @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

          if (IntentKey_FromAddCarGroup == requestCode) {
            // The launching intent itself is reused as the result data, so its extras go back to
            // the caller together with groupid, under result code 101.
            setResult(IntentKey_FromAddCarGroup, getIntent().putExtra(
                "groupid", list.get(position).getGroupid()));
            finish();
          } else {
            if (list.get(position).ischedui.equals("1")) {//车队
              Intent i = new Intent();
              i.setClass(MyGroupActivity.this, CarTeamChatUIActivity.class);
              i.putExtra("uid", list.get(position).getGroupid());
              i.putExtra("chattype", "3");
              i.putExtra("tonichen", list.get(position).getGroupName());
              i.putExtra("headimg", list.get(position).getHeader());
              startActivity(i);
            } else {//群
              Intent i = new Intent();
              i.setClass(MyGroupActivity.this, ChatUIActivity.class);
              i.putExtra("uid", list.get(position).getGroupid());
              i.putExtra("chattype", "2");
              i.putExtra("tonichen", list.get(position).getGroupName());
              i.putExtra("headimg", list.get(position).getHeader());
              i.putExtra("nums", list.get(position).nums);
              startActivity(i);
            }
          }
        }
      };
  /**
   * Opens a group chat for the tapped row of list3 with the same extras as the group branch of
   * clickListener, except nums.
   */
  android.widget.AdapterView.OnItemClickListener clickListener3 =
      new android.widget.AdapterView.OnItemClickListener() {

        @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
          {
            Intent i = new Intent();
            i.setClass(MyGroupActivity.this, ChatUIActivity.class);
            i.putExtra("uid", list3.get(position).getGroupid());
            i.putExtra("chattype", "2");
            i.putExtra("tonichen", list3.get(position).getGroupName());
            i.putExtra("headimg", list3.get(position).getHeader());
            startActivity(i);
          }
        }
      };
}
