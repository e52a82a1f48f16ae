/*
 * Carries only the session string, set once through the constructor.
 */
package com.jaldalia.cw.bean;

/**
 * socket.io 登录数据（会话id）
 */
public class TcpLoginBean {
	public String session;

	public TcpLoginBean(String session) {
		this.session = session;
	}
}
