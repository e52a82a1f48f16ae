/*
 * Wraps the list of per-member OBD records; the list starts null.
 */
package com.jaldalia.chexing.bean;

import java.util.ArrayList;

public class CarMemberObdInfoResult {

	    public ArrayList<CarMemberObdInfo> result; // 成员OBD信息列表
}
