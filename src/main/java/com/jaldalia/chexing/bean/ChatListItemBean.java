/*
 * Carries one chat-list row as five strings: avatar address, title, latest content, time and a
 * count. Build it in one call with the five-argument constructor, or empty and then through
 * setters.
 */
package com.jaldalia.chexing.bean;

public class ChatListItemBean {

	private String chatheadurl;// 头像地址
	private String chattitle;// 名称
	private String chatcontent;// 聊天内容
	private String chattime;// 聊天时间
	/**
	 * The count is kept as a string and is the constructor's last argument.
	 */
	private String chatnum;
	public ChatListItemBean(String chatheadurl, String chattitle,
			String chatcontent, String chattime,String chatnum) {
		super();
		this.chatheadurl = chatheadurl;
		this.chattitle = chattitle;
		this.chatcontent = chatcontent;
		this.chattime = chattime;
		this.chatnum = chatnum;
	}
	/**
	 * Leaves all five fields null until the setters run.
	 */
	public ChatListItemBean() {
		super();
	}
	public String getChatheadurl() {
		return chatheadurl;
	}
	public void setChatheadurl(String chatheadurl) {
		this.chatheadurl = chatheadurl;
	}
	public String getChattitle() {
		return chattitle;
	}
	public void setChattitle(String chattitle) {
		this.chattitle = chattitle;
	}
	public String getChatcontent() {
		return chatcontent;
	}
	public void setChatcontent(String chatcontent) {
		this.chatcontent = chatcontent;
	}
	public String getChattime() {
		return chattime;
	}
	public void setChattime(String chattime) {
		this.chattime = chattime;
	}
	public String getChatnum() {
		return chatnum;
	}
	public void setChatnum(String chatnum) {
		this.chatnum = chatnum;
	}

	
}
