/*
 * Keeps a list of opened screens so that exit can finish them all, and schedules remote lock
 * events on the main thread. startLockedTimer saves the pending command under LOCK_TIMER together
 * with its absolute due time. After the delay it clears that entry and broadcasts the lock to
 * BaseActivity.LockedBroadcastFlag receivers. startLockedTimerForLK only schedules the
 * locked-dialog call.
 */
package com.zalnenex.finecareplus;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.zalnenex.utils.MyDialog;
import com.zalnenex.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用：登记打开的界面以便退出时关闭，以及POCT管理端远程锁机的定时
 */
public class SysApplication extends Application {
	/** 未执行的锁机命令："连接号#命令#锁机时间(ms)" */
	public static final String LOCK_TIMER = "LOCK_TIMER";

	private static SysApplication instance;
	/**
	 * addActivity skips duplicates, so each screen is finished only once.
	 */
	private final List<Activity> activities = new ArrayList<Activity>();
	private final Handler handler = new Handler(Looper.getMainLooper());

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public static SysApplication getInstance() {
		return instance;
	}

	public void addActivity(Activity activity) {
		if (!activities.contains(activity)) {
			activities.add(activity);
		}
	}

	/**
	 * 关闭登记的界面（进程不结束，之后还要打开登录界面）
	 */
	public void exit() {
		for (Activity activity : activities) {
			activity.finish();
		}
		activities.clear();
	}

	/**
	 * delayTime后广播锁机
	 */
	public void startLockedTimer(final String connectNumber, final String connectCMD, final long delayTime) {
		final SharedPreferencesUtils spu = SharedPreferencesUtils.getInstance(this);
		// The stored due time is absolute clock time: delayTime 60000 called at clock 1000 stores
		// "...#61000".
		spu.setStringData(LOCK_TIMER, connectNumber + "#" + connectCMD + "#" + (System.currentTimeMillis() + delayTime));
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The entry is cleared before broadcasting, which marks the command as carried
				// out.
				spu.setStringData(LOCK_TIMER, "");
				Intent intent = new Intent(BaseActivity.LockedBroadcastFlag);
				intent.putExtra("connectNumber", connectNumber);
				intent.putExtra("connectCMD", connectCMD);
				intent.putExtra("delayTime", delayTime);
				sendBroadcast(intent);
			}
		}, delayTime);
	}

	/**
	 * 已锁机，delayTime后解锁
	 */
	public void startLockedTimerForLK(String connectNumber, String connectCMD, long delayTime) {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				MyDialog.showLocked(SysApplication.this, false);
			}
		}, delayTime);
	}
}
