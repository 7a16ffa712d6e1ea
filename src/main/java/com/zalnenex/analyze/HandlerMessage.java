/*
 * Turns hex-string replies from the instrument's serial link into actions for a test,
 * quality-control or ID-chip read session, and posts the outcomes to an Android Handler.
 * handlerMessage assembles chunks into one frame (start marker, 16-bit byte length, CRC8). It then
 * dispatches on WriteMode, the code of the last command sent through sendByte, sendFinallyCMD or
 * SendData, so each command method sets WriteMode before its reply arrives. Replies usually
 * trigger the next command, chaining a chip read through several modes and the sub-steps of
 * handleAddressCMD until startTestBy stores the chip data and starts acquisition. Measured data
 * then pass through checkAD and through the fits built by clacFactor or the equations used by
 * calculate, and end as analyze.Kvalue values announced with MSG_TEST_COMPLET. Two Timers retry
 * unacknowledged sends and discard half-received frames, and they run on their own threads while
 * touching result and WriteMode.
 */
package com.zalnenex.analyze;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zalnenex.bean.CalData;
import com.zalnenex.bean.Equation;
import com.zalnenex.bean.IDCardInfo;
import com.zalnenex.bean.LineParams;
import com.zalnenex.database.DBManager;
import com.zalnenex.fch.FCHUtils;
import com.zalnenex.finecareplus.MachineActivity;
import com.zalnenex.finecareplus.MainActivity;
import com.zalnenex.finecareplus.RDTestActivity;
import com.zalnenex.fragment.QCFragment;
import com.zalnenex.fragment.TestFragment;
import com.zalnenex.net.POCTUtils;
import com.zalnenex.newitem.DoubleCureUtils;
import com.zalnenex.permission.PermissionUtils;
import com.zalnenex.permission.QCUtils;
import com.zalnenex.serialport.CommActivity;
import com.zalnenex.syssetting.SysCalFragment;
import com.zalnenex.tick.Config;
import com.zalnenex.tick.TickUtils;
import com.zalnenex.uii.finecareplus.R;
import com.zalnenex.utils.CRC8;
import com.zalnenex.utils.CS;
import com.zalnenex.utils.FileUtils;
import com.zalnenex.utils.MyDialog;
import com.zalnenex.utils.MyDialogInterface;
import com.zalnenex.utils.SharedPreferencesUtils;
import com.zalnenex.utils.ToastUtils;

import java.lang.reflect.Array;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Holds the state of one serial session: the frame being assembled, the command whose reply is
 * awaited, the chip data read so far and the curve fits built from it. The context is cast to
 * MainActivity, RDTestActivity or MachineActivity depending on CS.StartMode, so each branch that
 * casts needs the matching Activity.
 */
public class HandlerMessage {
	private final String TAG = "HM";

	/**
	 * Values for Message.what posted to the handler, which matches on them. handlerMessage also
	 * posts literal codes 512 to 519 and 529, which have no named constant here.
	 */
	public static final int MSG_VERSION = 80;
	public static final int MSG_STANDAR_TEST = 254;
	public static final int MSG_QC_COMPELETE = 257;
	public static final int MSG_TESTCANCEL = 255;
	public static final int MSG_QC_CANCEL = 259;
	public static final int MSG_TIMER = 241;
	public static final int MSG_DARK_CURRENT = 260;
	public static final int MSG_TEST_COMPLET = 251;
	public static final int MSG_TESTFAILE = 242;
	public static final int MSG_QC_LOCKING = 276;
	public static final int MSG_BARCODE_GET = 277;
	public static final int MSG_READ_CODE_CARD_SUCCESS = 272;
	public static final int MSG_READ_CODE_CARD_FAIL = 273;
	public static final int MSG_READ_CODE_CARD_ERROR = 274;
	public static final int MSG_STATUS = 275;
	public static final int MSG_POWER_STATUS = 278;
	public static final int MSG_NO_CODE = 1383;
	public static final int MSG_PAPER_STATUS = 1384;
	public static final int MSG_BARCODE_NO_GET = 1409;
	public static final int MSG_HANDS = 1536;
	public static final int MSG_READ_AREA = 1537;
	public static final int MSG_WRITE_AREA = 1538;
	public static final int MSG_WRITE_ATTR = 1539;
	/**
	 * Also used for getString and for dialogs, so it must be an Activity; the casts to the
	 * concrete Activities depend on CS.StartMode.
	 */
	private Context mContext;
	/**
	 * Receiver of every status and result message; replaceable through setHandler.
	 */
	private Handler handler;
	/**
	 * Hex text of the frame being assembled, two characters per byte. It is emptied after each
	 * complete frame, on most errors and by the receive timeout task.
	 */
	private String result = "";
	/**
	 * Frame length in bytes, read from characters 4 to 8 of result. A frame is complete when
	 * result holds exactly totalLen * 2 characters.
	 */
	private int totalLen = 0;
	/**
	 * Code of the last command sent; the switch in handlerMessage picks the parser for the next
	 * reply by it. sendFinallyCMD sets 103, and the real sub-step is then kept in the
	 * DoubleCureUtils mode.
	 */
	public int WriteMode = 0;
	/**
	 * True from the start marker of a frame until the frame is complete. While it is false, a lone
	 * "06" counts as an acknowledgement, and chunks that do not start with "0100" or "0601" are
	 * dropped.
	 */
	private boolean isStartGet = false;

	/**
	 * mTimerSend resends a command until it is acknowledged, three sends at most. mTimerGet
	 * empties result when a frame is not completed within Time_Get.
	 */
	private Timer mTimerSend, mTimerGet;
	private TimerTask taskSend, taskGet;

	// 0:常规模式F2类;  1:加密类ID芯片试剂卡
	public int ID_Tpye = 0;

	// ID芯片数据来源  0:本地数据库  1:ID芯片
	private int IDCardFrom;

	/**
	 * Curve fits for items one to three, built by clacFactor from chip points and read by case 3
	 * for F2-type cards (ID_Tpye 0). Each stays null until clacFactor runs for that item.
	 */
	private FitCalcute fit0, fit1, fit2;

	/**
	 * Analyzer for the current acquisition. It is created when the mode 2 reply arrives or 6 s
	 * after mode 16 is acknowledged. Case 3 feeds data frames into it, and calculate writes its
	 * Kvalue fields.
	 */
	public TestAnalyzer analyze;
	/**
	 * Signal returned by the analyzer. checkAD corrects it in place before the T/C values are
	 * taken from it.
	 */
	public int[] arrayData;
	/**
	 * Reagent card barcode from the mode 1 reply, or the override stored through queryCode. It is
	 * compared with the chip barcode and is the key for stored chip records and equations.
	 */
	public String barCode;
	/**
	 * Chip parameters for the card under test. They are either loaded from the database or rebuilt
	 * step by step as the chip read chain goes on; mode 60 creates a fresh object.
	 */
	public IDCardInfo idCardInfo;

	/**
	 * Temperature equations per item, filled for encrypted cards (ID_Tpye 1) from modes 57 to 59.
	 * Index 0 holds the first curve. Index 1 holds the second, which handleAddressCMD completes
	 * when DoubleCureUtils.isMoreCure says there is one. addAllIDCard stores entries 0 and 1 of a
	 * list only when it holds more than one.
	 */
	private List<Equation> listEquation1 = new ArrayList<Equation>();
	private List<Equation> listEquation2 = new ArrayList<Equation>();
	private List<Equation> listEquation3 = new ArrayList<Equation>();

	/**
	 * Sends already made by the current retry timer; reset for each new command.
	 */
	private int TimeCount=0;
	/**
	 * Retry period in ms for mTimerSend. sendByte(int) sets it to BarCodeTime for a barcode read
	 * in StartMode 0 and to TIME_OUT otherwise; the other send methods use whatever value it
	 * already holds.
	 */
	private long Time_Send=1000;
	/**
	 * Time in ms a frame may take, from its start marker to completion, before result is emptied.
	 */
	private long Time_Get=300;
	public int BarCodeTime=100;
	
	
	public int matchingFaile=0;      //批号不匹配次数
	public int noReagentFaile=0;      //缺少批号次数
	/**
	 * Only mode 19 increments it, and only clearnStatus resets it, so the no-chip dialog appears
	 * from the second miss in a session.
	 */
	public int noIDChipFaile=0;      //缺少ID芯片次数
	/**
	 * Temperature chosen by selectTemp to look up the equations of encrypted cards; 20 is also
	 * selectTemp's fallback.
	 */
	public int calTemp=20;
	
	/**
	 * Default retry period in ms for command sends.
	 */
	public final int TIME_OUT=1000;
	/**
	 * Stores only the context and handler; no timer runs until a send or a frame start.
	 */
	public HandlerMessage(Context context, Handler handler) {

		mContext = context;
		this.handler = handler;
		
	}
	
	/**
	 * Resets the per-session failure counters, including errorCount used by isErrorCode, and
	 * clears POCTUtils.GetCodeStatus. Call it before a new test so earlier retries do not count
	 * against it.
	 */
	public void clearnStatus(){
		matchingFaile=0;      //批号不匹配次数
		noReagentFaile=0;      //缺少批号次数
		noIDChipFaile=0;      //缺少ID芯片次数
		errorCount=0;
		POCTUtils.GetCodeStatus=false;
	}

	/**
	 * 串口数据处理
	 * @param getStr
	 * @param dbm
	 */
	public void handlerMessage(String getStr, DBManager dbm) {
		// In mode 203, leading "55" pairs are stripped before framing, so a chunk of "5555"
		// followed by frame text leaves only the frame text.
		if (WriteMode == 203) {
			while (getStr.startsWith("55")) {
				getStr = getStr.substring(2);
			}
			Log.i("fch", "remove55: "  +getStr);
		}
		// 发送接收成功
		if (getStr.equals("06") && !isStartGet) {
			setSendTimeOutCancel();
		} else {
			try {
				if(!isStartGet){
					// Frames start with "0100", or with "0601" when the acknowledgement arrives
					// glued to the frame; anything else before a start is dropped. A chunk shorter
					// than four characters makes subSequence throw, which is caught and leaves
					// isStartGet false.
					if(getStr.subSequence(0, 4).equals("0100") || getStr.subSequence(0, 4).equals("0601")){
					//接收到开头数据
					isStartGet=true;
					// The receive deadline starts only here, so a frame split over many chunks
					// must finish within Time_Get ms of its first chunk.
					setGetTimeOutStart();

				}
				}
				
			} catch (Exception e) {
				e.printStackTrace();
				isStartGet=false;
			}

			if (isStartGet) {
				result += getStr;

				// 去掉开头的应答字节
				if ("06".equals(result.substring(0, 2))) {
					result = result.substring(2, result.length());
					setSendTimeOutCancel();
				}

				// The length is read once ten characters are present. Characters 4 to 8 hold the
				// frame size in bytes as hex; for example, "000C" gives 12 bytes, so the frame is
				// complete at 24 characters.
				if (result.length()>=10) {
					totalLen = Integer.parseInt(result
							.substring(4, 8),16);
					// A zero length cannot describe a frame, so the buffer is reset to wait for a
					// new start marker.
					if (totalLen <= 0) {
						result = "";
						isStartGet = false;
						Log.e("TAG",
								"ERROR----<<--本帧数据接收包头有误<= 0-->>");
					} else if (result.length() >= totalLen * 2) {
						// 有误一帧
						if (result.length() > totalLen * 2) {
							result = "";
							isStartGet = false;
							Log.e("TAG",
									"ERROR----<<--本帧数据有误,实际接收数量大于数据帧长度-->>");
						} else {

							// Cleared before parsing, so that a command sent by the handlers below
							// starts a fresh frame.
							isStartGet = false;
							
							// The CRC8 covers the whole frame converted to bytes. Only a valid
							// frame stops the receive deadline; a failed check just logs, and
							// result is emptied below.
							if (CRC8.checkCRC8(CS
									.stringToByte(result))) {
								setGetTimeOutCancel();
								//返回各种错误代码
								try {
									// Device error report. It applies when TestAnalyzer.checkError
									// returns false, except in modes 18 and 56. The type is the
									// single hex digit at character 23: "4" selects mcu_error_4,
									// "1" selects mcu_error_1, and "B" shows mcu_error followed by
									// 11.
									if(WriteMode!=18&&!TestAnalyzer.checkError(result)&&WriteMode!=56){
										int errorType=Integer.parseInt(result.substring(23, 24),16);
										String errorString="";
										if(errorType==4){
											errorString=getString(R.string.mcu_error_4);
										}else if(errorType==1){
											errorString=getString(R.string.mcu_error_1);
										}else{
											errorString=getString(R.string.mcu_error)+" "+errorType;
										}
										
										
										// Stops the running test, QC or machine timers before the
										// dialog, so they do not fire while it is shown.
										if(mContext instanceof MainActivity){
											if(CS.StartMode==0){
												((MainActivity)mContext).testFragment.setTimerTotalCancel();

												 
											}else if(CS.StartMode==1){
												((MainActivity)mContext).qcFragment.cancelQCTimeOut2();
												 
											}
										}else if(mContext instanceof RDTestActivity){
											((RDTestActivity)mContext).setTimerTotalCancel();
										}else if(mContext instanceof MachineActivity){
											((MachineActivity)mContext).cancelTimer();
											((MachineActivity)mContext).cancelTimeoutTimer();
										}
										
										
										
										
										 // Both buttons end the session the same way, chosen by
										 // CS.StartMode: 0 cancels the test, 1 cancels QC, 4
										 // reports a failed code-card read, and other modes post
										 // nothing.
										 MyDialog.show(mContext, errorString, new MyDialogInterface() {
											
											@Override
											public void okListener() {
												if(mContext instanceof MainActivity||mContext instanceof RDTestActivity){
													if(CS.StartMode==0){
														handler.sendEmptyMessage(MSG_TESTCANCEL);
				
													}else if(CS.StartMode==1){
														handler.sendEmptyMessage(MSG_QC_CANCEL);
														}else if(CS.StartMode==4){
														handler.sendEmptyMessage(MSG_READ_CODE_CARD_ERROR);
														}
												}
												
											}
											
											@Override
											public void cancelListener() {
												if(mContext instanceof MainActivity||mContext instanceof RDTestActivity){
													if(CS.StartMode==0){
														handler.sendEmptyMessage(MSG_TESTCANCEL);
				
													}else if(CS.StartMode==1){
														handler.sendEmptyMessage(MSG_QC_CANCEL);
														}else if(CS.StartMode==4){
														handler.sendEmptyMessage(MSG_READ_CODE_CARD_ERROR);
														}
												}
												
											}
										});
										
										
										// Returns before the mode switch, so an error frame is
										// never acknowledged with sendSure.
										result = "";

								          return;
									 }
								} catch (Exception e) {
									e.printStackTrace();
									handlerException(e);

									showErrorMessage(getString(R.string.mcu_error_1));
									result = "";
									return;
								}
								
								// Two unsolicited frames are handled before the mode switch, so
								// they are recognised whatever command is outstanding. This one
								// resets the stored CardNumber, but only when TickUtils.isTick is
								// set.
								if (TestAnalyzer.checkCMD(result,
										"01010101")) {
									sendSure();
									//当前软硬件不支持自动废卡清理
									if(!TickUtils.isTick){
										result = "";
										return;
									}
									SharedPreferencesUtils spu=SharedPreferencesUtils.getInstance(mContext);
									spu.setIntData("CardNumber", 0);
									ToastUtils.show(mContext, "废卡清理成功！");
									result = "";

								} else if (TestAnalyzer.checkCMD(result,
										"01010102")) {
									sendSure();
									String data = TestAnalyzer.getData(result);
									int power_status=Integer.parseInt(data);
									if(power_status!=0)
									ToastUtils.show(mContext, "充电中");
									
									Message msg1=handler.obtainMessage();
									msg1.what=MSG_POWER_STATUS;
									msg1.arg1=power_status;
									handler.sendMessage(msg1);
									result = "";

								} 
								else {
									// From here the parser is chosen by the last command sent.
									// Each case checks the frame's command field with checkCMD,
									// acknowledges with sendSure and then usually sends the next
									// command in the chain.
									switch (WriteMode) {
									case 1: // 读条码
										
										try {
											// Barcode reply. In QC mode the QC timeout is stopped
											// first. A code stored earlier through updateCode and
											// returned by queryCode replaces the scanned barcode
											// once and is then cleared.
											if (TestAnalyzer.checkCMD(result,
													"00010001")) {
												sendSure();
												
												if (CS.StartMode == 1) {
												
													((MainActivity) mContext).qcFragment
													.cancelQCTimeOut2();
												}
												
												barCode = TestAnalyzer
														.getData(result);
												CS.Printinfo.writeEvent("模式REQUEST_READ_BARCODE:", "扫描到的条码号："+barCode);
												Log.i(TAG, "XXXX=====扫描到的条码号："+barCode);
												String code=CS.dbManager.queryCode();
												if(!code.equals("")){
													barCode=code;
													CS.dbManager.updateCode("");
												}
												
												// In effect, the card counts as unread when barCode
												// has six or more 'F' characters or eight or more
												// '0' characters. Mode 5 is then sent once without
												// retries, the timers stop, and after 3 s a dialog
												// offers a new scan or a cancel.
												if(CS.getCharCount(barCode, 'F')>=7&&barCode.charAt(barCode.length()-1)=='8'||CS.getCharCount(barCode, '0')>=8||CS.getCharCount(barCode, 'F')>=6){
													
													sendByteWithoutTimeOut(5);
												if(CS.StartMode==0){
													((MainActivity)mContext).testFragment.setTimerTotalCancel();
												}else if(CS.StartMode==3){
													if(mContext instanceof RDTestActivity){
														((RDTestActivity)mContext).setTimerTotalCancel();
													}else if(mContext instanceof MachineActivity){
														((MachineActivity)mContext).cancelTimer();
														((MachineActivity)mContext).cancelTimeoutTimer();
													}
												}
													// The timer task runs on a Timer thread, so the
													// dialog is posted to the UI thread.
													new Timer().schedule(new TimerTask() {
														
														@Override
														public void run() {
															((Activity)mContext).runOnUiThread(new Runnable() {
																

																@Override
																public void run() {
																	String msg="";
																	if(CS.StartMode==0||CS.StartMode==3||CS.StartMode==5){
																		msg=CS.noreagent;
																	}else if(CS.StartMode==1){
																		msg=CS.qccard;
																	}
																	
																	
																	// OK restarts the barcode read (mode 1) and the
																	// timer of the current StartMode. Cancel sets
																	// FaileMode 6 and posts the cancel message that
																	// matches StartMode.
																	MyDialog.show(mContext, msg , new MyDialogInterface() {
																		
																		@Override
																		public void okListener() {
																			//有卡，重新扫描and测试
																			sendByte(1);
																			if(CS.StartMode==0){
																				((MainActivity)mContext).testFragment.setTimerTotalStart();
																			}else if(CS.StartMode==1){
																				((MainActivity)mContext).qcFragment.setQCTimeOut2();
																			}else if(CS.StartMode==3){
																				if(mContext instanceof RDTestActivity){
																					((RDTestActivity)mContext).setTimerTotalStart();
																				}else if(mContext instanceof MachineActivity){
																					((MachineActivity)mContext).setTimer();
																					((MachineActivity)mContext).setTimeoutTimer();
																				}
																			}
																			
																		}
																		
																		@Override
																		public void cancelListener() {
																			CS.FaileMode=6;
																			if(CS.StartMode==0){
																				handler.sendEmptyMessage(MSG_TESTCANCEL);
																			}else if(CS.StartMode==1){
																				handler.sendEmptyMessage(MSG_QC_CANCEL);
																			}else if(CS.StartMode==3){
																				handler.sendEmptyMessage(MSG_TESTCANCEL);
																			}else if(CS.StartMode==5){
																				handler.sendEmptyMessage(MSG_TESTCANCEL);
																			}
																			
																		}
																	});
																	
																}
															});
														}
													}, 3000);
													
												}else{
													CS.Printinfo.writeEvent("模式REQUEST_READ_BARCODE:", "扫描试剂卡成功");
													
													
													// Test modes 0 and 3 look up chip data. An
													// eight-character barcode starting with "80" is
													// looked up under "00"; for example, "80A1B2C3"
													// becomes "00A1B2C3".
													if(CS.StartMode==0||CS.StartMode==3){
														
														if(barCode.length()==8&&barCode.substring(0, 2).equals("80")){
															barCode=barCode.replaceFirst("80","00");
														}
														
														// When dbm.isEmptyIDcard() returns true, the age of
														// the stored record is checked; otherwise a
														// readID_Null toast is shown. A record older than
														// 730 whole days is deleted with its extra items, so
														// the lookup below fails and the chip is read again.
														if (dbm.isEmptyIDcard()) {

															
																if (dbm.isExistIDcard(barCode)) {
																	IDCardInfo idCardInfo=dbm.queryID_Record(barCode);
																	SimpleDateFormat sdf = new SimpleDateFormat(
																			"yyyy-MM-dd HH:mm:ss");
																	String tmp=sdf.format(System.currentTimeMillis());
																	long fromDate =sdf.parse(idCardInfo.m_date).getTime() ;
																	
																	// 获取指定数据
																	Calendar fromCalendar = Calendar.getInstance();
																	fromCalendar.setTime(sdf.parse(idCardInfo.m_date));
																	fromCalendar.set(Calendar.HOUR_OF_DAY, 0);
																	fromCalendar.set(Calendar.MINUTE, 0);
																	fromCalendar.set(Calendar.SECOND, 0);
																	fromCalendar.set(Calendar.MILLISECOND, 0);
																	// 获取当前日期
																	Calendar toCalendar = Calendar.getInstance();
																	toCalendar.setTime(sdf.parse(tmp));
																	toCalendar.set(Calendar.HOUR_OF_DAY,0);
																	toCalendar.set(Calendar.MINUTE, 0);
																	toCalendar.set(Calendar.SECOND, 0);
																	toCalendar.set(Calendar.MILLISECOND, 0);
																	
																	// 指定数据与当前数据差的天数
																	int between_days=(((int)(toCalendar.getTime().getTime() / 1000))-((int)(fromCalendar.getTime().getTime() / 1000)))/3600/24;
																	 
																	
																	if(between_days>730){
																		dbm.deleteID_Record(barCode);
																		dbm.deleteID_Record_EX(barCode);
																	}
																	// 使用后台ID芯片时更新试剂卡上唯一性标识符，
																	CS.dbManager.updateItemIdcardOrigUnit(barCode);
																}
														} else {
															CS.Printinfo.writeEvent("模式REQUEST_READ_BARCODE:", "id芯片为空");
															ToastUtils.show(mContext,getString(R.string.readID_Null));
														}
														
														// 扫描到卡后，查询后台是否存在该信息，若存在，读取后台数据
														// 不存在，读取ID芯片
														if (dbm.isExistIDcard(barCode)) {
															TestFragment.StatusInfo = getString(R.string.test_status_readLocal);
															handler.sendEmptyMessage(MSG_STATUS);
															idCardInfo = dbm
																	.queryID_Record(barCode);
															ToastUtils.show(mContext,getString(R.string.test_status_readBatch)+":"+barCode);
															CS.Printinfo.writeEvent("模式REQUEST_READ_BARCODE:", "读取 "+barCode+" 批号数据成功");
															Log.i(TAG, "模式REQUEST_READ_BARCODE:读取 "+barCode+" 批号数据成功");

															IDCardFrom=0;
															String batchNo=dbm.QueryBatchNo(barCode);
															// A batch set in CS.qcBatch must match this card's
															// batch; otherwise the session ends before any chip
															// data are used, with an error message in StartMode
															// 4 and a dialog plus cancel in other modes.
															if(!(CS.qcBatch.equals(""))&&!CS.qcBatch.equals(batchNo)){
																result = "";
																if(CS.StartMode==4){
																handler.sendEmptyMessage(MSG_READ_CODE_CARD_ERROR);
																}else{
																	MyDialog.show1Button(mContext, mContext.getString(R.string.qc_barcodeMismatch), null);
																	handler.sendEmptyMessage(MSG_TESTCANCEL);
																}
																
																return;
															}
															// MatchAttr is asked first, then DealWithFCH. The
															// test continues only when MatchAttr returns true
															// and DealWithFCH returns false. Their callbacks end
															// the session with the message that matches
															// StartMode.
															boolean b=FCHUtils.getInstance().MatchAttr(mContext, idCardInfo, CS.attr,new FCHUtils.FCHCallBackInf() {
															
																@Override
																public void callBack() {
																	if(CS.StartMode==4)
																		handler.sendEmptyMessage(MSG_READ_CODE_CARD_ERROR);
																	else
																		handler.sendEmptyMessage(MSG_TESTCANCEL);
																}
															});
															if(b&&!FCHUtils.getInstance().DealWithFCH(mContext,idCardInfo,new FCHUtils.FCHCallBackInf() {
																
																@Override
																public void callBack() {
																	if(CS.StartMode==4)
																		handler.sendEmptyMessage(MSG_READ_CODE_CARD_ERROR);
																	else
																		handler.sendEmptyMessage(MSG_TESTCANCEL);
																}
															})){

															// F2 cards (type 0) need the SP_FS_ENABLE
															// preference. When it is off, the test is cancelled
															// and break leaves the mode switch, so no fits are
															// built.
															ID_Tpye = idCardInfo.ID_Type;
															if (ID_Tpye == 0) {
																ToastUtils.show(mContext, getString(R.string.f2_special));
																
																SharedPreferencesUtils spu=SharedPreferencesUtils.getInstance(mContext);
																if (!spu.getBooleanData("SP_FS_ENABLE", false)) {
																	MyDialog.show(mContext, mContext.getString(R.string.f2_special), null);
																	
																	handler.sendEmptyMessage(MSG_TESTCANCEL);
																	break;
																}
																
																//分别 将物理接口算子、浓度值取出
																clacFactor(0);
															}
															Log.e("TAG", "<<Read ID Card From DB.>>");
															Log.w("WW",
																	"############<<本地ID芯片第1项>>############");
															idCardInfo.println();

															// Items two and three come from the extra-record
															// table with indices 1 and 2 into m_proEx[0] and
															// m_proEx[1]. For F2 cards their fits are built at
															// once.
															if (idCardInfo.m_ItemCount > 1) {
																idCardInfo.m_proEx[0] = dbm
																		.queryID_RecordEx(
																				barCode,
																				1);
																//分别 将物理接口算子、浓度值取出
																if (ID_Tpye == 0) {
																	clacFactor(1);
																}
																Log.w("WW",
																		"############<<本地ID芯片第2项>>############");
																idCardInfo.m_proEx[0]
																		.println();
															}

															if (idCardInfo.m_ItemCount > 2) {
																idCardInfo.m_proEx[1] = dbm
																		.queryID_RecordEx(
																				barCode,
																				2);
																//分别 将物理接口算子、浓度值取出
																if (ID_Tpye == 0) {
																	clacFactor(2);
																}
																Log.w("WW",
																		"############<<本地ID芯片第3项>>############");
																idCardInfo.m_proEx[1]
																		.println();
															}

															// With every item loaded, startTestBy continues
															// exactly as after a chip read.
															startTestBy();
															}
														}else{
															// No stored record: the chip read starts by asking
															// whether a chip is inserted (mode 19).
															sendByte(19);
															if(CS.StartMode==0||CS.StartMode==3){
																TestFragment.StatusInfo = getString(R.string.test_status_readInsert);
																handler.sendEmptyMessage(MSG_STATUS);
															}
														}
													}else if(CS.StartMode==1){
														// QC mode skips chip data and sends mode 16; its
														// acknowledgement starts acquisition 6 s later.
														sendByte(16);
													}else if(CS.StartMode==5){
														// StartMode 5 only hands the barcode to the handler.
														Message m=new Message();
														m.obj=barCode;
														m.what=MSG_BARCODE_GET;
														handler.sendMessage(m);
													}
												}
											} else {
												// A reply with another command field while in mode 1
												// is only logged, and the frame is dropped.
												Log.e("AA", "定时器冲突:"
														+ result);
											}

										} catch (Exception e) {
											// Any exception here, including an unparsable stored
											// date, is saved to file and ends the session through
											// showErrorMessage.
											e.printStackTrace();
											handlerException(e);
											showErrorMessage(getString(R.string.read_barcode_failed));
										}

										break;

									case 2:

										// Any mode 2 reply replaces the analyzer before the
										// acquisition data arrive. The reply is not checked and
										// not acknowledged.
										analyze = new TestAnalyzer(mContext);

										break;
									case 3:

										try {
											if (TestAnalyzer.checkCMD(result,
													"00010003")) {
												// Acquisition data arrive in several frames. The
												// first one also fixes the total size, and
												// analyzeData returns 1 once all frames are
												// collected.
												sendSure();

												// 数据拼装处理
												if (analyze.totalLength == 0) {
													// 计算数据
													analyze.analyzeTotalLength(result);
												}
												if (analyze
														.analyzeData(result) == 1) {
													CS.Printinfo
															.writeEvent(
																	"模式REQUEST_READ_DATA",
																	"采集完数据,计算中...");
													TestFragment.StatusInfo = getString(R.string.test_status_calculate);
													handler.sendEmptyMessage(MSG_STATUS);
													arrayData = analyze
															.getIntArrayData();

													// The calibration correction must run before getTC
													// or getTCMulti read arrayData.
													checkAD();
													
													if (CS.StartMode == 0||CS.StartMode==3) {
														
														// F2 cards use the fits built by clacFactor. A curve
														// is segmented when m_dimension is above 1
														// (m_multiCurve for later items) and logarithmic
														// when m_unlog is 0.
														if (ID_Tpye == 0) { // F2类特殊项目处理
															
															if (idCardInfo.m_ItemCount == 1) {
																// 单项目 （单条曲线、多条曲线）
																CS.Printinfo.writeEvent(
																		"模式REQUEST_READ_DATA",
																		"单项目...");
																// Single item: analyze.TC is mapped through fit0,
																// scaled by the factor for CS.Test_SampleType and
																// limited to m_decimalDigits.
																analyze.getTC(
																		idCardInfo,
																		arrayData);

																boolean mSubFlag = false;// 是否分段
																boolean mLogFlag = false;// 是否取log

																if (idCardInfo.m_dimension > 1) {
																	mSubFlag = true;

																} else {
																	mSubFlag = false;
																}

																if (idCardInfo.m_unlog == 0) {
																	mLogFlag = true;
																} else {
																	mLogFlag = false;
																}
																CS.Printinfo.writeEvent("模式REQUEST_READ_DATA", "是否分段:"+mSubFlag+"  是否取对数:"+mLogFlag);
																analyze.Kvalue = fit0
																		.GetChromaRise(
																				analyze.TC,
																				idCardInfo.cc,
																				idCardInfo.tc,
																				mSubFlag,
																				mLogFlag,
																				idCardInfo.l_count,
																				idCardInfo.m_divisionIndex);

																// For example, a fitted value of 12.345 with a
																// sample factor of 2 becomes 24.69 before
																// reserveDecimals applies m_decimalDigits.
																analyze.Kvalue = analyze.Kvalue
																		* idCardInfo.m_SampleTypeFactor[CS.Test_SampleType];// 添加样本算子
																analyze.Kvalue = analyze
																		.reserveDecimals(
																				idCardInfo.m_decimalDigits,
																				analyze.Kvalue);
																CS.Printinfo
																		.writeEvent(
																				"模式REQUEST_READ_DATA",
																				"F2单项目结果值:"
																						+ analyze.Kvalue);
															} else {

																// 多项目
																CS.Printinfo
																		.writeEvent(
																				"模式REQUEST_READ_DATA",
																				"F2多项目...");
																// Multi-item cards split the signal into TC, TC2 and
																// TC3. Item one uses the main chip fields and fit0;
																// items two and three use their m_proEx entries and
																// fit1, fit2.
																analyze.getTCMulti(
																		idCardInfo,
																		arrayData);

																// 第一项
																boolean mSubFlag = false;// 是否分段
																boolean mLogFlag = false;// 是否取log

																if (idCardInfo.m_dimension > 1) {
																	mSubFlag = true;

																} else {
																	mSubFlag = false;
																}

																if (idCardInfo.m_unlog == 0) {
																	mLogFlag = true;
																} else {
																	mLogFlag = false;
																}
																CS.Printinfo
																		.writeEvent(
																				"模式REQUEST_READ_DATA",
																				"F2(第一项)  是否分段:"
																						+ mSubFlag
																						+ "  是否取对数:"
																						+ mLogFlag);
																analyze.Kvalue = fit0
																		.GetChromaRise(
																				analyze.TC,
																				idCardInfo.cc,
																				idCardInfo.tc,
																				mSubFlag,
																				mLogFlag,
																				idCardInfo.l_count,
																				idCardInfo.m_divisionIndex);

																analyze.Kvalue = analyze.Kvalue
																		* idCardInfo.m_SampleTypeFactor[CS.Test_SampleType];// 添加样本算子
																analyze.Kvalue = analyze
																		.reserveDecimals(
																				idCardInfo.m_decimalDigits,
																				analyze.Kvalue);
																CS.Printinfo
																		.writeEvent(
																				"模式REQUEST_READ_DATA",
																				"多项目1结果值:"
																						+ analyze.Kvalue);

																// 第二项
																boolean mSubFlag1;
																boolean mLogFlag1;

																if (idCardInfo.m_proEx[0].m_multiCurve > 1) {
																	mSubFlag1 = true;

																} else {
																	mSubFlag1 = false;
																}

																if (idCardInfo.m_proEx[0].m_unlog == 0) {
																	mLogFlag1 = true;
																} else {
																	mLogFlag1 = false;
																}
																CS.Printinfo
																		.writeEvent(
																				"模式REQUEST_READ_DATA",
																				"F2(第二项)  是否分段:"
																						+ mSubFlag
																						+ "  是否取对数:"
																						+ mLogFlag);
																// 对Y值、X值进行赋值
																double[] mx = new double[16];
																double[] my = new double[16];

																for (int j = 0; j < idCardInfo.m_proEx[0].m_xy
																		.size(); j++) {
																	mx[j] = Double
																			.parseDouble(String
																					.valueOf(idCardInfo.m_proEx[0].m_xy
																							.get(j).keySet()
																							.iterator()
																							.next()));
																	my[j] = Double
																			.parseDouble(String
																					.valueOf(idCardInfo.m_proEx[0].m_xy
																							.get(j).values()
																							.iterator()
																							.next()));
																}
																// Arguments follow the order clacFactor used to
																// build fit1, values first. Lengths are masked to
																// 0..255, so a stored byte of -16 counts as 240.
																analyze.Kvalue2 = fit1
																		.GetChromaRise(
																				analyze.TC2,
																				my,
																				mx,
																				mSubFlag1,
																				mLogFlag1,
																				idCardInfo.m_proEx[0].m_DataLen & 0XFF,
																				idCardInfo.m_proEx[0].m_divisionIndex & 0XFF);

																analyze.Kvalue2 = analyze.Kvalue2
																		* idCardInfo.m_proEx[0].m_SampleTypeFactor[CS.Test_SampleType];
																analyze.Kvalue2 = analyze
																		.reserveDecimals(
																				idCardInfo.m_proEx[0].m_decimalDigits,
																				analyze.Kvalue2);
																CS.Printinfo
																		.writeEvent(
																				"模式REQUEST_READ_DATA",
																				"多项目2结果值:"
																						+ analyze.Kvalue2);

																// The third item is computed only for three-item
																// cards.
																if (idCardInfo.m_ItemCount > 2) {
																	// 第三項

																	// 判断是否分段与取对数
																	boolean mSubFlag2;
																	boolean mLogFlag2;

																	if (idCardInfo.m_proEx[1].m_multiCurve > 1) {
																		mSubFlag2 = true;

																	} else {
																		mSubFlag2 = false;
																	}

																	if (idCardInfo.m_proEx[1].m_unlog == 0) {
																		mLogFlag2 = true;
																	} else {
																		mLogFlag2 = false;
																	}
																	CS.Printinfo
																			.writeEvent(
																					"模式REQUEST_READ_DATA",
																					"F2(第三项)  是否分段:"
																							+ mSubFlag
																							+ "  是否取对数:"
																							+ mLogFlag);
																	// 对Y值、X值进行赋值
																	double[] mx2 = new double[16];
																	double[] my2 = new double[16];

																	for (int j = 0; j < idCardInfo.m_proEx[1].m_xy
																			.size(); j++) {
																		mx2[j] = Double
																				.parseDouble(String
																						.valueOf(idCardInfo.m_proEx[1].m_xy
																								.get(j)
																								.keySet()
																								.iterator()
																								.next()));
																		my2[j] = Double
																				.parseDouble(String
																						.valueOf(idCardInfo.m_proEx[1].m_xy
																								.get(j)
																								.values()
																								.iterator()
																								.next()));
																	}
																	analyze.Kvalue3 = fit2
																			.GetChromaRise(
																					analyze.TC3,
																					my2,
																					mx2,
																					mSubFlag2,
																					mLogFlag2,
																					idCardInfo.m_proEx[1].m_DataLen & 0XFF,
																					idCardInfo.m_proEx[1].m_divisionIndex & 0XFF);

																	analyze.Kvalue3 = analyze.Kvalue3
																			* idCardInfo.m_proEx[1].m_SampleTypeFactor[CS.Test_SampleType];// 添加样本算子

																	analyze.Kvalue3 = analyze
																			.reserveDecimals(
																					idCardInfo.m_proEx[1].m_decimalDigits,
																					analyze.Kvalue3);
																	CS.Printinfo
																			.writeEvent(
																					"模式REQUEST_READ_DATA",
																					"多项目3结果值:"
																							+ analyze.Kvalue3);
																}
															}
														} else {
															//如果是加密类试剂卡
															calTemp = selectTemp(dbm, 1);

															if (idCardInfo.m_ItemCount == 1) {
																// 单项目
																analyze.getTC(
																		idCardInfo,
																		arrayData);
																if (!calculate(dbm, calTemp, 1))
																	break;
															} else {
																// 多项目

																analyze.getTCMulti(
																		idCardInfo,
																		arrayData);
																if (!calculate(dbm, calTemp,
																		1))
																	break;

																// Items two and three each look up their own lowest
																// temperature before calculating.
																if (idCardInfo.m_ItemCount > 1) {
																	calTemp = selectTemp(
																			dbm,
																			2);
																	if (!calculate(
																			dbm,
																			calTemp,
																			2))
																		break;
																}

																if (idCardInfo.m_ItemCount > 2) {
																	calTemp = selectTemp(
																			dbm,
																			3);
																	if (!calculate(
																			dbm,
																			calTemp,
																			3))
																		break;
																}
															}

														}

														if (idCardInfo.m_ItemCount == 1) {
															Log.w("TAG",
																	"*******T1:"
																			+ analyze.T1);
															Log.w("TAG",
																	"*******T2:"
																			+ analyze.T2);
															Log.w("TAG",
																	"*******C:"
																			+ analyze.C);
															Log.w("TAG",
																	"*******TC:"
																			+ analyze.TC);
															Log.w("TAG",
																	"*******Kvalue:"
																			+ analyze.Kvalue);
														} else {
															Log.w("TAG",
																	"*******X1:"
																			+ analyze.X1);
															Log.w("TAG",
																	"*******X2:"
																			+ analyze.X2);
															Log.w("TAG",
																	"*******X3:"
																			+ analyze.X3);
															Log.w("TAG",
																	"*******X4:"
																			+ analyze.X4);
															Log.w("TAG",
																	"*******TC:"
																			+ analyze.TC);
															Log.w("TAG",
																	"*******TC2:"
																			+ analyze.TC2);
															Log.w("TAG",
																	"*******TC3:"
																			+ analyze.TC3);
															Log.w("TAG",
																	"*******Kvalue:"
																			+ analyze.Kvalue);
															Log.w("TAG",
																	"*******Kvalue2:"
																			+ analyze.Kvalue2);
															Log.w("TAG",
																	"*******Kvalue3:"
																			+ analyze.Kvalue3);
														}
													
													// The handler reads the results from the analyze
													// fields after this message.
													handler.sendEmptyMessage(MSG_TEST_COMPLET);
													} else if (CS.StartMode == 2||CS.StartMode==1) {
														Message msg = new Message();
														msg.what = MSG_DARK_CURRENT;
														msg.obj = arrayData
																.clone();
														handler.sendMessage(msg);
													}
												}
											}
										} catch (Exception e) {
											// This also catches the exception calculate throws
											// when no equation exists for the barcode and
											// temperature.
											e.printStackTrace();
											handlerException(e);
											showErrorMessage(getString(R.string.calculate_testValue_error));
										}

										break;

									// These modes share one reply path: acknowledge and post the
									// whole frame with what 529, without checking its command
									// field.
									case 6:
									case 7:
									case 8:
									case 9:
									case 10:
									case 11:
									case 12:
									case 13:
									case 119:
									case 122:
									case 123:
									case 124:
									case 125:
									case 126:
									case 127:
									case 128:
									case 129:
									case 130:
									case 131:
									case 132:
									case 133:
									case 150:
									case 151:
									case 152:
									case 153:
										sendSure();

										Message m = new Message();
										m.obj = result;
										m.what = 529;

										handler.sendMessage(m);
										break;

									// Mode 14 posts the whole frame with what 513 once its command
									// field matches.
									case 14:

										try {
											if (TestAnalyzer
													.checkCMD(
															result,
															"00020003")) {
												sendSure();

												Message msg = new Message();
												msg.obj = result;
												msg.what = 513;

												handler.sendMessage(msg);
											}
										} catch (Exception e) {
											e.printStackTrace();
											handlerException(e);
										}

										break;

									// Mode 15 acknowledges any reply and posts 514 without data.
									case 15:
										sendSure();

										handler.sendEmptyMessage(514);
										break;

									// QC start acknowledged: after 6 s, mode 3 asks for the data
									// and a new analyzer collects them, the same delay
									// startGetTestData uses.
									case 16:
										if (TestAnalyzer.checkCMD(result, "00010004")) {
											sendSure();
											new Timer().schedule(new TimerTask() {

												@Override
												public void run() {
													sendByte(3);
													analyze = new TestAnalyzer(mContext);
												}
											}, 6000);
										}
										break;

									// Mode 17 replies go to the handler as MSG_TIMER with the
									// whole frame; sendByte(17) itself sends once, without
									// retries.
									case 17:

										try {
											if (TestAnalyzer
													.checkCMD(
															result,
															"00020002")) {
												sendSure();

												Message msg = new Message();
												msg.what = MSG_TIMER;
												msg.obj = result;
												handler.sendMessage(msg);
											}
										} catch (Exception e) {
											e.printStackTrace();
											handlerException(e);
										}
										break;

									case 19: // 检测ID芯片是否插入
										try {
											if (TestAnalyzer.checkCMD(result, "00030004")) {
												sendSure();
												// Data 0 means no chip. The first miss is retried
												// silently. From the second miss, a dialog offers
												// retry or cancel, and its text depends on StartMode
												// (idcard3 for modes 3 and 4).
												if (Integer.parseInt(TestAnalyzer.getData(result), 16) == 0) {
													noIDChipFaile++;
													if (noIDChipFaile >= 2) {
														String msgString = CS.idcard;
														if (CS.StartMode == 0) {
															msgString = CS.idcard;
														} else if (CS.StartMode == 3 || CS.StartMode == 4) {
															msgString = CS.idcard3;
														}
														if (CS.StartMode == 0) {
															((MainActivity) mContext).testFragment.setTimerTotalCancel();
														} else if (CS.StartMode == 3) {
															if (mContext instanceof RDTestActivity) {
																((RDTestActivity) mContext).setTimerTotalCancel();
															} else if (mContext instanceof MachineActivity) {
																((MachineActivity) mContext).cancelTimer();
																((MachineActivity) mContext).cancelTimeoutTimer();
															}
														} else if (CS.StartMode == 4) {
															((MainActivity) mContext).testFragment.setTimerIDCancel();
														}
														CS.Printinfo.writeEvent("模式:REQUEST_ID_EXITS", msgString);
														MyDialog.show(mContext, msgString, new MyDialogInterface() {

															@Override
															public void okListener() {
																sendByte(19);
																if (CS.StartMode == 0) {
																	((MainActivity) mContext).testFragment.setTimerTotalStart();
																} else if (CS.StartMode == 3) {
																	if (mContext instanceof RDTestActivity) {
																		((RDTestActivity) mContext).setTimerTotalStart();
																	} else if (mContext instanceof MachineActivity) {
																		((MachineActivity) mContext).setTimer();
																		((MachineActivity) mContext).setTimeoutTimer();
																	}
																}
															}

															@Override
															public void cancelListener() {
																if (CS.StartMode != 4)
																	handler.sendEmptyMessage(MSG_TESTCANCEL);
																else
																	handler.sendEmptyMessage(MSG_READ_CODE_CARD_ERROR);
															}
														});
													} else {
														sendByte(19);
													}
												} else {
													// Chip present: mode 60 asks for its type next, and
													// the status line is updated in test modes.
													sendByte(60);
													if (CS.StartMode == 0 || CS.StartMode == 3) {
														TestFragment.StatusInfo = getString(R.string.test_status_readType);
														handler.sendEmptyMessage(MSG_STATUS);
													}
												}
											}
										} catch (Exception e) {
											e.printStackTrace();
											handlerException(e);
											showErrorMessage(getString(R.string.readID_insert_failed));
										}
										break;

									case 41:
										try {
											if (TestAnalyzer.checkCMD(result, "010000BB")) {
												sendSure();
												// The QC result is parsed as a decimal number. 0
												// completes QC; any other value fails with the mode
												// number appended to the message.
												if (Integer.parseInt(TestAnalyzer.getData(result)) == 0) {
													handler.sendEmptyMessage(MSG_QC_COMPELETE);
												} else {
													showErrorMessage(getString(R.string.qc_failed) + WriteMode);
												}
											}
										} catch (Exception e) {
											e.printStackTrace();
											handlerException(e);
											showErrorMessage(getString(R.string.qc_error));
										}
										break;

									// Modes 42, 43, 61 and 62 only acknowledge their reply.
									case 42:
										sendSure();

										break;

									case 43:
										sendSure();

										break;

									// Module number and version arrive as hex-coded text and are
									// converted before being posted with MSG_VERSION.
									case 44:

										try {
											if (TestAnalyzer
													.checkCMD(
															result,
															"010000EE")) {
												sendSure();

												// 读取模块号与版本号
												Message msg = new Message();

												msg.what = MSG_VERSION;
												msg.obj = CS.ConvertHexToString(TestAnalyzer
														.getData(result));

												handler.sendMessage(msg);
											}
										} catch (Exception e) {
											e.printStackTrace();
											handlerException(e);
										}

										break;

									case 45: // ID芯片标准数据
										try {
											if (TestAnalyzer
													.checkCMD(
															result,
															"010000F1")) {
												sendSure();

												// Standard chip data. On success the TC range is
												// read next (mode 50); otherwise the user is asked
												// to insert a calibration chip.
												if (IDCardAnalyze
														.fetchTCPara(result,
																idCardInfo)) {
													sendByte(50);
												} else {
													showErrorMessage(mContext.getString(R.string.ShowInsertIDCalibration_I));
												}
											}
										} catch (Exception e) {
											e.printStackTrace();
											handlerException(e);
											showErrorMessage(getString(R.string.readID_standard_failed));
										}
										break;

									case 46: // ID芯片扩展数据1
										try {
											if (TestAnalyzer
													.checkCMD(
															result,
															"010000F2")) {
												sendSure();

												// After the first extension is parsed, a T1, T2 or C
												// position of -1 triggers a full re-read through
												// isErrorCode, at most twice. Then attribute
												// matching and DealWithFCH may stop the read. For F2
												// cards in test modes, the first fit is built before
												// mode 47.
												IDCardAnalyze.fetchExt1Para(
														result, idCardInfo);

												if(isErrorCode()){
									        		 break;
									        	 }
												
												if(!FCHUtils.getInstance().MatchAttr(mContext, idCardInfo, CS.attr,new FCHUtils.FCHCallBackInf() {
														
														@Override
														public void callBack() {
															if(CS.StartMode==4){
																handler.sendEmptyMessage(MSG_READ_CODE_CARD_ERROR);
															}else
																handler.sendEmptyMessage(MSG_TESTCANCEL);
														}
													})){
													break;
												}

												if(FCHUtils.getInstance().DealWithFCH(mContext,idCardInfo,new FCHUtils.FCHCallBackInf() {
														
														@Override
														public void callBack() {
															if(CS.StartMode==4){
																handler.sendEmptyMessage(MSG_READ_CODE_CARD_ERROR);
															}else
																handler.sendEmptyMessage(MSG_TESTCANCEL);
														}
													})){
													break;
												}

												if (ID_Tpye == 0 && (CS.StartMode==0||CS.StartMode==3)) {
													clacFactor(0);
												}

												sendByte(47);
											}
										} catch (Exception e) {
											e.printStackTrace();
											handlerException(e);
											showErrorMessage(getString(R.string.readID_EXT1_error));
										}
										break;

									case 47:
										try {
											if (TestAnalyzer
													.checkCMD(
															result,
															"010000F3")) {
												sendSure();

												// 解析数据
												IDCardAnalyze.fetchExt2Para(
														result, idCardInfo);

												// F2 cards read further items with modes 48 and 49
												// or start the test at once. Encrypted cards go on
												// to the temperature equations with mode 57.
												if (ID_Tpye == 0) {
													if (idCardInfo.m_ItemCount > 1) {
														// 如果有多项目
														sendByte(48);
														
														if(CS.StartMode==0||CS.StartMode==3){
														TestFragment.StatusInfo = getString(R.string.test_status_readEXT2);
														handler.sendEmptyMessage(MSG_STATUS);
														}
													} else {
														// 单项目
														startTestBy();
													}
												} else {
													sendByte(57);
												}

											}
										} catch (Exception e) {
											e.printStackTrace();
											handlerException(e);
											showErrorMessage(getString(R.string.readID_EXT2_error));
										}
										break;

									case 48:
										try {
											if (TestAnalyzer
													.checkCMD(
															result,
															"010000F4")) {
												sendSure();

												// A false return from fetchExt3Para stops the read
												// with the zero-concentration message for item two.
												if (!IDCardAnalyze
														.fetchExt3Para(result,
																idCardInfo, 0)) {
													showErrorMessage( getString(R.string.readID_concentration2_zero));
													break;
												}

												// 分别 将物理接口算子、浓度值取出
												if (ID_Tpye == 0) {
													if(CS.StartMode==0||CS.StartMode==3)
													clacFactor(1);
												}
												// The extra item takes the batch number of the card
												// and its own first project name as title;
												// startGetTestAddQC uses that title for the QC
												// lookup.
												idCardInfo.m_proEx[0].m_batchNO = idCardInfo.m_batchNO;
												idCardInfo.m_proEx[0].m_title = idCardInfo.m_proEx[0].m_projectName[0];

												if (ID_Tpye == 0) {
													if (idCardInfo.m_ItemCount > 2) {
														// 如果有多项目
														sendByte(49);
														
														if(CS.StartMode==0||CS.StartMode==3){
														TestFragment.StatusInfo = getString(R.string.test_status_readEXT3);
														handler.sendEmptyMessage(MSG_STATUS);
														}
													} else {
														// 单项目
														startTestBy();
													}
												} else {
													sendByte(58);
												}
											}
										} catch (Exception e) {
											e.printStackTrace();
											handlerException(e);
											showErrorMessage(getString(R.string.readID_secondItem_error));
										}
										break;

									case 49:
										try {
											if (TestAnalyzer
													.checkCMD(
															result,
															"010000F5")) {
												sendSure();

												if (!IDCardAnalyze
														.fetchExt3Para(result,
																idCardInfo, 1)) {
													showErrorMessage( getString(R.string.readID_concentration3_zero));
													break;
												}

												// 分别 将物理接口算子、浓度值取出
												if (ID_Tpye == 0) {
													if(CS.StartMode==0||CS.StartMode==3)
													clacFactor(2);
												}
												idCardInfo.m_proEx[1].m_batchNO = idCardInfo.m_batchNO;
												idCardInfo.m_proEx[1].m_title = idCardInfo.m_proEx[1].m_projectName[0];

												// The third item ends the F2 read; encrypted cards
												// continue with mode 59.
												if (ID_Tpye == 0) {
													startTestBy();
												} else {
													sendByte(59);
												}
											}
										} catch (Exception e) {
											e.printStackTrace();
											handlerException(e);
											showErrorMessage(getString(R.string.readID_thirdItem_error));
										}
										break;

									// TC range data, followed by the add-sample and rush-top
									// limits in mode 52.
									case 50:
										try {
											if (TestAnalyzer
													.checkCMD(
															result,
															"010000F6")) {
												sendSure();

												// ID芯片纵坐标Y范围数据@TC线范围
												IDCardAnalyze.fetRangePara(
														result, idCardInfo);
												sendByte(52);
											}
										} catch (Exception e) {
											e.printStackTrace();
											handlerException(e);
											CS.Printinfo
													.writeEvent("模式REQUEST_READ_CODE_RANGE",
															"读TC线范围失败");
											showErrorMessage(getString(R.string.readID_tcRange_error));
										}
										break;

									case 52:
										try {
											if (TestAnalyzer
													.checkCMD(
															result,
															"0003000A")) {
												sendSure();

												// ID芯片加样冲顶数据
												IDCardAnalyze
														.fetAddSampleRushTop(
																result, idCardInfo);

												// The next read goes through handleAddressCMD
												// sub-step 7, at address 0x020A with length 1.
												sendFinallyCMD(7, 0x020A, 1);
											}
										} catch (Exception e) {
											e.printStackTrace();
											handlerException(e);
											CS.Printinfo
													.writeEvent("模式REQUEST_READ_ID_ADDSAMPLE_TOP",
															"读ID芯片加样冲顶数据失败");
											showErrorMessage(getString(R.string.readID_sampleTop_error));
										}
										break;

									case 56: // 读ID芯片条码号
										try {
											if (TestAnalyzer.checkCMD(result, "0003000F")) {
												sendSure();
												// The chip data lack the leading byte, so "00" is
												// prefixed before comparing; data "A1B2C3" give
												// "00A1B2C3".
												String ID_BarCode = "00" + TestAnalyzer.getData(result);
												Log.i(TAG, "XXXXID卡的条码号：" + ID_BarCode);
												if (CS.StartMode == 0 || CS.StartMode == 3) {
													Log.i(TAG, "XXXX条码确定，ID卡：" + ID_BarCode + ",试剂卡：" + barCode);
													// On a mismatch, mode 5 is sent after 100 ms and the
													// timers stop. 2 s later the test is cancelled with
													// FaileMode 6, and MSG_NO_CODE lets the user pick a
													// stored batch.
													if (!barCode.equals(ID_BarCode)) {
														CS.Printinfo.writeEvent("模式REQUEST_CODE_BARCODE", "ID芯片条码信息与试剂卡条码不符，卡出");
														new Timer().schedule(new TimerTask() {

															@Override
															public void run() {
																sendByteWithoutTimeOut(5);
															}
														}, 100);
														if (CS.StartMode == 0) {
															((MainActivity) mContext).testFragment.setTimerTotalCancel();
														} else if (CS.StartMode == 3) {
															if (mContext instanceof RDTestActivity) {
																((RDTestActivity) mContext).setTimerTotalCancel();
															} else if (mContext instanceof MachineActivity) {
																((MachineActivity) mContext).cancelTimer();
																((MachineActivity) mContext).cancelTimeoutTimer();
															}
														}
														new Timer().schedule(new TimerTask() {

															@Override
															public void run() {
																CS.Printinfo.writeEvent("模式REQUEST_CODE_BARCODE", "弹框手动选择本地ID卡批号");
																CS.FaileMode = 6;
																handler.sendEmptyMessage(MSG_TESTCANCEL);
																handler.sendEmptyMessage(MSG_NO_CODE);
															}
														}, 2000);
														break;
													}
													idCardInfo.m_barCode = barCode;
													ToastUtils.show(mContext, getString(R.string.test_status_readBatch) + ":" + barCode);
													// IDCardFrom 1 makes addAllIDCard store the data
													// read from this chip.
													IDCardFrom = 1;
													if (ID_Tpye == 0)
														sendByte(45);
													else
														sendByte(63);
												} else {
													// Outside the test modes the chip barcode becomes
													// the working barcode.
													barCode = ID_BarCode;
													idCardInfo.m_barCode = barCode;
													IDCardFrom = 1;
													if (ID_Tpye == 0)
														sendByte(45);
													else
														sendByte(63);
												}
											}
										} catch (Exception e) {
											e.printStackTrace();
											handlerException(e);
											CS.Printinfo.writeEvent("模式REQUEST_CODE_BARCODE", "读ID芯片条码号失败");
											showErrorMessage(getString(R.string.readID_barcode_failed));
										}
										break;

									case 57:
										try {
											if (TestAnalyzer
													.checkCMD(
															result,
															"010000FC")) {
												sendSure();

												// Item one's equations; the next address read
												// (sub-step 2, at 0xE60) completes them.
												listEquation1 = IDCardAnalyze
														.fetchTemperatureEquation(
																idCardInfo.m_barCode,
																result, 1);
												sendFinallyCMD(2, 0xE60, 16);
											}
										} catch (Exception e) {
											e.printStackTrace();
											handlerException(e);
											showErrorMessage(getString(R.string.readID_tempEquation1_error));
										}
										break;

									case 58:
										try {
											if (TestAnalyzer
													.checkCMD(
															result,
															"010000FD")) {
												sendSure();

												// Item two's equations; completed by sub-step 4.
												listEquation2 = IDCardAnalyze
														.fetchTemperatureEquation(
																idCardInfo.m_barCode,
																result, 2);
												sendFinallyCMD(4, 0x1F60, 16);
											}
										} catch (Exception e) {
											e.printStackTrace();
											handlerException(e);
											showErrorMessage(getString(R.string.readID_tempEquation2_error));
										}
										break;

									case 59:
										try {
											if (TestAnalyzer
													.checkCMD(
															result,
															"010000FE")) {
												sendSure();

												// Item three's equations; completed by sub-step 6.
												listEquation3 = IDCardAnalyze
														.fetchTemperatureEquation(
																idCardInfo.m_barCode,
																result, 3);
												sendFinallyCMD(6, 0x1FF0, 16);
											}
										} catch (Exception e) {
											e.printStackTrace();
											handlerException(e);
											showErrorMessage(getString(R.string.readID_tempEquation3_error));
										}
										break;

									case 60:
										try {
											if (TestAnalyzer
													.checkCMD(
															result,
															"00030010")) {
												sendSure();

												String data = TestAnalyzer
														.getData(result);
												// Type 0 marks an F2 card, which needs SP_FS_ENABLE
												// outside StartMode 4; any other value is treated as
												// type 1.
												int type = Integer.parseInt(
														data, 16);
												if (type == 0) {
													ID_Tpye = 0;

													ToastUtils.show(mContext, getString(R.string.f2_special));
													
													SharedPreferencesUtils spu=SharedPreferencesUtils.getInstance(mContext);
													if (!spu.getBooleanData("SP_FS_ENABLE", false)&&CS.StartMode!=4){
													MyDialog.show(mContext, mContext.getString(R.string.f2_special), null);
													
													handler.sendEmptyMessage(MSG_TESTCANCEL);
													break;
												}
												} else {
													ID_Tpye = 1;
												}

												Log.e("TAG", "ID芯片类型："
														+ ID_Tpye);

												// A fresh IDCardInfo starts here, and every later
												// step of the chip read fills this object. The chain
												// continues with sub-step 9, which reads the chip
												// version.
												idCardInfo = new IDCardInfo();
												idCardInfo.ID_Type = ID_Tpye;
												
												sendFinallyCMD(9, 0x1E1, 0x3);
											}
										} catch (Exception e) {
											e.printStackTrace();
											handlerException(e);
											showErrorMessage(getString(R.string.readID_type_failed));
										}
										break;

									case 61:
										sendSure();
										break;

									case 62:
										sendSure();
										break;

									case 63: // 下位机获取NongduPoint指令

										try {
											if (TestAnalyzer
													.checkCMD(
															result,
															"010000C2")) {
												sendSure();

												// fetNongDuPoint returns 0 on success, which joins
												// the F2 path at mode 50. -1 to -3 name the item
												// whose points are zero and -4 a failure while
												// reading them; each stops the read with its own
												// message.
												int in = IDCardAnalyze
														.fetNongDuPoint(result,
																idCardInfo);
												if (in == 0) {
													sendByte(50);
												} else {
													switch (in) {
													case -4:
														CS.Printinfo
																.writeEvent(
																		"模式REQUEST_NONGDU_DATA",
																		"获取浓度点发生异常！");
														showErrorMessage(getString(R.string.readID_fetchPoint_failed));
														break;
													case -3:
														CS.Printinfo
																.writeEvent(
																		"模式REQUEST_NONGDU_DATA",
																		"项目三的浓度点为0！请使用正确的ID芯片");
														showErrorMessage( getString(R.string.readID_concentration3_zero));
														break;
													case -2:
														CS.Printinfo
																.writeEvent(
																		"模式REQUEST_NONGDU_DATA",
																		"项目二的浓度点为0！请使用正确的ID芯片");
														showErrorMessage( getString(R.string.readID_concentration2_zero));
														break;
													case -1:
														CS.Printinfo
																.writeEvent(
																		"模式REQUEST_NONGDU_DATA",
																		"项目一的浓度点为0！请使用正确的ID芯片");
														showErrorMessage( getString(R.string.readID_concentration1_zero));
														break;
													default:
														break;
													}
												}
											}
										} catch (Exception e) {
											e.printStackTrace();
											handlerException(e);
											showErrorMessage(getString(R.string.readID_concentration_error));
										}
										break;

									// Mode 100: data characters 0 to 2 give the kind. "0B" with
									// value "01" or "02" posts 512 or 513 with the next byte as
									// obj. "0D" posts 517. Any other kind posts what 0 with an
									// empty string.
									case 100:
									try {
										if (TestAnalyzer.checkCMD(result,"00010006")) {
											sendSure();
											
											String v=TestAnalyzer.getData(result);
											String type=v.substring(0,2);
											String value=v.substring(2, 4);
											String w="";
											Message msg = new Message();
											if("0B".equals(type)){
												
												if("01".equals(value)){
													msg.what = 512;
												}else if ("02".equals(value)) {
													msg.what = 513;
												}
												w=v.substring(4, 6);
											}else if ("0D".equals(type)) {
												msg.what = 517;
											}
											
											msg.obj = w;
											 handler.sendMessage(msg);
										
										}
									} catch (Exception e) {
										e.printStackTrace();
										handlerException(e);
									}
									break;

									// Same layout as mode 100 with kind "0A": value "01" posts 514
									// and "02" posts 515.
									case 101:
									try {
										if (TestAnalyzer.checkCMD(result,"00010005")) {
											sendSure();
											String v=TestAnalyzer.getData(result);
											String type=v.substring(0,2);
											String value=v.substring(2, 4);
											String w="";
											Message msg = new Message();
											if("0A".equals(type)){
												
												if("01".equals(value)){
													msg.what = 514;
												}else if ("02".equals(value)) {
													msg.what = 515;
												}
												w=v.substring(4, 6);
											}else if ("0D".equals(type)) {
												msg.what = 517;
											}
											msg.obj = w;
											
											handler.sendMessage(msg);
											
											
										}
									} catch (Exception e) {
										e.printStackTrace();
										handlerException(e);
									}
									break;

									// Two kind/value pairs sit at data characters 2-6 and 8-12;
									// kind 1 goes to arg1 and any other kind to arg2. For example,
									// "0C0120000230" gives arg1 0x20 = 32 and arg2 0x30 = 48,
									// posted as 516.
									case 102:
									try {
										if (TestAnalyzer.checkCMD(result,"00010007")) {
											sendSure();
											String v=TestAnalyzer.getData(result);
											String color=v.substring(0,2);
											Message msg = new Message();
											if("0C".equals(color)){
												int type=Integer.parseInt(v.substring(2,4), 16);
												int type2=Integer.parseInt(v.substring(8,10), 16);
												if(type==1){
													msg.arg1=Integer.parseInt(v.substring(4, 6), 16);
												}else{
													msg.arg2=Integer.parseInt(v.substring(4, 6), 16);
												}
												if(type2==1){
													msg.arg1=Integer.parseInt(v.substring(10, 12), 16);
												}else{
													msg.arg2=Integer.parseInt(v.substring(10, 12), 16);
												}
												 
												msg.what=516;
											}else if ("0D".equals(color)) {
												msg.what = 517;
											}
											
											handler.sendMessage(msg);
											
											
										}
									} catch (Exception e) {
										e.printStackTrace();
										handlerException(e);
									}
									break;

									// All address-read replies land here because sendFinallyCMD
									// sets mode 103; handleAddressCMD then picks the step from the
									// DoubleCureUtils mode.
									case 103:
										try {
											if (TestAnalyzer.checkCMD(result,"00060001")) {
												sendSure();
												handleAddressCMD(dbm);
											}
										} catch (Exception e) {
											e.printStackTrace();
											handlerException(e);
											showErrorMessage(getString(R.string.readID_address_error));
										}
										break;

									// Mode 120 forwards the whole frame with what 529.
									case 120:
										try {
											if (TestAnalyzer.checkCMD(result,"0200000D")) {
												sendSure();
												Message msg = new Message();
												msg.obj=result;
												msg.what = 529;
												handler.sendMessage(msg);
											}
										} catch (Exception e) {
											e.printStackTrace();
											handlerException(e);
										}
										break;

									// Modes 202 to 205 forward the data field with MSG_WRITE_ATTR,
									// MSG_HANDS, MSG_READ_AREA and MSG_WRITE_AREA; mode 204
									// converts it from hex to text first.
									case 202:
										try {
											if (TestAnalyzer.checkCMD(result,"04000055")) {
												sendSure();

												Message msg = new Message();
												msg.what = MSG_WRITE_ATTR;

												msg.obj = TestAnalyzer.getData(result);
												handler.sendMessage(msg);
											}
										} catch (Exception e) {
											e.printStackTrace();
											handlerException(e);
										}
										break;

									case 203:
										try {
											if (TestAnalyzer.checkCMD(result,"040000FF")) {
												sendSure();

												Message msg = new Message();
												msg.what = MSG_HANDS;

												msg.obj = TestAnalyzer.getData(result);
												handler.sendMessage(msg);
											}
										} catch (Exception e) {
											e.printStackTrace();
											handlerException(e);
										}
										break;

									case 204:
										try {
											if (TestAnalyzer.checkCMD(result,"040000BB")) {
												sendSure();

												Message msg = new Message();
												msg.what = MSG_READ_AREA;

												msg.obj = CS.ConvertHexToString(TestAnalyzer.getData(result));
												
												
												handler.sendMessage(msg);
											}
										} catch (Exception e) {
											e.printStackTrace();
											handlerException(e);
										}
										break;

									case 205:
										try {
											if (TestAnalyzer.checkCMD(result,"040000AA")) {
												sendSure();

												Message msg = new Message();
												msg.what = MSG_WRITE_AREA;

												msg.obj = TestAnalyzer.getData(result);
												handler.sendMessage(msg);
											}
										} catch (Exception e) {
											e.printStackTrace();
											handlerException(e);
										}
										break;

									// Data characters 2 to 4 choose the result: "00" posts 518 and
									// "01" posts 519, each with the four bytes at characters 4 to
									// 12; "02" posts 517 with an empty string.
									case 590:
										try {
											if (TestAnalyzer.checkCMD(result,"00010009")) {
												sendSure();
												String v=TestAnalyzer.getData(result);
												String type=v.substring(2, 4);
												String w="";
												Message msg = new Message();
												if("00".equals(type)){
													w=v.substring(4, 12);
													msg.what = 518;
												}else if ("01".equals(type)) {
													w=v.substring(4, 12);
													msg.what = 519;
												}else if ("02".equals(type)) {
													msg.what = 517;
												}
												msg.obj = w;
												handler.sendMessage(msg);
											}
										} catch (Exception e) {
											e.printStackTrace();
											handlerException(e);
										}
										break;

									default:
										break;
									}
								}
							} else {
								Log.e("TAG", "ERROR----<<--CRC8校验失败:"
										+ WriteMode + "-->>");
							}

							// Reached after every complete frame, valid or not, unless a branch
							// returned early.
							result = "";
						}
					}
				}
			}
		}
	}
	
/**
 * 处理地址数据。
 * 
 * @param dbm
 */
private void handleAddressCMD(DBManager dbm) {
	
	// Each sub-step is the mode given to sendFinallyCMD, and the reply is in result. Most steps
	// end by issuing the next read. For a chip the order is 9 (version), 18 (barcode flag), 16
	// (barcode), 17 (title) and 19 (cutoff) on newer chips. After mode 52 come 7 and 8 before mode
	// 46, and encrypted cards add 2/1, 4/3 and 6/5 for each item's equations.
	switch(DoubleCureUtils.getInstance().getMode()){
	case 1:
		// Reads second-curve concentrations into entry 1 of listEquation1, so the list must hold
		// at least two equations.
		Equation e1=listEquation1.get(1);
		String sData = TestAnalyzer.getData(result);  
		IDCardAnalyze.fetchTemperatureEquationEXTNongDu(e1, sData );
		// Putting the updated equation back at index 1 keeps entry 0 as the first curve.
		listEquation1.remove(1);
		listEquation1.add(1, e1);
		
		 
		if(idCardInfo.m_ItemCount > 1){
			sendByte(48);
			if(CS.StartMode==0||CS.StartMode==3){
			TestFragment.StatusInfo = getString(R.string.test_status_readEXT2);
			handler.sendEmptyMessage(MSG_STATUS);
			}
		 
		}else{
			startTestBy();
		}
		break;
	case 2:
		 // Fills item one's first equation from the frame, then copies the calculation method,
		 // qualitative flag and concentrations from the chip. When DoubleCureUtils finds a second
		 // curve, entry 1 gets the same frame data and sub-step 1 reads its concentrations at
		 // 0xDE0.
		 e1=listEquation1.get(0);
		IDCardAnalyze.fetchTemperatureEquationEXT(e1, result);
		e1.setM_calcMethod(idCardInfo.m_calcMethod);
		System.out.println("aaaaaaare:"+result);
		IDCardAnalyze.fetchQualitativeFlag(idCardInfo,result);
		e1.setCc(idCardInfo.cc);
		listEquation1.remove(0);
		listEquation1.add(0, e1);
		
		
		if(DoubleCureUtils.getInstance().isMoreCure(e1)){
			e1=listEquation1.get(1);
			IDCardAnalyze.fetchTemperatureEquationEXT(e1, result);
			listEquation1.remove(1);
			listEquation1.add(1, e1);
			
			sendFinallyCMD(1, 0xDE0, 0x80);
		}else{
			
			// Without a second curve, the read goes on to item two (mode 48) or starts the test.
			if(idCardInfo.m_ItemCount > 1){
			sendByte(48);
			if(CS.StartMode==0||CS.StartMode==3){
			TestFragment.StatusInfo = getString(R.string.test_status_readEXT2);
			handler.sendEmptyMessage(MSG_STATUS);
			}
			}else{
			startTestBy();
		}
		}
		break;
	case 3:
		Equation e2=listEquation2.get(1);
		sData = TestAnalyzer.getData(result);
		IDCardAnalyze.fetchTemperatureEquationEXTNongDu(e2, sData);
		listEquation2.remove(1);
		listEquation2.add(1, e2);
		
		 
		if(idCardInfo.m_ItemCount > 2){
			sendByte(49);
			if(CS.StartMode==0||CS.StartMode==3){
			TestFragment.StatusInfo = getString(R.string.test_status_readEXT2);
			handler.sendEmptyMessage(MSG_STATUS);
			}
		 
		}else{
			startTestBy();
		}
		break;
	case 4:
		 // Item two: the concentrations are the values of m_proEx[0].m_xy, which must be Float
		 // objects for the cast to succeed.
		 e2=listEquation2.get(0);
		IDCardAnalyze.fetchTemperatureEquationEXT(e2, result);
		System.out.println("aaaaaaare222:"+result);
		
		//传递浓度值
		double dCC[] = new double[idCardInfo.m_proEx[0].m_xy.size()];
		for(int j=0;j<idCardInfo.m_proEx[0].m_xy.size();j++){
			dCC[j] = ((Float) idCardInfo.m_proEx[0].m_xy.get(j).values().iterator().next()).floatValue();
		}
		
		e2.setCc(dCC);
		listEquation2.remove(0);
		listEquation2.add(0, e2);
		
		
		if(DoubleCureUtils.getInstance().isMoreCure(e2)){
			e2=listEquation2.get(1);
			IDCardAnalyze.fetchTemperatureEquationEXT(e2, result);
			listEquation2.remove(1);
			listEquation2.add(1, e2);
			sendFinallyCMD(3, 0x1EE0, 0x80);
		}else{
			
			if(idCardInfo.m_ItemCount > 2){
			sendByte(49);
			if(CS.StartMode==0||CS.StartMode==3){
			TestFragment.StatusInfo = getString(R.string.test_status_readEXT3);
			handler.sendEmptyMessage(MSG_STATUS);
			}
			}else{
			startTestBy();
		}
		}
		break;
	case 5:
		// Item three has no further item, so both paths end in startTestBy.
		Equation e3=listEquation3.get(1);
		sData = TestAnalyzer.getData(result);
		IDCardAnalyze.fetchTemperatureEquationEXTNongDu(e3, sData);
		listEquation3.remove(1);
		listEquation3.add(1, e3);
		
		startTestBy();
		break;
	case 6:
		 e3=listEquation3.get(0);
		IDCardAnalyze.fetchTemperatureEquationEXT(e3, result);
		System.out.println("aaaaaaare333:"+result);
		//传递浓度值
		double dCC2[] = new double[idCardInfo.m_proEx[1].m_xy.size()];
		for(int j=0;j<idCardInfo.m_proEx[1].m_xy.size();j++){
			dCC2[j] = ((Float) idCardInfo.m_proEx[1].m_xy.get(j).values().iterator().next()).floatValue();
		}
		e3.setCc(dCC2);
		listEquation3.remove(0);
		listEquation3.add(0, e3);
		
		
		if(DoubleCureUtils.getInstance().isMoreCure(e3)){
			e3=listEquation3.get(1);
			IDCardAnalyze.fetchTemperatureEquationEXT(e3, result);
			listEquation3.remove(1);
			listEquation3.add(1, e3);
			sendFinallyCMD(5, 0x1F70, 0x80);
		}else{
			startTestBy();
		}
		break;
	// Lock flag first; sub-step 8 then reads the area code before the first extension (mode 46).
	case 7:
		//获取加锁状态
		System.out.println("AREA STATUS:"+result);
		 
		IDCardAnalyze.fetchAreaControlFlag(idCardInfo, result);
		
		sendFinallyCMD(8, 0x7d0, 0x10);
		break;
	case 8:
		System.out.println("AREA CODE:"+result);
		
		IDCardAnalyze.fetchAreaControlCode(idCardInfo, result);
		
		sendByte(46);
		break;
	// Version gate. A negative main or sub version means a bad read, and a version newer than 6.5
	// (such as 6.6 or 7.0) is refused. In both cases StartMode 0 cancels, 4 reports an error, and
	// other modes stop after the dialog.
	case 9:
	   
		System.out.println("ID VERSION:"+result);
		 
		IDCardAnalyze.fetchIDVersion(idCardInfo, result);
		//校验ID芯片版本
		
		if(idCardInfo.ID_mainVer<0||idCardInfo.ID_subVer<0){
			//读取不正常
			MyDialog.show(mContext, mContext.getString(R.string.readID_Error), null);
			if(CS.StartMode==0){
				
		        handler.sendEmptyMessage(MSG_TESTCANCEL);
		        return;
			}else if(CS.StartMode==4){
				handler.sendEmptyMessage(MSG_READ_CODE_CARD_ERROR);
			}
			
			return;
		}
		 
		if((6==idCardInfo.ID_mainVer&&5<idCardInfo.ID_subVer)||6<idCardInfo.ID_mainVer){
			 MyDialog.show(mContext, mContext.getString(R.string.readID_Version_Low), null);
				if(CS.StartMode==0){
					
			        handler.sendEmptyMessage(MSG_TESTCANCEL);
			        return;
				}else if(CS.StartMode==4){
					handler.sendEmptyMessage(MSG_READ_CODE_CARD_ERROR);
				}
				
				break;
		}
		 
		 // Accepted versions go on to the barcode flag at 0x01E0.
		 sendFinallyCMD(18, 0x01E0, 0x01);
		break;
	// Newer-chip barcode: "00" is prefixed. When barcodeFlag is "00", the text becomes "0" plus
	// its first seven characters; for example, data "123456" give "00123456", or "00012345" with
	// that flag. m_projectNo is the barcode parsed as hex.
	case 16:
		System.out.println("XXXXNEW ADDR BARCODE:"+result);
		 String ID_BarCode="00"+TestAnalyzer.getData(result);
		 if(idCardInfo.barcodeFlag.equalsIgnoreCase("00")){
			 ID_BarCode="0"+ID_BarCode.substring(0, 7);
		 }
		 
		 idCardInfo.m_barCode  =ID_BarCode;
		 idCardInfo.m_projectNo = Integer.parseInt(idCardInfo.m_barCode, 16);
		 Log.i(TAG, "XXXXID NEW ADDR BARCODE:"+ID_BarCode);
		 
		 if(CS.StartMode==0||CS.StartMode==3){
					Log.i(TAG, " XXXXID ID BARCODE:"+ID_BarCode+",试剂卡: "+barCode);
					// Same mismatch handling as mode 56; a match goes on to sub-step 17 at 0x640.
					// Every branch returns, so control never falls into case 17.
					if(!barCode.equals(ID_BarCode)){
						CS.Printinfo.writeEvent("模式REQUEST_CODE_BARCODE", "ID芯片条码信息与试剂卡条码不符，卡出");
						
						new Timer().schedule(new TimerTask() {
							
							@Override
							public void run() {
								sendByteWithoutTimeOut(5);
								
							}
						}, 100);
						if(CS.StartMode==0){
							((MainActivity)mContext).testFragment.setTimerTotalCancel();
							
						}else if(CS.StartMode==3){
							if(mContext instanceof RDTestActivity){
								((RDTestActivity)mContext).setTimerTotalCancel();
							}else if(mContext instanceof MachineActivity){
								((MachineActivity)mContext).cancelTimer();
								((MachineActivity)mContext).cancelTimeoutTimer();
							}
						}
						
						
						new Timer().schedule(new TimerTask() {
							

							@Override
							public void run() {
								CS.Printinfo.writeEvent("模式REQUEST_CODE_BARCODE", "弹框手动选择本地ID卡批号");
								CS.FaileMode=6;
								
								handler.sendEmptyMessage(MSG_TESTCANCEL);
								
								handler.sendEmptyMessage(MSG_NO_CODE);
								
							}
						}, 2000);
						
						
						return;
					}else{
						idCardInfo.m_barCode  =barCode;
						 ToastUtils.show(mContext, getString(R.string.test_status_readBatch)+":"+barCode);
							IDCardFrom=1;
							sendFinallyCMD(17, 0x640, 0x20);
							return;
					}
			}else{
				IDCardFrom=1;
				sendFinallyCMD(17, 0x640, 0x20);
				
				return;
			}
	// Chips older than 6.4 (main below 6, or 6 with sub below 4) skip the cutoff step and start
	// the data read with mode 45 or 63. Newer ones read the cutoff at 0x660 first.
	case 17:
		System.out.println("NEW ADDR TITLE:"+result);
		IDCardAnalyze.fetchNewAddrTitle(idCardInfo, result);
		if(idCardInfo.ID_mainVer<=6&&(idCardInfo.ID_mainVer!=6||idCardInfo.ID_subVer<4)){
			//老版本
			if(ID_Tpye==0)
				sendByte(45);
			else
				sendByte(63);
		}else{
			sendFinallyCMD(19, 0x660, 0x60);
		}
		break;
	// Here 6.3 is the split: older chips read the barcode with mode 56, newer ones with sub-step
	// 16.
	case 18:
		String flag=TestAnalyzer.getData(result);
		idCardInfo.barcodeFlag=flag;
		  
		if(idCardInfo.ID_mainVer<=6&&(idCardInfo.ID_mainVer!=6||idCardInfo.ID_subVer<3)){
			//老版本 
			sendByte(56);
		}else{
			sendFinallyCMD(16, 0x1f0, 0x03);
		}
		break;
	// Semi-quantitative cutoffs, then the same branch to mode 45 or 63 that older chips take.
	case 19:
		//获取半定量
		System.out.println("SEMI QUANTITATIVE CUTOFF:"+result);
		IDCardAnalyze.fetchSemiQuantitativeCutoff(idCardInfo, result);
		if(ID_Tpye==0)
			sendByte(45);
		else
			sendByte(63);
		break;
	default:
		Log.i(TAG, "====未知的命令！"+DoubleCureUtils.getInstance().getMode());
		break;
	}
		

	
}

	/*****
	 * 质控检查后开始采集数据
	 */
	private void startGetTestAddQC(){
		// Runs only for European QC. An item without a QC product gives null. Acquisition starts
		// unless one item has status 1, which posts MSG_QC_LOCKING instead. qcItem2 may first come
		// from m_projectName[1], then be overwritten by the second item's title on multi-item
		// cards.
		if(!QCUtils.judgeQC(mContext, idCardInfo.m_projectName[0])){
			handler.sendEmptyMessage(MSG_TESTCANCEL);
		}else{
			QCUtils.qcItem=null;
			QCUtils.qcItem2=null;
			QCUtils.qcItem3=null;
			//获取对应的质控品
			QCUtils.qcItem=CS.dbManager.queryQcItem(idCardInfo.m_projectName[0]);
			if(idCardInfo.m_projectCount==2){
				QCUtils.qcItem2=CS.dbManager.queryQcItem(idCardInfo.m_projectName[1]);
			}
			
			if(idCardInfo.m_ItemCount>1){
				QCUtils.qcItem2=CS.dbManager.queryQcItem(idCardInfo.m_proEx[0].m_title);
			}
			
			if(idCardInfo.m_ItemCount>2){
				QCUtils.qcItem3=CS.dbManager.queryQcItem(idCardInfo.m_proEx[1].m_title);
			}
			
			
			
			
			if(QCUtils.qcItem==null&&QCUtils.qcItem2==null&&QCUtils.qcItem3==null){
				startGetTestData();
			}else{
				if(QCUtils.qcItem!=null&&QCUtils.qcItem.getStatus()==1){
									
					handler.sendEmptyMessage(MSG_QC_LOCKING);
				}else if(QCUtils.qcItem2!=null&&QCUtils.qcItem2.getStatus()==1){
					handler.sendEmptyMessage(MSG_QC_LOCKING);
				}else if(QCUtils.qcItem3!=null&&QCUtils.qcItem3.getStatus()==1){
					handler.sendEmptyMessage(MSG_QC_LOCKING);
				}else{
					startGetTestData();
				}
			}
		}
	}
	
	/**
	 * Shows the collecting status, then either hands off to the standard test (glTestMode nonzero
	 * outside StartMode 3) or sends mode 2 and, 6 s later from a Timer thread, mode 3 to fetch the
	 * data.
	 */
	private void startGetTestData(){
		TestFragment.StatusInfo = getString(R.string.test_status_collect);
		handler.sendEmptyMessage(MSG_STATUS);
		
		if(CS.glTestMode!=0&&CS.StartMode!=3){
			handler.sendEmptyMessage(MSG_STANDAR_TEST);
		}else{
			sendByte(2);

			new Timer().schedule(new TimerTask() {

				@Override
				public void run() {
					sendByte(3);
				}
			}, 6000);
		}
	}
	
	/**
	 * 分别 将物理接口算子、浓度值取出
	 * @param i
	 * 0 ：本地或项目1
	 * 1 ：项目2
	 * 2 ：项目3
	 */
	private void clacFactor(int i){
		
		// Builds one FitCalcute per item from the chip points. It must run after that item's chip
		// data are parsed and before case 3 reads fit0, fit1 or fit2. Segment and log flags follow
		// the same rules as case 3.
		switch (i) {
		case 0:
			
			fit0 = new FitCalcute(mContext);
			// 判断是否分段与取对数
			boolean mSubFlag = false;// 是否分段
			boolean mLogFlag = false;// 是否取log

			if (idCardInfo.m_dimension > 1) {
				mSubFlag = true;

			} else {
				mSubFlag = false;
			}

			if (idCardInfo.m_unlog == 0) {
				mLogFlag = true;
			} else {
				mLogFlag = false;
			}
			
			fit0.FitRise(idCardInfo.cc, idCardInfo.tc, mSubFlag,
					mLogFlag, idCardInfo.l_count, idCardInfo.m_divisionIndex,idCardInfo.ItemNum,idCardInfo.m_dimen);
			break;
			
		case 1:

			fit1 = new FitCalcute(mContext);
			// 判断是否分段与取对数
			boolean mSubFlag1 = false;// 是否分段
			boolean mLogFlag1 = false;// 是否取log

			if (idCardInfo.m_proEx[0].m_multiCurve > 1) {
				mSubFlag1 = true;

			} else {
				mSubFlag1 = false;
			}

			if (idCardInfo.m_proEx[0].m_unlog == 0) {
				mLogFlag1 = true;
			} else {
				mLogFlag1 = false;
			}

			// 对Y值、X值进行赋值
			double[] mx = new double[16];
			double[] my = new double[16];

			// At most 16 points fit the arrays. Keys fill mx and values fill my, and FitRise
			// receives the values first.
			for (int j = 0; j < idCardInfo.m_proEx[0].m_xy.size(); j++) {
				mx[j] = Double.parseDouble(String.valueOf(idCardInfo.m_proEx[0].m_xy
						.get(j).keySet().iterator().next()));
				my[j] = Double.parseDouble(String.valueOf(idCardInfo.m_proEx[0].m_xy
						.get(j).values().iterator().next()));
			}
			
			// Dimension bytes are masked to 0..255 before fitting.
			int[] dimen1 = new int[idCardInfo.m_proEx[0].m_dimen.length];
			for(int k=0;k<idCardInfo.m_proEx[0].m_dimen.length;k++){
				dimen1[k] = idCardInfo.m_proEx[0].m_dimen[k] & 0XFF;
			}
			fit1.FitRise(my, mx, mSubFlag1, mLogFlag1,
					idCardInfo.m_proEx[0].m_DataLen & 0XFF, idCardInfo.m_proEx[0].m_divisionIndex & 0XFF,idCardInfo.m_proEx[0].ItemNum,dimen1);
			break;
		case 2:
			
			fit2 = new FitCalcute(mContext);
			// 判断是否分段与取对数
			boolean mSubFlag2 = false;// 是否分段
			boolean mLogFlag2 = false;// 是否取log

			if (idCardInfo.m_proEx[1].m_multiCurve > 1) {
				mSubFlag2 = true;

			} else {
				mSubFlag2 = false;
			}

			if (idCardInfo.m_proEx[1].m_unlog == 0) {
				mLogFlag2 = true;
			} else {
				mLogFlag2 = false;
			}

			// 对Y值、X值进行赋值
			double[] mx2 = new double[16];
			double[] my2 = new double[16];

			for (int j = 0; j < idCardInfo.m_proEx[1].m_xy.size(); j++) {
				mx2[j] = Double.parseDouble(String.valueOf(idCardInfo.m_proEx[1].m_xy
						.get(j).keySet().iterator().next()));
				my2[j] = Double.parseDouble(String.valueOf(idCardInfo.m_proEx[1].m_xy
						.get(j).values().iterator().next()));
			}

			// Same masking for item three.
			int[] dimen2 = new int[idCardInfo.m_proEx[1].m_dimen.length];
			for(int k=0;k<idCardInfo.m_proEx[1].m_dimen.length;k++){
				dimen2[k] = idCardInfo.m_proEx[1].m_dimen[k] & 0XFF;
			}
			fit2.FitRise(my2, mx2, mSubFlag2, mLogFlag2,
					idCardInfo.m_proEx[1].m_DataLen & 0XFF, idCardInfo.m_proEx[1].m_divisionIndex & 0XFF,idCardInfo.m_proEx[1].ItemNum,dimen2);
			break;
		default:
			break;
		}
		
		
	}
	/**
	 * 延时2秒后执行回调
	 * @param callBack
	 */
	public void resetElectricalMachine(final MyCallBack callBack){
		// The callback runs on the Timer thread after 2 s, not on the UI thread; a null callback
		// is ignored.
		new Timer().schedule(new TimerTask() {
			
			@Override
			public void run() {
				if(callBack!=null)
					callBack.sendCallBack();
			}
		}, 2000);
	}
	
	/**
	 * 发送确认信号
	 */
	public void sendSure() {
		// Acknowledges the current frame. result is only logged, so this runs before result is
		// cleared.
		Log.i("HM", "serialPortSend: 0x06"+"  for:"+result);

		CommActivity.writeSure();

	}

	/**
	 * @param data
	 *            信號量
	 */
	public void sendByte(int mode, final int data) {
		// The mode is set before the timer starts, because both the reply parser and each resend
		// read WriteMode.
		WriteMode = mode;
		setSendTimeOutStart(new MyCallBack() {

			@Override
			public void sendCallBack() {
				CommActivity.writeSpeed(WriteMode, data);
			}
		});
	}

	/**
	 * Float variant of the same retried send.
	 */
	public void sendByte(int mode, final float data) {
		WriteMode = mode;
		setSendTimeOutStart(new MyCallBack() {

			@Override
			public void sendCallBack() {
				CommActivity.writeSpeed(WriteMode, data);
				
			}
		});
	}
	
	/**
	 * Sends once, with no retry timer, as after a barcode mismatch where no acknowledgement is
	 * awaited.
	 */
	public void sendByteWithoutTimeOut(int mode){
		WriteMode=mode;

		
				CommActivity.writeSpeed(WriteMode);
	}
	
	/**
	 * Starts an address read. The sub-step goes to DoubleCureUtils, and WriteMode becomes 103 so
	 * case 103 routes the reply to handleAddressCMD. The command is written once, without the
	 * retry timer.
	 */
	public void sendFinallyCMD(int mode,int add,int len){
		DoubleCureUtils.getInstance().setMode(mode);
		//直接设置接收模式
		WriteMode = 103;
		
		CommActivity.writeSpeedFinally(add, len);
	}

	/**
	 * 發送信號
	 * 
	 * @param mode
	 *            信號量
	 */
	public void sendByte(int mode) {
		// Mode 17 is written once. Every other mode goes through the retry timer, with BarCodeTime
		// (100 ms by default) as the period for barcode reads in StartMode 0 and TIME_OUT
		// otherwise.
		WriteMode = mode;
		
		if(mode==17){
			CommActivity.writeSpeed(WriteMode);
		}else{

			if(mode==1&&CS.StartMode==0){
				Time_Send=BarCodeTime;
			}else{
				Time_Send=TIME_OUT;
			}
			
			setSendTimeOutStart(new MyCallBack() {

					@Override
				public void sendCallBack() {
					// Chip-data modes map to writeQC indices: 41 to 50 give 0 to 9, 57 to 59 give
					// 10 to 12, 63 gives 13, and 61, 62 give 14, 15. All other modes are written
					// as the mode itself. WriteMode is read again when each attempt fires.
					switch (WriteMode) {
					case 41:
						CommActivity.writeQC(0);
						break;
					case 42:
						CommActivity.writeQC(1);
						break;
					case 43:
						CommActivity.writeQC(2);
						break;
					case 44:
						CommActivity.writeQC(3);
						break;
					case 45:
						CommActivity.writeQC(4);
						break;
					case 46:
						CommActivity.writeQC(5);
						break;
					case 47:
						CommActivity.writeQC(6);
						break;
					case 48:
						CommActivity.writeQC(7);
						break;
					case 49:
						CommActivity.writeQC(8);
						break;
					case 50:
						CommActivity.writeQC(9);
						break;
					case 57:
						CommActivity.writeQC(10);
						break;
					case 58:
						CommActivity.writeQC(11);
						break;
					case 59:
						CommActivity.writeQC(12);
						break;
					case 61:
						CommActivity.writeQC(14);
						break;
					case 62:
						CommActivity.writeQC(15);
						break;
					case 63:
						CommActivity.writeQC(13);
						break;
					default:
						CommActivity.writeSpeed(WriteMode);
						break;
					}
				}
			});
		}
	}
	
	/**
	 * 发送短文件信令
	 * @param mode
	 * @param ison
	 * @param data
	 */
	public void writeSpeedTemp(int mode, final boolean ison,final int data){
		// Same retried send, carrying an on/off flag and a value.
		WriteMode = mode;
		setSendTimeOutStart(new MyCallBack() {

			@Override
			public void sendCallBack() {
				CommActivity.writeSpeedTemp(WriteMode, ison, data);
			}
		});
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	/**
	 * Work run when a timer fires; used by the retry timer and by resetElectricalMachine.
	 */
	public interface MyCallBack {
		public abstract void sendCallBack();
	}

	/**
	 * 检验AD有效性
	 */
	private void checkAD(){
		// Applies the instrument calibration only when SysCalFragment.iSubsection is 0 and both
		// LINE_CURE and CAL_USE are on; otherwise arrayData is left as read.
		SharedPreferencesUtils sp = SharedPreferencesUtils.getInstance(mContext);
		if(SysCalFragment.iSubsection == 0){
			if (sp.getBooleanData("LINE_CURE", false)&&sp.getBooleanData("CAL_USE", true)) {
				Log.e("HM", "仪器已定标！");
				double[][] peaks1 = getLineGongShi(CalData.CAL1);
				CalData calData1 = CS.dbManager
						.queryCalData(CalData.CAL1);
				
				double[][] peaks2 = null;
				double[][] peaks3 = null;
				CalData calData2 = null;
				CalData calData3 = null;
				
				// With three calibrations the signal is split by index: 0 to 60 use CAL1, 61 to
				// 120 use CAL2, and the rest use CAL3.
				if (CS.isThreeCal) {
					peaks2 = getLineGongShi(CalData.CAL2);
					peaks3 = getLineGongShi(CalData.CAL3);
					calData2 = CS.dbManager.queryCalData(CalData.CAL2);
					calData3 = CS.dbManager.queryCalData(CalData.CAL3);
				}
				
				for (int i=0;i<arrayData.length;i++) {
					
					if(CS.isThreeCal){
						if(i<61){
							arrayData[i] = checkAD_Line(arrayData[i], peaks1, calData1);
						}else if(i<121){
							arrayData[i] = checkAD_Line(arrayData[i], peaks2, calData2);
						}else{
							arrayData[i] = checkAD_Line(arrayData[i], peaks3, calData3);
						}
					}else{
						arrayData[i] = checkAD_Line(arrayData[i], peaks1, calData1);
					}
				}
			}else{
				Log.e("HM", "仪器没有定标！");
			}
		}
	}
	
	/**
	 * Returns 8 rows of slope and intercept parsed from Line1 to Line8; for example, "1.02,-3.5"
	 * gives {1.02, -3.5}. An empty line leaves its row at 0, so that segment maps every value to
	 * 0. Each line must hold at most two numbers.
	 */
	private double[][] getLineGongShi(String flag){
		int[] is = {8, 2};
		double[][] dc = (double[][])Array.newInstance(double.class, is);
		LineParams lineParams = CS.dbManager.queryLineParams(flag);
		String[] lines = {
				lineParams.Line1,
				lineParams.Line2,
				lineParams.Line3,
				lineParams.Line4,
				lineParams.Line5,
				lineParams.Line6,
				lineParams.Line7,
				lineParams.Line8
		};
		for (int i = 0; i < dc.length; i++) {
			 String result = lines[i];
			 String[] results = result.split(",");
			 for (int j = 0; j < results.length; j++) {
				 if (!"".equals(result)) {
					 dc[i][j] = Double.parseDouble(results[j]);
				 }
			}
		}
		
		return dc;
	}
	
	/** 
	 * 對單條曲線的AD值校正
	 * @return 校正完成之後AD值
	 */
	private int checkAD_Line(double ori,double[][] lineParams,CalData calData){
		// Thresholds X2 to X8 are tested from the top, so they are expected to descend. The first
		// one the value exceeds selects the row, and anything at or below X8 uses row 7. For
		// example, row 0 = {1.1, -20} with ori 1000 above X2 gives 1080. Negative results clamp to
		// 0, and the fraction is truncated.
		double checkTc = 0;
		
		if (ori > Double.parseDouble(calData.X2)) {
			checkTc = lineParams[0][0] * ori + lineParams[0][1]; 
		}else if (ori > Double.parseDouble(calData.X3)) {
			checkTc = lineParams[1][0] * ori + lineParams[1][1]; 
		}else if (ori > Double.parseDouble(calData.X4)) {
			checkTc = lineParams[2][0] * ori + lineParams[2][1]; 
		}else if (ori > Double.parseDouble(calData.X5)) {
			checkTc = lineParams[3][0] * ori + lineParams[3][1]; 
		}else if (ori > Double.parseDouble(calData.X6)) {
			checkTc = lineParams[4][0] * ori + lineParams[4][1]; 
		}else if (ori > Double.parseDouble(calData.X7)) {
			checkTc = lineParams[5][0] * ori + lineParams[5][1]; 
		}else if (ori > Double.parseDouble(calData.X8)) {
			checkTc = lineParams[6][0] * ori + lineParams[6][1]; 
		}else {
			checkTc = lineParams[7][0] * ori + lineParams[7][1]; 
		}
		if (checkTc < 0) {
			checkTc = 0;
		}
		
		Log.i("GTC", "曲线已经校正过...原始："+ori+"  校正:"+checkTc);
		
		return (int)checkTc;
	}
	
	/**
	 * 设置串口发送应答在最超时未返回时 反馈计时器
	 */
	private void setSendTimeOutStart(final MyCallBack callBack) {
		// Cancels any earlier retry so only one command is pending, then sends at once and every
		// Time_Send ms, three attempts at most. An acknowledgement ("06") cancels it sooner; at
		// 1000 ms the sends go out at 0, 1 and 2 s.
		setSendTimeOutCancel();
		
		TimeCount=0;
		mTimerSend = new Timer();
		taskSend = new TimerTask() {
			@Override
			public void run() {
				callBack.sendCallBack();
				
				TimeCount++;
				if(TimeCount>=3){
					if(mTimerSend!=null)
						 mTimerSend.cancel();
						 if(taskSend!=null)
						 taskSend.cancel();    
					}
			}
		};
		mTimerSend.schedule(taskSend, 0, Time_Send);
	}

	/**
	 * 清空串口发送应答在临界情况下TimerTask将被取消
	 */
	public void setSendTimeOutCancel() {
		
		// Called from the receive path when the acknowledgement arrives; does nothing when no
		// retry is pending.
		if (mTimerSend != null) {
			mTimerSend.cancel();
			mTimerSend = null;
		}
		
		if (taskSend != null) {
			taskSend.cancel();
			taskSend = null;
		}
	}
	

	/**
	 * 设置数据接收计时器
	 */
	private void setGetTimeOutStart() {
		// The task runs once after Time_Get ms on its own thread. It empties result but leaves
		// isStartGet set, so the next chunk is appended as the start of a new buffer.
		setGetTimeOutCancel();
		
		mTimerGet = new Timer();
		taskGet = new TimerTask() {
			@Override
			public void run() {
				result = "";
				Log.i("HM", "****数据接收超时****");
			}
		};
		mTimerGet.schedule(taskGet, Time_Get);
	}

	/**
	 * 清空数据接收计数器
	 */
	private void setGetTimeOutCancel() {
		// Stopped only after a frame passes its CRC check.
		if (mTimerGet != null) {
			mTimerGet.cancel();
			mTimerGet = null;
		}
		if (taskGet != null) {
			taskGet.cancel();
			taskGet = null;
		}
	}

	// 错误信息提示
	private void showErrorMessage(String ChEn) {
		// Test and code-card modes show the message and post MSG_TESTFAILE or
		// MSG_READ_CODE_CARD_ERROR. QC mode sets the fail flags (first two true, third false) and
		// posts MSG_QC_COMPELETE. Other modes only log.
		if(CS.StartMode==0||CS.StartMode==4){
			TestFragment.Fail_Mode=ChEn;
			MyDialog.show(mContext, TestFragment.Fail_Mode,null);
			if(CS.StartMode==4){
				handler.sendEmptyMessage(MSG_READ_CODE_CARD_ERROR);
			}else
			handler.sendEmptyMessage(MSG_TESTFAILE);
		}else{
			if(CS.StartMode==1){
				QCFragment.QC_FAIL_M1=true;
				QCFragment.QC_FAIL_M2=true;
				QCFragment.QC_FAIL_M3=false;
				handler.sendEmptyMessage(MSG_QC_COMPELETE);
				
			}
		}
		Log.e("TAG", "Error:" + ChEn);
	}
	
	private void startTestBy() {
		// Stores the chip data first, so a later test with this barcode can use the local record.
		addAllIDCard();
		
		// QC locking is checked only when PermissionUtils.isEurope and QCUtils.isQCEnable are both
		// true; StartMode 4 only reports a successful code-card read.
		if(CS.StartMode == 0||CS.StartMode==3){
			//质控功能仅对欧洲提供
			if (!PermissionUtils.isEurope||!QCUtils.isQCEnable) {
				startGetTestData();
			}else{
				startGetTestAddQC();
			}
		}else if(CS.StartMode==4){
			handler.sendEmptyMessage(MSG_READ_CODE_CARD_SUCCESS);
		}

	}

	/**
	 * 添加所有idcard到数据库
	 */
	private void addAllIDCard() {
		// Only data read from the chip (IDCardFrom not 0) are written. Rows for the barcode are
		// replaced and stamped with the current time, which the age check in mode 1 reads later.
		if(IDCardFrom!=0){
			if (CS.dbManager.isExistIDcard(idCardInfo.m_barCode)) {
				CS.dbManager.deleteID_Record(idCardInfo.m_barCode);
			}

			SimpleDateFormat sdf = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			String strDate = sdf.format(System.currentTimeMillis());

			idCardInfo.m_date = strDate;
			CS.dbManager.addID_Record(idCardInfo);
			Log.w("WW", "#############<<ID芯片第1项>>#############");
			idCardInfo.println();

			if (idCardInfo.m_ItemCount > 1) {
				if (CS.dbManager.isExistIDExcard(idCardInfo.m_barCode,
						1)) {
					CS.dbManager.deleteID_Record_EX(idCardInfo.m_barCode);
				}
				CS.dbManager.addID_Record_EX(idCardInfo.m_proEx[0],
						idCardInfo.m_barCode, 1);
				Log.w("WW", "*************<<ID芯片第2项>>*************");
				idCardInfo.m_proEx[0].println();
			}

			if (idCardInfo.m_ItemCount > 2) {
				CS.dbManager.addID_Record_EX(idCardInfo.m_proEx[1],
						idCardInfo.m_barCode, 2);
				Log.w("WW", "#############<<ID芯片第3项>>#############");
				idCardInfo.m_proEx[1].println();
			}
			// Encrypted cards also replace their equations; each list contributes entries 0 and 1
			// only when it holds more than one.
			if (ID_Tpye == 1) {
				if (CS.dbManager.isExistEquation(idCardInfo.m_barCode,
						1, CS.Temps[0])) {
					CS.dbManager.deleteEquation(idCardInfo.m_barCode);
				}

				if (listEquation1.size() > 1) {
					Log.w("WW", "#############<<Item1 , Equation>>#############");
					for (int i = 0; i < 2; i++) {
						CS.dbManager.addEquation(listEquation1.get(i));
						listEquation1.get(i).println();
					}
				}

				if (listEquation2.size() > 1) {
					Log.w("WW", "#############<<Item2 , Equation>>#############");
					for (int i = 0; i < 2; i++) {
						CS.dbManager.addEquation(listEquation2.get(i));
						listEquation2.get(i).println();
					}
				}

				if (listEquation3.size() > 1) {
					Log.w("WW", "#############<<Item3 , Equation>>#############");
					for (int i = 0; i < 2; i++) {
						CS.dbManager.addEquation(listEquation3.get(i));
						listEquation3.get(i).println();
					}
				}
			}
			//使用后台ID芯片时更新试剂卡上唯一性标识符，
			CS.dbManager.updateItemIdcardOrigUnit(idCardInfo.m_barCode);
			
			 boolean cutoffFlag;
				// Same 6.4 version split as sub-step 17, so cutoffs are stored only for chips
				// whose cutoffs were read.
				if(idCardInfo.ID_mainVer<=6&&(idCardInfo.ID_mainVer!=6||idCardInfo.ID_subVer<4)){
					//老版本 
					cutoffFlag = false;
				}else{
					cutoffFlag = true;
				}
				
			if(idCardInfo.qualitativeFlag==2&&cutoffFlag){
	        					
	        	//可以获取到半定量数据  缓存至数据库。
	        	if(CS.dbManager.isExistSemiQuantitativeItemParas(idCardInfo.m_batchNO)){
	        		CS.dbManager.deleteSemiQuantitativeItemParas(idCardInfo.m_batchNO);
	           	}
	        	
	        	// Keeps the table below 5000 rows before adding; for example, 5000 rows lead to
	        	// deleteMinSemiQItemParas(1).
	        	int total=CS.dbManager.getSemiQuantitativeItemParasCount();
				if(total>=5000){
					
					CS.dbManager.deleteMinSemiQItemParas(total-5000+1);
				}
	        	
	    		// 单项目 多项目都添加进去
	        	for (int i = 0; i < idCardInfo.m_projectCount; i++) {
	        		CS.dbManager.addSemiQuantitativeItemParas(idCardInfo.m_batchNO,
	    					idCardInfo.m_projectName[i], Float.toString(idCardInfo.m_cutoff[i][0]), 
	    					Float.toString(idCardInfo.m_cutoff[i][1]));
				}
	        	if(idCardInfo.m_ItemCount>1){
	    			CS.dbManager.addSemiQuantitativeItemParas(idCardInfo.m_batchNO,
	    					idCardInfo.m_proEx[0].m_projectName[0], Float.toString(idCardInfo.m_cutoff[2][0]), 
	    					Float.toString(idCardInfo.m_cutoff[2][1]));
	    			
	    		}
	        	
	    		if(idCardInfo.m_ItemCount>2){
	    			CS.dbManager.addSemiQuantitativeItemParas(idCardInfo.m_batchNO,
	    					idCardInfo.m_proEx[1].m_projectName[0], Float.toString(idCardInfo.m_cutoff[4][0]), 
	    					Float.toString(idCardInfo.m_cutoff[4][1]));
	    			
	    		}
			}
		}
	}

	/**
	 * 
	 * @param dbm
	 * @param temp
	 * @param itemCount
	 *        项目位数
	 * @return
	 * @throws Exception
	 */
	private boolean calculate(DBManager dbm, int temp, int itemCount)
			throws Exception {
		// Uses the equation stored for this barcode, temperature and item. When none is found it
		// throws, and case 3 reports the exception through showErrorMessage.
		Equation equation = dbm.queryEquation(barCode, temp, itemCount);
		if (equation == null) {
			throw new Exception("\n请重新插入条码号为：" + barCode
					+ "的ID芯片进行测试");
		} else {
			if (itemCount == 1) {
				// Sample checks run only for item one. Flags 0 or 1 enable the add-sample check,
				// and 16 or 0 the rush-top check. When the equation gives -1, the peak defaults to
				// C (3) for add-sample and to T2 (2) for rush-top.
				if (equation.getSampleTopFlag() == 1|| equation.getSampleTopFlag() == 0) {
					int iFlag = equation.getAddSampleName();
					if (iFlag == -1) {
						iFlag = 3;
					}
					double peak = 0;
					switch (iFlag) {
					case 1:
						peak = analyze.peaks[idCardInfo.m_T1Pos];
						
						break;
					case 2:
						peak = analyze.peaks[idCardInfo.m_T2Pos];
						
						break;
					case 3:
						peak = analyze.peaks[idCardInfo.m_CPos];
						
						break;
					case 4:
						peak = analyze.peaks[3];
						
						break;
					default:
						break;
					}
					// 判断加样
					if (peak < equation.getAddSampleValue()) {
						CS.Printinfo.writeEvent("模式REQUEST_READ_DATA", "iFlag:"+iFlag+"未加样或者加样量不足peak:"+peak+": AddSampleValue:"+equation.getAddSampleValue());
						Log.e(TAG, "===:未加样或者加样量不足peak1:" + peak + "  Sample:"
								+ equation.getAddSampleValue());
						CS.FaileMode=1;
						handler.sendEmptyMessage(MSG_TESTCANCEL);
						
						return false;
					}
				}
				// 判断冲顶
				if (equation.getSampleTopFlag() == 16|| equation.getSampleTopFlag() == 0) {
					int iFlag = equation.getRushTopName();
					if (iFlag == -1) {
						iFlag = 2;
					}
					double peak = 0;
					switch (iFlag) {
					case 1:
						peak = analyze.peaks[idCardInfo.m_T1Pos];
						break;
					case 2:
						peak = analyze.peaks[idCardInfo.m_T2Pos];
						break;
					case 3:
						peak = analyze.peaks[idCardInfo.m_CPos];
						break;
					case 4:
						peak = analyze.peaks[3];
						break;
					default:
						break;
					}
					// A peak above the rush-top value cancels with FaileMode 2.
					if (peak > equation.getRushTopValue()) {
						Log.e(TAG, "===:冲顶peak1:" + peak + "  Rush:"
								+ equation.getRushTopValue());
						CS.FaileMode=2;
						handler.sendEmptyMessage(MSG_TESTCANCEL);
						return false;
					}
				}
			}
			
			// 判断是否使用曲线二
			switch (itemCount) {
			case 1:
				 
				// When DoubleCureUtils picks the second curve for this TC, its result is scaled
				// and rounded here, and the first curve is skipped.
				if(DoubleCureUtils.getInstance().judgeToUseSecondEquation(equation, analyze.TC)){
					CS.Printinfo.writeEvent("模式REQUEST_READ_DATA", "项目1使用曲线二");
					CS.Printinfo.writeEvent("模式REQUEST_READ_DATA", "曲线二分段1系数:"+Arrays.toString(equation.getA0()));
					CS.Printinfo.writeEvent("模式REQUEST_READ_DATA", "曲线二分段2系数:"+Arrays.toString(equation.getA1()));
					
					analyze.Kvalue = DoubleCureUtils.getInstance().DealSecEquation(mContext, equation.getM_barCode()
							, itemCount, analyze);
					
					// 增加新接口样本算子
					analyze.Kvalue = analyze.Kvalue
							* idCardInfo.m_SampleTypeFactor[CS.Test_SampleType];
					analyze.Kvalue = analyze.reserveDecimals(idCardInfo.m_decimalDigits, analyze.Kvalue);
					return true;
					}
				
				break;
			case 2:
				if(DoubleCureUtils.getInstance().judgeToUseSecondEquation(equation, analyze.TC2)){
					CS.Printinfo.writeEvent("模式REQUEST_READ_DATA", "项目2使用曲线二");
					CS.Printinfo.writeEvent("模式REQUEST_READ_DATA", "曲线二分段1系数:"+Arrays.toString(equation.getA0()));
					CS.Printinfo.writeEvent("模式REQUEST_READ_DATA", "曲线二分段2系数:"+Arrays.toString(equation.getA1()));
				analyze.Kvalue2 = DoubleCureUtils.getInstance().DealSecEquation(mContext, equation.getM_barCode()
						, itemCount, analyze);
					
					// 增加新接口样本算子
					analyze.Kvalue2 = analyze.Kvalue2
							* idCardInfo.m_proEx[0].m_SampleTypeFactor[CS.Test_SampleType];
					analyze.Kvalue2 = analyze.reserveDecimals(idCardInfo.m_proEx[0].m_decimalDigits, analyze.Kvalue2);
					
					return true;
					}
				break;
			case 3:
				if(DoubleCureUtils.getInstance().judgeToUseSecondEquation(equation, analyze.TC3)){
					CS.Printinfo.writeEvent("模式REQUEST_READ_DATA", "项目3使用曲线二");
					CS.Printinfo.writeEvent("模式REQUEST_READ_DATA", "曲线二分段1系数:"+Arrays.toString(equation.getA0()));
					CS.Printinfo.writeEvent("模式REQUEST_READ_DATA", "曲线二分段2系数:"+Arrays.toString(equation.getA1()));
					
				analyze.Kvalue3 = DoubleCureUtils.getInstance().DealSecEquation(mContext, equation.getM_barCode()
						, itemCount, analyze);
				 
				// 增加新接口样本算子
				analyze.Kvalue3 = analyze.Kvalue3
						* idCardInfo.m_proEx[1].m_SampleTypeFactor[CS.Test_SampleType];
				analyze.Kvalue3 = analyze.reserveDecimals(idCardInfo.m_proEx[1].m_decimalDigits, analyze.Kvalue3);
					
					
					return true;
					}
				
				break;
			default:
				break;
			}

			}
		
		Log.i("ATG", "#######使用第一条曲线！！！");
		CS.Printinfo.writeEvent("模式REQUEST_READ_DATA", "使用第一条曲线！！");
		CS.Printinfo.writeEvent("模式REQUEST_READ_DATA", "曲线一分段1系数:"+Arrays.toString(equation.getA0()));
		CS.Printinfo.writeEvent("模式REQUEST_READ_DATA", "曲线一分段2系数:"+Arrays.toString(equation.getA1()));
		equation.println();
		// 判断是否分段与取对数
		boolean mSubFlag = false;// 是否分段
		boolean mLogFlag = false;// 是否取log

		// Flags come from the equation: segmented when m_dimension is above 0, and logarithmic
		// when m_unlog is not 0. This reads unlog the other way round from the F2 path.
		if (equation.getM_dimension() > 0) {
			mSubFlag = true;

		} else {
			mSubFlag = false;
		}

		if (equation.getM_unlog() == 0) {
			mLogFlag = false;
		} else {
			mLogFlag = true;
		}
		
		FitCalcute fit = new FitCalcute(mContext);
		fit.setA0(equation.getA0());
		fit.setA1(equation.getA1());
		
		XYCreater xyCreater = new XYCreater();
		double[] mx = null;
		double[] my = null;

		// The x points are the item's concentrations, with 16 slots for items two and three;
		// XYCreater then builds the y points from the equation coefficients.
		switch (itemCount) {
		case 1: 
			mx = idCardInfo.cc;
			break;
		case 2: 
			mx = new double[16];
			for (int j = 0; j < idCardInfo.m_proEx[0].m_xy.size(); j++) {
				mx[j] = Double.parseDouble(String.valueOf(idCardInfo.m_proEx[0].m_xy
						.get(j).values().iterator().next()));
			}
			break;
		case 3: 
			mx = new double[16];
			for (int j = 0; j < idCardInfo.m_proEx[1].m_xy.size(); j++) {
				mx[j] = Double.parseDouble(String.valueOf(idCardInfo.m_proEx[1].m_xy
						.get(j).values().iterator().next()));
			}
			break;
		default:
			break;
		}
		
		my = xyCreater.createMY(equation.getA0(), equation.getA1(), mx, equation.getDivisionX(), equation.getyMin(), mSubFlag, mLogFlag, equation.getLsCount());
		
		
		CS.Printinfo.writeEvent("模式REQUEST_READ_DATA", "曲线一 \"x\":"+Arrays.toString(mx));
		CS.Printinfo.writeEvent("模式REQUEST_READ_DATA", "曲线一 \"y\":"+Arrays.toString(my));
		
		fit.setMx(mx);
		fit.setMy(my);
		fit.setM_LogB(mLogFlag);
		fit.setM_SubFlag(mSubFlag);
		fit.setL(equation.getLsCount());
		fit.setP(equation.getM_dimension());

		// The chosen item's TC goes through the fit, then through the sample factor and decimals
		// as in the F2 path.
		switch (itemCount) {
		case 1: 
			analyze.Kvalue = fit.GetChromaRise(analyze.TC);
			CS.Printinfo.writeEvent("模式REQUEST_READ_DATA", "项目一反求原始值: "+analyze.Kvalue);
			
			System.out.println("===analyze.Kvalue1:"+analyze.Kvalue);
			// 添加样本算子
			analyze.Kvalue = analyze.Kvalue
					* idCardInfo.m_SampleTypeFactor[CS.Test_SampleType];
			
			System.out.println("===analyze.Kvalue2:"+analyze.Kvalue);
			analyze.Kvalue = analyze.reserveDecimals(idCardInfo.m_decimalDigits, analyze.Kvalue);
			
			System.out.println("===analyze.Kvalue3:"+analyze.Kvalue);
			CS.Printinfo.writeEvent("模式REQUEST_READ_DATA", "项目一样本系数及有效位数处理: "+analyze.Kvalue);
			
			 break;
		case 2:
			analyze.Kvalue2 = fit.GetChromaRise(analyze.TC2);
			CS.Printinfo.writeEvent("模式REQUEST_READ_DATA", "项目二反求原始值: "+analyze.Kvalue2);
			
			// 添加样本算子
			analyze.Kvalue2 = analyze.Kvalue2 * idCardInfo.m_proEx[0].m_SampleTypeFactor[CS.Test_SampleType];
			analyze.Kvalue2 = analyze.reserveDecimals(idCardInfo.m_proEx[0].m_decimalDigits,analyze.Kvalue2);
			CS.Printinfo.writeEvent("模式REQUEST_READ_DATA", "项目二样本系数及有效位数处理: "+analyze.Kvalue2);
			
			break;
		case 3: 
			analyze.Kvalue3 = fit.GetChromaRise(analyze.TC3);
			CS.Printinfo.writeEvent("模式REQUEST_READ_DATA", "项目三反求原始值: "+analyze.Kvalue3);
			
			// 添加样本算子
			analyze.Kvalue3 = analyze.Kvalue3 * idCardInfo.m_proEx[1].m_SampleTypeFactor[CS.Test_SampleType];
			analyze.Kvalue3 = analyze.reserveDecimals(idCardInfo.m_proEx[1].m_decimalDigits,analyze.Kvalue3);
			CS.Printinfo.writeEvent("模式REQUEST_READ_DATA", "项目三样本系数及有效位数处理: "+analyze.Kvalue3);
			
			break;
		default:
			break;
		}

		// True means a result was written to the analyzer.
		return true;
	}

	/**
	 * 选择最低的温度值
	 * 
	 * @param dbm
	 * @param item
	 *            项目序号
	 * @return 查询失败时返回20
	 */
	private int selectTemp(DBManager dbm, int item) {
		int iTemp;

		try {
			// Sorts the stored temperatures ascending and takes the first; for example, {25, 15,
			// 30} gives 15. An empty result or a failed query falls back to 20.
			Integer[] temp = dbm.queryEquationTemp(barCode, item);

			Arrays.sort(temp);
			iTemp = temp[0];

		} catch (Exception e) {
			e.printStackTrace();
			FileUtils.saveException(mContext, e,
					"查找的条码号："+barCode+"   项目："+item);
			iTemp = 20;
		}

		return iTemp;
	}

	private void handlerException(Exception e) {
		// Saves the exception together with the frame being parsed, so call it before result is
		// cleared.
		FileUtils.saveException(mContext, e, result);
	}
	
	public String getString(int id){
		// Requires mContext to be an Activity.
		return ((Activity)mContext).getString(id);
	}
	
	int errorCount=0;
	/***
	 * ID芯片特定位置读错时重新读取
	 */
	public boolean isErrorCode() {
	
		
		// The counter grows on every call, and only clearnStatus resets it. Calls one and two
		// re-read the chip when a T1, T2 or C position is -1; from the third call it returns false
		// and the read continues.
		errorCount++;
		if(errorCount<3&&(idCardInfo.m_T1Pos == -1 || idCardInfo.m_T2Pos == -1 || idCardInfo.m_CPos == -1)){
			Log.e(TAG, "ID芯片读错一次，重新读取！");
			FileUtils.saveException("ID芯片读错一次，重新读取！");
			sendByte(19);
			if(CS.StartMode==0||CS.StartMode==3){
			TestFragment.StatusInfo = getString(R.string.test_status_readInsert);
			handler.sendEmptyMessage(MSG_STATUS);
			}
			return true;
		}
		
		
		return false;
	}
	
	
	private Timer codeTimer;
	private TimerTask codeTimerTask;
	
	/**
	 * 弹框后重新开始测试
	 */
	public void contineTestAfterDownCode() {
		// Stops the chip-request timeout. When Config.isTest is still set, it restarts the chip
		// check and the test timer.
		setDownCodeDownTimer();
		
		if(Config.isTest){
			sendByte(19);
			
			if(CS.StartMode==0){
				((MainActivity)mContext).testFragment.setTimerTotalStart();
			}else if(CS.StartMode==3){
				((RDTestActivity)mContext).setTimerTotalStart();
			}
		}
	}
	
	/***
	 * 启动ID芯片请求超时计时
	 */
	public void setUpCodeDownTimer() {
        // Replaces any earlier timeout. After 5 s a dialog on the UI thread offers a retry (mode
        // 19 and a restarted test timer) or a cancel; Config.isTest is false while the dialog is
        // shown.
        setDownCodeDownTimer();
        codeTimer = new Timer();
        codeTimerTask = new TimerTask() {
            
            @Override
            public void run() {
            	if (mContext instanceof Activity) {
            		((Activity) mContext).runOnUiThread(new Runnable() {
            			
            			@Override
            			public void run() {
            			
            				ToastUtils.show(mContext, "网络请求ID芯片超时！");
            				String msgString="ID芯片未插入以及后台不存在该ID芯片信息！";
            				Config.isTest=false;
            				MyDialog.show(mContext, msgString, new MyDialogInterface() {
            					
            					@Override
            					public void okListener() {
            						Config.isTest=true;
            								
            						sendByte(19);
            						
            						if(CS.StartMode==0){
            							((MainActivity)mContext).testFragment.setTimerTotalStart();
            						}else if(CS.StartMode==3){
            							((RDTestActivity)mContext).setTimerTotalStart();
            						}
            						
            					}
            					
            					@Override
            					public void cancelListener() {
            						if(CS.StartMode!=4)
            						handler.sendEmptyMessage(MSG_TESTCANCEL);
            						else
            							handler.sendEmptyMessage(MSG_READ_CODE_CARD_ERROR);
            						
            					}
            				});
            			}
            		});
            	}
            }
        };
        codeTimer.schedule(codeTimerTask,5000);
    }
    
    /***
     * 关闭倒计时 
     */
    public void setDownCodeDownTimer(){
        // Cancels without clearing the fields; setUpCodeDownTimer always creates a new Timer, so a
        // cancelled one is never reused.
        if (codeTimer != null) {
            codeTimer.cancel();
        }
        if (codeTimerTask != null) {
            codeTimerTask.cancel();
        }
    }
	
	/**
	 * 
	 * @param symbol
	 * @param data
	 */

	public void SendData(int symbol, final byte[] data) {
		// Sends raw bytes through the retry timer and sets the mode, so the reply is parsed under
		// symbol.
		WriteMode = symbol;
		setSendTimeOutStart(new MyCallBack() {

			@Override
			public void sendCallBack() {
				CommActivity.SendToBoot(WriteMode, data);
			}
		});
	}

}
