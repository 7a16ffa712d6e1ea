/*
 * Runs a repeated aging test on the connected analyzer. The user sets a total duration, and
 * checking cbTest starts a one-second countdown plus a cycle of single tests. Each cycle sends
 * byte 0x0A through hm and arms a 30-second timeout. A finish message (251) counts the cycle,
 * optionally stores a TestResult and queues the next cycle two seconds later. Messages from hm and
 * the timers arrive through sHandler in dealHandleMessage. The static flags agingFlag, stopFlag
 * and exitFlag make a stop or exit requested during a running test wait until testComplete or
 * testFail ends that test.
 */
package com.zalnenex.finecareplus;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.zalnenex.bean.IDCardInfo;
import com.zalnenex.bean.TestResult;
import com.zalnenex.fragment.TestFragment;
import com.zalnenex.permission.PermissionUtils;
import com.zalnenex.tick.TickUtils;
import com.zalnenex.uii.finecareplus.R;
import com.zalnenex.utils.CS;
import com.zalnenex.utils.CustomProgressUpdateBack;
import com.zalnenex.utils.DateUtils;
import com.zalnenex.utils.FileUtils;
import com.zalnenex.utils.MYonTouchListener;
import com.zalnenex.utils.MyDialog;
import com.zalnenex.utils.MyDialogInterface;
import com.zalnenex.utils.SharedPreferencesUtils;
import com.zalnenex.utils.myOnClickListener;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("HandlerLeak")
public class MachineActivity extends BaseSubActivity
{
	private Spinner spDay;
	private EditText etHour;
	private EditText etMin;
	private CheckBox cbTest;
	private Button btnBack;
	private TextView tvTimer;
	/**
	 * Set when exit is confirmed while a test runs; testComplete and testFail check it and call
	 * exit(). It is static, so exit() resets it explicitly.
	 */
	private static boolean exitFlag = false;
	/**
	 * True from agingTest until testComplete or testFail; decides whether a stop or exit must wait
	 * for the running test.
	 */
	private static boolean agingFlag = false;
	/**
	 * Set when the switch is unchecked mid-test; cleared after the inputs are re-enabled at the
	 * end of that test.
	 */
	private static boolean stopFlag = false;
	/**
	 * Completed cycles shown in tvCount; testComplete also stores it as the sample number.
	 */
	private static int agingCount = 0;
	private TextView tvCount;
	private SharedPreferencesUtils spu;
	private int day;
	private int hour;
	private int minute;
	/**
	 * Absolute end time in epoch milliseconds; the countdown subtracts the current time from it on
	 * each tick.
	 */
	private long stopTime;
	private long restTime;
	private int restDay;
	private int restHour;
	private int restMin;
	private int restSec;
	private Timer timeoutTimer;
	private TimerTask timeoutTask;
	private Timer countDownTimer;
	private TimerTask countDownTask;
	/**
	 * Limit in milliseconds for one single test before message 242 reports a failure.
	 */
	private final int agingTimeout = 30000;
	private TestResult tr;
	private CheckBox cbData;

	private final int MSG_AGING_TIMER = 0x100;
	private final int MSG_AGING_TEST = 0x101;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if (TickUtils.isTick)
		{
			requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
			setContentView(R.layout.activity_machine);
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.header);
			setHeaderTittle();
		}
		else
		{
			setContentView(R.layout.activity_machine);
			setTitle(CS.appType + "[ v" + CS.appVersion + " ]");
		}
		initView();
		setViewIncident();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		cancelTimer();
	}

	@Override
	public void onBackPressed()
	{
		isExit();
	}

	private void initView()
	{
		btnBack = (Button) findViewById(R.id.btnOldBack);
		spDay = (Spinner) findViewById(R.id.spDay);
		etHour = (EditText) findViewById(R.id.spHour);
		etMin = (EditText) findViewById(R.id.spMin);
		cbTest = (CheckBox) findViewById(R.id.cb_switch);
		cbData = (CheckBox) findViewById(R.id.cb_data);
		tvTimer = (TextView) findViewById(R.id.tvTimer);
		tvCount = (TextView) findViewById(R.id.tvCount);
		spu = SharedPreferencesUtils.getInstance(this);
		
	}

	private void setViewIncident()
	{
		int dayNumber = 0;
		String[] iDay = new String[4];
		for (int i = 0; i < iDay.length; i++)
		{
			iDay[i] = String.valueOf(dayNumber);
			dayNumber++;
		}
		ArrayAdapter<String> dayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, iDay);
		spDay.setAdapter(dayAdapter);

		cbTest.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				if (isChecked)
				{
					// The spinner holds only "0" to "3", so day is 0 to 3.
					day = Integer.parseInt(spDay.getSelectedItem().toString());

					// Empty or non-numeric text lands here; unchecking the switch re-enters this
					// listener, which takes the idle branch because agingFlag is false.
					try
					{
						hour = Integer.parseInt(etHour.getText().toString());
						minute = Integer.parseInt(etMin.getText().toString());
					} catch (Exception e)
					{
						e.printStackTrace();
						MyDialog.show(MachineActivity.this, getString(R.string.select_time_error), null);
						cbTest.setChecked(false);
						return;
					}

					// Rejects an all-zero duration as well as hours outside 0-23 and minutes
					// outside 0-59.
					if ((day + hour + minute) == 0 || hour < 0 || hour > 23 || minute < 0 || minute > 59)
					{
						MyDialog.show(MachineActivity.this, getString(R.string.select_time_error), null);
						cbTest.setChecked(false);
						return;
					}

					// Example: day 1, hour 2, minute 30 adds 86,400,000 + 7,200,000 + 1,800,000 =
					// 95,400,000 ms to now.
					stopTime = System.currentTimeMillis() + ((long) day) * 24 * 60 * 60 * 1000 + ((long) hour) * 60 * 60 * 1000 + ((long) minute) * 60 * 1000;

					setTimer();
					setSpinnerEnable(false);
					spu.setIntData("OLDTEST_DAY", day);
					spu.setIntData("OLDTEST_HOUR", hour);
					spu.setIntData("OLDTEST_MIN", minute);

					agingTest();

					// The counter is reset after agingTest returns; that method only schedules the
					// first test 200 ms later.
					agingCount = 0;
					tvCount.setText(String.valueOf(agingCount));
				}
				else
				{
					// A test is in flight, so the stop is deferred: testComplete or testFail sees
					// stopFlag and re-enables the inputs.
					if (agingFlag)
					{
						stopFlag = true;
						CustomProgressUpdateBack.showDialog(MachineActivity.this, null, getString(R.string.waite), true, false, false);
					}
					else
					{
						// No test is in flight, so the run is torn down at once.
						tvTimer.setText(getString(R.string.testcancel));
						cancelTimer();
						cancelTimeoutTimer();
						setTempTimer();
						setSpinnerEnable(true);
					}
				}
			}
		});
		cbData.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				spu.setBooleanData("AGING_DATA_STORAGE", isChecked);
			}
		});

		// Restores the last run's settings; setting cbData here re-fires its listener, which
		// writes back the same value.
		spDay.setSelection(spu.getIntData("OLDTEST_DAY", 0), true);
		etHour.setText("" + spu.getIntData("OLDTEST_HOUR", 0));
		etMin.setText("" + spu.getIntData("OLDTEST_MIN", 0));
		cbData.setChecked(spu.getBooleanData("AGING_DATA_STORAGE", false));

		btnBack.setOnTouchListener(new MYonTouchListener());
		btnBack.setOnClickListener(new myOnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				super.onClick(v);
				isExit();
			}
		});

	}

	private void isExit()
	{
		MyDialog.show(this, getString(R.string.sure_to_exit_oldtest), new MyDialogInterface()
		{
			@Override
			public void okListener()
			{
				if (agingFlag)
				{
					// Unchecking the switch below also runs its listener while agingFlag is true,
					// so stopFlag gets set as well; exitFlag is handled first when the test ends.
					exitFlag = true;
					cbTest.setChecked(false);
					CustomProgressUpdateBack.showDialog(MachineActivity.this, null, getString(R.string.waite), true, false, false);
				}
				else
				{
					exit();
				}
			}

			@Override
			public void cancelListener()
			{

			}
		});
	}

	private void exit()
	{
		exitFlag = false;
		hm.sendByte(5);
		// Drops any queued next-cycle message so that no new test starts after exit.
		sHandler.removeMessages(MSG_AGING_TEST);
		cancelTimer();
		cancelTimeoutTimer();
		setTempTimer();
		finish();
	}

	private void setSpinnerEnable(boolean isEnable)
	{
		spDay.setEnabled(isEnable);
		etHour.setEnabled(isEnable);
		etMin.setEnabled(isEnable);
		cbData.setEnabled(isEnable);
	}

	public void setTimer()
	{
		// Cancels any earlier countdown so that repeated starts leave a single ticking timer.
		cancelTimer();

		countDownTimer = new Timer();
		countDownTask = new TimerTask()
		{
			@Override
			public void run()
			{
				// The task runs on the Timer thread, so it only posts a message and lets
				// dealHandleMessage update the views.
				sHandler.sendEmptyMessage(MSG_AGING_TIMER);
			}
		};

		// Fires immediately, then every 1000 ms.
		countDownTimer.schedule(countDownTask, 0, 1000);
	}

	public void cancelTimer()
	{
		if (countDownTimer != null)
		{
			countDownTimer.cancel();
			countDownTimer = null;
		}
		if (countDownTask != null)
		{
			countDownTask.cancel();
			countDownTask = null;
		}
	}

	public void setTimeoutTimer()
	{
		// One-shot timer: after agingTimeout with no finish message, it sets Fail_Mode and posts
		// 242, which leads to testFail.
		timeoutTimer = new Timer();
		timeoutTask = new TimerTask()
		{
			@Override
			public void run()
			{
				TestFragment.Fail_Mode = CS.testfaile;
				sHandler.sendEmptyMessage(242);
			}
		};

		timeoutTimer.schedule(timeoutTask, agingTimeout);
	}

	public void cancelTimeoutTimer()
	{
		if (timeoutTimer != null)
		{
			timeoutTimer.cancel();
			timeoutTimer = null;
		}
		if (timeoutTask != null)
		{
			timeoutTask.cancel();
			timeoutTask = null;
		}
	}

	private void agingTest()
	{
		// Removes a queued MSG_AGING_TEST so that only one cycle start is pending.
		sHandler.removeMessages(MSG_AGING_TEST);
		agingFlag = true;
		cancelTempTimer();
		CS.StartMode = 3;
		Timer t = new Timer();
		// The start byte and the timeout are sent 200 ms later on a separate Timer thread.
		t.schedule(new TimerTask()
		{
			@Override
			public void run()
			{
				hm.sendByte(0X0A);
				setTimeoutTimer();	// 启动超时定时器
			}
		}, 200);
	}

	private void testMismatch()
	{
		// Lets the user pick one of at most ten ID records, newest first, and then restarts aging
		// with it.
		final Spinner spCode = new Spinner(this);

		final List<IDCardInfo> list = CS.dbManager.queryAllID_Record();
		// The array length is min(list size, 10).
		String[] arrays = new String[list.size() <= 10 ? list.size() : 10];

		for (int i = list.size() - 1, j = 0; i >= 0 && j < 10; i--, j++)
		{
			String proName = list.get(i).m_title;
			arrays[j] = list.get(i).m_barCode + "(" + proName + ")";
		}
		ArrayAdapter<String> adpter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, arrays);
		adpter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		spCode.setAdapter(adpter);

		new AlertDialog.Builder(this).setTitle(R.string.ShowSelectIDCode).setView(spCode).setPositiveButton(R.string.yes, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				if (spCode.getCount() != 0)
				{
					// Spinner position p maps back to list index size - 1 - p; with 15 records,
					// position 0 is index 14, the newest. setChecked(true) runs the start branch
					// only if the switch is currently unchecked.
					CS.dbManager.updateCode(list.get(list.size() - spCode.getSelectedItemPosition() - 1).m_barCode);
					cbTest.setChecked(true);
				}
			}
		}).setNegativeButton(R.string.no, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				testFail(CS.testcancel);
			}
		}).show();
	}

	private void testFail(String msg)
	{
		// agingFlag is cleared before unchecking, so the switch listener takes its idle branch: it
		// cancels the timers and re-enables the inputs. The tvTimer text is then replaced by msg.
		agingFlag = false;
		cbTest.setChecked(false);
		cancelTimer();
		cancelTimeoutTimer();
		setTempTimer();
		tvTimer.setText(msg);

		hm.sendByte(5);

		// A deferred exit from isExit completes here.
		if (exitFlag)
		{
			if (CustomProgressUpdateBack.customProgressDialog != null)
			{
				CustomProgressUpdateBack.customProgressDialog.dismiss();
			}
			exit();
		}

		// A deferred stop completes here; the switch is already unchecked by the user.
		if (stopFlag)
		{
			if (CustomProgressUpdateBack.customProgressDialog != null)
			{
				CustomProgressUpdateBack.customProgressDialog.dismiss();
			}
			setSpinnerEnable(true);
			stopFlag = false;
		}
	}

	private void testComplete()
	{
		hm.sendByte(5);

		// Pre-increment makes the first stored sample number 1.
		tvCount.setText(String.valueOf(++agingCount));
		agingFlag = false;
		cancelTimeoutTimer();
		setTempTimer();
		// The next cycle starts only if the switch is still checked and no test is running when
		// this message arrives.
		sHandler.sendEmptyMessageDelayed(MSG_AGING_TEST, 2000);

		if (cbData.isChecked())// 数据存储
		{
			int totalTest = CS.dbManager.getTestResultCount();
			// Keeps the table below CS.DB_Num before adding one row; for example, 100 rows with
			// DB_Num 100 deletes 1 row first.
			if (totalTest >= CS.DB_Num)
			{
				CS.dbManager.deleteMinTestResult(totalTest - CS.DB_Num + 1);
			}

			tr = new TestResult();
			tr.setSerialNumber(getSerialNumber());
			tr.setSampleNumber(String.valueOf(agingCount));
			tr.setSimpleType("1");
			tr.setItemcount(String.valueOf(hm.idCardInfo.m_ItemCount));
			tr.setUnit(hm.idCardInfo.m_unit.trim());
			tr.setLogNo(hm.idCardInfo.m_batchNO);
			tr.setItem(hm.idCardInfo.m_projectName[0].trim());// 第一个项目名称
			tr.setResult(String.valueOf(hm.analyze.Kvalue));
			tr.setItemTitle(hm.idCardInfo.m_title);
			// A fixed temperature is stored rather than a measured one.
			tr.setTemp(27.0);
			tr.setTestMode(CS.glTestMode);
			tr.setTestTime(DateUtils.getSysemDate("yyyy-MM-dd HH:mm:ss"));
			tr.setUser(PermissionUtils.UserName);
			tr.setPoctOK(hm.idCardInfo.qualitativeFlag);

			CS.dbManager.addTestResult(tr);
		}

		if (exitFlag)
		{
			if (CustomProgressUpdateBack.customProgressDialog != null)
			{
				CustomProgressUpdateBack.customProgressDialog.dismiss();
			}
			exit();

		}

		// The switch listener did not cancel the countdown, because agingFlag was true at that
		// time, so it is cancelled here. The queued MSG_AGING_TEST is ignored because the switch
		// is unchecked.
		if (stopFlag)
		{
			if (CustomProgressUpdateBack.customProgressDialog != null)
			{
				CustomProgressUpdateBack.customProgressDialog.dismiss();
			}
			cancelTimer();
			setSpinnerEnable(true);
			tvTimer.setText(getString(R.string.testcancel));
			stopFlag = false;
		}
	}

	private String getSerialNumber()
	{
		// The serial is today's yyyyMMdd followed by the next number after the stored maximum,
		// padded by polishingZero.
		int nextNumber = CS.dbManager.getMaxSerialNumber() + 1;
		Log.i("serialNum", "Next SerialNumber:" + nextNumber);
		DateUtils du = new DateUtils();
		String str = DateUtils.getSysemDate("yyyyMMdd");
		return str + du.polishingZero(nextNumber);
	}

	//---------重写父类的dealHandleMessage方法-----------//

	@Override
	protected void dealHandleMessage(Handler handler, Message msg)
	{
		switch (msg.what)
		{
			case 241:
				setTempAndPower(msg.obj.toString());
				break;

			case MSG_AGING_TEST://timer测试
				if (cbTest.isChecked())
				{
					if (!agingFlag)
					{
						agingTest();
					}
				}
				break;
			case MSG_AGING_TIMER:
				if (cbTest.isChecked())
				{
					// The countdown runs only while the switch is checked; stopping the switch
					// freezes the display.
					restTime = stopTime - System.currentTimeMillis();
					if (restTime <= 0)
					{
						MyDialog.show(this, getString(R.string.aging_time_use_up), new MyDialogInterface()
						{
							@Override
							public void okListener()
							{

							}

							@Override
							public void cancelListener()
							{

							}
						});
						cancelTimer();
						setSpinnerEnable(true);
						// If a test is in flight, unchecking sets stopFlag and shows the wait
						// dialog; otherwise it tears the run down. Either way the text is
						// overwritten next.
						cbTest.setChecked(false);
						tvTimer.setText(getString(R.string.aging_time_use_up));
						return;
					}
					// Example: 95,400,000 ms gives 1 day; the remaining 9,000,000 ms gives 2
					// hours; the remaining 1,800,000 ms gives 30 minutes and 0 seconds.
					restDay = (int) (restTime / (1000 * 60 * 60 * 24));				// 剩余的天数
					restHour = (int) ((restTime - restDay * 24 * 60 * 60 * 1000) / (60 * 60 * 1000));            // 剪去整天后剩余的小时
					restMin = (int) ((restTime - restDay * 24 * 60 * 60 * 1000 - restHour * 60 * 60 * 1000) / (60 * 1000)); // 剪去整天和整小时后剩余的分钟
					restSec = (int) ((restTime - restDay * 24 * 60 * 60 * 1000 - restHour * 60 * 60 * 1000 - restMin * 60 * 1000) / 1000);
					String sDate;
					// Leading zero units are dropped, so under a minute only seconds are shown.
					if (restDay == 0 && restHour == 0 && restMin == 0)
					{
						sDate = new StringBuilder().append(restSec).append(getString(R.string.second)).toString();
					}
					else if (restDay == 0 && restHour == 0)
					{
						sDate = new StringBuilder().append(restMin).append(getString(R.string.mins)).append(" ").append(restSec).append(getString(R.string.second)).toString();
					}
					else if (restDay == 0)
					{
						sDate = new StringBuilder().append(restHour).append(getString(R.string.hour)).append(" ").append(restMin).append(getString(R.string.mins)).append(" ").append(restSec).append(getString(R.string.second)).toString();
					}
					else
					{
						sDate = new StringBuilder().append(restDay).append(getString(R.string.day)).append(" ").append(restHour).append(getString(R.string.hour)).append(" ").append(restMin).append(getString(R.string.mins)).append(" ").append(restSec).append(getString(R.string.second)).toString();
					}

					tvTimer.setText(sDate);
				}
				break;

			case 261:
				// A two-character payload "23" only bumps the cycle count; all other payloads go
				// to hm.handlerMessage.
				if (msg.obj.toString().length() == 2)
				{
					if ("23".equals((msg.obj.toString())))
					{
						tvCount.setText(String.valueOf(++agingCount));
						break;
					}
				}
				hm.handlerMessage(msg.obj.toString(), CS.dbManager);
				break;

			case 1383:
				testMismatch();
				break;

			case 251: //测试完成
				testComplete();
				break;
			case 242: //测试超时
				testFail(TestFragment.Fail_Mode);
				break;

			case 255: //测试终止
				// CS.FaileMode 1 shows the no-sample text; any other value shows the cancel text.
				String mode = (CS.FaileMode == 1) ? CS.noSample : getString(R.string.testcancel);
				testFail(mode);
				break;

			case 278:
				setPowerRecharge(msg.arg1);
				break;
			case 529:
				String result = (String) msg.obj;
				if (hm.WriteMode == 10)
				{
					// Only in write mode 10: characters 16 to 23 are parsed as hex into
					// BarCodeTime. A short or non-hex reply falls back to 1000, and byte 1 is sent
					// either way.
					String barCodeHex = result.substring(16, 24);
					try
					{
						hm.BarCodeTime = Integer.parseInt(barCodeHex, 16);
					} catch (Exception e)
					{
						e.printStackTrace();
						FileUtils.saveException(e);
						hm.BarCodeTime = 1000;
					}
					hm.sendByte(1);
				}
				break;

			default:
				break;
		}
	}

}
