/*
 * Response wrapper pairing a code and text with a list of MyFellowInfo entries.
 */
package com.jaldalia.chexing.bean;

import java.util.ArrayList;

public class MyFellowList {
	public String code;
	public String txt;
	public ArrayList<MyFellowInfo> data;
}
