package com.jaldalia.chexing.bean;

import java.util.ArrayList;

public class GroupInfo {

	// ----------------------车队列表
	
	public String id; // 车队id
	public String name; // 车队名称
	public String sign; // 车队头像
	/**
	 * Compare iscargroup as the strings "0" and "1", not as a number.
	 */
	public String iscargroup; // 判断车队是车友会还是车队 0 表示车友会 1表示车队
	public String remark; // 车队简介
	public String createrid; // 车队创建人
	public ArrayList<GroupMemberInfo> mumber; // 车队成员
}
