/*
 * Carries one friend-request entry: the receiving user id, the sender's mid, the message sent with
 * the request, plus time, record id, status and two remark strings. The eight-argument constructor
 * takes them in declaration order; the no-argument one leaves all fields null for setters.
 */
package com.jaldalia.chexing.bean;

import java.io.Serializable;

/**
 * Serializable without a declared serialVersionUID, so the runtime derives one from the fields.
 */
public class FriendMsgInfoListBean implements Serializable {

	private String friend_time;//加好友时间    无用
	private String id;//加好友数据编号  无用
	private String status;//0未处理    1已同意   2已忽略    无用
	private String friend_id;//接受加好友用户ID
	private String mid;//用户mid
	private String remark1;//其他备用字段    无用
	private String add;//请求好友时发送的信息
	private String remark2;//其他备注  无用
	public String getFriend_time() {
		return friend_time;
	}
	public void setFriend_time(String friend_time) {
		this.friend_time = friend_time;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getFriend_id() {
		return friend_id;
	}
	public void setFriend_id(String friend_id) {
		this.friend_id = friend_id;
	}
	public String getMid() {
		return mid;
	}
	public void setMid(String mid) {
		this.mid = mid;
	}
	public String getRemark1() {
		return remark1;
	}
	public void setRemark1(String remark1) {
		this.remark1 = remark1;
	}
	public String getAdd() {
		return add;
	}
	public void setAdd(String add) {
		this.add = add;
	}
	public String getRemark2() {
		return remark2;
	}
	public void setRemark2(String remark2) {
		this.remark2 = remark2;
	}
	/**
	 * Argument order follows the declarations, which puts add between remark1 and remark2.
	 */
	public FriendMsgInfoListBean(String friend_time, String id, String status,
			String friend_id, String mid, String remark1, String add,
			String remark2) {
		super();
		this.friend_time = friend_time;
		this.id = id;
		this.status = status;
		this.friend_id = friend_id;
		this.mid = mid;
		this.remark1 = remark1;
		this.add = add;
		this.remark2 = remark2;
	}
	/**
	 * All fields stay null until set.
	 */
	public FriendMsgInfoListBean(){
		
	}
}
