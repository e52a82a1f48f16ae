/*
 * Holds one token string, set by the constructor or setToken and returned unchanged by getToken.
 */
package com.jaldalia.chexing.newbean;

public class BaseTokenResultInfo {
	private String token;

	public BaseTokenResultInfo(String token) {
		super();
		this.token = token;
	}

	public BaseTokenResultInfo() {
		super();
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

}
