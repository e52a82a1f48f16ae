/*
 * Wraps the data object of a user-info response behind a single getter.
 */
package com.jaldalia.chexing.newbean;

/**
 * 好友资料(Chexin_Userinfos)返回 {code, txt, data:{result:[...]}}
 */
public class FriendInfoDataBean {
	private FriendInfoResultBean data;

	public FriendInfoResultBean getData() {
		return data;
	}

}
