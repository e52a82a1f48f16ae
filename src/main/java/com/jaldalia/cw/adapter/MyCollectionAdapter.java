/*
 * Lists saved products. Each row shows the name, the current price, a struck-through old price, a
 * network-loaded picture and a buy button that opens the product detail URL in WebActivity. Rows
 * are reused through a ViewHold kept in the view tag. Pictures are fetched with Volley through an
 * ImageLoader built on the app-wide request queue and the image cache. That cache is static, so it
 * is shared by every instance, and each call to the full constructor replaces it.
 */
package com.jaldalia.cw.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.jaldalia.cw.R;
import com.jaldalia.cw.app.MyApp;
import com.jaldalia.cw.newbean.CollectionIndexInfoBean;
import com.jaldalia.cw.util.WebActivity;

import java.util.List;

public class MyCollectionAdapter extends BaseAdapter {
	static ImageLoader.ImageCache cache;
	private List<CollectionIndexInfoBean> list;
	private Context context;

	private ImageLoader.ImageListener listener;
	private ImageLoader imageLoader;
	public DisplayMetrics metrics;

	public MyCollectionAdapter() {

	}

	public MyCollectionAdapter(Context context,
			List<CollectionIndexInfoBean> list, ImageLoader imageLoader,
            ImageLoader.ImageCache cache, DisplayMetrics metrics) {
		super();
		this.context = context;
		this.list = list;
		this.imageLoader = imageLoader;
		MyCollectionAdapter.cache = cache;
		this.metrics=metrics;
	}

	@Override
	public int getCount() {
		// Equals list.size(), so an empty list gives 0.
		return (list.size() < 1) ? 0 : list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	class ViewHold {
		TextView collection_name;
		TextView collection_price;
		TextView old_price;
		Button collection_buynow;
		ImageView image_pic;

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHold holder = null;

		if (convertView == null) {
			holder = new ViewHold();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.activity_my_collection_item, null);
			holder.collection_name = (TextView) convertView
					.findViewById(R.id.collection_name);

			holder.collection_price = (TextView) convertView
					.findViewById(R.id.collection_price);

			holder.old_price = (TextView) convertView
					.findViewById(R.id.old_price);

			holder.collection_buynow = (Button) convertView
					.findViewById(R.id.collection_buynow);

			holder.image_pic = (ImageView) convertView
					.findViewById(R.id.image_pic);

			convertView.setTag(holder);
		} else {

			holder = (ViewHold) convertView.getTag();
		}

		holder.collection_name.setText(list.get(position).getName());
		// Prices are shown as they are after a ¥ sign, for example 9.9 becomes ¥9.9.
		holder.collection_price.setText("¥"+ list.get(position).getPrice());
		holder.old_price.setText("¥"+ list.get(position).getOld_price());
		//中划线
		holder.old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		// 注意LayoutParams在linlayout,ralative里面区别
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				metrics.widthPixels/3, metrics.heightPixels/6);
		holder.image_pic.setScaleType(ImageView.ScaleType.FIT_XY);
		// The picture is sized to a third of the screen width and a sixth of its height and
		// stretched to fill that box, so a 1080 by 1920 screen gives 360 by 320.
		holder.image_pic.setLayoutParams(params);
		// Shows the launcher icon while the picture loads and when loading fails.
		listener = ImageLoader.getImageListener(holder.image_pic,
				R.drawable.ic_launcher, R.drawable.ic_launcher);
		// A new ImageLoader is built on every bind and replaces the one from the constructor, but
		// it still uses the shared static cache.
		imageLoader = new ImageLoader(MyApp.getInstance().getRequestQueue(),
				cache);

		imageLoader.get(list.get(position).getPic(), listener);
		
		holder.collection_buynow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Reads the URL and name at click time and passes them to WebActivity as the url
				// and title extras.
				Intent intent = new Intent(context, WebActivity.class);
				//跳转页面，这里传入的是url
				intent.putExtra("url", list.get(position).getDetail_url());
				intent.putExtra("title", list.get(position).getName());
				context.startActivity(intent);
			}
		});

		return convertView;
	}

}
