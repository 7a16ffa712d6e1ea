/*
 * Static hub that opens three serial ports and routes what they receive and send. Device paths and
 * baud rates are chosen by TickUtils.isTick. Received hex text is passed on to registered
 * handlers, and outgoing commands are forwarded to the ClassComm helper on the AVR port. initPort
 * must run before any write method, since those do nothing while comm is null. inithandler or
 * initOneHandler must run to set lb_Mesage, or incoming data is discarded. Each port gets a mode
 * index 0, 1 or 2, which its read thread maps through HANDLER_TEST to codes 261, 262 and 263 for
 * the private handler.
 */
package com.zalnenex.serialport;

import android.os.Handler;
import android.os.Message;

import com.zalnenex.tick.TickUtils;

/**
 * 串口工具类
 */
public class CommActivity {
	// 串口--插电串口
	public static String gs_AVRPort = "/dev/ttySAC2", gs_AVRBuad = "57600";
	// 串口--打印串口
	public static String gs_PrintPort = "/dev/ttySAC0", gs_PrintBuad = "9600";
	public static String gs_StandbyPort1 = "/dev/ttySAC1",
			gs_StandbyPort1Buad = "9600";
	public static String gs_StandbyPort2 = "/dev/ttySAC3",
			gs_StandbyPort2Buad = "9600";

	public static InitSerialPort AVRComm, PrintComm, OneCodeComm;
	private static InitSerialPort TwoCodeComm;
	public static ClassComm comm;

	public static Handler Commhdler = null,onehdler =null;

	public static boolean lb_Mesage = false;

	/**
	 * Receives every read thread's messages and dispatches them by code to Commhdler or onehdler.
	 */
	private static Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// obj is the hex text built by the read thread, so bytes 0x0A and 0xFF arrive as "0A
			// FF ".
			String str = msg.obj.toString();
			switch (msg.what) {
			case 261:
				if (lb_Mesage) {
					// arg1 is the raw byte count. The forwarded arg1 is instead the text length,
					// three characters per byte, so two bytes give 6.
					if (msg.arg1 > 0)
						Commhdler.sendMessage(Commhdler.obtainMessage(
								SerialPortClass.HANDLER_TEST[0], str.length(),
								1, str));
				} else {
					// With no listener registered, pending messages with this code are dropped
					// rather than queued.
					removeMessages(msg.what);
				}
				break;
			case 262:
				if (lb_Mesage) {
					if (msg.arg1 > 0)
						Commhdler.sendMessage(Commhdler.obtainMessage(
								SerialPortClass.HANDLER_TEST[1], str.length(),
								1, str));
				} else {
					removeMessages(msg.what);
				}
				break;
			// 条码串口
			case 263:
				if (lb_Mesage) {
					if (msg.arg1 > 0){
						// Barcode data goes to onehdler once it is set and falls back to Commhdler
						// otherwise.
						if(onehdler!=null){
							onehdler.sendMessage(onehdler.obtainMessage(SerialPortClass.HANDLER_TEST[2], str.length(), 1, str));
						}else{
							Commhdler.sendMessage(Commhdler.obtainMessage(SerialPortClass.HANDLER_TEST[2], str.length(), 1, str));
						}
					}
				} else {
					removeMessages(msg.what);
				}
				break;

			}
		}
	};

	public static void inithandler(Handler hl) {
		Commhdler = hl;
		// Either registration turns on forwarding for all three codes.
		lb_Mesage = true;
	}


	public static void initOneHandler(Handler hl) {
		onehdler = hl;
		lb_Mesage = true;
	}
	public static void initPort() {
		// Runs first so the paths and baud rates match the device before any port is opened.
		initPortType();
		try {

			// Port open failures are caught inside OpenSerialPort, so comm is set and IsInit
			// reports true even if a port did not open.
			comm = new ClassComm();
			// The last two arguments are the HANDLER_TEST index for received data and the fd
			// number handed to SerialPort.
			AVRComm = new InitSerialPort(handler, gs_AVRPort,
					Integer.parseInt(gs_AVRBuad), 0, 0);
			PrintComm = new InitSerialPort(handler, gs_PrintPort,
					Integer.parseInt(gs_PrintBuad), 1, 1);
			OneCodeComm = new InitSerialPort(handler, gs_StandbyPort2,
					Integer.parseInt(gs_StandbyPort1Buad), 2, 2);
		} catch (SecurityException e) {
			e.printStackTrace();
		}

	}

	public static void initPortType() {
		// Only the AVR, print and second standby paths differ between the branches; the baud rates
		// are identical.
		if (!TickUtils.isTick) {
			gs_AVRPort = "/dev/ttySAC2";
			gs_AVRBuad = "57600";
			// 串口--打印串口
			gs_PrintPort = "/dev/ttySAC0";
			gs_PrintBuad = "9600";
			gs_StandbyPort1 = "/dev/ttySAC1";
			gs_StandbyPort1Buad = "9600";
			gs_StandbyPort2 = "/dev/ttySAC3";
			gs_StandbyPort2Buad = "9600";
		} else {
			gs_AVRPort = "/dev/ttyAMA4";
			gs_AVRBuad = "57600";
			// 串口--打印串口
			gs_PrintPort = "/dev/ttyAMA2";
			gs_PrintBuad = "9600";
			gs_StandbyPort1 = "/dev/ttySAC1";
			gs_StandbyPort1Buad = "9600";
			gs_StandbyPort2 = "/dev/ttyAMA3";
			gs_StandbyPort2Buad = "9600";
		}

	}

	// 组合串口发送数据字节
	public static void writeSpeed(byte[] data) {

		// All write methods send through AVRComm and do nothing before initPort or after Close.
		if (comm != null) {
			comm.writeSpeed(AVRComm, data);
		}
	}

	// 组合串口发送数据字节
	public static void writeSpeed(int writeMode) {

		if (comm != null) {
			comm.writeSpeed(AVRComm, writeMode);
		}
	}
	// 单片机发送质控指令
	public static void writeQC(int type) {

		if (comm != null) {
			comm.writeQC(AVRComm, type);
		}
	}
	// 组合串口发送数据字节
	public static void writeSpeed(int writeMode, int data) {

		if (comm != null) {
			comm.writeSpeed(AVRComm, writeMode, data);
		}
	}

	// 组合串口发送数据字节
	public static void writeSpeed(int writeMode, float data) {

		if (comm != null) {
			comm.writeSpeed(AVRComm, writeMode, data);
		}
	}

	// 组合串口发送数据字节
	public static void writeSpeedTemp(int writeMode, boolean ison, int data) {

		if (comm != null) {
			comm.writeSpeedTemp(AVRComm, writeMode, ison, data);
		}
	}

	// 组合串口发送数据字节
	public static void writeSpeedFinally(int add, int len) {

		if (comm != null) {
			comm.writeSpeedFinally(AVRComm, add, len);
		}
	}

	// 组合确认发送数据字节
	public static void writeSure() {

		if (comm != null) {
			comm.writeSure(AVRComm);
		}
	}

	public static void SendToBoot(int type, byte[] data) {
		if (comm != null) {
			comm.PushBootData(AVRComm, type, data);
		}
	}

	// 关闭上述所有的串口
	static public void Close() {
		// Each port is closed and its reference cleared, so a second Close skips it.
		if (AVRComm != null) {
			AVRComm.ClosePort();
			AVRComm = null;
		}
		if (PrintComm != null) {
			PrintComm.ClosePort();
			PrintComm = null;
		}
		if (OneCodeComm != null) {
			OneCodeComm.ClosePort();
			OneCodeComm = null;
		}
		if (TwoCodeComm != null) {
			TwoCodeComm.ClosePort();
			OneCodeComm = null;
		}
		if (comm != null) {
			// Clearing comm makes IsInit false and turns the write methods into no-ops.
			comm = null;
		}
	}

	static public boolean IsInit() {
		if (comm != null)
			return true;
		else
			return false;
	}
}
