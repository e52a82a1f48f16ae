/*
 * Pairs a car member's user id with a location status code, both as public strings that start
 * null.
 */
package com.jaldalia.chexing.bean;

public class CarMemberObdInfo {
	// 1 处于活动的车队中的车辆，并且安装了蓝牙，但是车没发动
	// 2 处于活动的车队中的车辆，并且安装了蓝牙，车辆正在行驶，当前能上传经纬度但是无定位
	// 3 处于活动的车队中的车辆，并且安装了蓝牙，车辆正在行驶，当前能上传经纬度，并且有定位
	// 4 在好友列表中车辆，非活动车队，有OBD，但是车辆没启动
	// 5 在好友列表中车辆，非活动车队，有OBD，车辆启动，但是没行驶
	// 6 在好友列表中车辆，非活动车队，有OBD，车辆启动后并行使后，到现在都不移动
	// 7 在好友列表中车辆，非活动车队，有OBD，车辆行驶
	public String uid;
	public String location;//1 2 3
}
