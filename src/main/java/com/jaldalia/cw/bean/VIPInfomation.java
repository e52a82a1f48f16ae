/*
 * Public fields for a member's avatar, id, licence, plate, vehicle type, phone, status and related
 * codes. There are no methods, so whoever parses the data writes the fields directly.
 */
package com.jaldalia.cw.bean;

/**
 * 会员头像及车辆信息（xml 解析）
 */
public class VIPInfomation {
	public String avatar;
	public String id;
	public String driverliscense;
	public String carnumber;
	public String cartype;
	public String bizmobile;
	public String status;
	public String vehicleIdentificationNumber; //车辆识别代号 clsbdh
	public String archiveNumber;
	public String flag;
	public String desc;                        //remark
}
