/*
 * Encodes and decodes the frames exchanged with the configuration server through ConfigerConnect.
 * PushData cuts checked frames out of received bytes, and dispatch counts heartbeats, records
 * other messages in lastMessage and turns requests into handler messages. Replies reuse the
 * request's sequence number and id, and every outgoing frame is built by frame(). Process must be
 * given a handler before requests can reach the screen.
 */
package com.zalnenex.net;

import android.os.Handler;

import com.zalnenex.bean.AntiCollusionInfo;
import com.zalnenex.bean.CommMessage;
import com.zalnenex.utils.CRC8;
import com.zalnenex.utils.CS;

import java.util.Arrays;

/**
 * 与配置服务器通信的帧：69 AA | 类型 | 源地址 | 序列号 | 目的地址 | 消息ID高 | 消息ID低 | 参数长度(2字节,高位在前) | 参数 | CRC8
 * 类型0为请求，1为应答。消息ID：1 心跳，2 读取配置（handler what 1），3 设置属性与区域（参数：属性、兼容标志、区域码，what 2），
 * 4 确认（what 3），5 写入仪器（what 4）
 */
public class CommUtils {
	public static final int TYPE_REQUEST = 0, TYPE_REPLY = 1;
	public static final int ID_HEART = 1, ID_GET_CONFIG = 2, ID_SET_CONFIG = 3, ID_CONFIRM = 4, ID_WRITE = 5;
	/** 本机地址与服务器地址 */
	private static final int ADDR_DEVICE = 1, ADDR_SERVER = 0;
	private static final int HEAD_LEN = 10;

	private static Handler handler;
	private static CommMessage lastMessage;
	private static int seq = 0;

	public static void Process(Handler h) {
		handler = h;
	}

	public static CommMessage GetCommMessage() {
		return lastMessage;
	}

	/**
	 * 收到的数据：逐帧解析，心跳应答计入心跳，其他请求发给handler
	 */
	public static void PushData(byte[] data, int len) {
		for (int off = 0; off + HEAD_LEN < len; ) {
			if ((data[off] & 0xFF) != 0x69 || (data[off + 1] & 0xFF) != 0xAA) {
				off++;
				continue;
			}
			int paramLen = ((data[off + 8] & 0xFF) << 8) | (data[off + 9] & 0xFF);
			// Exclusive end of the frame: a frame with 3 parameter bytes that starts at off spans
			// off to off+13, so end is off+14.
			int end = off + HEAD_LEN + paramLen + 1;
			if (end > len || !CRC8.checkCRC8(Arrays.copyOfRange(data, off, end))) {
				// An incomplete or corrupt frame ends processing of the whole buffer, and bytes
				// after it are not scanned.
				return;
			}
			CommMessage msg = new CommMessage();
			msg.SetType(data[off + 2] & 0xFF);
			msg.SetSrc(data[off + 3] & 0xFF);
			msg.SetSeq(data[off + 4] & 0xFF);
			msg.SetDst(data[off + 5] & 0xFF);
			msg.SetIdH(data[off + 6] & 0xFF);
			msg.SetIdL(data[off + 7] & 0xFF);
			msg.SetId((msg.GetIdH() << 8) | msg.GetIdL());
			msg.SetParamLen(paramLen);
			msg.SetParam(Arrays.copyOfRange(data, off + HEAD_LEN, off + HEAD_LEN + paramLen));
			dispatch(msg);
			off = end;
		}
	}

	private static void dispatch(CommMessage msg) {
		if (msg.GetId() == ID_HEART) {
			ConfigerConnect.getInstance().RecvHeartBeat();
			return;
		}
		// Replies are stored as well as requests, so GetCommMessage returns the most recent frame
		// that is not a heartbeat.
		lastMessage = msg;
		if (handler == null || msg.GetType() != TYPE_REQUEST) {
			return;
		}
		switch (msg.GetId()) {
			case ID_GET_CONFIG:
				handler.sendEmptyMessage(1);
				break;
			case ID_SET_CONFIG:
				byte[] p = msg.GetParam();
				AntiCollusionInfo info = new AntiCollusionInfo();
				// The layout matches SendConfig: byte 0 is the attribute, byte 1 is the
				// compatibility flag (any nonzero value is true), and the remaining bytes are the
				// area code in the platform charset.
				info.setAttr(p[0] & 0xFF);
				info.setCompatible(p[1] != 0);
				info.setAreaAttr(new String(p, 2, p.length - 2));
				handler.obtainMessage(2, info).sendToTarget();
				break;
			case ID_CONFIRM:
				handler.sendEmptyMessage(3);
				break;
			case ID_WRITE:
				handler.sendEmptyMessage(4);
				break;
		}
	}

	public static byte[] GetHeartData() {
		// The counter is cut to one byte in the frame, so the wire value wraps from 255 to 0. With
		// no parameters a heartbeat frame is 11 bytes long.
		return frame(TYPE_REQUEST, ADDR_DEVICE, seq++, ADDR_SERVER, ID_HEART, new byte[0]);
	}

	/**
	 * 应答读取配置：本机属性、兼容标志与区域码
	 */
	public static void SendConfig(CommMessage msg) {
		byte[] area = CS.area == null ? new byte[0] : CS.area.getBytes();
		byte[] param = new byte[area.length + 2];
		param[0] = (byte) CS.attr;
		param[1] = (byte) (CS.compatible ? 1 : 0);
		System.arraycopy(area, 0, param, 2, area.length);
		reply(msg, param);
	}

	/**
	 * 应答请求，result为0表示成功
	 */
	public static void SendResult(CommMessage msg, int result) {
		reply(msg, new byte[]{(byte) result});
	}

	private static void reply(CommMessage msg, byte[] param) {
		// Source and destination are swapped and the request's sequence number and id are echoed,
		// so the server can pair the reply with its request.
		ConfigerConnect.getInstance().WriteData(frame(TYPE_REPLY, msg.GetDst(), msg.GetSeq(), msg.GetSrc(), msg.GetId(), param));
	}

	private static byte[] frame(int type, int src, int seq, int dst, int id, byte[] param) {
		byte[] f = new byte[HEAD_LEN + param.length + 1];
		f[0] = 0x69;
		f[1] = (byte) 0xAA;
		f[2] = (byte) type;
		f[3] = (byte) src;
		f[4] = (byte) seq;
		f[5] = (byte) dst;
		f[6] = (byte) (id >> 8);
		f[7] = (byte) id;
		f[8] = (byte) (param.length >> 8);
		f[9] = (byte) param.length;
		System.arraycopy(param, 0, f, HEAD_LEN, param.length);
		f[f.length - 1] = CRC8.calcCrc8(f, 0, f.length - 1);
		return f;
	}
}
