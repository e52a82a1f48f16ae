/*
 * Lets the user pick a skin from a two-column grid and save it on the server. After creation, a
 * posted runnable starts the spinner and requests the skin list. The response groups are flattened
 * into one list with a title row before each group; titles span both columns and items take one
 * column each, with computed margins. Tapping a usable item moves the check mark and shows a
 * confirm button, which sends setUserSkin for the item at selectIndex, stores its path under
 * "UserSkin", returns result code 100 and finishes. currentPiFuID, selectPiFuID and selectIndex
 * are shared by the activity, its listeners and the adapter.
 */
package com.jaldalia.cw.activity.me;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jaldalia.cw.R;
import com.jaldalia.cw.activity.base.BaseActivity;
import com.jaldalia.cw.app.MyApp;
import com.jaldalia.cw.bean.Logininfo;
import com.jaldalia.cw.newbean.BaseBean;
import com.jaldalia.cw.newbean.PiFuListBean;
import com.jaldalia.cw.util.DensityUtil;
import com.jaldalia.cw.util.EncryptionParams;
import com.jaldalia.cw.util.PreferencesUtil;
import com.jaldalia.cw.widget.HeaderView;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

public class SelectPiFuActivity extends BaseActivity {
    private Context context;

    public int pifuimg_width = 0;//皮肤图像的宽度
    /**
     * Left margin for cards in a group's first column; margin_2, half of it, is used for the
     * second column. Both are derived in initData.
     */
    public int margin_1 = 0;
    public int margin_2 = 0;
    public int screenW = 0;

    public int itemMargrinTop = 0;
    public int itemMarginBottom = 0;


    @Bind(R.id.header)
    HeaderView header;
    @Bind(R.id.gridView)
    RecyclerView gridView;
    @Bind(R.id.mSwipeRefreshWidget)
    SwipeRefreshLayout mSwipeRefreshWidget;

    private MyAdapter myAdapter;

    /**
     * Starts the screen with no extras and no request code, so the setResult(100) in setPiFu only
     * reaches a caller that launched it with startActivityForResult.
     */
    public static void startActivity(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, SelectPiFuActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_pi_fu);
        ButterKnife.bind(this);
        context = this;
        initViews();
        initData();
        setListenner();
    }

    @Override
    protected void initViews() {
        initIndicator1();
        setSwipeRefresh(mSwipeRefreshWidget);
        // Two spans: titles take both through the SpanSizeLookup in onAttachedToRecyclerView. The
        // manager must be set before setAdapter because that lookup casts it.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        gridView.setLayoutManager(gridLayoutManager);
        myAdapter = new MyAdapter(new ArrayList<PiFuListBean.PiFuListItem>());
        gridView.setAdapter(myAdapter);
        header.setBackLnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        header.setCenterText("换肤");
        // Posted so the spinner shows and the first load starts after the layout is attached,
        // rather than during onCreate; by then initData has already set the margins used when
        // binding.
        mSwipeRefreshWidget.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshWidget.setRefreshing(true);
                getPiFuData();
            }
        });
    }

    @Override
    protected void setViewData() {

    }

    @Override
    public void initData() {
        pifuimg_width = DensityUtil.dip2px(this, 120);
        screenW = DensityUtil.getScreenWidth(this);
        // Splits the width left by two cards into three equal gaps; margin_2 is half a gap because
        // the second column's cell already starts at mid-screen. Example with cards pifuimg_width
        // wide: screenW 1080 and width 360 give margin_1 = (1080 - 720) / 3 = 120 and margin_2 =
        // 60. Cards then sit at 120–480 and 600–960, leaving 120 at each side and between them.
        margin_1 = (screenW - pifuimg_width * 2) / 3;
        margin_2 = margin_1 / 2;

        itemMargrinTop = DensityUtil.dip2px(this, 15);
        itemMarginBottom = 0;
    }

    @Override
    protected void setListenner() {
        mSwipeRefreshWidget.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getPiFuData();
            }
        });
        // The right text acts as the confirm button. It saves only when the tapped skin differs
        // from the current one and an item has been tapped; otherwise the click does nothing.
        header.setRightTextOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!currentPiFuID.equals(selectPiFuID)) {
                    if (selectIndex != -1) {
                        setPiFu(myAdapter.getItem(selectIndex));
                    }
                }
            }
        });
    }

    /**
     * currentPiFuID holds the server's user_skin from the last successful load. selectPiFuID is
     * the tapped skin and drives the check mark in onBindViewHolder.
     */
    public String currentPiFuID = "";
    public String selectPiFuID = "";

    /**
     * Requests the skin list for the stored phone and uid, then replaces the adapter's contents
     * with the flattened result. The spinner is switched off in both the response and error paths;
     * parse errors are only printed.
     */
    public void getPiFuData() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("mobile", PreferencesUtil.getString(Logininfo.PHONE));
        map.put("uid", PreferencesUtil.getString(Logininfo.UID));
        String url = EncryptionParams.getEncryptionParameters("getSkinList", map);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    Gson gson = new Gson();
                    PiFuListBean piFuListBean = gson.fromJson(s, PiFuListBean.class);
                    ArrayList<PiFuListBean.PiFuListItem> rdata = new ArrayList<PiFuListBean.PiFuListItem>();
                    // A code other than "1" shows the server's message and leaves the list
                    // unchanged.
                    if (piFuListBean.code.equals("1")) {//请求成功
                        if (piFuListBean.data.skin_list.size() > 0) {
                            // Flattens the groups: each non-empty group gets a title row, carrying
                            // its first item's type, ahead of its items. Example: [[A, B], [C]]
                            // becomes [title(A.type), A, B, title(C.type), C]; an empty group adds
                            // nothing.
                            for (ArrayList<PiFuListBean.PiFuListItem> pifu : piFuListBean.data.skin_list) {
                                if (pifu != null && pifu.size() >= 0) {

                                    // Set inside the group loop, so once any non-null group
                                    // arrives, both ids become user_skin and the check mark
                                    // returns to the current skin.
                                    currentPiFuID = piFuListBean.data.user_skin;
                                    selectPiFuID = currentPiFuID;

                                    for (int i = 0; i < pifu.size(); i++) {
                                        PiFuListBean.PiFuListItem item = pifu.get(i);
                                        if (i == 0) {
                                            PiFuListBean piFuListBean_ = new PiFuListBean();
                                            // PiFuListItem is an inner class, so a throwaway outer
                                            // PiFuListBean is needed to create the title row.
                                            PiFuListBean.PiFuListItem title = piFuListBean_.new PiFuListItem();
                                            title.isTitle = true;
                                            title.type = item.type;
                                            rdata.add(title);
                                        }
                                        rdata.add(item);
                                    }
                                }
                            }
                        }

                        // An empty result keeps the previously shown list in place.
                        if (rdata.size() > 0) {
                            header.hideRightText();
                            myAdapter.reflushData(rdata);
                        }
                    } else {
                        ToastUtil(piFuListBean.message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    mSwipeRefreshWidget.setRefreshing(false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                try {
                    ToastUtil("网络异常");
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    mSwipeRefreshWidget.setRefreshing(false);
                }
            }
        });
        // Caching is off, so each pull-to-refresh fetches a fresh list; the TAG marks the request
        // in the shared queue.
        stringRequest.setShouldCache(false);
        stringRequest.setTag(TAG);
        MyApp.getInstance().addRequestQueue(stringRequest);
    }

    /**
     * 设置皮肤
     */
    public void setPiFu(final PiFuListBean.PiFuListItem piFuListItem) {
        if (piFuListItem == null) {
            return;
        }
        showDialog(false);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("mobile", PreferencesUtil.getString(Logininfo.PHONE));
        map.put("uid", PreferencesUtil.getString(Logininfo.UID));
        map.put("skinId", piFuListItem.id);
        String url = EncryptionParams.getEncryptionParameters("setUserSkin", map);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    // Hidden before parsing, so a malformed response that throws below does not
                    // leave the dialog showing.
                    hideDialog();
                    Gson gson = new Gson();
                    BaseBean baseBean = gson.fromJson(s, BaseBean.class);
                    if (baseBean.getCode().equals("1")) {
                        PreferencesUtil.putString("UserSkin", piFuListItem.path);
                        setResult(100, null);
                        finish();
                    } else {
                        ToastUtil(baseBean.getMessage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    mSwipeRefreshWidget.setRefreshing(false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                try {
                    hideDialog();
                    ToastUtil("网络异常");
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    mSwipeRefreshWidget.setRefreshing(false);
                }
            }
        });
        stringRequest.setShouldCache(false);
        stringRequest.setTag(TAG);
        MyApp.getInstance().addRequestQueue(stringRequest);
    }

    private void initIndicator1() {


    }


    /**
     * Adapter position of the last tapped usable item, or -1 until a tap; the confirm button uses
     * it to pick the item to save.
     */
    public int selectIndex = -1;

    /**
     * Shows the flattened list built by getPiFuData, using view type 0 for title rows and 1 for
     * skin items. It reads the activity's margins and selection state directly.
     */
    class MyAdapter extends RecyclerView.Adapter {

        public ArrayList<PiFuListBean.PiFuListItem> data;

        public MyAdapter(ArrayList<PiFuListBean.PiFuListItem> data) {
            this.data = data;
        }

        /**
         * Empties the list it holds before swapping in the new one. Passing in the list already
         * held would therefore leave it empty.
         */
        public void reflushData(ArrayList<PiFuListBean.PiFuListItem> data) {
            this.data.clear();
            this.data = data;
            notifyDataSetChanged();
        }

        public void addData(ArrayList<PiFuListBean.PiFuListItem> data) {
            this.data.addAll(data);
            notifyDataSetChanged();
        }

        /**
         * Returns null for a negative index or an empty list; an index past the end still throws
         * from ArrayList.get.
         */
        public PiFuListBean.PiFuListItem getItem(int index) {
            if (index < 0) {
                return null;
            }
            if (data == null || data.size() < 1) {
                return null;
            }
            return data.get(index);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 0) {
                return new MyTitleHolder(LayoutInflater.from(context).inflate(R.layout.item_pifu_title, null));
            } else {
                return new MyHolder(LayoutInflater.from(context).inflate(R.layout.item_pifu, null));
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            try {
                final PiFuListBean.PiFuListItem piFuListItem = data.get(position);
                if (isTitle(position)) {
                    MyTitleHolder holder_ = (MyTitleHolder) holder;
                    holder_.title.setText(piFuListItem.type);
                } else {
                    MyHolder holder_ = (MyHolder) holder;
                    holder_.name.setText(piFuListItem.title);

                    holder_.number.setText(piFuListItem.num + "人使用");
                    // An is_use of "0" shows the item's use_reason; any other value hides that
                    // text.
                    if ("0".equals(piFuListItem.is_use)) {
                        holder_.nouse_tv.setVisibility(View.VISIBLE);
                        holder_.nouse_tv.setText(piFuListItem.use_reason);
                    } else {
                        holder_.nouse_tv.setVisibility(View.GONE);
                    }

                    Picasso.with(context).load(piFuListItem.thumb).into(holder_.img);
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder_.cardView.getLayoutParams();
                    // Only the last item in the whole list gets a bottom margin, equal to the top
                    // one, so the grid ends with space below. itemMarginBottom is shared and
                    // rewritten on every bind.
                    if (position == data.size() - 1) {//最后一条数据
                        itemMarginBottom = itemMargrinTop;
                    } else {
                        itemMarginBottom = 0;
                    }
                    layoutParams.setMargins(getItemMarginLeft(position), itemMargrinTop, 0, itemMarginBottom);

                    if (selectPiFuID.equals(piFuListItem.id)) {
                        holder_.img_check.setVisibility(View.VISIBLE);
                    } else {
                        holder_.img_check.setVisibility(View.GONE);
                    }

                    holder_.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {//is_use// 是否可用0-不可用1-可用
                            // Taps on unavailable skins do nothing. Tapping the current skin hides
                            // the confirm text and any other skin shows it. The full rebind then
                            // moves the check mark; position is the value captured at this bind.
                            if ("1".equals(piFuListItem.is_use)) {
                                if (currentPiFuID.equals(piFuListItem.id)) {
                                    header.hideRightText();
                                } else {
                                    header.setRightText("确定");
                                }
                                selectPiFuID = piFuListItem.id;
                                myAdapter.notifyDataSetChanged();

                                selectIndex = position;
                            }
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        @Override
        public int getItemViewType(int position) {
            if (isTitle(position)) {
                return 0;
            }
            return 1;
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            // Titles fill both spans, so every group starts on a new row. That is what lets
            // getItemMarginLeft infer the column from an item's offset within its group.
            GridLayoutManager manager = (GridLayoutManager) recyclerView.getLayoutManager();
            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (isTitle(position))
                        return 2;
                    return 1;
                }
            });
        }

        /**
         * Walks back to the nearest title at or before position and takes the offset after it;
         * even offsets get margin_1 and odd ones margin_2. Example: in [T, A, B, C, T, D], C at 3
         * has offset 3 - 0 - 1 = 2 (left column) and D at 5 has offset 0. With no title before it,
         * the raw position's parity is used.
         */
        public int getItemMarginLeft(int position) {
            int lastTitleIndex = position;
            while (true) {
                if (lastTitleIndex < 0) {
                    lastTitleIndex = -1;
                    break;
                }
                if (data.get(lastTitleIndex).isTitle) {
                    break;
                }
                lastTitleIndex--;
            }
            if (lastTitleIndex != -1) {
                position = position - lastTitleIndex - 1;//当前项是每组的第几个了
            }
            if (position % 2 == 0) {
                return margin_1;
            } else {
                return margin_2;
            }
        }

        public boolean isTitle(int position) {
            if (getItem(position).isTitle) {
                return true;
            }
            return false;
        }
    }

    /**
     * Looks up the card's child views once, when the holder is created, so binding only sets their
     * content.
     */
    class MyHolder extends RecyclerView.ViewHolder {
        public CardView cardView;
        public ImageView img;
        public TextView name;
        public TextView number;
        public ImageView img_check;
        public TextView nouse_tv;

        public MyHolder(View itemView) {
            super(itemView);
            cardView = (CardView) itemView.findViewById(R.id.card);
            img = (ImageView) itemView.findViewById(R.id.pifu_img);
            name = (TextView) itemView.findViewById(R.id.pifu_name);
            number = (TextView) itemView.findViewById(R.id.pifu_number);
            img_check = (ImageView) itemView.findViewById(R.id.img_check);
            nouse_tv = (TextView) itemView.findViewById(R.id.nouse_tv);

        }
    }

    class MyTitleHolder extends RecyclerView.ViewHolder {
        public TextView title;

        public MyTitleHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
        }
    }
}
