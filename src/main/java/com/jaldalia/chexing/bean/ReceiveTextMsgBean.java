/*
 * Plain record of one received message with its sender and group details; every field starts as an
 * empty string.
 */
package com.jaldalia.chexing.bean;

public class ReceiveTextMsgBean {
	/**
	 * The empty-string defaults mean that a field nothing assigns reads as "" rather than null, so
	 * callers testing for absence should check isEmpty.
	 */
	public String umd5 = "";
	public String message = "";
	public String uid = "";
	public String id = "";
	public String read = "";
	public String ime = "";
	public String mid = "";
	public String type = "";
	public String datetime = "";
	public String timelong = "";
	public String head = "";
	public String nickname = "";
	public String isgroup = "";
	public String groupName = "";
	public String GroupHead = "";
	public String url = "";
	public String photo = "";
	public String title = "";
	public String bbs = "";

}
