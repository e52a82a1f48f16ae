/*
 * Wraps a list of alarm items, read through getData.
 */
package com.jaldalia.cw.newbean;

import java.util.List;

//报警记录列表
public class CCT_BJListBean {
	private List<CCT_BJItemBean> data;

	public List<CCT_BJItemBean> getData() {
		return data;
	}
}
