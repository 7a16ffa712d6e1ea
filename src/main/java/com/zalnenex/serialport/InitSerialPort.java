package com.zalnenex.serialport;

import android.os.Handler;
import android.util.Log;

import com.zalnenex.utils.CS;
import com.zalnenex.utils.FileUtils;

import java.io.IOException;
import java.util.Vector;


/************************************************
*		功能描述: 该类为接收返回的数据进行处理
*************************************************/
public class InitSerialPort extends SerialPortClass {
 	private static final String TAG = "InitSerialPort";
 	
	String mReception = null;
	
	/**
     * 串口初始化
     * @param hal 提示器
     * @param port 串口名称
     * @param buad  串口波特率
     * @param mode  串口功能接收模式
     */
    public InitSerialPort(Handler hal,String port,int buad,int mode,int fdNum)
    {
        // The port fields must be set before OpenPort. OpenSerialPort reads ls_Port and li_Buad,
        // and the read thread reads li_SendMode.
        super(hal);
        ls_Port	 = port;
        li_Buad	 = buad;
        li_SendMode = mode;
		OpenPort(fdNum);
    }

    /**
     * Byte byArry数组转换成字符串
     * @param bArray 数据字节数组
     * @param size 字节长度
     * @return 16进制字符串
     */
    protected String byteToHexString(byte[] bArray,int size)
    {
    	// Each byte becomes two uppercase hex digits plus a space. For example {0x0A, 0xFF} gives
    	// "0A FF ". The buffer grows past its initial capacity as needed.
    	StringBuffer sb = new StringBuffer(size/2+size);    
        for (int i = 0; i < size; i++)     
        {     
        	String sTemp = Integer.toHexString(0xFF & bArray[i]);    
            if (sTemp.length() < 2)
                sb.append(0);  
          
    		sb.append(sTemp.toUpperCase());
    		sb.append(' ');
        }    
        String STemp = sb.toString();
    	
    	return STemp;     
    }


	/**
	 * 开启串口
	 */
	public void OpenPort(int fdNum)
	{
		OpenSerialPort(fdNum);
	}
 
	/**
	 * 向串口发送数据
	 * @param bytes 发出数据字节集
	 */
   	public void SendBuffer(byte[] bytes) {
   		String temp = CS.byteToHexString(bytes, bytes.length);
   		Log.i(TAG,"serialPortSend:" + temp);
		if (mOutputStream == null) {
			return; // the port did not open
		}
		try {
			// Write failures are only logged, and the caller is not told.
			mOutputStream.write(bytes);
		} catch (IOException e) {
			e.printStackTrace();
		}
   	}

	/**
	 * 向串口发送数据
	 * @param mTx 要发送的字符串
	 */
	public void SendBuffer(String mTx)
	{		
		if (mOutputStream == null) {
			return; // the port did not open
		}
		try {
			// The text is sent as GBK bytes.
			byte[] bytes = mTx.getBytes("GBK");
			Log.i(TAG,"serialPortSend:" + mTx);
			mOutputStream.write(bytes);
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	public void SendBuffer(byte by) {
		
		if (mOutputStream == null) {
			return; // the port did not open
		}
		try {
			mOutputStream.write(by);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void SendVector(Vector<Byte> byVector)
	{	
		if (mOutputStream == null) {
			return; // the port did not open
		}
		try {
			byte[] byArray = new byte[byVector.size()];
			for (int i = 0; i < byVector.size(); i++) {
				// Each Byte is unboxed, so a null element throws NullPointerException, which the
				// IOException handler does not catch.
				byArray[i] = byVector.get(i);
            }
			mOutputStream.write(byArray);
		} catch (IOException e) {
			e.printStackTrace();
			FileUtils.saveException(e);
		}
	}
		
	/**
	 * 关闭串口
	 */
	public void ClosePort()
    {
		CloseSerialPort();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
