/*
 * Mutable holder for one track point: a LatLng, a date string and a type string, each with a
 * getter and a setter.
 */
package com.jaldalia.cw.activity.cct;

import com.baidu.mapapi.model.LatLng;

/**
 * 轨迹点：坐标、时间、类型
 */
public class PointBean {
	private LatLng pt;
	private String date;
	private String type;

	public LatLng getPt() {
		return pt;
	}

	public void setPt(LatLng pt) {
		this.pt = pt;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
