/*
 * Plain holder for a peak value, its blank values and their sample positions.
 */
package com.zalnenex.analyze;

/**
 * 有峰值判断、减空白值的所有信息
 */
public class PeakSubBlankInfo {
	public double dPeakVal;
	public int iPeakPos;
	public double dBlankVal;
	public boolean bFindPeak;

	public double dLeftBlankVal;
	public int iLeftBlankPos;
	public double dRightBlankVal;
	public int iRightBlankPos;
}
