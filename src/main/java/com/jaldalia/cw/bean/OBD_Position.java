package com.jaldalia.cw.bean;

public class OBD_Position{
	public String N;       //车牌
	public String S;       //车架号
	/**
	 * The time includes milliseconds, e.g. "09:26:10.093".
	 */
	public String T;       //时间  "2015-07-21 09:26:10.093"
	/**
	 * Boxed Double, so it can be null; unboxing null throws NullPointerException.
	 */
	public Double LAT;      //纬度
	public Double LNG;      //经度
}
