/*
 * One traffic violation record as strings: decision number, fine, points, time, place, content,
 * authority, payment and processing marks, plus plate type and number.
 */
package com.jaldalia.cw.bean;

//根据车牌类型，车牌号码
public class IllegalInformation {
	public String serialNumber;
	public String rittenDecisionNumber;
	public String  violations;
	public String fines;
	public String legalProvisions;
	public String violatingProvisions;
	public String illegalPoints;
	public String illegalTime;
	public String illegalAddress;
	public String illegalContent;
	public String acquisitionAuthority;
	public String paymentMark;
	public String clsj;
	public String hpzl;
	public String carnum;
	public String processingTag;
}
