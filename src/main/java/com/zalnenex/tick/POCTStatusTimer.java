/*
 * Runs one background reporter thread. It sends the startup status at once, then every PERIOD
 * sends the running or idle report according to Config.isTest. stopThreadToPoct interrupts the
 * thread and clears the field, so a later start creates a new one.
 */
package com.zalnenex.tick;

import android.content.Context;
import android.text.TextUtils;

import com.zalnenex.finecareplus.SysApplication;
import com.zalnenex.net.POCTUtils;
import com.zalnenex.utils.SharedPreferencesUtils;

/**
 * 向POCT管理端报告仪器状态：开机时报开机，之后每分钟报运行或空闲，使连接保持，远程命令可以到达
 */
public class POCTStatusTimer {
	private static final long PERIOD = 60 * 1000;
	private static POCTStatusTimer instance;
	private Thread thread;

	public static synchronized POCTStatusTimer getInstance() {
		if (instance == null) {
			instance = new POCTStatusTimer();
		}
		return instance;
	}

	public synchronized void startThreadToPoct(final Context context) {
		if (thread != null) {
			return;
		}
		thread = new Thread() {
			@Override
			public void run() {
				POCTUtils.startPOCT_PU_Status(context);
				while (!isInterrupted()) {
					try {
						sleep(PERIOD);
					} catch (InterruptedException e) {
						return;
					}
					if (Config.isTest) {
						POCTUtils.startPOCT_OP_Status(context);
					} else {
						POCTUtils.startPOCT_ID_Status(context);
					}
				}
			}
		};
		thread.start();
	}

	/**
	 * 重启前收到但未执行的锁机命令，按剩余时间重新定时
	 */
	public void dealWithLastControlCMD(Context context) {
		String last = SharedPreferencesUtils.getInstance(context).getStringData(SysApplication.LOCK_TIMER, "");
		if (!TextUtils.isEmpty(last)) {
			// The stored value has three '#'-separated parts, and the third is an absolute time in
			// milliseconds. A deadline 300000 ms ahead restarts with a 300000 ms delay, and an
			// overdue one restarts with 0.
			String[] s = last.split("#");
			SysApplication.getInstance().startLockedTimer(s[0], s[1],
					Math.max(0, Long.parseLong(s[2]) - System.currentTimeMillis()));
		}
	}

	public synchronized void stopThreadToPoct() {
		if (thread != null) {
			thread.interrupt();
			thread = null;
		}
	}
}
