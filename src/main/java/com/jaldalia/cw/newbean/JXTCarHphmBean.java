/*
 * Holds a response with a code, a message and a list of JXTCarHphmInfoBean entries, read through
 * getters only.
 */
package com.jaldalia.cw.newbean;

import java.util.List;

//交信通车辆列表
public class JXTCarHphmBean {
	private String code;
	private String message;
	private List<JXTCarHphmInfoBean> data;

	public String getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public List<JXTCarHphmInfoBean> getData() {
		return data;
	}
}
