/*
 * Orders strings so that those starting with an ASCII letter come first, in String.compareTo
 * order; all others, including empty strings, follow in the same order. For example, "abc" sorts
 * before "#x".
 */
package com.jaldalia.chexing.util;

import java.util.Comparator;

/**
 * 按拼音字符串A-Z排序，非字母开头的（归入"#"）排在最后
 */
public class PinyinComparator implements Comparator<String> {

	@Override
	public int compare(String o1, String o2) {
		boolean letter1 = isLetter(o1);
		boolean letter2 = isLetter(o2);
		if (letter1 != letter2) {
			return letter1 ? -1 : 1;
		}
		// Both strings are in the same group, so plain case-sensitive order applies, and "Zed"
		// sorts before "abe".
		return o1.compareTo(o2);
	}

	private static boolean isLetter(String s) {
		if (s.length() == 0) {
			return false;
		}
		char c = s.charAt(0);
		return (c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z');
	}

}
