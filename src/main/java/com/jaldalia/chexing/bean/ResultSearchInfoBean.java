/*
 * Holds a single id string, which the constructor or setId sets and getId returns.
 */
package com.jaldalia.chexing.bean;

public class ResultSearchInfoBean {
	private String id;

	public ResultSearchInfoBean(String id) {
		super();
		this.id = id;
	}

	public ResultSearchInfoBean() {
		super();
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

}
