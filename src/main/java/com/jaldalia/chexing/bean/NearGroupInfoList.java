/*
 * Response wrapper pairing a code and text with a list of NearGroupInfo entries.
 */
package com.jaldalia.chexing.bean;

import java.util.List;

public class NearGroupInfoList {
	public String code;
	public String txt;
	public List<NearGroupInfo> data;
}
