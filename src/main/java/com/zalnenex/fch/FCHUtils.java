/*
 * Decides whether a reagent card may be used on this instrument. MatchAttr compares the card's
 * area control flag with the instrument attribute, and DealWithFCH checks the stored
 * anti-collusion settings. Both show a toast and call the callback when the card is refused, but
 * MatchAttr then returns false while DealWithFCH returns true.
 */
package com.zalnenex.fch;

import android.content.Context;

import com.zalnenex.bean.AntiCollusionInfo;
import com.zalnenex.bean.IDCardInfo;
import com.zalnenex.uii.finecareplus.R;
import com.zalnenex.utils.CS;
import com.zalnenex.utils.ToastUtils;

/**
 * 防串货：试剂卡的属性、区域与货单号是否允许在本机使用
 */
public class FCHUtils {
	private static FCHUtils instance;

	public interface FCHCallBackInf {
		void callBack();
	}

	public static synchronized FCHUtils getInstance() {
		if (instance == null) {
			instance = new FCHUtils();
		}
		return instance;
	}

	/**
	 * 仪器属性为0时不限；否则有区域控制标志的卡须与仪器属性一致。不一致时提示并回调，返回false
	 */
	public boolean MatchAttr(Context context, IDCardInfo card, int attr, FCHCallBackInf callBack) {
		if (attr == 0 || card.areaControlFlag == 0 || card.areaControlFlag == attr) {
			return true;
		}
		ToastUtils.show(context, context.getString(R.string.wrongmatch));
		callBack.callBack();
		return false;
	}

	/**
	 * 防串货开启时，卡的批号须在货单号列表中；区域控制开启时，有区域控制的卡须属于本机区域。
	 * 不允许时提示并回调，返回true
	 */
	public boolean DealWithFCH(Context context, IDCardInfo card, FCHCallBackInf callBack) {
		AntiCollusionInfo info = CS.sysDBM.getAntiCollusionInfo();
		// Because && binds tighter than ||, any one clause blocks the card: no stored settings at
		// all, the shipping check on with the batch not in the list, or the area check on with a
		// controlled card from another area.
		boolean blocked = info == null
				|| "1".equals(info.getStatus()) && !CS.sysDBM.fchGoodsExits(card.m_batchNO)
				|| "1".equals(info.getAreaStatus()) && card.areaControlFlag != 0
						&& !CS.getAreaCode().equals(card.m_areaControlCode);
		if (blocked) {
			ToastUtils.show(context, context.getString(R.string.sg_no_power));
			callBack.callBack();
		}
		return blocked;
	}
}
