/*
 * Only static fields with no logic, so every reader and writer in the process shares the same
 * values.
 */
package com.zalnenex.tick;

/**
 * Tick（电池供电）机型的状态；本机（/int_sd, /dev/ttySAC*）不是Tick机型
 */
public class TickUtils {
	public static boolean isTick = false;
	/** 0 未充电，1 充电中 */
	public static int ShowPower = 0;
	/** 0 唤醒，1 休眠 */
	public static int SleepStatus = 0;
	/** 上次显示的电量 */
	public static String powerQuantity = "0";
}
