/*
 * Shows every image the external MediaStore lists, most recently modified first, in a grid whose
 * cells are loaded with Picasso. onCreateView queries again each time it builds the view, clearing
 * the path list first so a rebuilt view does not repeat entries. ImageAdapter reads that same list
 * by position.
 */
package com.jaldalia.chexing.activity;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.jaldalia.cw.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片墙Fragment, 由 ImageGridActivity 加到 android.R.id.content: 本机相册里的图片(新的在前), 每格一张.
 */
public class ImageGridFragment extends Fragment {

	private final List<String> paths = new ArrayList<String>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		GridView gridView = (GridView) inflater.inflate(R.layout.fragment_image_grid, container, false);
		paths.clear();
		// A null projection returns all columns; only the DATA column, the file path, is read.
		Cursor cursor = getActivity().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null,
				"date_modified desc");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				paths.add(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)));
			}
			cursor.close();
		}
		gridView.setAdapter(new ImageAdapter());
		return gridView;
	}

	class ImageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return paths.size();
		}

		@Override
		public Object getItem(int position) {
			return paths.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView = (ImageView) convertView;
			if (imageView == null) {
				imageView = new ImageView(getActivity());
				// Cells are a third of the grid's width tall, or 240 px when the grid has no width
				// yet; the size is set only when a cell is created, so recycled cells keep it.
				int size = parent.getWidth() > 0 ? parent.getWidth() / 3 : 240;
				imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			}
			// Resetting to the default image first keeps a recycled cell from showing its previous
			// picture while the new one loads.
			imageView.setImageResource(R.drawable.image_default);
			try {
				Picasso.with(getActivity()).load(new File(paths.get(position))).placeholder(R.drawable.image_default)
						.error(R.drawable.image_default).into(imageView);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return imageView;
		}
	}
}
