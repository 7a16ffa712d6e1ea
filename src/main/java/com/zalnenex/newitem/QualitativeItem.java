/*
 * Maps a measured value to a positive, gray-area or feminine result string using only the first
 * row of a threshold table.
 */
package com.zalnenex.newitem;

import android.content.Context;

import com.zalnenex.uii.finecareplus.R;

/**
 * 定性
 * */
public class QualitativeItem {

	/**
	 * @param kValue
	 *            测试值
	 * @param Range
	 *            规则
	 */
	public String DealQualitativeResult(Context mContext, double kValue,
			float[][] Range) {
		String sResult;

		float iResult = (float) kValue;
		// For example, with Range[0]={1,2}, 0.5 gives feminine, 1.5 gives gray area, and 2 gives
		// positive.
		if (iResult < Range[0][0]) {
			sResult = mContext.getString(R.string.feminine);
		} else if (iResult >= Range[0][1]) {
			sResult = mContext.getString(R.string.positive);
		} else {
			sResult = mContext.getString(R.string.grayarea);
		}

		return sResult;
	}

}
