/*
 * Carries three strings for the payment-password flow, isfirst, need and pwd, each stored and
 * returned without checks.
 */
package com.jaldalia.cw.newbean;

public class Personal_pwd_bean {

	private String isfirst;       //是否第一次显示设置支付密码
	private String need;   		//是否超过设置支付密码金额
	private String pwd;     //订单付款密码

	public String getIsfirst() {
		return isfirst;
	}
	public void setIsfirst(String isfirst) {
		this.isfirst = isfirst;
	}

	/**
	 * Assigns isfirst, need and pwd in that order; the no-argument form leaves all three null.
	 */
	public Personal_pwd_bean(String isfirst, String need, String pwd) {
		this.isfirst = isfirst;
		this.need = need;
		this.pwd = pwd;
	}

	public Personal_pwd_bean() {
	}

	public String getNeed() {
		return need;
	}

	public void setNeed(String need) {
		this.need = need;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

}
