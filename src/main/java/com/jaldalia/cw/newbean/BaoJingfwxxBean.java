/*
 * Wraps the fwxx string, which is null until passed to the constructor or setter.
 */
package com.jaldalia.cw.newbean;

//服务信息
public class BaoJingfwxxBean {
	private String fwxx;

	public String getFwxx() {
		return fwxx;
	}

	public void setFwxx(String fwxx) {
		this.fwxx = fwxx;
	}

	public BaoJingfwxxBean(String fwxx) {
		super();
		this.fwxx = fwxx;
	}

	public BaoJingfwxxBean() {
		super();
	}
}
