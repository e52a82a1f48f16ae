/*
 * Geofence response: code, message and a data object with device id, on flag, location and mileage
 * as strings.
 */
package com.jaldalia.cw.bean;

/**
 * 电子围栏信息
 */
public class Dzwl_GetValue {

	public String code;
	public String message;
	public Dzwl_GetValue_Data data;
	public class Dzwl_GetValue_Data{
		public String device_id;
		public String weilan_on;
		public String weilan_location;
		public String weilan_mile;
	}
}
