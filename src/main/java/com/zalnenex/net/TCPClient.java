/*
 * Sends one text message over a new TCP connection to a set host and port, on a background thread.
 * In mode 1 it reads one reply and returns it to the caller's Handler. A successful reply is
 * posted as what 0x121 with the text in the "text1" bundle key. Any connect, write or read failure
 * sets li_SendOK to -1, posts what 0x113 with obj "Check", and saves the exception through
 * FileUtils. Each call opens and closes its own socket.
 */
package com.zalnenex.net;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.zalnenex.utils.CS;
import com.zalnenex.utils.FileUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.UnknownHostException;

/**
 * 
 * 功能：发送HL7数据至POCT服务器<字符串>
 * 
 */
public class TCPClient {
	// 主机host
	public int li_Port = 8001;
	public String ls_IP = "192.168.0.88";

	/**
	 * Holds the most recently started worker. The field is replaced on each SendTCP(String) call.
	 */
	private ReceiveThread mReceiveThread;

	public Handler handler = null;
	
	/**
	 * Shared by every SendTCP(String) call. A new call before the worker reads the field replaces
	 * the message that worker will send.
	 */
	private String ls_msg = "";
	
	//1：接收数据，  -1：接收数据出错，  0：接收数据线程中
	public int li_SendOK=1;
	
	/**
	 * Only mode 1 waits for a reply. Any other value sends, closes the socket and posts nothing on
	 * success.
	 */
	public int li_Mode=1;

	public TCPClient(Handler mhandler) {
		// The constructor sets -1 over the initializer's 1, so a new client reads as not yet
		// successful until a reply arrives.
		li_SendOK = -1;
		handler = mhandler;
	}

	/**
	 * Always returns true. The real outcome arrives later through li_SendOK and the Handler
	 * messages.
	 */
	public boolean SendTCP(String msg) {
		ls_msg = msg;
		mReceiveThread = new ReceiveThread();
		mReceiveThread.start();
		
		return true;
	}

	public class ReceiveThread extends Thread {
		@Override
		public void run() {
			// The break makes the loop run its body exactly once per thread.
			while (!Thread.currentThread().isInterrupted()) {
				li_SendOK = 0;
				SendTCP();
				break;
			}
		}
	}

	public void SendTCP() {

		Socket socket = null;

		try {
			socket = new Socket();
			SocketAddress socAddress = new InetSocketAddress(ls_IP, li_Port);
			try {
				// Waits at most 2000 ms for the connection before IOException is thrown.
				socket.connect(socAddress, 2000);
			} catch (IOException e) {
				// a failed connect closes the socket and is reported to the handler
				socket.close();
				throw e;
			}

			try {
				String messageStr = ls_msg;
				// Send the echo string to the server
				PrintWriter out = new PrintWriter(new BufferedWriter(
						new OutputStreamWriter(socket.getOutputStream())), true);

				out.println(messageStr);
				
				BufferedReader input = new BufferedReader(
						new InputStreamReader(socket.getInputStream(), "UTF-8"));

				if (li_Mode == 1){
					
			
					int length;

					char[] buf = new char[1024];

					while (true) {
						String ReceiveMessage="";
						
						length = input.read(buf);						
						StringBuilder sb = new StringBuilder();
						sb.append(buf, 0, length);
						// After the first blocking read, input.ready() keeps draining only what is
						// already buffered, so a reply that arrives in pieces with gaps between
						// them may be cut short.
						while (input.ready() && (length = input.read(buf)) > 0) {
							sb.append(buf, 0, length);
						}
						ReceiveMessage = sb.toString();						
						
						// An empty result causes another blocking read, so the loop ends only
						// after non-empty text or an exception.
						if (ReceiveMessage.equals(""))
							continue;
						
						li_SendOK =1;
						SendDataMessage(ReceiveMessage);
						
						break;
					}
					
				}
			} catch (Exception e) {
				
				li_SendOK = -1;
				e.printStackTrace();
				SendCheckMessage();
				FileUtils.saveException(e);
			} finally {
				socket.close();
				System.out.println("Client:Socket closed");
			}
		} catch (UnknownHostException e) {
			li_SendOK = -1;
			e.printStackTrace();
			SendCheckMessage();
			FileUtils.saveException(e);
		} catch (IOException e) {
			li_SendOK = -1;
			e.printStackTrace();
			SendCheckMessage();
			FileUtils.saveException(e);
		}
	}
	private void SendCheckMessage(){
		Message msg = new Message();
		msg.what = 0x113;
		msg.obj = "Check";
		msg.arg1 = 1;
		handler.sendMessage(msg);
	}
	
	private void SendDataMessage(String Sendmsg){
		Message msg = new Message();
		msg.what = 0x121;
		msg.obj = "Data";
		msg.arg1 = 1;
		Bundle bundle = new Bundle();
		bundle.putString("text1", Sendmsg);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}
}
