/*
 * Response wrapper: code and txt give the outcome, and data carries the profiles.
 */
package com.jaldalia.chexing.bean;

import java.util.List;

public class FriendPersionInfoList {

	public String code; // 500 成功 -1
							// 失败
	public String txt; // 描述信息
	public List<FriendPersionInfo> data;
		
}
