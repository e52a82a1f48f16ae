package com.jaldalia.cw.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Wallet tile. State 0 shows the number with its unit; state 1 shows the tile's own text instead
 * (a call to action such as "立即绑定", or a default value). setNumber switches to state 0.
 */
public class NumberStateView2 extends LinearLayout {

    private String text = "";
    private String num = "";
    private TextView number;
    private TextView unit;

    public NumberStateView2(Context context) {
        this(context, null);
    }

    public NumberStateView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        number = new TextView(context);
        number.setTextSize(16);
        unit = new TextView(context);
        unit.setTextSize(12);
        unit.setTextColor(Color.DKGRAY);
        addView(number);
        addView(unit);
    }

    public void initView(String text, String num, String unitText, int state) {
        this.text = text;
        this.num = num;
        unit.setText(unitText);
        changeState(state);
    }

    public void setNumber(String num) {
        this.num = num;
        changeState(0);
    }

    public void changeState(int state) {
        if (state == 1) {
            number.setText(text);
            number.setTextColor(Color.rgb(0xff, 0x66, 0x00));
            unit.setVisibility(GONE);
        } else {
            number.setText(num);
            number.setTextColor(Color.BLACK);
            unit.setVisibility(VISIBLE);
        }
    }
}
