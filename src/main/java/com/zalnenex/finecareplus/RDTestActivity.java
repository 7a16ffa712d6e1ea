/*
 * Runs a repeated test loop on one screen. Start sends command 10 to hm after 200 ms and arms a
 * 30-second timeout. Replies come back as handler messages to dealHandleMessage: code 251 goes to
 * testComplete, and codes 242 and 255 go to testFaile. While no test is running, a repeating timer
 * sends command 17 every 5 s, and each 241 reply updates the temperature. When the loop box is
 * ticked, each completion schedules MSG_OLD_TEST to start the next run. Confirming exit during a
 * test is deferred until that test's result arrives.
 */
package com.zalnenex.finecareplus;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.zalnenex.fragment.TestFragment;
import com.zalnenex.tick.TickUtils;
import com.zalnenex.uii.finecareplus.R;
import com.zalnenex.utils.CS;
import com.zalnenex.utils.CustomProgressUpdate;
import com.zalnenex.utils.FileUtils;
import com.zalnenex.utils.MYonTouchListener;
import com.zalnenex.utils.MyDialog;
import com.zalnenex.utils.MyDialogInterface;
import com.zalnenex.utils.ToastUtils;
import com.zalnenex.utils.myOnClickListener;

import java.util.Timer;
import java.util.TimerTask;

/**
 * RD测试界面
 */

public class RDTestActivity extends BaseSubActivity {
	
	private Button btnStart,btnBack;
	private TextView tvTemp,tvCount,tvStatus;
	private CheckBox cbOldTest;//循环检测
	private EditText etMin,etSec;
	
	/**
	 * Blocks a second start and stops temperature polling; set in startOldTest, cleared in
	 * testComplete and testFaile.
	 */
	private boolean isTest = false;
	private int Count = 0;//测试次数
	/**
	 * Set only when exit is confirmed mid-test; the next completion or failure then calls exit().
	 */
	private boolean exitFlag = false;//退出标记位
	private Timer mTimerTotal = null;
	private TimerTask mTimerTotalTask;
	/**
	 * Milliseconds; if no result arrives within this time, the timeout task posts 242, which is
	 * handled as a failure.
	 */
	private int Total_TimeOut = 30000;

	/**
	 * Together with TempFanStop this forms a hysteresis band: the flag turns on at 26 or above and
	 * off only below 25, so 25.5 keeps whatever state it had.
	 */
	private final int TempFanStart = 26;  // 打开风扇
	private final int TempFanStop = 25; // 停止风扇
	private static boolean  isFanStart = false;

	private final int MSG_OLD_TEST = 0x0101;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if (TickUtils.isTick) {
			this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
			setContentView(R.layout.activity_oldtest);
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.header);
			setHeaderTittle(); // 获取电量
		}
		else {
			setContentView(R.layout.activity_oldtest);
			this.setTitle(CS.appType + "[ v" + CS.appVersion + " ]");
		}
		
		initView();
		
		setViewIncident();
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Temperature polling restarts whenever the screen comes back to the foreground.
		setTempTimer();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		cancelTempTimer();
	}
	
	
	@Override
	public void onBackPressed() {
		isExit();
	}
	
	
	//是否退出
	private void isExit(){
		MyDialog.show(this, getString(R.string.sure_to_exit_rdtest), new MyDialogInterface() {
			
			@Override
			public void okListener() {
				// Unchecking the loop box stops another run being scheduled; the wait dialog stays
				// until testComplete or testFaile dismisses it.
				if (isTest) {
					exitFlag = true;
					cbOldTest.setChecked(false);
					
					CustomProgressUpdate.showDialog(RDTestActivity.this, null, getString(R.string.waite), true, false);
				}
				else {
					exit();
				}
			}
			
			@Override
			public void cancelListener() {
				
			}
		});
	}
	
	//退出界面
	private void exit(){
		hm.sendByte(5);
		
		// Pending loop starts and both timers are cleared so no callback fires after finish().
		sHandler.removeMessages(MSG_OLD_TEST);
		
		cancelTempTimer();
		
		setTimerTotalCancel();
		
		finish();
	}
		
	
	private void initView(){
		tvTemp = (TextView) findViewById(R.id.tvTemp);
		tvCount = (TextView) findViewById(R.id.tvCount);	
		tvStatus = (TextView) findViewById(R.id.tvStatue);
		btnStart = (Button) findViewById(R.id.btnOldStart);
		cbOldTest = (CheckBox) findViewById(R.id.cbOldStop);
		etMin = (EditText) findViewById(R.id.etMin);
		etSec = (EditText) findViewById(R.id.etSec);
		btnBack = (Button) findViewById(R.id.btnOldBack);
		
		
		// Nothing in this file sets CS.isOldTest back.
		CS.isOldTest = true;
	}
	
	
	private void setViewIncident(){
		btnStart.setOnClickListener(listener);
		btnBack.setOnClickListener(listener);
		
		btnStart.setOnTouchListener(new MYonTouchListener());
		btnBack.setOnTouchListener(new MYonTouchListener());
		
	}
	
	
	View.OnClickListener listener = new myOnClickListener() {
		
		@Override
		public void onClick(View v) {
			super.onClick(v);
			
			switch (v.getId()) {
			
			case R.id.btnOldStart://开始测试
				startOldTest();
				break;
				
			case R.id.btnOldBack://返回
				isExit();
				break;
				
			default:
				break;
			}
		}
	};
	
	
	//开始测试
	private void startOldTest(){
		if (isTest) {
			ToastUtils.show(this, getString(R.string.testing0) + "...");
			return;
		}
		
		// Drops a queued loop start so a manual start does not lead to a second run.
		sHandler.removeMessages(MSG_OLD_TEST);
		
		isTest = true;
		
		// Polling pauses for the whole test and resumes in testComplete or testFaile.
		cancelTempTimer();
		
		CS.StartMode = 3;
		
		tvCount.setText(""+Count);//更新测试次数
		tvStatus.setText(getString(R.string.test_status_startTest) + "...");
		
		// Runs once, 200 ms later, on a Timer thread; the timeout is armed there, right after the
		// command is sent.
		new Timer().schedule(new TimerTask() {
			
			@Override
			public void run() {
				hm.sendByte(10);
				
				setTimerTotalStart();//超时计时
			}
		}, 200);
		
	}
	

	//测试完毕	
	private void testComplete(){
		hm.sendByte(5);
		
		Count += 1;
		tvCount.setText(Count+"   "+getString(R.string.result)+":"+ hm.analyze.Kvalue);
		tvStatus.setText(getString(R.string.test_status_complete) + "!");
		
		isTest = false;
		setTimerTotalCancel();
		
		setTempTimer();//启动温度定时器
		
		if (cbOldTest.isChecked()) {//循环测试
			long delay = 0;
			try {
				if (!TextUtils.isEmpty(etMin.getText().toString())) {
					// Example: minutes 1 and seconds 30 give 60000 + 30000 = 90000 ms. If the
					// seconds text fails to parse, the minutes part already added is kept.
					delay = Integer.parseInt(etMin.getText().toString())*60*1000;
				}
				if (!TextUtils.isEmpty(etSec.getText().toString())) {
					delay += Integer.parseInt(etSec.getText().toString())*1000;
				}
			} catch (Exception e) {
				e.printStackTrace();
				FileUtils.saveException(e);
			}
			
			// Blank or zero fields, or a failure while parsing the minutes, fall back to 5000 ms.
			if (delay==0) {
				delay = 5000;
			}
			
			// When this message arrives, the box and isTest are checked again, so unticking the
			// box in the meantime cancels the rerun.
			sHandler.sendEmptyMessageDelayed(MSG_OLD_TEST, delay);
		}
		
		if (exitFlag) {
			
			if (CustomProgressUpdate.customProgressDialog!=null) {
				CustomProgressUpdate.customProgressDialog.dismiss();
			}
			
			exit();
		}
		
	}
	
	
	//测试失败
	private void testFaile(String msg){
		// Same cleanup as completion, but the count is not increased and no loop run is scheduled.
		isTest = false;
		
		setTimerTotalCancel();
		
		setTempTimer();//启动温度定时器
		
		tvStatus.setText(msg);
		
		hm.sendByte(5);
		
		if (exitFlag) {
			
			if (CustomProgressUpdate.customProgressDialog!=null) {
				CustomProgressUpdate.customProgressDialog.dismiss();
			}
			
			exit();
		}
		
	}
	
	
	//总超时定时器启动
	public void setTimerTotalStart() {
		// Cancelling first keeps at most one timeout pending.
		setTimerTotalCancel();
		
		mTimerTotal = new Timer();
		mTimerTotalTask = new TimerTask() {
			
			@Override
			public void run() {
				// Runs on the Timer thread and sets the failure text before posting 242, so
				// testFaile shows CS.testfaile.
				TestFragment.Fail_Mode = CS.testfaile;
				sHandler.sendEmptyMessage(242);
			}
		};
		
		mTimerTotal.schedule(mTimerTotalTask, Total_TimeOut);
	}
	
	
	//总超时定时器取消
	public void setTimerTotalCancel() {
		if (mTimerTotal!=null) {
			mTimerTotal.cancel();
			mTimerTotal = null;
		}
		if (mTimerTotalTask!=null) {
			mTimerTotalTask.cancel();
			mTimerTotalTask = null;
		}
	}
	
	
	//启动温度定时器
	@Override
	public void setTempTimer() {
		
		// Cancelling first keeps repeated calls from onResume and the test handlers from stacking
		// timers.
		cancelTempTimer();// 先取消之前的
		
		mTimerT = new Timer();
		
		task = new TimerTask() {
			@Override
			public void run() {
				if (!isTest) {
					hm.sendByte(17);
				}
			}
		};
		
		// First send after 1 s, then every 5 s; a tick that falls during a test sends nothing.
		mTimerT.schedule(task, 1000, 5000);
	}
	
	
	//取消温度定时器
	@Override
	public void cancelTempTimer() {
		if (mTimerT!=null) {
			mTimerT.cancel();
		}
		mTimerT = null;
		
		if (task!=null) {
			task.cancel();
		}
		task = null;
	}


	@Override
	protected void dealHandleMessage(Handler handler, Message msg) {
		switch (msg.what) {
		case 241:// 温度返回
			// Characters 16 to 23 are read as hex and divided by ten: "000000FA" gives 250, which
			// shows as 25.0°C.
			String temp = msg.obj.toString().substring(16, 24);
			double tempValue = (Integer.valueOf(temp, 16))/10.0;
			tvTemp.setText(tempValue+"°C");
			
			setTempAndPower(msg.obj.toString());

			if(tempValue >= TempFanStart && !isFanStart){
				isFanStart = true;
			}else if(tempValue < TempFanStop && isFanStart){
				isFanStart = false;
			}

			break;
			
		case 251://测试完毕
			testComplete();
			break;
			
		case 242://测试失败
			testFaile(TestFragment.Fail_Mode);
			break;
			
		case 255://测试取消
			testFaile(getString(R.string.testcancel));
			break;
			
		case MSG_OLD_TEST://循环测试
			// A run starts only if the box is still ticked and nothing is running.
			if (cbOldTest.isChecked() && !isTest) {
				startOldTest();
			}
			break;
			
			
		case 261://卡数据
			hm.handlerMessage(msg.obj.toString(), CS.dbManager);
			break;
			
		case 275://测试状况
			tvStatus.setText(TestFragment.StatusInfo);
			break;
		case 278:
			setPowerRecharge(msg.arg1);
			break;
			
		
		case 529://接收二维码数据
			
			String SendByte = (String)msg.obj;

			// Only when hm.WriteMode is 10, characters 16 to 23 are parsed as hex into
			// hm.BarCodeTime, falling back to 1000 if parsing throws, and then command 1 is sent.
			if(hm.WriteMode == 10)
			{
				String time = SendByte.substring(16, 24);
				try
				{
					hm.BarCodeTime = Integer.parseInt(time, 16);
				}
				catch (Exception e)
				{
					e.printStackTrace();
					FileUtils.saveException(e);
					hm.BarCodeTime = 1000;
				}
				hm.sendByte(1);
			}
			break;
			
			
		default:
			break;
		}
	}
}
