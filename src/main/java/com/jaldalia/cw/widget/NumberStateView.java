/*
 * Builds a vertical stack in code: an icon, then a row holding the number and the unit. initView
 * sets the icon and both texts, then applies a state. changeState alters only colours and whether
 * the unit is shown, never the texts. That lets the same tile flip between looks without being
 * filled again.
 */
package com.jaldalia.cw.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Tile with an icon above a number and its unit. State 0 shows the number and unit highlighted;
 * state 1 is the idle look (grey number, unit hidden). setNumber switches to state 0.
 */
public class NumberStateView extends LinearLayout {

    private ImageView icon;
    private TextView number;
    private TextView unit;

    public NumberStateView(Context context) {
        this(context, null);
    }

    public NumberStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        icon = new ImageView(context);
        addView(icon);
        LinearLayout row = new LinearLayout(context);
        // Bottom gravity lines up the 12sp unit with the bottom of the 16sp number.
        row.setGravity(Gravity.BOTTOM);
        number = new TextView(context);
        number.setTextSize(16);
        unit = new TextView(context);
        unit.setTextSize(12);
        row.addView(number);
        row.addView(unit);
        addView(row);
    }

    public void initView(int iconRes, String num, String unitText, int state) {
        icon.setImageResource(iconRes);
        number.setText(num);
        unit.setText(unitText);
        // The texts are set before the state, so switching to state 1 hides the unit text but
        // keeps it for a later switch back.
        changeState(state);
    }

    public void setNumber(String num) {
        number.setText(num);
        changeState(0);
    }

    public void changeState(int state) {
        // Only the value 1 selects the idle look. 0 and every other value take the highlighted
        // branch.
        if (state == 1) {
            number.setTextColor(Color.GRAY);
            unit.setVisibility(GONE);
        } else {
            // The unit colour is set only in this branch. Until the first highlighted state, the
            // unit keeps the TextView default colour.
            number.setTextColor(Color.rgb(0xff, 0x66, 0x00));
            unit.setTextColor(Color.DKGRAY);
            unit.setVisibility(VISIBLE);
        }
    }
}
