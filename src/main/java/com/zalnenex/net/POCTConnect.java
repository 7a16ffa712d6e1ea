/*
 * Manages a TCP link to a POCT server through a shared instance that getInstance rebuilds whenever
 * it is not connected. connect opens the socket with a 3 s timeout, starts a reader and a 200 ms
 * writer thread, toasts on the UI thread, so the context must be an Activity, and then has
 * POCTUtils resend earlier failed data. sendData queues a string and connects on demand, and the
 * writer sends the queue in order. The reader passes each unframed UTF-8 message to
 * POCTUtils.handlePOCTMsg with the handler that setHandler stores in a static field shared by all
 * instances.
 */
package com.zalnenex.net;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.zalnenex.uii.finecareplus.R;
import com.zalnenex.utils.CS;
import com.zalnenex.utils.ToastUtils;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class POCTConnect {
	
	private Socket socket;
	private InputStream in;
	private OutputStream out;
	private int ConnectTimeOut = 3000;
	private Thread mThread = null;
	private Thread mWriteThread = null;
	private static POCTConnect poct = null;
	private List<String> sendList = new ArrayList<String>();
	private boolean isRun = true;
	private static Handler handler = null;
	private Context mContext = null;

	public POCTConnect(Context mContext) {
		super();
		this.mContext = mContext;
	}

	public static POCTConnect getInstance(Context mContext) {

		if (null == poct || !poct.isConnect()) {
			poct = new POCTConnect(mContext);
		}

		return poct;
	}

	public void connect(String ls_IP, int li_Port) {

		try {

			socket = new Socket();

			SocketAddress socketAddress = new InetSocketAddress(ls_IP, li_Port);

			Log.e("TAG", "socket connect: IP:" + ls_IP + " Port:" + li_Port);
			socket.connect(socketAddress, ConnectTimeOut);
			Log.e("TAG", "socket:" + socket.isConnected() + " IP:" + ls_IP
					+ " Port:" + li_Port);
			in = socket.getInputStream();
			out = socket.getOutputStream();
			isRun = true;

			readData();
			writeData();
			
			((Activity) mContext).runOnUiThread(new Runnable() {

				@Override
				public void run() {
					ToastUtils.show(mContext,
							mContext.getString(R.string.LIS_connect_success));
				}
			});
			
			//发送POCT异步队列中的数据
			POCTUtils.startSendLastFailePOCT(mContext);

		} catch (Exception e) {
			e.printStackTrace();
			// Failure clears the shared instance and drops every queued string, including one
			// sendData has just added.
			poct = null;
			try {
				synchronized (sendList) {
					sendList.clear();
				}
				((Activity) mContext).runOnUiThread(new Runnable() {

					@Override
					public void run() {
						ToastUtils.show(mContext,
								mContext.getString(R.string.LIS_connect_failed));
					}
				});
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}

	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public boolean isConnect() {

		return null != socket && socket.isConnected() && isRun;
	}

	private void readData() {

		mThread = new Thread() {
			@Override
			public void run() {
				super.run();
				while (isRun) {
					try {
						byte buf[] = new byte[1024];
						// Each loop first probes the server with an urgent byte; a failed probe
						// closes the link and ends the reader.
						if (isServerStart()) {
							int len = in.read(buf);
							if (len > 0) {
								int indexStart = 0;
								int indexEnd = len;
								// strip the frame's start (0x0B) and end (0x1C 0x0D) markers
								for (int i = 0; i < len; i++) {
									// The last 0x0B and the last 0x1C 0x0D pair in a read win;
									// with no markers the whole read is used.
									if (buf[i] == 0x0B) {
										indexStart = i + 1;
									}
									// indexEnd points one before 0x1C and is exclusive, so the
									// byte ahead of 0x1C is left out: 0B 41 0D 1C 0D gives range 1
									// to 2, the text "A".
									if (buf[i] == 0x1C && i + 1 < len && buf[i + 1] == 0x0D) {
										indexEnd = i - 1;
									}
								}
								if (indexStart <= indexEnd) {
									String mMessage = new String(Arrays.copyOfRange(
											buf, indexStart, indexEnd), "UTF-8");
									System.out.println("POCT:Get:" + mMessage);
									if (handler != null) {
										POCTUtils.handlePOCTMsg(mMessage, handler);
									}
								}
							}
						} else {
							break;
						}
					} catch (Exception e) {
						e.printStackTrace();
						close();
						break;
					}
				}
			}
		};
		mThread.start();
	}

	private boolean isServerStart() {
		try {
			socket.sendUrgentData(0xff);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("Socket", "POCT服务器已关闭.");
			close();
			return false;
		}

		return true;
	}

	private void writeData() {

		mWriteThread = new Thread() {
			@Override
			public void run() {
				super.run();
				while (isRun) {
					// The lock is held during the write, so sendData waits while a send is in
					// progress. The head is removed only after write succeeds, so a failed string
					// stays first and is retried on the next pass.
					synchronized (sendList) {
					if (sendList.size() > 0) {
						String txd = sendList.get(0);
						Log.i("TAG", "POCT:send:" + txd);
						try {
							byte[] tx = null;
							tx = txd.getBytes("UTF-8");
							out.flush();
							out.write(tx);
							sendList.remove(0);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					}
					try {
						sleep(200);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		};
		mWriteThread.start();

	}

	/**
	 * Same as close, without the disconnect toast.
	 */
	public void closeNotTips() {
		isRun = false;
		try {
			if (null == socket || socket.isClosed()) {
			} else {
				socket.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void close() {
		isRun = false;
		try {
			if (null == socket || socket.isClosed()) {
			} else {
				socket.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			((Activity) mContext).runOnUiThread(new Runnable() {

				@Override
				public void run() {
					ToastUtils.show(mContext,
							mContext.getString(R.string.LIS_disconnect));
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The string is queued before connecting so the writer that connect starts sends it. connect
	 * runs on the calling thread and can block for up to the 3 s timeout.
	 */
	public synchronized void sendData(String send) {
		synchronized (sendList) {
			sendList.add(send);
		}
		if (!isConnect()) {
			this.connect(CS.POCT_ip,
					Integer.parseInt(CS.POCT_port));
		}
	}
}
