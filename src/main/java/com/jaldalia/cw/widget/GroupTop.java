/*
 * Draws a white layer with a transparent circle cut out of it, so whatever lies behind the view
 * shows through the circle. The layer is built once, on the first onDraw, and then copied to the
 * screen on every draw.
 */
package com.jaldalia.cw.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;

public class GroupTop extends View {

    private Paint mPaint;
    private Canvas mCanvas;
    private Bitmap fgBitmap;

    public GroupTop(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GroupTop(Context context) {
        super(context);
    }

    public void initView() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        // The bitmap takes the view's size at first draw, so layout must already have given a
        // nonzero width and height; later size changes are not picked up, since onDraw rebuilds
        // only while mPaint is null.
        fgBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        mCanvas = new Canvas(fgBitmap);
        mCanvas.drawColor(Color.WHITE);

        // punch a transparent circle out of the white layer
        mPaint.setAlpha(0xFF);
        // The center sits at half the width on both axes with radius half the width, so the hole
        // touches the top and both sides: for a 200 by 300 view it spans y 0 to 200, leaving white
        // below.
        mCanvas.drawCircle(getWidth() / 2, getWidth() / 2, getWidth() / 2, mPaint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mPaint == null) {
            initView();
        }

        canvas.drawBitmap(fgBitmap, 0, 0, null);
    }

}
