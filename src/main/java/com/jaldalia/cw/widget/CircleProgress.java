/*
 * Paints a loading ring. onDraw strokes a full grey circle, then a 90-degree blue arc whose start
 * follows the angle field. A repeating linear ValueAnimator moves angle from 0 to 360 once a
 * second and calls invalidate on each step, so nothing moves until startAnim runs.
 * onDetachedFromWindow cancels the animator when the view leaves its window. onMeasure asks for a
 * 48dp square.
 */
package com.jaldalia.cw.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Spinner of CircleProgressDialog: a grey ring with a blue arc that turns once startAnim runs.
 */
public class CircleProgress extends View {

    private Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF oval = new RectF();
    private float angle;
    private ValueAnimator animator;

    public CircleProgress(Context context) {
        this(context, null);
    }

    public CircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The stroke is 4dp in pixels, for example 12 px at density 3. Both paints use the same
        // width, so the arc lies exactly on top of the ring.
        float stroke = 4 * getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(stroke);
        ringPaint.setColor(Color.LTGRAY);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(stroke);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(Color.rgb(0x33, 0x99, 0xff));
    }

    public void startAnim() {
        // The earlier animator is cancelled before it is replaced, so two animators never write
        // angle at once. A second call restarts the turn from 0.
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(0f, 360f);
        animator.setDuration(1000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // angle moves linearly from 0 to 360 every 1000 ms, repeated without end.
                angle = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The dialog is gone: stop the endless animation.
        if (animator != null) {
            animator.cancel();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 48dp unless the layout gives an exact size.
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        // resolveSize returns the spec size under EXACTLY and the smaller of 48dp and the limit
        // under AT_MOST. Under UNSPECIFIED it keeps 48dp.
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The oval is the centred square of side min(width, height), inset by half the stroke so
        // the stroke stays inside the view. For a 200x100 view with a 12 px stroke, size is 100
        // and the oval is (56, 6, 144, 94).
        float half = ringPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        oval.set((getWidth() - size) / 2 + half, (getHeight() - size) / 2 + half,
                (getWidth() + size) / 2 - half, (getHeight() + size) / 2 - half);
        canvas.drawArc(oval, 0, 360, false, ringPaint);
        // Canvas angle 0 points to 3 o'clock and sweeps clockwise. Subtracting 90 makes angle 0
        // start the quarter arc at 12 o'clock.
        canvas.drawArc(oval, angle - 90, 90, false, arcPaint);
    }
}
