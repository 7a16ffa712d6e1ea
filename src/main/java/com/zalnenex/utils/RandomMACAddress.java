/*
 * Builds a random six-byte MAC address and prints it as upper-case hex pairs joined by the given
 * separator.
 */
package com.zalnenex.utils;

import java.util.Random;

/**
 * 随机生成一个本地管理的MAC地址
 */
public class RandomMACAddress {
	public static String getMacAddrWithFormat(String separator) {
		byte[] mac = new byte[6];
		new Random().nextBytes(mac);
		// 本地管理、单播
		mac[0] = (byte) ((mac[0] & 0xFC) | 0x02);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < mac.length; i++) {
			sb.append(i > 0 ? separator : "").append(String.format("%02X", mac[i]));
		}
		return sb.toString();
	}
}
