/*
 * Sends UDP datagrams to one configured host and port. openUDP must run before any send and again
 * after the IP or port is changed: it resolves ls_IP into IP and creates the socket. Both send
 * methods use those fields as they stand. After each successful send, the shared flag
 * LIS.m_bSendCompleted is set to true. Failures are only printed. CloseSocket nulls the socket, so
 * openUDP is needed again before sending.
 */
package com.zalnenex.net;

import android.util.Log;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

public class UDPClient {
	private int li_Port = 8001;
	private DatagramSocket dSocket = null;
	private String ls_IP = "192.168.0.88";
	private InetAddress IP = null;

	public UDPClient() {

	}

	public UDPClient(String ip, int port) {
		this.ls_IP = ip;
		this.li_Port = port;
	}

	public int getLi_Port() {
		return li_Port;
	}

	public void setLi_Port(int li_Port) {
		this.li_Port = li_Port;
	}

	public String getLs_IP() {
		return ls_IP;
	}

	public void setLs_IP(String ls_IP) {
		this.ls_IP = ls_IP;
	}

	public void openUDP() {
		try {
			IP = InetAddress.getByName(ls_IP);
		} catch (UnknownHostException e1) {
			e1.printStackTrace();
		}
		try {
			dSocket = new DatagramSocket();
		} catch (SocketException e) {
			e.printStackTrace();
		}
	}

	public void sendData(String msg) {
		try {
			// The datagram length is the UTF-8 byte count, not the character count; two Chinese
			// characters become six bytes.
			byte[] data = msg.getBytes("UTF-8");
			DatagramPacket dPacket = new DatagramPacket(data, data.length, IP,
					li_Port);
			dSocket.send(dPacket);
			LIS.m_bSendCompleted = true;
		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	public void sendData(byte[] data) {
		try {
			DatagramPacket dPacket = new DatagramPacket(data, data.length, IP,
					li_Port);
			Log.i("AA", "LIS IP:" + IP + "  Port:" + li_Port);
			dSocket.send(dPacket);
			LIS.m_bSendCompleted = true;
		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	public void CloseSocket() {
		if (!dSocket.isClosed())
			dSocket.close();
		dSocket = null;
	}

}
