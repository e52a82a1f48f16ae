/*
 * Violation record found by licence: vehicle and plate type, authority, handling date, person
 * involved, fine, points, time, place, payment mark, jsz and checkCode, all strings.
 */
package com.jaldalia.cw.bean;

public class IllegalInformationByLicence {
	public String vehicleNumber;
	public String authority;
	public String handleDate;
	public String serialNumber;
	public String  rittenDecisionNumber;
	public String personInvolved;
	public String vehicleType;
	public String vehicleNumberType;
	public String violations;
	public String fines;
	public String legalProvisions;
	public String violatingProvisions;
	public String illegalPoints;
	public String illegalTime;
	public String illegalAddress;
	public String illegalContent;
	public String paymentMark;
	public String jsz;
	public String checkCode;
}
