/*
 * Shows the logged-in user's growth-value history, one page at a time, in a pull-to-refresh list.
 * When there are no records, the list shows a single row for loading, empty or error instead.
 * initViews loads page 1, pulling down reloads page 1, and pulling up asks for the next page.
 * getRecord sends a GET request built from the stored phone number and uid, parses the reply with
 * Gson, and passes the rows to MyAdapter.addData, which replaces or appends them. The request
 * callbacks share pageNum and the adapter's state, which decide the next page to ask for and which
 * row type is drawn.
 */
package com.jaldalia.cw.activity.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jaldalia.chexing.util.ToastUtil;
import com.jaldalia.cw.R;
import com.jaldalia.cw.activity.base.BaseActivity;
import com.jaldalia.cw.app.MyApp;
import com.jaldalia.cw.bean.Logininfo;
import com.jaldalia.cw.newbean.GrowthRecordBean;
import com.jaldalia.cw.util.EncryptionParams;
import com.jaldalia.cw.util.PreferencesUtil;
import com.jaldalia.cw.util.UrlConst;
import com.jaldalia.cw.util.WebActivity2;
import com.jaldalia.cw.widget.HeaderView;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 会员攻略-成长值记录
 */
public class UserGongLvActivity extends BaseActivity {

    @Bind(R.id.listView)
    PullToRefreshListView listView;
    @Bind(R.id.header)
    HeaderView header;

    /**
     * Holds the last page that loaded. A pull-up asks for pageNum + 1, and only a successful
     * response moves it forward.
     */
    private int pageNum = 1;// 页码
    private int pageSize = 20;// 条数
    private Context context;
    private MyAdapter myAdapter;

    /**
     * These values are both MyAdapter.state values and its view-type ids, so they must stay below
     * getViewTypeCount().
     */
    public static int state_Loading = 1, state_Normal = 2, state_Emty = 3, state_Error = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_gong_lv);
        // Set before initViews, which uses context to inflate the list header and the adapter
        // rows.
        context = this;
        // Must run before initViews and setListenner, because both use listView and header, which
        // stay null until they are bound.
        ButterKnife.bind(this);
        initViews();
        setListenner();
    }

    public static void startActivity(Context context) {
        Intent it = new Intent();
        it.setClass(context, UserGongLvActivity.class);
        context.startActivity(it);
    }

    @Override
    protected void initViews() {
        header.setCenterText("会员攻略");
        header.setBackLnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        View headerview = LayoutInflater.from(context).inflate(R.layout.listview_header_growth, null);
        // BOTH turns on the pull-down refresh callback and the pull-up load-more callback set in
        // setListenner.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        initIndicator1();
        // ListView shifts positions past this header, so MyAdapter still indexes datas from 0.
        listView.getRefreshableView().addHeaderView(headerview);
        myAdapter = new MyAdapter();
        // Starts in the loading state, so the placeholder row shows the loading page until the
        // first response arrives.
        myAdapter.state = state_Loading;
        listView.setAdapter(myAdapter);
        listView.setRefreshing();
        getRecord(true, pageNum);
    }

    /**
     * 初始化刷新布局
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

    @Override
    protected void initData() {
    }

    @Override
    protected void setListenner() {
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting pageNum before the request means a pull-up made during this reload
                // asks for page 2.
                pageNum = 1;
                getRecord(true, pageNum);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Asks for the page after the last loaded one and leaves pageNum alone until
                // onResponse. Example: with pageNum 1, a pull-up sends p=2, and a page with rows
                // in it sets pageNum to 2, so the next pull-up sends p=3.
                getRecord(false, pageNum + 1);
            }
        });
    }

    @Override
    protected void setViewData() {
    }

    /**
     * 获取成长值记录
     */
    public void getRecord(final boolean isReflush, int pageNum1) {
        // isReflush decides whether the rows replace the list or are appended. pageNum1 is sent as
        // p, and pageSize asks for 20 rows per page.
        HashMap<String, String> map = new HashMap<>();
        map.put("mobile", PreferencesUtil.getString(Logininfo.PHONE));
        map.put("uid", PreferencesUtil.getString(Logininfo.UID));
        map.put("p", pageNum1 + "");
        map.put("pageSize", pageSize + "");
        // EncryptionParams builds the full request URL from the endpoint name growthRecord and
        // these parameters.
        String url = EncryptionParams.getEncryptionParameters("growthRecord", map);
        StringRequest request = new StringRequest(
                Request.Method.GET,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Stops the pull indicator first, so it stops even if the parsing
                            // below throws.
                            listView.onRefreshComplete();
                            Gson gson = new Gson();
                            // An empty or malformed body makes this line or the next one throw,
                            // and the catch then switches to the error state.
                            GrowthRecordBean bean = gson.fromJson(response, GrowthRecordBean.class);
                            // Code "1" means success. Any other code shows the server's message
                            // and sets the error state, which is only drawn while the list holds
                            // no rows.
                            if (bean.code.equals("1")) {
                                if (bean.data != null) {
                                    if (isReflush) {
                                        pageNum = 1;
                                    } else {
                                        // An empty page leaves pageNum as it is, so the next
                                        // pull-up asks for the same page again.
                                        if (bean.data.size() > 0) {
                                            pageNum += 1;
                                        }
                                    }
                                }
                                // Also runs when data is null: a refresh then clears the list and
                                // shows the empty row, while a load-more keeps the rows already
                                // shown.
                                myAdapter.addData(isReflush, bean.data);
                            } else {
                                ToastUtil.show(context, bean.message);
                                myAdapter.state = state_Error;
                                myAdapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                            // Parse errors are logged, and the list keeps its previous rows or
                            // shows the error row when it has none.
                            e.printStackTrace();
                            myAdapter.state = state_Error;
                            myAdapter.notifyDataSetChanged();
                        }

                    }
                }
                , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                try {
                    // Network failures, like server errors, show the error row only while no rows
                    // are loaded; rows already loaded stay on screen.
                    listView.onRefreshComplete();
                    ToastUtil.show(context, "网络异常");
                    myAdapter.state = state_Error;
                    myAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Caching is off, so each pull fetches fresh records.
        request.setShouldCache(false);//关闭缓存
        // The TAG lets the Volley queue handle this activity's requests as a group.
        request.setTag(TAG);
        MyApp.getInstance().addRequestQueue(request);
    }

    /**
     * Holds the loaded records and a state flag. With no records it reports one row whose layout
     * follows state; otherwise it reports one row per record.
     */
    class MyAdapter extends BaseAdapter {
        public ArrayList<GrowthRecordBean.GrowthRecordBeanItem> datas;
        public int state = state_Loading;
        /**
         * Filled with item.value: a value of "50" gives "+50成长值" for type "1" and "-50成长值" for any
         * other type.
         */
        public String addformat = "+%s成长值";
        public String deleteformat = "-%s成长值";


        public MyAdapter() {
            datas = new ArrayList<>();
        }

        /**
         * Keeps the given list itself, so addData later clears and appends to the caller's list.
         */
        public MyAdapter(ArrayList<GrowthRecordBean.GrowthRecordBeanItem> datas) {
            this.datas = datas;
        }

        // 刷新数据
        public void addData(boolean isRefresh, ArrayList<GrowthRecordBean.GrowthRecordBeanItem> datas) {
            if (isRefresh) {
                this.datas.clear();
            }
            if (datas != null) {
                this.datas.addAll(datas);
            }
            // Only addData sets the empty state. Once rows exist, getItemViewType ignores state
            // and returns state_Normal.
            if (this.datas.size() < 1) {
                this.state = state_Emty;
            }
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Always reports at least one row, so the loading, empty or error placeholder has a
            // row to fill when there are no records.
            return datas.size() >= 1 ? datas.size() : 1;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public int getViewTypeCount() {
            // The type ids run from 1 to 4 and must be below this count, so the count is 5 even
            // though no row returns 0.
            return 5;
        }

        @Override
        public int getItemViewType(int position) {
            // Stays 1, the loading id, only when there are no rows and state is state_Normal.
            int type = 1;
            if (datas.size() < 1 && state == state_Emty)
                type = state_Emty;
            else if (datas.size() < 1 && state == state_Loading)
                type = state_Loading;
            else if (datas.size() < 1 && state == state_Error)
                type = state_Error;
            else if (datas.size() > 0)
                type = state_Normal;

            return type;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Placeholder rows are inflated fresh on every call. The separate view types stop
            // ListView from passing a placeholder view to the record branch for reuse.
            if (getItemViewType(position) == state_Emty) {
                convertView = LayoutInflater.from(context).inflate(R.layout.listview_growth_emty, parent, false);
                convertView.findViewById(R.id.goShopping).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, WebActivity2.class);
                        intent.putExtra("url", UrlConst.SHOP);
                        context.startActivity(intent);
                    }
                });
            } else if (getItemViewType(position) == state_Loading) {
                convertView = LayoutInflater.from(context).inflate(R.layout.include_loadingpage, parent, false);
                return convertView;
            } else if (getItemViewType(position) == state_Error) {
                // The error row uses the empty layout but sets no click listener on its button.
                convertView = LayoutInflater.from(context).inflate(R.layout.listview_growth_emty, parent, false);
            } else if (getItemViewType(position) == state_Normal) {
                ViewHolder holder;
                // Record rows are recycled, and the ViewHolder kept in the tag avoids repeating
                // the findViewById lookups.
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_growthrecord, parent, false);
                    holder.number = (TextView) convertView.findViewById(R.id.number);
                    holder.date = (TextView) convertView.findViewById(R.id.date);
                    holder.type = (TextView) convertView.findViewById(R.id.type);
                    holder.isIncome = (TextView) convertView.findViewById(R.id.isIncome);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                // position is within datas here, because this branch needs at least one record and
                // getCount then equals datas.size().
                GrowthRecordBean.GrowthRecordBeanItem item = datas.get(position);
                holder.date.setText(item.time);
                // Type "1" shows as a purchase in black with a plus amount. Any other type, null
                // included, shows as a refund in red with a minus amount.
                if ("1".equals(item.type)) {
                    holder.isIncome.setTextColor(getResources().getColor(R.color.black));
                    holder.isIncome.setText("购买");
                    holder.number.setText(String.format(addformat, item.value));
                } else {
                    holder.isIncome.setTextColor(getResources().getColor(R.color.base_red));
                    holder.isIncome.setText("退款");
                    holder.number.setText(String.format(deleteformat, item.value));
                }
                holder.type.setText("-" + item.oname);
            }
            return convertView;
        }
    }

    class ViewHolder {  //构建对象存储item中控件对象
        public TextView number;
        public TextView date;
        public TextView type;
        public TextView isIncome;
    }
}
