/*
 * One alarm record. Every field except addr is read-only; addr alone has a setter, so it can be
 * filled in after the record is built.
 */
package com.jaldalia.cw.newbean;

//报警记录条目
public class CCT_BJItemBean {
	private String wid;         //报警id
	private String lat;
	private String lng;
	private String type;        //报警类型
	private String hphm;        //车牌号
	private String create_time; //报警时间
	private String addr;        //报警位置，客户端由坐标解析后填入

	public String getWid() {
		return wid;
	}

	public String getLat() {
		return lat;
	}

	public String getLng() {
		return lng;
	}

	public String getType() {
		return type;
	}

	public String getHphm() {
		return hphm;
	}

	public String getCreate_time() {
		return create_time;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}
}
