/*
 * Cubic ease-in-out timing that speeds up over the first half and slows over the second.
 */
package com.jaldalia.cw.widget;

import android.animation.TimeInterpolator;
import android.annotation.SuppressLint;

@SuppressLint("NewApi")
public class EaseInOutCubicInterpolator implements TimeInterpolator {
	@Override
	public float getInterpolation(float input) {
		// 0.25 gives 0.5*0.5³=0.0625, while 0.75 gives 0.5*((-0.5)³+2)=0.9375.
		if ((input *= 2) < 1) {
			return 0.5f * input * input * input;
		} else {
			return 0.5f * ((input -= 2) * input * input + 2);
		}
	}
}
