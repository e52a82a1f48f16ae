/*
 * Lets an edit through only if the text it would produce matches the amount pattern, and blocks it
 * otherwise.
 */
package com.jaldalia.cw.util;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

/**
 * 金额输入过滤：只允许数字和一个小数点，小数点后最多两位
 */
public class CashierInputFilter implements InputFilter {

	private static final Pattern MONEY = Pattern.compile("^\\d*(\\.\\d{0,2})?$");

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		// Builds the text as it would look after the edit: kept prefix, inserted characters, kept
		// suffix. Example: dest "1.2" plus typed "3" gives "1.23", which matches; a further "4"
		// gives "1.234" and is refused.
		String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
				+ dest.subSequence(dend, dest.length());
		// 不合格式则拒绝本次输入
		return MONEY.matcher(result).matches() ? null : "";
	}
}
