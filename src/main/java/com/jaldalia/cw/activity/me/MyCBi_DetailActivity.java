/*
 * Shows one income or expense record, passed in the "data" intent extra as a
 * MingXiListBean.MingXiItem. onCreate runs the BaseActivity hooks in order, so initData must load
 * the item before setViewData copies its fields into the bound TextViews. setViewData picks signs
 * and labels from the item's flag and isCbi fields. Any exception there is printed and stops the
 * remaining writes. getStatusColor is a static helper that maps a status level to a color
 * resource.
 */
package com.jaldalia.cw.activity.me;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jaldalia.cw.R;
import com.jaldalia.cw.activity.base.BaseActivity;
import com.jaldalia.cw.app.MyApp;
import com.jaldalia.cw.bean.MingXiListBean;
import com.jaldalia.cw.widget.HeaderView;

public class MyCBi_DetailActivity extends BaseActivity {

    @Bind(R.id.typeName)
    TextView typeName;

    @Bind(R.id.header)
    HeaderView header;

    @Bind(R.id.number)
    TextView number;

    @Bind(R.id.lsNumber)
    TextView lsNumber;

    @Bind(R.id.payType)
    TextView payType;

    @Bind(R.id.payname)
    TextView payname;

    @Bind(R.id.payname_)
    TextView payname_;

    @Bind(R.id.date)
    TextView date;

    @Bind(R.id.elseNumber)
    TextView elseNumber;

    @Bind(R.id.state)
    TextView state;

    @Bind(R.id.leixing)
    TextView leixing;


    private MingXiListBean.MingXiItem mingXiItem;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_cbi__detail);
        ButterKnife.bind(this);
        initViews();
        initData();
        setViewData();
        setListenner();

    }

    @Override
    protected void initViews() {
        header.setCenterText("收支详情");
    }

    @Override
    protected void initData() {

        try {

            // A missing extra gives null and shows a toast. An extra of another type throws
            // ClassCastException, caught below, which leaves mingXiItem null so setViewData writes
            // nothing.
            mingXiItem = (MingXiListBean.MingXiItem) getIntent().getSerializableExtra("data");
            if (mingXiItem == null) {
                ToastUtil("没有数据");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void setViewData() {
        try {
            if (mingXiItem != null) {

                date.setText(mingXiItem.ctime);
                // Prefixes non-empty tips with a line break so they appear on their own line under
                // statusname. Null or empty tips become "", so nothing extra shows. This rewrites
                // the item's own field.
                mingXiItem.tips = TextUtils.isEmpty(mingXiItem.tips) ? "" : "\r\n" + mingXiItem.tips;
                state.setText(mingXiItem.statusname + mingXiItem.tips);
                lsNumber.setText(mingXiItem.sn);
                payType.setText(mingXiItem.order_name);
                payname_.setText(mingXiItem.source);

                // flag "1" marks income and any other value is shown as an expense. A null flag
                // throws here, and the catch skips every view after this point.
                if (mingXiItem.flag.equals("1")) {
                    number.setText("+" + mingXiItem.fee);
                    typeName.setText("收入");
                } else {
                    number.setText("-" + mingXiItem.fee);
                    typeName.setText("支出");
                }


                // For isCbi items the amounts carry the 个 unit and payname gets a direction label.
                // For example, flag "1", fee "5" and yue "20" give "+5个" and "20个".
                if (mingXiItem.isCbi) {
                    elseNumber.setText(mingXiItem.yue+"个");

                    if (mingXiItem.flag.equals("1")){
                        payname.setText("来源");
                        number.setText("+" + mingXiItem.fee+"个");
                    }else {
                        payname.setText("去向");
                        number.setText("-" + mingXiItem.fee+"个");
                    }

                } else {
                    elseNumber.setText(mingXiItem.yue);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Null, empty, "1" or any unlisted level gives textgray, "2" gives yellow_base1 and "3" gives
     * base_red. All colors are read through the MyApp instance's resources.
     */
    public static int getStatusColor(String level) {
        if (TextUtils.isEmpty(level)) {
            return MyApp.getInstance().getResources().getColor(R.color.textgray);
        }

        if ("1".equals(level)) {
            return MyApp.getInstance().getResources().getColor(R.color.textgray);
        } else if ("2".equals(level)) {
            return MyApp.getInstance().getResources().getColor(R.color.yellow_base1);
        } else if ("3".equals(level)) {
            return MyApp.getInstance().getResources().getColor(R.color.base_red);
        } else {
            return MyApp.getInstance().getResources().getColor(R.color.textgray);
        }
    }

    @Override
    protected void setListenner() {

        // The listener is set on the whole header, so a tap anywhere on it closes the screen.
        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
