package com.jaldalia.cw.bean;

/**
 * tcp 服务端推送消息
 */
public class TcpMsgBean {
	public String project;
}
