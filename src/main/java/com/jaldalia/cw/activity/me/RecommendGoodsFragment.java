/*
 * Lists goods fetched from the server and opens a web page for the tapped one. onCreateView
 * inflates the layout, finds the MyListView, turns off its focus and calls getGoods once. getGoods
 * sends a GET for the "recommendateGoods" action with the stored mobile and uid. On success with a
 * non-empty list, it installs a MyAdapter over that list and a click listener that opens
 * WebActivity2 with the item's url. MyAdapter draws each row with a Picasso-loaded image, the
 * name, the minname and two prices, the original price struck through.
 */
package com.jaldalia.cw.activity.me;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jaldalia.chexing.util.ToastUtil;
import com.jaldalia.cw.R;
import com.jaldalia.cw.activity.base.BaseFragment;
import com.jaldalia.cw.app.MyApp;
import com.jaldalia.cw.bean.Logininfo;
import com.jaldalia.cw.newbean.RecordGoodsBean;
import com.jaldalia.cw.util.EncryptionParams;
import com.jaldalia.cw.util.PreferencesUtil;
import com.jaldalia.cw.util.WebActivity2;
import com.jaldalia.cw.widget.MyListView;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 推荐商品
 */

public class RecommendGoodsFragment extends BaseFragment {

    /**
     * Found by id rather than bound by ButterKnife.
     */
    private MyListView myListView;
    /**
     * The host activity, captured in onCreateView. The response callbacks and the adapter use it
     * for toasts, inflation, Picasso and starting activities.
     */
    private Context context;
    /**
     * Assigned only after a successful, non-empty response. The click listener reads the rows from
     * it.
     */
    private MyAdapter mAdapter;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_recommendgoods_layout,container,false);
        ButterKnife.bind(this,view);

        context = getActivity();

        myListView = (MyListView)view.findViewById(R.id.listView);

        initViews();
        // The request is sent each time the view is created. Rows appear only after the response
        // arrives.
        getGoods();

        return view;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void setAllTag() {

    }

    @Override
    protected void setRequestTag() {

    }

    @Override
    protected void setListenner() {

    }

    @Override
    protected void setViewData() {

    }

    @Override
    protected void initViews() {
        // Keeps the list from taking focus.
        myListView.setFocusable(false);
    }

    public void getGoods(){
        HashMap<String, String> map = new HashMap<>();
        map.put("mobile", PreferencesUtil.getString(Logininfo.PHONE));
        map.put("uid", PreferencesUtil.getString(Logininfo.UID));
        String url = EncryptionParams.getEncryptionParameters("recommendateGoods",map);
        StringRequest request = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            RecordGoodsBean bean = new Gson().fromJson(response, RecordGoodsBean.class);

                            if(bean.code.equals("1")){
                                // A null or empty data list leaves the list without an adapter, so
                                // it shows no rows and no message.
                                if(bean.data!=null && bean.data.size()>0){
                                    mAdapter = new MyAdapter(bean.data);
                                    myListView.setAdapter(mAdapter);
                                    myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                            Intent intent=new Intent();
                                            intent.setClass(context,WebActivity2.class);
                                            intent.putExtra("url", mAdapter.datas.get(position).url);
                                            context.startActivity(intent);
                                        }
                                    });
                                }

                            }else {
                                // A code other than "1" shows the server message. Parse failures,
                                // including a null code, are caught below and only printed.
                                ToastUtil.show(context, bean.message);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                try {
                    // Network or server errors show only a toast, and the list stays as it was.
                    ToastUtil.show(context, "网络异常");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Caching is off and the request is tagged with TAG, the same pattern the activities use.
        request.setShouldCache(false);
        request.setTag(TAG);
        MyApp.getInstance().addRequestQueue(request);
    }

    /**
     * Serves rows straight from the list given at construction. getCount is its size, so a null
     * list would throw there.
     */
    class MyAdapter extends BaseAdapter{
        public ArrayList<RecordGoodsBean.RecordGoodsBeanItem> datas;

        public MyAdapter(ArrayList<RecordGoodsBean.RecordGoodsBeanItem> datas){
            this.datas = datas;
        }

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int position) {
            // getItem and getItemId return placeholders, so callers must read datas by position
            // instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a fresh row on every call without reusing convertView.
            View view = LayoutInflater.from(context).inflate(R.layout.item_userclub_jptj, parent, false);


            ImageView img_pic = (ImageView) view.findViewById(R.id.image_pic);

            TextView tv_name = (TextView) view.findViewById(R.id.collection_name);
            TextView tv_from = (TextView) view.findViewById(R.id.collection_from);
            TextView tv_price = (TextView) view.findViewById(R.id.collection_price);
            TextView tv_oldprice = (TextView) view.findViewById(R.id.old_price);

            RecordGoodsBean.RecordGoodsBeanItem item = datas.get(position);
            // Picasso loads img_url into the row image asynchronously.
            Picasso.with(context).load(item.img_url).into(img_pic);

            tv_name.setText(item.name);
            tv_from.setText(item.minname);
            // Prices are shown with a "¥" prefix, so a current_price of "59" displays as "¥59".
            tv_price.setText("¥" + item.current_price);


            tv_oldprice.setText("¥" + item.origin_price);
            // setFlags replaces the paint's flags with strike-through alone, drawing the original
            // price crossed out.
            tv_oldprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

            return view;
        }
    }

}
