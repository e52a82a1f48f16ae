/*
 * Shows the logged-in user's income records as a paged list that supports pull-to-refresh and
 * pull-to-load-more, fetched from the server with Volley GET requests. onCreate builds the views,
 * adapter and header, registers the pull listeners, and then asks for the first page. Pulling down
 * resets page_index to 1 and replaces the list. Pulling up advances page_index and appends the
 * results. data_list is filled by the response handler and read directly by IncomeAdapter, and a
 * network error steps page_index back so the same page is asked for again.
 */
package com.jaldalia.cw.activity.cct;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jaldalia.cw.R;
import com.jaldalia.cw.activity.base.BaseActivity;
import com.jaldalia.cw.app.MyApp;
import com.jaldalia.cw.bean.Logininfo;
import com.jaldalia.cw.newbean.BaseBean;
import com.jaldalia.cw.newbean.IncomeItem;
import com.jaldalia.cw.newbean.IncomeItemListBean;
import com.jaldalia.cw.util.EncryptionParams;
import com.jaldalia.cw.util.PreferencesUtil;
import com.jaldalia.cw.widget.HeaderView;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

public class IncomeListActivity extends BaseActivity {

    private Context context;
    private PullToRefreshListView xlistview;
    private IncomeAdapter adapter;
    private HeaderView header;
    private LinearLayout noincome_ll;
    /**
     * Shared between the response handler, which fills it, and IncomeAdapter, which renders from
     * it. Volley delivers both callbacks on the main thread, so the two never touch it
     * concurrently.
     */
    private ArrayList<IncomeItem> data_list = new ArrayList<IncomeItem>();

    /**
     * Counts from 1. Pull-down sets it back to 1, pull-up adds 1, and onErrorResponse takes 1 back
     * off when it is above 1.
     */
    private int page_index = 1; //页码
    private int page_size = 5; //每页数量

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_income_list);
        context = this;
        initViews();
        MyApp.getInstance()
                .getCWTongjiNum("308380", "show", "我的收入", "我的收入", "1", "1"); //CW统计 我的收入
        // Must run after initViews, because it uses header and xlistview. requestData comes last
        // so the adapter already exists when a response arrives.
        setViewData();
        initData();
        setListenner();
        requestData();
    }


    @Override
    protected void initViews() {
        xlistview = (PullToRefreshListView) findViewById(R.id.xListView);
        // Needs xlistview to be assigned first, since it reads the list's loading-layout proxies.
        initIndicator();
        // BOTH turns on the pull-down and pull-up gestures, which setListenner maps to a refresh
        // and a next-page load.
        xlistview.setMode(PullToRefreshBase.Mode.BOTH);
        header = (HeaderView) findViewById(R.id.header);
        noincome_ll = (LinearLayout) findViewById(R.id.noincome_ll);
    }

    @Override
    protected void initData() {
        // Tapping an item does nothing.
        xlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
    }

    @Override
    protected void setViewData() {

        adapter = new IncomeAdapter();
        xlistview.setAdapter(adapter);

        header.setCenterText("我的收入");

        header.setBackLnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        header.setRightText("收入统计");
        header.setRightTextOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(context, IncomeCountActivity.class));
            }
        });
    }

    private void initIndicator() {
        // The proxy flags (true, false) choose the header shown on pull-down. The flags (false,
        // true) below choose the footer shown on pull-up.
        ILoadingLayout startLabels = xlistview.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新");
        startLabels.setRefreshingLabel("正在刷新...");
        startLabels.setReleaseLabel("放开加载...");
        ILoadingLayout endLabels = xlistview.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉加载更多");
        endLabels.setRefreshingLabel("正在加载...");
        endLabels.setReleaseLabel("放开加载...");
    }

    @Override
    protected void setListenner() {
        xlistview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // With page_index at 1, the response handler clears data_list before adding, so
                // the fresh first page replaces every row.
                page_index = 1;
                requestData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // After the first page, this sends page=2 with pagesize=5. If the request fails,
                // onErrorResponse brings page_index back to 1.
                page_index += 1;
                requestData();
            }
        });
    }

    public void requestData() {
        // Both the success and the error listener hide this dialog again.
        showDialog(true);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("hphm", PreferencesUtil.getString(Logininfo.HPHMS));
        params.put("uid", PreferencesUtil.getString(Logininfo.UID));
        params.put("page", page_index + "");
        params.put("pagesize", page_size + "");
        // A GET request has no body, so every parameter goes into the URL that EncryptionParams
        // builds from the method name and the map.
        String url = EncryptionParams.getEncryptionParameters("getEverdayIncome", params);
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                hideDialog();
                Gson gson = new Gson();
                try {
                    // Called before parsing so the pull indicator stops even when parsing throws,
                    // because the catch below swallows every exception.
                    xlistview.onRefreshComplete();
                    // The response is parsed twice. BaseBean reads only the code and message, and
                    // the full IncomeItemListBean is parsed only when the code is "1".
                    BaseBean bean = gson.fromJson(response, BaseBean.class);
                    if ("1".equals(bean.getCode())) {
                        IncomeItemListBean list_bean = gson.fromJson(response, IncomeItemListBean.class);
                        // An empty page leaves data_list and page_index unchanged and only shows
                        // the message. A pull-up that reaches past the end therefore still
                        // advances the page, and a refresh that returns nothing keeps the old
                        // rows.
                        if (list_bean.data.size() > 0) {
                            // Clearing happens only after a non-empty first page arrives, so rows
                            // already on screen survive a refresh that returns nothing.
                            if (page_index == 1) {
                                data_list.clear();
                            }

                            for (IncomeItem dt : list_bean.data) {
                                data_list.add(dt);
                            }

                            if (data_list.size() > 0) {
                                noincome_ll.setVisibility(View.GONE);
                                xlistview.setVisibility(View.VISIBLE);
                                // This is the only place the adapter is told to redraw after
                                // data_list changes.
                                adapter.notifyDataSetChanged();
                            } else {
                                noincome_ll.setVisibility(View.VISIBLE);
                                xlistview.setVisibility(View.GONE);
                            }
                        } else {
                            ToastUtil(bean.getMessage());
                        }

                    } else {
                        ToastUtil(bean.getMessage());
                        // A failed code shows the empty view only when nothing has been loaded
                        // yet. Rows that are already shown stay visible.
                        if (data_list.size() < 1) {
                            noincome_ll.setVisibility(View.VISIBLE);
                            xlistview.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Only a timeout produces a message. Every other Volley error is silent apart from
                // the rollback below.
                if (error instanceof TimeoutError) {
                    ToastUtil("网络连接超时");
                }
                // Rolls back the page that pull-up advanced, so the next pull-up retries it. For
                // example, a failed load of page 3 leaves page_index at 2, and the next pull-up
                // asks for 3 again. Page 1 never drops below 1.
                if (page_index > 1) {
                    page_index -= 1;
                }
                xlistview.onRefreshComplete();
                hideDialog();
            }
        });
        // With caching off, every pull reaches the server. The tag lets Volley cancel this
        // activity's requests as a group with cancelAll(TAG).
        request.setShouldCache(false);
        request.setTag(TAG);
        MyApp.getInstance().addRequestQueue(request);
    }

    /**
     * Renders straight from data_list, so getCount follows every add or clear once
     * notifyDataSetChanged is called.
     */
    class IncomeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return data_list.size();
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
            ViewHolder holder;
            // The layout is inflated and its child views are looked up only for a new row. A
            // recycled row gets its ViewHolder back from the view's tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_shouru, null);
                holder = new ViewHolder();
                holder.date_m = (TextView) convertView.findViewById(R.id.date_m);
                holder.date_h = (TextView) convertView.findViewById(R.id.date_h);
                holder.money_all = (TextView) convertView.findViewById(R.id.money_all);
                holder.money_get = (TextView) convertView.findViewById(R.id.money_get);
                holder.baddrive_size = (TextView) convertView.findViewById(R.id.baddrive_size);
                holder.xs_km = (TextView) convertView.findViewById(R.id.xs_km);
                holder.speed = (TextView) convertView.findViewById(R.id.speed);
                holder.yh = (TextView) convertView.findViewById(R.id.yh);
                holder.line_top = convertView.findViewById(R.id.line_top);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            convertView.setTag(holder);

            if (data_list != null) {
                if (position < data_list.size()) {
                    // The first row draws its top line in base_gray, and every later row uses
                    // yellow_base1.
                    if (position == 0) {
                        holder.line_top.setBackgroundColor(getResources().getColor(R.color.base_gray));
                    } else {
                        holder.line_top.setBackgroundColor(getResources().getColor(R.color.yellow_base1));
                    }

                    holder.date_m.setText(data_list.get(position).date);
                    holder.date_h.setText(data_list.get(position).time);
                    holder.money_all.setText(data_list.get(position).earn);
                    holder.money_get.setText(data_list.get(position).income);
                    holder.baddrive_size.setText(data_list.get(position).badAct);
                    holder.xs_km.setText(data_list.get(position).mile);
                    holder.speed.setText(data_list.get(position).avgSpeed);
                    holder.yh.setText(data_list.get(position).yh);
                }
            }

            return convertView;
        }
    }

    /**
     * Caches the text views and the top line of one item_shouru row, so getView avoids repeating
     * findViewById on recycled rows.
     */
    class ViewHolder {
        private TextView date_m;
        private TextView date_h;
        private TextView money_all;
        private TextView money_get;
        private TextView baddrive_size;
        private TextView xs_km;
        private TextView speed;
        private TextView yh;
        private View line_top;
    }
}
