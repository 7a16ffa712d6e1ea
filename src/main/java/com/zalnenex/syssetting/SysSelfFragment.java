/*
 * Backs a maintenance screen hosted by SettingActivity, where one shared click listener dispatches
 * on the clicked view's id. Some buttons send single command bytes through the activity's hm.
 * Others open test activities, show counts or versions, export or import data, or ask for a
 * password. The current test sends a command and shows a progress dialog.
 * HandlerMessage_MSG_DARK_CURRENT then takes the reply array, dismisses the dialog, shows the
 * maximum, and schedules a follow-up byte. Refused input is flagged red, and
 * SysSelfFragment_MSG_RED undoes that flag.
 */
package com.zalnenex.syssetting;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zalnenex.finecareplus.BarCodeCheckActivity;
import com.zalnenex.finecareplus.BarCodeTestActivity;
import com.zalnenex.finecareplus.BaseActivity;
import com.zalnenex.finecareplus.MachineActivity;
import com.zalnenex.finecareplus.RDTestActivity;
import com.zalnenex.finecareplus.SettingActivity;
import com.zalnenex.finecareplus.SysApplication;
import com.zalnenex.tick.TickUtils;
import com.zalnenex.uii.finecareplus.R;
import com.zalnenex.utils.CS;
import com.zalnenex.utils.CustomProgressDialog;
import com.zalnenex.utils.FileUtils;
import com.zalnenex.utils.MYonTouchListener;
import com.zalnenex.utils.MyChartBuilder;
import com.zalnenex.utils.MyCustomDialog;
import com.zalnenex.utils.MyDialog;
import com.zalnenex.utils.MyDialogInterface;
import com.zalnenex.utils.SimpleDialogs;
import com.zalnenex.utils.ToastUtils;
import com.zalnenex.utils.myOnClickListener;

import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("HandlerLeak")
public class SysSelfFragment extends Fragment {
	private Button btn_Reset;
	private Button btn_Out;
	private Button btn_Test;
	private Button btn_Cure;
	private Button btn_OldTest;
	private Button btn_OldTest2;
	private Button btn_MCU;
	private Button btnExit;
	private Button btnCount;
	private Button btnMyVersion;
	private Button btnOriResult;
	private Button btnInfoout;
	private Button btnBarCodeTest;
	private Button btnBarCodeCheck;
	private Button btnDataBaseOut;
	private Button btnDataBaseIn;
	private TextView tv_Range;

	private EditText et_Range;

	/**
	 * Raw readings from the last dark-current reply; while it is null, the curve button does
	 * nothing.
	 */
	private int[] arrayResult;

	private MyChartBuilder chartBuilder = null;
	/**
	 * Message code posted to the activity's sHandler 200 ms after an empty range field is flagged.
	 */
	public static final int MSG_RED = 0xA1;
	/**
	 * Reassigned by ShowPassword each time the dialog is built, and read by the barcode-check ok
	 * callback.
	 */
	private EditText etPass;

	/**
	 * Checked against the password dialog input after trimming, ignoring case.
	 */
	private final String PASSWORD = "WF";

	/**
	 * Calls super.onClick before the id switch; the casts here require the host activity to be a
	 * SettingActivity, or a BaseActivity for the dialog helpers.
	 */
	View.OnClickListener listener = new myOnClickListener() {
		@Override
		public void onClick(View v) {
			super.onClick(v);
			switch (v.getId()) {
			case R.id.btnCardReset:
				((SettingActivity) getActivity()).hm
						.sendByte(4);
				break;
			case R.id.btnCardOut:
				((SettingActivity) getActivity()).hm
						.sendByte(5);
				break;
			case R.id.btnCurrentTest:

				// With an empty range, no test is sent: the field is disabled and painted red
				// until the delayed MSG_RED leads to SysSelfFragment_MSG_RED.
				if (TextUtils.isEmpty(et_Range.getText())) {
					et_Range.setEnabled(false);
					et_Range.setBackgroundColor(0xFFFF3030);
					((SettingActivity) getActivity()).sHandler
							.sendEmptyMessageDelayed(MSG_RED, 200);
				} else {
					// Sets the global start mode and stops the activity's temp timer while
					// ticking, before sending the test byte. The progress dialog stays up until
					// HandlerMessage_MSG_DARK_CURRENT dismisses it.
					CS.StartMode = 2;
					if (TickUtils.isTick) {
						((SettingActivity) getActivity()).cancelTempTimer();
					}
					((SettingActivity) getActivity()).hm
							.sendByte(16);
					tv_Range.setText(getString(R.string.testing0));
					CustomProgressDialog.showDialog(getActivity(), null,
							getString(R.string.testing), true, false);
				}
				break;
			case R.id.btnCurrentCure: {
				try {
					// Each click builds a new chart from the stored readings. Any exception while
					// building it is caught and only asks the user to click again.
					if (null != arrayResult) {

						chartBuilder = new MyChartBuilder(getActivity(),
								arrayResult);
						chartBuilder.initData(chartBuilder
								.getDataSetInstance());
						chartBuilder.initRender(chartBuilder
								.getRenderInstance());
						showCure(chartBuilder.getView());
					}
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtils.show(getActivity(), "Click again!");
				}
				break;
			}
			case R.id.btnOldTest:
				startActivity(new Intent(getActivity(), RDTestActivity.class));
				break;
			case R.id.btnOldTest2:
				startActivity(new Intent(getActivity(), MachineActivity.class));
				break;
			case R.id.btnVersion:
				// The same timer handling as the current test, applied before the version request
				// byte is sent.
				if (TickUtils.isTick) {
					((SettingActivity) getActivity()).cancelTempTimer();
				}
				((SettingActivity) getActivity()).hm
						.sendByte(44);
				break;
			case R.id.btnExit:
				MyDialog.show(getActivity(),
						getString(R.string.sure_to_exit), new MyDialogInterface() {

							@Override
							public void okListener() {
								// Registers this activity with SysApplication first, then calls
								// CS.exitApplication and SysApplication.exit, in that order.
								SysApplication.getInstance().addActivity(
										getActivity());
								CS.exitApplication();
								SysApplication.getInstance().exit();
							}

							@Override
							public void cancelListener() {
							}
						});
				break;
			case R.id.btnMyVersion:
				MyDialog.show(
						getActivity(),
						"上位机软件版本号：1.0.0.1.0.18.2",
						null);
				break;

			case R.id.btnOriResult:
				// The global export mode is set before the dialog opens.
				CS.ExportMode = 1;
				SimpleDialogs.AlertDialogOrigExport(getActivity(),
						CS.warning, CS.nextStep);
				break;
			case R.id.btnInfoout:
				// Exceptions from the debug-info export, and from the database import and export
				// below, are shown as a dialog with CS.udis instead of being thrown on.
				try {
					ExportDebugInfo();
				} catch (Exception ee) {
					MyDialog.show(getActivity(),
							CS.udis, null);
				}
				break;

			case R.id.btnCount2:
				MyDialog.show(
						getActivity(),
						getString(R.string.total_count)
								+ ":"
								+ CS.dbManager
										.getTestResultCount(), null);
				break;
			case R.id.btnDataBaseIn:
				try {
					FileUtils.DataBaseIn(getActivity());
				} catch (Exception ee) {
					MyDialog.show(getActivity(),
							CS.udis, null);
				}
				break;
			case R.id.btnDataBaseOut:
				try {
					FileUtils.DataBaseOut(getActivity());
				} catch (Exception ee) {
					MyDialog.show(getActivity(),
							CS.udis, null);
				}
				break;
			case R.id.btnBarCodeTest:
				startActivity(new Intent(getActivity(), BarCodeTestActivity.class));
				break;
			case R.id.btnBarCodeCheck:
				// The password dialog's ok callback opens the barcode check screen only when the
				// input matches PASSWORD; otherwise a wrong-password alert is shown.
				ShowPassword(CS.warning, new MyDialogInterface() {
					
					@Override
					public void okListener() {
						if (etPass.getText().toString().trim().equalsIgnoreCase(PASSWORD)) {
							startActivity(new Intent(getActivity(), BarCodeCheckActivity.class));
						}
						else {
							SimpleDialogs.AlertDialogYes(getActivity(), CS.warning, CS.wrong_password, CS.yes);
						}
					}
					
					@Override
					public void cancelListener() {
					}
				});
				break;

			}
		}
	};
	/**
	 * Re-enables the range field and restores its normal background after the red flag set by the
	 * empty-input check.
	 */
	public void SysSelfFragment_MSG_RED() {
		et_Range.setEnabled(true);
		et_Range.setBackgroundResource(R.drawable.inputbox);
	}
	/**
	 * Keeps the reply array for the curve button and reports its largest value. For example,
	 * readings {12, 40, 7} sort to {7, 12, 40}, so the label reads " (max:40)".
	 */
	public void HandlerMessage_MSG_DARK_CURRENT(Message msg) {
		arrayResult = (int[]) msg.obj;
		// Sorting a clone leaves arrayResult in reply order for the chart.
		int[] arrayResultCopy = arrayResult.clone();
		Arrays.sort(arrayResultCopy);
		if (CustomProgressDialog.customProgressDialog != null) {
			CustomProgressDialog.customProgressDialog.dismiss();
		}
		if (arrayResultCopy[arrayResultCopy.length - 1] > Integer
				.valueOf(et_Range.getText().toString())) {
			tv_Range.setText(" (max:" + (arrayResultCopy[arrayResultCopy.length - 1]) + ")");
		} else {
			tv_Range.setText(" (max:" + (arrayResultCopy[arrayResultCopy.length - 1]) + ")");
		}
		// About 200 ms later, on the Timer's thread, a command byte is sent and the temp timer is
		// restarted if ticking. This undoes the cancel made when the test began.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				((SettingActivity) getActivity()).hm
						.sendByte(5);
				if (TickUtils.isTick) {
					((SettingActivity) getActivity())
							.setTempTimer();
				}
			}
		}, 200);

	}
	public void HandlerMessage_MSG_VERSION(Message msg) {
		String strRes = msg.obj.toString();
		if (strRes.length() > 7) {
			try {
				// The last character of the reply is parsed as a decimal digit, and the first 7
				// characters are kept. After the XOR, '0' becomes 1 and gets ".W", '3' becomes 2
				// and gets ".F", and other digits get no suffix. A non-digit last character
				// throws, so only the first 7 characters are shown. Replies of 7 characters or
				// fewer are shown unchanged. The attribute is kept in CS.attr.
				int attr = Integer.parseInt(strRes.substring(strRes.length() - 1));
				strRes = strRes.substring(0, 7);
				if (0xff != attr) {
					attr = attr ^ 0x01;
				}
				CS.attr = attr;
				if (1 == attr) {
					strRes = strRes + ".W";
				} else if (2 == attr) {
					strRes = strRes + ".F";
				}
			} catch (Exception e) {
				strRes = strRes.substring(0, 7);
			}
		}

		
		MyDialog.show(getActivity(),
				getString(R.string.mcuproversion) + ":" + strRes,
				null);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.sys_self_fragment, container,
				false);
		initView(view);

		return view;
	}

	/**
	 * Looks up every view, then gives each button both the shared click listener and its own
	 * MYonTouchListener. The range field and result label get no listeners.
	 */
	private void initView(View view) {
		btn_Reset = (Button) view.findViewById(R.id.btnCardReset);
		btn_Out = (Button) view.findViewById(R.id.btnCardOut);
		btn_Test = (Button) view.findViewById(R.id.btnCurrentTest);
		btn_Cure = (Button) view.findViewById(R.id.btnCurrentCure);
		btn_OldTest = (Button) view.findViewById(R.id.btnOldTest);
		btn_OldTest2 = (Button) view.findViewById(R.id.btnOldTest2);
		btn_MCU = (Button) view.findViewById(R.id.btnVersion);
		btnExit = (Button) view.findViewById(R.id.btnExit);
		btnCount = (Button) view.findViewById(R.id.btnCount2);
		btnMyVersion = (Button) view.findViewById(R.id.btnMyVersion);
		btnOriResult = (Button) view.findViewById(R.id.btnOriResult);
		btnInfoout = (Button) view.findViewById(R.id.btnInfoout);
		et_Range = (EditText) view.findViewById(R.id.etRangeCurrent);
		tv_Range = (TextView) view.findViewById(R.id.tvCurrentResult);
		btnBarCodeTest =  (Button) view.findViewById(R.id.btnBarCodeTest);
		btnBarCodeCheck = (Button) view.findViewById(R.id.btnBarCodeCheck);
		btnDataBaseOut = (Button) view.findViewById(R.id.btnDataBaseOut);
		btnDataBaseIn = (Button) view.findViewById(R.id.btnDataBaseIn);
		btnBarCodeTest.setOnClickListener(listener);
		btn_Reset.setOnClickListener(listener);
		btn_Out.setOnClickListener(listener);
		btn_Test.setOnClickListener(listener);
		btn_Cure.setOnClickListener(listener);
		btn_OldTest.setOnClickListener(listener);
		btn_OldTest2.setOnClickListener(listener);
		btn_MCU.setOnClickListener(listener);
		btnExit.setOnClickListener(listener);
		btnOriResult.setOnClickListener(listener);
		btnInfoout.setOnClickListener(listener);
		btnMyVersion.setOnClickListener(listener);
		btnCount.setOnClickListener(listener);	
		btnBarCodeCheck.setOnClickListener(listener);
		btnDataBaseOut.setOnClickListener(listener);
		btnDataBaseIn.setOnClickListener(listener);
		btnDataBaseIn.setOnTouchListener(new MYonTouchListener());
		btnDataBaseOut.setOnTouchListener(new MYonTouchListener());
		btnBarCodeCheck.setOnTouchListener(new MYonTouchListener());
		btnBarCodeTest.setOnTouchListener(new MYonTouchListener());
		btnCount.setOnTouchListener(new MYonTouchListener());
		btnOriResult.setOnTouchListener(new MYonTouchListener());
		btnInfoout.setOnTouchListener(new MYonTouchListener());
		btnExit.setOnTouchListener(new MYonTouchListener());
		btn_MCU.setOnTouchListener(new MYonTouchListener());
		btn_OldTest2.setOnTouchListener(new MYonTouchListener());
		btn_OldTest.setOnTouchListener(new MYonTouchListener());
		btn_Reset.setOnTouchListener(new MYonTouchListener());
		btn_Out.setOnTouchListener(new MYonTouchListener());
		btn_Test.setOnTouchListener(new MYonTouchListener());
		btn_Cure.setOnTouchListener(new MYonTouchListener());
		btnMyVersion.setOnTouchListener(new MYonTouchListener());
	}

	/**
	 * Shows the curve in a 720 by 550 dialog and clears the activity's pending handler messages
	 * once it is shown. When the dialog is dismissed, performACTION_DOWN is called on the
	 * activity.
	 */
	private void showCure(View curveView) {

		MyCustomDialog dialog = new MyCustomDialog(getActivity(), curveView,
				R.style.myCustomeDialog);
		dialog.setHeight(550);
		dialog.setWidth(720);
		dialog.show();
		((BaseActivity) getActivity()).removeHandlerMessages();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface arg0) {
				((BaseActivity) getActivity()).performACTION_DOWN();
			}
		});
	}
	/**
	 * Builds a fresh view on every call and stores its input in etPass so interYes.okListener can
	 * read it. Each button dismisses the dialog, runs its callback, then calls performACTION_DOWN;
	 * handler messages are cleared right after the dialog is shown.
	 */
	private void ShowPassword(String strtitle, final MyDialogInterface interYes) {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.frmpassword, null);
		etPass = (EditText) view.findViewById(R.id.etName);
		AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
		dialog.setTitle(strtitle);
		dialog.setView(view);
		dialog.setPositiveButton(CS.yes, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				interYes.okListener();
				((BaseActivity) getActivity()).performACTION_DOWN();
			}
		});
		dialog.setNeutralButton(CS.no, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				interYes.cancelListener();
				((BaseActivity) getActivity()).performACTION_DOWN();
			}
		});
		dialog.create().show();
		((BaseActivity) getActivity()).removeHandlerMessages();

	}

	/**
	 * Shows a wait dialog, then runs DebugInfoOut on a new thread. Looper.prepare gives that
	 * thread a message queue, which Android requires before a Handler can be created on it.
	 * Looper.loop then keeps the thread processing messages; the wait dialog is not dismissed
	 * here.
	 */
	private void ExportDebugInfo() {
		CustomProgressDialog.showDialog(getActivity(), null, CS.wait, true,
				false);
		Thread exportThread = new Thread() {
			public void run() {
				Looper.prepare();
				FileUtils.DebugInfoOut(getActivity());
				Looper.loop();
			}

		};
		exportThread.start();

	}

}
