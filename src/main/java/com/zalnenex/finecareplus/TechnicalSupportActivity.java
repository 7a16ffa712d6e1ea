/*
 * Runs a technical-support screen. It saves the serial number behind a password prompt, keeps the
 * LIS choice in SharedPreferences, opens a launcher activity matched by class name, backs up or
 * restores the database, and opens the More and attribute screens. Its main work is an MCU
 * parameter round trip driven through dealHandleMessage. The reset button sends code 6, and each
 * reply on message 529 is parsed, saved to CS.dbManager and answered with the next read code. The
 * last read raises DataFlag and Port_Flag, closes the port and starts ModemActivity for request
 * 1000. On success, onActivityResult starts a matching write chain that ends at code 153, and
 * onStart reopens the port whenever Port_Flag was raised before leaving.
 */
package com.zalnenex.finecareplus;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zalnenex.serialport.CommActivity;
import com.zalnenex.tick.TickUtils;
import com.zalnenex.uii.finecareplus.R;
import com.zalnenex.utils.CS;
import com.zalnenex.utils.CustomProgressUpdate;
import com.zalnenex.utils.FileUtils;
import com.zalnenex.utils.MYonTouchListener;
import com.zalnenex.utils.MyDialog;
import com.zalnenex.utils.MyDialogInterface;
import com.zalnenex.utils.PhoneUtils;
import com.zalnenex.utils.ScannerEditText;
import com.zalnenex.utils.SharedPreferencesUtils;
import com.zalnenex.utils.ToastUtils;
import com.zalnenex.utils.myOnClickListener;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class TechnicalSupportActivity extends BaseSubActivity {

	private ScannerEditText etSN;
	private Button btnMore, btnResetMcu, btnSure, btnData, btnScreen;
	private Button btnDataBaseIn, btnDataBaseOut, btnSetAttr;
	private RadioGroup rgLIS;
	private RadioButton rbLIS_F2, rbLIS_Plus;
	EditText etPass;
	/**
	 * Password for saving the serial number; the btnSure handler compares typed text to it trimmed
	 * and ignoring case.
	 */
	private static String SET_SN_PWD = "SNC";
	private SharedPreferencesUtils spu;
	/**
	 * Static, so other screens can read it. It becomes 1 only when the read chain reaches case
	 * 152. It goes back to 0 when the write chain finishes at case 153 or when this activity is
	 * destroyed. btnData refuses to rewrite MCU data unless it is 1.
	 */
	public static int DataFlag = 0;//MCU参数写入开关
	/**
	 * Set to 1 just before the serial port is closed and ModemActivity is started, so that onStart
	 * knows to reopen the port on return.
	 */
	public static int Port_Flag=0;//串口使用状态
	/**
	 * Filled by setViewIncident from the launcher query; an empty package makes the btnScreen
	 * confirm show "Error!" instead of launching.
	 */
	private String appSetPKG = "", appSetCLS = "";
	/**
	 * Fully qualified activity class name looked for among launcher activities; it must match
	 * ResolveInfo.activityInfo.name exactly after trimming.
	 */
	private String Path_Setting = "com.gzsdinfo.tscalibrate.TsCalibrate";
	/**
	 * Hold the most recent integer parameter, either as parsed from a reply or as loaded from the
	 * database before being sent back.
	 */
	private int Temp_AD = 0, Temp_Total = 0, Temp_BarCode = 0, Temp_StartPort = 0;
	private int iWhiteStripeCheckValue_18 = 0,
			iWhiteStripeCheckValue_22 = 0,
			iBlackStripeCheckValue_18 = 0,
			iBlackStripeCheckValue_22 = 0,
			iWhiteStripeThreshold = 0,
			iBlackStripeThreshold = 0;
	/**
	 * Float parameters. Reads decode the raw 32 reply bits with Float.intBitsToFloat, and writes
	 * load them from the database with Float.parseFloat.
	 */
	private float iLaserFringeCheckValue_18 = 0.0f,
	iLaserFringeCheckValue_22 = 0.0f;
	/**
	 * Pieces of the MCU_DATA preference split on "#"; only the first piece is sent, as the AD
	 * value that starts the write chain.
	 */
	private String[] dataS = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom title feature must be requested before setContentView, and setFeatureInt
		// applied after it, hence the two separate checks.
		if(TickUtils.isTick){
			this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		}
		setContentView(R.layout.activity_technicalsupport);
		if(TickUtils.isTick){
			this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.header);
			setHeaderTittle();
		}else{
			this.setTitle(CS.appType + "[ v" + CS.appVersion+ " ]");
		}
		initView();
		setViewIncident();
		// Clears any leftover request so that the first onStart does not reopen the port.
		Port_Flag = 0;
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Runs when returning from ModemActivity after a read chain or the no-MCU dialog. It
		// reopens the port closed there and clears the flag so later starts leave the port alone.
		if(Port_Flag == 1){
			CommActivity.initPort();
			Port_Flag = 0;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the rewrite gate so a later visit must read the MCU again before btnData works.
		DataFlag = 0;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Progress shown by onActivityResult would otherwise outlive the screen; it is normally
		// closed by case 153.
		if(CustomProgressUpdate.customProgressDialog != null)
			CustomProgressUpdate.customProgressDialog.dismiss();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 1000 is started only by case 152. A result code of 1 with extra "result" true
		// means ModemActivity finished its work and the stored parameters should be written back.
		if(requestCode==1000 && resultCode==1){
			boolean result = data.getBooleanExtra("result", false);
			if(result){
				// The write chain starts from the AD factor saved to the database during the read
				// chain, not from the reply itself.
				Temp_AD = Integer.parseInt(CS.dbManager.queryMCUParas("AD enlargement factor"));
				CustomProgressUpdate.showDialog(TechnicalSupportActivity.this, null, getString(R.string.para_writing), true, false);
				// The first write goes out 2000 ms later on a Timer thread, while the progress
				// dialog stays up until case 153 dismisses it.
				new Timer().schedule(new TimerTask() {
					@Override
					public void run() {
						hm.sendByte(7, Temp_AD);
					}
				}, 2000);
			}
		}
	}
	
	private void initView() {
		rgLIS = (RadioGroup) findViewById(R.id.rgLIS);
		rbLIS_F2 = (RadioButton) findViewById(R.id.rbLIS_F2);
		rbLIS_Plus = (RadioButton) findViewById(R.id.rbLIS_Plus);
		btnResetMcu = (Button) findViewById(R.id.btnResetMcu);
		btnSure = (Button) findViewById(R.id.btnSure);
		etSN = (ScannerEditText) findViewById(R.id.etSN);
		btnMore = (Button) findViewById(R.id.btnMore);
		btnData = (Button) findViewById(R.id.btnData);
		btnScreen = (Button) findViewById(R.id.btnScreen);
		btnDataBaseOut = (Button) findViewById(R.id.btnDataBaseOut);
		btnDataBaseIn = (Button) findViewById(R.id.btnDataBaseIn);
		btnSetAttr = (Button) findViewById(R.id.btnSetAttr);
		spu = SharedPreferencesUtils.getInstance(TechnicalSupportActivity.this);
	}

	private void setViewIncident() {
		// 进入设置
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		PackageManager pm = getPackageManager();
		List<ResolveInfo> mApps = pm.queryIntentActivities(mainIntent, 0);
		// If several launcher entries match Path_Setting, the last one in the list wins; with
		// none, appSetPKG stays empty.
		for (ResolveInfo info : mApps) {
			String pkg = info.activityInfo.packageName;
			String cls = info.activityInfo.name;
			if (cls.trim().equals(Path_Setting)) {
				appSetPKG = pkg;
				appSetCLS = cls;
			}
		}
		// A missing LIS_F2 preference defaults to true, so a fresh install shows the F2 option
		// checked.
		if (spu.getBooleanData("LIS_F2", true)) {
			rbLIS_F2.setChecked(true);
		} else {
			rbLIS_Plus.setChecked(true);
		}
		etSN.setText(PhoneUtils.getSN());

		// Each user change of the LIS radio is written straight to the LIS_F2 preference; no save
		// button is involved.
		rgLIS.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup arg0, int arg1) {
				switch (arg1) {
				case R.id.rbLIS_F2:
					spu.setBooleanData("LIS_F2", true);
					break;
				case R.id.rbLIS_Plus:
					spu.setBooleanData("LIS_F2", false);
					break;
				}
			}
		});
		btnResetMcu.setOnClickListener(listener);
		btnSure.setOnClickListener(listener);
		btnMore.setOnClickListener(listener);
		btnData.setOnClickListener(listener);
		btnScreen.setOnClickListener(listener);
		btnDataBaseOut.setOnClickListener(listener);
		btnDataBaseIn.setOnClickListener(listener);
		btnSetAttr.setOnClickListener(listener);
		
		btnDataBaseIn.setOnTouchListener(new MYonTouchListener());
		btnDataBaseOut.setOnTouchListener(new MYonTouchListener());
		btnScreen.setOnTouchListener(new MYonTouchListener());
		btnData.setOnTouchListener(new MYonTouchListener());
		btnResetMcu.setOnTouchListener(new MYonTouchListener());
		btnSure.setOnTouchListener(new MYonTouchListener());
		btnMore.setOnTouchListener(new MYonTouchListener());
		btnSetAttr.setOnTouchListener(new MYonTouchListener());
		// A scanned code replaces the serial field and the cursor is moved to its end.
		etSN.setScanResultListener(new ScannerEditText.ScanResultListener() {
			@Override
			public void onScanCompleted(String result) {
				etSN.setText(result);
				etSN.setSelection(result.length());
			}
		});
	}

	/**
	 * Shows a password dialog whose field is kept in etPass so the caller's okListener can read it
	 * after the dialog closes. Both buttons dismiss, call the matching callback, then
	 * performACTION_DOWN.
	 */
	private void ShowPassword(String msg,final MyDialogInterface interYes ) { 

		View view = LayoutInflater.from(TechnicalSupportActivity.this).inflate(  
				R.layout.frmpassword, null);
		etPass = (EditText) view.findViewById(R.id.etName);
		AlertDialog.Builder dialog = new AlertDialog.Builder(TechnicalSupportActivity.this); 
		dialog.setTitle(msg); //设置标题

		dialog.setView(view); //设置view
		dialog.setPositiveButton(CS.yes, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialoginterface, int i) {
				dialoginterface.dismiss();
				interYes.okListener();
				performACTION_DOWN();
			}
		});
		dialog.setNeutralButton(CS.no, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialoginterface, int i) {
				dialoginterface.dismiss();
				interYes.cancelListener();
				performACTION_DOWN();
			}
		});
		dialog.create().show();
		
		// Called right after show(); it does not wait for the user's answer.
		removeHandlerMessages();
	}
	
	View.OnClickListener listener = new myOnClickListener() {

		@Override
		public void onClick(View arg0) {
			super.onClick(arg0);
			switch (arg0.getId()) {
			// 输入密码后保存序列号
			case R.id.btnSure:
				ShowPassword(CS.warning, new MyDialogInterface() {
					
					@Override
					public void okListener() {
						// An empty field only shows a toast; the serial number is saved only when
						// the password matches and PhoneUtils.saveSN returns true.
						if (TextUtils.isEmpty(etPass.getText())) {
							ToastUtils.show(TechnicalSupportActivity.this,
									getString(R.string.EnterPasswrod));
						} else {
							if (etPass.getText().toString().trim().equalsIgnoreCase(SET_SN_PWD)) {
								if (PhoneUtils.saveSN(TechnicalSupportActivity.this, etSN.getText().toString())) {
									ToastUtils.show(TechnicalSupportActivity.this, CS.SaveSuccess);
								}
							} else {
								ToastUtils.show(TechnicalSupportActivity.this,
										getString(R.string.wrongpassword));
							}
						}
					}
					
					@Override
					public void cancelListener() {
						
					}
				});
				break;
			//重置
			case R.id.btnResetMcu:
				 ToastUtils.show(TechnicalSupportActivity.this,getString(R.string.data_reading));
				 // Counts reset presses so that a silent MCU falls back to the ModemActivity
				 // route. The count returns to 0 only when a read chain completes in case 152.
				 ClickTime ++;
				 // Presses 1 and 2 start the read chain with code 6; from press 3 on, the dialog
				 // offers to close the port and open ModemActivity instead.
				 if (ClickTime < 3) {
					 hm.sendByte(6);
				} else {
					MyDialog.show(TechnicalSupportActivity.this,
							getString(R.string.no_MCU_tips), new MyDialogInterface() {

								@Override
								public void okListener() {
									// Marks the port for reopening in onStart once the user comes
									// back from ModemActivity.
									Port_Flag = 1;
									CommActivity.Close();
									Intent i = new Intent(TechnicalSupportActivity.this,
											ModemActivity.class);
									startActivity(i);
								}

								@Override
								public void cancelListener() {
								}
							});
				}
				break;
			case R.id.btnData:
				spu = SharedPreferencesUtils
				.getInstance(TechnicalSupportActivity.this);
				String mcu_data = spu.getStringData("MCU_DATA", "");
				// Rewriting needs both a non-empty MCU_DATA preference and a completed read chain
				// in this app session (DataFlag 1); otherwise only a tip is shown.
				if(TextUtils.isEmpty(mcu_data) || DataFlag != 1){
					ToastUtils.show(TechnicalSupportActivity.this, getString(R.string.no_upgrade_tips));
				}else{
					// For example "120#..." yields dataS[0] = "120", and the write chain begins by
					// sending code 7 with 120.
					dataS = mcu_data.split("#");
					MyDialog.show(TechnicalSupportActivity.this, getString(R.string.rewrite_MCU_data) + "\n" + mcu_data, new MyDialogInterface() {

						@Override
						public void okListener() {
							hm.sendByte(7, Integer.parseInt(dataS[0]));

						}

						@Override
						public void cancelListener() {
						}
					});
				}
				break;
			case R.id.btnMore:
				SysApplication.getInstance().addActivity(TechnicalSupportActivity.this);
				startActivity(new Intent(TechnicalSupportActivity.this,MoreActivity.class));
				break;
			// 备份数据库
			case R.id.btnDataBaseOut:
				try {
					FileUtils.DataBaseOut(TechnicalSupportActivity.this);
				} catch (Exception e) {
					MyDialog.show(TechnicalSupportActivity.this,CS.udis,null);
				}
				break;
			// 更新数据库
			case R.id.btnDataBaseIn:
				try {
					FileUtils.DataBaseIn(TechnicalSupportActivity.this);
				} catch (Exception e) {
					MyDialog.show(TechnicalSupportActivity.this,CS.udis,null);
				}
				break;
			// 进入设置
			case R.id.btnScreen:
				MyDialog.show(TechnicalSupportActivity.this,
						 getString(R.string.c_screens), new MyDialogInterface() {

									@Override
									public void okListener() {
										try {
											// appSetPKG stays empty when setViewIncident found no
											// launcher activity named Path_Setting. Launch errors
											// are caught and their message toasted.
											if (!appSetPKG.equals("")) {
												ComponentName componet = new ComponentName(appSetPKG, appSetCLS);
												Intent i = new Intent();
												i.setComponent(componet);
												startActivity(i);
											} else {
												ToastUtils.show(TechnicalSupportActivity.this, "Error!");
											}
										} catch (Exception e) {
											e.printStackTrace();
											ToastUtils.show(TechnicalSupportActivity.this,e.getMessage());
										}
									}

									@Override
									public void cancelListener() {
									}
							});
				break;
				
			case R.id.btnSetAttr: //机具归属
				// Opening the attribute screen needs a matching MCU version and a non-zero
				// CS.attr; each failure shows its own message.
				if (!CS.versionMatch) {
					MyDialog.show(TechnicalSupportActivity.this, getString(R.string.mcu_match), null);
				} else {
					if (CS.attr == 0) {
						MyDialog.show(TechnicalSupportActivity.this, getString(R.string.SetAttrFail), null);
					} else {
						SysApplication.getInstance().addActivity(TechnicalSupportActivity.this);
						startActivity(new Intent(TechnicalSupportActivity.this,AttrActivity.class));
					}
				}
				break;

			default:
				break;
			}
		}
	};
	/**
	 * Consecutive reset-button presses since the last completed read chain; see the btnResetMcu
	 * case.
	 */
	int ClickTime=0;
	@Override
	protected void dealHandleMessage(Handler handler, Message msg) {
		// Dispatch on the message code. 261 and 241 pass the reply text on, 278 passes arg1 to
		// setPowerRecharge, and 529 carries a parameter reply.
		switch (msg.what) {
		case 261:
			// 读数据
			hm.handlerMessage(msg.obj.toString(), CS.dbManager);
			break;
		case 241:
			setTempAndPower(msg.obj.toString());
			break;
		case 529:
			String result = (String)msg.obj;
			// Selected by hm.WriteMode. Each case number equals a code passed to hm.sendByte in
			// this class, and each case sends the next code. The read chain runs 6, 8, 10, 12,
			// 122, 124, 126, 128, 130, 132, 150, 152. The write chain runs 7, 9, 11, 13, 123, 125,
			// 127, 129, 131, 133, 151, 153. If a case throws, its next send is skipped, so the
			// chain stops there.
			switch (hm.WriteMode) {
			case 6:
				// The value is the eight hex characters at positions 16 to 23 of the reply. For
				// example "0000001E" there gives 30, which is stored as "30" before code 8
				// requests the slot length.
				try {
					// AD倍增
					String hexValue = result.substring(16, 24);
					Temp_AD = Integer.valueOf(hexValue, 16);
					CS.dbManager.updateMCUParas("AD enlargement factor", String.valueOf(Temp_AD));
					hm.sendByte(8);
				} catch (Exception e) {
					e.printStackTrace();
					FileUtils.saveException(e);
				}

				
				break;
			// Write replies carry the value back in the same place. It is saved again, then the
			// next parameter, slot length, is loaded from the database and sent with code 9.
			case 7:
				try {
					// AD倍增
					String hexValue = result.substring(16, 24);
					Temp_AD = Integer.valueOf(hexValue, 16);
					CS.dbManager.updateMCUParas("AD enlargement factor", String.valueOf(Temp_AD));
					Temp_Total =  Integer.parseInt(CS.dbManager.queryMCUParas("Total running length of card slot"));
					hm.sendByte (9,Temp_Total);

				} catch (Exception e) {
					e.printStackTrace();
					FileUtils.saveException(e);
				}
				break;
			case 8:
				try {
					String hexValue = result.substring(16, 24);
					Temp_Total = Integer.valueOf(hexValue, 16);
					CS.dbManager.updateMCUParas("Total running length of card slot", String.valueOf(Temp_Total));
					hm.sendByte(10);
				} catch (Exception e) {
					e.printStackTrace();
					FileUtils.saveException(e);
				}
				
				break;
			case 9:
				try {
					String hexValue = result.substring(16, 24);
					Temp_Total = Integer.valueOf(hexValue, 16);
					CS.dbManager.updateMCUParas("Total running length of card slot", String.valueOf(Temp_Total));
					Temp_BarCode =  Integer.parseInt(CS.dbManager.queryMCUParas("Barcode recognition deadline"));
					hm.sendByte (11,Temp_BarCode);

				} catch (Exception e) {
					e.printStackTrace();
					FileUtils.saveException(e);
				}
				
				break;
			case 10:
				try {
					String hexValue = result.substring(16, 24);
					Temp_BarCode = Integer.valueOf(hexValue, 16);
					CS.dbManager.updateMCUParas("Barcode recognition deadline", String.valueOf(Temp_BarCode));
					hm.sendByte(12);
				} catch (Exception e) {
					e.printStackTrace();
					FileUtils.saveException(e);
				}
				
				break;
			case 11:
				try {
					String hexValue = result.substring(16, 24);
					Temp_BarCode = Integer.valueOf(hexValue, 16);
					CS.dbManager.updateMCUParas("Barcode recognition deadline", String.valueOf(Temp_BarCode));
					Temp_StartPort =  Integer.parseInt(CS.dbManager.queryMCUParas("Sampling starting point"));
					hm.sendByte(13,Temp_StartPort);

				} catch (Exception e) {
					e.printStackTrace();
					FileUtils.saveException(e);
				}
				
				break;
			case 12:
				try {
					String hexValue = result.substring(16, 24);
					Temp_StartPort = Integer.valueOf(hexValue, 16);
					CS.dbManager.updateMCUParas("Sampling starting point", String.valueOf(Temp_StartPort));
					// After the sampling start point, the read chain moves to code 122, the first
					// of the stripe check values.
					hm.sendByte(122);
				} catch (Exception e) {
					e.printStackTrace();
					FileUtils.saveException(e);
				}
				
				break;
				
			case 13:
				try {
					String hexValue = result.substring(16, 24);
					Temp_StartPort = Integer.valueOf(hexValue, 16);
					CS.dbManager.updateMCUParas("Sampling starting point", String.valueOf(Temp_StartPort));
					iWhiteStripeCheckValue_18 = Integer.parseInt(CS.dbManager.queryMCUParas("18-bit white stripe check value"));
					hm.sendByte(123,iWhiteStripeCheckValue_18);

				} catch (Exception e) {
					e.printStackTrace();
					FileUtils.saveException(e);
				}
				
				break;
			case 122:
				try {
					String hexValue = result.substring(16, 24);
					iWhiteStripeCheckValue_18 = Integer.valueOf(hexValue, 16);
					CS.dbManager.updateMCUParas("18-bit white stripe check value", String.valueOf(iWhiteStripeCheckValue_18));
					hm.sendByte(124);
				} catch (Exception e) {
					e.printStackTrace();
					FileUtils.saveException(e);
				}
				
				break;
			case 123:
				try {
					String hexValue = result.substring(16, 24);
					iWhiteStripeCheckValue_18 = Integer.valueOf(hexValue, 16);
					CS.dbManager.updateMCUParas("18-bit white stripe check value", String.valueOf(iWhiteStripeCheckValue_18));
					iBlackStripeCheckValue_18 =  Integer.parseInt(CS.dbManager.queryMCUParas("18-bit black stripe check value"));
					hm.sendByte(125,iBlackStripeCheckValue_18);

				} catch (Exception e) {
					e.printStackTrace();
					FileUtils.saveException(e);
				}
				
				break;
			case 124:
				try {
					String hexValue = result.substring(16, 24);
					iBlackStripeCheckValue_18 = Integer.valueOf(hexValue, 16);
					CS.dbManager.updateMCUParas("18-bit black stripe check value", String.valueOf(iBlackStripeCheckValue_18));
					hm.sendByte(126);
				} catch (Exception e) {
					e.printStackTrace();
					FileUtils.saveException(e);
				}
				
				break;
			case 125:
				try {
					String hexValue = result.substring(16, 24);
					iBlackStripeCheckValue_18 = Integer.valueOf(hexValue, 16);
					CS.dbManager.updateMCUParas("18-bit black stripe check value", String.valueOf(iBlackStripeCheckValue_18));
					iWhiteStripeCheckValue_22 =  Integer.parseInt(CS.dbManager.queryMCUParas("22-bit white stripe check value"));
					hm.sendByte(127,iWhiteStripeCheckValue_22);

				} catch (Exception e) {
					e.printStackTrace();
					FileUtils.saveException(e);
				}
				
				break;
			case 126:
				try {
					String hexValue = result.substring(16, 24);
					iWhiteStripeCheckValue_22 = Integer.valueOf(hexValue, 16);
					CS.dbManager.updateMCUParas("22-bit white stripe check value", String.valueOf(iWhiteStripeCheckValue_22));
					hm.sendByte(128);
				} catch (Exception e) {
					e.printStackTrace();
					FileUtils.saveException(e);
				}
				
				break;
			case 127:
				try {
					String hexValue = result.substring(16, 24);
					iWhiteStripeCheckValue_22 = Integer.valueOf(hexValue, 16);
					CS.dbManager.updateMCUParas("22-bit white stripe check value", String.valueOf(iWhiteStripeCheckValue_22));
					iBlackStripeCheckValue_22 =  Integer.parseInt(CS.dbManager.queryMCUParas("22-bit black stripe check value"));
					hm.sendByte(129,iBlackStripeCheckValue_22);

				} catch (Exception e) {
					e.printStackTrace();
					FileUtils.saveException(e);
				}
				break;
			case 128:
				try {
					String hexValue = result.substring(16, 24);
					iBlackStripeCheckValue_22 = Integer.valueOf(hexValue, 16);
					CS.dbManager.updateMCUParas("22-bit black stripe check value", String.valueOf(iBlackStripeCheckValue_22));
					hm.sendByte(130);
				} catch (Exception e) {
					e.printStackTrace();
					FileUtils.saveException(e);
				}
				
				break;
			case 129:
				try {
					String hexValue = result.substring(16, 24);
					iBlackStripeCheckValue_22 = Integer.valueOf(hexValue, 16);
					CS.dbManager.updateMCUParas("22-bit black stripe check value", String.valueOf(iBlackStripeCheckValue_22));
					iWhiteStripeThreshold =  Integer.parseInt(CS.dbManager.queryMCUParas("White stripe threshold"));
					hm.sendByte(131,iWhiteStripeThreshold);

				} catch (Exception e) {
					e.printStackTrace();
					FileUtils.saveException(e);
				}
				break;
				
			case 130:
				try {
					String hexValue = result.substring(16, 24);
					iWhiteStripeThreshold = Integer.valueOf(hexValue, 16);
					CS.dbManager.updateMCUParas("White stripe threshold", String.valueOf(iWhiteStripeThreshold));
					hm.sendByte(132);
				} catch (Exception e) {
					e.printStackTrace();
					FileUtils.saveException(e);
				}
				
				break;
			case 131:
				try {
					String hexValue = result.substring(16, 24);
					iWhiteStripeThreshold = Integer.valueOf(hexValue, 16);
					CS.dbManager.updateMCUParas("White stripe threshold", String.valueOf(iWhiteStripeThreshold));
					iBlackStripeThreshold =  Integer.parseInt(CS.dbManager.queryMCUParas("Black stripe threshold"));
					hm.sendByte(133,iBlackStripeThreshold);

				} catch (Exception e) {
					e.printStackTrace();
					FileUtils.saveException(e);
				}
				break;
			case 132:
				try {
					String hexValue = result.substring(16, 24);
					iBlackStripeThreshold = Integer.valueOf(hexValue, 16);
					CS.dbManager.updateMCUParas("Black stripe threshold", String.valueOf(iBlackStripeThreshold));
					hm.sendByte(150);
				} catch (Exception e) {
					e.printStackTrace();
					FileUtils.saveException(e);
				}
				
				break;
			case 133:
				try {
					String hexValue = result.substring(16, 24);
					iBlackStripeThreshold = Integer.valueOf(hexValue, 16);
					CS.dbManager.updateMCUParas("Black stripe threshold", String.valueOf(iBlackStripeThreshold));
					// The laser values are floats, so the database text is parsed with
					// Float.parseFloat before being sent.
					iLaserFringeCheckValue_18 =  Float.parseFloat(CS.dbManager.queryMCUParas("Laser 18-bit fringe check value"));
					hm.sendByte(151,iLaserFringeCheckValue_18);

				} catch (Exception e) {
					e.printStackTrace();
					FileUtils.saveException(e);
				}
				
				break;
			case 150:
				try {
					String hexValue =result.substring(16, 24);
					// The eight hex digits are the raw IEEE 754 bits; for example "3F800000"
					// becomes 1.0f and is stored as "1.0".
					iLaserFringeCheckValue_18 = Float.intBitsToFloat(Integer.valueOf(hexValue, 16));//二进制float转十进制
					CS.dbManager.updateMCUParas("Laser 18-bit fringe check value", String.valueOf(iLaserFringeCheckValue_18));
					hm.sendByte(152);
				} catch (Exception e) {
					e.printStackTrace();
					FileUtils.saveException(e);
				}
				
				break;
			case 151:
				try {
					String hexValue =result.substring(16, 24);
					iLaserFringeCheckValue_18 = Float.intBitsToFloat(Integer.valueOf(hexValue, 16));//二进制float转十进制
					CS.dbManager.updateMCUParas("Laser 18-bit fringe check value", String.valueOf(iLaserFringeCheckValue_18));
					iLaserFringeCheckValue_22 =  Float.parseFloat(CS.dbManager.queryMCUParas("Laser 22-bit fringe check value"));
					hm.sendByte(153,iLaserFringeCheckValue_22);

				} catch (Exception e) {
					e.printStackTrace();
					FileUtils.saveException(e);
				}
				
				break;
			case 152:
				try {
					String hexValue =result.substring(16, 24);
					iLaserFringeCheckValue_22 = Float.intBitsToFloat(Integer.valueOf(hexValue, 16));//二进制float转十进制
					CS.dbManager.updateMCUParas("Laser 22-bit fringe check value", String.valueOf(iLaserFringeCheckValue_22));
					// End of the read chain. It opens the btnData gate, marks the port for
					// reopening, resets the reset-press count, closes the port and waits for
					// ModemActivity under request 1000.
					DataFlag = 1; //开启写入MCU参数开关
					Port_Flag=1;
					ClickTime=0;
					CommActivity.Close();
					Intent i = new Intent(this,ModemActivity.class);
					startActivityForResult(i, 1000);
				} catch (Exception e) {
					e.printStackTrace();
					FileUtils.saveException(e);
				}
				
				break;
			case 153:
				try {
					String hexValue = result.substring(16, 24);
					iLaserFringeCheckValue_22 = Float.intBitsToFloat(Integer.valueOf(hexValue, 16));//二进制float转十进制
					CS.dbManager.updateMCUParas("Laser 22-bit fringe check value", String.valueOf(iLaserFringeCheckValue_22));
					// End of the write chain: the rewrite gate closes and the progress shown in
					// onActivityResult is dismissed.
					DataFlag = 0; //关闭写入MCU参数开关
					CustomProgressUpdate.customProgressDialog.dismiss();
					MyDialog.show(this,CS.writeSuccess,null);
					// Only when CS.attr is non-zero is a final four-byte packet sent with code
					// 203.
					if (CS.attr != 0) {
						byte[] tx = new byte[4];
						tx[0] = (byte)0xAA;
						tx[1] = (byte)0x55;
						tx[2] = (byte)0xAA;
						tx[3] = (byte)0x55;
						hm.SendData(203, tx);
					}
				} catch (Exception e) {
					e.printStackTrace();
					FileUtils.saveException(e);
				}
				break;
			default:
				break;
			}

			break;
		case 278:
			setPowerRecharge(msg.arg1);
			break;
		
		default:
			break;
		}
	}
}
