/*
 * Models one chat message, text or voice, outgoing or incoming, to a user or a group, with the
 * sender's avatar and nickname and optional ad fields. Strings start empty and numbers at zero, so
 * a bean built with the no-argument constructor has no null fields until a setter stores one. The
 * eight-argument constructor sets the ids, text, type, message id, date, status and direction, and
 * leaves the rest at their defaults. With a fixed serialVersionUID it can be written out and read
 * back as a serialized object while its fields stay compatible.
 */
package com.jaldalia.chexing.bean;

import java.io.Serializable;

public class ChatMessageBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String SID = ""; // 发送用户ID
	private String RID = ""; // 接收用户ID或者群ID
	private String msg = ""; // 消息内容
	private int type = 0; // 消息类型,文本与.语音
	private String imgPath = ""; // localURL path，用于引用本地处理后的相对地址
	private int mid = 0; // 消息ID,用于标记消息的唯一键.
	private int dbid = 0; // 数据库ID
	private String timelong = ""; // 语音时长
	private String date = ""; // 发送信息时间戳，用于历史记录保存时间
	private int status = 0; // 当消息发送状态.正在发送,已发送成功,发送失败,读取成功,读取失败
	private boolean isSend = true; // 是否为发送的消息.
	private String headUrl = ""; // 头像地址
	private String nichen = ""; // 昵称
	/**
	 * Defaults to "1", unlike the other string fields, which start empty.
	 */
	private String isGroup = "1"; // 是否是群组消息

	
	/**
	 * Status values; a new bean starts with status 0, which equals status_sending.
	 */
	public static final int status_sending = 0;
	public static final int status_sendSuccess = 1;
	public static final int status_sendFail = -1;

	public String getAd_photo() {
		return ad_photo;
	}

	public ChatMessageBean() {

	}

	

	public void setAd_photo(String ad_photo) {
		this.ad_photo = ad_photo;
	}

	public String getAd_title() {
		return ad_title;
	}

	public void setAd_title(String ad_title) {
		this.ad_title = ad_title;
	}

	public String getAd_url() {
		return ad_url;
	}

	public void setAd_url(String ad_url) {
		this.ad_url = ad_url;
	}

	/**
	 * Declared after their accessors, these still receive their empty defaults before any
	 * constructor body runs.
	 */
	private String ad_photo = "";// 广告图片
	private String ad_title = "";// 广告文字
	private String ad_url = "";// 广告跳转地址
	private String isPlay = "0";// 是否正在播放语音

	/**
	 * Fields not passed here, such as imgPath, timelong, headUrl, nichen, dbid, isPlay, isGroup
	 * and the ad fields, keep their declared defaults.
	 */
	public ChatMessageBean(String sID, String rID, String msg, int type,
			int mid, String date, int status, boolean isSend) {
		super();
		SID = sID;
		RID = rID;
		this.msg = msg;
		this.type = type;
		this.mid = mid;

		this.date = date;
		this.status = status;
		this.isSend = isSend;
	}

	public int getDbid() {
		return dbid;
	}

	public void setDbid(int dbid) {
		this.dbid = dbid;
	}

	public String getTimelong() {
		return timelong;
	}

	public void setTimelong(String timelong) {
		this.timelong = timelong;
	}

	/**
	 * Starts at 0 and changes only through setSendFailNum; nothing in this class counts failures.
	 */
	private int SendFailNum = 0;// 发送信息失败的条数

	public int getSendFailNum() {
		return SendFailNum;
	}

	public void setSendFailNum(int sendFailNum) {
		SendFailNum = sendFailNum;
	}

	public String getIsPlay() {
		return isPlay;
	}

	public void setIsPlay(String isPlay) {
		this.isPlay = isPlay;
	}

	public String getIsGroup() {
		return isGroup;
	}

	public void setIsGroup(String isGroup) {
		this.isGroup = isGroup;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

	public String getNichen() {
		return nichen;
	}

	public void setNichen(String nichen) {
		this.nichen = nichen;
	}

	public String getImgPath() {
		return imgPath;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}

	/**
	 * The boolean accessor pair is isSend and setSend, not getIsSend.
	 */
	public boolean isSend() {
		return isSend;
	}

	public void setSend(boolean isSend) {
		this.isSend = isSend;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public int getMid() {
		return mid;
	}

	public void setMid(int mid) {
		this.mid = mid;
	}

	public String getSID() {
		return SID;
	}

	public void setSID(String sID) {
		SID = sID;
	}

	public String getRID() {
		return RID;
	}

	public void setRID(String rID) {
		RID = rID;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

}
