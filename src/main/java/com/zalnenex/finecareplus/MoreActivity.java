/*
 * Settings screen with two radio groups and a password-guarded exit. The F2 choice is saved to
 * SharedPreferences under "SP_FS_ENABLE" as soon as it changes. The rgSoft choice is only saved
 * under SOFE_VERSION once the exit password is accepted. Exit goes through a confirm dialog, then
 * ShowPassword, whose EditText is kept in etPass for the OK callback to read. Handler messages are
 * routed to inherited helpers in dealHandleMessage.
 */
package com.zalnenex.finecareplus;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.zalnenex.permission.PermissionUtils;
import com.zalnenex.tick.TickUtils;
import com.zalnenex.uii.finecareplus.R;
import com.zalnenex.utils.CS;
import com.zalnenex.utils.MYonTouchListener;
import com.zalnenex.utils.MyDialog;
import com.zalnenex.utils.MyDialogInterface;
import com.zalnenex.utils.SharedPreferencesUtils;
import com.zalnenex.utils.ToastUtils;
import com.zalnenex.utils.myOnClickListener;

public class MoreActivity extends BaseSubActivity
{

	private Button btnExit, btnBack;
	/**
	 * rgSoft has no effect until exit, while rgF2 is saved on every change.
	 */
	private RadioGroup rgSoft, rgF2; //区分版本
	private EditText etPass;
	private SharedPreferencesUtils spu;
	public static final String SOFE_VERSION = "SOFE_VERSION";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Android requires a custom title to be requested before setContentView, so the isTick
		// check is split around that call.
		if (TickUtils.isTick)
		{
			requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		}
		setContentView(R.layout.activity_more);
		if (TickUtils.isTick)
		{
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.header);
			setHeaderTittle();
		}
		else
		{
			setTitle(CS.appType + "[ v" + CS.appVersion + " ]");
		}

		initView();

		setViewIncident();
	}

	private void initView()
	{
		btnExit = (Button)findViewById(R.id.btnExit);
		rgSoft = (RadioGroup)findViewById(R.id.rgSoft);
		rgF2 = (RadioGroup)findViewById(R.id.rgF2);
		btnBack = (Button)findViewById(R.id.btnBack);
		spu = SharedPreferencesUtils.getInstance(MoreActivity.this);
	}

	private void setViewIncident()
	{
		btnExit.setOnClickListener(listener);
		btnBack.setOnClickListener(listener);
		btnExit.setOnTouchListener(new MYonTouchListener());
		btnBack.setOnTouchListener(new MYonTouchListener());
		// Both cases do nothing here; the choice is only read from rgSoft when the exit password
		// is accepted.
		rgSoft.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
			{
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId)
				{
					switch (checkedId)
					{
					case R.id.rbUniversal:
						break;
					case R.id.rbPermission:
						break;
					}
				}
			});
		rgF2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
			{
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId)
				{
					switch (checkedId)
					{
					case R.id.rbF2Yes:
						spu.setBooleanData("SP_FS_ENABLE", true);
						break;
					case R.id.rbF2No:
						spu.setBooleanData("SP_FS_ENABLE", false);
						break;
					}
				}
			});
		//根据保存的设置，勾选对应的选中项
		if (!spu.getBooleanData(SOFE_VERSION, PermissionUtils.isEuropeDefault))
		{
			rgSoft.check(R.id.rbUniversal);
		}
		else
		{
			rgSoft.check(R.id.rbPermission);
		}
		if (!spu.getBooleanData("SP_FS_ENABLE", false))
		{
			rgF2.check(R.id.rbF2No);
		}
		else
		{
			rgF2.check(R.id.rbF2Yes);
		}

	}

	/**
	 * Each call inflates a new EditText into etPass, which the caller's okListener reads. Both
	 * buttons close the dialog before calling the callback and then performACTION_DOWN.
	 */
	private void ShowPassword(String msg, final MyDialogInterface interYes)
	{
		LayoutInflater factory = LayoutInflater.from(this);
		final View view = factory.inflate(R.layout.frmpassword, null);
		etPass = (EditText) view.findViewById(R.id.etName);
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle(msg);
		dialog.setView(view);
		dialog.setPositiveButton(CS.yes, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.dismiss();
					interYes.okListener();
					performACTION_DOWN();
				}
			});
		dialog.setNeutralButton(CS.no, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.dismiss();
					interYes.cancelListener();
					performACTION_DOWN();
				}
			});
		dialog.create().show();
		removeHandlerMessages();
	}

	/**
	 * Back finishes only this activity. Exit chains a confirm dialog, then the password dialog,
	 * and only then saves rgSoft and shuts the application down.
	 */
	View.OnClickListener listener = new myOnClickListener()
	{
		public void onClick(View v)
		{
			super.onClick(v);
			switch (v.getId())
			{
			case R.id.btnBack:
				MoreActivity.this.finish();
				break;
			case R.id.btnExit:
				MyDialog.show(MoreActivity.this, getString(R.string.sure_to_exit),
					new MyDialogInterface()
					{
						public void okListener()
						{
							ShowPassword(CS.warning, new MyDialogInterface()
								{
									@Override
									public void okListener()
									{
										if (TextUtils.isEmpty(etPass.getText()))
										{
											ToastUtils.show(MoreActivity.this, getString(R.string.EnterPasswrod));
										}
										else
										{
											// Compared to a fixed string, ignoring case and
											// surrounding spaces.
											if (etPass.getText().toString().trim().equalsIgnoreCase("wf"))
											{
												if (rgSoft.getCheckedRadioButtonId() == R.id.rbPermission)
												{
													spu.setBooleanData(SOFE_VERSION, true);
												}
												else
												{
													spu.setBooleanData(SOFE_VERSION, false);
												}
												SysApplication.getInstance().addActivity(MoreActivity.this);
												CS.exitApplication();
												SysApplication.getInstance().exit();
											}
											else
											{
												ToastUtils.show(MoreActivity.this, getString(R.string.wrongpassword));
											}
										}
									}
									@Override
									public void cancelListener()
									{}
								});
						}
						public void cancelListener()
						{}
					});

				break;
			}
		}
	};

	/**
	 * msg.obj must be non-null for codes 241 and 261, because toString is called on it; code 278
	 * uses arg1.
	 */
	@Override
	protected void dealHandleMessage(Handler handler, Message msg)
	{
		switch (msg.what)
		{
		case 241:
			setTempAndPower(msg.obj.toString());
			break;
		case 261:
			hm.handlerMessage(msg.obj.toString(), CS.dbManager);
			break;
		case 278:
			setPowerRecharge(msg.arg1);
			break;
		}
	}
}
