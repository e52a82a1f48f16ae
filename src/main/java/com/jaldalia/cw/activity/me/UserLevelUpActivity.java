/*
 * Shows a fixed list of membership level rows. Each row pairs an image from imgs2 with a level
 * badge from imgs1, drawn at the right end of the row's text. Views are bound first, then
 * initViews sets the header title and back button and fills a vertical RecyclerView through
 * MyAdapter. All rows come from local drawable resources, with nothing loaded from the network.
 */
package com.jaldalia.cw.activity.me;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jaldalia.cw.R;
import com.jaldalia.cw.activity.base.BaseActivity;
import com.jaldalia.cw.widget.HeaderView;

/**
 * 会员升级
 */
public class UserLevelUpActivity extends BaseActivity {


    @Bind(R.id.recycleView)
    RecyclerView recyclerView;
    @Bind(R.id.header)
    HeaderView header;
    /**
     * imgs1 and imgs2 are matched by index, so row i uses imgs1[i] and imgs2[i], and entries past
     * the shorter array are never shown.
     */
    private int[] imgs1 = {R.drawable.grade_v2_arrive, R.drawable.grade_v3_arrive,
            R.drawable.grade_v4_arrive, R.drawable.grade_v5_arrive, R.drawable.grade_v6_arrive};
    private int[] imgs2 = {R.drawable.integral_200, R.drawable.integral_300, R.drawable.integral_500, R.drawable.integral_700,
            R.drawable.integral_1000};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_level_up);
        // Must run before initViews, which uses the bound header and recyclerView.
        ButterKnife.bind(this);
        initViews();
    }

    public static void startActivity(Activity activit) {
        Intent it = new Intent(activit, UserLevelUpActivity.class);
        activit.startActivity(it);
    }

    @Override
    protected void initViews() {
        header.setBackLnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        header.setCenterText(getResources().getString(R.string.userlevelup));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new MyAdapter());
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void setListenner() {
    }

    @Override
    protected void setViewData() {
    }

    class MyAdapter extends RecyclerView.Adapter<MyViewHolder> {

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(UserLevelUpActivity.this).inflate(R.layout.item_userlevelup, parent, false);
            MyViewHolder holder = new MyViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            // Example: position 0 shows integral_200 as the image and grade_v2_arrive beside the
            // text.
            holder.img.setImageResource(imgs2[position]);
            Drawable drawable = getResources().getDrawable(imgs1[position]);
            // setCompoundDrawables does not size the drawable itself, so its bounds are set to its
            // minimum size first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.tv.setCompoundDrawables(null, null, drawable, null);
        }

        @Override
        public int getItemCount() {
            // Using the shorter length keeps onBindViewHolder's indexes inside both arrays, which
            // gives 5 rows with the current arrays.
            return Math.min(imgs1.length, imgs2.length);
        }
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tv;
        public ImageView img;

        public MyViewHolder(View view) {
            super(view);
            tv = (TextView) view.findViewById(R.id.tv);
            img = (ImageView) view.findViewById(R.id.img);
        }
    }
}
