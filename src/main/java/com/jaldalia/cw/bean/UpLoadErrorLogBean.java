/*
 * A single public status field; no other response data is kept.
 */
package com.jaldalia.cw.bean;

/**
 * 错误日志上传返回
 */
public class UpLoadErrorLogBean {
	public String status;
}
