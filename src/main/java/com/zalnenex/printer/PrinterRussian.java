/*
 * Formats test reports and QC summaries for a receipt printer by building escape-sequence lines in
 * the buffer inherited from Printer. Each line method clears OneBufferData, writes ESC command
 * bytes, copies the text encoded by CS.StrToByteS after them, may end with a carriage return (13),
 * and sends the buffer with print. printe and printerQC are synchronized and call these line
 * methods in a fixed order, mixed with inherited helpers such as PrintNewLine and PrintMessage.
 * Because every line shares one buffer, each line is fully built and sent before the next begins.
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

/**
 * 俄罗斯版本打印及QC质控打印
 * 
 */
public class PrinterRussian extends Printer {

	//俄罗斯打印医院名称标题头
	public void PrintRussianHospitalHeaders(String HospitalHeaders){
		// Resets the shared OneBufferData first, since every line method in this class builds its
		// line in that same buffer.
		ClearBufferData();
		byte[] bytes = CS.StrToByteS(HospitalHeaders);
		int li_Len;
		// Centering here is measured in String characters, not encoded bytes. Titles over 14
		// characters take width byte 0x01 and center across 32 columns; shorter ones take 0x02 and
		// center across 16. For example, 10 characters give (16-10)/2 = 3 and 20 give (32-20)/2 =
		// 6.
		if(HospitalHeaders.length() > 14){
			li_Len = (32 - HospitalHeaders.length())/2;   //居中
		}else{
			li_Len = (16 - HospitalHeaders.length())/2;   //居中
		}
	     OneBufferData[0] = 0x1B;    	//  ESC
	     OneBufferData[1] = 0x57;
	     // This test must match the one above so the width byte agrees with the pad computed for
	     // it.
	     if(HospitalHeaders.length() > 14){
	    	 OneBufferData[2] = 0x01;
	     }else{
		     OneBufferData[2] = 0x02;
	     }
	     OneBufferData[3] = 0x1B;            // ESC
	     OneBufferData[4] = 0x38;            //  Command
	     OneBufferData[5] = 0x07;

	     OneBufferData[6] = 0x1B;            // ESC
	     OneBufferData[7] = 0x66;            //  Command
	     OneBufferData[8] = 0x00;            // m=0
	     OneBufferData[9] = (byte) li_Len;   //居中

	     // Text starts right after the ten command bytes, and the carriage return goes directly
	     // after its last byte.
	     OneTmpBuffers(OneBufferData,10,bytes);	
	     
	     OneBufferData[10 + bytes.length] = 13;
		 print(OneBufferData);
	}
	  
	//俄罗斯打印标题头  PrintRussianHeaders
	public void PrintRussianHeaders(String TestProNamePrintHead){
		ClearBufferData();
		byte[] bytes = CS.StrToByteS(TestProNamePrintHead);
		int li_Len;
		// Unlike the hospital header, this measures the encoded bytes, one per character, for both
		// the width choice and the pad.
		if(bytes.length > 14){
			// For example, an 8-byte title gives (16-8)/2 = 4 and a 20-byte title gives (32-20)/2
			// = 6.
			li_Len = (32 - bytes.length)/2;   //居中
		}else{
			li_Len = (16 - bytes.length)/2;   //居中
		}
	     OneBufferData[0] = 0x1B;    	//  ESC
	     OneBufferData[1] = 0x57;
	     if(bytes.length > 14){
	    	 OneBufferData[2] = 0x01;
	     }else{
		     OneBufferData[2] = 0x02;
	     }
	     OneBufferData[3] = 0x1B;            // ESC
	     OneBufferData[4] = 0x38;            //  Command
	     OneBufferData[5] = 0x07;

	     OneBufferData[6] = 0x1B;            // ESC
	     OneBufferData[7] = 0x66;            //  Command
	     OneBufferData[8] = 0x00;            // m=0
	     OneBufferData[9] = (byte) li_Len;   //居中

	     OneTmpBuffers(OneBufferData,10,bytes);	
	     
	     OneBufferData[10 + bytes.length] = 13;
		 print(OneBufferData);
	}
	
	/**
	 * 	俄罗斯打印写入一行信息
	 * @param message 需要打印的内容 
	 * @param isEnter  是否需要回车,true需要换行，false不需要回车，内容将会和下一行并排打印
	 */
	public void PrintRussianMessage(String message, boolean isEnter) {
		ClearBufferData();
	     // Uses the same opening bytes as the headers but is fixed at width byte 0x01 and has no
	     // centering command, so text starts at index 6.
	     OneBufferData[0] = 0x1B;    //  ESC
	     OneBufferData[1] = 0x57;
	     OneBufferData[2] = 0x01;
	     OneBufferData[3] = 0x1B;            // ESC
	     OneBufferData[4] = 0x38;            //  Command
	     OneBufferData[5] = 0x07;

	     byteArray = CS.StrToByteS(message);
	     OneTmpBuffers(OneBufferData, 6, byteArray);

// With isEnter the carriage return lands six positions past the end of the text, not directly
// after it. Without it the line has no terminator.
if(isEnter)	    OneBufferData[6 + byteArray.length + 6] = 13;
				print(OneBufferData);
	}
	
/**
 * Prints a two-column row: the item name, an optional centering pad, the result, then a closing
 * 0x1B 0x66 command with value 1. Every later index depends on the encoded name length li_Len and
 * result length li_Len1, so changing the length of any command shifts all the offsets after it.
 */
public void PrintRussianItemInfo(String ProName, String Result,final String flag, boolean isEnter){
	    ClearBufferData();
	     OneBufferData[0] = 0x1B;    //  ESC
	     OneBufferData[1] = 0x57;
	     OneBufferData[2] = 0x01;

	     OneBufferData[3] = 0x1B;            // ESC
	     OneBufferData[4] = 0x2B;            //  Command
	     OneBufferData[5] = 0x00;

	     OneBufferData[6] = 0x1B;            // ESC
	     OneBufferData[7] = 0x38;            //  Command
	     OneBufferData[8] = 0x07;

	     byte[] bytes = CS.StrToByteS(ProName);

	     int li_Len = bytes.length;//实际长度
	     int li_RealLen = 10;             //用于计算居中空格的宽度
	     int li_StartSpaces = 0;

	     OneTmpBuffers(OneBufferData, 9, bytes);

	     // Names of up to 12 bytes get a pad of (10 - li_Len)/2 before the result; a 4-byte name
	     // gives 3. Longer names get no pad command.
	     if(li_Len <= 12){
		     li_StartSpaces = (li_RealLen - li_Len)/2;

		     OneBufferData[9 + li_Len] = 0x1B;       // ESC
		     OneBufferData[10 + li_Len] = 0x66;      //  Command
		     OneBufferData[11 + li_Len] = 0x00;      //  m=0
		     OneBufferData[12 + li_Len] = (byte) li_StartSpaces;

		     bytes = CS.StrToByteS(Result);
		     int li_Len1 = bytes.length;
		     li_RealLen = 8;
	
	         // The result begins right after the four pad-command bytes, at 13 + li_Len.
	         OneTmpBuffers(OneBufferData, 13 + li_Len, bytes);
		     // A result of up to 6 bytes is padded by (8 - li_Len1)/2, so a 2-byte result gives 3.
		     // Longer results go straight to the closing command.
		     if(li_Len1 <= 6){
		    	 li_StartSpaces = (li_RealLen - li_Len1)/2;

			     OneBufferData[13 + li_Len + li_Len1] = 0x1B;
			     OneBufferData[14 + li_Len + li_Len1] = 0x66;
			     OneBufferData[15 + li_Len + li_Len1] = 0x00;
			     OneBufferData[16 + li_Len + li_Len1] = (byte) li_StartSpaces;

			     OneBufferData[17 + li_Len + li_Len1] = 0x1B;            // ESC
			     OneBufferData[18 + li_Len + li_Len1] = 0x66;            //  Command
			     OneBufferData[19 + li_Len + li_Len1] = 0x00;            // m=0
			     OneBufferData[20 + li_Len + li_Len1] = 0x01;
			     
			     if(isEnter)
			    	 OneBufferData[21 + li_Len + li_Len1] = 13;
		     }else{
			     OneBufferData[13 + li_Len + li_Len1] = 0x1B;            // ESC
			     OneBufferData[14 + li_Len + li_Len1] = 0x66;            //  Command
			     OneBufferData[15 + li_Len + li_Len1] = 0x00;            // m=0
			     OneBufferData[16 + li_Len + li_Len1] = 0x01;
			     
			     if(isEnter)
			    	 OneBufferData[17 + li_Len + li_Len1] = 13;
		     }
	     }else{
		     bytes = CS.StrToByteS(Result);
		     int li_Len1 = bytes.length;
		     li_RealLen = 6;
	
		     // For long names the result is copied at 10 + li_Len, which leaves index 9 + li_Len
		     // unwritten.
		     OneTmpBuffers(OneBufferData, 10 + li_Len, bytes);
		     
		     // Here the pad base is 6, so a 4-byte result gets (6-4)/2 = 1.
		     if(li_Len1 <= li_RealLen){
		    	 li_StartSpaces = (li_RealLen - li_Len1)/2;
	
			     OneBufferData[10 + li_Len + li_Len1] = 0x1B;
			     OneBufferData[11 + li_Len + li_Len1] = 0x66;
			     OneBufferData[12 + li_Len + li_Len1] = 0x00;
			     OneBufferData[13 + li_Len + li_Len1] = (byte) li_StartSpaces;
	
			     OneBufferData[14 + li_Len + li_Len1] = 0x1B;            // ESC
			     OneBufferData[15 + li_Len + li_Len1] = 0x66;            //  Command
			     OneBufferData[16 + li_Len + li_Len1] = 0x00;            // m=0
			     OneBufferData[17 + li_Len + li_Len1] = 0x01;
			     
			     if(isEnter)
			    	 OneBufferData[18 + li_Len + li_Len1] = 13;
		     }else{
			     // Long results put the closing command at 11 + li_Len + li_Len1, one index past
			     // the end of the result.
			     OneBufferData[11 + li_Len + li_Len1] = 0x1B;            // ESC
			     OneBufferData[12 + li_Len + li_Len1] = 0x66;            //  Command
			     OneBufferData[13 + li_Len + li_Len1] = 0x00;            // m=0
			     OneBufferData[14 + li_Len + li_Len1] = 0x01;
			     
			     if(isEnter)
			    	 OneBufferData[15 + li_Len + li_Len1] = 13;
		     }
	 }
				print(OneBufferData);
	// flag goes through PrintMessage only when the row had no carriage return, so it follows the
	// unterminated row.
	if(!isEnter)PrintMessage(flag);
}
	
	//俄罗斯打印检测报告
	@Override
	public synchronized void printe(final Context mContext, final DBManager dbm, final TestResult result) {
		// Everything below runs in one try block. An exception, such as a log number under four
		// characters or a non-numeric item count, stops the report at that point and is printed
		// and saved through FileUtils.saveException.
		String ageType = "";
		try {
			for(int i=0; i<4; i++){
				PrintNewLine();
			}
			// The hospital header prints only when the first stored hospital name is non-empty.
			// The name is queried twice.
			if(!CS.dbManager.queryHospitalName().get(0).isEmpty()){
				PrintRussianHospitalHeaders(CS.dbManager.queryHospitalName().get(0));
			}
		// PrintAlpha and PrintBeta run only when NewPrinter is false. They pair with
		// RestoreCustomChar near the end, which runs under the same condition.
		if(!NewPrinter){
				PrintAlpha();
				PrintBeta();
		}
		String tb_TitleName = result.getItemTitle();
		PrintAllHeaders(tb_TitleName, " " + CS.report);
		PrintRussianMessage(mContext.getString(R.string.name) + ":" + (TextUtils.isEmpty(result.getName()) ? "-" : result.getName()), true);
		// Sex codes 1 and 2 select the male and female strings. Any other value prints a dash.
		if (result.getSex() == 1) {
			PrintRussianMessage(mContext.getString(R.string.gender) + ":" + mContext.getString(R.string.Male), true);
		} else if (result.getSex() == 2) {
			PrintRussianMessage(mContext.getString(R.string.gender) + ":" + mContext.getString(R.string.feMale), true);
		} else {
			PrintRussianMessage(mContext.getString(R.string.gender) + ":-", true);
		}
		final String[] arrays = mContext.getResources().getStringArray(R.array.ageType);
		// Age types 1 to 3 index the ageType array directly. Any other value leaves the suffix
		// empty, and an age of 0 prints a dash instead.
		if (result.getAgeType() == 1) {
			ageType = arrays[1];
		} else if (result.getAgeType() == 2) {
			ageType = arrays[2];
		} else if (result.getAgeType() == 3) {
			ageType = arrays[3];
		}

		PrintRussianMessage(mContext.getString(R.string.age) + ":" + (result.getAge() == 0 ? "-" : result.getAge() + ageType), true);
		PrintRussianMessage(CS.SwatchA + result.getSampleNumber(), true);//样本编号
		PrintRussianMessage(CS.serialNumber + result.getSerialNumber(), true);//序列号
		PrintRussianMessage(CS.sampletype + ":" + result.getSimpleType(), true);
		PrintRussianMessage(CS.testTime + result.getTestTime(), true);
		// The temperature line prints only when status mode PrintTempShow is 1.
		if(CS.dbManager.queryStatusMode("PrintTempShow") == 1){
			PrintRussianMessage(CS.testTemperature + result.getTemp() + mContext.getString(R.string.temperatureUnit), true);//实验温度
		}
		PrintNewLine();
		PrintMessage("-------------------------------");
		PrintRussianItemInfo(CS.item, "     "+CS.result, "", true);
		PrintNewLine();
		// Each range_* string stays empty unless its item is printed. The range section below uses
		// that emptiness to decide which ranges to print.
		String range = "";
		String item_name_crp = "";
		String result_crp = "";
		String range_crp = "";
		String item_name_one = "";
		String result_one = "";
		String range_one = "";
		String item_name_two = "";
		String result_two = "";
		String range_two = "";
		
		// 参考范围
		String minRange = dbm.queryRangeMin(result.getItem());
		String maxRange = dbm.queryRangeMax(result.getItem());
		maxRange = ifcTnIRange(result.getItem(),result.getLogNo(), maxRange);
		// When characters 1 to 3 of the log number are "254", the prefix lookups replace both
		// bounds, including the value ifcTnIRange just produced. For example, a log number
		// starting X254 uses prefix X254.
		String prefix = result.getLogNo().substring(0, 4);
		if (result.getLogNo().substring(1, 4).equalsIgnoreCase("254")) {
			minRange = dbm.queryRangeMinByPrefix(prefix);
			maxRange = dbm.queryRangeMaxByPrefix(prefix);
		}
		range = minRange + "-" + maxRange;
		PrinfResultCtrl(result, result.getItem(), result.getUnit(), result.getResult(),
				maxRange, minRange);
		
		// Unless CrpPrint mode is 1, a CRP or hsCRP test also prints its companion result. That
		// result is looked up by serial number as a name#result string, and it is skipped when
		// fewer than two fields come back. The main result's unit is reused.
		if (CS.dbManager.queryStatusMode("CrpPrint") != 1){
			if (result.getItem().equalsIgnoreCase("CRP") || result.getItem().equalsIgnoreCase("hsCRP")) {
				String sItemResult = CS.dbManager.queryCRPorHSCRP(result.getSerialNumber(), result.getItem());
				String []saItemResult = sItemResult.split("#");
				if(saItemResult.length > 1){
					item_name_crp = saItemResult[0];
					result_crp = saItemResult[1];
					String minRange_crp = dbm.queryRangeMin(item_name_crp);
					String maxRange_crp = dbm.queryRangeMax(item_name_crp);
					range_crp = minRange_crp + "-" + maxRange_crp;
					
					PrinfResultCtrl(result, item_name_crp, result.getUnit(),
							result_crp, maxRange_crp, minRange_crp);
				}
			}
		}
		
		// The item count is parsed from trimmed text. A count over 1 adds item 2, and a count over
		// 2 adds item 3, each with its own unit.
		if (Integer.parseInt(result.getItemcount().trim()) > 1) {
			item_name_one = result.getItem2();
			result_one = result.getResult2();
			String minRange_one = dbm.queryRangeMin(item_name_one);
			String maxRange_one = dbm.queryRangeMax(item_name_one);
			range_one = minRange_one + "-" + maxRange_one;
			PrinfResultCtrl(result, item_name_one, result.getUnit2(),
					result_one, maxRange_one, minRange_one);
			if (Integer.parseInt(result.getItemcount().trim()) > 2) {
				item_name_two = result.getItem3();
				result_two = result.getResult3();
				String minRange_two = dbm.queryRangeMin(item_name_two);
				String maxRange_two = dbm.queryRangeMax(item_name_two);
				range_two = minRange_two + "-" + maxRange_two;
				PrinfResultCtrl(result, item_name_two, result.getUnit3(),
						result_two, maxRange_two, minRange_two);
			}	
		}
		
		// Reference ranges print only when getPoctOK is 0.
		if(result.getPoctOK() == 0){
			PrintNewLine();
			PrintNewLine();
				//参考范围打印
				//crp hscrp特殊性
			if( CS.dbManager.queryStatusMode("CrpPrint") != 2 ||  ! result.getItem().equalsIgnoreCase("CRP")){
				// When GetMutilRange returns an empty string, the single min-max string is
				// printed; otherwise its multi-range text is printed.
				final String range1 = CS.rangeCtrl.GetMutilRange(result.getItem(),  result.getUnit(), result.getLogNo());
				if(range1.equals("")){
					printRangeCrtl(result, result.getItem(), range, result.getUnit());
				}else{
					printMultiRangeCrtl(mContext, result, result.getItem(), range1, result.getUnit());
				}
			}
			// range_crp is filled only when a companion result was found. Its range is labelled
			// CRP for an hsCRP test and hsCRP otherwise.
			if (!range_crp.equals("")){
				String ItemName2 = result.getItem().equalsIgnoreCase("hsCRP") ? "CRP" : "hsCRP";
				final String range1 = CS.rangeCtrl.GetMutilRange(ItemName2,  result.getUnit(), result.getLogNo());
				if(range1.equals("")){
					printRangeCrtl(result, ItemName2, range_crp, result.getUnit());
				}else{
					printMultiRangeCrtl(mContext, result, ItemName2, range1, result.getUnit());
				}
			}
			if(!range_one.equals("")){
					final String range1 = CS.rangeCtrl.GetMutilRange(result.getItem2(),  result.getUnit2(), result.getLogNo());
					if(range1.equals("")){
						printRangeCrtl(result, result.getItem2(), range_one, result.getUnit2());
					}else{
						printMultiRangeCrtl(mContext, result, result.getItem2(), range1, result.getUnit2());
					}
			}
			
			if(!range_two.equals("")){
				final String range1 = CS.rangeCtrl.GetMutilRange(result.getItem3(),  result.getUnit3(), result.getLogNo());
				if(range1.equals("")){
					printRangeCrtl(result, result.getItem3(), range_two, result.getUnit3());
				}else{
					printMultiRangeCrtl(mContext, result, result.getItem3(), range1, result.getUnit3());
				}
			}
		}
		
		PrintNewLine();
		PrintNewLine();
		PrintMessage("-------------------------------");
		PrintRussianMessage(CS.inspecting_doctor + ":" + result.getInspectingDoctor(), true);
		PrintNewLine();
		PrintRussianMessage(CS.reviewer + ":" + result.getReviewer(), true);
		PrintNewLine();
		PrintNewLine();
		PrintMessage("-------------------------------");
			// Undoes the PrintAlpha and PrintBeta setup from the start of the report, under the
			// same NewPrinter condition.
			if(!NewPrinter){
		RestoreCustomChar();
			}
		PrintRussianMessage(CS.testDeclaration, true);
		PrintRussianMessage(CS.printeDate + DateUtils.getSysemDate("yyyy-MM-dd HH:mm:ss"), true);
		// Sixteen blank lines end the report, matching the four that started it.
		for(int i=0; i<16; i++){
			PrintNewLine();
		}
		} catch (Exception e) {
			e.printStackTrace();
			FileUtils.saveException(e);
		}
	}

	/**
	 * Prints a QC summary: a centered title, the date, a header row, and one normal or abnormal
	 * row for each of M1, M2 and M3. Unlike printe, it has no try block, so exceptions reach the
	 * caller.
	 */
	@Override
	public synchronized void printerQC(final Context mContext, boolean M1, boolean M2, boolean M3) {
		for(int i=0; i<4; i++){
			PrintNewLine();
		}
		String sTitle = mContext.getResources().getString(R.string.sTitle);
		String normal = mContext.getResources().getString(R.string.normal);
		String abnormal = mContext.getResources().getString(R.string.abnormal);
		
		PrintRussianHeaders(sTitle);
		PrintNewLine();
		PrintRussianMessage(CS.qctestDate + DateUtils.getSysemDate("yyyy-MM-dd"), true);
		PrintNewLine();
		PrintNewLine();
		PrintMessage("-------------------------------");
		// The leading spaces are part of the result text. They count toward the 6-byte limit that
		// decides whether PrintRussianItemInfo adds a centering pad.
		PrintRussianItemInfo(CS.item, "             "+CS.result, "", true);
		PrintRussianItemInfo(CS.qc_result1, "     "+((M1) ? normal : abnormal), "", true);
		PrintRussianItemInfo(CS.qc_result2, "     "+((M2) ? normal : abnormal), "", true);
		PrintRussianItemInfo(CS.qc_result3, "  "+((M3) ? normal : abnormal), "", true);
		PrintMessage("-------------------------------");
		PrintRussianMessage(CS.printeDate + DateUtils.getSysemDate("yyyy-MM-dd HH:mm:ss"), true);
		for(int i=0; i<16; i++){
			PrintNewLine();
		}
	}
	
}
