/*
 * Finds peaks in an integer curve given through SetPeData, which keeps the caller's vector itself.
 * FindPeakPos asks _FindPeak for each point where a least-squares slope over the window before it
 * rises and the slope from it onward falls, using _CaculateKValue for both slopes. It then keeps
 * the tallest of those points. Other helpers sum the largest or smallest entries of a vector, or
 * grow a run of curve values outward from an index. The curve must be set before searching, since
 * the default vector is empty.
 */
package com.zalnenex.analyze;

import java.util.Objects;
import java.util.Vector;

public class PeakAlgsBase {
    static final public int DATA_COUNT = 1000;

    //用于存放峰值数组
    public Vector<Integer> iPeakDataArray = new Vector<Integer>();
    //用于存放峰值位置数组
    public Vector<Integer> iPeakPosArray = new Vector<Integer>();
    //用于记录峰值数组的大小
    public int iPeakDataSize = 0;

    //斜率值
    protected int m_dKLimit;
    protected Vector<Integer> m_iPeDataVect = new Vector<Integer>();  //底物曲线数据

    //信息结构体
    protected PeakInfoStruct m_sPeakInfoStruct = new PeakInfoStruct();
    /**
     * Points in each slope window, default 10.
     */
    protected int m_iSlopeCalCount = 10;

    public void SetPeData(Vector<Integer> iPeDataVect){
        m_iPeDataVect = iPeDataVect;
    }
    public void SetSlopeCalCount(int iSlopeCalcCount){
        m_iSlopeCalCount = iSlopeCalcCount;
    }
    /**
     * On success, writes the position of the tallest peak between iStart and iEnd into
     * iMaxValIndex and returns true. A range under 50 points, or one with no peak, returns false
     * and leaves iMaxValIndex unchanged.
     */
    public boolean FindPeakPos(int iStart , int iEnd , MutableInteger iMaxValIndex) {
        //调用_FindPeak查找区间内所有峰，选取其中最大峰值，其索引位置赋值给：MutableInteger
        boolean bFindPeak = false;

        if (iEnd - iStart < 50) {
            return bFindPeak;
        }

        Vector<Integer> iPeakValVector = new Vector<Integer>();
        Vector<Integer> iPeakPosVector = new Vector<Integer>();
        int iTempPosIndex = 0 ;
        int iPeakCount = _FindPeak(iStart, iEnd, m_iPeDataVect, iPeakValVector, iPeakPosVector);
        int iTempPeakPosIndex = iMaxValIndex.value;
        if (iPeakCount > 0)
        {
            // Entry 0 is the first candidate, and the strict comparison keeps the earliest of
            // equal peaks.
            for (Integer i = 1; i < iPeakValVector.size(); ++i)
            {
                if (iPeakValVector.get(i) > iPeakValVector.get(iTempPosIndex))
                    iTempPosIndex = i;
                }
                iTempPeakPosIndex = iPeakPosVector.get(iTempPosIndex);
                bFindPeak = true;
            }
            if (iTempPeakPosIndex != iMaxValIndex.value)
                iMaxValIndex.value = iTempPeakPosIndex;
                return bFindPeak;
    }

    int _FindPeak(int iStartPoint , int iSubEndPoint, Vector<Integer> iPeDataVect , Vector<Integer> iPeakVect , Vector<Integer>
            iPeakPosVect){
        //通过对区间内的各点求刻度值的变化斜率，从而找出各峰的顶部，求得各峰值
        int iPeakIndex = 0;
        final double fMaxKValue = (double) 0.5 ;
        final double fMinKValue = (double) 0.3;
        for (int i = iStartPoint; i < iSubEndPoint - m_iSlopeCalCount && iPeakIndex < 200; i++) {
            //求该点左侧与右侧区间的斜率
            double kLeft = _CaculateKValue(iPeDataVect, i, m_iSlopeCalCount);
            double kRight = _CaculateKValue(iPeDataVect, i + m_iSlopeCalCount, m_iSlopeCalCount);
            //计算出的各峰值断点需要满足如下所给的要求条件
            if (((kLeft >= fMaxKValue && kRight <= -fMinKValue) || (kLeft >= fMinKValue && kRight <= -fMaxKValue) || (kLeft == m_iSlopeCalCount && kRight == m_iSlopeCalCount))) {
                iPeakVect.add(iPeDataVect.get(i));
                iPeakPosVect.add(i);
                iPeakIndex++;
            }
        }
        return iPeakIndex;
    }

    /**
     * Returns the slope of a straight-line fit over the iValueNumbers points just before
     * iPeakPoint. It returns m_iSlopeCalCount at position 0.
     */
    double _CaculateKValue(Vector<Integer> iMeanArray, int iPeakPoint , int iValueNumbers){
        ///////////////////////////////以iPeakPoint 为基准，进行残积的线性处理，以求得该点的斜率值
        //////////////////////////////iValueNumbers为点数
        Vector<Integer> iValueVector = new Vector <Integer>();
        if(iPeakPoint == 0){
            return m_iSlopeCalCount;
        }

        int iRealValueNumbers = iPeakPoint < iValueNumbers?iPeakPoint:iValueNumbers;
        int iCount = 0;
        Integer iMeanValue = iMeanArray.get(iPeakPoint);
        // Scans the 15 points before iPeakPoint and counts consecutive matches with a reference
        // value. The reference starts as the value at iPeakPoint and becomes each value that
        // breaks a run. If all 15 points equal that value, iCount reaches 15, which is more than a
        // window of 10, and the fit is skipped.
        if (iPeakPoint >= 15)
        {
            for (int i = 15; i > 0; --i)
            {
                if (Objects.equals(iMeanValue, iMeanArray.get(iPeakPoint - i)))
                    iCount++;
                else
                {
                    iCount = 0;
                    iMeanValue = iMeanArray.get(iPeakPoint - i);
                }
            }
        }
        if (iCount <= iValueNumbers)
        {
            for (int i = 0; i < iRealValueNumbers; ++i)
            {
                int iIndex = (iPeakPoint - iValueNumbers) + i;
                // Indices before the start of the curve are clamped to the first sample.
                if (iIndex < 0)
                    iIndex = 0;
                iValueVector.add(iMeanArray.get(iIndex));
            }

            //斜率k
            double vx[] = new double[iRealValueNumbers];
            double vy[] = new double[iRealValueNumbers];
            LeastSquareMethod fit=new LeastSquareMethod();
            for (int i = 0; i < iValueVector.size(); i++)
            {
                // x is the offset inside the window, so a[1] is the change per sample.
                vx[i] = (double)i;
                vy[i] = (double)iValueVector.get(i);
            }
            fit.polyfit(iRealValueNumbers, vx, vy, 1);
            return fit.a[1];
        }
        // Flat-run marker; two in a row meet the last peak condition in _FindPeak.
        return iValueNumbers;
    }

    void InitPeakBlankDataStruct(PeakBlankDataStruct sPeakBlankDataStruct)
    {
        sPeakBlankDataStruct.dBlankVal = 0;
        sPeakBlankDataStruct.dLeftBlankVal = 0;
        sPeakBlankDataStruct.dRightBlankVal = 0;
        sPeakBlankDataStruct.iLeftBlankPos = -1;
        sPeakBlankDataStruct.iRightBlankPos = -1;
    }
    void InitPeakValStruct(PeakValStruct sPeakDataStruct)
    {
        sPeakDataStruct.dPeakVal = 0;
        sPeakDataStruct.iPeakPos = -1;
    }
    /**
     * The first entry seeds the minimum; ties keep the earliest index, and an empty vector gives
     * 0.
     */
    int _GetMinValueIndex( Vector<Integer> iValVect)
    {
        //找出多峰中的最小值
        int iIndex = 0;
        Integer iTemp = 0;
        for (Integer i = 0; i < iValVect.size(); ++i)
        {

            if (i == 0)
                iTemp = iValVect.get(i);
            if (iValVect.get(i) < iTemp) {
                iIndex = i;
                iTemp = iValVect.get(i);
            }
        }
        return iIndex;
    }

    /**
     * Only values above 0 can be chosen, so an empty or all non-positive vector gives index 0.
     */
    int _GetMaxValueIndex( Vector<Integer> iValVect)
    {
        //找出多峰中的最大值
        int iIndex = 0;
        int iTemp = 0;
        for (int i = 0; i < iValVect.size(); ++i)
        {
            if (iValVect.get(i) > iTemp)
            {
                iIndex = i;
                iTemp = iValVect.get(i);
            }
        }
        return iIndex;
    }

    /**
     * Removes the iPeakPointCount.value largest (or smallest) entries from iValVect and returns
     * their sum, lowering the count if the vector runs out. iMaxIndex is written only while it
     * holds 0. Example: [5, 9, 7], count 2, max mode picks 9 at index 1, then 7 at index 1,
     * returns 16, sets iMaxIndex to 1 and leaves [5].
     */
    int _GetMaxOrMinKVal(MutableInteger iMaxIndex, MutableInteger iPeakPointCount, Vector<Integer> iValVect, boolean bGetMaxVal)
    {
        int iSum = 0;
        int iTempCount = iPeakPointCount.value;
        while (iTempCount > 0)
        {
            if (iValVect.size() <= 0)
            {
                iPeakPointCount.value -= iTempCount;
                break;
            }
            int iIndex ;

            if (bGetMaxVal)
                iIndex = _GetMaxValueIndex(iValVect);
            else
                iIndex = _GetMinValueIndex(iValVect);
            if (iMaxIndex.value == 0)
                iMaxIndex.value = iIndex;
            iSum += iValVect.get(iIndex);
            // iIndex is an int, so this removes by position, not by value.
            iValVect.remove(iIndex);
            iTempCount--;
        }
        return iSum;
    }


    /**
     * Grows outward from iLargestNumIndex, each step taking the larger of the next left and right
     * values. Left wins on ties or past the right end. It sums the values and appends their
     * positions to qPeakPosVect. Example: curve [1, 4, 9, 6, 2], index 2, count 3 takes 9, then 6
     * over 4, then 4 over 2, and returns 19 with positions 2, 3, 1.
     */
    int _GetMaxSeriesPeakKVal(int iRangePointSize, int iLargestNumIndex, MutableInteger iSeriesPeakPointCount ,Vector<Integer> qPeakPosVect)
    {
        //以最大点为中心向两侧取较大值，累加连续峰值
        int iSeriesSum = 0;
        int iTempCount = iSeriesPeakPointCount.value;
        int iLeftIndex = iLargestNumIndex - 1;
        int iRightIndex = iLargestNumIndex + 1;
        int iSumNumCount = 0;

        if (m_iPeDataVect.size() <= 0 || iRangePointSize <= 0)
            return iSeriesSum;

        if (iTempCount > 0 && m_iPeDataVect.size() > iLargestNumIndex)
        {
            if (iSumNumCount <= iSeriesPeakPointCount.value)
            {
                iSeriesSum = m_iPeDataVect.get(iLargestNumIndex);
                iSumNumCount++;
                qPeakPosVect.add(iLargestNumIndex);
            }
            iTempCount--;
            // A one-point curve has no neighbours, so its single value is the result.
            if (m_iPeDataVect.size() <= 0 || (iLeftIndex < 0 && iRightIndex >= m_iPeDataVect.size()))
            {
                iSeriesPeakPointCount.value = iSumNumCount;
                return iSeriesSum;
            }
        }
        while (iTempCount > 0)
        {
            // Early exits, including going past iRangePointSize points, report the points taken
            // through iSeriesPeakPointCount. A normal finish leaves that count as passed in.
            if (((iLeftIndex < 0) && (iRightIndex > m_iPeDataVect.size() - 1)) || (iSumNumCount > iRangePointSize))
            {
                iSeriesPeakPointCount.value = iSumNumCount;
                return iSeriesSum;
            }
            else if (((iLeftIndex >= 0) && (iRightIndex >= m_iPeDataVect.size())) || ((iLeftIndex >= 0) && (m_iPeDataVect.get(iLeftIndex) >= m_iPeDataVect.get(iRightIndex))))
            {
                if (iSumNumCount < iSeriesPeakPointCount.value)
                {
                    iSeriesSum += m_iPeDataVect.get(iLeftIndex);
                    qPeakPosVect.add(iLeftIndex);
                }
                iLeftIndex--;
                iTempCount--;
                iSumNumCount++;
            }
            else
            {
                if (iSumNumCount < iSeriesPeakPointCount.value)
                {
                    iSeriesSum += m_iPeDataVect.get(iRightIndex);
                    qPeakPosVect.add(iRightIndex);
                }
                iRightIndex++;
                iTempCount--;
                iSumNumCount++;
            }
        }
        return iSeriesSum;
    }
}
