/*
 * Draws a solid circle whose colour shows connection state: red when status is 0, and green or
 * yellow with an alpha derived from ping when status is 1. reflushXinHao stores new values and
 * invalidates the view so that onDraw repaints the circle.
 */
package com.jaldalia.chexing.activity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class XinHaoView extends View {
	private Paint paint;//画笔
	private int status = 0;
	private int ping = 1;

	public XinHaoView(Context context) {
		super(context, null);
	}

	public XinHaoView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		paint = new Paint();
	}

	public XinHaoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint paint = new Paint();
		if (status == 0) {// 断网
			paint.setColor(Color.RED);
		} else if (status == 1) {// 状态正常
			// Alpha is clamped to 30..255. For example, ping 900 gives (1000-900)/2 = 50, and ping
			// 100 gives 450, which clamps to 255. Other status values, or a negative ping, keep
			// the default Paint colour.
			if (ping >= 0 && ping < 1000) {// 信号1——越小越好
				paint.setColor(Color.GREEN);
				int a = (1000 - ping) / 2;
				a = a > 255 ? 255 : a;
				a = a < 30 ? 30 : a;
				paint.setAlpha(a);
			} else if (ping >= 1000 && ping < 2000) {// 信号2
				paint.setColor(Color.YELLOW);
				int a = (ping - 1000) / 2;
				a = a > 255 ? 255 : a;
				a = a < 30 ? 30 : a;
				paint.setAlpha(a);
			} else if (ping >= 2000) {// 信号3
				paint.setColor(Color.YELLOW);
				paint.setAlpha(255);// 透明度
			}
		}

		canvas.drawCircle(150, 150, 100, paint);// 实心圆

	}

	public void reflushXinHao(int status, int ping) {
		this.status = status;
		this.ping = ping;
		this.invalidate();
	}

	private float scale = 0;
}
