/*
 * Runs the instrument's main screen. On creation it picks one of three layouts from the region and
 * tick flags, opens the serial port once, and, when POCT is enabled and the device is not locked,
 * starts POCT status polling. A bottom bar swaps five lazily created fragments through
 * setTabSelection, which also records the visible tab in currentFragment. Handler messages arrive
 * in dealHandleMessage: shared codes are handled first, and the rest go to the test or QC fragment
 * depending on currentFragment. The temperature timer runs between onStart and onStop, and
 * onDestroy closes the port, the polling thread and any POCT connection.
 */
package com.zalnenex.finecareplus;

import android.annotation.SuppressLint;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnenex.fragment.AccountFragment;
import com.zalnenex.fragment.HistoryFragment;
import com.zalnenex.fragment.QCFragment;
import com.zalnenex.fragment.SettingFragment;
import com.zalnenex.fragment.TestFragment;
import com.zalnenex.net.POCTConnect;
import com.zalnenex.net.POCTUtils;
import com.zalnenex.permission.LoginActivity;
import com.zalnenex.permission.PermissionUtils;
import com.zalnenex.permission.QCUtils;
import com.zalnenex.serialport.CommActivity;
import com.zalnenex.tick.Config;
import com.zalnenex.tick.POCTStatusTimer;
import com.zalnenex.tick.TickUtils;
import com.zalnenex.uii.finecareplus.R;
import com.zalnenex.utils.CS;
import com.zalnenex.utils.CustomProgressUpdateBack;
import com.zalnenex.utils.MYonTouchListener;
import com.zalnenex.utils.MyDialog;
import com.zalnenex.utils.MyDialogInterface;
import com.zalnenex.utils.PhoneUtils;
import com.zalnenex.utils.SharedPreferencesUtils;

import java.math.BigDecimal;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("HandlerLeak")
public class MainActivity extends BaseSubActivity implements View.OnClickListener {

	/**
	 * Each fragment stays null until its tab is first shown, then is kept and only hidden or
	 * shown. Other classes read the public ones directly.
	 */
	public TestFragment testFragment;
	private AccountFragment accountFragment;
	public HistoryFragment historyFragment;
	private SettingFragment settingFragment;
	public QCFragment qcFragment;
	/**
	 * Only the fields for the active layout are looked up. With tick on, tv_temperature and
	 * iv_temperature stay null; with it off, tv_temperature1 and tv_temperature2 stay null.
	 */
	public TextView tv_temperature, tv_temperature1, tv_temperature2;
	public ImageView iv_temperature;

	private ImageView iv_test, iv_calculate, iv_search, iv_setting, iv_qc;
	/** 中文：当前显示的fragment；英文：当前显示的fragment **/
	// CurrentFragment: 1 显示测试fragment; 2 查询fragment;
	private int currentFragment = 1;
	/**
	 * Uses platform (android.app) fragments, so every transaction in this class goes through this
	 * manager, not a support library one.
	 */
	private FragmentManager fragmentManager;
	/** 欧洲版本退出按钮 **/
	private LinearLayout llExit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Three layouts: non-Europe without tick, non-Europe with tick (custom title bar), and
		// Europe, which titles the window with the user name and loads QC parameters.
		if (!PermissionUtils.isEurope) {
			if (!TickUtils.isTick) {
				setContentView(R.layout.activity_main_ch);
				String header = CS.appType + "[ v"
						+ CS.appVersion + " ]";
				// The serial number is left out of the title when Language is 2 or 3.
				if (CS.Language != 2
						&& CS.Language != 3) {
					header += "  " + PhoneUtils.getSN();
				}
				setTitle(header);
			} else {
				// requestWindowFeature must come before setContentView; Android rejects a feature
				// request once content has been added.
				requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
				setContentView(R.layout.activity_main_ch_tick);
				getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
						R.layout.header);
				setHeaderTittle();
			}
		} else {
			setContentView(R.layout.activity_main_europe);
			setTitle(" " + getString(R.string.welcome) + " "
					+ PermissionUtils.UserName);

			QCUtils.initQCParams(this);
		}

		// 初始化串口
		if (!CommActivity.IsInit()) {
			// The port is shared, so it is opened only if no earlier instance has already opened
			// it.
			CommActivity.initPort();
		}

		// permitAll lets this thread do disk and network work without StrictMode penalties.
		// StrictMode exists from API 9, so that level and below are skipped.
		if (android.os.Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		// initView must run before the POCT and dialog steps below, because it creates the test
		// fragment through setTabSelection(1).
		initView();

		// 初始化poct
		if (POCTUtils.isPOCTEnableWithOutTick(this)) {
			// When the stored LOCKED flag is true, a locked dialog is shown instead of starting
			// POCT polling, so no polling thread runs.
			if (SharedPreferencesUtils.getInstance(this).getBooleanData(
					"LOCKED", false)) {
				MyDialog.showLocked(this,true);
			} else {
				// 启动线程
				POCTStatusTimer.getInstance().startThreadToPoct(this);
				POCTStatusTimer.getInstance().dealWithLastControlCMD(this);
			}
		}

		SysApplication.getInstance().addActivity(this);
		performACTION_DOWN();
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (!TickUtils.isTick)
			setTempTimer();// 屏幕有焦点时显示温度
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (!TickUtils.isTick)
			cancelTempTimer();// 屏幕失去焦点时定时器取消

		// Stops POCT sending on every stop, whatever the tick mode. Polling itself keeps its
		// thread until onDestroy.
		POCTUtils.setStopSend(true);
	}

	/**
	 * Deliberately does not call super, so the FragmentManager saves no state. After a recreate
	 * the fragment fields start null and setTabSelection adds fresh fragments, with no restored
	 * copies to duplicate them.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelled unconditionally, since onStop cancels only in non-tick mode.
		cancelTempTimer();
		CommActivity.Close();

		// 停止线程
		POCTStatusTimer.getInstance().stopThreadToPoct();
		// 取消监听
		if (POCTUtils.isPOCTEnableWithOutTick(this)) {
			// The connection is closed only when POCT is enabled and currently connected.
			if (POCTConnect.getInstance(this).isConnect())
				POCTConnect.getInstance(this).close();
		}
	}

	private void initView() {
		iv_test = (ImageView) findViewById(R.id.frmbutton_test);
		iv_calculate = (ImageView) findViewById(R.id.frmbutton_account);
		iv_search = (ImageView) findViewById(R.id.frmbutton_query);
		iv_setting = (ImageView) findViewById(R.id.frmbutton_set);
		iv_qc = (ImageView) findViewById(R.id.frmbutton_qc);

		if (TickUtils.isTick) {
			tv_temperature1 = (TextView) findViewById(R.id.frmtextview1);
			tv_temperature2 = (TextView) findViewById(R.id.frmtextview2);
		} else {
			tv_temperature = (TextView) findViewById(R.id.frmtextview);
			iv_temperature = (ImageView) findViewById(R.id.frmImage);
		}

		// llExit exists only in the Europe layout. setTabEnable checks the same flag before
		// touching it.
		if (PermissionUtils.isEurope) {
			llExit = (LinearLayout) findViewById(R.id.llExit);
			llExit.setOnClickListener(this);
			llExit.setOnTouchListener(new MYonTouchListener());
		}

		iv_test.setOnClickListener(this);
		iv_calculate.setOnClickListener(this);
		iv_search.setOnClickListener(this);
		iv_setting.setOnClickListener(this);
		iv_qc.setOnClickListener(this);

		fragmentManager = getFragmentManager();
		// Selecting tab 1 here guarantees testFragment is non-null for onClick, cancelStandardTest
		// and message routing.
		setTabSelection(1);
	}

	/**
	 * 添加Fragment，并显示
	 * 
	 * @param index
	 */
	private void setTabSelection(int index) {
		// 重置选项+隐藏所有Fragment
		iv_test.setImageResource(R.drawable.nav1_normal);
		iv_calculate.setImageResource(R.drawable.nav3_normal);
		iv_search.setImageResource(R.drawable.nav2_normal);
		iv_setting.setImageResource(R.drawable.nav4_normal);
		iv_qc.setImageResource(R.drawable.nav5_normal);

		// All existing fragments are hidden in the same transaction that shows the target, so
		// exactly one is visible after commit. For example, going from tab 2 to 5 the first time
		// hides historyFragment and adds qcFragment.
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		if (testFragment != null)
			transaction.hide(testFragment);
		if (accountFragment != null)
			transaction.hide(accountFragment);
		if (historyFragment != null)
			transaction.hide(historyFragment);
		if (settingFragment != null)
			transaction.hide(settingFragment);
		if (qcFragment != null)
			transaction.hide(qcFragment);

		switch (index) {
		case 1:
			// On first visit the fragment is added to R.id.content; later visits only show the
			// kept instance.
			if (testFragment == null) {
				testFragment = new TestFragment();
				transaction.add(R.id.content, testFragment);
			} else {
				transaction.show(testFragment);
			}
			iv_test.setImageResource(R.drawable.nav1_press);

			// Leaving for any tab other than 5 clears the QC fragment's views, if it exists.
			if (qcFragment != null)
				qcFragment.CleanAllView();
			break;
		case 2:
			if (historyFragment == null) {
				historyFragment = new HistoryFragment();
				transaction.add(R.id.content, historyFragment);
			} else {
				transaction.show(historyFragment);
				// Only an existing history fragment is refreshed, and only when CS.isResultChange
				// is set.
				if (CS.isResultChange)
					historyFragment.updateTestResult();
			}
			iv_search.setImageResource(R.drawable.nav2_press);

			if (qcFragment != null)
				qcFragment.CleanAllView();

			break;
		case 3:
			if (accountFragment == null) {
				accountFragment = new AccountFragment();
				transaction.add(R.id.content, accountFragment);
			} else {
				transaction.show(accountFragment);
			}
			iv_calculate.setImageResource(R.drawable.nav3_press);

			if (qcFragment != null)
				qcFragment.CleanAllView();
			break;
		case 4:
			if (settingFragment == null) {
				settingFragment = new SettingFragment();
				transaction.add(R.id.content, settingFragment);
			} else {
				transaction.show(settingFragment);
			}
			iv_setting.setImageResource(R.drawable.nav4_press);

			if (qcFragment != null)
				qcFragment.CleanAllView();
			break;
		case 5:
			if (qcFragment == null) {
				qcFragment = new QCFragment();
				transaction.add(R.id.content, qcFragment);
			} else {
				transaction.show(qcFragment);
			}
			iv_qc.setImageResource(R.drawable.nav5_press);
			break;
		}
		// commit is asynchronous, but currentFragment is updated at once, so message routing
		// switches to the new tab immediately.
		transaction.commit();
		/**
		 * 中文：更新页面ID； 英文：update page's id;
		 **/
		currentFragment = index;
	}

	@Override
	public void onClick(View view) {
		// Tab indices don't follow button order: query is 2, account is 3, settings is 4, QC is 5.
		switch (view.getId()) {
		case R.id.llExit: {// 退出程序
			// Exit is ignored while the test fragment reports the printer running.
			if (!testFragment.isPrinterStart())
				showExitDialog();
		}
			break;
		case R.id.frmbutton_test: {
			setTabSelection(1);
		}
			break;
		case R.id.frmbutton_query: {
			setTabSelection(2);
		}
			break;
		case R.id.frmbutton_account: {
			setTabSelection(3);
		}
			break;
		case R.id.frmbutton_qc:
			setTabSelection(5);
			break;
		case R.id.frmbutton_set: {
			setTabSelection(4);
		}
			break;
		default:
			break;
		}
	}

	/**
	 * 退出提示框
	 */
	private void showExitDialog() {
		MyDialog.show(MainActivity.this, getString(R.string.logoutAccount),
				new MyDialogInterface() {
					@Override
					public void okListener() {
						// Logging out starts the login screen and finishes this activity, which
						// runs onDestroy and closes the port.
						Intent intent = new Intent(MainActivity.this,
								LoginActivity.class);
						startActivity(intent);
						finish();
					}

					@Override
					public void cancelListener() {

					}
				});
	}

	/**
	 * iv_test is never disabled, so the test tab stays reachable while the others are locked
	 * during a test.
	 */
	public void setTabEnable(boolean isenabled) {
		iv_calculate.setEnabled(isenabled);
		iv_search.setEnabled(isenabled);
		iv_setting.setEnabled(isenabled);
		iv_qc.setEnabled(isenabled);
		if (PermissionUtils.isEurope)
			llExit.setEnabled(isenabled);
	}

	private void showCancleDialog() {
		MyDialog.show(MainActivity.this, getString(R.string.testcancel2),
				new MyDialogInterface() {
					@Override
					public void okListener() {
						// In test mode 1, confirming re-enables the tabs and cancels only if one
						// of the test timers is running. Other modes cancel unconditionally.
						if (CS.glTestMode == 1) {
							setTabEnable(true);
							if (testFragment.mTimer != null
									|| testFragment.mTimerC != null)
								testFragment
										.testCancle(CS.testcancel);
						} else
							testFragment.testCancle(CS.testcancel);
					}

					@Override
					public void cancelListener() {
						// Declining in mode 1 re-shows the testing progress dialog, which the
						// cancel prompt had replaced.
						if (CS.glTestMode == 1) {
							CustomProgressUpdateBack
									.showDialog(MainActivity.this, null,
											CS.testing, true,
											false, true);
						}
					}
				});
	}

	/**
	 * Left empty, so the back key never leaves this screen. Exit goes through llExit only.
	 */
	@Override
	public void onBackPressed() {
	}

	/**
	 * In test mode 1 with Config.isTest, a running timer means a test is active. Otherwise a
	 * disabled test button is taken as the sign.
	 */
	public void cancelStandardTest() {
		if (Config.isTest && CS.glTestMode == 1) {
			if (testFragment.mTimer != null || testFragment.mTimerC != null)
				showCancleDialog();
		} else {
			if (!testFragment.isButtonEnable()) {
				showCancleDialog();
			}
		}
	}

	@Override
	public void setTempAndPower(String middleMessage) {
		// 温度(测试舱)
		double temp = (double) Integer.valueOf(middleMessage.substring(16, 24),
				16) / 10.0 - 0.19;

		// temp comes from hex characters 16–23 divided by 10, minus 0.19. For example, "00000172"
		// is 370, which gives 36.81 and is shown as 36.8.
		double powerRecharge = 0, powerRecharge2 = 0;
		if (!TickUtils.isTick) {
			// 保留1位
			temp = new BigDecimal(temp).setScale(1, BigDecimal.ROUND_HALF_UP)
					.doubleValue();
			Log.i("ABG", "仪器温度:" + temp);
			tv_temperature.setText(temp + "\u2103"/* ℃ */);
		} else {
			// The two power fields are hex characters 24–31 and 32–39. A short message or bad hex
			// leaves them at 0 instead of failing.
			try {
				powerRecharge = (double) Integer.valueOf(
						middleMessage.substring(24, 32), 16) / 10.0;
				powerRecharge2 = (double) Integer.valueOf(
						middleMessage.substring(32, 40), 16) / 10.0;
			} catch (Exception e) {
			}
			// ADITemp(测试舱)
			temp = temp - 0.19;
			// 保留1位
			temp = new BigDecimal(temp)
					.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
			// BigDecimal(double) keeps the exact binary value, so HALF_UP rounds that value, not
			// its printed decimal.
			powerRecharge = new BigDecimal(powerRecharge).setScale(1,
					BigDecimal.ROUND_HALF_UP).doubleValue();
			powerRecharge2 = new BigDecimal(powerRecharge2).setScale(1,
					BigDecimal.ROUND_HALF_UP).doubleValue();
			tv_temperature1.setText(temp + "\u2103"/* ℃ */);
			// The second label shows powerRecharge with a degree sign, while powerRecharge2 goes
			// to the header power display.
			tv_temperature2.setText(powerRecharge + "\u2103"/* ℃ */);

			setHeaderPower(powerRecharge2);
		}
	}

	/**
	 * Stays 0 until a 278 message arrives. Until then, each 241 message in tick mode schedules
	 * another battery read.
	 */
	int first = 0;// 收到电量后不再重复读取电量

	@Override
	protected void dealHandleMessage(Handler handler, Message msg) {
		// 公共msg
		switch (msg.what) {
		// Code 241 carries the raw status string. It is also forwarded so the test fragment gets
		// the card-swipe data.
		case 241: {// 温度与电量
			setTempAndPower(msg.obj.toString());
			/**
			 * 将编码卡和用户卡的刷卡信息传递过去
			 */
			if (testFragment != null) {
				testFragment.frgHandlerMessageMSG_TIMER(msg);
			}

			// 读卡完毕后读电池电量
			if (first == 0 && TickUtils.isTick) {
				// A new one-shot Timer sends 0x68 after 100 ms. Each one creates its own thread,
				// and this repeats on every 241 until first is set.
				new Timer().schedule(new TimerTask() {
					@Override
					public void run() {
						hm.sendByte(0x68);
					}
				}, 100);
			}
		}
			break;
		case 261: {// 处理poct命令消息
			hm.handlerMessage(msg.obj.toString(), CS.dbManager);
		}
			// return, not break, so POCT command messages never reach the fragment routing below.
			return;
		case 278: {// 电池电量
			first = 1;
			setPowerRecharge(msg.arg1);
		}
			break;
		default:
			break;
		}

		// Only tabs 1 and 5 receive messages. On tabs 2–4, any code other than the shared ones
		// above is dropped.
		switch (currentFragment) { // 中文：切换fragment进行处理； 英文：switch fragment to
		case 1: { // 中文：更新测试fragment;英文：update test fragment;
			switch (msg.what) {
			// Each code maps to one test fragment method. Some receive the handler so the fragment
			// can post follow-up messages.
			case 529:
				testFragment.frgSysParaFragmentMSG_SYS_PARAM(msg);
				break;
			case 252:
				testFragment.frgTestFragmentMSG_COUNT_TIME(handler);
				break;
			case 253:
				testFragment.frgTestFragmentMSG_COUNT_TIME2();
				break;
			case 161:
				testFragment.frgTestFragmentMSG_TIME_OUT(handler);
				break;
			case 162:
				testFragment.frgTestFragmentMSG_TIME_OUT_RESTART();
				break;
			case 255:
				testFragment.frgHandlerMessageMSG_TESTCANCEL();
				break;
			case 242:
				testFragment.frgHandlerMessageMSG_TESTFAILE();
				break;
			case 254:
				testFragment.frgHandlerMessageMSG_STANDAR_TEST();
				break;
			case 251:
				testFragment.frgHandlerMessageMSG_TEST_COMPLET();
				break;
			case 275:
				testFragment.frgHandlerMessageMSG_STATUS();
				break;
			case 276:
				testFragment.frgHandlerMessageMSG_QC_LOCKING(handler);
				break;
			case 272:
				testFragment.frgHandlerMessageMSG_READ_CODE_CARD_SUCCESS();
				break;
			case 274:
				testFragment.frgHandlerMessageMSG_READ_CODE_CARD_ERROR();
				break;
			case 273:
				testFragment.frgHandlerMessageMSG_READ_CODE_CARD_FAIL();
				break;
			case 1383:
				testFragment.frgHandlerMessageMSG_NO_CODE();
				break;
			default:
				break;
			}
		}
			break;
		// qcFragment is non-null here, because currentFragment becomes 5 only after
		// setTabSelection has created it.
		case 5: { // 更新质控fragment;
			switch (msg.what) {
			case 257:
				qcFragment.HandlerMessageMSG_QC_COMPELETE();
				break;
			case 259:
				qcFragment.HandlerMessageMSG_QC_CANCEL();
				break;
			case 260:
				qcFragment.HandlerMessageMSG_DARK_CURRENT(handler, msg);
				break;
			default:
				break;
			}
		}
			break;
		default:
			break;
		}
	}

}
