/*
 * Holds a user's id, avatar and nickname with getters only, so nothing here sets them.
 */
package com.jaldalia.chexing.newbean;

/**
 * 用户简要资料
 */
public class FriendInfoResultInfoBean {
	private String id;
	private String head; // 头像
	private String nickname;

	public String getId() {
		return id;
	}

	public String getHead() {
		return head;
	}

	public String getNickname() {
		return nickname;
	}

}
