/*
 * Response wrapper with code, message, rownum and a list of CCT_NearCompanyServiceItem.
 */
package com.jaldalia.cw.newbean;

import java.util.ArrayList;

public class CCT_NearCompanyService {

	public String code;//  success
	public String message;//  获取成功
	public String rownum;//  2
	public ArrayList<CCT_NearCompanyServiceItem> data;
}
