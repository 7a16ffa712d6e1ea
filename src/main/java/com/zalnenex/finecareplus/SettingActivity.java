/*
 * Hosts the settings pages in one container and shows one page at a time. The page on screen is
 * kept in current so that serial and TCP messages from the base handler reach it. The MODE extra,
 * "0" when absent, is passed to every page as its fragment tag. In mode "1" the self-check and
 * calibration tabs are hidden and the system page opens first. While the calibration page reports
 * its TCP server as running through setEnable, every tab click is refused, including back.
 */
package com.zalnenex.finecareplus;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.zalnenex.serialport.CommActivity;
import com.zalnenex.syssetting.SysCalFragment;
import com.zalnenex.syssetting.SysOtherFragment;
import com.zalnenex.syssetting.SysParaFragment;
import com.zalnenex.syssetting.SysSelfFragment;
import com.zalnenex.syssetting.SysSysFragment;
import com.zalnenex.tick.TickUtils;
import com.zalnenex.uii.finecareplus.R;
import com.zalnenex.utils.CS;
import com.zalnenex.utils.ToastUtils;
import com.zalnenex.utils.myOnClickListener;

/**
 * 系统设置：自检、定标、系统、项目参数、其他五个页面。模式（MODE，"1"为受限）作为页面的tag传给页面
 */
public class SettingActivity extends BaseSubActivity {
	public static final String MODE = "MODE";
	private String mode;
	private Fragment current;
	/** 定标页的TCP服务运行时不能切换页面 */
	private boolean serverRunning = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_activity);
		mode = getIntent().getStringExtra(MODE) == null ? "0" : getIntent().getStringExtra(MODE);
		if (mode.equals("1")) {
			findViewById(R.id.rlSelf).setVisibility(View.GONE);
			findViewById(R.id.rlCal).setVisibility(View.GONE);
		}
		for (int id : new int[]{R.id.ivSelf, R.id.ivCal, R.id.ivSys, R.id.ivPara, R.id.ivOther, R.id.ivBack}) {
			findViewById(id).setOnClickListener(listener);
		}
		// The port is opened here only if no earlier screen has already opened it.
		if (!CommActivity.IsInit()) {
			CommActivity.initPort();
		}
		// Registered so that SysApplication.exit finishes this screen.
		SysApplication.getInstance().addActivity(this);
		show(mode.equals("1") ? new SysSysFragment() : new SysSelfFragment());
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The temperature timer runs only while the screen is visible and only when
		// TickUtils.isTick is false; onStop cancels it.
		if (!TickUtils.isTick)
			setTempTimer();
	}

	@Override
	protected void onStop() {
		super.onStop();
		cancelTempTimer();
	}

	private final View.OnClickListener listener = new myOnClickListener() {
		@Override
		public void onClick(View v) {
			super.onClick(v);
			if (serverRunning) {
				ToastUtils.show(SettingActivity.this, getString(R.string.close_server_first));
				return;
			}
			switch (v.getId()) {
				case R.id.ivSelf:
					show(new SysSelfFragment());
					break;
				case R.id.ivCal:
					show(new SysCalFragment());
					break;
				case R.id.ivSys:
					show(new SysSysFragment());
					break;
				case R.id.ivPara:
					show(new SysParaFragment());
					break;
				case R.id.ivOther:
					show(new SysOtherFragment());
					break;
				case R.id.ivBack:
					finish();
					break;
			}
		}
	};

	/**
	 * Each click builds a new page, so replace discards the previous page and its state. current
	 * is updated at once, before the asynchronous commit takes effect.
	 */
	private void show(Fragment fragment) {
		current = fragment;
		getFragmentManager().beginTransaction().replace(R.id.flContent, fragment, mode).commit();
	}

	/**
	 * 定标页的TCP服务开启（true）时锁定页面切换
	 */
	public void setEnable(boolean running) {
		serverRunning = running;
	}

	@Override
	protected void dealHandleMessage(Handler handler, Message msg) {
		// Codes 241 and 278 update the temperature and power display on any page. Code 261 goes to
		// the calibration page when it is shown, and otherwise to hm with CS.dbManager. TCP events
		// are dropped unless the calibration page is shown.
		switch (msg.what) {
			case 241:
				setTempAndPower(msg.obj.toString());
				return;
			case 278:
				setPowerRecharge(msg.arg1);
				return;
			case 261:
				if (current instanceof SysCalFragment) {
					((SysCalFragment) current).SysCalFragment_0x105(msg);
				} else {
					hm.handlerMessage(msg.obj.toString(), CS.dbManager);
				}
				return;
			case CS.TCP_WHAT:
				if (current instanceof SysCalFragment)
					((SysCalFragment) current).CS_TCP_WHAT(msg);
				return;
			case CS.TCP_DISCONNECT:
				if (current instanceof SysCalFragment)
					((SysCalFragment) current).CS_TCP_DISCONNECT();
				return;
			case CS.TCP_CONNECT:
				if (current instanceof SysCalFragment)
					((SysCalFragment) current).CS_TCP_CONNECT();
				return;
		}
		// The remaining codes are handled only by the page type they belong to; a message for a
		// page that is not on screen is dropped.
		if (current instanceof SysSelfFragment) {
			SysSelfFragment self = (SysSelfFragment) current;
			if (msg.what == 80) {
				self.HandlerMessage_MSG_VERSION(msg);
			} else if (msg.what == 260) {
				self.HandlerMessage_MSG_DARK_CURRENT(msg);
			} else if (msg.what == 0xA1) {
				self.SysSelfFragment_MSG_RED();
			}
		} else if (current instanceof SysSysFragment) {
			if (msg.what == 513) {
				((SysSysFragment) current).SysSysFragment_MSG_READ_TEMP(msg);
			} else if (msg.what == 514) {
				((SysSysFragment) current).SysSysFragment_MSG_ADD_SUCCESS();
			}
		} else if (current instanceof SysParaFragment && msg.what == 529) {
			((SysParaFragment) current).SysParaFragment_MSG_SYS_PARAM(msg);
		}
	}
}
