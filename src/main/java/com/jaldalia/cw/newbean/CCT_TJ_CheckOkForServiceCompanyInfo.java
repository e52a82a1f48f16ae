/*
 * Six string fields, each starting empty so unset values read as "" rather than null.
 */
package com.jaldalia.cw.newbean;

public class CCT_TJ_CheckOkForServiceCompanyInfo {

	public String name = "";
	public String supplier = "";
	public String img_url = "";
	public String origin_price = "";
	public String current_price = "";
	public String url = "";
}
