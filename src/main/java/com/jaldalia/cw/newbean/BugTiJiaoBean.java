/*
 * Holds result and msg as strings behind getters, with no setters.
 */
package com.jaldalia.cw.newbean;

//问题反馈提交返回 {result:"true", msg}
public class BugTiJiaoBean {
	private String result;
	private String msg;

	public String getResult() {
		return result;
	}

	public String getMsg() {
		return msg;
	}
}
