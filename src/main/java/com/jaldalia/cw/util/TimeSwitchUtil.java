package com.jaldalia.cw.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeSwitchUtil {
	private static String Tag = "TimeSwitchUtil";

	/**
	 * Date转成 long类型（秒）
	 * 
	 * @param time 日期
	 * @return 秒数
	 */
	public static long dateToLong(Date time) {

		long datetime = time.getTime() / 1000;

		return datetime;

	}

	/**
	 * String 转 long（秒）
	 * 
	 * @param pattern 日期格式
	 * @param str 日期字符串
	 * @return 秒数
	 */
	public static long stringToLong(String pattern,String str) {
		Date date = null;

		SimpleDateFormat format = new SimpleDateFormat(pattern);

		try {
			date = format.parse(str);
		} catch (ParseException e) {
			e.printStackTrace();
			return 0;
		}

		return date.getTime() / 1000;

	}

	/**
	 * Long（秒）转 String
	 * 
	 * @param pattern 日期格式
	 * @param time 秒数
	 * @return 格式化后的日期字符串
	 */
	public static String longToString(String pattern, Long time) {
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		return format.format(new Date(time * 1000L));

	}

	/**
	 * 根据分钟数来相减
	 * 
	 * @param time2 分钟数
	 * @return 几年前 or 几月前 or 几天前 or 几小时前 or 几分钟前
	 */
	public static String minTo(String time2) {
		try {
			int b = Integer.parseInt(time2);
			if (b > 60) { // 直接用分钟数来进行判断 分钟大于1小时
				b = b / 60;
				if (b > 24) { // 小时是否大于一天
					b = b / 24;
					if (b > 30) { // 天数是否大于 一个月
						b = b / 30;
						if (b > 12) { // 月数是否大于 1年
							b = b / 12;
							return b + "年前";
						} else {
							return b + "月前";
						}
					} else {
						return b + "天前";
					}
				} else {
					return b + "小时前";
				}
			} else {
				if (b < 3) {
					return "刚刚";
				} else {
					return b + "分钟前";
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.i(Tag, e.toString());
		}
		return "";

	}

	public static String minToFor(String createTime) {
		try {
			Long curTime = System.currentTimeMillis();

			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

			Date date = format.parse(createTime);

			Long newTime = date.getTime();

			long pushTime = curTime - newTime;

			if (pushTime <= 0L) { // 如果晚于当前时间，显示月日时分
				return createTime.substring(5, createTime.length() - 3).trim();

			} else {
				if (pushTime <= 24 * 60 * 60 * 1000L) { // 24小时以内只显示时分

					return createTime.substring(10, createTime.length() - 3).trim();
				} else {

					return createTime.substring(5, createTime.length() - 3).trim();
					// 否则显示具体日期（如10-12 10:50）
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			try{
				return createTime.substring(5, createTime.length() - 3).trim();
			}catch(Exception eee){
				eee.printStackTrace();
			}
		}
		return createTime;
	}
	 
}
