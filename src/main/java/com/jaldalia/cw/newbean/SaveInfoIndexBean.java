/*
 * Holds profile values in two kinds of fields: four private ones read through getters, and eight
 * public strings with no getters.
 */
package com.jaldalia.cw.newbean;

//修改后的个人资料
public class SaveInfoIndexBean {
	private String nickname;
	private String picUrl;
	private String sex;
	private String sign;
	/**
	 * From here down the fields are public and have no getters, so callers read and assign them
	 * directly.
	 */
	public String birth_date;
	public String month;
	public String day;
	public String app_zhiye;
	public String app_gongsi;
	public String app_xuexiao;
	public String app_xingqu;
	public String app_chumodi;

	public String getNickname() {
		return nickname;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public String getSex() {
		return sex;
	}

	public String getSign() {
		return sign;
	}
}
