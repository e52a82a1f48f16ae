/*
 * Slides a shared cursor image under a row of equal tabs. InitCursorView must run first: it stores
 * the cursor, the cursor width and the centring offset in static fields that setTab reads.
 */
package com.jaldalia.cw.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Matrix;
import android.util.DisplayMetrics;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

public class TabAnimationUtils {
	public static ImageView cursor;
	public static int offset = 0;
	public static int bmpW;
	public static int cursorNumbers;

	public static void InitCursorView(ImageView cursorImg, Context context,
			int bitmapWidth, int padding, int cursorNumber) {
		cursor = cursorImg;
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		// Context must be an Activity. Tab width is the screen width minus padding dp, split
		// evenly; for example, 1080 px, 20 dp at density 3 and 3 tabs give 340. A cursorNumber of
		// 0 throws.
		int zoom = (dm.widthPixels - Utils.dip2px(context, padding))
				/ cursorNumber;
		// 平均选项卡宽度
		int width = zoom;
		// 设置图片宽度
		if (bitmapWidth == 0) {
			bmpW = width;
		} else {
			bmpW = bitmapWidth;
		}

		// With bitmapWidth 100 and a tab width of 340, offset is 120, so the cursor sits centred.
		offset = (width - bmpW) / 2;// 计算偏移量
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);// 将图片移动到和选项卡一样宽度的中央
		cursor.setImageMatrix(matrix);// 设置动画的初始位置

	}

	public static void setTab(int position, int cursorNumbers) {
		Animation animation = null;

		int one = offset * 2 + bmpW;// 移动的距离
		animation = new TranslateAnimation(0, one, 0, 0);
		// position gives the start tab and cursorNumbers the end tab, both counted from 1.
		if (position == 1) {
			animation = new TranslateAnimation(offset, (cursorNumbers - 1)
					* one, 0, 0);
		} else {
			animation = new TranslateAnimation((position - 1) * one,
					(cursorNumbers - 1) * one, 0, 0);// 当前位置移动到指定位置
		}

		animation.setFillAfter(true);// 动画结束后停留在结束位置
		animation.setDuration(300);
		cursor.startAnimation(animation);
	}

}
