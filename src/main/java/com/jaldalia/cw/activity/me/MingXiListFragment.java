/*
 * Shows one account's history as a list that grows by pages of 20 rows. The string fun picks both
 * the request endpoint and how each row is labelled, and type is sent with every request.
 * Pull-to-refresh fetches page 1, and the adapter's load-more callback fetches the page after
 * pageNumber. Each successful response is merged into adata, which the adapter reads directly for
 * its counts and rows; reflushState then shows or hides the empty view. onCreateView must bind the
 * views before initViews, which posts the first refresh, and tapping a row opens a detail screen
 * with that row.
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
import com.jaldalia.cw.bean.MingXiListBean;
import com.jaldalia.cw.util.EncryptionParams;
import com.jaldalia.cw.util.PreferencesUtil;
import com.jaldalia.cw.widget.RcAdapter;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

public class MingXiListFragment extends BaseFragment {


    @Override
    protected void setRequestTag() {

    }

    @Override
    protected void setAllTag() {

    }

    @Bind(R.id.rlistview)
    RecyclerView rlistview;
    @Bind(R.id.id_swipe_ly)
    SwipeRefreshLayout mSwipeRefreshWidget;
    @Bind(R.id.load_emty)
    LinearLayout load_emty;
    private MyRcbAdapter rcbAdapter;
    private LinearLayoutManager linearManager;
    private boolean havaError;
    /**
     * Rows asked for per page; a response with fewer rows than this is treated as the last page.
     */
    private int pageSize = 20;
    /**
     * Last page merged into adata. A successful refresh resets it to 1, and a load-more advances
     * it only when rows come back, so a failed or empty load-more asks for the same page again
     * next time.
     */
    private int pageNumber = 1;
    private Context context;
    private Handler handler = new Handler();
    private boolean initReflush = false;
    /**
     * Rows the adapter shows, in arrival order. They are cleared only when a refresh succeeds with
     * code "1", so a failed refresh leaves the previous rows on screen.
     */
    private ArrayList<MingXiListBean.MingXiItem> adata = new ArrayList<>();
    private SwipeRefreshLayout.OnRefreshListener rListener;
    private String fun;
    private String type;
    /**
     * One intent serves every row tap: initViews sets its target once, and each tap replaces its
     * "data" extra.
     */
    Intent intent = new Intent();
    Bundle bundle = new Bundle();

    /**
     * fun picks both the request endpoint and how rows are labelled. It must be non-null before
     * rows are bound or clicked, since both call fun.equals. Both are also kept as arguments, so
     * when the system rebuilds the fragment through the no-argument constructor, onCreateView
     * reads them back.
     */
    public MingXiListFragment(String fun, String type) {
        this.fun = fun;
        this.type = type;
        Bundle args = new Bundle();
        args.putString("fun", fun);
        args.putString("type", type);
        setArguments(args);
    }

    /**
     * Used when the system recreates the fragment; fun and type stay null until onCreateView
     * restores them from the arguments.
     */
    public MingXiListFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rebuilt by the system: fun and type come back from the arguments
        if (fun == null && getArguments() != null) {
            fun = getArguments().getString("fun");
            type = getArguments().getString("type");
        }

        View view = inflater.inflate(R.layout.fragment_ming_xi_list, container, false);
        // Views must be bound here, before initViews uses rlistview and mSwipeRefreshWidget.
        ButterKnife.bind(this, view);

        // context has to be set before initViews, which uses it for the intent target and the
        // adapter.
        context = getActivity();

        initViews();

        return view;
    }

    @Override
    protected void initViews() {
        intent.setClass(context, MyCBi_DetailActivity.class);

        linearManager = new LinearLayoutManager(context);
        rlistview.setLayoutManager(linearManager);
        rcbAdapter = new MyRcbAdapter(context, linearManager);
        rcbAdapter.setOnItemClickListener(new RcAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // adata.get throws when position is past the end of the list; the catch only logs
                // it, so such a tap does nothing.
                try {
                    startAct(adata.get(position));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        rcbAdapter.size = 0;
        rlistview.setAdapter(rcbAdapter);
        havaError = false;

        rcbAdapter.setLoadMoreListener(new RcAdapter.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Asks for the page after the last merged one, for example page 3 after pages 1
                // and 2; pageNumber itself moves only when that response arrives with rows.
                getData(false, (pageNumber + 1));
            }
        });
        mSwipeRefreshWidget.setColorSchemeResources(android.R.color.holo_purple,
                android.R.color.holo_blue_bright,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        rListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // a load is already running
                if (rcbAdapter.currentState == 1) {
                    mSwipeRefreshWidget.setRefreshing(false);
                    return;
                }

                // A refresh always starts again from page 1.
                getData(true, 1);
            }

        };
        //set refresh listener
        mSwipeRefreshWidget.setOnRefreshListener(rListener);
        // Posted so it runs once the layout is attached. It calls the listener itself because
        // turning the spinner on in code does not fire onRefresh.
        mSwipeRefreshWidget.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshWidget.setRefreshing(true);
                rListener.onRefresh();
            }
        });
    }

    private void startAct(MingXiListBean.MingXiItem info) {
        // The flag is set on the item in adata and travels with the serialized item to the detail
        // screen.
        if (fun.equals("cbList")) {
            info.isCbi = true;
        } else {
            info.isCbi = false;
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", info);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    protected void setListenner() {

    }

    @Override
    protected void setViewData() {

    }

    @Override
    protected void initData() {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 明细数据
     */
    public void getData(final boolean isReflush, int page) {
        // Parameters are the stored phone and uid, the list type and the paging pair, for example
        // page "2" and pagesize "20"; EncryptionParams turns fun and this map into the GET url.
        HashMap<String, String> map = new HashMap<>();
        map.put("phone", PreferencesUtil.getString(Logininfo.PHONE));
        map.put("uid", PreferencesUtil.getString(Logininfo.UID));
        map.put("type", type);
        map.put("page", "" + page);
        map.put("pagesize", "" + pageSize);

        String url = EncryptionParams.getEncryptionParameters(fun, map);
        Log.i("dev", "请求数据:");
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("this", response);
                hideDialog();
                try {
                    // The spinner is stopped and state 4 is set before parsing, so the indicator
                    // still turns off if Gson or a null field throws below.
                    mSwipeRefreshWidget.setRefreshing(false);
                    rcbAdapter.setState(4);
                    MingXiListBean info = new Gson().fromJson(response, MingXiListBean.class);
                    // Only code "1" counts as success; any other code sets state 3 and leaves
                    // adata and pageNumber as they were.
                    if (info.code.equals("1")) {
                        if (isReflush) {
                            adata.clear();
                            pageNumber = 1;
                        }
                        // An empty page sets state 2. After a refresh this leaves adata empty, so
                        // reflushState shows the empty view.
                        if (info.data == null || info.data.size() == 0) {
                            mSwipeRefreshWidget.setRefreshing(false);
                            rcbAdapter.setState(2);
                        } else {
                            if (!isReflush) {
                                // Trace: pageNumber is 1 and load-more asks for page 2. If 20 rows
                                // come back, pageNumber becomes 2 and the state stays 4; if 7 come
                                // back, state 2 is set instead.
                                pageNumber++;
                            }
                            adata.addAll(info.data);
                            // a short page means there is nothing more to load
                            if (info.data.size() < pageSize) {
                                rcbAdapter.setState(2);
                            } else {
                                rcbAdapter.setState(4);
                            }
                        }
                    } else {
                        mSwipeRefreshWidget.setRefreshing(false);
                        rcbAdapter.setState(3);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs on every outcome, a parse exception included, so the empty view matches
                    // adata after each response.
                    reflushState();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    mSwipeRefreshWidget.setRefreshing(false);
                    rcbAdapter.setState(3);
                    ToastUtil(context, "网络异常");
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // On a network failure the rows already shown stay, and the empty view appears
                    // only if there were none.
                    reflushState();
                }
            }
        });
        // Responses are not cached, so every refresh and page goes to the network; the TAG lets
        // queued requests be found again by that tag.
        request.setShouldCache(false);
        request.setTag(TAG);
        MyApp.getInstance().addRequestQueue(request);
    }

    /**
     * Shows load_emty only while adata has no rows; any exception here is ignored.
     */
    public void reflushState() {
        try {
            if (adata == null || adata.size() < 1) {
                load_emty.setVisibility(View.VISIBLE);
            } else {
                load_emty.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Adapter over the fragment's own adata and fun. It keeps no rows of its own, so its counts
     * and rows always come straight from adata.
     */
    class MyRcbAdapter extends RcAdapter {
        public int size;

        public MyRcbAdapter(final Context context, final LinearLayoutManager linearLayoutManager) {
            super(context, linearLayoutManager);
        }

        @Override
        public RecyclerView.ViewHolder _onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MViewHolder(LayoutInflater.from(context).inflate(R.layout.item_mingxi_cb, parent, false));
        }

        @Override
        public void _onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            final MViewHolder h = (MViewHolder) holder;
            // For cbList, flag "-1" picks the first label and any other flag the second; other
            // lists show order_name instead.
            MingXiListBean.MingXiItem i = adata.get(position);

            h.date.setText(i.ctime);
            if (fun.equals("cbList")) {
                if (i.flag.equals("-1")) {
                    h.typeName.setText("支出");
                } else {
                    h.typeName.setText("收入");
                }
            } else {
                h.typeName.setText(i.order_name);
            }
            // The sign depends on flag alone: flag "1" with fee "5.00" shows "+5.00", and any
            // other flag shows "-5.00".
            if (i.flag.equals("1")) {
                h.number.setText("+" + i.fee);
            } else {
                h.number.setText("-" + i.fee);
            }
            // cbList rows hide the status view and show yue as a count. Other lists show yue as an
            // amount, plus a status text coloured by MyCBi_DetailActivity.getStatusColor.
            if (fun.equals("cbList")) {
                h.state.setVisibility(View.GONE);
                h.sum.setText("合计:" + i.yue + "个");
            } else {
                h.sum.setText("余额:" + i.yue + "元");
                h.state.setVisibility(View.VISIBLE);
                h.state.setText(i.statusname);
                h.state.setTextColor(MyCBi_DetailActivity.getStatusColor(i.status));
            }
        }

        @Override
        public int _getItemCount() {
            return adata.size();
        }

        @Override
        public int _getItemViewType(int position) {
            // Every row uses the same layout.
            return 0;
        }

        /**
         * Holds the five text views of item_mingxi_cb, looked up once for each view created.
         */
        class MViewHolder extends RecyclerView.ViewHolder {
            public TextView number;
            public TextView sum;
            public TextView typeName;
            public TextView date;
            public TextView state;


            public MViewHolder(final View view) {
                super(view);
                number = (TextView) view.findViewById(R.id.number);
                typeName = (TextView) view.findViewById(R.id.type);
                sum = (TextView) view.findViewById(R.id.sum);
                date = (TextView) view.findViewById(R.id.date);
                state = (TextView) view.findViewById(R.id.state);

            }
        }
    }
}
