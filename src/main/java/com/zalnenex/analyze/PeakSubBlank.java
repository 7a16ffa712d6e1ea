/*
 * Finds one peak in a window of integer samples, estimates the baseline on each side of it, and
 * stores the peak, the baseline values and their positions in a caller-supplied PeakInfoStruct; it
 * also offers peak-minus-baseline arithmetic and a test-to-control ratio. GetPeakInfo drives the
 * flow: _Init hands the samples to the base class, _GetPeak picks the peak, _GetBlankValue
 * averages the lowest nonzero samples on each side via _GetMinValue, and _FixBlankPosDistance
 * merges the two sides. The blank half-width is kept in m_iPeakSubWidth, which GetPeakInfo must
 * set before _GetBlankValue reads it, so calls on one instance share that state.
 */
package com.zalnenex.analyze;

import com.zalnenex.utils.FileUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Vector;

public class PeakSubBlank extends PeakAlgsBase implements IPeakSubBlank {

	public static int PEAK_WIDHT = 150;
	/**
	 * Half of this width is taken on each side of the peak as the blank search window; every
	 * GetPeakInfo call overwrites it.
	 */
	public int m_iPeakSubWidth;

	@Override
	public double GetTPeakValSubBlank(double dTPeakVal, double dTBlankVal) {
		double dPeakNoBlank = dTPeakVal - dTBlankVal;
		System.out.println("after SubBlank dTPeakVal：" + dTPeakVal + "dTBlankVal：" + dTBlankVal + "dPeakNoBlank：" + dPeakNoBlank);
		// Negative differences are clamped to zero, so a blank above the peak yields 0 rather than
		// a negative signal.
		if (dPeakNoBlank < 0) {
			dPeakNoBlank = 0;
		}
		return dPeakNoBlank;
	}

	@Override
	public double GetTCSubBlank(double dTPeakVal,double dTBlankVal,double dCPeakVal,double dCBlankVal) {
		double dPeakNoBlank = GetTPeakValSubBlank(dTPeakVal, dTBlankVal);
		double dCPeakNoBlankVal = GetCPeakValSubBlank(dCPeakVal, dCBlankVal);
		// The control term is never below 0.000001, so this cannot divide by zero; e.g. T
		// 120-20=100 with C 50-60 gives 100/0.000001 = 1e8.
		double dPeakRatio = dPeakNoBlank / dCPeakNoBlankVal;
		return dPeakRatio;
	}

	@Override
	public double GetCPeakValSubBlank(double dCPeakVal, double dCBlankVal) {
		double dCPeakNoBlank = dCPeakVal - dCBlankVal;
		// Zero or negative control values become 0.000001 rather than 0 because GetTCSubBlank
		// divides by this result.
		if(dCPeakNoBlank <= 0 ){
			dCPeakNoBlank = 0.000001;
		}
		return dCPeakNoBlank;
	}

	/*##########################################
	*数据初始化
	*iPeData: 原始数据
	*iPeDataSize: 原始数据长度
	*sPeakInfoStruct: 所有结果的结构体，包括峰值、空白值
	* #########################################
	*/
	private void _Init(int[] iPeData, int iPeDataSize, PeakInfoStruct sPeakInfoStruct)
	{
		Vector<Integer> peDataVect = new Vector<Integer>();
		// Copies only the first iPeDataSize samples; a size larger than the array throws
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < iPeDataSize; ++i) {
			peDataVect.add(iPeData[i]);
		}
		SetPeData(peDataVect);
		
		InitPeakValStruct(sPeakInfoStruct.sPeakVal);
		InitPeakBlankDataStruct(sPeakInfoStruct.sPeakBlankVal);
	}

	int _GetMaxOrMinPeakValuePos(int iStart,int iEnd,int[] iArray,boolean bIsFindMax){
		int iIndex = 0;
		int iTemp = 0;
		// Starts from iArray[iStart] and keeps only strictly better values, so ties resolve to the
		// earliest index.
		if(iArray.length > iStart)
		{
			iTemp = iArray[iStart];
			iIndex = iStart;
		}
		for(int i=iStart;i<iEnd;i++)
		{
			if(bIsFindMax)
			{
				if(i<iArray.length)
				{
					if(iArray[i] > iTemp)
					{
						iIndex = i;
						iTemp = iArray[i];
					}
				}
			}
			else if(iArray[i] < iTemp)
			{
				iIndex = i;
				iTemp = iArray[i];
			}
		}
		return iIndex;	
	}

	PeakValStruct _GetPeak(int iStart,int iEnd,int[] iArray){
		PeakValStruct sPeakDataStruct = new PeakValStruct();
		int[] iPeakPos = new int[100];
		int pos = 0;
		int iMax = 0;
		int iDataDeff = 15;
		boolean bIsFindPeak = false;
		int iMin = 0;
		// Hysteresis scan with a threshold of 15: a rise of more than 15 above the running minimum
		// opens a peak, and a fall of more than 15 below the running maximum closes it and records
		// its position. iMin begins at index 0, not iStart, so the first comparisons use
		// iArray[0].
		for(int i = iStart;i<iEnd;i++)
		{
			if(bIsFindPeak)
			{
				if(iArray[i] > iArray[iMax]){
					iMax = i;
				}else if(iArray[iMax] > iArray[i] + iDataDeff){
					iPeakPos[pos] = iMax;
					pos++;
					bIsFindPeak = false;
					iMin = i;
				}
			}else{
				if(iArray[i] < iArray[iMin])
				{
					iMin = i;
				}else if(iArray[i] > iArray[iMin] + iDataDeff)
				{
					bIsFindPeak = true;
					iMax = i;
				}
			}
		}
		int iFindSubPos = iStart;
		// With several peaks the highest is kept, the earliest on ties; with none, the fallback is
		// the maximum within 15 samples of the window centre, e.g. window 100..300 searches
		// 185..214.
		if(pos > 1)
		{
			iFindSubPos = iPeakPos[0];
			for(int k=0;k<pos;k++)
			{
				if(iArray[iPeakPos[k]] > iArray[iFindSubPos])
				{
					iFindSubPos = iPeakPos[k];
				}
			}
		}
		else if(pos == 0)
		{
			iFindSubPos = _GetMaxOrMinPeakValuePos((iStart+iEnd)/2-15,(iStart+iEnd)/2+15,iArray,true);
		}
		else if(pos == 1)
		{
			iFindSubPos = iPeakPos[0];
		}
		sPeakDataStruct.dPeakVal = iArray[iFindSubPos];
		sPeakDataStruct.iPeakPos = iFindSubPos;
		// Set to true on every path, including the fallback.
		sPeakDataStruct.bFindPeak = true;
		return sPeakDataStruct;
	}	
	
	
	PeakValStruct _GetPeakByAverageCompare(int iStart,int iEnd,int[] iArray)
	{
		PeakValStruct sPeakDataStruct = new PeakValStruct();
		int[] iPeak = new  int[100]; 
		int[] iPeakPos = new  int[100];
		int iPeakSum = 0;
		int iMaxValue = 0;
		int iMaxPos = 0;
		int i;
		// A sample is a candidate when it is at least the integer mean of the three samples on
		// each side, e.g. 10,12,14,[20],13,11,9 gives means 12 and 11, so 20 qualifies; skipping 3
		// samples at each end keeps the neighbours inside the window.
		for(i=iStart+3;i<iEnd-3;i++)
		{
			// Once 100 candidates are stored the body is skipped, so the running maximum also
			// stops updating.
			if(iPeakSum<100) //限制峰值数量，防止数组溢出
			{
				int left = (iArray[i-1]+iArray[i-2]+iArray[i-3]);
				int right = (iArray[i+1]+iArray[i+2]+iArray[i+3]);
				
				if(iArray[i] >= left/3 && iArray[i] >= right/3)
				{
					iPeak[iPeakSum] = iArray[i];
					iPeakPos[iPeakSum] = i;
					iPeakSum++;
				}
				if(iMaxValue < iArray[i])
				{
					iMaxValue = iArray[i];
					iMaxPos = i;
				}
			}
		}
		
		int iTempPeakValue=0;
		int iTempPeakPos=0;
		if(iPeakSum != 0)
		{
			for(i=0;i<iPeakSum;i++)
			{
				if(iTempPeakValue < iPeak[i])
				{
					iTempPeakValue = iPeak[i];
					iTempPeakPos = iPeakPos[i];
				}
			}
			sPeakDataStruct.bFindPeak = true;
		}
		else
		{
			iTempPeakValue = iMaxValue;
			iTempPeakPos = iMaxPos;
			sPeakDataStruct.bFindPeak = false;
		}
		sPeakDataStruct.dPeakVal = iTempPeakValue;
		sPeakDataStruct.iPeakPos = iTempPeakPos;
		return sPeakDataStruct;
	}

	void _GetBlankValue(int[] iArray, int Count, PeakInfoStruct sPeakInfoStruct, int iRangeWidth)
	{
		PeakValStruct sPeakDataStruct = new PeakValStruct();
		int iPeakPos = sPeakInfoStruct.sPeakVal.iPeakPos;
		// The window is the peak ± half width, clamped to the array, e.g. width 150 and peak 300
		// give left [225,300) and right [300,375), since _GetMinValue excludes its end index.
		int iBlankStart = iPeakPos - m_iPeakSubWidth/2;
		if(iBlankStart < 0)
		{
			iBlankStart = 0;
		}
		
		int iBlankEnd = iPeakPos + m_iPeakSubWidth/2;
		if(iBlankEnd >=  iArray.length)
		{
			iBlankEnd = iArray.length - 1;
		}
		
		PeakValStruct sBlankDataStruct;
		sBlankDataStruct = _GetMinValue(iBlankStart,iPeakPos,iArray,Count);
		sPeakInfoStruct.sPeakBlankVal.dLeftBlankVal = sBlankDataStruct.dPeakVal;
		sPeakInfoStruct.sPeakBlankVal.iLeftBlankPos = sBlankDataStruct.iPeakPos;
		
		sBlankDataStruct = _GetMinValue(iPeakPos,iBlankEnd,iArray,Count);
		sPeakInfoStruct.sPeakBlankVal.dRightBlankVal = sBlankDataStruct.dPeakVal;
		sPeakInfoStruct.sPeakBlankVal.iRightBlankPos = sBlankDataStruct.iPeakPos;
		
		// Turns the two side baselines into dBlankVal according to how close the peak sits to
		// either edge.
		_FixBlankPosDistance(sPeakInfoStruct.sPeakBlankVal.iLeftBlankPos, sPeakInfoStruct.sPeakBlankVal.iRightBlankPos, 20, Count, sPeakInfoStruct);

	}

	PeakValStruct _GetMinValue(int iStart, int iEnd, int[] iArray, int Count){
		PeakValStruct sPeakDataStruct = new PeakValStruct();
		int iSum = 0;
		try{
			ArrayList<Integer> myAL = new ArrayList<Integer>();
			// Zero samples are dropped before sorting, so the baseline is the mean of the Count
			// smallest nonzero values, e.g. 0,5,3,8,4 with Count 2 gives (3+4)/2 = 3.5.
			for(int i = iStart;i < iEnd;++i){
				int temp = iArray[i];
				if(temp != 0){
					myAL.add(temp);
				}
			}
			Collections.sort(myAL);
			// If there are fewer than Count nonzero samples, get throws; the exception is logged
			// and the struct is returned with its default zero and false fields.
			for(int i = 0;i<Count;i++){
				iSum += myAL.get(i);
			}

			double dAverage = (double)iSum / (double)Count;
			sPeakDataStruct.dPeakVal = dAverage;
			// The reported position is the first minimum of the raw range, zeros included, not a
			// position tied to the averaged value.
			sPeakDataStruct.iPeakPos = _GetMaxOrMinPeakValuePos(iStart, iEnd, iArray, false);
			sPeakDataStruct.bFindPeak = true;
			myAL.clear();

		}catch(Exception e){
			e.printStackTrace();
			FileUtils.saveException(e);
		}
		return sPeakDataStruct;
	}

	@Override
	public boolean GetPeakInfo(int iStart, int iEnd, int[] iPeData, int iPeDataSize,
			PeakInfoStruct sPeakInfoStruct, int iPeakSubWidth, int iBlankPointCount) {

		_Init(iPeData, iPeDataSize, sPeakInfoStruct);
		// Clamps the window to [0, iPeDataSize); an empty window reports no peak, with value 0 and
		// a blank equal to it.
		if(iStart < 0)
		{
			iStart = 0;
		}
		if(iEnd > iPeDataSize)
		{
			iEnd = iPeDataSize;
		}
		if(iEnd <= iStart)
		{
			sPeakInfoStruct.sPeakVal.dPeakVal = 0;
			sPeakInfoStruct.sPeakVal.iPeakPos = iStart;
			sPeakInfoStruct.sPeakVal.bFindPeak = false;
			_SetPeakBlankValWhenNoPeak(sPeakInfoStruct);
		} else {
			sPeakInfoStruct.sPeakVal = _GetPeak(iStart, iEnd,iPeData);
			// This must be set before _GetBlankValue, which reads the field to size its window.
			m_iPeakSubWidth = iPeakSubWidth;
			if (sPeakInfoStruct.sPeakVal.bFindPeak == false) {
				m_iPeakSubWidth = 30;
			}
			_GetBlankValue(iPeData, iBlankPointCount, sPeakInfoStruct, (iEnd-iStart));
			// A blank position that lands on the peak, or a blank above the peak, collapses the
			// blank onto the peak, so subtracting it later gives 0.
			if ((sPeakInfoStruct.sPeakVal.iPeakPos == sPeakInfoStruct.sPeakBlankVal.iRightBlankPos) ||
					(sPeakInfoStruct.sPeakVal.iPeakPos == sPeakInfoStruct.sPeakBlankVal.iLeftBlankPos) ||
					(sPeakInfoStruct.sPeakBlankVal.dBlankVal > sPeakInfoStruct.sPeakVal.dPeakVal) ) {
				_SetPeakBlankValWhenNoPeak(sPeakInfoStruct);

			}
		}
		return sPeakInfoStruct.sPeakVal.bFindPeak;
	}
	
	/**
	 * Copies the peak value and position into every blank field, so GetTPeakValSubBlank(peak,
	 * blank) returns 0.
	 */
	private void _SetPeakBlankValWhenNoPeak(PeakInfoStruct sPeakInfoStruct) {
		sPeakInfoStruct.sPeakBlankVal.dLeftBlankVal = sPeakInfoStruct.sPeakVal.dPeakVal;
		sPeakInfoStruct.sPeakBlankVal.iLeftBlankPos = sPeakInfoStruct.sPeakVal.iPeakPos;

		sPeakInfoStruct.sPeakBlankVal.dRightBlankVal = sPeakInfoStruct.sPeakVal.dPeakVal;
		sPeakInfoStruct.sPeakBlankVal.iRightBlankPos = sPeakInfoStruct.sPeakVal.iPeakPos;

		sPeakInfoStruct.sPeakBlankVal.dBlankVal = sPeakInfoStruct.sPeakVal.dPeakVal;
	}

	// 峰两侧都有足够空间时取左右空白值的平均，否则只取可用一侧的空白值
	private void _FixBlankPosDistance(int iLeftBlankStartIndex, int iRightBlankStartIndex, int iMaxDistance, int iBlankPointCount, PeakInfoStruct sPeakInfoStruct) {
		// The upper bound is 580: e.g. peak 300 averages both sides, peak 40 takes the right side,
		// and peak 510 (510+75=585) takes the left; a peak of exactly 65 falls to the left branch
		// because 65-65 is neither above nor below 0.
		if(sPeakInfoStruct.sPeakVal.iPeakPos - 65 > 0 && sPeakInfoStruct.sPeakVal.iPeakPos + 75 < 580){
			sPeakInfoStruct.sPeakBlankVal.dBlankVal = (sPeakInfoStruct.sPeakBlankVal.dLeftBlankVal + sPeakInfoStruct.sPeakBlankVal.dRightBlankVal) / 2;
		}else if(sPeakInfoStruct.sPeakVal.iPeakPos - 65 < 0){
			sPeakInfoStruct.sPeakBlankVal.dBlankVal = sPeakInfoStruct.sPeakBlankVal.dRightBlankVal;
		}else {
			sPeakInfoStruct.sPeakBlankVal.dBlankVal = sPeakInfoStruct.sPeakBlankVal.dLeftBlankVal;
		}
	}
	
}
