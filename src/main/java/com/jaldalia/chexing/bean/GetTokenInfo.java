/*
 * One login and token pair, both public strings starting null.
 */
package com.jaldalia.chexing.bean;

public class GetTokenInfo {

	public String login;
	public String token;

}
