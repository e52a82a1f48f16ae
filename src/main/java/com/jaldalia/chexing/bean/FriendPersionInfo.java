/*
 * Holds a person's profile as public string fields covering identity, car, location, distance and
 * profile text, plus the newest visitors as a list of Visitor. No accessors or constructor exist,
 * so every field starts null.
 */
package com.jaldalia.chexing.bean;

import java.util.ArrayList;

public class FriendPersionInfo {

	public String uid;
	
	public String head;
	public String iscar;
	public String chexinid;
	public String mycar;
	public String sex;
	public String focus_name;
	public String remak;
	public String constellation;
	public String nickname;
	public String username;
	public String autograph;
	public String app_chumodi;
	public String friend;
	public String follow;
	public String province;
	public String city;
	public String old;
	public String timediff;
	public String lat;
	public String lng;
	public String kilometres;
	public String app_zhiye;
	public String app_xuexiao;
	public String app_xingqu;
	public String app_gongsi;
	
	public ArrayList<Visitor> visitor; // 最新访客

}
