/*
 * Carries one public device_id string, which starts as an empty string instead of null.
 */
package com.jaldalia.cw.newbean;

public class Login_CB {
	public String device_id="";
}
