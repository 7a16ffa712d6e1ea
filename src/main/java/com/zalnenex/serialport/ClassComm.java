/*
 * Builds fixed-layout binary command frames for a serial-connected device and hands them to
 * InitSerialPort.SendBuffer. Apart from the single acknowledge byte and caller-supplied buffers,
 * every frame built here starts 0x01 0x00 0x00. Byte 3 holds the frame's own total length, bytes
 * 4–5 a two-byte command and bytes 6–7 a two-byte parameter, followed by an optional payload and a
 * last byte from CRC8.calcCrc8. The dispatching writeSpeed overloads and PushBootData pick a
 * private builder with a switch and send only when a case matched. The class holds no state, so
 * calls need no particular order.
 */
package com.zalnenex.serialport;

import android.util.Log;

import com.zalnenex.utils.CRC8;

/**
 * The request codes below are the writeMode or type values matched in the switches; several modes
 * handled below (6–14, 119, 122–133, 150–153) are plain literals with no named constant.
 */
public class ClassComm {
	public static final int REQUEST_CARD_IN = 4;
	public static final int REQUEST_CARD_OUT = 5;
	public static final int REQUEST_CODE_BARCODE = 56;
	public static final int REQUEST_DARK_CURRENT = 16;
	public static final int REQUEST_READ_BARCODE = 1;
	public static final int REQUEST_READ_DATA = 3;
	public static final int REQUEST_READ_ID_ADDSAMPLE_TOP = 52;
	public static final int REQUEST_READ_TEMP = 17;
	public static final int REQUEST_START_TEST = 2;
	public static final int REQUEST_OLD_TEST2_START = 42;
	public static final int REQUEST_OLD_TEST2_STOP = 43;
	public static final int REQUEST_ID_EXITS = 19;

	public static final int REQUEST_ID_CODE_TYPE = 60;

	public static final int REQUEST_READ_POWER_STATUS = 104; // 手机电量
	public static final int REQUEST_START_SLEEP = 105; // 开始休眠
	public static final int REQUEST_STOP_SLEEP = 106; // 结束休眠
	public static final int REQUEST_CHECK_BARCODE_BLACK = 100;
	public static final int REQUEST_CHECK_BARCODE_WHITE = 101;
	public static final int REQUEST_CHECK_BARCODE_COVER = 102;
	public static final int REQUEST_FINALLY_CMD = 103;

	public static final int REQUEST_SWITCH_BARCODE = 120;// 打开关闭条码机
	public static final int REQUEST_CHECK_BARCODE_FAIL = 121;
	public static final int REQUEST_CHECK_BARCODE_LASER_WHITE = 590;// 检测激光器颜色

	public static final int REQUEST_RED_LIGHT_ON = 200;// 红色指示灯亮
	public static final int REQUEST_RED_LIGHT_OFF = 201;// 红色指示灯灭

	public static final int REQUEST_VERSION = 44;

	public static final int REQUEST_READ_CODE_STANDAR = 45;
	public static final int REQUEST_READ_CODE_EXT1 = 46;
	public static final int REQUEST_READ_CODE_EXT2 = 47;
	public static final int REQUEST_READ_CODE_THREE_2 = 48;
	public static final int REQUEST_READ_CODE_THREE_3 = 49;

	public static final int REQUEST_READ_CODE_RANGE = 50;

	public static final int REQUEST_READ_CODE_TEMP_CONTROLL_1 = 57;
	public static final int REQUEST_READ_CODE_TEMP_CONTROLL_2 = 58;
	public static final int REQUEST_READ_CODE_TEMP_CONTROLL_3 = 59;
	public static final int REQUEST_FAN_START = 61;
	public static final int REQUEST_FAN_STOP = 62;
	public static final int REQUEST_NONGDU_DATA = 63;
	public static final int REQUEST_QC = 41;

	public static final int REQUEST_BOOT_WRITE_ATTR = 202;
	public static final int REQUEST_BOOT_HANDS = 203;
	public static final int REQUEST_BOOT_READ_AREA = 204;
	public static final int REQUEST_BOOT_WRITE_AREA = 205;

	/**
	 * Sends the caller's buffer as is, with no header, length or checksum added.
	 */
	public void WriteBytes(InitSerialPort SerialPort, byte[] SendBy) {
		SerialPort.SendBuffer(SendBy);
	}

	/**
	 * 数据回复的确认命令
	 * 
	 * @param SerialPort
	 */
	public void writeSure(InitSerialPort SerialPort) {
		// The single byte 0x06 is the ASCII ACK control code; it goes out bare, without the framed
		// header or CRC.
		byte now = (byte) 06;// 发送的确认命令
		SerialPort.SendBuffer(now);
	}

	/**
	 * Maps a request code to a frame with no payload or with four zero payload bytes.
	 * REQUEST_CARD_IN goes through the int overload of getCommandWithoutData, giving bytes 4–7 =
	 * 00 02 00 00, while REQUEST_RED_LIGHT_ON goes through the byte overload, giving 01 14 00 04.
	 */
	public void writeSpeed(InitSerialPort SerialPort, int writeMode) {
		byte[] m_TxBuf = null;
		switch (writeMode) {
		case REQUEST_CHECK_BARCODE_LASER_WHITE:
			m_TxBuf = getCommandWithoutData(1, 9);
			break;
		// Mode 119 is a 13-byte frame with command 02 00, parameter 18 and payload bytes 8–11 all
		// zero.
		case 119:
			m_TxBuf = getCommand2(2, 0, 18);
			break;
		case REQUEST_RED_LIGHT_ON:
			m_TxBuf = getCommandWithoutData((byte) 1, (byte) 20, (byte) 0,
					(byte) 4);
			break;
		case REQUEST_RED_LIGHT_OFF:
			m_TxBuf = getCommandWithoutData((byte) 1, (byte) 20, (byte) 0,
					(byte) 3);
			break;
		case REQUEST_READ_POWER_STATUS:
			m_TxBuf = getCommandWithoutData((byte) 1, (byte) 1, (byte) 1,
					(byte) 2);
			break;
		case REQUEST_START_SLEEP:
			m_TxBuf = getCommandWithoutData((byte) 1, (byte) 1, (byte) 1,
					(byte) 3);
			break;
		case REQUEST_STOP_SLEEP:
			m_TxBuf = getCommandWithoutData((byte) 1, (byte) 1, (byte) 1,
					(byte) 4);
			break;
		case REQUEST_CHECK_BARCODE_BLACK:
			m_TxBuf = getCommandWithoutData(1, 6);
			break;
		case REQUEST_CHECK_BARCODE_WHITE:
			m_TxBuf = getCommandWithoutData(1, 5);
			break;
		case REQUEST_CHECK_BARCODE_COVER:
			m_TxBuf = getCommandWithoutData(1, 7);
			break;
		case REQUEST_READ_BARCODE:
			m_TxBuf = getCommandWithoutData(1, 1);
			break;
		case REQUEST_START_TEST:
			m_TxBuf = getCommandWithoutData(1, 2);
			break;
		case REQUEST_READ_DATA:
			m_TxBuf = getCommandWithoutData(1, 3);
			break;
		// Modes 6, 8, 10 and 12 use parameter mode minus 5 (6 → 1, 12 → 7) in a 13-byte frame; the
		// odd modes 7–13 in the int-data overload follow the same rule (7 → 2) but carry a
		// payload.
		case 6:
			m_TxBuf = getCommand2(1, 0, 1);
			break;
		case 8:
			m_TxBuf = getCommand2(1, 0, 3);
			break;
		case 10:
			m_TxBuf = getCommand2(1, 0, 5);
			break;
		case 12:
			m_TxBuf = getCommand2(1, 0, 7);
			break;
		case 14:
			m_TxBuf = getCommandWithoutData(2, 3);
			break;
		case REQUEST_DARK_CURRENT:
			m_TxBuf = getCommandWithoutData(1, 4);
			break;
		case REQUEST_CARD_IN:
			m_TxBuf = getCommandWithoutData(2, 0);
			break;
		case REQUEST_CARD_OUT:
			m_TxBuf = getCommandWithoutData(2, 1);
			break;
		case REQUEST_READ_TEMP:
			m_TxBuf = getCommandWithoutData(2, 2);
			break;
		case REQUEST_ID_EXITS:
			m_TxBuf = getCommandWithoutData(3, 4);
			break;
		case REQUEST_READ_ID_ADDSAMPLE_TOP:
			m_TxBuf = getCommandWithoutData(3, 10);
			break;
		case REQUEST_CODE_BARCODE:
			m_TxBuf = getCommandWithoutData(3, 15);
			break;
		case REQUEST_ID_CODE_TYPE:
			m_TxBuf = getCommandWithoutData(3, 16);
			break;

		// Even modes 122–132 use command 02 00 with parameter mode minus 121 (122 → 1, 132 → 11)
		// in a 9-byte frame; the odd modes 123–133 in the int-data overload use the same rule (123
		// → 2) with a four-byte payload.
		case 122:
			m_TxBuf = getCommandWithoutData((byte) 2, (byte) 0, (byte) 0,
					(byte) 1);
			break;
		case 124:
			m_TxBuf = getCommandWithoutData((byte) 2, (byte) 0, (byte) 0,
					(byte) 3);
			break;
		case 126:
			m_TxBuf = getCommandWithoutData((byte) 2, (byte) 0, (byte) 0,
					(byte) 5);
			break;
		case 128:
			m_TxBuf = getCommandWithoutData((byte) 2, (byte) 0, (byte) 0,
					(byte) 7);
			break;
		case 130:
			m_TxBuf = getCommandWithoutData((byte) 2, (byte) 0, (byte) 0,
					(byte) 9);
			break;
		case 132:
			m_TxBuf = getCommandWithoutData((byte) 2, (byte) 0, (byte) 0,
					(byte) 11);
			break;
		// Modes 150 and 152 send parameter 14 or 16 with an explicit zero integer payload, in the
		// same 13-byte layout as the float-data modes 151 and 153 (parameters 15 and 17).
		case 150:
		{
			m_TxBuf = getCommand2Data(2, 0, 14, 0);
		}
			break;
		case 152:
		{
			m_TxBuf = getCommand2Data(2, 0, 16, 0);
		}
			break;
		default:
			break;
		}
		// An unmatched mode leaves m_TxBuf null, so nothing is written to the port.
		if (m_TxBuf != null)
			SerialPort.SendBuffer(m_TxBuf);
	}

	/**
	 * Sends a caller-built frame unchanged; the caller must supply header, length and checksum.
	 */
	public void writeSpeed(InitSerialPort SerialPort, byte[] m_TxBuf) {// 调试细胞盒
		SerialPort.SendBuffer(m_TxBuf);
	}

	/**
	 * 发送最终数据命令
	 * 
	 * @param SerialPort
	 */
	public void writeSpeedFinally(InitSerialPort SerialPort, int add, int len) {
		// 13-byte frame with command 00 06 and parameter 00 01, then a 16-bit address and a 16-bit
		// length, each high byte first.
		byte[] m_TxBuf = new byte[13];
		m_TxBuf[0] = 0x01;
		m_TxBuf[1] = 0x00;
		m_TxBuf[2] = 0x00;
		m_TxBuf[3] = (byte) m_TxBuf.length;
		m_TxBuf[4] = 0x00;
		m_TxBuf[5] = 0x06;// 6地址 7功能符 8地址H 9地址L 10长度H 11长度L 12sum

		// 地址8位
		m_TxBuf[6] = 0x00;
		m_TxBuf[7] = 0x01;
		// Split by division: add = 300 gives 01 and 2C (44). Above 65535 the high byte wraps,
		// since 70000 / 256 = 273 casts to 17; negative values give truncated-division remainders
		// rather than two's-complement bytes.
		m_TxBuf[8] = (byte) (add / 256);
		m_TxBuf[9] = (byte) (add % 256);
		// 字符长度
		m_TxBuf[10] = (byte) (len / 256);
		m_TxBuf[11] = (byte) (len % 256);
		m_TxBuf[12] = CRC8.calcCrc8(m_TxBuf, 0, m_TxBuf.length - 1);
		SerialPort.SendBuffer(m_TxBuf);
	}

	/**
	 * 发送QC选址数据命令
	 * 
	 * @param SerialPort
	 */
	public void writeQC(InitSerialPort SerialPort, int type) {
		// 9-byte frame with command 01 00 and parameter 00 xx, where xx is picked by type from the
		// table below.
		byte[] m_TxBuf = new byte[9];
		m_TxBuf[0] = 0x01;
		m_TxBuf[1] = 0x00;
		m_TxBuf[2] = 0x00;
		m_TxBuf[3] = (byte) m_TxBuf.length;
		m_TxBuf[4] = 0x01;
		m_TxBuf[5] = 0x00;
		// A type outside 0–15 matches no case, so bytes 6–7 keep their default zero and the frame
		// is still checksummed and sent.
		switch (type) {
		case 0:
			m_TxBuf[6] = 0x00;
			m_TxBuf[7] = (byte) 187;
			break;
		case 1:
			m_TxBuf[6] = 0x00;
			m_TxBuf[7] = (byte) 204;
			break;
		case 2:
			m_TxBuf[6] = 0x00;
			m_TxBuf[7] = (byte) 221;
			break;
		case 3:
			m_TxBuf[6] = 0x00;
			m_TxBuf[7] = (byte) 238;
			break;
		case 4:
			m_TxBuf[6] = 0x00;
			m_TxBuf[7] = (byte) 241;
			break;
		case 5:
			m_TxBuf[6] = 0x00;
			m_TxBuf[7] = (byte) 242;
			break;
		case 6:
			m_TxBuf[6] = 0x00;
			m_TxBuf[7] = (byte) 243;
			break;
		case 7:
			m_TxBuf[6] = 0x00;
			m_TxBuf[7] = (byte) 244;
			break;
		case 8:
			m_TxBuf[6] = 0x00;
			m_TxBuf[7] = (byte) 245;
			break;
		case 9:
			m_TxBuf[6] = 0x00;
			m_TxBuf[7] = (byte) 246;
			break;
		case 10:
			m_TxBuf[6] = 0x00;
			m_TxBuf[7] = (byte) 252;
			break;
		case 11:
			m_TxBuf[6] = 0x00;
			m_TxBuf[7] = (byte) 253;
			break;
		case 12:
			m_TxBuf[6] = 0x00;
			m_TxBuf[7] = (byte) 254;
			break;
		case 13:
			m_TxBuf[6] = 0x00;
			m_TxBuf[7] = (byte) 194;
			break;
		case 14:
			m_TxBuf[6] = 0x00;
			m_TxBuf[7] = (byte) 195;
			break;
		case 15:
			m_TxBuf[6] = 0x00;
			m_TxBuf[7] = (byte) 196;
			break;
		}

		m_TxBuf[8] = CRC8.calcCrc8(m_TxBuf, 0, m_TxBuf.length - 1);
		SerialPort.SendBuffer(m_TxBuf);
	}

	/**
	 * Speed 发送加一个温度设置
	 * 
	 * @param SerialPort
	 * @param writeMode
	 * @param ison
	 * @param temp
	 *            温度
	 */
	public void writeSpeedTemp(InitSerialPort SerialPort, int writeMode,
			boolean ison, int temp) {
		// 17-byte frame: command 00 02, parameter 00 04, then eight payload bytes where byte 11 is
		// the on/off flag and bytes 12–15 hold temp.
		byte[] m_TxBuf = new byte[17];
		m_TxBuf[0] = 0x01;
		m_TxBuf[1] = 0x00;
		m_TxBuf[2] = 0x00;
		m_TxBuf[3] = (byte) m_TxBuf.length;
		m_TxBuf[4] = 0x00; // 5 6温度控制
		m_TxBuf[5] = 0x02;
		m_TxBuf[6] = 0x00;
		m_TxBuf[7] = 0x04;
		m_TxBuf[8] = 0x00;
		m_TxBuf[9] = 0x00;
		m_TxBuf[10] = 0x00;
		// ison = true writes 0x03 and false writes 0x00; bytes 8–10 stay zero either way.
		if (ison) {
			m_TxBuf[11] = 0x03;
		} else {
			m_TxBuf[11] = 0x00;
		}

		// temp is written high byte first by repeated division: temp = 370 gives 00 00 01 72. For
		// a negative temp, Java's truncating division and remainder give -1 → 00 00 00 FF, not FF
		// FF FF FF.
		m_TxBuf[12] = (byte) (temp / 256 / 256 / 256 % 256);
		m_TxBuf[13] = (byte) (temp / 256 / 256 % 256);
		m_TxBuf[14] = (byte) (temp / 256 % 256);
		m_TxBuf[15] = (byte) (temp % 256);

		m_TxBuf[16] = CRC8.calcCrc8(m_TxBuf, 0, m_TxBuf.length - 1);
		SerialPort.SendBuffer(m_TxBuf);
	}

	/*
	 * 下发开始检测卡片种类
	 */
	public void writeSpeed(InitSerialPort SerialPort, int writeMode, int data) {
		// Data-carrying counterpart of the int-mode writeSpeed: each mode goes to getCommand2Data,
		// so data fills payload bytes 8–11; REQUEST_SWITCH_BARCODE uses parameter 13, and any
		// other mode sends nothing.
		byte[] m_TxBuf = null;
		switch (writeMode) {
		case REQUEST_SWITCH_BARCODE:
			m_TxBuf = getCommand2Data(2, 0, 13, data);
			break;
		case 123:
			m_TxBuf = getCommand2Data(2, 0, 2, data);
			break;
		case 125:
			m_TxBuf = getCommand2Data(2, 0, 4, data);
			break;
		case 127:
			m_TxBuf = getCommand2Data(2, 0, 6, data);
			break;
		case 129:
			m_TxBuf = getCommand2Data(2, 0, 8, data);
			break;
		case 131:
			m_TxBuf = getCommand2Data(2, 0, 10, data);
			break;
		case 133:
			m_TxBuf = getCommand2Data(2, 0, 12, data);
			break;
		case 7:
			m_TxBuf = getCommand2Data(1, 0, 2, data);
			break;
		case 9:
			m_TxBuf = getCommand2Data(1, 0, 4, data);
			break;
		case 11:
			m_TxBuf = getCommand2Data(1, 0, 6, data);
			break;
		case 13:
			m_TxBuf = getCommand2Data(1, 0, 8, data);
			break;
		default:
			break;
		}
		if (m_TxBuf != null)
			SerialPort.SendBuffer(m_TxBuf);

	}

	/**
	 * Modes 151 and 153 send the IEEE 754 bit pattern of data under parameter 15 or 17; any other
	 * mode sends nothing.
	 */
	public void writeSpeed(InitSerialPort SerialPort, int writeMode, float data) {
		byte[] m_TxBuf = null;
		switch (writeMode) {
		case 151:
			m_TxBuf = getCommand2Data(2, 0, 15, data);
			break;
		case 153:
			m_TxBuf = getCommand2Data(2, 0, 17, data);
			break;
		default:
			break;
		}
		if (m_TxBuf != null)
			SerialPort.SendBuffer(m_TxBuf);

	}

	/**
	 * 9-byte frame with byte 4 fixed at zero, so only cmd's low 8 bits reach byte 5 and only
	 * para's low 8 bits reach byte 7. Example: cmd 3, para 16 (REQUEST_ID_CODE_TYPE) gives 01 00
	 * 00 09 00 03 00 10, then the checksum.
	 */
	private byte[] getCommandWithoutData(int cmd, int para) {
		byte[] m_TxBuf = new byte[9];
		m_TxBuf[0] = 0x01;
		m_TxBuf[1] = 0x00;
		m_TxBuf[2] = 0x00;
		m_TxBuf[3] = (byte) m_TxBuf.length;
		m_TxBuf[4] = 0x00; // 5 6 扫描启动
		m_TxBuf[5] = (byte) cmd;
		m_TxBuf[6] = 0x00; // 7 8 其他都是全是0
		m_TxBuf[7] = (byte) para; // 是否需要其他数据
		m_TxBuf[8] = CRC8.calcCrc8(m_TxBuf, 0, m_TxBuf.length - 1);
		return m_TxBuf;
	}

	/**
	 * Used when the high command byte or high parameter byte is nonzero; callers cast each literal
	 * to byte because no four-int overload exists.
	 */
	private byte[] getCommandWithoutData(byte cmdHight, byte cmdLow,
			byte paraHight, byte paraLow) {
		byte[] m_TxBuf = new byte[9];
		m_TxBuf[0] = 0x01;
		m_TxBuf[1] = 0x00;
		m_TxBuf[2] = 0x00;
		m_TxBuf[3] = (byte) m_TxBuf.length;
		m_TxBuf[4] = (byte) cmdHight; // 5 6 扫描启动
		m_TxBuf[5] = (byte) cmdLow;
		m_TxBuf[6] = paraHight; // 7 8 其他都是全是0
		m_TxBuf[7] = (byte) paraLow; // 是否需要其他数据
		m_TxBuf[8] = CRC8.calcCrc8(m_TxBuf, 0, m_TxBuf.length - 1);
		return m_TxBuf;
	}

	/**
	 * Same header as the 9-byte builder but 13 bytes long, with cmd1 in byte 4, four zero payload
	 * bytes at 8–11 and the checksum at 12.
	 */
	private byte[] getCommand2(int cmd1, int cmd2, int para) {
		byte[] m_TxBuf = new byte[13];
		m_TxBuf[0] = 0x01;
		m_TxBuf[1] = 0x00;
		m_TxBuf[2] = 0x00;
		m_TxBuf[3] = (byte) m_TxBuf.length;
		m_TxBuf[4] = (byte) cmd1; // 5 6 扫描启动
		m_TxBuf[5] = (byte) cmd2;
		m_TxBuf[6] = 0x00; // 7 8 其他都是全是0
		m_TxBuf[7] = (byte) para; // 是否需要其他数据
		m_TxBuf[8] = 0x00; // 9 10 11 其他数据
		m_TxBuf[9] = 0x00;
		m_TxBuf[10] = 0x00;
		m_TxBuf[11] = 0x00;
		m_TxBuf[12] = CRC8.calcCrc8(m_TxBuf, 0, m_TxBuf.length - 1);
		return m_TxBuf;
	}

	/**
	 * 数据长度是4位
	 * 
	 * @param cmd1
	 * @param cmd2
	 * @param para
	 * @param data
	 * @return
	 */
	private byte[] getCommand2Data(int cmd1, int cmd2, int para, int data) {
		byte[] m_TxBuf = new byte[13];
		m_TxBuf[0] = 0x01;
		m_TxBuf[1] = 0x00;
		m_TxBuf[2] = 0x00;
		m_TxBuf[3] = (byte) m_TxBuf.length;
		m_TxBuf[4] = (byte) cmd1; // 5 6 扫描启动
		m_TxBuf[5] = (byte) cmd2;
		m_TxBuf[6] = 0x00; // 7 8 其他都是全是0
		m_TxBuf[7] = (byte) para; // 是否需要其他数据
		// data is stored high byte first by division, as in writeSpeedTemp: 0x01020304 gives 01 02
		// 03 04, and negative values follow truncated division rather than two's-complement bytes.
		m_TxBuf[8] = (byte) (data / 256 / 256 / 256 % 256);
		m_TxBuf[9] = (byte) (data / 256 / 256 % 256);
		m_TxBuf[10] = (byte) (data / 256 % 256);
		m_TxBuf[11] = (byte) (data % 256);
		m_TxBuf[12] = CRC8.calcCrc8(m_TxBuf, 0, m_TxBuf.length - 1);
		return m_TxBuf;
	}

	/**
	 * 数据长度是4位
	 * 
	 * @param cmd1
	 * @param cmd2
	 * @param para
	 * @param data
	 * @return
	 */
	private byte[] getCommand2Data(int cmd1, int cmd2, int para, float data) {
		byte[] m_TxBuf = new byte[13];
		m_TxBuf[0] = 0x01;
		m_TxBuf[1] = 0x00;
		m_TxBuf[2] = 0x00;
		m_TxBuf[3] = (byte) m_TxBuf.length;
		m_TxBuf[4] = (byte) cmd1; // 5 6 扫描启动
		m_TxBuf[5] = (byte) cmd2;
		m_TxBuf[6] = 0x00; // 7 8 其他都是全是0
		m_TxBuf[7] = (byte) para; // 是否需要其他数据
		// float2byte returns the bits low byte first, and copying tmp[3] down to tmp[0] into bytes
		// 8–11 restores high-byte-first order; 1.0f (bits 0x3F800000) gives payload 3F 80 00 00.
		byte[] tmp = new byte[4];
		System.arraycopy(float2byte(data), 0, tmp, 0, 4);
		m_TxBuf[8] = tmp[3];
		m_TxBuf[9] = tmp[2];
		m_TxBuf[10] = tmp[1];
		m_TxBuf[11] = tmp[0];
		m_TxBuf[12] = CRC8.calcCrc8(m_TxBuf, 0, m_TxBuf.length - 1);
		return m_TxBuf;
	}

	/**
	 * Returns the four bytes of Float.floatToIntBits(f) low byte first: the loop fills b high byte
	 * first, then the copy is reversed in place. For 1.0f the loop yields 3F 80 00 00 and the
	 * result is 00 00 80 3F; all NaN inputs give one pattern because floatToIntBits collapses
	 * them.
	 */
	private static byte[] float2byte(float f) {
		int fbit = Float.floatToIntBits(f);

		byte[] b = new byte[4];
		for (int i = 0; i < 4; i++) {
			b[i] = (byte) (fbit >> (24 - i * 8));
		}

		// 翻转数组
		int len = b.length;
		byte[] dest = new byte[len];
		System.arraycopy(b, 0, dest, 0, len);
		byte temp;
		for (int i = 0; i < len / 2; ++i) {
			temp = dest[i];
			dest[i] = dest[len - i - 1];
			dest[len - i - 1] = temp;
		}

		return dest;
	}

	/**
	 * Sends a boot-mode frame whose parameter byte selects the operation; a type other than the
	 * four REQUEST_BOOT_* codes leaves tx null and sends nothing, and a null data yields a
	 * header-only frame.
	 */
	public void PushBootData(final InitSerialPort SerialPort, int type,
			final byte[] data) {
		byte[] tx = null;
		switch (type) {
		case REQUEST_BOOT_WRITE_ATTR:
			tx = GenBootMsg(0x55, data);
			break;
		case REQUEST_BOOT_HANDS:
			tx = GenBootMsg(0xff, data);
			break;
		case REQUEST_BOOT_READ_AREA:
			tx = GenBootMsg(0xbb, data);
			break;
		case REQUEST_BOOT_WRITE_AREA:
			tx = GenBootMsg(0xaa, data);
			break;
		}
		if (tx != null)
			SerialPort.SendBuffer(tx);
	}

	/**
	 * The frame is data.length + 9 bytes: command 04 00, parameter 00 para, data copied from index
	 * 8, checksum last. A 16-byte data array gives a 25-byte frame with the checksum at index 24;
	 * null data gives 9 bytes. Byte 3 keeps only the low 8 bits of the length, so a 300-byte frame
	 * records 44.
	 */
	private byte[] GenBootMsg(int para, final byte[] data) {
		int paramLength = 0;

		if (data != null) {
			paramLength = data.length;
		}
		Log.i("fch", "paramLength: " + paramLength);
		final byte[] tx = new byte[paramLength + 9];
		tx[0] = 0x01;
		tx[1] = 0x00;
		tx[2] = 0x00;
		tx[3] = (byte) tx.length;
		tx[4] = 0x04;
		tx[5] = 0x00;
		tx[6] = 0x00;
		tx[7] = (byte) para;
		if (data != null) {
			System.arraycopy(data, 0, tx, 8, paramLength);
		}
		tx[8 + paramLength] = CRC8.calcCrc8(tx, 0, tx.length - 1);

		return tx;
	}
}
