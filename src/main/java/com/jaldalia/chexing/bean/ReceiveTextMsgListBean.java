/*
 * Response wrapper pairing a code and text with a list of ReceiveTextMsgBean entries.
 */
package com.jaldalia.chexing.bean;

import java.util.ArrayList;

public class ReceiveTextMsgListBean {
	public String code = "";
	public String txt = "";
	/**
	 * Unlike code and txt, this list has no default and stays null until it is assigned.
	 */
	public ArrayList<ReceiveTextMsgBean> data;
}
