/*
 * Holds one discussion-group message record: message id, sender id, type, text, length, avatar,
 * nickname, a second nickname and date. The eight-argument constructor sets every field except
 * date and nums, which stay null until setDate or direct assignment. There is no no-argument
 * constructor, so every instance needs those eight values up front.
 */
package com.jaldalia.chexing.bean;

// 讨论组消息记录表

public class ChatingMsgBean {

	private String mid;
	private String uid;
	private String type;//1,代表文本,2代表图片,3代表公告信息
	/**
	 * Public and outside the constructor, so only direct assignment sets it.
	 */
	public String nums;
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getGnichen() {
		return gnichen;
	}
	public void setGnichen(String gnichen) {
		this.gnichen = gnichen;
	}
	private String msg;
	private int sum;//消息长度
	private String headurl;//头像url
	private String nichen;//昵称
	/**
	 * Kept apart from nichen; the constructor takes it as its last argument.
	 */
	private String gnichen;
	private String date;
	public String getMid() {
		return mid;
	}
	public void setMid(String mid) {
		this.mid = mid;
	}
	public ChatingMsgBean(String mid, String uid, String type, String msg,
			int sum, String headurl, String nichen,String gnichen) {
		super();
		this.mid = mid;
		this.uid = uid;
		this.type = type;
		this.msg = msg;
		this.sum = sum;
		this.headurl = headurl;
		this.nichen = nichen;
		this.gnichen = gnichen;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public int getSum() {
		return sum;
	}
	public void setSum(int sum) {
		this.sum = sum;
	}
	public String getHeadurl() {
		return headurl;
	}
	public void setHeadurl(String headurl) {
		this.headurl = headurl;
	}
	public String getNichen() {
		return nichen;
	}
	public void setNichen(String nichen) {
		this.nichen = nichen;
	}

}
