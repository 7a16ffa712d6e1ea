/*
 * Serial port base class that opens the port and reads from it in the background. OpenSerialPort
 * opens ls_Port at li_Buad, takes its streams and starts a read thread. That thread reads up to
 * 256 bytes at a time, converts them to hex text and posts it to the constructor's handler under
 * HANDLER_TEST[li_SendMode]. Subclasses must set ls_Port, li_Buad and li_SendMode before opening.
 * CloseSerialPort sets the stop flag, closes the port and finishes the activity.
 */
package com.zalnenex.serialport;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zalnenex.utils.CS;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/************************************************
 * 功能描述: 串口父类 串口逻辑完全封装在此类里面
 *************************************************/
public abstract class SerialPortClass extends Activity {
	private static final String TAG = "SerialPortClass";
	
    /**
     * Message codes indexed by li_SendMode; reads posted under 263 are not logged.
     */
    public final static int[] HANDLER_TEST = {261,262,263,264};
		
	public SerialPort serialPort;
	protected InputStream mInputStream;
	protected OutputStream mOutputStream;
	private ReadThread mReadThread;// 读数据线程

	
	//得到数据的值
	protected String ls_Data = null;

	private Handler hdler = null;
	
	/**
	 * Shared by the read thread and CloseSerialPort. The loop checks it once per pass, so a stop
	 * takes effect only after the current read returns.
	 */
	private boolean lb_StopThread = false;
	
	//串口号
    public String ls_Port = "";
    //波特率
    public int li_Buad = 0;
    // 接收模式，即HANDLER_TEST的下标
    public int li_SendMode = 0;
	
	public SerialPortClass(Handler hal)
	{
		hdler = hal;
		lb_StopThread = false;
	}

	// 读串口数据
	private class ReadThread extends Thread {
		
		@Override
		public void run() {
			super.run();
			Log.i(TAG,"ReadThread Name:" + Thread.currentThread().getName());
			// 判断进程是否在运行，更安全的结束进程
			while (!lb_StopThread) {
				if(Thread.currentThread().isInterrupted())
				{
					continue;
				}
				int size;
				try {
					
					// buffer用于存放接收到的数据,size是由接收到的内容决定的大小
					byte[] buffer = new byte[256];
					if (mInputStream == null) {
						break;
					}
					
					// A return of zero or less posts nothing, and the loop sleeps and tries again.
					size = mInputStream.read(buffer);
					
					// 如果成功接收到了数据
					if (size > 0) {
						String readMessage = CS.byteToHexString(buffer, size);
						if (HANDLER_TEST[li_SendMode] != 263) {
							Log.e(TAG,"SerialPortGet:" + readMessage);
						}
						// what is the mode's code, arg1 the byte count, arg2 always 1 and obj the
						// hex text.
						Message msg = hdler.obtainMessage(HANDLER_TEST[li_SendMode], size, 1, readMessage);
						hdler.sendMessage(msg);
					}
					  
					try {
						// Pauses 5 ms between reads.
						Thread.sleep(5);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} catch (IOException e) {
					e.printStackTrace();
					// Any read error ends the thread for good; only reopening the port starts a
					// new one.
					break;
				}
			}
		}
	}

	protected void OpenSerialPort(int fdNum) {
		try {
			serialPort = new SerialPort(new File(ls_Port), li_Buad, 0, fdNum);
			mInputStream = serialPort.getInputStream();
			mOutputStream = serialPort.getOutputStream();
			/* Create a receiving thread */
			mReadThread = new ReadThread();
			mReadThread.start();

		} catch (Exception e) {
			// On failure the streams stay null, no read thread is started and the sends write nothing.
			e.printStackTrace();
		}
	}

	protected void CloseSerialPort() {
		lb_StopThread = true;
		if (serialPort != null) {
			SerialPort.close();
			serialPort = null;
		}
		finish();
	}
}
