/*
 * Declares background subtraction for a T and a C peak: each peak value minus its blank, a
 * combined T and C result after subtraction, a range search that fills a PeakInfoStruct, and
 * default point counts.
 */
package com.zalnenex.analyze;

public interface IPeakSubBlank {
    final int DEFAULT_PEAK_POINT_COUNT = 5;
    final int DEFAULT_BLANK_POINT_COUNT = 3;
    final int DEFAULT_SERIES_POINT_COUT = 150;

    final int INVALID_PEAK_VAL = 0;
    final double INVALID_C_PEAK_VAL = 0.000001;

    //获取扣除背景后峰面积
    public double GetTPeakValSubBlank(double dTPeak, double dTBlank);
    public double GetCPeakValSubBlank(double dCPeak, double dCBlank);
    public double GetTCSubBlank(double dTPeak, double dCPeak, double dTBlank, double dCBlank);
    public boolean GetPeakInfo(int iStartPos, int iEnd, int [] iSearchArry, int iArySize, PeakInfoStruct sPeakInfo, int iMaxPeakValCount, int iMaxBlankValCount);
}
