/*
 * Reply to an image upload: a code, an info string and a list of returned URL strings.
 */
package com.jaldalia.chexing.bean;

import java.util.ArrayList;

public class ReceiveUpImgBackBean {
	public String code;
	public String info;
	public ArrayList<String> url;
}
