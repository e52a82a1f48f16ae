/*
 * Contract for restarting a broken network link; MessageUtil implements it.
 */
package com.jaldalia.chexing.tcpserver;

public interface ErrorToLinkAgain {

	//发起重新连接
	public void linkAgain();
}
