/*
 * Code, message and data start empty, never null, until overwritten.
 */
package com.jaldalia.cw.newbean;

import java.util.ArrayList;

public class CCT_CheckedDateList {

	public String code="";
	public String message="";
	public ArrayList<String> data= new ArrayList<String>();
	
	
	
}
