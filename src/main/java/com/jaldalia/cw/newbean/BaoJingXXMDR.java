/*
 * Wraps the single xxmdr string, which stays null after the no-argument constructor until it is
 * set.
 */
package com.jaldalia.cw.newbean;

//消息免打扰
public class BaoJingXXMDR {
	private String xxmdr;

	public BaoJingXXMDR(String xxmdr) {
		super();
		this.xxmdr = xxmdr;
	}

	public BaoJingXXMDR() {
		super();
	}

	public String getXxmdr() {
		return xxmdr;
	}

	public void setXxmdr(String xxmdr) {
		this.xxmdr = xxmdr;
	}
}
