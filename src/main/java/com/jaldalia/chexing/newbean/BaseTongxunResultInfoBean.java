/*
 * Holds one friend's id and remark, readable only through the two getters.
 */
package com.jaldalia.chexing.newbean;

/**
 * 好友：id 与备注
 */
public class BaseTongxunResultInfoBean {
	private String id;
	private String remark;

	public String getId() {
		return id;
	}

	public String getRemark() {
		return remark;
	}

}
