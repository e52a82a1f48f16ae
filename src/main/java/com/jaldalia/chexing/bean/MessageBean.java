/*
 * Pairs a list of friend entries (MessageFriendsInfoBean) with a list of group entries
 * (MessageInfoBean); the constructor and setters keep the list references they are given without
 * copying or null checks.
 */
package com.jaldalia.chexing.bean;

import java.util.List;

public class MessageBean {
	private List<MessageFriendsInfoBean> friends;
	private List<MessageInfoBean> groups;
	public MessageBean(List<MessageFriendsInfoBean> friends,
			List<MessageInfoBean> groups) {
		super();
		this.friends = friends;
		this.groups = groups;
	}
	public MessageBean() {
		super();
	}
	public List<MessageFriendsInfoBean> getFriends() {
		return friends;
	}
	public void setFriends(List<MessageFriendsInfoBean> friends) {
		this.friends = friends;
	}
	public List<MessageInfoBean> getGroups() {
		return groups;
	}
	public void setGroups(List<MessageInfoBean> groups) {
		this.groups = groups;
	}
	


}
