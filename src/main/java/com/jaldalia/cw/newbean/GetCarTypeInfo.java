/*
 * Read-only code and message, with a list of GetCarTypeDataInfo entries as data.
 */
package com.jaldalia.cw.newbean;

import java.util.List;

//车型品牌列表
public class GetCarTypeInfo {
	private String code;
	private String message;
	private List<GetCarTypeDataInfo> data;

	public String getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public List<GetCarTypeDataInfo> getData() {
		return data;
	}
}
