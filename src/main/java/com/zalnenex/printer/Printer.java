/*
 * Builds byte-level print jobs for a serial receipt printer and sends them one line at a time
 * through CommActivity.PrintComm. Each line method first resets the shared OneBufferData and Range
 * buffers with ClearBufferData, then writes fixed control-byte prefixes, copies encoded text in
 * with OneTmpBuffers and passes the array to print. The report methods (printe and the three QC
 * printers) build a whole slip from these line methods, taking item parameters, ranges and
 * settings from CS.dbManager and labels from the Context. Result rows come from PrinfResultCtrl,
 * which splits a stored result string into value/unit pairs and flags each value through
 * judgeFlag; range rows come from printRangeCrtl or printMultiRangeCrtl, which convert bounds with
 * ExpressionParser formulas and format them with GetDigitRange. All line methods write the same
 * buffer fields, so their calls must not interleave; the four report entry points are synchronized
 * on the instance for that reason.
 */
package com.zalnenex.printer;

import android.content.Context;
import android.text.TextUtils;

import com.zalnenex.bean.ItemPara;
import com.zalnenex.bean.ItemParaEXT;
import com.zalnenex.bean.QcInfoItem;
import com.zalnenex.bean.TestResult;
import com.zalnenex.database.DBManager;
import com.zalnenex.serialport.CommActivity;
import com.zalnenex.uii.finecareplus.R;
import com.zalnenex.utils.CS;
import com.zalnenex.utils.DateUtils;
import com.zalnenex.utils.ExpressionParser;
import com.zalnenex.utils.FileUtils;

import java.math.BigDecimal;

public class Printer {
	/**
	 * Line buffer that almost every line method reuses. ClearBufferData replaces it with a fresh
	 * 150-byte array, so a line's control bytes plus its encoded text must fit in 150 bytes, or
	 * the writes throw ArrayIndexOutOfBoundsException partway through the line.
	 */
	public byte[] OneBufferData;
	/**
	 * Only the short-message path of PrintMessage writes this field. The other line methods
	 * declare a local byteArray that shadows it.
	 */
	public byte[] byteArray;
	/**
	 * 450-byte buffer for messages longer than 50 characters. ClearBufferData reallocates it
	 * together with OneBufferData.
	 */
	public byte[] Range;
	/**
	 * Encoded text of the last long message sent by PrintMessage. It stays set after the call.
	 */
	public byte[] RangeArray;
	/**
	 * When false, printe sends the two custom bitmaps from PrintAlpha and PrintBeta,
	 * PrinfResultCtrl swaps β and α in item labels, and printe calls RestoreCustomChar before the
	 * declaration line. It starts true.
	 */
	protected boolean NewPrinter = true;

	/**
	 * Allocates new zero-filled arrays instead of clearing the old ones. Bytes from the previous
	 * line therefore never carry into the next one, and the 3-byte array left by RestoreCustomChar
	 * is replaced. Every line builder calls this first; without it, leftover command bytes from an
	 * earlier line would be sent again.
	 */
	public void ClearBufferData() {
		OneBufferData = new byte[150];
		Range = new byte[450];
	}

	/**
	 * Copies all of HexByte into OneBufferDatas starting at index Start and returns the same
	 * target array, so callers can ignore the return value. Example: Start 9 with 4 bytes fills
	 * indexes 9 to 12. There is no bounds check; if Start plus HexByte.length is larger than the
	 * target, the copy throws ArrayIndexOutOfBoundsException partway through.
	 */
	public byte[] OneTmpBuffers(byte[] OneBufferDatas, int Start,
			byte[] HexByte) {
		int ByteNum = 0;
		int len = HexByte.length;
		for (int i = Start; i < (len + Start); i++) {
			OneBufferDatas[i] = HexByte[ByteNum];
			ByteNum++;
		}
		return OneBufferDatas;
	}

	/**
	 * Sends a whole 150-byte buffer with 0x0A as its first byte and zeros after it. The report
	 * methods call this repeatedly, 4 times for the top margin and 16 times for the bottom margin.
	 */
	public void PrintNewLine() {
		ClearBufferData();
		OneBufferData[0] = 0x0A;
		print(OneBufferData);
	}

	/**
	 * The only path to the serial layer. The whole array goes to
	 * CommActivity.PrintComm.SendBuffer, including the unused zero bytes after the text.
	 */
	public void print(byte[] buffer) {
		CommActivity.PrintComm.SendBuffer(buffer);
	}

	/**
	 * Prints a centred one-line header. Text over 14 bytes gets flag byte 0x01 and a left offset
	 * of (32 - length) / 2; shorter text gets 0x02 and (16 - length) / 2. Example: 6 bytes give
	 * (16 - 6) / 2 = 5, and 20 bytes give (32 - 20) / 2 = 6. The offset goes in byte 8, the text
	 * starts at byte 9 and is followed by 0x0d, so text over 140 bytes overflows the buffer. Above
	 * 32 bytes the offset is negative before the byte cast.
	 */
	public void PrintHospitalHeaders(String TestProNamePrintHead) {
		ClearBufferData();
		String name = TestProNamePrintHead;
		byte[] byteArray = CS.StrToByteArray(name);
		int li_Len;
		if (byteArray.length > 14) {
			li_Len = (32 - byteArray.length) / 2;
		} else {
			li_Len = (16 - byteArray.length) / 2;
		}
		OneBufferData[0] = 0x1b;
		OneBufferData[1] = 0x57;
		if (byteArray.length > 14) {
			OneBufferData[2] = 0x01;
		} else {
			OneBufferData[2] = 0x02;
		}
		OneBufferData[3] = 0x1c;
		OneBufferData[4] = 0x26;
		OneBufferData[5] = 0x1b;
		OneBufferData[6] = 0x66;
		OneBufferData[7] = 0;
		OneBufferData[8] = (byte) li_Len;
		OneTmpBuffers(OneBufferData, 9, byteArray);
		OneBufferData[9 + byteArray.length] = 0x0d;
		print(OneBufferData);
	}

	/**
	 * Sends the same byte sequence as PrintHospitalHeaders and uses the same centring rule. The QC
	 * printers use it for their titles.
	 */
	public void PrintHeaders(String TestProNamePrintHead) {
		ClearBufferData();
		byte[] byteArray = CS.StrToByteArray(TestProNamePrintHead);
		int li_Len;
		if (byteArray.length > 14) {
			li_Len = (32 - byteArray.length) / 2;
		} else {
			li_Len = (16 - byteArray.length) / 2;
		}
		OneBufferData[0] = 0x1b;
		OneBufferData[1] = 0x57;
		if (byteArray.length > 14) {
			OneBufferData[2] = 0x01;
		} else {
			OneBufferData[2] = 0x02;
		}
		OneBufferData[3] = 0x1c;
		OneBufferData[4] = 0x26;
		OneBufferData[5] = 0x1b;
		OneBufferData[6] = 0x66;
		OneBufferData[7] = 0;
		OneBufferData[8] = (byte) li_Len;
		OneTmpBuffers(OneBufferData, 9, byteArray);
		OneBufferData[9 + byteArray.length] = 0x0d;
		print(OneBufferData);
	}

	/**
	 * Lays out a two-column row. The item name starts at byte 8 after a fixed 8-byte prefix. A
	 * 4-byte spacing command (0x1b 0x66 0x00 n) follows the name, then the result. A second
	 * spacing command with count 0x01 comes next, and 0x0d closes the line. printe uses it for the
	 * column headings and printerQC for every row.
	 */
	public void PrintItemInfo(String ProName, String Result) {
		ClearBufferData();
		OneBufferData[0] = 0x1b;
		OneBufferData[1] = 0x57;
		OneBufferData[2] = 0x01;
		OneBufferData[3] = 0x1b;
		OneBufferData[4] = 0x2b;
		OneBufferData[5] = 0x00;
		OneBufferData[6] = 0x1c;
		OneBufferData[7] = 0x26;
		byte[] byteArray = CS.StrToByteArray(ProName);
		int li_Len = byteArray.length;
		OneTmpBuffers(OneBufferData, 8, byteArray);
		// Names of up to 12 bytes get a first gap of (12 - length) / 2, which lines up the result
		// column for short names. Example: a 3-byte name gives (12 - 3) / 2 = 4.
		if (li_Len <= 12) {
			int len = (12 - li_Len) / 2;
			OneBufferData[8 + li_Len] = 0x1b;
			OneBufferData[9 + li_Len] = 0x66;
			OneBufferData[10 + li_Len] = 00;
			OneBufferData[11 + li_Len] = (byte) len;
			byteArray = CS.StrToByteArray(Result);
			int li_Len1 = byteArray.length;
			OneTmpBuffers(OneBufferData, 12 + li_Len, byteArray);
			// Results of up to 6 bytes get a gap command of (8 - length) / 2 before the closing
			// command. Example: 5 bytes give 1. Longer results have no gap command, and their
			// closing command starts one byte later, so one zero byte follows the result.
			if (li_Len1 <= 6) {
				int len2 = (8 - li_Len1) / 2;
				OneBufferData[12 + li_Len + li_Len1] = 0x1b;
				OneBufferData[13 + li_Len + li_Len1] = 0x66;
				OneBufferData[14 + li_Len + li_Len1] = 00;
				OneBufferData[15 + li_Len + li_Len1] = (byte) len2;
				OneBufferData[16 + li_Len + li_Len1] = 0x1b;
				OneBufferData[17 + li_Len + li_Len1] = 0x66;
				OneBufferData[18 + li_Len + li_Len1] = 00;
				OneBufferData[19 + li_Len + li_Len1] = 0x01;
				OneBufferData[20 + li_Len + li_Len1] = 0x0d;
			} else {
				OneBufferData[13 + li_Len + li_Len1] = 0x1b;
				OneBufferData[14 + li_Len + li_Len1] = 0x66;
				OneBufferData[15 + li_Len + li_Len1] = 00;
				OneBufferData[16 + li_Len + li_Len1] = 0x01;
				OneBufferData[17 + li_Len + li_Len1] = 0x0d;
			}
		} else {
			// Names over 12 bytes get no first spacing command. The result starts at 9 + name
			// length, one zero byte after the name. The gap after a short result is max(0, (4 -
			// length) / 2), so a 1-byte result gives 1 and a 3-byte result gives 0.
			byteArray = CS.StrToByteArray(Result);
			int li_Len1 = byteArray.length;
			OneTmpBuffers(OneBufferData, 9 + li_Len, byteArray);
			if (li_Len1 <= 6) {
				int len1 = Math.max(0, (4 - li_Len1) / 2);
				OneBufferData[9 + li_Len + li_Len1] = 0x1b;
				OneBufferData[10 + li_Len + li_Len1] = 0x66;
				OneBufferData[11 + li_Len + li_Len1] = 00;
				OneBufferData[12 + li_Len + li_Len1] = (byte) len1;
				OneBufferData[13 + li_Len + li_Len1] = 0x1b;
				OneBufferData[14 + li_Len + li_Len1] = 0x66;
				OneBufferData[15 + li_Len + li_Len1] = 00;
				OneBufferData[16 + li_Len + li_Len1] = 0x01;
				OneBufferData[17 + li_Len + li_Len1] = 0x0d;
			} else {
				OneBufferData[10 + li_Len + li_Len1] = 0x1b;
				OneBufferData[11 + li_Len + li_Len1] = 0x66;
				OneBufferData[12 + li_Len + li_Len1] = 00;
				OneBufferData[13 + li_Len + li_Len1] = 0x01;
				OneBufferData[14 + li_Len + li_Len1] = 0x0d;
			}
		}
		print(OneBufferData);
	}

	/**
	 * Uses the same row layout as PrintItemInfo, with one difference. For results whose
	 * getPoctOK() is not 0, the name and the result go out as two buffers. The name line is sent
	 * first without a 0x0d. A new buffer then carries a language-select prefix (0x1b 0x38 plus the
	 * mapped byte) and the result, encoded with CS.StrToByteS instead of CS.StrToByteArray.
	 */
	public void PrintItemInfoInLanguage(TestResult result, String ProName,
			String Result) {
		byte language = 0;
		// Maps CS.Language to the byte sent after 0x1b 0x38. Settings 4 and 11 share a value, and
		// unlisted settings, 2 and 3 among them, give 0. Case 14 yields 144, which is -112 as a
		// signed byte. PrintMessage and PrintAllHeaders carry the same table, so a change here
		// belongs in all three.
		switch (CS.Language) {
		case 4:
		case 11:
			language = 2;
			break;		
		case 5:
			language = 1;
			break;
		case 6:
			language = 7;
			break;
		case 7:
			language = 6;
			break;
		case 8:
			language = 3;
			break;		
		case 9:
			language = 5;
			break;
		case 10:
			language = 4;
			break;
		case 12:
			language = 8;
			break;
		case 13:
			language = 9;
			break;
		case 14:
			language = (byte) (0x90 & 0xff);
			break;
		default:
			language = 0;
			break;
		}
		ClearBufferData();
		OneBufferData[0] = 0x1b;
		OneBufferData[1] = 0x57;
		OneBufferData[2] = 0x01;
		OneBufferData[3] = 0x1b;
		OneBufferData[4] = 0x2b;
		OneBufferData[5] = 0x00;
		OneBufferData[6] = 0x1c;
		OneBufferData[7] = 0x26;
		byte[] byteArray = CS.StrToByteArray(ProName);
		int li_Len = byteArray.length;
		OneTmpBuffers(OneBufferData, 8, byteArray);
		// In the second buffer, the later offsets still add the name length li_Len even though the
		// name is no longer in that buffer. The result therefore lands after li_Len zero bytes
		// that follow the language prefix at bytes 6 to 8.
		if (result.getPoctOK() != 0) {
			print(OneBufferData);
			ClearBufferData();
			OneBufferData[0] = 0x1b;
			OneBufferData[1] = 0x57;
			OneBufferData[2] = 0x01;
			OneBufferData[3] = 0x1b;
			OneBufferData[4] = 0x2b;
			OneBufferData[5] = 0x00;
			OneBufferData[6] = 0x1b;
			OneBufferData[7] = 0x38;
			OneBufferData[8] = language;
			byteArray = CS.StrToByteS(Result);
		} else {
			byteArray = CS.StrToByteArray(Result);
		}
		// Here the spacing command starts at 9 + li_Len, one byte later than in PrintItemInfo.
		// When getPoctOK() is 0, a zero byte therefore sits between the name and the command. In
		// both result-length cases the closing command sits directly after the result.
		if (li_Len <= 12) {
			int len = (12 - li_Len) / 2;
			OneBufferData[9 + li_Len] = 0x1b;
			OneBufferData[10 + li_Len] = 0x66;
			OneBufferData[11 + li_Len] = 00;
			OneBufferData[12 + li_Len] = (byte) len;
			int li_Len1 = byteArray.length;
			OneTmpBuffers(OneBufferData, 13 + li_Len, byteArray);
			if (li_Len1 <= 6) {
				int len2 = (8 - li_Len1) / 2;
				OneBufferData[13 + li_Len + li_Len1] = 0x1b;
				OneBufferData[14 + li_Len + li_Len1] = 0x66;
				OneBufferData[15 + li_Len + li_Len1] = 00;
				OneBufferData[16 + li_Len + li_Len1] = (byte) len2;
				OneBufferData[17 + li_Len + li_Len1] = 0x1b;
				OneBufferData[18 + li_Len + li_Len1] = 0x66;
				OneBufferData[19 + li_Len + li_Len1] = 00;
				OneBufferData[20 + li_Len + li_Len1] = 0x01;
				OneBufferData[21 + li_Len + li_Len1] = 0x0d;
			} else {
				OneBufferData[13 + li_Len + li_Len1] = 0x1b;
				OneBufferData[14 + li_Len + li_Len1] = 0x66;
				OneBufferData[15 + li_Len + li_Len1] = 00;
				OneBufferData[16 + li_Len + li_Len1] = 0x01;
				OneBufferData[17 + li_Len + li_Len1] = 0x0d;
			}
		} else {
			// Names over 12 bytes use the same offsets and the same gap rule as the matching
			// branch of PrintItemInfo.
			int li_Len1 = byteArray.length;
			OneTmpBuffers(OneBufferData, 9 + li_Len, byteArray);
			if (li_Len1 <= 6) {
				int len1 = Math.max(0, (4 - li_Len1) / 2);
				OneBufferData[9 + li_Len + li_Len1] = 0x1b;
				OneBufferData[10 + li_Len + li_Len1] = 0x66;
				OneBufferData[11 + li_Len + li_Len1] = 00;
				OneBufferData[12 + li_Len + li_Len1] = (byte) len1;
				OneBufferData[13 + li_Len + li_Len1] = 0x1b;
				OneBufferData[14 + li_Len + li_Len1] = 0x66;
				OneBufferData[15 + li_Len + li_Len1] = 00;
				OneBufferData[16 + li_Len + li_Len1] = 0x01;
				OneBufferData[17 + li_Len + li_Len1] = 0x0d;
			} else {
				OneBufferData[10 + li_Len + li_Len1] = 0x1b;
				OneBufferData[11 + li_Len + li_Len1] = 0x66;
				OneBufferData[12 + li_Len + li_Len1] = 00;
				OneBufferData[13 + li_Len + li_Len1] = 0x01;
				OneBufferData[14 + li_Len + li_Len1] = 0x0d;
			}
		}
		print(OneBufferData);
	}

	/**
	 * Sends a 36-byte bitmap in one buffer, framed by 0x1b 0x26 0x23 before it and 0x1b 0x25 0x23
	 * 0x24 0x00 after it. printe calls it, together with PrintBeta, only when NewPrinter is false,
	 * and before any result row.
	 */
	public void PrintAlpha() {
		// Indexes that are not assigned below stay zero from the allocation, so only the nonzero
		// bytes are listed.
		byte[] byteArrayAlpha = new byte[36];
		byteArrayAlpha[0] = 0x01;
		byteArrayAlpha[1] = 0x07;
		byteArrayAlpha[2] = 0x07;
		byteArrayAlpha[3] = 0x0c;
		byteArrayAlpha[4] = 0x0c;
		byteArrayAlpha[5] = 0x18;
		byteArrayAlpha[6] = 0x18;
		byteArrayAlpha[7] = 0x0c;
		byteArrayAlpha[8] = 0x0f;
		byteArrayAlpha[9] = 0x07;
		byteArrayAlpha[10] = 0x0e;
		byteArrayAlpha[11] = 0x1e;
		byteArrayAlpha[12] = (byte) 0xfe;
		byteArrayAlpha[13] = (byte) 0xff;
		byteArrayAlpha[14] = 0x01;
		byteArrayAlpha[19] = 0x01;
		byteArrayAlpha[20] = (byte) 0xff;
		byteArrayAlpha[21] = (byte) 0xfe;
		byteArrayAlpha[22] = 0x07;
		byteArrayAlpha[23] = 0x01;
		byteArrayAlpha[25] = (byte) 0x80;
		byteArrayAlpha[26] = (byte) 0xc0;
		byteArrayAlpha[27] = 0x60;
		byteArrayAlpha[28] = 0x60;
		byteArrayAlpha[29] = 0x60;
		byteArrayAlpha[30] = 0x60;
		byteArrayAlpha[31] = (byte) 0xc0;
		byteArrayAlpha[32] = (byte) 0x80;
		byteArrayAlpha[34] = (byte) 0xe0;
		byteArrayAlpha[35] = (byte) 0xf0;
		// The bitmap fills buffer bytes 3 to 38 and the closing bytes fill 39 to 43, well inside
		// the 150-byte buffer.
		ClearBufferData();
		OneBufferData[0] = 0x1b;
		OneBufferData[1] = 0x26;
		OneBufferData[2] = 0x23;
		for (int i = 0; i < byteArrayAlpha.length; i++) {
			OneBufferData[3 + i] = byteArrayAlpha[i];
		}
		OneBufferData[3 + byteArrayAlpha.length] = 0x1b;
		OneBufferData[4 + byteArrayAlpha.length] = 0x25;
		OneBufferData[5 + byteArrayAlpha.length] = 0x23;
		OneBufferData[6 + byteArrayAlpha.length] = 0x24;
		OneBufferData[7 + byteArrayAlpha.length] = 0x00;
		print(OneBufferData);
	}

	/**
	 * Uses the same framing as PrintAlpha with a different 36-byte bitmap. The third byte is 0x20
	 * instead of 0x23, and the closing code bytes are 0x20 0x21 instead of 0x23 0x24.
	 */
	public void PrintBeta() {
		byte[] byteArrayBeta = new byte[36];
		byteArrayBeta[1] = 0x03;
		byteArrayBeta[2] = 0x0f;
		byteArrayBeta[3] = 0x1c;
		byteArrayBeta[4] = 0x38;
		byteArrayBeta[5] = 0x70;
		byteArrayBeta[6] = 0x60;
		byteArrayBeta[7] = 0x60;
		byteArrayBeta[8] = 0x71;
		byteArrayBeta[9] = 0x3f;
		byteArrayBeta[10] = 0x1f;
		byteArrayBeta[13] = (byte) 0xff;
		byteArrayBeta[14] = (byte) 0xff;
		byteArrayBeta[16] = 0x20;
		byteArrayBeta[17] = 0x70;
		byteArrayBeta[18] = 0x70;
		byteArrayBeta[19] = (byte) 0xd8;
		byteArrayBeta[20] = (byte) 0xd8;
		byteArrayBeta[21] = (byte) 0x98;
		byteArrayBeta[22] = 0x1f;
		byteArrayBeta[23] = 0x0f;
		byteArrayBeta[25] = (byte) 0xff;
		byteArrayBeta[26] = (byte) 0xff;
		byteArrayBeta[27] = (byte) 0xc0;
		byteArrayBeta[28] = 0x60;
		byteArrayBeta[29] = 0x60;
		byteArrayBeta[30] = 0x30;
		byteArrayBeta[31] = 0x30;
		byteArrayBeta[32] = 0x30;
		byteArrayBeta[33] = 0x60;
		byteArrayBeta[34] = (byte) 0xe0;
		byteArrayBeta[35] = (byte) 0xc0;
		ClearBufferData();
		OneBufferData[0] = 0x1b;
		OneBufferData[1] = 0x26;
		OneBufferData[2] = 0x20;
		for (int i = 0; i < byteArrayBeta.length; i++) {
			OneBufferData[3 + i] = byteArrayBeta[i];
		}
		OneBufferData[3 + byteArrayBeta.length] = 0x1b;
		OneBufferData[4 + byteArrayBeta.length] = 0x25;
		OneBufferData[5 + byteArrayBeta.length] = 0x20;
		OneBufferData[6 + byteArrayBeta.length] = 0x21;
		OneBufferData[7 + byteArrayBeta.length] = 0x00;
		print(OneBufferData);
	}

	/**
	 * Replaces OneBufferData with a 3-byte array holding 0x1b 0x3a 0x00 and sends it, so this line
	 * is 3 bytes long instead of 150. The next line method brings the 150-byte buffer back through
	 * ClearBufferData. printe calls it only when NewPrinter is false.
	 */
	public void RestoreCustomChar() {
		OneBufferData = new byte[3];
		OneBufferData[0] = 0x1b;
		OneBufferData[1] = 0x3a;
		print(OneBufferData);
	}

	/**
	 * Prints one line of free text. The line is a 6-byte prefix (0x1b 0x57 0x01 plus a 3-byte
	 * selector), then the text encoded by CS.StrToByteS, then 0x0d. Any exception, such as an
	 * overflow from long encoded text, is printed and passed to FileUtils.saveException. The
	 * failed line is dropped and the caller continues with its next line.
	 */
	public void PrintMessage(String message) {
		try {
			ClearBufferData();
			byte[] ByteArray = new byte[6];
			ByteArray[0] = 0x1b;
			ByteArray[1] = 0x57;
			ByteArray[2] = 0x01;
			// Uses the same CS.Language mapping as PrintItemInfoInLanguage. The default case sends
			// 0x1c 0x26 0x00 instead of a 0x1b 0x38 selector.
			switch (CS.Language) {
			case 5:
				ByteArray[3] = 0x1b;
				ByteArray[4] = 0x38;
				ByteArray[5] = 0x01;
				break;
			case 6:
				ByteArray[3] = 0x1b;
				ByteArray[4] = 0x38;
				ByteArray[5] = 0x07;
				break;
			case 7:
				ByteArray[3] = 0x1b;
				ByteArray[4] = 0x38;
				ByteArray[5] = 0x06;
				break;
			case 8:
				ByteArray[3] = 0x1b;
				ByteArray[4] = 0x38;
				ByteArray[5] = 0x03;
				break;
			case 4:
			case 11:
				ByteArray[3] = 0x1b;
				ByteArray[4] = 0x38;
				ByteArray[5] = 0x02;
				break;
			case 9:
				ByteArray[3] = 0x1b;
				ByteArray[4] = 0x38;
				ByteArray[5] = 0x05;
				break;
			case 10:
				ByteArray[3] = 0x1b;
				ByteArray[4] = 0x38;
				ByteArray[5] = 0x04;
				break;
			case 12:
				ByteArray[3] = 0x1b;
				ByteArray[4] = 0x38;
				ByteArray[5] = 0x08;
				break;
			case 13:
				ByteArray[3] = 0x1b;
				ByteArray[4] = 0x38;
				ByteArray[5] = 0x09;
				break;
			case 14:
				ByteArray[3] = 0x1b;
				ByteArray[4] = 0x38;
				ByteArray[5] = (byte) (0x90 & 0xff);
				break;
			default:
				ByteArray[3] = 0x1c;
				ByteArray[4] = 0x26;
				ByteArray[5] = 0x00;
				break;
			}
			// The length test counts characters, not encoded bytes. Messages over 50 characters
			// use the 450-byte Range buffer, and that text starts at byte 19.
			if (message.length() > 50) {
				// Bytes 6 to 14 of Range stay zero, between the copied prefix and the positioning
				// command at bytes 15 to 18.
				Range[0] = ByteArray[0];
				Range[1] = ByteArray[1];
				Range[2] = ByteArray[2];
				Range[3] = ByteArray[3];
				Range[4] = ByteArray[4];
				Range[5] = ByteArray[5];
				Range[15] = 0x1b;
				Range[16] = 0x66;
				Range[17] = 00;
				Range[18] = (byte) 16;
				// The text must encode to at most 430 bytes so that the 0x0d at 19 + length stays
				// inside the 450-byte Range.
				RangeArray = CS.StrToByteS(message);
				OneTmpBuffers(Range, 19, RangeArray);
				Range[19 + RangeArray.length] = 0x0d;
				print(Range);
			} else {
				if (message.length() > Range.length) {
					print(CS.StrToByteS("The cache is insufficient"));
					return;
				} else {
					// The text starts right after the prefix at byte 6, so it must encode to at
					// most 143 bytes; the 0x0d then lands at index 149.
					OneBufferData[0] = ByteArray[0];
					OneBufferData[1] = ByteArray[1];
					OneBufferData[2] = ByteArray[2];
					OneBufferData[3] = ByteArray[3];
					OneBufferData[4] = ByteArray[4];
					OneBufferData[5] = ByteArray[5];
					byteArray = CS.StrToByteS(message);
					OneTmpBuffers(OneBufferData, 6, byteArray);
					OneBufferData[6 + byteArray.length] = 0x0d;
					print(OneBufferData);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			FileUtils.saveException(e);
		}
	}

	/**
	 * 报告单打印项目及结果的判读
	 * 
	 * @param ProjectName
	 *            项目名称
	 * @param proUnit
	 *            项目单位
	 * @param testResult
	 *            检测结果
	 */
	protected boolean PrinfResultCtrl(TestResult result, String ProjectName,
			String proUnit, String testResult, String max, String min) {
		// Trims all three inputs, so a null ProjectName, proUnit or testResult throws here before
		// anything prints. s1Item is used for the database lookups and judgeFlag. itemLabel is the
		// padded, possibly substituted text printed in the name column.
		String s1Item = ProjectName.trim();
		String s = proUnit.trim();
		String s1 = testResult.trim();
		String itemLabel = s1Item;
		String flag = "";
		// 适配固件
		if (!NewPrinter) {
			if (s1Item.contains("β")) {
				itemLabel = s1Item.replace("β", "!");
			}
			if (s1Item.contains("α")) {
				itemLabel = s1Item.replace("α", "$");
			}
		}
		// Pads the label with spaces, adding half the byte difference to CS.item, the heading that
		// printe prints above this column. Example: a 12-byte heading and a 4-byte label add (12 -
		// 4) / 2 = 4 spaces; a label as long as the heading or longer gets none. getBytes uses the
		// platform default charset.
		int i1 = (CS.item.getBytes().length - itemLabel.getBytes().length) / 2;
		if (i1 > 0) {
			for (int i = 0; i < i1; i++) {
				itemLabel += " ";
			}
		}

		ItemPara ip = new ItemPara();
		// Languages 2 and 3 query item parameters with type "0", and all others with "1". In the
		// second case the name TnT, in any letter case, is looked up as cTnT. printRangeCrtl
		// repeats this lookup, so both find the same ItemPara for the same item.
		if (CS.Language == 2 || CS.Language == 3) {
			ip = CS.dbManager.queryItemParaByName(s1Item, "0");
		} else {
			if (s1Item.trim().equalsIgnoreCase("TnT")) {
				ip = CS.dbManager.queryItemParaByName("cTnT", "1");
			} else {
				ip = CS.dbManager.queryItemParaByName(s1Item, "1");
			}
		}

		// An ItemPara without a name means no row matched. The raw result is then printed with
		// five leading spaces and no flag.
		if (ip.getName() == null) {
			// 找不到，直接打印原始单位和结果
			PrintItemInfoInLanguage(result, itemLabel, "     " + s1);
		} else {
			String[] testResultSPlit = null;
			// The whitespace split below would break apart any unit that contains spaces. Each
			// enabled target unit with a space is therefore swapped for a placeholder token first
			// and put back after the split. Example: with targetUnit1 " mg / dL ", "1.2 mg / dL"
			// becomes "1.2 targetUnit1", splits into ["1.2", "targetUnit1"] and ends as ["1.2",
			// "mg / dL"].
			if (s1 != null) {
				String rep = s1;
				String targetUnit1 = ip.gettargetUnit1();
				String targetUnit2 = ip.gettargetUnit2();
				String targetUnit3 = ip.gettargetUnit3();
				if (ip.getPrintTargUnit1Mode() != null
						&& !ip.getPrintTargUnit1Mode().equals("0")
						&& targetUnit1.contains(" ")) {
					rep = rep.replace(targetUnit1.trim(), "targetUnit1");
				}
				if (ip.getPrintTargUnit2Mode() != null
						&& !ip.getPrintTargUnit2Mode().equals("0")
						&& targetUnit2.contains(" ")) {
					rep = rep.replace(targetUnit2.trim(), "targetUnit2");
				}
				if (ip.getPrintTargUnit3Mode() != null
						&& !ip.getPrintTargUnit3Mode().equals("0")
						&& targetUnit3.contains(" ")) {
					rep = rep.replace(targetUnit3.trim(), "targetUnit3");
				}
				testResultSPlit = rep.split("\\s+");
				for (int i = 0; i < testResultSPlit.length; i++) {
					if (targetUnit1 != null) {
						testResultSPlit[i] = testResultSPlit[i].replace(
								"targetUnit1", targetUnit1.trim());
					}
					if (targetUnit2 != null) {
						testResultSPlit[i] = testResultSPlit[i].replace(
								"targetUnit2", targetUnit2.trim());
					}
					if (targetUnit3 != null) {
						testResultSPlit[i] = testResultSPlit[i].replace(
								"targetUnit3", targetUnit3.trim());
					}
				}
				// This step applies when there is no original unit (empty proUnit), getPoctOK() is
				// not 1, and the original-unit line is enabled. A single-space token is then
				// inserted at index 1, so each value stays at an even index and each unit at an
				// odd one. Example: ["5.2", "0.52", "mg/dL"] becomes ["5.2", " ", "0.52",
				// "mg/dL"].
				if (s.equalsIgnoreCase("") && result.getPoctOK() != 1
						&& ip.getPrintOrigUnitMode() != null
						&& !ip.getPrintOrigUnitMode().equals("0")) {

					String[] tempArray = new String[testResultSPlit.length + 1];
					for (int i = testResultSPlit.length; i >= 0; i--) {

						if (i == 1) {
							tempArray[i] = " ";
						} else if (i > 1) {
							tempArray[i] = testResultSPlit[i - 1];
						} else {
							tempArray[i] = testResultSPlit[i];
						}

					}
					testResultSPlit = tempArray;
				}
			}

			// Each template is split on "&": text before it replaces the printed label, and text
			// after it is added to the line. "Name&note" gives ["Name", "note"]. "&note" gives
			// ["", "note"], which keeps itemLabel. "Name&" gives only ["Name"], because Java's
			// split drops trailing empty strings. "&" on its own gives an empty array.
			String[] q0 = null;
			if (ip.gettemplateOrigUnit() != null) {
				q0 = ip.gettemplateOrigUnit().split("&");
			}
			String[] q1 = null;
			if (ip.getPrintTargUnit1Mode() != null) {
				q1 = ip.gettemplateTargUnit1().split("&");
			}
			String[] q2 = null;
			if (ip.getPrintTargUnit2Mode() != null) {
				q2 = ip.gettemplateTargUnit2().split("&");
			}
			String[] q3 = null;
			if (ip.getPrintTargUnit3Mode() != null) {
				q3 = ip.gettemplateTargUnit3().split("&");
			}

			// A result whose getPoctOK() is 1 prints unchanged through the language path, with no
			// unit split and no flag.
			if (result.getPoctOK() == 1) {
				// 找到了，POC
				PrintItemInfoInLanguage(result, itemLabel, "     " + s1);
			} else {
				int pos = 0;
				// With CrpPrint mode 2, a CRP item prints no result rows here; any other mode, or
				// any other item, continues. The mode is read from the database on every call.
				if (CS.dbManager.queryStatusMode("CrpPrint") != 2
						|| !s1Item.equalsIgnoreCase("CRP")) {
					String TempUnit;
					String TempResult;
					if (ip.getPrintOrigUnitMode() == null
							|| ip.getPrintOrigUnitMode().equals("0")) {
						// 模式为0，不打印
					} else {

						// The original-unit row needs at least a value token and a unit token. Its
						// flag is judged against the caller's max and min as given; the target
						// units below convert the bounds first. A result with a single token
						// instead prints each token on its own row with the current flag. Either
						// way, pos then moves past the original unit.
						if (1 <= testResultSPlit.length - 1) {
							TempUnit = testResultSPlit[1];
							TempResult = testResultSPlit[0];
							flag = judgeFlag(s1Item, result.getAge(),
									result.getAgeType(),
									result.getSimpleTypeBy(), TempResult, max,
									min, flag);
							// 找到了，打印原始单位
							if (ip.gettemplateOrigUnit() != null) {
								// The q0 branches follow the template rules above. A non-empty
								// first part replaces the label, a second part goes after the
								// unit, and a template without "&" goes after the unit in full.
								if (ip.gettemplateOrigUnit().contains("&")) {
									if (q0.length >= 2) {
										if (q0[0].isEmpty()) {
											PrintItemInfoInLanguage(result,
													itemLabel, "  " + TempResult
															+ TempUnit + " "
															+ q0[1] + " "
															+ flag);
										} else {
											PrintItemInfoInLanguage(result,
													q0[0], "  " + TempResult
															+ TempUnit + " "
															+ q0[1] + " "
															+ flag);
										}
									} else if (q0.length == 1) {
										PrintItemInfoInLanguage(result, q0[0],
												"  " + TempResult + TempUnit
														+ " " + flag);
									} else if (q0.length == 0) {
										PrintItemInfoInLanguage(result, itemLabel,
												"  " + TempResult + TempUnit
														+ " " + flag);
									}
								} else {
									PrintItemInfoInLanguage(result, itemLabel,
											"  " + TempResult + TempUnit + " "
													+ q0[0] + " " + flag);
								}
							} else {
								PrintItemInfoInLanguage(result, itemLabel, " "
										+ TempResult + TempUnit + " " + flag);
							}
						} else {
							for (int i = 0; i < testResultSPlit.length; i++) {
								TempResult = testResultSPlit[i];
								PrintItemInfoInLanguage(result, itemLabel, "     "
										+ TempResult + " " + flag);
							}
						}
						pos++;
					}

					// pos 为已处理的单位个数
					// pos*2 表示测试结果所在位置
					// (pos*2)+1 表示单位所在位置
					if (ip.getPrintTargUnit1Mode() != null) {
						// Each enabled target unit reads its pair at the current pos. pos advances
						// even when the result has too few tokens, so a missing pair never moves
						// later units onto the wrong tokens.
						if (!ip.getPrintTargUnit1Mode().equals("0")) {
							if (pos * 2 + 1 <= testResultSPlit.length - 1) {
								TempUnit = testResultSPlit[(pos * 2) + 1];
								TempResult = testResultSPlit[pos * 2];
								// When both bounds are non-empty, they are converted into this
								// unit with converFormula1 and rounded by GetDigitRange before
								// judgeFlag compares against them. If either is empty, judgeFlag
								// is skipped and the flag from the previous row prints again. A
								// translation that is not numeric throws NumberFormatException,
								// which ends the whole report in printe's catch.
								if (!min.isEmpty() && !max.isEmpty()) {
									String transMin = GetDigitRange(ExpressionParser
											.FormulaXTranslation(
													ip.getconverFormula1(), min,
													false));
									String transMax = GetDigitRange(ExpressionParser
											.FormulaXTranslation(
													ip.getconverFormula1(), max,
													false));
									flag = judgeFlag(s1Item, result.getAge(),
											result.getAgeType(),
											result.getSimpleTypeBy(),
											TempResult, transMax, transMin,
											flag);
								}
								// 找到了，打印单位
								if (ip.gettemplateTargUnit1() != null) {
									if (ip.gettemplateTargUnit1().contains("&")) {
										if (q1.length >= 2) {
											if (q1[0].isEmpty()) {
												PrintItemInfoInLanguage(result,
														itemLabel, "  "
																+ TempResult
																+ TempUnit
																+ " " + q1[1]
																+ " " + flag);
											} else {
												PrintItemInfoInLanguage(result,
														q1[0], "  "
																+ TempResult
																+ TempUnit
																+ " " + q1[1]
																+ " " + flag);
											}
										} else if (q1.length == 1) {
											PrintItemInfoInLanguage(result,
													q1[0], "  " + TempResult
															+ TempUnit + " "
															+ flag);
										} else if (q1.length == 0) {
											PrintItemInfoInLanguage(result,
													itemLabel, "  " + TempResult
															+ TempUnit + " "
															+ flag);
										}
									} else {
										PrintItemInfoInLanguage(result, itemLabel,
												"  " + TempResult + TempUnit
														+ " " + q1[0] + " "
														+ flag);
									}
								} else {
									PrintItemInfoInLanguage(result, itemLabel,
											"  " + TempResult + TempUnit + " "
													+ flag);
								}
							}
							pos++;
						}
					}

					// The second target unit repeats the same steps, using converFormula2,
					// templateTargUnit2 and q2.
					if (ip.getPrintTargUnit2Mode() != null) {
						if (!ip.getPrintTargUnit2Mode().equals("0")) {
							if (pos * 2 + 1 <= testResultSPlit.length - 1) {
								TempUnit = testResultSPlit[(pos * 2) + 1];
								TempResult = testResultSPlit[pos * 2];
								if (!min.isEmpty() && !max.isEmpty()) {
									String transMin = GetDigitRange(ExpressionParser
											.FormulaXTranslation(
													ip.getconverFormula2(), min,
													false));
									String transMax = GetDigitRange(ExpressionParser
											.FormulaXTranslation(
													ip.getconverFormula2(), max,
													false));
									flag = judgeFlag(s1Item, result.getAge(),
											result.getAgeType(),
											result.getSimpleTypeBy(),
											TempResult, transMax, transMin,
											flag);
								}
								// 找到了，打印单位
								if (ip.gettemplateTargUnit2() != null) {
									if (ip.gettemplateTargUnit2().contains("&")) {
										if (q2.length >= 2) {
											if (q2[0].isEmpty()) {
												PrintItemInfoInLanguage(result,
														itemLabel, "  "
																+ TempResult
																+ TempUnit
																+ " " + q2[1]
																+ " " + flag);
											} else {
												PrintItemInfoInLanguage(result,
														q2[0], "  "
																+ TempResult
																+ TempUnit
																+ " " + q2[1]
																+ " " + flag);
											}
										} else if (q2.length == 1) {
											PrintItemInfoInLanguage(result,
													q2[0], "  " + TempResult
															+ TempUnit + " "
															+ flag);
										} else if (q2.length == 0) {
											PrintItemInfoInLanguage(result,
													itemLabel, "  " + TempResult
															+ TempUnit + " "
															+ flag);
										}
									} else {
										PrintItemInfoInLanguage(result, itemLabel,
												"  " + TempResult + TempUnit
														+ " " + q2[0] + " "
														+ flag);
									}
								} else {
									PrintItemInfoInLanguage(result, itemLabel,
											"  " + TempResult + TempUnit + " "
													+ flag);
								}
							}
							pos++;
						}
					}

					// The third target unit repeats the same steps with converFormula3,
					// templateTargUnit3 and q3. After it, pos equals the number of enabled unit
					// modes, counting the original unit.
					if (ip.getPrintTargUnit3Mode() != null) {
						if (!ip.getPrintTargUnit3Mode().equals("0")) {
							if (pos * 2 + 1 <= testResultSPlit.length - 1) {
								TempUnit = testResultSPlit[(pos * 2) + 1];
								TempResult = testResultSPlit[pos * 2];
								if (!min.isEmpty() && !max.isEmpty()) {
									String transMin = GetDigitRange(ExpressionParser
											.FormulaXTranslation(
													ip.getconverFormula3(), min,
													false));
									String transMax = GetDigitRange(ExpressionParser
											.FormulaXTranslation(
													ip.getconverFormula3(), max,
													false));
									flag = judgeFlag(s1Item, result.getAge(),
											result.getAgeType(),
											result.getSimpleTypeBy(),
											TempResult, transMax, transMin,
											flag);
								}
								// 找到了，打印单位
								if (ip.gettemplateTargUnit3() != null) {
									if (ip.gettemplateTargUnit3().contains("&")) {
										if (q3.length >= 2) {
											if (q3[0].isEmpty()) {
												PrintItemInfoInLanguage(result,
														itemLabel, "  "
																+ TempResult
																+ TempUnit
																+ " " + q3[1]
																+ " " + flag);
											} else {
												PrintItemInfoInLanguage(result,
														q3[0], "  "
																+ TempResult
																+ TempUnit
																+ " " + q3[1]
																+ " " + flag);
											}
										} else if (q3.length == 1) {
											PrintItemInfoInLanguage(result,
													q3[0], "  " + TempResult
															+ TempUnit + " "
															+ flag);
										} else if (q3.length == 0) {
											PrintItemInfoInLanguage(result,
													itemLabel, "  " + TempResult
															+ TempUnit + " "
															+ flag);
										}
									} else {
										PrintItemInfoInLanguage(result, itemLabel,
												"  " + TempResult + TempUnit
														+ " " + q3[0] + " "
														+ flag);
									}
								} else {
									PrintItemInfoInLanguage(result, itemLabel,
											"  " + TempResult + TempUnit + " "
													+ flag);
								}
							}
							pos++;
						}
					}
				}

			}
		}
		// Every normal path returns true, so the return value carries no information; failures
		// reach the caller as exceptions.
		return true;
	}

	/**
	 * 报告单打印实验室参考范围
	 * 
	 * @param range
	 *            参考范围值
	 * @param Unit
	 *            单位
	 */
	protected boolean printRangeCrtl(TestResult result, String projectName,
			String range, String Unit) {
		// Splits range on "-" into min and max. "3-10" gives "3" and "10". "5" gives min "5" and
		// an empty max. "-" on its own splits into an empty array, and an empty string gives [""];
		// both leave the two bounds empty.
		String s = projectName.trim();
		String[] divRange = range.split("-");
		String min = "";
		String max = "";
		if (divRange.length < 1) {
			min = "";
			max = "";
		} else if (divRange.length == 1) {
			min = divRange[0].trim();
			max = "";
		} else {
			min = divRange[0].trim();
			max = divRange[1].trim();
		}
		ItemPara ip = new ItemPara();
		if (CS.Language == 2 || CS.Language == 3) {
			ip = CS.dbManager.queryItemParaByName(s, "0");
		} else {
			if (s.equalsIgnoreCase("TnT")) {
				ip = CS.dbManager.queryItemParaByName("cTnT", "1");
			} else {
				ip = CS.dbManager.queryItemParaByName(s, "1");
			}
		}
		// When no ItemPara matches, the heading prints with a bare " - " and the given unit,
		// without the range.
		if (ip.getName() == null) {

			PrintMessage(CS.reference_range + ":" + " - " + Unit);
		} else {
			String[] testResultSPlit = null;
			// Picks the result string whose item name matches. The CRP/hsCRP companion always
			// starts from getResult(), and later matches override earlier ones. If nothing matches
			// and an enabled unit reaches the pos check, testResultSPlit is null and a
			// NullPointerException is thrown.
			if (s.equals("hsCRP") || s.equals("CRP")) {
				testResultSPlit = result.getResult().split("\\s+");
			}
			if (result.getItem() != null) {
				if (result.getItem().equals(s)) {
					testResultSPlit = result.getResult().split("\\s+");
				}
			}
			if (result.getItem2() != null) {
				if (result.getItem2().equals(s)) {
					testResultSPlit = result.getResult2().split("\\s+");
				}
			}
			if (result.getItem3() != null) {
				if (result.getItem3().equals(s)) {
					testResultSPlit = result.getResult3().split("\\s+");
				}
			}
			// A missing template defaults to the empty array that "&".split("&") returns, so after
			// these lines none of the q arrays is null.
			String[] q0;
			if (ip.gettemplateOrigUnit() != null) {
				q0 = ip.gettemplateOrigUnit().split("&");
			} else {
				q0 = ("&").split("&");
			}
			String[] q1;
			if (ip.getPrintTargUnit1Mode() != null) {
				q1 = ip.gettemplateTargUnit1().split("&");
			} else {
				q1 = ("&").split("&");
			}
			String[] q2;
			if (ip.getPrintTargUnit2Mode() != null) {
				q2 = ip.gettemplateTargUnit2().split("&");
			} else {
				q2 = ("&").split("&");
			}
			String[] q3;
			if (ip.getPrintTargUnit3Mode() != null) {
				q3 = ip.gettemplateTargUnit3().split("&");
			} else {
				q3 = ("&").split("&");
			}
			// Each enabled unit, starting with the original unit, increments pos, and its line
			// prints only while pos <= (tokens + 1) / 2, the number of value/unit pairs in the
			// result. Example: "value unit value unit" has 4 tokens, so (4 + 1) / 2 = 2 and at
			// most two range lines print; a bare value has 1 token and allows one line.
			int pos = 0;
			if (ip.getPrintOrigUnitMode() == null
					|| ip.getPrintOrigUnitMode().equals("0")) {
			} else {
				pos++;
				if (pos <= (testResultSPlit.length + 1) / 2) {
					// For the original-unit line, a template of exactly "&", or no template, adds
					// nothing. "a&b" adds "b", a template with "&" but no second part adds
					// nothing, and a template without "&" is added in full.
					if (ip.gettemplateOrigUnit() != null) {
						if (!ip.gettemplateOrigUnit().equals("&")) {
							if (ip.gettemplateOrigUnit().contains("&")) {
								if (q0.length > 1) {
									PrintMessage(CS.reference_range
											+ ":" + range + Unit + " " + q0[1]);
								} else {
									PrintMessage(CS.reference_range
											+ ":" + range + Unit);
								}
							} else {
								PrintMessage(CS.reference_range
										+ ":" + range + Unit + " "
										+ ip.gettemplateOrigUnit());
							}
						} else {
							PrintMessage(CS.reference_range + ":"
									+ range + Unit);
						}
					} else {
						PrintMessage(CS.reference_range + ":"
								+ range + Unit);
					}
				}
			}
			// Both bounds are converted before the pos check, so a translation that is not numeric
			// throws even when the line would not print.
			String transMin;
			String transMax;
			if (ip.getPrintTargUnit1Mode() == null
					|| ip.getPrintTargUnit1Mode().equals("0")) {
			} else {
				transMin = GetDigitRange(ExpressionParser.FormulaXTranslation(
						ip.getconverFormula1(), min, false));
				transMax = GetDigitRange(ExpressionParser.FormulaXTranslation(
						ip.getconverFormula1(), max, false));
				pos++;
				if (pos <= (testResultSPlit.length + 1) / 2) {
					if (ip.gettemplateTargUnit1() != null) {
						if (!ip.gettemplateTargUnit1().equals("&")) {
							if (ip.gettemplateTargUnit1().contains("&")) {
								if (q1.length > 1) {
									PrintMessage(CS.reference_range
											+ ":" + transMin + "-" + transMax
											+ ip.gettargetUnit1() + " " + q1[1]);
								} else {
									PrintMessage(CS.reference_range
											+ ":" + transMin + "-" + transMax
											+ ip.gettargetUnit1());
								}
							} else {
								PrintMessage(CS.reference_range
										+ ":" + transMin + "-" + transMax
										+ ip.gettargetUnit1() + " "
										+ ip.gettemplateTargUnit1());
							}
						} else {
							PrintMessage(CS.reference_range + ":"
									+ transMin + "-" + transMax
									+ ip.gettargetUnit1());
						}
					} else {
						PrintMessage(CS.reference_range + ":"
								+ transMin + "-" + transMax
								+ ip.gettargetUnit1());
					}
				}

			}
			// The second target unit repeats these steps with converFormula2, gettargetUnit2 and
			// its own template.
			if (ip.getPrintTargUnit2Mode() == null
					|| ip.getPrintTargUnit2Mode().equals("0")) {
			} else {
				transMin = GetDigitRange(ExpressionParser.FormulaXTranslation(
						ip.getconverFormula2(), min, false));
				transMax = GetDigitRange(ExpressionParser.FormulaXTranslation(
						ip.getconverFormula2(), max, false));
				pos++;
				if (pos <= (testResultSPlit.length + 1) / 2) {
					if (ip.gettemplateTargUnit2() != null) {
						if (!ip.gettemplateTargUnit2().equals("&")) {
							if (ip.gettemplateTargUnit2().contains("&")) {
								if (q2.length > 1) {
									PrintMessage(CS.reference_range
											+ ":" + transMin + "-" + transMax
											+ ip.gettargetUnit2() + " " + q2[1]);
								} else {
									PrintMessage(CS.reference_range
											+ ":" + transMin + "-" + transMax
											+ ip.gettargetUnit2());
								}
							} else {
								PrintMessage(CS.reference_range
										+ ":" + transMin + "-" + transMax
										+ ip.gettargetUnit2() + " "
										+ ip.gettemplateTargUnit2());
							}
						} else {
							PrintMessage(CS.reference_range + ":"
									+ transMin + "-" + transMax
									+ ip.gettargetUnit2());
						}
					} else {
						PrintMessage(CS.reference_range + ":"
								+ transMin + "-" + transMax
								+ ip.gettargetUnit2());
					}
				}
			}
			// The third target unit repeats them once more, with converFormula3 and
			// gettargetUnit3.
			if (ip.getPrintTargUnit3Mode() == null
					|| ip.getPrintTargUnit3Mode().equals("0")) {
			} else {
				transMin = GetDigitRange(ExpressionParser.FormulaXTranslation(
						ip.getconverFormula3(), min, false));
				transMax = GetDigitRange(ExpressionParser.FormulaXTranslation(
						ip.getconverFormula3(), max, false));
				pos++;
				if (pos <= (testResultSPlit.length + 1) / 2) {
					if (ip.gettemplateTargUnit3() != null) {
						if (!ip.gettemplateTargUnit3().equals("&")) {
							if (ip.gettemplateTargUnit3().contains("&")) {
								if (q3.length > 1) {
									PrintMessage(CS.reference_range
											+ ":" + transMin + "-" + transMax
											+ ip.gettargetUnit3() + " " + q3[1]);
								} else {
									PrintMessage(CS.reference_range
											+ ":" + transMin + "-" + transMax
											+ ip.gettargetUnit3());
								}
							} else {
								PrintMessage(CS.reference_range
										+ ":" + transMin + "-" + transMax
										+ ip.gettargetUnit3() + " "
										+ ip.gettemplateTargUnit3());
							}
						} else {
							PrintMessage(CS.reference_range + ":"
									+ transMin + "-" + transMax
									+ ip.gettargetUnit3());
						}
					} else {
						PrintMessage(CS.reference_range + ":"
								+ transMin + "-" + transMax
								+ ip.gettargetUnit3());
					}
				}
			}
		}
		return true;
	}

	/**
	 * Variant of printRangeCrtl for items whose ranges come as a prepared multi-line string. The
	 * original-unit line prints range as given, after a newline. Each target unit instead prints
	 * the per-group ranges rebuilt by GetFormulaMutilRange in that unit. Unlike printRangeCrtl,
	 * this method does not map TnT to cTnT and never splits range into bounds; Unit is used only
	 * in the line for an unmatched item.
	 */
	protected boolean printMultiRangeCrtl(Context mContext, TestResult result,
			String projectName, String range, String Unit) {
		String s = projectName.trim();
		ItemPara ip = new ItemPara();
		if (CS.Language == 2 || CS.Language == 3) {
			ip = CS.dbManager.queryItemParaByName(s, "0");
		} else {
			ip = CS.dbManager.queryItemParaByName(s, "1");
		}
		if (ip.getName() == null) {

			PrintMessage(CS.reference_range + ":" + " - " + Unit);
		} else {
			// Picks the result tokens the same way as printRangeCrtl, so the same (tokens + 1) / 2
			// limit decides how many unit lines print.
			String[] testResultSPlit = null;
			if (s.equals("hsCRP") || s.equals("CRP")) {
				testResultSPlit = result.getResult().split("\\s+");
			}
			if (result.getItem() != null) {
				if (result.getItem().equals(s)) {
					testResultSPlit = result.getResult().split("\\s+");
				}
			}
			if (result.getItem2() != null) {
				if (result.getItem2().equals(s)) {
					testResultSPlit = result.getResult2().split("\\s+");
				}
			}
			if (result.getItem3() != null) {
				if (result.getItem3().equals(s)) {
					testResultSPlit = result.getResult3().split("\\s+");
				}
			}
			String[] q0;
			if (ip.gettemplateOrigUnit() != null) {
				q0 = ip.gettemplateOrigUnit().split("&");
			} else {
				q0 = ("&").split("&");
			}
			String[] q1;
			if (ip.getPrintTargUnit1Mode() != null) {
				q1 = ip.gettemplateTargUnit1().split("&");
			} else {
				q1 = ("&").split("&");
			}
			String[] q2;
			if (ip.getPrintTargUnit2Mode() != null) {
				q2 = ip.gettemplateTargUnit2().split("&");
			} else {
				q2 = ("&").split("&");
			}
			String[] q3;
			if (ip.getPrintTargUnit3Mode() != null) {
				q3 = ip.gettemplateTargUnit3().split("&");
			} else {
				q3 = ("&").split("&");
			}
			int pos = 0;
			if (ip.getPrintOrigUnitMode() == null
					|| ip.getPrintOrigUnitMode().equals("0")) {
			} else {
				pos++;
				if (pos <= (testResultSPlit.length + 1) / 2) {
					if (ip.gettemplateOrigUnit() != null) {
						if (!ip.gettemplateOrigUnit().equals("&")) {
							if (ip.gettemplateOrigUnit().contains("&")) {
								if (q0.length > 1) {
									PrintMessage(CS.reference_range
											+ ":" + "\n" + range + " " + q0[1]);
								} else {
									PrintMessage(CS.reference_range
											+ ":" + "\n" + range);
								}
							} else {
								PrintMessage(CS.reference_range
										+ ":" + "\n" + range + " "
										+ ip.gettemplateOrigUnit());
							}
						} else {
							PrintMessage(CS.reference_range + ":"
									+ "\n" + range);
						}
					} else {
						PrintMessage(CS.reference_range + ":"
								+ "\n" + range);
					}
				}
			}

			// Each target unit passes its unit name plus a suffix that GetFormulaMutilRange adds
			// to every line. The suffix is q1[1], the whole template, or "".
			if (ip.getPrintTargUnit1Mode() == null
					|| ip.getPrintTargUnit1Mode().equals("0")) {
			} else {

				pos++;
				if (pos <= (testResultSPlit.length + 1) / 2) {
					if (ip.gettemplateTargUnit1() != null) {
						if (!ip.gettemplateTargUnit1().equals("&")) {
							if (ip.gettemplateTargUnit1().contains("&")) {
								if (q1.length > 1) {
									// These messages join several ranges with newlines. One longer
									// than 50 characters goes through the 450-byte Range path of
									// PrintMessage, where its encoded bytes must stay within 430.
									PrintMessage(CS.reference_range
											+ ":"
											+ "\n"
											+ GetFormulaMutilRange(mContext, s,
													ip.getconverFormula1(),
													ip.gettargetUnit1(), q1[1]));
								} else {
									PrintMessage(CS.reference_range
											+ ":"
											+ "\n"
											+ GetFormulaMutilRange(mContext, s,
													ip.getconverFormula1(),
													ip.gettargetUnit1(), ""));
								}
							} else {
								PrintMessage(CS.reference_range
										+ ":"
										+ "\n"
										+ GetFormulaMutilRange(mContext, s,
												ip.getconverFormula1(),
												ip.gettargetUnit1(),
												ip.gettemplateTargUnit1()));
							}
						} else {
							PrintMessage(CS.reference_range + ":"
									+ "\n"
									+ GetFormulaMutilRange(mContext, s,
											ip.getconverFormula1(),
											ip.gettargetUnit1(), ""));
						}
					} else {
						PrintMessage(CS.reference_range + ":"
								+ "\n"
								+ GetFormulaMutilRange(mContext, s,
										ip.getconverFormula1(),
										ip.gettargetUnit1(), ""));
					}
				}

			}
			// The second target unit repeats the same template choice with converFormula2 and
			// gettargetUnit2.
			if (ip.getPrintTargUnit2Mode() == null
					|| ip.getPrintTargUnit2Mode().equals("0")) {
			} else {
				pos++;
				if (pos <= (testResultSPlit.length + 1) / 2) {
					if (ip.gettemplateTargUnit2() != null) {
						if (!ip.gettemplateTargUnit2().equals("&")) {
							if (ip.gettemplateTargUnit2().contains("&")) {
								if (q2.length > 1) {
									PrintMessage(CS.reference_range
											+ ":"
											+ "\n"
											+ GetFormulaMutilRange(mContext, s,
													ip.getconverFormula2(),
													ip.gettargetUnit2(), q2[1]));
								} else {
									PrintMessage(CS.reference_range
											+ ":"
											+ "\n"
											+ GetFormulaMutilRange(mContext, s,
													ip.getconverFormula2(),
													ip.gettargetUnit2(), ""));
								}
							} else {
								PrintMessage(CS.reference_range
										+ ":"
										+ "\n"
										+ GetFormulaMutilRange(mContext, s,
												ip.getconverFormula2(),
												ip.gettargetUnit2(),
												ip.gettemplateTargUnit2()));
							}
						} else {
							PrintMessage(CS.reference_range + ":"
									+ "\n"
									+ GetFormulaMutilRange(mContext, s,
											ip.getconverFormula2(),
											ip.gettargetUnit2(), ""));
						}
					} else {
						PrintMessage(CS.reference_range + ":"
								+ "\n"
								+ GetFormulaMutilRange(mContext, s,
										ip.getconverFormula2(),
										ip.gettargetUnit2(), ""));
					}
				}
			}
			// The third target unit repeats it with converFormula3 and gettargetUnit3.
			if (ip.getPrintTargUnit3Mode() == null
					|| ip.getPrintTargUnit3Mode().equals("0")) {
			} else {
				pos++;
				if (pos <= (testResultSPlit.length + 1) / 2) {
					if (ip.gettemplateTargUnit3() != null) {
						if (!ip.gettemplateTargUnit3().equals("&")) {
							if (ip.gettemplateTargUnit3().contains("&")) {
								if (q3.length > 1) {
									PrintMessage(CS.reference_range
											+ ":"
											+ "\n"
											+ GetFormulaMutilRange(mContext, s,
													ip.getconverFormula3(),
													ip.gettargetUnit3(), q3[1]));
								} else {
									PrintMessage(CS.reference_range
											+ ":"
											+ "\n"
											+ GetFormulaMutilRange(mContext, s,
													ip.getconverFormula3(),
													ip.gettargetUnit3(), ""));
								}
							} else {
								PrintMessage(CS.reference_range
										+ ":"
										+ "\n"
										+ GetFormulaMutilRange(mContext, s,
												ip.getconverFormula3(),
												ip.gettargetUnit3(),
												ip.gettemplateTargUnit3()));
							}
						} else {
							PrintMessage(CS.reference_range + ":"
									+ "\n"
									+ GetFormulaMutilRange(mContext, s,
											ip.getconverFormula3(),
											ip.gettargetUnit3(), ""));
						}
					} else {
						PrintMessage(CS.reference_range + ":"
								+ "\n"
								+ GetFormulaMutilRange(mContext, s,
										ip.getconverFormula3(),
										ip.gettargetUnit3(), ""));
					}
				}
			}
		}
		return true;
	}

	/**
	 * Builds a multi-line range text for one item in a target unit. Each bound comes from the
	 * ItemParaEXT row for the item and CS.getItemType(), passes through Formula and GetDigitRange,
	 * and gets targetUnit plus " " + template added. The lines are joined with "\n" under labels
	 * from the Context. Item types "0" and "1" keep separate lists that differ in part. Names
	 * match ignoring case, and a name or type outside the lists returns "".
	 */
	private String GetFormulaMutilRange(Context mContext,
			String projectName, String Formula, String targetUnit,
			String template) {

		String transRange = "";
		ItemParaEXT ext = CS.dbManager.queryItemParaEXT(projectName,
				CS.getItemType());
		// The type "0" list. Each branch decides which ItemParaEXT getters make up its lines. It
		// also decides whether each line shows a "min-max" span or a one-sided "<", "<=" or ">="
		// limit built from a min getter alone.
		if (CS.getItemType().equals("0")) {
			if (projectName.equalsIgnoreCase("NT-proBNP")) {

				transRange = mContext.getString(R.string.item_range0_74) + ":"
						+ GetDigitRange(ExpressionParser.FormulaXTranslation(Formula,ext.getManMin(), false))
						+ "-"
						+ GetDigitRange(ExpressionParser.FormulaXTranslation(Formula,ext.getManMax(), false))
						+ targetUnit + " " + template
						+ "\n"
						+ mContext.getString(R.string.item_range75_100) + ":"
						+ GetDigitRange(ExpressionParser.FormulaXTranslation(Formula,ext.getWLPMin(), false))
						+ "-"
						+ GetDigitRange(ExpressionParser.FormulaXTranslation(Formula,ext.getWLPMax(), false))
						+ targetUnit + " " + template;
			} else if (projectName.equalsIgnoreCase("NGAL")) {
				transRange = mContext.getString(R.string.urine) + ":"
						+ GetDigitRange(ExpressionParser.FormulaXTranslation(Formula,ext.getManMin(), false))
						+ "-"
						+ GetDigitRange(ExpressionParser.FormulaXTranslation(Formula,ext.getManMax(), false))
						+ targetUnit + " " + template + "\n"
						+ mContext.getString(R.string.blood) + ":"
						+ GetDigitRange(ExpressionParser.FormulaXTranslation(Formula,ext.getWLPMin(), false))
						+ "-"
						+ GetDigitRange(ExpressionParser.FormulaXTranslation(Formula,ext.getWLPMax(), false))
						+ targetUnit + " " + template;
			} else if (projectName.equalsIgnoreCase("Prog")) {
				// Seven lines: one labelled Male, then six labelled feMale with a phase label. The
				// Male, item_lpq, item_plq and item_jjq lines show "<" limits; item_htq, item_y7z
				// and item_y9z show spans.
				transRange = mContext.getString(R.string.Male) 
						+ ":"
						+ "<"
						+ GetDigitRange(ExpressionParser.FormulaXTranslation(Formula,ext.getManMin(), false))
						+ targetUnit
						+ " "
						+ template
						+ "\n"
						+ mContext.getString(R.string.feMale)
						+ ":"
						+ mContext.getString(R.string.item_lpq)
						+ ":"
						+ "<"
						+ GetDigitRange(ExpressionParser.FormulaXTranslation(Formula,ext.getWLPMin(), false))
						+ targetUnit
						+ " "
						+ template
						+ "\n"
						+ mContext.getString(R.string.feMale)
						+ ":"
						+ mContext.getString(R.string.item_plq)
						+ ":"
						+ "<"
						+ GetDigitRange(ExpressionParser.FormulaXTranslation(Formula,ext.getWPLMin(), false))
						+ targetUnit
						+ " "
						+ template
						+ "\n"
						+ mContext.getString(R.string.feMale)
						+ ":"
						+ mContext.getString(R.string.item_htq)
						+ ":"
						+ GetDigitRange(ExpressionParser.FormulaXTranslation(Formula,ext.getWHTMin(), false))
						+ "-"
						+ GetDigitRange(ExpressionParser.FormulaXTranslation(Formula,ext.getWHTMax(), false))
						+ targetUnit
						+ " "
						+ template
						+ "\n"
						+ mContext.getString(R.string.feMale)
						+ ":"
						+ mContext.getString(R.string.item_jjq)
						+ ":"
						+ "<"
						+ GetDigitRange(ExpressionParser.FormulaXTranslation(Formula,ext.getWJJMin(), false))
						+ targetUnit
						+ " "
						+ template
						+ "\n"
						+ mContext.getString(R.string.feMale)
						+ ":"
						+ mContext.getString(R.string.item_y7z)
						+ ":"
						+ GetDigitRange(ExpressionParser.FormulaXTranslation(Formula,ext.getWEXT1Min(), false))
						+ "-"
						+ GetDigitRange(ExpressionParser.FormulaXTranslation(Formula,ext.getWEXT1Max(), false))
						+ targetUnit
						+ " "
						+ template
						+ "\n"
						+ mContext.getString(R.string.feMale)
						+ ":"
						+ mContext.getString(R.string.item_y9z)
						+ ":"
						+ GetDigitRange(ExpressionParser.FormulaXTranslation(Formula,ext.getWEXT2Min(), false))
						+ "-"
						+ GetDigitRange(ExpressionParser.FormulaXTranslation(Formula,ext.getWEXT2Max(), false))
						+ targetUnit + " " + template;
			} else if (projectName.equalsIgnoreCase("LH")) {
				transRange = mContext.getString(R.string.Male) 
						+ ":"
						+ GetDigitRange(ExpressionParser.FormulaXTranslation(Formula,ext.getManMin(), false))
						+ "-"
						+ GetDigitRange(ExpressionParser.FormulaXTranslation(Formula,ext.getManMax(), false))
						+ targetUnit
						+ " "
						+ template
						+ "\n"
						+ mContext.getString(R.string.feMale)
						+ ":"
						+ mContext.getString(R.string.item_lpq)
						+ ":"
						+ GetDigitRange(ExpressionParser.FormulaXTranslation(Formula,ext.getWLPMin(), false))
						+ "-"
						+ GetDigitRange(ExpressionParser.FormulaXTranslation(Formula,ext.getWLPMax(), false))
						+ targetUnit
						+ " "
						+ template
						+ "\n"
						+ mContext.getString(R.string.feMale)
						+ ":"
						+ mContext.getString(R.string.item_plq)
						+ ":"
						+ GetDigitRange(ExpressionParser.FormulaXTranslation(Formula,ext.getWPLMin(), false))
						+ "-"
						+ GetDigitRange(ExpressionParser.FormulaXTranslation(Formula,ext.getWPLMax(), false))
						+ targetUnit
						+ " "
						+ template
						+ "\n"
						+ mContext.getString(R.string.feMale)
						+ ":"
						+ mContext.getString(R.string.item_htq)
						+ ":"
						+ GetDigitRange(ExpressionParser.FormulaXTranslation(Formula,ext.getWHTMin(), false))
						+ "-"
						+ GetDigitRange(ExpressionParser.FormulaXTranslation(Formula,ext.getWHTMax(), false))
						+ targetUnit
						+ " "
						+ template
						+ "\n"
						+ mContext.getString(R.string.feMale)
						+ ":"
						+ mContext.getString(R.string.item_jjq)
						+ ":"
						+ GetDigitRange(ExpressionParser.FormulaXTranslation(Formula,ext.getWJJMin(), false))
						+ "-"
						+ GetDigitRange(ExpressionParser.FormulaXTranslation(Formula,ext.getWJJMax(), false)) + targetUnit + " " + template;
			} else if (projectName.equalsIgnoreCase("FSH")) {
				transRange = mContext.getString(R.string.Male) 
						+ ":"
						+ GetDigitRange(ExpressionParser.FormulaXTranslation(Formula,ext.getManMin(), false))
						+ "-"
						+ GetDigitRange(ExpressionParser.FormulaXTranslation(Formula,ext.getManMax(), false))
						+ targetUnit
						+ " "
						+ template
						+ "\n"
						+ mContext.getString(R.string.feMale)
						+ ":"
						+ mContext.getString(R.string.item_lpq)
						+ ":"
						+ GetDigitRange(ExpressionParser.FormulaXTranslation(Formula,ext.getWLPMin(), false))
						+ "-"
						+ GetDigitRange(ExpressionParser.FormulaXTranslation(Formula,ext.getWLPMax(), false))
						+ targetUnit
						+ " "
						+ template
						+ "\n"
						+ mContext.getString(R.string.feMale)
						+ ":"
						+ mContext.getString(R.string.item_plq)
						+ ":"
						+ GetDigitRange(ExpressionParser.FormulaXTranslation(Formula,ext.getWPLMin(), false))
						+ "-"
						+ GetDigitRange(ExpressionParser.FormulaXTranslation(Formula,ext.getWPLMax(), false))
						+ targetUnit
						+ " "
						+ template
						+ "\n"
						+ mContext.getString(R.string.feMale)
						+ ":"
						+ mContext.getString(R.string.item_htq)
						+ ":"
						+ GetDigitRange(ExpressionParser.FormulaXTranslation(Formula,ext.getWHTMin(), false))
						+ "-"
						+ GetDigitRange(ExpressionParser.FormulaXTranslation(Formula,ext.getWHTMax(), false))
						+ targetUnit
						+ " "
						+ template
						+ "\n"
						+ mContext.getString(R.string.feMale)
						+ ":"
						+ mContext.getString(R.string.item_jjq)
						+ ":"
						+ GetDigitRange(ExpressionParser.FormulaXTranslation(Formula,ext.getWJJMin(), false))
						+ "-"
						+ GetDigitRange(ExpressionParser.FormulaXTranslation(Formula,ext.getWJJMax(), false)) + targetUnit + " " + template;
			} else if (projectName.equalsIgnoreCase("PRL")) {
				transRange = mContext.getString(R.string.Male) + ":"
						+ GetDigitRange(ExpressionParser.FormulaXTranslation(Formula,ext.getManMin(), false))
						+ "-"
						+ GetDigitRange(ExpressionParser.FormulaXTranslation(Formula,ext.getManMax(), false))
						+ targetUnit
						+ " "
						+ template
						+ "\n"
						+ mContext.getString(R.string.item_NP)
						+ ":"
						+ GetDigitRange(ExpressionParser.FormulaXTranslation(Formula,ext.getWEXT1Min(), false))
						+ "-"
						+ GetDigitRange(ExpressionParser.FormulaXTranslation(Formula,ext.getWEXT1Max(), false))
						+ targetUnit + " " + template;

			} else if (projectName.equalsIgnoreCase("25-OH VD")) {
				// A single line with no label: ">=" followed by the converted ManMin.
				transRange = ">="
						+ GetDigitRange(ExpressionParser.FormulaXTranslation(Formula,ext.getManMin(), false))
						+ targetUnit
						+ " "
						+ template;

			} else if (projectName.equalsIgnoreCase("Testosterone")) {
				// Four lines. The first two are spans for the two Male age groups, and the last
				// two are "<=" limits for feMale. The second and fourth lines carry only the
				// age-range label.
				transRange = mContext.getString(R.string.Male) + ":"
						+ mContext.getResources().getString(R.string.item_range20_49)
						+ ":"
						+ GetDigitRange(ExpressionParser.FormulaXTranslation(Formula,ext.getManMin(), false))
						+ "-"
						+ GetDigitRange(ExpressionParser.FormulaXTranslation(Formula,ext.getManMax(), false))
						+ targetUnit
						+ " "
						+ template
						+ "\n"
						+ mContext.getResources().getString(R.string.item_range50_100)
						+ ":"
						+ GetDigitRange(ExpressionParser.FormulaXTranslation(Formula,ext.getWLPMin(), false))
						+ "-"
						+ GetDigitRange(ExpressionParser.FormulaXTranslation(Formula,ext.getWLPMax(), false))
						+ targetUnit
						+ " "
						+ template
						+ "\n"
						+ mContext.getString(R.string.feMale)
						+ ":"
						+ mContext.getResources().getString(R.string.item_range20_49)
						+ ":"
						+ "<="
						+ GetDigitRange(ExpressionParser.FormulaXTranslation(Formula,ext.getWPLMin(), false))
						+ targetUnit
						+ " "
						+ template
						+ "\n"
						+ mContext.getResources().getString(R.string.item_range50_100)
						+ ":"
						+ "<="
						+ GetDigitRange(ExpressionParser.FormulaXTranslation(Formula,ext.getWHTMin(), false)) + targetUnit + " " + template;

			} else if (projectName.equalsIgnoreCase("Cortisol")) {
				transRange = mContext.getString(R.string.am700_1000) + ":"
						+ GetDigitRange(ExpressionParser.FormulaXTranslation(Formula,ext.getManMin(), false))
						+ "-"
						+ GetDigitRange(ExpressionParser.FormulaXTranslation(Formula,ext.getManMax(), false))
						+ targetUnit
						+ " "
						+ template
						+ "\n"
						+ mContext.getString(R.string.pm400_800)
						+ ":"
						+ GetDigitRange(ExpressionParser.FormulaXTranslation(Formula,ext.getWLPMin(), false))
						+ "-"
						+ GetDigitRange(ExpressionParser.FormulaXTranslation(Formula,ext.getWLPMax(), false))
						+ targetUnit + " " + template;
			} else if (projectName.equalsIgnoreCase("E2")) {
				// Seven lines. The Male line and the item_jjq line use "<=" limits, the item_yzhq
				// line uses ">=", and the rest are spans. Every feMale line adds both a phase
				// label and an age-range label.
				transRange = mContext.getString(R.string.Male) + ":"
						+ mContext.getResources().getString(R.string.item_range18_70)
						+ ":"
						+ "<="
						+ GetDigitRange(ExpressionParser.FormulaXTranslation(Formula,ext.getManMin(), false))
						+ targetUnit
						+ " "
						+ template
						+ "\n"
						+ mContext.getString(R.string.feMale)
						+ ":"
						+ mContext.getString(R.string.item_lpq)
						+ ":"
						+ mContext.getResources().getString(R.string.item_range18_45)
						+ ":"
						+ GetDigitRange(ExpressionParser.FormulaXTranslation(Formula,ext.getWLPMin(), false))
						+ "-"
						+ GetDigitRange(ExpressionParser.FormulaXTranslation(Formula,ext.getWLPMax(), false))
						+ targetUnit
						+ " "
						+ template
						+ "\n"
						+ mContext.getString(R.string.feMale)
						+ ":"
						+ mContext.getString(R.string.item_plq)
						+ ":"
						+ mContext.getResources().getString(R.string.item_range18_45)
						+ ":"
						+ GetDigitRange(ExpressionParser.FormulaXTranslation(Formula,ext.getWPLMin(), false))
						+ "-"
						+ GetDigitRange(ExpressionParser.FormulaXTranslation(Formula,ext.getWPLMax(), false))
						+ targetUnit
						+ " "
						+ template
						+ "\n"
						+ mContext.getString(R.string.feMale)
						+ ":"
						+ mContext.getString(R.string.item_htq)
						+ ":"
						+ mContext.getResources().getString(R.string.item_range18_45)
						+ ":"
						+ GetDigitRange(ExpressionParser.FormulaXTranslation(Formula,ext.getWHTMin(), false))
						+ "-"
						+ GetDigitRange(ExpressionParser.FormulaXTranslation(Formula,ext.getWHTMax(), false))
						+ targetUnit
						+ " "
						+ template
						+ "\n"
						+ mContext.getString(R.string.feMale)
						+ ":"
						+ mContext.getString(R.string.item_jjq)
						+ ":"
						+ mContext.getResources().getString(R.string.item_range46_70)
						+ ":"
						+ "<="
						+ GetDigitRange(ExpressionParser.FormulaXTranslation(Formula,ext.getWJJMin(), false))
						+ targetUnit
						+ " "
						+ template
						+ "\n"
						+ mContext.getString(R.string.feMale)
						+ ":"
						+ mContext.getString(R.string.item_yzq)
						+ ":"
						+ mContext.getResources().getString(R.string.item_range22_42)
						+ ":"
						+ GetDigitRange(ExpressionParser.FormulaXTranslation(Formula,ext.getWEXT1Min(), false))
						+ "-"
						+ GetDigitRange(ExpressionParser.FormulaXTranslation(Formula,ext.getWEXT1Max(), false))
						+ targetUnit
						+ " "
						+ template
						+ "\n"
						+ mContext.getString(R.string.feMale)
						+ ":"
						+ mContext.getString(R.string.item_yzhq)
						+ ":"
						+ mContext.getResources().getString(R.string.item_range21_38)
						+ ":"
						+ ">="
						+ GetDigitRange(ExpressionParser.FormulaXTranslation(Formula,ext.getWEXT2Min(), false))
						+ targetUnit + " " + template;
			} else if (projectName.equalsIgnoreCase("AMH")) {
				transRange = mContext.getString(R.string.AdultMale) + ":"
						+ GetDigitRange(ExpressionParser.FormulaXTranslation(Formula,ext.getManMin(), false))
						+ "-"
						+ GetDigitRange(ExpressionParser.FormulaXTranslation(Formula,ext.getManMax(), false))
						+ targetUnit
						+ " "
						+ template
						+ "\n"
						+ mContext.getString(R.string.feMale)
						+ ":"
						+ mContext.getResources().getString(R.string.item_range20_29)
						+ ":"
						+ GetDigitRange(ExpressionParser.FormulaXTranslation(Formula,ext.getWLPMin(), false))
						+ "-"
						+ GetDigitRange(ExpressionParser.FormulaXTranslation(Formula,ext.getWLPMax(), false))
						+ targetUnit
						+ " "
						+ template
						+ "\n"
						+ mContext.getString(R.string.feMale)
						+ ":"
						+ mContext.getResources().getString(R.string.item_range30_39)
						+ ":"
						+ GetDigitRange(ExpressionParser.FormulaXTranslation(Formula,ext.getWPLMin(), false))
						+ "-"
						+ GetDigitRange(ExpressionParser.FormulaXTranslation(Formula,ext.getWPLMax(), false))
						+ targetUnit
						+ " "
						+ template
						+ "\n"
						+ mContext.getString(R.string.feMale)
						+ ":"
						+ mContext.getResources().getString(R.string.item_range40_50)
						+ ":"
						+ "<="
						+ GetDigitRange(ExpressionParser.FormulaXTranslation(Formula,ext.getWHTMin(), false)) + targetUnit + " " + template;
			} else if (projectName.equalsIgnoreCase("NT-proBNP一步法")) {

				// The type "1" list matches this assay under the name "One Step NT-proBNP"
				// instead. There the first line uses item_range0_74 rather than item_range18_75.
				transRange = mContext.getResources().getString(R.string.item_range18_75)
						+ ":"
						+ GetDigitRange(ExpressionParser.FormulaXTranslation(Formula,ext.getManMin(), false))
						+ "-"
						+ GetDigitRange(ExpressionParser.FormulaXTranslation(Formula,ext.getManMax(), false))
						+ targetUnit
						+ " "
						+ template
						+ "\n"
						+ mContext.getString(R.string.item_range76_100)
						+ ":"
						+ GetDigitRange(ExpressionParser.FormulaXTranslation(Formula,ext.getWLPMin(), false))
						+ "-"
						+ GetDigitRange(ExpressionParser.FormulaXTranslation(Formula,ext.getWLPMax(), false)) + targetUnit + " " + template;

			} else if (projectName.equalsIgnoreCase("Fer")) {
				transRange = mContext.getResources().getString(R.string.feMale)
						+ ":"
						+ GetDigitRange(ExpressionParser.FormulaXTranslation(Formula,ext.getManMin(), false))
						+ "-"
						+ GetDigitRange(ExpressionParser.FormulaXTranslation(Formula,ext.getManMax(), false))
						+ targetUnit
						+ " "
						+ template
						+ "\n"
						+ mContext.getString(R.string.Male)
						+ ":"
						+ GetDigitRange(ExpressionParser.FormulaXTranslation(Formula,ext.getWLPMin(), false))
						+ "-"
						+ GetDigitRange(ExpressionParser.FormulaXTranslation(Formula,ext.getWLPMax(), false)) + targetUnit + " " + template;
			} else if (projectName.equalsIgnoreCase("Total IgE")) {

				// Five lines, each a "<=" limit built only from a min getter, under the ige group
				// labels.
				transRange = mContext.getResources().getString(R.string.ige0_1)
						+ ":"
						+ "<="
						+ GetDigitRange(ExpressionParser.FormulaXTranslation(Formula,ext.getManMin(), false))
						+ targetUnit
						+ " "
						+ template
						+ "\n"
						+ mContext.getString(R.string.ige1_5)
						+ ":"
						+ "<="
						+ GetDigitRange(ExpressionParser.FormulaXTranslation(Formula,ext.getWLPMin(), false))
						+ targetUnit
						+ " "
						+ template
						+ "\n"
						+ mContext.getString(R.string.ige6_9)
						+ ":"
						+ "<="
						+ GetDigitRange(ExpressionParser.FormulaXTranslation(Formula,ext.getWPLMin(), false))
						+ targetUnit
						+ " "
						+ template
						+ "\n"
						+ mContext.getString(R.string.ige10_15)
						+ ":"
						+ "<="
						+ GetDigitRange(ExpressionParser.FormulaXTranslation(Formula,ext.getWHTMin(), false))
						+ targetUnit
						+ " "
						+ template
						+ "\n"
						+ mContext.getString(R.string.ige16)
						+ ":"
						+ "<="
						+ GetDigitRange(ExpressionParser.FormulaXTranslation(Formula,ext.getWJJMin(), false)) + targetUnit + " " + template;
			}
		}else if(CS.getItemType().equals("1")){
			// The type "1" list. Its E2, Testosterone, PRL and AMH texts differ from type "0"; for
			// example, PRL's second line is labelled feMale rather than item_NP. ASO appears only
			// in this list.
			if(projectName.equalsIgnoreCase("NT-proBNP") ){
				transRange = mContext.getString(R.string.item_range0_74) + ":"
					+ GetDigitRange(ExpressionParser.FormulaXTranslation(Formula,ext.getManMin(), false))
					+ "-"
					+ GetDigitRange(ExpressionParser.FormulaXTranslation(Formula,ext.getManMax(), false))
					+ targetUnit + " " + template
					+ "\n"
					+ mContext.getString(R.string.item_range75_100) + ":"
					+ GetDigitRange(ExpressionParser.FormulaXTranslation(Formula,ext.getWLPMin(), false))
					+ "-"
					+ GetDigitRange(ExpressionParser.FormulaXTranslation(Formula,ext.getWLPMax(), false))
					+ targetUnit + " " + template;
			}else if(projectName.equalsIgnoreCase("E2") ){

                // Seven lines. The first six are spans, and the last, labelled item_yz, is a ">"
                // limit from WEXT1Min.
                transRange = mContext.getString(R.string.Male) + ":"
					+ GetDigitRange(ExpressionParser.FormulaXTranslation(Formula,ext.getManMin(), false))
					+ "-"
					+ GetDigitRange(ExpressionParser.FormulaXTranslation(Formula,ext.getManMax(), false))
					+ targetUnit + " " + template
					+ "\n"
					+ mContext.getString(R.string.feMale)
					+ ":"
					+ mContext.getString(R.string.item_lpq)
					+ ":"
					+ GetDigitRange(ExpressionParser.FormulaXTranslation(Formula,ext.getWLPMin(), false))
					+ "-"
					+ GetDigitRange(ExpressionParser.FormulaXTranslation(Formula,ext.getWLPMax(), false))
					+ targetUnit + " " + template
					+ "\n"
					+ mContext.getString(R.string.feMale)
					+ ":"
					+ mContext.getString(R.string.item_plq)
					+ ":"
					+ GetDigitRange(ExpressionParser.FormulaXTranslation(Formula,ext.getWPLMin(), false))
					+ "-"
					+ GetDigitRange(ExpressionParser.FormulaXTranslation(Formula,ext.getWPLMax(), false))
					+ targetUnit + " " + template
					+ "\n"
					+ mContext.getString(R.string.feMale)
					+ ":"
					+ mContext.getString(R.string.item_htq)
					+ ":"
					+ GetDigitRange(ExpressionParser.FormulaXTranslation(Formula,ext.getWHTMin(), false))
					+ "-"
					+ GetDigitRange(ExpressionParser.FormulaXTranslation(Formula,ext.getWHTMax(), false))
					+ targetUnit + " " + template
					+ "\n"
					+ mContext.getString(R.string.feMale)
					+ ":"
					+ mContext.getString(R.string.item_jjq)
					+ ":"
					+ GetDigitRange(ExpressionParser.FormulaXTranslation(Formula,ext.getWJJMin(), false))
					+ "-"
					+ GetDigitRange(ExpressionParser.FormulaXTranslation(Formula,ext.getWJJMax(), false))
					+ targetUnit + " " + template
					+ "\n"
					+ mContext.getString(R.string.feMale) 
					+ ":"
					+ mContext.getString(R.string.item_yz)
					+ ":"
					+ ">"
					+ GetDigitRange(ExpressionParser.FormulaXTranslation(Formula,ext.getWEXT1Min(), false))
					+ targetUnit + " " + template;
			}else if(projectName.equalsIgnoreCase("Cortisol") ){

                transRange = mContext.getString(R.string.am700_1000) + ":"
					+ GetDigitRange(ExpressionParser.FormulaXTranslation(Formula,ext.getManMin(), false))
					+ "-"
					+ GetDigitRange(ExpressionParser.FormulaXTranslation(Formula,ext.getManMax(), false))
					+ targetUnit + " " + template
					+ "\n"
					+ mContext.getString(R.string.pm400_800) 
					+ ":"
					+ GetDigitRange(ExpressionParser.FormulaXTranslation(Formula,ext.getWLPMin(), false))
					+ "-"
					+ GetDigitRange(ExpressionParser.FormulaXTranslation(Formula,ext.getWLPMax(), false))
					+ targetUnit + " " + template;
			}else if(projectName.equalsIgnoreCase("LH") ){
                transRange = mContext.getString(R.string.Male) 
					+ ":"
					+ GetDigitRange(ExpressionParser.FormulaXTranslation(Formula,ext.getManMin(), false))
					+ "-"
					+ GetDigitRange(ExpressionParser.FormulaXTranslation(Formula,ext.getManMax(), false))
					+ targetUnit + " " + template
					+ "\n"
					+ mContext.getString(R.string.feMale)
					+ ":"
					+ mContext.getString(R.string.item_lpq)
					+ ":"
					+ GetDigitRange(ExpressionParser.FormulaXTranslation(Formula,ext.getWLPMin(), false))
					+ "-"
					+ GetDigitRange(ExpressionParser.FormulaXTranslation(Formula,ext.getWLPMax(), false))
					+ targetUnit + " " + template
					+ "\n"
					+ mContext.getString(R.string.feMale)
					+ ":"
					+ mContext.getString(R.string.item_plq)
					+ ":"
					+ GetDigitRange(ExpressionParser.FormulaXTranslation(Formula,ext.getWPLMin(), false))
					+ "-"
					+ GetDigitRange(ExpressionParser.FormulaXTranslation(Formula,ext.getWPLMax(), false))
					+ targetUnit + " " + template
					+ "\n"
					+ mContext.getString(R.string.feMale)
					+ ":"
					+ mContext.getString(R.string.item_htq)
					+ ":"
					+ GetDigitRange(ExpressionParser.FormulaXTranslation(Formula,ext.getWHTMin(), false))
					+ "-"
					+ GetDigitRange(ExpressionParser.FormulaXTranslation(Formula,ext.getWHTMax(), false))
					+ targetUnit + " " + template
					+ "\n"
					+ mContext.getString(R.string.feMale)
					+ ":"
					+ mContext.getString(R.string.item_jjq)
					+ ":"
					+ GetDigitRange(ExpressionParser.FormulaXTranslation(Formula,ext.getWJJMin(), false))
					+ "-"
					+ GetDigitRange(ExpressionParser.FormulaXTranslation(Formula,ext.getWJJMax(), false))
					+ targetUnit + " " + template;
			}else if(projectName.equalsIgnoreCase("Testosterone") ){
                transRange = mContext.getString(R.string.Male) 
					+ ":"
					+ mContext.getString(R.string.item_range20_49)
					+ ": "
					+ GetDigitRange(ExpressionParser.FormulaXTranslation(Formula,ext.getManMin(), false))
					+ "-"
					+ GetDigitRange(ExpressionParser.FormulaXTranslation(Formula,ext.getManMax(), false))
					+ targetUnit + " " + template
					+ "\n"
					+ mContext.getString(R.string.Male)
					+ ":"
					+ mContext.getString(R.string.item_range50_100)
					+ ": "
					+ "<"
					+ GetDigitRange(ExpressionParser.FormulaXTranslation(Formula,ext.getWLPMin(), false))
					+ targetUnit + " " + template
					+ "\n"
					+ mContext.getString(R.string.feMale) 
					+ ":"
					+ mContext.getString(R.string.item_range20_49)
					+ ": "
					+ "<="
					+ GetDigitRange(ExpressionParser.FormulaXTranslation(Formula,ext.getWPLMin(), false))
					+ targetUnit + " " + template
					+ "\n"
					+ mContext.getString(R.string.feMale) 
					+ ":"
					+ mContext.getString(R.string.item_range50_100)
					+ ":"
					+ "<="
					+ GetDigitRange(ExpressionParser.FormulaXTranslation(Formula,ext.getWHTMin(), false)) + targetUnit + " " + template;
			}else if(projectName.equalsIgnoreCase("PRL") ){
                transRange = mContext.getString(R.string.Male) 
					+ ":"
					+ GetDigitRange(ExpressionParser.FormulaXTranslation(Formula,ext.getManMin(), false))
					+ "-"
					+ GetDigitRange(ExpressionParser.FormulaXTranslation(Formula,ext.getManMax(), false))
					+ targetUnit + " " + template
					+ "\n"
					+ mContext.getString(R.string.feMale)
					+ ":"
					+ GetDigitRange(ExpressionParser.FormulaXTranslation(Formula,ext.getWEXT1Min(), false))
					+ "-"
					+ GetDigitRange(ExpressionParser.FormulaXTranslation(Formula,ext.getWEXT1Max(), false))
					+ targetUnit + " " + template;
			}else if(projectName.equalsIgnoreCase("NGAL") ){
                transRange = mContext.getString(R.string.urine) 
					+ ":"
					+ GetDigitRange(ExpressionParser.FormulaXTranslation(Formula,ext.getManMin(), false))
					+ "-"
					+ GetDigitRange(ExpressionParser.FormulaXTranslation(Formula,ext.getManMax(), false))
					+ targetUnit + " " + template
					+ "\n"
					+ mContext.getString(R.string.blood) 
					+ ":"
					+ GetDigitRange(ExpressionParser.FormulaXTranslation(Formula,ext.getWLPMin(), false))
					+ "-"
					+ GetDigitRange(ExpressionParser.FormulaXTranslation(Formula,ext.getWLPMax(), false))
					+ targetUnit + " " + template;
			}else if(projectName.equalsIgnoreCase("Prog") ){

                transRange = mContext.getString(R.string.Male) 
					+ ":"
					+ "<"
					+ GetDigitRange(ExpressionParser.FormulaXTranslation(Formula,ext.getManMin(), false))
					+ targetUnit + " " + template
					+ "\n"
					+ mContext.getString(R.string.feMale)
					+ ":"
					+ mContext.getString(R.string.item_lpq)
					+ ":"
					+ "<"
					+ GetDigitRange(ExpressionParser.FormulaXTranslation(Formula,ext.getWLPMin(), false))
					+ targetUnit + " " + template
					+ "\n"
					+ mContext.getString(R.string.feMale)
					+ ":"
					+ mContext.getString(R.string.item_plq)
					+ ":"
					+ "<"
					+ GetDigitRange(ExpressionParser.FormulaXTranslation(Formula,ext.getWPLMin(), false))
					+ targetUnit + " " + template
					+ "\n"
					+ mContext.getString(R.string.feMale) 
					+ ":"
					+ mContext.getString(R.string.item_htq)
					+ ":"
					+ GetDigitRange(ExpressionParser.FormulaXTranslation(Formula,ext.getWHTMin(), false))
					+ "-"
					+ GetDigitRange(ExpressionParser.FormulaXTranslation(Formula,ext.getWHTMax(), false))
					+ targetUnit + " " + template
					+ "\n"
					+ mContext.getString(R.string.feMale) 
					+ ":"
					+ mContext.getString(R.string.item_jjq)
					+ ":"
					+ "<"
					+ GetDigitRange(ExpressionParser.FormulaXTranslation(Formula,ext.getWJJMin(), false))
					+ targetUnit + " " + template
					+ "\n"
					+ mContext.getString(R.string.feMale) 
					+ ":"
					+ mContext.getString(R.string.item_y7z)
					+ ":"
					+ GetDigitRange(ExpressionParser.FormulaXTranslation(Formula,ext.getWEXT1Min(), false))
					+ "-"
					+ GetDigitRange(ExpressionParser.FormulaXTranslation(Formula,ext.getWEXT1Max(), false))
					+ targetUnit + " " + template
					+ "\n"
					+ mContext.getString(R.string.feMale) 
					+ ":"
					+ mContext.getString(R.string.item_y9z)
					+ ":"
					+ GetDigitRange(ExpressionParser.FormulaXTranslation(Formula,ext.getWEXT2Min(), false))
					+ "-"
					+ GetDigitRange(ExpressionParser.FormulaXTranslation(Formula,ext.getWEXT2Max(), false))
					+ targetUnit + " " + template;
			}else if(projectName.equalsIgnoreCase("FSH") ){
                transRange = mContext.getString(R.string.Male) 
					+ ":"
					+ GetDigitRange(ExpressionParser.FormulaXTranslation(Formula,ext.getManMin(), false))
					+ "-"
					+ GetDigitRange(ExpressionParser.FormulaXTranslation(Formula,ext.getManMax(), false))
					+ targetUnit + " " + template
					+ "\n"
					+ mContext.getString(R.string.feMale)
					+ ":"
					+ mContext.getString(R.string.item_lpq)
					+ ":"
					+ GetDigitRange(ExpressionParser.FormulaXTranslation(Formula,ext.getWLPMin(), false))
					+ "-"
					+ GetDigitRange(ExpressionParser.FormulaXTranslation(Formula,ext.getWLPMax(), false))
					+ targetUnit + " " + template
					+ "\n"
					+ mContext.getString(R.string.feMale)
					+ ":"
					+ mContext.getString(R.string.item_plq)
					+ ":"
					+ GetDigitRange(ExpressionParser.FormulaXTranslation(Formula,ext.getWPLMin(), false))
					+ "-"
					+ GetDigitRange(ExpressionParser.FormulaXTranslation(Formula,ext.getWPLMax(), false))
					+ targetUnit + " " + template
					+ "\n"
					+ mContext.getString(R.string.feMale) 
					+ ":"
					+ mContext.getString(R.string.item_htq)
					+ ":"
					+ GetDigitRange(ExpressionParser.FormulaXTranslation(Formula,ext.getWHTMin(), false))
					+ "-"
					+ GetDigitRange(ExpressionParser.FormulaXTranslation(Formula,ext.getWHTMax(), false))
					+ targetUnit + " " + template
					+ "\n"
					+ mContext.getString(R.string.feMale)
					+ ":"
					+ mContext.getString(R.string.item_jjq)
					+ ":"
					+ GetDigitRange(ExpressionParser.FormulaXTranslation(Formula,ext.getWJJMin(), false))
					+ "-"
					+ GetDigitRange(ExpressionParser.FormulaXTranslation(Formula,ext.getWJJMax(), false))
					+ targetUnit + " " + template;
			}else if(projectName.equalsIgnoreCase("One Step NT-proBNP") ){
                transRange = mContext.getResources().getString(R.string.item_range0_74)
					+ ":"
					+ GetDigitRange(ExpressionParser.FormulaXTranslation(Formula,ext.getManMin(), false))
					+ "-"
					+ GetDigitRange(ExpressionParser.FormulaXTranslation(Formula,ext.getManMax(), false))
					+ targetUnit + " " + template
					+ "\n"
					+ mContext.getString(R.string.item_range76_100)
					+ ":"
					+ GetDigitRange(ExpressionParser.FormulaXTranslation(Formula,ext.getWLPMin(), false))
					+ "-"
					+ GetDigitRange(ExpressionParser.FormulaXTranslation(Formula,ext.getWLPMax(), false))
					+ targetUnit + " " + template;
			}else if(projectName.equalsIgnoreCase("AMH") ){
                transRange = mContext.getString(R.string.Male) 
					+ ":"
					+ mContext.getString(R.string.item_range20_60)
					+ ":"
					+ GetDigitRange(ExpressionParser.FormulaXTranslation(Formula,ext.getManMin(), false))
					+ "-"
					+ GetDigitRange(ExpressionParser.FormulaXTranslation(Formula,ext.getManMax(), false))
					+ targetUnit + " " + template
					+ "\n"
					+ mContext.getString(R.string.feMale)
					+ ":"
					+ mContext.getString(R.string.item_range20_29)
					+ ":"
					+ GetDigitRange(ExpressionParser.FormulaXTranslation(Formula,ext.getWLPMin(), false))
					+ "-"
					+ GetDigitRange(ExpressionParser.FormulaXTranslation(Formula,ext.getWLPMax(), false))
					+ targetUnit + " " + template
					+ "\n"
					+ mContext.getString(R.string.feMale)
					+ ":"
					+ mContext.getString(R.string.item_range30_39)
					+ ":"
					+ GetDigitRange(ExpressionParser.FormulaXTranslation(Formula,ext.getWPLMin(), false))
					+ "-"
					+ GetDigitRange(ExpressionParser.FormulaXTranslation(Formula,ext.getWPLMax(), false))
					+ targetUnit + " " + template
					+ "\n"
					+ mContext.getString(R.string.feMale)
					+ ":"
					+ mContext.getString(R.string.item_range40_50)
					+ ":"
					+ "<="
					+ GetDigitRange(ExpressionParser.FormulaXTranslation(Formula,ext.getWHTMin(), false)) + targetUnit + " " + template;
			}else if(projectName.equalsIgnoreCase("Fer") ){
                transRange = mContext.getResources().getString(R.string.feMale)
					+ ":"
					+ GetDigitRange(ExpressionParser.FormulaXTranslation(Formula,ext.getManMin(), false))
					+ "-"
					+ GetDigitRange(ExpressionParser.FormulaXTranslation(Formula,ext.getManMax(), false))
					+ targetUnit + " " + template
					+ "\n"
					+ mContext.getString(R.string.Male)
					+ ":"
					+ GetDigitRange(ExpressionParser.FormulaXTranslation(Formula,ext.getWLPMin(), false))
					+ "-"
					+ GetDigitRange(ExpressionParser.FormulaXTranslation(Formula,ext.getWLPMax(), false))
					+ targetUnit + " " + template;
			}else if(projectName.equalsIgnoreCase("Total IgE") ){
                transRange = mContext.getResources().getString(R.string.ige0_1)
					+ ":"
					+ "<="
					+ GetDigitRange(ExpressionParser.FormulaXTranslation(Formula,ext.getManMin(), false))
					+ targetUnit + " " + template
					+ "\n"
					+ mContext.getString(R.string.ige1_5)
					+ ":"
					+ "<="
					+ GetDigitRange(ExpressionParser.FormulaXTranslation(Formula,ext.getWLPMin(), false))
					+ targetUnit + " " + template
					+ "\n"
					+ mContext.getString(R.string.ige6_9)
					+ ":"
					+ "<="
					+ GetDigitRange(ExpressionParser.FormulaXTranslation(Formula,ext.getWPLMin(), false))
					+ targetUnit + " " + template
					+ "\n"
					+ mContext.getString(R.string.ige10_15)
					+ ":"
					+ "<="
					+ GetDigitRange(ExpressionParser.FormulaXTranslation(Formula,ext.getWHTMin(), false))
					+ targetUnit + " " + template
					+ "\n"
					+ mContext.getString(R.string.ige16)
					+ ":"
					+ "<="
					+ GetDigitRange(ExpressionParser.FormulaXTranslation(Formula,ext.getWJJMin(), false)) + targetUnit + " " + template;
			}else if(projectName.equalsIgnoreCase("ASO") ){
                // Two lines, adult and child, each showing one converted value with no comparison
                // sign.
                transRange = mContext.getResources().getString(R.string.aso_adult)
					+ ":"
					+ GetDigitRange(ExpressionParser.FormulaXTranslation(Formula,ext.getManMin(), false))
					+ targetUnit + " " + template
					+ "\n"
					+ mContext.getString(R.string.aso_child)
					+ ":"
					+ GetDigitRange(ExpressionParser.FormulaXTranslation(Formula,ext.getWLPMin(), false))
					+ targetUnit + " " + template;
			}
		}

		// Empty when no branch matched; printMultiRangeCrtl then prints only the heading, the
		// colon and the newline.
		return transRange;
	}

	/**
	 * Rounds a numeric string half-up to 2 decimals, adding places while a nonzero value still
	 * rounds to zero. Example: "1.5" gives "1.50". "0.004" rounds to 0.00 at 2 places, so 3 places
	 * give "0.004". "0" skips the loop and gives "0.00". Input that is not numeric, or is empty,
	 * makes Double.valueOf throw NumberFormatException.
	 */
	private String GetDigitRange(String transRange) {
		int digits = 2;
		double minValue = Double.valueOf(transRange);
		if (minValue != 0) {
			BigDecimal digitMinValue = new BigDecimal(minValue);
			// 默认保留2位小数
			digitMinValue = digitMinValue.setScale(digits,
					BigDecimal.ROUND_HALF_UP);
			// For any nonzero finite value this loop ends, because enough decimal places
			// eventually show a nonzero digit. Example: 0.00004 needs 5 places.
			while (digitMinValue.doubleValue() == 0) {
				// 如果保留digits位小数为0；则保留digits+1位小数
				digits++;
				digitMinValue = new BigDecimal(minValue);
				digitMinValue = digitMinValue.setScale(digits,
						BigDecimal.ROUND_HALF_UP);
			}
		}
		// The result is rebuilt from the string with the final digits count. The value passes
		// through a double and new BigDecimal(double), so rounding works on the double's binary
		// expansion.
		return new BigDecimal(Double.valueOf(transRange)).setScale(digits,
				BigDecimal.ROUND_HALF_UP).toPlainString();
	}

	/**
	 * 报告单
	 * 
	 * @param mContext
	 */
	public synchronized void printe(Context mContext, DBManager dbm,
			TestResult result) {
		// Prints the patient report in a fixed order: top margin, hospital header, the bitmaps
		// when NewPrinter is false, title, patient fields, results table, reference ranges,
		// signature lines, declaration, print time and bottom margin. Any exception is logged
		// through FileUtils.saveException and the rest of the report is dropped, leaving a partial
		// slip. Examples are a hospital-name query with no rows or a log number under four
		// characters.
		try {
			for (int i = 0; i < 4; i++) {
				PrintNewLine();
			}
			// queryHospitalName() must return at least one entry; an empty list throws here, after
			// only the top margin has printed.
			if (!CS.dbManager.queryHospitalName().get(0).isEmpty()) {
				PrintHospitalHeaders(CS.dbManager
						.queryHospitalName().get(0));
			}

			if (NewPrinter == false) {
				PrintAlpha();
				PrintBeta();
			}
			String tb_TitleName = result.getItemTitle();
			String tb_Head;
			// Languages 2 and 3 use the "报告单" suffix and all others " Report", with a leading
			// space. CS.report keeps the choice as shared static state, which the QC printers
			// overwrite with their own suffix.
			if (CS.Language == 2 || CS.Language == 3) {
				tb_Head = "报告单";
			} else {
				tb_Head = " Report";
			}
			CS.report = tb_Head;
			PrintAllHeaders(tb_TitleName, tb_Head);
			PrintMessage(mContext.getString(R.string.name)
					+ ":"
					+ (TextUtils.isEmpty(result.getName()) ? "-" : result
							.getName()));
			if (result.getSex() == 1) {
				PrintMessage(mContext.getString(R.string.gender) + ":"
						+ mContext.getString(R.string.Male));
			} else if (result.getSex() == 2) {
				PrintMessage(mContext.getString(R.string.gender) + ":"
						+ mContext.getString(R.string.feMale));
			} else {
				PrintMessage(mContext.getString(R.string.gender) + ":-");
			}
			String[] arrays = mContext.getResources().getStringArray(
					R.array.ageType);
			String ageType = "";
			// ageType values 1 to 3 pick the matching entry of R.array.ageType; any other value
			// leaves the suffix empty. An age of 0 prints "-" instead of a number.
			if (result.getAgeType() == 1) {
				ageType = arrays[1];
			} else if (result.getAgeType() == 2) {
				ageType = arrays[2];
			} else if (result.getAgeType() == 3) {
				ageType = arrays[3];
			}
			// 年龄
			PrintMessage(mContext.getString(R.string.age)
					+ ":"
					+ (result.getAge() == 0 ? "-" : result.getAge()
							+ ageType));
			PrintMessage(CS.SwatchA + result.getSampleNumber());
			PrintMessage(CS.serialNumber
					+ result.getSerialNumber());
			PrintMessage(CS.sampletype + ":"
					+ result.getSimpleType());
			PrintMessage(CS.testTime + result.getTestTime());

			// Only PrintTempShow mode 1 adds the test temperature line.
			if (CS.dbManager.queryStatusMode("PrintTempShow") == 1) {
				PrintMessage(CS.testTemperature + result.getTemp()
						+ mContext.getString(R.string.temperatureUnit));
			}
			PrintNewLine();
			PrintMessage("-------------------------------");
			// Prints the column headings CS.item and CS.result through PrintItemInfo. The result
			// rows from PrintItemInfoInLanguage use the same column offsets.
			PrintItemInfo(CS.item, "     " + CS.result);
			PrintNewLine();

			String patient_Range = "";
			String patient_CRP_AFT_Range = "";
			String patient_result2_Range = "";
			String patient_result3_Range = "";
			String min = "";
			String max = "";
			String[] patient_crpSplit = null;
			// min and max are reused for each item. Each patient_*_Range string keeps its own
			// "min-max" for the range section further down, and a non-empty string there is what
			// makes that item's range lines print.
			min = dbm.queryRangeMin(result.getItem());
			max = dbm.queryRangeMax(result.getItem());
			max = ifcTnIRange(result.getItem(), result.getLogNo(), max);
			// substring(0, 4) needs a log number of at least four characters; a shorter one throws
			// and ends the report. When characters 1 to 3 are "254", both bounds come from the
			// four-character prefix instead, replacing any value set by ifcTnIRange.
			String prefix = result.getLogNo().substring(0, 4);
			if (result.getLogNo().substring(1, 4).equalsIgnoreCase("254")) {
				min = dbm.queryRangeMinByPrefix(prefix);
				max = dbm.queryRangeMaxByPrefix(prefix);
			}
			patient_Range = min + "-" + max;
			PrinfResultCtrl(result, result.getItem(), result.getUnit(),
					result.getResult(), max, min);
			// Unless CrpPrint mode is 1, a CRP or hsCRP result also prints its companion value,
			// found by serial number. The stored text is split on "#": the first word of the first
			// part names the companion item, and the second part is its result. Example: "hsCRP
			// x#0.8 mg/L" gives item "hsCRP" and result "0.8 mg/L". Nothing prints when the text
			// has no "#".
			if (CS.dbManager.queryStatusMode("CrpPrint") != 1) {
				if (result.getItem().equalsIgnoreCase("CRP")
						|| result.getItem().equalsIgnoreCase("hsCRP")) {
					String sItemResult = CS.dbManager
							.queryCRPorHSCRP(result.getSerialNumber(),
									result.getItem());
					patient_crpSplit = sItemResult.split("#");
					if (patient_crpSplit.length > 1) {
						min = dbm.queryRangeMin(patient_crpSplit[0].split(" ")[0]);
						max = dbm.queryRangeMax(patient_crpSplit[0].split(" ")[0]);
						patient_CRP_AFT_Range = min + "-" + max;
						PrinfResultCtrl(result,
								patient_crpSplit[0].split(" ")[0],
								result.getUnit(), patient_crpSplit[1], max, min);
					}
				}
			}
			// getItemcount() must be a numeric string: above 1 prints the second item, and above 2
			// the third as well. A count that is not numeric throws NumberFormatException and ends
			// the report after the first results.
			if (Integer.parseInt(result.getItemcount().trim()) > 1) {
				min = dbm.queryRangeMin(result.getItem2());
				max = dbm.queryRangeMax(result.getItem2());
				patient_result2_Range = min + "-" + max;
				PrinfResultCtrl(result, result.getItem2(), result.getUnit2(),
						result.getResult2(), max, min);
				if (Integer.parseInt(result.getItemcount().trim()) > 2) {
					min = dbm.queryRangeMin(result.getItem3());
					max = dbm.queryRangeMax(result.getItem3());
					patient_result3_Range = min + "-" + max;
					PrinfResultCtrl(result, result.getItem3(),
							result.getUnit3(), result.getResult3(), max, min);
				}
			}

			// Reference ranges print only when getPoctOK() is 0. For each item, a non-empty string
			// from CS.rangeCtrl.GetMutilRange selects printMultiRangeCrtl, and an empty one
			// selects printRangeCrtl with the stored "min-max". With CrpPrint mode 2, the CRP
			// item's own range is skipped, matching PrinfResultCtrl.
			if (result.getPoctOK() == 0) {
				String str = null;
				if (CS.dbManager.queryStatusMode("CrpPrint") == 2
						&& result.getItem().equalsIgnoreCase("CRP")) {
				} else {
					str = CS.rangeCtrl.GetMutilRange(
							result.getItem(), result.getUnit(),
							result.getLogNo());
					if (str.equals("")) {
						printRangeCrtl(result, result.getItem(),
								patient_Range, result.getUnit());
					} else {
						printMultiRangeCrtl(mContext, result, result.getItem(),
								str, result.getUnit());
					}
				}
				if (!patient_CRP_AFT_Range.equals("")) {
					// The companion is whichever of CRP and hsCRP the main item is not.
					String ItemName2 = result.getItem().equalsIgnoreCase("hsCRP") ? "CRP" : "hsCRP";
					str = CS.rangeCtrl.GetMutilRange(ItemName2,
							result.getUnit(), result.getLogNo());
					if (str.equals("")) {
						// printRangeCrtl reads the companion's values from result.getResult(), so
						// the second CRP value is swapped in for the call and swapped back
						// afterwards. If printRangeCrtl throws, the restore line is not reached,
						// and result keeps the swapped value.
						String ResultTemp = result.getResult();
						result.setResult(patient_crpSplit[1]);
						printRangeCrtl(result, ItemName2, patient_CRP_AFT_Range,
								result.getUnit());
						result.setResult(ResultTemp);
					} else {
						String ResultTemp = result.getResult();
						result.setResult(patient_crpSplit[1]);
						printMultiRangeCrtl(mContext, result, ItemName2, str,
								result.getUnit());
						result.setResult(ResultTemp);
					}
				}
				// The second and third items follow the same choice between printers as the first,
				// each with its own unit and stored range.
				if (!patient_result2_Range.equals("")) {
					str = CS.rangeCtrl.GetMutilRange(
							result.getItem2(), result.getUnit2(),
							result.getLogNo());
					if (str.equals("")) {
						printRangeCrtl(result, result.getItem2(),
								patient_result2_Range, result.getUnit2());
					} else {
						printMultiRangeCrtl(mContext, result, result.getItem2(),
								str, result.getUnit2());
					}
				}
				if (!patient_result3_Range.equals("")) {
					str = CS.rangeCtrl.GetMutilRange(
							result.getItem3(), result.getUnit3(),
							result.getLogNo());
					if (str.equals("")) {
						printRangeCrtl(result, result.getItem3(),
								patient_result3_Range, result.getUnit3());
					} else {
						printMultiRangeCrtl(mContext, result, result.getItem3(),
								str, result.getUnit3());
					}
				}
			}

			PrintNewLine();
			PrintNewLine();

			PrintMessage("-------------------------------");
			PrintMessage(CS.inspecting_doctor + ":"
					+ result.getInspectingDoctor());
			PrintNewLine();
			PrintMessage(CS.reviewer + ":" + result.getReviewer());
			PrintNewLine();
			PrintNewLine();
			PrintMessage("-------------------------------");

			// RestoreCustomChar runs before the declaration, and only when NewPrinter is false,
			// the same condition under which printe sent PrintAlpha and PrintBeta.
			if (NewPrinter == false) {
				RestoreCustomChar();
			}
			PrintMessage(CS.testDeclaration);

			// The print time uses the pattern shown; 16 line feeds then form the bottom margin.
			PrintMessage(CS.printeDate
					+ DateUtils.getSysemDate("yyyy-MM-dd HH:mm:ss"));
			for (int i = 0; i < 16; i++) {
				PrintNewLine();
			}
		} catch (Exception e) {
			e.printStackTrace();
			FileUtils.saveException(e);
		}
	}

	/**
	 * 质控报告单
	 * 
	 * @param mContext
	 */
	public synchronized void printerQC(Context mContext, boolean M1,
			boolean M2, boolean M3) {
		// Prints a quality-control pass/fail slip. It shows a title built from R.string.sTitle
		// plus the report suffix, today's date and a heading row, then one row each for M1, M2 and
		// M3 with the normal or abnormal label. There is no try/catch here, so an exception
		// reaches the caller, and CS.report is overwritten.
		for (int i = 0; i < 4; i++) {
			PrintNewLine();
		}
		String sTitle = mContext.getResources().getString(R.string.sTitle);
		String normal = mContext.getResources().getString(R.string.normal);
		String abnormal = mContext.getResources().getString(R.string.abnormal);
		String tb_Head;
		if (CS.Language == 2 || CS.Language == 3) {
			tb_Head = "报告单";
		} else {
			tb_Head = " Report";
		}
		CS.report = tb_Head;
		sTitle += CS.report;

		PrintHeaders(sTitle);
		PrintNewLine();
		PrintMessage(CS.qctestDate
				+ DateUtils.getSysemDate("yyyy-MM-dd"));
		PrintNewLine();
		PrintNewLine();
		PrintMessage("-------------------------------");
		// Every row here goes through PrintItemInfo rather than the language-select path. The
		// result label is padded with seven spaces, against five in printe.
		PrintItemInfo(CS.item, "       " + CS.result);
		PrintItemInfo(CS.qc_result1, "     " + (M1 ? normal : abnormal));
		PrintItemInfo(CS.qc_result2, "     " + (M2 ? normal : abnormal));
		PrintItemInfo(CS.qc_result3, "     " + (M3 ? normal : abnormal));

		PrintMessage("-------------------------------");

		PrintMessage(CS.printeDate
				+ DateUtils.getSysemDate("yyyy-MM-dd HH:mm:ss"));

		for (int i = 0; i < 16; i++) {
			PrintNewLine();
		}
	}

	public synchronized void PrintQcData(Context mContext, QcInfoItem item) {

		// Prints one QC record from a QcInfoItem as label:value lines under a centred title. For
		// languages 2 and 3 the title suffix is "结果单" instead of "报告单", and CS.report is
		// overwritten with it.
		for (int i = 0; i < 4; i++) {
			PrintNewLine();
		}
		String sTitle = mContext.getResources().getString(R.string.qc_title);
		String qcName = mContext.getResources().getString(R.string.qc_products);
		String qcBatch = mContext.getResources().getString(R.string.qc_batch);
		String project = mContext.getResources().getString(R.string.item);
		String qcLevel = mContext.getResources().getString(R.string.qc_level);
		String result = mContext.getResources().getString(R.string.result);
		String qcTime = mContext.getResources().getString(R.string.qc_time);
		String tb_Head;
		if (CS.Language == 2 || CS.Language == 3) {
			tb_Head = "结果单";
		} else {
			tb_Head = " Report";
		}
		CS.report = tb_Head;
		sTitle += CS.report;

		PrintHeaders(sTitle);
		PrintNewLine();
		PrintNewLine();
		PrintNewLine();
		PrintNewLine();
		PrintMessage(qcName + ":" + item.GetQcName());
		PrintMessage(qcBatch + ":" + item.GetBatchNumber());
		PrintMessage(project + ":" + item.GetProjectName());
		PrintMessage(qcLevel + ":" + item.GetLevel());
		// The result and unit are joined with no space between them.
		PrintMessage(result + ":" + item.GetResult() + item.GetUnit());
		PrintMessage(qcTime + ":" + item.GetDate());
		PrintMessage("-------------------------------");
		PrintMessage(CS.printeDate
				+ DateUtils.getSysemDate("yyyy-MM-dd HH:mm:ss"));

		for (int i = 0; i < 16; i++) {
			PrintNewLine();
		}

	}

	public synchronized void PrintQcReport(Context mContext, QcInfoItem item) {
		// Uses the same layout as PrintQcData but prints the average concentration and SD of a QC
		// series instead of a single result and time. The project name comes first.
		for (int i = 0; i < 4; i++) {
			PrintNewLine();
		}
		String sTitle = mContext.getResources().getString(R.string.qc_title);
		String project = mContext.getResources().getString(R.string.item);
		String qcName = mContext.getResources().getString(R.string.qc_products);
		String qcBatch = mContext.getResources().getString(R.string.qc_batch);
		String qcLevel = mContext.getResources().getString(R.string.qc_level);
		String aveConc = mContext.getResources().getString(R.string.qc_aveConc);
		String sd = mContext.getResources().getString(R.string.qc_sd);
		String tb_Head;
		if (CS.Language == 2 || CS.Language == 3) {
			tb_Head = "报告单";
		} else {
			tb_Head = " Report";
		}
		CS.report = tb_Head;
		sTitle += CS.report;

		PrintHeaders(sTitle);
		PrintNewLine();
		PrintNewLine();
		PrintNewLine();
		PrintNewLine();
		PrintMessage(project + ":" + item.GetProjectName());
		PrintMessage(qcName + ":" + item.GetQcName());
		PrintMessage(qcBatch + ":" + item.GetBatchNumber());
		PrintMessage(qcLevel + ":" + item.GetLevel());
		PrintMessage(aveConc + ":" + item.GetAveConc());
		PrintMessage(sd + ":" + item.GetSd());
		PrintMessage("-------------------------------");
		PrintMessage(CS.printeDate
				+ DateUtils.getSysemDate("yyyy-MM-dd HH:mm:ss"));

		for (int i = 0; i < 16; i++) {
			PrintNewLine();
		}
	}

	/**
	 * Returns max unchanged unless the item is cTnI, in any letter case, and characters 1 to 3 of
	 * logNo read "252" or "253"; in that case it returns "0.16". Example: cTnI with logNo
	 * "X252..." gives "0.16", and with "X251..." keeps max. logNo is read only for cTnI, where it
	 * needs at least four characters.
	 */
	public String ifcTnIRange(String prjName, String logNo, String max) {
		if (prjName.equalsIgnoreCase("cTnI")
				&& (logNo.substring(1, 4).equalsIgnoreCase("252") || logNo
						.substring(1, 4).equalsIgnoreCase("253"))) {
			max = "0.16";
		}
		return max;
	}

	/**
	 * 根据参考范围判断结果高低，返回↑或↓标记；未作判定时返回传入的flag
	 */
	public String judgeFlag(String prjName, int age, int ageType,
			String simpleType, String res, String max, String min, String flag) {
		// Applies one of three rules, chosen by item name ignoring case. NT-proBNP uses a fixed
		// upper limit of 450 when age is at least 75 with ageType 1, and 300 otherwise; it clears
		// the flag when age or ageType is 0. NGAL uses 200 for sample types "1" and "2" and 131.7
		// for "3", and leaves the flag unchanged for any other type. All other items compare
		// against the parsed max and min.
		double ntMax = 0;
		double ntMin = 0;
		if (prjName.equalsIgnoreCase("NT-proBNP")) {
			try {
				if (age >= 75 && ageType == 1) {
					ntMax = 450;
					if (Double.valueOf(res) > ntMax) {
						flag = "↑";
					}
				} else {
					if (age == 0 || ageType == 0) {
						flag = "";
					} else {
						ntMax = 300;
						if (Double.valueOf(res) > ntMax) {
							flag = "↑";
						}
					}
				}
			} catch (Exception e) {
				// A result such as ">35000" fails Double.valueOf and lands here. The number after
				// the sign is compared with the limit already set: with age 80 and ageType 1 that
				// is 35000 >= 450, so the flag becomes "↑". A "<" result gives "↓" only when its
				// number is at most ntMin, which stays 0.
				if (res.contains(">")) {
					if (Double.valueOf(res.replace(">", "")) >= ntMax) {
						flag = "↑";
					}
				} else if (res.contains("<")) {
					if (Double.valueOf(res.replace("<", "")) <= ntMin) {
						flag = "↓";
					}
				}
			}
		} else if (prjName.equalsIgnoreCase("NGAL")) {
			try {
				if (simpleType.equalsIgnoreCase("1")
						|| simpleType.equalsIgnoreCase("2")) {
					ntMax = 200;
					if (Double.valueOf(res) > ntMax) {
						flag = "↑";
					}
				} else if (simpleType.equalsIgnoreCase("3")) {
					ntMax = 131.7;
					if (Double.valueOf(res) > ntMax) {
						flag = "↑";
					}
				}
			} catch (Exception e) {
				if (res.contains(">")) {
					if (Double.valueOf(res.replace(">", "")) >= ntMax) {
						flag = "↑";
					}
				} else if (res.contains("<")) {
					if (Double.valueOf(res.replace("<", "")) <= ntMin) {
						flag = "↓";
					}
				}
			}
		} else {
			// Example with max "10" and min "1": "12" gives "↑", "0.5" gives "↓", and "5" keeps
			// the flag passed in. ">10" fails to parse and gives "↑", because 10 >= 10. Bounds
			// that are not numeric, such as an empty max, make the outer catch clear the flag to
			// "". A signed value that still fails to parse reaches the same outer catch.
			try {
				double dMax = Double.valueOf(max);
				double dMin = Double.valueOf(min);
				try {
					if (Double.valueOf(res) > dMax) {
						flag = "↑";
					} else if (Double.valueOf(res) < dMin) {
						flag = "↓";
					}
				} catch (Exception e) {
					if (res.contains(">")) {
						if (Double.valueOf(res.replace(">", "")) >= dMax) {
							flag = "↑";
						}
					} else if (res.contains("<")) {
						if (Double.valueOf(res.replace("<", "")) <= dMin) {
							flag = "↓";
						}
					}
				}
			} catch (Exception e) {
				flag = "";
			}
		}
		return flag;
	}

	/**
	 * 打印报告单标题
	 * 
	 * @param proName
	 * @param head
	 */
	public void PrintAllHeaders(String proName, String head) {
		// Prints the report title as two buffers: the item title encoded by CS.StrToByteArray,
		// then the suffix encoded by CS.StrToByteS after a language selector. The title wraps when
		// its bytes reach 32 minus the suffix bytes. The first buffer then ends with 0x0d, and the
		// suffix is centred on its own line with offset (32 - suffix bytes) / 2. Otherwise no 0x0d
		// follows the title, and the suffix goes in the second buffer.
		boolean overRow = false;
		byte language = 0;
		switch (CS.Language) {
		case 4:
		case 11:
			language = 2;
			break;
		case 5:
			language = 1;
			break;
		case 6:
			language = 7;
			break;
		case 7:
			language = 6;
			break;
		case 8:
			language = 3;
			break;
		case 9:
			language = 5;
			break;
		case 10:
			language = 4;
			break;
		case 12:
			language = 8;
			break;
		case 13:
			language = 9;
			break;
		case 14:
			language = (byte) (0x90 & 0xff);
			break;
		default:
			language = 0;
			break;
		}
		ClearBufferData();
		byte[] proNameArray = CS.StrToByteArray(proName);
		byte[] headArray = CS.StrToByteS(head);
		int limitLength = 32 - headArray.length;
		int li_Len, os_Len;
		int allLength;
		int overLength;
		int titleLength;
		// Example: a 7-byte suffix gives limitLength 25, so a title of 25 bytes or more wraps.
		if (proNameArray.length >= limitLength) {
			overRow = true; // 换行
			allLength = proNameArray.length;
			overLength = headArray.length;
			titleLength = allLength;
		} else {
			overRow = false; // 一行
			allLength = proNameArray.length + headArray.length;
			overLength = 0;
			// titleLength decides the size flag and the centring offset, and for languages 2 and 3
			// each suffix character counts twice. Example: "CRP" with a 3-character suffix gives 3
			// + 3 * 2 = 9, which is at most 14, so flag 0x02 and offset (16 - 9) / 2 = 3. With "
			// Report" it gives 3 + 7 = 10, which is also offset 3.
			if (CS.Language == 2 || CS.Language == 3) {
				titleLength = proName.length() + head.length() * 2;
			} else {
				titleLength = proName.length() + head.length();
			}
		}

		if (titleLength > 14) {
			li_Len = (32 - titleLength) / 2;
		} else {
			li_Len = (16 - titleLength) / 2;
		}
		// With overLength 0 on the same-line path this comes to 16, but os_Len is used only on the
		// wrapped path.
		os_Len = (32 - overLength) / 2;
		OneBufferData[0] = 0x1b;
		OneBufferData[1] = 0x57;
		if (titleLength > 14) {
			OneBufferData[2] = 0x01;
		} else {
			OneBufferData[2] = 0x02;
		}
		OneBufferData[3] = 0x1c;
		OneBufferData[4] = 0x26;
		OneBufferData[6] = 0x1b;
		OneBufferData[7] = 0x66;
		OneBufferData[8] = 0;
		OneBufferData[9] = (byte) li_Len;
		OneTmpBuffers(OneBufferData, 10, proNameArray);
		if (overRow) {
			OneBufferData[10 + li_Len + proNameArray.length] = 0x0d;
		}
		print(OneBufferData);

		ClearBufferData();
		OneBufferData[0] = 0x1b;
		OneBufferData[1] = 0x57;
		if (titleLength > 14) {
			OneBufferData[2] = 0x01;
		} else {
			OneBufferData[2] = 0x02;
		}
		OneBufferData[3] = 0x1b;
		OneBufferData[4] = 0x38;
		OneBufferData[5] = language;
		if (overRow) {
			OneBufferData[6] = 0x1b;
			OneBufferData[7] = 0x66;
			OneBufferData[8] = 0;
			OneBufferData[9] = (byte) os_Len;
			OneTmpBuffers(OneBufferData, 10, headArray);
			OneBufferData[10 + os_Len + headArray.length] = 0x0d;
			print(OneBufferData);
		} else {
			// On the same-line path the suffix is written at 10 + title bytes of a fresh buffer,
			// so zero bytes fill indexes 6 to 9 and the title's width before it. The 0x0d goes at
			// 10 + allLength, directly after the suffix.
			OneTmpBuffers(OneBufferData, 10 + proNameArray.length, headArray);
			OneBufferData[10 + allLength] = 0x0d;
			print(OneBufferData);
		}
	}
	
	/**
	 * 发送打印机纸张状态查询指令
	 */
	public void PrintHasPaper() {
		// Only sends the query bytes 0x1c 0x76 in a full zero-padded buffer; this class reads no
		// reply.
		ClearBufferData();
		OneBufferData[0] = 0x1c;
		OneBufferData[1] = 0x76;
		print(OneBufferData);
	}

}
