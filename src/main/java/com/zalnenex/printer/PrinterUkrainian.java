/*
 * Builds byte command buffers for a receipt printer and sends them through the inherited print
 * routine to produce a patient test report and a quality-control report. Each helper clears the
 * shared OneBufferData, writes a fixed prefix of control bytes, copies the encoded text in with
 * CS.StrToByteS and OneTmpBuffers, and may append byte 13 before printing. printe walks one
 * TestResult in order: header, patient fields, measured results, reference ranges for up to three
 * items plus a CRP/hsCRP partner, signatures and print time. printerQC prints three pass/fail
 * flags in the same two-column layout. All helpers reuse one buffer, so each call must finish
 * printing before the next one writes to it.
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

//乌克兰打印机
public class PrinterUkrainian extends Printer {

	public PrinterUkrainian() {
	}

	//打印乌克兰语医院标题
	public void PrintUkrainianHospitalHeaders(String HospitalHeaders) {
		// The buffer is shared with every other helper, so it is cleared before the prefix is
		// written.
		ClearBufferData();
		int li_Len = 0;
		byte[] byte_buffers = CS.StrToByteS(HospitalHeaders);

		// The padding uses a 32-wide line for headers longer than 14 characters and a 16-wide line
		// otherwise. For example, 20 characters gives (32-20)/2 = 6 and 10 characters gives
		// (16-10)/2 = 3.
		if (HospitalHeaders.length() > 14) {
			li_Len = (32 - HospitalHeaders.length()) / 2;
		} else {
			li_Len = (16 - HospitalHeaders.length()) / 2;
		}

		OneBufferData[0x00] = 27;
		OneBufferData[0x01] = 87;
		// The value at index 2 follows the same 14-character split as the padding, so the mode
		// byte and the padding width always agree.
		if (HospitalHeaders.length() > 14) {
			OneBufferData[0x02] = 1;
		} else {
			OneBufferData[0x02] = 2;
		}
		OneBufferData[0x03] = 27;
		OneBufferData[0x04] = 56;
		OneBufferData[0x05] = (byte) (0x90);
		OneBufferData[0x06] = 27;
		OneBufferData[0x07] = 102;

		// The padding goes into indices 8 and 9, with index 8 fixed at 0 and index 9 holding
		// li_Len.
		OneBufferData[0x08] = 0;
		OneBufferData[0x09] = (byte) (li_Len);

		// The text starts at index 10, directly after the ten prefix bytes, and byte 13 is placed
		// right after its last byte.
		OneTmpBuffers(OneBufferData, 10, byte_buffers);
		OneBufferData[10 + byte_buffers.length] = 13;
		print(OneBufferData);

	}
	//打印乌克兰语标题
	public void PrintUkrainianHeaders(String TestProNamePrintHead) {
		ClearBufferData();
		byte[] byte_buffers = CS.StrToByteS(TestProNamePrintHead);

		int li_Len = 0;

		// This works like the hospital header, except the 14 split and the padding are measured in
		// encoded bytes rather than characters.
		if (byte_buffers.length > 14) {
			li_Len = (32 - byte_buffers.length) / 2;
		} else {
			li_Len = (16 - byte_buffers.length) / 2;
		}

		OneBufferData[0x00] = 27;
		OneBufferData[0x01] = 87;
		if (byte_buffers.length > 14) {
			OneBufferData[0x02] = 1;
		} else {
			OneBufferData[0x02] = 2;
		}
		OneBufferData[0x03] = 27;
		OneBufferData[0x04] = 56;
		OneBufferData[0x05] = (byte) (0x90);
		OneBufferData[0x06] = 27;
		OneBufferData[0x07] = 102;

		OneBufferData[0x08] = 0;
		OneBufferData[0x09] = (byte) (li_Len);

		OneTmpBuffers(OneBufferData, 10, byte_buffers);
		OneBufferData[10 + byte_buffers.length] = 13;
		print(OneBufferData);
	}

	//打印乌克兰信息
	public void PrintUkrainianMessage(String message, boolean isEnter) {
		ClearBufferData();
		OneBufferData[0x00] = 27;
		OneBufferData[0x01] = 87;
		OneBufferData[0x02] = 1;

		OneBufferData[0x03] = 27;
		OneBufferData[0x04] = 56;
		OneBufferData[0x05] = (byte) (0x90);

		// The encoded text is kept in the inherited byteArray field and copied in from index 6,
		// after the six prefix bytes.
		byteArray = CS.StrToByteS(message);
		OneTmpBuffers(OneBufferData, 6, byteArray);
		// The closing byte 13 is written only when isEnter is set.
		if (isEnter)
			OneBufferData[12 + byteArray.length] = 13;
		print(OneBufferData);
	}

	//打印乌克兰结果信息
	public void PrintUkrainianItemInfo(String ProName, String Result,
			String flag, boolean isEnter) {
		ClearBufferData();
		OneBufferData[0x00] = 27;
		OneBufferData[0x01] = 87;
		OneBufferData[0x02] = 1;

		OneBufferData[0x03] = 27;
		OneBufferData[0x04] = 43;
		OneBufferData[0x05] = 0;

		OneBufferData[0x06] = 27;
		OneBufferData[0x07] = 56;
		OneBufferData[0x08] = (byte) 0x90;

		// The item name is copied in at index 9, and every later offset is counted from 9 +
		// li_Len.
		int li_Len = 0;
		byte[] byte_buffers = CS.StrToByteS(ProName);
		li_Len = byte_buffers.length;
		OneTmpBuffers(OneBufferData, 0x09, byte_buffers);
		// Names of up to 12 bytes are followed by a four-byte spacer that pads them toward a
		// 10-wide column. For example, an 8-byte name gives (10-8)/2 = 1.
		if (li_Len <= 12) {
			int Len = (10 - li_Len) / 2;

			OneBufferData[0x09 + li_Len] = 27;
			OneBufferData[0x09 + li_Len + 0x01] = 102;
			OneBufferData[0x09 + li_Len + 0x02] = 0;
			OneBufferData[0x09 + li_Len + 0x03] = (byte) (Len);

			byte[] byte_buffers1 = CS.StrToByteS(Result);
			int li_Len1 = byte_buffers1.length;

			// The result text starts right after that four-byte spacer.
			OneTmpBuffers(OneBufferData, 0x09 + li_Len + 0x04, byte_buffers1);

			// Results of up to 6 bytes are padded toward an 8-wide column and then followed by a
			// fixed spacer of 1. For example, a 4-byte result gives (8-4)/2 = 2. Longer results
			// get only the fixed spacer.
			if (li_Len1 <= 6) {
				Len = (8 - li_Len1) / 2;

				OneBufferData[0x09 + li_Len + 0x04 + li_Len1] = 27;
				OneBufferData[0x09 + li_Len + 0x04 + li_Len1 + 0x01] = 102;
				OneBufferData[0x09 + li_Len + 0x04 + li_Len1 + 0x02] = 0;
				OneBufferData[0x09 + li_Len + 0x04 + li_Len1 + 0x03] = (byte) (Len);

				OneBufferData[0x09 + li_Len + 0x04 + li_Len1 + 0x04] = 27;
				OneBufferData[0x09 + li_Len + 0x04 + li_Len1 + 0x05] = 102;
				OneBufferData[0x09 + li_Len + 0x04 + li_Len1 + 0x06] = 0;
				OneBufferData[0x09 + li_Len + 0x04 + li_Len1 + 0x07] = 1;
				if (isEnter)
					OneBufferData[0x09 + li_Len + 0x04 + li_Len1 + 0x08] = 0x0D;
			} else {

				OneBufferData[0x09 + li_Len + 0x04 + li_Len1] = 27;
				OneBufferData[0x09 + li_Len + 0x04 + li_Len1 + 0x01] = 102;
				OneBufferData[0x09 + li_Len + 0x04 + li_Len1 + 0x02] = 0;
				OneBufferData[0x09 + li_Len + 0x04 + li_Len1 + 0x03] = 1;
				if (isEnter)
					OneBufferData[0x09 + li_Len + 0x04 + li_Len1 + 0x04] = 0x0D;
			}

		} else {

			// For long names the result is copied one byte after the name, and that gap byte keeps
			// the value left by ClearBufferData.
			byte[] byte_buffer2 = CS.StrToByteS(Result);
			int li_Len1 = byte_buffer2.length;
			OneTmpBuffers(OneBufferData, 0x09 + li_Len + 0x01, byte_buffer2);
			if (li_Len1 <= 6) {
				// Math.max keeps the pad from going negative. A 6-byte result gives (4-6)/2 = -1,
				// which becomes 0, and a 2-byte result gives 1.
				int Len1 = Math.max(0, (4 - li_Len1) / 2);

				OneBufferData[0x09 + li_Len + 0x01 + li_Len1] = 27;
				OneBufferData[0x09 + li_Len + 0x01 + li_Len1 + 0x01] = 102;
				OneBufferData[0x09 + li_Len + 0x01 + li_Len1 + 0x02] = 0;
				OneBufferData[0x09 + li_Len + 0x01 + li_Len1 + 0x03] = (byte) (Len1);

				OneBufferData[0x09 + li_Len + 0x01 + li_Len1 + 0x04] = 27;
				OneBufferData[0x09 + li_Len + 0x01 + li_Len1 + 0x05] = 102;
				OneBufferData[0x09 + li_Len + 0x01 + li_Len1 + 0x06] = 0;
				OneBufferData[0x09 + li_Len + 0x01 + li_Len1 + 0x07] = 1;

				if (isEnter)
					OneBufferData[0x09 + li_Len + 0x01 + li_Len1 + 0x08] = 0x0D;
			} else {

				OneBufferData[0x09 + li_Len + 0x02 + li_Len1] = 27;
				OneBufferData[0x09 + li_Len + 0x02 + li_Len1 + 0x01] = 102;
				OneBufferData[0x09 + li_Len + 0x02 + li_Len1 + 0x02] = 0;
				OneBufferData[0x09 + li_Len + 0x02 + li_Len1 + 0x03] = 1;
				if (isEnter)
					OneBufferData[0x09 + li_Len + 0x02 + li_Len1 + 0x04] = 0x0D;
			}

		}
		// When isEnter is false, flag is sent as a separate PrintMessage call after this row.
		print(OneBufferData);
		if (!isEnter) {
			PrintMessage(flag);
		}
	}

	@Override
	public synchronized void printe(Context mContext, DBManager dbm,TestResult result) {
		// The whole report runs inside this try block. Any exception, such as an empty hospital
		// list, a lot number shorter than four characters or a non-numeric item count, is printed
		// and saved through FileUtils.saveException, and the rest of the report is skipped.
		try{
		for (int i = 0; i < 4; i++) {
			PrintNewLine();
		}
		
		//判断数据表中是否有医院信息
		if (!CS.dbManager.queryHospitalName().get(0).isEmpty()) {
			PrintUkrainianHospitalHeaders(CS.dbManager.queryHospitalName().get(0));
		}
		
		//判断打印机是否是新打印机
		if(!NewPrinter){
			PrintAlpha();
			PrintBeta();
		}

		String tb_TitleName = result.getItemTitle();
		PrintAllHeaders(tb_TitleName, " " + CS.report);
		PrintUkrainianMessage(mContext.getString(R.string.name) + ":"
				+ (TextUtils.isEmpty(result.getName()) ? "-" : result.getName()), true);
		//打印性别
		if (result.getSex() == 1)
			PrintUkrainianMessage(mContext.getString(R.string.gender) + ":"
					+ mContext.getString(R.string.Male), true);
		else if(result.getSex() == 2)
			PrintUkrainianMessage(mContext.getString(R.string.gender) + ":"
					+ mContext.getString(R.string.feMale), true);
		else
			PrintUkrainianMessage(mContext.getString(R.string.gender) + ":" + "-", true);

		//判断年龄的单位
		String ageTypeString = "";
		// ageType values 1 to 3 pick the matching array entry as the age suffix, and any other
		// value leaves the suffix empty. An age of 0 prints "-".
		String[] ageTypeArray = mContext.getResources().getStringArray(R.array.ageType);
		if (result.getAgeType() == 1)
			ageTypeString = ageTypeArray[1];
		else
			if (result.getAgeType() == 2)
				ageTypeString = ageTypeArray[2];
			else
				if (result.getAgeType() == 3)
					ageTypeString = ageTypeArray[3];
		PrintUkrainianMessage(
				mContext.getString(R.string.age)
						+ ":"
						+ ((result.getAge() == 0) ? "-" : result.getAge() + ageTypeString),
				true);

		//打印样品条码 
		PrintUkrainianMessage(CS.SwatchA + result.getSampleNumber(),true);
		//打印序列号
		PrintUkrainianMessage(CS.serialNumber + result.getSerialNumber(), true);
		//打印样本类型
		PrintUkrainianMessage(CS.sampletype + ":" + result.getSimpleType(), true);
		//打印检测的时间
		PrintUkrainianMessage(CS.testTime + result.getTestTime(), true);
		//打印体温
		if(CS.dbManager.queryStatusMode("PrintTempShow")==1){
			PrintUkrainianMessage(CS.testTemperature+result.getTemp()+mContext.getString(R.string.temperatureUnit),true);
		}
		PrintNewLine();
		PrintMessage("-------------------------------");
		// The column header row uses the same item-info layout as the result rows, so their
		// columns line up.
		PrintUkrainianItemInfo(CS.item, "     " + CS.result,"", true);
		PrintNewLine();

		String min = dbm.queryRangeMin(result.getItem());// 项目参考范围
		String max = dbm.queryRangeMax(result.getItem());// 项目参考范围
		
		// ifcTnIRange may replace the upper bound, based on the item and the lot number.
		max = ifcTnIRange(result.getItem(), result.getLogNo(), max);

		// When characters 1 to 3 of the lot number are "254", both bounds are re-read using the
		// first four characters. For example, lot "X254..." gives prefix "X254".
		String tm = result.getLogNo().substring(0, 4); // 按批号前缀取参考范围
		if(result.getLogNo().substring(1, 4).equalsIgnoreCase("254")){
			min=dbm.queryRangeMinByPrefix(tm);
			max=dbm.queryRangeMaxByPrefix(tm);
		}
		// The range string is taken now because min and max are reused for the partner and extra
		// items below.
		String crp_print_range = min + "-" + max;
		PrinfResultCtrl(result, result.getItem(),
				result.getUnit(), result.getResult(), max, min);

		String hscrp_print_range = ""; // 同时判断CRP与hsCRP的区别 --- hsCRP打印范围
		// CRP与hsCRP的区别
		if (CS.dbManager.queryStatusMode("CrpPrint") != 1
				&& (result.getItem().equalsIgnoreCase("CRP") || result
						.getItem().equalsIgnoreCase("hsCRP"))) {
			String sItemResult = CS.dbManager.queryCRPorHSCRP(result.getSerialNumber(),
					result.getItem());
			String[] saItemResult = sItemResult.split("#");

			if (saItemResult.length > 1) { // 判断有没有加入此项目
				min = dbm.queryRangeMin(saItemResult[0]);
				max = dbm.queryRangeMax(saItemResult[0]);
				hscrp_print_range = min + "-" + max; // 参考范围的设置
				PrinfResultCtrl(result, saItemResult[0],
						result.getUnit(), saItemResult[1], max, min);
			}
		}

		String one_range = "";
		String two_range = "";
		// An item count above 1 prints item 2, and above 2 prints item 3. A non-empty one_range or
		// two_range later means that item's range is printed too.
		if (Integer.parseInt(result.getItemcount().trim()) > 1) {
			min = dbm.queryRangeMin(result.getItem2());
			max = dbm.queryRangeMax(result.getItem2());
			one_range = min + "-" + max;
			PrinfResultCtrl(result, result.getItem2(),
					result.getUnit2(), result.getResult2(), max, min);
			if(Integer.parseInt(result.getItemcount().trim()) > 2){
				min = dbm.queryRangeMin(result.getItem3());
				max = dbm.queryRangeMax(result.getItem3());
				two_range = min + "-" + max;
				PrinfResultCtrl(result, result.getItem3(),
						result.getUnit3(), result.getResult3(), max, min);
			}
		}

		// The reference-range block is printed only when getPoctOK() returns 0.
		if (result.getPoctOK() == 0) { // 打印参考范围
			PrintNewLine();
			PrintNewLine();
			String Range="";
			// The main item's range is skipped only when CrpPrint mode is 2 and the item is CRP.
			if (CS.dbManager.queryStatusMode("CrpPrint") != 2 || !result.getItem().equalsIgnoreCase("CRP")) {
				// An empty GetMutilRange result means a single min-max range, so printRangeCrtl is
				// used; any other result goes to printMultiRangeCrtl.
				Range=CS.rangeCtrl.GetMutilRange(result.getItem(), result.getUnit(), result.getLogNo());
				if(Range.equals("")){// 只有一个值
	     		   printRangeCrtl(result, result.getItem(), crp_print_range, result.getUnit());
				}else{// 多个值
					printMultiRangeCrtl(mContext, result, result.getItem(), Range, result.getUnit());
				}
 			}
			if(!hscrp_print_range.equals("")){
				// The partner is whichever of CRP and hsCRP the main item is not.
				String ItemName2 = result.getItem().equalsIgnoreCase("hsCRP") ? "CRP" : "hsCRP";
				Range=CS.rangeCtrl.GetMutilRange(ItemName2, result.getUnit(), result.getLogNo());
				if(Range.equals("")){// 只有一个值
	     		   printRangeCrtl(result, ItemName2, hscrp_print_range, result.getUnit());
				}else{// 多个值
					printMultiRangeCrtl(mContext, result, ItemName2, Range, result.getUnit());
				}
			}
			if(!one_range.equals("")){
				Range=CS.rangeCtrl.GetMutilRange(result.getItem2(), result.getUnit2(), result.getLogNo());
				if(Range.equals("")){// 只有一个值
	     		   printRangeCrtl(result, result.getItem2(), one_range, result.getUnit2());
				}else{// 多个值
					printMultiRangeCrtl(mContext, result, result.getItem2(), Range, result.getUnit2());
				}
			}
			if(!two_range.equals("")){
				Range=CS.rangeCtrl.GetMutilRange(result.getItem3(), result.getUnit3(), result.getLogNo());
				if(Range.equals("")){// 只有一个值
	     		   printRangeCrtl(result, result.getItem3(), two_range, result.getUnit3());
				}else{// 多个值
					printMultiRangeCrtl(mContext, result, result.getItem3(), Range, result.getUnit3());
				}
			}
		}
		PrintNewLine();
		PrintNewLine();
		PrintMessage("-------------------------------");
		// 检查医生
		PrintUkrainianMessage(CS.inspecting_doctor + ":"
				+ result.getInspectingDoctor(), true);
		PrintNewLine();

		// 审核人
		PrintUkrainianMessage(CS.reviewer + ":"
				+ result.getReviewer(), true);
		PrintNewLine();
		PrintNewLine();
		PrintMessage("-------------------------------");
		if(!NewPrinter)
		{
			//恢复定制的字符
			RestoreCustomChar();
		}
		//打印检测声明
		PrintUkrainianMessage(CS.testDeclaration, true);
		PrintUkrainianMessage(CS.printeDate
				+ DateUtils.getSysemDate("yyyy-MM-dd HH:mm:ss"), true);
		// Sixteen blank lines end the report.
		for (int i = 0; i < 16; i++) {
			PrintNewLine();
		}
		}catch (Exception e) {
			e.printStackTrace();
			FileUtils.saveException(e);
		}

	}

	//打印质控
	@Override
	public synchronized void printerQC(Context mContext, boolean M1, boolean M2, boolean M3) {
		for (int i = 0; i < 4; i++) {
			PrintNewLine();
		}
		// The title and the normal/abnormal labels come from string resources.
		String sTitle = mContext.getResources().getString(R.string.sTitle);
		String normal = mContext.getResources().getString(R.string.normal);
		String abnormal = mContext.getResources().getString(R.string.abnormal);
		
		PrintUkrainianHeaders(sTitle);
		PrintNewLine();		
			PrintUkrainianMessage(CS.qctestDate
					+ DateUtils.getSysemDate("yyyy-MM-dd"), true);
		PrintNewLine();
		PrintNewLine();
		PrintMessage("-------------------------------");
		
		// The leading spaces count toward the 6-byte result limit in PrintUkrainianItemInfo, so
		// they also decide which padding branch a row takes.
		PrintUkrainianItemInfo(CS.item, "             " + CS.result,"", true);
		PrintUkrainianItemInfo(CS.qc_result1,
				"     " + (M1? normal:abnormal),"", true);
		PrintUkrainianItemInfo(CS.qc_result2,
				"     " + (M2? normal:abnormal),"", true);
		PrintUkrainianItemInfo(CS.qc_result3,
				"  " + (M3? normal:abnormal),"", true);
		
		PrintMessage("-------------------------------");
		PrintUkrainianMessage(CS.printeDate
				+ DateUtils.getSysemDate("yyyy-MM-dd HH:mm:ss"), true);
		// The QC report ends with the same sixteen blank lines as the patient report.
		for (int i = 0; i < 16; i++) {
			PrintNewLine();
		}

	}
}
