/*
 * Shows a tabbed list of records. Three MingXiListFragment pages, one per entry in types, are
 * built with the function name taken from the intent and shown in a ViewPager linked to the
 * TabLayout. onCreate calls initData before initViews because the fragments are constructed with
 * function; the reverse order would use the field's default. The inner adapter serves the prebuilt
 * fragments by position and takes page titles from titles.
 */
package com.jaldalia.cw.activity.me;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jaldalia.cw.R;
import com.jaldalia.cw.activity.base.BaseActivity;
import com.jaldalia.cw.widget.HeaderView;

import java.util.ArrayList;

public class MyCBi_MingXiActivity extends BaseActivity {

    @Bind(R.id.tablayout)
    TabLayout tabs;

    @Bind(R.id.viewpager)
    ViewPager viewPager;

    @Bind(R.id.header)
    HeaderView headerView;


    /**
     * types and titles are parallel arrays, and fragments is built in the same order, so position
     * 1 pairs type "1" with the second title.
     */
    private String[] types = {"0", "1", "-1"};

    private String[] titles = {"全部", "收入", "支出"};

    private ArrayList<MingXiListFragment> fragments = new ArrayList<MingXiListFragment>();

    private String function = "cbList";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_cbi__ming_xi);
        ButterKnife.bind(this);
        initData();
        initViews();
    }

    @Override
    protected void initViews() {

        headerView.setCenterText("明细");

        // Runs once per onCreate, giving fragments exactly one page for each types entry.
        for (String type : types) {
            fragments.add(new MingXiListFragment(function, type));
        }

        viewPager.setAdapter(new MFragmentPageAdapter(getSupportFragmentManager()));
        tabs.setupWithViewPager(viewPager);

        headerView.setBackLnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyCBi_MingXiActivity.this.finish();
            }
        });
    }

    @Override
    protected void initData() {

        // A missing or empty "data" extra falls back to "cbList", while MyCBao_MainActivity passes
        // "balanceList".
        function = getIntent().getStringExtra("data");
        if (TextUtils.isEmpty(function)) {
            function = "cbList";
        }
    }

    @Override
    protected void setViewData() {

    }

    @Override
    protected void setListenner() {
        headerView.setBackLnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyCBi_MingXiActivity.this.finish();
            }
        });
    }


    class MFragmentPageAdapter extends FragmentPagerAdapter {


        public MFragmentPageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            // The count comes from titles, so titles, types and fragments must keep the same
            // length or getItem indexes past the end of fragments.
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        /**
         * The empty body skips FragmentPagerAdapter's detach, so pages scrolled away keep their
         * fragments attached.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }
    }
}
