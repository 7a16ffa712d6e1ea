/*
 * Accepts only dotted IPv4 strings with octets 0-255 and no leading zeros; null is rejected.
 */
package com.zalnenex.utils;

/**
 * 格式检查
 */
public class Regex {
	public static boolean isIPAdress(String ip) {
		return ip != null && ip.matches("((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)");
	}
}
