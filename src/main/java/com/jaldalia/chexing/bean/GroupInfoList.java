/*
 * Response wrapper whose data list holds team records of type GroupInfo.
 */
package com.jaldalia.chexing.bean;

import java.util.ArrayList;

public class GroupInfoList {

	public String code; // 500 成功 -1
							// 失败
	public String txt; // 描述信息
	public ArrayList<GroupInfo> data;
		
}
