/*
 * Builds a printed patient report and a quality-control sheet by filling the inherited byte buffer
 * OneBufferData with control bytes and encoded text, then sending it with print, one line per
 * call. The public printe and printerQC methods lay out the page from top to bottom. They call the
 * Polski helpers for enlarged, centred or column-aligned lines, and inherited helpers for plain
 * text, blank lines and result rows. Every helper calls ClearBufferData before writing, because
 * all of them share the one buffer. printe and printerQC are synchronized, so on one instance only
 * one page is built at a time.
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

public class PrinterPolski extends Printer {

	// 打印医院名称
	public void PrintPolskiHospitalHeaders(String HospitalHeaders) {

		// The enlargement and the offset depend on the name's length in chars, not in encoded
		// bytes.
		ClearBufferData();
		byte[] PrintArray = CS.StrToByteS(HospitalHeaders);
		int i;
		// A name over 14 chars gets (32 - length) / 2, so 20 chars gives 6; a shorter name gets
		// (16 - length) / 2, so 10 chars gives 3.
		if (HospitalHeaders.length() > 14)
			i = (32 - HospitalHeaders.length()) / 2;
		else
			i=(16 - HospitalHeaders.length()) / 2;

		OneBufferData[0] = 27;// 字符放大
		OneBufferData[1] = 87;
		// Names over 14 chars get factor 1 and shorter ones factor 2, matching the two offset
		// formulas above.
		if (HospitalHeaders.length() > 14)
			OneBufferData[2] = 1; // 最大放大比0
		else
			OneBufferData[2] = 2; // 最大放大比0

		// 斜体
		OneBufferData[3] = 27;
		OneBufferData[4] = 56;
		OneBufferData[5] = 6; // 打印浓度加深一倍

		// The computed offset i goes in as the last byte of the 27,102,0 sequence, just before the
		// text.
		OneBufferData[6] = 27;
		OneBufferData[7] = 102;
		OneBufferData[8] = 0;
		OneBufferData[9] = (byte) i;

		OneTmpBuffers(OneBufferData, 10, PrintArray);
		// The carriage return sits directly after the text, which starts at index 10.
		OneBufferData[(10 + PrintArray.length)] = 0x0D;
		print(OneBufferData);
	}

	// 检测项目
	public void PrintPolskiHeaders(String TestProNamePrintHead) {
		ClearBufferData();
		byte[] PrintArray = CS.StrToByteS(TestProNamePrintHead);
		// Unlike the hospital header, length here is counted in encoded bytes from CS.StrToByteS.
		// A title whose encoding is longer than its char count is therefore sized and offset by
		// its byte count.
		int i=0;
		if (PrintArray.length > 14)
			i = (32 - PrintArray.length) / 2;
		else
			i=(16 - PrintArray.length) / 2;

		OneBufferData[0] = 27;// 字符放大
		OneBufferData[1] = 87;
		if (PrintArray.length > 14)
			OneBufferData[2] = 1; // 最大放大比0
		else
			OneBufferData[2] = 2; // 最大放大比0

        // 斜体
		OneBufferData[3] = 27;
		OneBufferData[4] = 56;
		OneBufferData[5] = 6; //打印浓度加深一倍
		
		OneBufferData[6] = 27;
		OneBufferData[7] = 102;
		OneBufferData[8] = 0;
		OneBufferData[9] = (byte)i;

		OneTmpBuffers(OneBufferData, 10, PrintArray);
		OneBufferData[(10 + PrintArray.length)] = 0x0D;
		print(OneBufferData);
	}
	
	/**
	 * Prints one enlarged, darker line of text placed from index 6 of the buffer, with no centring
	 * offset. Callers in this class always pass true for Line.
	 */
	public void PrintPolskiMessage(String TestTime, boolean Line) {
		ClearBufferData();
		
		OneBufferData[0] = 27;//字符放大
		OneBufferData[1] = 87;
		OneBufferData[2] = 1; //最大放大比0

        // 斜体
		OneBufferData[3] = 27;
		OneBufferData[4] = 56;
		OneBufferData[5] = 6; //打印浓度加深一倍

		// byteArray is an inherited field, not a local, so it keeps this line's bytes until
		// something else assigns it.
		byteArray = CS.StrToByteS(TestTime);
		OneTmpBuffers(OneBufferData, 6, byteArray);
		if (Line)
			OneBufferData[(12 + byteArray.length)] = 0x0D;

		print(OneBufferData);
	}
	
	// 打印项目名，检测结果，标志
	public void PrintPolskiItemInfo(String ProName, String Result, String flag, boolean NewLine) {
		// Builds a row of name, then result, each followed by a 27,102,0,n sequence. The layout
		// branches on the name's byte length (12 or less) and the result's byte length (6 or
		// less). Every caller in this class passes NewLine true with an empty flag.
		ClearBufferData();

		// 字符放大
		OneBufferData[0] = 27;
		OneBufferData[1] = 87;
		OneBufferData[2] = 1;// 最大放大比;

        // 斜体
		OneBufferData[3] = 27;
		OneBufferData[4] = '+';
		OneBufferData[5] = 0;

		OneBufferData[6] = 27;
		OneBufferData[7] = 0x38;
		OneBufferData[8] = 6;// 比着后缀, 粗体

		byte[] PrintArray = CS.StrToByteS(ProName);
		int ProNameLen = PrintArray.length;
		OneTmpBuffers(OneBufferData, 9, PrintArray);

		// For a short name the sequence after it carries (10 - length) / 2, so a 4-byte name gives
		// 3. The result then starts at 13 + name length.
		if (ProNameLen <= 12) {
			int j = (10 - ProNameLen) / 2;

			OneBufferData[(9 + ProNameLen)] = 0x1B;
			OneBufferData[(10 + ProNameLen)] = 'f';
			OneBufferData[(11 + ProNameLen)] = 0;
			OneBufferData[(12 + ProNameLen)] = ((byte) j);

			PrintArray = CS.StrToByteS(Result);
			int ResultLen = PrintArray.length;
			OneTmpBuffers(OneBufferData, 13 + ProNameLen, PrintArray);

			// A result of 6 bytes or less gets its own offset (8 - length) / 2, so 2 bytes gives
			// 3, followed by a second sequence with value 1. A longer result gets only the value-1
			// sequence.
			if (ResultLen <= 6) {
				j = (8 - ResultLen) / 2;

				OneBufferData[(13 + ProNameLen + ResultLen)] = 0x1B;
				OneBufferData[(14 + ProNameLen + ResultLen)] = 102;
				OneBufferData[(15 + ProNameLen + ResultLen)] = 0;
				OneBufferData[(16 + ProNameLen + ResultLen)] = ((byte) j);

				OneBufferData[(17 + ProNameLen + ResultLen)] = 27;
				OneBufferData[(18 + ProNameLen + ResultLen)] = 102;
				OneBufferData[(19 + ProNameLen + ResultLen)] = 0;
				OneBufferData[(20 + ProNameLen + ResultLen)] = 1;

				if (NewLine)
					OneBufferData[(21 + ProNameLen + ResultLen)] = 0x0D;
			} else {
				// 多余情况
				OneBufferData[(13 + ProNameLen + ResultLen)] = 0x1B;
				OneBufferData[(14 + ProNameLen + ResultLen)] = 102;
				OneBufferData[(15 + ProNameLen + ResultLen)] = 0;
				OneBufferData[(16 + ProNameLen + ResultLen)] = 1;
				if (NewLine)
					OneBufferData[(17 + ProNameLen + ResultLen)] = 0x0D;
			}
		} else {
			// Names over 12 bytes get no offset sequence of their own. The result is placed at
			// name length + 10, one byte past the end of the name.
			PrintArray = CS.StrToByteS(Result);
			int ResultLen = PrintArray.length;
			OneTmpBuffers(OneBufferData, ProNameLen + 10, PrintArray);

			if (ResultLen <= 6) {
				int j = (8 - ResultLen) / 2;

				OneBufferData[(10 + ProNameLen + ResultLen)] = 0x1B;
				OneBufferData[(11 + ProNameLen + ResultLen)] = 102;
				OneBufferData[(12 + ProNameLen + ResultLen)] = 0;
				OneBufferData[(13 + ProNameLen + ResultLen)] = ((byte) j);

				// 找一个空格，并缩小到原始大小
				OneBufferData[(14 + ProNameLen + ResultLen)] = 27;
				OneBufferData[(15 + ProNameLen + ResultLen)] = 102;
				OneBufferData[(16 + ProNameLen + ResultLen)] = 0;
				OneBufferData[(17 + ProNameLen + ResultLen)] = 1;

				if (NewLine)
					OneBufferData[(18 + ProNameLen + ResultLen)] = 0x0D;
			} else {
				// 找一个空格并缩小到原始大小
				OneBufferData[(11 + ProNameLen + ResultLen)] = 27;
				OneBufferData[(12 + ProNameLen + ResultLen)] = 102;
				OneBufferData[(13 + ProNameLen + ResultLen)] = 0;
				OneBufferData[(14 + ProNameLen + ResultLen)] = 1;

				if (NewLine)
					OneBufferData[(15 + ProNameLen + ResultLen)] = 0x0D;
			}
		}
		print(OneBufferData);

		// The flag is sent as a separate PrintMessage call after the row, and only when the row
		// did not end with a carriage return.
		if (!NewLine) {
			PrintMessage(flag);
		}
	}
	
	/**
	 * Prints a full report for one TestResult. It prints the header, the patient fields, the main
	 * result and up to three more results. When getPoctOK is 0 it also prints their reference
	 * ranges, and it ends with the doctor, reviewer and print date.
	 */
	@Override
	public synchronized void printe(Context mContext, DBManager dbm,
			TestResult result) {

		// An exception, such as a log number shorter than 4 chars or a non-numeric item count,
		// stops the rest of the report. It is logged through FileUtils.saveException and not
		// rethrown.
		try {
			for (int i = 0; i < 4; i++) {
				PrintNewLine();
			}

			// The hospital name is queried twice, and the header is printed only when the first
			// entry is non-empty.
			if (!CS.dbManager.queryHospitalName().get(0).isEmpty()) {
				PrintPolskiHospitalHeaders(CS.dbManager.queryHospitalName().get(0));
			}
			// PrintAlpha and PrintBeta run only when NewPrinter is false. RestoreCustomChar near
			// the end is guarded by the same flag, so the two stay paired.
			if(!NewPrinter){
				PrintAlpha();
				PrintBeta();
			}
			String tb_TitleName = result.getItemTitle();
			PrintAllHeaders(tb_TitleName, " "+CS.report);

			PrintPolskiMessage(mContext.getString(R.string.name)+":"+
					(TextUtils.isEmpty(result.getName()) ? "-" : result.getName()), true);
			if(result.getSex()==1){
				PrintPolskiMessage(mContext.getString(R.string.gender)+":"+mContext.getString(R.string.Male), true);
			}else if (result.getSex()==2) {
				PrintPolskiMessage(mContext.getString(R.string.gender)+":"+mContext.getString(R.string.feMale), true);
			}else {
				PrintPolskiMessage(mContext.getString(R.string.gender)+":-", true);
			}
			// Age types 1 to 3 pick the matching array index, so index 0 is never used. Any other
			// type leaves the suffix empty, and an age of 0 prints "-" instead of a number.
			String[] ageArray=mContext.getResources().getStringArray(R.array.ageType);
			String age="";
			if(result.getAgeType()==1){
				age=ageArray[1];
			}else if(result.getAgeType()==2){
				age=ageArray[2];
			}else if(result.getAgeType()==3){
				age=ageArray[3];
			}
			PrintPolskiMessage(mContext.getString(R.string.age)+":"+(result.getAge()==0 ? "-" : result.getAge()+age), true);
			PrintPolskiMessage(CS.SwatchA+result.getSampleNumber(),true);
			PrintPolskiMessage(CS.serialNumber+result.getSerialNumber(),true);
			PrintPolskiMessage(CS.sampletype+":"
					+ result.getSimpleType(), true);
			PrintPolskiMessage(CS.testTime
					+ result.getTestTime(), true);
			// The temperature line appears only when the PrintTempShow mode is 1.
			if(CS.dbManager.queryStatusMode("PrintTempShow")==1){
				PrintPolskiMessage(CS.testTemperature
						+ result.getTemp()
						+ mContext.getString(R.string.temperatureUnit),
						true);
			}
			

			PrintNewLine();
			PrintMessage("-------------------------------");
			PrintPolskiItemInfo(CS.item,
					"     " + CS.result, "", true);
			PrintNewLine();
			
			// min and max come from the item's stored range, and ifcTnIRange may replace max for
			// this item and log number.
			String min = dbm.queryRangeMin(result.getItem());

			String max = dbm.queryRangeMax(result.getItem());
			max = ifcTnIRange(result.getItem(), result.getLogNo(), max);

			String LogNo = result.getLogNo();
			// Characters 1 to 3 of the log number are checked. For "A2541" they are "254", so the
			// range is looked up by the prefix "A254", replacing both bounds and any ifcTnIRange
			// change.
			String miniLogicNo = result.getLogNo().substring(1, 4);
			if (miniLogicNo.equalsIgnoreCase("254")) {
				min = dbm.queryRangeMinByPrefix(LogNo.substring(0, 4));
				max = dbm.queryRangeMaxByPrefix(LogNo.substring(0, 4));
			}
			// rangStr keeps the main item's range for the range section, because min and max are
			// reused for the items after it.
			String rangStr = min + "-" + max;
			PrinfResultCtrl(result, result.getItem(), result.getUnit(), result.getResult(), max, min);

			// ======================================================
			String tnirangStr = "";
			// Unless CrpPrint is 1, a CRP or hsCRP test also prints its companion value.
			// queryCRPorHSCRP returns "name#value", and a string without '#' skips the companion.
			if ((CS.dbManager.queryStatusMode("CrpPrint") != 1)&&(result.getItem().equalsIgnoreCase("CRP") || result.getItem().equalsIgnoreCase("hsCRP"))) {
				String item = CS.dbManager.queryCRPorHSCRP(result.getSerialNumber(), result.getItem());
				String[] tmpStr = item.split("#");
				if (tmpStr.length > 1) {
					min = dbm.queryRangeMin(tmpStr[0]);
					max = dbm.queryRangeMax(tmpStr[0]);
					tnirangStr = min + "-" + max;
					PrinfResultCtrl(result, tmpStr[0], result.getUnit(), tmpStr[1], max, min);
				}
			}

			// ======================================================
			String hscrprangStr = "";
			String pcrprangStr = "";
			// The trimmed item count decides how many extra items print: above 1 adds item 2, and
			// above 2 also adds item 3. Each range string stays empty unless its result was
			// printed.
			if (Integer.parseInt(result.getItemcount().trim()) > 1) {
				min = dbm.queryRangeMin(result.getItem2());
				max = dbm.queryRangeMax(result.getItem2());

				hscrprangStr = min + "-" + max;
				PrinfResultCtrl(result, result.getItem2(), result.getUnit2(), result.getResult2(), max, min);
				// ======================================================
				if (Integer.parseInt(result.getItemcount().trim()) > 2) {
					min = dbm.queryRangeMin(result.getItem3());
					max = dbm.queryRangeMax(result.getItem3());

					pcrprangStr = min + "-" + max;
					PrinfResultCtrl(result, result.getItem3(), result.getUnit3(), result.getResult3(), max, min);
				}

				// ======================================================
			}
			
			//-----------------------
			if (result.getPoctOK() == 0) {
				// Reference ranges are printed only in this branch, when getPoctOK is 0.
				PrintNewLine();
				PrintNewLine();
				String RangeStr;
				// The main range is skipped only for a CRP test in CrpPrint mode 2. An empty
				// GetMutilRange result falls back to the single min-max string; otherwise the
				// multi-range text is printed.
				if(CS.dbManager.queryStatusMode("CrpPrint") != 2||!result.getItem().equalsIgnoreCase("CRP")){
					String itemName=result.getItem();
					RangeStr=CS.rangeCtrl.GetMutilRange(itemName, result.getUnit(), result.getLogNo());
					if(RangeStr.equals("")){
						printRangeCrtl(result, result.getItem(), rangStr, result.getUnit());
					}else{
						printMultiRangeCrtl(mContext, result, result.getItem(), RangeStr, result.getUnit());
					}
				}

				// An empty range string means its result was not printed, so no range is printed
				// either. The companion range is printed under the companion's name: CRP for an
				// hsCRP test, hsCRP otherwise.
				if (!tnirangStr.equals("")) {
					String ItemName2 = result.getItem().equalsIgnoreCase("hsCRP") ? "CRP" : "hsCRP";
					RangeStr=CS.rangeCtrl.GetMutilRange(ItemName2, result.getUnit(), result.getLogNo());
					if(RangeStr.equals("")){
						printRangeCrtl(result, ItemName2, tnirangStr, result.getUnit());					
					}else{
						printMultiRangeCrtl(mContext, result, ItemName2, RangeStr, result.getUnit());
					}
				}
				if (!hscrprangStr.equals("")) {
					RangeStr=CS.rangeCtrl.GetMutilRange(result.getItem2(), result.getUnit2(), result.getLogNo());
					if(RangeStr.equals("")){
						printRangeCrtl(result, result.getItem2(), hscrprangStr, result.getUnit2());
					}else{
						printMultiRangeCrtl(mContext, result, result.getItem2(), RangeStr, result.getUnit2());
					}
				}

				if (!pcrprangStr.equals("")) {
					RangeStr=CS.rangeCtrl.GetMutilRange(result.getItem3(), result.getUnit3(), result.getLogNo());
					if(RangeStr.equals("")){
						printRangeCrtl(result, result.getItem3(), pcrprangStr, result.getUnit3());
					}else{
						printMultiRangeCrtl(mContext, result, result.getItem3(), RangeStr, result.getUnit3());
					}
				}

			}
			// ======================================================

			PrintNewLine();
			PrintNewLine();
			PrintMessage("-------------------------------");
			PrintPolskiMessage(CS.inspecting_doctor + ":"
					+ result.getInspectingDoctor(), true);
			PrintNewLine();
			PrintPolskiMessage(CS.reviewer
					+ ":" + result.getReviewer(), true);
			PrintNewLine();
			PrintNewLine();
			PrintMessage("-------------------------------");
			if (!NewPrinter) {
				RestoreCustomChar();
			}
			PrintPolskiMessage(CS.testDeclaration, true);
			// The print date is read from the system clock at print time, unlike the test time
			// printed above.
			PrintPolskiMessage(CS.printeDate+ DateUtils.getSysemDate("yyyy-MM-dd HH:mm:ss"),true);
			for (int i = 0; i < 16; i++) {
				PrintNewLine();
			}
		} catch (Exception e) {
			e.printStackTrace();
			FileUtils.saveException(e);
		}

	}
	
	/**
	 * Prints a quality-control sheet of three results, each mapped to the normal or abnormal
	 * string. Unlike printe it catches nothing, so any exception reaches the caller.
	 */
	@Override
	public synchronized void printerQC(Context mContext, boolean M1, boolean M2, boolean M3) {
		for (int i = 0; i < 4; i++) {
			PrintNewLine();
		}

		String sTitle = mContext.getResources().getString(R.string.sTitle);
		String normal = mContext.getResources().getString(R.string.normal);
		String abnormal = mContext.getResources().getString(R.string.abnormal);

		PrintPolskiHeaders(sTitle);
		PrintNewLine();
		// The QC date carries only year, month and day.
		PrintPolskiMessage(CS.qctestDate + DateUtils.getSysemDate("yyyy-MM-dd"), true);
		PrintNewLine();
		PrintNewLine();
		PrintMessage("-------------------------------");
		// The leading spaces differ per row because, for names of 12 bytes or less,
		// PrintPolskiItemInfo starts the result right after the name. The padding is what lines
		// the results up under one column.
		PrintPolskiItemInfo(CS.item, "             " + CS.result, "", true);
		PrintPolskiItemInfo(CS.qc_result1, "     " + (M1?normal:abnormal), "", true);
		PrintPolskiItemInfo(CS.qc_result2, "          " + (M2?normal:abnormal), "", true);
		PrintPolskiItemInfo(CS.qc_result3, "   " + (M3?normal:abnormal), "", true);
		PrintMessage("-------------------------------");
		PrintPolskiMessage(CS.printeDate + DateUtils.getSysemDate("yyyy-MM-dd HH:mm:ss"), true);
		for (int i = 0; i < 16; i++) {
			PrintNewLine();
		}
	}
}
