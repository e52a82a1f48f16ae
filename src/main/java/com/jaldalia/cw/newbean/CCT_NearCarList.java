/*
 * Response wrapper: code, message, rownum and a list of CCT_NearCarListItem entries.
 */
package com.jaldalia.cw.newbean;

import java.util.ArrayList;

public class CCT_NearCarList {

	public String code;//  success
	public String message;//  查看成功
	public String rownum;//  13
	public ArrayList<CCT_NearCarListItem> data;
	
}
