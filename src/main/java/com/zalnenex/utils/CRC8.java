/*
 * Computes the checksum bit by bit over a byte range. CommUtils writes it as the last byte of each
 * frame and checks it when a frame arrives.
 */
package com.zalnenex.utils;

/**
 * 帧校验：CRC-8（多项式0x31反射，初值0）
 */
public class CRC8 {
	public static byte calcCrc8(byte[] data, int off, int len) {
		int crc = 0;
		for (int i = off; i < off + len; i++) {
			crc ^= data[i] & 0xFF;
			for (int j = 0; j < 8; j++) {
				crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0x8C : crc >>> 1;
			}
		}
		return (byte) crc;
	}

	/** 最后一个字节是前面所有字节的CRC */
	public static boolean checkCRC8(byte[] frame) {
		return frame.length > 0 && calcCrc8(frame, 0, frame.length - 1) == frame[frame.length - 1];
	}
}
