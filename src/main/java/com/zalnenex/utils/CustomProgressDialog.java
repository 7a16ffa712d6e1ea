/*
 * Keeps at most one shared waiting dialog. showDialog builds and shows a new one only when none is
 * showing, and otherwise leaves the current dialog and its message in place. Either way, a
 * BaseActivity context has its pending handler messages removed, and dismissing calls
 * performACTION_DOWN on that activity.
 */
package com.zalnenex.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.zalnenex.finecareplus.BaseActivity;
import com.zalnenex.uii.finecareplus.R;

/**
 * 等待对话框（与CustomProgressUpdate同样的用法）
 */
public class CustomProgressDialog extends Dialog {
	public static CustomProgressDialog customProgressDialog = null;
	private Context context = null;

	public CustomProgressDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	public static void showDialog(Context context, String title, String message,
			boolean onWindowFocusChanged, boolean onTouchOutside) {
		if (customProgressDialog == null || !customProgressDialog.isShowing()) {
			customProgressDialog = new CustomProgressDialog(context, R.style.CustomProgressDialog);
			customProgressDialog.setContentView(R.layout.customprogressdialog);
			customProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
			((TextView) customProgressDialog.findViewById(R.id.id_tv_loadingmsg)).setText(message);
			customProgressDialog.setCanceledOnTouchOutside(onTouchOutside);
			customProgressDialog.show();
		}
		if (context instanceof BaseActivity) {
			((BaseActivity) (context)).removeHandlerMessages();
		}
	}

	@Override
	public void dismiss() {
		// Failures during dismissal are logged instead of thrown, so the activity callback below
		// still runs.
		try {
			if (isShowing()) {
				super.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
			FileUtils.saveException(e);
		}
		if (context instanceof BaseActivity) {
			((BaseActivity) (context)).performACTION_DOWN();
		}
	}
}
