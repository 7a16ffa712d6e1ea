/*
 * Holds the quality-control state shared by the test screens: isQCEnable from initQCParams, the
 * lot number typed in setShowLotNoEdit, and the per-item lock status in the QCItem table. judgeQC
 * is the gate checked before an item is tested, and setQCJudgeShow updates the lock after a
 * control run.
 */
package com.zalnenex.permission;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import com.zalnenex.bean.IDCardInfo;
import com.zalnenex.bean.QCItem;
import com.zalnenex.uii.finecareplus.R;
import com.zalnenex.utils.CS;
import com.zalnenex.utils.MyDialog;
import com.zalnenex.utils.MyDialogInterface;

/**
 * 权限版的质控锁定：管理员设定质控项目的范围（QCItem表），质控液测试结果超出范围时锁定该项目（status 1），
 * 回到范围内时解锁；锁定的项目不能测试
 */
public class QCUtils {
	/** 有质控项目时启用 */
	public static boolean isQCEnable = false;
	/** 质控液的批号，测试时加在试剂批号后 */
	public static String lotNo = "";
	public static QCItem qcItem, qcItem2, qcItem3;

	public static void initQCParams(Context context) {
		isQCEnable = !CS.dbManager.queryAllQCItem().isEmpty();
	}

	/**
	 * 项目被锁定时提示并返回false
	 */
	public static boolean judgeQC(Context context, String item) {
		QCItem qc = CS.dbManager.queryQcItem(item.trim());
		if (qc != null && qc.getStatus() == 1) {
			MyDialog.show1Button(context, context.getString(R.string.lockitem), null);
			return false;
		}
		return true;
	}

	/**
	 * 质控液测试后按范围判断：超出范围锁定项目，在范围内解锁
	 */
	public static void setQCJudgeShow(Context context, String items, String results, String item, IDCardInfo card) {
		// Only runs with sample type 4 in the permission build change the lock status.
		if (!PermissionUtils.isEurope || !isQCEnable || CS.Test_SampleType != 4) {
			return;
		}
		QCItem qc = CS.dbManager.queryQcItem(item.trim());
		if (qc == null) {
			return;
		}
		double value;
		try {
			// Uses the first whitespace-separated token with comparison signs removed, so "<0.50
			// mg/L" gives 0.5. Text that is still not a number leaves the status unchanged.
			value = Double.parseDouble(results.trim().split("\\s+")[0].replaceAll("[<>=]", ""));
		} catch (NumberFormatException e) {
			return;
		}
		// Bounds are inclusive: with min "1" and max "10", a result of 10 stays unlocked and 12.3
		// locks the item.
		boolean out = value < Double.parseDouble(qc.getMin()) || value > Double.parseDouble(qc.getMax());
		CS.dbManager.updateQCItemStatus(qc.getItem(), out ? 1 : 0);
		if (out) {
			MyDialog.show1Button(context, context.getString(R.string.locking), null);
		}
	}

	/**
	 * 输入质控液批号
	 */
	public static void setShowLotNoEdit(Context context, final MyDialogInterface inter) {
		final EditText etLotNo = new EditText(context);
		etLotNo.setText(lotNo);
		// The dialog is not cancelable, so one of the two buttons always runs and calls back
		// inter. Cancel also clears any earlier lot number.
		new AlertDialog.Builder(context).setTitle(R.string.batchNum).setView(etLotNo).setCancelable(false)
				.setPositiveButton(CS.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						lotNo = etLotNo.getText().toString().trim();
						inter.okListener();
					}
				}).setNegativeButton(CS.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						lotNo = "";
						inter.cancelListener();
					}
				}).show();
	}
}
