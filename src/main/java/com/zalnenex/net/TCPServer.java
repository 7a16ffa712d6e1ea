/*
 * Runs a TCP listener on a background thread and gives each accepted socket to a new
 * TCPRequestThread. Only the newest connection is kept, in the static field threads. Before that
 * thread is created, the previous one is stopped. writeData does nothing until a client has
 * connected. stopServer clears isRunning, closes the listening socket and stops the current
 * request thread.
 */
package com.zalnenex.net;

import android.os.Handler;

import java.net.ServerSocket;
import java.net.Socket;

public class TCPServer {

	private ServerSocket ss;
	private Handler mHandler;
	private int PORT = 5051;
	public boolean isRunning = true;
	public static TCPRequestThread threads;

	public void updateHandler(Handler handler) {
		mHandler = handler;
	}

	public void startServer(Handler handler) throws Exception {
		mHandler = handler;
		ss = new ServerSocket(PORT);
		isRunning = true;
		new Thread() {
			public void run() {
				while (isRunning) {
					try {
						Socket socket = ss.accept();
						// only one client connection is served at a time
						if (threads != null && !threads.lb_StopThread) {
							threads.stopThread();
						}
						// The Handler is notified of the new connection before the new request
						// thread starts.
						mHandler.sendEmptyMessage(290);
						threads = new TCPRequestThread(socket, mHandler);
						threads.start();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
		}.start();
	}

	public void stopServer() {
		isRunning = false;
		try {
			if (ss != null)
				ss.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// threads is static, so this stops the request thread shared by every TCPServer instance.
		if (threads != null) {
			threads.stopThread();
		}
	}

	public void writeData(byte[] data) {
		if (threads != null) {
			threads.writeData(data);
		}
	}

}
