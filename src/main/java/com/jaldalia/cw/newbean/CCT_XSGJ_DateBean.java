/*
 * Response whose date list sits under data.date.
 */
package com.jaldalia.cw.newbean;

import java.util.ArrayList;

public class CCT_XSGJ_DateBean {
	public String code;
	public String message;
	private ArrayList<String> date_list;
	public XSGJ_DateBean data;
	/**
	 * Returns data.date, not date_list, so data must be non-null.
	 */
	public ArrayList<String> getDate_list() {
		return data.date;
	}
	class XSGJ_DateBean{
		public ArrayList<String> date;
	}
}
