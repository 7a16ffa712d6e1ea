/*
 * Decodes the parameter messages read from an ID card into the fields of an IDCardInfo, its
 * IDProjectInfoEx slots and a list of Equation objects. Each public fetch method takes one message
 * string and turns it into bytes with CS.stringToByte, some after passing it through
 * TestAnalyzer.getData. It then walks the bytes either at fixed offsets or as tag–length–value
 * records that start at byte 8. Floats are read big-endian through byte4ToFloat, while doubles are
 * assembled little-endian by bytesToDouble, so the two helpers cannot be swapped. Static fields
 * link separate calls: fetNongDuPoint fills CC2 and CC3 for a later fetchExt3Para on cards with
 * ID_Type 1, and fetchTemperatureEquation keeps its mItem 1 standard-sample values for later
 * calls. Some records use values set earlier, such as the card version read by fetchIDVersion and
 * the bounds that print texts are matched against.
 */
package com.zalnenex.analyze;

import android.util.Log;

import com.zalnenex.bean.Equation;
import com.zalnenex.bean.IDCardInfo;
import com.zalnenex.bean.IDProjectInfoEx;
import com.zalnenex.utils.CS;
import com.zalnenex.utils.FileUtils;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Every member is static, so the fields below are shared by all callers and all cards parsed in
 * the same process.
 */
public class IDCardAnalyze {

	/**
	 * Filled by fetNongDuPoint only when the concentration text is longer than 256 characters, and
	 * read by fetchExt3Para for slot 0 when ID_Type is 1. It stays null until then, and a later
	 * shorter message leaves the old array in place.
	 */
	public static double[] CC2 = null; // bzd2
	public static double[] CC3 = null; // bzd3

	/**
	 * These five values are written only by a fetchTemperatureEquation call with mItem 1. Calls
	 * with any other mItem copy them into their equations, so they read 0 until such a call has
	 * run.
	 */
	private static int m_SampleTopFlag = 0;// 标尺的0的标志
	private static int m_RushTopName = 0;// 冲顶品名
	private static int m_AddSampleName = 0;// 定标品名
	private static int m_RushTopValue = 0;// 冲顶品值
	private static int m_AddSampleValue = 0;// 定标品值

	/**
	 * 通过报文字符串，读取标准点数据
	 * 
	 * @param analyzeString
	 *            报文字符串
	 * @param cardInfo
	 *            卡对象
	 * @return 标准点数据是否有效
	 */
	public static boolean fetchTCPara(String analyzeString, IDCardInfo cardInfo) {
		// Layout after the 8-byte header: byte 8 is a total, byte 9 a position value, byte 10 the
		// point count, and then 8 bytes per point.
		byte[] mArrayRecvData = CS.stringToByte(analyzeString);

		byte[] biaozhunpingT = new byte[4];
		byte[] biaozhunpingNd = new byte[4];

		int pos = 8;

		// 数据信息
		int iTotal = mArrayRecvData[pos++];
		// Bytes are signed, so a count byte above 127 gives a negative count and the loop below
		// reads no points.
		int iTC_pos = mArrayRecvData[pos++];
		int iPiontCount = mArrayRecvData[pos++];

		// 处理标准点数据
		List<Float> list_T = new ArrayList<Float>();
		List<Float> list_C = new ArrayList<Float>();

		// Each point is a 4-byte T value followed by a 4-byte concentration, both big-endian
		// floats. The loop also stops when fewer than 8 bytes remain, so a short message yields
		// fewer points instead of an exception.
		while (iPiontCount-- > 0 && pos + 8 <= mArrayRecvData.length) {
			biaozhunpingT[0] = mArrayRecvData[pos++];
			biaozhunpingT[1] = mArrayRecvData[pos++];
			biaozhunpingT[2] = mArrayRecvData[pos++];
			biaozhunpingT[3] = mArrayRecvData[pos++];

			biaozhunpingNd[0] = mArrayRecvData[pos++];
			biaozhunpingNd[1] = mArrayRecvData[pos++];
			biaozhunpingNd[2] = mArrayRecvData[pos++];
			biaozhunpingNd[3] = mArrayRecvData[pos++];

			list_T.add(byte4ToFloat(biaozhunpingT));
			list_C.add(byte4ToFloat(biaozhunpingNd));
		}

		// 如果数据正确，则将数据赋值给卡对象
		if (iTotal == mArrayRecvData[10] + iTC_pos) {
			for (int i = 0; i < list_T.size() && i < cardInfo.tc.length; i++) {
				// Going through String.valueOf keeps the float's short decimal form. For example,
				// 0.1f becomes the double 0.1 instead of 0.10000000149….
				cardInfo.tc[i] = Double.parseDouble(String.valueOf(list_T.get(i)));
			}

			for (int i = 0; i < list_C.size() && i < cardInfo.cc.length; i++) {
				cardInfo.cc[i] = Double.parseDouble(String.valueOf(list_C.get(i)));
			}

			// Points beyond the length of cc are dropped, so l_count never exceeds cc.length.
			cardInfo.l_count = Math.min(list_C.size(), cardInfo.cc.length);
		}
		// Validity is judged on the whole tc and cc arrays, including entries left from earlier
		// data. The result is true only if at least one tc and at least one cc entry are nonzero.
		boolean result = false;
		for (int i = 0; i < cardInfo.tc.length; i++) {
			if (cardInfo.tc[i] != 0) {
				result = true;
			}
		}

		if (result) {
			result = false;
			for (int i = 0; i < cardInfo.cc.length; i++) {
				if (cardInfo.cc[i] != 0) {
					result = true;
				}
			}
		}
		Log.w("TAG", "***********读取标准点数据完毕!***************:" + result);
		return result;
	}

	// 卡片扩展数据一的解析（TAG:TR值）
	public static void fetchExt1Para(String analyzeString,IDCardInfo m_NewCard) {
		byte[] mArrayRecvData = CS.stringToByte(analyzeString);
		int pos = 8;

		// Each record is a tag byte, an unsigned length byte and then the value. The bound length
		// - 1 makes sure both header bytes exist before they are read.
		for (int nPos = pos; nPos < mArrayRecvData.length - 1;) {
			byte nTag = mArrayRecvData[nPos++];
			int nLen = mArrayRecvData[nPos++] & 0xFF;
			switch (nTag) {
			case 1:
				// Positions are stored 1-based on the card and converted to 0-based here, so a
				// stored 0 becomes -1.
				m_NewCard.m_T1Pos = mArrayRecvData[nPos++] - 1;
				m_NewCard.m_T2Pos = mArrayRecvData[nPos++] - 1;
				m_NewCard.m_CPos = mArrayRecvData[nPos++] - 1;
				// Record 1 is read field by field and nPos advances one byte per field (12 in
				// all), not by nLen.
				m_NewCard.m_calcMethod = mArrayRecvData[nPos++];
				m_NewCard.m_unlog = mArrayRecvData[nPos++];
				m_NewCard.m_dimension = mArrayRecvData[nPos++];// 维度
				m_NewCard.m_divisionIndex = mArrayRecvData[nPos++];
				m_NewCard.m_dimen[0] = mArrayRecvData[nPos++];
				m_NewCard.m_dimen[1] = mArrayRecvData[nPos++];
				m_NewCard.m_ItemCount = mArrayRecvData[nPos++];
				m_NewCard.m_t = mArrayRecvData[nPos++];// x轴的等分数
				m_NewCard.m_c = mArrayRecvData[nPos++];
				// An item count of 0 is treated as 1.
				if (m_NewCard.m_ItemCount == 0)
					m_NewCard.m_ItemCount = 1;
				break;
			case 2:
				// The first value byte is the project count. The names are then split from the
				// bytes after it by ParseCString.
				m_NewCard.m_projectCount = mArrayRecvData[nPos];
				ParseCString(mArrayRecvData, nPos + 1, nLen, m_NewCard.m_projectName);
				nPos += nLen;
				break;
			case 3:
				// The last byte of the value is left out of the GBK-decoded unit text; tags 4 and
				// 6 do the same.
				byte[] buff_u = Arrays.copyOfRange(mArrayRecvData, nPos, nPos + nLen
						- 1);
				try {
					m_NewCard.m_unit = new String(buff_u, "GBK");
				} catch (UnsupportedEncodingException e) {
					FileUtils.saveException(e, analyzeString);
					m_NewCard.m_unit = new String(buff_u);
					e.printStackTrace();
				}
				nPos += nLen;
				break;
			case 4:
				// ID卡版本低于6.3时才解析标题
				if (m_NewCard.ID_mainVer < 6
						|| (m_NewCard.ID_mainVer == 6 && m_NewCard.ID_subVer < 3)) {
					byte[] buff_title = Arrays.copyOfRange(mArrayRecvData, nPos, nPos
							+ nLen - 1);
					try {

						m_NewCard.m_title = new String(buff_title, "GBK");
					} catch (UnsupportedEncodingException e) {
						FileUtils.saveException(e, analyzeString);
						m_NewCard.m_title = new String(buff_title);
						e.printStackTrace();
					}
				}
				nPos += nLen;
				break;
			case 5:
				// ID卡版本低于6.3时才解析项目编号
				if (m_NewCard.ID_mainVer < 6
						|| (m_NewCard.ID_mainVer == 6 && m_NewCard.ID_subVer < 3)) {
					// The project number is a 4-byte big-endian int. It is formatted as eight
					// uppercase hex digits, so 0x1A2B becomes "00001A2B", and that text becomes
					// m_barCode.
					m_NewCard.m_projectNo = Byte2int(mArrayRecvData, nPos);
					String sS = Integer.toHexString(m_NewCard.m_projectNo);
					int l = 8 - sS.length();
					if (l > 0) {
						for (int j = l; j > 0; j--) {
							sS = "0" + sS;
						}
					}
					m_NewCard.m_barCode = sS.toUpperCase();
				}
				nPos += nLen;
				break;
			case 6:
				byte[] buff_BatchNO = Arrays.copyOfRange(mArrayRecvData, nPos, nPos
						+ nLen - 1);

				try {
					// Only the first four decoded characters are kept. A value shorter than that
					// throws StringIndexOutOfBoundsException, which is not caught here.
					String sBatchKind = new String(buff_BatchNO, "GBK").substring(0, 4);
					if (sBatchKind.substring(0, 1).equalsIgnoreCase("C")) {
						sBatchKind = "C";
					}

					// The batch number is built from m_barCode, so tag 5 must already have set it
					// in this message or earlier. A null or non-hex code makes GetBatchNumber
					// throw NumberFormatException out of this method.
					String sBatchNO = GetBatchNumber(sBatchKind,
							m_NewCard.m_barCode, m_NewCard.barcodeFlag);// 生产序列号
					m_NewCard.m_batchNO = sBatchNO;
				} catch (UnsupportedEncodingException e) {
					FileUtils.saveException(e, analyzeString);
					m_NewCard.m_batchNO = new String(buff_BatchNO);
					e.printStackTrace();
				}
				nPos += nLen;
				break;
			default:
				break;
			}
		}
		Log.w("TAG", "***********读取ID卡扩展数据一完毕!***************");
	}

	// 卡片扩展数据二的解析（计算标尺）
	public static void fetchExt2Para(String analyzeString,IDCardInfo m_NewCard) {
		byte[] mArrayRecvData = CS.stringToByte(analyzeString);
		int pos = 8;

		// This uses the same tag–length–value walk as fetchExt1Para, starting at byte 8.
		for (int nPos = pos; nPos < mArrayRecvData.length - 1;) {
			byte nTag = mArrayRecvData[nPos++];
			int nLen = mArrayRecvData[nPos++] & 0xFF;
			switch (nTag) {
			case 1:
				//更新IDCard对象里的数据：显示时间、测试时间、检测边界个数、浓度小数位数
				m_NewCard.m_countdowntime = mArrayRecvData[nPos++];// 显示信息时限
				m_NewCard.m_testtime = mArrayRecvData[nPos++];// 检测时限
				m_NewCard.m_testboundcount = mArrayRecvData[nPos++];// 测试边界个数
				m_NewCard.m_decimalDigits = mArrayRecvData[nPos++];// 浓度保留位数
				break;
			case 2:
				//更新IDCard对象里的数据："测试边界值1~50"
				for (int i = 0; i < m_NewCard.m_testboundcount && i < m_NewCard.m_testBound.length; i++) {
					// Each bound pair takes 8 bytes. The second float (bytes 4–7) is read first
					// into slot 0.
					m_NewCard.m_testBound[i][0] = byte4ToFloat(Arrays.copyOfRange(
							mArrayRecvData, nPos + i * 8 + 4, nPos + i * 8 + 8));// 边界值
					// The range here is 8 bytes long, but readFloat takes only the first 4, so f
					// is the first float of the pair.
					float f = byte4ToFloat(Arrays.copyOfRange(mArrayRecvData,
							nPos + i * 8, nPos + i * 8 + 8));// 边界值

					// The pair is ordered so slot 0 holds the smaller value. For example, if the
					// stored floats are 5.0 then 2.0, the result is [2.0, 5.0].
					if (f < m_NewCard.m_testBound[i][0]) {
						m_NewCard.m_testBound[i][1] = m_NewCard.m_testBound[i][0];
						m_NewCard.m_testBound[i][0] = f;
					} else {
						m_NewCard.m_testBound[i][1] = f;
					}
				}
				nPos += nLen;
				break;
			case 3:
				//更新IDCard对象里的数据："类型系数"、"定标参数"
				for (int i = 0; i < 5; i++) {
					// Layout: five type factors at offsets 0–19, then four calibration parameters
					// at 20–35.
					m_NewCard.m_SampleTypeFactor[i] = byte4ToFloat(Arrays.copyOfRange(
							mArrayRecvData, nPos + i * 4, nPos + i * 4 + 4));// 类型系数
				}

				for (int i = 0; i < 4; i++) {
					m_NewCard.m_para[i] = byte4ToFloat(Arrays.copyOfRange(
							mArrayRecvData, nPos + (i + 5) * 4,
							nPos + (i + 5) * 4 + 4));// 定标参数
				}
				// Factors 6 and 5 are present only in values of at least 44 bytes, and they are
				// stored in that order: offset 36 goes to index 6 and offset 40 to index 5.
				if (nLen >= 44) {
					m_NewCard.m_SampleTypeFactor[6] = byte4ToFloat(Arrays
							.copyOfRange(mArrayRecvData, nPos + 9 * 4, nPos + 9 * 4
									+ 4));// 类型系数
					m_NewCard.m_SampleTypeFactor[5] = byte4ToFloat(Arrays
							.copyOfRange(mArrayRecvData, nPos + 10 * 4,
									nPos + 10 * 4 + 4));// 类型系数
				}

				nPos += nLen;
				break;

			case 4:
				byte[] buff_PrintData = Arrays.copyOfRange(mArrayRecvData, nPos, nPos
						+ nLen - 1);
				String strPrintData = "";
				try {
					strPrintData = new String(buff_PrintData, "GBK");
				} catch (UnsupportedEncodingException e) {
					FileUtils.saveException(e, analyzeString);
					e.printStackTrace();
					try {
						strPrintData = new String(buff_PrintData);
					} catch (Exception ex) {
						FileUtils.saveException(ex, analyzeString);
						ex.printStackTrace();
					}
				}
				nPos += nLen;

				try {
					// The first character and the last three characters are stripped before
					// splitting. A text shorter than four characters throws here and is logged by
					// the catch below.
					strPrintData = strPrintData.substring(1,
							strPrintData.length() - 3);
					String[] data = strPrintData.split("##");// 检测边界多个之间用“##”分割

					for (String t : data) {
						String[] ss = t.split("&");// 检测边界内部之间用“&”分割
						// Only segments with exactly five '&' parts count. Parts 0 and 2 are the
						// bounds and parts 1 and 3 the report texts.
						if (ss.length == 5) {
							float l = Float.valueOf(ss[0]);// 单个项目边界下限
							float h = Float.valueOf(ss[2]);// 单个项目边界上限

							for (int i = 0; i < m_NewCard.m_testboundcount && i < m_NewCard.m_testBound.length
									&& i < m_NewCard.m_printData.length; i++) {
								// A text pair is stored only on the first bound pair that matches
								// both ends within 0.000001. Segments that match no pair are
								// ignored.
								if (Math.abs(l - m_NewCard.m_testBound[i][0]) < 0.000001
										&& Math.abs(h - m_NewCard.m_testBound[i][1]) < 0.000001) {
									m_NewCard.m_printData[i][0] = ss[1];// 靠近阴区时的报告
									m_NewCard.m_printData[i][1] = ss[3];// 靠近阳区时的报告
									break;
								}
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					FileUtils.saveException(e, analyzeString);
				}

				break;

			default:
				break;
			}
		}

		// After all records are read, every bound that shows more decimals than m_decimalDigits is
		// rounded to that many, including unused slots.
		try {
			for (int i = 0; i < m_NewCard.m_testBound.length; i++) {
				for (int j = 0; j < m_NewCard.m_testBound[i].length; j++) {
					int iDecimalDigits = getDecimalDigitsCount(m_NewCard.m_testBound[i][j]);

					if (iDecimalDigits > m_NewCard.m_decimalDigits) {
						m_NewCard.m_testBound[i][j] = cutDigits(m_NewCard.m_testBound[i][j], m_NewCard.m_decimalDigits);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			FileUtils.saveException(e);
		}

		Log.w("TAG", "***********读取ID卡扩展数据二完毕!***************");
	}

	public static int getDecimalDigitsCount(float d) {
		String s = String.valueOf(d);
		// This counts the characters after the '.' in Float.toString. For example, 1.25f gives 2
		// and 3.0f gives 1, while an exponent form such as "1.0E-5" counts "0E-5" as 4.
		return s.substring(s.indexOf('.') + 1, s.length()).length();
	}

	public static float cutDigits(float f, int iDecimalDigits) {
		// new BigDecimal(f) takes the exact binary value of the float widened to double, then
		// rounds half-up. For example, 1.2345f at 2 digits gives 1.23.
		BigDecimal bg = new BigDecimal(f);
		float f1 = bg.setScale(iDecimalDigits, BigDecimal.ROUND_HALF_UP)
				.floatValue();
		return f1;
	}

	// 范围数据的解析
	public static void fetRangePara(String analyzeString,IDCardInfo m_NewCard) {
		// Fields are read straight from the text as two hex characters each, starting at character
		// 16, so each value is 0–255. A string shorter than 40 characters throws
		// StringIndexOutOfBoundsException.
		m_NewCard.X1_start = Integer.parseInt(analyzeString.substring(16, 18), 16);// X1起点
		m_NewCard.X1_end = Integer.parseInt(analyzeString.substring(18, 20), 16);// X1终点

		m_NewCard.X2_start = Integer.parseInt(analyzeString.substring(20, 22), 16);// X2起点
		m_NewCard.X2_end = Integer.parseInt(analyzeString.substring(22, 24), 16);// X2终点

		m_NewCard.X3_start = Integer.parseInt(analyzeString.substring(24, 26), 16);// X3起点
		m_NewCard.X3_end = Integer.parseInt(analyzeString.substring(26, 28), 16);// X3终点

		m_NewCard.m_NumberX1 = Integer.parseInt(analyzeString.substring(28, 30), 16);
		m_NewCard.m_NumberX2 = Integer.parseInt(analyzeString.substring(30, 32), 16);
		m_NewCard.m_NumberX3 = Integer.parseInt(analyzeString.substring(32, 34), 16);

		m_NewCard.X4_start = Integer.parseInt(analyzeString.substring(34, 36), 16);// X4起点
		m_NewCard.X4_end = Integer.parseInt(analyzeString.substring(36, 38), 16);// X4终点
		m_NewCard.m_NumberX4 = Integer.parseInt(analyzeString.substring(38, 40), 16);

		// 没有X4数据时，X4范围接在X3之后，个数沿用X3
		if (m_NewCard.X4_start == 0) {
			// When X4 is absent, X4 follows X3 up to 173. For example, X3_end 120 gives an X4
			// range of 121..173.
			m_NewCard.X4_start = m_NewCard.X3_end + 1;
			m_NewCard.X4_end = 173;
		}

		if (m_NewCard.m_NumberX4 == 0 && m_NewCard.m_NumberX3 != 0) {
			m_NewCard.m_NumberX4 = m_NewCard.m_NumberX3;
		}
	}

	public static void fetAddSampleRushTop(String analyzeString,IDCardInfo m_NewCard) {
	}

	/**
	 * 浓度解析
	 * 
	 * @param analyzeString
	 *            报文字符串
	 * @return 状态 ：=0 成功； = -1 浓度数据全为0； = -4解析数据时异常
	 */
	public static int fetNongDuPoint(String analyzeString,IDCardInfo cardInfo) {

		int length = 0;
		// Each value takes 16 characters converted to 8 bytes and decoded little-endian. The first
		// 16 values go into cardInfo.cc, so cc must hold at least 16 entries.
		String temp = TestAnalyzer.getData(analyzeString);
		boolean result = false;

		try {
			for (int j = 0; j < 16; j++) {// 解析数据，保存到点对象中
				byte[] buf = CS.stringToByte(temp.substring(length,
						length + 16));
				cardInfo.cc[j] = bytesToDouble(buf);

				if (cardInfo.cc[j] != 0) {
					result = true;
				}

				length += 16;
			}

			// Returns -1 when all 16 primary values are 0, before CC2 and CC3 are touched.
			if (!result) {
				return -1;
			}
		} catch (Exception e) {
			e.printStackTrace();
			FileUtils.saveException(e, analyzeString);
			return -4;
		}

		try {

			// 16 values × 16 characters = 256, so anything longer carries a second block for CC2,
			// and anything over 512 a third block for CC3. A block that is cut short throws, and
			// the method returns -4; CC2 may already have been replaced at that point.
			if (temp.length() > 256) {
				CC2 = new double[16];

				for (int j = 0; j < 16; j++) {// 解析数据，保存到点对象中
					byte[] buf = CS.stringToByte(temp.substring(length,
							length + 16));
					CC2[j] = bytesToDouble(buf);

					length += 16;
				}
			}

			if (temp.length() > 512) {
				CC3 = new double[16];

				for (int j = 0; j < 16; j++) {// 解析数据，保存到点对象中
					byte[] buf = CS.stringToByte(temp.substring(length,
							length + 16));
					CC3[j] = bytesToDouble(buf);

					length += 16;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			FileUtils.saveException(e, analyzeString);
			return -4;
		}

		return 0;

	}

	// 卡片扩展数据三的解析:传入参数 s 是附加项目在 m_proEx 中的下标
	public static boolean fetchExt3Para(String analyzeString,IDCardInfo m_NewCard,
			int s) {
		byte[] mArrayRecvData = CS.stringToByte(analyzeString);
		int pos = 8;
		// The new slot object is stored before parsing, so m_proEx[s] is replaced even when the
		// message is empty or its parsing throws.
		IDProjectInfoEx pi = new IDProjectInfoEx();// 多联卡信息
		m_NewCard.m_proEx[s] = pi;

		for (int nPos = pos; nPos < mArrayRecvData.length - 1;) {
			byte nTag = mArrayRecvData[nPos++];
			int nLen = mArrayRecvData[nPos++] & 0xFF;

			switch (nTag) {

			case 1:
				// Record 1 holds 12 single-byte fields, read in order; m_testboundcount and
				// m_DataLen from it limit tags 2 and 8.
				pi.m_t = mArrayRecvData[nPos++];// x轴的等分数
				pi.m_c = mArrayRecvData[nPos++];// y轴的等分数
				pi.m_DataLen = mArrayRecvData[nPos++];
				pi.m_unlog = mArrayRecvData[nPos++];// 是否取对数
				pi.m_multiCurve = mArrayRecvData[nPos++];
				pi.m_decimalDigits = mArrayRecvData[nPos++];// 保留几位小数

				pi.m_divisionIndex = mArrayRecvData[nPos++];// 等分相关参数
				pi.m_dimen[0] = mArrayRecvData[nPos++];
				pi.m_dimen[1] = mArrayRecvData[nPos++];
				pi.m_countdowntime = mArrayRecvData[nPos++];// 显示信息时限
				pi.m_testtime = mArrayRecvData[nPos++];// 检测时限
				pi.m_testboundcount = mArrayRecvData[nPos++];// 测试边界个数
				break;
			case 2:
				for (int i = 0; i < pi.m_testboundcount && i < pi.m_testBound.length; i++) {
					// Unlike fetchExt2Para, the first float of each 8-byte pair goes to slot 0.
					// The pair is then ordered the same way, smaller value first.
					pi.m_testBound[i][0] = byte4ToFloat(Arrays.copyOfRange(
							mArrayRecvData, nPos + i * 8, nPos + i * 8 + 4));// 边界值
					float f = byte4ToFloat(Arrays.copyOfRange(mArrayRecvData, nPos + i
							* 8 + 4, nPos + i * 8 + 8));// 边界值

					if (f < pi.m_testBound[i][0]) {
						pi.m_testBound[i][1] = pi.m_testBound[i][0];
						pi.m_testBound[i][0] = f;
					} else {
						pi.m_testBound[i][1] = f;
					}
				}
				nPos += nLen;
				break;
			case 3:
				// Here factors 6 and 5 are read whatever nLen is, at offsets 36 and 40.
				for (int i = 0; i < 5; i++) {
					pi.m_SampleTypeFactor[i] = byte4ToFloat(Arrays.copyOfRange(
							mArrayRecvData, nPos + i * 4, nPos + i * 4 + 4));// 类型系数
				}

				for (int i = 0; i < 4; i++) {
					pi.m_para[i] = byte4ToFloat(Arrays.copyOfRange(mArrayRecvData,
							nPos + (i + 5) * 4, nPos + (i + 5) * 4 + 4));// 定标参数
				}

				pi.m_SampleTypeFactor[6] = byte4ToFloat(Arrays.copyOfRange(
						mArrayRecvData, nPos + 9 * 4, nPos + 9 * 4 + 4));// 类型系数
				pi.m_SampleTypeFactor[5] = byte4ToFloat(Arrays.copyOfRange(
						mArrayRecvData, nPos + 10 * 4, nPos + 10 * 4 + 4));// 类型系数
				nPos += nLen;
				break;
			case 4:
				byte[] buff_PrintData = Arrays.copyOfRange(mArrayRecvData, nPos, nPos
						+ nLen - 1);
				String strPrintData = "";
				try {
					strPrintData = new String(buff_PrintData, "GBK");
				} catch (UnsupportedEncodingException e) {
					FileUtils.saveException(e, analyzeString);
					strPrintData = new String(buff_PrintData);
					e.printStackTrace();
				}
				nPos += nLen;

				// This has no try block, unlike fetchExt2Para, so a short text or a non-numeric
				// bound throws out of this method.
				strPrintData = strPrintData.substring(1, strPrintData.length() - 3);
				String[] data = strPrintData.split("##");// 检测边界多个之间用“##”分割

				for (String t : data) {
					String[] ss = t.split("&");// 检测边界内部之间用“&”分割
					if (ss.length == 5) {
						float l = Float.valueOf(ss[0]);// 单个项目边界下限
						float h = Float.valueOf(ss[2]);// 单个项目边界上限

						for (int i = 0; i < pi.m_testboundcount && i < pi.m_testBound.length
								&& i < pi.m_printData.length; i++) {
							if (Math.abs(l - pi.m_testBound[i][0]) < 0.000001
									&& Math.abs(h - pi.m_testBound[i][1]) < 0.000001) {// 单个项目边界下限和单个项目项目上限的值完全相等，则返回i值
								pi.m_printData[i][0] = ss[1];// 靠近阴区时的报告
								pi.m_printData[i][1] = ss[3];// 靠近阳区时的报告
								break;
							}
						}
					}
				}
				break;
			case 5:

				pi.m_projectCount = mArrayRecvData[nPos];

				ParseCString(mArrayRecvData, nPos + 1, nLen, pi.m_projectName);
				nPos += nLen;
				break;

			case 6:
				byte[] buff_u = Arrays.copyOfRange(mArrayRecvData, nPos, nPos + nLen
						- 1);

				try {
					pi.m_unit = new String(buff_u, "GBK");
				} catch (UnsupportedEncodingException e) {
					FileUtils.saveException(e, analyzeString);
					pi.m_unit = new String(buff_u);
					e.printStackTrace();
				}
				nPos += nLen;
				break;
			case 7:
				byte[] buff_title = Arrays.copyOfRange(mArrayRecvData, nPos, nPos
						+ nLen - 1);
				try {
					pi.m_title = new String(buff_title, "GBK");
				} catch (UnsupportedEncodingException e) {
					FileUtils.saveException(e, analyzeString);
					pi.m_title = new String(buff_title);
					e.printStackTrace();
				}
				nPos += nLen;
				break;

			// 以下为二代卡标准数据

			case 8:
				// m_DataLen is a signed byte, so a value above 127 reads no points. Each point (X
				// then Y float) is stored as a single-entry map, so m_xy keeps file order.
				for (int i = 0; i < pi.m_DataLen; i++) {
					float f = byte4ToFloat(Arrays.copyOfRange(mArrayRecvData, nPos + i
							* 8, nPos + i * 8 + 4));// 标尺计算时用到的X1
					float f1 = byte4ToFloat(Arrays.copyOfRange(mArrayRecvData, nPos + i
							* 8 + 4, nPos + i * 8 + 8));// 标尺计算时用到的Y1
					HashMap<Float, Float> p = new HashMap<>();
					p.put(f, f1);
					pi.m_xy.add(p);
				}
				nPos += nLen;
				break;

			// 以上为二代卡标准数据

			default:
				break;
			}
		}

		// For ID_Type 1, any tag 8 points are discarded. The scale then comes from CC2 for slot 0
		// and from CC3 for any other slot, keyed 1F and 2F respectively.
		if (m_NewCard.ID_Type == 1) {
			pi.m_xy.clear();

			// ID_Type为1时，标尺数据取自浓度报文中的CC2（下标0）或CC3（其它下标）
			try {
				// If fetNongDuPoint has not filled the needed array, it is null. The
				// NullPointerException is caught below and m_xy stays empty, so the method returns
				// false.
				if (s == 0) {
					for (int i = 0; i < CC2.length; i++) {
						HashMap<Float, Float> p = new HashMap<>();
						p.put(1F, (float) CC2[i]);
						pi.m_xy.add(p);
					}

				} else {
					for (int i = 0; i < CC3.length; i++) {
						HashMap<Float, Float> p = new HashMap<>();
						p.put(2F, (float) CC3[i]);
						pi.m_xy.add(p);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				FileUtils.saveException(e, analyzeString);
			}

		}

		// Only the first 16 points are checked. mx and my exist only to produce the result, which
		// is true when any Y is nonzero.
		double[] mx = new double[16];
		double[] my = new double[16];
		boolean result = false;
		for (int i = 0; i < pi.m_xy.size() && i < mx.length; i++) {
			mx[i] = Double.parseDouble(String.valueOf(pi.m_xy.get(i).keySet()
					.iterator()
					// 标尺数据Keyset
					.next()));
			my[i] = Double.parseDouble(String.valueOf(pi.m_xy.get(i).values()
					.iterator()
					// 标尺数据Value
					.next()));

			if (my[i] != 0) {
				result = true;
			}
		}

		// The log counts the slot from 2, so s 0 is logged as item 2.
		Log.w("TAG", "***********读取ID卡心急三项第" + (s + 2) + "项数据完毕!***************："
				+ result);
		return result;
	}

	// 读取卡片默认配置信息、单据号多少位的信息
	public static boolean fetchAreaControlFlag(IDCardInfo idCardInfo, String data) {

		String analyzeString = TestAnalyzer.getData(data);

		byte[] buf = CS.stringToByte(analyzeString);

		// Only the low four bits of the first byte are kept; for example, 0x35 gives 5.
		idCardInfo.areaControlFlag = buf[0] & 0x0F;

		return true;
	}

	// 读取模块号开头字母
	public static boolean fetchAreaControlCode(IDCardInfo idCardInfo, String data) {

		String analyzeString = TestAnalyzer.getData(data);
		byte[] buf = CS.stringToByte(analyzeString);

		try {
			// The whole payload is decoded as GBK and trimmed. An encoding failure leaves the
			// field unchanged, and the method returns true either way.
			idCardInfo.m_areaControlCode = new String(buf, "GBK").trim();
			System.out.println("AREA CODE STR:" + idCardInfo.m_areaControlCode);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return true;
	}

	// 获取ID卡版本
	public static boolean fetchIDVersion(IDCardInfo idCardInfo, String data) {

		String analyzeString = TestAnalyzer.getData(data);
		byte[] buf = CS.stringToByte(analyzeString);
		// A payload shorter than three bytes throws inside the try. Fields set before that point
		// keep their new values, and the method still returns true.
		try {
			idCardInfo.ID_mainVer = buf[0];
			idCardInfo.ID_subVer = buf[1];
			idCardInfo.ID_iteratVer = buf[2];
		} catch (Exception e) {
			e.printStackTrace();
		}

		return true;
	}

	// 获取心急三项新解读卡的自定义地址标题
	public static boolean fetchNewAddrTitle(IDCardInfo idCardInfo, String data) {
		String analyzeString = TestAnalyzer.getData(data);
		byte[] buf = CS.stringToByte(analyzeString);
		try {
			// Any failure leaves the earlier title in place; the result is always true.
			idCardInfo.m_title = new String(buf, "GBK").trim();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return true;
	}

	// 获取半定量检测值 0x0B 0x0C 0x0D 0x0F 0x10 0x11
	public static boolean fetchSemiQuantitativeCutoff(IDCardInfo idCardInfo,
			String data) {

		String analyzeString = TestAnalyzer.getData(data);
		byte[] buf = CS.stringToByte(analyzeString);
		// The payload holds six 16-byte blocks. Each block is two 8-byte halves: seven digit bytes
		// followed by one dimension byte, decoded by str2f.
		for (int i = 0; i < 6; i++) {

			byte[] cc = Arrays.copyOfRange(buf, i * 16, i * 16 + 16);

			idCardInfo.m_cutoff[i][0] = str2f(cc, 7, cc[7]);// 0x00-0x07
			idCardInfo.m_cutoff[i][1] = str2f(Arrays.copyOfRange(cc, 8, cc.length),
					7, cc[15]);// 0x08-0x0F
		}

		return true;
	}

	// 读取定性字段
	public static boolean fetchQualitativeFlag(IDCardInfo idCardInfo,
			String data) {

		String analyzeString = TestAnalyzer.getData(data);
		byte[] buf = CS.stringToByte(analyzeString);
		// 定性数值
		idCardInfo.qualitativeFlag = buf[13];
		return true;
	}

	/*
	 * 方程式扩展2 0x15
	 */
	public static boolean fetchTemperatureEquationEXT(Equation e, String data) {

		String analyzeString = TestAnalyzer.getData(data);
		byte[] buf = CS.stringToByte(analyzeString);
		byte[] databuf;
		int pos = 0;
		// Layout: an 8-byte little-endian double, then five unsigned bytes for multi-curve,
		// calculation method, t, c and mode, 13 bytes in all.
		databuf = Arrays.copyOfRange(buf, pos, pos + 8);
		pos += 8;
		e.setaValue(bytesToDouble(databuf));
		e.setMoreCure(buf[pos++] & 0xff);
		e.setM_calcMethod(buf[pos++] & 0xff);
		e.setM_t(buf[pos++] & 0xff);
		e.setM_c(buf[pos++] & 0xff);
		e.setaMode(buf[pos++] & 0xff);

		return true;
	}

	/**
	 * 浓度TAG 全部和方程一放在一起
	 */
	public static void fetchTemperatureEquationEXTNongDu(Equation e, String data) {

		// This method uses the text as given, without TestAnalyzer.getData, and reads as many
		// 8-byte doubles as the equation's current cc array holds.
		byte[] NongDuBytes = CS.stringToByte(data);

		int nPos = 0;

		double[] mCC = new double[e.getCc().length];

		for (int i = 0; i < e.getCc().length; i++) {
			// If the message ends inside a value, copyOfRange pads with zeros. If a value would
			// start beyond the end, it throws.
			mCC[i] = bytesToDouble(Arrays.copyOfRange(NongDuBytes, nPos, nPos + 8));
			nPos += 8;
		}
		e.setCc(mCC);
	}

	/**
	 * 方程式0x14 -- 0x1A
	 * 
	 * @param sBarCode
	 *            ,方程式校验码条码
	 * @param data_info
	 *            方程式报文
	 * @param mItem
	 *            几项是生化
	 * @return 6个方程对象
	 */
	public static List<Equation> fetchTemperatureEquation(String sBarCode,
			String data_info, int mItem) {

		Equation e1 = new Equation();
		Equation e2 = new Equation();
		Equation e3 = new Equation();
		Equation e4 = new Equation();
		Equation e5 = new Equation();
		Equation e6 = new Equation();

		List<Equation> list = new ArrayList<Equation>();

		list.add(e1);
		list.add(e2);
		list.add(e3);
		list.add(e4);
		list.add(e5);
		list.add(e6);

		int nPos = 0;

		int nIndex = 0;

		String strdata = TestAnalyzer.getData(data_info);

		// 读取方程数据
		for (int i = 0; i < 84; i++) {

			byte[] nData;

			nData = CS.stringToByte(strdata.substring(nPos, nPos + 16));
			nPos += 16;

			if ((i != 0) && ((i % 14) == 0)) {
				nIndex++;
			}

			if ((i % 14) < 7) {
				list.get(nIndex).getA0()[i % 14] = bytesToDouble(nData);
			} else {
				list.get(nIndex).getA1()[(i % 14) - 7] = bytesToDouble(nData);
			}
		}

		// 读取6项数据 6项ID报文的反序列化
		for (int i = 0; i < 6; i++) {

			// Next come four doubles per equation: xMin, divisionX, xMax and yMin.
			byte[] nData;

			nData = CS.stringToByte(strdata.substring(nPos, nPos + 16));
			nPos += 16;

			double x = bytesToDouble(nData);

			nData = CS.stringToByte(strdata.substring(nPos, nPos + 16));
			nPos += 16;

			double y = bytesToDouble(nData);

			nData = CS.stringToByte(strdata.substring(nPos, nPos + 16));
			nPos += 16;

			double z = bytesToDouble(nData);

			nData = CS.stringToByte(strdata.substring(nPos, nPos + 16));
			nPos += 16;

			double i_y = bytesToDouble(nData);

			list.get(i).setxMin(x);
			list.get(i).setDivisionX(y);
			list.get(i).setxMax(z);
			list.get(i).setyMin(i_y);
		}

		// 读取公式数据
		for (int i = 0; i < 6; i++) {
			// 是否直接公式
			int c = toInt(strdata.substring(nPos, nPos + 2));
			nPos += 2;
			// 维度
			int weiDu = toInt(strdata.substring(nPos, nPos + 2));
			nPos += 2;

			// Each of the two per-equation flags is one byte written as two hex characters.
			list.get(i).setM_unlog(c);
			list.get(i).setM_dimension(weiDu);

		}

		// 读取 标尺标志、冲顶品和定标品的名称与值
		int sampleTopFlag = toInt(strdata.substring(nPos, nPos + 2)); // 标尺的0的标志
		// Three 2-character fields and two 6-character fields follow. The 6-character values can
		// reach 0xFFFFFF, or 16777215.
		nPos += 2;
		int rushTopName = toInt(strdata.substring(nPos, nPos + 2));// 冲顶品名
		nPos += 2;
		int addSampleName = toInt(strdata.substring(nPos, nPos + 2));// 定标品名
		nPos += 2;
		int rushTopValue = toInt(strdata.substring(nPos, nPos + 6));// 冲顶品值
		nPos += 6;
		int addSampleValue = toInt(strdata.substring(nPos, nPos + 6));// 定标品值
		nPos += 6;

		// A standard-sample value of 40000 is stored as 4000.
		if (addSampleValue == 40000) {
			addSampleValue = 4000;
		}

		for (int i = 0; i < 6; i++) {

			/*
			 * mItem=1 时使用本次读取的值；否则使用上次 mItem=1 时保存在静态变量里的值
			 */

			if (mItem == 1) {
				// Only an mItem 1 call applies its own values. Other calls use those saved by the
				// last mItem 1 call, so that call must run first.
				list.get(i).setSampleTopFlag(sampleTopFlag);
				list.get(i).setRushTopName(rushTopName);
				list.get(i).setAddSampleName(addSampleName);
				list.get(i).setRushTopValue(rushTopValue);
				list.get(i).setAddSampleValue(addSampleValue);
			} else {
				list.get(i).setSampleTopFlag(m_SampleTopFlag);
				list.get(i).setRushTopName(m_RushTopName);
				list.get(i).setAddSampleName(m_AddSampleName);
				list.get(i).setRushTopValue(m_RushTopValue);
				list.get(i).setAddSampleValue(m_AddSampleValue);
			}

		}

		// 只有mItem=1时才保存读取到的值
		if (mItem == 1) {
			// The values are saved after the equations have been filled, so the mItem 1 call
			// itself is unaffected by the older saved values.
			m_SampleTopFlag = sampleTopFlag;
			m_RushTopName = rushTopName;
			m_AddSampleName = addSampleName;
			m_RushTopValue = rushTopValue;
			m_AddSampleValue = addSampleValue;
		}

		// 读取：点数 一项一个字节 6个字节
		for (int i = 0; i < 6; i++) {
			// One count byte per equation, as two hex characters.
			int calcCount = toInt(strdata.substring(nPos, nPos + 2));
			nPos += 2;

			list.get(i).setLsCount(calcCount);
		}

		// 读取：温度 一项一个字节 6个字节
		for (int i = 0; i < 6; i++) {

			// One temperature byte per equation, in the same two-character form.
			int temprature = toInt(strdata.substring(nPos, nPos + 2));
			nPos += 2;

			list.get(i).setTemperature(temprature);
		}

		for (int i = 0; i < list.size(); i++) {
			list.get(i).setmItem(mItem);
			list.get(i).setM_barCode(sBarCode);
		}

		// The full layout uses 1344 + 384 + 24 + 18 + 12 + 12 = 1794 characters. A shorter text
		// throws StringIndexOutOfBoundsException from substring.
		return list;
	}

	private static void ParseCString(byte[] arrayRecvData, int pos, int nLen,
			String[] projectName) {

		// Exactly nLen bytes from pos are decoded as GBK before splitting.
		byte[] buff_project = Arrays.copyOfRange(arrayRecvData, pos, pos + nLen);

		String strProject = "";
		try {
			strProject = new String(buff_project, "GBK");
		} catch (UnsupportedEncodingException e) {
			FileUtils.saveException(e, CS.bytesToHexString(buff_project));
			e.printStackTrace();
			strProject = new String(buff_project);// 默认平台编码
		}

		int start = 0, end = 0, index = 0;

		// 以 '\0' 分隔的多个项目名
		while (start < strProject.length() && end > -1 && index < projectName.length) {
			// Text after the last NUL is dropped, and names beyond projectName.length are ignored.
			// For example, "A\0B\0C" fills only "A" and "B".
			end = strProject.indexOf((char) 0, start);
			if (end == -1) {
				break;
			}
			projectName[index++] = strProject.substring(start, end);
			start = end + 1;
		}
	}

	private static float byte4ToFloat(byte[] bt) {
		// DataInputStream reads the first 4 bytes as a big-endian IEEE float. Fewer than 4 bytes
		// cause an EOFException, which is logged, and 0 is returned.
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(bt));
		float f = 0;
		try {
			f = in.readFloat();
		} catch (Exception e) {
			e.printStackTrace();
			FileUtils.saveException(e, CS.bytesToHexString(bt));
		}

		try {
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return f;
	}

	private static double bytesToDouble(byte[] b) {
		long l;
		// Byte 0 is the lowest byte, so the 8 bytes are read little-endian. For example, 00 00 00
		// 00 00 00 F0 3F gives 0x3FF0000000000000, which is 1.0. Fewer than 8 bytes throw
		// ArrayIndexOutOfBoundsException.
		l = b[0] & 0xFF;
		l |= ((long) (b[1] & 0xFF) << 8);
		l &= 0xFFFF;
		l |= ((long) (b[2] & 0xFF) << 16);
		l &= 0xFFFFFF;
		l |= ((long) (b[3] & 0xFF) << 24);
		l &= 0xFFFFFFFFL;
		l |= ((long) (b[4] & 0xFF) << 32);
		l &= 0xFFFFFFFFFFL;
		l |= ((long) (b[5] & 0xFF) << 40);
		l &= 0xFFFFFFFFFFFFL;
		l |= ((long) (b[6] & 0xFF) << 48);
		l &= 0xFFFFFFFFFFFFFFL;
		l |= ((long) (b[7] & 0xFF) << 56);
		return Double.longBitsToDouble(l);
	}

	private static int byte4ToInteger(byte[] bt) {
		// Reads a big-endian int; with fewer than 4 bytes it logs the failure and returns 0.
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(bt));
		int f = 0;
		try {
			f = in.readInt();
		} catch (Exception e) {
			e.printStackTrace();
			FileUtils.saveException(e, CS.bytesToHexString(bt));
		}

		try {
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return f;
	}

	private static int Byte2int(byte[] mArrayRecvData, int pos) {

		byte[] buf = new byte[4];

		// Needs four bytes from pos onward; otherwise ArrayIndexOutOfBoundsException is thrown
		// before decoding.
		buf[0] = mArrayRecvData[pos + 0];
		buf[1] = mArrayRecvData[pos + 1];
		buf[2] = mArrayRecvData[pos + 2];
		buf[3] = mArrayRecvData[pos + 3];

		return byte4ToInteger(buf);
	}

	// 冲顶品名等转换成 int
	private static int toInt(String data) {

		int result = 0;

		// The text is parsed as hex, so "FF" gives 255 and non-hex text throws
		// NumberFormatException.
		result = Integer.parseInt(data, 16);

		return result;
	}

	// 获取生产批号
	private static String GetBatchNumber(String sKind, String sCode,
			String barccodeFlag) {

		// 条码致原始条码 16进制
		int nCode = Integer.valueOf(sCode, 16);
		// sCode is parsed as hex above, so an eight-digit code above 7FFFFFFF throws
		// NumberFormatException.
		int nYear = 0;
		int nMonth = 0;
		int nGen = 0;

		// With flag "11", the year comes from bits 12–15 plus 2012, the month from bits 8–11 plus
		// 1 and the serial from bits 3–7 plus 1. For example, 0x1A2B gives 2013, 11 and 6.
		if ("11".equalsIgnoreCase(barccodeFlag)) {
			// 处理新
			nYear = (nCode & 0xF000) >> 12; // 首先截取出高四位，和清除底四位,
			nYear = nYear + 2012; // 获取日期差
			nMonth = (nCode & 0x0F00) >> 8; // 首先截取出月份
			nMonth = nMonth + 1; // 还原到正常月份

			nGen = (nCode & 0x00F8) >> 3; // 首先截取出水号
			nGen = nGen + 1;
		} else {

			// For other flags, each field sits one bit lower: year in bits 11–14, month in bits
			// 7–10 and serial in bits 2–6.
			nYear = (nCode & 0x7800) >> 11; // 首先截取出高四位，和清除底四位,
			nYear = nYear + 2012; // 获取日期差
			nMonth = (nCode & 0x0780) >> 7; // 首先截取出月份
			nMonth = nMonth + 1; // 还原到正常月份

			nGen = (nCode & 0x007C) >> 2; // 首先截取出水号
			nGen = nGen + 1;
		}

		// The batch text is the kind, then one hex digit for the year within the century, one hex
		// digit for the month and two hex digits for the serial. For example, kind "C" with 2013,
		// 11 and 6 gives "CDB06".
		String strBatchNumber = sKind
				+ String.format("%x", nYear % 100).toUpperCase()
				+ String.format("%x", nMonth).toUpperCase()
				+ String.format("%02x", nGen).toUpperCase();

		return strBatchNumber;
	}

	// 将数字字节串转换成浮点数；dimension 最高位为1表示缩小，低7位为缩放的位数
	private static float str2f(byte[] pbuf, int count, byte dimension) {
		// Digits are accumulated as a decimal integer, then divided so that the first digit is the
		// whole part. For example, 1,2,3,4,5,6,7 gives 1.234567.
		float jieguo = 0;
		int ICount = 1;

		int i = 0;
		while (count-- > 0) {
			ICount *= 10;
			jieguo *= 10;

			jieguo += pbuf[i++];

		}

		// ICount / 10 is an int, 10^(count-1); for count 7 that is 1000000.
		jieguo /= ICount / 10;

		// The dimension then shifts the value by powers of ten. For example, 0x82 turns 1.234567
		// into 0.01234567, and 0x02 turns it into 123.4567.
		int bigflag = dimension & 0x80;
		int weishu = (dimension & 0x7f);

		if (bigflag > 0) {
			while (weishu-- > 0) {
				jieguo /= 10;
			}
		} else {
			while (weishu-- > 0) {
				jieguo *= 10;
			}
		}
		return jieguo;
	}

}
