/*
 * Shows one app-wide loading dialog with an animated image and a message line. The dialog lives in
 * the static customProgressDialog, so any code can show or dismiss it without keeping a reference.
 * showDialog builds a themed instance through createDialog, sets the message, starts the frame
 * animation and shows it, but only when no dialog is already showing. Showing calls
 * removeHandlerMessages on the owning BaseActivity, and dismissing calls performACTION_DOWN on it.
 */
package com.zalnenex.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnenex.finecareplus.BaseActivity;
import com.zalnenex.uii.finecareplus.R;

/**
 * 自定义的进度条
 */
public class CustomProgressUpdate extends Dialog {
	/**
	 * Holds the most recently created dialog; createDialog overwrites it and every helper reads
	 * it, so only one dialog is tracked at a time.
	 */
	public static CustomProgressUpdate customProgressDialog = null;
	private Context context = null;

	public CustomProgressUpdate(Context context) {
		super(context);
		this.context = context;
		// The object built by this constructor is not stored; createDialog makes a second, themed
		// instance and assigns it to customProgressDialog, and that is the one showDialog
		// configures and shows.
		customProgressDialog = createDialog(context);
	}

	public CustomProgressUpdate(Context context, int theme) {
		super(context, theme);
	}

	public static CustomProgressUpdate createDialog(Context context) {
		customProgressDialog = new CustomProgressUpdate(context,
				R.style.CustomProgressDialog);
		customProgressDialog.setContentView(R.layout.customprogressupdate);
		customProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		// Needed because the two-argument constructor leaves context null, and dismiss uses it to
		// reach the BaseActivity.
		customProgressDialog.context = context;
		return customProgressDialog;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (customProgressDialog == null)
			return;
		ImageView imageView = (ImageView) customProgressDialog
				.findViewById(R.id.loadingImageView2);
		AnimationDrawable animationDrawable = (AnimationDrawable) imageView
				.getBackground();
		// hasFocus is not read, so any call starts the animation on the static dialog. The
		// layout's image background must be an AnimationDrawable, or the cast above throws.
		animationDrawable.start();
	}

	public CustomProgressUpdate setTitile(String strTitle) {
		return customProgressDialog;
	}

	public static void setDismiss() {
		if (customProgressDialog != null)
			customProgressDialog.dismiss();
	}

	public CustomProgressUpdate setMessage(String strMessage) {
		TextView tvMsg = (TextView) customProgressDialog
				.findViewById(R.id.id_tv_loadingmsg2);

		if (tvMsg != null) {
			tvMsg.setText(strMessage);
		}
		return customProgressDialog;
	}

	public static void showDialog(Context context, String title, String message,
			boolean onWindowFocusChanged, boolean onTouchOutside) {
		// If a dialog is already showing, nothing is rebuilt and the new message is not applied;
		// only the handler messages below are cleared.
		if (customProgressDialog == null || !customProgressDialog.isShowing()) {
			new CustomProgressUpdate(context);
			customProgressDialog.setTitile(title);
			customProgressDialog.setMessage(message);
			customProgressDialog.onWindowFocusChanged(onWindowFocusChanged);
			customProgressDialog.setCanceledOnTouchOutside(onTouchOutside);
			customProgressDialog.show();
		}

		if (context instanceof BaseActivity) {
			((BaseActivity) (context)).removeHandlerMessages();
		}
	}

	@Override
	public void dismiss() {
		try {
			if (customProgressDialog != null
					&& customProgressDialog.isShowing()) {
				// Dismisses this instance, although the showing check looks at the static one.
				// Failures are printed and saved through FileUtils.saveException instead of
				// propagating.
				super.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
			FileUtils.saveException(e);
		}

		// Runs whether or not a dialog was actually dismissed.
		if (context instanceof BaseActivity) {
			((BaseActivity) (context)).performACTION_DOWN();
		}
	}
}
