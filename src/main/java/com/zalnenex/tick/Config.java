package com.zalnenex.tick;

/**
 * 运行状态
 */
public class Config {
	/** 正在测试 */
	public static boolean isTest = false;
	/** 正在质控测试 */
	public static boolean isQCTest = false;
	/** 当前屏幕亮度 */
	public static int NowBrightness = 255;
}
