/*
 * Base screen for the app: every screen re-applies the language attribute, keeps the soft keyboard
 * hidden and hides it on any touch. Each touch restarts two inactivity timers on standHandler. One
 * is a three-minute dim-and-sleep in tick builds; the other is a configurable auto-logout when
 * PermissionUtils.isEurope is set. onStop clears both, so only a started screen runs them. While
 * started with POCT enabled, the screen registers two receivers and handles remote commands on
 * poctHandler, which parses "number#command" payloads, shows the lock dialog and acknowledges with
 * "OK".
 */
package com.zalnenex.finecareplus;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.zalnenex.bean.TestResult;
import com.zalnenex.net.POCTConnect;
import com.zalnenex.net.POCTUtils;
import com.zalnenex.permission.AdminActivity;
import com.zalnenex.permission.LoginActivity;
import com.zalnenex.permission.PermissionUtils;
import com.zalnenex.tick.Config;
import com.zalnenex.tick.TickUtils;
import com.zalnenex.utils.CS;
import com.zalnenex.utils.MyDialog;
import com.zalnenex.utils.PhoneUtils;
import com.zalnenex.utils.SharedPreferencesUtils;
import com.zalnenex.utils.ToastUtils;

public class BaseActivity extends Activity {

	public static final String BroadcastFlag = "com.zalnenex.finecareplus.BaseActivity.POCTBroadcastReceiver";
	private String connectNumber;
	private String connectCMD;
	private String connectNumberApp;
	private String connectNumberCode;
	/**
	 * Delay in ms, either derived from hours in msg.arg1 or read from the lock broadcast.
	 */
	private long delayTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		CS.SetAttrLanguage(this, CS.attr);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Applied again on every start, so a change to CS.attr made while this screen was stopped
		// takes effect on return.
		CS.SetAttrLanguage(this, CS.attr);
		// Must be cleared before performACTION_DOWN, which does nothing while the flag is set; the
		// call restarts both timers whenever the screen comes back.
		isActivityStop = false;
		performACTION_DOWN();
		if (POCTUtils.isPOCTEnableWithOutTick(this)) {
			// 设置Handler
			POCTConnect.getInstance(this).setHandler(poctHandler);

			// 动态注册广播
			IntentFilter filter = new IntentFilter(BroadcastFlag);
			receiver = new POCTBroadcastReceiver();
			registerReceiver(receiver, filter);
			
			// 动态注册广播
			IntentFilter filterLocked = new IntentFilter(LockedBroadcastFlag);
			lockedReceiver = new LockedBroadcastReceiver();
			// From API 33 the locked receiver is registered as not exported, so only broadcasts
			// sent from inside the app are delivered to it.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				registerReceiver(lockedReceiver, filterLocked, Context.RECEIVER_NOT_EXPORTED);
			} else {
				registerReceiver(lockedReceiver, filterLocked);
			}
		}
	}

	private boolean isActivityStop;

	@Override
	protected void onStop() {
		super.onStop();
		// Blocks performACTION_DOWN from rescheduling. The pending timers are removed below, so a
		// stopped screen never dims or logs out, and the next started screen schedules its own.
		isActivityStop = true;
		if (PermissionUtils.isEurope) {
			Log.i("adas", "onStop-removeMessages:" + getClass().getSimpleName());
			standHandler.removeMessages(STAND_BY_PERMISSION_FLAG);
		}
		if (TickUtils.isTick) {
			standHandler.removeMessages(STAND_BY_FLAG);
		}
		if (POCTUtils.isPOCTEnableWithOutTick(this)) {
			// Wrapped because unregistering a receiver that is not registered throws, which would
			// otherwise end onStop with an exception.
			try {
				unregisterReceiver(receiver);
				unregisterReceiver(lockedReceiver);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		performACTION_DOWN();
		boolean b;
		// 点击屏幕隐藏键盘
		if (getCurrentFocus() != null) {
			InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); // 隐藏软键盘
			b = mInputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		} else {
			b = super.onTouchEvent(event);
		}
		return b;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every touch passes through here before any child view, so the inactivity timers are
		// reset even when a button consumes the event.
		performACTION_DOWN();
		if (getCurrentFocus() != null) {
			InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); // 隐藏软键盘
			mInputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Message codes for the sleep timeout and the auto-logout; both are posted on standHandler.
	 */
	public final int STAND_BY_FLAG = 0x100;
	public final int STAND_BY_PERMISSION_FLAG = 0x101;

	/**
	 * Cancels the pending sleep and restores full brightness (255) in tick builds; the logout
	 * timer is left running.
	 */
	public void removeHandlerMessages() {
		if (TickUtils.isTick) {
			standHandler.removeMessages(STAND_BY_FLAG);
			PhoneUtils.setBrightness(BaseActivity.this, 255);
		}
	}

	public void performACTION_DOWN() {
		// Ignored while stopped, so a background screen cannot restart the timers.
		if (!isActivityStop) {
			clickedForPermission(); // 重置超时自动登出计时
			if (TickUtils.isTick) {
				standHandler.removeMessages(STAND_BY_FLAG);
				Message msgs = standHandler.obtainMessage(STAND_BY_FLAG);
				// 3 * 60 * 1000 = 180000 ms of inactivity before standHandler dims the screen.
				standHandler.sendMessageDelayed(msgs, 3 * 60 * 1000);
				PhoneUtils.setBrightness(BaseActivity.this, 255);
				if (BaseActivity.this instanceof BaseSubActivity) {
					// Wakes the instrument only if standHandler put it to sleep: SleepStatus 1 is
					// reset to 0 and byte 106 is sent, the counterpart of 105. The status is
					// static, so the byte goes out once, however many screens are touched.
					if (TickUtils.SleepStatus == 1) {
						TickUtils.SleepStatus = 0;
						((BaseSubActivity) BaseActivity.this).hm.sendByte(106);
					}
				}
			}
		}
	}

	public void removeHandlerMessagesForPermission() {
		if (PermissionUtils.isEurope) {
			standHandler.removeMessages(STAND_BY_PERMISSION_FLAG);
		}
	}

	@SuppressLint("HandlerLeak")
	protected Handler standHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 自动锁屏
			if (msg.what == STAND_BY_FLAG && !Config.isTest) {
				PhoneUtils.setBrightness(BaseActivity.this, 1);
				if (BaseActivity.this instanceof BaseSubActivity) {
					if (TickUtils.SleepStatus == 0) {
						TickUtils.SleepStatus = 1;
						((BaseSubActivity) BaseActivity.this).hm.sendByte(105);
					}
				}
			}
			// 自动退出
			if (msg.what == STAND_BY_PERMISSION_FLAG && !Config.isTest) {
				SysApplication.getInstance().addActivity(BaseActivity.this);
				SysApplication.getInstance().exit();
				// 切换到登陆界面
				startActivity(new Intent(BaseActivity.this, LoginActivity.class));
				Log.i("tag", "Current Activity is:" + BaseActivity.this.getClass().getSimpleName());
			}

		}
	};

	private void clickedForPermission() {
		// Login and Admin screens never get the logout timer. On other screens, when the
		// TimeLogout setting is on (default off), the timer restarts with TimeLogoutMin minutes,
		// default 5, giving 5 * 60 * 1000 = 300000 ms.
		if (PermissionUtils.isEurope && !(BaseActivity.this instanceof LoginActivity)) {
			if (BaseActivity.this instanceof AdminActivity) {
				return;
			}
			SharedPreferencesUtils spu = SharedPreferencesUtils.getInstance(BaseActivity.this);
			boolean bTimeLogoutFlag = spu.getBooleanData(CS.TimeLogout, false);

			if (bTimeLogoutFlag) {
				Log.i("ead", "removeMessages:" + getClass().getSimpleName());
				int iTimes = spu.getIntData(CS.TimeLogoutMin, 5);

				standHandler.removeMessages(STAND_BY_PERMISSION_FLAG);
				Message msgs = standHandler.obtainMessage(STAND_BY_PERMISSION_FLAG);
				standHandler.sendMessageDelayed(msgs, iTimes * 60 * 1000);
			}
		}
	}

	POCTBroadcastReceiver receiver;
	LockedBroadcastReceiver lockedReceiver;

	/*
	 * 自定义Handler子类
	 */
	@SuppressLint("HandlerLeak")
	public Handler poctHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			case 0xA100:
				// The payload must be "number#command"; without a '#', the index 1 access throws.
				String[] objString = msg.obj.toString().split("#");
				connectNumber = objString[0];
				connectCMD = objString[1];
				// arg1 is in hours: arg1 = 2 gives 2 * 60 * 60 * 1000 = 7200000 ms, and the toast
				// shows 120 min.
				delayTime = msg.arg1 * 60 * 60 * 1000;
				ToastUtils.show(BaseActivity.this, "收到POCT管理系统的远程命名，仪器将在" + msg.arg1 * 60 + "min后锁定！");
				SysApplication.getInstance().startLockedTimer(connectNumber, connectCMD, delayTime);
				break;

			case 0xA101:
				String[] objString1 = msg.obj.toString().split("#");
				connectNumber = objString1[0];
				connectCMD = objString1[1];

				// showLocked is called with false here and with true for the lock commands below;
				// the command is then acknowledged with "OK".
				MyDialog.showLocked(BaseActivity.this, false);

				POCTUtils.StartPOCT_EAR_U08(BaseActivity.this, connectNumber, connectCMD, "OK");
				break;

			case 0xA102:
				POCTUtils.OkACK(BaseActivity.this, msg.obj.toString());
				break;

			case 0xA106:
				String[] objString2 = msg.obj.toString().split("#");
				connectNumber = objString2[0];
				connectCMD = objString2[1];
				// Same hours-to-ms conversion as 0xA100, but the lock dialog is shown at once and
				// the LK variant of the timer is started.
				delayTime = msg.arg1 * 60 * 60 * 1000;
				ToastUtils.show(BaseActivity.this, "收到POCT管理系统的远程命名，仪器将锁定" + msg.arg1 * 60 + "min！");
				MyDialog.showLocked(BaseActivity.this, true);
				POCTUtils.StartPOCT_EAR_U08(BaseActivity.this, connectNumber, connectCMD, "OK");
				SysApplication.getInstance().startLockedTimerForLK(connectNumber, connectCMD, delayTime);
				break;

			// Reached from LockedBroadcastReceiver, which rebuilds the "number#command" payload.
			case 0xA123:
				String[] objString3 = msg.obj.toString().split("#");
				connectNumber = objString3[0];
				connectCMD = objString3[1];
				MyDialog.showLocked(BaseActivity.this, true);
				POCTUtils.StartPOCT_EAR_U08(BaseActivity.this, connectNumber, connectCMD, "OK");
				break;

			case 0xA116:
				// Only a MainActivity with a created testFragment receives the TestResult; other
				// screens drop it.
				if (BaseActivity.this instanceof MainActivity && ((MainActivity) BaseActivity.this).testFragment != null) {
					((MainActivity) BaseActivity.this).testFragment.setDetialInformation((TestResult) msg.obj);
				}
				break;

			case 0xA105:
				if (msg.arg1 == 1) {
					// 仪器状态
					POCTUtils.StartPOCT_EAR_U08(BaseActivity.this, connectNumberApp, "", "OK");
				} else if (msg.arg2 == 2) {
					// 条码扫描
					POCTUtils.StartPOCT_EAR_U08(BaseActivity.this, connectNumberCode, "", "OK");
				}
				break;
			}
		}
	};

	/**
	 * POCT接口接收广播接收器
	 */
	class POCTBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

		}
	}

	public static final String LockedBroadcastFlag = "com.zalnenex.finecareplus.BaseActivity.LockedBroadcastReceiver";

	/**
	 * POCT接口接收广播接收器
	 */
	class LockedBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// getExtras must be non-null and carry connectNumber, connectCMD and delayTime.
			// delayTime is only logged here, converted to hours.
			Bundle bundle = intent.getExtras();
			
			connectNumber = bundle.getString("connectNumber");
			connectCMD = bundle.getString("connectCMD");
			delayTime = bundle.getLong("delayTime");
			
			// Rebuilt into "number#command" form and posted as 0xA123, so the lock dialog and
			// acknowledgement run through the same handler path as the remote lock commands.
			Message msg = poctHandler.obtainMessage();

			msg.obj = connectNumber + "#" + connectCMD;
			msg.what = 0xA123;
			poctHandler.sendMessage(msg);
			
			Log.e("Log", "连接号：" + connectNumber+" 链接命令:"+connectCMD+" 延迟时间："+delayTime/60/60/1000);
		}
	}


}
