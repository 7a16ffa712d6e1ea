/*
 * Builds pipe-encoded HL7 v2.4 messages for a device that reports to a receiving POCT server, and
 * wraps each one in fixed start and end bytes. Every builder except DeviceStateQuery fills MSH
 * with the same sending identity: the device MAC from CS plus the static name fields here. Each
 * builder then fills the segments of its own message type, encodes with the pipe parser of a new
 * DefaultHapiContext and returns the framed text. SampleResult reads reference ranges and
 * unit-conversion parameters from CS.dbManager and relies on the private helpers HL7dateTime,
 * ifcTnIRange, GetDigitRange and SplitResult. The QC, device-state, event, acknowledgement,
 * command-response and query builders follow the same pattern with their own segments, and no
 * state is kept between calls.
 */
package com.zalnenex.net;

import android.annotation.SuppressLint;
import android.util.Log;

import ca.uhn.hl7v2.DefaultHapiContext;
import ca.uhn.hl7v2.HL7Exception;
import ca.uhn.hl7v2.HapiContext;
import ca.uhn.hl7v2.model.DataTypeException;
import ca.uhn.hl7v2.model.Message;
import ca.uhn.hl7v2.model.v24.message.ACK;
import ca.uhn.hl7v2.model.v24.message.EAR_U08;
import ca.uhn.hl7v2.model.v24.message.ESR_U02;
import ca.uhn.hl7v2.model.v24.message.ESU_U01;
import ca.uhn.hl7v2.model.v24.message.LSU_U12;
import ca.uhn.hl7v2.model.v24.message.ORU_R01;
import ca.uhn.hl7v2.model.v24.message.QRY_Q02;
import ca.uhn.hl7v2.model.v24.segment.DSC;
import ca.uhn.hl7v2.model.v24.segment.ECD;
import ca.uhn.hl7v2.model.v24.segment.ECR;
import ca.uhn.hl7v2.model.v24.segment.EQP;
import ca.uhn.hl7v2.model.v24.segment.EQU;
import ca.uhn.hl7v2.model.v24.segment.ISD;
import ca.uhn.hl7v2.model.v24.segment.MSA;
import ca.uhn.hl7v2.model.v24.segment.MSH;
import ca.uhn.hl7v2.model.v24.segment.OBR;
import ca.uhn.hl7v2.model.v24.segment.OBX;
import ca.uhn.hl7v2.model.v24.segment.PID;
import ca.uhn.hl7v2.model.v24.segment.QRD;
import ca.uhn.hl7v2.model.v24.segment.QRF;
import ca.uhn.hl7v2.model.v24.segment.ROL;
import ca.uhn.hl7v2.parser.EncodingNotSupportedException;
import ca.uhn.hl7v2.parser.Parser;

import com.zalnenex.bean.ItemPara;
import com.zalnenex.bean.QcInfoItem;
import com.zalnenex.bean.TestResult;
import com.zalnenex.utils.CS;
import com.zalnenex.utils.DateUtils;
import com.zalnenex.utils.ExpressionParser;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Holds only static members. Each builder creates its own message, formatter and HAPI context, so
 * calls share nothing but the static strings below and the CS globals they read. The lint
 * suppression covers SimpleDateFormat instances built without a Locale.
 */
@SuppressLint("SimpleDateFormat")
public class HL7 {
	/**
	 * Start byte placed in front of every encoded message these builders return.
	 */
	public static String beginFlag = new String(new byte[]{0x0b});
	/**
	 * Two end bytes appended after every encoded message these builders return.
	 */
	public static String endFlag = new String(new byte[]{0x1c, 0x0d});
	/**
	 * Used as the universal ID type of the sending facility in MSH.
	 */
	private static String Dev_Type = "FS-113";
	/**
	 * Used as the sending-facility namespace in MSH and as the equipment namespace in EQU.
	 */
	private static String Dev_Name = "飞测ⅡPlus";
	/**
	 * MSH sending application for every builder except DeviceStateQuery, which uses its own label
	 * text.
	 */
	private static String App_Name = "FineCarePlus";

	/**
	 * 发送结果给LIS
	 * @param result 待发送的结果
	 * @return 带起止标志的HL7消息
	 * @throws DataTypeException
	 * @throws HL7Exception
	 */
	public static String SampleResult(TestResult result,String Max,String Min,String TC)
			throws DataTypeException, HL7Exception {

		// Builds one ORU^R01 with a single patient result and order. The item groups of the
		// result, up to three as set by getItemcount, become consecutive OBX repetitions.
		// Preconditions: TC and the item, result and batch-number strings are non-null,
		// getItemcount is a decimal integer, and the batch number has at least four characters.
		ORU_R01 oru = new ORU_R01();
		MSH mshSegment = (MSH) oru.getMSH();

		// Populate the MSH Segment
		mshSegment.getFieldSeparator().setValue("|");
		// HAPI's pipe parser reads MSH-1 and MSH-2 when it encodes, so both must be set before
		// encode.
		mshSegment.getEncodingCharacters().setValue("^~\\&");
		mshSegment.getSendingApplication().setValue(App_Name);
		mshSegment.getSendingFacility().getNamespaceID().setValue(Dev_Name);
		mshSegment.getSendingFacility().getUniversalID()
				.setValue(CS.MAC);
		mshSegment.getSendingFacility().getUniversalIDType()
				.setValue(Dev_Type);
		mshSegment.getReceivingApplication().setValue("POCT");
		mshSegment.getReceivingFacility().getNamespaceID()
				.setValue("POCT_SERVER");
		mshSegment.getReceivingFacility().getUniversalID().setValue("");
		mshSegment.getReceivingFacility().getUniversalIDType().setValue("PC");
		// SimpleDateFormat keeps mutable state, so each call builds its own formatter instead of
		// sharing one between threads.
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
		mshSegment.getDateTimeOfMessage().getTimeOfAnEvent()
				.setValue(df.format(new Date()));
		mshSegment.getMessageType().getMessageType().setValue("ORU");
		mshSegment.getMessageType().getTriggerEvent().setValue("R01");
		mshSegment.getMessageType().getMessageStructure().setValue("ORU_R01");
		// The result serial number is reused as MSH-10 here and as the set ID of PID, OBR and
		// every OBX below.
		mshSegment.getMessageControlID().setValue(result.getSerialNumber());
		mshSegment.getProcessingID().setValue("P");
		mshSegment.getVersionID().getVersionID().setValue("2.4");
		mshSegment.getApplicationAcknowledgmentType().setValue("0");
		mshSegment.getCountryCode().setValue("CHN");
		mshSegment.getCharacterSet().setValue("UTF8");

		// Populate the PID Segment
        PID pidSegment = oru.getPATIENT_RESULT(0).getPATIENT().getPID();
		pidSegment.getSetIDPID().setValue(result.getSerialNumber());
		pidSegment.getPatientID().setValue("");
		// The first patient identifier's components carry the patient number, the doctor number
		// (in the check-digit slot) and the bed number (in the check-digit-scheme slot).
		pidSegment.getPatientIdentifierList(0).getID()
				.setValue(result.getPatientNumber());
		pidSegment.getPatientIdentifierList(0).getCheckDigit()
				.setValue(result.getDoctorNumber());
		pidSegment.getPatientIdentifierList(0)
				.getCodeIdentifyingTheCheckDigitSchemeEmployed()
				.setValue(result.getBedNumber());
		// 推算出出生年份
		pidSegment.getPatientName().setValue(result.getName());
		Calendar ca = Calendar.getInstance();
		int Year = ca.get(Calendar.YEAR);
		int Month = ca.get(Calendar.MONTH) + 1;
		int Day = ca.get(Calendar.DAY_OF_MONTH);
		// Back-dates today by the age, in the unit chosen by getAgeType: 1 means years, 2 months
		// and 3 days; any other type keeps today. Months example: with Month 3 and age 5, 3 - 5 is
		// not above zero, so Year drops by one and Month becomes 3 + 12 - 5 = 10. Days example:
		// with Day 10 and age 15, Month steps back (0 wraps to 12 with a Year decrement) and Day
		// becomes 10 + 31 - 15 = 26, treating the previous month as 31 days.
		switch (result.getAgeType()) {
		case 1:
			Year = Year - result.getAge();
			break;
		case 2:
			if ((Month - result.getAge()) <= 0) {
				Year--;
				Month = Month + 12 - result.getAge();
			} else {
				Month = Month - result.getAge();
			}
			break;
		case 3:
			if ((Day - result.getAge()) <= 0) {
				Month--;
				if (Month == 0) {
					Month = 12;
					Year--;
				}
				Day = Day + 31 - result.getAge();
			} else {
				Day = Day - result.getAge();
			}
			break;
		}
		// Four-digit year, then two-digit month and day, all zero-padded into eight digits.
		String sBrithDay = String.format("%04d%02d%02d", Year, Month, Day);
		pidSegment.getDateTimeOfBirth().getTimeOfAnEvent().setValue(sBrithDay);
		String sex = "";
		// 0 --未知, 1 --男, 2 --女
		switch(result.getSex()){
			case 0:
				sex = "O";
				break;
			case 1:
				sex = "M";
				break;
			case 2:
				sex = "F";
				break;

		}
		// A sex code outside 0 to 2 leaves the empty string from the declaration.
		pidSegment.getAdministrativeSex().setValue(sex);
		pidSegment.getBloodType().setValue("");
		pidSegment.getPatientAddress().setValue("");
		pidSegment.getPhoneNumberHome().setValue("");
		pidSegment.getPhoneNumberBusiness().setValue("");
		pidSegment.getSSNNumberPatient().setValue("");
		pidSegment.getEthnicGroup().setValue("");
		pidSegment.getBirthPlace().setValue("");

        // HAPI creates the first ORDER_OBSERVATION repetition on this access; every OBX below is
        // added under it.
        OBR obrSegment = oru.getPATIENT_RESULT(0).getORDER_OBSERVATION(0).getOBR();
		obrSegment.getSetIDOBR().setValue(result.getSerialNumber());
		// The OBR sample barcode takes the batch number from getLogNo, and the sample ID takes the
		// sample number.
		obrSegment.getSampleBarCode().setValue(result.getLogNo());
		obrSegment.getSampleID().setValue(result.getSampleNumber());
		// 结果时间
		obrSegment.getObservationDateTime().getTimeOfAnEvent().setValue(HL7dateTime(result.getTestTime()));
		obrSegment.getObservationEndDateTime().getTimeOfAnEvent().setValue(HL7dateTime(result.getTestTime()));
		obrSegment.getRelevantClinicalInfo().setValue(result.getNote());
		// 送检时间
		obrSegment.getSpecimenReceivedDateTime().getTimeOfAnEvent()
				.setValue(HL7dateTime(result.getSubmittingTime()));
		obrSegment.getSampleType().setValue(result.getSimpleType());
		obrSegment.getSubmittingPhysician()
				.setValue(result.getSubmittingDoctor());
		obrSegment.getSubmittingDepartment().setValue(
				result.getSubmittingDivision());
		obrSegment.getAttendingPhysician().setValue(
				result.getInspectingDoctor());
		obrSegment.getTreatDepartment().setValue("");
		
		// Running count of OBX written so far. Each group adds its item count before its loop, so
		// the index OBXCount - length + n carries on where the previous group stopped.
		int OBXCount = 0;

		String itemStr1;
		// A non-empty unit-change item list replaces the plain item names used as OBX project
		// names. The database lookups below still use getItem().
		if(result.getUnitChangeItem1() != null && !result.getUnitChangeItem1().equals("")){
			itemStr1 = result.getUnitChangeItem1();
		}else{
			itemStr1 = result.getItem();
		}
		
		// Item names for the first group are comma-separated, and each becomes one OBX.
		String ItemArray[] = itemStr1.trim().split(",");

		// softType is "0" when CS.Language is 2 or 3, otherwise "1". It selects which
		// item-parameter rows queryItemparasItem and SplitResult read, and "1" also turns on the
		// TnT-to-cTnT name mapping.
		String softType = "1";
		if (CS.Language == 2 || CS.Language == 3) {
            softType = "0";
        }

		// Results are comma-separated pairs: index 2n holds the value of item n and 2n+1 its unit.
		// For example, "5.2,mg/L,3.1,ng/mL" with items "A,B" gives A = 5.2 mg/L and B = 3.1 ng/mL.
		// The array must hold a value at 2n for every item.
		String ResultArray[] = result.getResult().trim().split(",");
		String strTC = TC;

		// TC carries one original-result piece per item group, separated by '&'. Each group takes
		// the text before the first '&' and cuts it off TC, so "a&b&c" gives "a" here and leaves
		// "b&c" for the second group. When there is no '&', every group receives the whole TC. TC
		// must not be null.
		if (TC.contains("&")) {
			strTC = TC.substring(0, TC.indexOf("&"));
			TC = TC.substring(strTC.length() + 1, TC.length());
		}

		OBXCount += ItemArray.length;
		OBX[] OBXSegment = new OBX[ItemArray.length];
		for (int nCounTime = 0; nCounTime < ItemArray.length; nCounTime++) {

			// Example: two items here give indices 0 and 1; three items in the second group then
			// make OBXCount 5 and indices 2, 3 and 4.
			OBXSegment[nCounTime] = oru.getPATIENT_RESULT(0)
					.getORDER_OBSERVATION(0)
					.getOBSERVATION(OBXCount - ItemArray.length + nCounTime)
					.getOBX();
			OBXSegment[nCounTime].getSetIDOBX().setValue(
					result.getSerialNumber());
			OBXSegment[nCounTime].getValueType().setValue("NM");
			OBXSegment[nCounTime].getProjectID().setValue("");
			OBXSegment[nCounTime].getProjectName().setValue(ItemArray[nCounTime]);
			// When status mode LISUseArrow is 1 and the arrow text is non-null, the arrow is
			// appended straight onto the value with no separator. The mode is queried again for
			// every item.
			String finalRes = ResultArray[(nCounTime * 2)];
			if (CS.dbManager.queryStatusMode("LISUseArrow") == 1) {
				if(result.getArrow() != null){
					finalRes = ResultArray[(nCounTime * 2)] + result.getArrow();
				}
			}
			OBXSegment[nCounTime].getObservationResult().setValue(finalRes);
			String MaxString = "";
			String MinString = "";

			String item;
			// When poctOK is 0 the unit is token 2n+1, and if that index is past the end the catch
			// falls back to result.getUnit(). For any other poctOK the unit stays empty.
			if (result.getPoctOK() == 0) {
				try {
					String resultString = ResultArray[(nCounTime * 2+1)]; 
					OBXSegment[nCounTime].getUnits().setValue(resultString);
				} catch (Exception e) {
					OBXSegment[nCounTime].getUnits().setValue(result.getUnit());
				}
			} else {
				OBXSegment[nCounTime].getUnits().setValue("");
			}

			// Ranges are looked up by result.getItem() for every OBX of this group, not by the
			// split item name, so all items in the group share one range.
			MinString = CS.dbManager.queryRangeMin(result
					.getItem());
			MaxString = CS.dbManager.queryRangeMax(result
					.getItem());
			// For cTnI with certain batch codes, the upper bound is replaced by the fixed value
			// from ifcTnIRange.
			MaxString = ifcTnIRange(result.getItem(), result.getLogNo(), MaxString);
			// 批号代码为254时按批号前缀查询参考值范围
			String sLogNo = result.getLogNo().substring(0, 4);
			if(result.getLogNo().substring(1, 4).equalsIgnoreCase("254")){
				MinString = CS.dbManager.queryRangeMinByPrefix(sLogNo);
				MaxString = CS.dbManager.queryRangeMaxByPrefix(sLogNo);
			}
			item = result.getItem();
			// Item-parameter rows for softType "1" are keyed by "cTnT", so "TnT" is renamed before
			// the unit lookups.
			if(softType.equalsIgnoreCase("1")) {
				if(item.equalsIgnoreCase("TnT")) {
					item = "cTnT";
				}
			}
			// Conversion runs only when both stored bounds are non-empty; otherwise the range is
			// written unconverted.
			if (!MinString.isEmpty()&&!MaxString.isEmpty()) {
				// 单位换算
				String origUnit = CS.dbManager
						.queryItemparasItem("origUnit",item,softType);
				String targetUnit1 = CS.dbManager
						.queryItemparasItem("targetUnit1", item,softType);
				String targetUnit2 = CS.dbManager
						.queryItemparasItem("targetUnit2",item,softType);
				String targetUnit3 = CS.dbManager
						.queryItemparasItem("targetUnit3", item,softType);
				// The unit token at 2n+1 must exist before it is compared with any stored unit.
				if (ResultArray.length > (nCounTime * 2 + 1)) {
					// A unit token equal to origUnit keeps the stored range as it is; this branch
					// has no statements.
					if (origUnit != null && origUnit.equals(ResultArray[nCounTime * 2 + 1].trim())) {
						// 原始单位无需换算
					}
					// A target unit whose text equals the result's unit token rewrites both bounds
					// with that target's conversion formula through
					// ExpressionParser.FormulaXTranslation. GetDigitRange then rounds the result
					// so that small values keep a significant digit. The checks for targets 2 and
					// 3 work the same way with their own formulas.
					if (targetUnit1 != null
							&& ResultArray[nCounTime * 2 + 1].trim()
									.equals(targetUnit1)) {
						MinString = GetDigitRange(ExpressionParser
								.FormulaXTranslation(CS.dbManager
										.queryItemparasItem("converFormula1",item,softType),
										MinString, false));
						MaxString = GetDigitRange(ExpressionParser
								.FormulaXTranslation(CS.dbManager
										.queryItemparasItem("converFormula1",item,softType),
										MaxString, false));
					}
					if (targetUnit2 != null
							&& ResultArray[nCounTime * 2 + 1].trim()
									.equals(targetUnit2)) {
						MinString = GetDigitRange(ExpressionParser
								.FormulaXTranslation(CS.dbManager
										.queryItemparasItem("converFormula2",item,softType),
										MinString, false));
						MaxString = GetDigitRange(ExpressionParser
								.FormulaXTranslation(CS.dbManager
										.queryItemparasItem("converFormula2",item,softType),
										MaxString, false));
					}
					if (targetUnit3 != null
							&& ResultArray[nCounTime * 2 + 1].trim()
									.equals(targetUnit3)) {
						MinString = GetDigitRange(ExpressionParser
								.FormulaXTranslation(CS.dbManager
										.queryItemparasItem("converFormula3",item,softType),
										MinString, false));
						MaxString = GetDigitRange(ExpressionParser
								.FormulaXTranslation(CS.dbManager
										.queryItemparasItem("converFormula3",item,softType),
										MaxString, false));
					}
				}
			}

			// The bounds are joined with '-', so Min "0" and Max "10" give "0-10".
			OBXSegment[nCounTime].getReferencesRange().setValue(
					MinString + "-" + MaxString);
			OBXSegment[nCounTime].getAbnormalFlags().setValue("");
			OBXSegment[nCounTime].getObservationResultStatus().setValue("");
			// Every OBX of this group carries the same strTC piece as its original result.
			OBXSegment[nCounTime].getOriginalResult().setValue(strTC);
			// 结果时间
			OBXSegment[nCounTime].getDateTimeOfTheObservation()
					.getTimeOfAnEvent().setValue(HL7dateTime(result.getTestTime()));
			OBXSegment[nCounTime].getResponsibleObserver().setValue(
					result.getInspectingDoctor());
		}

		// getItemcount must parse as an integer. A value above 1 adds the second group and a value
		// above 2 adds the third.
		if (Integer.parseInt(result.getItemcount()) > 1) {
			
			String itemStr2;
			if(result.getUnitChangeItem2() != null && !result.getUnitChangeItem2().equals("")){
				itemStr2 = result.getUnitChangeItem2();
			}else{
				itemStr2 = result.getItem2();
			}
			String ItemArray2[];
			if (result.getPoctOK() == 0) {
				// With poctOK 0 the second group's names are split on runs of whitespace, so "A
				// B" gives [A, B]; otherwise they are split on commas.
				ItemArray2 = itemStr2.trim().replaceAll("\\s+", " ").split("[ ]");
			} else {
					ItemArray2 = itemStr2.trim().split(",");
			}

			String ResultArray2[];

			if (result.getPoctOK() == 0) {
					// With poctOK 0, values and units come from SplitResult, which keeps units
					// that contain spaces in one token. It is keyed by getItem2(), not by the
					// unit-change names.
					ResultArray2 = SplitResult(result.getItem2(), result.getResult2(), softType);
			}else{
					ResultArray2 = result.getResult2().trim().split(",");
			}

			// Second '&' piece: after the first group cut "a" from "a&b&c", this takes "b" and
			// leaves "c" in TC.
			String strTC2 = TC;
			if (TC.contains("&")) {
				strTC2 = TC.substring(0, TC.indexOf("&"));
				TC = TC.substring(strTC2.length() + 1, TC.length());
			}

			OBXCount += ItemArray2.length;
			OBX[] OBXSegment2 = new OBX[ItemArray2.length];
			for (int nCounTime = 0; nCounTime < ItemArray2.length; nCounTime++) {

				OBXSegment2[nCounTime] = oru.getPATIENT_RESULT(0)
						.getORDER_OBSERVATION(0)
						.getOBSERVATION(
								OBXCount - ItemArray2.length + nCounTime)
						.getOBX();
				OBXSegment2[nCounTime].getSetIDOBX().setValue(
						result.getSerialNumber());
				OBXSegment2[nCounTime].getValueType().setValue("NM");
				OBXSegment2[nCounTime].getProjectID().setValue("");
				OBXSegment2[nCounTime].getProjectName().setValue(
						ItemArray2[nCounTime]);
				String finalRes2 = ResultArray2[(nCounTime * 2)];
				if (CS.dbManager.queryStatusMode("LISUseArrow") == 1) {
					if(result.getArrow2() != null){
						finalRes2 = ResultArray2[(nCounTime * 2)] + result.getArrow2();
					}
				}
				OBXSegment2[nCounTime].getObservationResult().setValue(finalRes2);
				if (result.getPoctOK() == 0) {
					// The unit falls back to getUnit2() when the split result has no token at
					// 2n+1. When poctOK is not 0 the unit is empty.
					String resultString = result.getUnit2();
					if (ResultArray2.length > (nCounTime * 2 + 1)) {
						resultString = ResultArray2[(nCounTime * 2 + 1)];
					}
					OBXSegment2[nCounTime].getUnits().setValue(resultString);
				} else {
					OBXSegment2[nCounTime].getUnits().setValue("");
				}
				// Second-group ranges come straight from the stored values for getItem2(). The
				// cTnI and batch-prefix overrides and the TnT renaming used in the first group are
				// not applied here.
				String Min2 = CS.dbManager.queryRangeMin(result
						.getItem2());
				String Max2 = CS.dbManager.queryRangeMax(result
						.getItem2());
				// 单位换算
				String origUnit = CS.dbManager
						.queryItemparasItem("origUnit",result.getItem2(),softType);
				String targetUnit1 = CS.dbManager
						.queryItemparasItem("targetUnit1", result.getItem2(),softType);
				String targetUnit2 = CS.dbManager
						.queryItemparasItem("targetUnit2",result.getItem2(),softType);
				String targetUnit3 = CS.dbManager
						.queryItemparasItem("targetUnit3", result.getItem2(),softType);
				// Unlike the first group, the unit-token check and the bounds check are combined
				// here, so a missing unit token or an empty bound skips conversion.
				if (ResultArray2.length > (nCounTime * 2 + 1) &&!Min2.equals("") &&!Max2.equals("")) {
					if (origUnit != null && origUnit.equals(ResultArray2[nCounTime * 2 + 1].trim())) {
						// 原始单位无需换算
					}
					if (targetUnit1 != null
							&& ResultArray2[nCounTime * 2 + 1].trim().equals(
									targetUnit1)) {
						Min2 = GetDigitRange(ExpressionParser
								.FormulaXTranslation(CS.dbManager
										.queryItemparasItem(
												"converFormula1", result
														.getItem2(),softType), Min2,
										false));
						Max2 = GetDigitRange(ExpressionParser
								.FormulaXTranslation(CS.dbManager
										.queryItemparasItem(
												"converFormula1", result
														.getItem2(),softType), Max2,
										false));
					}
					if (targetUnit2 != null
							&& ResultArray2[nCounTime * 2 + 1].trim().equals(
									targetUnit2)) {
						Min2 = GetDigitRange(ExpressionParser
								.FormulaXTranslation(CS.dbManager
										.queryItemparasItem(
												"converFormula2", result
														.getItem2(),softType), Min2,
										false));
						Max2 = GetDigitRange(ExpressionParser
								.FormulaXTranslation(CS.dbManager
										.queryItemparasItem(
												"converFormula2", result
														.getItem2(),softType), Max2,
										false));
					}
					if (targetUnit3 != null
							&& ResultArray2[nCounTime * 2 + 1].trim().equals(
									targetUnit3)) {
						Min2 = GetDigitRange(ExpressionParser
								.FormulaXTranslation(CS.dbManager
										.queryItemparasItem(
												"converFormula3", result
														.getItem2(),softType), Min2,
										false));
						Max2 = GetDigitRange(ExpressionParser
								.FormulaXTranslation(CS.dbManager
										.queryItemparasItem(
												"converFormula3", result
														.getItem2(),softType), Max2,
										false));
					}

				}

				OBXSegment2[nCounTime].getReferencesRange().setValue(
						Min2 + "-" + Max2);
				OBXSegment2[nCounTime].getAbnormalFlags().setValue("");
				OBXSegment2[nCounTime].getObservationResultStatus().setValue(
						"");
				OBXSegment2[nCounTime].getOriginalResult().setValue(strTC2);
				// 结果时间
				OBXSegment2[nCounTime].getDateTimeOfTheObservation()
						.getTimeOfAnEvent()
						.setValue(HL7dateTime(result.getTestTime()));
				OBXSegment2[nCounTime].getResponsibleObserver().setValue(
						result.getInspectingDoctor());
			}
		}
		// The third group mirrors the second, using getItem3, getResult3, getUnit3 and getArrow3.
		if (Integer.parseInt(result.getItemcount()) > 2) {
			

			String itemStr3;
			if(result.getUnitChangeItem3() != null && !result.getUnitChangeItem3().equals("")){
				itemStr3 = result.getUnitChangeItem3();
			}else{
				itemStr3 = result.getItem3();
			}
			String ItemArray3[];
			
			if (result.getPoctOK() == 0) {
			    ItemArray3 = itemStr3.trim().replaceAll("\\s+", " ").split("[ ]");
			} else {
				ItemArray3 = itemStr3.trim().split(",");
			}

			String ResultArray3[];
			if (result.getPoctOK() == 0) {

					ResultArray3 = SplitResult(result.getItem3(),result.getResult3(),softType);
			} else {
				ResultArray3 = result.getResult3().trim().split(",");
			}

			// With "a&b&c" this piece is "c". With "a&b" it is "b" again, because the second group
			// left no '&' in TC.
			String strTC3 = TC;
			if (TC.contains("&")) {
				strTC3 = TC.substring(0, TC.indexOf("&"));
				TC.substring(strTC3.length() + 1, TC.length());
			}

			OBXCount += ItemArray3.length;
			OBX[] OBXSegment3 = new OBX[ItemArray3.length];
			for (int nCounTime = 0; nCounTime < ItemArray3.length; nCounTime++) {

				OBXSegment3[nCounTime] = oru.getPATIENT_RESULT(0)
						.getORDER_OBSERVATION(0)
						.getOBSERVATION(
								OBXCount - ItemArray3.length + nCounTime)
						.getOBX();
				OBXSegment3[nCounTime].getSetIDOBX().setValue(
						result.getSerialNumber());
				OBXSegment3[nCounTime].getValueType().setValue("NM");
				OBXSegment3[nCounTime].getProjectID().setValue("");
				OBXSegment3[nCounTime].getProjectName().setValue(
						ItemArray3[nCounTime]);
				String finalRes3 = ResultArray3[(nCounTime * 2)];
				if (CS.dbManager.queryStatusMode("LISUseArrow") == 1) {
					if(result.getArrow3() != null){
						finalRes3 = ResultArray3[(nCounTime * 2)] + result.getArrow3();
					}
				}
				OBXSegment3[nCounTime].getObservationResult().setValue(finalRes3);
				if (result.getPoctOK() == 0) {
					// Same unit fallback as the second group, using getUnit3().
					String resultString = result.getUnit3();
					if (ResultArray3.length > (nCounTime * 2 + 1)) {
						resultString = ResultArray3[(nCounTime * 2 + 1)];
					}
					OBXSegment3[nCounTime].getUnits().setValue(resultString);
				} else {
					OBXSegment3[nCounTime].getUnits().setValue("");
				}
				String Min3 = CS.dbManager.queryRangeMin(result
						.getItem3());
				String Max3 = CS.dbManager.queryRangeMax(result
						.getItem3());
				// 单位换算
				String origUnit = CS.dbManager
						.queryItemparasItem("origUnit", result.getItem3(),softType);
				String targetUnit1 = CS.dbManager
						.queryItemparasItem("targetUnit1", result.getItem3(),softType);
				String targetUnit2 = CS.dbManager
						.queryItemparasItem("targetUnit2", result.getItem3(),softType);
				String targetUnit3 = CS.dbManager
						.queryItemparasItem("targetUnit3", result.getItem3(),softType);
				if (ResultArray3.length > (nCounTime * 2 + 1) &&!Min3.equals("") &&!Max3.equals("")) {
					if (origUnit != null && origUnit.equals(ResultArray3[nCounTime * 2 + 1].trim())) {
						// 原始单位无需换算
					}
					if (targetUnit1 != null
							&& ResultArray3[nCounTime * 2 + 1].trim().equals(
									targetUnit1)) {
						Min3 = GetDigitRange(ExpressionParser
								.FormulaXTranslation(CS.dbManager
										.queryItemparasItem(
												"converFormula1", result
														.getItem3(),softType), Min3,
										false));
						Max3 = GetDigitRange(ExpressionParser
								.FormulaXTranslation(CS.dbManager
										.queryItemparasItem(
												"converFormula1", result
														.getItem3(),softType), Max3,
										false));
					}
					if (targetUnit2 != null
							&& ResultArray3[nCounTime * 2 + 1].trim().equals(
									targetUnit2)) {
						Min3 = GetDigitRange(ExpressionParser
								.FormulaXTranslation(CS.dbManager
										.queryItemparasItem(
												"converFormula2", result
														.getItem3(),softType), Min3,
										false));
						Max3 = GetDigitRange(ExpressionParser
								.FormulaXTranslation(CS.dbManager
										.queryItemparasItem(
												"converFormula2", result
														.getItem3(),softType), Max3,
										false));
					}
					if (targetUnit3 != null
							&& ResultArray3[nCounTime * 2 + 1].trim().equals(
									targetUnit3)) {
						Min3 = GetDigitRange(ExpressionParser
								.FormulaXTranslation(CS.dbManager
										.queryItemparasItem(
												"converFormula3", result
														.getItem3(),softType), Min3,
										false));
						Max3 = GetDigitRange(ExpressionParser
								.FormulaXTranslation(CS.dbManager
										.queryItemparasItem(
												"converFormula3", result
														.getItem3(),softType), Max3,
										false));
					}

				}

				OBXSegment3[nCounTime].getReferencesRange().setValue(
						Min3 + "-" + Max3);
				OBXSegment3[nCounTime].getAbnormalFlags().setValue("");
				OBXSegment3[nCounTime].getObservationResultStatus().setValue(
						"");
				OBXSegment3[nCounTime].getOriginalResult().setValue(strTC3);
				// 结果时间
				OBXSegment3[nCounTime].getDateTimeOfTheObservation()
						.getTimeOfAnEvent()
						.setValue(HL7dateTime(result.getTestTime()));
				OBXSegment3[nCounTime].getResponsibleObserver().setValue(
						result.getInspectingDoctor());
			}
		}

		DSC dsSegment = oru.getDSC();
		dsSegment.getContinuationPointer().setValue("1");
		dsSegment.getContinuationStyle().setValue("F");

		// Encode the message with the pipe parser
		HapiContext context = new DefaultHapiContext();
		// Each call builds a new context and pipe parser. encode throws HL7Exception to the caller
		// when the message cannot be encoded.
		Parser p = context.getPipeParser();
		String encodedMessage = "";
		encodedMessage = p.encode(oru);
		// A failure to close the context is only printed, and the encoded text is still returned.
		try {
			context.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The returned text is the encoded message between beginFlag and endFlag.
		return beginFlag + encodedMessage + endFlag;
	}

	/**
	 * 将形如XXX-XX-XX XX:XX:XX 的时间转为YYYYMMDDHHMMSS
	 * 
	 * @param ori
	 *            形如XXX-XX-XX XX:XX:XX 的时间
	 * @return 去掉分隔符的时间，空输入返回空串
	 */
	private static String HL7dateTime(String ori) {
		// Removes every '-', ':' and ' ', so a "yyyy-MM-dd HH:mm:ss" string becomes 14 digits;
		// null and "" both give "". The text is not otherwise checked, so other formats pass
		// through minus those three characters.
		if (ori == null || ori.equals("")) {
            return "";
        } else {
            return ori.replace("-", "").replace(":", "").replace(" ", "");
        }
	}

	/**
	 * 发送QC给LIS
	 * 
	 * @param result
	 *            待发送的结果
	 * @return 带起止标志的HL7消息
	 * @throws DataTypeException
	 * @throws HL7Exception
	 */
	public static String QCResult(TestResult result,String Max,String Min) throws DataTypeException, HL7Exception {
		// Builds an ORU^R01 for a QC run in which every QC detail goes into OBR fields, and no PID
		// or OBX fields are filled. Max sets the concentration level, and with Min it forms the
		// scope text. getItemcount must parse as an integer.
		ORU_R01 oru = new ORU_R01();
		MSH mshSegment = (MSH) oru.getMSH();

		// Populate the MSH Segment
		mshSegment.getFieldSeparator().setValue("|");
		mshSegment.getEncodingCharacters().setValue("^~\\&");
		mshSegment.getSendingApplication().setValue(App_Name);
		mshSegment.getSendingFacility().getNamespaceID().setValue(Dev_Name);
		mshSegment.getSendingFacility().getUniversalID()
				.setValue(CS.MAC);
		mshSegment.getSendingFacility().getUniversalIDType()
				.setValue(Dev_Type);
		mshSegment.getReceivingApplication().setValue("POCT");
		mshSegment.getReceivingFacility().getNamespaceID()
				.setValue("POCT_SERVER");
		mshSegment.getReceivingFacility().getUniversalID().setValue("");
		mshSegment.getReceivingFacility().getUniversalIDType().setValue("PC");
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
		mshSegment.getDateTimeOfMessage().getTimeOfAnEvent()
				.setValue(df.format(new Date()));
		mshSegment.getMessageType().getMessageType().setValue("ORU");
		mshSegment.getMessageType().getTriggerEvent().setValue("R01");
		mshSegment.getMessageType().getMessageStructure().setValue("ORU_R01");
		mshSegment.getMessageControlID().setValue(result.getSerialNumber());
		mshSegment.getProcessingID().setValue("P");
		mshSegment.getVersionID().getVersionID().setValue("2.4");
		// This builder sends acknowledgment type "2", while every other builder here sends "0".
		mshSegment.getApplicationAcknowledgmentType().setValue("2");
		mshSegment.getCountryCode().setValue("CHN");
		mshSegment.getCharacterSet().setValue("UTF8");
		String sResult = "", sItem = "";

		// When the count exceeds 1, the first space-separated token of each result is joined with
		// '&', the third only when the count exceeds 2. For example "5.2 mg/L", "3.1 ng/mL" and
		// "0.4 ng/mL" give "5.2&3.1&0.4". Item names are joined the same way.
		if (Integer.parseInt(result.getItemcount()) > 1) {
			sResult = result.getResult().split(" ")[0] + "&" + result.getResult2().split(" ")[0];
			sItem = result.getItem() + "&" + result.getItem2();
			if (Integer.parseInt(result.getItemcount()) > 2) {
				sResult += "&" + result.getResult3().split(" ")[0];
				sItem += "&" + result.getItem3();
			}
		} else {
			sResult = result.getResult().split(" ")[0];
			sItem = result.getItem();
		}

		OBR obrSegment = (OBR) oru.getPATIENT_RESULT(0).getORDER_OBSERVATION(0).getOBR();

		obrSegment.getSetIDOBR().setValue(result.getSerialNumber());
		// These OBR fields take the batch number as project ID, liquid batch and reagent batch,
		// the serial number as liquid ID, and the sample type as liquid name.
		obrSegment.getQCProjectID().setValue(result.getLogNo());
		obrSegment.getQCProjectName().setValue(sItem);
		// getTestTime is parsed with the pattern "yyyy-MM-dd HH:mm:ss" and re-rendered as 14
		// digits by DateUtils.
		obrSegment.getQCTestTime().getTimeOfAnEvent()
				.setValue(DateUtils.date2String(DateUtils.string2Date(result.getTestTime(),"yyyy-MM-dd HH:mm:ss"),"yyyyMMddHHmmss"));
		// Liquid quantity is fixed at 1, and the liquid valid date is the current time.
		obrSegment.getQCLiquidQuantity().setValue("1");
		obrSegment.getQCLiquidID().setValue(result.getSerialNumber());
		obrSegment.getQCLiquidName().setValue(result.getSimpleType());
		obrSegment.getQCLiquidValidDate().getTimeOfAnEvent().setValue(df.format(new Date()));
		obrSegment.getQCLiquidBatchNo().setValue(result.getLogNo());
		// The scope is Min + "-" + Max exactly as passed in, with no conversion.
		obrSegment.getQCScope().setValue(Min + "-" + Max);
		Double d1, d2;
		// The first space-separated token of the first result is the measured value: "5.2 mg/L"
		// gives 5.2. ">30" fails to parse, then becomes 30.0 once the '>' is removed; '<' is
		// handled the same way. Any other text that does not parse gives 0.0.
		String[] s1 = result.getResult().split(" ");
		try {
			d1 = Double.parseDouble(s1[0].trim());
		}catch (Exception e){
			if(s1[0].trim().contains(">")){
				d1 = Double.parseDouble(s1[0].trim().replace(">",""));
			}else if(s1[0].trim().contains("<")){
				d1 = Double.parseDouble(s1[0].trim().replace("<",""));
			}else {
				d1 = 0.0;
			}
		}
		// An empty or unparsable Max counts as 0.0.
		if(Max.trim().isEmpty()||Max.trim().equals("")) {
			d2 = 0.0;
		}else {
			try{
				d2 = Double.parseDouble(Max.trim());
			}catch (Exception e){
				d2 = 0.0;
			}
		}
		// The measured value is compared only with the upper bound. With d1 = 5.2, Max "4.0" gives
		// H, Max "6" gives L, and an equal value gives M. With Max counted as 0.0, any positive
		// value reads H.
		if(d1 > d2){
			obrSegment.getQCLiquidDensityLevel().setValue("H");
		}else if(d1<d2){
			obrSegment.getQCLiquidDensityLevel().setValue("L");
		}else {
			obrSegment.getQCLiquidDensityLevel().setValue("M");
		}
		obrSegment.getQCLiquidDensityAV().setValue("-");
		obrSegment.getQCLiquidSD().setValue("-");
		// The QC test result is the '&'-joined first tokens built above, for example "5.2&3.1".
		obrSegment.getQCTestResult().setValue(sResult);
		obrSegment.getQCReagentBatchNo().setValue(result.getLogNo());

		// HL7解析工具
		HapiContext context = new DefaultHapiContext();
		Parser p = context.getPipeParser();
		String encodedMessage = "";
		encodedMessage = p.encode(oru);
		try {
			context.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return beginFlag + encodedMessage + endFlag;
	}

	/**
	 * 将QC结果汇总发送给平台端
	 *
	 * @throws DataTypeException
	 * @throws HL7Exception
	 */
	public static String QcDataResult(QcInfoItem result)
			throws DataTypeException, HL7Exception {
		// Builds an ORU^R01 for one QcInfoItem. All PID fields and most OBR fields are blank, the
		// OBR sample type is "QC", and one OBX holds the project name, unit, stored range and
		// result. There is no unit conversion, arrow suffix or range override here.
		ORU_R01 oru = new ORU_R01();
		MSH mshSegment = (MSH) oru.getMSH();

		// Populate the MSH Segment
		mshSegment.getFieldSeparator().setValue("|");
		mshSegment.getEncodingCharacters().setValue("^~\\&");
		mshSegment.getSendingApplication().setValue(App_Name);
		mshSegment.getSendingFacility().getNamespaceID().setValue(Dev_Name);
		mshSegment.getSendingFacility().getUniversalID()
				.setValue(CS.MAC);
		mshSegment.getSendingFacility().getUniversalIDType()
				.setValue(Dev_Type);
		mshSegment.getReceivingApplication().setValue("POCT");
		mshSegment.getReceivingFacility().getNamespaceID()
				.setValue("POCT_SERVER");
		mshSegment.getReceivingFacility().getUniversalID().setValue("");
		mshSegment.getReceivingFacility().getUniversalIDType().setValue("PC");
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
		mshSegment.getDateTimeOfMessage().getTimeOfAnEvent()
				.setValue(df.format(new Date()));
		mshSegment.getMessageType().getMessageType().setValue("ORU");
		mshSegment.getMessageType().getTriggerEvent().setValue("R01");
		mshSegment.getMessageType().getMessageStructure().setValue("ORU_R01");
		// The message control ID is empty, unlike the fixed "1" or serial numbers the other
		// builders use.
		mshSegment.getMessageControlID().setValue("");
		mshSegment.getProcessingID().setValue("P");
		mshSegment.getVersionID().getVersionID().setValue("2.4");
		mshSegment.getApplicationAcknowledgmentType().setValue("0");
		mshSegment.getCountryCode().setValue("CHN");
		mshSegment.getCharacterSet().setValue("UTF8");

		// Populate the PID Segment
        PID pidSegment = oru.getPATIENT_RESULT(0).getPATIENT().getPID();
		// PID is kept in the message, but every field is set to empty text.
		pidSegment.getSetIDPID().setValue("");
		pidSegment.getPatientID().setValue("");
		pidSegment.getPatientIdentifierList(0).getID().setValue("");
		pidSegment.getPatientIdentifierList(0).getCheckDigit().setValue("");
		pidSegment.getPatientIdentifierList(0)
				.getCodeIdentifyingTheCheckDigitSchemeEmployed().setValue("");
		pidSegment.getPatientName().setValue("");
		pidSegment.getDateTimeOfBirth().getTimeOfAnEvent().setValue("");
		pidSegment.getAdministrativeSex().setValue("");
		pidSegment.getBloodType().setValue("");
		pidSegment.getPatientAddress().setValue("");
		pidSegment.getPhoneNumberHome().setValue("");
		pidSegment.getPhoneNumberBusiness().setValue("");
		pidSegment.getSSNNumberPatient().setValue("");
		pidSegment.getEthnicGroup().setValue("");
		pidSegment.getBirthPlace().setValue("");

        OBR obrSegment = oru.getPATIENT_RESULT(0).getORDER_OBSERVATION(0).getOBR();
		obrSegment.getSetIDOBR().setValue("");
		obrSegment.getSampleBarCode().setValue("");
		// The sample number is the only OBR value taken from the QC item.
		obrSegment.getSampleID().setValue(result.GetSampleNo());
		obrSegment.getObservationDateTime().getTimeOfAnEvent().setValue("");
		obrSegment.getObservationEndDateTime().getTimeOfAnEvent().setValue("");
		obrSegment.getRelevantClinicalInfo().setValue("");
		obrSegment.getSpecimenReceivedDateTime().getTimeOfAnEvent()
				.setValue(""); // 送检时间
		obrSegment.getSampleType().setValue("QC");
		obrSegment.getSubmittingPhysician().setValue("");
		obrSegment.getSubmittingDepartment().setValue("");
		obrSegment.getAttendingPhysician().setValue("");
		obrSegment.getTreatDepartment().setValue("");
		// OBXCount is fixed at 1, so the loop runs once and fills observation 0.
		int OBXCount = 1;
		OBX[] OBXSegment = new OBX[1];
		for (int nCounTime = 0; nCounTime < OBXCount; nCounTime++) {
			OBXSegment[nCounTime] = oru.getPATIENT_RESULT(0)
					.getORDER_OBSERVATION(0).getOBSERVATION(nCounTime).getOBX();
			OBXSegment[nCounTime].getSetIDOBX().setValue("");
			OBXSegment[nCounTime].getValueType().setValue("NM");
			OBXSegment[nCounTime].getProjectID().setValue("");
			OBXSegment[nCounTime].getProjectName().setValue(
					result.GetProjectName()); // 项目名称
			OBXSegment[nCounTime].getUnits().setValue(
					result.GetUnit()); // 结果单位
			// The range is looked up by the project name exactly as given and joined as Min + "-"
			// + Max.
			String Min = CS.dbManager.queryRangeMin(result
					.GetProjectName());
			String Max = CS.dbManager.queryRangeMax(result
					.GetProjectName());

			OBXSegment[nCounTime].getReferencesRange().setValue(
					Min + "-" + Max);
			OBXSegment[nCounTime].getAbnormalFlags().setValue("");
			OBXSegment[nCounTime].getObservationResultStatus().setValue("");
			// The same result text fills both the observation value and the original result.
			OBXSegment[nCounTime].getObservationResult()
					.setValue(result.GetResult()); // 设置结果
			OBXSegment[nCounTime].getOriginalResult().setValue(
					result.GetResult());
			// 结果时间
			OBXSegment[nCounTime].getDateTimeOfTheObservation()
					.getTimeOfAnEvent().setValue(HL7dateTime(result.GetDate()));
			OBXSegment[nCounTime].getResponsibleObserver().setValue("");

		}

		// HL7解析工具
		HapiContext context = new DefaultHapiContext();
		Parser p = context.getPipeParser();
		String encodedMessage = "";
		encodedMessage = p.encode(oru);
		try {
			context.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return beginFlag + encodedMessage + endFlag;
	}

	/**
	 * 发送设备状态消息（ESU_U01），附带结果总数和各项目检测数量
	 * 
	 * @param epuipmentStates 设备状态标识
	 * @param statusCode 设备状态描述
	 * @param statusCodeNameOfAlternateCodingSystem 报警级别标识
	 * @param interacTionActiveState 报警级别描述
	 * @return 返回当前设备状态的HL7格式字符
	 * @throws HL7Exception
	 */
	public static String DeviceStateUpdate(String epuipmentStates, String statusCode,String statusCodeNameOfAlternateCodingSystem,String interacTionActiveState)
			throws HL7Exception {

		// Builds an ESU^U01 with EQU, one ISD and ROL. EQU carries the four caller-supplied status
		// strings and, inside the components of its local/remote control state, the total result
		// count and per-item counts read from the database. Every ISD and ROL field is empty text.
		ESU_U01 oru = new ESU_U01();

		MSH mshSegment = (MSH) oru.getMSH();

		// Populate the MSH Segment
		mshSegment.getFieldSeparator().setValue("|");
		mshSegment.getEncodingCharacters().setValue("^~\\&");
		mshSegment.getSendingApplication().setValue(App_Name);
		mshSegment.getSendingFacility().getNamespaceID().setValue(Dev_Name);
		mshSegment.getSendingFacility().getUniversalID()
				.setValue(CS.MAC);
		mshSegment.getSendingFacility().getUniversalIDType()
				.setValue(Dev_Type);
		mshSegment.getReceivingApplication().setValue("POCT");
		mshSegment.getReceivingFacility().getNamespaceID()
				.setValue("POCT_SERVER");
		mshSegment.getReceivingFacility().getUniversalID().setValue("");
		mshSegment.getReceivingFacility().getUniversalIDType().setValue("PC");
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
		mshSegment.getDateTimeOfMessage().getTimeOfAnEvent()
				.setValue(df.format(new Date()));
		mshSegment.getMessageType().getMessageType().setValue("ESU");
		mshSegment.getMessageType().getTriggerEvent().setValue("U01");
		mshSegment.getMessageType().getMessageStructure().setValue("ESU_U01");
		mshSegment.getMessageControlID().setValue("1");
		mshSegment.getProcessingID().setValue("P");
		mshSegment.getVersionID().getVersionID().setValue("2.4");
		mshSegment.getApplicationAcknowledgmentType().setValue("0");
		mshSegment.getCountryCode().setValue("CHN");
		mshSegment.getCharacterSet().setValue("UTF8");

		// Populate the EQU Segment
		EQU equSegment = (EQU) oru.getEQU();
		// Equipment identity: the MAC as entity ID, the device name as namespace, and a fixed
		// universal ID.
		equSegment.getEquipmentInstanceIdentifier().getEntityIdentifier()
				.setValue(CS.MAC);
		equSegment.getEquipmentInstanceIdentifier().getNamespaceID()
				.setValue(Dev_Name);
		equSegment.getEquipmentInstanceIdentifier().getUniversalID()
				.setValue("acmemed");
		equSegment.getEventDateTime().getTimeOfAnEvent()
				.setValue(df.format(new Date()));
		equSegment.getEquipmentState().getIdentifier()
				.setValue(epuipmentStates);
		equSegment.getEquipmentState().getText().setValue(statusCode);
		// The control state is always "L" with fixed text. Later components of the same field are
		// reused below for the counts and an application identifier.
		equSegment.getLocalRemoteControlState().getIdentifier().setValue("L");
		equSegment.getLocalRemoteControlState().getText()
				.setValue("Local本地");

		equSegment.getAlertLevel().getIdentifier().setValue(statusCodeNameOfAlternateCodingSystem);
		equSegment.getAlertLevel().getText().setValue(interacTionActiveState);

		// 將統計數量和詳細項目添加進來。
		int totalCoun = CS.dbManager.getTestResultCount();
		// The total test count goes into the alternate-coding-system-name component of the
		// control-state field.
		equSegment.getLocalRemoteControlState()
				.getNameOfAlternateCodingSystem()
				.setValue(totalCoun + "");

		// 查询到所有項目的歸屬和數量
		List<HashMap<String, Integer>> list = CS.dbManager.getAllItemTestCount();
		// Builds "item,count;" pairs from the per-item counts returned by the database.
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < list.size(); i++) {
			// Only the first key and first value of each map are read, so each map is expected to
			// hold one item. Two maps A→3 and B→5 give "A,3;B,5;".
			String item = list.get(i).keySet().iterator().next();
			int count = list.get(i).values().iterator().next();
			sb.append(item).append(",").append(count).append(";");
		}
		String resultItem = sb.toString();
		// Drops the final ';', turning "A,3;B,5;" into "A,3;B,5". An empty list leaves an empty
		// string.
		if(sb.length()>2) {
			resultItem = resultItem.substring(0, resultItem.length() - 1);
		}
		equSegment.getLocalRemoteControlState().getAlternateText().setValue(resultItem);

		equSegment.getLocalRemoteControlState().getNameOfCodingSystem().setValue("App");
		equSegment.getLocalRemoteControlState().getAlternateIdentifier().setValue("1.0.0.1.0.18.2");

		// Populate the ISD Segment
		ISD isdSegment = (ISD) oru.getISD(0);
		// ISD and ROL are present in the message, but every field below is set to empty text.
		isdSegment.getReferenceInteractionNumberUniqueidentifier().setValue("");
		isdSegment.getInteractionTypeIdentifier().getIdentifier().setValue("");
		isdSegment.getInteractionTypeIdentifier().getText().setValue("");
		isdSegment.getInteractionActiveState().getIdentifier().setValue("");
		isdSegment.getInteractionActiveState().getText().setValue("");

		// Populate the ROL Segment
		ROL rolSegment = (ROL) oru.getROL();
		rolSegment.getRoleInstanceID().setValue("");
		rolSegment.getActionCode().setValue("");
		rolSegment.getRoleROL().getIdentifier().setValue("");
		rolSegment.getRoleROL().getText().setValue("");
		rolSegment.getRolePerson().setValue("");
		rolSegment.getRoleActionReason().getIdentifier().setValue("");
		rolSegment.getRoleActionReason().getText().setValue("");
		rolSegment.getOrganizationUnitTypeROL().getIdentifier().setValue("");
		rolSegment.getOrganizationUnitTypeROL().getText().setValue("");
		rolSegment.getOfficeHomeAddress(0).getStreetAddress()
				.getStreetOrMailingAddress().setValue("");
		rolSegment.getPhone().setValue("");

		HapiContext context = new DefaultHapiContext();
		Parser p = context.getPipeParser();
		String encodedMessage = "";
		encodedMessage = p.encode(oru);

		return beginFlag + encodedMessage + endFlag;
	}

	/**
	 * 构造一条示例设备状态查询消息（ESR_U02），编码打印后再解析回来
	 * 
	 * @throws DataTypeException
	 */
	public static void DeviceStateQuery() throws DataTypeException {
		// Builds an ESR^U02 whose fields hold Chinese label text naming each field rather than
		// real values, prints the encoding to standard output, then parses it back. Nothing is
		// returned or framed.
		ESR_U02 oru = new ESR_U02();
		// Populate the MSH Segment
		MSH mshSegment = (MSH) oru.getMSH();
		mshSegment.getFieldSeparator().setValue("|");
		mshSegment.getEncodingCharacters().setValue("^~\\&");
		mshSegment.getSendingApplication().setValue("发送应用程序");
		mshSegment.getSendingFacility().getNamespaceID().setValue("发送设备名称");
		mshSegment.getSendingFacility().getUniversalID().setValue("发送设备唯一标识符");
		mshSegment.getSendingFacility().getUniversalIDType().setValue("发送设备型号");
		mshSegment.getReceivingApplication().setValue("接收应用程序");
		mshSegment.getReceivingFacility().getNamespaceID().setValue("接收设备名称");
		mshSegment.getReceivingFacility().getUniversalID().setValue("接收设备唯一标识符");
		mshSegment.getReceivingFacility().getUniversalIDType().setValue("接收设备型号");
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
		mshSegment.getDateTimeOfMessage().getTimeOfAnEvent().setValue(df.format(new Date()));
		mshSegment.getMessageType().getMessageType().setValue("ESR");
		mshSegment.getMessageType().getTriggerEvent().setValue("U02");
		mshSegment.getMessageType().getMessageStructure().setValue("ESR_U02");
		mshSegment.getMessageControlID().setValue("消息控制ID");
		mshSegment.getProcessingID().setValue("P");
		mshSegment.getVersionID().getVersionID().setValue("2.4");
		mshSegment.getApplicationAcknowledgmentType().setValue("0");
		mshSegment.getCountryCode().setValue("CHN");
		mshSegment.getCharacterSet().setValue("UTF8");

		// Populate the EQU Segment
		EQU equSegment = (EQU) oru.getEQU();
		equSegment.getEquipmentInstanceIdentifier().getEntityIdentifier().setValue("设备标识符");
		equSegment.getEquipmentInstanceIdentifier().getNamespaceID().setValue("设备名称");
		equSegment.getEquipmentInstanceIdentifier().getUniversalID().setValue("机构ID");
		equSegment.getEventDateTime().getTimeOfAnEvent().setValue("");

		// Populate the ROL Segment
		ROL rolSegment = (ROL) oru.getROL();
		rolSegment.getRoleInstanceID().setValue("角色实例ID");
		rolSegment.getActionCode().setValue("行为码");
		rolSegment.getRoleROL().getIdentifier().setValue("角色ID");
		rolSegment.getRoleROL().getText().setValue("角色描述");
		rolSegment.getRolePerson().setValue("角色人");
		rolSegment.getRoleActionReason().getIdentifier().setValue("行动原因ID");
		rolSegment.getRoleActionReason().getText().setValue("行动原因描述");
		rolSegment.getOrganizationUnitTypeROL().getIdentifier().setValue("组织ID");
		rolSegment.getOrganizationUnitTypeROL().getText().setValue("组织描述");
		rolSegment.getOfficeHomeAddress(0).getStreetAddress().getStreetOrMailingAddress()
				.setValue("办公室/家庭详细地址");
		rolSegment.getPhone().setValue("角色实例联系方式");

		HapiContext context = new DefaultHapiContext();
		Parser p = context.getPipeParser();
		String encodedMessage = null;
		try {
			encodedMessage = p.encode(oru);
		} catch (HL7Exception e1) {
			e1.printStackTrace();
		}

		// Output goes to standard output, not to Android's Log.
		System.out.println("Printing ER7 Encoded Message:");
		System.out.println(encodedMessage);
		Message hapiMsg = null;
		try {
			// The text is parsed back with the same pipe parser. EncodingNotSupportedException or
			// HL7Exception prints its stack trace and returns early.
			hapiMsg = p.parse(encodedMessage);
		} catch (EncodingNotSupportedException e) {
			e.printStackTrace();
			return;
		} catch (HL7Exception e) {
			e.printStackTrace();
			return;
		}
		// The parsed message is cast to ESR_U02. The segment getters called next return values
		// that are not kept.
		ESR_U02 esuMsg = (ESR_U02) hapiMsg;
		esuMsg.getMSH();
		esuMsg.getEQU();
		esuMsg.getROL();
	}

	/**
	 * 发送事件/日志消息（LSU_U12）
	 * 
	 * @throws HL7Exception
	 */
	public static String EventOrLogUpdate(String epuipmentStates, String statusCode,String statusCodeNameOfAlternateCodingSystem,String interacTionActiveState,String content)
			throws HL7Exception {
		// Same MSH and EQU shape as DeviceStateUpdate, without the counts. Adds an EQP event
		// carrying the caller's content and a ROL filled with "--".
		LSU_U12 oru = new LSU_U12();
		MSH mshSegment = (MSH) oru.getMSH();

		// Populate the MSH Segment
		mshSegment.getFieldSeparator().setValue("|");
		mshSegment.getEncodingCharacters().setValue("^~\\&");
		mshSegment.getSendingApplication().setValue(App_Name);
		mshSegment.getSendingFacility().getNamespaceID().setValue(Dev_Name);
		mshSegment.getSendingFacility().getUniversalID()
				.setValue(CS.MAC);
		mshSegment.getSendingFacility().getUniversalIDType()
				.setValue(Dev_Type);
		mshSegment.getReceivingApplication().setValue("POCT");
		mshSegment.getReceivingFacility().getNamespaceID()
				.setValue("POCT_SERVER");
		mshSegment.getReceivingFacility().getUniversalID().setValue("");
		mshSegment.getReceivingFacility().getUniversalIDType().setValue("PC");

		SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
		mshSegment.getDateTimeOfMessage().getTimeOfAnEvent()
				.setValue(df.format(new Date()));
		mshSegment.getMessageType().getMessageType().setValue("LSU");
		mshSegment.getMessageType().getTriggerEvent().setValue("U12");
		mshSegment.getMessageType().getMessageStructure().setValue("LSU_U12");
		mshSegment.getMessageControlID().setValue("1");
		mshSegment.getProcessingID().setValue("P");
		mshSegment.getVersionID().getVersionID().setValue("2.4");
		mshSegment.getApplicationAcknowledgmentType().setValue("0");
		mshSegment.getCountryCode().setValue("CHN");
		mshSegment.getCharacterSet().setValue("UTF8");

		// Populate the EQU Segment
		EQU equSegment = (EQU) oru.getEQU();
		equSegment.getEquipmentInstanceIdentifier().getEntityIdentifier()
				.setValue(CS.MAC);
		equSegment.getEquipmentInstanceIdentifier().getNamespaceID()
				.setValue(Dev_Name);
		equSegment.getEquipmentInstanceIdentifier().getUniversalID()
				.setValue("acmemed");

		equSegment.getEventDateTime().getTimeOfAnEvent()
				.setValue(df.format(new Date()));
		// The caller's strings fill the equipment-state identifier and text and the alert-level
		// identifier and text, as in DeviceStateUpdate.
		equSegment.getEquipmentState().getIdentifier().setValue(epuipmentStates);
		equSegment.getEquipmentState().getText().setValue(statusCode);
		equSegment.getLocalRemoteControlState().getIdentifier().setValue("L");
		equSegment.getLocalRemoteControlState().getText()
				.setValue("Local本地");

		equSegment.getAlertLevel().getIdentifier().setValue(statusCodeNameOfAlternateCodingSystem);
		equSegment.getAlertLevel().getText().setValue(interacTionActiveState);

		// Populate the EQP Segment
		EQP eqpSegment = (EQP) oru.getEQP(0);
		// The event type is always ALM, with a fixed Chinese text for an instrument QC
		// abnormality, whatever content is passed.
		eqpSegment.getEventType().getIdentifier().setValue("ALM");
		eqpSegment.getEventType().getText().setValue("仪器质检异常");
		// The event ID is the MAC, "_ALM_" and the current 14-digit time. Each df.format(new
		// Date()) reads the clock again, so the ID, start and end times can differ by a second if
		// a second boundary passes between calls.
		eqpSegment.getEventID().setValue(
				CS.MAC + "_ALM_" + df.format(new Date()));
		eqpSegment.getStartDateTime().getTimeOfAnEvent()
				.setValue(df.format(new Date()));
		eqpSegment.getEndDateTime().getTimeOfAnEvent()
				.setValue(df.format(new Date()));
		// The caller's content is the only free-text payload of the event.
		eqpSegment.getTransactionData().setValue(content);

		// Populate the ROL Segment
		ROL rolSegment = (ROL) oru.getROL();
		// Every ROL field is "--" rather than empty.
		rolSegment.getRoleInstanceID().setValue("--");
		rolSegment.getActionCode().setValue("--");
		rolSegment.getRoleROL().getIdentifier().setValue("--");
		rolSegment.getRoleROL().getText().setValue("--");
		rolSegment.getRolePerson().setValue("--");
		rolSegment.getRoleActionReason().getIdentifier().setValue("--");
		rolSegment.getRoleActionReason().getText().setValue("--");
		rolSegment.getOrganizationUnitTypeROL().getIdentifier().setValue("--");
		rolSegment.getOrganizationUnitTypeROL().getText().setValue("--");
		rolSegment.getOfficeHomeAddress(0).getStreetAddress()
				.getStreetOrMailingAddress().setValue("--");
		rolSegment.getPhone().setValue("--");

		HapiContext context = new DefaultHapiContext();
		Parser p = context.getPipeParser();
		String encodedMessage = "";
		encodedMessage = p.encode(oru);
		try {
			context.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return beginFlag + encodedMessage + endFlag;
	}

	/**
	 * 确认消息 OKACK
	 * @param triggerEvent 触发事件
	 * @return 带起止标志的ACK消息
	 * @throws HL7Exception
	 */
	public static String OkACK(String triggerEvent) throws HL7Exception {
		// Builds an ACK for the given trigger event. The MSH-9 message structure stays "ACK"
		// whatever event is passed.
		ACK oru = new ACK();
		MSH mshSegment = (MSH) oru.getMSH();
		// Populate the MSH Segment
		mshSegment.getFieldSeparator().setValue("|");
		mshSegment.getEncodingCharacters().setValue("^~\\&");
		mshSegment.getSendingApplication().setValue(App_Name);
		mshSegment.getSendingFacility().getNamespaceID().setValue(Dev_Name);
		mshSegment.getSendingFacility().getUniversalID()
				.setValue(CS.MAC);
		mshSegment.getSendingFacility().getUniversalIDType().setValue(Dev_Type);
		mshSegment.getReceivingApplication().setValue("POCT");
		mshSegment.getReceivingFacility().getNamespaceID().setValue("POCT_SERVER");
		mshSegment.getReceivingFacility().getUniversalID().setValue("");
		mshSegment.getReceivingFacility().getUniversalIDType().setValue("PC");
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
		mshSegment.getDateTimeOfMessage().getTimeOfAnEvent()
				.setValue(df.format(new Date()));
		mshSegment.getMessageType().getMessageType().setValue("ACK");
		mshSegment.getMessageType().getTriggerEvent().setValue(triggerEvent);
		mshSegment.getMessageType().getMessageStructure().setValue("ACK");
		mshSegment.getMessageControlID().setValue("1");
		mshSegment.getProcessingID().setValue("P");
		mshSegment.getVersionID().getVersionID().setValue("2.4");
		mshSegment.getApplicationAcknowledgmentType().setValue("0");
		mshSegment.getCountryCode().setValue("CHN");
		mshSegment.getCharacterSet().setValue("UTF8");

		// Always reports AA with control ID "1" and error code "0". The method receives no
		// incoming message, so no control ID from one is echoed.
		MSA equSegment = (MSA) oru.getMSA();
		equSegment.getAcknowledgementCode().setValue("AA");
		equSegment.getMessageControlID().setValue("1");
		equSegment.getTextMessage().setValue("--");
		equSegment.getErrorCondition().getIdentifier().setValue("0");

		HapiContext context = new DefaultHapiContext();
		Parser p = context.getPipeParser();
		String encodedMessage = "";
		encodedMessage = p.encode(oru);
		return beginFlag + encodedMessage + endFlag;
	}

	/**
	 * 对LIS下发命令的应答（EAR_U08）
	 * 
	 * @param connectNumber 连接号
	 * @param connectCMD 命令
	 * @param response 应答内容
	 * @return 带起止标志的HL7消息
	 */
	public static String EAR_U08(String connectNumber, String connectCMD, String response)
			throws HL7Exception {
		// Builds an EAR^U08 with one command-response group. ECD carries the connection number and
		// command, and ECR carries only the response text.
		EAR_U08 oru = new EAR_U08();
		MSH mshSegment = (MSH) oru.getMSH();

		// Populate the MSH Segment
		mshSegment.getFieldSeparator().setValue("|");
		mshSegment.getEncodingCharacters().setValue("^~\\&");
		mshSegment.getSendingApplication().setValue(App_Name);
		mshSegment.getSendingFacility().getNamespaceID().setValue(Dev_Name);
		mshSegment.getSendingFacility().getUniversalID()
				.setValue(CS.MAC);
		mshSegment.getSendingFacility().getUniversalIDType()
				.setValue(Dev_Type);
		mshSegment.getReceivingApplication().setValue("POCT");
		mshSegment.getReceivingFacility().getNamespaceID()
				.setValue("POCT_SERVER");
		mshSegment.getReceivingFacility().getUniversalID().setValue("");
		mshSegment.getReceivingFacility().getUniversalIDType().setValue("PC");
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
		mshSegment.getDateTimeOfMessage().getTimeOfAnEvent()
				.setValue(df.format(new Date()));
		mshSegment.getMessageType().getMessageType().setValue("EAR");
		mshSegment.getMessageType().getTriggerEvent().setValue("U08");
		mshSegment.getMessageType().getMessageStructure().setValue("EAR_U08");
		mshSegment.getMessageControlID().setValue("1");
		mshSegment.getProcessingID().setValue("P");
		mshSegment.getVersionID().getVersionID().setValue("2.4");
		mshSegment.getApplicationAcknowledgmentType().setValue("0");
		mshSegment.getCountryCode().setValue("CHN");
		mshSegment.getCharacterSet().setValue("UTF8");

		ECD eqpSegment = (ECD) oru.getCOMMAND_RESPONSE(0).getECD();
		eqpSegment.getReferenceCommandNumber().setValue("");
		eqpSegment.getRemoteControlCommand().getIdentifier().setValue("");
		eqpSegment.getRemoteControlCommand().getText().setValue("");
		eqpSegment.getResponseRequired().setValue("");
		// connectNumber is written through both getParameters(0) and getEcd5_Parameters(0), and
		// connectCMD through getEcd5_Parameters(1).
		eqpSegment.getParameters(0).setValue(connectNumber);
		// Logged at info level under the tag "TAG".
		Log.i("TAG", "返回连接号:" + connectNumber);
		eqpSegment.getEcd5_Parameters(0).setValue(connectNumber);
		eqpSegment.getEcd5_Parameters(1).setValue(connectCMD);

		ECR ecrSegment = (ECR) oru.getCOMMAND_RESPONSE(0).getECR();
		ecrSegment.getCommandResponse().getIdentifier().setValue("");
		ecrSegment.getCommandResponse().getText().setValue("");
		ecrSegment.getDateTimeCompleted().getTimeOfAnEvent().setValue("");
		ecrSegment.getCommandResponseParameters(0).setValue("");
		// The response text goes into the alternate identifier of ECR-1; every other ECR field is
		// empty.
		ecrSegment.getEcr1_CommandResponse().getAlternateIdentifier()
				.setValue(response);

		HapiContext context = new DefaultHapiContext();
		Parser p = context.getPipeParser();
		String encodedMessage = "";
		encodedMessage = p.encode(oru);
		return beginFlag + encodedMessage + endFlag;

	}
	/**
	 * 向LIS获取按样本条码匹配历史结果
	 *
	 * @param sampleBarcode 输入样本条码
	 * @return 带起止标志的HL7查询消息
	 */
	public static String QRY_Q02(String sampleBarcode)
			throws HL7Exception {

		// nowDate is computed once, so MSH-7, the query time and both filter bounds carry the same
		// timestamp.
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
		String nowDate = df.format(new Date());

		QRY_Q02 qry = new QRY_Q02();
		// Populate the MSH Segment
		MSH mshSegment = (MSH) qry.getMSH();
		mshSegment.getFieldSeparator().setValue("|");
		mshSegment.getEncodingCharacters().setValue("^~\\&");
		mshSegment.getSendingApplication().setValue(App_Name);
		mshSegment.getSendingFacility().getNamespaceID().setValue(Dev_Name);
		mshSegment.getSendingFacility().getUniversalID().setValue(CS.MAC);
		mshSegment.getSendingFacility().getUniversalIDType().setValue(Dev_Type);
		mshSegment.getReceivingApplication().setValue("POCT");
		mshSegment.getReceivingFacility().getNamespaceID().setValue("POCT_SERVER");
		mshSegment.getReceivingFacility().getUniversalID().setValue("");
		mshSegment.getReceivingFacility().getUniversalIDType().setValue("PC");
		mshSegment.getDateTimeOfMessage().getTimeOfAnEvent().setValue(nowDate);
		mshSegment.getMessageType().getMessageType().setValue("QRY");
		mshSegment.getMessageType().getTriggerEvent().setValue("Q02");
		mshSegment.getMessageType().getMessageStructure().setValue("QRY_Q02");
		// MSH-10 and the QRD query ID each read the clock separately, so they can differ by a
		// millisecond.
		mshSegment.getMessageControlID().setValue(System.currentTimeMillis()+"");
		mshSegment.getProcessingID().setValue("P");
		mshSegment.getVersionID().getVersionID().setValue("2.4");
		mshSegment.getApplicationAcknowledgmentType().setValue("0");
		mshSegment.getCountryCode().setValue("CHN");
		mshSegment.getCharacterSet().setValue("UTF8");

		// Asks for a quantity of 1, in query format R with priority D and results level T, keyed
		// by sample barcode.
		QRD qrdSegment = qry.getQRD();
		qrdSegment.getQueryDateTime().getTimeOfAnEvent().setValue(nowDate);
		qrdSegment.getQueryFormatCode().setValue("R");
		qrdSegment.getQueryPriority().setValue("D");
		qrdSegment.getQueryID().setValue(System.currentTimeMillis()+"");
		qrdSegment.getQuantityLimitedRequest().getQuantity().setValue("1");
		qrdSegment.getQueryResultsLevel().setValue("T");
		// The barcode is the only caller-supplied value in the query.
		qrdSegment.getSampleBarcode().setValue(sampleBarcode);

		// The start and end of the date window are the same instant, nowDate.
		QRF qrfSegment = qry.getQRF();
		qrfSegment.getWhereSubjectFilter(0).setValue("LIS");
		qrfSegment.getWhenDataStartDateTime().getTimeOfAnEvent().setValue(nowDate);
		qrfSegment.getWhenDataEndDateTime().getTimeOfAnEvent().setValue(nowDate);
		qrfSegment.getWhichDateTimeQualifier(0).setValue("RC");
		qrfSegment.getWhichDateTimeStatusQualifier(0).setValue("COR");
		qrfSegment.getDateTimeSelectionQualifier(0).setValue("ALL");

		// The continuation pointer is empty here, while SampleResult sends "1".
		DSC dscSegment = qry.getDSC();
		dscSegment.getContinuationPointer().setValue("");
		dscSegment.getContinuationStyle().setValue("F");

		HapiContext context = new DefaultHapiContext();
		Parser p = context.getPipeParser();
		String encodedMessage = p.encode(qry);
		// The encoded query is also printed to standard output before it is framed.
		System.out.println("Printing ER7 Encoded Message:");
		System.out.println(encodedMessage);
		try {
			context.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return beginFlag + encodedMessage + endFlag;
	}

	/**
	 * cTnI且批号代码为237、238、252、253时，参考值上限为0.16
	 *
	 * @param prjName 诊断项目名称
	 * @param logNo 批号信息
	 * @param max 原参考值上限
	 * @return 符合条件时返回"0.16"，否则返回原上限
	 */
	private static String ifcTnIRange(String prjName, String logNo, String max){
		// prjName is compared case-insensitively. Characters 2 to 4 of logNo are checked, so
		// "X237..." yields "237" and the upper bound becomes "0.16". logNo must have at least four
		// characters, or substring throws.
		if(prjName.equalsIgnoreCase("cTnI") && (logNo.substring(1, 4).equalsIgnoreCase("237")
				|| logNo.substring(1, 4).equalsIgnoreCase("238")
				|| logNo.substring(1, 4).equalsIgnoreCase("252")
				|| logNo.substring(1, 4).equalsIgnoreCase("253"))) {
			return "0.16";
		}else {
			return max;
		}

	}

	/**
	 * 换算取有效数字：至少保留2位小数，非零值四舍五入后为0时逐位增加小数位数
	 * 
	 * @param transRange 换算后的数值
	 * @return 保留小数后的字符串
	 */
	private static String GetDigitRange(String transRange) {
		// Starts at two decimals and, for a non-zero value, raises the scale until half-up
		// rounding no longer gives zero. For 0.0004, scales 2 and 3 round to 0 and scale 4 keeps
		// 0.0004, so "0.0004" is returned. The input must parse as a double, or Double.valueOf
		// throws NumberFormatException.
		int digit = 2;
		// Zero skips the loop and stays at two decimals, giving "0.00". No scale could make zero
		// non-zero, so the loop would never end without this check.
		if (Double.valueOf(transRange) != 0) {
			while ((new BigDecimal(Double.valueOf(transRange)).setScale(digit,
					BigDecimal.ROUND_HALF_UP).doubleValue()) == 0) {
				digit++;
			}
		}
		// new BigDecimal(double) takes the exact binary value of the double, so rounding works on
		// that value; 0.125 is exact and becomes "0.13". toPlainString keeps the range text out of
		// scientific notation.
		return new BigDecimal(Double.valueOf(transRange)).setScale(digit,
				BigDecimal.ROUND_HALF_UP).toPlainString();
	}

	// 结果分离
	private static String[] SplitResult(String item, String result, String softType) {

		// The fresh ItemPara is replaced in both branches by the database row. The lookup name
		// follows the same TnT-to-cTnT rule as SampleResult when softType is not "0". The row
		// returned must be non-null, since its getters are called next.
		ItemPara ip = new ItemPara();
		String[] splitArray;
		if(softType.equalsIgnoreCase("0")) {
			ip = CS.dbManager.queryItemParaByName(item, softType);
		}else {
			if(item.equalsIgnoreCase("TnT")) {
				ip = CS.dbManager.queryItemParaByName("cTnT", softType);
			}else {
				ip = CS.dbManager.queryItemParaByName(item, softType);
			}
		}
		// rep is a working copy in which units that contain spaces are swapped for placeholder
		// tokens before splitting.
		String rep = result;
		String targetUnit1 = ip.gettargetUnit1();
		String targetUnit2 = ip.gettargetUnit2();
		String targetUnit3 = ip.gettargetUnit3();

		// 含空格的单位先替换为占位符，避免被拆分
		if(ip.getPrintTargUnit1Mode() != null && !ip.getPrintTargUnit1Mode().equals("0")){
			// A unit that contains spaces would otherwise be cut apart by the whitespace split.
			// With targetUnit1 "mmol / L" and result "5.2 mmol / L", rep becomes "5.2
			// targetUnit1". A unit is protected only when its print mode is set and is not "0".
			// The same steps follow for targets 2 and 3.
			if (targetUnit1.contains(" ")) {
				rep = rep.replace(targetUnit1.trim(), "targetUnit1");
			}
		}

		if(ip.getPrintTargUnit2Mode() != null && !ip.getPrintTargUnit2Mode().equals("0")){
			if (targetUnit2.contains(" ")) {
				rep = rep.replace(targetUnit2.trim(), "targetUnit2");
			}
		}

		if(ip.getPrintTargUnit3Mode() != null && !ip.getPrintTargUnit3Mode().equals("0")){
			if (targetUnit3.contains(" ")) {
				rep = rep.replace(targetUnit3.trim(), "targetUnit3");
			}
		}

		// Splitting on runs of whitespace gives ["5.2", "targetUnit1"] for that example.
		splitArray = rep.trim().replaceAll("\\s+", " ").split("[ ]");

		// Puts each unit text back in place of its placeholder, giving ["5.2", "mmol / L"]. Tokens
		// without a placeholder pass through unchanged.
		for (int i = 0; i < splitArray.length; i++) {
			if(targetUnit1 != null){
				splitArray[i] = splitArray[i].replace("targetUnit1", targetUnit1);
			}
			if(targetUnit2 != null){
				splitArray[i] = splitArray[i].replace("targetUnit2", targetUnit2);
			}
			if(targetUnit3 != null){
				splitArray[i] = splitArray[i].replace("targetUnit3", targetUnit3);
			}
		}

		// Callers read index 2n as the value and 2n+1 as the unit of item n.
		return splitArray;
	}
}
