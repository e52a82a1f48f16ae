/*
 * Carries update data in private fields behind accessors and splash-ad settings in public fields.
 * Being Serializable, it can be put into an Intent or a Bundle. updatetime and versionname have
 * setters but no getters here.
 */
package com.jaldalia.cw.bean;

import java.io.Serializable;

/**
 * 版本更新信息（cwapp.xml）及首界面广告（launch）
 */
public class ModelUpdateInfo implements Serializable {
	private String address;     //下载地址
	private String content;     //更新内容
	private String ismust;      //是否强制更新 1=是
	private String updatetime;  //更新时间
	private String version;     //版本号
	private String versionname; //版本名称

	public String defaultimg;   //广告图片
	public String isshow;       //是否显示广告
	public String isjump;       //是否跳转
	public String isskip;       //是否显示跳过按钮
	public String url;          //跳转链接
	/**
	 * A plain int, so it is 0 until set.
	 */
	public int showseconds;     //显示秒数

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getIsmust() {
		return ismust;
	}

	public void setIsmust(String ismust) {
		this.ismust = ismust;
	}

	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setVersionname(String versionname) {
		this.versionname = versionname;
	}
}
