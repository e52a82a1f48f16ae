/*
 * An EditText limited to six numeric characters whose onDraw is replaced without calling super. It
 * paints a white background and an outer rectangle split into six cells, then one dot per entered
 * character. onTextChanged repaints on every change and fires the listener whenever the new text
 * is six long. Deleting a digit and typing it again fires the listener again. getOriginText reads
 * the stored digits.
 */
package com.jaldalia.cw.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Pay-password field: a row of boxes, one per digit, with a dot in each filled box. The digits
 * themselves are never drawn. The listener is told each time the input reaches full length.
 */
public class PasswordInputView extends EditText {

    private static final int MAX_LENGTH = 6;

    public interface OnFinishListener {
        void setOnPasswordFinished();
    }

    private OnFinishListener onFinishListener;
    private Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PasswordInputView(Context context) {
        this(context, null);
    }

    public PasswordInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // The LengthFilter stops input beyond six characters, typed or pasted.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_LENGTH)});
        setCursorVisible(false);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2);
        borderPaint.setColor(Color.GRAY);
        dotPaint.setColor(Color.BLACK);
    }

    public void setOnFinishListener(OnFinishListener onFinishListener) {
        this.onFinishListener = onFinishListener;
    }

    /** The digits entered so far. */
    public String getOriginText() {
        return getText().toString();
    }

    public int getMaxPasswordLength() {
        return MAX_LENGTH;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // onDraw reads length(), so every change needs a repaint.
        invalidate();
        // Also runs from the EditText constructor, before the listener is set.
        if (onFinishListener != null && text.length() == MAX_LENGTH) {
            onFinishListener.setOnPasswordFinished();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.WHITE);
        // The cells split the width evenly. A width of 300 gives cells of 50, with separators at
        // 50, 100, 150, 200 and 250.
        float cell = getWidth() / (float) MAX_LENGTH;
        float h = getHeight();
        // The rectangle is inset by 1 px so the 2-px stroke is not clipped at the view edges.
        canvas.drawRect(1, 1, getWidth() - 1, h - 1, borderPaint);
        for (int i = 1; i < MAX_LENGTH; i++) {
            canvas.drawLine(cell * i, 0, cell * i, h, borderPaint);
        }
        // The dot radius is an eighth of the smaller of cell width and height. A cell of 50 with a
        // height of 40 gives a radius of 5.
        float radius = Math.min(cell, h) / 8;
        // Dot i is centred at cell*i + cell/2. For i = 2 and cell = 50, that is x = 125.
        for (int i = 0; i < length(); i++) {
            canvas.drawCircle(cell * i + cell / 2, h / 2, radius, dotPaint);
        }
    }
}
