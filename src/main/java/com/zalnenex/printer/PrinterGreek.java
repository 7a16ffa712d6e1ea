/*
 * Builds Greek-language test and quality-control reports as a sequence of printer byte lines. Each
 * line helper clears the inherited OneBufferData, writes escape bytes and the text bytes from
 * CS.StrToByteS into it, and passes it to print, so all lines reuse one buffer and each must be
 * sent before the next is built. printe takes a TestResult from hospital name and patient fields
 * through one to three results and their reference ranges to a signature and date footer;
 * printerQC prints three normal/abnormal checks. Both are synchronized, so calls on one instance
 * do not interleave their lines.
 */
package com.zalnenex.printer;

import android.content.Context;
import android.text.TextUtils;

import com.zalnenex.bean.TestResult;
import com.zalnenex.database.DBManager;
import com.zalnenex.uii.finecareplus.R;
import com.zalnenex.utils.CS;
import com.zalnenex.utils.DateUtils;
import com.zalnenex.utils.FileUtils;

//Greek
public class PrinterGreek extends Printer {
	
	/**
	 * Prints a centred hospital name. The offset is half the space left in a 32-column line for
	 * names over 14 characters, or in a 16-column line otherwise; for example, a 10-character name
	 * gives (16 - 10) / 2 = 3 and a 20-character name gives (32 - 20) / 2 = 6. The byte after 'W'
	 * is 0x01 for the long case and 0x02 for the short case, so offset and mode always change
	 * together. The length is counted in characters here, while PrintGreekHeaders counts encoded
	 * bytes.
	 */
	public void PrintGreekHospitalHeaders(String HospitalHeaders)
	{
		ClearBufferData();
		
		byte[] tmpBuffer = null;
		int li_Len;
		tmpBuffer = CS.StrToByteS(HospitalHeaders);
		if(HospitalHeaders.length()>14)
		{
			li_Len = (32 - HospitalHeaders.length())/2;
		}else{
			li_Len = (16 - HospitalHeaders.length())/2;
		}

		OneBufferData[0] = 0x1b;
		OneBufferData[1] = 'W';
		if(HospitalHeaders.length()>14)
		{
			OneBufferData[2] = 0x01;
		}else{
			OneBufferData[2] = 0x02;
		}
		OneBufferData[3] = 0x1b;
		OneBufferData[4] = '8';
		OneBufferData[5] = 0x08;
		
		//居中
		OneBufferData[6] = (byte) 0x1b;
		OneBufferData[7] = (byte) 'f';
		OneBufferData[8] = (byte)0;
		OneBufferData[9] = (byte) li_Len;
		
		// The text starts after the ten command bytes, so the 0x0d terminator goes at index 10
		// plus the text length.
		OneTmpBuffers(OneBufferData, 10, tmpBuffer);
		OneBufferData[tmpBuffer.length + 10] = 0x0d;
		print(OneBufferData);
	}
	
	/**
	 * Uses the same centring rule as PrintGreekHospitalHeaders but measures the encoded byte
	 * length. For example, a 12-byte title gives (16 - 12) / 2 = 2 with mode byte 0x02.
	 */
	public void PrintGreekHeaders(String TestProNamePrintHead)
	{
		ClearBufferData();
		
		byte[] tmpBuffer = null;
		int li_Len;
		tmpBuffer = CS.StrToByteS(TestProNamePrintHead);
		if(tmpBuffer.length>14)
		{
			li_Len = (32 - tmpBuffer.length)/2;
		}else{
			li_Len = (16 - tmpBuffer.length)/2;
		}

		OneBufferData[0] = 0x1b;
		OneBufferData[1] = 'W';
		if(tmpBuffer.length>14)
		{
			OneBufferData[2] = 0x01;
		}else{
			OneBufferData[2] = 0x02;
		}
		OneBufferData[3] = 0x1b;
		OneBufferData[4] = '8';
		OneBufferData[5] = 0x08;
		
		//居中
		OneBufferData[6] = (byte) 0x1b;
		OneBufferData[7] = (byte) 'f';
		OneBufferData[8] = (byte)0;
		OneBufferData[9] = (byte) li_Len;
		
		OneTmpBuffers(OneBufferData, 10, tmpBuffer);
		OneBufferData[tmpBuffer.length + 10] = 0x0d;
		print(OneBufferData);
	}
	
	
	/**
	 * Prints one left-aligned text line after six command bytes, with 0x0d appended only when
	 * isEnter is true. The text comes from the inherited byteArray field, which this call
	 * overwrites.
	 */
	public void PrintGreekMessage(String message,boolean isEnter)
	{
		ClearBufferData();
		OneBufferData[0] = 0x1b;
		OneBufferData[1] = 'W';
		OneBufferData[2] = 0x01;
		OneBufferData[3] = 0x1b;
		OneBufferData[4] = '8';
		OneBufferData[5] = 0x08;
		byteArray = CS.StrToByteS(message);
		OneTmpBuffers(OneBufferData, 6, byteArray);
		if (isEnter)
			OneBufferData[byteArray.length + 12] = 0x0d;
		print(OneBufferData);
	}

	/**
	 * Lays out a table row as name, result and flag. The layout is 9 command bytes, then the name,
	 * then a 4-byte centring command, then the result, then one or two more centring commands and
	 * an optional 0x0d. Positions are counted from the name length li_Len and the result length
	 * li_Len3, so any change to a block shifts every index after it.
	 */
	public void PrintGreekItemInfo(String ProName,String Result,String flag,boolean isEnter)
	{
		ClearBufferData();
		
		byte[] tmpBuffer = null;
		
		OneBufferData[0] = 0x1b;
		OneBufferData[1] = 'W';
		OneBufferData[2] = 0x01;
		OneBufferData[3] = (byte) 0x1b;
		OneBufferData[4] = (byte) 0x2b;
		OneBufferData[5] = (byte) 0x00;
		OneBufferData[6] = 0x1b;
		OneBufferData[7] = '8';
		OneBufferData[8] = 0x08;
		
		//item
		tmpBuffer = CS.StrToByteS(ProName);
		int li_Len = tmpBuffer.length;
		OneTmpBuffers(OneBufferData, 9, tmpBuffer);
		
		// For names of up to 12 bytes, the result is centred in the space left over from 10
		// columns. For example, a 4-byte name gives (10 - 4) / 2 = 3.
		if(li_Len<=12)
		{
			//居中打印
			int li_Len1 = li_Len;
			int li_Len2 = (10- li_Len1) / 2;// 打印字符串偏移位数

			// 结果居中
			OneBufferData[ 9 + li_Len] = (byte) 0x1b;
			OneBufferData[10 + li_Len] = (byte) 'f';
			OneBufferData[11 + li_Len] = (byte) 0;
			OneBufferData[12 + li_Len] = (byte) li_Len2;
			//result
			tmpBuffer = CS.StrToByteS(Result);
			int li_Len3 = tmpBuffer.length;
			OneTmpBuffers(OneBufferData, 13 + li_Len, tmpBuffer);
			
			// Results of up to 6 bytes get an extra centring offset of (8 - length) / 2, for
			// example (8 - 3) / 2 = 2. A fixed offset of 1 follows, which leaves room for the
			// flag.
			if(li_Len3<=6)
			{
				int li_Len4 = (8- li_Len3) / 2;	// 打印字符串偏移（左）位数
				OneBufferData[13 + li_Len + li_Len3] = (byte) 0x1b;
				OneBufferData[14 + li_Len + li_Len3] = (byte) 'f';
				OneBufferData[15 + li_Len + li_Len3] = (byte) 0;
				OneBufferData[16 + li_Len + li_Len3] = (byte) li_Len4;
				OneBufferData[17 + li_Len + li_Len3] = (byte) 0x1b;
				OneBufferData[18 + li_Len + li_Len3] = (byte) 'f';
				OneBufferData[19 + li_Len + li_Len3] = (byte) 0;
				OneBufferData[20 + li_Len + li_Len3] = (byte) 1;
				if(isEnter){
					OneBufferData[21 + li_Len + li_Len3] = (byte) 0x0d;
				}
			}else{
				OneBufferData[13 + li_Len + li_Len3] = (byte) 0x1b;
				OneBufferData[14 + li_Len + li_Len3] = (byte) 'f';
				OneBufferData[15 + li_Len + li_Len3] = (byte) 0;
				OneBufferData[16 + li_Len + li_Len3] = (byte) 1;
				if(isEnter){
					OneBufferData[17 + li_Len + li_Len3] = (byte) 0x0d;
				}
			}
		}else{
			//result
			tmpBuffer = CS.StrToByteS(Result);
			int li_Len3 = tmpBuffer.length;
			OneTmpBuffers(OneBufferData, 10 + li_Len, tmpBuffer);
			if(li_Len3<=6)
			{
				// Math.max keeps the offset from going negative. For example, a 5-byte result
				// gives (4 - 5) / 2 = 0, and a 2-byte result gives 1.
				int li_Len4 = Math.max(0, (4- li_Len3) / 2);	// 打印字符串偏移（左）位数
				OneBufferData[li_Len + 10 + li_Len3] = (byte) 0x1b;
				OneBufferData[li_Len + 11 + li_Len3] = (byte) 'f';
				OneBufferData[li_Len + 12 + li_Len3] = (byte) 0;
				OneBufferData[li_Len + 13 + li_Len3] = (byte) li_Len4;
				OneBufferData[li_Len + 14 + li_Len3] = (byte) 0x1b;
				OneBufferData[li_Len + 15 + li_Len3] = (byte) 'f';
				OneBufferData[li_Len + 16 + li_Len3] = (byte) 0;
				OneBufferData[li_Len + 17 + li_Len3] = (byte) 1;
				if(isEnter){
					OneBufferData[li_Len + 18 + li_Len3] = (byte) 0x0d;
				}
			}else{
				OneBufferData[li_Len + 11 + li_Len3] = (byte) 0x1b;
				OneBufferData[li_Len + 12 + li_Len3] = (byte) 'f';
				OneBufferData[li_Len + 13 + li_Len3] = (byte) 0;
				OneBufferData[li_Len + 14 + li_Len3] = (byte) 1;
				if(isEnter){
					OneBufferData[li_Len + 15 + li_Len3] = (byte) 0x0d;
				}
			}
		}
		print(OneBufferData);
		
		// The flag is sent as its own message only when no 0x0d was written, so it prints right
		// after the row instead of on a new line.
		if(!isEnter){
			PrintMessage(flag);
		}
	}
	
	@Override
	public synchronized void printe(Context mContext, DBManager dbm, TestResult result) {
		
		try{
			for(int i=0;i<4;i++){
				PrintNewLine();
			}
			// The hospital header is printed only when the first stored hospital name is
			// non-empty.
			if(!((String)CS.dbManager.queryHospitalName().get(0)).isEmpty()){
				PrintGreekHospitalHeaders((String)CS.dbManager.queryHospitalName().get(0));
			}
			
			if(!NewPrinter){
			PrintAlpha();
			PrintBeta();
			}
			
			String tb_TitleName = result.getItemTitle();
			//标题和副标题
			PrintAllHeaders(tb_TitleName, " "+CS.report);
			//名字
			PrintGreekMessage(mContext.getString(R.string.name)+":"+(TextUtils.isEmpty(result.getName())?"-":result.getName()),true);
			//性别
			if(result.getSex()==1){
				PrintGreekMessage(mContext.getString(R.string.gender)+":"+mContext.getString(R.string.Male),true);
			}else if(result.getSex()==2){
				PrintGreekMessage(mContext.getString(R.string.gender)+":"+mContext.getString(R.string.feMale),true);
			}else{
				PrintGreekMessage(mContext.getString(R.string.gender)+":"+"-",  true);
			}
			//年龄
			String sageType ="";
			String[] arrays = mContext.getResources().getStringArray(R.array.ageType);
			// Age types 1 to 3 select the matching entry of the ageType array, and any other type
			// adds no suffix. An age of 0 prints as "-".
			if(result.getAgeType()==1){
			sageType =arrays[1];
			}else if(result.getAgeType()==2){
			sageType =arrays[2];
			}else if(result.getAgeType()==3){
				sageType =arrays[3];
			}
			PrintGreekMessage(mContext.getString(R.string.age)+":"+(result.getAge()==0?"-":(result.getAge()+sageType)),true);
			//sample No.
			PrintGreekMessage(CS.SwatchA+result.getSampleNumber(),true);
			//serial No.
			PrintGreekMessage(CS.serialNumber+result.getSerialNumber(),true);
			//Sample Type
			PrintGreekMessage(CS.sampletype+":"+result.getSimpleType(), true);
			
			PrintGreekMessage(CS.testTime+result.getTestTime(),true);
			
			// The temperature line appears only when the PrintTempShow status mode is 1.
			if(CS.dbManager.queryStatusMode("PrintTempShow") == 1){// Temperature print
				PrintGreekMessage(CS.testTemperature+result.getTemp()+mContext.getString(R.string.temperatureUnit), true);
			}
			
			PrintNewLine(); //换行
			PrintMessage("-------------------------------");

			PrintGreekItemInfo(CS.item,"     "+CS.result, "", true);
			
			PrintNewLine();// 换行
	
			String result_value = "";

			String Minrangevalue = dbm.queryRangeMin(result.getItem());
			String Maxrangevalue = dbm.queryRangeMax(result.getItem());
			// The upper limit passes through ifcTnIRange with the item and log number before use.
			// When characters 1 to 3 of the log number are "254", both limits are instead looked
			// up by the first four characters.
			Maxrangevalue = ifcTnIRange(result.getItem(), result.getLogNo(), Maxrangevalue);
			String china = result.getLogNo().substring(0,4);
			if(result.getLogNo().substring(1,4).equalsIgnoreCase("254")){
				Minrangevalue = dbm.queryRangeMinByPrefix(china);
				Maxrangevalue = dbm.queryRangeMaxByPrefix(china);
			}
			// result_value always contains at least "-", so the first item's range is never
			// skipped by the emptiness checks further down.
			result_value += Minrangevalue + "-" + Maxrangevalue;
			PrinfResultCtrl(result, result.getItem(), result.getUnit(), result.getResult(), Maxrangevalue, Minrangevalue);
			//hscrp
			String result_value_2 ="";
			String Minrangevalue_2="";
			String Maxrangevalue_2="";
			// Unless CrpPrint is 1, a CRP or hsCRP result also prints its companion value. The
			// query returns "name#value", and it is used only when the split gives at least two
			// parts.
			if(CS.dbManager.queryStatusMode("CrpPrint")!=1 && (result.getItem().equalsIgnoreCase("CRP") || result.getItem().equalsIgnoreCase("hsCRP"))){
				String tempstring = CS.dbManager.queryCRPorHSCRP(result.getSerialNumber(),result.getItem());
				String[] words=tempstring.split("#");
				if(words.length>1){
					result_value_2 ="";
					Minrangevalue_2 = dbm.queryRangeMin(words[0]);
					Maxrangevalue_2 = dbm.queryRangeMax(words[0]);
					result_value_2 += Minrangevalue_2 + "-" + Maxrangevalue_2;
					PrinfResultCtrl(result, words[0], result.getUnit(), words[1], Maxrangevalue_2, Minrangevalue_2);
				}
			}
			
			//第二参考范围
			String result_value2 ="";
			String Minrangevalue2="";
			String Maxrangevalue2="";
			String result_value3 ="";
			// Item count is parsed after trimming. More than 1 prints item 2, and more than 2 also
			// prints item 3. The matching result_value strings stay empty otherwise, and the range
			// section treats them as flags.
			if(Integer.parseInt(result.getItemcount().trim())>1){
				Minrangevalue2 = dbm.queryRangeMin(result.getItem2());
				Maxrangevalue2 = dbm.queryRangeMax(result.getItem2());
				result_value2 += Minrangevalue2 + "-" + Maxrangevalue2;
				PrinfResultCtrl(result, result.getItem2(), result.getUnit2(), result.getResult2(), Maxrangevalue2, Minrangevalue2);
				
				//第三项目
				String Minrangevalue3="";
				String Maxrangevalue3="";
				if(Integer.parseInt(result.getItemcount().trim())>2){
					Minrangevalue3 = dbm.queryRangeMin(result.getItem3());
					Maxrangevalue3 = dbm.queryRangeMax(result.getItem3());
					result_value3 += Minrangevalue3 + "-" + Maxrangevalue3;
					PrinfResultCtrl(result, result.getItem3(), result.getUnit3(), result.getResult3(), Maxrangevalue3, Minrangevalue3);
				}
			}
			
			// Reference ranges are printed only when getPoctOK returns 0.
			if(result.getPoctOK()==0){

				PrintNewLine();// 换行
				PrintNewLine();// 换行
				// multi-range text; empty when the item has a single range
				String multiRange;
				// When CrpPrint is 2 and the item is CRP, the first item's own range is left out.
				// In every case an empty multi-range string falls back to the single min-max
				// range.
				if (CS.dbManager.queryStatusMode("CrpPrint") != 2 || !result.getItem().equalsIgnoreCase("CRP")) {
					// Range第一参考范围
					multiRange = CS.rangeCtrl.GetMutilRange(result.getItem(),result.getUnit(),result.getLogNo());
					if(multiRange.equals("")){
						printRangeCrtl(result, result.getItem(), result_value, result.getUnit());
					}else{
						printMultiRangeCrtl(mContext, result, result.getItem(), multiRange, result.getUnit());
					}
				}
				if(!result_value_2.equals("")){
					// The companion range belongs to the other CRP variant: hsCRP is paired with
					// CRP, and every other item is paired with hsCRP.
					String ItemName2 = result.getItem().equalsIgnoreCase("hsCRP") ? "CRP" : "hsCRP";
					multiRange = CS.rangeCtrl.GetMutilRange(ItemName2,result.getUnit(),result.getLogNo());
					if(multiRange.equals("")){
						printRangeCrtl(result, ItemName2, result_value_2, result.getUnit());
					}else{
						printMultiRangeCrtl(mContext, result, ItemName2, multiRange, result.getUnit());
					}
				}
				if(!result_value2.equals("")){
					multiRange = CS.rangeCtrl.GetMutilRange(result.getItem2(),result.getUnit2(),result.getLogNo());
					if(multiRange.equals("")){
						printRangeCrtl(result, result.getItem2(), result_value2, result.getUnit2());
					}else{
						printMultiRangeCrtl(mContext, result, result.getItem2(), multiRange, result.getUnit2());
					}
				}
				
				if(!result_value3.equals("")){
					multiRange = CS.rangeCtrl.GetMutilRange(result.getItem3(),result.getUnit3(),result.getLogNo());
					if(multiRange.equals("")){
						printRangeCrtl(result, result.getItem3(), result_value3, result.getUnit3());
					}else{
						printMultiRangeCrtl(mContext, result, result.getItem3(), multiRange, result.getUnit3());
					}
				}
			}
			
			PrintNewLine();// 换行
			PrintNewLine();// 换行
			PrintMessage("-------------------------------");
			PrintGreekMessage(CS.inspecting_doctor + ":" + result.getInspectingDoctor(),true);
			PrintNewLine();// 换行
			PrintGreekMessage(CS.reviewer +  ":" + result.getReviewer(),true);
			PrintNewLine();// 换行
			PrintNewLine();// 换行
			
			PrintMessage("-------------------------------");
			// Only older printers, where NewPrinter is false, loaded custom characters with
			// PrintAlpha and PrintBeta, so only they restore the defaults here.
			if(!NewPrinter){
			RestoreCustomChar();// 使用默认字符
			}
			PrintGreekMessage(CS.testDeclaration,true);
			
			PrintGreekMessage(CS.printeDate+DateUtils.getSysemDate("yyyy-MM-dd HH:mm:ss"),true);
			
			
			// The trailing blank lines feed the finished report out of the printer.
			for(int i=0;i<16;i++){
				PrintNewLine();
			}
		}catch(Exception e){
			e.printStackTrace();
			FileUtils.saveException(e);
		}
	
	}
	
	
	@Override
	public synchronized void printerQC(Context mContext, boolean M1, boolean M2, boolean M3) {
		
		for(int i=0;i<4;i++){
			PrintNewLine();
		}
		
		String sTitle = mContext.getResources().getString(R.string.sTitle);
		String normal = mContext.getResources().getString(R.string.normal);
		String abnormal = mContext.getResources().getString(R.string.abnormal);
		PrintGreekHeaders(sTitle);
		
		PrintNewLine(); // 换行
		
		PrintGreekMessage(CS.qctestDate+DateUtils.getSysemDate("yyyy-MM-dd"),true);
		PrintNewLine(); // 换行
		PrintNewLine(); // 换行
		PrintMessage("-------------------------------");


		PrintGreekItemInfo(CS.item,"             "+CS.result, "", true);
			
		// The leading spaces in each result string differ, shifting each result to a different
		// column because PrintGreekItemInfo's offsets depend on the byte lengths of the name and
		// the result.
		PrintGreekItemInfo(CS.qc_result1,"     "+(M1?normal:abnormal), "", true);
		PrintGreekItemInfo(CS.qc_result2,"     "+(M2?normal:abnormal), "", true);
		PrintGreekItemInfo(CS.qc_result3,"  "+(M3?normal:abnormal), "", true);
		PrintMessage("-------------------------------");
		PrintGreekMessage(CS.printeDate+DateUtils.getSysemDate("yyyy-MM-dd HH:mm:ss"),true);
		
		for(int i=0;i<16;i++){
			PrintNewLine();
		}
	}
}
