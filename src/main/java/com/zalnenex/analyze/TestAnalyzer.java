/*
 * Reassembles a hex reply that may arrive over several packets into an int array of readings, then
 * finds peaks in windows of that array and turns them into ratios. analyzeTotalLength must run
 * first to set totalLength. analyzeData is then called once per packet until it returns 1, and
 * getIntArrayData fills arrayData. getTC, getTCMulti and getCalValue all read arrayData rather
 * than their sArray argument. Both peak methods search the window at the card's C position first,
 * measure how far that peak sits from the window centre, and shift the other windows by the same
 * amount. Results are left in public fields such as peaks, T1, T2, C, TC, TC2, TC3 and X1 to X4.
 */
package com.zalnenex.analyze;

import android.content.Context;
import android.util.Log;

import com.zalnenex.bean.IDCardInfo;
import com.zalnenex.utils.CS;
import com.zalnenex.utils.FileUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;

public class TestAnalyzer {
	/**
	 * Null until getIntArrayData runs, so the peak methods must not be called before it.
	 */
	public int arrayData[];					//将Reader数据按照int类型进行转换
	PeakSubBlank peakSubBlank = new PeakSubBlank();
	/**
	 * Number of values expected; each value occupies CS.Len hex characters in reciverData.
	 */
	public int totalLength=0;
	public StringBuffer reciverData = new StringBuffer();	// 用于连接多次回包后的发包
	public PeakInfoStruct T1Info = new PeakInfoStruct();
	public PeakInfoStruct T2Info = new PeakInfoStruct();
	public PeakInfoStruct T3Info = new PeakInfoStruct();
	public PeakInfoStruct CInfo = new PeakInfoStruct();	
	/**
	 * Four slots; getTC fills indexes 0 to 2 and getTCMulti fills 0 to 3, always with raw peak
	 * values before any blank subtraction.
	 */
	public double peaks[];		//峰值存入此数组
	public double T1;
	public double T2;
	public double C;
	public double T3;
	public double TC;
	public double T_cal=0;
	/**
	 * average_Data copies the Count largest nonzero samples here, with PeakArray 1 to 4 choosing
	 * the array; a Count above 30 overruns these arrays.
	 */
	public int[] X1Array = new int[30];
	public int[] X2Array = new int[30];
	public int[] X3Array = new int[30];
	public int[] X4Array = new int[30];
	public double X1;
	public double X2;
	public double X3;
	public double X4;
	public double TC2;
	public double TC3;
	
	public double C1;
	public double C2;
	public double C3;

	public double Kvalue;
	public double Kvalue2;
	public double Kvalue3;
	
	/**
	 * The reply is a hex string whose characters 8 to 15 hold the command code; a string shorter
	 * than 16 characters throws.
	 */
	public static String getCMD(String r){
		return r.substring (8,16);
	}

	public static boolean checkCMD(String r, String cmd){
		return cmd.equals(getCMD(r));
	}
	
	/**
	 * Drops the 16-character header and the last two characters.
	 */
	public static String getData(String receive){
		return receive.substring(16, receive.length()-2);
	}
	
	/**
	 * Returns true for any command other than "00010000" and false for that one, after logging a
	 * status message chosen by one hex digit.
	 */
	public static boolean checkError(String receive) {
		if(checkCMD(receive, "00010000")){
			// Reads the single hex digit at index 23; status 1 means the unit is still testing, 2
			// means no ID chip, and 3 means the chip and card barcodes differ, while other digits
			// log nothing.
			switch(Integer.parseInt(receive.substring(23, 24), 16)){
			case 1:
				Log.e("TAG", "从机正在测试，数据未测完。主机需等待一段时间重新读取测试数据");
				break;
			case 2:
				Log.e("TAG", "无ID芯片");
				break;
			case 3:
				Log.e("TAG", "ID芯片条码信息与试剂卡条码不符");
				break;
			default:
			}
		}else{
			return true;
		}
		return false;
	}
	
	public int analyzeTotalLength(String data){
		// Four hex digits, so the count ranges from 0 to 65535; for example "0100" gives 256.
		totalLength = Integer.valueOf(data.substring(16, 20),16);
		return totalLength;
	}

	public int analyzeData(String data){
		// The payload starts at index 26 and excludes the last two characters of each packet.
		reciverData.append(data.substring(26, data.length()-2));		
		Log.i("tag","数据总长:"+totalLength+"   已获取："+reciverData.length() / CS.Len);
		int len = 0;

		// Done once the buffer holds at least totalLength times CS.Len characters; surplus
		// characters still count as complete.
		if(reciverData.length() < totalLength * CS.Len){
			len = 0;									// 返回0代表数据包接收不全
		}else{
			Log.i("tag","数据："+reciverData.toString());
			len = 1;									// 返回1代表数据总长已全部接收完毕
		}
		return len;
	}
	
	public int[] getIntArrayData(){
		String data = reciverData.toString();
		int[] array = new int[totalLength];
		for(int i=0; i<totalLength; i++){
			// Each fixed-width hex chunk becomes one int; for example a chunk reading 01F4 parses
			// to 500.
			array[i] = Integer.parseInt(data.substring(CS.Len*i, CS.Len*i+CS.Len), 16);
		}
		arrayData = array;
		return array;
	}
	
	 public TestAnalyzer(Context mContext){
			peaks = new double[4];			//峰值存入此数组
	}
	
	/**
	 * @param n 保留几位小数
	 * @param number 保留到小数点
	 * @see 保留几位小数
	 * */ 
	public double reserveDecimals(int n,double number) {
		try {
			// new BigDecimal(double) keeps the exact binary value, so 2.675 with n 2 gives 2.67,
			// because the stored double lies just below 2.675.
			return new BigDecimal(number).setScale(n, BigDecimal.ROUND_HALF_UP)
					.doubleValue();
		} catch (Exception e) {
			e.printStackTrace();
			// NaN or infinite input makes BigDecimal throw; the exception is logged and the number
			// comes back unrounded.
			FileUtils.saveException(e, "number："+number+" n:"+n);
			return number;
		}
		
	}

	/**
	 * Unlike the double version this has no catch, so NaN or infinity propagates as an exception.
	 */
	public float reserveDecimals(int n, float number) {
		return new BigDecimal(number).setScale(n, BigDecimal.ROUND_HALF_UP)
				.floatValue();
	}
	public void readCsvFile( int[] dateBlade, String strFileName) {
		FileUtils.readCsvMessage(strFileName, dateBlade);
	}

	/**
	 * Start and end of a search window, as indexes into arrayData.
	 */
	class StartEndPointStruct {
		int iStart;
		int iEnd;
	}

	/**
	 * Averages the Count largest nonzero samples in [li_Start, li_End). For example, samples 3, 0,
	 * 9, 5 with Count 2 sort to 9, 5, 3 and give 7.0. If fewer than Count nonzero samples exist,
	 * get throws, and the catch returns 0 because ld_Average is set only after the loop. A Count
	 * of 0 gives NaN.
	 */
	public double average_Data(int li_Start, int li_End,  int[] sArray, int PeakArray,int Count) {
		double ld_Average = 0;
		try {
			// Keeps the end index inside the array.
			if(li_End>=sArray.length)
				li_End = sArray.length-1;
			int li_Sum = 0, temp = 0;
			ArrayList<Integer> myAL = new ArrayList<Integer>();

			for (int i = li_Start; i < li_End; i++) {
				temp = sArray[i];
				if(temp!=0)
				myAL.add(temp);
			}
			
			Collections.sort(myAL);
			Collections.reverse(myAL);
			for (int i = 0; i < Count; i++) {
				if(PeakArray==1)
					X1Array[i] = myAL.get(i);
				else if(PeakArray==2)
					X2Array[i] = myAL.get(i);
				else if(PeakArray==3)
					X3Array[i] = myAL.get(i);
				else if(PeakArray==4)
					X4Array[i] = myAL.get(i);
				li_Sum += myAL.get(i);
			}
			ld_Average = li_Sum / (double) Count;
			
			myAL.clear();
			return ld_Average;
		} catch (Exception e) {
			e.printStackTrace();
			FileUtils.saveException(e);
			return ld_Average;
		}
	}

	

	/**
	 * iCpos 0 to 3 selects the X1 to X4 window fractions from the card, scaled by CS.TC_MAX and
	 * truncated toward zero; any other value falls back to X2.
	 */
	public StartEndPointStruct _GetCStarEndPoint(IDCardInfo idCardInfo,int iCpos)
	{
		StartEndPointStruct qStartEndPointStruct = new StartEndPointStruct();
		switch (iCpos)
		{
		case 0:
			qStartEndPointStruct.iStart = (int)(idCardInfo.X1_start * CS.TC_MAX);
			qStartEndPointStruct.iEnd = (int)(idCardInfo.X1_end * CS.TC_MAX);
			break;
		case 1:
			qStartEndPointStruct.iStart = (int)(idCardInfo.X2_start * CS.TC_MAX);
			qStartEndPointStruct.iEnd = (int)(idCardInfo.X2_end * CS.TC_MAX);
			break;
		case 2:
			qStartEndPointStruct.iStart = (int)(idCardInfo.X3_start * CS.TC_MAX);
			qStartEndPointStruct.iEnd = (int)(idCardInfo.X3_end * CS.TC_MAX);
			break;
		case 3:
			qStartEndPointStruct.iStart = (int)(idCardInfo.X4_start * CS.TC_MAX);
			qStartEndPointStruct.iEnd = (int)(idCardInfo.X4_end * CS.TC_MAX);
			break;
		default:
			qStartEndPointStruct.iStart = (int)(idCardInfo.X2_start * CS.TC_MAX);
			qStartEndPointStruct.iEnd = (int)(idCardInfo.X2_end * CS.TC_MAX);
		}

		return qStartEndPointStruct;
	}

	StartEndPointStruct _ReAdjustSub(int iStart, int iEnd, int iSubMgrated)
	{
		StartEndPointStruct qStartEndPointStruct = new StartEndPointStruct();
		// A shift larger than 200 in either direction is ignored and the window is returned
		// unmoved; for example, shift 250 leaves 100 to 300 as is.
		if(Math.abs(iSubMgrated) > 200)
		{
			qStartEndPointStruct.iStart = iStart;
			qStartEndPointStruct.iEnd = iEnd;
		}
		else
		{
			qStartEndPointStruct.iStart = iStart + iSubMgrated >= 0 ? iStart + iSubMgrated : 0;
			// The start is held at 0 or more and the end at 580 or less. Start 100, end 300 and
			// shift -150 give 0 and 150; start 400, end 560 and shift 40 give 440 and 580.
			qStartEndPointStruct.iEnd = iEnd + iSubMgrated <= 580 ? iEnd + iSubMgrated : 580;
		}
		return qStartEndPointStruct;
	}
	
	/**
	 * Uses three windows, X1 to X3, which fill T1Info, T2Info and CInfo; m_CPos must be 0 to 2,
	 * since it indexes a three-slot array.
	 */
	public void getTC(IDCardInfo idCardInfo,int[] sArray){
		//计算多个测试区宽度
		int iPeakSubWidth = Math.abs((int)(idCardInfo.X2_end * CS.TC_MAX) - (int)(idCardInfo.X1_end * CS.TC_MAX));
		int iCpos = idCardInfo.m_CPos;
		PeakInfoStruct[] qPeakInfoStruct = new PeakInfoStruct[3];

		qPeakInfoStruct[0] = T1Info;
		qPeakInfoStruct[1] = T2Info;
		qPeakInfoStruct[2] = CInfo;

		StartEndPointStruct qStartEndPointStruct = new StartEndPointStruct();
		qStartEndPointStruct = _GetCStarEndPoint(idCardInfo, iCpos);
		peakSubBlank.GetPeakInfo(qStartEndPointStruct.iStart, qStartEndPointStruct.iEnd,
				arrayData, arrayData.length, qPeakInfoStruct[iCpos], iPeakSubWidth, 3);

		int[] iStartArray = new int[3];
		iStartArray[0] = (int)(idCardInfo.X1_start * CS.TC_MAX);
		iStartArray[1] = (int)(idCardInfo.X2_start  * CS.TC_MAX);
		iStartArray[2] = (int)(idCardInfo.X3_start * CS.TC_MAX);
		
		int[] iEndArray = new int[3];
		iEndArray[0] = (int)(idCardInfo.X1_end * CS.TC_MAX);
		iEndArray[1] = (int)(idCardInfo.X2_end * CS.TC_MAX);
		iEndArray[2] = (int)(idCardInfo.X3_end * CS.TC_MAX);
		// Offset of the found C peak from its window's midpoint, using integer division. For
		// example, window 200 to 300 with the peak at 262 gives 12, so window 100 to 180 is
		// searched as 112 to 192.
		int iSubMgrated = qPeakInfoStruct[iCpos].sPeakVal.iPeakPos - ((iStartArray[iCpos]+iEndArray[iCpos])/2);
		for(int i=0;i<3;i++)
		{
			if(i != iCpos)
			{
				int istart = iStartArray[i];
				int iEnd = iEndArray[i];

				qStartEndPointStruct = _ReAdjustSub(istart,iEnd,iSubMgrated);
				peakSubBlank.GetPeakInfo(qStartEndPointStruct.iStart,qStartEndPointStruct.iEnd,arrayData,arrayData.length,
						qPeakInfoStruct[i],iPeakSubWidth,3);
			}
		}

		// peaks keeps these raw values; only the fields are replaced by the blank subtraction
		// below.
		peaks[0] = T1 = qPeakInfoStruct[0].sPeakVal.dPeakVal;
		peaks[1] = T2 = qPeakInfoStruct[1].sPeakVal.dPeakVal;
		peaks[2] = C = qPeakInfoStruct[2].sPeakVal.dPeakVal;
	
		// Methods 12 to 15 subtract each window's blank first.
		if(idCardInfo.m_calcMethod>11&&idCardInfo.m_calcMethod<16){
			System.out.println("Before SubBlank  T1："+T1+" T2："+T2+" C："+C+" TC："+TC);
			System.out.println("Before SubBlank T1b："+T1Info.sPeakBlankVal.dBlankVal+" T2b："+T2Info.sPeakBlankVal.dBlankVal+" Cb："+CInfo.sPeakBlankVal.dBlankVal);
			T1 = peakSubBlank.GetTPeakValSubBlank(T1, T1Info.sPeakBlankVal.dBlankVal);	
			T2 = peakSubBlank.GetTPeakValSubBlank(T2, T2Info.sPeakBlankVal.dBlankVal);	
			C = peakSubBlank.GetCPeakValSubBlank(C, CInfo.sPeakBlankVal.dBlankVal);
			System.out.println("After SubBlank  T1："+T1+" T2："+T2+" C："+C+" TC："+TC);
		}
		
		System.out.println("After SubBlank  T1："+idCardInfo.m_T1Pos+" T2："+idCardInfo.m_T2Pos+" C："+idCardInfo.m_CPos+" TC："+TC);
		//根据位置信息判断实际的T1,T2,C值
		TC = geTCValueByPos(idCardInfo.m_T1Pos, idCardInfo.m_T2Pos, idCardInfo.m_CPos, idCardInfo.m_calcMethod);
		System.out.println("FinalT1："+T1+"T2："+T2+"C："+C+"TC："+TC);
	}


	/**
	 * iPos 1 to 4 returns the raw peak of X1 to X4; 5 to 8 returns the same peak with its blank
	 * subtracted; any other code gives 0.
	 */
	public double GetMultiProjPeakVal(PeakInfoStruct sX1, PeakInfoStruct sX2, PeakInfoStruct sX3, PeakInfoStruct sX4, int iPos)
	{
		PeakSubBlank peakSubBlank = new PeakSubBlank();
		double dVal = 0.0;
		switch(iPos)
		{
		case 1:
			dVal = sX1.sPeakVal.dPeakVal;
			break;
		case 2:
			dVal = sX2.sPeakVal.dPeakVal;
			break;
		case 3:
			dVal = sX3.sPeakVal.dPeakVal;
			break;
		case 4:
			dVal = sX4.sPeakVal.dPeakVal;
			break;
		case 5:
			dVal = peakSubBlank.GetTPeakValSubBlank(sX1.sPeakVal.dPeakVal, sX1.sPeakBlankVal.dBlankVal);
			 break;
		case 6:
			dVal = peakSubBlank.GetTPeakValSubBlank(sX2.sPeakVal.dPeakVal, sX2.sPeakBlankVal.dBlankVal);
			break;
		case 7:
            dVal = peakSubBlank.GetTPeakValSubBlank(sX3.sPeakVal.dPeakVal, sX3.sPeakBlankVal.dBlankVal);
			break;
		case 8:
            dVal = peakSubBlank.GetTPeakValSubBlank(sX4.sPeakVal.dPeakVal, sX4.sPeakBlankVal.dBlankVal);
			break;
		default:
			dVal = 0.0;
			break;
		}

		return dVal;
	}

	  /**
     * @函数名：getTCMulti
     * @函数参数：idCardInfo:项目参数.
     *            sArray[]:流数据数组
     * @描述：根据流数据寻找T，C峰，计算T/C;
    *            
     */
	public void getTCMulti(IDCardInfo idCardInfo,int[] sArray){

		int iPeakSubWidth=0;
		// More than two items fixes the peak width at 150 samples; otherwise it is the X1 to X2
		// end distance.
		if(idCardInfo.m_ItemCount>2)
			iPeakSubWidth = 150;
		else		
			iPeakSubWidth = Math.abs((int)(idCardInfo.X2_end * CS.TC_MAX) - (int)(idCardInfo.X1_end * CS.TC_MAX));
		//以C为基准线进行重新获取最优点，根据最优点进行波峰的偏离位置，去寻找其余T的最优点
		int iCpos = 0;
		// Turns the C code into a window index: 1, 2 and 3 map to 0, 1 and 2, while 4 maps to 3.
		// Codes 5 to 8 wrap the same way, so 6 maps to 1 and 8 to 3.
		if((idCardInfo.m_c % 4) == 0)
			iCpos = 3;
		else
			iCpos = (idCardInfo.m_c % 4 - 1);

		// Four windows, X1 to X4, fill T1Info, T2Info, T3Info and CInfo in that order.
		PeakInfoStruct[] qPeakInfoStruct = new PeakInfoStruct[4];
		qPeakInfoStruct[0] = T1Info;
		qPeakInfoStruct[1] = T2Info;
		qPeakInfoStruct[2] = T3Info;
		qPeakInfoStruct[3] = CInfo;
		StartEndPointStruct qStartEndPointStruct = new StartEndPointStruct();
		qStartEndPointStruct = _GetCStarEndPoint(idCardInfo, iCpos);
		peakSubBlank.GetPeakInfo(qStartEndPointStruct.iStart,qStartEndPointStruct.iEnd,arrayData, arrayData.length,qPeakInfoStruct[iCpos],iPeakSubWidth, 3);

		int[] iStartArray = new int[4];
		iStartArray[0] = (int)(idCardInfo.X1_start * CS.TC_MAX);
		iStartArray[1] = (int)(idCardInfo.X2_start * CS.TC_MAX);
		iStartArray[2] = (int)(idCardInfo.X3_start * CS.TC_MAX);
		iStartArray[3] = (int)(idCardInfo.X4_start * CS.TC_MAX);
		
		int[] iEndArray = new int[4];
		iEndArray[0] = (int)(idCardInfo.X1_end * CS.TC_MAX);
		iEndArray[1] = (int)(idCardInfo.X2_end * CS.TC_MAX);
		iEndArray[2] = (int)(idCardInfo.X3_end * CS.TC_MAX);
		iEndArray[3] = (int)(idCardInfo.X4_end * CS.TC_MAX);
		int iSubMgrated = qPeakInfoStruct[iCpos].sPeakVal.iPeakPos - ((iStartArray[iCpos]+iEndArray[iCpos])/2);
		for(int i=0;i<4;i++)
		{
			if(i != iCpos)
			{
				int istart = iStartArray[i];
				int iEnd = iEndArray[i];
				qStartEndPointStruct = _ReAdjustSub(istart,iEnd,iSubMgrated);
				peakSubBlank.GetPeakInfo(qStartEndPointStruct.iStart,qStartEndPointStruct.iEnd,arrayData, arrayData.length,qPeakInfoStruct[i],iPeakSubWidth, 3);
			}
		}

		peaks[0] = X1 = qPeakInfoStruct[0].sPeakVal.dPeakVal;
		peaks[1] = X2 = qPeakInfoStruct[1].sPeakVal.dPeakVal;
		peaks[2] = X3 = qPeakInfoStruct[2].sPeakVal.dPeakVal;
		peaks[3] = X4 = qPeakInfoStruct[3].sPeakVal.dPeakVal; 

		int iTpos0 = idCardInfo.m_t;
		int iCpos0 = idCardInfo.m_c;
		// These locals shadow the fields T1 and C1, which this method leaves unchanged.
		double T1 = GetMultiProjPeakVal(T1Info, T2Info,T3Info,CInfo, iTpos0);
		double C1 = GetMultiProjPeakVal(T1Info, T2Info,T3Info,CInfo, iCpos0);
		// Stores the value into X1 to X4 only for codes 5 to 8, so those fields then hold
		// blank-subtracted values while peaks stays raw.
		GetMultiProSubBlank(iTpos0,T1);
		GetMultiProSubBlank(iCpos0,C1);
		// Double division, so a zero C gives infinity or NaN instead of throwing.
		this.TC = T1/C1;
		System.out.println("iTpos0" + iTpos0 + "iCpos0" + iCpos0 +"T1:" + T1 + " C1:" +C1+ "TC1:" + this.TC);
		
		if(idCardInfo.m_ItemCount >= 2)
		{
			// Masked to the low eight bits before use as a position code.
			int iTpos1 = idCardInfo.m_proEx[0].m_t & 0xff;
			int iCpos1 = idCardInfo.m_proEx[0].m_c & 0xff;
			double T2 = GetMultiProjPeakVal(T1Info, T2Info, T3Info, CInfo, iTpos1);
			double C2 = GetMultiProjPeakVal(T1Info, T2Info, T3Info,CInfo, iCpos1);
			GetMultiProSubBlank(iTpos1,T2);
			GetMultiProSubBlank(iCpos1,C2);
			this.TC2 = T2/C2;
			System.out.println("iTpos1" + iTpos1 + "iCpos1" + iCpos1 +"T2:" + T2 + " C2:" + C2 + "TC2:" + this.TC2);
		}
		// The third ratio is computed only when there are exactly three items.
		if(idCardInfo.m_ItemCount == 3)
		{
			int iTpos2 = idCardInfo.m_proEx[1].m_t & 0xff;
			int iCpos2 = idCardInfo.m_proEx[1].m_c & 0xff;
			double T3 = GetMultiProjPeakVal(T1Info, T2Info, T3Info, CInfo, iTpos2);
			double C3 = GetMultiProjPeakVal(T1Info, T2Info, T3Info,CInfo, iCpos2);
			GetMultiProSubBlank(iTpos2,T3);
			GetMultiProSubBlank(iCpos2,C3);
			this.TC3 = T3/C3;
		    System.out.println("iTpos2" + iTpos2 + "iCpos2" + iCpos2 +"T3:" + T3 + " C3:" + C3 + "TC3:" + this.TC3);
		}
	}

	/**
	 * One, Two and Three each pick T1, T2 or C by code 0 to 2, and any other code leaves 0. Mode
	 * then picks the formula. For example, One 1, Two 0, Three 2 and Mode 1 give T2 divided by C.
	 */
	public double geTCValueByPos(int One, int Two, int Three, int Mode){
		double T1_New = 0.0, T2_New = 0.0, C_New = 0.0;
		
		switch (One) {

		case 0:
			T1_New = T1;
			break;
		case 1:
			T1_New = T2;
			break;
		case 2:
			T1_New = C;
			break;

		default:

		}
		
		switch (Two) {

		case 0:
			T2_New = T1;
			break;
		case 1:
			T2_New = T2;
			break;
		case 2:
			T2_New = C;
			break;

		default:

		}
		
		switch (Three) {

		case 0:
			C_New = T1;
			break;
		case 1:
			C_New = T2;
			break;
		case 2:
			C_New = C;
			break;

		default:

		}
		// Modes 12 to 15 share the formulas of 1, 0, 9 and 8; they differ only in that getTC has
		// already subtracted blanks.
		switch (Mode) {
		case 1:
		case 12:
			TC = T1_New / C_New;
			break;

		case 0:
		case 13:
			TC = T2_New / C_New;
			break;
		case 8:
		case 15:
			TC=C_New/T2_New;
			break;
		case 9:
		case 14:
			TC=C_New/T1_New;
			break;
		case 2:
			TC = (T1_New + T2_New) / C_New;
			break;
		case 3:
			TC = T1_New;
			break;
		case 4:
			TC = T2_New;
			break;
		case 5:
			TC = C_New;
			break;
		case 6:
			TC = T1_New + T2_New;
			break;
		case 7:
			TC = T2_New + C_New;
			break;
		case 10:
			TC = T1_New / T2_New;
			break;
		case 11:
			TC = T2_New / T1_New;
			break;
		default:
			TC = 0.0;

		}
		// Writes the reordered values back, so a second call on the same fields would reorder them
		// again.
		T1=T1_New;
		T2=T2_New;
		C=C_New;
		return TC;
	}
	
	public void getCalValue(int s, int e, int[] sArray){
		
		// PeakArray 5 matches none of the X arrays, so only the average of the five largest
		// nonzero samples is kept.
		T_cal=average_Data(s,e,arrayData, 5, 5);

	}
	

	/**
	 * Only codes 5 to 8 store anything; other codes are ignored.
	 */
	private void GetMultiProSubBlank(int method,double Value)
	{
			switch (method)
			{
				case 5:
					X1=Value;
					break;
				case 6:
					X2=Value;
					break;
				case 7:
					X3=Value;
					break;
				case 8:
					X4=Value;
					break;
				default :;
			}
 
	}
	
}
