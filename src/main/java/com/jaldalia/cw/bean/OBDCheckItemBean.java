/*
 * One OBD check-list row: a label, whether the item passed, and two display flags, isshow and
 * hasShow. The constructor sets only the label and the result, so both flags start false.
 */
package com.jaldalia.cw.bean;

public class OBDCheckItemBean {
	private String str="检查项目";
	private boolean isOK=true;
	private boolean isshow=false;
	private boolean hasShow=false;
	
	
	
	public OBDCheckItemBean(String str, boolean isOK) {
		super();
		this.str = str;
		this.isOK = isOK;
	}
	public boolean isHasShow() {
		return hasShow;
	}
	public void setHasShow(boolean hasShow) {
		this.hasShow = hasShow;
	}
	public boolean isIsshow() {
		return isshow;
	}
	public void setIsshow(boolean isshow) {
		this.isshow = isshow;
	}
	public String getStr() {
		return str;
	}
	public void setStr(String str) {
		this.str = str;
	}
	public boolean isOK() {
		return isOK;
	}
	public void setOK(boolean isOK) {
		this.isOK = isOK;
	}

	
}
