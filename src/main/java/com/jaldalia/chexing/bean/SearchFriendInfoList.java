/*
 * Response wrapper pairing a code and text with a list of SearchFriendInfo entries.
 */
package com.jaldalia.chexing.bean;

import java.util.List;

public class SearchFriendInfoList {
	public String code;
	public String txt;
	public List<SearchFriendInfo> data;
}
