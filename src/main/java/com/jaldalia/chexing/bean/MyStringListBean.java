/*
 * Holder for a list of strings; data stays null until assigned.
 */
package com.jaldalia.chexing.bean;

import java.util.ArrayList;

public class MyStringListBean {

	public ArrayList<String> data;
}
