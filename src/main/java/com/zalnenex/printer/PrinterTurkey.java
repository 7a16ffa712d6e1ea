/*
 * Formats patient test reports and quality-control sheets for a receipt printer and sends them as
 * raw command byte buffers. Each PrintTurkey* helper clears the OneBufferData field, writes a
 * fixed prefix of command bytes, places the text encoded by CS.StrToByteS at a fixed offset, adds
 * 0x0D where needed, and sends the whole buffer with print. printe and printerQC build full
 * tickets from these helpers: blank feed lines, headers, patient or QC lines, a result table with
 * ranges looked up through DBManager and CS.rangeCtrl, a footer, then 16 feed lines. All helpers
 * write the same buffer, so each line is finished and printed before the next one is started.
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
 * Adds its own line formatters on top of the Printer buffer helpers (ClearBufferData,
 * OneTmpBuffers, print, PrintMessage, PrintNewLine) and overrides the two ticket methods.
 */
public class PrinterTurkey extends Printer {

	/*
	 * 打印医院信息
	 */
	public void PrintTurkeyHospitalHeaders(String HospitalHeaders) {
		// ClearBufferData runs before any byte is written, and every index below is an absolute
		// position in OneBufferData.
		ClearBufferData();
		byte tmpBuffer3[] = CS.StrToByteS(HospitalHeaders);
		int li_Len;
		// Centering here counts the characters of HospitalHeaders, while the byte length of
		// tmpBuffer3 decides where 0x0D goes. Example: 10 characters gives (16 - 10) / 2 = 3 with
		// size byte 0x02, and 20 characters gives (32 - 20) / 2 = 6 with 0x01.
		if (HospitalHeaders.length() > 14) {
			li_Len = (32 - HospitalHeaders.length()) / 2;
		} else {
			li_Len = (16 - HospitalHeaders.length()) / 2;
		}// 居中 每行能够显示16个字节
		OneBufferData[0] = 0x1B;
		OneBufferData[1] = 0x57;
		if (HospitalHeaders.length() > 14) {
			OneBufferData[2] = 0x01;
		} else {
			OneBufferData[2] = 0x02;
		}
		// 放大1倍
		OneBufferData[3] = 0x1B;
		OneBufferData[4] = 0x38;
		OneBufferData[5] = 0x05;
		// 打印方式，打印图形
		OneBufferData[6] = 0x1B;
		OneBufferData[7] = 0x66;
		OneBufferData[8] = 0x00;
		// The computed li_Len is the single byte that follows 0x1B 0x66 0x00.
		OneBufferData[9] = (byte) li_Len;
		// The text starts at offset 10, right after the 10-byte prefix, so 0x0D lands at 10 +
		// tmpBuffer3.length, directly after the last text byte.
		OneTmpBuffers(OneBufferData, 10, tmpBuffer3);
		OneBufferData[tmpBuffer3.length + 10] = 0x0D;
		print(OneBufferData);
	}

	/*
	 * 打印标题
	 */
	public void PrintTurkeyHeaders(String TestProNamePrintHead) {
		ClearBufferData();
		byte tmpBuffer3[] = CS.StrToByteS(TestProNamePrintHead);
		int li_Len;
		// The layout is the same as in PrintTurkeyHospitalHeaders, but the threshold and the
		// centering use the encoded byte length. Example: 6 bytes gives (16 - 6) / 2 = 5 and size
		// byte 0x02.
		if (tmpBuffer3.length > 14) {
			li_Len = (32 - tmpBuffer3.length) / 2;
		} else {
			li_Len = (16 - tmpBuffer3.length) / 2;
		}// 居中 每行能够显示16个字节
		OneBufferData[0] = 0x1B;
		OneBufferData[1] = 0x57;
		if (tmpBuffer3.length > 14) {
			OneBufferData[2] = 0x01;
		} else {
			OneBufferData[2] = 0x02;
		}
		// 放大1倍
		OneBufferData[3] = 0x1B;
		OneBufferData[4] = 0x38;
		OneBufferData[5] = 0x05;

		// 打印方式，打印图形

		OneBufferData[6] = 0x1B;
		OneBufferData[7] = 0x66;
		OneBufferData[8] = 0x00;
		OneBufferData[9] = (byte) li_Len;

		OneTmpBuffers(OneBufferData, 10, tmpBuffer3);
		OneBufferData[tmpBuffer3.length + 10] = 0x0D;
		print(OneBufferData);
	}

	/*
	 * 打印 信息
	 */
	public void PrintTurkeyMessage(String message, boolean is) {
		ClearBufferData();
		OneBufferData[0] = 0x1B;
		OneBufferData[1] = 0x57;
		OneBufferData[2] = 0x01;
		OneBufferData[3] = 0x1B;
		OneBufferData[4] = 0x38;
		OneBufferData[5] = 0x05;

		// byteArray is a field and not a local, so the encoded message stays in it after the call
		// returns.
		byteArray = CS.StrToByteS(message);
		OneTmpBuffers(OneBufferData, 6, byteArray);
		// The flag is only controls whether 0x0D is written, at byteArray.length + 12. Every call
		// in this class passes true.
		if (is) {
			OneBufferData[byteArray.length + 12] = 0x0D;
		}
		print(OneBufferData);
	}

	/*
	 * 打印信息+填充
	 */
	public void PrintTurkeyItemInfo(String ProName, String Result, String flag,
			boolean ins) {
		ClearBufferData();
		OneBufferData[0] = 0x1B;
		OneBufferData[1] = 0x57;
		OneBufferData[2] = 0x01;
		OneBufferData[3] = 0x1B;
		OneBufferData[4] = 0x2b;
		OneBufferData[5] = 0x00;
		OneBufferData[6] = 0x1B;
		OneBufferData[7] = 0x38;
		OneBufferData[8] = 0x05;
		// The row is laid out as a 9-byte prefix, the name at offset 9, an optional offset
		// command, the result, and then a fixed trailing command group.
		byte tmpBuffer3[] = CS.StrToByteS(ProName);
		int li_len = tmpBuffer3.length;
		OneTmpBuffers(OneBufferData, 9, tmpBuffer3);
		// A name of up to 12 bytes is followed by the offset (12 - li_len) / 2. Example: a 3-byte
		// name gives 4, and the result then starts at 9 + 3 + 4 = 16.
		if (li_len <= 12) {
			int li_mid = (12 - li_len) / 2;// 居中
			OneBufferData[9 + li_len] = 0x1B;
			OneBufferData[10 + li_len] = 0x66;
			OneBufferData[11 + li_len] = 0x00;
			OneBufferData[12 + li_len] = (byte) li_mid;
			tmpBuffer3 = CS.StrToByteS(Result);
			int li_result = tmpBuffer3.length;
			OneTmpBuffers(OneBufferData, 9 + li_len + 4, tmpBuffer3);
			// A result of up to 6 bytes gets a second offset, (8 - li_result) / 2 (4 bytes gives
			// 2), before the fixed 0x1B 0x66 0x00 0x01 group. A longer result gets only the fixed
			// group.
			if (li_result <= 6) {
				int li_wty = (8 - li_result) / 2;
				OneBufferData[9 + li_len + 4 + li_result] = 0x1B;
				OneBufferData[10 + li_len + 4 + li_result] = 0x66;
				OneBufferData[11 + li_len + 4 + li_result] = 0x00;
				OneBufferData[12 + li_len + 4 + li_result] = (byte) li_wty;
				OneBufferData[13 + li_len + 4 + li_result] = 0x1B;
				OneBufferData[14 + li_len + 4 + li_result] = 0x66;
				OneBufferData[15 + li_len + 4 + li_result] = 0x00;
				OneBufferData[16 + li_len + 4 + li_result] = 0x01;
				if (ins) {
					OneBufferData[17 + li_len + 4 + li_result] = 0x0D;
				}
			} else {
				OneBufferData[9 + li_len + 4 + li_result] = 0x1B;
				OneBufferData[10 + li_len + 4 + li_result] = 0x66;
				OneBufferData[11 + li_len + 4 + li_result] = 0x00;
				OneBufferData[12 + li_len + 4 + li_result] = 0x01;
				if (ins) {
					OneBufferData[13 + li_len + 4 + li_result] = 0x0D;
				}
			}
		} else {
			tmpBuffer3 = CS.StrToByteS(Result);
			int li_result = tmpBuffer3.length;
			OneTmpBuffers(OneBufferData, 10 + li_len, tmpBuffer3);
			if (li_result <= 6) {
				int li_mid = (6 - li_result) / 2;
				OneBufferData[10 + li_len + li_result] = 0x1B;
				OneBufferData[11 + li_len + li_result] = 0x66;
				OneBufferData[12 + li_len + li_result] = 0x00;
				OneBufferData[13 + li_len + li_result] = (byte) li_mid;
				OneBufferData[14 + li_len + li_result] = 0x1B;
				OneBufferData[15 + li_len + li_result] = 0x66;
				OneBufferData[16 + li_len + li_result] = 0x00;
				OneBufferData[17 + li_len + li_result] = 0x01;
				if (ins) {
					OneBufferData[18 + li_len + li_result] = 0x0D;
				}
			} else {
				OneBufferData[11 + li_len + li_result] = 0x1B;
				OneBufferData[12 + li_len + li_result] = 0x66;
				OneBufferData[13 + li_len + li_result] = 0x00;
				OneBufferData[14 + li_len + li_result] = 0x01;
				if (ins) {
					OneBufferData[15 + li_len + li_result] = 0x0D;
				}
			}
		}
		print(OneBufferData);
		// When ins is false, no 0x0D is written and flag is printed afterwards through
		// PrintMessage. Every call in this class passes true with an empty flag.
		if (!ins) {
			PrintMessage(flag);
		}
	}

	/**
	 * Prints one full patient report. Any exception stops the rest of the ticket and is printed
	 * and saved through FileUtils.saveException, and lines already sent stay printed. The method
	 * is synchronized on the instance, as is printerQC, so the two never fill OneBufferData at the
	 * same time.
	 */
	@Override
	public synchronized void printe(Context mContext, DBManager dbm,
			TestResult result) {
		try {
			int printe_num = 4;
			for (int i = 0; i < printe_num; i++) {
				PrintNewLine();
			}
			// 打印医院信息
			if (!CS.dbManager.queryHospitalName().get(0).isEmpty()) {
				// The header prints only when the first entry of queryHospitalName() is non-empty.
				// An empty list makes get(0) throw, which ends the ticket through the catch.
				PrintTurkeyHospitalHeaders(CS.dbManager.queryHospitalName()
						.get(0));
			}
			// 打印test信息
			// 打印抬头信息
			if(!NewPrinter){
				PrintAlpha();
				PrintBeta();
			}

			String tb_TitleName = result.getItemTitle();
			PrintAllHeaders(tb_TitleName, " " + CS.report);

			// A null or empty name prints as "-".
			String name = (TextUtils.isEmpty(result.getName())) ? "-" : result
					.getName();
			PrintTurkeyMessage(mContext.getString(R.string.name) + ":" + name,
					true);
			// Sex code 1 and code 2 map to the two gender strings, and any other value prints "-".
			if (result.getSex() == 1) {
				PrintTurkeyMessage(
						mContext.getString(R.string.gender) + ":"
								+ mContext.getString(R.string.Male), true);
			} else if (result.getSex() == 2) {
				PrintTurkeyMessage(
						mContext.getString(R.string.gender) + ":"
								+ mContext.getString(R.string.feMale), true);
			} else {
				PrintTurkeyMessage(mContext.getString(R.string.gender) + ":"
						+ "-", true);
			}
			String[] ageTypeArray = mContext.getResources().getStringArray(
					R.array.ageType);
			String age_type = "";
			// ageType 1 to 3 picks that index of R.array.ageType, and any other value leaves no
			// unit. Example: age 35 with ageType 2 prints "35" + ageTypeArray[2], and age 0 prints
			// "-" whatever the type.
			if (result.getAgeType() == 1) {
				age_type = ageTypeArray[1];
			} else if (result.getAgeType() == 2) {
				age_type = ageTypeArray[2];
			} else if (result.getAgeType() == 3) {
				age_type = ageTypeArray[3];
			}
			String age = (result.getAge() == 0) ? "-" : result.getAge()
					+ age_type;
			PrintTurkeyMessage(mContext.getString(R.string.age) + ":" + age,
					true);
			PrintTurkeyMessage(CS.SwatchA + result.getSampleNumber(), true);
			PrintTurkeyMessage(CS.serialNumber + result.getSerialNumber(), true);
			// 样品类型
			PrintTurkeyMessage(CS.sampletype + ":" + result.getSimpleType(),
					true);
			// 测试时间
			PrintTurkeyMessage(CS.testTime + result.getTestTime(), true);
			// 测试温度

			if (CS.dbManager.queryStatusMode("PrintTempShow") == 1) {
				// The temperature line prints only when status mode "PrintTempShow" is 1.
				PrintTurkeyMessage(
						CS.testTemperature
								+ result.getTemp()
								+ mContext.getString(R.string.temperatureUnit),
						true);
			}
			PrintNewLine();
			PrintMessage("-------------------------------");
			PrintTurkeyItemInfo(CS.item, "     " + CS.result, "", true);
			PrintNewLine();
			String ItemStringMin = dbm.queryRangeMin(result.getItem());
			String ItemStringMax = dbm.queryRangeMax(result.getItem());
			// Only the maximum passes through ifcTnIRange with the item and the log number, and
			// the minimum is used as queried.
			ItemStringMax = ifcTnIRange(result.getItem(), result.getLogNo(),
					ItemStringMax);
			String printId = "";
			// getLogNo must have at least 4 characters, or substring throws and the ticket ends in
			// the catch. When characters 1 to 3 equal "254" in any case, both bounds come from the
			// prefix queries and replace the ifcTnIRange value. Example: "A254…" gives printId
			// "A254".
			printId = result.getLogNo().substring(0, 4);
			if (result.getLogNo().substring(1, 4).equalsIgnoreCase("254")) {
				ItemStringMin = dbm.queryRangeMinByPrefix(printId);
				ItemStringMax = dbm.queryRangeMaxByPrefix(printId);
			}
			String ItemString = ItemStringMin + " - "
					+ ItemStringMax;
			// PrinfResultCtrl takes the maximum before the minimum.
			PrinfResultCtrl(result, result.getItem(), result.getUnit(),
					result.getResult(), ItemStringMax, ItemStringMin);
			String ItemString2 = "";
			// The companion CRP/hsCRP row is looked up unless CrpPrint mode is 1. The stored
			// string is split on "#", with [0] as the item name and [1] as its result, and nothing
			// prints unless both parts exist.
			if (!(CS.dbManager.queryStatusMode("CrpPrint") == 1)// CRP
					&& (result.getItem().equalsIgnoreCase("CRP") || result
							.getItem().equalsIgnoreCase("hsCRP"))) {
				String sItemResult = CS.dbManager.queryCRPorHSCRP(
						result.getSerialNumber(), result.getItem());
				String[] saItemResult = sItemResult.split("#");
				if (saItemResult.length > 1) {
					String tempString1 = dbm.queryRangeMin(saItemResult[0]);
					String tempString2 = dbm.queryRangeMax(saItemResult[0]);
					// ItemString2 becomes non-empty only here, so later code uses it to tell
					// whether the companion row was printed. ItemString3 and ItemString4 work the
					// same way below.
					ItemString2 = tempString1 + " - " + tempString2;
					PrinfResultCtrl(result, saItemResult[0], result.getUnit(),
							saItemResult[1], tempString2, tempString1);
				}
			}
			String ItemString3 = "";
			String ItemString4 = "";
			// The item count is trimmed and parsed, so a non-numeric value throws
			// NumberFormatException and ends the ticket. A count of 2 adds the second item, and a
			// count of 3 also adds the third.
			if (Integer.parseInt(result.getItemcount().trim()) > 1) {
				String tempString1 = dbm.queryRangeMin(result.getItem2());
				String tempString2 = dbm.queryRangeMax(result.getItem2());
				ItemString3 = tempString1 + " - " + tempString2;
				PrinfResultCtrl(result, result.getItem2(), result.getUnit2(),
						result.getResult2(), tempString2, tempString1);

				if (Integer.parseInt(result.getItemcount().trim()) > 2) {
					tempString1 = dbm.queryRangeMin(result.getItem3());
					tempString2 = dbm.queryRangeMax(result.getItem3());
					ItemString4 = tempString1 + " - " + tempString2;
					PrinfResultCtrl(result, result.getItem3(),
							result.getUnit3(), result.getResult3(), tempString2,
							tempString1);
				}
			}

			// Range sections print only when getPoctOK() is 0.
			if (result.getPoctOK() == 0) {
				String multiRange;
				// The main range is skipped only when CrpPrint mode is 2 and the item is CRP. An
				// empty GetMutilRange result prints the single "min - max" string, and any other
				// result goes to printMultiRangeCrtl.
				if (!(CS.dbManager.queryStatusMode("CrpPrint") == 2)
						|| !result.getItem().equalsIgnoreCase("CRP")) {
					multiRange = CS.rangeCtrl.GetMutilRange(result.getItem(),
							result.getUnit(), result.getLogNo());
					if (multiRange.equals("")) {
						printRangeCrtl(result, result.getItem(), ItemString,
								result.getUnit());
					} else {
						printMultiRangeCrtl(mContext, result, result.getItem(),
								multiRange, result.getUnit());
					}
				}
				if (!ItemString2.equals("")) {
					// The companion name is the other member of the pair: hsCRP gives CRP and
					// anything else gives hsCRP. It uses the main item's unit.
					String ItemName2 = result.getItem().equalsIgnoreCase("hsCRP") ? "CRP"
							: "hsCRP";
					multiRange = CS.rangeCtrl.GetMutilRange(ItemName2,
							result.getUnit(), result.getLogNo());
					if (multiRange.equals("")) {
						printRangeCrtl(result, ItemName2, ItemString2,
								result.getUnit());
					} else {
						printMultiRangeCrtl(mContext, result, ItemName2,
								multiRange, result.getUnit());
					}
				}
				if (!ItemString3.equals("")) {
					multiRange = CS.rangeCtrl.GetMutilRange(result.getItem2(),
							result.getUnit2(), result.getLogNo());
					if (multiRange.equals("")) {
						printRangeCrtl(result, result.getItem2(), ItemString3,
								result.getUnit2());
					} else {
						printMultiRangeCrtl(mContext, result,
								result.getItem2(), multiRange,
								result.getUnit2());
					}
				}
				if (!ItemString4.equals("")) {
					multiRange = CS.rangeCtrl.GetMutilRange(result.getItem3(),
							result.getUnit3(), result.getLogNo());
					if (multiRange.equals("")) {
						printRangeCrtl(result, result.getItem3(), ItemString4,
								result.getUnit3());
					} else {
						printMultiRangeCrtl(mContext, result,
								result.getItem3(), multiRange,
								result.getUnit3());
					}
				}
			}
			PrintNewLine();
			PrintNewLine();
			PrintMessage("-------------------------------");
			// 开单医生
			PrintTurkeyMessage(CS.inspecting_doctor + ":"
					+ result.getInspectingDoctor(), true);
			PrintNewLine();
			// 审核人
			PrintTurkeyMessage(CS.reviewer + ":" + result.getReviewer(), true);
			PrintNewLine();
			PrintNewLine();
			PrintMessage("-------------------------------");
			if(!NewPrinter)
				RestoreCustomChar();
			// 测试声明
			PrintTurkeyMessage(CS.testDeclaration, true);
			PrintTurkeyMessage(CS.printeDate
					+ DateUtils.getSysemDate("yyyy-MM-dd HH:mm:ss"), true);
			// The final 16 feed lines advance the paper past the last printed line.
			int printeNum = 16;
			for (int i = 0; i < printeNum; i++) {
				PrintNewLine();
			}
		} catch (Exception e) {
			e.printStackTrace();
			FileUtils.saveException(e);
		}
	}

	/**
	 * Prints a QC sheet whose three rows read normal or abnormal according to M1, M2 and M3. There
	 * is no try/catch here, so exceptions reach the caller.
	 */
	@Override
	public synchronized void printerQC(Context mContext, boolean M1,
			boolean M2, boolean M3) {
		int printe_num = 4;
		for (int i = 0; i < printe_num; i++) {
			PrintNewLine();
		}
		String sTitle = mContext.getResources().getString(R.string.sTitle);
		String normal = mContext.getResources().getString(R.string.normal);
		String abnormal = mContext.getResources().getString(R.string.abnormal);
		// 打印标题
		PrintTurkeyHeaders(sTitle);
		PrintNewLine();
		PrintTurkeyMessage(CS.qctestDate
				+ DateUtils.getSysemDate("yyyy-MM-dd"), true);
		PrintNewLine();
		PrintNewLine();
		PrintMessage("-------------------------------");
		// The leading spaces are part of Result, so they count toward li_result and decide whether
		// PrintTurkeyItemInfo takes its 6-byte-or-shorter branch.
		PrintTurkeyItemInfo(CS.item, "        " + CS.result, "", true);
		PrintTurkeyItemInfo(CS.qc_result1, "       " + (M1 ? normal : abnormal),
				"", true);
		PrintTurkeyItemInfo(CS.qc_result2, "        " + (M2 ? normal : abnormal),
				"", true);
		PrintTurkeyItemInfo(CS.qc_result3, "       " + (M3 ? normal : abnormal),
				"", true);
		PrintMessage("-------------------------------");
		PrintTurkeyMessage(CS.printeDate
				+ DateUtils.getSysemDate("yyyy-MM-dd HH:mm:ss"), true);
		int printeNum = 16;
		for (int i = 0; i < printeNum; i++) {
			PrintNewLine();
		}

	}
}
