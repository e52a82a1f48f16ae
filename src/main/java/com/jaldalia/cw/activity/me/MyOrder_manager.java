/*
 * Shows the signed-in user's orders in two lists, toggled by two tab buttons, and lets each order
 * row run the actions the server attaches to it. getOrderlist sends a GET request to
 * "getOrderByUser" and sorts the reply: status "1" goes into orderlist1 and every other status
 * into orderlist2. Each adapter reads its list live when drawing rows. A row button either opens
 * its url in WebActivity2 or, after a confirm dialog, calls it through qingQiuUrl or
 * qingQiuUrltwo. When that call succeeds, both lists are cleared and fetched again. initData must
 * run before getOrderlist, because getOrderlist shows the progressDialog that initData creates.
 */
package com.jaldalia.cw.activity.me;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.jaldalia.cw.R;
import com.jaldalia.cw.activity.base.BaseActivity;
import com.jaldalia.cw.app.MyApp;
import com.jaldalia.cw.bean.Logininfo;
import com.jaldalia.cw.newbean.BaseBean;
import com.jaldalia.cw.newbean.OrderListBean;
import com.jaldalia.cw.newbean.OrderListButtonsBean;
import com.jaldalia.cw.newbean.OrderListInfoBean;
import com.jaldalia.cw.util.EncryptionParams;
import com.jaldalia.cw.util.PreferencesUtil;
import com.jaldalia.cw.util.WebActivity2;
import com.jaldalia.cw.widget.HeaderView;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements OnClickListener so that the two tab buttons share the switch in onClick.
 */
public class MyOrder_manager extends BaseActivity implements OnClickListener{

	
	/**
	 * has_orderd reveals order_listview2 (orderlist2) and no_orderd reveals order_listview1
	 * (orderlist1).
	 */
	private Button has_orderd,no_orderd;
	/**
	 * After either tab is tapped only one of these is visible. Which one shows before any tap
	 * depends on the layout.
	 */
	private ListView order_listview1,order_listview2;
	private HeaderView header;
	/**
	 * Filled in onCreate before any row is drawn, so row images can be sized from the screen: on a
	 * 1080x1920 screen, 1080/5 and 1920/9 give 216x213 pixels.
	 */
	public DisplayMetrics metrics = new DisplayMetrics();
	/**
	 * Replaced on every fetch reply and on every no_orderd tap.
	 */
	public myOrderAdapte adapte1;
	/**
	 * Created only when has_orderd is tapped and null before that, which is why each refresh path
	 * checks it before notifying.
	 */
	public myAdapterTwo adapterTwo;
	/**
	 * Only the getOrderlist reply adds to these lists. Each refetch path empties them first,
	 * because the reply appends.
	 */
	List<OrderListInfoBean> orderlist1 =  new ArrayList<OrderListInfoBean>();
	List<OrderListInfoBean> orderlist2 =  new ArrayList<OrderListInfoBean>();
	/**
	 * Both are reassigned each time a row is bound in either adapter. Each row keeps its own load
	 * handle in its holder.
	 */
	private ImageLoader imageLoader;
	private ImageLoader.ImageListener listener;
	/**
	 * Static, so every instance of this screen shares it. onCreate sets it from imageCache before
	 * any ImageLoader is built in getView.
	 */
	static ImageLoader.ImageCache cache;
	/**
	 * Created in initData. qingQiuUrl and qingQiuUrltwo replace it with a new dialog, and later
	 * calls to getOrderlist show whichever dialog is current.
	 */
	private ProgressDialog progressDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must precede initViews, whose findViewById lookups search this layout.
		setContentView(R.layout.activity_my_orderlist);
		MyApp.getInstance().getCWTongjiNum("308361", "show", "订单管理", "订单管理", "2", "0");
		// Row sizing in both adapters divides these pixel values, so they must be filled before
		// the first getView.
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Assigned before the first getView builds an ImageLoader around it.
		cache = imageCache;
		initViews();
		initData();
		// The request only gets queued here. Its reply arrives later, after setViewData and
		// setListenner have run.
		getOrderlist();
		setViewData();
		setListenner();
	}
	/**
	 * Empties both lists and starts a new fetch each time the screen leaves the foreground, unless
	 * it is closing. Without the clear, the appended results would list every order twice.
	 */
	@Override
	protected void onPause() {
		// A screen that is closing gets no refetch.
		if (!isFinishing()) {
			orderlist1.clear();
			orderlist2.clear();
			if (adapte1 != null) adapte1.notifyDataSetChanged();
			if (adapterTwo != null) adapterTwo.notifyDataSetChanged();
			getOrderlist();
		}
		super.onPause();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void initViews() {
		// Every other setup step uses these views, so initViews runs first.
		has_orderd = (Button) findViewById(R.id.has_orderd);
		no_orderd = (Button) findViewById(R.id.no_orderd);
		order_listview1 = (ListView) findViewById(R.id.order_listview1);
		order_listview2 = (ListView) findViewById(R.id.order_listview2);
		header = (HeaderView) findViewById(R.id.header);
	}

	@Override
	protected void initData() {
		// The dialog is indeterminate and cancelable (the two true flags). Cancelling it only
		// hides it: the cancel listener does nothing, and any request in flight still completes.
		progressDialog = ProgressDialog.show(MyOrder_manager.this, "提示", "正在进行中...",
				true, true, new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						
					}
				});
	}

	@Override
	protected void setViewData() {
		// Sets the header title.
		header.setCenterText("订单管理");
	}

	@Override
	protected void setListenner() {
		// The header's back control closes this screen.
		header.setBackLnOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Both tabs go to this class's onClick, which switches on the view id.
		has_orderd.setOnClickListener(this);
		no_orderd.setOnClickListener(this);
	}

	/**
	 * The reply read as the given bean, or null after a 请求失败 toast when it is empty or not
	 * readable.
	 */
	private <T> T parseReply(String response, Class<T> type) {
		T bean;
		// Gson throws JsonSyntaxException for malformed text. It is a subclass of
		// JsonParseException, so it ends up here too.
		try {
			bean = new Gson().fromJson(response, type);
		} catch (JsonParseException e) {
			bean = null;
		}
		if (bean == null) {
			Toast.makeText(this, "请求失败", Toast.LENGTH_SHORT).show();
		}
		return bean;
	}

	/**
	 * 获取所有订单列表及其按钮
	 */
	public void getOrderlist(){
		// Throws if initData has not run, because progressDialog would still be null.
		progressDialog.show();
		HashMap<String, String> params = new HashMap<String, String>();
		// The only parameter is the uid kept in preferences under Logininfo.UID.
		params.put("uid", PreferencesUtil.getString(Logininfo.UID));
		// EncryptionParams turns the method name and parameters into the full request URL.
		String url = EncryptionParams.getEncryptionParameters("getOrderByUser",params);
		// Volley delivers both callbacks on the main thread, so they can change the lists and
		// views directly.
		StringRequest request = new StringRequest(Request.Method.GET, url,new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// Dismissed first, so the early return below and the error path both hide the
				// spinner.
				progressDialog.dismiss();
				Log.v("aaa","&&&&&&"+response);
				// On null, parseReply has already shown a toast, and the lists stay as they were.
				OrderListBean orderListBean = parseReply(response, OrderListBean.class);
				if (orderListBean == null) {
					return;
				}
				// Putting the literal first means a reply with no code falls to the else branch
				// and shows the server message.
				if("1".equals(orderListBean.getCode())){
					List<OrderListInfoBean> data = orderListBean.getData();
					// Example: statuses "1", "2", "1" put two orders into orderlist1 and one into
					// orderlist2. Any status other than "1" goes to orderlist2.
					for (int i = 0; i < data.size(); i++) {
						if(data.get(i).getStatus().equals("1")){
							orderlist1.add(data.get(i));
						}else{
							orderlist2.add(data.get(i));
						}
					}
					// List view 1 gets a fresh adapter here. List view 2 gets one when has_orderd
					// is tapped; one that it already shows is told of the new orderlist2.
					if (adapterTwo != null) adapterTwo.notifyDataSetChanged();
					// A new adapter set on list view 1 makes it redraw from the updated
					// orderlist1.
					adapte1 = new myOrderAdapte();
					adapte1.notifyDataSetChanged();
					order_listview1.setAdapter(adapte1);
				}else{
					Toast.makeText(MyOrder_manager.this, orderListBean.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError volleyError) {
				progressDialog.dismiss();
				// A timeout gets its own toast. Any other Volley error gets a general failure
				// toast.
				if (volleyError instanceof TimeoutError) {
					Toast.makeText(MyOrder_manager.this, "网络连接超时", Toast.LENGTH_SHORT)
							.show();
				} else {
					Toast.makeText(MyOrder_manager.this, "请求失败", Toast.LENGTH_SHORT).show();
				}
			}
		});
		// With caching off, every call goes to the network instead of reusing an earlier reply.
		request.setShouldCache(false);
		// The TAG shared with the action requests lets the queue's cancelAll(TAG) drop all of them
		// together.
		request.setTag(TAG);
		MyApp.getInstance().addRequestQueue(request);
		
	};
	@SuppressLint("ResourceAsColor") @Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.has_orderd:
			 no_orderd.setBackgroundResource(R.drawable.rect_blue_shape);
			 no_orderd.setTextColor(getResources().getColor(R.color.white));
			 has_orderd.setBackgroundResource(R.drawable.rectborder_gray);
			 has_orderd.setTextColor(getResources().getColor(R.color.base_blue));
			 //列表1隐藏列表2显示
			 order_listview2.setVisibility(View.VISIBLE);
			 // A new adapter is made on each tap. From then on, refresh paths can notify it
			 // because it is no longer null.
			 adapterTwo = new myAdapterTwo();
			 adapterTwo.notifyDataSetChanged();
			 order_listview2.setAdapter(adapterTwo);
			 order_listview1.setVisibility(View.GONE);
			break;
		case R.id.no_orderd:
			 no_orderd.setBackgroundResource(R.drawable.rectborder_gray);
			 no_orderd.setTextColor(getResources().getColor(R.color.base_blue));
			 has_orderd.setBackgroundResource(R.drawable.rect_blue_shape);
			 has_orderd.setTextColor(getResources().getColor(R.color.white));
			 //列表2隐藏列表1显示
			 order_listview1.setVisibility(View.VISIBLE);
			 // Rebuilt on each tap, so the list redraws from the current orderlist1.
			 adapte1 = new myOrderAdapte();
			 adapte1.notifyDataSetChanged();
			 order_listview1.setAdapter(adapte1);
			 order_listview2.setVisibility(View.GONE);
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * Adapter for list view 1. It reads orderlist1 at draw time, so changing the list and calling
	 * notifyDataSetChanged is enough to update the view.
	 */
	public class myOrderAdapte extends BaseAdapter{

		@Override
		public int getCount() {
			// Works out to the list size: 0 for an empty list, otherwise its size.
			return orderlist1.size() < 1 ? 0 : orderlist1.size();
		}

		@Override
		public Object getItem(int position) {
			return orderlist1.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, so ids are not stable across refetches.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHold hold;
			if(convertView == null){
				hold = new ViewHold();
				convertView = LayoutInflater.from(MyOrder_manager.this).inflate(R.layout.my_orderlist_item, null);
				hold.titile_name = (TextView) convertView.findViewById(R.id.titile_name);
				hold.zhifu_style = (TextView) convertView.findViewById(R.id.zhifu_style);
				hold.shangpin_name = (TextView) convertView.findViewById(R.id.shangpin_name);
				hold.shangpin_bianhao = (TextView) convertView.findViewById(R.id.shangpin_bianhao);
				hold.dingdan_data = (TextView) convertView.findViewById(R.id.dingdan_data);
				hold.shangpin_num = (TextView) convertView.findViewById(R.id.shangpin_num);
				hold.choose_btnone = (Button) convertView.findViewById(R.id.choose_btnone);
				hold.choose_btntwo = (Button) convertView.findViewById(R.id.choose_btntwo);
				hold.choose_btnthree = (Button) convertView.findViewById(R.id.choose_btnthree);
				hold.order_image = (ImageView) convertView.findViewById(R.id.order_image);
				// The holder is stored on the row, so a recycled row skips the findViewById calls.
				convertView.setTag(hold);
			}else{
				hold = (ViewHold) convertView.getTag();
			}
			// Captured as final so the three button listeners below act on the buttons of the
			// order bound here.
			final List<OrderListButtonsBean> buttonsBeans = orderlist1.get(position).getButtons();
			// Reset because a recycled row may have hidden this button for an earlier order with
			// no buttons.
			hold.choose_btnone.setVisibility(View.VISIBLE);
			// For one to three entries, entry i labels button i and the rest are hidden. Example:
			// two entries show btnone and btntwo with their btnname text and hide btnthree.
			if(buttonsBeans == null || buttonsBeans.size() == 0){
				hold.choose_btnone.setVisibility(View.GONE);
				hold.choose_btntwo.setVisibility(View.GONE);
				hold.choose_btnthree.setVisibility(View.GONE);
			}else if(buttonsBeans.size() == 1){
				hold.choose_btnone.setText(buttonsBeans.get(0).getBtnname());
				hold.choose_btntwo.setVisibility(View.GONE);
				hold.choose_btnthree.setVisibility(View.GONE);
			}else if(buttonsBeans.size() == 2){
				hold.choose_btnone.setText(buttonsBeans.get(0).getBtnname());
				hold.choose_btntwo.setVisibility(View.VISIBLE);
				hold.choose_btntwo.setText(buttonsBeans.get(1).getBtnname());
				hold.choose_btnthree.setVisibility(View.GONE);
			}else if(buttonsBeans.size() == 3){
				hold.choose_btnone.setText(buttonsBeans.get(0).getBtnname());
				hold.choose_btntwo.setVisibility(View.VISIBLE);
				hold.choose_btntwo.setText(buttonsBeans.get(1).getBtnname());
				hold.choose_btnthree.setVisibility(View.VISIBLE);
				hold.choose_btnthree.setText(buttonsBeans.get(2).getBtnname());
			}
			hold.titile_name.setText(orderlist1.get(position).getRemark());
			hold.shangpin_name.setText(orderlist1.get(position).getOrdername());
			hold.shangpin_bianhao.setText(orderlist1.get(position).getOrderno());
			hold.dingdan_data.setText(orderlist1.get(position).getCreate_time());
			// Example: totalcount 3 and price 25.5 give "共3件商品，共25.5元".
			hold.shangpin_num.setText("共"+orderlist1.get(position).getTotalcount()+"件商品，共"+orderlist1.get(position).getPrice()+"元");
			hold.zhifu_style.setText(orderlist1.get(position).getStatus_content());
			// Width is a fifth of the screen and height a ninth, both from metrics. Integer
			// division drops the remainder.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(metrics.widthPixels/5, metrics.heightPixels/9);
			hold.order_image.setScaleType(ImageView.ScaleType.FIT_XY);
			hold.order_image.setLayoutParams(params);
			// The same drawable serves as both the placeholder and the error image.
			listener = ImageLoader.getImageListener(hold.order_image,R.drawable.ic_launcher, R.drawable.ic_launcher);
			imageLoader = new ImageLoader(MyApp.getInstance().getRequestQueue(),cache);
			// Cancels the image load started for the row's earlier order, so a late reply cannot
			// draw over this order's picture.
			if (hold.imageContainer != null) {
				hold.imageContainer.cancelRequest();
			}
			// The handle is kept so the next bind of this row can cancel the load.
			hold.imageContainer = imageLoader.get(orderlist1.get(position).getPic(), listener);
			// Nothing happens unless isclick is "1". Whatever iscut holds, isapi then decides: "0"
			// opens the button url in WebActivity2, and any other value asks for confirmation with
			// cutalert before calling the url through qingQiuUrl.
			hold.choose_btnone.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(buttonsBeans.get(0).getIsclick().equals("1")){
						if(buttonsBeans.get(0).getIscut().equals("0")){
							//不用转场
							if(buttonsBeans.get(0).getIsapi().equals("0")){
								//不需要调用接口
								Intent intent=new Intent();
								intent.setClass(MyOrder_manager.this, WebActivity2.class);
								intent.putExtra("url", buttonsBeans.get(0).getUrl());
								startActivity(intent);
							}else{
								//点击按钮弹出框“确定”，调用url地址
								AlertDialog.Builder builder = new AlertDialog.Builder(MyOrder_manager.this);
								builder.setMessage(buttonsBeans.get(0).getCutalert());
								builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										//调用按钮一的url
										qingQiuUrl(buttonsBeans.get(0).getUrl());
									}
								});
								builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										
									}
								});
								builder.create().show();
							}
						}else{
							//需要转场
							if(buttonsBeans.get(0).getIsapi().equals("0")){
								//不需要调用接口
								Intent intent=new Intent();
								intent.setClass(MyOrder_manager.this, WebActivity2.class);
								intent.putExtra("url", buttonsBeans.get(0).getUrl());
								startActivity(intent);
							}else{
								//点击按钮弹出框“确定”，调用url地址
								AlertDialog.Builder builder = new AlertDialog.Builder(MyOrder_manager.this);
								builder.setMessage(buttonsBeans.get(0).getCutalert());
								builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										qingQiuUrl(buttonsBeans.get(0).getUrl());
									}
								});
								builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										
									}
								});
								builder.create().show();
							}
						}
					}else{
						//不可点击
					}
					
				}
			});
			// Same rules as the first button, applied to the second entry. This listener is set
			// even when the button is hidden.
			hold.choose_btntwo.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(buttonsBeans.get(1).getIsclick().equals("1")){
						if(buttonsBeans.get(1).getIscut().equals("0")){
							//不用转场
							if(buttonsBeans.get(1).getIsapi().equals("0")){
								//不需要调用接口
								Intent intent=new Intent();
								intent.setClass(MyOrder_manager.this, WebActivity2.class);
								intent.putExtra("url", buttonsBeans.get(1).getUrl());
								startActivity(intent);
							}else{
								//点击按钮弹出框“确定”，调用url地址
								AlertDialog.Builder builder = new AlertDialog.Builder(MyOrder_manager.this);
								builder.setMessage(buttonsBeans.get(1).getCutalert());
								builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										qingQiuUrl(buttonsBeans.get(1).getUrl());
									}
								});
								builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										
									}
								});
								builder.create().show();
							}
						}else{
							//需要转场
							if(buttonsBeans.get(1).getIsapi().equals("0")){
								//不需要调用接口
								Intent intent=new Intent();
								intent.setClass(MyOrder_manager.this, WebActivity2.class);
								intent.putExtra("url", buttonsBeans.get(1).getUrl());
								startActivity(intent);
							}else{
								//点击按钮弹出框“确定”，调用url地址
								AlertDialog.Builder builder = new AlertDialog.Builder(MyOrder_manager.this);
								builder.setMessage(buttonsBeans.get(1).getCutalert());
								builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										qingQiuUrl(buttonsBeans.get(1).getUrl());
									}
								});
								builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										
									}
								});
								builder.create().show();
							}
						}
					}else{
						//不可点击
					}
				}
			});
			
			// Same rules again, applied to the third entry.
			hold.choose_btnthree.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(buttonsBeans.get(2).getIsclick().equals("1")){
						if(buttonsBeans.get(2).getIscut().equals("0")){
							//不用转场
							if(buttonsBeans.get(2).getIsapi().equals("0")){
								//不需要调用接口
								Intent intent=new Intent();
								intent.setClass(MyOrder_manager.this, WebActivity2.class);
								intent.putExtra("url", buttonsBeans.get(2).getUrl());
								startActivity(intent);
							}else{
								//点击按钮弹出框“确定”，调用url地址
								AlertDialog.Builder builder = new AlertDialog.Builder(MyOrder_manager.this);
								builder.setMessage(buttonsBeans.get(2).getCutalert());
								builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										qingQiuUrl(buttonsBeans.get(2).getUrl());
									}
								});
								builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										
									}
								});
								builder.create().show();
							}
						}else{
							//需要转场
							if(buttonsBeans.get(2).getIsapi().equals("0")){
								//不需要调用接口
								Intent intent=new Intent();
								intent.setClass(MyOrder_manager.this, WebActivity2.class);
								intent.putExtra("url", buttonsBeans.get(2).getUrl());
								startActivity(intent);
							}else{
								//点击按钮弹出框“确定”，调用url地址
								AlertDialog.Builder builder = new AlertDialog.Builder(MyOrder_manager.this);
								builder.setMessage(buttonsBeans.get(2).getCutalert());
								builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										qingQiuUrl(buttonsBeans.get(2).getUrl());
									}
								});
								builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										
									}
								});
								builder.create().show();
							}
						}
					}else{
						//不可点击
					}
					
				}
			});
			
			//商品详情
			convertView.setOnClickListener(new OnClickListener() {
				
				// The detail page url is front_url plus "?orderno=" plus the order number. For
				// example, front_url D and orderno 123 give D?orderno=123. It opens titled 商品详情.
				@Override
				public void onClick(View v) {
					String url = orderlist1.get(position).getFront_url();
					url = url + "?orderno=";
					url = url + orderlist1.get(position).getOrderno();
					Intent intent=new Intent();
					intent.setClass(MyOrder_manager.this, WebActivity2.class);
					intent.putExtra("url", url);
					intent.putExtra("title", "商品详情");
					startActivity(intent);
				}
			});
			return convertView;
		}
		
		/**
		 * Holds the row's views plus the pending image load, so a recycled row can cancel the load
		 * it started.
		 */
		class ViewHold{
			ImageView order_image;
			TextView titile_name,zhifu_style,shangpin_name,shangpin_bianhao,dingdan_data,shangpin_num;
			Button choose_btnone,choose_btntwo,choose_btnthree;
			ImageLoader.ImageContainer imageContainer;
		}
		
	}
	/**
	 * Runs a row button's url after the user confirms. The url is sent as it is, with a GET
	 * request. If the server replies with code "1", both lists are emptied and reloaded. Any other
	 * reply just shows its message.
	 */
	public void qingQiuUrl(String url){
		// Replaces the field, so the callbacks below and any later getOrderlist use this new
		// dialog.
		progressDialog = ProgressDialog.show(MyOrder_manager.this, "提示", "正在进行中...",
				true, true, new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						
					}
				});
		progressDialog.show();
		HashMap<String, String> params = new HashMap<String, String>();
		StringRequest request = new StringRequest(Request.Method.GET, url,new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				progressDialog.dismiss();
				Log.v("this","&&&&&&"+response);
				BaseBean baseBean = parseReply(response, BaseBean.class);
				if (baseBean == null) {
					return;
				}
				// The server message is shown for both outcomes. Only success triggers the reload.
				if("1".equals(baseBean.getCode())){
					Toast.makeText(MyOrder_manager.this, baseBean.getMessage(), Toast.LENGTH_SHORT).show();
					// Both lists must be emptied before getOrderlist, because its reply appends.
					// The notify calls stop the visible list from showing emptied rows in the
					// meantime.
					orderlist1.clear();
					orderlist2.clear();
					if (adapte1 != null) adapte1.notifyDataSetChanged();
					if (adapterTwo != null) adapterTwo.notifyDataSetChanged();
					getOrderlist();
				}else{
					Toast.makeText(MyOrder_manager.this, baseBean.getMessage(), Toast.LENGTH_SHORT).show();
				}
				
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError volleyError) {
				progressDialog.dismiss();
				// As in getOrderlist, a timeout gets its own toast and any other error a general one.
				if (volleyError instanceof TimeoutError) {
					Toast.makeText(MyOrder_manager.this, "网络连接超时", Toast.LENGTH_SHORT)
							.show();
				} else {
					Toast.makeText(MyOrder_manager.this, "请求失败", Toast.LENGTH_SHORT).show();
				}
			}
		});
		// Not cached and tagged like the fetch in getOrderlist.
		request.setShouldCache(false);
		request.setTag(TAG);
		MyApp.getInstance().addRequestQueue(request);
	};
	
/**
 * Adapter for list view 2, built the same way as myOrderAdapte but over orderlist2. It uses
 * my_orderlist_itemtwo, whose view ids end in 2, and its confirmed actions go through
 * qingQiuUrltwo.
 */
public class myAdapterTwo extends BaseAdapter{

		@Override
		public int getCount() {
			// Works out to the size of orderlist2, with 0 for an empty list.
			return orderlist2.size() < 1 ? 0 : orderlist2.size();
		}

		@Override
		public Object getItem(int position) {
			return orderlist2.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHold hold;
			if(convertView == null){
				hold = new ViewHold();
				convertView = LayoutInflater.from(MyOrder_manager.this).inflate(R.layout.my_orderlist_itemtwo, null);
				hold.titile_name = (TextView) convertView.findViewById(R.id.titile_name2);
				hold.shangpin_name = (TextView) convertView.findViewById(R.id.shangpin_name2);
				hold.shangpin_bianhao = (TextView) convertView.findViewById(R.id.shangpin_bianhao2);
				hold.dingdan_data = (TextView) convertView.findViewById(R.id.dingdan_data2);
				hold.shangpin_num = (TextView) convertView.findViewById(R.id.shangpin_num2);
				hold.zhifu_style2 = (TextView) convertView.findViewById(R.id.zhifu_style2);
				hold.choose_btn1 = (Button) convertView.findViewById(R.id.choose_btn1);
				hold.choose_btn2 = (Button) convertView.findViewById(R.id.choose_btn2);
				hold.choose_btn3 = (Button) convertView.findViewById(R.id.choose_btn3);
				hold.order_image = (ImageView) convertView.findViewById(R.id.order_image2);
				convertView.setTag(hold);
			}else{
				hold = (ViewHold) convertView.getTag();
			}
			// Final so the three button listeners act on the buttons of this row's current order.
			final List<OrderListButtonsBean> buttonsBeans = orderlist2.get(position).getButtons();
			// Reset because a recycled row may have hidden the first button for an order with no
			// buttons.
			hold.choose_btn1.setVisibility(View.VISIBLE);
			// Same mapping as list 1: for one to three entries, entry i labels choose_btn i and
			// the rest are hidden.
			if(buttonsBeans == null || buttonsBeans.size() == 0){
				hold.choose_btn1.setVisibility(View.GONE);
				hold.choose_btn2.setVisibility(View.GONE);
				hold.choose_btn3.setVisibility(View.GONE);
			}else if(buttonsBeans.size() == 1){
				hold.choose_btn1.setText(buttonsBeans.get(0).getBtnname());
				hold.choose_btn2.setVisibility(View.GONE);
				hold.choose_btn3.setVisibility(View.GONE);
			}else if(buttonsBeans.size() == 2){
				hold.choose_btn1.setText(buttonsBeans.get(0).getBtnname());
				hold.choose_btn2.setVisibility(View.VISIBLE);
				hold.choose_btn2.setText(buttonsBeans.get(1).getBtnname());
				hold.choose_btn3.setVisibility(View.GONE);
			}else if(buttonsBeans.size() == 3){
				hold.choose_btn1.setText(buttonsBeans.get(0).getBtnname());
				hold.choose_btn2.setVisibility(View.VISIBLE);
				hold.choose_btn2.setText(buttonsBeans.get(1).getBtnname());
				hold.choose_btn3.setVisibility(View.VISIBLE);
				hold.choose_btn3.setText(buttonsBeans.get(2).getBtnname());
			}
			hold.titile_name.setText(orderlist2.get(position).getRemark());
			hold.shangpin_name.setText(orderlist2.get(position).getOrdername());
			hold.shangpin_bianhao.setText(orderlist2.get(position).getOrderno());
			hold.dingdan_data.setText(orderlist2.get(position).getCreate_time());
			hold.shangpin_num.setText("共"+orderlist2.get(position).getTotalcount()+"件商品，共"+orderlist2.get(position).getPrice()+"元");
			hold.zhifu_style2.setText(orderlist2.get(position).getStatus_content());
			// Same sizing as list 1: a fifth of the screen width by a ninth of its height.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(metrics.widthPixels/5, metrics.heightPixels/9);
			hold.order_image.setScaleType(ImageView.ScaleType.FIT_XY);
			hold.order_image.setLayoutParams(params);
			listener = ImageLoader.getImageListener(hold.order_image,R.drawable.ic_launcher, R.drawable.ic_launcher);
			imageLoader = new ImageLoader(MyApp.getInstance().getRequestQueue(),cache);
			// Cancels the load for the row's earlier order before starting this one.
			if (hold.imageContainer != null) {
				hold.imageContainer.cancelRequest();
			}
			hold.imageContainer = imageLoader.get(orderlist2.get(position).getPic(), listener);
			
			// Needs isclick "1". Then isapi "0" opens the url in WebActivity2, and any other value
			// confirms with cutalert before calling qingQiuUrltwo. iscut picks between two
			// branches that take the same steps.
			hold.choose_btn1.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(buttonsBeans.get(0).getIsclick().equals("1")){
						if(buttonsBeans.get(0).getIscut().equals("0")){
							//不用转场
							if(buttonsBeans.get(0).getIsapi().equals("0")){
								//不需要调用接口
								Intent intent=new Intent();
								intent.setClass(MyOrder_manager.this, WebActivity2.class);
								intent.putExtra("url", buttonsBeans.get(0).getUrl());
								startActivity(intent);
							}else{
								//点击按钮弹出框“确定”，调用url地址
								AlertDialog.Builder builder = new AlertDialog.Builder(MyOrder_manager.this);
								builder.setMessage(buttonsBeans.get(0).getCutalert());
								builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										//调用按钮一的url
										qingQiuUrltwo(buttonsBeans.get(0).getUrl());
									}
								});
								builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										
									}
								});
								builder.create().show();
							}
						}else{
							//需要转场
							if(buttonsBeans.get(0).getIsapi().equals("0")){
								//不需要调用接口
								Intent intent=new Intent();
								intent.setClass(MyOrder_manager.this, WebActivity2.class);
								intent.putExtra("url", buttonsBeans.get(0).getUrl());
								startActivity(intent);
							}else{
								//点击按钮弹出框“确定”，调用url地址
								AlertDialog.Builder builder = new AlertDialog.Builder(MyOrder_manager.this);
								builder.setMessage(buttonsBeans.get(0).getCutalert());
								builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										qingQiuUrltwo(buttonsBeans.get(0).getUrl());
									}
								});
								builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										
									}
								});
								builder.create().show();
							}
						}
					}else{
						//不可点击
					}
					
				}
			});
			// Same rules, applied to the second button entry.
			hold.choose_btn2.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(buttonsBeans.get(1).getIsclick().equals("1")){
						if(buttonsBeans.get(1).getIscut().equals("0")){
							//不用转场
							if(buttonsBeans.get(1).getIsapi().equals("0")){
								//不需要调用接口
								Intent intent=new Intent();
								intent.setClass(MyOrder_manager.this, WebActivity2.class);
								intent.putExtra("url", buttonsBeans.get(1).getUrl());
								startActivity(intent);
							}else{
								//点击按钮弹出框“确定”，调用url地址
								AlertDialog.Builder builder = new AlertDialog.Builder(MyOrder_manager.this);
								builder.setMessage(buttonsBeans.get(1).getCutalert());
								builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										qingQiuUrltwo(buttonsBeans.get(1).getUrl());
									}
								});
								builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										
									}
								});
								builder.create().show();
							}
						}else{
							//需要转场
							if(buttonsBeans.get(1).getIsapi().equals("0")){
								//不需要调用接口
								Intent intent=new Intent();
								intent.setClass(MyOrder_manager.this, WebActivity2.class);
								intent.putExtra("url", buttonsBeans.get(1).getUrl());
								startActivity(intent);
							}else{
								//点击按钮弹出框“确定”，调用url地址
								AlertDialog.Builder builder = new AlertDialog.Builder(MyOrder_manager.this);
								builder.setMessage(buttonsBeans.get(1).getCutalert());
								builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										qingQiuUrltwo(buttonsBeans.get(1).getUrl());
									}
								});
								builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										
									}
								});
								builder.create().show();
							}
						}
					}else{
						//不可点击
					}
				}
			});
			// Same rules, applied to the third button entry.
			hold.choose_btn3.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(buttonsBeans.get(2).getIsclick().equals("1")){
						if(buttonsBeans.get(2).getIscut().equals("0")){
							//不用转场
							if(buttonsBeans.get(2).getIsapi().equals("0")){
								//不需要调用接口
								Intent intent=new Intent();
								intent.setClass(MyOrder_manager.this, WebActivity2.class);
								intent.putExtra("url", buttonsBeans.get(2).getUrl());
								startActivity(intent);
							}else{
								//点击按钮弹出框“确定”，调用url地址
								AlertDialog.Builder builder = new AlertDialog.Builder(MyOrder_manager.this);
								builder.setMessage(buttonsBeans.get(2).getCutalert());
								builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										qingQiuUrltwo(buttonsBeans.get(2).getUrl());
									}
								});
								builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										
									}
								});
								builder.create().show();
							}
						}else{
							//需要转场
							if(buttonsBeans.get(2).getIsapi().equals("0")){
								//不需要调用接口
								Intent intent=new Intent();
								intent.setClass(MyOrder_manager.this, WebActivity2.class);
								intent.putExtra("url", buttonsBeans.get(2).getUrl());
								startActivity(intent);
							}else{
								//点击按钮弹出框“确定”，调用url地址
								AlertDialog.Builder builder = new AlertDialog.Builder(MyOrder_manager.this);
								builder.setMessage(buttonsBeans.get(2).getCutalert());
								builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										qingQiuUrltwo(buttonsBeans.get(2).getUrl());
									}
								});
								builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										
									}
								});
								builder.create().show();
							}
						}
					}else{
						//不可点击
					}
					
				}
			});
			//商品详情
			convertView.setOnClickListener(new OnClickListener() {
				
				// Builds front_url?orderno=<orderno> for this orderlist2 entry and opens it titled
				// 商品详情.
				@Override
				public void onClick(View v) {
					String url = orderlist2.get(position).getFront_url();
					url = url + "?orderno=";
					url = url + orderlist2.get(position).getOrderno();
					Intent intent=new Intent();
					intent.setClass(MyOrder_manager.this, WebActivity2.class);
					intent.putExtra("url", url);
					intent.putExtra("title", "商品详情");
					startActivity(intent);
				}
			});
			return convertView;
		}
		
		class ViewHold{
			ImageView order_image;
			TextView titile_name,zhifu_style2,shangpin_name,shangpin_bianhao,dingdan_data,shangpin_num;
			Button choose_btn1,choose_btn2,choose_btn3;
			ImageLoader.ImageContainer imageContainer;
		}
		
	}


	/**
	 * Works like qingQiuUrl, with the same dialog, request settings and reload on code "1". It is
	 * the action path for rows in list view 2.
	 */
	public void qingQiuUrltwo(String url){
		progressDialog = ProgressDialog.show(MyOrder_manager.this, "提示", "正在进行中...",
				true, true, new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						
					}
				});
		progressDialog.show();
		HashMap<String, String> params = new HashMap<String, String>();
		StringRequest request = new StringRequest(Request.Method.GET, url,new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				progressDialog.dismiss();
				Log.v("this","&&&&&&"+response);
				BaseBean baseBean = parseReply(response, BaseBean.class);
				if (baseBean == null) {
					return;
				}
				// Either list may be cleared first, since both are emptied before getOrderlist
				// appends the fresh reply.
				if("1".equals(baseBean.getCode())){
					Toast.makeText(MyOrder_manager.this, baseBean.getMessage(), Toast.LENGTH_SHORT).show();
					orderlist2.clear();
					orderlist1.clear();
					if (adapte1 != null) adapte1.notifyDataSetChanged();
					if (adapterTwo != null) adapterTwo.notifyDataSetChanged();
					getOrderlist();
				}else{
					Toast.makeText(MyOrder_manager.this, baseBean.getMessage(), Toast.LENGTH_SHORT).show();
				}
				
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError volleyError) {
				progressDialog.dismiss();
				if (volleyError instanceof TimeoutError) {
					Toast.makeText(MyOrder_manager.this, "网络连接超时", Toast.LENGTH_SHORT)
							.show();
				} else {
					Toast.makeText(MyOrder_manager.this, "请求失败", Toast.LENGTH_SHORT).show();
				}
			}
		});
		request.setShouldCache(false);
		request.setTag(TAG);
		MyApp.getInstance().addRequestQueue(request);
	};
	
}
