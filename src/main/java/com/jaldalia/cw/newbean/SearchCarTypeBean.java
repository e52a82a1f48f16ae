/*
 * Holds a response with a code, a message and a list of GetCarTypeDataMNameInfo results, read
 * through getters.
 */
package com.jaldalia.cw.newbean;

import java.util.List;

//搜索车型结果
public class SearchCarTypeBean {
	private String code;
	private String message;
	private List<GetCarTypeDataMNameInfo> data;

	public String getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public List<GetCarTypeDataMNameInfo> getData() {
		return data;
	}
}
