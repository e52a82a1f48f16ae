/*
 * Validates plate numbers with one anchored regex.
 */
package com.jaldalia.cw.util;

import java.util.regex.Pattern;

/**
 * 正则校验
 */
public class RegexUtils {

	/** 车牌号：省份简称 + 字母 + 5 位（新能源 6 位）字母或数字，字母不区分大小写 */
	public static boolean checktrucknum(String carnum) {
		String regex = "^[京津冀晋蒙辽吉黑沪苏浙皖闽赣鲁豫鄂湘粤桂琼渝川黔云藏陕甘青宁新港澳台][A-Za-z][A-Za-z0-9]{5,6}$";
		// A null input short-circuits to false before matching.
		return carnum != null && Pattern.matches(regex, carnum);
	}
}
