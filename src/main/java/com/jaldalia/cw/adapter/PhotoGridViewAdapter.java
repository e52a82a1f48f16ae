/*
 * Shows image files in a grid with a check icon per picture and lets the user toggle selection, up
 * to maxSize pictures. Checked paths are kept in the list the caller passes in, and the adapter
 * changes that list in place, so the caller sees selections directly and also through
 * getmCheckedImgPaths. Each toggle reports the new count to the optional listener and redraws the
 * grid. setDatas swaps the picture list but keeps the checked paths.
 */
package com.jaldalia.cw.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.jaldalia.chexing.util.ToastUtil;
import com.jaldalia.cw.R;
import com.jaldalia.cw.app.MyApp;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoGridViewAdapter extends BaseAdapter {
    private Context context;
    private List<String> picPathList; //所有图片路径集合
    private LayoutInflater inflater;
    private int maxSize; //最多能选择的图片张数
    /**
     * The same list object as the constructor argument. It must not be null, because getView and
     * the click handler call contains on it.
     */
    private ArrayList<String> mCheckedImgPaths; //已经选中的图片路径集合

    public ArrayList<String> getmCheckedImgPaths() {
        return mCheckedImgPaths;
    }

    public PhotoGridViewAdapter(List<String> picPathList, Context context, int maxSize, ArrayList<String> checkedImgPaths) {
        this.picPathList = picPathList;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.mCheckedImgPaths = checkedImgPaths;
        this.maxSize = maxSize;
        initImageLoader();
    }

    /**
     * Checked paths are kept, so pictures checked in an earlier list stay checked and still count
     * toward maxSize.
     */
    public void setDatas(List<String> picPathList){
        this.picPathList = picPathList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return picPathList.size();
    }

    @Override
    public String getItem(int i) {
        return picPathList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.item_photo_gridview, null);
            holder = new ViewHolder();
            holder.img = (ImageView) view.findViewById(R.id.img);
            holder.selectedImg = (ImageView) view.findViewById(R.id.selectedImg);
            holder.selectedLayout = view.findViewById(R.id.selectedLayout);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        String picPath = getItem(position);
        // Clears the previous picture of a recycled cell until Picasso's load for this path
        // finishes.
        holder.img.setImageResource(R.drawable.image_default);
        Picasso.with(MyApp.getInstance()).load(new File(picPath)).centerInside().resize(300, 300).into(holder.img);

        // A checked path is removed. An unchecked one is added only while the checked count is
        // below maxSize. Example: with maxSize 9 and 9 checked, tapping a new picture shows the
        // toast and returns without calling the listener or redrawing.
        holder.selectedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String path = getItem(position);
                if (mCheckedImgPaths.contains(path)) {
                    //已选中的图片取消选中
                    mCheckedImgPaths.remove(getItem(position));
                } else {
                    //未选中图片并且没有超过最大选择张数
                    if (mCheckedImgPaths.size() == maxSize) { //已达到最多能选择的张数
                        ToastUtil.show(context, "最多只能选择" + maxSize + "张图片哦~");
                        return;
                    }
                    mCheckedImgPaths.add(getItem(position));
                }
                // The listener is optional and receives the count after the change; for example,
                // adding one to three checked pictures reports 4.
                if (onImgSelectedChangeListener != null) {
                    onImgSelectedChangeListener.onImgSelectedChange(mCheckedImgPaths.size());
                }
                notifyDataSetChanged();
            }
        });
        // The icon is chosen from the shared list on every bind, so after notifyDataSetChanged
        // every visible cell matches the current selection.
        if (mCheckedImgPaths.contains(picPath)) {
            //选中图片
            holder.selectedImg.setImageResource(R.drawable.icon_check);
        } else {
            //未被选中图片
            holder.selectedImg.setImageResource(R.drawable.icon_circle);
        }
        return view;
    }

    private void initImageLoader() {
    }

    /**
     * Null until setOnImgSelectedChangeListener is called, which is why the click handler checks
     * it before use.
     */
    private OnImgSelectedChangeListener onImgSelectedChangeListener;

    public void setOnImgSelectedChangeListener(OnImgSelectedChangeListener onImgSelectedChangeListener) {
        this.onImgSelectedChangeListener = onImgSelectedChangeListener;
    }

    public interface OnImgSelectedChangeListener {
        public void onImgSelectedChange(int selectedCount);
    }

    private class ViewHolder {
        ImageView img;
        ImageView selectedImg;
        View selectedLayout;
    }
}
