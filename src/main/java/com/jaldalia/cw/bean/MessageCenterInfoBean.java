/*
 * One message-centre entry with send, click, deletion and content fields as strings; msgurl_lmj is
 * the only private field and is reached through its getter and setter.
 */
package com.jaldalia.cw.bean;

public class MessageCenterInfoBean {
	public String ID;
	public String isSend;
	public String mobile;
	public String sendTime;//"2016-01-01 13:27:50",
	public String clienttype;
	public String imei;
	public String clienttypeid;
	public String clicktime;// "2016-01-01 13:27:50",
	public String isclick;
	public String isdeleted; // "1",
	public String createDateTime; // "2016-01-01 13:27:50",
	public String reason; // "学分不够"
	private String msgurl_lmj;
	public String uid;
	public String contentType; //"1",
	public String content; //"求教"
	public String title; //"求教"
	
	

	public String getMsgurl_lmj() {
		return msgurl_lmj;
	}
	public void setMsgurl_lmj(String msgurl_lmj) {
		this.msgurl_lmj = msgurl_lmj;
	}
}
