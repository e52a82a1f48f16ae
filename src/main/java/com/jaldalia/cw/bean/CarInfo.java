/*
 * Keys for a car list entry: plate number, latitude and longitude.
 */
package com.jaldalia.cw.bean;

/**
 * 车辆列表信息
 */
public class CarInfo {
	public static String HPHM="hphm";
	public static String LAT="lat";
	public static String LNG="lng";
}
