/*
 * Shows a given view in a dialog with a chosen theme, and lets callers resize the dialog's window
 * after it is built.
 */
package com.zalnenex.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;

/**
 * 显示一个视图的对话框
 */
public class MyCustomDialog extends Dialog {

	public MyCustomDialog(Context context, View view, int theme) {
		super(context, theme);
		setContentView(view);
	}

	public void setWidth(int width) {
		// Reads the window's current layout params and writes them back with one dimension
		// changed, so the other dimension and the flags are kept.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.width = width;
		getWindow().setAttributes(lp);
	}

	public void setHeight(int height) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.height = height;
		getWindow().setAttributes(lp);
	}
}
