/*
 * Builds its whole interface in code in the constructor. A title bar holds a close button,
 * followed by a row of six bordered boxes and a forget link. Last comes a 4x3 keypad, overlaid in
 * a FrameLayout by a ProgressBar. Digits collect in the pwd StringBuilder. onClick sends close and
 * forget to the listener and handles keypad taps through each key's tag, redrawing the boxes with
 * showPwd after each change. setListener is needed before the first click, because onClick calls
 * the listener directly. reSetView empties the entry.
 */
package com.jaldalia.cw.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Pay-password pad shown at the bottom of a dialog: a close button, six boxes that fill with dots,
 * a "forgot" link and a number keypad. The sixth digit hands the password to finishPwd. While the
 * progress spinner shows (as built, until hideProgress) the keys do nothing.
 */
public class InputPwdView extends LinearLayout implements View.OnClickListener {

    /**
     * This length sets the number of boxes, the cap on stored digits and the moment finishPwd
     * fires.
     */
    private static final int PWD_LENGTH = 6;

    public interface InputPwdListener {
        void finishPwd(String pwd);

        void forgetPwd();

        void hide();
    }

    private InputPwdListener listener;
    /**
     * Holds only keypad digits. It never grows past PWD_LENGTH, because appends are guarded in
     * onClick.
     */
    private StringBuilder pwd = new StringBuilder();
    private TextView[] boxes = new TextView[PWD_LENGTH];
    private TextView close, forget;
    private ProgressBar progress;
    private float density;

    public InputPwdView(Context context) {
        this(context, null);
    }

    public InputPwdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);

        FrameLayout top = new FrameLayout(context);
        TextView title = new TextView(context);
        title.setText("请输入支付密码");
        title.setTextSize(17);
        title.setTextColor(Color.BLACK);
        // In these LayoutParams -2 is WRAP_CONTENT and -1 is MATCH_PARENT.
        top.addView(title, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
        close = new TextView(context);
        close.setText("×");
        close.setTextSize(22);
        close.setPadding(dp(16), 0, dp(16), 0);
        close.setOnClickListener(this);
        // The close button shares the FrameLayout with the centred title and sits at its left,
        // vertically centred.
        top.addView(close, new FrameLayout.LayoutParams(-2, -2, Gravity.LEFT | Gravity.CENTER_VERTICAL));
        addView(top, new LayoutParams(-1, dp(50)));

        LinearLayout boxRow = new LinearLayout(context);
        for (int i = 0; i < PWD_LENGTH; i++) {
            boxes[i] = new TextView(context);
            boxes[i].setGravity(Gravity.CENTER);
            boxes[i].setTextColor(Color.BLACK);
            GradientDrawable border = new GradientDrawable();
            // The border width of 1 is in raw pixels, not dp.
            border.setStroke(1, Color.GRAY);
            boxes[i].setBackgroundDrawable(border);
            // Width 0 with weight 1 gives each of the six boxes an equal share of the row width.
            boxRow.addView(boxes[i], new LayoutParams(0, dp(45), 1));
        }
        LayoutParams boxParams = new LayoutParams(-1, -2);
        boxParams.setMargins(dp(16), dp(8), dp(16), 0);
        addView(boxRow, boxParams);

        forget = new TextView(context);
        forget.setText("忘记密码？");
        forget.setTextColor(Color.rgb(0x33, 0x99, 0xff));
        forget.setPadding(dp(16), dp(10), dp(16), dp(10));
        forget.setOnClickListener(this);
        LayoutParams forgetParams = new LayoutParams(-2, -2);
        forgetParams.gravity = Gravity.RIGHT;
        addView(forget, forgetParams);

        FrameLayout keyArea = new FrameLayout(context);
        LinearLayout keypad = new LinearLayout(context);
        keypad.setOrientation(VERTICAL);
        keypad.setBackgroundColor(Color.LTGRAY);
        // The labels run row by row in three columns, so index r*3+c picks the label. For example,
        // row 3, column 1 is index 10, which is "0". The empty label is the blank bottom-left key,
        // and the last label is the delete key.
        String[] keys = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", "删除"};
        for (int r = 0; r < 4; r++) {
            LinearLayout row = new LinearLayout(context);
            for (int c = 0; c < 3; c++) {
                TextView key = new TextView(context);
                key.setText(keys[r * 3 + c]);
                key.setTextSize(20);
                key.setTextColor(Color.BLACK);
                key.setGravity(Gravity.CENTER);
                key.setBackgroundColor(Color.WHITE);
                // The tag carries the label to onClick, which reads the tag rather than the
                // displayed text.
                key.setTag(keys[r * 3 + c]);
                key.setOnClickListener(this);
                LayoutParams keyParams = new LayoutParams(0, dp(50), 1);
                // The 1-px margins let the grey keypad background show through as grid lines
                // between the white keys.
                keyParams.setMargins(1, 1, 1, 0);
                row.addView(key, keyParams);
            }
            keypad.addView(row);
        }
        keyArea.addView(keypad);
        // The ProgressBar is added after the keypad, so it is drawn over it. It starts visible,
        // and that keeps the keys inert until hideProgress.
        progress = new ProgressBar(context);
        keyArea.addView(progress, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
        addView(keyArea, new LayoutParams(-1, -2));
    }

    private int dp(int value) {
        // The result is truncated. 16 at density 1.5 gives 24, and 1 at density 0.75 gives 0.
        return (int) (value * density);
    }

    public void setListener(InputPwdListener listener) {
        this.listener = listener;
    }

    /** Clears the digits entered so far. */
    public void reSetView() {
        pwd.setLength(0);
        showPwd();
    }

    public void showProgress() {
        progress.setVisibility(VISIBLE);
    }

    public void hideProgress() {
        progress.setVisibility(GONE);
    }

    private void showPwd() {
        for (int i = 0; i < PWD_LENGTH; i++) {
            // Dots fill the first pwd.length() boxes. With 3 digits, boxes 0 to 2 show a dot and
            // boxes 3 to 5 are blank.
            boxes[i].setText(i < pwd.length() ? "●" : "");
        }
    }

    @Override
    public void onClick(View v) {
        if (v == close) {
            listener.hide();
        } else if (v == forget) {
            listener.forgetPwd();
        } else if (progress.getVisibility() != VISIBLE) {
            // Apart from close and forget, only the twelve keys use this listener, so the tag is
            // always one of the key labels.
            String key = (String) v.getTag();
            // Delete on an empty entry changes nothing but still redraws the boxes.
            if ("删除".equals(key)) {
                if (pwd.length() > 0) {
                    pwd.deleteCharAt(pwd.length() - 1);
                }
                showPwd();
            } else if (key.length() > 0 && pwd.length() < PWD_LENGTH) {
                pwd.append(key);
                showPwd();
                if (pwd.length() == PWD_LENGTH) {
                    // pwd keeps its six digits after this call, so entering again needs reSetView.
                    listener.finishPwd(pwd.toString());
                }
            }
        }
    }
}
