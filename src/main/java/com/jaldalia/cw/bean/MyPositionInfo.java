/*
 * Keys for the current position; the Province and Area strings are capitalised, unlike the other
 * keys.
 */
package com.jaldalia.cw.bean;

public class MyPositionInfo {
	public static String LAT = "lat";
	public static String LNG = "lng";
	public static String Province = "Province";
	public static String CITY = "city";
	public static String Area = "Area";
	public static String ADDR = "addr";
}
