/*
 * Backs a three-column grid of chosen image file paths, with one trailing "add" cell while fewer
 * than maxCount paths are held. addDatas, addData and deleteData change the list and call
 * notifyDataSetChanged, so the grid asks getCount, getItemViewType and getView again. getView
 * picks a layout by view type, caches views in a ViewHolder tag and wires each photo's delete
 * button to deleteData.
 */
package com.jaldalia.cw.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.jaldalia.chexing.util.Screen;
import com.jaldalia.cw.R;
import com.jaldalia.cw.util.DensityUtil;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 已选图片网格，未达到上限时末尾多出一个添加项
 */
public class PhotoSelectedGridViewAdapter extends BaseAdapter {
	public static final int TYPE_PHOTO = 0;
	public static final int TYPE_ADD = 1;
	private LayoutInflater inflater;
	private FrameLayout.LayoutParams params;
	private Context context;
	private int maxCount;
	private List<String> pathList =new ArrayList<String>();


	public PhotoSelectedGridViewAdapter(Context c, int maxCount) {
		this.inflater = LayoutInflater.from(c);
		this.maxCount = maxCount;
		// The context must be an Activity, because the screen size is read through a cast.
		int width_screen = Screen.getScreenWH((Activity) c)[0];
		int width_side = DensityUtil.dip2px(c, 10f);
		int width_item = DensityUtil.dip2px(c, 5f);
		// Cell side = (screen width − two side margins − two gaps) / 3; if the margins convert to
		// 30 px and the gaps to 15 px, a 1080 px screen gives (1080 − 60 − 30) / 3 = 330 px square
		// cells.
		int width = (width_screen - 2 * width_side - 2 * width_item) / 3;
		params = new FrameLayout.LayoutParams(width, width);
		this.context=c;
	}

	/**
	 * Replaces the contents by copying the caller's elements into this adapter's own list.
	 */
	public void addDatas(List<String> pathList) {
		this.pathList.clear();
		this.pathList.addAll(pathList);
		notifyDataSetChanged();
	}

	public void deleteData(int position) {
		if (null != pathList && pathList.size() > position) {
			pathList.remove(position);
			notifyDataSetChanged();
		}
	}

	public int getDataSize() {
		return null == pathList ? 0 : pathList.size();
	}

	public void addData(String path) {
		pathList.add(path);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// The add cell only appears below the limit: with maxCount 9, four paths give five cells
		// and nine paths give nine.
		if (pathList.size() == maxCount) {
			return maxCount;
		}
		return pathList.size() + 1;
	}

	@Override
	public String getItem(int position) {
		return pathList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private class ViewHolder {
		ImageView img;
		ImageView deleteimg;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder h;
		int type = getItemViewType(position);

		if (type == TYPE_ADD) {
			// 作用：将自定义的xml文件实例化成View
			if (view == null) {
				// The add layout has no delete button, so deleteimg stays null; it is read only
				// for photo rows, and the two view types keep recycled views matched to their
				// layout.
				view = inflater.inflate(R.layout.item_selected_photo2, null);
				h = new ViewHolder();
				h.img = (ImageView) view.findViewById(R.id.img);
				h.img.setLayoutParams(params);
				view.setTag(h);
			} else {
				h = (ViewHolder) view.getTag();
			}
		} else {
			if (view == null) {
				view = inflater.inflate(R.layout.item_selected_photo, null);
				h = new ViewHolder();
				h.img = (ImageView) view.findViewById(R.id.img);
				h.deleteimg = (ImageView) view.findViewById(R.id.deletebtn);
				h.img.setLayoutParams(params);

				view.setTag(h);
			} else {
				h = (ViewHolder) view.getTag();
			}
		}
		h.img.setLayoutParams(params);
		if (type == TYPE_PHOTO) {
			// The listener is replaced on every bind, so it deletes the position this view shows
			// now rather than the one it showed earlier.
			h.deleteimg.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					deleteData(position);
				}
			});
			// Picasso loads the file in the background and scales it to fit within 400 by 400
			// pixels before showing it.
			Picasso.with(context).load(new File(getItem(position))).resize(400, 400).centerInside().into(h.img);
		} else {
			h.img.setImageResource(R.drawable.add_mind);
		}

		return view;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		int p = TYPE_PHOTO;		
		if (pathList.size()==maxCount) {
			p = TYPE_PHOTO;
		} else {
			// Below the limit only the last position is the add cell; with four paths, position 4
			// is TYPE_ADD.
			if (position == getCount() - 1) {
				p = TYPE_ADD;
			} else {
				p = TYPE_PHOTO;
			}
		}
		
		return p;
	}
	/**
	 * Returns the live list, so changes made through it do not trigger notifyDataSetChanged.
	 */
	public List<String> getDatas(){
		return pathList;
	}
	

}
