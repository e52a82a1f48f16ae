/*
 * Wraps a list of ResultSearchInfoBean entries; the list reference is stored as given, without
 * copying.
 */
package com.jaldalia.chexing.bean;

import java.util.List;

public class ResultBean {
	private List<ResultSearchInfoBean> result;

	/**
	 * Keeps the caller's list itself, so later changes to that list show through getResult.
	 */
	public ResultBean(List<ResultSearchInfoBean> result) {
		super();
		this.result = result;
	}

	public ResultBean() {
		super();
	}

	public List<ResultSearchInfoBean> getResult() {
		return result;
	}

	public void setResult(List<ResultSearchInfoBean> result) {
		this.result = result;
	}

}
