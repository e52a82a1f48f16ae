/*
 * Read-only code and message, with a list of favourite items as data.
 */
package com.jaldalia.cw.newbean;

import java.util.List;

//我的收藏列表
public class CollectionInfoBean {
	private String code;
	private String message;
	private List<CollectionIndexInfoBean> data;

	public String getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public List<CollectionIndexInfoBean> getData() {
		return data;
	}
}
