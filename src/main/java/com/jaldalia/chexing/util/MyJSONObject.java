/*
 * Plain JSONObject subclass whose only constructor just calls the empty super constructor.
 */
package com.jaldalia.chexing.util;

import org.json.JSONObject;

/**
 * 车信请求用的JSONObject：function/token/login/parameter 都由调用方自己put。
 */
public class MyJSONObject extends JSONObject {

	public MyJSONObject() {
		super();
	}

}
