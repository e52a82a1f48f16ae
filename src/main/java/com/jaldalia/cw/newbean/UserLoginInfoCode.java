/*
 * Holds one user record in two groups: fourteen private fields, each with a matching getter,
 * followed by ten public fields with no getters, nine strings plus a Login_CB value named cb.
 */
package com.jaldalia.cw.newbean;

//登录返回的用户信息
public class UserLoginInfoCode {
	private String name;
	private String phone;
	private String email;
	private String uid;
	private String sex;
	private String headurl;
	private String addr;
	private String city;
	private String hphms;       //绑定车辆的车牌，逗号分隔
	/**
	 * These flags are plain strings, so callers compare text values, not booleans.
	 */
	private String iscb;
	private String isobd;
	private String isjxt;
	private String is_open_jxt;
	private Personal_pwd_bean personal_pwd;

	/**
	 * Fields from here on are public with no getters; callers read and assign them directly.
	 */
	public String birth_date;
	public String month;
	public String day;
	public String sign;
	public String app_gongsi;
	public String app_zhiye;
	public String app_xuexiao;
	public String app_chumodi;
	public String app_xingqu;
	public Login_CB cb;

	public String getName() {
		return name;
	}

	public String getPhone() {
		return phone;
	}

	public String getEmail() {
		return email;
	}

	public String getUid() {
		return uid;
	}

	public String getSex() {
		return sex;
	}

	public String getHeadurl() {
		return headurl;
	}

	public String getAddr() {
		return addr;
	}

	public String getCity() {
		return city;
	}

	/**
	 * Returns the unsplit string; splitting it into plates is left to the caller.
	 */
	public String getHphms() {
		return hphms;
	}

	public String getIscb() {
		return iscb;
	}

	public String getIsobd() {
		return isobd;
	}

	public String getIsjxt() {
		return isjxt;
	}

	public String getIs_open_jxt() {
		return is_open_jxt;
	}

	public Personal_pwd_bean getPersonal_pwd() {
		return personal_pwd;
	}
}
