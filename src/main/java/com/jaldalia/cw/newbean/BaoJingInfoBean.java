/*
 * Holds one isonline string, set through the constructor or setter. The no-argument constructor
 * leaves it null.
 */
package com.jaldalia.cw.newbean;

/*车位宝掉线状态*/
public class BaoJingInfoBean {
	private String isonline;

	public BaoJingInfoBean(String isonline) {
		super();
		this.isonline = isonline;
	}

	public BaoJingInfoBean() {
		super();
	}

	public String getIsonline() {
		return isonline;
	}

	public void setIsonline(String isonline) {
		this.isonline = isonline;
	}
}
