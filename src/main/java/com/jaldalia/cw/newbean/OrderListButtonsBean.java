/*
 * Describes one action button on an order: its name, whether it can be clicked, whether a check
 * and prompt apply, whether tapping it calls an API, and the URL it uses. All six fields are
 * Strings that are stored and returned as given.
 */
package com.jaldalia.cw.newbean;

public class OrderListButtonsBean {
	private String btnname;//按钮type
	private String isclick;//是否能点击按钮
	private String iscut;//是否验证
	private String cutalert;//提示语
	private String isapi;//是否调接口
	private String url;//点击显示的按钮调接口

	public String getBtnname() {
		return btnname;
	}
	public void setBtnname(String btnname) {
		this.btnname = btnname;
	}

	public String getIsclick() {
		return isclick;
	}
	public void setIsclick(String isclick) {
		this.isclick = isclick;
	}

	public String getIscut() {
		return iscut;
	}
	public void setIscut(String iscut) {
		this.iscut = iscut;
	}

	public String getCutalert() {
		return cutalert;
	}
	public void setCutalert(String cutalert) {
		this.cutalert = cutalert;
	}

	public String getIsapi() {
		return isapi;
	}
	public void setIsapi(String isapi) {
		this.isapi = isapi;
	}

	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Assigns the six arguments in field order with no checks.
	 */
	public OrderListButtonsBean(String btnname, String isclick, String iscut, String cutalert, String isapi, String url) {
		this.btnname = btnname;
		this.isclick = isclick;
				this.iscut = iscut;
				this.cutalert = cutalert;
				this.isapi = isapi;
				this.url = url;
			}

			/**
			 * Leaves every field null so the setters can fill it.
			 */
			public OrderListButtonsBean() {
			}
		}
