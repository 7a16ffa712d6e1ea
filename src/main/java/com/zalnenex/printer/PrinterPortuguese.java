/*
 * Builds printed test reports and quality-control slips by filling the inherited OneBufferData
 * buffer with printer command bytes and encoded text, then passing it to print. Each line-level
 * helper starts with ClearBufferData, writes a fixed command prefix, places text bytes at a
 * computed offset through OneTmpBuffers, and adds a 0x0d carriage return when a line break is
 * wanted. As a result, every helper call sends one complete line. printe and printerQC are the
 * synchronized entry points. They emit a TestResult or three QC flags in a fixed top-to-bottom
 * order, mixing these helpers with inherited ones such as PrintNewLine, PrintMessage and
 * PrinfResultCtrl.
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

public class PrinterPortuguese extends Printer {
	/**
	 * 打印头
	 * 
	 */
	public void PrintPORHospitalHeaders(String HospitalHeaders) {
		// Header layout: bytes 0-9 hold three commands, the text starts at byte 10, and the
		// carriage return follows the text directly.
		ClearBufferData();
		int li_Len;
		byte[] bs_Message = CS.StrToByteS(HospitalHeaders);
		// The branch is chosen on the String's character count, but the text is placed using the
		// encoded byte count; the two agree only when each character encodes to one byte. Example:
		// 20 characters gives (32-20)/2 = 6, and 10 characters gives (16-10)/2 = 3.
		if (HospitalHeaders.length() > 14) {
			li_Len = (32 - HospitalHeaders.length()) / 2;
		} else {
			li_Len = (16 - HospitalHeaders.length()) / 2;
		}
		OneBufferData[0] = (char) 27;
		OneBufferData[1] = (char) 87;
		// Text longer than 14 is sent with the value 1 here, and shorter text with 2, each paired
		// with its 32 or 16 base in the offset formula.
		if (HospitalHeaders.length() > 14)
			OneBufferData[2] = (char) 1;
		else
			OneBufferData[2] = (char) 2;

		OneBufferData[3] = (char) 27;
		OneBufferData[4] = (char) 56;
		OneBufferData[5] = (char) 4;

		OneBufferData[6] = (char) 27;
		OneBufferData[7] = (char) 102;
		OneBufferData[8] = (char) 0;
		// The offset is cast to a byte, so text longer than 32 gives a negative value that is
		// stored as its low byte.
		OneBufferData[9] = (byte) li_Len;
		OneTmpBuffers(OneBufferData, 10, bs_Message);
		OneBufferData[10 + bs_Message.length] = (char) 0x0d;
		print(OneBufferData);
	}

	public void PrintPORHeaders(String TestProNamePrintHead) {
		// Same layout as PrintPORHospitalHeaders, except that the branch and offset come from the
		// encoded length.
		ClearBufferData();
		int li_Len;
		byte[] bs_Message = CS.StrToByteS(TestProNamePrintHead);
		// Centring here depends on the length after CS.StrToByteS, one byte per character.
		if (bs_Message.length > 14) {
			li_Len = (32 - bs_Message.length) / 2;
		} else {
			li_Len = (16 - bs_Message.length) / 2;
		}
		OneBufferData[0] = (char) 27;
		OneBufferData[1] = (char) 87;
		if (bs_Message.length > 14)
			OneBufferData[2] = (char) 1;
		else
			OneBufferData[2] = (char) 2;

		OneBufferData[3] = (char) 27;
		OneBufferData[4] = (char) 56;
		OneBufferData[5] = (char) 4;

		OneBufferData[6] = (char) 27;
		OneBufferData[7] = (char) 102;
		OneBufferData[8] = (char) 0;
		OneBufferData[9] = (byte) li_Len;
		OneTmpBuffers(OneBufferData, 10, bs_Message);
		OneBufferData[10 + bs_Message.length] = (char) 0x0d;
		print(OneBufferData);
	}

	/**
	 * 打印头
	 * 
	 */
	public void PrintPortHeaders(byte[] bs_Message) {
		// The caller passes already-encoded bytes, so no conversion happens here.
		ClearBufferData();
		int li_Len;
		if (bs_Message.length > 14) {
			li_Len = (32 - bs_Message.length) / 2;
		} else {
			li_Len = (16 - bs_Message.length) / 2;
		}
		OneBufferData[0] = (char) 27;
		OneBufferData[1] = (char) 87;
		// Both branches store 1, so only the offset formula (32 or 16 base) changes with the
		// length.
		if (bs_Message.length > 14)
			OneBufferData[2] = (char) 1;
		else
			OneBufferData[2] = 1;

		OneBufferData[3] = (char) 27;
		OneBufferData[4] = (char) 56;
		OneBufferData[5] = (char) 4;

		OneBufferData[6] = (char) 27;
		OneBufferData[7] = (char) 102;
		OneBufferData[8] = (char) 0;
		OneBufferData[9] = (byte) li_Len;
		OneTmpBuffers(OneBufferData, 10, bs_Message);
		OneBufferData[10 + bs_Message.length] = (char) 0x0d;
		print(OneBufferData);
	}

	/**
	 * 打印信息
	 * 
	 * @param message
	 *            要打印的信息
	 * @param isEnter
	 *            换行 true 换行,false 不换行
	 */
	public void PrintPORMessage(String message, boolean isEnter) {
		// Plain text line: a 6-byte command prefix, then the message bytes from position 6.
		ClearBufferData();
		OneBufferData[0] = 27;
		OneBufferData[1] = 87;
		OneBufferData[2] = 1;
		OneBufferData[3] = 27;
		OneBufferData[4] = 56;
		OneBufferData[5] = 4;
		// byteArray is an inherited field, so each call overwrites it.
		byteArray = CS.StrToByteS(message);
		OneTmpBuffers(OneBufferData, 6, byteArray);
		// The carriage return is written six positions past the end of the text, not directly
		// after it.
		if (isEnter)
			OneBufferData[6 + byteArray.length + 6] = (char) 0x0d;
		print(OneBufferData);
	}

	/**
	 * 打印信息
	 * 
	 * @param ProName
	 *            要打印的名称
	 * @param Result
	 *            要打印的结果
	 * @param flag
	 *            不换行时随后打印的标记
	 * @param isEnter
	 *            换行 true 换行,false 不换行
	 */
	public void PrintPORItemInfo(String ProName, String Result, String flag,
			boolean isEnter) {

		// Two-column line. It has a 9-byte prefix, then the name from byte 9, then a spacing
		// command, then the result, then a closing ESC f 0 1 sequence. Every position after the
		// name is computed from the name length li_Len and the result length li_Len1.
		ClearBufferData();
		int li_Len;
		int ln_BufferDataPos;
		OneBufferData[0] = 27;
		OneBufferData[1] = 87;
		OneBufferData[2] = 1;
		OneBufferData[3] = 27;
		// ESC + 0 is the extra command that makes this prefix 9 bytes long, versus 6 in
		// PrintPORMessage.
		OneBufferData[4] = 43;
		OneBufferData[5] = 0;
		OneBufferData[6] = 27;
		OneBufferData[7] = 56;
		OneBufferData[8] = 4;

		byte[] bs_Message = CS.StrToByteS(ProName);
		li_Len = bs_Message.length;
		OneTmpBuffers(OneBufferData, 9, bs_Message);
		ln_BufferDataPos = 9;
		// Names of up to 12 bytes get a 4-byte spacing command before the result. Longer names get
		// a one-position gap instead.
		if (li_Len <= 12) {
			// Example: "CRP" (3 bytes) gives (10-3)/2 = 3. Integer division makes 11 bytes give 0
			// and 12 bytes give -1, which is stored as a byte.
			int len = (10 - li_Len) / 2;

			OneBufferData[ln_BufferDataPos + bs_Message.length] = 27;
			OneBufferData[ln_BufferDataPos + bs_Message.length + 1] = 102;
			OneBufferData[ln_BufferDataPos + bs_Message.length + 2] = 0;
			OneBufferData[ln_BufferDataPos + bs_Message.length + 3] = (byte) len;
			bs_Message = CS.StrToByteS(Result);
			int li_Len1 = bs_Message.length;
			// The result starts right after the 4 spacing bytes that follow the name.
			OneTmpBuffers(OneBufferData, ln_BufferDataPos + 4
					+ li_Len, bs_Message);
			if (li_Len1 <= 6) {
				// Example: name "CRP" and result "1.2" put the result at 16, a spacing value of
				// (8-3)/2 = 2 at 19-22, the closing sequence at 23-26 and the carriage return at
				// 27.
				int len2 = (8 - li_Len1) / 2;
				OneBufferData[ln_BufferDataPos + 4 + li_Len + li_Len1] = 27;
				OneBufferData[ln_BufferDataPos + 5 + li_Len + li_Len1] = 102;
				OneBufferData[ln_BufferDataPos + 6 + li_Len + li_Len1] = 0;
				OneBufferData[ln_BufferDataPos + 7 + li_Len + li_Len1] = (byte) len2;
				OneBufferData[ln_BufferDataPos + 8 + li_Len + li_Len1] = 27;
				OneBufferData[ln_BufferDataPos + 9 + li_Len + li_Len1] = 102;
				OneBufferData[ln_BufferDataPos + 10 + li_Len + li_Len1] = 0;
				OneBufferData[ln_BufferDataPos + 11 + li_Len + li_Len1] = 1;
				if (isEnter)
					OneBufferData[ln_BufferDataPos + 12 + li_Len
							+ li_Len1] = (char) 0x0d;
			} else {
				// Results longer than 6 bytes get no centring command, only the closing ESC f 0 1.
				OneBufferData[ln_BufferDataPos + 4 + li_Len + li_Len1] = 27;
				OneBufferData[ln_BufferDataPos + 5 + li_Len + li_Len1] = 102;
				OneBufferData[ln_BufferDataPos + 6 + li_Len + li_Len1] = 0;
				OneBufferData[ln_BufferDataPos + 7 + li_Len + li_Len1] = 1;
				if (isEnter)
					OneBufferData[ln_BufferDataPos + 8 + li_Len + li_Len1] = (char) 0x0d;
			}
		} else {
			bs_Message = CS.StrToByteS(Result);
			int li_Len1 = bs_Message.length;
			// The result sits one position after the name, so position 9+li_Len keeps whatever
			// ClearBufferData left there.
			OneTmpBuffers(OneBufferData, ln_BufferDataPos + 1
					+ li_Len, bs_Message);
			if (li_Len1 <= 6) {
				// Math.max clamps the spacing at 0. A 5- or 6-byte result would otherwise give -1.
				int len1 = Math.max(0, (4 - li_Len1) / 2);
				OneBufferData[ln_BufferDataPos + 1 + li_Len + li_Len1] = 27;
				OneBufferData[ln_BufferDataPos + 2 + li_Len + li_Len1] = 102;
				OneBufferData[ln_BufferDataPos + 3 + li_Len + li_Len1] = 0;
				OneBufferData[ln_BufferDataPos + 4 + li_Len + li_Len1] = (byte) len1;

				OneBufferData[ln_BufferDataPos + 5 + li_Len + li_Len1] = 27;
				OneBufferData[ln_BufferDataPos + 6 + li_Len + li_Len1] = 102;

				OneBufferData[ln_BufferDataPos + 7 + li_Len + li_Len1] = 0;
				OneBufferData[ln_BufferDataPos + 8 + li_Len + li_Len1] = 1;
				if (isEnter)
					OneBufferData[ln_BufferDataPos + 9 + li_Len
							+ li_Len1] = (char) 0x0d;
			} else {
				// This branch starts one position later than the short-result branch, leaving a
				// gap after the result.
				OneBufferData[ln_BufferDataPos + 2 + li_Len + li_Len1] = 27;
				OneBufferData[ln_BufferDataPos + 3 + li_Len + li_Len1] = 102;

				OneBufferData[ln_BufferDataPos + 4 + li_Len + li_Len1] = 0;
				OneBufferData[ln_BufferDataPos + 5 + li_Len + li_Len1] = 1;
				if (isEnter)
					OneBufferData[ln_BufferDataPos + 6 + li_Len + li_Len1] = (char) 0x0d;
			}
		}
		print(OneBufferData);
		// Without a line break, the flag text is printed straight after as a separate PrintMessage
		// call.
		if (!isEnter) {
			PrintMessage(flag);
		}
	}

	/**
	 * 打印信息
	 * 
	 * @param result 打印结果
	 */
	@Override
	public synchronized void printe(Context mContext, DBManager dbm,
			TestResult result) {
		// Any exception, such as an empty hospital-name list, a lot number shorter than 4
		// characters or a non-numeric item count, ends the report at that point. Lines already
		// sent stay printed, and the exception is logged and saved.
		try {
			int i;

			for (i = 0; i < 4; i++) {
				PrintNewLine();
			}

			// The hospital header is printed only when the first stored hospital name is
			// non-empty. The name is queried again for the call.
			if (!((String) CS.dbManager.queryHospitalName()
					.get(0)).isEmpty()) {
				PrintPORHospitalHeaders(((String) CS.dbManager
						.queryHospitalName().get(0)));
			}
			// Printers without the NewPrinter flag get PrintAlpha and PrintBeta here, and
			// RestoreCustomChar near the end.
			if (!NewPrinter) {
				PrintAlpha();
				PrintBeta();
			}
			String tb_TitleName = result.getItemTitle();
			PrintAllHeaders(tb_TitleName, " " + CS.report);
			PrintPORMessage(mContext.getString(R.string.name) + ":"
					+ (TextUtils.isEmpty(result.getName()) ? "-" : result.getName()),
					true);
			// Sex code 1 prints male and 2 prints female. Any other code prints "-".
			if (result.getSex() == 1)
				PrintPORMessage(mContext.getString(R.string.gender) + ":"
						+ mContext.getString(R.string.Male), true);
			else if (result.getSex() == 2)
				PrintPORMessage(mContext.getString(R.string.gender) + ":"
						+ mContext.getString(R.string.feMale), true);
			else
				PrintPORMessage(mContext.getString(R.string.gender) + ":-",
						true);

			String ageType = "";
			String[] asAgeType = mContext.getResources().getStringArray(
					R.array.ageType);
			// Age type codes 1-3 index the ageType array directly. Other codes add no unit, and an
			// age of 0 prints "-".
			if (result.getAgeType() == 1)
				ageType = asAgeType[1];
			else if (result.getAgeType() == 2)
				ageType = asAgeType[2];
			else if (result.getAgeType() == 3)
				ageType = asAgeType[3];
			PrintPORMessage(mContext.getString(R.string.age)
					+ ":"
					+ (result.getAge() == 0 ? "-" : result.getAge()
							+ ageType), true);
			PrintPORMessage(CS.SwatchA + result.getSampleNumber(),
					true);
			PrintPORMessage(
					CS.serialNumber + result.getSerialNumber(),
					true);
			PrintPORMessage(CS.sampletype + ":"
					+ result.getSimpleType(), true);
			PrintPORMessage(CS.testTime + result.getTestTime(),
					true);

			// The temperature line appears only when the PrintTempShow status is 1.
			if (CS.dbManager.queryStatusMode("PrintTempShow") == 1) {
				PrintPORMessage(CS.testTemperature
						+ result.getTemp()
						+ mContext.getString(R.string.temperatureUnit), true);
			}

			PrintNewLine();
			PrintMessage("-------------------------------");

			PrintPORItemInfo(CS.item, "     "
					+ CS.result, "", true);
			PrintNewLine();
			String tb_Min = "";
			String tb_Max = "";
			String tb_Crp = "";
			String tb_Min11 = "";
			String tb_Max11 = "";

			// 获取参考范围
			tb_Min11 = dbm.queryRangeMin(result.getItem());
			tb_Max11 = dbm.queryRangeMax(result.getItem());
			// The upper bound is adjusted by ifcTnIRange using the item and lot number before any
			// prefix lookup.
			tb_Max11 = ifcTnIRange(result.getItem(), result.getLogNo(),
					tb_Max11);
			// 按批号前缀查询参考范围
			String lsPrefix = result.getLogNo().substring(0, 4);
			// When characters 1-3 of the lot number are "254", both bounds come from the
			// 4-character prefix lookup instead of the item lookup.
			if (result.getLogNo().substring(1, 4)
					.equalsIgnoreCase("254")) {
				tb_Min11 = dbm.queryRangeMinByPrefix(lsPrefix);
				tb_Max11 = dbm.queryRangeMaxByPrefix(lsPrefix);
			}
			// The main range is fixed here, before the CRP branch reuses tb_Min11 and tb_Max11 for
			// the companion item.
			String range = tb_Min11 + "-" + tb_Max11; // 参考值

			PrinfResultCtrl(result, result.getItem(), result.getUnit(),
					result.getResult(), tb_Max11, tb_Min11);
			// A companion CRP/hsCRP result is printed unless the CrpPrint status is 1, and only
			// for CRP or hsCRP tests.
			if (CS.dbManager.queryStatusMode("CrpPrint") != 1) {
				if (result.getItem().equalsIgnoreCase("CRP")
						|| result.getItem().equalsIgnoreCase("hsCRP")) {
					tb_Crp = CS.dbManager.queryCRPorHSCRP(
							result.getSerialNumber(), result.getItem());
					
					// The lookup returns "name#value". With at least two parts, tb_Crp becomes the
					// companion range, and that non-empty value later triggers its range block.
					// Otherwise tb_Crp is cleared.
					String[] sCrpCount = tb_Crp.split("#");
					if (sCrpCount.length > 1) {
						tb_Min11 = dbm.queryRangeMin(sCrpCount[0]);
						tb_Max11 = dbm.queryRangeMax(sCrpCount[0]);
						tb_Crp = tb_Min11 + "-" + tb_Max11;
						PrinfResultCtrl(result, sCrpCount[0], result.getUnit(),
								sCrpCount[1], tb_Max11,
								tb_Min11);
					} else {
						tb_Crp = "";
					}
				} else {
					tb_Crp = "";
				}
			} else {
				tb_Crp = "";
			}
			String tb_Range2 = "";
			String tb_Range3 = "";
			// Item count above 1 adds item 2, and above 2 adds item 3. A filled tb_Range2 or
			// tb_Range3 later selects their range blocks.
			if (Integer.parseInt(result.getItemcount().trim()) > 1) {
				tb_Min = dbm.queryRangeMin(result.getItem2());
				tb_Max = dbm.queryRangeMax(result.getItem2());
				tb_Range2 = tb_Min + "-" + tb_Max;

				PrinfResultCtrl(result, result.getItem2(), result.getUnit2(),
						result.getResult2(), tb_Max, tb_Min);
				if (Integer.parseInt(result.getItemcount().trim()) > 2) {
					tb_Min = dbm.queryRangeMin(result.getItem3());
					tb_Max = dbm.queryRangeMax(result.getItem3());
					tb_Range3 = tb_Min + "-" + tb_Max;
					PrinfResultCtrl(result, result.getItem3(),
							result.getUnit3(), result.getResult3(), tb_Max,
							tb_Min);
				}
			}
			
			// Reference ranges are printed only when getPoctOK returns 0.
			if (result.getPoctOK() == 0) {
				PrintNewLine();
				PrintNewLine();
				String tb_MultiRange = "";
				// The main item's range is skipped only when the CrpPrint status is 2 and the item
				// is CRP.
				if (CS.dbManager.queryStatusMode("CrpPrint") != 2
						|| !result.getItem().equalsIgnoreCase("CRP")) {
					tb_MultiRange = CS.rangeCtrl.GetMutilRange(
							result.getItem(), result.getUnit(),
							result.getLogNo());
					// An empty multi-range string falls back to the single "min-max" range.
					// Otherwise the multi-range form is printed. The companion, item 2 and item 3
					// blocks below repeat this choice.
					if (tb_MultiRange.equals(""))
						printRangeCrtl(result, result.getItem(), range,
								result.getUnit());
					else
						printMultiRangeCrtl(mContext, result, result.getItem(),
								tb_MultiRange, result.getUnit());
				}
				// The companion range is labelled "CRP" for an hsCRP test and "hsCRP" otherwise,
				// whatever item name came back from the lookup.
				if (!tb_Crp.equals("")) {
					String ItemName2 = result.getItem().equalsIgnoreCase("hsCRP") ? "CRP" : "hsCRP";
					tb_MultiRange = CS.rangeCtrl.GetMutilRange(
							ItemName2, result.getUnit(), result.getLogNo());
					if (tb_MultiRange.equals(""))
						printRangeCrtl(result, ItemName2, tb_Crp,
								result.getUnit());
					else
						printMultiRangeCrtl(mContext, result, ItemName2,
								tb_MultiRange, result.getUnit());
				}
				if (!tb_Range2.equals("")) {
					tb_MultiRange = CS.rangeCtrl.GetMutilRange(
							result.getItem2(), result.getUnit2(),
							result.getLogNo());
					if (tb_MultiRange.equals(""))
						printRangeCrtl(result, result.getItem2(), tb_Range2,
								result.getUnit2());
					else
						printMultiRangeCrtl(mContext, result, result.getItem2(),
								tb_MultiRange, result.getUnit2());
				}
				if (!tb_Range3.equals("")) {
					tb_MultiRange = CS.rangeCtrl.GetMutilRange(
							result.getItem3(), result.getUnit3(),
							result.getLogNo());
					if (tb_MultiRange.equals(""))
						printRangeCrtl(result, result.getItem3(), tb_Range3,
								result.getUnit3());
					else
						printMultiRangeCrtl(mContext, result, result.getItem3(),
								tb_MultiRange, result.getUnit3());
				}
			}

			PrintNewLine();
			PrintNewLine();
			PrintMessage("-------------------------------");
			PrintPORMessage((CS.inspecting_doctor) + ":"
					+ result.getInspectingDoctor(), true);
			PrintNewLine();
			PrintPORMessage((CS.reviewer) + ":"
					+ result.getReviewer(), true);
			PrintNewLine();
			PrintNewLine();
			PrintMessage("-------------------------------");
			// 恢复自写字体
			if (!NewPrinter) {
				// This restore pairs with the PrintAlpha/PrintBeta calls made earlier for the same
				// printer type.
				RestoreCustomChar();
			}
			PrintPORMessage(CS.testDeclaration, true);

			PrintPORMessage(CS.printeDate
					+ DateUtils.getSysemDate("yyyy-MM-dd HH:mm:ss"), true);
			
			// Sixteen blank lines feed the finished report past the printer.
			for (i = 0; i < 16; i++) {
				PrintNewLine();
			}
		} catch (Exception e) {
			// The exception is printed to the log and then persisted through FileUtils.
			e.printStackTrace();
			FileUtils.saveException(e);
		}
	}
	/**
	 * 打印质控结果
	 * @param mContext 上下文
	 * @param M1 质控结果1
	 * @param M2 质控结果2
	 * @param M3 质控结果3
	 */
	@Override
	public synchronized void printerQC(Context mContext, boolean M1,boolean M2,boolean M3) {

		// Unlike printe, this method has no try/catch, so exceptions reach the caller.
		for (int i = 0; i < 4; i++) {
			PrintNewLine();
		}
		
		// The title, normal and abnormal texts come from string resources, and the title is
		// centred by PrintPORHeaders.
		String sTitle = mContext.getResources().getString(R.string.sTitle);
		String normal = mContext.getResources().getString(R.string.normal);
		String abnormal = mContext.getResources().getString(R.string.abnormal);
		PrintPORHeaders(sTitle);
		PrintNewLine();
		PrintPORMessage(
				CS.qctestDate
						+ DateUtils.getSysemDate("yyyy-MM-dd"), true);
		PrintNewLine();
		PrintNewLine();
		PrintMessage("-------------------------------");
		// The leading spaces shift each result column. PrintPORItemInfo centres short results by
		// byte length, so longer padding changes which spacing branch applies.
		PrintPORItemInfo(CS.item, "              "
				+ CS.result, "", true);
		// Each QC flag prints the normal text when true and the abnormal text when false.
		PrintPORItemInfo(CS.qc_result1, "         "
				+ (M1?normal:abnormal), "",true);
		PrintPORItemInfo(CS.qc_result2, "      "
				+ (M2?normal:abnormal), "",true);
		PrintPORItemInfo(CS.qc_result3, "    "
				+ (M3?normal:abnormal), "",true);
		PrintMessage("-------------------------------");
		PrintPORMessage(CS.printeDate
				+ DateUtils.getSysemDate("yyyy-MM-dd HH:mm:ss"), true);
		
		// Sixteen blank lines feed the slip out, matching the end of printe.
		for (int i = 0; i < 16; i++) {
			PrintNewLine();
		}
	}
}
