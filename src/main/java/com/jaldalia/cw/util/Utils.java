/*
 * Collects static helpers: an MD5 hex digest, the network type, a loose key:value string parser,
 * and WGS-84 to BD-09 conversion through GCJ-02 using PositionUtil's constants. The date helpers
 * each build their own SimpleDateFormat per call, since that class is not safe to share between
 * threads, and use the default locale and time zone.
 */
package com.jaldalia.cw.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.baidu.mapapi.model.LatLng;

import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 通用工具：MD5、网络状态、日期（yyyy-MM-dd）、坐标转换等
 */
public class Utils {

	private static final String DATE = "yyyy-MM-dd";

	/** MD5，32位小写十六进制 */
	public static String encode(String str) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] bytes = md.digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				// Masking maps the signed byte to 0-255, so -1 becomes 255 and prints as ff; 16
				// digest bytes give 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// Checked failures surface unchecked; a null str throws a NullPointerException, which
			// is wrapped the same way.
			throw new RuntimeException(e);
		}
	}

	/** 网络状态：0 无网络，1 WIFI，2 移动网络 */
	public static int checkNetworkState(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when there is no default network, which reports 0.
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return 0;
		}
		// Any other connected type, such as Ethernet, reports 2.
		return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
	}

	/** "type":"road","content":"1" 转为 Map，去掉引号 */
	public static Map<String, String> transStringToMap(String str) {
		Map<String, String> map = new HashMap<String, String>();
		// Splits on every comma, so a comma inside a value breaks that item in two; pieces without
		// a colon are skipped.
		for (String item : str.split(",")) {
			// Only the first colon splits, so a value like "12:30" stays whole. Example:
			// "type":"road","content":"1" gives type=road and content=1.
			int index = item.indexOf(':');
			if (index < 0) {
				continue;
			}
			String key = item.substring(0, index).replace("\"", "").trim();
			String value = item.substring(index + 1).replace("\"", "").trim();
			// A repeated key keeps its last value.
			map.put(key, value);
		}
		return map;
	}

	/** GPS(WGS-84)坐标转百度(BD-09)坐标：先转火星坐标(GCJ-02)，再转百度坐标 */
	public static LatLng gpsToBaidu(LatLng gps) {
		double lat = gps.latitude;
		double lng = gps.longitude;
		// WGS-84 -> GCJ-02
		double dLat = transformLat(lng - 105.0, lat - 35.0);
		// Both polynomials take the position shifted by 105 degrees longitude and 35 degrees
		// latitude.
		double dLng = transformLng(lng - 105.0, lat - 35.0);
		double radLat = lat / 180.0 * Math.PI;
		double magic = Math.sin(radLat);
		magic = 1 - PositionUtil.EE * magic * magic;
		double sqrtMagic = Math.sqrt(magic);
		// Turns the polynomial outputs into degree offsets using radii from A and EE at this
		// latitude: A(1-EE)/(magic*sqrtMagic) for latitude, and A/sqrtMagic scaled by cos(lat) for
		// longitude.
		dLat = (dLat * 180.0) / ((PositionUtil.A * (1 - PositionUtil.EE)) / (magic * sqrtMagic) * Math.PI);
		dLng = (dLng * 180.0) / (PositionUtil.A / sqrtMagic * Math.cos(radLat) * Math.PI);
		double gLat = lat + dLat;
		double gLng = lng + dLng;
		// GCJ-02 -> BD-09
		double z = Math.sqrt(gLng * gLng + gLat * gLat) + 0.00002 * Math.sin(gLat * PositionUtil.X_PI);
		double theta = Math.atan2(gLat, gLng) + 0.000003 * Math.cos(gLng * PositionUtil.X_PI);
		// Adds 0.006 to latitude and 0.0065 to longitude after the radius and angle corrections;
		// PositionUtil.bd09_To_Gcj02 reverses this step.
		return new LatLng(z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065);
	}

	private static double transformLat(double x, double y) {
		// Polynomial plus sine terms for the latitude offset; x is the shifted longitude and y the
		// shifted latitude.
		double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
		ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
		ret += (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0;
		ret += (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
		return ret;
	}

	private static double transformLng(double x, double y) {
		// Same form for the longitude offset, with its periodic terms driven by x only.
		double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
		ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
		ret += (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0;
		ret += (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
		return ret;
	}

	/** 当前时间，yyyy-MM-dd HH:mm:ss */
	public static String getCurrentTimeOnSeconds() {
		// Uses the default time zone and a 24-hour clock.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** 当前日期，yyyy-MM-dd */
	public static String getCurrentTime() {
		return new SimpleDateFormat(DATE).format(new Date());
	}

	/** 当前年份，如 2016 */
	public static String getCurrentYear() {
		return String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
	}

	/**
	 * yyyy-MM-dd 转显示格式：1 为“MM月dd日”，2 为“yyyy年MM月dd日”，其他返回空串
	 */
	public static String tihuan(int type, String date) {
		try {
			// The parts are copied as written, not parsed: "2016-3-7" with type 1 gives 3月7日
			// without padding. Fewer than three parts, or a null date, throws inside the try and
			// returns "".
			String[] am = date.split("-");
			switch (type) {
			case 1:
				return am[1] + "月" + am[2] + "日";
			case 2:
				return am[0] + "年" + am[1] + "月" + am[2] + "日";
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/** yyyy-MM-dd 是星期几，如“星期一” */
	public static String getDayOfWeek(String date) {
		String[] weeks = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
		try {
			Calendar c = Calendar.getInstance();
			c.setTime(new SimpleDateFormat(DATE).parse(date));
			// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, hence the minus one;
			// unparsable input returns "".
			return weeks[c.get(Calendar.DAY_OF_WEEK) - 1];
		} catch (ParseException e) {
			e.printStackTrace();
			return "";
		}
	}

	/** 日期统一为 yyyy-MM-dd（如 2016-3-7 -> 2016-03-07），无法解析时原样返回 */
	public static String getDay(String date) {
		SimpleDateFormat format = new SimpleDateFormat(DATE);
		try {
			// Lenient parsing accepts unpadded parts and ignores trailing text, so "2016-3-7" and
			// "2016-03-07abc" both give 2016-03-07.
			return format.format(format.parse(date));
		} catch (ParseException e) {
			return date;
		}
	}

	/** 本周周一、周日：key 为 mon、sun */
	public static Map<String, String> getWeekDay() {
		SimpleDateFormat format = new SimpleDateFormat(DATE);
		Calendar c = Calendar.getInstance();
		// Example: Wednesday (4) moves by 2-4 = -2 to Monday; Sunday (1) goes back 6 days to the
		// previous Monday, not forward one.
		int day = c.get(Calendar.DAY_OF_WEEK);
		// 周日算作一周的最后一天
		c.add(Calendar.DATE, day == Calendar.SUNDAY ? -6 : Calendar.MONDAY - day);
		Map<String, String> map = new HashMap<String, String>();
		map.put("mon", format.format(c.getTime()));
		// Six days after Monday is Sunday, and Calendar rolls across month and year ends.
		c.add(Calendar.DATE, 6);
		map.put("sun", format.format(c.getTime()));
		return map;
	}

	/** 本月第一天、最后一天：key 为 monthF、monthL */
	public static Map<String, String> getMonthDate() {
		SimpleDateFormat format = new SimpleDateFormat(DATE);
		Calendar c = Calendar.getInstance();
		Map<String, String> map = new HashMap<String, String>();
		// Setting day 1 first puts the calendar in this month before getActualMaximum, giving 28
		// or 29 for February.
		c.set(Calendar.DAY_OF_MONTH, 1);
		map.put("monthF", format.format(c.getTime()));
		c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
		map.put("monthL", format.format(c.getTime()));
		return map;
	}

	/** dp 转 px */
	public static int dip2px(Context context, float dpValue) {
		// Rounds to nearest the same way as DensityUtil.dip2px.
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
