/*
 * A call counts as fast when it comes under 1000 ms after the previous one. The first call never
 * does, because lastClickTime starts at 0.
 */
package com.zalnenex.utils;

/**
 * 防止按钮连续点击（myOnClickListener用，与AvoidFastClicked分开计时）
 */
public class DoubleClick {
	private static long lastClickTime;

	public static synchronized boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		boolean fast = time - lastClickTime < 1000;
		lastClickTime = time;
		return fast;
	}
}
