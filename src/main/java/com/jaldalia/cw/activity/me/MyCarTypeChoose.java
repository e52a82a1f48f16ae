/*
 * Lets the user pick a car model either by browsing brands or by searching by brand. getcartype
 * fetches the brand list, flattens it into letter header rows and brand rows for the left list,
 * and keeps the raw JSON in result. Tapping a brand reparses that JSON to fill the model list
 * beside it, and tapping a model writes "brand#model" into backresult. The search button fetches
 * models for the typed brand into searchlist and shows them in a separate list. The header save
 * action returns backresult to the caller.
 */
package com.jaldalia.cw.activity.me;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.android.volley.toolbox.StringRequest;
import com.jaldalia.cw.R;
import com.jaldalia.cw.activity.base.BaseActivity;
import com.jaldalia.cw.app.MyApp;
import com.jaldalia.cw.newbean.GetCarTypeDataInfo;
import com.jaldalia.cw.newbean.GetCarTypeDataMNameInfo;
import com.jaldalia.cw.newbean.GetCarTypeInfo;
import com.jaldalia.cw.newbean.SearchCarTypeBean;
import com.jaldalia.cw.util.EncryptionParams;
import com.jaldalia.cw.widget.HeaderView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 设置-car
 */
public class MyCarTypeChoose extends BaseActivity {
    private LinearLayout ll_group_item_list;
    private LinearLayout group_ll;
    private LinearLayout search_ll;
    private HeaderView header;
    private ListView listView = null;
    private ListView group_item_list = null;
    private ListView search_list = null;
    private GroupListAdapter adapter;
    /**
     * Holds letter header strings and "makeName#logoUrl" brand rows in display order; the adapter
     * is built on this same list, so list positions equal adapter positions. Being static, it
     * outlives the activity instance.
     */
    private static List<String> list = new ArrayList<>();//总的车款
    private static List<String> CAR_LOGO_list = new ArrayList<>();
    private static List<String> MAKE_NAME_list = new ArrayList<>();
    private static List<String> MODEL_NAME_list = new ArrayList<>();
    private ImageLoader.ImageListener listener;
    /**
     * Replaced by a new ImageLoader on every brand row render, all sharing the static cache.
     */
    private static ImageLoader imageLoader;
    /**
     * Filled in onCreate; model rows use it to set their width to a third of the screen.
     */
    DisplayMetrics metrics = new DisplayMetrics();
    private List<String> carmode = new ArrayList<>();
    /**
     * Letter header strings; the adapter treats any item equal to one of these as a header row.
     */
    private static List<String> listTag = new ArrayList<>();
    private TextView text;
    /**
     * Raw brand-list JSON from getcartype, reparsed by itemClickListener on every brand tap.
     */
    private String result;
    /**
     * Brand name of the most recently tapped brand row; it is the brand part of backresult when a
     * model is picked from the side list.
     */
    private String edit = "";
    private Button search_btn;
    /**
     * Search text captured when the search starts, so results still pair with that brand even if
     * the field is edited later.
     */
    private String sousuoguanjianzi = "";
    /**
     * Assigned on every successful search response, even an empty one; read by searchAdapter and
     * clickListener2.
     */
    private List<GetCarTypeDataMNameInfo> searchlist;
    private EditText input_cartype;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_chestyle);
        //统计车型选择
        MyApp.getInstance().getCWTongjiNum("308332", "show", "车型选择", "车型选择", "6", "0");
        // metrics must be filled before any model row is rendered, since rows size themselves from
        // widthPixels.
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Copies the inherited imageCache into the static field so the static GroupListAdapter can
        // reach it.
        cache = imageCache;
        initData();
        // The request runs before listView is looked up; Volley posts the response back to the
        // main thread, so it is handled only after onCreate has assigned listView.
        getcartype();
        header = (HeaderView) findViewById(R.id.header);
        ll_group_item_list = (LinearLayout) findViewById(R.id.ll_group_item_list);
        group_ll = (LinearLayout) findViewById(R.id.group_ll);
        search_ll = (LinearLayout) findViewById(R.id.search_ll);
        group_item_list = (ListView) findViewById(R.id.group_item_list);
        text = (TextView) findViewById(R.id.carchoose);
        search_btn = (Button) findViewById(R.id.search_btn);
        search_list = (ListView) findViewById(R.id.search_list);
        input_cartype = (EditText) findViewById(R.id.input_cartype);//搜索框内容
        header.setCenterText("车型选择");
        header.setRightText("保存");

        // Must follow the findViewById for header, because setListenner attaches listeners to it.
        setListenner();
        listView = (ListView) findViewById(R.id.group_list);
        listView.setOnItemClickListener(itemClickListener);
        search_btn.setOnClickListener(clickListener);
        search_list.setOnItemClickListener(clickListener2);
    }


    /**
     * 图片缓存
     */
    static ImageLoader.ImageCache cache;

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListenner() {
        header.setBackLnOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MyCarTypeChoose.this.finish();
            }
        });
        header.setRightTextOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result code is read from the launching intent's "resultCode" int extra (0 if
                // that key is absent). The same intent is returned with backresult under
                // "newContent", which is still "" if no model was chosen.
                setResult(getIntent().getExtras().getInt("resultCode"), getIntent().putExtra("newContent", backresult));
                MyCarTypeChoose.this.finish();
            }
        });
    }

    @Override
    protected void setViewData() {

    }

    /**
     * Renders two kinds of rows from one list: letter headers and brand rows with a logo loaded
     * over the network.
     */
    private static class GroupListAdapter extends ArrayAdapter<String> {
        private List<String> listTag = null;//首字母标签


        public GroupListAdapter(Context context, List<String> list, List<String> listTag) {
            super(context, 0, list);
            this.listTag = listTag;
        }

        @Override
        public boolean isEnabled(int position) {
            // Header rows are disabled, so taps reach itemClickListener only for brand rows. Brand
            // rows always contain "#", so they never equal a letter tag.
            if (listTag.contains(getItem(position))) {
                return false;
            }
            return super.isEnabled(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View view = null;
            if (listTag.contains(getItem(position))) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.group_list_item_tag, null);
                TextView textView = (TextView) view.findViewById(R.id.group_list_item_text);
                textView.setText(getItem(position));
            } else {
                view = LayoutInflater.from(getContext()).inflate(R.layout.group_list_item, null);
                TextView textView = (TextView) view.findViewById(R.id.group_list_item_text);
                // Index 0 is the brand name and index 1 the logo URL. This reads the outer static
                // list, which is the list this adapter was built with.
                String[] name = list.get(position).split("#");
                view.setBackgroundColor(Color.WHITE);
                ImageView imageView = (ImageView) view.findViewById(R.id.group_list_item_img);
                // The default logo is shown both while the image loads and if loading fails.
                ImageListener listener = ImageLoader.getImageListener(imageView, R.drawable.default_carlogo, R.drawable.default_carlogo);
                imageLoader = new ImageLoader(MyApp.getInstance().getRequestQueue(), cache);
                imageLoader.get(name[1], listener);
                textView.setText(name[0]);
            }

            return view;
        }

    }

    /**
     * Loads all brands with their models and builds the grouped list; the raw response is kept in
     * result for later brand taps.
     */
    public void getcartype() {
        showDialog(true);
        Map<String, String> sp = new HashMap<String, String>();
        String url = null;
        url = EncryptionParams.getEncryptionParameters("getBrandList", sp);
        Log.i("lmj", "请求数据:");
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String result) {
                try {
                    MyCarTypeChoose.this.result = result;
                    Gson gson = new Gson();
                    GetCarTypeInfo info = gson.fromJson(result, GetCarTypeInfo.class);
                    // Only code "1" is treated as success; any other code shows the server's
                    // message.
                    if (info.getCode().equals("1")) {
                        // 列表是静态的, 再次打开本页时先清空, 否则品牌和字母会重复
                        list.clear();
                        listTag.clear();
                        MODEL_NAME_list.clear();
                        List<GetCarTypeDataInfo> infoList = info.getData();
                        for (int i = 0; i < infoList.size(); i++) {
                            GetCarTypeDataInfo info1 = infoList.get(i);
                            // Relies on brands arriving ordered by first letter: a header is added
                            // only when the letter differs from the previous brand's. For example,
                            // brands with letters A, B, B give list [A, a1#u1, B, b1#u2, b2#u3]
                            // and listTag [A, B].
                            if (i > 0) {
                                if (!infoList.get(i).getFIRST_LETTER().toString().equals(infoList.get(i - 1).getFIRST_LETTER().toString())) {
                                    list.add(info1.getFIRST_LETTER());
                                    listTag.add(info1.getFIRST_LETTER());
                                }
                            } else {
                                list.add(info1.getFIRST_LETTER());
                                listTag.add(info1.getFIRST_LETTER());
                            }
                            list.add(info1.getMAKE_NAME() + "#" + info1.getCAR_LOGO());
                            List<GetCarTypeDataMNameInfo> infoList1 = info1.getMODEL_NAME();
                            for (int j = 0; j < infoList1.size(); j++) {
                                GetCarTypeDataMNameInfo info2 = infoList1.get(j);
                                MODEL_NAME_list.add(info2.getMODEL_NAME());
                            }
                        }
                        // A new adapter is created on every response, so a repeated load replaces
                        // the old rows.
                        adapter = new GroupListAdapter(MyCarTypeChoose.this, list, listTag);
                        listView.setAdapter(adapter);
                        hideDialog();
                    } else {
                        hideDialog();
                        ToastUtil(info.getMessage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any parse or data error also closes the dialog, so the progress indicator
                    // never stays up after a response arrives.
                    hideDialog();

                    ToastUtil("请求失败");

                }

            }


        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                hideDialog();
                ToastUtil("网络异常");

            }
        });
        // Caching is off so every open fetches fresh data; the TAG tag groups this request with
        // the activity's others in the queue.
        stringRequest.setShouldCache(false);
        stringRequest.setTag(TAG);
        MyApp.getInstance().addRequestQueue(stringRequest);
    }

    //搜索 车型搜索结果
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // An empty field makes no request and only shows a toast.
            if (input_cartype.getText() != null && input_cartype.getText().length() != 0) {
                sousuoguanjianzi = input_cartype.getText().toString();
                showDialog(true);
                Map<String, String> sp = new HashMap<String, String>();
                sp.put("brand", input_cartype.getText().toString());
                String url = null;
                url = EncryptionParams.getEncryptionParameters("getCartypeByBrand", sp);
                Log.i("lmj", "请求数据:");
                StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {

                    @Override
                    public void onResponse(String result) {
                        hideDialog();
                            try {
                                // The brand-list JSON in the result field is kept, so
                                // itemClickListener still parses it as a GetCarTypeInfo.
                                Gson gson = new Gson();
                                SearchCarTypeBean info = gson.fromJson(result, SearchCarTypeBean.class);
                                if (info.getCode().equals("1")) {
                                    searchlist = info.getData();
                                    // Only a non-empty result swaps panels: the brand and model
                                    // lists are hidden and the search list shown. An empty result
                                    // leaves the current panels as they are.
                                    if (searchlist.size()!=0){
                                        group_ll.setVisibility(View.GONE);
                                        search_ll.setVisibility(View.VISIBLE);
                                        ll_group_item_list.setVisibility(View.GONE);
                                        searchAdapter adapter = new searchAdapter();
                                        search_list.setAdapter(adapter);
                                    }else {
                                        ToastUtil("没有该品牌的车型");
                                    }

                                } else {
                                    ToastUtil(info.getMessage());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                ToastUtil("请求失败");
                            }
                        }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        hideDialog();
                        ToastUtil("网络异常");
                    }
                });
                stringRequest.setShouldCache(false);
                stringRequest.setTag(TAG);
                MyApp.getInstance().addRequestQueue(stringRequest);
            } else {
                ToastUtil("输入品牌不能为空");
            }


        }
    };
    String carmodechoose = "";//选择的车款
    /**
     * Stays "" until a model is chosen from either list; the save action returns it as is.
     */
    String backresult = "";//返回的结果


    AdapterView.OnItemClickListener clickListener2 = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            input_cartype.setText("");
            searchlist.get(position).getMODEL_NAME();

            // For example, searching "a1" and tapping model "m1" gives "a1#m1", which is also put
            // back into the input field.
            backresult = sousuoguanjianzi + "#" + searchlist.get(position).getMODEL_NAME();

            input_cartype.setText(backresult);

        }
    };

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Model list and brand are reset on each brand tap, so models from an earlier brand do
            // not carry over.
            carmode.clear();
            edit = "";
            // Only brand rows can be tapped, so the "#" split always yields the brand name at
            // index 0.
            String[] name = list.get(position).split("#");
            edit = name[0];


            Gson gson = new Gson();
            // Reparses the saved brand-list JSON instead of making a new request. A search in
            // between leaves result untouched.
            GetCarTypeInfo info = gson.fromJson(result, GetCarTypeInfo.class);
            if (info.getCode().equals("1")) {
                List<GetCarTypeDataInfo> infoList = info.getData();
                for (int i = 0; i < infoList.size(); i++) {
                    GetCarTypeDataInfo info1 = infoList.get(i);
                    // Models are gathered from every brand whose name matches exactly, so two
                    // entries with the same name would have their models combined.
                    if (info1.getMAKE_NAME().toString().equals(name[0])) {
                        List<GetCarTypeDataMNameInfo> infoList1 = info1.getMODEL_NAME();
                        for (int j = 0; j < infoList1.size(); j++) {
                            GetCarTypeDataMNameInfo info2 = infoList1.get(j);
                            carmode.add(info2.getMODEL_NAME());
                            Log.v("this", carmode.toString());
                        }
                        Log.v("this", carmode.size() + "");
                    }
                }
            }
            // The model panel is shown only when the brand has models; otherwise the panel from an
            // earlier tap stays as it was.
            if (carmode.size() != 0) {
                ll_group_item_list.setVisibility(View.VISIBLE);
                text.setText(name[0]);

                group_item_list.setAdapter(new BaseAdapter() {
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        TextView textview = new TextView(MyCarTypeChoose.this);
                        textview.setPadding(30, 35, 0, 30);
                        // Width is a third of the screen, taken from metrics filled in onCreate.
                        textview.setWidth(metrics.widthPixels / 3);
                        textview.setSingleLine();
                        textview.setTextSize(15);
                        textview.setGravity(Gravity.CENTER_VERTICAL);
                        textview.setText(carmode.get(position));
                        return textview;
                    }

                    @Override
                    public Object getItem(int position) {
                        return carmode.get(position);
                    }

                    @Override
                    public int getCount() {
                        return carmode.size();
                    }

                    @Override
                    public long getItemId(int position) {
                        return position;
                    }
                });

                group_item_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        carmodechoose = "";
                        carmodechoose = carmode.get(position).toString();

                        // The field shows brand and model joined with no separator, while
                        // backresult uses "#": brand "a1" with model "m1" shows "a1m1" and stores
                        // "a1#m1".
                        input_cartype.setText(edit + carmodechoose);

                        backresult = edit + "#" + carmodechoose;

                        // After a model is picked, the search button and input field stop
                        // responding to taps and focus; nothing in this class turns them back on.
                        search_btn.setClickable(false);
                        input_cartype.setFocusable(false);

                    }
                });
            }

        }
    };

    /**
     * Reads searchlist each time a row is requested, so it must be set before this adapter is
     * attached, as the search response does.
     */
    public class searchAdapter extends BaseAdapter {

        public int getCount() {
            return searchlist.size();
        }

        public Object getItem(int position) {
            return searchlist.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            TextView textview = new TextView(MyCarTypeChoose.this);
            textview.setPadding(30, 35, 30, 30);
            textview.setTextSize(15);
            textview.setGravity(Gravity.CENTER_VERTICAL);
            textview.setText(searchlist.get(position).getMODEL_NAME());
            return textview;
        }
    }
}
