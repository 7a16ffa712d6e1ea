/*
 * Sends a firmware file over a serial port with YMODEM. OpenSerial must succeed first, because
 * every read and write uses the shared static streams. IapSend sends a block-0 header, waits for
 * 'C', sends 1024-byte data blocks, then EOT, and ends the batch with an empty header. Each block
 * goes through sendPacket, which resends it on timeouts or other replies.
 */
package com.zalnenex.serialport;

import com.zalnenex.utils.Crc16;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 通过单片机串口用YMODEM协议升级固件（CRC16校验，1024字节的数据包）
 */
public class Ymodem {
	private static final int SOH = 0x01, STX = 0x02, EOT = 0x04, ACK = 0x06, CAN = 0x18, CRC = 'C';
	private static final int RETRY = 10;

	private static SerialPort serialPort;
	private static InputStream in;
	private static OutputStream out;

	public static void OpenSerial(String port) {
		try {
			serialPort = new SerialPort(new File(port), 57600, 0, 0);
			in = serialPort.getInputStream();
			out = serialPort.getOutputStream();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void closeSerial() {
		serialPort = null;
		in = null;
		out = null;
	}

	public static void WriteByte(int b) {
		write(new byte[]{(byte) b});
	}

	private static void write(byte[] data) {
		try {
			out.write(data);
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 读一个字节，1秒内没有数据时返回-1
	 */
	public static int ReadByte() {
		byte[] b = new byte[1];
		long end = System.currentTimeMillis() + 1000;
		try {
			// Polls until one byte arrives or a second has passed. A read that returns 0 bytes is
			// simply retried until the deadline.
			while (System.currentTimeMillis() < end) {
				if (in.read(b, 0, 1) == 1) {
					return b[0] & 0xFF;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * 发送文件（接收端的'C'已收到）。返回文件长度，失败时返回负数：-1 文件读取失败，-2 接收端没有应答，-3 接收端取消
	 */
	public static int IapSend(String fileName) {
		byte[] data;
		File file = new File(fileName);
		try (FileInputStream fis = new FileInputStream(file)) {
			data = new byte[(int) file.length()];
			int n = 0;
			while (n < data.length) {
				n += fis.read(data, n, data.length - n);
			}
		} catch (IOException e) {
			return -1;
		}
		byte[] header = new byte[128];
		// The header payload is the name, a zero byte, the decimal length and a space, zero-padded
		// to 128 bytes and therefore sent as SOH.
		byte[] info = (file.getName() + "\0" + data.length + " ").getBytes();
		System.arraycopy(info, 0, header, 0, Math.min(info.length, header.length));
		int ret = sendPacket(0, header);
		if (ret < 0) {
			return ret;
		}
		if (ReadByte() != CRC) {
			return -2;
		}
		// Block numbers start at 1 and wrap in the byte cast. A 2500-byte file gives blocks 1 to
		// 3, and the last one holds 452 data bytes and 572 pad bytes of 0x1A.
		for (int off = 0, blk = 1; off < data.length; off += 1024, blk++) {
			byte[] packet = new byte[1024];
			java.util.Arrays.fill(packet, (byte) 0x1A);
			System.arraycopy(data, off, packet, 0, Math.min(1024, data.length - off));
			ret = sendPacket(blk, packet);
			if (ret < 0) {
				return ret;
			}
		}
		int reply = -1;
		for (int i = 0; i < RETRY && reply != ACK; i++) {
			WriteByte(EOT);
			reply = ReadByte();
		}
		if (reply != ACK) {
			return -2;
		}
		// 空的文件头结束本次传输
		ReadByte();
		ret = sendPacket(0, new byte[128]);
		return ret < 0 ? ret : data.length;
	}

	/**
	 * 发送一个数据包直到收到ACK
	 */
	private static int sendPacket(int blk, byte[] payload) {
		byte[] packet = new byte[payload.length + 5];
		packet[0] = (byte) (payload.length == 1024 ? STX : SOH);
		packet[1] = (byte) blk;
		packet[2] = (byte) ~blk;
		System.arraycopy(payload, 0, packet, 3, payload.length);
		// The CRC16 covers only the payload, starts at 0, and is sent high byte first after the
		// payload.
		short crc = Crc16.CalcCrc16(payload, 0, payload.length, (short) 0);
		packet[packet.length - 2] = (byte) (crc >> 8);
		packet[packet.length - 1] = (byte) crc;
		for (int i = 0; i < RETRY; i++) {
			write(packet);
			// Any reply other than ACK or CAN, including the one-second timeout, resends the same
			// packet.
			int reply = ReadByte();
			if (reply == ACK) {
				return 0;
			} else if (reply == CAN) {
				return -3;
			}
		}
		return -2;
	}
}
