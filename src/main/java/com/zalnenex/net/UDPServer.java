/*
 * Listens on UDP port 6000 once run on a thread and logs each received datagram as text. receive
 * blocks, so the loop only notices setLife(false) after the next datagram or error. A socket that
 * cannot be bound ends run at once.
 */
package com.zalnenex.net;

import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;

public class UDPServer implements Runnable {
	private static final int PORT = 6000;
	private byte msg[] = new byte[1024];
	private boolean life = true;

	public boolean isLife() {
		return life;
	}

	public void setLife(boolean life) {
		this.life = life;
	}

	@Override
	public void run() {
		// One packet over the 1024-byte buffer is reused for every receive, so each logged string
		// is copied out before the next call overwrites it.
		DatagramPacket dPacket = new DatagramPacket(msg, msg.length);
		DatagramSocket dSocket = null;
		try {
			dSocket = new DatagramSocket(PORT);
			while (life) {
				try {
					dSocket.receive(dPacket);
					String Str = new String(dPacket.getData(), 0, dPacket
							.getLength());
					Log.i("msg sever received", Str);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} catch (SocketException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Re-reads the string's UTF-8 bytes as GBK. Returns null for null input or if either charset
	 * lookup fails.
	 */
	public String toChinese(String strvalue) {
		try {
			if (strvalue == null) {
				return null;
			} else {
				strvalue = new String(strvalue.getBytes("utf-8"), "GBK");

				return strvalue;
			}
		} catch (Exception e) {

			return null;
		}
	}

}
