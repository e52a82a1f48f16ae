/*
 * Vehicle record with brand, dates, identification and plate, all held as unparsed strings.
 */
package com.jaldalia.cw.bean;

public class CarInfomation {
	public String carBrand;
	public String personNum;
	public String firstRecordDate;
	public String checkDate;
	public String checkValidDate;
	public String carIdentificationNum;
	public String invalidDate;
	public String carNum;
	public String safeValidDate;
}
