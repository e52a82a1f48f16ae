/*
 * Holds a reply as three public strings: code, data and txt.
 */
package com.jaldalia.chexing.bean;

public class SendTextMsgBackBean {
	public String code;
	public String data;
	public String txt;
}
