/*
 * Plain record of one followed user, with public String fields plus a selection flag that starts
 * false.
 */
package com.jaldalia.chexing.bean;

public class MyFellowInfo {
	public boolean isSelected = false;
	public String id;
	public String username;
	public String old;
	public String uid;
	public String sign;
	public String head;
	public String followtime;
	public String nickname;
	public String sex;
	public String status;
}
