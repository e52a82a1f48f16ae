/*
 * Response holder with code, message, rownum and a data item carrying payurl.
 */
package com.jaldalia.cw.newbean;

public class AddMoneyBean {
	public String code;
	public String message;
	public String rownum;
	public AddMoneyBeanItem data;
	
	public class AddMoneyBeanItem{
		public String payurl;
	}
}
