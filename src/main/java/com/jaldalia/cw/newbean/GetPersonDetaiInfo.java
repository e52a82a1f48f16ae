/*
 * Pairs a list of detail entries with a showtype string, and every accessor passes references
 * through unchanged.
 */
package com.jaldalia.cw.newbean;

import java.util.List;

public class GetPersonDetaiInfo {
	private List<GetPersonDetaiIndexlInfo> detail;
	private String showtype;

	public GetPersonDetaiInfo() {

	}

	/**
	 * Stores the caller's list itself, so later changes to that list show through getDetail.
	 */
	public GetPersonDetaiInfo(List<GetPersonDetaiIndexlInfo> detail, String showtype) {
		this.detail=detail;
		this.showtype=showtype;
	}

	public List<GetPersonDetaiIndexlInfo> getDetail() {
		return detail;
	}

	public void setDetail(List<GetPersonDetaiIndexlInfo> detail) {
		this.detail = detail;
	}

	public String getShowtype() {
		return showtype;
	}

	public void setShowtype(String showtype) {
		this.showtype = showtype;
	}
}
