/*
 * Plain record of one nearby person, with profile, position and distance values, each held as a
 * String.
 */
package com.jaldalia.chexing.bean;

public class NearPersionInfo {
	public String username;
	public String logintime;
	public String nickname;
	public String uid;
	public String old;
	public String sex;
	public String autograph;
	public String head;
	public String lnglat;
	/**
	 * Position is stored both combined in lnglat and split into lng and lat, with no code here
	 * keeping the three consistent.
	 */
	public String lng;
	public String lat;
	public String kilometre;
	public String timediff;
}
