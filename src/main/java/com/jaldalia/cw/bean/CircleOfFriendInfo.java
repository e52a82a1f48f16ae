/*
 * Keys for friend-circle data. ADS and GROUPINFO name the advert and group sections; A_ keys read
 * advert entries and G_ keys read group entries. A_IMG/G_IMG share "img" and A_NAME/G_NAME share
 * "name", so the same key string appears in both kinds of entry.
 */
package com.jaldalia.cw.bean;

public class CircleOfFriendInfo {
	public static String ADS = "ads";/*广告图片*/
	public static String GROUPINFO = "groupinfo";/*活动列表*/
	public static String A_IMAGARR="imagarr"; 
	public static String A_IMG="img"; 
	public static String A_STATUS="status"; 
	public static String A_CONTENTID="contentid"; 
	public static String A_DESC="desc"; 
	public static String A_SIG="sig";
	public static String A_NAME="name"; 
	public static String A_USRID="userid"; 
	
	public static String G_CWAPPID="cwappid";
	public static String G_IMG="img";
	public static String G_NAME="name";
	public static String G_INTRO="intro";
	public static String G_ADD_TIME="add_time";
	public static String G_GID="gid";
	public static String G_UID="uid";
	public static String G_UNAME="uname";
	
	/**
	 * The member count key is camel-case, unlike the other group keys.
	 */
	public static String G_MEMBERNUM= "memberNum";/*成员人数*/
}
