/*
 * Holds a date string and six more public string fields, all null until assigned.
 */
package com.jaldalia.cw.newbean;

public class CCT_BJmainpage_cishu_item {
	public String date;
    public String fdbj;// 0
    public String clgz;// 0
    public String csbj;// 0
    public String tcbj;// 0
    public String cgbj;// 0
    public String out;// 0
}
