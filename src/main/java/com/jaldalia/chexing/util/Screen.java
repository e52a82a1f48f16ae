/*
 * Fills a DisplayMetrics from the activity's default display and returns width then height, in
 * pixels, as a two-element array.
 */
package com.jaldalia.chexing.util;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸
 */
public class Screen {

	/**
	 * @return {宽, 高} 像素
	 */
	public static int[] getScreenWH(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return new int[] { dm.widthPixels, dm.heightPixels };
	}

}
