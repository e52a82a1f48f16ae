/*
 * Builds a header variant that inflates app_head_mainpage, with center, left and right texts, one
 * right image and a CircleImageView on the left. Every constructor calls init, which looks up the
 * children; each setter then changes the text, image, visibility or click listener of one child.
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
public class HeaderViewForMaianPage extends RelativeLayout {

    private TextView centerText, rightText, leftText;
    private ImageView rightImg;
    /**
     * Public, so callers can reach the left image directly as well as through the setters here.
     */
    public CircleImageView leftImg;


    public HeaderViewForMaianPage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public HeaderViewForMaianPage(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public HeaderViewForMaianPage(Context context) {
        super(context);

        init(context);
    }

    protected void init(Context context) {
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.app_head_mainpage, this);

        centerText = (TextView) findViewById(R.id.textcenter);

        rightImg = (ImageView) findViewById(R.id.rightImg);

        rightText = (TextView) findViewById(R.id.righttext);
        // The cast requires the leftImg element in app_head_mainpage to be a CircleImageView;
        // otherwise init throws ClassCastException.
        leftImg = (CircleImageView) findViewById(R.id.leftImg);

        leftText = (TextView) findViewById(R.id.leftText);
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
        rightText.setVisibility(View.VISIBLE);
    }

    /**
     * Making the image visible is part of setting it, so it reappears even after hideRightImgSrc.
     */
    public void setRightImgSrc(int id) {
        rightImg.setImageResource(id);
        rightImg.setVisibility(View.VISIBLE);
    }

    public void hideRightImgSrc() {
        rightImg.setVisibility(View.GONE);
    }

    /**
     * Both this method and setLeftImageOnClickListener set the listener on leftImg; a view holds
     * one click listener, so whichever is called last wins.
     */
    public void setBackLnOnClickListener(OnClickListener click) {
        leftImg.setOnClickListener(click);
    }

    public void setLeftImageOnClickListener(OnClickListener click) {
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

    public void SetHideBack() {
        leftImg.setVisibility(View.GONE);
    }
}
