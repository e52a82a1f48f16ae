/*
 * Plain record of one nearby group, with location, distance and member data kept as Strings.
 */
package com.jaldalia.chexing.bean;

public class NearGroupInfo {
	public String id;
	public String name;
	public String sign;
	public String lnglat;
	/**
	 * The position is held both in lnglat and in separate lng and lat fields; nothing here keeps
	 * them in step, and kilometre must be parsed before arithmetic.
	 */
	public String lng;
	public String lat;
	public String kilometre;
	public String nums;
	public String mid;
	public String head;
}
