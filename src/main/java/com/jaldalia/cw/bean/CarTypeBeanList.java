/*
 * Car type list response: code, message, row count and CarTypeBean entries.
 */
package com.jaldalia.cw.bean;

import java.util.ArrayList;

public class CarTypeBeanList {
	public String code;
	public String message;
	public ArrayList<CarTypeBean> data;
	public String rownum;
}
