/*
 * Shows the same single static loading dialog as CustomProgressUpdate, but lets back-key
 * cancelling be controlled. showDialog passes onBackedChanged to setCancelable, and
 * setDialogCancel can change it later. Creating the dialog, setting its message and running its
 * animation all go through the static customProgressDialog in the create-then-configure order used
 * by showDialog. On dismissal it also asks MainActivity to cancel its standard test when
 * CS.glTestMode is 1 and CS.StartMode is not 4.
 */
package com.zalnenex.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnenex.finecareplus.BaseActivity;
import com.zalnenex.finecareplus.MainActivity;
import com.zalnenex.uii.finecareplus.R;

/**
 * 自定义的进度条
 */
public class CustomProgressUpdateBack extends Dialog {
	public static CustomProgressUpdateBack customProgressDialog = null;
	protected Context context = null;
	
	public CustomProgressUpdateBack(Context context) {
		super(context);
		// The instance built here is discarded in favour of the themed one from createDialog. Only
		// that stored instance gets its context set.
		customProgressDialog = createDialog(context);

	}

	public CustomProgressUpdateBack(Context context, int theme) {
		super(context, theme);
	}

	public static CustomProgressUpdateBack createDialog(Context context) {
		customProgressDialog = new CustomProgressUpdateBack(context,
				R.style.CustomProgressDialog);
		customProgressDialog.setContentView(R.layout.customprogressupdate);
		customProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		customProgressDialog.context = context;
		return customProgressDialog;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (customProgressDialog == null)
			return;
		ImageView imageView = (ImageView) customProgressDialog.findViewById(R.id.loadingImageView2);
		AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getBackground();
		animationDrawable.start();
	}

	public CustomProgressUpdateBack setTitile(String strTitle) {
		return customProgressDialog;
	}

	public static void setDismiss() {
		if (customProgressDialog != null)
			customProgressDialog.dismiss();
	}

	public CustomProgressUpdateBack setMessage(String strMessage) {
		TextView tvMsg = (TextView) customProgressDialog.findViewById(R.id.id_tv_loadingmsg2);
		if (tvMsg != null) {
			tvMsg.setText(strMessage);
		}
		return customProgressDialog;
	}

	public static void showDialog(Context context, String title, String message, boolean onWindowFocusChanged, boolean onTouchOutside, boolean onBackedChanged) {
		if (customProgressDialog == null || !customProgressDialog.isShowing()) {
			new CustomProgressUpdateBack(context);
			customProgressDialog.setTitile(title);
			customProgressDialog.setMessage(message);
			// Must run before setCanceledOnTouchOutside. Android's Dialog turns cancelable back on
			// when that call gets true, so onTouchOutside true re-enables back-key cancelling even
			// if onBackedChanged is false.
			customProgressDialog.setCancelable(onBackedChanged);
			customProgressDialog.onWindowFocusChanged(onWindowFocusChanged);
			customProgressDialog.setCanceledOnTouchOutside(onTouchOutside);
			customProgressDialog.show();
		}
		
		if (context instanceof BaseActivity) {
			((BaseActivity) (context)).removeHandlerMessages();
		}
	}
	
	public static void setDialogCancel(boolean bCancel) {
		// Needs a prior showDialog or createDialog; while the static field is still null this
		// throws NullPointerException.
		customProgressDialog.setCancelable(bCancel);
	}

	@Override
	public void dismiss() {
		try {
			if (customProgressDialog != null && customProgressDialog.isShowing()) {
				// Only closes the dialog when the static instance is showing; exceptions are
				// printed and saved instead of thrown.
				super.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
			FileUtils.saveException(e);
		}

		// Runs even when nothing was dismissed.
		if (context instanceof BaseActivity) {
				((BaseActivity) (context)).performACTION_DOWN();
		}
		
		// Cancels the test only for this exact CS flag combination; any other mode just closes the
		// dialog.
		if (context instanceof MainActivity) {
			if (CS.glTestMode == 1) {
				if (CS.StartMode != 4) {
					((MainActivity)context).cancelStandardTest();
				}
			}
		}
	}
}
