/*
 * Wraps a YanZhengBeanInfoResult as data, alongside a code string and a txt string.
 */
package com.jaldalia.chexing.bean;

public class YanZhengBeanInfoList {
    public String code;
    public YanZhengBeanInfoResult data;
    public String txt;
}
