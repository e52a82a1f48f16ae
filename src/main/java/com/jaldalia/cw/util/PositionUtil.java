/*
 * Holds the ellipsoid constants that Utils also uses, and converts a BD-09 position back to GCJ-02
 * by removing the fixed shift and the small radius and angle corrections.
 */
package com.jaldalia.cw.util;

import com.jaldalia.cw.bean.Gps;

/**
 * 坐标系转换：百度坐标(BD-09) 与 火星坐标(GCJ-02)
 */
public class PositionUtil {

	/** 克拉索夫斯基椭球长半轴、偏心率平方（WGS-84 转 GCJ-02 用，见 Utils.gpsToBaidu） */
	static final double A = 6378245.0;
	static final double EE = 0.00669342162296594323;
	/**
	 * Scale for the small sine and cosine corrections shared with Utils.gpsToBaidu.
	 */
	static final double X_PI = Math.PI * 3000.0 / 180.0;

	/** 百度坐标(BD-09) 转 火星坐标(GCJ-02) */
	public static Gps bd09_To_Gcj02(double bd_lat, double bd_lon) {
		// Undoes the last step of Utils.gpsToBaidu: the 0.0065 and 0.006 shifts come off before z
		// and theta are corrected.
		double x = bd_lon - 0.0065, y = bd_lat - 0.006;
		double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
		double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
		// The sine part gives latitude and the cosine part longitude, passed to Gps in that order.
		return new Gps(z * Math.sin(theta), z * Math.cos(theta));
	}
}
