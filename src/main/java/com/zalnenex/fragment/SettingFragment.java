/*
 * Builds the settings page, which shows the app and full version strings and sends both buttons to
 * one listener. The confirm button opens SettingActivity with mode "1" when
 * PermissionUtils.isEurope is set and "0" otherwise. The switch button asks for a password, and
 * only a matching entry starts TechnicalSupportActivity.
 */
package com.zalnenex.fragment;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zalnenex.finecareplus.SettingActivity;
import com.zalnenex.finecareplus.TechnicalSupportActivity;
import com.zalnenex.permission.PermissionUtils;
import com.zalnenex.uii.finecareplus.R;
import com.zalnenex.utils.CS;
import com.zalnenex.utils.ToastUtils;
import com.zalnenex.utils.myOnClickListener;

/**
 * 主界面的设置页：进入系统设置（权限版为受限的模式1），或凭技术支持密码进入技术支持
 */
public class SettingFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.setting_layout, container, false);
		((TextView) view.findViewById(R.id.tvVersionNumber)).setText(CS.appVersion);
		((TextView) view.findViewById(R.id.tvFullNumber)).setText(CS.FULL_VERSION);
		view.findViewById(R.id.btSure).setOnClickListener(listener);
		view.findViewById(R.id.btnSwitch).setOnClickListener(listener);
		return view;
	}

	/**
	 * Initialised when the fragment is constructed, so it already exists when onCreateView
	 * attaches it to both buttons.
	 */
	private final View.OnClickListener listener = new myOnClickListener() {
		@Override
		public void onClick(View v) {
			super.onClick(v);
			if (v.getId() == R.id.btSure) {
				Intent intent = new Intent(getActivity(), SettingActivity.class);
				intent.putExtra(SettingActivity.MODE, PermissionUtils.isEurope ? "1" : "0");
				startActivity(intent);
			} else {
				showPassword();
			}
		}
	};

	private void showPassword() {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.frmpassword, null);
		final EditText etPass = (EditText) view.findViewById(R.id.etName);
		new AlertDialog.Builder(getActivity()).setTitle(R.string.EnterPasswrod).setView(view)
				.setPositiveButton(CS.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Spaces around the entry are trimmed before the comparison. On a mismatch
						// the dialog still closes and only a toast is shown.
						if (etPass.getText().toString().trim().equals(CS.TS_Password)) {
							startActivity(new Intent(getActivity(), TechnicalSupportActivity.class));
						} else {
							ToastUtils.show(getActivity(), CS.wrong_password);
						}
					}
				}).setNegativeButton(CS.cancel, null).show();
	}
}
