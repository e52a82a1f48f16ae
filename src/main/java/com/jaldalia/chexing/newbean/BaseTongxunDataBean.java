/*
 * Wraps the data object of a friend-list response behind a single getter.
 */
package com.jaldalia.chexing.newbean;

/**
 * 好友列表(Chexin_myfriends)返回 {code, txt, data:{result:[...]}}
 */
public class BaseTongxunDataBean {
	private BaseTongxunResultBean data;

	public BaseTongxunResultBean getData() {
		return data;
	}

}
