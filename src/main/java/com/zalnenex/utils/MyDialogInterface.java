/*
 * Button callbacks for MyDialog: okListener on confirm, cancelListener on decline.
 */
package com.zalnenex.utils;

public interface MyDialogInterface {
	public void  okListener();
	public void  cancelListener();
}
