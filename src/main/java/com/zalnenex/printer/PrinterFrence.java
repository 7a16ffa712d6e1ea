/*
 * Builds byte command streams for a receipt printer and uses them to lay out two French-style
 * printouts: a full test report for one TestResult and a quality-control summary of three
 * pass/fail flags. Each line builder starts with ClearBufferData and writes fixed three-byte
 * command groups that begin with 0x1B. It then copies the text bytes from CS.StrToByteS at a
 * computed offset, optionally adds 0x0D, and passes the inherited OneBufferData array to print.
 * The two report methods call these builders one line at a time, mixed with inherited helpers such
 * as PrintNewLine, PrintMessage and the range printers. Because of that, OneBufferData is shared
 * state that every line rebuilds before it is printed.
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
 * Overrides printe and printerQC of Printer and relies on the superclass for the buffer, the copy
 * helper OneTmpBuffers and print.
 */
public class PrinterFrence extends Printer {

	public void PrintFrenchHospitalHeaders( String HospitalHeaders )
	{
		ClearBufferData();
		int li_Len;
		byte[] Buffer;
		Buffer = CS.StrToByteS(HospitalHeaders);

		// Padding is based on the character count, not the byte count: a 20-character name gives
		// (32-20)/2 = 6 and a 10-character name gives (16-10)/2 = 3. The same threshold of 14 also
		// picks 0x01 or 0x02 for byte 2.
		if (HospitalHeaders.length() > 14 )
		{
			li_Len = (32 - HospitalHeaders.length())/2;
		}
		else
		{
			li_Len = (16 - HospitalHeaders.length())/2;
		}

		OneBufferData[0] = 0x1B;
		OneBufferData[1] = 0x57;
		if (HospitalHeaders.length() > 14 )
		{
			OneBufferData[2] = 0x01;
		}
		else
		{
			OneBufferData[2] = 0x02;
		}
		
		OneBufferData[3] = 0x1B;
		OneBufferData[4] = 0x38;
		OneBufferData[5] = 0x01;

		OneBufferData[6] = 0x1B;
		OneBufferData[7] = 0x66;
		OneBufferData[8] = 0x00;
		OneBufferData[9] = (byte)li_Len;

		// Bytes 0 to 9 hold three command groups plus the pad value, so the text starts at 10 and
		// the 0x0D goes at 10 plus the byte length.
		OneTmpBuffers(OneBufferData,10,Buffer);

		OneBufferData[10+Buffer.length] = 0x0D;
		
		print(OneBufferData);
	}
	
	public void PrintFrenchHeaders(String TestProNamePrintHead)
	{
		int li_Len;
		byte[] Buffer;

		ClearBufferData();

		Buffer=CS.StrToByteS(TestProNamePrintHead);

		// Unlike the hospital header, the width test and the padding here use the byte count
		// returned by CS.StrToByteS rather than String.length().
		if (Buffer.length > 14 )
		{
			li_Len = (32 - Buffer.length)/2;
		}
		else
		{
			li_Len = (16 - Buffer.length)/2;
		}

		OneBufferData[0] = 0x1B;
		OneBufferData[1] = 0x57;
		if (Buffer.length > 14 )
		{
			OneBufferData[2] = 0x01;
		}
		else
		{
			OneBufferData[2] = 0x02;
		}
		OneBufferData[3] = 0x1B;
		OneBufferData[4] = 0x38;
		OneBufferData[5] = 0x01;

		OneBufferData[6] = 0x1B;
		OneBufferData[7] = 0x66;
		OneBufferData[8] = 0x00;
		OneBufferData[9] = (byte)li_Len;

		OneTmpBuffers(OneBufferData,10,Buffer);

		OneBufferData[10+Buffer.length] = 0x0D;

		print(OneBufferData);


	}
	
	/**
	 * Writes one line with a fixed six-byte prefix and no centering pad; when is_enter is false,
	 * no 0x0D is written.
	 */
	public void PrintFrenchMessage( String message, boolean is_enter )
	{
		ClearBufferData();
		OneBufferData[0] = 0x1B;
		OneBufferData[1] = 0x57;
		OneBufferData[2] = 0x01;
		OneBufferData[3] = 0x1B;
		OneBufferData[4] = 0x38;
		OneBufferData[5] = 0x01;

		// stored in the inherited byteArray field
		byteArray=CS.StrToByteS(message);

		OneTmpBuffers(OneBufferData,6,byteArray);
		if (is_enter)
		{
			OneBufferData[6+byteArray.length+6] = 0x0D;
		}
		
		print(OneBufferData);
	}
	
	/**
	 * Lays out a two-column row: the name at offset 9, an optional pad command, the result, then a
	 * fixed pad of 1. When is_enter is false, the row is not terminated here and flag is printed
	 * right after it through PrintMessage.
	 */
	public void PrintFrenchItemInfo(String ProName,String Result,String flag,boolean is_enter)
	{
		int li_Len,li_Len1;
		byte[] Buffer;
		ClearBufferData();

		OneBufferData[0] = 0x1B;
		OneBufferData[1] = 0x57;
		OneBufferData[2] = 0x01;
		OneBufferData[3] = 0x1B;
		OneBufferData[4] = 0x2B;
		OneBufferData[5] = 0x00;

		OneBufferData[6] = 0x1B;
		OneBufferData[7] = 0x38;
		OneBufferData[8] = 0x01;

		Buffer=CS.StrToByteS(ProName);
		li_Len = Buffer.length;

		OneTmpBuffers(OneBufferData,9,Buffer);

		// Example: a 6-byte name gives a pad of (10-6)/2 = 2, written at 15 to 18, and the result
		// bytes then start at 13+6 = 19.
		if (li_Len <= 12)
		{
			li_Len1 = (10 - li_Len)/2;

			OneBufferData[9+li_Len] = 0x1B;
			OneBufferData[10+li_Len] = 0x66;
			OneBufferData[11+li_Len] = 0x00;
			OneBufferData[12+li_Len] = (byte)li_Len1;

			Buffer=CS.StrToByteS(Result);
			li_Len1 = Buffer.length;

			OneTmpBuffers(OneBufferData,13+li_Len,Buffer);

			// A result of at most 6 bytes gets a second pad of (8-len)/2, so 4 bytes gives 2,
			// followed by the fixed pad of 1. Longer results get only the fixed pad.
			if (li_Len1 <= 6)
			{
				int len2 = (8 - li_Len1)/2;

				OneBufferData[13+li_Len+li_Len1] = 0x1B;
				OneBufferData[14+li_Len+li_Len1] = 0x66;
				OneBufferData[15+li_Len+li_Len1] = 0x00;
				OneBufferData[16+li_Len+li_Len1] = (byte)len2;

				OneBufferData[17+li_Len+li_Len1] = 0x1B;
				OneBufferData[18+li_Len+li_Len1] = 0x66;
				OneBufferData[19+li_Len+li_Len1] = 0x00;
				OneBufferData[20+li_Len+li_Len1] = 0x01;

				if (is_enter)
				{
					OneBufferData[21+li_Len+li_Len1] = 0x0D;
				}
			}
			else
			{
				OneBufferData[13+li_Len+li_Len1] = 0x1B;
				OneBufferData[14+li_Len+li_Len1] = 0x66;
				OneBufferData[15+li_Len+li_Len1] = 0x00;
				OneBufferData[16+li_Len+li_Len1] = 0x01;

				if (is_enter)
				{
					OneBufferData[17+li_Len+li_Len1] = 0x0D;
				}
			}
		}
		else
		{
			// Names over 12 bytes get no pad command before the result, which is copied at
			// 10+length, one byte past the end of the name.
			Buffer=CS.StrToByteS(Result);
			li_Len1 = Buffer.length;

			OneTmpBuffers(OneBufferData,10+li_Len,Buffer);

			if (li_Len1 <= 6)
			{
				// For a 6-byte result, (4-6)/2 is -1, which Math.max raises to 0 so the pad byte
				// is never negative. A 2-byte result gives 1.
				int len1 = Math.max(0, (4 - li_Len1)/2);

				OneBufferData[10+li_Len+li_Len1] = 0x1B;
				OneBufferData[11+li_Len+li_Len1] = 0x66;
				OneBufferData[12+li_Len+li_Len1] = 0x00;
				OneBufferData[13+li_Len+li_Len1] = (byte)len1;

				OneBufferData[14+li_Len+li_Len1] = 0x1B;
				OneBufferData[15+li_Len+li_Len1] = 0x66;
				OneBufferData[16+li_Len+li_Len1] = 0x00;
				OneBufferData[17+li_Len+li_Len1] = 0x01;

				if (is_enter)
				{
					OneBufferData[18+li_Len+li_Len1] = 0x0D;
				}
			}
			else
			{
				// In this branch the trailing command group starts at 11 past the name and result,
				// one byte later than in the short-result branch above.
				OneBufferData[11+li_Len+li_Len1] = 0x1B;
				OneBufferData[12+li_Len+li_Len1] = 0x66;
				OneBufferData[13+li_Len+li_Len1] = 0x00;
				OneBufferData[14+li_Len+li_Len1] = 0x01;
				if (is_enter)
				{
					OneBufferData[15+li_Len+li_Len1] = 0x0D;
				}
			}
		}
		
		print(OneBufferData);
		if (!is_enter)
		{
			PrintMessage(flag);
		}
	}
	/**
	 * synchronized stops two report prints on the same object from interleaving their line builds
	 * on the shared buffer.
	 */
	@Override
	public synchronized void printe(Context mContext,DBManager dbm,TestResult result) {
		try{
			for(int n=0;n<4;n++)
			{
				PrintNewLine();
			}
			// The hospital header is printed only when the first name returned is non-empty; the
			// query runs a second time to fetch the text.
			if (!CS.dbManager.queryHospitalName().get(0).isEmpty())
			{
				PrintFrenchHospitalHeaders(CS.dbManager.queryHospitalName().get(0));// 标题
			}
			// PrintAlpha and PrintBeta run only when NewPrinter is false, matching the
			// RestoreCustomChar call near the end of the report.
			if(!NewPrinter){
				PrintAlpha();
				PrintBeta();
			}
			String tb_TitleName = result.getItemTitle();
			String Title = CS.report;
			PrintAllHeaders(tb_TitleName, " "+ Title);
			
			PrintFrenchMessage(mContext.getString(R.string.name) + ":"
					+( TextUtils.isEmpty( result.getName())? "-":result.getName() ),true);
			 
			// Sex code 1 prints Male and 2 prints feMale; any other code prints a dash.
			if (result.getSex() == 1) {
				PrintFrenchMessage(mContext.getString(R.string.gender) + ":" + mContext.getString(R.string.Male),true);
			} else if (result.getSex() == 2) {
				PrintFrenchMessage(mContext.getString(R.string.gender) + ":" + mContext.getString(R.string.feMale),true);

			} else {
				PrintFrenchMessage(mContext.getString(R.string.gender)+":-",true);
			}

			String[] ageTypes = mContext.getResources().getStringArray(R.array.ageType);
			String ageType = "";
			// Age-type codes 1 to 3 pick the same index in the ageType array, so entry 0 is never
			// used and other codes leave no suffix. An age of 0 prints as a dash whatever its
			// type.
			if(result.getAgeType()==1){
				ageType = ageTypes[1];
			}else if(result.getAgeType()==2){
				ageType = ageTypes[2];
			}else if(result.getAgeType()==3){
				ageType = ageTypes[3];
			}
			PrintFrenchMessage(mContext.getString(R.string.age)+":"+ (result.getAge() == 0 ? "-":(result.getAge()+ageType)),true);
			PrintFrenchMessage(CS.SwatchA+result.getSampleNumber(), true);
			PrintFrenchMessage(CS.serialNumber+result.getSerialNumber(), true);
			PrintFrenchMessage(CS.sampletype+":"+result.getSimpleType(), true);
			PrintFrenchMessage(CS.testTime+result.getTestTime(), true);
			// The temperature line is printed only when the PrintTempShow status mode equals 1.
			if(CS.dbManager.queryStatusMode("PrintTempShow")==1 ){
				PrintFrenchMessage(CS.testTemperature+result.getTemp()+mContext.getString(R.string.temperatureUnit), true);
			}
			PrintNewLine();
			PrintMessage("-------------------------------");
			PrintFrenchItemInfo(CS.item, "     "+CS.result, "", true);
			
			PrintNewLine();

			String range = "";
			String range2 = "";
			String range22 = "";
			String range3 = "";

			String lowRange = dbm.queryRangeMin(result.getItem());
			String highRange = dbm.queryRangeMax(result.getItem());
			// The upper limit from the range table can be replaced by ifcTnIRange, which depends
			// on the item and its log number.
			highRange = ifcTnIRange(result.getItem(), result.getLogNo(), highRange);

			// The log number must have at least 4 characters, or substring throws and the catch
			// below ends the printout. If characters 1 to 3 are 254, both limits come from the
			// prefix lookup, which overrides ifcTnIRange. For example, A254x uses prefix A254.
			String id = result.getLogNo().substring(0, 4);
			if(result.getLogNo().substring(1, 4).equalsIgnoreCase("254")) {
				lowRange = dbm.queryRangeMinByPrefix(id);
				highRange = dbm.queryRangeMaxByPrefix(id);
			}

			range = lowRange + "-" + highRange;
			PrinfResultCtrl(result, result.getItem(), result.getUnit(), result.getResult(), highRange, lowRange);

			// Unless CrpPrint mode is 1, a CRP or hsCRP result also prints its companion result.
			if(CS.dbManager.queryStatusMode("CrpPrint")!=1){
				if (result.getItem().equalsIgnoreCase("CRP") || result.getItem().equalsIgnoreCase("hsCRP")) {
					String itemSN = CS.dbManager.queryCRPorHSCRP(result.getSerialNumber(), result.getItem());
					// The lookup is split on #, with the first part used as the companion item
					// name and the second as its result. With fewer than two parts, nothing is
					// printed and range2 stays empty.
					String[] info = itemSN.split("#");
					if (info.length > 1) {
						String l = dbm.queryRangeMin(info[0]);
						String h = dbm.queryRangeMax(info[0]);
						range2 = l + "-" + h;
						PrinfResultCtrl(result, info[0], result.getUnit(), info[1], h, l);
					}
				}
			}


			// The item count is trimmed and parsed, so a non-numeric value throws and ends the
			// report. A count of 2 adds item 2, and 3 or more also adds item 3.
			if (Integer.parseInt(result.getItemcount().trim()) > 1) {
				lowRange = dbm.queryRangeMin(result
						.getItem2());
				highRange = dbm.queryRangeMax(result
						.getItem2());
				range22 = lowRange + "-" + highRange;
				PrinfResultCtrl(result, result.getItem2(), result.getUnit2(), result.getResult2(), highRange, lowRange);

				if (Integer.parseInt(result.getItemcount().trim()) > 2) {
					lowRange = dbm.queryRangeMin(result
							.getItem3());
					highRange = dbm.queryRangeMax(result
							.getItem3());
					range3 = lowRange + "-" + highRange;
					PrinfResultCtrl(result, result.getItem3(), result.getUnit3(), result.getResult3(), highRange, lowRange);
				}
			}

			// Reference ranges are printed only when getPoctOK returns 0. Each item uses
			// GetMutilRange's text when it is non-empty and the single low-high range otherwise.
			if(result.getPoctOK() == 0) {
				PrintNewLine();
				PrintNewLine();
				String strRange = "";
				// The main item's range is skipped only when CrpPrint mode is 2 and the item is
				// CRP.
				if(!(CS.dbManager.queryStatusMode("CrpPrint")==2&&result.getItem().equalsIgnoreCase("CRP"))){
					strRange = CS.rangeCtrl.GetMutilRange(result.getItem(),result.getUnit(),result.getLogNo());
					if(strRange.equals("")){
						printRangeCrtl(result, result.getItem(), range, result.getUnit());
					}else{
						printMultiRangeCrtl(mContext, result, result.getItem(), strRange, result.getUnit());
					}
				}
				if (!range2.equals("")) {
					// The companion name is the other of the pair: CRP for hsCRP, and hsCRP for
					// CRP.
					String ItemName2 = result.getItem().equalsIgnoreCase("hsCRP") ? "CRP" : "hsCRP";
					strRange = CS.rangeCtrl.GetMutilRange(ItemName2,result.getUnit(),result.getLogNo());
					if(strRange.equals("")){
						printRangeCrtl(result, ItemName2, range2, result.getUnit());
					}else{
						printMultiRangeCrtl(mContext, result,ItemName2, strRange, result.getUnit());
					}
				}

				if (!range22.equals("") ) {
					strRange = CS.rangeCtrl.GetMutilRange(result.getItem2(),result.getUnit2(),result.getLogNo());
					if(strRange.equals("")){
						printRangeCrtl(result, result.getItem2(), range22, result.getUnit2());
					}else{
						printMultiRangeCrtl(mContext, result,result.getItem2(), strRange, result.getUnit2());
					}
				}

				if (!range3.equals("") ) {
					strRange = CS.rangeCtrl.GetMutilRange(result.getItem3(),result.getUnit3(),result.getLogNo());
					if(strRange.equals("")){
						printRangeCrtl(result, result.getItem3(), range3, result.getUnit3());
					}else{
						printMultiRangeCrtl(mContext, result,result.getItem3(), strRange, result.getUnit3());
					}
				}
			}
			
			PrintNewLine();
			PrintNewLine();

			PrintMessage("-------------------------------");
			PrintFrenchMessage( CS.inspecting_doctor+":"+result.getInspectingDoctor(),true);
			
			PrintNewLine();
			PrintFrenchMessage(CS.reviewer+":"+result.getReviewer(),true);
			
			PrintNewLine();
			PrintNewLine();
			PrintMessage("-------------------------------");
			if(!NewPrinter){
				RestoreCustomChar();
			}
			//加注
			PrintFrenchMessage(CS.testDeclaration,true);
			PrintFrenchMessage( CS.printeDate+DateUtils.getSysemDate("yyyy-MM-dd HH:mm:ss"),true);
			for(int j=0;j<16;j++)
			{
				PrintNewLine();
			}
		}catch(Exception e){
			// A failure stops the report at that point, keeps any lines already sent, and is both
			// printed and saved through FileUtils.
			e.printStackTrace();
			FileUtils.saveException(e);
		}
	}

	/**
	 * Unlike printe, this method is not synchronized and has no try/catch, so exceptions reach the
	 * caller.
	 */
	@Override
	public void printerQC(Context mContext,boolean M1, boolean M2,
			boolean M3) {
		for(int j=0;j<4;j++)
		{
			PrintNewLine();
		}
		String sTitle=mContext.getResources().getString(R.string.sTitle);
		String normal=mContext.getResources().getString(R.string.normal);
		String abnormal=mContext.getResources().getString(R.string.abnormal);
		PrintFrenchHeaders(sTitle);// 打印标题
		PrintNewLine();
		PrintFrenchMessage(CS.qctestDate+DateUtils.getSysemDate("yyyy-MM-dd"), true);
		PrintNewLine();
		PrintNewLine();
		PrintMessage("-------------------------------");
		// Each label is followed by a different number of spaces before the result text, so the
		// normal or abnormal column lines up.
		PrintFrenchItemInfo(CS.item, "                "+CS.result, "", true);
		PrintFrenchItemInfo(CS.qc_result1, "         "+(M1?normal:abnormal), "", true);
		PrintFrenchItemInfo(CS.qc_result2, "          "+(M2?normal:abnormal), "", true);
		PrintFrenchItemInfo(CS.qc_result3, "      "+(M3?normal:abnormal), "", true);
		PrintMessage("-------------------------------");
		PrintFrenchMessage( CS.printeDate+DateUtils.getSysemDate("yyyy-MM-dd HH:mm:ss"), true);
		for(int j=0;j<16;j++)
		{
			PrintNewLine();
		}
	}
}
