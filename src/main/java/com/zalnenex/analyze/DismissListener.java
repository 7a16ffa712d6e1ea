/*
 * Closes the dialog for whichever button was clicked, whatever index arrives; it keeps the
 * FitCalcute passed to its constructor.
 */
package com.zalnenex.analyze;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnClickListener {

	final FitCalcute fitCalcute;

	DismissListener(FitCalcute fitCalcute){
		this.fitCalcute = fitCalcute;
	}

	@Override
	public void onClick(DialogInterface dialoginterface, int i) {
		dialoginterface.dismiss();
	}
}
