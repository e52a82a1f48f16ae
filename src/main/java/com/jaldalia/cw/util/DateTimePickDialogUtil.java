/*
 * Keeps an Activity and a start date from the constructor. Each dateTimePicKDialog call parses
 * that date into a Calendar, opens a DatePickerDialog on it, and on selection formats the chosen
 * day into the TextView before invoking the callback.
 */
package com.jaldalia.cw.util;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 日期选择对话框：选定后把日期（yyyy-MM-dd）写入 TextView，再回调 ConfirmOnClick
 */
public class DateTimePickDialogUtil {

	private Activity activity;
	/** 初始日期 yyyy-MM-dd，为空或无法解析时用今天 */
	private String initDateTime;

	public interface ConfirmOnClick {
		void onCofirmClick();
	}

	public DateTimePickDialogUtil(Activity activity, String initDateTime) {
		this.activity = activity;
		this.initDateTime = initDateTime;
	}

	/**
	 * @param type 选择类型，0 为日期（目前只有日期）
	 */
	public void dateTimePicKDialog(final ConfirmOnClick confirm, final TextView inputDate, int type) {
		Calendar calendar = Calendar.getInstance();
		try {
			// A string that fails to parse throws ParseException and leaves the calendar at the
			// current date. Parsing is lenient, so "2016-13-01" rolls over to 2017-01-01.
			calendar.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(initDateTime));
		} catch (ParseException e) {
			// 用今天
		}
		new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
				Calendar picked = Calendar.getInstance();
				// DatePicker and Calendar both count months from zero, so month passes straight
				// through; March arrives as 2. Only the date is set, and the formatter drops the
				// time.
				picked.set(year, month, dayOfMonth);
				inputDate.setText(new SimpleDateFormat("yyyy-MM-dd").format(picked.getTime()));
				// Runs after setText, so the callback already sees the new text in the view.
				confirm.onCofirmClick();
			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
	}
}
