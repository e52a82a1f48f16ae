/*
 * Builds a title bar by inflating the app_head layout into this RelativeLayout and keeping
 * references to its center, left and right texts, its images and its background container. Every
 * constructor calls init, so the setters can be used right after construction. Each setter changes
 * the text, image, visibility or click listener of one or two child views. The right side has two
 * text slots, and setRightTextStyle shows one and hides the other.
 */
package com.jaldalia.cw.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldalia.cw.R;

/**
 * Header
 */
public class HeaderView extends RelativeLayout {

    /**
     * Child views looked up by id in init; the two getters below check for a null text view, the
     * setters do not.
     */
    private TextView centerText, rightText, righttext2, leftText;
    private ImageView leftImg, rightImg, rightImg2;
    /**
     * Container whose background setHeaderTransparent replaces.
     */
    private RelativeLayout rll;

    public HeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public HeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public HeaderView(Context context) {
        super(context);

        init(context);
    }

    protected void init(Context context) {
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with this as root, so the children become part of this header and findViewById
        // on this header finds them.
        mInflater.inflate(R.layout.app_head, this);

        centerText = (TextView) findViewById(R.id.textcenter);

        rightImg = (ImageView) findViewById(R.id.rightImg);
        rightImg2 = (ImageView) findViewById(R.id.rightImg2);

        rightText = (TextView) findViewById(R.id.righttext);
        leftImg = (ImageView) findViewById(R.id.leftImg);

        leftText = (TextView) findViewById(R.id.leftText);
        righttext2 = (TextView) findViewById(R.id.righttext2);

        rll = (RelativeLayout) findViewById(R.id.rl1);

    }

    public void setHeaderTransparent() {
        // Sets the rl1 container's background to the transparent color resource, letting what lies
        // behind the header show through.
        this.rll.setBackgroundColor(getResources().getColor(R.color.transparent));
    }

    public void setLeftImg(int id) {
        leftImg.setImageResource(id);
    }

    public void setLeftText(String text) {
        leftText.setText(text);
    }

    public void setCenterText(String text) {
        centerText.setText(text);
    }

    public void setRightText(String text) {
        rightText.setText(text);
        // Setting the text also makes the slot visible, undoing an earlier hideRightText.
        rightText.setVisibility(View.VISIBLE);
    }

    /**
     * The literal "..." shows righttext2 and hides the text slot without changing its text; any
     * other string goes into the text slot, which becomes visible while righttext2 is hidden. A
     * null argument throws, because equals is called on it.
     */
    public void setRightTextStyle(String text) {
        if (text.equals("...")) {
            righttext2.setVisibility(View.VISIBLE);
            rightText.setVisibility(View.GONE);
        } else {
            righttext2.setVisibility(View.GONE);
            rightText.setText(text);
            rightText.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Hides both right-hand text views, covering either outcome of setRightTextStyle.
     */
    public void hideRightText2() {
        righttext2.setVisibility(View.GONE);
        rightText.setVisibility(View.GONE);
    }

    public void hideRightText() {

        rightText.setVisibility(View.GONE);
    }

    public void showRightText() {

        rightText.setVisibility(View.VISIBLE);
    }

    public void setRightTextOnClickListener2(OnClickListener click) {
        righttext2.setOnClickListener(click);
    }

    /**
     * Returns the current right-hand text, or an empty string if that view was not found in the
     * layout.
     */
    public String getRightText() {
        if (rightText != null) {
            return rightText.getText().toString();
        } else {
            return "";
        }
    }

    public String getLeftText() {
        if (leftText != null) {
            return leftText.getText().toString();
        } else {
            return "";
        }
    }

    public void setRightImgSrc(int id) {
        rightImg.setImageResource(id);
        rightImg.setVisibility(View.VISIBLE);
    }

    public void setRightImgSrc2(int id) {
        rightImg2.setImageResource(id);
        rightImg2.setVisibility(View.VISIBLE);
    }

    public void hideRightImgSrc() {
        rightImg.setVisibility(View.GONE);
    }

    public void setBackLnOnClickListener(OnClickListener click) {
        leftImg.setOnClickListener(click);
    }

    public void setLeftTextOnClickListener(OnClickListener click) {
        leftText.setOnClickListener(click);
    }

    public void setRightTextOnClickListener(OnClickListener click) {
        rightText.setOnClickListener(click);
    }

    public void setRightImgOnClickListener(OnClickListener click) {
        rightImg.setOnClickListener(click);
    }

    public void setRightImgOnClickListener2(OnClickListener click) {
        rightImg2.setOnClickListener(click);
    }

    public void SetHideBack() {
        leftImg.setVisibility(View.GONE);
    }
}
