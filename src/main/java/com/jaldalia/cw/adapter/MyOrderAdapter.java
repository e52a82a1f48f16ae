/*
 * A list adapter that draws one row per order from a list of OrderListInfoBean, fills its text
 * fields and loads the order picture through Volley's ImageLoader. Each row shows up to three
 * action buttons taken from the order's button list. A tapped button either opens its URL in
 * WebActivity2 or, after a confirmation dialog, calls qingQiuUrl, which sends an uncached GET and
 * reports the server's BaseBean message in a toast. Tapping the row itself opens an order detail
 * page in WebActivity2. The image cache is static and shared by every instance, and the
 * progressDialog field is shared between qingQiuUrl and its response callbacks.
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
import com.google.gson.JsonParseException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyOrderAdapter extends BaseAdapter {
	/**
	 * Static, so all adapters share it, and each constructor call replaces it for every instance;
	 * getView builds its ImageLoader from whatever value this holds at bind time.
	 */
	static ImageLoader.ImageCache cache;

	private Context context;

	private List<OrderListInfoBean> list;

	private ImageLoader imageLoader;
	private ImageLoader.ImageListener listener;
	/**
	 * Set by qingQiuUrl and read by its success and error callbacks, which dismiss whatever dialog
	 * this field holds when they run.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Used in getView to size the order image to a fifth of the screen width and a ninth of its
	 * height.
	 */
	public  DisplayMetrics metrics;

	/**
	 * Shows a cancelable progress dialog, then sends a GET to the URL through the app-wide queue.
	 * The empty cancel listener means dismissing the dialog does not stop the request. A response
	 * with code "1" only shows its message; any other code shows the message and calls
	 * notifyDataSetChanged, which rebinds the visible rows from the current list.
	 */
	public void qingQiuUrl(String url) {
		progressDialog = ProgressDialog.show(context, "提示", "正在进行中...", true, true, new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {

			}

		});
		progressDialog.show();
		Map<String, String> map = new HashMap<String, String>();
		StringRequest request = new StringRequest(com.android.volley.Request.Method.GET, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String arg0) {
						progressDialog.dismiss();
						Log.v("this", "&&&&&&" + arg0);
						BaseBean baseBean;
						// A JSON parse failure is turned into null, so malformed bodies take the
						// same generic failure toast as a null parse result.
						try {
							baseBean = new Gson().fromJson(arg0, BaseBean.class);
						} catch (JsonParseException e) {
							baseBean = null;
						}
						if (baseBean == null) {
							Toast.makeText(context,"请求失败",Toast.LENGTH_SHORT).show();
							return;
						}
						if ("1".equals(baseBean.getCode())) {
							Toast.makeText(context,baseBean.getMessage(),Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(context,baseBean.getMessage(),Toast.LENGTH_SHORT).show();
							notifyDataSetChanged();
						}
					}
				}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				progressDialog.dismiss();
				// A timeout shows its own toast. Any other error shows a general failure toast.
				if (arg0 instanceof TimeoutError) {
					Toast.makeText(context,"网络连接超时",Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(context,"请求失败",Toast.LENGTH_SHORT).show();
				}
			}
		});

		// 设置没有缓存
		request.setShouldCache(false);
		// Volley delivers both callbacks on the main thread, which is why they can touch the
		// dialog and show toasts directly.
		MyApp.getInstance().addRequestQueue(request);

	}

	/**
	 * The imageLoader argument is stored, but getView replaces that field with a new loader on
	 * every bind.
	 */
	public MyOrderAdapter(Context context, List<OrderListInfoBean> list, ImageLoader imageLoader, ImageLoader.ImageCache cache,DisplayMetrics metrics) {
		super();
		this.context = context;
		this.list = list;
		this.imageLoader = imageLoader;
		MyOrderAdapter.cache = cache;
		this.metrics=metrics;
	}

	@Override
	public int getCount() {
		// For an empty list this gives 0; otherwise it is the list size, so the result always
		// equals list.size().
		return list.size() < 1 ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids are not stable when the list changes order or
		// length.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		ViewHold holde = null;
		// View-holder pattern: a row is inflated and its children looked up only once, then the
		// holder rides in the view's tag for reuse.
		if (convertView == null) {
			holde = new ViewHold();
			convertView = LayoutInflater.from(context).inflate(R.layout.my_orderlist_item, null);
			holde.titile_name = (TextView) convertView.findViewById(R.id.titile_name);
			holde.shangpin_name = (TextView) convertView.findViewById(R.id.shangpin_name);
			holde.shangpin_bianhao = (TextView) convertView.findViewById(R.id.shangpin_bianhao);
			holde.dingdan_data = (TextView) convertView.findViewById(R.id.dingdan_data);
			holde.shangpin_num = (TextView) convertView.findViewById(R.id.shangpin_num);
			holde.choose_btnone = (Button) convertView.findViewById(R.id.choose_btnone);
			holde.choose_btntwo = (Button) convertView.findViewById(R.id.choose_btntwo);
			holde.choose_btnthree = (Button) convertView.findViewById(R.id.choose_btnthree);
			holde.order_image = (ImageView) convertView.findViewById(R.id.order_image);

			convertView.setTag(holde);
		} else {
			holde = (ViewHold) convertView.getTag();
		}

		// The number of button beans decides how many of the three slots are shown; beyond three,
		// only the first three appear. Every branch sets all three visibilities because rows are
		// recycled: a view last used for an order with three buttons would otherwise keep a stale
		// third button. Example: two beans show slots one and two with their names and hide slot
		// three.
		final List<OrderListButtonsBean> buttonsBeans = list.get(position).getButtons();
		if (buttonsBeans.size() == 0) {
			holde.choose_btnone.setVisibility(View.GONE);
			holde.choose_btntwo.setVisibility(View.GONE);
			holde.choose_btnthree.setVisibility(View.GONE);
		} else if (buttonsBeans.size() == 1) {
			holde.choose_btnone.setVisibility(View.VISIBLE);
			holde.choose_btnone.setText(buttonsBeans.get(0).getBtnname());
			holde.choose_btntwo.setVisibility(View.GONE);
			holde.choose_btnthree.setVisibility(View.GONE);
		} else if (buttonsBeans.size() == 2) {
			holde.choose_btnone.setVisibility(View.VISIBLE);
			holde.choose_btnone.setText(buttonsBeans.get(0).getBtnname());
			holde.choose_btntwo.setVisibility(View.VISIBLE);
			holde.choose_btntwo.setText(buttonsBeans.get(1).getBtnname());
			holde.choose_btnthree.setVisibility(View.GONE);
		} else {
			holde.choose_btnone.setVisibility(View.VISIBLE);
			holde.choose_btnone.setText(buttonsBeans.get(0).getBtnname());
			holde.choose_btntwo.setVisibility(View.VISIBLE);
			holde.choose_btntwo.setText(buttonsBeans.get(1).getBtnname());
			holde.choose_btnthree.setVisibility(View.VISIBLE);
			holde.choose_btnthree.setText(buttonsBeans.get(2).getBtnname());
		}

		holde.titile_name.setText(list.get(position).getRemark());
		holde.shangpin_name.setText(list.get(position).getOrdername());
		holde.shangpin_bianhao.setText(list.get(position).getOrderno());
		holde.dingdan_data.setText(list.get(position).getCreate_time());
		// Example: totalcount 3 and price 59.9 produce "共3件商品，共59.9元".
		holde.shangpin_num.setText("共" + list.get(position).getTotalcount() + "件商品，共" + list.get(position).getPrice() + "元");
		// Integer division; on a 1080x1920 screen the image becomes 216 by 213 pixels.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(metrics.widthPixels / 5, metrics.heightPixels/9);
		holde.order_image.setScaleType(ImageView.ScaleType.FIT_XY);
		holde.order_image.setLayoutParams(params);

		// The launcher icon serves both as the placeholder while loading and as the image on
		// error.
		listener = ImageLoader.getImageListener(holde.order_image, R.drawable.ic_launcher, R.drawable.ic_launcher);
		imageLoader = new ImageLoader(MyApp.getInstance().getRequestQueue(), cache);
		// Cancelling the previous row's request keeps a recycled view from later showing the
		// picture of the order it displayed before.
		if (holde.imageContainer != null) {
			holde.imageContainer.cancelRequest();
		}
		// The container is kept in the holder so the next bind of this view can cancel it.
		holde.imageContainer = imageLoader.get(list.get(position).getPic(), listener);
		// The listener captures this bind's buttonsBeans, so a recycled view acts on the order it
		// currently shows. A button only reacts when isclick is "1". Both iscut branches run the
		// same steps, so only isclick and isapi decide the outcome. This listener reads index 0,
		// which exists whenever the button is visible.
		holde.choose_btnone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (buttonsBeans.get(0).getIsclick().equals("1")) {
					if (buttonsBeans.get(0).getIscut().equals("0")) {
						// isapi "0" opens the button URL as a page; any other value shows the
						// cutalert text and calls qingQiuUrl only if the user confirms, while
						// cancel just closes the dialog.
						if (buttonsBeans.get(0).getIsapi().equals("0")) {
							Intent intent = new Intent();
							intent.setClass(context, WebActivity2.class);
							intent.putExtra("url", buttonsBeans.get(0).getUrl());
							context.startActivity(intent);
						} else {
							{
								AlertDialog.Builder builder = new AlertDialog.Builder(context);
								builder.setMessage(buttonsBeans.get(0).getCutalert());
								builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int buttonId) {
										qingQiuUrl(buttonsBeans.get(0).getUrl());
									}
								});
								builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int buttonId) {
									}
								});
								builder.create().show();
							}
						}
					} else {
						if (buttonsBeans.get(0).getIsapi().equals("0")) {
							Intent intent = new Intent();
							intent.setClass(context, WebActivity2.class);
							intent.putExtra("url", buttonsBeans.get(0).getUrl());
							context.startActivity(intent);
						} else {
							{
								AlertDialog.Builder builder = new AlertDialog.Builder(context);
								builder.setMessage(buttonsBeans.get(0).getCutalert());
								builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int buttonId) {
										qingQiuUrl(buttonsBeans.get(0).getUrl());
									}
								});
								builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int buttonId) {
									}
								});
								builder.create().show();
							}
						}
					}
				}
			}
		});
		// Same decision path as the first button, using the second bean; the button is hidden
		// unless at least two beans exist, so index 1 is reachable only then.
		holde.choose_btntwo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (buttonsBeans.get(1).getIsclick().equals("1")) {
					if (buttonsBeans.get(1).getIscut().equals("0")) {
						if (buttonsBeans.get(1).getIsapi().equals("0")) {

							Intent intent = new Intent();
							intent.setClass(context, WebActivity2.class);
							intent.putExtra("url", buttonsBeans.get(1).getUrl());
							context.startActivity(intent);
						} else {
							{
								AlertDialog.Builder builder = new AlertDialog.Builder(context);
								builder.setMessage(buttonsBeans.get(1).getCutalert());
								builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int buttonId) {
										qingQiuUrl(buttonsBeans.get(1).getUrl());
									}
								});
								builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int buttonId) {
									}
								});
								builder.create().show();
							}
						}
					} else {
						if (buttonsBeans.get(1).getIsapi().equals("0")) {
							Intent intent = new Intent();
							intent.setClass(context, WebActivity2.class);
							intent.putExtra("url", buttonsBeans.get(1).getUrl());
							context.startActivity(intent);
						} else {
							{
								AlertDialog.Builder builder = new AlertDialog.Builder(context);
								builder.setMessage(buttonsBeans.get(1).getCutalert());
								builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int buttonId) {
										qingQiuUrl(buttonsBeans.get(1).getUrl());
									}
								});
								builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int buttonId) {
									}
								});
								builder.create().show();
							}
						}
					}
				}
			}
		});
		// Same decision path using the third bean; the button is visible only when at least three
		// beans exist.
		holde.choose_btnthree.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (buttonsBeans.get(2).getIsclick().equals("1")) {
					if (buttonsBeans.get(2).getIscut().equals("0")) {
						if (buttonsBeans.get(2).getIsapi().equals("0")) {
							Intent intent = new Intent();
							intent.setClass(context, WebActivity2.class);
							intent.putExtra("url", buttonsBeans.get(2).getUrl());
							context.startActivity(intent);
						} else {
							{
								AlertDialog.Builder builder = new AlertDialog.Builder(context);
								builder.setMessage(buttonsBeans.get(2).getCutalert());
								builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int buttonId) {
										qingQiuUrl(buttonsBeans.get(2).getUrl());
									}
								});
								builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int buttonId) {
									}
								});
								builder.create().show();
							}
						}
					} else {
						if (buttonsBeans.get(2).getIsapi().equals("0")) {
							Intent intent = new Intent();
							intent.setClass(context, WebActivity2.class);
							intent.putExtra("url", buttonsBeans.get(2).getUrl());
							context.startActivity(intent);
						} else {
							{
								AlertDialog.Builder builder = new AlertDialog.Builder(context);
								builder.setMessage(buttonsBeans.get(2).getCutalert());
								builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int buttonId) {
										qingQiuUrl(buttonsBeans.get(2).getUrl());
									}
								});
								builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int buttonId) {
									}
								});
								builder.create().show();
							}
						}
					}
				}
			}
		});

		// 跳转到详情界面
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The detail URL is front_url, then "?orderno=", then the order number; for
				// example a front_url ending in /detail with orderno A123 gives
				// .../detail?orderno=A123. This assumes front_url carries no query string of its
				// own.
				String str = list.get(position).getFront_url();
				String id = "?orderno=";
				String strid = str + id;
				String httpurl = strid + list.get(position).getOrderno(); // orderNo获得网址要加"?"
				Intent intent = new Intent();
				intent.setClass(context, WebActivity2.class);
				intent.putExtra("url", httpurl);
				// Only the row tap passes a title; the button paths send just the url extra.
				intent.putExtra("title", "商品详情");
				context.startActivity(intent);
			}
		});

		return convertView;
	}

	public void buttonClick(int position) {
	}

	/**
	 * Holds the row's child views and the pending image request, so a rebind can skip findViewById
	 * and cancel the old load.
	 */
	class ViewHold {
		Button choose_btnone, choose_btntwo, choose_btnthree;
		TextView titile_name, shangpin_name, shangpin_bianhao, dingdan_data, shangpin_num;
		ImageView order_image;
		ImageLoader.ImageContainer imageContainer;

	}

}
