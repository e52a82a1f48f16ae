/*
 * Plain record of one friend-search hit: id, nickname, autograph, head and chexinid.
 */
package com.jaldalia.chexing.bean;

public class SearchFriendInfo {
	public String id;
	public String nickname;
	public String autograph;
	public String head;
	public String chexinid;
}
