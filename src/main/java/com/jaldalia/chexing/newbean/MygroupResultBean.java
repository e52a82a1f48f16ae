/*
 * Wraps a list of BBSInfoBean entries under result. The list is kept by reference and stays null
 * until it is supplied.
 */
package com.jaldalia.chexing.newbean;

import com.jaldalia.chexing.bean.BBSInfoBean;

import java.util.List;

public class MygroupResultBean {
	private List<BBSInfoBean> result;

	public MygroupResultBean(List<BBSInfoBean> result) {
		super();
		this.result = result;
	}

	public MygroupResultBean() {
		super();
	}

	public List<BBSInfoBean> getResult() {
		return result;
	}

	public void setResult(List<BBSInfoBean> result) {
		this.result = result;
	}

}
