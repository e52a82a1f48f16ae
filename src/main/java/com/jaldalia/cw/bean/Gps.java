/*
 * Immutable latitude and longitude pair, set once by the constructor and read through getters.
 */
package com.jaldalia.cw.bean;

/**
 * 坐标点（纬度、经度），坐标转换的结果
 */
public class Gps {
	private double wgLat;
	private double wgLon;

	public Gps(double wgLat, double wgLon) {
		this.wgLat = wgLat;
		this.wgLon = wgLon;
	}

	public double getWgLat() {
		return wgLat;
	}

	public double getWgLon() {
		return wgLon;
	}
}
