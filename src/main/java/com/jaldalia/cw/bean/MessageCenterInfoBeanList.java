/*
 * Message list response: code, message, row count and MessageCenterInfoBean entries.
 */
package com.jaldalia.cw.bean;

import java.util.ArrayList;

public class MessageCenterInfoBeanList {
	public String code;
	public String message;
	public String rownum;
	public ArrayList<MessageCenterInfoBean> data;
}
