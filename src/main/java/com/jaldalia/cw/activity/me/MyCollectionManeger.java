/*
 * Shows the logged-in user's saved items in a list and lets the user remove several at once.
 * onCreate queues a GET for the user's items. When the response code is "1", the list goes into
 * infolist, a parallel boolean array selectedItem is sized to match, and the adapter is attached.
 * The header's right text toggles edit mode, which shows the row checkboxes and the delete button,
 * and the left text checks or clears every entry of selectedItem. The delete button joins the
 * checked ids with '|' and asks for confirmation; on success it drops those rows from infolist and
 * resets selectedItem.
 */
package com.jaldalia.cw.activity.me;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageCache;
import com.android.volley.toolbox.StringRequest;
import com.jaldalia.cw.R;
import com.jaldalia.cw.activity.base.BaseActivity;
import com.jaldalia.cw.app.MyApp;
import com.jaldalia.cw.bean.Logininfo;
import com.jaldalia.cw.newbean.BaseBean;
import com.jaldalia.cw.newbean.CollectionIndexInfoBean;
import com.jaldalia.cw.newbean.CollectionInfoBean;
import com.jaldalia.cw.util.EncryptionParams;
import com.jaldalia.cw.util.PreferencesUtil;
import com.jaldalia.cw.util.Utils;
import com.jaldalia.cw.util.WebActivity2;
import com.jaldalia.cw.widget.HeaderView;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyCollectionManeger extends BaseActivity implements OnClickListener {
	private Handler handler = new Handler();
	public DisplayMetrics metrics = new DisplayMetrics();
	private HeaderView header;
	private ListView mListView;
	private Button delete_btn;
	/**
	 * Items from the last fetch; index i here always matches selectedItem[i] and the adapter
	 * position.
	 */
	private List<CollectionIndexInfoBean>infolist;
	private getAllItem adapter;
	private int screenWidth;
	private int screenHeight;
	private ImageLoader.ImageListener listener;
	private ImageLoader imageLoader;
	/**
	 * Checked flags, one per row of infolist. It stays null until a non-empty fetch arrives, which
	 * is why the select-all and delete handlers test for null.
	 */
	private boolean[] selectedItem;
	/**
	 * Static so each row's ImageLoader in the adapter can use it; it is set from the inherited
	 * imageCache at the end of onCreate.
	 */
	static ImageCache cache;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_collection);
		MyApp.getInstance().getCWTongjiNum("308363", "show", "收藏夹", "收藏夹", "2", "0");
		this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		initViews();
		initData();
		setViewData();
		setListenner();
		getCollectionItem();
		// The response listener and the header handlers all use adapter, which is only assigned
		// here.
		adapter = new getAllItem();
		cache = imageCache;
	}

	@Override
	protected void initViews() {
		header = (HeaderView) findViewById(R.id.header);
		mListView = (ListView) findViewById(R.id.xListView);
		delete_btn =(Button) findViewById(R.id.delete_btn);
		// The screen size is read again into a local; getView later uses screenWidth to size each
		// row's detail area.
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
	}

	@Override
	protected void setViewData() {
		header.setCenterText("收藏夹");
		header.setRightText("删除");

	}

	@Override
	protected void setListenner() {
		header.setBackLnOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		header.setRightTextOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The right text doubles as the mode flag. "删除" means normal mode, so a tap enters
				// edit mode and relabels it "完成"; any other text leaves edit mode and blanks the
				// left text.
				if("删除".equals(header.getRightText())){
					adapter.setDeleteBtn(true);
					adapter.notifyDataSetChanged();
					header.setRightText("完成");
					header.setLeftText("全选");
					delete_btn.setVisibility(View.VISIBLE);
				}else{
					adapter.setDeleteBtn(false);
					header.setRightText("删除");
					adapter.notifyDataSetChanged();
					delete_btn.setVisibility(View.GONE);
					header.setLeftText("");
				}
			}
		});
		header.setLeftTextOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Select-all/none toggle; the left text only has a label in edit mode. Rows
				// re-read selectedItem in getView, so notifying the adapter is what updates the
				// visible checkboxes.
				if("全选".equals(header.getLeftText())){
					header.setLeftText("取消");
					if (selectedItem!=null) {
						for(int i=0;i<selectedItem.length;i++){
							selectedItem[i] = true;
						}
					}
					adapter.notifyDataSetChanged();
				}else{
					header.setLeftText("全选");
					if (selectedItem!=null) {
						for(int i=0;i<selectedItem.length;i++){
							selectedItem[i] = false;
						}
					}
					adapter.notifyDataSetChanged();
				}
			}
		});
		delete_btn.setOnClickListener(this);
	}

	@Override
	protected void initData() {

	}
	/**
	 * Fetches saved items for the uid stored in preferences; the parameters pass through
	 * EncryptionParams, which builds the request URL.
	 */
	public void getCollectionItem(){
	    showDialog(true);
	    Map<String, String> map = new HashMap<String, String>();
	    map.put("uid", PreferencesUtil.getString(Logininfo.UID));
	    String url =  EncryptionParams.getEncryptionParameters("getCollectByUser", map);
	    StringRequest stringRequest = new StringRequest(
	    Method.GET,
	    url,
	    new Listener<String>() {
	        @Override
	        public void onResponse(String response) {
	        	hideDialog();
	            final CollectionInfoBean bean  = new Gson().fromJson(response, CollectionInfoBean.class);
	            // Only code "1" counts as success; otherwise the server's message is shown.
	            // infolist is replaced even when the list is empty, but selectedItem and the
	            // adapter are set up only for a non-empty list.
	            if("1".equals(bean.getCode())){
	            	infolist = bean.getData();
	                if(infolist!=null&&infolist.size()>=1){
	                    // A new array of all false, so each successful fetch starts with nothing
	                    // checked.
	                    selectedItem=new boolean[infolist.size()];
	                    mListView.setAdapter(adapter);
	                    adapter.notifyDataSetChanged();
	                }else{
	                	ToastUtil("没有数据");
	                }
	            }else{
	            	ToastUtil(bean.getMessage());
	            }
	        }
	        }, 
	        new Response.ErrorListener() {
	        @Override
	        public void onErrorResponse(VolleyError error) {
	            // Only timeouts get a toast; any other error just closes the progress dialog.
	            if(error instanceof TimeoutError){
	            	ToastUtil("网络连接超时");
	            }
	            hideDialog();
	        }
	    });
	    // Caching is off, so opening the screen always refetches instead of showing a stored
	    // response.
	    stringRequest.setShouldCache(false);
	    stringRequest.setTag(TAG);

	    MyApp.getInstance()
	    .addRequestQueue(stringRequest);

	}
	/**
	 * Adapter over infolist. Its isShowDeleteBtn flag decides whether each row's checkbox area is
	 * shown, and the row checkboxes read and write selectedItem by position.
	 */
	public class getAllItem extends BaseAdapter {
		private boolean isShowDeleteBtn = false;
		public void setDeleteBtn(Boolean isShow){
			this.isShowDeleteBtn = isShow;
		}
		@Override
		public int getCount() {
			// The adapter is attached only after a non-empty fetch, so infolist is set whenever
			// the list asks for the count.
			return infolist.size();
		}

		@Override
		public Object getItem(int position) {
			return infolist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		  @Override public View getView(final int position, View
		  convertView, ViewGroup parent) { View view = null; ViewHolder
		  viewHolder = null; if (convertView == null) {
		  viewHolder = new ViewHolder(); view =
		  LayoutInflater.from(MyCollectionManeger.this).inflate(R.layout.activity_my_collection_item, null);
		   viewHolder.box = (CheckBox) view.findViewById(R.id.checked_button);
		   viewHolder.layout = (LinearLayout) view.findViewById(R.id.checked_ll);
		   viewHolder.detial_rl = (RelativeLayout) view.findViewById(R.id.detial_rl);
		   viewHolder.collection_name = (TextView) view.findViewById(R.id.collection_name);
		   viewHolder.collection_price = (TextView) view.findViewById(R.id.collection_price);
		   viewHolder.old_price = (TextView) view.findViewById(R.id.old_price);
		   viewHolder.collection_buynow = (Button) view.findViewById(R.id.collection_buynow);
		   viewHolder.image_pic = (ImageView) view.findViewById(R.id.image_pic);
		  
		   // Recycled rows reuse the ViewHolder stored as the view tag, which skips the
		   // findViewById lookups.
		   view.setTag(viewHolder); } else { view = convertView;
		   viewHolder = (ViewHolder) view.getTag(); }
		   
		   LayoutParams params = (LayoutParams) viewHolder.detial_rl.getLayoutParams();
		   // The detail area gets the screen width minus 110dp. For example, if 110dp converts to
		   // 330px on a 1080px-wide screen, the area is 750px wide. Its height is fixed at 100dp.
		   params.width = screenWidth-Utils.dip2px(MyCollectionManeger.this, 110.0f); 
		   params.height =Utils.dip2px(MyCollectionManeger.this, 100.0f); 
		   viewHolder.detial_rl.setLayoutParams(params);
		   
		   if(isShowDeleteBtn){
			   viewHolder.layout .setVisibility(View.VISIBLE);
		   }else{
			   viewHolder.layout .setVisibility(View.GONE);
		   }
		   // The listener is replaced on each bind, so a recycled row opens the item at its
		   // current position and passes that item's detail URL and name to WebActivity2.
		   viewHolder.collection_buynow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyCollectionManeger.this, WebActivity2.class);
				intent.putExtra("url", infolist.get(position).getDetail_url());
				intent.putExtra("title",infolist.get(position).getName());
				startActivity(intent);
			}
		});
		viewHolder.collection_name.setText(infolist.get(position).getName());
		viewHolder.collection_price.setText("¥" +infolist.get(position).getPrice());
		viewHolder.old_price.setText("¥" +infolist.get(position).getOld_price());
		viewHolder.old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); 
		// A new ImageLoader is built on each bind over the shared request queue and the static
		// cache; the launcher icon shows while loading and on error.
		listener = ImageLoader.getImageListener(viewHolder.image_pic,R.drawable.ic_launcher, R.drawable.ic_launcher);
		imageLoader = new ImageLoader(MyApp.getInstance().getRequestQueue(), cache);
		imageLoader.get(infolist.get(position).getPic(), listener);

		// This is set before setChecked below, so restoring a recycled checkbox fires the listener
		// for the new position and writes back the same value. selectedItem, not the view, holds
		// the checked state.
		viewHolder.box.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					selectedItem[position] = true;
				}else{
					selectedItem[position] = false;
				}
			}
		});
		if(selectedItem[position]){
			viewHolder.box.setChecked(true);
		}else{
			viewHolder.box.setChecked(false);
		}
		  return view; }
		class ViewHolder {
			TextView collection_name;
			ImageView image_pic;
			TextView collection_price,old_price;
			Button collection_buynow;
			LinearLayout layout;
			CheckBox box;
			RelativeLayout detial_rl;
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.delete_btn:
			
			// selectedItem is still null if no non-empty fetch has arrived.
			if(selectedItem==null){
        		ToastUtil("没有数据");
        		return;
        	}
        	int checknum =0;
        	for(int i=0;i<selectedItem.length;i++){
        		if(selectedItem[i]){
        			checknum++;
        		}
        	}
        	if(checknum ==0){
        		ToastUtil("没有选中项");
        		return;
        	}
        	int deletenum = 0;
        	// ids of the checked items, separated by '|'
        	String deleteIds = "";
        	// The separator is left off only after the list's final item. For example, checking
        	// rows 1 and 3 of 4 gives "id1|id3".
        	for(int i=0;i<selectedItem.length;i++){
        		if(selectedItem[i]){
        			deletenum++;
                	CollectionIndexInfoBean bean = infolist.get(i);
                	if(i!=infolist.size()-1){
                		deleteIds += bean.getId()+"|";
                	}else{
                		deleteIds += bean.getId();
                	}
        		}
        	}
        	// Copied to a final local so the dialog's anonymous listener can capture it.
        	final String last = deleteIds;
        	View view = LayoutInflater.from(this).inflate(R.layout.dialog_delete_message, null);
	    	((TextView)view.findViewById(R.id.delete_num)).setText(""+deletenum);
	        new AlertDialog.Builder(this).setView(view).setNegativeButton("取消",
	    		new DialogInterface.OnClickListener(){
	    	         @Override
	    	         public void onClick(DialogInterface dialog, int which){
	    	         }
	    		}).setPositiveButton("删除",
	    			new DialogInterface.OnClickListener(){
	    	         @Override
	    	         public void onClick(DialogInterface dialog, int which){
	    	        showDialog(false);
	    	        Map<String, String> map = new HashMap<String, String>();
	    	        map.put("id", last);
	    	        String url =  EncryptionParams.getEncryptionParameters("delCollectById", map);
	    	        StringRequest stringRequest = new StringRequest(
	    	        Method.GET,
	    	        url,
	    	        new Listener<String>() {
	    	            @Override
	    	            public void onResponse(String response) {
	    	            	hideDialog();
	    	                final BaseBean bean  = new Gson().fromJson(response, BaseBean.class);
	    	                if("1".equals(bean.getCode())){
	    	                	ToastUtil("删除成功");
	    	                	Log.i("aaa", "infolist" + infolist.size());
	    	                	Log.i("aaa", "selectedItem" + selectedItem.length);
	    	                	// each removal shifts the following items down by one
	    	                	int num = 0;
	    	                	// Checked rows are removed in ascending order, and num counts the
	    	                	// removals so far. For example, with rows 1 and 3 of 5 checked, it
	    	                	// removes index 1, then index 3-1=2, which now holds the original
	    	                	// row 3.
	    	                	for (int i = 0; i < selectedItem.length; i++) {
	    	                		if(selectedItem[i]){
	    	                			infolist.remove(i-num);
	    	                			num++;
	    							}
								}
	    	                	// The array is resized to the remaining rows and all false, so
	    	                	// nothing stays checked after a delete; edit mode itself stays on.
	    	                	selectedItem=new boolean[infolist.size()];
	    	                	adapter.notifyDataSetChanged();
	    	                }else{
	    	                	ToastUtil(bean.getMessage());
	    	                }
	    	            }
	    	            }, 
	    	            new Response.ErrorListener() {
	    	            @Override
	    	            public void onErrorResponse(VolleyError error) {
	    	                // As with the fetch, only a timeout is reported, and the list is left
	    	                // unchanged on any error.
	    	                if(error instanceof TimeoutError){
	    	                	ToastUtil("网络连接超时");
	    	                }
	    	                hideDialog();
	    	            }
	    	        });
	    	        stringRequest.setShouldCache(false);
	    	        stringRequest.setTag(TAG);
	    	        MyApp.getInstance()
	    	        .addRequestQueue(stringRequest);
	    	         }
	    		}).create().show();
			break;
		}
	}
	
	

}
