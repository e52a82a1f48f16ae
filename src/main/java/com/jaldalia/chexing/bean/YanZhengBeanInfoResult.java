/*
 * Holds the list of YanZhengBeanInfo records; it stays null until something assigns it.
 */
package com.jaldalia.chexing.bean;

import java.util.ArrayList;

public class YanZhengBeanInfoResult {
    public ArrayList<YanZhengBeanInfo> result;
}
