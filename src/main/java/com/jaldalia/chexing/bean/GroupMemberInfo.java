package com.jaldalia.chexing.bean;

public class GroupMemberInfo {

	// ---------------------------------车队成员
	
	public String mid; // 成员id
	public String usernick; // 成员名称
	public String userheader; // 成员头像
	public String iscreater;// 判断是否是创建者 0 否 1 是 2 是管理员
	/**
	 * An int that defaults to 0 until it is set.
	 */
	public int carTeamNo; // 车队成员编号
	public String location;// 1有OBD并且有定位  。 2有OBD，并且没有定位。
	/**
	 * Starts at 0, the "no Bluetooth installed" value, until it is set.
	 */
	public int haveObd=0;// 是否连接上蓝牙，0：没有安装蓝牙，1：设备断开。 2设备连接，并且 有定位 。3 ：设备没有启动
}
