/*
 * String keys for reading an alarm record's plate, type, position, address, content, time, wid and
 * device id.
 */
package com.jaldalia.cw.bean;

/**
 * 告警信息字段
 */
public class BJJLInfo {
	public static String HPHM="hphm";
	public static String TYPE="type";
	public static String TYPE_ID="type_id";
	public static String LAT="lat";
	public static String LNG="lng";
	public static String ADDRESS="address";
	public static String CONTENT="content";
	public static String CREATE_TIME="create_time";
	public static String WID="wid";
	public static String DEVICE_ID="device_id";
	public static String TiShi="tishi";
}
