/*
 * Walks the device's network interfaces and returns the first non-loopback IPv4 address as text.
 */
package com.jaldalia.cw.util;

import android.content.Context;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 获取手机 IP（WIFI 或移动网络），取不到时返回空串
 */
public class GetPhoneIpUtil {

	public static String getIP(Context context) {
		try {
			// Interfaces and addresses come in the order the system lists them; the first IPv4
			// match wins, and IPv6 addresses are skipped.
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached when no address qualifies or enumeration throws, so callers get an empty string
		// rather than null.
		return "";
	}
}
