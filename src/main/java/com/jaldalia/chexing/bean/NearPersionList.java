/*
 * Response wrapper pairing a code and text with a list of NearPersionInfo entries.
 */
package com.jaldalia.chexing.bean;

import java.util.List;

public class NearPersionList {
	public String code;
	public String txt;
	public List<NearPersionInfo> data;
}
