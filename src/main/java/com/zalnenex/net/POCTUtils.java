/*
 * Turns between HL7 v2.4 text exchanged with a point-of-care (POCT) server and Android Handler
 * messages or database updates. handlePOCTMsg parses an incoming reply with HAPI and sends it down
 * one of several paths: ACKs update the database send status, DSR_Q03 sample data becomes a
 * TestResult, and EAC_U07 remote commands become lock or unlock messages. The startPOCT_* and
 * related senders each check isPOCTEnableWithOutTick first. They then build an outgoing string
 * with HL7 and push it through the POCTConnect singleton on a new background thread, so calls
 * return at once and the sends may finish in any order. The static flags isRunningSend and
 * isStopSend are shared between threads and control the resend loop.
 */
package com.zalnenex.net;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import ca.uhn.hl7v2.DefaultHapiContext;
import ca.uhn.hl7v2.HapiContext;
import ca.uhn.hl7v2.model.Message;
import ca.uhn.hl7v2.model.v24.datatype.ST;
import ca.uhn.hl7v2.model.v24.message.ACK;
import ca.uhn.hl7v2.model.v24.message.DSR_Q03;
import ca.uhn.hl7v2.model.v24.message.EAC_U07;
import ca.uhn.hl7v2.model.v24.message.QCK_Q02;
import ca.uhn.hl7v2.model.v24.segment.ECD;
import ca.uhn.hl7v2.parser.Parser;

import com.zalnenex.bean.OriResult;
import com.zalnenex.bean.TestResult;
import com.zalnenex.utils.CS;
import com.zalnenex.utils.DateUtils;
import com.zalnenex.utils.SharedPreferencesUtils;

import java.util.List;

public class POCTUtils {
	
	public static final boolean isPOCTVersion = true;
	public static boolean GetCodeStatus = false;
	
	/**
	 * Both flags are read only by startSendLastFailePOCT: isStopSend ends its loop early and
	 * isRunningSend keeps a second loop from starting.
	 */
	private static boolean isStopSend = false;
	/**
	 * The flag starts as true, so startSendLastFailePOCT does nothing until a caller first calls
	 * setRunningSend(false).
	 */
	private static boolean isRunningSend = true;
	public static boolean isRunningSend() {
		return isRunningSend;
	}
	public static void setRunningSend(boolean isRunningSend) {
		POCTUtils.isRunningSend = isRunningSend;
	}
	public static boolean isStopSend() {
		return isStopSend;
	}
	public static void setStopSend(boolean isStopSend) {
		POCTUtils.isStopSend = isStopSend;
	}
	
	/**
	 * Each description matches the CE_Value code with the same suffix, and the pair is passed
	 * together to HL7.DeviceStateUpdate or HL7.EventOrLogUpdate as the equipment state.
	 */
	public static final String CE_Description_IN = "初始化";
	public static final String CE_Description_OP = "正常运行";
	public static final String CE_Description_ID = "空闲";
	public static final String CE_Description_CO = "正在配置";
	public static final String CE_Description_PA = "正在暂停";
	public static final String CE_Description_PU = "已开机";
	public static final String CE_Description_ES = "已停止";
	public static final String CE_Description_PD = "已暂停";
	public static final String CE_Description_CL = "正在清空";
	
	public static final String CE_Value_IN = "IN";
	public static final String CE_Value_OP = "OP";
	public static final String CE_Value_ID = "ID";
	public static final String CE_Value_CO = "CO";
	public static final String CE_Value_PA = "PA";
	public static final String CE_Value_PU = "PU";
	public static final String CE_Value_ES = "ES";
	public static final String CE_Value_PD = "PD";
	public static final String CE_Value_CL = "CL";
	
	public static final String WARN_Description_N = "正常";
	public static final String WARN_Description_W = "警告";
	public static final String WARN_Description_S = "严重";
	public static final String WARN_Description_C = "危急";
	
	/**
	 * Alarm-level codes, each paired with the WARN_Description of the same suffix. The status
	 * senders always use N, and the alarm sender uses S.
	 */
	public static final String WARN_VALUE_N = "N";
	public static final String WARN_VALUE_W = "W";
	public static final String WARN_VALUE_S = "S";
	public static final String WARN_VALUE_C = "C";
	
	/**
	 * Values for the what field of messages posted to the caller's Handler. The handler tells them
	 * apart by these exact numbers, so they must stay distinct.
	 */
	public static final int MSG_LOCKED = 0xA100;
	public static final int MSG_UNLOCKED = 0xA101;
	public static final int MSG_ACK =0xA102;
	public static final int MSG_EAR =0xA105;
	public static final int MSG_LOCKED_TIME =0xA106;
	public static final int MSG_GET_SAMPLEDATA= 0xA116;
	
	public static final String EQU4_Code = "Code";
	public static final String EQU4_App = "App";
	
	public static final String ECR1_OK = "OK";
	public static final String ECR1_UN = "UN";
	public static final String ECR1_ER = "ER";
	public static final String ECR1_TI = "TI";
	public static final String ECR1_ST = "ST";
	
	/**
	 * Parses a pipe-delimited HL7 string and dispatches on its concrete HAPI message class. A
	 * message that fails to parse is only printed and dropped, and a QCK_Q02 or an unknown type is
	 * only logged.
	 */
	public static void handlePOCTMsg(String msg,Handler handler)throws Exception{
		if(handler == null) {
			new Exception("handler can't be NULL.");
		} else {
			// A Parser object is used to parse messages
			HapiContext context = new DefaultHapiContext();
			Parser parser = context.getPipeParser();
			Message hapiMsg;
			try {
				// The parse method performs the actual parsing
				hapiMsg = parser.parse(msg);
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
			
			// For an ACK, the trigger event decides the action. Only R01 changes state.
			if(hapiMsg instanceof ACK){
				ACK ackMsg = (ACK) hapiMsg;
				String triggerEvent = ackMsg.getMSH().getMessageType().getTriggerEvent().getValue();
				System.out.println("POCT_Server:服务器响应：ACK:" + triggerEvent);
				if("R01".equals(triggerEvent)){
					// The MSA control ID is used as the result serial number and the MSA text as
					// the item name. The pair selects the database row whose POCT status becomes
					// 1.
					String serialNumber = ackMsg.getMSA().getMessageControlID().getValue();
					String item = ackMsg.getMSA().getTextMessage().getValue();
					System.out.println("====:"+serialNumber + " \n====:"+item);
					CS.dbManager.setTestResultSendPOCTStatus(serialNumber, item, 1);
					//接收成功之后置状态为1
				}else{
					if("U01".equals(triggerEvent)){
						
					}
				}
				
			}else if (hapiMsg instanceof QCK_Q02) {
				Log.e("TAG", "POCT_Server:响应样本请求命令");
			}else if(hapiMsg instanceof DSR_Q03){
				Log.e("TAG", "POCT_Server:返回样本信息");
				analyzeSampleData((DSR_Q03)hapiMsg,handler);
			}else if (hapiMsg instanceof EAC_U07) {
				Log.e("TAG", "POCT_Server:服务器推送：EAC_U07");
				// The remote command is handled first, and then MSG_ACK carrying "R09" is posted,
				// so the handler receives the lock or unlock message before the acknowledgement
				// request.
				analyzeRemoteControl(hapiMsg, handler);
				// 返回消息
				android.os.Message message = handler.obtainMessage(MSG_ACK);
				message.obj = "R09";
				handler.sendMessage(message);
					
			}else {
				Log.e("TAG", "POCT_Server:其他");
			}
		}
	}
	
	/**
	 * 返回样品信息
	 * @param dsr
	 */
	private static void analyzeSampleData(DSR_Q03 dsr, Handler handler)throws Exception {
	//医生工号、床号、姓名、性别、病历号、送检科别、送检医生、送检日期\审核者、检验医生、检验日期、临床病史、样本编号、样本类型，
		
		TestResult sampleData = new TestResult();
		String value = "";
		try {
			
			sampleData.setDoctorNumber(dsr.getDSP(0).getDataLine().getValue());
			sampleData.setBedNumber(dsr.getDSP(1).getDataLine().getValue());
			sampleData.setName(dsr.getDSP(2).getDataLine().getValue());
			String sSex = dsr.getDSP(3).getDataLine().getValue();
			// A sex value that is not numeric, such as "M", falls back to 0 instead of aborting
			// the whole record.
			try {
				sampleData.setSex(Integer.parseInt(sSex));
			} catch (Exception e) {
				sampleData.setSex(0);
			}
			sampleData.setPatientNumber(dsr.getDSP(4).getDataLine().getValue());
			sampleData.setSubmittingDivision(dsr.getDSP(5).getDataLine().getValue());
			sampleData.setSubmittingDoctor(dsr.getDSP(6).getDataLine().getValue());
			
			value = dsr.getDSP(7).getDataLine().getValue();
			String converSubTime = "";
			try {
				// Parsing and reformatting as yyyy-MM-dd checks the date. For example,
				// "2020-01-05" is kept, while text that does not parse leaves the field as an
				// empty string.
				converSubTime = DateUtils.date2String(DateUtils.string2Date(value, "yyyy-MM-dd"), "yyyy-MM-dd");
			} catch (Exception e) {
			}
			sampleData.setSubmittingTime(converSubTime);
			sampleData.setReviewer(dsr.getDSP(8).getDataLine().getValue());
			sampleData.setInspectingDoctor(dsr.getDSP(9).getDataLine().getValue());
			
			value = dsr.getDSP(10).getDataLine().getValue();
			String converCheckTime ="";
			try {
				converCheckTime = DateUtils.date2String(DateUtils.string2Date(value,"yyyy-MM-dd"), "yyyy-MM-dd");
			} catch (Exception e) {
			}
			sampleData.setInspectingTime(converCheckTime);
			sampleData.setNote(dsr.getDSP(11).getDataLine().getValue());
			sampleData.setSampleNumber(dsr.getDSP(12).getDataLine().getValue());
			sampleData.setSimpleType(dsr.getDSP(13).getDataLine().getValue());
			
			// The message is posted only when every DSP lookup above succeeded. Any exception
			// jumps to the catch, and the handler then gets nothing.
			android.os.Message msg = new android.os.Message();
			msg.obj = sampleData;
			msg.what = MSG_GET_SAMPLEDATA;
			handler.sendMessage(msg);
			
		}catch (Exception e) {
			Log.e("TAG", "LIS_Server:解析样本信息失败！");
			e.printStackTrace();
		}
	}
	  
	/**
	 * LK1连接,远程锁定仪器
	 * LK连接
	 * UC解锁
	 */
	private static void analyzeRemoteControl(Message hapiMsg, Handler handler) {
			EAC_U07 eacMsg = (EAC_U07) hapiMsg;
			ECD  ecd = eacMsg.getECD(0);
			String cmd = ecd.getEcd2_RemoteControlCommand().getIdentifier().getValue();
			Log.i("POCT", "EAC_U07_Cmd:" + cmd);
		
			if(cmd.equals("LK1")){
				ST[] parameters = ecd.getEcd5_Parameters();
				String connectNumberCMD = "";
				String hourNumber = "";
				try {
					// The first two ECD parameters are joined with "#", so "12" and "LK1" give
					// "12#LK1". The third parameter is the hour count. If there are too few
					// parameters, the exception leaves obj empty.
					connectNumberCMD=  parameters[0].getValue()+"#"+ parameters[1].getValue();
					hourNumber = parameters[2].getValue();
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				android.os.Message msg = new android.os.Message();
				msg.obj = connectNumberCMD;
				try {
					// A missing or non-numeric hour value gives arg1 = 0.
					msg.arg1 =Integer.parseInt(hourNumber);
				} catch (Exception e) {
					e.printStackTrace();
					msg.arg1 = 0;
				}
				msg.what = MSG_LOCKED;
				handler.sendMessage(msg);
			}else if(cmd.equals("LK")){
				ST[] parameters = ecd.getEcd5_Parameters();
				String connectNumberCMD = "";
				String hourNumber = "";
				try {
					connectNumberCMD=  parameters[0].getValue()+"#"+ parameters[1].getValue();
					hourNumber = parameters[2].getValue();
				} catch (Exception e) {
					e.printStackTrace();
				}
				android.os.Message msg = new android.os.Message();
				msg.obj = connectNumberCMD;
				
				try {
					msg.arg1 =Integer.parseInt(hourNumber);
				} catch (Exception e) {
					e.printStackTrace();
					msg.arg1 = 0;
				}
				
				msg.what = MSG_LOCKED_TIME;
				handler.sendMessage(msg);
			}else if(cmd.equals("UC")){
				ST[] parameters = ecd.getEcd5_Parameters();
				String connectNumberCMD = "";
				try {
					// Unlock needs only the connection number and command, so arg1 stays at its
					// default value.
					connectNumberCMD=  parameters[0].getValue()+"#"+ parameters[1].getValue();
				} catch (Exception e) {
					e.printStackTrace();
				}
				android.os.Message msg = new android.os.Message();
				msg.obj = connectNumberCMD;
				msg.what = MSG_UNLOCKED;
				handler.sendMessage(msg);
			}else{
				Log.e("TAG", "未知指令=====");
			}
	}

	
	
	/**
	 * 表明POCT是否打开
	 * 没有tick的
	 * @return
	 */
	public static boolean isPOCTEnableWithOutTick(Context mContext){
		boolean isEnable = false;
		if (!SharedPreferencesUtils.getInstance(mContext).getBooleanData(
				"B_POCT", false)) {
			Log.i("TAG", "POCT LIS is enable!");
		} else if (!LIS.isNetworkConnect(mContext)) {
			Log.i("TAG", "POCT LIS :Network anomaly!");
		} else {
			isEnable = true;
		}		
		return isEnable;
	}
	
	/**
	 * 发送质控结果到POCT服务器
	 * @param tr
	 */
	public static void startPOCT_Send_QC_Result(final Context mContext,final TestResult tr) {
		
			if (isPOCTEnableWithOutTick(mContext)) {
				Log.e("Tag", "POCT：发送质控结果");
				new Thread() {
					
					@Override
					public void run() {
						super.run();
						String result;
						try {
							
							String min = CS.dbManager.queryRangeMin(tr.getItem());
							String max = CS.dbManager.queryRangeMax(tr.getItem());
							result = HL7.QCResult(tr,max,min);
							POCTConnect.getInstance(mContext).sendData(result);
							CS.dbManager.setTestResultHasSendPOCT(tr.getSerialNumber(),tr.getItem(), 1);					
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				}.start();
			}
		}
	
	
	/**
	 * 发送结果到POCT服务器
	 * @param tr
	 */
	public static void startPOCT_Send_Result(final Context mContext,final OriResult ori, final TestResult tr) {
		if (isPOCTEnableWithOutTick(mContext)) {
			Log.e("Tag", "POCT：发送测试结果");
			new Thread() {
				
				@Override
				public void run() {
					super.run();
					String result;
					try {
						
						String min = CS.dbManager.queryRangeMin(tr.getItem());
						String max = CS.dbManager.queryRangeMax(tr.getItem());
						String tc ="";
						// A test with one item count sends only value1. Any other count sends
						// three values joined by "&", for example "1.2&3.4&5.6". An item count
						// that is not numeric throws, and then nothing is sent or marked.
						if(Integer.parseInt(tr.getItemcount().trim())==1){
							tc =ori.getValue1();
						}else{
							tc =ori.getValue1() + "&" + ori.getValue2() + "&"
									+ ori.getValue3();
						}
						
						result = HL7.SampleResult(tr, max, min, tc);
						POCTConnect.getInstance(mContext).sendData(result);
						CS.dbManager.setTestResultHasSendPOCT(tr.getSerialNumber(),tr.getItem(), 1);
						//未测，已测置状态为1
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}.start();
		}
	}
	
	/**
	 * 空闲状态
	 * @param mContext
	 */
	public static void startPOCT_ID_Status(final Context mContext){
		if (isPOCTEnableWithOutTick(mContext)){
			Log.e("Tag", "POCT：发送空闲状态");
			new Thread(){
				@Override
				public void run() {
					super.run();
					String result;
					try {
						// Each status sender differs only in the CE code and description pair it
						// passes. The warning level is always N, meaning normal.
						result = HL7.DeviceStateUpdate(CE_Value_ID, CE_Description_ID, WARN_VALUE_N, WARN_Description_N);
						POCTConnect.getInstance(mContext).sendData(result);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}.start();
		}
	}
	
	/**
	 * 正常工作状态
	 * @param mContext
	 */
	public static void startPOCT_OP_Status(final Context mContext){
		if (isPOCTEnableWithOutTick(mContext)){
			Log.e("Tag", "POCT：发送正常运行状态");
			new Thread(){
				@Override
				public void run() {
					super.run();
					String result;
					try {
						result = HL7.DeviceStateUpdate(CE_Value_OP, CE_Description_OP, WARN_VALUE_N, WARN_Description_N);
						POCTConnect.getInstance(mContext).sendData(result);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}.start();
		}
	}
	
	/**
	 * 仪器已停止状态
	 * @param mContext
	 */
	public static void startPOCT_ES_Status(final Context mContext){
		if (isPOCTEnableWithOutTick(mContext)){
			Log.e("Tag", "POCT：发送已停止状态");
			new Thread(){
				@Override
				public void run() {
					super.run();
					String result;
					try {
						result = HL7.DeviceStateUpdate(CE_Value_ES, CE_Description_ES, WARN_VALUE_N, WARN_Description_N);
						POCTConnect.getInstance(mContext).sendData(result);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}.start();
		}
	}
	
	/**
	 * 仪器已开机状态
	 * @param mContext
	 */
	public static void startPOCT_PU_Status(final Context mContext){
		if (isPOCTEnableWithOutTick(mContext)){
			Log.e("Tag", "POCT：发送开机状态");
			new Thread(){
				@Override
				public void run() {
					super.run();
					String result;
					try {
						result = HL7.DeviceStateUpdate(CE_Value_PU, CE_Description_PU, WARN_VALUE_N, WARN_Description_N);
						POCTConnect.getInstance(mContext).sendData(result);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}.start();
		}
	}
	
	/**
	 * 仪器告警信息，测试结果
	 * @param mContext
	 * @param content:告警信息的内容
	 */
	public static void startPOCT_Alarm_Result(final Context mContext,final String content){
		if (isPOCTEnableWithOutTick(mContext)){
			Log.e("Tag", "POCT：发送仪器告警信息");
			new Thread(){
				@Override
				public void run() {
					super.run();
					String result;
					try {
						// Alarms are reported with the PD state and the S warning level, and the
						// free text goes in content.
						result = HL7.EventOrLogUpdate(CE_Value_PD, CE_Description_PD, WARN_VALUE_S, WARN_Description_S,content);
						POCTConnect.getInstance(mContext).sendData(result);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}.start();
		}
	}
	
	/**
	 * 发送OKACK
	 * @param mContext
	 */
	public static void OkACK(final Context mContext,final String triggerEvent){
		if(isPOCTEnableWithOutTick(mContext)){
			Log.e("Tag", "POCT：发送ACK");
			new Thread(){
				@Override
				public void run() {
					super.run();
					String result;
					try {
						result = HL7.OkACK(triggerEvent);
						POCTConnect.getInstance(mContext).sendData(result);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
			}.start();
		}
	}
	
	/**
	 * 返回控制执行状态
	 * @param mContext
	 */
	public static void StartPOCT_EAR_U08(final Context mContext,final String connectNumber,final String connectCMD,final String response){
		if(isPOCTEnableWithOutTick(mContext)){
			Log.e("Tag", "POCT：返回控制执行状态");
			if(TextUtils.isEmpty(connectNumber)){
				Log.i("TAG", "连接号为null,不返回");
			}else{
				new Thread(){
					@Override
					public void run() {
						super.run();
						String result;
						try {
							result = HL7.EAR_U08(connectNumber, connectCMD, response);
							POCTConnect.getInstance(mContext).sendData(result);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
				}.start();
			}
		}
	}
	
	
	/**
	 * 向LIS获取样本信息
	 * 扫描到条码之后调用  主动调用一次服务器，尝试着向服务器获取信息
	 *
	 */
	public static void startGetSampleInfoFromLIS(final Context mContext,final String SampleBarcode){
		if (isPOCTEnableWithOutTick(mContext)){
			Log.e("Tag", "POCT：请求样本信息");
			new Thread() {
				@Override
				public void run() {
					super.run();
					String result;
					try {
						 result = HL7.QRY_Q02(SampleBarcode);
						 POCTConnect.getInstance(mContext).sendData(result);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
			}.start();
		}
		
	}
	
	/**
	 * 发送失败项目 
	 */
	public static void startSendLastFailePOCT(final Context mContext){
		if(isPOCTEnableWithOutTick(mContext)){
			if(!isRunningSend())
				new Thread(){
					@Override
					public void run() {
						// The flag is set inside the new thread. Two calls made close together can
						// therefore both pass the isRunningSend check before either thread sets
						// it.
						setRunningSend(true);
						List<Integer> listID = CS.dbManager.queryTestResultIDForFaile();
						for (int i = 0; i < listID.size(); i++) {
							TestResult testResult = CS.dbManager.queryTestResultByID(listID.get(i));
							if(!"4".equals(testResult.getSimpleType())){
								OriResult ori = CS.dbManager.queryOriResultBySerial(testResult.getSerialNumber());
								// Each send starts its own thread and returns at once, so the 20
								// ms sleep only spaces out thread starts and does not wait for a
								// send to finish.
								startPOCT_Send_Result(mContext,ori, testResult);
							}else{
								startPOCT_Send_QC_Result(mContext,testResult);								
							}
							// The stop flag is checked after each item is dispatched, so the item
							// already dispatched still goes out.
							if(isStopSend)
								break;
							try {
								Thread.sleep(20);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						setRunningSend(false);
					}					
				}.start();
		}
	}

}
