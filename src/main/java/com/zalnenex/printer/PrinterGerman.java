/*
 * Sends German-layout printouts to a receipt printer by filling the inherited OneBufferData byte
 * buffer with escape sequences (byte 27 is ESC) and encoded text, then handing it to print. Each
 * Print* helper clears the buffer, writes font, emphasis and padding commands at fixed offsets,
 * copies text in through OneTmpBuffers and usually ends with a carriage return (13). printe walks
 * one TestResult from top to bottom: hospital and title headers, patient fields, result rows with
 * reference ranges, signatures and print time. printerQC prints a short quality-control report the
 * same way. Output is a stream, so the order of calls is the order of printed lines.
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

public class PrinterGerman extends Printer{
	
	
	/**
	 * Centres the hospital name with a space-count command before the text, measured on String
	 * length, so a 20-character name gets size byte 0x01 and (32-20)/2 = 6 spaces, while a
	 * 10-character name gets 0x02 and (16-10)/2 = 3 spaces.
	 */
	public void PrintGermanHospitalHeaders(String HospitalHeaders){
		ClearBufferData();
		byte[] dataByte = CS.StrToByteS(HospitalHeaders);
		int li_Len = 0;
		// Names longer than 14 characters switch to the 32-column size; the same threshold picks
		// the size byte below, so the two checks must stay in step.
		if (HospitalHeaders.length()>14) {
			li_Len=(32-HospitalHeaders.length())/2;
		}else {
			li_Len=(16-HospitalHeaders.length())/2;
		}
		OneBufferData[0]=27;
		OneBufferData[1]=87;
		if (HospitalHeaders.length()>14) {
			OneBufferData[2]=0x01;
		}else{
			OneBufferData[2]=0x02;
		}
		
		OneBufferData[3]=27;
		OneBufferData[4]=56;
		OneBufferData[5]=0x02;  //加宽加亮
		
		OneBufferData[6]=27;
		OneBufferData[7]=102;
		OneBufferData[8]=0;
		OneBufferData[9]=(byte)li_Len; //居中的空格数
		OneTmpBuffers(OneBufferData,10,dataByte);
		// The carriage return goes directly after the text, which starts at offset 10 after the
		// ten command bytes.
		OneBufferData[dataByte.length+10]=13;
		print(OneBufferData);
	} 
	
	/**
	 * 居中打印标题头，超过14个字节时使用较小的字体
	 * @param TestProNamePrintHead
	 */
	public void PrintGermanHeaders(String TestProNamePrintHead){
		ClearBufferData();  
		byte[] dataByte = CS.StrToByteS(TestProNamePrintHead);
		int li_Len = 0;
		// Same centering as the hospital header, but measured on the encoded bytes, one per
		// character.
		if (dataByte.length>14) {
			// For example, a 20-byte title gives (32-20)/2 = 6 leading spaces and size byte 0x01.
			li_Len=(32-dataByte.length)/2;
		}else {
			li_Len=(16-dataByte.length)/2;
		}
		OneBufferData[0]=27;
		OneBufferData[1]=87;
		if (dataByte.length>14) {
			OneBufferData[2]=0x01;
		}else{
			OneBufferData[2]=0x02;
		}
		
		OneBufferData[3]=27;
		OneBufferData[4]=56;
		OneBufferData[5]=0x02;  //加宽加亮
		
		OneBufferData[6]=27;
		OneBufferData[7]=102;
		OneBufferData[8]=0;
		OneBufferData[9]=(byte)li_Len; //居中的空格数
		OneTmpBuffers(OneBufferData,10,dataByte);
		OneBufferData[dataByte.length+10]=13;
		print(OneBufferData);
	} 
	/**
	 * Prints one line of text at a fixed size with emphasis, starting at offset 6, and adds a
	 * carriage return only when isEnter is true, so the next call can continue the same line.
	 */
	public void PrintGermanMessage(String mTX,boolean isEnter){
		ClearBufferData();
		OneBufferData[0]=27;
		OneBufferData[1]=87;
		OneBufferData[2]=0x01; //字体为16X32
		OneBufferData[3]=27; 
		OneBufferData[4]=56;  
		OneBufferData[5]=0x02;  //加宽加亮
		 
		// byteArray is an inherited field, so this call overwrites whatever another method left in
		// it.
		byteArray = CS.StrToByteS(mTX);
		OneTmpBuffers(OneBufferData,6,byteArray);
		if(isEnter){
		    // The carriage return sits at text length plus 12, six bytes past the offset where the
		    // text begins.
		    OneBufferData[byteArray.length+6+6]=13;
		}
		
		print(OneBufferData);
	}
	
	/**
	 * Takes already encoded bytes instead of a String, writes a space command with count 0x10 at
	 * offsets 15 to 18, and copies the bytes in from offset 13.
	 */
	public void PrinteGermanByte(byte[] mTX,boolean isEnter){
		ClearBufferData();
		OneBufferData[0]=27;
		OneBufferData[1]=87;
		OneBufferData[2]=0x01; //字体为16X32
		OneBufferData[3]=27; 
		OneBufferData[4]=56;  
		OneBufferData[5]=0x02;  //加宽加亮
		OneBufferData[15]=27;
		OneBufferData[16]=102;
		OneBufferData[17]=0;
		OneBufferData[18]=0x10; 
		OneTmpBuffers(OneBufferData,13,mTX);
		if(isEnter){
		    OneBufferData[mTX.length+19]=13;
		}
		
		print(OneBufferData);
	}
	
	/**
	 * Prints one table row: the name, padding toward a result column, the result, more padding,
	 * then either a line break or the flag text. Names up to 12 bytes and results up to 6 bytes
	 * get computed padding; longer values get only a one-space command.
	 */
	public void PrintGermanItemInfo(String ProName ,String Result,String flag,boolean isEnter){
		ClearBufferData();
		OneBufferData[0]=27;
		OneBufferData[1]=87;
		OneBufferData[2]=0x01; //字体为16X32
		
		OneBufferData[3]=27;
		OneBufferData[4]=43;
		OneBufferData[5]=0x00; //设行间距为0
		
		OneBufferData[6]=27;
		OneBufferData[7]=56; 
		OneBufferData[8]=0x02; //设字体加亮加宽
		
		int li_Len1, li_Len2;
		li_Len1=0;
		li_Len2=0;
		
		/*获得项目名称的长度*/
		byte[] tempStr = CS.StrToByteS(ProName);
		li_Len1 = tempStr.length;
		OneTmpBuffers(OneBufferData,9,tempStr);

		// Example: name "CRP" is 3 bytes, so (10-3)/2 = 3 spaces are written at offsets 12 to 15
		// and the result starts at 16.
		if (li_Len1<=12) //中文下如果是最多字符为12个字节，即6个中文
		{
			int li_LenTmp;
			
			li_LenTmp = (10-li_Len1)/2;  //打印的空格返回
			OneBufferData[9+li_Len1]=27;
			OneBufferData[10+li_Len1]=102;
			OneBufferData[11+li_Len1]=0x00;
			OneBufferData[12+li_Len1]=(byte)li_LenTmp; //空格
			
			//获结果的长度
			tempStr = CS.StrToByteS(Result);
			li_Len2 = tempStr.length;
			// The result begins right after the four-byte space command that follows the name.
			OneTmpBuffers(OneBufferData,9+4+li_Len1,tempStr);
			if (li_Len2<=6) //最多6个字节
			{
				int li_LenResult=0;
				li_LenResult=(8-li_Len2)/2; //返回空格数
				// With name "CRP" and result "5.2" (3 bytes), the padding (8-3)/2 = 2 spans
				// offsets 19 to 22, the one-space command spans 23 to 26, and the carriage return
				// lands at 27.
				OneBufferData[9+4+li_Len1+li_Len2]=27;
				OneBufferData[10+4+li_Len1+li_Len2]=102;
				OneBufferData[11+4+li_Len1+li_Len2]=0x00;
				OneBufferData[12+4+li_Len1+li_Len2]=(byte)li_LenResult; //空格
				
				OneBufferData[13+4+li_Len1+li_Len2]=27;
				OneBufferData[14+4+li_Len1+li_Len2]=102;
				OneBufferData[15+4+li_Len1+li_Len2]=0x00;
				OneBufferData[16+4+li_Len1+li_Len2]=0x01; //空格
				if (isEnter)   //是否换行 
 			{
				OneBufferData[17+4+li_Len1+li_Len2]=13; //换行
 			}
			}
			else //6个字节以上
			{
				// A result over 6 bytes ends at 12+len1+len2, so the one-space command starts
				// immediately after it.
				OneBufferData[13+li_Len1+li_Len2]=27;
				OneBufferData[14+li_Len1+li_Len2]=102;
				OneBufferData[15+li_Len1+li_Len2]=0x00;
				OneBufferData[16+li_Len1+li_Len2]=0x01; //空格
				if (isEnter)
				{
					OneBufferData[17+li_Len1+li_Len2]=13; //换行
				}
			}
		}
		else //大于6个中文
		{
			//获结果的长度
			tempStr = CS.StrToByteS(Result);
			li_Len2 = tempStr.length;
			// For long names the result starts at 10+len1, one byte after the name ends at 8+len1,
			// and no padding command is written.
			OneTmpBuffers(OneBufferData,10+li_Len1,tempStr);
			if (li_Len2<=6) //最多6个字节
			{
				int li_LenResult=0;
				// Integer division truncates toward zero: a 3-byte result gives (4-3)/2 = 0, while
				// a 6-byte result gives -1, which is clamped to 0 so the count byte is never
				// negative.
				li_LenResult=Math.max(0,(4-li_Len2)/2);
				
				OneBufferData[10+li_Len1+li_Len2]=27;
				OneBufferData[11+li_Len1+li_Len2]=102;
				OneBufferData[12+li_Len1+li_Len2]=0x00;
				OneBufferData[13+li_Len1+li_Len2]=(byte)li_LenResult; //空格
				
				OneBufferData[14+li_Len1+li_Len2]=27;
				OneBufferData[15+li_Len1+li_Len2]=102;
				OneBufferData[16+li_Len1+li_Len2]=0x00;
				OneBufferData[17+li_Len1+li_Len2]=0x01; 

				if (isEnter)
				{
					OneBufferData[18+li_Len1+li_Len2]=13; //换行
				}
			}
			else//6个字节以上
			{
				// This branch begins one byte after the result ends, at 11+len1+len2.
				OneBufferData[11+li_Len1+li_Len2]=27;
				OneBufferData[12+li_Len1+li_Len2]=102;
				OneBufferData[13+li_Len1+li_Len2]=0x00;
				OneBufferData[14+li_Len1+li_Len2]=0x01; //空格
				if (isEnter)
				{
					OneBufferData[15+li_Len1+li_Len2]=13; //换行
				}
			}
		}
		print(OneBufferData);
		// The flag is sent as a separate print after the row, so it continues the same line only
		// when no carriage return was written.
		if(!isEnter){
			PrintMessage(flag);
		}
	}
	
	/**
	 * Prints a full patient report. Any exception, such as an empty hospital list, a LogNo shorter
	 * than four characters or a non-numeric item count, is logged and saved, and the rest of the
	 * report is skipped.
	 */
	@Override
	public synchronized void printe(Context mContext,DBManager dbm,TestResult result){

		try {
			// Four blank lines feed paper before the header.
			for(int j=0;j<4;j++)
				PrintNewLine();
			
			// The hospital header is skipped when the first stored name is empty.
			if(!((String)CS.dbManager.queryHospitalName().get(0)).isEmpty()){
				PrintGermanHospitalHeaders((String)CS.dbManager.queryHospitalName().get(0));
			}
			// PrintAlpha and PrintBeta run only for printers that are not NewPrinter;
			// RestoreCustomChar near the end is guarded by the same flag.
			if(!NewPrinter) {
			    PrintAlpha();
			    PrintBeta();
			}
			String tb_TitleName = result.getItemTitle();    		
	        PrintAllHeaders(tb_TitleName, " "+CS.report);
	        PrintGermanMessage(mContext.getString(R.string.name)+":" + (TextUtils.isEmpty(result.getName())? "-" :result.getName()),true);
	        // Sex code 1 prints male and 2 prints female; any other value prints "-".
	        if( result.getSex() == 1)
	    		PrintGermanMessage(mContext.getString(R.string.gender)+":" + mContext.getString(R.string.Male),true);
	    		else if( result.getSex() ==  2)
	    	    	PrintGermanMessage(mContext.getString(R.string.gender)+":" + mContext.getString(R.string.feMale),true);
	    		else
	    			PrintGermanMessage(mContext.getString(R.string.gender)+":- ",true);
	    	
	    	String[] agetype = mContext.getResources().getStringArray(R.array.ageType);
	    	String strAge = "";
	    	// Age types 1 to 3 index the ageType array directly, leaving index 0 and any other
	    	// value with an empty suffix; for example, age 5 with type 2 prints "5" followed by
	    	// agetype[2].
	    	if(result.getAgeType() == 1)
				strAge = agetype[1];
			else if(result.getAgeType() == 2)
				strAge = agetype[2];
			else if(result.getAgeType() == 3)
				strAge = agetype[3];
			// An age of 0 prints "-" without a suffix.
			PrintGermanMessage(mContext.getString(R.string.age) + ":" + ( result.getAge()==0 ? "-" : (""+result.getAge()) +strAge),true);
			
			PrintGermanMessage(CS.SwatchA + result.getSampleNumber(),true);
			PrintGermanMessage(CS.serialNumber + result.getSerialNumber(), true);
			PrintGermanMessage(CS.sampletype + ":" + result.getSimpleType(),true);
			PrintGermanMessage(CS.testTime +  result.getTestTime(),true);
			
			// The temperature line appears only when status mode PrintTempShow equals 1.
			if(CS.dbManager.queryStatusMode("PrintTempShow")== 1)
				PrintGermanMessage(CS.testTemperature +(result.getTemp())+ mContext.getString(R.string.temperatureUnit),true);
			
			PrintNewLine();
			PrintMessage("-------------------------------");
			PrintGermanItemInfo(CS.item,"     " + CS.result,"",true);
			PrintNewLine();
				
		    String minValue = dbm.queryRangeMin(result.getItem());
		    String maxValue = dbm.queryRangeMax(result.getItem());
		    // The maximum from the database is passed through ifcTnIRange before it is used in
		    // both the printed range and PrinfResultCtrl.
		    maxValue = ifcTnIRange(result.getItem(),result.getLogNo(),maxValue);
		    
		    
		    // For LogNo "A254..." the prefix is "A254", and characters 1 to 3 equal "254", so both
		    // bounds are taken from the prefix lookup instead.
		    String prefix = result.getLogNo().substring(0,4);
	        if(result.getLogNo().substring(1,4).equalsIgnoreCase("254"))
	        {
	            minValue = dbm.queryRangeMinByPrefix(prefix);
	            maxValue = dbm.queryRangeMaxByPrefix(prefix);
	        }
		    String RegMange = minValue + "-" +maxValue;
		    PrinfResultCtrl(result,result.getItem(),result.getUnit(),result.getResult(),maxValue,minValue);
		    String item2RegMange= "";
		    
		    // Unless CrpPrint is 1, a CRP or hsCRP result also prints its companion value, which
		    // is read as "name#value" and printed only when the split yields at least two parts.
		    if(CS.dbManager.queryStatusMode("CrpPrint") != 1)
		    {
		        if(result.getItem().equalsIgnoreCase("CRP") || result.getItem().equalsIgnoreCase("hsCRP"))
		        {
		            String crpresult = CS.dbManager.queryCRPorHSCRP(result.getSerialNumber(),result.getItem());
		            String[] ss = crpresult.split("#");
		            if(ss.length>1)
		            {
		                String min = dbm.queryRangeMin(ss[0]);
		                String max = dbm.queryRangeMax(ss[0]);
		                item2RegMange = min + "-" +max;
		                PrinfResultCtrl(result,ss[0],result.getUnit(),ss[1],max,min);
		            }
		        }
		    }
			String itemRegMange = "",item1RegMange = "";
			// The item count is trimmed and parsed: 2 adds the second item, and 3 or more adds the
			// third.
			if( Integer.parseInt(result.getItemcount().trim())>0x01 )//有一个以上的项目打印
			{ 
				minValue = dbm.queryRangeMin(result.getItem2());
			    maxValue = dbm.queryRangeMax(result.getItem2());
			    itemRegMange = minValue + "-" +maxValue;
			    PrinfResultCtrl(result,result.getItem2(),result.getUnit2(),result.getResult2(),maxValue,minValue);
				if( Integer.parseInt(result.getItemcount().trim())>0x02 )//带有第三分组
				{
					 minValue = dbm.queryRangeMin(result.getItem3());
					 maxValue = dbm.queryRangeMax(result.getItem3());
					 item1RegMange = minValue + "-" +maxValue;
					PrinfResultCtrl(result,result.getItem3(),result.getUnit3(),result.getResult3(),maxValue,minValue);
				}
			}
			String strMoreRangeCtrl = "";
			// Range lines are printed only when PoctOK is 0, and only for the items that filled a
			// range string above.
			if(result.getPoctOK() == 0)//如果不显示参考范围  则不打印范围控制
			{	
				PrintNewLine();
				PrintNewLine();
				// CrpPrint mode 2 suppresses the main range line for plain CRP.
				if(CS.dbManager.queryStatusMode("CrpPrint") == 2 && result.getItem().equalsIgnoreCase("CRP"))
				{
				    //不打印 
				}
				else
				{
				    strMoreRangeCtrl = CS.rangeCtrl.GetMutilRange(result.getItem(), result.getUnit(), result.getLogNo());
	                // An empty multi-range string falls back to the single min-max range.
	                if(strMoreRangeCtrl.equals(""))
	                    printRangeCrtl(result, result.getItem(), RegMange, result.getUnit());
	                else
	                    printMultiRangeCrtl(mContext, result, result.getItem(), strMoreRangeCtrl,result.getUnit());
				}
				if (!item2RegMange.equals(""))
                   {
                       // The companion is the other member of the pair, and it uses the main
                       // result's unit.
                       String ItemName2 = result.getItem().equalsIgnoreCase("hsCRP") ? "CRP" : "hsCRP";
                       strMoreRangeCtrl = CS.rangeCtrl.GetMutilRange(ItemName2, result.getUnit(), result.getLogNo());
                         if(strMoreRangeCtrl.equals(""))
                           printRangeCrtl(result, ItemName2, item2RegMange, result.getUnit());
                       else
                           printMultiRangeCrtl(mContext, result, ItemName2, strMoreRangeCtrl,result.getUnit());
                      
                   }
				if (!itemRegMange.equals(""))
				{
				        strMoreRangeCtrl = CS.rangeCtrl.GetMutilRange(result.getItem2(), result.getUnit2(), result.getLogNo());
		                if(strMoreRangeCtrl.equals(""))
		                    printRangeCrtl(result, result.getItem2(), itemRegMange, result.getUnit2());
		                else
		                    printMultiRangeCrtl(mContext, result, result.getItem2(), strMoreRangeCtrl,result.getUnit2());
				}
				if (!item1RegMange.equals(""))
				{
				    strMoreRangeCtrl = CS.rangeCtrl.GetMutilRange(result.getItem3(), result.getUnit3(), result.getLogNo());
                    if(strMoreRangeCtrl.equals(""))
                        printRangeCrtl(result, result.getItem3(), item1RegMange, result.getUnit3());
                    else
                        printMultiRangeCrtl(mContext, result, result.getItem3(), strMoreRangeCtrl,result.getUnit3());
				}
			}
			
			PrintNewLine();
		    PrintNewLine();
		    PrintMessage("-------------------------------");
		    PrintGermanMessage(CS.inspecting_doctor+":"+result.getInspectingDoctor(),true);
		    PrintNewLine();
		    PrintGermanMessage(CS.reviewer+":"+result.getReviewer(),true);
		    PrintNewLine();
		    PrintNewLine();
		    PrintMessage("-------------------------------");
		    // This restore step mirrors the PrintAlpha and PrintBeta calls made for the same
		    // printer type.
		    if(!NewPrinter) {
		        RestoreCustomChar();
		    }
		    PrintGermanMessage(CS.testDeclaration,true);
		    PrintGermanMessage(CS.printeDate + DateUtils.getSysemDate("yyyy-MM-dd HH:mm:ss"),true);
		    // Sixteen blank lines feed the finished report out of the printer.
		    for(int j=0;j<16;j++)
		    	PrintNewLine();
		} catch (Exception e) {
			// The stack trace goes to the log, and saveException also keeps the error through
			// FileUtils.
			e.printStackTrace();
			FileUtils.saveException(e);
		}
	}
	
	/**
	 * Prints a quality-control report with one row per control, showing the normal text when its
	 * flag is true and the abnormal text otherwise, followed by the print time and a paper feed.
	 */
	@Override
	public void printerQC(Context mContext, boolean M1, boolean M2, boolean M3) {
		for(int j=0;j<4;j++)
			PrintNewLine();

		/* 打印 质控 */
		String sTitle = mContext.getResources().getString(R.string.sTitle);
		String normal = mContext.getResources().getString(R.string.normal);
		String abnormal = mContext.getResources().getString(R.string.abnormal);
		/* 打印 标题头 */
		PrintGermanHeaders(sTitle);
		PrintNewLine();
		//打印质控日期
		PrintGermanMessage(CS.qctestDate + DateUtils.getSysemDate("yyyy-MM-dd"),true);
		PrintNewLine();
		PrintNewLine();
    	PrintMessage("-------------------------------");
    	// The leading spaces count toward the result length, so any non-empty result here exceeds
    	// 6 bytes and PrintGermanItemInfo uses its one-space branch rather than computed padding.
    	PrintGermanItemInfo(CS.item, "            " + CS.result,"",true);
    	PrintGermanItemInfo(CS.qc_result1,"      " + (M1 ? normal : abnormal),"",true);
    	PrintGermanItemInfo(CS.qc_result2,"       " + (M2 ? normal : abnormal),"",true);
    	PrintGermanItemInfo(CS.qc_result3,"      " + (M3 ? normal : abnormal),"",true);
		PrintMessage("-------------------------------");
		//打印时间
		PrintGermanMessage(CS.printeDate + DateUtils.getSysemDate("yyyy-MM-dd HH:mm:ss"),true);
		for(int j=0;j<16;j++)
			PrintNewLine();
	}
}
