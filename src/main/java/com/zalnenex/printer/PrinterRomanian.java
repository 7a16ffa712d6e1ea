/*
 * Builds raw printer command buffers that lay out a Romanian-language patient test report and a
 * quality-control report. Each formatting helper clears the inherited OneBufferData, writes a
 * prefix of control bytes, copies the encoded text in with OneTmpBuffers, optionally ends the line
 * with 0x0D and sends the buffer with print. The synchronized printe and printerQC methods call
 * these helpers, together with inherited ones such as PrintMessage, PrintNewLine and
 * PrinfResultCtrl, in a fixed top-to-bottom order. Values come from the TestResult, the DBManager
 * and static settings and label strings in CS.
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
 * Uses the inherited buffers, flags and print routines of Printer, and overrides the two report
 * entry points.
 */
public class PrinterRomanian extends Printer {

    /**
     * Centers the hospital name. The offset is based on the character count, which is also the
     * encoded byte count.
     */
    public void PrintRomanianHospitalHeaders(String HospitalHeaders) {
        ClearBufferData();
        // li_Len is the centering offset. Names over 14 characters are centered on a 32-wide line
        // and shorter ones on a 16-wide line, so 20 characters give (32-20)/2 = 6 and 10
        // characters give (16-10)/2 = 3.
        int li_Len;
        byte[] text = CS.StrToByteS(HospitalHeaders);
        // 居中所需的偏移量
        if (HospitalHeaders.length() > 14)
            li_Len = (32 - HospitalHeaders.length()) / 2;
        else
            li_Len = (16 - HospitalHeaders.length()) / 2;

        // Bytes 0-2 carry a width mode picked by the same 14-character threshold (0x01 for long
        // names, 0x02 for short ones). Bytes 3-9 are fixed sequences, and the centering offset
        // sits in byte 9, so the text starts at byte 10.
        OneBufferData[0] = 0x1b;
        OneBufferData[1] = 0x57;// 以下为设置倍宽、倍高打印
        if (HospitalHeaders.length() > 14)
            OneBufferData[2] = 0x01;
        else
            OneBufferData[2] = 0x02;
        OneBufferData[3] = 0x1b;
        OneBufferData[4] = (byte) 0x38;
        OneBufferData[5] = 9;
        OneBufferData[6] = 0x1b;
        OneBufferData[7] = 0x66;
        OneBufferData[8] = 0;
        OneBufferData[9] = (byte) li_Len;

        OneTmpBuffers(OneBufferData, 10, text);

        // The 0x0D lands directly after the text copied from offset 10, so the buffer must hold 11
        // bytes plus the encoded text.
        OneBufferData[10 + text.length] = (byte) 0x0D;

        print(OneBufferData);
    }

    /**
     * Same layout as the hospital header, but both the 14 threshold and the offset use the encoded
     * byte count rather than the string length.
     */
    public void PrintRomanianHeaders(String TestProNamePrintHead) {
        ClearBufferData();
        int li_Len;
        byte[] text = CS.StrToByteS(TestProNamePrintHead);
        // 居中所需的偏移量
        if (text.length > 14)
            li_Len = (32 - text.length) / 2;
        else
            li_Len = (16 - text.length) / 2;

        OneBufferData[0] = 0x1b;
        OneBufferData[1] = 0x57;// 以下为设置倍宽、倍高打印
        if (text.length > 14)
            OneBufferData[2] = 0x01;
        else
            OneBufferData[2] = 0x02;
        OneBufferData[3] = 0x1b;
        OneBufferData[4] = (byte) 0x38;
        OneBufferData[5] = 9;
        OneBufferData[6] = 0x1b;
        OneBufferData[7] = 0x66;
        OneBufferData[8] = 0;
        OneBufferData[9] = (byte) li_Len;

        OneTmpBuffers(OneBufferData, 10, text);

        OneBufferData[10 + text.length] = (byte) 0x0D;

        print(OneBufferData);
    }

    /**
     * Prints one left-aligned line: a fixed 6-byte prefix that always uses width mode 0x01, with
     * no centering offset, and then the text from byte 6.
     */
    public void PrintRomanianMessage(String message, boolean NewLine) {
        ClearBufferData();

        OneBufferData[0] = 0x1b;
        OneBufferData[1] = 0x57;// 以下为设置倍宽、倍高打印
        OneBufferData[2] = 0x01;
        OneBufferData[3] = (byte) 0x1b;
        OneBufferData[4] = (byte) 0x38;
        OneBufferData[5] = (byte) 9;
        // byteArray is an inherited field rather than a local, so every call overwrites it.
        byteArray = CS.StrToByteS(message);
        OneTmpBuffers(OneBufferData, 6, byteArray);

        // With NewLine false no 0x0D is written. Otherwise it goes at 12 + the text's byte length.
        if (NewLine)
            OneBufferData[9 + 3 + byteArray.length] = (byte) 0x0D;

        print(OneBufferData);
    }

    /**
     * Lays out a name, result and unit row with padding sequences between the columns. The name
     * starts at byte 9 after a 9-byte prefix.
     */
    public void PrintRomanianItemInfo(String ProName, String Result, String Unit, boolean NewLine) {
        ClearBufferData();

        OneBufferData[0] = 0x1b;
        OneBufferData[1] = 0x57;// 以下为设置倍宽、倍高打印
        OneBufferData[2] = 0x01;
        OneBufferData[3] = 0x1b;
        OneBufferData[4] = 0x2b;
        OneBufferData[5] = 0x00;
        OneBufferData[6] = 0x1b;
        OneBufferData[7] = 0x38;
        OneBufferData[8] = 0x09;
        byte[] proN = CS.StrToByteS(ProName);
        int li_ProLen = proN.length;

        OneTmpBuffers(OneBufferData, 9, proN);

        // A name of 12 bytes or fewer is followed by a 4-byte padding sequence whose last byte is
        // (10 - length) / 2. For example, "CRP" (3 bytes) gives 3.
        if (li_ProLen <= 12) {
            int off_Result = 9 + li_ProLen;
            int i = 10 - li_ProLen;
            int li_ResLen;
            OneBufferData[off_Result] = 0x1b;
            OneBufferData[off_Result + 1] = 0x66;
            OneBufferData[off_Result + 2] = 0;
            OneBufferData[off_Result + 3] = (byte) (i / 2);
            byte[] resN = CS.StrToByteS(Result);
            li_ResLen = resN.length;

            // The result follows that 4-byte padding sequence.
            OneTmpBuffers(OneBufferData, off_Result + 4, resN);

            // A result of 6 bytes or fewer gets a padding of (8 - length) / 2 and then a fixed
            // padding of 1; the 4-byte "12.5" gives 2. Longer results get only the fixed 1.
            // Leading spaces that callers put in Result count toward this length.
            if (li_ResLen <= 6) {
                int off_Unit = off_Result + 4 + li_ResLen;
                i = 8 - li_ResLen;
                OneBufferData[off_Unit] = 0x1b;
                OneBufferData[off_Unit + 1] = 0x66;
                OneBufferData[off_Unit + 2] = 0;
                OneBufferData[off_Unit + 3] = (byte) (i / 2);
                OneBufferData[off_Unit + 4] = 0x1b;
                OneBufferData[off_Unit + 5] = 0x66;
                OneBufferData[off_Unit + 6] = 0;
                OneBufferData[off_Unit + 7] = 0x01;
                if (NewLine)
                    OneBufferData[off_Unit + 8] = 0x0d;
            } else {
                int off_Unit = off_Result + 4 + li_ResLen;
                OneBufferData[off_Unit] = 0x1b;
                OneBufferData[off_Unit + 1] = 0x66;
                OneBufferData[off_Unit + 2] = 0;
                OneBufferData[off_Unit + 3] = 0x01;
                if (NewLine)
                    OneBufferData[off_Unit + 4] = 0x0d;
            }
        } else {
            // Names over 12 bytes get no padding sequence, and the result starts at 10 + length,
            // one byte past the end of the name.
            byte[] resN = CS.StrToByteS(Result);
            int li_ResLen = resN.length;
            int off_Result = 10 + li_ProLen;
            OneTmpBuffers(OneBufferData, off_Result, resN);

            if (li_ResLen <= 6) {

                int off_Unit = off_Result + li_ResLen;
                int i = 8 - li_ResLen;
                OneBufferData[off_Unit] = 0x1b;
                OneBufferData[off_Unit + 1] = 0x66;
                OneBufferData[off_Unit + 2] = 0x00;
                OneBufferData[off_Unit + 3] = (byte) (i / 2);
                OneBufferData[off_Unit + 4] = 0x1b;
                OneBufferData[off_Unit + 5] = 0x66;
                OneBufferData[off_Unit + 6] = 0x00;
                OneBufferData[off_Unit + 7] = 0x01;

                if (NewLine)
                    OneBufferData[off_Unit + 8] = 0x0d;
            } else {
                // In this branch the sequence after a long result starts one byte past the
                // result's end.
                int off_Unit = off_Result + li_ResLen + 1;
                OneBufferData[off_Unit] = 0x1b;
                OneBufferData[off_Unit + 1] = 0x66;
                OneBufferData[off_Unit + 2] = 0x00;
                OneBufferData[off_Unit + 3] = 0x01;

                if (NewLine)
                    OneBufferData[off_Unit + 4] = 0x0d;
            }

        }

        print(OneBufferData);// 打印
        // Unit is printed only when NewLine is false, as a separate PrintMessage after the buffer.
        // With NewLine true the Unit argument is dropped, which is why the header rows pass "".
        if (!NewLine)
            PrintMessage(Unit);
    }

    /**
     * Synchronized on this instance, so concurrent report calls on the same printer object do not
     * interleave their writes to the shared buffers. Any exception stops printing at that point
     * and is logged and saved, but the lines already sent stay printed. Examples are an empty
     * hospital list, a log number shorter than 4 characters, or a non-numeric item count.
     */
    @Override
    public synchronized void printe(Context mContext, DBManager dbm, TestResult result) {
        try {
            for (int i = 0; i < 4; i++) {
                PrintNewLine();
            }
            // The hospital list is queried twice and only its first entry is used. An empty name
            // skips the header.
            if (!((String) CS.dbManager.queryHospitalName().get(0)).isEmpty()) {
                PrintRomanianHospitalHeaders((String) CS.dbManager.queryHospitalName().get(0));
            }
            if (!NewPrinter) {
                PrintAlpha();
                PrintBeta();
            }
            String tb_TitleName = result.getItemTitle();
            PrintAllHeaders(tb_TitleName, " " + CS.report);
            PrintRomanianMessage(mContext.getString(R.string.name) + ":" + (TextUtils.isEmpty(result.getName()) ? "-" : result.getName()), true);

            // Sex code 1 prints male, 2 prints female, and any other value prints "-".
            if (result.getSex() == 1)
                PrintRomanianMessage(mContext.getString(R.string.gender) + ":" + mContext.getString(R.string.Male), true);
            else if (result.getSex() == 2)
                PrintRomanianMessage(mContext.getString(R.string.gender) + ":" + mContext.getString(R.string.feMale), true);
            else
                PrintRomanianMessage(mContext.getString(R.string.gender) + ":-", true);
            String[] Strings;
            Strings = mContext.getResources().getStringArray(R.array.ageType);
            String ageType;
            // Age types 1-3 index the ageType array directly, so it must have at least 4 entries.
            // Other types add no suffix, and an age of 0 prints "-" with no suffix.
            if (result.getAgeType() == 1)
                ageType = Strings[1];
            else if (result.getAgeType() == 2)
                ageType = Strings[2];
            else if (result.getAgeType() == 3)
                ageType = Strings[3];
            else
                ageType = "";
            PrintRomanianMessage(mContext.getString(R.string.age) + ":" + (result.getAge() == 0 ? "-" : result.getAge() + ageType), true);

            // 打印样本编号
            PrintRomanianMessage(CS.SwatchA + result.getSampleNumber(), true);

            // 打印序列号
            PrintRomanianMessage(CS.serialNumber + result.getSerialNumber(), true);
            // 打印样本类型
            PrintRomanianMessage(CS.sampletype + ":" + result.getSimpleType(), true);

            // 打印检测时间
            PrintRomanianMessage(CS.testTime + result.getTestTime(), true);

            // The ambient temperature line appears only when the PrintTempShow mode is 1.
            if (CS.dbManager.queryStatusMode("PrintTempShow") == 1)
                // 打印环境温度
                PrintRomanianMessage(CS.testTemperature + result.getTemp() + mContext.getString(R.string.temperatureUnit), true);
            PrintNewLine();

            PrintMessage("-------------------------------");
            // 打印结果标题
            PrintRomanianItemInfo(CS.item, "     " + CS.result, "", true);
            PrintNewLine();
            String min = dbm.queryRangeMin(result.getItem());
            String max = dbm.queryRangeMax(result.getItem());
            // The maximum is passed through ifcTnIRange with the item and log number before it is
            // used.
            max = ifcTnIRange(result.getItem(), result.getLogNo(), max);
            // pre is the first 4 characters of the log number. If characters 1-3 are "254", as in
            // "X254…", the prefix queries replace both min and max, including the ifcTnIRange
            // result.
            String pre = result.getLogNo().substring(0, 4);
            if (result.getLogNo().substring(1, 4).equalsIgnoreCase("254")) {
                min = dbm.queryRangeMinByPrefix(pre);
                max = dbm.queryRangeMaxByPrefix(pre);
            }
            String Range = min + "-" + max;
            // The main result row is printed with max passed before min.
            PrinfResultCtrl(result, result.getItem(), result.getUnit(), result.getResult(), max, min);
            String temp_crp_range = "";
            // When CrpPrint is not 1 and the item is CRP or hsCRP, the companion result is read as
            // "name#value". For example, "hsCRP#0.8" splits into name "hsCRP" and value "0.8". The
            // companion is printed with the main item's unit, and its range is kept for the range
            // section.
            if (CS.dbManager.queryStatusMode("CrpPrint") != 1 && (result.getItem().equalsIgnoreCase("CRP") || result.getItem().equalsIgnoreCase("hsCRP"))) {
                // 检测项目是CRP“HsCRP,并根据不同开关，显示符合条件的项目
                String sItemResult = CS.dbManager.queryCRPorHSCRP(result.getSerialNumber(), result.getItem());
                String[] split = sItemResult.split("#");
                if (split.length > 1) {
                    String t_c_min = dbm.queryRangeMin(split[0]);
                    String t_c_max = dbm.queryRangeMax(split[0]);
                    temp_crp_range = t_c_min + "-" + t_c_max;
                    PrinfResultCtrl(result, split[0], result.getUnit(), split[1], t_c_max, t_c_min);
                }
            }

            String Cpitem2 = "";
            String Cpitem3 = "";
            // The trimmed item count adds the second item at 2 or more and the third at 3 or more.
            // The Cpitem strings also act as flags, since a set "min-max" is never empty.
            if (Integer.parseInt(result.getItemcount().trim()) > 1) {
                String min2 = dbm.queryRangeMin(result.getItem2());
                String max2 = dbm.queryRangeMax(result.getItem2());
                Cpitem2 = min2 + "-" + max2;
                PrinfResultCtrl(result, result.getItem2(), result.getUnit2(), result.getResult2(), max2, min2);

                if (Integer.parseInt(result.getItemcount().trim()) > 2) {
                    String min3 = dbm.queryRangeMin(result.getItem3());
                    String max3 = dbm.queryRangeMax(result.getItem3());
                    Cpitem3 = min3 + "-" + max3;
                    PrinfResultCtrl(result, result.getItem3(), result.getUnit3(), result.getResult3(), max3, min3);
                }
            }

            // The reference-range section prints only when PoctOK is 0.
            if (result.getPoctOK() == 0) {
                PrintNewLine();
                PrintNewLine();
                String rangenew;
                // The main range is skipped only when CrpPrint is 2 and the item is CRP. An hsCRP
                // item still prints it.
                if (CS.dbManager.queryStatusMode("CrpPrint") != 2 || !result.getItem().equalsIgnoreCase("CRP")) {
                    // An empty multi-range string falls back to the single "min-max" range.
                    // Otherwise the multi-range text is printed.
                    rangenew = CS.rangeCtrl.GetMutilRange(result.getItem(), result.getUnit(), result.getLogNo());
                    if (rangenew.equals(""))
                        printRangeCrtl(result, result.getItem(), Range, result.getUnit());
                    else
                        printMultiRangeCrtl(mContext, result, result.getItem(), rangenew, result.getUnit());
                }

                if (!temp_crp_range.equals("")) {
                    // The companion is whichever of CRP and hsCRP the main item is not.
                    String ItemName2 = result.getItem().equalsIgnoreCase("hsCRP") ? "CRP" : "hsCRP";
                    rangenew = CS.rangeCtrl.GetMutilRange(ItemName2, result.getUnit(), result.getLogNo());
                    if (rangenew.equals(""))
                        printRangeCrtl(result, ItemName2, temp_crp_range, result.getUnit());
                    else
                        printMultiRangeCrtl(mContext, result, ItemName2, rangenew, result.getUnit());
                }

                if (!Cpitem2.equals("")) {
                    rangenew = CS.rangeCtrl.GetMutilRange(result.getItem2(), result.getUnit2(), result.getLogNo());
                    if (rangenew.equals(""))
                        printRangeCrtl(result, result.getItem2(), Cpitem2, result.getUnit2());
                    else
                        printMultiRangeCrtl(mContext, result, result.getItem2(), rangenew, result.getUnit2());
                }

                if (!Cpitem3.equals("")) {
                    rangenew = CS.rangeCtrl.GetMutilRange(result.getItem3(), result.getUnit3(), result.getLogNo());
                    if (rangenew.equals(""))
                        printRangeCrtl(result, result.getItem3(), Cpitem3, result.getUnit3());
                    else
                        printMultiRangeCrtl(mContext, result, result.getItem3(), rangenew, result.getUnit3());
                }
            }
            // 打印医生和签名
            PrintNewLine();
            PrintNewLine();
            PrintMessage("-------------------------------");
            // 送检医生
            PrintRomanianMessage(CS.inspecting_doctor + ":" + result.getInspectingDoctor(), true);
            PrintNewLine();
            // 审核人
            PrintRomanianMessage(CS.reviewer + ":" + result.getReviewer(), true);

            PrintNewLine();
            // 打印检验声明和打印时间

            PrintNewLine();
            PrintMessage("-------------------------------");
            // Runs only on the same non-NewPrinter path that called PrintAlpha and PrintBeta near
            // the top.
            if (!NewPrinter)
                RestoreCustomChar();
            PrintRomanianMessage(CS.testDeclaration, true);
            // 打印时间
            PrintRomanianMessage(CS.printeDate + DateUtils.getSysemDate("yyyy-MM-dd HH:mm:ss"), true);

            // Sixteen trailing blank lines end the report.
            for (int i = 0; i < 16; i++) {
                PrintNewLine();
            }

        } catch (Exception e) {
            e.printStackTrace();
            FileUtils.saveException(e);
        }

    }

    /**
     * Unlike printe, this method has no try/catch, so any exception reaches the caller.
     */
    @Override
    public synchronized void printerQC(Context mContext, boolean M1, boolean M2, boolean M3) {
        for (int i = 0; i < 4; i++) {
            PrintNewLine();
        }
        int resultP = R.string.sTitle;
        int normal = R.string.normal;
        int abnormal = R.string.abnormal;

        // Despite their names, strMax holds the "normal" string and strMin the "abnormal" one.
        // Each M flag set to true selects "normal".
        String sTitle = mContext.getResources().getString(resultP);
        String strMax = mContext.getResources().getString(normal);
        String strMin = mContext.getResources().getString(abnormal);

        PrintRomanianHeaders(sTitle);
        PrintNewLine();
        PrintRomanianMessage(CS.qctestDate + DateUtils.getSysemDate("yyyy-MM-dd"), true);
        PrintNewLine();
        PrintNewLine();
        PrintMessage("-------------------------------");
        // The leading spaces count toward the result's byte length. The 13-space heading always
        // takes the over-6-bytes branch, and 5 spaces plus any label of 2 or more bytes does too.
        // The third QC row uses only 2 spaces.
        PrintRomanianItemInfo(CS.item, "             " + CS.result, "", true);
        PrintRomanianItemInfo(CS.qc_result1, "     " + (M1 ? strMax : strMin), "", true);
        PrintRomanianItemInfo(CS.qc_result2, "     " + (M2 ? strMax : strMin), "", true);
        PrintRomanianItemInfo(CS.qc_result3, "  " + (M3 ? strMax : strMin), "", true);
        PrintMessage("-------------------------------");

        // The QC date above prints the date only, while this print time includes hours, minutes
        // and seconds.
        PrintRomanianMessage(CS.printeDate + DateUtils.getSysemDate("yyyy-MM-dd HH:mm:ss"), true);
        for (int i = 0; i < 16; i++) {
            PrintNewLine();
        }

    }

}
