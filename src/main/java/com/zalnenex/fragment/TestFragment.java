/*
 * Runs one measurement on the instrument and turns its output into stored, printed and transmitted
 * results. A Test press checks the temperature, may ask for QC parameters, then sends command
 * bytes through main.hm and arms a timeout. The host's handler routes device and timer messages to
 * the public frg* methods; these show status, run the standard-mode countdown, retry once after a
 * timeout and end in testComplete or testCancle. testComplete reads the card data in
 * main.hm.idCardInfo and the values in main.hm.analyze into the shared TestResult fields tr and
 * tr2, which the print, LIS and POCT senders then read. The timers and the static temperature
 * fields are shared between these handlers.
 */
package com.zalnenex.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.zalnenex.bean.IDCardInfo;
import com.zalnenex.bean.ItemPara;
import com.zalnenex.bean.OriResult;
import com.zalnenex.bean.QcInfoItem;
import com.zalnenex.bean.RawData;
import com.zalnenex.bean.SemiQuantitativeItemParas;
import com.zalnenex.bean.TestResult;
import com.zalnenex.database.DBManager;
import com.zalnenex.finecareplus.BaseActivity;
import com.zalnenex.finecareplus.MainActivity;
import com.zalnenex.net.LIS;
import com.zalnenex.net.POCTUtils;
import com.zalnenex.net.UDPClient;
import com.zalnenex.newitem.QualitativeItem;
import com.zalnenex.permission.EnterShow;
import com.zalnenex.permission.PermissionUtils;
import com.zalnenex.permission.QCUtils;
import com.zalnenex.printer.Printer;
import com.zalnenex.printer.PrinterFrence;
import com.zalnenex.printer.PrinterGerman;
import com.zalnenex.printer.PrinterGreek;
import com.zalnenex.printer.PrinterPolski;
import com.zalnenex.printer.PrinterPortuguese;
import com.zalnenex.printer.PrinterRomanian;
import com.zalnenex.printer.PrinterRussian;
import com.zalnenex.printer.PrinterSpanish;
import com.zalnenex.printer.PrinterTurkey;
import com.zalnenex.printer.PrinterUkrainian;
import com.zalnenex.serialport.CommActivity;
import com.zalnenex.tick.Config;
import com.zalnenex.uii.finecareplus.R;
import com.zalnenex.utils.AvoidFastClicked;
import com.zalnenex.utils.CS;
import com.zalnenex.utils.CustomProgressUpdateBack;
import com.zalnenex.utils.DateUtils;
import com.zalnenex.utils.ExpressionParser;
import com.zalnenex.utils.FileUtils;
import com.zalnenex.utils.MYonTouchListener;
import com.zalnenex.utils.MyDialog;
import com.zalnenex.utils.MyDialogInterface;
import com.zalnenex.utils.ResultAdjust;
import com.zalnenex.utils.ScannerEditText;
import com.zalnenex.utils.SharedPreferencesUtils;
import com.zalnenex.utils.ToastUtils;
import com.zalnenex.utils.myOnClickListener;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("SimpleDateFormat")
public class TestFragment extends Fragment
{
	/**
	 * Message codes posted to main.sHandler. The total and ID timers post MSG_TIME_OUT,
	 * testTimeOutFirst posts MSG_TIME_OUT_RESTART, and the standard-mode timers post
	 * MSG_COUNT_TIME and then MSG_COUNT_TIME2 once per second.
	 */
	public static final int MSG_TIME_OUT = 161;
	public static final int MSG_TIME_OUT_RESTART = 162;
	public static final int MSG_COUNT_TIME = 252;
	public static final int MSG_COUNT_TIME2 = 253;

	/**
	 * Hysteresis bounds for isFanStart. The flag turns on at 26 or above and off below 25; between
	 * them it keeps its state, so a reading of 25.5 that follows 26.1 leaves it on.
	 */
	private final int TempFanStart = 26;
	private final int TempFanStop = 25;

	/**
	 * Lower temperature bound used by judgeTemp. The field temp starts at Temp_Low + 6 = 29, so
	 * the check passes before any reading arrives.
	 */
	public static final double Temp_Low = 23;
	/**
	 * Set to "[-1]" when a run times out a second time. frgHandlerMessageMSG_TESTFAILE then
	 * appends it to the failure text.
	 */
	public static String Fail_Mode = "";

	/**
	 * Text put into the result view when the host posts a status message.
	 */
	public static String StatusInfo = "";

	/**
	 * oncreateTime is stamped by the first temperature reading and lets judgeTemp tell how long
	 * the device has been reporting. endTemp = -1 is a sentinel set when the countdown ends, so
	 * the next reading is stored as the end temperature.
	 */
	public static long oncreateTime = 0;
	public static double startTemp = 0;
	public static double endTemp = 24;
	public static boolean isFanStart = false;

	private MainActivity main = null;
	private EditText etSerialNumber;
	private ScannerEditText etSampleNumber;
	private Spinner spSampleType;
	private TextView tvCountTime;
	private TextView tvItem, btnInfo;
	private TextView tvReusult;
	private TextView tvBatchNum;
	private Button btnReadCode;
	private Button btnTest;
	private Button btn_Reset;
	private Button btn_Out;
	private RadioGroup rgTestMode;
	private RadioButton rbQuickTest;
	private RadioButton rbStandardTest;
	private Button btnPrint;
	private SharedPreferencesUtils spu;
	private CheckBox cb_AutoPrinte;
	private TextView tvSerialNumber;
	/**
	 * Incremented by the total timer each time it fires and reset to 0 only when a run is started
	 * from the Test button or the ID-card dialog. frgTestFragmentMSG_TIME_OUT compares it with 2.
	 */
	private int TimeOutCount = 0;
	/**
	 * Start of the current run in milliseconds. The countdown subtracts the time elapsed since
	 * this moment, so seconds already spent are not counted twice.
	 */
	private long startTime;
	private Printer printer;
	/**
	 * count1 counts the first seconds of a standard run; count2 holds the seconds left in the
	 * countdown that follows.
	 */
	private int count1 = 0;
	private int count2 = 0;

	/**
	 * Delay in milliseconds before the total timer posts MSG_TIME_OUT; each restart of the timer
	 * re-arms the full 20 s.
	 */
	private int Total_TimeOut = 20000;

	public Timer mTimer = null;
	public TimerTask mTimerTask;
	public Timer mTimerC = null;
	public TimerTask mTImerCTask;

	public Timer mTimerTotal = null;
	public TimerTask mTimerTotalTask;

	/**
	 * Delay in milliseconds allowed for an ID-card read before MSG_TIME_OUT is posted.
	 */
	private long ID_TimeOut = 10000;
	public Timer mTimerID = null;
	public TimerTask mTimerIDTask;

	/**
	 * Record being filled for the current run; testCancle and testTimeOutFirst set it to null.
	 */
	private TestResult tr;
	/**
	 * Second record, created only when the card carries two projects. testComplete resets it to
	 * null on every run, and it is stored and sent next to tr.
	 */
	private TestResult tr2; 
	/**
	 * Patient details from the info dialog or setDetialInformation. startTest uses this object
	 * itself as tr when it is set.
	 */
	private TestResult infoTr;
	
	/**
	 * Lists backing the three QC spinners built in checkTestCond.
	 */
	private ArrayList<String> names;
	private ArrayList<String> batches;
	private ArrayList<String> levels;
	
	private double temp = Temp_Low + 6;

	/**
	 * Queue read by the print thread; while isPrinterStart is true, addPrinter queues nothing.
	 */
	private List<TestResult> pResult = new ArrayList<TestResult>();
	private boolean isPrinterStart = false;

	public void frgHandlerMessageMSG_STATUS()
	{
		setTestStatus(StatusInfo);
	}

	/**
	 * The ID records are listed newest first, at most ten. With 15 records, arrays[0] is list[14]
	 * and arrays[9] is list[5].
	 */
	public void frgHandlerMessageMSG_NO_CODE()
	{
		final Spinner spCode = new Spinner(getActivity());
		final List<IDCardInfo> list = CS.dbManager.queryAllID_Record();

		int size = 10;
		if (list.size() <= 10)
			size = list.size();
		String[] arrays = new String[size];

		for (int i = list.size() - 1, num = 0; i >= 0 && num < 10; i--, num++)
		{
			String proName = list.get(i).m_title;

			arrays[num] = list.get(i).m_barCode + "(" + proName + ")";
		}

		ArrayAdapter<String> adpter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_dropdown_item_1line, arrays);
		adpter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		spCode.setAdapter(adpter);

		new AlertDialog.Builder(getActivity()).setTitle(R.string.ShowSelectIDCode).setView(spCode).setPositiveButton(R.string.yes, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				if (spCode.getCount() != 0)
				{
					// Maps the spinner position back to the list index in reverse fill order. With
					// 15 records, position 0 picks list.size() - 0 - 1 = 14, the newest entry.
					CS.dbManager.updateCode(list.get(list.size() - spCode.getSelectedItemPosition() - 1).m_barCode);

					TimeOutCount = 0;
					
					// judgeTemp returns -1 for quick mode and -2 for standard mode when it is too
					// cold. Either value shows a confirmation, and only OK continues to
					// checkTestCond.
					int judge = judgeTemp();
					if(judge<0)
					{
						String sMSG;
						if(judge==-1)
							sMSG = getString(R.string.lowTemp);
						else
							sMSG = getString(R.string.lowTempS);
						
						MyDialog.show2(getActivity(), sMSG,new MyDialogInterface()
						{
							@Override
							public void okListener(){
								checkTestCond();
							}
							
							@Override
							public void cancelListener(){}
						});
					}
					else					
						checkTestCond();
				}
			}
		}).setNegativeButton(R.string.no, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				// Refusing to pick a card ends the run through the normal cancel path.
				testCancle(CS.testcancel);
			}
		}).show();
	}

	/**
	 * Acts only when WriteMode is 0x0a. Hex characters 16 to 23 of the reply become BarCodeTime;
	 * "000003E8" gives 1000, and text that cannot be parsed also falls back to 1000. Command byte
	 * 1 is sent afterwards in both cases.
	 */
	public void frgSysParaFragmentMSG_SYS_PARAM(Message msg)
	{
		String result = (String) msg.obj;
		if (main.hm.WriteMode == 0x0a)
		{
			String r4 = result.substring(16, 24);
			try
			{
				main.hm.BarCodeTime = Integer.parseInt(r4, 16);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				main.hm.BarCodeTime = 1000;
			}

			main.hm.sendByte(1);
		}
	}

	public void frgHandlerMessageMSG_TESTCANCEL()
	{
		main.performACTION_DOWN();

		// CS.FaileMode picks the cancel text. Mode 2 appends the analyzer's T2 value after a tab,
		// mode 6 goes through testCancle1, and any other value uses the generic cancel text.
		switch (CS.FaileMode)
		{
		case 1:
			testCancle(CS.noSample);
			break;
		case 2:
			testCancle(CS.rushTop + "\t" + main.hm.analyze.T2);
			break;
		case 3:
			testCancle("网络异常！");
			break;
		case 4:
			testCancle(CS.testcancel);
			break;
		case 6:
			testCancle1(CS.testcancel);
			break;
		default:
			testCancle(CS.testcancel);
			break;
		}

		// Cleared after use so that a later cancel does not reuse this run's reason.
		CS.FaileMode = 0;
		if (CustomProgressUpdateBack.customProgressDialog != null)
			CustomProgressUpdateBack.customProgressDialog.dismiss();
	}

	public void frgTestFragmentMSG_TIME_OUT(Handler handler)
	{
		// StartMode 4 is set by startReadCodeCard, so a timeout in that mode belongs to the
		// code-card read and becomes message 273. Otherwise the total timer has already
		// incremented TimeOutCount: the first timeout (count 1) restarts the run and the second
		// (count 2) marks failure and posts 242.
		if (CS.StartMode != 4)
		{
			if (TimeOutCount >= 2)
			{
				Fail_Mode = "[-1]";
				handler.sendEmptyMessage(242);
			}
			else
			{
				testTimeOutFirst();
			}
		}
		else
		{
			handler.sendEmptyMessage(273);
		}
	}

	/**
	 * Restarts without resetting TimeOutCount, so one more timeout during the retry ends the run
	 * as failed.
	 */
	public void frgTestFragmentMSG_TIME_OUT_RESTART()
	{
		checkTestCond();
	}

	public void frgHandlerMessageMSG_TESTFAILE()
	{
		String fail;
		// Only the double-timeout mode adds its marker; for example the result reads the failure
		// text followed by "[-1]".
		if (("[-1]").equals(Fail_Mode))
			fail = CS.testfaile + Fail_Mode;
		else
			fail = CS.testfaile;

		testCancle(fail);
		main.performACTION_DOWN();
		if (CustomProgressUpdateBack.customProgressDialog != null)
			CustomProgressUpdateBack.customProgressDialog.dismiss();
	}

	public void frgHandlerMessageMSG_TEST_COMPLET()
	{
		testComplete();
		CS.Printinfo.writeEvent("测试结果", "测试完成!\n\n");
		main.performACTION_DOWN();
		if (CustomProgressUpdateBack.customProgressDialog != null)
			CustomProgressUpdateBack.customProgressDialog.dismiss();
	}

	public void frgHandlerMessageMSG_READ_CODE_CARD_FAIL()
	{
		// Each code-card outcome cancels the 10 s ID timer, closes the progress dialog, enables
		// the buttons again and restarts the temperature timer that startReadCodeCard stopped.
		setTimerIDCancel();
		if (CustomProgressUpdateBack.customProgressDialog != null)
			CustomProgressUpdateBack.customProgressDialog.dismiss();
		setButtonEnable(true);
		MyDialog.show(getActivity(), getString(R.string.readID_Time_Out), null);
		main.setTempTimer();
	}

	public void frgHandlerMessageMSG_READ_CODE_CARD_SUCCESS()
	{
		setTimerIDCancel();
		if (CustomProgressUpdateBack.customProgressDialog != null)
			CustomProgressUpdateBack.customProgressDialog.dismiss();
		setButtonEnable(true);
		MyDialog.show(getActivity(), CS.readSuccess, null);
		main.setTempTimer();

	}

	public void frgHandlerMessageMSG_READ_CODE_CARD_ERROR()
	{
		setTimerIDCancel();
		if (CustomProgressUpdateBack.customProgressDialog != null)
			CustomProgressUpdateBack.customProgressDialog.dismiss();
		setButtonEnable(true);
		main.setTempTimer();
	}

	public void frgHandlerMessageMSG_QC_LOCKING(final Handler tHandler)
	{
		// Shows the lock notice, then posts 255 to the caller's handler.
		MyDialog.show(getActivity(), getString(R.string.lockitem), null);

		tHandler.sendEmptyMessage(255);
	}

	public void frgHandlerMessageMSG_STANDAR_TEST()
	{
		// Starts the elapsed-seconds phase of a standard run. count1 goes up after each post, so
		// the first MSG_COUNT_TIME sees 0.
		count1 = 0;
		tvCountTime.setVisibility(View.VISIBLE);

		CustomProgressUpdateBack.setDialogCancel(true);
		mTimer = new Timer();
		mTimerTask = new TimerTask()
		{
			public void run()
			{
				main.sHandler.sendEmptyMessage(MSG_COUNT_TIME);
				count1++;
			}
		};
		mTimer.schedule(mTimerTask, 0, 1000);

		// The total timeout is cancelled because a standard run is timed by the countdown; it is
		// re-armed when the countdown ends and the next temperature reading arrives.
		setTimerTotalCancel();
	}

	public void frgTestFragmentMSG_COUNT_TIME(final Handler handler)
	{
		// Shows "00:00" to "00:03". At count1 = 4 it stops this timer and moves to the countdown,
		// so the single-digit "00:0" prefix always fits.
		if (count1 > 3)
		{
			mTimer.cancel();
			mTimer = null;
			if (mTimerTask != null)
				mTimerTask = null;

			new Timer().schedule(new TimerTask()
			{
				@Override
				public void run()
				{
					long longTime = System.currentTimeMillis() - startTime;
					int intTime = (int) (longTime / 1000);

					// Seconds left = card countdown minutes * 60 minus the whole seconds since
					// startTime. With 15 minutes and 20 s elapsed, count2 = 900 - 20 = 880.
					count2 = main.hm.idCardInfo.m_countdowntime * 60 - intTime;

					mTimerC = new Timer();
					mTImerCTask = new TimerTask()
					{
						public void run()
						{
							handler.sendEmptyMessage(MSG_COUNT_TIME2);
							count2--;
						}
					};
					mTimerC.schedule(mTImerCTask, 0, 1000);
				}
			}, 0);
		}
		else
			tvCountTime.setText("00:0" + count1);
	}

	public void frgTestFragmentMSG_COUNT_TIME2()
	{
		// Formats count2 seconds as mm:ss by treating them as an offset from the epoch in a fixed
		// zone whose offset is whole hours, so minutes and seconds are unchanged. 880 gives
		// "14:40".
		Date curDate = new Date(count2 * 1000);
		SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
		TimeZone timeZoneChina = TimeZone.getTimeZone("Asia/Shanghai");
		formatter.setTimeZone(timeZoneChina);
		String time = formatter.format(curDate);
		tvCountTime.setText(time);

		// When the countdown reaches zero, all countdown timers stop and endTemp = -1 tells the
		// next temperature reading to finish the run. Command byte 17 is then sent.
		if (count2 <= 0)
		{
			mTimerC.cancel();
			mTimerC = null;
			if (mTImerCTask != null)
			{
				mTImerCTask.cancel();
				mTImerCTask = null;
			}
			tvCountTime.setVisibility(View.GONE);
			endTemp = -1;
			main.hm.sendByte(17);
		}
	}

	public void frgHandlerMessageMSG_TIMER(Message msg)
	{
		// Hex characters 16 to 23 hold tenths of a degree. "00000104" is 260, giving 26.0; minus
		// 0.19 that is 25.81, which rounds half-up to 25.8. Negative results are clamped to 0.
		String r = msg.obj.toString().substring(16, 24);
		temp = Integer.valueOf(r, 16) / 10.0;

		temp -= 0.19;
		if (temp <= 0)
			temp = 0;

		temp = new BigDecimal(temp).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();

		if (oncreateTime == 0)
			oncreateTime = System.currentTimeMillis();

		// Reached only after the countdown has set the sentinel. This reading becomes the end
		// temperature, byte 2 is sent at once and byte 3 six seconds later, and the total timeout
		// is armed to wait for the result.
		if (endTemp == -1)
		{
			endTemp = temp;

			main.hm.sendByte(2);

			new Timer().schedule(new TimerTask()
			{
				public void run()
				{
					main.hm.sendByte(3);
				}
			}, 6000);

			setTimerTotalStart();
		}
		else
		{
			// Outside the finish step, readings only update the fan flag with the hysteresis
			// described at TempFanStart.
			if (temp >= TempFanStart && isFanStart == false)
				isFanStart = true;
			else if (temp < TempFanStop && isFanStart)
				isFanStart = false;
		}
	}

	public void contineTestAfterDownCode()
	{
		main.hm.contineTestAfterDownCode();
	}

	/**
	 * Returns the screen to idle. It enables the controls, unlocks the tabs in standard mode,
	 * shows the given text, drops tr (so Print then asks for a test first), stops every run timer,
	 * clears the test flags, ejects the card and restarts temperature polling.
	 */
	public void testCancle(String type)
	{
		btnTest.setBackgroundResource(R.drawable.btn3);
		setButtonEnable(true);
		if (CS.glTestMode == 1)
			main.setTabEnable(true);
		setTimerTotalCancel();
		tvReusult.setText(type);

		tr = null;
		if (mTimer != null)
		{
			mTimer.cancel();
			mTimer = null;
			tvCountTime.setVisibility(View.GONE);
		}
		if (mTimerC != null)
		{
			mTimerC.cancel();
			mTimerC = null;
			tvCountTime.setVisibility(View.GONE);
		}
		if (mTimerTotal != null)
		{
			mTimerTotal.cancel();
			mTimerTotal = null;
		}

		Config.isTest = false;
		Config.isQCTest = false;

		cardOut();

		main.setTempTimer();
		POCTUtils.startPOCT_ID_Status(getActivity());
	}

	/**
	 * Performs the same steps in the same order as testCancle; CS.FaileMode 6 is routed here.
	 */
	public void testCancle1(String type)
	{
		btnTest.setBackgroundResource(R.drawable.btn3);
		setButtonEnable(true);
		if (CS.glTestMode == 1)
			main.setTabEnable(true);

		setTimerTotalCancel();
		tvReusult.setText(type);

		tr = null;
		if (mTimer != null)
		{
			mTimer.cancel();
			mTimer = null;
			tvCountTime.setVisibility(View.GONE);
		}
		if (mTimerC != null)
		{
			mTimerC.cancel();
			mTimerC = null;
			tvCountTime.setVisibility(View.GONE);
		}
		if (mTimerTotal != null)
		{
			mTimerTotal.cancel();
			mTimerTotal = null;
		}

		Config.isTest = false;
		Config.isQCTest = false;

		cardOut();

		main.setTempTimer();
		POCTUtils.startPOCT_ID_Status(getActivity());
	}

	private void testTimeOutFirst()
	{
		// Unlike testCancle, this keeps the buttons disabled and leaves Config.isTest set, because
		// the run is about to restart.
		cardOut();
		setTimerTotalCancel();
		tvReusult.setText("...");

		// Details are kept, so in Europe mode the restart reuses them without asking again.
		tr = null;
		if (mTimer != null)
		{
			mTimer.cancel();
			mTimer = null;
			tvCountTime.setVisibility(View.GONE);
		}
		if (mTimerC != null)
		{
			mTimerC.cancel();
			mTimerC = null;
			tvCountTime.setVisibility(View.GONE);
		}
		if (mTimerTotal != null)
		{
			mTimerTotal.cancel();
			mTimerTotal = null;
		}
		// The 100 ms delay lets the eject command and the timer cancels take effect before
		// MSG_TIME_OUT_RESTART calls checkTestCond again.
		main.sHandler.sendEmptyMessageDelayed(MSG_TIME_OUT_RESTART, 100);
	}

	private void testComplete()
	{
		try
		{
			setTimerTotalCancel();
			btnTest.setBackgroundResource(R.drawable.btn3);
			
			if (PermissionUtils.isEurope)
			{
				// In Europe mode the text before the first "#" in the entered name becomes
				// hospitialNumber; "A12#Smith" gives "A12". startTest guarantees infoTr is set in
				// that mode.
				PermissionUtils.hospitialNumber = infoTr.getName().split("#")[0];
			}

			// Only the field is cleared; tr still points to the same object, so the details stay
			// on the record being built, while the next Europe-mode start asks for details again.
			infoTr = null;
			cardOut();
			setButtonEnable(true);
			if (CS.glTestMode == 1)
				main.setTabEnable(true);

			// Trims the table before the insert. With DB_Num = 10000 and num = 10000, one record
			// is removed through deleteMinTestResult, leaving room for this run's record.
			int num = CS.dbManager.getTestResultCount();
			if (num >= CS.DB_Num)
				CS.dbManager.deleteMinTestResult((num - CS.DB_Num + 1));

			// Uses the count taken before trimming to warn when more than 45000 records exist.
			if (PermissionUtils.isEurope && num>45000)
			{
				MyDialog.show(getActivity(), getString(R.string.recordmore), null);
			}

			tr.setItemcount(main.hm.idCardInfo.m_ItemCount + "");
			tr.setUnit(main.hm.idCardInfo.m_unit.trim());
			
			// Spinner position 4 is the type whose selection asks for a lot number (see the
			// spinner listener), and that lot number is appended to the batch.
			if (PermissionUtils.isEurope
					&& (spSampleType.getSelectedItemPosition() == 4))
			{
				tr.setLogNo(main.hm.idCardInfo.m_batchNO + QCUtils.lotNo);
			}
			else
			{
				tr.setLogNo(main.hm.idCardInfo.m_batchNO);
			}

			String CRPflag = "";
			// When the card lists hsCRP first and CRP second, tr holds CRP and its flag gets the
			// "RE&" suffix, which JudgeRange_dingliang maps back to CRP with range row 1.
			// Otherwise the plain item name is used.
			if ("hsCRP".equalsIgnoreCase(main.hm.idCardInfo.m_projectName[0].trim()) && "CRP".equalsIgnoreCase(main.hm.idCardInfo.m_projectName[1].trim()))
			{
				tr.setItem(main.hm.idCardInfo.m_projectName[1].trim());
				CRPflag = tr.getItem() + "RE&";
			}
			else
			{
				tr.setItem(main.hm.idCardInfo.m_projectName[0].trim());
				CRPflag = tr.getItem();
			}
			
			// Raw first value, overwritten by formatted text whenever the card has at least one
			// item.
			tr.setResult(main.hm.analyze.Kvalue + "");
			tr.setItemTitle(main.hm.idCardInfo.m_title);

			tr.setTemp(temp);

			tr.setTestMode(CS.glTestMode);

			tr.setTestTime(DateUtils.getSysemDate("yyyy-MM-dd HH:mm:ss"));
			tr.setUser(PermissionUtils.UserName);
			tr.setPoctOK(main.hm.idCardInfo.qualitativeFlag);

			String ShowProjectValueString = "";
			String ShowProjectValue = "";
			String ShowProjectName = "";
			String JudgeStr = "";
			String ForStr = "";
			String ArrowStr = "";

			ShowProjectName = ShowProjectNameInTestFragment(main.hm.idCardInfo.m_projectName[0], main.hm.idCardInfo.qualitativeFlag);
			tr2 = null;
			// qualitativeFlag 0 is handled as quantitative, 1 as qualitative and any other value
			// as semi-quantitative. A two-project card gets a second record cloned from tr with
			// item count "1".
			if (main.hm.idCardInfo.m_ItemCount > 0)
			{
				if (main.hm.idCardInfo.qualitativeFlag == 0)
				{
					if (main.hm.idCardInfo.m_projectCount == 2)
					{
						tr2 = tr.clone();
						tr2.setItemcount("1");
						String ShowProjectName2 = ShowProjectNameInTestFragment(main.hm.idCardInfo.m_projectName[1], main.hm.idCardInfo.qualitativeFlag);
						if ("CRP".equalsIgnoreCase(main.hm.idCardInfo.m_projectName[0].trim()) && "hsCRP".equalsIgnoreCase(main.hm.idCardInfo.m_projectName[1].trim()))
						{
							// The CrpPrint setting picks the header. For CRP then hsCRP, 2 shows
							// only the second name and 3 shows both; for hsCRP then CRP, 1 shows
							// only CRP and 3 shows CRP first. Any other value keeps the first
							// name.
							switch (CS.dbManager.queryStatusMode("CrpPrint"))
							{
							case 2:
								ShowProjectName = ShowProjectName2;
								break;
							case 3:
								ShowProjectName = ShowProjectName + "\t\t\t" + ShowProjectName2;
								break;
							}
						}
						else if ("hsCRP".equalsIgnoreCase(main.hm.idCardInfo.m_projectName[0].trim()) && "CRP".equalsIgnoreCase(main.hm.idCardInfo.m_projectName[1].trim()))
						{
							switch (CS.dbManager.queryStatusMode("CrpPrint"))
							{
							case 1:
								ShowProjectName = ShowProjectName2;
								break;
							case 3:
								ShowProjectName = ShowProjectName2 + "\t\t\t" + ShowProjectName;
								break;
							}
						}
						else
						{
							ShowProjectName = ShowProjectName + "\t\t\t" + ShowProjectName2;
						}
						
						// Formats the first value under tr's item name and applies the range.
						// CRPflag carries the suffix that tells JudgeRange_dingliang which range
						// row to use.
						ForStr = ShowProjectResultInTestFragment(main.hm.analyze.Kvalue, main.hm.idCardInfo.m_decimalDigits, tr.getItem(), main.hm.idCardInfo.qualitativeFlag);
						JudgeStr = JudgeRange_dingliang(CRPflag, ForStr, main.hm.idCardInfo.m_testBound, tr.getUnit());
						tr.setResult(JudgeStr);
						// The arrow is decided from the first whitespace-separated token, which is
						// the value in the first enabled unit, against the limits stored for the
						// item.
						ArrowStr = judgeFlag(tr.getItem(), tr.getAge(), tr.getAgeType(), tr.getSimpleTypeBy(), tr.getResult().split(" ")[0], CS.dbManager.queryRangeMax(tr.getItem()), CS.dbManager.queryRangeMin(tr.getItem()), ArrowStr);
						tr.setArrow(ArrowStr);
						tr.setUnitChangeItem1(ShowProjectNameInTestFragment(tr.getItem(), main.hm.idCardInfo.qualitativeFlag).replaceAll("\t", " ").trim());
						ShowProjectValue += JudgeStr;
						
						String ShowProjectValue2 = "";
						
						String CRPflag2;
						// For hsCRP then CRP, the second record is hsCRP with "RE&" (range row 0).
						// Otherwise it is the second project with "SP&" (range row 1).
						if ("hsCRP".equalsIgnoreCase(main.hm.idCardInfo.m_projectName[0].trim()) && "CRP".equalsIgnoreCase(main.hm.idCardInfo.m_projectName[1].trim()))
						{
							tr2.setItem(main.hm.idCardInfo.m_projectName[0].trim());
							CRPflag2 = tr2.getItem().trim() + "RE&";
						}
						else
						{
							tr2.setItem(main.hm.idCardInfo.m_projectName[1].trim());
							CRPflag2 = tr2.getItem().trim() + "SP&";
						}
						
						// Always formatted with the "SP&" suffix. ShowProjectResultInTestFragment
						// turns "hsCRPSP&" into hsCRP only when the value is non-zero.
						ForStr = ShowProjectResultInTestFragment(main.hm.analyze.Kvalue, main.hm.idCardInfo.m_decimalDigits, tr2.getItem().trim() + "SP&", main.hm.idCardInfo.qualitativeFlag);
						JudgeStr = JudgeRange_dingliang(CRPflag2, ForStr, main.hm.idCardInfo.m_testBound, tr2.getUnit());
						tr2.setResult(JudgeStr);
						// The second record is judged from an empty flag, so it never inherits the
						// first record's flag.
						ArrowStr = judgeFlag(tr2.getItem(), tr.getAge(), tr.getAgeType(), tr.getSimpleTypeBy(), tr2.getResult().split(" ")[0], CS.dbManager.queryRangeMax(tr2.getItem()), CS.dbManager.queryRangeMin(tr2.getItem()), "");
						tr2.setArrow(ArrowStr);
						tr2.setUnitChangeItem1(tr2.getItem().replaceAll("\t", " ").trim());
						
						ShowProjectValue2 += JudgeStr;
						
						// CrpPrint also picks which values are shown: 2 shows the second record's
						// value, 3 shows both, and other values keep the first.
						switch (CS.dbManager.queryStatusMode("CrpPrint"))
						{
						case 2:
							ShowProjectValue = ShowProjectValue2;
							break;
						case 3:
							ShowProjectValue = ShowProjectValue + ShowProjectValue2;
							break;
						}
					}
					else
					{
						// For single-project quantitative cards, the first four lot characters and
						// the product code derived from the project number select ResultAdjust
						// entries. When any match, the first one rewrites the value; otherwise
						// product code 99 goes through AdjustItem.
						String sBatchNo = tr.getLogNo().substring(0, 4);
						int sProductCode = GetProductCode(main.hm.idCardInfo.m_projectNo, main.hm.idCardInfo.barcodeFlag);
						List<ResultAdjust.Adjust> fixList = CS.resultAdjust.FindAdjusts(sBatchNo, sProductCode, main.hm.analyze.Kvalue);
						// The adjusted value is used only for display and range checks; OriResult
						// and the QC records still read the unadjusted Kvalue.
						Double SpecialValue = main.hm.analyze.Kvalue;
						if (fixList.size() > 0)
						{
							SpecialValue = Double.parseDouble(CS.resultAdjust.AdjustResult(main.hm.analyze.Kvalue, main.hm.idCardInfo.m_decimalDigits, fixList.get(0)));
						} else if (sProductCode == 99)
						{
							SpecialValue = Double.parseDouble(AdjustItem(main.hm.analyze.Kvalue, main.hm.idCardInfo.m_projectName[0]));
						}
						
						ForStr = ShowProjectResultInTestFragment(SpecialValue, main.hm.idCardInfo.m_decimalDigits, main.hm.idCardInfo.m_projectName[0], main.hm.idCardInfo.qualitativeFlag);
						JudgeStr = JudgeRange_dingliang(tr.getItem(), ForStr, main.hm.idCardInfo.m_testBound, tr.getUnit());
						ShowProjectValue += JudgeStr;
						tr.setResult(JudgeStr);
						String ACfautlType="";
						String CAmin ="";
						String CAmax= "";
						CAmin = CS.dbManager.queryRangeMin(tr.getItem()); 
						CAmax = CS.dbManager.queryRangeMax(tr.getItem()); 
						ACfautlType = tr.getLogNo().substring(0,4);
				        // Lots whose characters 1 to 3 are "254" take their limits by
				        // four-character prefix instead of item name. For a lot "A254xyz" the
				        // prefix is "A254".
				        if(tr.getLogNo().substring(1,4).equalsIgnoreCase("254"))
				        {
			        		CAmin = CS.dbManager.queryRangeMinByPrefix(ACfautlType);
			        		CAmax = CS.dbManager.queryRangeMaxByPrefix(ACfautlType);
				        }
						ArrowStr = judgeFlag(tr.getItem(), tr.getAge(), tr.getAgeType(), tr.getSimpleTypeBy(), tr.getResult().split(" ")[0],CAmax,CAmin, ArrowStr);
						tr.setArrow(ArrowStr);
						tr.setUnitChangeItem1(ShowProjectName.replaceAll("\t", " ").trim());
					}
				}
				else if (main.hm.idCardInfo.qualitativeFlag == 1)
				{
					ForStr = ShowProjectResultInTestFragment(main.hm.analyze.Kvalue, main.hm.idCardInfo.m_decimalDigits, main.hm.idCardInfo.m_projectName[0], main.hm.idCardInfo.qualitativeFlag);
					JudgeStr = JudgeRange_dingxing(tr.getItem(), ForStr, main.hm.idCardInfo.m_testBound, tr.getUnit());
					ShowProjectValue += JudgeStr;
					tr.setResult(JudgeStr);
					tr.setUnitChangeItem1(ShowProjectName.replaceAll("\t", " ").trim());
				}
				else  //半定值
				{
					// Semi-quantitative two-project cards always show both names and values;
					// CrpPrint is not consulted.
					if (main.hm.idCardInfo.m_projectCount == 2)
					{
						tr2 = tr.clone();
						tr2.setItemcount("1");

						String ShowProjectName2 = ShowProjectNameInTestFragment(main.hm.idCardInfo.m_projectName[1], main.hm.idCardInfo.qualitativeFlag);
						ShowProjectName = ShowProjectName + "\t\t\t" + ShowProjectName2;
						
						ForStr = ShowProjectResultInTestFragment(main.hm.analyze.Kvalue, main.hm.idCardInfo.m_decimalDigits, tr.getItem(), main.hm.idCardInfo.qualitativeFlag);
						JudgeStr = JudgeRange_Semiquantitative(tr.getItem(), ForStr, main.hm.analyze.Kvalue, main.hm.idCardInfo.m_testBound, tr.getUnit(), main.hm.idCardInfo.m_batchNO, main.hm.idCardInfo.m_decimalDigits);
						tr.setResult(JudgeStr);
						tr.setUnitChangeItem1(ShowProjectNameInTestFragment(tr.getItem(), main.hm.idCardInfo.qualitativeFlag).replaceAll("\t", " ").trim());
						ShowProjectValue += JudgeStr;
						
						String ShowProjectValue2 = "";
						tr2.setItem(main.hm.idCardInfo.m_projectName[1].trim());
						ForStr = ShowProjectResultInTestFragment(main.hm.analyze.Kvalue, main.hm.idCardInfo.m_decimalDigits, tr2.getItem(), main.hm.idCardInfo.qualitativeFlag);
						JudgeStr = JudgeRange_Semiquantitative(tr2.getItem(), ForStr, main.hm.analyze.Kvalue, main.hm.idCardInfo.m_testBound, tr2.getUnit(), main.hm.idCardInfo.m_batchNO, main.hm.idCardInfo.m_decimalDigits);
						tr2.setResult(JudgeStr);
						tr2.setUnitChangeItem1(tr2.getItem().replaceAll("\t", " ").trim());
						ShowProjectValue2 += JudgeStr;
						
						ShowProjectValue = ShowProjectValue + ShowProjectValue2;
					}
					else
					{
						ForStr = ShowProjectResultInTestFragment(main.hm.analyze.Kvalue, main.hm.idCardInfo.m_decimalDigits, main.hm.idCardInfo.m_projectName[0], main.hm.idCardInfo.qualitativeFlag);
						JudgeStr = JudgeRange_Semiquantitative(tr.getItem(), ForStr, main.hm.analyze.Kvalue, main.hm.idCardInfo.m_testBound, tr.getUnit(), main.hm.idCardInfo.m_batchNO, main.hm.idCardInfo.m_decimalDigits);
						ShowProjectValue += JudgeStr;
						tr.setResult(JudgeStr);
						tr.setUnitChangeItem1(ShowProjectName.replaceAll("\t", " ").trim());
					}
					
				}
			
				ShowProjectValueString += ShowProjectName;	
			}
			
			String ShowProjectValue2 = "";
			String ShowProjectValue3 = "";
			String ShowProjectName2 = "";
			String ShowProjectName3 = "";
			
			// The second item comes from m_proEx[0] with Kvalue2 and is judged by the same kind of
			// check as the first. ArrowStr is reset first so the first item's arrow is not carried
			// over.
			if (main.hm.idCardInfo.m_ItemCount > 1)
			{
				String min;
				String max;
				ArrowStr="";
				tr.setUnit2(main.hm.idCardInfo.m_proEx[0].m_unit.trim());
				tr.setItem2(main.hm.idCardInfo.m_proEx[0].m_projectName[0].trim());
				ShowProjectName2 = ShowProjectNameInTestFragment(tr.getItem2(), main.hm.idCardInfo.qualitativeFlag);
				ShowProjectValueString = ShowProjectValueString + "\t\t\t" + ShowProjectName2;
				ForStr = ShowProjectResultInTestFragment(main.hm.analyze.Kvalue2, main.hm.idCardInfo.m_decimalDigits, tr.getItem2(), main.hm.idCardInfo.qualitativeFlag);
				if (main.hm.idCardInfo.qualitativeFlag == 0)
				{
					JudgeStr = JudgeRange_dingliang(tr.getItem2(), ForStr, main.hm.idCardInfo.m_proEx[0].m_testBound, tr.getUnit2());
				}
				else if(main.hm.idCardInfo.qualitativeFlag == 1)
				{
					JudgeStr = JudgeRange_dingxing(tr.getItem2(), ForStr, main.hm.idCardInfo.m_proEx[0].m_testBound, tr.getUnit2());
				}
				else //半定值
				{
					JudgeStr = JudgeRange_Semiquantitative(tr.getItem2(), ForStr, main.hm.analyze.Kvalue2, main.hm.idCardInfo.m_proEx[0].m_testBound, tr.getUnit2(), main.hm.idCardInfo.m_batchNO, main.hm.idCardInfo.m_decimalDigits);
				}
				
				tr.setResult2(JudgeStr);
				tr.setUnitChangeItem2(ShowProjectName2.replaceAll("\t", " ").trim());
				ShowProjectValue2 += JudgeStr;
				ShowProjectValue += ShowProjectValue2;

				min = CS.dbManager.queryRangeMin(tr.getItem2());
				max = CS.dbManager.queryRangeMax(tr.getItem2());
				// Uses the same "254" lot rule as the first item to choose where the limits come
				// from.
				String sprefix = tr.getLogNo().substring(0,4);
		        if(tr.getLogNo().substring(1,4).equalsIgnoreCase("254"))
		        {
		        	min = CS.dbManager.queryRangeMinByPrefix(sprefix);
		        	max = CS.dbManager.queryRangeMaxByPrefix(sprefix);
		        }
		        ArrowStr = judgeFlag(tr.getItem2(), tr.getAge(), tr.getAgeType(), tr.getSimpleTypeBy(), tr.getResult2().split(" ")[0], max, min, ArrowStr);
		        tr.setArrow2(ArrowStr);

			}

			// The third item repeats the second item's steps with m_proEx[1] and Kvalue3, and
			// stores its result in tr's third fields.
			if (main.hm.idCardInfo.m_ItemCount > 2)
			{
				String min;
				String max;
				ArrowStr="";
				tr.setUnit3(main.hm.idCardInfo.m_proEx[1].m_unit.trim());
				tr.setItem3(main.hm.idCardInfo.m_proEx[1].m_projectName[0].trim());
				ShowProjectName3 = ShowProjectNameInTestFragment(tr.getItem3(), main.hm.idCardInfo.qualitativeFlag);
				ShowProjectValueString = ShowProjectValueString + "\t\t\t" + ShowProjectName3;
				ForStr = ShowProjectResultInTestFragment(main.hm.analyze.Kvalue3, main.hm.idCardInfo.m_decimalDigits, tr.getItem3(), main.hm.idCardInfo.qualitativeFlag);
				if (main.hm.idCardInfo.qualitativeFlag == 0)
				{
					JudgeStr = JudgeRange_dingliang(tr.getItem3(), ForStr, main.hm.idCardInfo.m_proEx[1].m_testBound, tr.getUnit3());
				}
				else if(main.hm.idCardInfo.qualitativeFlag == 1)
				{
					JudgeStr = JudgeRange_dingxing(tr.getItem3(), ForStr, main.hm.idCardInfo.m_proEx[1].m_testBound, tr.getUnit3());
				}
				else //半定值
				{
					JudgeStr = JudgeRange_Semiquantitative(tr.getItem3(), ForStr, main.hm.analyze.Kvalue3, main.hm.idCardInfo.m_proEx[1].m_testBound, tr.getUnit3(), main.hm.idCardInfo.m_batchNO, main.hm.idCardInfo.m_decimalDigits);
				}
				
				tr.setResult3(JudgeStr);
				tr.setUnitChangeItem3(ShowProjectName3.replaceAll("\t", " ").trim());
				ShowProjectValue3 += JudgeStr;
				ShowProjectValue += ShowProjectValue3;
				
				min = CS.dbManager.queryRangeMin(tr.getItem3());
				max = CS.dbManager.queryRangeMax(tr.getItem3());
				String sprefix = tr.getLogNo().substring(0,4);
		        if(tr.getLogNo().substring(1,4).equalsIgnoreCase("254"))
		        {
		        	min = CS.dbManager.queryRangeMinByPrefix(sprefix);
		        	max = CS.dbManager.queryRangeMaxByPrefix(sprefix);
		        }
		        ArrowStr = judgeFlag(tr.getItem3(), tr.getAge(), tr.getAgeType(), tr.getSimpleTypeBy(), tr.getResult3().split(" ")[0], max, min, ArrowStr);
		        tr.setArrow3(ArrowStr);    
			}

			tvItem.setText(ShowProjectValueString.trim());
			tvReusult.setText(ShowProjectValue);
			tvBatchNum.setText(main.hm.idCardInfo.m_batchNO);

			// The second record is inserted before the first.
			if (tr2 != null)
				CS.dbManager.addTestResult(tr2);
			CS.dbManager.addTestResult(tr);

			// Auto-print queues only the first record.
			if (cb_AutoPrinte.isChecked())
				addPrinter(tr);

			// Shows the next serial number now that this run's record is in the table.
			setTextSerialNumber();
			CS.isResultChange = true;

			OriResult or = fetchOriginalData();
			CS.dbManager.addOriResult(or);

			// Writes one QC row per item, using the raw values stored in OriResult and the batch,
			// level and product code chosen in the QC dialog.
			if (Config.isQCTest)
			{
				CS.dbManager.AddQcData(SetupQcInfo(tr.getItem(), qcBatch, qcLevel, productCode,or.getValue1()));
				if(main.hm.idCardInfo.m_ItemCount>1)
				{
					CS.dbManager.AddQcData(SetupQcInfo(tr.getItem2(), qcBatch, qcLevel, productCode,or.getValue2()));
				}
				if(main.hm.idCardInfo.m_ItemCount>2)
				{
					CS.dbManager.AddQcData(SetupQcInfo(tr.getItem3(), qcBatch, qcLevel, productCode,or.getValue3()));
				}
			}

			// With ORI_TRANSP on, only the raw CSV line goes out over UDP; LIS and POCT sending
			// are skipped.
			if (spu.getBooleanData("ORI_TRANSP", false))
				sendOri(or);
			else
			{
				sendLIS();

				sendPOCT(or);
			}
			
			RawData rawData = fetchRawData();
			CS.dbManager.addRawData(rawData);

			// POCT_QC
			QCUtils.setQCJudgeShow(getActivity(), tvItem.getText().toString(), tvReusult.getText().toString(), main.hm.idCardInfo.m_projectName[0], main.hm.idCardInfo);

			POCTUtils.startPOCT_ID_Status(getActivity());

			Config.isTest = false;
			Config.isQCTest = false;

			main.setTempTimer();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			FileUtils.saveException(e);
		}
	}

	/**
	 * Copies the analyzer output into an OriResult. Calibration temperature is fixed at 25.0, and
	 * quick mode records an end temperature of 0 because only standard runs measure one.
	 */
	private OriResult fetchOriginalData()
	{
		OriResult or = new OriResult();
		or.setTime(tr.getTestTime());
		or.setNumber(main.hm.idCardInfo.m_batchNO);
		or.setSerialNumber(tr.getSerialNumber());
		or.setItem(main.hm.idCardInfo.m_title);
		or.setBarCode(main.hm.idCardInfo.m_barCode);
		or.setCalTemp(25.0);
		or.setStartTemp(startTemp);
		or.setID_Type(main.hm.ID_Tpye);

		if (CS.glTestMode == 0)
			or.setEndTemp(0);
		else
			or.setEndTemp(endTemp);

		or.setTestMode(CS.glTestMode);

		// Single-item cards store T1, T2, C and TC. Multi-item cards store X1 to X4 in the same
		// T1, T2, T3 and C slots plus TC to TC3, and up to three values.
		if(main.hm.idCardInfo.m_ItemCount==1)
		{
			or.setT1(main.hm.analyze.T1 + "");
			or.setT2(main.hm.analyze.T2 + "");
			or.setC(main.hm.analyze.C + "");
			or.setTC1(main.hm.analyze.TC + "");
			or.setValue1(main.hm.analyze.Kvalue + "");
		}
		else
		{
			or.setT1(main.hm.analyze.X1 + "");
			or.setT2(main.hm.analyze.X2 + "");
			or.setT3(main.hm.analyze.X3 + "");
			or.setC(main.hm.analyze.X4 + "");
			or.setTC1(main.hm.analyze.TC + "");
			or.setTC2(main.hm.analyze.TC2 + "");
			or.setTC3(main.hm.analyze.TC3 + "");
			or.setValue1(main.hm.analyze.Kvalue + "");
			or.setValue2(main.hm.analyze.Kvalue2 + "");
			or.setValue3(main.hm.analyze.Kvalue3 + "");
		}

		return or;
	}
	
	private RawData fetchRawData()
	{
		// Arrays.toString gives "[1, 2, 3]"; removing the brackets stores "1, 2, 3".
		String sData =Arrays.toString(main.hm.arrayData);
		sData=sData.replace("[", "");
		sData=sData.replace("]","");
		RawData rawData = new RawData();
		rawData.setData(sData);
		rawData.setSerialNumber(tr.getSerialNumber());
		rawData.setTime(tr.getTestTime());

		return rawData;
	}
	
	/**
	 * Set by the QC dialog's OK button and read by testComplete when building QC rows.
	 */
	private static String qcProjectName;
	private static String qcBatch;
	private static String qcLevel;
	private static String productCode;

	private String ShowProjectNameInTestFragment(String ProjectName,int qualitativeFlag)
	{
		String ProjectShowString="";
		ItemPara ip=new ItemPara();
		
		// Languages 2 and 3 look up parameters with flag "0". All other languages use flag "1" and
		// treat "TnT" as "cTnT".
		if (CS.Language != 2 && CS.Language != 3)
		{
			if(ProjectName.trim().equalsIgnoreCase("TnT"))
			{
				ip = CS.dbManager.queryItemParaByName("cTnT", "1"); 
			}
			else
			{
				ip = CS.dbManager.queryItemParaByName(ProjectName.trim(), "1");
			}
		}
		else
			 ip = CS.dbManager.queryItemParaByName(ProjectName.trim(), "0");
		
		// Appends one label per enabled print mode, in the order original unit, target 1, target
		// 2, target 3; target units are skipped for qualitative items. This order must match
		// ShowProjectResultInTestFragment so that names and values line up.
		if (ip.getName() != null)
		{
			if ((ip.getPrintOrigUnitMode() != null) && !(ip.getPrintOrigUnitMode().equals("0")))
			{
				String[] q0 =null;
				if(ip.gettemplateOrigUnit()!=null)
				{
					q0=ip.gettemplateOrigUnit().split("&");
				}
				// The label is the template text before the first "&" when the template contains
				// "&" and does not start with it; otherwise it is the project name. "CRP (mg/L)&x"
				// gives "CRP (mg/L)" followed by two spaces.
				if((q0!=null) && (ip.gettemplateOrigUnit().contains("&")) && (ip.gettemplateOrigUnit().charAt(0) != '&'))
				{
							ProjectShowString +=	q0[0]+"  ";
				}
				else
				{
					ProjectShowString += ProjectName.trim()+"  ";
				}
			}
			if ((ip.getPrintTargUnit1Mode() != null) && !(ip.getPrintTargUnit1Mode().equals("0")) && qualitativeFlag!=1)
			{
				String[] q1 =null;
				if(ip.gettemplateTargUnit1()!=null)
				{
					q1=ip.gettemplateTargUnit1().split("&");
				}
				if((q1!=null) && (ip.gettemplateTargUnit1().contains("&")) && (ip.gettemplateTargUnit1().charAt(0) != '&'))
				{
					ProjectShowString +=	q1[0]+"  ";
		    	}
				else
				{
					ProjectShowString += ProjectName.trim()+"  ";
				}
			}
			if ((ip.getPrintTargUnit2Mode() != null) && !(ip.getPrintTargUnit2Mode().equals("0")) && qualitativeFlag!=1)
			{
				String[] q2 =null;
				if(ip.gettemplateTargUnit2()!=null)
				{
					q2=ip.gettemplateTargUnit2().split("&");
				}
				if((q2!=null) && (ip.gettemplateTargUnit2().contains("&")) && (ip.gettemplateTargUnit2().charAt(0) != '&'))
				{
					ProjectShowString +=	q2[0]+"  ";
		    	}
				else
				{
					ProjectShowString += ProjectName.trim()+"  ";
				}
			}
			if ((ip.getPrintTargUnit3Mode() != null) && !(ip.getPrintTargUnit3Mode().equals("0")) && qualitativeFlag!=1)
			{
				String[] q3 =null;
				if(ip.gettemplateTargUnit3()!=null)
				{
					q3=ip.gettemplateTargUnit3().split("&");
				}
				if((q3!=null) && (ip.gettemplateTargUnit3().contains("&")) && (ip.gettemplateTargUnit3().charAt(0) != '&'))
				{
					ProjectShowString +=	q3[0]+"  ";
		    	}
				else
				{
					ProjectShowString += ProjectName.trim()+"  ";
				}
			}
		}
		else
		{
			// Without stored parameters, the header is just the trimmed name.
			ProjectShowString = ProjectName.trim();
		}
		return ProjectShowString;
	}
	
	private String ShowProjectResultInTestFragment(Double oriVal,int digits, String ProjectName,int qualitativeFlag)
	{
		int iDigits=digits;
		String ResultValue="";
		ItemPara ip=new ItemPara();

		Double Value=oriVal;
		
		// The "SP&" suffix added for a second project is resolved to hsCRP only for non-zero
		// values; a zero keeps the suffixed name for the lookup.
		if (Value!=0.0&&ProjectName.trim().equals("hsCRPSP&"))
		{
			ProjectName="hsCRP";
		}
		if (CS.Language != 2 && CS.Language != 3)
		{
			if(ProjectName.trim().equalsIgnoreCase("TnT"))
			{
				ip = CS.dbManager.queryItemParaByName("cTnT", "1"); 
			}
			else
			{
				ip = CS.dbManager.queryItemParaByName(ProjectName.trim(), "1"); 
			}
		}
		else
			 ip = CS.dbManager.queryItemParaByName(ProjectName.trim(), "0");
		
		if(ip.getName()!=null)
		{
			if ((ip.getPrintOrigUnitMode() != null) && !(ip.getPrintOrigUnitMode().equals("0")))
			{
				// The original unit applies reviseFormula, adding decimals until rounding is
				// non-zero. 0.004 at 2 digits rounds to 0.00, so 3 digits are used and "0.004" is
				// shown. The zero check before the loop keeps it from running forever.
				if((ip.getreviseFormula()!=null) && (!ip.getreviseFormula().isEmpty()))
				{
					String Transf = ExpressionParser.FormulaXTranslation(ip.getreviseFormula(), Value.toString(), false);
					
					if(Double.valueOf(Transf)!=0.0)
					{
						while(new BigDecimal(Double.valueOf(Transf)).setScale(iDigits, java.math.BigDecimal.ROUND_HALF_UP).doubleValue()==0)
							iDigits++;
					}
				
					// Value is replaced by the revised number, so the target-unit formulas below
					// start from the revised value, not the raw one.
					Value = new BigDecimal(Double.valueOf(Transf)).setScale(iDigits, java.math.BigDecimal.ROUND_HALF_UP).doubleValue();
					ResultValue +=  new BigDecimal(Double.valueOf(Transf)).setScale(iDigits, java.math.BigDecimal.ROUND_HALF_UP).toPlainString()+"  ";
				}
				else
				{
					ResultValue += Value+"  ";
				}
			}
			if ((ip.getPrintTargUnit1Mode() != null) && !(ip.getPrintTargUnit1Mode().equals("0")) && qualitativeFlag!=1)
			{
				// Each target unit starts again from the card's digit count. Without a formula,
				// the unconverted Value is appended.
				iDigits=digits;
				if((ip.getconverFormula1()!=null) && (!ip.getconverFormula1().isEmpty()))
				{
					String Transf = ExpressionParser.FormulaXTranslation(ip.getconverFormula1(), Value.toString(), false);
					if(Double.valueOf(Transf)!=0.0)
					{
						while(new BigDecimal(Double.valueOf(Transf)).setScale(iDigits, java.math.BigDecimal.ROUND_HALF_UP).doubleValue()==0)
							iDigits++;
					}
				
					ResultValue +=  new BigDecimal(Double.valueOf(Transf)).setScale(iDigits, java.math.BigDecimal.ROUND_HALF_UP).toPlainString()+"  ";
		    	}
				else
				{
					ResultValue += Value+"  ";
				}
			}
			if ((ip.getPrintTargUnit2Mode() != null) && !(ip.getPrintTargUnit2Mode().equals("0")) && qualitativeFlag!=1)
			{
				iDigits=digits;
				if((ip.getconverFormula2()!=null) && (!ip.getconverFormula2().isEmpty()))
				{
					String Transf = ExpressionParser.FormulaXTranslation(ip.getconverFormula2(), Value.toString(), false);
					if(Double.valueOf(Transf)!=0.0)
					{
						while(new BigDecimal(Double.valueOf(Transf)).setScale(iDigits, java.math.BigDecimal.ROUND_HALF_UP).doubleValue()==0)
							iDigits++;
					}
					ResultValue +=  new BigDecimal(Double.valueOf(Transf)).setScale(iDigits, java.math.BigDecimal.ROUND_HALF_UP).toPlainString()+"  ";
				}
				else
				{
					ResultValue += Value+"  ";
				}
			}
			if ((ip.getPrintTargUnit3Mode() != null) && !(ip.getPrintTargUnit3Mode().equals("0")) && qualitativeFlag!=1)
			{
				iDigits=digits;
				if((ip.getconverFormula3()!=null) && (!ip.getconverFormula3().isEmpty()))
				{
					String Transf = ExpressionParser.FormulaXTranslation(ip.getconverFormula3(), Value.toString(), false);
					if(Double.valueOf(Transf)!=0.0)
					{
						while(new BigDecimal(Double.valueOf(Transf)).setScale(iDigits, java.math.BigDecimal.ROUND_HALF_UP).doubleValue()==0)
							iDigits++;
					}
				
					ResultValue +=  new BigDecimal(Double.valueOf(Transf)).setScale(iDigits, java.math.BigDecimal.ROUND_HALF_UP).toPlainString()+"  ";
				}
				else
				{
					ResultValue += Value+"  ";
				}
			}
		}
		else
		    ResultValue = Value.toString();
		return ResultValue;
	}
	
	//定量数据处理
	private String JudgeRange_dingliang(String ProjectName, String resultStr,float[][] Range,String Unit)
	{
		String DealArray="";
		String RangeMin="";
		String RangeMax="";
		String NewUnit = "";
		int x = 0;
		// The suffix chooses the range row. "hsCRPSP&" and "CRPRE&" use row 1, "hsCRPRE&" uses row
		// 0, and any other name uses row 0. Row 1 must exist in the card range when a suffix
		// selects it.
		if(ProjectName.trim().equals("hsCRPSP&"))
		{
			x = 1;
			ProjectName = "hsCRP";
		}else if(ProjectName.trim().equals("CRPRE&"))
				{
					x = 1;
					ProjectName = "CRP";
				}else if(ProjectName.trim().equals("hsCRPRE&"))
						{
							x = 0;
							ProjectName = "hsCRP";
						}
		ItemPara ip=new ItemPara();
		if (CS.Language != 2 && CS.Language != 3)
		{
			if(ProjectName.trim().equalsIgnoreCase("TnT"))
			{
				ip = CS.dbManager.queryItemParaByName("cTnT", "1"); 
			}
			else
			{
				ip = CS.dbManager.queryItemParaByName(ProjectName.trim(), "1"); 
			}
		}
		else
			 ip = CS.dbManager.queryItemParaByName(ProjectName.trim(), "0");
		boolean[] LocatedFlag = new boolean[4];
		LocatedFlag[0] = true;LocatedFlag[1] = true;LocatedFlag[2] = true;LocatedFlag[3] = true;
        if(ip.getName()!=null)
        {	
        	// For each token, the next enabled unit not yet used is chosen, in the same order the
        	// values were built. The card range is converted with that unit's formula and paired
        	// with its unit name.
        	String[] ResultArray = resultStr.split("\\s+");
        	for(int i=0;i<ResultArray.length;i++)
        	{
        		
     			for(int j=0;j<4;j++)
    			{
    				if ((ip.getPrintOrigUnitMode() != null) && !(ip.getPrintOrigUnitMode().equals("0")) && (LocatedFlag[0]))
    				{
    					RangeMin = String.valueOf(Range[x][0]);
    					RangeMax = String.valueOf(Range[x][1]);
    					NewUnit = Unit;
    					LocatedFlag[0] = false;
    					break;
    				}
    				else if ((ip.getPrintTargUnit1Mode() != null) && !(ip.getPrintTargUnit1Mode().equals("0")) && (LocatedFlag[1]))
    				{
    					RangeMin = ExpressionParser.FormulaXTranslation(ip.getconverFormula1(), String.valueOf(Range[x][0]), false);
    					RangeMax = ExpressionParser.FormulaXTranslation(ip.getconverFormula1(), String.valueOf(Range[x][1]), false);
    					NewUnit = ip.gettargetUnit1().trim();
    					LocatedFlag[1] = false;
    					break;
    				}
    				else if ((ip.getPrintTargUnit2Mode() != null) && !(ip.getPrintTargUnit2Mode().equals("0")) && (LocatedFlag[2]))
    				{
    					RangeMin = ExpressionParser.FormulaXTranslation(ip.getconverFormula2(), String.valueOf(Range[x][0]), false);
    					RangeMax = ExpressionParser.FormulaXTranslation(ip.getconverFormula2(), String.valueOf(Range[x][1]), false);
    					NewUnit = ip.gettargetUnit2().trim();
    					LocatedFlag[2] = false;
    					break;
    				}
    				else if ((ip.getPrintTargUnit3Mode() != null) && !(ip.getPrintTargUnit3Mode().equals("0")) && (LocatedFlag[3]))
    				{
    					RangeMin = ExpressionParser.FormulaXTranslation(ip.getconverFormula3(), String.valueOf(Range[x][0]), false);
    					RangeMax = ExpressionParser.FormulaXTranslation(ip.getconverFormula3(), String.valueOf(Range[x][1]), false);
    					NewUnit = ip.gettargetUnit3().trim();
    					LocatedFlag[3] = false;
    					break;
    				}
    			}
        		
				try
				{

					// LinearRangeShow 1 replaces out-of-range values with the bound. With range
					// [0.5, 200], "0.3" in mg/L becomes "<0.5 mg/L". Mode 0 shows the value as it
					// is, and other modes append nothing.
					if(CS.dbManager.queryStatusMode("LinearRangeShow") == 1)
					{
						if(Float.parseFloat(ResultArray[i])<Float.parseFloat(RangeMin))
							DealArray+="<"+Float.parseFloat(RangeMin)+" "+NewUnit+" ";
						else if(Float.parseFloat(ResultArray[i])>Float.parseFloat(RangeMax))
							DealArray+=">"+Float.parseFloat(RangeMax)+" "+NewUnit+" ";
						else
							DealArray+=ResultArray[i]+" "+NewUnit+"  ";
					}
					else if(CS.dbManager.queryStatusMode("LinearRangeShow") == 0)
					{
						DealArray+=ResultArray[i]+" "+NewUnit+"  ";
					}
				} catch (NumberFormatException e) 
				{
					e.printStackTrace();
				}    			
        	}
        }
        else
        {
        	// Without stored parameters, the whole string is treated as one number and compared
        	// with row 0 in the card's own unit.
        	if(CS.dbManager.queryStatusMode("LinearRangeShow") == 1)
        	{
	        	if(Float.parseFloat(resultStr.trim())<Range[0][0])
					DealArray+="<"+Range[0][0]+" "+Unit+" ";
				else if(Float.parseFloat(resultStr.trim())>Range[0][1])
					DealArray+=">"+Range[0][1]+" "+Unit+" ";
				else
					DealArray+=resultStr.trim()+" "+Unit+"  ";
        	}
        	else if(CS.dbManager.queryStatusMode("LinearRangeShow") == 0)
        	{
				DealArray+=resultStr.trim()+" "+Unit+"  ";
        	}
        }
        return DealArray;
	}
	
	//定性数据处理，定性项目未做单位转换
	private String JudgeRange_dingxing(String ProjectName,String resultStr,float[][] Range,String Unit)
	{
		String DealArray="";
		String NewUnit = "";
		int QualityStatusMode;
		boolean[] LocatedFlag = new boolean[4];
		LocatedFlag[0] = true;LocatedFlag[1] = true;LocatedFlag[2] = true;LocatedFlag[3] = true;
		ItemPara ip=new ItemPara();
		
		if (CS.Language != 2 && CS.Language != 3)
			 ip = CS.dbManager.queryItemParaByName(ProjectName.trim(), "1");
		else
		{
			 ip = CS.dbManager.queryItemParaByName(ProjectName.trim(), "0"); 
		}
		
		// Results of -1 are shown as 0.0 before they are classified.
		if(resultStr.contains("-1.0"))
		{
			resultStr =resultStr.replace("-1.0","0.0" );
		}else if(resultStr.contains("-1"))
		{
			resultStr =resultStr.replace("-1", "0.0");
		}
		
		String UnitInfo = "";
		if(ip.getName()!=null)
		{
			String[] ResultArray = resultStr.split("\\s+");

			
			if(!Unit.equals(""))
				UnitInfo = " "+Unit;
            for(int i=0;i<ResultArray.length;i++)
            {
    			// Picks the next unused enabled unit in the same order as the quantitative path.
    			// The original unit keeps a leading space, while target units are appended as
    			// stored.
    			for(int j=0;j<2;j++)
    			{
    				if ((ip.getPrintOrigUnitMode() != null) && !(ip.getPrintOrigUnitMode().equals("0")) && (LocatedFlag[0]))
    				{
    					NewUnit = UnitInfo;
    					LocatedFlag[0] = false;
    					break;
    				}
    				else if ((ip.getPrintTargUnit1Mode() != null) && !(ip.getPrintTargUnit1Mode().equals("0")) && (LocatedFlag[1]))
    				{
    					NewUnit = ip.gettargetUnit1();
    					LocatedFlag[1] = false;
    					break;
    				}
    				else if ((ip.getPrintTargUnit2Mode() != null) && !(ip.getPrintTargUnit2Mode().equals("0")) && (LocatedFlag[2]))
    				{
    					NewUnit = ip.gettargetUnit2();
    					LocatedFlag[2] = false;
    					break;
    				}
    				else if ((ip.getPrintTargUnit3Mode() != null) && !(ip.getPrintTargUnit3Mode().equals("0")) && (LocatedFlag[3]))
    				{
    					NewUnit = ip.gettargetUnit3();
    					LocatedFlag[3] = false;
    					break;
    				}
    			}
			
    			QualitativeItem qualitativeItem = new QualitativeItem();
    			// QualitativeItem turns the number and the card range into the displayed text.
    			// QualValueShow 1 adds the number and unit in brackets.
    			String DingxingStr = qualitativeItem.DealQualitativeResult(getActivity(), Double.parseDouble(ResultArray[i]), Range);
    			
    			QualityStatusMode = CS.dbManager.queryStatusMode("QualValueShow");
    			if(QualityStatusMode == 1)
    				DealArray+=DingxingStr+"("+ResultArray[i]+NewUnit+")"+"  ";
    			else
    				DealArray+=DingxingStr+" ";
            }
		}
        else
        {
        	QualitativeItem qualitativeItem = new QualitativeItem();
			String DingxingStr = qualitativeItem.DealQualitativeResult(getActivity(), Double.parseDouble(resultStr), Range);
			
			if(!Unit.equals(""))
				UnitInfo = " "+Unit;
			
			QualityStatusMode = CS.dbManager.queryStatusMode("QualValueShow");
			if(QualityStatusMode == 1)
				DealArray+=DingxingStr+"("+resultStr+UnitInfo+")"+"  ";
			else
				DealArray+=DingxingStr+" ";
        }
		return DealArray;
		
	}
	
	private String JudgeRange_Semiquantitative(String ProjectName,String resultStr,double oriValue, float[][] Range,String Unit,String BatchNo,int digits)
	{
		int iDigits=1;
		String DealArray="";
		String UnitInfo = "";
		Double originValue=oriValue;
		boolean[] LocatedFlag = new boolean[4];
		LocatedFlag[0] = true;LocatedFlag[1] = true;LocatedFlag[2] = true;LocatedFlag[3] = true;
		ItemPara ip=new ItemPara();
	
		if (CS.Language != 2 && CS.Language != 3)
			 ip = CS.dbManager.queryItemParaByName(ProjectName.trim(), "1");
		else
		{
			 ip = CS.dbManager.queryItemParaByName(ProjectName.trim(), "0"); 
		}
		
		SemiQuantitativeItemParas sqip = new SemiQuantitativeItemParas();
		
		// Batch-specific semi-quantitative parameters, when present, supply the cut-offs;
		// otherwise the item's own min and max are used. Empty cut-offs produce an empty result.
		sqip = CS.dbManager.querySemiQuantitativeItemParaByName(BatchNo, ProjectName.trim());
		
        if(ip.getName()!=null || sqip.getItemName()!=null)
        {	
        	String min = "";
        	String max = "";
        	String LinearMin = "";
        	String LinearMax = "";
        	String NewUnit = "";
        	
        	String[] ResultArray = resultStr.split("\\s+");
        	
        	if(!Unit.equals(""))
				UnitInfo = " "+Unit;
        	
        	if(sqip.getBatchNo()==null)
        	{
        		min = ip.getMin();
            	max = ip.getMax();
        	}
        	else
        	{
        		min = sqip.getCutoffMin();
            	max = sqip.getCutoffMax();
        	}
        	
        	// The linear bounds always come from row 0 of the card range and are converted per
        	// unit below.
        	String linearMin = String.valueOf(Range[0][0]);
        	String linearMax = String.valueOf(Range[0][1]);
        	LinearMin = linearMin;
        	LinearMax = linearMax;
        	NewUnit = UnitInfo;
        	
        	if(!min.equals("") && !max.equals(""))
        	{
        		float[][] referRange = new float[1][2];
            	float[][] LinearRange = new float[1][2];
            	
            	for(int i=0;i<ResultArray.length;i++)
            	{
        			for(int j=0;j<4;j++)
        			{
        				if ((ip.getPrintOrigUnitMode() != null) && !(ip.getPrintOrigUnitMode().equals("0")) && (LocatedFlag[0]))
        				{
        					// For the original unit, the raw value is revised with at least one
        					// decimal, increasing until rounding is non-zero. The rounded form is
        					// kept only when it needs more digits than the card allows; otherwise
        					// the unrounded result is used.
        					String Transf = ExpressionParser.FormulaXTranslation(ip.getreviseFormula(), originValue.toString(), false);
        					if(Double.valueOf(Transf)!=0.0)
        					{
        						while(new BigDecimal(Double.valueOf(Transf)).setScale(iDigits, java.math.BigDecimal.ROUND_HALF_UP).doubleValue()==0)
        							iDigits++;
        					}
        					if(digits<iDigits)
        						originValue = new BigDecimal(Double.valueOf(Transf)).setScale(iDigits, java.math.BigDecimal.ROUND_HALF_UP).doubleValue();
        					else
        						originValue = Double.valueOf(Transf);
        					
        					LinearMin = linearMin;
        					LinearMax = linearMax;
        					NewUnit = UnitInfo;	
        					LocatedFlag[0] = false;
        					break;
        				}
        				else if ((ip.getPrintTargUnit1Mode() != null) && !(ip.getPrintTargUnit1Mode().equals("0")) && (LocatedFlag[1]))
        				{
        					LinearMin = ExpressionParser.FormulaXTranslation(ip.getconverFormula1(), linearMin, false);
        					LinearMax = ExpressionParser.FormulaXTranslation(ip.getconverFormula1(), linearMax, false);
        					NewUnit = " "+ip.gettargetUnit1().trim();
        					LocatedFlag[1] = false;
        					break;
        				}
        				else if ((ip.getPrintTargUnit2Mode() != null) && !(ip.getPrintTargUnit2Mode().equals("0")) && (LocatedFlag[2]))
        				{
        					LinearMin = ExpressionParser.FormulaXTranslation(ip.getconverFormula2(), linearMin, false);
        					LinearMax = ExpressionParser.FormulaXTranslation(ip.getconverFormula2(), linearMax, false);
        					NewUnit = " "+ip.gettargetUnit2().trim();
        					LocatedFlag[2] = false;
        					break;
        				}
        				else if ((ip.getPrintTargUnit3Mode() != null) && !(ip.getPrintTargUnit3Mode().equals("0")) && (LocatedFlag[3]))
        				{
        					LinearMin = ExpressionParser.FormulaXTranslation(ip.getconverFormula3(), linearMin, false);
        					LinearMax = ExpressionParser.FormulaXTranslation(ip.getconverFormula3(), linearMax, false);
        					NewUnit = " "+ip.gettargetUnit3().trim();
        					LocatedFlag[3] = false;
        					break;
        				}
        			}
        			
        			// The category comes from the revised raw value against the cut-offs, while
        			// the bracketed part compares the displayed token with the linear bounds. With
        			// bounds [1, 500], "650" shows ">500.0" plus the unit.
        			referRange[0][0] = Float.parseFloat(min);
        			referRange[0][1] = Float.parseFloat(max);
        			
        			LinearRange[0][0] = Float.parseFloat(LinearMin);
        			LinearRange[0][1] = Float.parseFloat(LinearMax);
        			
        			QualitativeItem qualitativeItem = new QualitativeItem();
        			String SemiquantitativeStr = qualitativeItem.DealQualitativeResult(getActivity(), originValue, referRange);
        			
        			if(Float.parseFloat(ResultArray[i])<LinearRange[0][0])
    					DealArray+=SemiquantitativeStr+"("+"<"+LinearRange[0][0]+NewUnit+")"+"  ";
    				else if(Float.parseFloat(ResultArray[i])>LinearRange[0][1])
    					DealArray+=SemiquantitativeStr+"("+">"+LinearRange[0][1]+NewUnit+")"+"  ";
    				else
    					DealArray+=SemiquantitativeStr+"("+ResultArray[i]+NewUnit+")"+"  ";
            	}
        	}        	
        }
        else
        {
        	// Without any parameters, "-" stands in for the category and only the linear check is
        	// shown.
        	if(!Unit.equals(""))
				UnitInfo = " "+Unit;
        	
        	if(Float.parseFloat(resultStr.trim())<Range[0][0])
				DealArray+="-"+"("+"<"+Range[0][0]+UnitInfo+")"+"  ";
			else if(Float.parseFloat(resultStr.trim())>Range[0][1])
				DealArray+="-"+"("+">"+Range[0][1]+UnitInfo+")"+"  ";
			else
				DealArray+="-"+"("+resultStr+UnitInfo+")"+"  ";
        }
        return DealArray;
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.test_layout, container, false);

		initView(view);
		setViewIncident();

		return view;
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);

		// The host must be MainActivity; any other activity fails this cast.
		main = (MainActivity) activity;
	}

	@SuppressLint("SimpleDateFormat")
	private void initView(View view)
	{
		etSerialNumber = (EditText) view.findViewById(R.id.etserialnumber);
		etSampleNumber = (ScannerEditText) view.findViewById(R.id.etsamplenumber);
		spSampleType = (Spinner) view.findViewById(R.id.spsampletype);
		// Restores the stored default sample type; initView also ejects the card as soon as the
		// view exists.
		spSampleType.setSelection(CS.dbManager.queryDefaultSampleType());
		rgTestMode = (RadioGroup) view.findViewById(R.id.rgTestMode);
		rbQuickTest = (RadioButton) view.findViewById(R.id.rbQuickTest);
		rbStandardTest = (RadioButton) view.findViewById(R.id.rbStandardTest);
		tvSerialNumber = (TextView) view.findViewById(R.id.tvSerialNumber);
		tvCountTime = (TextView) view.findViewById(R.id.tvCountTime);
		tvItem = (TextView) view.findViewById(R.id.tvItem);
		tvReusult = (TextView) view.findViewById(R.id.tvresult);
		btnInfo = (TextView) view.findViewById(R.id.btnInfo);
		btnReadCode = (Button) view.findViewById(R.id.btnReadCode);
		btnPrint = (Button) view.findViewById(R.id.btnPrint);
		tvBatchNum = (TextView) view.findViewById(R.id.tvBatchNum);
		btnTest = (Button) view.findViewById(R.id.btnTest);
		// 开盘、出盘
		btn_Reset=(Button)view.findViewById(R.id.btnCardReset);
		btn_Out=(Button)view.findViewById(R.id.btnCardOut);

		cb_AutoPrinte = (CheckBox) view.findViewById(R.id.cb_printer_auto);

		spu = SharedPreferencesUtils.getInstance(getActivity());

		cardOut();
	}

	private void setViewIncident()
	{
		setTextSerialNumber();
		// The listener is registered before check(), so the initial selection also writes
		// glTestMode and saves TESTMODE.
		rgTestMode.setOnCheckedChangeListener(checkedChangeListener);
		if (CS.glTestMode == 0)
			rgTestMode.check(R.id.rbQuickTest);
		else
			rgTestMode.check(R.id.rbStandardTest);
		cb_AutoPrinte.setChecked(spu.getBooleanData("AUTOP", false));
		btnInfo.setOnClickListener(listener);
		btnReadCode.setOnClickListener(listener);
		btnPrint.setOnClickListener(listener);
		btnTest.setOnClickListener(listener);

		// 开盘、出盘
		btn_Reset.setOnClickListener(listener);
		btn_Out.setOnClickListener(listener);

		btn_Reset.setOnTouchListener(new MYonTouchListener());
		btn_Out.setOnTouchListener(new MYonTouchListener());
		btnInfo.setOnTouchListener(new MYonTouchListener());
		btnReadCode.setOnTouchListener(new MYonTouchListener());
		btnPrint.setOnTouchListener(new MYonTouchListener());

		cb_AutoPrinte.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1)
			{
				spu.setBooleanData("AUTOP", arg1);
			}
		});

		spSampleType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{ 
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3)
			{ 
				main.performACTION_DOWN();
				CS.dbManager.updateDefaultSampleType(arg2);
				// Position 4 asks for a lot number, and cancelling that prompt returns the spinner
				// to position 0. Any other type clears the lot number so it is not appended to
				// later batches.
				if (arg2 == 4 )
				{
					QCUtils.setShowLotNoEdit(getActivity(), new MyDialogInterface()
					{
						@Override
						public void okListener()
						{

						}
						@Override
						public void cancelListener(){
							spSampleType.setSelection(0);
						}
					});
				}
				else
				{
					QCUtils.lotNo = "";
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0)
			{
				main.performACTION_DOWN();
			}
		});

		etSampleNumber.setScanResultListener(new ScannerEditText.ScanResultListener()
		{
			@Override
			public void onScanCompleted(String result)
			{
				etSampleNumber.setText(result);
				etSampleNumber.setSelection(result.length());
				// After a scan, the sample number is filled in and the LIS is asked for that
				// sample's details.
				POCTUtils.startGetSampleInfoFromLIS(getActivity(), result);
			}
		});
	}

	RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener()
	{
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId)
		{
			switch (checkedId)
			{
			case R.id.rbQuickTest:
				CS.glTestMode = 0;
				break;
			case R.id.rbStandardTest:
				CS.glTestMode = 1;
				break;
			}
			spu.setIntData("TESTMODE", CS.glTestMode);
		}
	};

	View.OnClickListener listener = new myOnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			super.onClick(v);
			// While a QC run is active, or the MCU version check has failed, every button only
			// shows a notice.
			if (Config.isQCTest)
			{
				ToastUtils.show(getActivity(), getString(R.string.prohibitedQC));
			}
			else
			{
				if(CS.versionMatch == false)
				{
					ToastUtils.show(getActivity(), getString(R.string.mcu_match));
				}
				else
				{
					switch (v.getId())
					{
	
					case R.id.btnCardReset:
						if (!AvoidFastClicked.isFastDoubleClick())
						{
							cardIn();
						}
	
						break;
					case R.id.btnCardOut:
						if (!AvoidFastClicked.isFastDoubleClick())
						{
							cardOut();
						}
						break;
					case R.id.btnTest:
						CS.Printinfo.writeEvent("开始测试按钮", "流水号:" + etSerialNumber.getText());
						
						// A manual start clears the stored card code and the timeout count. The
						// ID-card dialog path sets a code instead.
						CS.dbManager.updateCode("");
						TimeOutCount = 0;
						
						int judge = judgeTemp();
						if(judge<0)
						{
							String sMSG;
							if(judge==-1)
								sMSG = getString(R.string.lowTemp);
							else
								sMSG = getString(R.string.lowTempS);
							
							MyDialog.show2(getActivity(), sMSG,new MyDialogInterface()
							{
								@Override
								public void okListener(){
									checkTestCond();
								}
								
								@Override
								public void cancelListener(){}
							});
						}
						else					
							checkTestCond();
						break;
					case R.id.btnInfo:
						if (!AvoidFastClicked.isFastDoubleClick())
						{
							// The button is off only while the dialog is being built; the dialog
							// is non-modal code, so the button is active again once it is shown.
							btnInfo.setEnabled(false);
							if (!PermissionUtils.isEurope)
							{			
								if (isAdded())
									addInfo();
							}
							else
							{
								EnterShow.getInstance().setMoreInfoShow(getActivity(), infoTr);
							}
							btnInfo.setEnabled(true);
						}
						break;
					case R.id.btnReadCode:
						if (!AvoidFastClicked.isFastDoubleClick())
						{
							if (isAdded())
								startReadCodeCard();
							
							CS.Printinfo.writeEvent("ID芯片读取","时间:"+DateUtils.GetDateTime(6));
						}
						break;
					case R.id.btnPrint:
						if (!AvoidFastClicked.isFastDoubleClick())
						{
							if (isAdded())
								addPrinter(tr);
						}
						break;
					default:
						break;
					}
				}
			}

		}

		// Widgets of the details dialog, rebound on each addInfo call. gender and ageType follow
		// the spinner positions.
		private Button btnSubmittingTime2, btnInspectingTime2;
		private ScannerEditText etName2;
		private AutoCompleteTextView etAge2, etNote2;
		private ScannerEditText etPatientNumber2, etAdmissionNumber2, etBedNumber2;
		private Spinner spGender2, spAgeType2;
		private int gender = 0;
		private int ageType = 0;
		private AutoCompleteTextView actvReviewer2, actvSubmittingDoctor2, actvSubmittingdivision2, actvInspectingDoctor2;
		private Button btnSure2, btnCancel2;

		private void addInfo()
		{
			View view = View.inflate(getActivity(), R.layout.enter_show, null);

			initShowView(view);
			
			frashACTV();
			
			initInforData();

			spGender2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
			{
				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3)
				{
					gender = arg2;
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0)
				{
				}
			});
			spAgeType2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
			{
				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3)
				{
					ageType = arg2;
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0)
				{
				}
			});

			btnSubmittingTime2.setOnClickListener(innerListener);
			btnInspectingTime2.setOnClickListener(innerListener);

			etName2.setScanResultListener(new ScannerEditText.ScanResultListener()
			{
				@Override
				public void onScanCompleted(String result)
				{
					etName2.setText(result);
					etName2.setSelection(result.length());
				}
			});
			etBedNumber2.setScanResultListener(new ScannerEditText.ScanResultListener()
			{
				@Override
				public void onScanCompleted(String result)
				{
					etBedNumber2.setText(result);
					etBedNumber2.setSelection(result.length());
				}
			});
			etPatientNumber2.setScanResultListener(new ScannerEditText.ScanResultListener()
			{
				@Override
				public void onScanCompleted(String result)
				{
					etPatientNumber2.setText(result);
					etPatientNumber2.setSelection(result.length());
				}
			});
			etAdmissionNumber2.setScanResultListener(new ScannerEditText.ScanResultListener()
			{
				@Override
				public void onScanCompleted(String result)
				{
					etAdmissionNumber2.setText(result);
					etAdmissionNumber2.setSelection(result.length());
				}
			}); 

			final AlertDialog infoDialog = new AlertDialog.Builder(getActivity()).create();
			infoDialog.setView(view);
			infoDialog.setCancelable(false);
			btnCancel2.setOnClickListener(new myOnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					super.onClick(v);
					infoDialog.dismiss();
					main.performACTION_DOWN();
				}
			});
			btnCancel2.setOnTouchListener(new MYonTouchListener());
			btnSure2.setOnClickListener(new myOnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					super.onClick(v);
					// The dialog closes only when every field passes validation.
					if (setShowResult())
					{
						ToastUtils.show(getActivity(), getString(R.string.addSuccess));
						infoDialog.dismiss();
						
						main.performACTION_DOWN();
					}
				}
			});
			btnSure2.setOnTouchListener(new MYonTouchListener());
			infoDialog.show();

			// The size is applied after show(), once the dialog window exists.
			WindowManager.LayoutParams params = infoDialog.getWindow().getAttributes();
			params.width = 650;
			params.height = 550;

			infoDialog.getWindow().setAttributes(params);
			
			// Clears the host's queued handler messages once the dialog is open.
			main.removeHandlerMessages();
		}

		private void initInforData()
		{
			if (infoTr != null)
			{
				btnSubmittingTime2.setText(infoTr.getSubmittingTime());
				btnInspectingTime2.setText(infoTr.getInspectingTime());
				etName2.setText(infoTr.getName());
				// An age of 0 is shown as empty, so an unset age is not displayed as "0".
				etAge2.setText((infoTr.getAge() == 0) ? "" : (infoTr.getAge() + ""));
				spAgeType2.setSelection(infoTr.getAgeType());
				etPatientNumber2.setText(infoTr.getPatientNumber() + "");
				etAdmissionNumber2.setText(infoTr.getDoctorNumber() + "");
				etBedNumber2.setText(infoTr.getBedNumber() + "");
				etNote2.setText(infoTr.getNote());
				spGender2.setSelection(infoTr.getSex());

				actvSubmittingdivision2.setText(infoTr.getSubmittingDivision());
				actvSubmittingDoctor2.setText(infoTr.getSubmittingDoctor());
				actvInspectingDoctor2.setText(infoTr.getInspectingDoctor());
				actvReviewer2.setText(infoTr.getReviewer());
			}
		}

		private void initShowView(View view)
		{
			btnSubmittingTime2 = (Button) view.findViewById(R.id.btnSubmittingTime);
			btnInspectingTime2 = (Button) view.findViewById(R.id.btnInspectingTime);
			etName2 = (ScannerEditText) view.findViewById(R.id.etname);
			etAge2 = (AutoCompleteTextView) view.findViewById(R.id.etage);
			spAgeType2 = (Spinner) view.findViewById(R.id.spagetype);
			etPatientNumber2 = (ScannerEditText) view.findViewById(R.id.etpatientnumbe);
			etAdmissionNumber2 = (ScannerEditText) view.findViewById(R.id.etadmission_numbe);
			etBedNumber2 = (ScannerEditText) view.findViewById(R.id.etbednumber);
			etNote2 = (AutoCompleteTextView) view.findViewById(R.id.etNote);
			spGender2 = (Spinner) view.findViewById(R.id.spgender);

			actvSubmittingdivision2 = (AutoCompleteTextView) view.findViewById(R.id.actv_submitting_division);
			actvSubmittingDoctor2 = (AutoCompleteTextView) view.findViewById(R.id.actv_submitting_doctor);
			actvInspectingDoctor2 = (AutoCompleteTextView) view.findViewById(R.id.actv_inspecting_doctor);
			actvReviewer2 = (AutoCompleteTextView) view.findViewById(R.id.actv_reviewer); 

			btnSure2 = (Button) view.findViewById(R.id.fubtnSure);
			btnCancel2 = (Button) view.findViewById(R.id.fubtnCancel);
			
			initHint();
		}

		private void initHint()
		{
			// One 14 dp span is reused for every hint.
			AbsoluteSizeSpan textSize = new AbsoluteSizeSpan(14, true);
			SpannableString s = new SpannableString(getString(R.string.name));
			s.setSpan(textSize, 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			etName2.setHint(s);
			 
			s = new SpannableString(getString(R.string.age));
			s.setSpan(textSize, 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			etAge2.setHint(s);
			
			s = new SpannableString(getString(R.string.bed_number));
			s.setSpan(textSize, 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			etBedNumber2.setHint(s);
			
			s = new SpannableString(getString(R.string.patientnumber));
			s.setSpan(textSize, 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			etPatientNumber2.setHint(s);
			
			s = new SpannableString(getString(R.string.hospital_admission_number));
			s.setSpan(textSize, 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			etAdmissionNumber2.setHint(s);
			
			s = new SpannableString(getString(R.string.submitting_division));
			s.setSpan(textSize, 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			actvSubmittingdivision2.setHint(s);
			
			s = new SpannableString(getString(R.string.submitting_doctor));
			s.setSpan(textSize, 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			actvSubmittingDoctor2.setHint(s);
			
			s = new SpannableString(getString(R.string.reviewer));
			s.setSpan(textSize, 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			actvReviewer2.setHint(s);
			
			s = new SpannableString(getString(R.string.inspecting_doctor));
			s.setSpan(textSize, 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			actvInspectingDoctor2.setHint(s);
			
			s = new SpannableString(getString(R.string.note));
			s.setSpan(textSize, 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			etNote2.setHint(s);
		}

		private void frashACTV()
		{
			// Suggestions are the distinct values already stored in the result table.
			List<String> list_submittingDivision = CS.dbManager
					.queryGivenFieldDistinceInResult("submittingDivision");
			List<String> list_submittingDoctor = CS.dbManager
					.queryGivenFieldDistinceInResult("submittingDoctor");
			List<String> list_inspectingDoctor = CS.dbManager
					.queryGivenFieldDistinceInResult("inspectingDoctor");
			List<String> list_reviewer = CS.dbManager.queryGivenFieldDistinceInResult("reviewer");
			List<String> list_age = CS.dbManager.queryGivenFieldDistinceInResult("age");
			List<String> list_note = CS.dbManager.queryGivenFieldDistinceInResult("note");
			
			ArrayAdapter<String> adapterSubmittingDivision = new ArrayAdapter<String>(getActivity(),
					android.R.layout.simple_dropdown_item_1line, list_submittingDivision);
			ArrayAdapter<String> adapterSubmittingDoctor = new ArrayAdapter<String>(getActivity(),
					android.R.layout.simple_dropdown_item_1line, list_submittingDoctor);
			ArrayAdapter<String> adapterInspectingDoctor = new ArrayAdapter<String>(getActivity(),
					android.R.layout.simple_dropdown_item_1line, list_inspectingDoctor);
			ArrayAdapter<String> adapterReviewer = new ArrayAdapter<String>(getActivity(),
					android.R.layout.simple_dropdown_item_1line, list_reviewer);
			ArrayAdapter<String> adapterAge = new ArrayAdapter<String>(getActivity(),
					android.R.layout.simple_dropdown_item_1line, list_age);
			ArrayAdapter<String> adapterNote = new ArrayAdapter<String>(getActivity(),
					android.R.layout.simple_dropdown_item_1line, list_note);

			etAge2.setAdapter(adapterAge);
			etNote2.setAdapter(adapterNote);
			
			actvSubmittingDoctor2.setAdapter(adapterSubmittingDoctor);
			actvSubmittingdivision2.setAdapter(adapterSubmittingDivision);
			actvReviewer2.setAdapter(adapterReviewer);
			actvInspectingDoctor2.setAdapter(adapterInspectingDoctor);
		}

		private boolean setShowResult()
		{
			boolean res = false;
			if (infoTr == null)
			{
				infoTr = new TestResult();
			}
			
			// Each text field replaces ' with ’, ; with ； and & with - before it is stored.
			String strName = etName2.getText().toString().replace("'", "’").replace(";", "；")
					.replace("&", "-");
			// Names and doctor fields may be 18 characters for languages 2 and 3 and 30 for all
			// others.
			int maxNameLen = 18;
			if(CS.Language != 2 && CS.Language != 3)
				maxNameLen  = 30;
			if (strName.length() > maxNameLen)
				ToastUtils.show(getActivity(), getString(R.string.namerule));
			else
			{
				// Fields are written as they pass, so a later failed check leaves the earlier
				// values already set on infoTr.
				infoTr.setName(strName);
				infoTr.setSex(gender);

				// Text that cannot be parsed as an age counts as 0.
				int iAge=0;
				try 
				{
					iAge = Integer.valueOf(etAge2.getText().toString());
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
					FileUtils.saveException(e);
				}
				// Ages must be 0 to 200. A non-zero age needs an age type other than 0, type 2
				// allows at most 12 and type 3 at most 31, so 14 with type 2 is rejected.
				if (iAge>200||iAge<0)
					ToastUtils.show(getActivity(), getString(R.string.agerule));
				else if (iAge>0&&ageType==0)
					ToastUtils.show(getActivity(), getString(R.string.ageunitrule));
				else if (iAge>12&&ageType==2)
					ToastUtils.show(getActivity(), getString(R.string.agemonthsrule));
				else if (iAge>31&&ageType==3)
					ToastUtils.show(getActivity(), getString(R.string.agedaysrule));
				else
				{
					infoTr.setAge(iAge);
					infoTr.setAgeType(ageType);

					String strSubmittingDoctor = actvSubmittingDoctor2.getText().toString()
							.replace("'", "’").replace(";", "；").replace("&", "-");
					if (strSubmittingDoctor.length()>maxNameLen)
						ToastUtils.show(getActivity(), getString(R.string.sendnamerule));
					else
					{
						infoTr.setSubmittingDoctor(strSubmittingDoctor);
						String strReviewer = actvReviewer2.getText().toString().replace("'", "’").replace(";", "；")
								.replace("&", "-");
						if (strReviewer.length()>maxNameLen)
							ToastUtils.show(getActivity(), getString(R.string.checknamerule));
						else
						{
							infoTr.setReviewer(strReviewer);
							
							infoTr.setPatientNumber(etPatientNumber2.getText().toString()
									.replace("'", "’").replace(";", "；").replace("&", "-"));
							infoTr.setDoctorNumber(etAdmissionNumber2.getText().toString()
									.replace("'", "’").replace(";", "；").replace("&", "-"));
							infoTr.setBedNumber(etBedNumber2.getText().toString()
									.replace("'", "’").replace(";", "；").replace("&", "-"));
							infoTr.setSubmittingDivision(actvSubmittingdivision2.getText().toString()
									.replace("'", "’").replace(";", "；").replace("&", "-"));
							infoTr.setSubmittingTime(btnSubmittingTime2.getText().toString().replace("'", "’")
									.replace(";", "；").replace("&", "-"));
							String strInspectingDoctor = actvInspectingDoctor2.getText().toString().replace("'", "’")
									.replace(";", "；").replace("&", "-");
							if (strInspectingDoctor.length()>maxNameLen)
								ToastUtils.show(getActivity(), getString(R.string.inspecdoctorrule));
							else
							{
								infoTr.setInspectingDoctor(strInspectingDoctor);
								
								infoTr.setInspectingTime(btnInspectingTime2.getText().toString().replace("'", "’")
										.replace(";", "；").replace("&", "-"));
								infoTr.setNote(
										etNote2.getText().toString().replace("'", "’").replace(";", "；").replace("&", "-"));

								res = true;
							}
						}
					}
				}
			}
			return res;
		}

		private View.OnClickListener innerListener = new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				switch (arg0.getId())
				{
				case R.id.btnSubmittingTime:
					showDateDialog(0);
					break;
				case R.id.btnInspectingTime:
					showDateDialog(1);
					break;
				default:
					break;
				}
			}

			private void showDateDialog(final int i)
			{
				final Calendar c = Calendar.getInstance();
				c.setTimeInMillis(System.currentTimeMillis());

				Dialog dialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener()
				{
					@Override
					public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth)
					{
						// DatePicker months start at 0, so 1 is added before padding; month 0
						// becomes "01".
						String date = new StringBuilder(String.valueOf(year)).append("-")
								.append(CS.addZeroForNum((month + 1) + "", 2)).append("-")
								.append(CS.addZeroForNum(dayOfMonth + "", 2))
								.toString();
						if (i == 0)
						{
							btnSubmittingTime2.setText(date);
						}
						else
							btnInspectingTime2.setText(date);
					}
				}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));

				dialog.show();
			}
		};
	};

	private void setTextSerialNumber()
	{
		// Serial = today's yyyyMMdd followed by the padded value of the highest stored serial plus
		// one.
		CS.dbManager = DBManager.getInstance(getActivity());
		int next = CS.dbManager.getMaxSerialNumber() + 1;
		Log.i("TAG", "Next SerialNumber:" + next);
		DateUtils du = new DateUtils();
		String str = DateUtils.getSysemDate("yyyyMMdd");
		str += du.polishingZero(next);
		etSerialNumber.setText(str);

		// An empty table (next = 1) resets the stored sample counter to "1".
		if (next == 1)
			spu.setStringData("SAMPLE_AUTO", "1");
		String sample = spu.getStringData("SAMPLE_AUTO", "1");
		etSampleNumber.setText(sample);
	}

	public void setTimerTotalStart()
	{
		// A one-shot timer; any pending one is cancelled first. TimeOutCount is incremented on the
		// timer thread before the message is posted.
		setTimerTotalCancel();
		mTimerTotal = new Timer();
		mTimerTotalTask = new TimerTask()
		{
			public void run()
			{
				TimeOutCount++;
				main.sHandler.sendEmptyMessage(MSG_TIME_OUT);
			}
		};
		mTimerTotal.schedule(mTimerTotalTask, Total_TimeOut);
	}

	public void setTimerTotalCancel()
	{
		if (mTimerTotal != null)
		{
			mTimerTotal.cancel();
			mTimerTotal = null;
		}
		if (mTimerTotalTask != null)
		{
			mTimerTotalTask.cancel();
			mTimerTotalTask = null;
		}
	}

	/**
	 * A one-shot 10 s timer. Its MSG_TIME_OUT is handled as a card-read timeout because StartMode
	 * is 4 during a read.
	 */
	public void setTimerIDStart()
	{
		setTimerIDCancel();
		mTimerID = new Timer();
		mTimerIDTask = new TimerTask()
		{
			public void run()
			{
				main.sHandler.sendEmptyMessage(MSG_TIME_OUT);
			}
		};
		mTimerID.schedule(mTimerIDTask, ID_TimeOut);
	}

	public void setTimerIDCancel()
	{
		if (mTimerID != null)
		{
			mTimerID.cancel();
			mTimerID = null;
		}
		if (mTimerIDTask != null)
		{
			mTimerIDTask.cancel();
			mTimerIDTask = null;
		}
	}

	public boolean isButtonEnable()
	{
		return btnTest.isEnabled();
	}

	/**
	 * Locks or unlocks every control that could start, change or eject a run.
	 */
	public void setButtonEnable(boolean enable)
	{
		btnInfo.setEnabled(enable);
		btnReadCode.setEnabled(enable);
		btnPrint.setEnabled(enable);
		btnTest.setEnabled(enable);

		rbQuickTest.setEnabled(enable);
		rbStandardTest.setEnabled(enable);
		etSampleNumber.setEnabled(enable);
		spSampleType.setEnabled(enable);
		cb_AutoPrinte.setEnabled(enable);

		// 开盘、出盘
		btn_Reset.setEnabled(enable);
		btn_Out.setEnabled(enable);

		if (enable)
			btnTest.setBackgroundResource(R.drawable.btn3);
	}

	public boolean isPrinterStart()
	{
		return isPrinterStart;
	}

	private void addPrinter(TestResult result)
	{
		// A request made while printing is running is dropped; a null result asks the user to test
		// first.
		if (result != null)
		{
			if (isPrinterStart == false)
			{
				pResult.add(result.clone());
				setPrinterStart();
			}
		}
		else
			ToastUtils.show(getActivity(), CS.testFirst);
	}

	private void setPrinterStart()
	{
		printer = null;
		Log.i("attr", "lang " + CS.Language);
		// Language codes pick the printer layout; 4 and 11 both use the German one, and unlisted
		// codes use the base Printer.
		switch (CS.Language)
		{
		case 8:
			printer = new PrinterSpanish();
			break;
		case 9:
			printer = new PrinterTurkey();
			break;
		case 10:
			printer = new PrinterPortuguese();
			break;
		case 5:
			printer = new PrinterFrence();
			break;
		 
		case 6:
			printer = new PrinterRussian();
			break;
		case 7:
			printer = new PrinterPolski();
			break;
		case 4:
			printer = new PrinterGerman();
			break;
		case 11:
			printer = new PrinterGerman();
			break;
		case 13:
			printer = new PrinterRomanian();
			break;
		case 12:
			printer = new PrinterGreek();
			break; 
		case 14:
			printer = new PrinterUkrainian();
			break;
		default:
			printer = new Printer();
			break;
		}

		new Thread()
		{
			public void run()
			{
				super.run();

				isPrinterStart = true;
				// Prints the head of the queue and removes it, waiting 5 s between items while
				// more remain.
				do
				{
					printer.printe(getActivity(), CS.dbManager, pResult.get(0));
					pResult.remove(0);

					if (pResult.size() > 0)
					{
						try
						{
							sleep(5000);
						}
						catch (InterruptedException e)
						{
							e.printStackTrace();
						}
					}
				}
				while (pResult.size() > 0);

				isPrinterStart = false;
			};
		}.start();

	}

	private void startReadCodeCard()
	{
		// Stops temperature polling and sets StartMode 4 so that timeouts are treated as card-read
		// failures. After 200 ms, byte 19 is sent and the 10 s ID timer is armed.
		CustomProgressUpdateBack.showDialog(getActivity(), null, CS.reading, true, false, false);
		
		main.cancelTempTimer();
		CS.StartMode = 4;
		setButtonEnable(false);
		
		new Timer().schedule(new TimerTask()
		{
			public void run()
			{
				main.hm.sendByte(19);
				setTimerIDStart();
			}
		}, 200);
	}
	
	/**
	 * In standard mode, a temperature below 23 returns -2. In quick mode, after 30 minutes of
	 * readings 1.5 is subtracted first: 24.0 then gives 22.5 and -1, while before that point 24.0
	 * passes.
	 */
	private int judgeTemp()
	{
		int i=0;
		if(CS.glTestMode == 1)
		{
			if (temp < Temp_Low)
				i = -2;
		}
		else
		{
			if(System.currentTimeMillis() - oncreateTime>1800000)// more than half an hour since the first temperature reading
			{
				if((temp-1.5) < Temp_Low)
					i = -1;
			}
			else
			{
				if(temp < Temp_Low)
					i = -1;
			}
		}
		return i;
	}

	private void autoDealSampleNumber()
	{
		// A pure number is simply increased: "41" stores "42".
		int intSample = -1;
		try
		{
			intSample = Integer.parseInt(etSampleNumber.getText().toString().trim());
		}
		catch (Exception e)
		{

		}
		if (intSample == -1)
		{
			// Otherwise the digits from the first digit onward are increased and the prefix is
			// kept, so "S007" stores "S8" and leading zeros are lost. When the first digit is at
			// position 0, or there are no digits, nothing is stored.
			String str = etSampleNumber.getText().toString();
			int index = 0;
			for (int i = 0; i < str.length(); i++)
			{
				if (Character.isDigit(str.charAt(i)))
				{
					index = i;
					break;
				}
			}
			if (index != 0)
			{
				String strIndex = str.substring(index, str.length());

				try
				{
					int next = Integer.parseInt(strIndex);
					next++;
					spu.setStringData("SAMPLE_AUTO", str.substring(0, index) + next);
				}
				catch (Exception e)
				{

				}
			}
		}
		else
		{
			intSample = intSample + 1;
			spu.setStringData("SAMPLE_AUTO", intSample + "");
		}
	}
	
	private void checkTestCond()
	{
		// The QC batch is cleared on every start so a normal run does not carry the last QC batch.
		CS.qcBatch = "";
		if (CS.Language != 2 && CS.Language != 3)
		{
			int sampleType = spSampleType.getSelectedItemPosition();
			// Sample type 5 (outside languages 2 and 3) opens the QC dialog. Choosing an item
			// loads its batches using the product code at the same map position, and choosing a
			// batch loads its levels.
			if (5 == sampleType)
			{
				final LinearLayout layout = new LinearLayout(getActivity());
				layout.setOrientation(LinearLayout.HORIZONTAL);

				String labels[] = { getString(R.string.item), getString(R.string.qc_batch), getString(R.string.qc_level) };
				final Spinner[] spinners = { new Spinner(getActivity()), new Spinner(getActivity()),
						new Spinner(getActivity()) };

				for (int i = 0; i < spinners.length; i++)
				{
					LinearLayout horizontalLayout = new LinearLayout(getActivity());
					horizontalLayout.setOrientation(LinearLayout.HORIZONTAL);

					TextView tv = new TextView(getActivity());
					tv.setText(labels[i]);
					tv.setTextColor(Color.WHITE);
					tv.setPadding(5, 0, 5, 0);
					horizontalLayout.addView(tv);

					spinners[i].setMinimumWidth(150);
					horizontalLayout.addView(spinners[i]);

					horizontalLayout.setPadding(0, 0, 20, 0);
					layout.addView(horizontalLayout);
				}

				final LinkedHashMap<String, String> map = CS.dbManager.QueryQcInfosCodeName();
				// When the query returns null, names keeps the previous list.
				if (map != null)
					names = new ArrayList<String>(map.values());
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
						android.R.layout.simple_spinner_item, names);
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spinners[0].setAdapter(adapter);

				spinners[0].setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
				{
					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
					{
						ArrayList<String> strCodes = new ArrayList<String>(map.keySet());
						productCode = strCodes.get(position);

						batches = CS.dbManager.QueryQcInfoBatches("productCode", productCode);
						ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
								android.R.layout.simple_spinner_item, batches);
						adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						spinners[1].setAdapter(adapter);
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent)
					{
					}
				});

				spinners[1].setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
				{
					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
					{
						String batch = batches.get(position);
						levels = CS.dbManager.QueryQcInfoLevels("productCode", productCode, batch);
						ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
								android.R.layout.simple_spinner_item, levels);
						adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						spinners[2].setAdapter(adapter);
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent)
					{
					}
				});

				Window dialogWindow = new AlertDialog.Builder(getActivity()).setTitle(R.string.qc_paraSelect)
						.setView(layout).setPositiveButton(R.string.yes, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						// With at least one QC item, OK records the choices, marks the run as QC
						// and starts it. Cancel does nothing and leaves the screen idle.
						if (spinners[0].getCount() != 0)
						{
							qcProjectName = spinners[0].getSelectedItem().toString();
							CS.qcBatch = spinners[1].getSelectedItem().toString();
							qcBatch = spinners[1].getSelectedItem().toString();

							qcLevel = spinners[2].getSelectedItem().toString();

							Log.i("qc", "code: " + productCode);
							Log.i("qc", "batch: " + spinners[1].getSelectedItem().toString());
							Log.i("qc", "level: " + spinners[2].getSelectedItem().toString());

							Config.isQCTest = true;

							startTest();
						}
					}
				}).setNegativeButton(R.string.no, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{

					}
				}).show().getWindow();

				DisplayMetrics dm = new DisplayMetrics();
				dialogWindow.getWindowManager().getDefaultDisplay().getMetrics(dm);
				// The dialog is widened to 80 % of the screen so the three spinners fit side by
				// side.
				dialogWindow.setLayout((int) (dm.widthPixels * 0.8), WindowManager.LayoutParams.WRAP_CONTENT);
			}
			else
			{
				startTest();
			}
		}
		else
		{
			startTest();
		}
	}
	
	private void startTest()
	{
		if (PermissionUtils.isEurope)
		{
			// Europe mode refuses to start without details and opens the details dialog instead.
			if (infoTr == null)
			{
				ToastUtils.show(getActivity(), "Please enter details.");
				
				btnInfo.performClick();
				return;
			}
			
			((BaseActivity)getActivity()).removeHandlerMessagesForPermission();
		}
		
		int defaultType = spSampleType.getSelectedItemPosition();
		if (defaultType == 0)
		{
			ToastUtils.show(getActivity(), getString(R.string.selectType));
		}
		else
		{
			Config.isTest = true;
			setButtonEnable(false);

			if (CS.glTestMode == 1)// 标准测试开始前锁住Tab
				main.setTabEnable(false);

			CustomProgressUpdateBack.showDialog(getActivity(), null, CS.testing, true, false, false);

			{
				main.cancelTempTimer();
				
				// The first 8 characters of the serial are its date; a new day regenerates the
				// serial before the run.
				String s = etSerialNumber.getText().toString().substring(0, 8);
				String nowDate = DateUtils.getNowDate("yyyyMMdd");
				if (!nowDate.equals(s))// 日期变了重置流水号
				{
					int next = CS.dbManager.getMaxSerialNumber() + 1;
					Log.i("TAG", "Next SerialNumber:" + next);
					DateUtils du = new DateUtils();
					String str = DateUtils.getSysemDate("yyyyMMdd");
					str += du.polishingZero(next);
					etSerialNumber.setText(str);
				}

				POCTUtils.startPOCT_OP_Status(getActivity());

				if (infoTr == null)
					tr = new TestResult();
				else
					tr = infoTr;
			}

			CS.StartMode = 0;
			
			startTime = System.currentTimeMillis();
			tvSerialNumber.setText(etSerialNumber.getText().toString());
			tr.setSerialNumber(etSerialNumber.getText().toString());
			tr.setSampleNumber(etSampleNumber.getText().toString());
			
			// Test_SampleType is the spinner position minus one, so position 5 (QC) becomes 4,
			// which sendPOCT treats as a QC result.
			int SampleType = spSampleType.getSelectedItemPosition();
			if(SampleType == 0)
				CS.Test_SampleType = 0;
			else
				CS.Test_SampleType = SampleType-1;
			tr.setSimpleType(SampleType+"");
			
			// Stores the next sample number now; setTextSerialNumber shows it after completion.
			autoDealSampleNumber();

			QCUtils.initQCParams(getActivity());

			Fail_Mode = "";
			tvItem.setText("...");
			tvBatchNum.setText("...");
			tvReusult.setText(CS.testing);
			btnTest.setBackgroundResource(R.drawable.btn3_press);

			// The current reading becomes the start temperature in OriResult.
			startTemp = temp;

			CS.Printinfo.writeEvent("开始测试按钮", "测试中..:");
			tvReusult.setText(getString(R.string.test_status_startTest));

			main.hm.clearnStatus();
			
			// After the status is cleared, byte 10 is sent 200 ms later on a timer thread and the
			// total timeout is armed.
			new Timer().schedule(new TimerTask()
			{
				public void run()
				{
					main.hm.sendByte(10);

					setTimerTotalStart();
				}
			}, 200);
		}	
	}

	private void setTestStatus(String status)
	{
		tvReusult.setText(status);
	}

	private void sendLisToCom()
	{
		try
		{
			LIS lis = new LIS();
			byte[] tx;

			// With LIS_F2 on, the encoded text is split on "####" and each part is sent as its own
			// UTF-8 buffer. m_bSendCompleted is set after every send and on any error.
			if (spu.getBooleanData("LIS_F2", true))
			{
				String[] sArrays = lis.encodeF2(tr).split("####");
				for (int i = 0; i < sArrays.length; i++)
				{
					tx = sArrays[i].getBytes("UTF-8");

					CommActivity.OneCodeComm.SendBuffer(tx);
					LIS.m_bSendCompleted = true;
				}

			}
			else
			{
				tx = lis.encode(tr);

				CommActivity.OneCodeComm.SendBuffer(tx);
				LIS.m_bSendCompleted = true;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			LIS.m_bSendCompleted = true;
		}
	}

	private void sendLIS()
	{
		// B_LIS gates both the serial send and the UDP send. The UDP send needs a network and runs
		// on its own thread, reading tr when that thread runs.
		if (spu.getBooleanData("B_LIS", true))
		{
			sendLisToCom();
		}

		if (LIS.isNetworkConnect(getActivity()))
		{
			if (spu.getBooleanData("B_LIS", true))
			{
				new Thread()
				{
					public void run()
					{
						String ip = spu.getStringData("LIS", "192.168.0.88");
						String port = spu.getStringData("PORT", "8001");

						UDPClient client = new UDPClient(ip, Integer.valueOf(port));
						client.openUDP();

						LIS lis = new LIS();
						try
						{
							byte[] tx;

							if (spu.getBooleanData("LIS_F2", true))
							{
								String[] sArrays = lis.encodeF2(tr).split("####");
								for (int i = 0; i < sArrays.length; i++)
								{
									tx = sArrays[i].getBytes("UTF-8");
									client.sendData(tx);
								}
							}
							else
							{
								tx = lis.encode(tr);
								client.sendData(tx);
							}
						}
						catch (Exception e)
						{
							e.printStackTrace();
							LIS.m_bSendCompleted = true;
						}
						client.CloseSocket();
					};
				}.start();
			}
		}
	}

	private void sendPOCT(OriResult ori)
	{
		// QC runs (Test_SampleType 4) send QC results without raw data; all others send each
		// record with the OriResult.
		if (CS.Test_SampleType != 4)
		{
			POCTUtils.startPOCT_Send_Result(getActivity(), ori, tr);
			if (tr2 != null)
				POCTUtils.startPOCT_Send_Result(getActivity(), ori, tr2);
		}
		else
		{
			POCTUtils.startPOCT_Send_QC_Result(getActivity(), tr);
			if (tr2 != null)
				POCTUtils.startPOCT_Send_QC_Result(getActivity(), tr2);
		}
	}

	private void sendOri(OriResult ori)
	{
		String ip = spu.getStringData("LIS", "192.168.0.88");
		String port = spu.getStringData("PORT", "8001");

		UDPClient client = new UDPClient(ip, Integer.valueOf(port));
		client.openUDP();
		try
		{
			// A 20-field comma-separated line sent on the caller's thread, in the order serial,
			// peak values, values, time, batch, barcode, item, temperatures, ID type, test mode.
			client.sendData(ori.getSerialNumber() + "," + ori.getT1() + "," + ori.getT2() + "," + ori.getT3() + ","
					+ ori.getC() + "," + ori.getTC1() + "," + ori.getTC2() + "," + ori.getTC3() + "," + ori.getValue1()
					+ "," + ori.getValue2() + "," + ori.getValue3() + "," + ori.getTime() + ","
					+ ori.getNumber() + "," + ori.getBarCode() + "," + ori.getItem() + "," + ori.getCalTemp() + ","
					+ ori.getStartTemp() + "," + ori.getEndTemp() + "," + ori.getID_Type() + "," + ori.getTestMode());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * cardIn and cardOut send command bytes 4 and 5.
	 */
	public void cardIn()
	{
		main.hm.sendByte(4);
	}

	public void cardOut()
	{
		main.hm.sendByte(5);
	}

	/**
	 * Lets other screens supply details; the sample number field is updated to match.
	 */
	public void setDetialInformation(TestResult testResult)
	{
		this.infoTr = testResult;
		etSampleNumber.setText(testResult.getSampleNumber());
	}
	
	public String judgeFlag(String prjName, int age, int ageType, String simpleType, String res, String max, String min,
			String flag)
	{
		// NT-proBNP uses 450 for age 75 or more with age type 1 and 300 for any other non-zero age
		// with a non-zero type; a missing age gives no arrow. 500 at age 80, type 1, gives "↑".
		if (prjName.equalsIgnoreCase("NT-proBNP"))
		{
			double ntMax = 0;
			try
			{
				if (age >= 75 && ageType == 1)
					ntMax = 450;
				else if (age != 0 && ageType != 0)
					ntMax = 300;
				else
					return "";

				if (Double.valueOf(res) > ntMax)
					flag = "↑";
				return flag;
			}
			catch (Exception e)
			{
				if (res.contains(">"))
				{
					if (Double.valueOf(res.replace(">", "")) >= ntMax)
						flag = "↑";
				}
				else if (res.contains("<"))
				{
					if (Double.valueOf(res.replace("<", "")) <= 0)
						flag = "↓";
				}
			}
		}
		else if (prjName.equalsIgnoreCase("NGAL"))
		{
			double ntMax = 0;

			try
			{ 
				// NGAL uses 200 for sample types "1" and "2" and 131.7 for "3"; other types keep
				// the incoming flag.
				if (simpleType.equalsIgnoreCase("1") || simpleType.equalsIgnoreCase("2"))
				{
					ntMax = 200;
					if (Double.valueOf(res) > ntMax)
						flag = "↑";
				}
				else if (simpleType.equalsIgnoreCase("3"))
				{
					ntMax = 131.7;
					if (Double.valueOf(res) > ntMax)
						flag = "↑";
				}
			}
			catch (Exception e)
			{
				if (res.contains(">"))
				{
					if (Double.valueOf(res.replace(">", "")) >= ntMax)
						flag = "↑";
				}
				else if (res.contains("<"))
				{
					if (Double.valueOf(res.replace("<", "")) <= 0)
						flag = "↓";
				}
			}
		}
		else
		{
			try
			{
				// Other items use the stored limits; limits that cannot be parsed clear the flag.
				// With limits 0 to 10, "12.3" gives "↑".
				double dMax = Double.valueOf(max);
				double dMin = Double.valueOf(min);

				try
				{
					if (Double.valueOf(res) > dMax)
						flag = "↑";
					else if (Double.valueOf(res) < dMin)
						flag = "↓";
				}
				catch (Exception e)
				{
					if (res.contains(">"))
					{
						if (Double.valueOf(res.replace(">", "")) >= dMax)
							flag = "↑";
					}
					else if (res.contains("<"))
					{
						if (Double.valueOf(res.replace("<", "")) <= dMin)
							flag = "↓";
					}
				}
			}
			catch (Exception e)
			{
				flag = "";
			}
		}

		return flag;
	}

	private QcInfoItem SetupQcInfo(String projectName, String qcBatch, String qcLevel,
			String productCode, String value)
	{
		// Starts from the QC record stored for the product code and fills in this run's item,
		// batch, level, value, time, serial and sample number.
		QcInfoItem qcItem = CS.dbManager.QueryQcInfoByProductCode(productCode);
	
		qcItem.SetProjectName(projectName);
		qcItem.SetBatchNumber(qcBatch);
		qcItem.SetLevel(qcLevel);
		qcItem.SetResult(value);
		qcItem.SetDate(DateUtils.getSysemDate("yyyy-MM-dd HH:mm:ss"));
		qcItem.SetDelFlag("0");
		qcItem.SetProductCode(productCode);
		qcItem.SetSerialNo(tr.getSerialNumber());
		qcItem.SetSampleNo(tr.getSampleNumber());

		return qcItem;
	}

	private int GetProductCode(int barcode,String flag)
	{
		int code = 0;
		// A barcode whose hex form has 6 digits gives bits 16 to 23: 0x123456 gives 0x12 = 18. Any
		// other length gives bits 15 to 19: 0x1234567 gives 6.
		String num = Integer.toHexString(barcode);
		if(num.length()==6)
		{
			code = (barcode&0x00FF0000)>>16;
		}
		else
		{
		  code = (barcode&0x000F8000)>>15;	
		}	
		
		return code;
	}

	private String AdjustItem(Double Value,String ProjectName)
	{
		String ResultValue="";
		
		if (Value!=0.0&&ProjectName.trim().equalsIgnoreCase("Vitamin D"))
		{
			ProjectName="Vitamin D";
		}
        
        // Vitamin D uses three linear pieces: 0.8x+8 on [2.1, 20), 0.9x+4 on [20, 40) and 0.95x on
        // [40, 80). Values outside these pieces pass through unchanged.
        if(ProjectName.equalsIgnoreCase("Vitamin D"))
        {       	
        	if((Value>=2.1) && (Value<20.0))
        	{
        		String Transf = ExpressionParser.FormulaXTranslation("0.8*x+8", Value.toString(), false);
            	// Cuts the result to two decimals without rounding: "26.833" becomes "26.83" and
            	// "16.0" becomes "16.00".
            	String[] sp = Transf.split("\\.");
            	String s;
            	if(sp.length>1)
            		s = sp[1] + "00";
            	else
            		s = "00";
        		Transf = sp[0] + "." + s.substring(0, 2);
            	ResultValue += Transf+" ";
        	}
        	else if((Value>=20) && (Value<40))
        	{
        		String Transf = ExpressionParser.FormulaXTranslation("0.9*x+4", Value.toString(), false);
            	String[] sp = Transf.split("\\.");
            	String s;
            	if(sp.length>1)
            		s = sp[1] + "00";
            	else
            		s = "00";
        		Transf = sp[0] + "." + s.substring(0, 2);
            	ResultValue += Transf+" ";
        	}
        	else if((Value>=40) && (Value<80))
        	{
        		String Transf = ExpressionParser.FormulaXTranslation("0.95*x", Value.toString(), false);
            	String[] sp = Transf.split("\\.");
            	String s ="";
            	if(sp.length>1)
            		s = sp[1] + "00";
            	else
            		s = "00";
        		Transf = sp[0] + "." + s.substring(0, 2);
            	ResultValue += Transf+" ";
        	}
        	else
        	{
        		ResultValue += Value+"  ";
        	}
        	
		}
        else
		    ResultValue = Value.toString();
		
		return ResultValue;
	}
	
}
