/*
 * Circular red badge that draws its own white, centred text in place of the usual TextView
 * rendering, since onDraw never calls super. Text longer than two characters is shown as 99+.
 */
package com.jaldalia.cw.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

public class RedTipView extends TextView{

    private Paint textPaint;
    private Paint bgpaint = new Paint();
    private int baseX;
    private int baseY;

    public RedTipView(Context context) {
        this(context,null);
    }

    public RedTipView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public RedTipView(Context context, AttributeSet attrs, int defStyle){
        super(context,attrs,defStyle);
        bgpaint.setColor(Color.RED);
        bgpaint.setAntiAlias(true);
        textPaint = new Paint();
        textPaint.setTextSize(30);
        textPaint.setColor(Color.WHITE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String text = (String) getText();
        // The view's text size replaces the 30 set in the constructor on every draw.
        textPaint.setTextSize(getTextSize());
        Log.v("aaa",text+"***");
        if(text!=null && text.length() > 2){
            text = "99+";
        }
        // The radius is half the width, so the circle exactly fills the view only when the view is
        // square.
        canvas.drawCircle((getWidth()/2),(getHeight()/2),getWidth()/2,bgpaint);
        baseX = (int) ((canvas.getWidth()/2)-textPaint.measureText(text)/2);
        // The ascent is negative, so subtracting the half-sum centres the glyphs: ascent -28 and
        // descent 7 on a 60px canvas give 30 + 10.5, truncated to a baseline of 40.
        baseY = (int) ((canvas.getHeight()/2)-(textPaint.descent()+textPaint.ascent())/2);
        canvas.drawText(text,baseX,baseY,textPaint);
    }
}
