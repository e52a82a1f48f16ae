/*
 * Lists photo folders, one row per PhotoDir, with its cover picture, name and picture count, and
 * marks the row at selectedPos with a check view. setSelectedPos moves the mark and redraws the
 * rows so only that position shows it.
 */
package com.jaldalia.cw.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldalia.cw.R;
import com.jaldalia.cw.app.MyApp;
import com.jaldalia.cw.bean.PhotoDir;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

/**
 * 图片文件夹列表适配器
 */
public class PhotoDirListAdapter extends BaseAdapter {
    private List<PhotoDir> list;
    private LayoutInflater inflater;
    /**
     * Defaults to 0, so the first folder shows as selected until setSelectedPos is called.
     */
    private int selectedPos;

    public PhotoDirListAdapter(List<PhotoDir> list, Context context) {
        this.list = list;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public PhotoDir getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.item_photo_dir_listview, null);
            holder = new ViewHolder();
            holder.img = (ImageView) view.findViewById(R.id.img);
            holder.dirNameTv = (TextView) view.findViewById(R.id.dirNameTv);
            holder.picCountTv = (TextView) view.findViewById(R.id.picCountTv);
            holder.selectedImg = view.findViewById(R.id.selectedImg);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        PhotoDir photoDir = getItem(position);
        // Concatenating with "" turns the name and the count into text; a null name shows as
        // "null".
        holder.dirNameTv.setText("" + photoDir.getDirName());
        holder.picCountTv.setText("" + photoDir.getPicCount());
        // Picasso loads the cover file and scales it down to fit within 200x200 while keeping its
        // aspect ratio. A new load into the same ImageView replaces any earlier one.
        Picasso.with(MyApp.getInstance()).load(new File(photoDir.getFacePicPath())).resize(200, 200).centerInside().into(holder.img);
        // Both branches set visibility, so a recycled row never keeps the mark from another
        // position.
        if (selectedPos == position) {
            holder.selectedImg.setVisibility(View.VISIBLE);
        } else {
            holder.selectedImg.setVisibility(View.GONE);
        }
        return view;
    }

    public void setSelectedPos(int pos) {
        this.selectedPos = pos;
        notifyDataSetChanged();
    }

    private class ViewHolder {
        ImageView img;
        View selectedImg;
        TextView dirNameTv;
        TextView picCountTv;
    }
}
