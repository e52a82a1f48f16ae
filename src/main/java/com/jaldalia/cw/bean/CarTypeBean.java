/*
 * Car brand entry with id, logo and name, plus a selection flag; the flag starts false, so
 * getIsClick never unboxes null.
 */
package com.jaldalia.cw.bean;

public class CarTypeBean {
	public String id;
	public String logo;
	public String focus_name;
	private Boolean isClick = false;

	public  void setIsClick(boolean checkedID) {
		isClick = checkedID;
	}

	public boolean getIsClick() {
		return this.isClick;
	}
}
