/*
 * Builds byte-level print jobs for a receipt printer and sends each line through the inherited
 * print method. The three Print* helpers each clear the shared OneBufferData buffer, write control
 * sequences beginning with 0x1b, copy the encoded text in with OneTmpBuffers, and usually end with
 * 0x0d. printe walks a TestResult through the hospital header, patient fields, result rows,
 * reference ranges and a signature footer. printerQC prints a short quality-control sheet of three
 * pass/fail rows. Both report methods are synchronized on the printer instance, so two reports
 * from different threads cannot interleave their lines.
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

public class PrinterSpanish extends Printer {

    /**
     * Prints a centred hospital title; the leading offset and the third control byte depend on
     * whether the title is longer than 14. The length test uses the String's character count, not
     * the encoded byte count.
     */
    public void PrintSpanishHospitalHeaders(String HospitalHeaders) {
        ClearBufferData();
        byte[] HospitalBuffer = CS.StrToByteS(HospitalHeaders);
        int li_Len = 0;
        if (HospitalHeaders.length() > 14) {
            // A 20-character title gives (32 - 20) / 2 = 6; a 10-character title takes the else
            // branch and gives (16 - 10) / 2 = 3.
            li_Len = (32 - HospitalHeaders.length()) / 2;
        } else {
            li_Len = (16 - HospitalHeaders.length()) / 2;
        }
        OneBufferData[0] = 0x1b;
        OneBufferData[1] = 0x57;
        if (HospitalHeaders.length() > 14) {
            OneBufferData[2] = 0x01;
        } else {
            OneBufferData[2] = 0x02;
        }
        OneBufferData[3] = 0x1b;
        OneBufferData[4] = 0x38;
        OneBufferData[5] = 0x03;
        OneBufferData[6] = 0x1b;
        OneBufferData[7] = 0x66;
        OneBufferData[8] = 0x00;
        // The computed offset is stored as the byte that follows the 0x1b 0x66 0x00 sequence,
        // directly before the text.
        OneBufferData[9] = (byte) li_Len;
        OneTmpBuffers(OneBufferData, 10, HospitalBuffer);
        // The 0x0d sits immediately after the copied text, which starts at index 10.
        OneBufferData[HospitalBuffer.length + 10] = 0x0d;
        print(OneBufferData);
    }

    //两种标题打印
    public void PrintSpanishHeaders(String TestProNamePrintHead) {
        ClearBufferData();
        byte[] HeadersBuffer = CS.StrToByteS(TestProNamePrintHead);
        int li_Len;

        if (HeadersBuffer.length > 14) {
            // A 20-byte heading gives (32 - 20) / 2 = 6; an 8-byte heading gives (16 - 8) / 2 = 4.
            li_Len = (32 - HeadersBuffer.length) / 2;
        } else {
            li_Len = (16 - HeadersBuffer.length) / 2;
        }
        OneBufferData[0] = 0x1b;
        OneBufferData[1] = 0x57;
        if (HeadersBuffer.length > 14) {
            OneBufferData[2] = 0x01;
        } else {
            OneBufferData[2] = 0x02;
        }
        OneBufferData[3] = 0x1b;
        OneBufferData[4] = 0x38;
        OneBufferData[5] = 0x03;
        OneBufferData[6] = 0x1b;
        OneBufferData[7] = 0x66;
        OneBufferData[8] = 0x00;
        OneBufferData[9] = (byte) li_Len;
        OneTmpBuffers(OneBufferData, 10, HeadersBuffer);
        OneBufferData[HeadersBuffer.length + 10] = 0x0d;
        print(OneBufferData);

    }

    //基础打印
    public void PrintSpanishMessage(String message, boolean ifEnter) {
        ClearBufferData();
        OneBufferData[0] = 0x1b;
        OneBufferData[1] = 0x57;
        OneBufferData[2] = 0x01;
        OneBufferData[3] = 0x1b;
        OneBufferData[4] = 0x38;
        OneBufferData[5] = 0x03;
        byteArray = CS.StrToByteS(message);
        OneTmpBuffers(OneBufferData, 6, byteArray);
        if (ifEnter) {
            // With ifEnter the 0x0d goes at byteArray.length + 12; without it the buffer carries
            // no 0x0d at all, and the line is left open for the next output.
            OneBufferData[byteArray.length + 6 + 6] = 0x0d;
        }
        print(OneBufferData);
    }

    //四种项目结果发送
    public void PrintSpanishItemInfo(String ProName, String Result, String CPName, boolean ifEnter) {
        ClearBufferData();
        OneBufferData[0] = 0x1b;
        OneBufferData[1] = 0x57;
        OneBufferData[2] = 0x01;
        OneBufferData[3] = 0x1b;
        OneBufferData[4] = 0x2B;
        OneBufferData[5] = 0x00;
        OneBufferData[6] = 0x1b;
        OneBufferData[7] = 0x38;
        OneBufferData[8] = 0x03;
        int li_Len;

        byte[] NameBuffer = CS.StrToByteS(ProName);
        // li_Len is reused for three purposes: first the name length, then the name padding, then
        // the result length and its padding.
        li_Len = NameBuffer.length;
        OneTmpBuffers(OneBufferData, 9, NameBuffer);
        if (li_Len <= 12) {
            // A 4-byte name gives (10 - 4) / 2 = 3, written after the 0x1b 0x66 0x00 sequence that
            // follows the name.
            li_Len = (10 - li_Len) / 2;
            OneBufferData[9 + NameBuffer.length] = 0x1b;
            OneBufferData[10 + NameBuffer.length] = 0x66;
            OneBufferData[11 + NameBuffer.length] = 0x00;
            OneBufferData[12 + NameBuffer.length] = (byte) li_Len;

            byte[] ResultBuffer = CS.StrToByteS(Result);
            li_Len = ResultBuffer.length;
            // In this branch the result starts four bytes after the name, just past the padding
            // sequence.
            OneTmpBuffers(OneBufferData, 9 + NameBuffer.length + 4, ResultBuffer);
            if (li_Len <= 6) {
                // A 2-byte result gives (8 - 2) / 2 = 3.
                li_Len = (8 - li_Len) / 2;
                OneBufferData[9 + NameBuffer.length + 4 + ResultBuffer.length] = 0x1b;
                OneBufferData[10 + NameBuffer.length + 4 + ResultBuffer.length] = 0x66;
                OneBufferData[11 + NameBuffer.length + 4 + ResultBuffer.length] = 0x00;
                OneBufferData[12 + NameBuffer.length + 4 + ResultBuffer.length] = (byte) li_Len;
                OneBufferData[13 + NameBuffer.length + 4 + ResultBuffer.length] = 0x1b;
                OneBufferData[14 + NameBuffer.length + 4 + ResultBuffer.length] = 0x66;
                OneBufferData[15 + NameBuffer.length + 4 + ResultBuffer.length] = 0x00;
                OneBufferData[16 + NameBuffer.length + 4 + ResultBuffer.length] = 0x01;

                if (ifEnter) {
                    OneBufferData[17 + NameBuffer.length + 4 + ResultBuffer.length] = 0x0d;
                }
            } else {
                OneBufferData[9 + NameBuffer.length + 4 + ResultBuffer.length] = 0x1b;
                OneBufferData[10 + NameBuffer.length + 4 + ResultBuffer.length] = 0x66;
                OneBufferData[11 + NameBuffer.length + 4 + ResultBuffer.length] = 0x00;
                OneBufferData[12 + NameBuffer.length + 4 + ResultBuffer.length] = 0x01;

                if (ifEnter) {
                    OneBufferData[13 + NameBuffer.length + 4 + ResultBuffer.length] = 0x0d;
                }
            }

        } else {
            byte[] ResultBuffer = CS.StrToByteS(Result);
            li_Len = ResultBuffer.length;
            // For names over 12 bytes there is no name padding sequence, and the result starts one
            // byte after the name.
            OneTmpBuffers(OneBufferData, 10 + NameBuffer.length, ResultBuffer);
            if (li_Len <= 6) {
                // Math.max keeps the offset at zero or above; a 2-byte result gives (4 - 2) / 2 =
                // 1, while a 5-byte result gives 0.
                li_Len = Math.max(0, (4 - li_Len) / 2);
                OneBufferData[10 + NameBuffer.length + ResultBuffer.length] = 0x1b;
                OneBufferData[11 + NameBuffer.length + ResultBuffer.length] = 0x66;
                OneBufferData[12 + NameBuffer.length + ResultBuffer.length] = 0x00;
                OneBufferData[13 + NameBuffer.length + ResultBuffer.length] = (byte) li_Len;

                OneBufferData[14 + NameBuffer.length + ResultBuffer.length] = 0x1b;
                OneBufferData[15 + NameBuffer.length + ResultBuffer.length] = 0x66;
                OneBufferData[16 + NameBuffer.length + ResultBuffer.length] = 0x00;
                OneBufferData[17 + NameBuffer.length + ResultBuffer.length] = 0x01;

                if (ifEnter) {
                    OneBufferData[18 + NameBuffer.length + ResultBuffer.length] = 0x0d;
                }
            } else {
                // For a result longer than 6 bytes only the fixed 0x01 sequence follows, starting
                // one byte after the result.
                OneBufferData[11 + NameBuffer.length + ResultBuffer.length] = 0x1b;
                OneBufferData[12 + NameBuffer.length + ResultBuffer.length] = 0x66;
                OneBufferData[13 + NameBuffer.length + ResultBuffer.length] = 0x00;
                OneBufferData[14 + NameBuffer.length + ResultBuffer.length] = 0x01;

                if (ifEnter) {
                    OneBufferData[15 + NameBuffer.length + ResultBuffer.length] = 0x0d;
                }
            }
        }
        print(OneBufferData);

        // With ifEnter false the row has no 0x0d, so CPName is printed straight after it through
        // PrintMessage. Every caller in this class passes true with an empty CPName.
        if (!ifEnter) {
            PrintMessage(CPName);
        }
    }

    @Override
    public synchronized void printe(Context mContext, DBManager dbm, TestResult result) {
        // Any exception aborts the rest of the report, but the lines already sent to the printer
        // stay printed.
        try {
            PrintNewLine();
            PrintNewLine();
            PrintNewLine();
            PrintNewLine();

            // The hospital list is queried twice, once for the emptiness test and once for
            // printing, and its first entry is used. An empty list makes get(0) throw, which the
            // catch below handles.
            if (!((String) CS.dbManager.queryHospitalName().get(0)).isEmpty()) {
                PrintSpanishHospitalHeaders((String) CS.dbManager.queryHospitalName().get(0));
            }

            // PrintAlpha and PrintBeta run only when NewPrinter is false, and RestoreCustomChar at
            // the end is guarded by the same flag.
            if (!NewPrinter) {
                PrintAlpha();
                PrintBeta();

            }

            String result_title = result.getItemTitle();

            String reportName = " " + CS.report;
            PrintAllHeaders(result_title, reportName);

            String name = mContext.getString(R.string.name) + ":";
            // An empty or null name prints as "-". Sex uses the same fallback for any value other
            // than 1 or 2.
            if (TextUtils.isEmpty(result.getName())) {
                name = name + "-";
            } else {
                name = name + result.getName();
            }
            PrintSpanishMessage(name, true);

            if (result.getSex() == 1) {
                PrintSpanishMessage(mContext.getString(R.string.gender) + ":" + mContext.getString(R.string.Male), true);
            } else if (result.getSex() == 2) {
                PrintSpanishMessage(mContext.getString(R.string.gender) + ":" + mContext.getString(R.string.feMale), true);
            } else {
                PrintSpanishMessage(mContext.getString(R.string.gender) + ":-", true);
            }

            String[] ageTypes = mContext.getResources().getStringArray(R.array.ageType);
            String ageUnit = "";
            // Only age types 1 to 3 select a unit from the ageType array; any other value leaves
            // the unit empty, and an age of 0 prints as "-" regardless of type.
            if (result.getAgeType() == 1) {
                ageUnit = ageTypes[1];
            } else if (result.getAgeType() == 2) {
                ageUnit = ageTypes[2];
            } else if (result.getAgeType() == 3) {
                ageUnit = ageTypes[3];
            }
            String age = mContext.getString(R.string.age) + ":";
            if (result.getAge() == 0) {
                age = age + "-";
            } else {
                age = age + result.getAge() + ageUnit;
            }
            PrintSpanishMessage(age, true);

            String sample = CS.SwatchA + result.getSampleNumber();
            PrintSpanishMessage(sample, true);
            String serial = CS.serialNumber + result.getSerialNumber();
            PrintSpanishMessage(serial, true);

            String sampleType = CS.sampletype + ":" + result.getSimpleType();
            PrintSpanishMessage(sampleType, true);

            String time = CS.testTime + result.getTestTime();
            PrintSpanishMessage(time, true);
            // The temperature line is printed only when the PrintTempShow status mode equals 1.
            if (CS.dbManager.queryStatusMode("PrintTempShow") == 1) {
                String temp = CS.testTemperature + result.getTemp()
                        + mContext.getString(R.string.temperatureUnit);
                PrintSpanishMessage(temp, true);
            }

            // 打印结果
            PrintNewLine();
            PrintMessage("-------------------------------");
            String resultName = "     " + CS.result;
            // The column header row uses the same item/result layout as the data rows, so the
            // headings line up with the values.
            PrintSpanishItemInfo(CS.item, resultName, "", true);
            PrintNewLine();

            String rangeMin = dbm.queryRangeMin(result.getItem());
            String rangeMax = dbm.queryRangeMax(result.getItem());

            // The upper range bound from the database is passed through ifcTnIRange before
            // anything uses it.
            rangeMax = ifcTnIRange(result.getItem(), result.getLogNo(), rangeMax);

            String range = "";
            // The log number must be at least four characters long, or substring throws and the
            // catch ends the report. For a log number starting "A254", prefix is "A254" and
            // logNoLast is "254", so both range bounds are replaced by the prefix-based lookups.
            String prefix = result.getLogNo().substring(0, 4);
            String logNoLast = result.getLogNo().substring(1, 4);
            if (logNoLast.equalsIgnoreCase("254")) {
                rangeMin = dbm.queryRangeMinByPrefix(prefix);
                rangeMax = dbm.queryRangeMaxByPrefix(prefix);
            }

            range = rangeMin + " - " + rangeMax;

            // The primary result is printed with rangeMax before rangeMin, matching the parameter
            // order PrinfResultCtrl takes.
            PrinfResultCtrl(result, result.getItem(), result.getUnit(), result.getResult(), rangeMax, rangeMin);

            String rangeCRP = "";

            // The companion CRP/hsCRP value is fetched only when the CrpPrint mode is not 1. The
            // lookup returns a "#"-separated pair: element 0 is used as the item name for the
            // range queries and element 1 as the result value.
            if (CS.dbManager.queryStatusMode("CrpPrint") != 1) {
                if (result.getItem().equalsIgnoreCase("CRP")
                        || result.getItem().equalsIgnoreCase("hsCRP")) {
                    String itemResultString = CS.dbManager.queryCRPorHSCRP(
                            result.getSerialNumber(), result.getItem());
                    String itemResult[] = itemResultString.split("#");
                    if (itemResult.length > 1) {
                        String rangeMin1 = dbm.queryRangeMin(itemResult[0]);
                        String rangeMax1 = dbm.queryRangeMax(itemResult[0]);

                        // A non-empty rangeCRP is what later triggers the companion's reference
                        // block.
                        rangeCRP = rangeMin1 + "-" + rangeMax1;
                        PrinfResultCtrl(result, itemResult[0], result.getUnit(), itemResult[1],
                                rangeMax1, rangeMin1);

                    }
                }
            }

            String range2 = "";
            String range3 = "";

            // Itemcount is trimmed and parsed as an int, and a non-numeric value throws into the
            // catch. A count of 2 prints item 2 only; 3 or more also prints item 3.
            if (Integer.parseInt(result.getItemcount().trim()) > 1) {
                String rangeMin2 = dbm.queryRangeMin(result.getItem2());
                String rangeMax2 = dbm.queryRangeMax(result.getItem2());
                range2 = rangeMin2 + " - " + rangeMax2;
                PrinfResultCtrl(result, result.getItem2(), result.getUnit2(), result.getResult2(),
                        rangeMax2, rangeMin2);
                if (Integer.parseInt(result.getItemcount().trim()) > 2) {
                    String rangeMin3 = dbm.queryRangeMin(result.getItem3());
                    String rangeMax3 = dbm.queryRangeMax(result.getItem3());
                    range3 = rangeMin3 + " - " + rangeMax3;
                    PrinfResultCtrl(result, result.getItem3(), result.getUnit3(), result.getResult3(),
                            rangeMax3, rangeMin3);
                }
            }

            // 打印参考信息
            if (result.getPoctOK() == 0) {
                String multiRange;
                PrintNewLine();
                PrintNewLine();
                // The primary item's range block is skipped only when CrpPrint is 2 and the item
                // is CRP.
                if (CS.dbManager.queryStatusMode("CrpPrint") != 2 || !result.getItem().equalsIgnoreCase("CRP")) {
                    multiRange = CS.rangeCtrl.GetMutilRange(result.getItem(), result.getUnit(), result.getLogNo());
                    // An empty string from GetMutilRange means there is no multi-range definition,
                    // so the single min - max range is printed instead.
                    if (multiRange.equals("")) {
                        printRangeCrtl(result, result.getItem(), range, result.getUnit());
                    } else {
                        printMultiRangeCrtl(mContext, result, result.getItem(),
                                multiRange, result.getUnit());
                    }
                }


                if (rangeCRP != null && !rangeCRP.equals("")) {
                    // The companion is named as the opposite of the primary: hsCRP maps to CRP,
                    // and anything else maps to hsCRP.
                    String ItemName2 = result.getItem().equalsIgnoreCase("hsCRP") ? "CRP" : "hsCRP";
                    multiRange = CS.rangeCtrl.GetMutilRange(ItemName2, result.getUnit(), result.getLogNo());
                    if (multiRange.equals("")) {
                        printRangeCrtl(result, ItemName2, rangeCRP, result.getUnit());
                    } else {
                        printMultiRangeCrtl(mContext, result, ItemName2,
                                multiRange, result.getUnit());
                    }
                }
                // range2 and range3 always contain " - " once assigned, so these blocks print
                // exactly when the matching item was printed above.
                if (range2 != null && !range2.equals("")) {
                    multiRange = CS.rangeCtrl.GetMutilRange(result.getItem2(), result.getUnit2(), result.getLogNo());
                    if (multiRange.equals("")) {
                        printRangeCrtl(result, result.getItem2(), range2, result.getUnit2());
                    } else {
                        printMultiRangeCrtl(mContext, result, result.getItem2(),
                                multiRange, result.getUnit2());
                    }
                }
                if (range3 != null && !range3.equals("")) {
                    multiRange = CS.rangeCtrl.GetMutilRange(result.getItem3(), result.getUnit3(), result.getLogNo());
                    if (multiRange.equals("")) {
                        printRangeCrtl(result, result.getItem3(), range3, result.getUnit3());
                    } else {
                        printMultiRangeCrtl(mContext, result, result.getItem3(),
                                multiRange, result.getUnit3());
                    }
                }
            }

            PrintNewLine();
            PrintNewLine();
            PrintMessage("-------------------------------");

            // The footer lists the inspecting doctor and the reviewer, each followed by a blank
            // line, then a separator rule.
            String inspecting = CS.inspecting_doctor + ":"
                    + result.getInspectingDoctor();
            PrintSpanishMessage(inspecting, true);

            PrintNewLine();

            String reviewer = CS.reviewer + ":" + result.getReviewer();
            PrintSpanishMessage(reviewer, true);

            PrintNewLine();
            PrintNewLine();
            PrintMessage("-------------------------------");

            if (!NewPrinter) {
                RestoreCustomChar();
            }

            // The declaration and the print timestamp come last, and the timestamp is the current
            // system time rather than the test time.
            PrintSpanishMessage(CS.testDeclaration, true);

            String printDate = CS.printeDate + DateUtils.getSysemDate("yyyy-MM-dd HH:mm:ss");
            PrintSpanishMessage(printDate, true);

            // Sixteen blank lines feed the paper so the printed report clears the tear-off edge.
            for (int i = 0; i < 16; i++) {
                PrintNewLine();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FileUtils.saveException(e);
        }

    }

    @Override
    public synchronized void printerQC(Context mContext, boolean M1, boolean M2, boolean M3) {
        int i;
        for (i = 0; i < 4; i++) {
            PrintNewLine();
        }
        // 标题
        String sTitle = mContext.getResources().getString(R.string.sTitle);
        String sNormal = mContext.getResources().getString(R.string.normal); // 正常
        String sAbnormal = mContext.getResources().getString(R.string.abnormal); // 异常

        // The title goes through PrintSpanishHeaders, so it is centred by its encoded byte length.
        PrintSpanishHeaders(sTitle);
        PrintNewLine();
        PrintSpanishMessage(CS.qctestDate
                + DateUtils.getSysemDate("yyyy-MM-dd"), true);
        PrintNewLine();
        PrintNewLine();
        PrintMessage("-------------------------------");

        // The leading spaces count toward the result's byte length in PrintSpanishItemInfo. With
        // 14 spaces the header result is always longer than 6 bytes, so no padding sequence is
        // added.
        String resultName = "              " + CS.result;
        PrintSpanishItemInfo(CS.item, resultName, "", true);
        // Each row uses a different number of leading spaces to line up its label under the result
        // column, because the row names differ in length.
        PrintSpanishItemInfo(CS.qc_result1, "         " + (M1 ? sNormal : sAbnormal), "",
                true); // M1
        PrintSpanishItemInfo(CS.qc_result2, "  " + (M2 ? sNormal : sAbnormal), "", true); // M2
        PrintSpanishItemInfo(CS.qc_result3, "    " + (M3 ? sNormal : sAbnormal), "", true); // M3

        PrintMessage("-------------------------------");

        PrintSpanishMessage(CS.printeDate
                + DateUtils.getSysemDate("yyyy-MM-dd HH:mm:ss"), true);

        // The same 16-line feed as printe ends the sheet.
        for (i = 0; i < 16; i++) {
            PrintNewLine();
        }
    }

}
