/*
 * Key names "lat" and "lng", shared as static, non-final string constants.
 */
package com.jaldalia.cw.bean;

/**
 * 轨迹点字段
 */
public class PointsInfo {
	public static String LAT = "lat";
	public static String LNG = "lng";
}
