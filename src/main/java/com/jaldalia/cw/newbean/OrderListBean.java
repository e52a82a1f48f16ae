/*
 * Holds a response with a code, a message and a list of OrderListInfoBean entries, each read
 * through getters.
 */
package com.jaldalia.cw.newbean;

import java.util.List;

//订单列表
public class OrderListBean {
	private String code;
	private String message;
	private List<OrderListInfoBean> data;

	public String getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public List<OrderListInfoBean> getData() {
		return data;
	}
}
