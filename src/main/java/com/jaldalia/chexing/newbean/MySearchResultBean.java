/*
 * Wraps a list of SearchGroupInfoBean group records under result. The list is kept by reference
 * and stays null until the constructor or setResult supplies it.
 */
package com.jaldalia.chexing.newbean;

import com.jaldalia.chexing.bean.SearchGroupInfoBean;

import java.util.List;

/**
 * 搜索结果
 */
public class MySearchResultBean {
	private List<SearchGroupInfoBean> result;

	public MySearchResultBean(List<SearchGroupInfoBean> result) {
		super();
		this.result = result;
	}

	public MySearchResultBean() {
		super();
	}

	public List<SearchGroupInfoBean> getResult() {
		return result;
	}

	public void setResult(List<SearchGroupInfoBean> result) {
		this.result = result;
	}

}
