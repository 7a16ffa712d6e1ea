/*
 * Keeps one TCP link to a device in static fields and runs two threads over it once Connect
 * succeeds. A reader hex-logs each read, cuts it into frames at the 69 AA byte pair and passes
 * them to CommUtils.PushData. A heartbeat writer sends CommUtils.GetHeartData and counts beats
 * until RecvHeartBeat zeroes the count. The handler receives what 0 with obj 0 when a read fails,
 * and obj 1 when more than five beats go unanswered. Both threads keep the handler held when
 * Connect runs, so a later SetHandler does not reach them.
 */
package com.zalnenex.net;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zalnenex.utils.CS;

import java.io.EOFException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.Arrays;

public class ConfigerConnect {
	private static final String TAG = "Configer";
	private static Socket socket;
	private static InputStream in;
	private static OutputStream out;
	private static int connectTimeOut = 200;
	private static int packetLoss = 0;
	private static boolean isRun = false;
	private static boolean isHeartBeat = false;
	private static Handler handler = null;
	private Thread readThread = null;
	private Thread heartBeatThread = null;
	private static ConfigerConnect configer = null;
	
	public static ConfigerConnect getInstance() {
		// A new instance shares the static socket, streams and flags with the old one; only its
		// thread fields start empty.
		if(null == configer || !configer.IsConnect()) {
			configer = new ConfigerConnect();
		}
		
		return configer;
	}
	
	public boolean Connect(String ip, int port) {
		boolean ret = true;
		
		try {
			socket = new Socket();
			
			SocketAddress socketAddress = new InetSocketAddress(ip, port);
			Log.e(TAG, "socket connect: IP:" + ip + " Port:" + port);
			socket.connect(socketAddress, connectTimeOut);
			Log.e(TAG, "socket connect: IP:" + ip + " Port:" + port + " " + socket.isConnected());
			
			in = socket.getInputStream();
			out = socket.getOutputStream();
			isRun = true;
			
			SetHeartBeatStatus(true);
			ReadData(handler);
			HeartBeat(handler);
		} catch (Exception e) {
			e.printStackTrace();
			// Clearing the shared instance makes the next getInstance build a new one.
			configer = null;
			ret = false;
		}
		
		return ret;
	}
	
	public void SetHandler(Handler attrHandler) {
		handler = attrHandler;
		CommUtils.Process(handler);
	}
	
	public boolean IsConnect() {
		// isRun is checked because a Socket that once connected keeps reporting isConnected true
		// after close; Close clears isRun.
		return !(null == socket || !socket.isConnected() || !isRun);
	}
	
	private void ReadData(final Handler handler) {
		readThread = new Thread() {
			@Override
			public void run() {
				super.run();
				while (isRun) {
					try {
						byte buf[] = new byte[1024];
						int len = in.read(buf);
						if (len > 0) {
							String tmpString = CS.byteToHexString(Arrays.copyOfRange(buf, 0, len), len);
							Log.w("CommUtils", "Recv Data: " + tmpString);
							
							//长数据截取处理
							String []split = tmpString.split("69AA");
							// Two pieces or fewer means at most one marker, so the whole read is
							// pushed as one frame. A read returning 0 pushes nothing; -1, the server
							// closing the connection, is reported as a read failure below.
							if(split.length > 2) {
								int offset = 0;
								for(int i=0; i<split.length-1; i++) {
									// A piece of n hex characters is n/2 bytes, plus the two
									// marker bytes. Bytes 69 AA 01 02 69 AA 03 04 give pieces "",
									// "0102" and "0304". Frame 0 spans bytes 0 to 4, and frame 1
									// starts at 0 + 4 and ends at 8.
									int prev = split[i].length()/2 + 2;
									int next = split[i+1].length()/2 + 2;

									int start = (i == 0) ? 0 : offset + prev;
									offset = start;
									// Clamped so a frame cannot run past the bytes actually read.
									int end = Math.min(start + next, len);
									if (start < end) {
										CommUtils.PushData(Arrays.copyOfRange(buf, start, end), end - start);
									}
								}
							} else {
								CommUtils.PushData(Arrays.copyOfRange(buf, 0, len), len);
							}
                        } else if (len < 0) {
                            throw new EOFException();
                        }
                    } catch (Exception e) {
                        Message hm = new Message();
                        hm.obj = 0;
                        hm.what = 0;
                        handler.sendMessage(hm);
                        e.printStackTrace();
                        Close();
                    }
                }
            }
        };
		readThread.start();
	}

	private void HeartBeat(final Handler handler) {
        Log.i("CommUtils", "In Fun: HeartBeat");
        heartBeatThread = new Thread() {
			@Override
			public void run() {
				super.run();
				while (isRun) {
                    // 1000 ms while heartbeat status is on, which Connect sets, and 3000 ms
                    // otherwise.
                    int sleepTime = 0;
                    if(isHeartBeat == true) {
                        sleepTime = 1000;
                    } else {
                        sleepTime = 3000;
                    }
					try {
                        sleep(sleepTime);
                        Log.w("CommUtils", "sleep");
                    } catch (InterruptedException e) {
						e.printStackTrace();
					}
					
					WriteData(CommUtils.GetHeartData());
					// Counted as lost until RecvHeartBeat resets it.
					++packetLoss;
                    Log.w("CommUtils", "packetLoss: " + packetLoss);
                    // After six unanswered beats, obj 1 is posted on every further beat until the
                    // count is reset or the loop stops. At 1 s spacing, the first comes about six
                    // seconds after the last reply.
                    if (IsConfigerDisonnect()) {
						Message hm = new Message();
						hm.obj = 1;
						hm.what = 0;
						handler.sendMessage(hm);
					}
				}
			}
		};
		heartBeatThread.start();
	}

	public void WriteData(byte[] tx) {
		try {
            String tmpString = CS.byteToHexString(tx, tx.length);
            Log.e("CommUtils", "Send Data: " + tmpString);
            out.flush();
			out.write(tx);
        } catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void Close() {
		packetLoss = 0;
		// Clearing isRun ends both loops at their next check. Closing the socket also makes a
		// pending read throw, so the reader posts obj 0 and calls Close again.
		isRun = false;
		isHeartBeat = false;
		
		try {
			if(null == socket || socket.isClosed()) {
			} else {
				socket.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void RecvHeartBeat() {
		packetLoss = 0;
        Log.w("CommUtils", "packetLoss--: " + packetLoss);
    }
	
	public void SetHeartBeatStatus(boolean status) {
		isHeartBeat = status;
	}
	
	private boolean IsConfigerDisonnect() {
		if(packetLoss > 5){
			return true;
		} else {
			return false;
		}
	}
}
