/*
 * Lets the user browse a USB drive, pick a firmware .bin file and flash it to a microcontroller
 * over a serial port. The device paths are chosen in onCreate according to TickUtils.isTick.
 * freshFiles fills two index-aligned lists that MyAdapter shows, and the click handlers move
 * USB_Path and USB_TEMP up and down the directory tree. An upgrade runs in this order: a confirm
 * dialog, then resetMCU pulses the reset line, then a Timer thread writes fixed handshake frames,
 * waits for a 'C' byte and calls Ymodem.IapSend. The result goes back to the UI thread, and
 * updateSuccess is returned to the caller under the "result" extra.
 */
package com.zalnenex.finecareplus;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zalnenex.serialport.CommActivity;
import com.zalnenex.serialport.SerialPort;
import com.zalnenex.serialport.Ymodem;
import com.zalnenex.tick.TickUtils;
import com.zalnenex.uii.finecareplus.R;
import com.zalnenex.utils.CS;
import com.zalnenex.utils.CustomProgressUpdate;
import com.zalnenex.utils.FileUtils;
import com.zalnenex.utils.MyDialog;
import com.zalnenex.utils.MyDialogInterface;
import com.zalnenex.utils.ToastUtils;
import com.zalnenex.utils.myOnClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ModemActivity extends BaseActivity
{
	private Button btnFresh, btnUpdate, btnBack, btnExit;
	private ListView mListView;
	private List<File> listFiles = new ArrayList<File>();
	private List<String> mList = new ArrayList<String>();
	/**
	 * USB_Path is the directory being listed. USB_TEMP is the parent that the Back button returns
	 * to; both are reassigned in onCreate.
	 */
	private String USB_Path = "/mnt/usb", USB_TEMP = "/mnt/usb";
	private MyAdapter mAdapter;
	/**
	 * Name of the last clicked list entry, file or folder. It is joined to USB_Path to form the
	 * file that gets flashed.
	 */
	private String path = "";
	/**
	 * Set when SerialPort.initDev fails. Every later upgrade attempt then shows the permission
	 * dialog and flashes nothing.
	 */
	boolean isFaile = false;
	/**
	 * Time of the last successful upgrade in milliseconds. Starting at 0 means the 30-second wait
	 * never blocks the first attempt.
	 */
	long lUpdate = 0;
	boolean updateSuccess = false;
	public String DevMcu = "/dev/reset_mcu";
	public final int MCU_START = 1;
	public final int MCU_STOP = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modem);
		setTitle(CS.appType + "[ v" + CS.appVersion + " ]");

		/////////////////////// 以下代码放在initView前面，不要随意移动位置  ///////////////
		if (TickUtils.isTick)
		{
			// These values must be set before setViewincident runs, because freshFiles lists
			// USB_Path and initDev opens DevMcu right after.
			DevMcu = "/sys/gzsdio_sysfs/stmreset";
			USB_Path = "/storage/usbdisk1";
			USB_TEMP = "/storage/usbdisk1";
		}
		else
		{
			DevMcu = "/dev/reset_mcu";
			USB_Path = "/mnt/usb";
			USB_TEMP = "/mnt/usb";
		}
		/////////////////////////  以上代码  ////////////////////////////////////////////////////
		initView();
		setViewincident();
		// A negative return only sets isFaile and shows a dialog; the activity stays open, so
		// browsing still works.
		if (SerialPort.initDev(DevMcu) < 0)
		{
			isFaile = true;
			MyDialog.show(ModemActivity.this, "'reset_mcu'设备权限不够！请使用正确的内核！",
					null);

		}
		// Opened whether or not the reset device opened; onDestroy closes both.
		Ymodem.OpenSerial(CommActivity.gs_AVRPort);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		SerialPort.closeDev();
		Ymodem.closeSerial();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// The progress dialog is a shared static, so it is dismissed here to avoid leaving it on
		// screen when the activity goes to the background.
		if (CustomProgressUpdate.customProgressDialog != null)
		{
			CustomProgressUpdate.customProgressDialog.dismiss();
		}
	}

	private void initView() // 1.初始化界面
	{
		mListView = (ListView) findViewById(R.id.mListView);
		btnFresh = (Button) findViewById(R.id.btnFresh);
		btnUpdate = (Button) findViewById(R.id.btnUpdate);
		btnBack = (Button) findViewById(R.id.btnBack);
		btnExit = (Button) findViewById(R.id.btnExit);
	}

	private void setViewincident()// 2.设置事件
	{
		try
		{
			// If no USB drive is present, freshFiles throws and a toast shows its message; the
			// list stays empty.
			freshFiles();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			ToastUtils.show(ModemActivity.this, e.getMessage());
			FileUtils.saveException(e);
		}
		mAdapter = new MyAdapter();
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id)
				{
					// path is updated before the type check, so clicking a folder also replaces
					// any earlier file selection.
					path = mList.get(position);
					if (listFiles.get(position).isFile()) // 文件
					{
						mAdapter.setSeclection(position);
					}
					else
					// 文件夹
					{
						// Example: with USB_Path "/mnt/usb", clicking folder "fw" sets USB_TEMP to
						// "/mnt/usb/" and USB_Path to "/mnt/usb/fw".
						USB_Path += "/";
						USB_TEMP = USB_Path;
						USB_Path += path;
						try
						{
							freshFiles();
						}
						catch (Exception e)
						{
							e.printStackTrace();
							FileUtils.saveException(e);
						}
					}
					mAdapter.notifyDataSetChanged();
				}
			});

		btnFresh.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					try
					{
						freshFiles();
					}
					catch (Exception e)
					{
						e.printStackTrace();
						ToastUtils.show(ModemActivity.this, e.getMessage());
						FileUtils.saveException(e);
					}
					finally
					{
						// Runs even when listing fails, so the list (cleared by freshFiles) is
						// redrawn empty.
						mAdapter.notifyDataSetChanged();
					}
				}
			});

		btnBack.setOnClickListener(new myOnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					super.onClick(v);
					try
					{
						// Trace, assuming neither path equals CS.USB_PATH or CS.USB_PATH_2: from
						// USB_Path "/mnt/usb/a/b" with USB_TEMP "/mnt/usb/a/", USB_Path becomes
						// "/mnt/usb/a/". The trailing slash is then dropped to give "/mnt/usb/a",
						// the list is refreshed, and USB_TEMP becomes "/mnt/usb".
						USB_Path = USB_TEMP;
						if (!USB_TEMP.equals(CS.USB_PATH_2) && !USB_TEMP.equals(CS.USB_PATH))
						{
							if (USB_TEMP.length() == USB_TEMP.lastIndexOf("/") + 1)
							{
								USB_TEMP = USB_TEMP.substring(0, USB_TEMP.length() - 1);
							}
						}
						try
						{
							freshFiles();
						}
						catch (Exception e)
						{
							e.printStackTrace();
							FileUtils.saveException(e);
						}
						if (!USB_TEMP.equals(CS.USB_PATH_2) && !USB_TEMP.equals(CS.USB_PATH))
						{
							USB_TEMP = USB_TEMP.substring(0, USB_TEMP.lastIndexOf("/"));
						}
						mAdapter.notifyDataSetChanged();
					}
					catch (Exception e)
					{
						// Any exception in the navigation above resets both paths to "/mnt/usb"
						// and lists that directory.
						USB_TEMP = "/mnt/usb";
						USB_Path = "/mnt/usb";
						try
						{
							freshFiles();
						}
						catch (Exception e1)
						{
							e.printStackTrace();
							FileUtils.saveException(e1);
						}
					}
				}
			});

		btnExit.setOnClickListener(new myOnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					super.onClick(v);
					Intent intent = getIntent();
					// Returns result code 1 with updateSuccess, so leaving this way without
					// flashing reports false.
					intent.putExtra("result", updateSuccess);
					setResult(1, intent);
					finish();
				}
			});

		btnUpdate.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					int index;
					// Any name containing ".bin" anywhere passes, not only names that end with it.
					index = path.indexOf(".bin");
					if (index < 0)
					{
						ShowWarning(getString(R.string.choose_bin_tips));
					}
					else
					{
						Log.i("buff ", "" + CS.attr);
						// When CS.attr is nonzero, the file must also pass FileUtils.ReadMcuVer
						// before flashing; the else branch runs the same flow without that check.
						if (CS.attr != 0)
						{
							if (!FileUtils.ReadMcuVer(USB_Path + "/" + path))
							{
								ShowWarning(getString(R.string.mcu_ver_false));
							}
							else if (isFaile)
							{
								MyDialog.show(ModemActivity.this, "'reset_mcu'设备权限不够！请使用正确的内核！",
										null);
							}
							else
							{
								// Example: 12 seconds after a success, now is 12, and the toast
								// says 18 seconds remain.
								long now = (System.currentTimeMillis() - lUpdate) / 1000;
								if (now < 30)
								{
									ToastUtils.show(ModemActivity.this, (30 - now) + "秒后方可允许再次升级！");
								}
								else
								{
									MyDialog.show(ModemActivity.this, getString(R.string.upgrade_confirm) + "\""
													+ path + "\"?", new MyDialogInterface()
										{
											@Override
											public void okListener()
											{
												CustomProgressUpdate.showDialog(ModemActivity.this, null, getString(R.string.Upgradeing), true,
														false);
												final String sFile = USB_Path + "/" + path; // android路径
												// The callback runs on resetMCU's Timer thread, 200
												// ms after the pulse. A further 1 s Timer delay
												// follows before any byte is sent.
												resetMCU(new Call()
													{
														@Override
														public void callBack()
														{
															new Timer().schedule(new TimerTask()
																{
																	public void run()
																	{
																		// Handshake: one '1' byte, then two fixed 13-byte
																		// frames, each sent after a blocking one-second
																		// Delay_s.
																		Ymodem.WriteByte('1');
																		Delay_s();
																		char[] hands = {1, 0, 0, 0x0D, 0x04, 0, 0, 0xFF, 0xAA, 'U', 0xAA, 'U', 0xFE};
																		for (int j = 0; j < hands.length; j++)
																		{
																			Ymodem.WriteByte(hands[j]);
																		}
																		Delay_s();
																		char[] areaHands = {1, 0, 0, 0x0D, 0x04, 0, 0, 0xFF, 204, 153, 204, 153, 22};
																		for (int j = 0; j < areaHands.length; j++)
																		{
																			Ymodem.WriteByte(areaHands[j]);
																		}

																		Log.v("IAP", "iap_download_start\r\n");
																		Delay_s();
																		// Polls up to 1000 times for a 'C' byte, with a
																		// busy-wait Delay between reads.
																		int i = 0;
																		// wait for the bootloader's 'C'
																		for (i = 0; i < 1000; i++)
																		{
																			int rb = Ymodem.ReadByte();
																			Log.i("rb", "    " + rb);
																			if (rb == 'C')
																			{
																				break;
																			}
																			Delay();
																		}
																		// IapSend runs only if 'C' came within indexes 0 to
																		// 998. If all 1000 reads fail, the loop ends with i
																		// = 1000 and the result is -1.
																		final int lsRet = (i < 999) ? Ymodem.IapSend(sFile) : -1;

																		if (lsRet < 0)
																		{
																			Log.v("IAP", "iap download fail\r" + lsRet);
																			// The MCU is reset again after a failed send as
																			// well.
																			resetMCU(new Call()
																				{
																					@Override
																					public void callBack()
																					{
																						Log.e("TAG", "Reset MCU successful.");
																					}
																				});
																			// UI work happens in runOnUiThread because this code
																			// runs on a Timer thread.
																			runOnUiThread(new Runnable()
																				{
																					@Override
																					public void run()
																					{
																						CustomProgressUpdate.customProgressDialog.dismiss();
																						MyDialog.show(ModemActivity.this, getString(R.string.Upgrade_failed) +
																								lsRet, null);
																						updateSuccess = false;
																					}
																				});
																		}
																		else
																		{
																			Log.v("IAP", "iap download seccess.");
																			resetMCU(new Call()
																				{
																					@Override
																					public void callBack()
																					{
																						Log.e("TAG", "Reset MCU successful.");
																					}
																				});
																			runOnUiThread(new Runnable()
																				{
																					@Override
																					public void run()
																					{
																						// Starts the 30-second block against another
																						// upgrade.
																						lUpdate = System.currentTimeMillis();
																						CustomProgressUpdate.customProgressDialog.dismiss();
																						MyDialog.show(ModemActivity.this,
																								getString(R.string.Upgrade_success), new MyDialogInterface()
																								{
																									@Override
																									public void okListener()
																									{
																										// Both buttons run later on the UI thread, after
																										// this runnable has set updateSuccess to true, so
																										// true is what they return.
																										Intent intent = getIntent();
																										intent.putExtra("result", updateSuccess);
																										setResult(1, intent);
																										finish();
																									}
																									@Override
																									public void cancelListener()
																									{
																										Intent intent = getIntent();
																										intent.putExtra("result", updateSuccess);
																										setResult(1, intent);
																										finish();
																									}
																								});
																						updateSuccess = true;
																					}
																				});
																		}

																	}
																}, 1000);
														}
													});
											}
											@Override
											public void cancelListener()
											{
											}
										});
								}
							}
						}
						else
						{
							if (isFaile)
							{
								MyDialog.show(ModemActivity.this, "'reset_mcu'设备权限不够！请使用正确的内核！",
										null);
							}
							else
							{
								long now = (System.currentTimeMillis() - lUpdate) / 1000;
								if (now < 30)
								{
									ToastUtils.show(ModemActivity.this, (30 - now) + "秒后方可允许再次升级！");
								}
								else
								{
									MyDialog.show(ModemActivity.this, getString(R.string.upgrade_confirm) + "\""
													+ path + "\"?", new MyDialogInterface()
										{
											@Override
											public void okListener()
											{
												CustomProgressUpdate.showDialog(ModemActivity.this, null, getString(R.string.Upgradeing), true,
														false);
												final String sFile = USB_Path + "/" + path; // android路径
												resetMCU(new Call()
													{
														@Override
														public void callBack()
														{
															new Timer().schedule(new TimerTask()
																{
																	public void run()
																	{
																		Ymodem.WriteByte('1');
																		Delay_s();
																		char[] hands = {1, 0, 0, 0x0D, 0x04, 0, 0, 0xFF, 0xAA, 'U', 0xAA, 'U', 0xFE};
																		for (int j = 0; j < hands.length; j++)
																		{
																			Ymodem.WriteByte(hands[j]);
																		}
																		Delay_s();
																		char[] areaHands = {1, 0, 0, 0x0D, 0x04, 0, 0, 0xFF, 204, 153, 204, 153, 22};
																		for (int j = 0; j < areaHands.length; j++)
																		{
																			Ymodem.WriteByte(areaHands[j]);
																		}

																		Log.v("IAP", "iap_download_start\r\n");
																		Delay_s();
																		int i = 0;
																		// wait for the bootloader's 'C'
																		for (i = 0; i < 1000; i++)
																		{
																			int rb = Ymodem.ReadByte();
																			Log.i("rb", "    " + rb);
																			if (rb == 'C')
																			{
																				break;
																			}
																			Delay();
																		}
																		// The result is handled as a string, and failure is
																		// any value containing "-". For example, -3 becomes
																		// "-3" and is shown after the failure text.
																		final String lsRet = (i < 999) ? Ymodem.IapSend(sFile)
																				+ "" : -1 + "";

																		if (lsRet.contains("-"))
																		{
																			Log.v("IAP", "iap download fail\r" + lsRet);
																			resetMCU(new Call()
																				{

																					@Override
																					public void callBack()
																					{
																						Log.e("TAG", "Reset MCU successful.");
																					}
																				});
																			runOnUiThread(new Runnable()
																				{
																					@Override
																					public void run()
																					{
																						CustomProgressUpdate.customProgressDialog.dismiss();
																						MyDialog.show(ModemActivity.this, getString(R.string.Upgrade_failed) +
																								lsRet, null);
																						updateSuccess = false;
																					}
																				});
																		}
																		else
																		{
																			Log.v("IAP", "iap download seccess.");
																			resetMCU(new Call()
																				{

																					@Override
																					public void callBack()
																					{
																						Log.e("TAG", "Reset MCU successful.");
																					}
																				});
																			runOnUiThread(new Runnable()
																				{
																					@Override
																					public void run()
																					{
																						lUpdate = System.currentTimeMillis();
																						CustomProgressUpdate.customProgressDialog.dismiss();
																						MyDialog.show(ModemActivity.this,
																								getString(R.string.Upgrade_success), new MyDialogInterface()
																								{
																									@Override
																									public void okListener()
																									{
																										Intent intent = getIntent();
																										intent.putExtra("result", updateSuccess);
																										setResult(1, intent);
																										finish();
																									}
																									@Override
																									public void cancelListener()
																									{
																										Intent intent = getIntent();
																										intent.putExtra("result", updateSuccess);
																										setResult(1, intent);
																										finish();
																									}
																								});
																						updateSuccess = true;
																					}
																				});
																		}

																	}
																}, 1000);
														}
													});

											}
											@Override
											public void cancelListener()
											{

											}
										});
								}
							}
						}
					}
				}

			});
	}

	/**
	 * Blocks the calling thread for one second; it is only called from the upgrade Timer thread.
	 */
	public void Delay_s()
	{
		try
		{
			Thread.sleep(1000);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			FileUtils.saveException(e);
		}
	}

	/**
	 * Busy-waits by counting to one million, so how long it lasts depends on CPU speed.
	 */
	public void Delay()
	{
		int i = 0;
		for (i = 0; i < 1000000; i++)
		{

		}
	}

	/**
	 * 刷新文件
	 * @throws Exception
	 */
	private void freshFiles() throws Exception
	{
		// Both lists are cleared first, so when the method throws they stay empty and MyAdapter
		// shows nothing. listFiles[i] is always the File for name mList[i].
		mList.clear();
		listFiles.clear();
		File f = new File(USB_Path);
		File[] files = f.listFiles();
		// listFiles returns null when the path does not exist or is not a directory.
		if (null == files)
		{
			throw new Exception(getString(R.string.insert_usb));
		}
		for (int i = 0; i < files.length; i++)
		{
			mList.add(files[i].getName());
			listFiles.add(files[i]);
		}
	}

	private class MyAdapter extends BaseAdapter
	{
		private ViewHolder holder;
		/**
		 * -1 means no row is highlighted. It is not reset when the list is refreshed, so the same
		 * index stays highlighted in the new listing.
		 */
		private int clickTemp = -1;

		public void setSeclection(int position)
		{
			clickTemp = position;
		}

		@Override
		public int getCount()
		{
			return mList.size();
		}

		@Override
		public Object getItem(int position)
		{
			return mList.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// Rows are reused: a fresh view is inflated only when convertView is null, otherwise
			// the cached ViewHolder is taken from its tag.
			if (convertView == null)
			{
				convertView = View.inflate(ModemActivity.this, R.layout.array_item, null);
				holder = new ViewHolder();
				holder.tvResult = (TextView)convertView.findViewById(R.id.tv_result);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder)convertView.getTag();
			}
			holder.tvResult.setText(mList.get(position));
			//点击背景变色
			if (clickTemp == position)
			{
				holder.tvResult.setBackgroundColor(0xFFFFE4B5);
			}
			else
			{
				holder.tvResult.setBackgroundColor(Color.TRANSPARENT);
			}
			return convertView;
		}

		class ViewHolder
		{
			TextView tvResult;
		}
	}

	/**
	 * Writes 0, then 1 after 200 ms on a new Timer thread, then calls call on that same thread.
	 */
	private void resetMCU(final Call call)
	{
		SerialPort.writeData(0);
		new Timer().schedule(new TimerTask()
			{
				@Override
				public void run()
				{
					SerialPort.writeData(1);
					if (call != null)
						call.callBack();
				}
			}, 200);
	}


	public interface Call
	{
		void callBack(); //调用函数
	}

	/**
	 * 取值0-255之间的int数作为参数, 转化为对应的Asii码
	 * 如果参数不在此范围则返回空字符
	 *
	 * @param asciiValue
	 *            0-255
	 * @return Ascii码对应的字符
	 */
	public char convertIntToAscii(int asciiValue)
	{
		// Example: 65 gives 'A'; -1 or 300 give '\0'.
		if ((asciiValue >= 0) && (asciiValue <= 255))
			return (char)asciiValue;
		return '\0';
	}

	private void ShowWarning(String mes)
	{
		MyDialog.show(ModemActivity.this, mes, null);
	}

}
