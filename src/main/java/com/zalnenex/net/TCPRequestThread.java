/*
 * Serves one client socket on its own thread. run reads until end of stream, an exception or
 * stopThread, and writeData sends bytes back from any caller thread. Closing the socket in
 * stopThread also makes a blocked read throw, so run can finish and post the disconnect.
 */
package com.zalnenex.net;

import android.os.Handler;

import com.zalnenex.utils.CS;
import com.zalnenex.utils.FileUtils;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * TCPServer的一个客户端连接：收到的数据以十六进制文本发给handler（CS.TCP_WHAT），连接断开时发CS.TCP_DISCONNECT
 */
public class TCPRequestThread extends Thread {
	private final Socket socket;
	private final Handler handler;
	public boolean lb_StopThread = false;

	public TCPRequestThread(Socket socket, Handler handler) {
		this.socket = socket;
		this.handler = handler;
	}

	@Override
	public void run() {
		try {
			InputStream in = socket.getInputStream();
			byte[] buffer = new byte[1024];
			int size;
			// A read that returns -1 at end of stream ends the loop, and only the bytes actually
			// read are converted.
			while (!lb_StopThread && (size = in.read(buffer)) > 0) {
				handler.obtainMessage(CS.TCP_WHAT, CS.byteToHexString(buffer, size)).sendToTarget();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		stopThread();
		handler.sendEmptyMessage(CS.TCP_DISCONNECT);
	}

	public void stopThread() {
		lb_StopThread = true;
		try {
			socket.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void writeData(byte[] data) {
		try {
			OutputStream out = socket.getOutputStream();
			out.write(data);
			out.flush();
		} catch (Exception e) {
			e.printStackTrace();
			FileUtils.saveException(e);
		}
	}
}
