/*
 * Binds a list of orders to rows. Each row shows a title, name, number, date, totals, a status
 * label, a scaled product image and up to three action buttons, whose labels and behaviour come
 * from that order's button list. A button click either opens WebActivity2 with the button's url,
 * or shows a confirmation dialog and then calls qingQiuUrl. qingQiuUrl sends a GET through the
 * app-wide Volley queue, shows a progress dialog while it runs and toasts the server's message.
 * Tapping the row itself opens WebActivity2 on the order's detail page. All rows share the
 * context, the list passed to the constructor and the static image cache.
 */
package com.jaldalia.cw.adapter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.jaldalia.cw.R;
import com.jaldalia.cw.app.MyApp;
import com.jaldalia.cw.newbean.BaseBean;
import com.jaldalia.cw.newbean.OrderListButtonsBean;
import com.jaldalia.cw.newbean.OrderListInfoBean;
import com.jaldalia.cw.util.WebActivity2;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;

//订单列表adapter
public class MyOrderAdapterTwo extends BaseAdapter {
	/**
	 * The adapter only reads this list and keeps the caller's object, so changes the caller makes
	 * appear after notifyDataSetChanged.
	 */
	private List<OrderListInfoBean> list;
	private Context context;
	private ImageLoader imageLoader;
	/**
	 * Static, so every instance of this adapter shares one cache and each constructor call
	 * replaces it. getView builds its ImageLoader on this cache.
	 */
	static ImageLoader.ImageCache cache;
	//屏幕尺寸
	public DisplayMetrics metrics;
	// 声明一个progressdialog的对象，用于进度显示
	private ProgressDialog progressDialog;
	/**
	 * Overwritten on every getView call with a listener for that row's ImageView, so the field
	 * only holds the most recent one.
	 */
	private ImageLoader.ImageListener listener;
	//请求按钮对应的地址，并提示结果
		public void qingQiuUrl(final String Url){
			// 开启提示框，以显示网络连接的状态
			progressDialog = ProgressDialog.show(context, "提示",
					"正在进行中...", true, true,
					new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {
						}
					});
			// The dialog is cancellable and its cancel listener does nothing, so cancelling only
			// hides it; the request still runs and its callbacks still call dismiss. The callbacks
			// read this field when they run, so with two requests in flight both dismiss the most
			// recently shown dialog.
			progressDialog.show();
			new HashMap<String, String>();
			// 用Volley进行网络请求
			StringRequest stringReqest = new StringRequest(Request.Method.GET,Url,
					new Response.Listener<String>() {

						@Override
						public void onResponse(String arg0) {

							progressDialog.dismiss();
							Log.v("this", "&&&&&&" + arg0);
							// 将内容解析
							BaseBean phoneDua = new Gson().fromJson(arg0,
									BaseBean.class);
							// Only code "1" counts as success. Any other code, including a missing
							// one, still toasts the server's message but skips the refresh.
							String message =phoneDua.getCode();
							if ("1".equals(message)) {
								Toast.makeText(context, phoneDua.getMessage(), Toast.LENGTH_SHORT).show();
								// Redraws the rows from the current list; this request does not
								// change the list itself.
								notifyDataSetChanged();
							} else {
								Toast.makeText(context,phoneDua.getMessage() , Toast.LENGTH_SHORT).show();
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError arg0) {

							progressDialog.dismiss();
							// A timeout gets its own toast. Any other Volley error gets a general
							// failure toast.
							if (arg0 instanceof TimeoutError) {
								Toast.makeText(context, "网络连接超时",
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(context, "请求失败",
										Toast.LENGTH_SHORT).show();
							}
						}
					});
			// 建立是否缓存的标识
			stringReqest.setShouldCache(false);
			// 添加到队列中
			MyApp.getInstance().addRequestQueue(stringReqest);
		}
	/**
	 * Stores the shared collaborators. The imageLoader argument is kept, but getView replaces it
	 * with a new loader on every call, so for images only the cache argument carries over.
	 */
	public MyOrderAdapterTwo(Context c, List<OrderListInfoBean> list, ImageLoader imageLoader, ImageLoader.ImageCache cache, DisplayMetrics metrics){
		this.context=c;
		this.list=list;
		this.imageLoader=imageLoader;
		MyOrderAdapterTwo.cache=cache;
		this.metrics=metrics;
	}
	@Override
	public int getCount() {
		// A size is never negative, so this returns list.size(), and 0 for an empty list.
		return list.size()<1?0:list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row inflates the layout and caches its views in a ViewHold tag, and a recycled row
		// reuses them. So every field set below must be set on every call, or values from another
		// order remain.
		ViewHold holder = null;
		if (convertView == null) {
			holder = new ViewHold();
			convertView = LayoutInflater.from(context)
								.inflate(R.layout.my_orderlist_itemtwo, null);
			
			holder.titile_name = (TextView) convertView.findViewById(R.id.titile_name2);
			holder.shangpin_name = (TextView) convertView.findViewById(R.id.shangpin_name2);
			holder.shangpin_bianhao = (TextView) convertView.findViewById(R.id.shangpin_bianhao2);
			holder.dingdan_data=(TextView) convertView.findViewById(R.id.dingdan_data2);
			holder.shangpin_num=(TextView) convertView.findViewById(R.id.shangpin_num2);
			holder.zhifu_style2=(TextView) convertView.findViewById(R.id.zhifu_style2);
			holder.choose_btn1=(Button) convertView.findViewById(R.id.choose_btn1);
			holder.choose_btn2=(Button) convertView.findViewById(R.id.choose_btn2);
			holder.choose_btn3=(Button) convertView.findViewById(R.id.choose_btn3);
			holder.order_image=(ImageView) convertView.findViewById(R.id.order_image2);
					convertView.setTag(holder);
		} else {
			holder = (ViewHold) convertView.getTag();
		}
		// Visibility follows the number of button beans: 0 hides all three, 1 or 2 show that many,
		// and 3 or more show three and ignore the rest. Button 1 is made visible first because a
		// recycled row may have hidden it.
		final List<OrderListButtonsBean> buttonsBeans=list.get(position).getButtons();
		holder.choose_btn1.setVisibility(View.VISIBLE);
		if (buttonsBeans.size()==0) {
			holder.choose_btn1.setVisibility(View.GONE);
			holder.choose_btn2.setVisibility(View.GONE);
			holder.choose_btn3.setVisibility(View.GONE);
		}
		
		else if (buttonsBeans.size()==1) {
			holder.choose_btn1.setText(buttonsBeans.get(0).getBtnname());
			holder.choose_btn2.setVisibility(View.GONE);
			holder.choose_btn3.setVisibility(View.GONE);
		}else if (buttonsBeans.size()==2) {
			holder.choose_btn1.setText(buttonsBeans.get(0).getBtnname());
			holder.choose_btn2.setVisibility(View.VISIBLE);
			holder.choose_btn2.setText(buttonsBeans.get(1).getBtnname());
			holder.choose_btn3.setVisibility(View.GONE);
		}else{
			holder.choose_btn1.setText(buttonsBeans.get(0).getBtnname());
			holder.choose_btn2.setVisibility(View.VISIBLE);
			holder.choose_btn2.setText(buttonsBeans.get(1).getBtnname());
			holder.choose_btn3.setVisibility(View.VISIBLE);
			holder.choose_btn3.setText(buttonsBeans.get(2).getBtnname());
		}
		//为 TextView 赋值
		holder.titile_name.setText(list.get(position).getRemark());
		holder.shangpin_name.setText(list.get(position).getOrdername());
		holder.shangpin_bianhao.setText(list.get(position).getOrderno());
		holder.dingdan_data.setText(list.get(position).getCreate_time());
		//1共22件商品，共100元
		holder.shangpin_num.setText("共"+list.get(position).getTotalcount()+"件商品，共"+list.get(position).getPrice()+"元");
		//-----------商品图片的适配-------------------------------------------------------
		// 设置图片的宽高是屏幕的1/5和1/9
			LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
					metrics.widthPixels / 5, metrics.heightPixels / 9);
		// 设置ImageView的缩放类型
		holder.order_image.setScaleType(ImageView.ScaleType.FIT_XY);
		// The box size comes from the screen, so 1080x1920 pixels gives 216x213. FIT_XY stretches
		// the picture to that box regardless of its aspect ratio.
		holder.order_image.setLayoutParams(ll);
		// 创建默认的
		listener = ImageLoader.getImageListener(holder.order_image,R.drawable.ic_launcher, R.drawable.ic_launcher);
		// 创建imageLoader.ImageRequest
		imageLoader = new ImageLoader(MyApp.getInstance()
							.getRequestQueue(), cache);
		// A recycled row may still be loading the previous order's picture. Cancelling that
		// request keeps the old image from arriving in this row after the new one.
		if (holder.imageContainer != null) {
			holder.imageContainer.cancelRequest();
		}
		// Until the download arrives, and when it fails, the listener shows ic_launcher.
		holder.imageContainer = imageLoader.get(list.get(position).getPic(), listener);
		//----------------------------------------------------------------------
					if (list.get(position).getStatus().toString().equals("3")) {
						// Status strings "2" to "10" each pick a label. Any other value sets an
						// empty label, so a recycled row drops the previous order's text.
						holder.zhifu_style2.setText("配送中");
					}else if (list.get(position).getStatus().toString().equals("4")) {
						holder.zhifu_style2.setText("已签收");
					}else if (list.get(position).getStatus().toString().equals("5")) {
						holder.zhifu_style2.setText("退款中");
					}else if (list.get(position).getStatus().toString().equals("6")) {
						holder.zhifu_style2.setText("已关闭");
					}else if (list.get(position).getStatus().toString().equals("7")) {
						holder.zhifu_style2.setText("已退款");
					}else if (list.get(position).getStatus().toString().equals("8")) {
						holder.zhifu_style2.setText("未使用");
					}else if (list.get(position).getStatus().toString().equals("9")) {
						holder.zhifu_style2.setText("已使用");
					}else if (list.get(position).getStatus().toString().equals("10")) {
						holder.zhifu_style2.setText("已完成");
					}else if (list.get(position).getStatus().toString().equals("2")) {
						holder.zhifu_style2.setText("已支付");
					}else {
						holder.zhifu_style2.setText("");
					}
		
		//button的点击事件
		holder.choose_btn1.setOnClickListener(new View.OnClickListener() {
			
			// Acts only when isclick is "1", and either iscut value leads to the same choice. If
			// isapi is "0" it opens WebActivity2 on the button's url; otherwise it asks for
			// confirmation with the cutalert text and, on 确定, sends the url through qingQiuUrl.
			// Reads the buttonsBeans captured for this row at bind time.
			@Override
			public void onClick(View v) {
				//将地址下载下来利用一个webview显示
				if (buttonsBeans.get(0).getIsclick().equals("1")) {
					if (buttonsBeans.get(0).getIscut().equals("0")) {
						
						if (buttonsBeans.get(0).getIsapi().equals("0")) {
							 Intent intent = new Intent();
							 intent.setClass(context, WebActivity2.class);
							 intent.putExtra("url", buttonsBeans.get(0).getUrl());
							// 跳转界面
							 context.startActivity(intent);;
						}else{
							 //不用跳转利用alertDialog
							 AlertDialog.Builder builder = new AlertDialog.Builder(context);
							 builder.setMessage(buttonsBeans.get(0).getCutalert());
							 builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									//-----------需要发送请求，之后提示
									qingQiuUrl(buttonsBeans.get(0).getUrl());
								}
							});
							 // The cancel button only closes the dialog; nothing is sent.
							 builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									
								}
							});
						AlertDialog dialog=builder.create();
						dialog.show();
						}
						
					}else{
						//------------------------cut=1---------------------
						if (buttonsBeans.get(0).getIsapi().equals("0")) {
							Intent intent = new Intent();
							 intent.setClass(context, WebActivity2.class);
							 intent.putExtra("url", buttonsBeans.get(0).getUrl());
							// 跳转界面
							 context.startActivity(intent);							
						}else{
							 //不用跳转利用alertDialog
							 AlertDialog.Builder builder = new AlertDialog.Builder(context);
							 builder.setMessage(buttonsBeans.get(0).getCutalert());
							 builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									//-----------需要发送请求，之后提示
									qingQiuUrl(buttonsBeans.get(0).getUrl());
								}
							});
							 builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									
								}
							});
						AlertDialog dialog=builder.create();
						dialog.show();
						}
					}	
				}		
			}
		});
		
		holder.choose_btn2.setOnClickListener(new View.OnClickListener() {
			
			// Same flow as the first button, reading the second bean. It is only clickable when
			// the row has at least two beans, since otherwise button 2 is GONE.
			@Override
			public void onClick(View v) {
				
				if (buttonsBeans.get(1).getIsclick().equals("1")) {
					if (buttonsBeans.get(1).getIscut().equals("0")) {
						
						if (buttonsBeans.get(1).getIsapi().equals("0")) {
							 Intent intent = new Intent();
							 intent.setClass(context, WebActivity2.class);
							 intent.putExtra("url", buttonsBeans.get(1).getUrl());
							// 跳转界面
							 context.startActivity(intent);
						}else{
							//----------不用跳转用alertdialog------------------------------
							//发送请求
							//显示对话框
							 AlertDialog.Builder builder = new AlertDialog.Builder(context);
							 builder.setMessage(buttonsBeans.get(1).getCutalert());
							 builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									//-----------需要发送请求，之后提示
									qingQiuUrl(buttonsBeans.get(1).getUrl());
								}
							});
							 builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									
								}
							});
						AlertDialog dialog=builder.create();
						dialog.show();
							
						}
						
					}else{
						//------------------------cut=1---------------------
						if (buttonsBeans.get(1).getIsapi().equals("0")) {
							Intent intent = new Intent();
							 intent.setClass(context, WebActivity2.class);
							 intent.putExtra("url", buttonsBeans.get(1).getUrl());
							// 跳转界面
							 context.startActivity(intent);							
						}else{
							 //不用跳转利用alertDialog
							 AlertDialog.Builder builder = new AlertDialog.Builder(context);
							 builder.setMessage(buttonsBeans.get(1).getCutalert());
							 builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									//-----------需要发送请求，之后提示
									qingQiuUrl(buttonsBeans.get(1).getUrl());
								}
							});
							 builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									
								}
							});
						AlertDialog dialog=builder.create();
						dialog.show();
						}
					}
				}
			}
		});
		
		holder.choose_btn3.setOnClickListener(new View.OnClickListener() {
			
			// Same flow, reading the third bean. Button 3 is visible only when the row has three
			// or more beans.
			@Override
			public void onClick(View v) {
				
				if (buttonsBeans.get(2).getIsclick().equals("1")) {
					if (buttonsBeans.get(2).getIscut().equals("0")) {
						
						if (buttonsBeans.get(2).getIsapi().equals("0")) {
							 Intent intent = new Intent();
							 intent.setClass(context, WebActivity2.class);
							 intent.putExtra("url", buttonsBeans.get(2).getUrl());
							// 跳转界面
							 context.startActivity(intent);
						}else{
							//----------------发送请求---------
							 AlertDialog.Builder builder = new AlertDialog.Builder(context);
							 builder.setMessage(buttonsBeans.get(2).getCutalert());
							 builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									//-----------需要发送请求，之后提示
									qingQiuUrl(buttonsBeans.get(2).getUrl());
								}
							});
							 builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									
								}
							});
						AlertDialog dialog=builder.create();
						dialog.show();
						}
						
					}else{
						//------------------------cut=1---------------------
						if (buttonsBeans.get(2).getIsapi().equals("0")) {
							Intent intent = new Intent();
							 intent.setClass(context, WebActivity2.class);
							 intent.putExtra("url", buttonsBeans.get(2).getUrl());
							// 跳转界面
							 context.startActivity(intent);							
						}else{
							 //不用跳转利用alertDialog
							 AlertDialog.Builder builder = new AlertDialog.Builder(context);
							 builder.setMessage(buttonsBeans.get(2).getCutalert());
							 builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									//-----------需要发送请求，之后提示
									qingQiuUrl(buttonsBeans.get(2).getUrl());
								}
							});
							 builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									
								}
							});
						AlertDialog dialog=builder.create();
						dialog.show();
						}
					}
				}
				
			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The detail url is front_url with the order number appended as a query parameter.
				// For example, front_url "detail" and orderno "A1" give "detail?orderno=A1", and
				// the page opens with the fixed title 商品详情.
				String dizhi=list.get(position).getFront_url()+"?orderno=";
				String dizhi2=dizhi+list.get(position).getOrderno();
				Intent intent = new Intent();
				 intent.setClass(context, WebActivity2.class);
				 intent.putExtra("url", dizhi2);
				 intent.putExtra("title", "商品详情");
				// 跳转界面
				 context.startActivity(intent);
			}
		});
		return convertView;
	}
	/**
	 * Caches one row's views. imageContainer holds that row's pending or finished image request,
	 * so the next bind of the same view can cancel it.
	 */
	class ViewHold {
		TextView titile_name;
		TextView shangpin_name;
		TextView shangpin_bianhao;
		TextView dingdan_data;
		TextView shangpin_num;
		TextView zhifu_style2;
		Button choose_btn1;
		Button choose_btn2;
		Button choose_btn3;
		ImageView order_image;
		ImageLoader.ImageContainer imageContainer;
	}
}
