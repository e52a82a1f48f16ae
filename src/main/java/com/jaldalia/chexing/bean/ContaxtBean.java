/*
 * Holds one contact or group row. The constructor sets the five private fields, each read back
 * through a getter. nums is public and not set by the constructor, so callers assign it directly,
 * and toString prints it as null until they do.
 */
package com.jaldalia.chexing.bean;

/**
 * 联系人/群（contaxtInfo、nfamiliarcontaxtTable 表的一行）
 */
public class ContaxtBean {
	private String tHeadurl; // 头像，群为头像地址的JSON数组字符串
	private String nichen; // 昵称或群名
	private String uid; // 好友或群ID
	private String mid; // 所属用户ID
	private String type; // "1"好友 "2"群 "3"车队
	/**
	 * Public and outside the constructor, so it stays null unless a caller writes it.
	 */
	public String nums; // 群人数

	public ContaxtBean(String tHeadurl, String nichen, String uid, String mid,
			String type) {
		super();
		this.tHeadurl = tHeadurl;
		this.nichen = nichen;
		this.uid = uid;
		this.mid = mid;
		this.type = type;
	}

	public String gettHeadurl() {
		return tHeadurl;
	}

	public String getNichen() {
		return nichen;
	}

	public String getUid() {
		return uid;
	}

	public String getMid() {
		return mid;
	}

	public String getType() {
		return type;
	}

	@Override
	public String toString() {
		return "ContaxtBean [tHeadurl=" + tHeadurl + ", nichen=" + nichen
				+ ", uid=" + uid + ", mid=" + mid + ", type=" + type
				+ ", nums=" + nums + "]";
	}

}
