/*
 * Holds a code, a message and a list of string maps. code and msg have setters only, while list
 * can be both read and written.
 */
package com.jaldalia.cw.modle;

import java.util.List;
import java.util.Map;

/**
 * 解析结果：返回码、提示信息及数据列表
 */
public class ReponseData {
	private String code;
	private String msg;
	private List<Map<String, String>> list;

	public void setCode(String code) {
		this.code = code;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public List<Map<String, String>> getList() {
		return list;
	}

	public void setList(List<Map<String, String>> list) {
		this.list = list;
	}
}
