package com.jaldalia.chexing.bean;

public class CarMemberObdInfoList {

	//车队中每个成员是否安装了蓝牙，以及在线  

	public String code; // 500 成功 -1
							// 失败
	public String txt; // 描述信息
	/**
	 * The member list sits one level down, in data.result, not in data itself.
	 */
	public CarMemberObdInfoResult data;
		
}
