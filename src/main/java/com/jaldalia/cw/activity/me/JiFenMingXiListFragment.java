/*
 * Shows a paged list of point records in one direction, increase or decrease, chosen by type, with
 * pull-to-refresh, load-more and an empty-state view. The constructor stores fun and type and the
 * sign they imply. onCreateView restores them after a rebuild, binds the views and calls
 * initViews, which sets up the adapter and starts a first refresh at once. Both pull-to-refresh
 * and the adapter's load-more call getData. getData sends a Volley GET, replaces or extends adata
 * and moves the adapter's state, and reflushState then toggles the empty view. The inner adapter
 * reads adata and addORdelete directly from the fragment.
 */
package com.jaldalia.cw.activity.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jaldalia.cw.R;
import com.jaldalia.cw.activity.base.BaseFragment;
import com.jaldalia.cw.app.MyApp;
import com.jaldalia.cw.bean.Logininfo;
import com.jaldalia.cw.newbean.JiFenMingXiBean;
import com.jaldalia.cw.util.EncryptionParams;
import com.jaldalia.cw.util.PreferencesUtil;
import com.jaldalia.cw.widget.RcAdapter;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class JiFenMingXiListFragment extends BaseFragment {
    @Bind(R.id.rlistview)
    RecyclerView rlistview;//列表
    @Bind(R.id.id_swipe_ly)
    SwipeRefreshLayout mSwipeRefreshWidget;//刷新布局
    @Bind(R.id.load_emty)
    LinearLayout load_emty;//缺省图
    private MyRcbAdapter rcbAdapter;
    private LinearLayoutManager linearManager;
    private Context context;
    private boolean havaError;
    /**
     * Rows requested per page; a page that returns fewer rows than this is treated as the last
     * one.
     */
    private int pageSize = 20;
    /**
     * The last page loaded with rows. It is reset to 1 on a successful refresh and raised only
     * when a load-more returns rows, so a failed load-more asks for the same page again.
     */
    private int pageNumber = 1;
    private Handler handler = new Handler();
    private boolean initReflush = false;
    private SwipeRefreshLayout.OnRefreshListener rListener;//刷新监听
    Intent intent = new Intent();
    Bundle bundle = new Bundle();
    /**
     * fun is handed to EncryptionParams with the parameters to build the URL. type is sent as
     * htype and also picks the sign.
     */
    private String fun;
    private String type;

    public JiFenMingXiListFragment() {
    }

    /**
     * Field initializers run before this body, so the sign set here replaces the "+" default. Type
     * "1" gives "+"; any other value, null included, gives "-". fun and type are also kept as
     * arguments: when the system rebuilds the fragment through the no-argument constructor,
     * onCreateView reads them back and sets the sign the same way.
     */
    public JiFenMingXiListFragment(String fun, String type) {
        this.fun = fun;
        this.type = type;
        Bundle args = new Bundle();
        args.putString("fun", fun);
        args.putString("type", type);
        setArguments(args);
        if ("1".equals(type)) {//积分增加
            addORdelete = "+";
        } else {//积分减少
            addORdelete = "-";
        }
    }

    /**
     * Rows the adapter shows. Only getData changes this list: it is cleared on a successful
     * refresh and extended by every page that has rows.
     */
    private ArrayList<JiFenMingXiBean.JiFenMingXiBeanItem> adata = new ArrayList<>();
    /**
     * Prefix put before every row's value. There is one sign for the whole list because the list
     * holds a single type.
     */
    private String addORdelete = "+";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Checking fun first keeps values that the two-argument constructor already set. The
        // arguments Bundle is the copy that survives recreation.
        if (fun == null && getArguments() != null) {//系统重建后从参数取回
            fun = getArguments().getString("fun");
            type = getArguments().getString("type");
            addORdelete = "1".equals(type) ? "+" : "-";
        }
        View view = inflater.inflate(R.layout.fragment_ming_xi_list, container, false);
        ButterKnife.bind(this, view);
        context = getActivity();
        initViews();
        return view;
    }

    @Override
    protected void initViews() {
        /**跳转*/
        intent.setClass(context, MyCBi_DetailActivity.class);

        /**列表*/
        linearManager = new LinearLayoutManager(context);
        rlistview.setLayoutManager(linearManager);
        rcbAdapter = new MyRcbAdapter(context, linearManager);
        rcbAdapter.setOnItemClickListener(new RcAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
            }
        });
        rcbAdapter.size = 0;
        rlistview.setAdapter(rcbAdapter);
        havaError = false;
        // Load-more asks for pageNumber + 1, but pageNumber only advances once that page comes
        // back with rows. Example: after page 1 returns 20 rows, load-more requests p=2; if that
        // returns 7 rows, pageNumber becomes 2 and the adapter goes to state 2.
        rcbAdapter.setLoadMoreListener(new RcAdapter.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                getData(false, pageNumber + 1);
            }
        });
        /**下拉刷新*/
        mSwipeRefreshWidget.setColorSchemeResources(android.R.color.holo_purple,
                android.R.color.holo_blue_bright, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        rListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Returning here keeps a pull from starting a page-1 request while a load-more is
                // still in flight.
                if (rcbAdapter.currentState == 1) {//正在加载，就停止刷新
                    mSwipeRefreshWidget.setRefreshing(false);
                    return;
                }
                getData(true, 1);
            }
        };
        mSwipeRefreshWidget.setOnRefreshListener(rListener);
        // Posted so it runs once the layout is attached. setRefreshing(true) only shows the
        // spinner and does not call the listener, so onRefresh is invoked directly to fetch page
        // 1.
        mSwipeRefreshWidget.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshWidget.setRefreshing(true);
                rListener.onRefresh();
            }
        });
    }

    @Override
    protected void setAllTag() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setViewData() {

    }

    @Override
    protected void setListenner() {

    }

    @Override
    protected void setRequestTag() {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 分页请求数据
     * isReflush:true为刷新，从第一页重新加载
     */

    public void getData(final boolean isReflush, int currentPage) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("mobile", PreferencesUtil.getString(Logininfo.PHONE));
        map.put("uid", PreferencesUtil.getString(Logininfo.UID));
        map.put("htype", type);
        map.put("p", currentPage + "");
        map.put("pageSize", pageSize + "");
        String url = EncryptionParams.getEncryptionParameters(fun, map);
        Log.i("lmj", "请求数据:");
        StringRequest sq = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i("this", response);
                        hideDialog();
                        try {
                            mSwipeRefreshWidget.setRefreshing(false);
                            // State 4 is set first so the adapter leaves its loading state even if
                            // parsing throws; the branches below may replace it.
                            rcbAdapter.setState(4);
                            JiFenMingXiBean listbean = new Gson().fromJson(response, JiFenMingXiBean.class);
                            // A null parse result or a missing code throws here and falls into the
                            // catch; the finally block still runs reflushState.
                            if (listbean.code.equals("1")) {
                                // A refresh clears the list only after the server answers with
                                // code 1, so a failed refresh keeps the old rows on screen.
                                if (isReflush) {
                                    adata.clear();
                                    pageNumber = 1;
                                }
                                if (listbean.data != null && listbean.data.size() != 0) {//如果有数据
                                    if (!isReflush) {
                                        pageNumber = pageNumber + 1;
                                    }
                                    adata.addAll(listbean.data);
                                    // A short page ends paging. With pageSize 20, a page of 20
                                    // rows keeps state 4 for another load-more, while 19 rows set
                                    // state 2.
                                    if (listbean.data.size() < pageSize) {
                                        rcbAdapter.setState(2);//没有更多了
                                    } else {
                                        rcbAdapter.setState(4);
                                    }
                                } else {
                                    mSwipeRefreshWidget.setRefreshing(false);
                                    rcbAdapter.setState(2);//没有更多了
                                }
                            } else {
                                // Any code other than "1" sets state 3, the same state used for a
                                // network error.
                                mSwipeRefreshWidget.setRefreshing(false);
                                rcbAdapter.setState(3);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // This runs on every path, so the empty view matches adata after a
                            // success, a server failure or a parse exception.
                            reflushState();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                try {
                    // The list and pageNumber are left as they were; only the spinner, the adapter
                    // state and a toast change.
                    mSwipeRefreshWidget.setRefreshing(false);
                    rcbAdapter.setState(3);
                    ToastUtil(context, "网络异常");
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    reflushState();
                }
            }
        });
        // Caching is off so every page and refresh reaches the server. The tag lets Volley cancel
        // this request together with others carrying the same tag.
        sq.setShouldCache(false);
        sq.setTag(TAG);
        MyApp.getInstance().addRequestQueue(sq);
    }

    /**
     * 缺省图状态刷新
     */
    public void reflushState() {
        try {
            // The empty-state image shows whenever adata has no rows, including after a refresh
            // that returned none. Exceptions here are swallowed so the response handlers never
            // fail at this step.
            if (adata == null || adata.size() < 1)//显示缺省图
                load_emty.setVisibility(View.VISIBLE);
            else
                load_emty.setVisibility(View.GONE);
        } catch (Exception e) {

        }
    }

    class MyRcbAdapter extends RcAdapter {
        public int size;

        public MyRcbAdapter(Context context, LinearLayoutManager linearLayoutManager) {
            super(context, linearLayoutManager);
        }

        @Override
        public RecyclerView.ViewHolder _onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = new MViewHolder(LayoutInflater.from(context).inflate(R.layout.item_jifen, parent, false));
            return holder;
        }

        @Override
        public void _onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            MViewHolder vh = (MViewHolder) holder;
            // position indexes adata directly, which holds because _getItemCount returns
            // adata.size().
            final JiFenMingXiBean.JiFenMingXiBeanItem bean = adata.get(position);
            vh.date.setText(bean.time);
            // Example: with type "1" and value "50" the row shows "+50"; any other type shows
            // "-50".
            vh.number.setText(addORdelete + bean.value);
            vh.typeName.setText(bean.content);
        }

        @Override
        public int _getItemCount() {
            return adata.size();
        }

        @Override
        public int _getItemViewType(int position) {
            // There is a single view type, so every row uses item_jifen.
            return 0;
        }
        class MViewHolder extends RecyclerView.ViewHolder {
            /*积分数量*/
            public TextView number;
            /*积分类型*/
            public TextView typeName;
            /*生成积分时间*/
            public TextView date;

            public MViewHolder(View itemView) {
                super(itemView);
                number = (TextView) itemView.findViewById(R.id.number);
                typeName = (TextView) itemView.findViewById(R.id.type);
                date = (TextView) itemView.findViewById(R.id.date);
            }
        }
    }


}
