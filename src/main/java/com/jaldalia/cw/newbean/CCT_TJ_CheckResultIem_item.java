/*
 * Two string lists, malfunction and result, null until assigned.
 */
package com.jaldalia.cw.newbean;

import java.util.ArrayList;

public class CCT_TJ_CheckResultIem_item {
	public ArrayList<String> malfunction;
	public ArrayList<String> result;
}
