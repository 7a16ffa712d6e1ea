/*
 * A settings screen for the temperature set point, the LIS and POCT network addresses, the
 * database record limit and the ORI_TRANSP flag. onCreateView first finds the views and the
 * preferences (initView), then fills them from saved preferences and attaches every handler
 * (setViewIncident). Saving temperature or network values and the ORI_TRANSP flag both go through
 * the ShowPassword dialog, whose callbacks read the shared etPass field. The host activity must be
 * a SettingActivity that is also a BaseActivity, and it passes replies back through
 * SysSysFragment_MSG_READ_TEMP.
 */
package com.zalnenex.syssetting;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zalnenex.finecareplus.BaseActivity;
import com.zalnenex.finecareplus.SettingActivity;
import com.zalnenex.net.POCTConnect;
import com.zalnenex.net.POCTUtils;
import com.zalnenex.tick.TickUtils;
import com.zalnenex.uii.finecareplus.R;
import com.zalnenex.utils.CS;
import com.zalnenex.utils.FileUtils;
import com.zalnenex.utils.MYonTouchListener;
import com.zalnenex.utils.MyDialogInterface;
import com.zalnenex.utils.Regex;
import com.zalnenex.utils.SharedPreferencesUtils;
import com.zalnenex.utils.SimpleDialogs;
import com.zalnenex.utils.ToastUtils;
import com.zalnenex.utils.myOnClickListener;

import java.util.List;

@SuppressLint("HandlerLeak")
public class SysSysFragment extends Fragment {
	/**
	 * Package and class of the launcher activity whose class name matches Path_Setting; it stays
	 * empty if none matches, and btn_Setting then shows "Error!".
	 */
	private String appSetPKG = "";
	private String appSetCLS = "";
	/**
	 * Package and class of the launcher activity matching Path_Explorer; it stays empty when that
	 * activity is not installed.
	 */
	private String appExplPKG = "";
	private String appExplCLS = ""; //文件浏览器（文件管理器）
	private String Path_Setting = "com.android.settings.Settings";
	private String Path_Explorer = "com.estrongs.android.pop.view.FileExplorerActivity";
	private CheckBox cb_Temp;
	private CheckBox cbPOCT;
	private CheckBox cbLIS;
	private CheckBox cb_Ori;
	private EditText et_TempSet;
	private EditText et_LIS, et_Port, et_POCT,et_POCT_Port;
	private EditText et_DBNumSet;
	private Button btn_App, btn_Setting, btn_Explorer;
	private Button btn_DBNumSet;
	private Button btn_OriSet;
	private LinearLayout lLayout_TempCpntrol;
	private SharedPreferencesUtils spu;

	public static final int MSG_READ_TEMP = 513;
	public static final int MSG_ADD_SUCCESS = 514;

	/**
	 * Set point in tenths of a degree, so an entry of 23.5 is stored as 235.
	 */
	private int temp;
	private int db_num;// 数据库数据保存最大值
	private EditText etPass;

	boolean isPOCTEdit = false;
	boolean FirstConnect = false;

	private final String PASSWORD = "WF";
	private final String ENTER = "QC";

	public SysSysFragment() {

	}

	/**
	 * 读取温度值
	 * 
	 * @param msg
	 */
	public void SysSysFragment_MSG_READ_TEMP(Message msg) {
		// The reply is read by fixed position: the character at index 23 sets the control checkbox
		// ("1" means checked), and the eight characters at 24–31 are parsed as hex and divided by
		// 10. For example "000000FA" gives 250, shown as 25.0. If the reply is null, too short or
		// not hex, d stays 0.0 and the field shows "0.0", though the checkbox may already have
		// been updated.
		String result = (String) msg.obj;
		double d = 0.0;
		try {
			if ("1".equals(result.substring(23, 24)))
				cb_Temp.setChecked(true);
			else
				cb_Temp.setChecked(false);
			d = Integer.valueOf(result.substring(24, 32), 16) / 10.0;
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			et_TempSet.setText("" + d);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 显示保存成功提示
	 */
	public void SysSysFragment_MSG_ADD_SUCCESS() {
		ToastUtils.show(getActivity(), CS.addSuccess);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.sys_sys_fragment, container,
				false);

		initView(view);
		// A tag of "1" hides the temperature controls; INVISIBLE keeps their layout space.
		if (getTag().equals("1")) {
			lLayout_TempCpntrol.setVisibility(View.INVISIBLE);
		}
		setViewIncident();
		// Cancels the activity's temperature timer first when TickUtils.isTick is set, then calls
		// sendByte(14) on the activity's hm.
		if(TickUtils.isTick){
			((SettingActivity)getActivity()).cancelTempTimer();
		}
		((SettingActivity) getActivity()).hm
				.sendByte(14);
		return view;
	}

	private void setViewIncident() {
		// Queries every launcher activity and compares its trimmed class name with both target
		// paths; if several match, the last one wins.
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		List<ResolveInfo> mApps = getActivity().getPackageManager()
				.queryIntentActivities(mainIntent, 0);
		for (ResolveInfo info : mApps) {
			String pkg = info.activityInfo.packageName;
			String cls = info.activityInfo.name;
			if (cls.trim().equals(Path_Setting)) {
				appSetPKG = pkg;
				appSetCLS = cls;
			}
			if (cls.trim().equals(Path_Explorer)) {
				appExplPKG = pkg;
				appExplCLS = cls;
			}
		}

		et_LIS.setText(spu.getStringData("LIS", "192.168.0.88"));
		et_Port.setText(spu.getStringData("PORT", "8001"));
		et_POCT.setText(spu.getStringData("POCT", "192.168.8.60"));
		et_POCT_Port.setText(spu.getStringData("POCT_PORT", "8004"));

		// These setChecked calls run before the checkbox listeners are attached, so loading the
		// saved state writes nothing back.
		cbPOCT.setChecked(spu.getBooleanData("B_POCT", false));
		cbLIS.setChecked(spu.getBooleanData("B_LIS", true));
		et_DBNumSet.setText(String.valueOf(spu.getIntData("DB_NUM", 10000)));
		cb_Ori.setChecked(spu.getBooleanData("ORI_TRANSP", false));
		
		btn_App.setOnClickListener(new myOnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				super.onClick(arg0);
				// Validation happens in two steps: the 5–35 range on the typed value, then the IP
				// addresses, digit-only ports and the 50–350 range on the scaled temp. A parse
				// failure logs the exception and stops the click.
				if (!TextUtils.isEmpty(btn_App.getText().toString())) {
					try {
						Double d_temp = Double.valueOf(et_TempSet.getText()
								.toString());
						if (d_temp < 5 || d_temp > 35) {
							ToastUtils.show(getActivity(),
									CS.wrongTemp);
							return;
						}
						// The cast truncates, so 23.57 becomes 235, not 236.
						temp = (int) (d_temp * 10);

					} catch (Exception e) {
						e.printStackTrace();
						FileUtils.saveException(e);
						ToastUtils.show(getActivity(),
								CS.wrongData);
						return;
					}
					if (!Regex.isIPAdress(et_LIS.getText().toString())) {
						ToastUtils.show(getActivity(),
								CS.wrongData);
					}else if (!Regex.isIPAdress(et_POCT.getText().toString())) {
						ToastUtils.show(getActivity(),
								CS.wrongData);
					}else if (!et_Port.getText().toString().matches("\\d+") || !et_POCT_Port.getText().toString().matches("\\d+")) {
						ToastUtils.show(getActivity(),
								CS.wrongData);
					} else if (temp < 50 || temp > 350)
						ToastUtils.show(getActivity(),
								CS.wrongTemp);
					else {
						
						ShowPassword(CS.warning, new MyDialogInterface() {
							
							@Override
							public void okListener() {
								// The entry is trimmed and compared case-insensitively with
								// PASSWORD; nothing is saved on a mismatch.
								if (etPass.getText().toString().trim().equalsIgnoreCase(PASSWORD)) {
								spu.setIntData("TEMP", temp);
								spu.setStringData("LIS",
										et_LIS.getText().toString());
								spu.setStringData("PORT",
										et_Port.getText().toString());
								spu.setStringData("POCT",
										et_POCT.getText().toString());
								spu.setStringData("POCT_PORT",
										et_POCT_Port.getText().toString());
								// The CS fields are read back from preferences right after writing
								// them, so other code sees the values that were just saved.
								CS.LIS_ip = spu.getStringData(
										"LIS", "192.168.0.88");
								CS.LIS_port = spu.getStringData(
										"PORT", "8001");
								CS.POCT_ip = spu.getStringData(
										"POCT", "192.168.8.60");
								CS.POCT_port = spu.getStringData(
										"POCT_PORT", "8004");
								// If POCT is enabled, the fragment (re)connects to the new
								// address; if cbPOCT is unchecked, it closes an open connection
								// without showing tips.
								if (POCTUtils.isPOCTEnableWithOutTick(getActivity())) {
									boolean connect = POCTConnect.getInstance(
											getActivity()).isConnect();
									POCTConnect
											.getInstance(getActivity())
											.connect(
													CS.POCT_ip,
													Integer.parseInt(CS.POCT_port));
								} else if (!cbPOCT.isChecked()) {
									boolean connect = POCTConnect.getInstance(
											getActivity()).isConnect();
									if (connect)
										POCTConnect.getInstance(getActivity())
												.closeNotTips();
								}

								// The if guards only cancelTempTimer; writeSpeedTemp(15, checked,
								// temp) runs on every accepted password.
								if(TickUtils.isTick)
								((SettingActivity)(getActivity())).cancelTempTimer();
									((SettingActivity) getActivity()).hm
											.writeSpeedTemp(
													15,
													cb_Temp.isChecked(), temp);
								}else {
									SimpleDialogs.AlertDialogYes(getActivity(), CS.warning, CS.wrong_password, CS.yes);
								}
							}
							
							@Override
							public void cancelListener() {
								
							}
						});
						
					}
				}
			}
		});

		btn_Setting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// The click is wrapped so that a failure to start the activity is logged,
					// saved through FileUtils and shown as a toast, not thrown.
					if (!appSetPKG.equals("")) {
						ComponentName componet = new ComponentName(appSetPKG,
								appSetCLS);
						Log.e(getTag(), "app:" + appSetPKG + "," + appSetCLS);
						Intent i = new Intent();
						i.setComponent(componet);
						startActivity(i);
					} else {
						ToastUtils.show(getActivity(), "Error!");
					}
				} catch (Exception e) {
					e.printStackTrace();
					FileUtils.saveException(e);
					ToastUtils.show(getActivity(), e.getMessage());
				}
			}

		});

		btn_Explorer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unlike btn_Setting, this click has no try/catch around startActivity.
				if (!appExplPKG.equals("")) {
					ComponentName componet = new ComponentName(appExplPKG,
							appExplCLS);
					Log.e(getTag(), "app:" + appExplPKG + "," + appExplCLS);
					Intent i = new Intent();
					i.setComponent(componet);
					startActivity(i);
				} else {
					ToastUtils.show(getActivity(), "Error!");
				}
			}
		});

		btn_DBNumSet.setOnClickListener(new myOnClickListener() {
			@Override
			public void onClick(View arg0) {
				super.onClick(arg0);
				// The limit must parse as an integer between 5 and 30000. For example, 4 shows the
				// wrongDBNum toast and nothing is saved.
				if (!TextUtils.isEmpty(btn_DBNumSet.getText().toString())) {
					try {
						db_num = Integer.valueOf(et_DBNumSet.getText()
								.toString());
						if (db_num < 5 || db_num > 30000) {
							ToastUtils.show(getActivity(),
									CS.wrongDBNum);
							return;
						}

					} catch (Exception e) {
						e.printStackTrace();
						FileUtils.saveException(e);
						ToastUtils.show(getActivity(),
								CS.wrongData);
						return;
					}

							// No password is needed here; CS.DB_Num is refreshed from the stored
							// value.
							spu.setIntData("DB_NUM", db_num);
							CS.DB_Num = spu.getIntData("DB_NUM", 10000);
							ToastUtils.show(getActivity(),
							CS.addSuccess);
				}
			}
		});
		
		btn_OriSet.setOnClickListener(new myOnClickListener() {
			@Override
			public void onClick(View arg0) {
				super.onClick(arg0);
				ShowPassword(CS.warning, new MyDialogInterface() {
					
					@Override
					public void okListener() {
						// The ORI_TRANSP flag uses its own entry code, ENTER, compared the same
						// trimmed, case-insensitive way.
						if (etPass.getText().toString().trim().equalsIgnoreCase(ENTER)) {
						spu.setBooleanData("ORI_TRANSP", cb_Ori.isChecked());
						ToastUtils.show(getActivity(),
								CS.addSuccess);
						}else {
							SimpleDialogs.AlertDialogYes(getActivity(), CS.warning, CS.wrong_password, CS.yes);
						}
					}
					
					@Override
					public void cancelListener() {
						
					}
				});
			}
		});

		// POCT and LIS are kept mutually exclusive. Checking one unchecks the other, and that
		// listener then sets this box to the value it already has. CompoundButton does not notify
		// when the state is unchanged, so the chain stops after one bounce and both keys stay
		// opposite.
		cbPOCT.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				spu.setBooleanData("B_POCT", arg1);
				cbLIS.setChecked(!arg1);
				spu.setBooleanData("B_LIS", !arg1);
			}
		});
		cbLIS.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				spu.setBooleanData("B_LIS", arg1);
				cbPOCT.setChecked(!arg1);
				spu.setBooleanData("B_POCT", !arg1);
			}
		});
		// MYonTouchListener is attached to all five buttons.
		btn_App.setOnTouchListener(new MYonTouchListener());
		btn_Explorer.setOnTouchListener(new MYonTouchListener());
		btn_Setting.setOnTouchListener(new MYonTouchListener());
		btn_DBNumSet.setOnTouchListener(new MYonTouchListener());
		btn_OriSet.setOnTouchListener(new MYonTouchListener());
	}

	/**
	 * Must run before setViewIncident, which uses every view found here and spu.
	 */
	private void initView(View view) {
		cb_Temp = (CheckBox) view.findViewById(R.id.cb_TempCpntrol);
		cbPOCT = (CheckBox) view.findViewById(R.id.cbPOCT);
		cbLIS = (CheckBox) view.findViewById(R.id.cbLIS);
		cb_Ori = (CheckBox) view.findViewById(R.id.cb_Ori);
		et_TempSet = (EditText) view.findViewById(R.id.etTemp);
		et_DBNumSet = (EditText) view.findViewById(R.id.etDBNum);
		et_LIS = (EditText) view.findViewById(R.id.etLIS);
		et_Port = (EditText) view.findViewById(R.id.etPort);
		et_POCT = (EditText) view.findViewById(R.id.etPOCT);
		et_POCT_Port=(EditText) view.findViewById(R.id.etPOCTPort);
		btn_App = (Button) view.findViewById(R.id.btnApplication);
		btn_Setting = (Button) view.findViewById(R.id.btnSetting);
		btn_Explorer = (Button) view.findViewById(R.id.btnFileExport);
		btn_DBNumSet = (Button) view.findViewById(R.id.btnDBNumSet);
		btn_OriSet = (Button) view.findViewById(R.id.btnOriSet);
		lLayout_TempCpntrol = (LinearLayout) view
				.findViewById(R.id.lLayout_TempCpntrol);
		spu = SharedPreferencesUtils.getInstance(getActivity());
	}

	private void ShowPassword(String msg, final MyDialogInterface interYes) {
        // Each call inflates a new password view and overwrites etPass, so okListener reads the
        // input from the dialog just shown.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.frmpassword, null);
        etPass = (EditText) view.findViewById(R.id.etName);
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        dialog.setTitle(msg);
        dialog.setView(view);
        // The positive button dismisses the dialog and runs okListener, then calls
        // performACTION_DOWN on the host activity; the neutral button does the same with
        // cancelListener.
        dialog.setPositiveButton(CS.yes,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialoginterface, int i) {
                        dialoginterface.dismiss();
                        interYes.okListener();
                        ((BaseActivity) getActivity())
    							.performACTION_DOWN();
                    }
                });
        dialog.setNeutralButton(CS.no,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialoginterface, int i) {
                        dialoginterface.dismiss();
                        interYes.cancelListener();
                        ((BaseActivity) getActivity())
    							.performACTION_DOWN();
                    }
                });
        // After the dialog is shown, removeHandlerMessages is called on the host activity.
        dialog.create().show();
        ((BaseActivity)getActivity()).removeHandlerMessages();
}

}
