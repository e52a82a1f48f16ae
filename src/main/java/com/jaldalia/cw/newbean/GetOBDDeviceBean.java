/*
 * Holds a code and a list of GetOBDDeviceInfo entries, with no message field.
 */
package com.jaldalia.cw.newbean;

import java.util.List;

//已绑定的OBD设备列表
public class GetOBDDeviceBean {
	private String code;
	private List<GetOBDDeviceInfo> data;

	public String getCode() {
		return code;
	}

	public List<GetOBDDeviceInfo> getData() {
		return data;
	}
}
