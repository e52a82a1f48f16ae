/*
 * Shows points history as two swipeable tabs, income and expense. initViews creates one list
 * fragment per entry in types, giving each the same endpoint name and its own type code. It hands
 * the fragments to a pager adapter whose page titles come from titles. setupWithViewPager then
 * builds the tabs from those titles.
 */
package com.jaldalia.cw.activity.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jaldalia.cw.R;
import com.jaldalia.cw.activity.base.BaseActivity;
import com.jaldalia.cw.widget.HeaderView;

import java.util.ArrayList;

public class JiFenMingXiActivity extends BaseActivity {


    @Bind(R.id.tablayout)
    TabLayout tabs;
    @Bind(R.id.viewpager)
    ViewPager viewPager;
    /**
     * Index 0 pairs type "1" with 收入, and index 1 pairs "0" with 支出. The adapter relies on this
     * index match, so the two arrays must keep the same length and order.
     */
    private String[] types = {"1", "0"};
    private String[] titles = {"收入", "支出"};
    private ArrayList<JiFenMingXiListFragment> fragments = new ArrayList<>();
    @Bind(R.id.header)
    HeaderView headerView;
    private String function = "Integraldetail";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ji_fen_ming_xi);
        ButterKnife.bind(this);
        initData();
        initViews();
    }

    public static void startActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, JiFenMingXiActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initViews() {
        headerView.setCenterText("积分明细");
        for (String type : types) {
            // Each fragment receives the shared function name plus its type, for example
            // ("Integraldetail", "1") for the first page.
            fragments.add(new JiFenMingXiListFragment(function, type));
        }
        viewPager.setAdapter(new MFragmentPageAdapter(getSupportFragmentManager()));
        // Must follow setAdapter, because the tabs are created from the adapter's page titles.
        tabs.setupWithViewPager(viewPager);
        headerView.setBackLnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void setViewData() {

    }

    @Override
    protected void setListenner() {
        headerView.setBackLnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    class MFragmentPageAdapter extends FragmentPagerAdapter {

        public MFragmentPageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the same fragment instance built in initViews for this index, never a fresh
            // one.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            // The count comes from titles, so a title without a matching type would make getItem
            // index past the end of the fragment list.
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        // Pages are kept alive rather than destroyed when swiped away
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }
    }
}
