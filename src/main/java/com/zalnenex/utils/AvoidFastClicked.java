/*
 * Returns true when called within 1000 ms of the previous call, and records the current time even
 * for rejected clicks.
 */
package com.zalnenex.utils;

/**
 * 防止按钮连续点击
 */
public class AvoidFastClicked {
	private static long lastClickTime;

	public static synchronized boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		boolean fast = time - lastClickTime < 1000;
		lastClickTime = time;
		return fast;
	}
}
