package com.zalnenex.analyze;

/**
 * 峰值的结构体，包括峰值，峰值坐标、是否有峰等
 */
class PeakValStruct 
{
	/**
	 * Fields default to 0 and false, which is what a failed _GetMinValue returns.
	 */
	double dPeakVal;	//峰值
	int iPeakPos;		//峰值坐标
	boolean bFindPeak;	//是否找到峰值
}
