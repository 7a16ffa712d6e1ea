/*
 * Builds HL7 version 2.4 messages field by field with the HAPI v24 model classes, encodes each one
 * to pipe-delimited ER7 text, prints it, and parses that text back into a typed message whose
 * segments are then fetched. main runs a fixed sequence of scenario methods, and some scenarios
 * chain several builders with acknowledgments, for example a query, its query acknowledgment, a
 * display response and then an ACK. No state is shared: every builder creates its own message
 * object, its own DefaultHapiContext and pipe parser, and a fresh message timestamp. A parse
 * failure is printed and ends only the method it happens in. Exceptions thrown while building or
 * encoding pass up to a scenario wrapper or to main, and there the first one stops the calls that
 * follow it.
 */
package test;

import ca.uhn.hl7v2.DefaultHapiContext;
import ca.uhn.hl7v2.HL7Exception;
import ca.uhn.hl7v2.HapiContext;
import ca.uhn.hl7v2.model.DataTypeException;
import ca.uhn.hl7v2.model.Message;
import ca.uhn.hl7v2.model.v24.message.ACK;
import ca.uhn.hl7v2.model.v24.message.DSR_Q03;
import ca.uhn.hl7v2.model.v24.message.EAC_U07;
import ca.uhn.hl7v2.model.v24.message.EAR_U08;
import ca.uhn.hl7v2.model.v24.message.ESR_U02;
import ca.uhn.hl7v2.model.v24.message.ESU_U01;
import ca.uhn.hl7v2.model.v24.message.INR_U06;
import ca.uhn.hl7v2.model.v24.message.INU_U05;
import ca.uhn.hl7v2.model.v24.message.LSR_U13;
import ca.uhn.hl7v2.model.v24.message.LSU_U12;
import ca.uhn.hl7v2.model.v24.message.ORF_R04;
import ca.uhn.hl7v2.model.v24.message.ORU_R01;
import ca.uhn.hl7v2.model.v24.message.QCK_Q02;
import ca.uhn.hl7v2.model.v24.message.QRY_Q02;
import ca.uhn.hl7v2.model.v24.message.QRY_R02;
import ca.uhn.hl7v2.model.v24.segment.DSC;
import ca.uhn.hl7v2.model.v24.segment.DSP;
import ca.uhn.hl7v2.model.v24.segment.ECD;
import ca.uhn.hl7v2.model.v24.segment.ECR;
import ca.uhn.hl7v2.model.v24.segment.EQP;
import ca.uhn.hl7v2.model.v24.segment.EQU;
import ca.uhn.hl7v2.model.v24.segment.ERR;
import ca.uhn.hl7v2.model.v24.segment.INV;
import ca.uhn.hl7v2.model.v24.segment.ISD;
import ca.uhn.hl7v2.model.v24.segment.MSA;
import ca.uhn.hl7v2.model.v24.segment.MSH;
import ca.uhn.hl7v2.model.v24.segment.OBR;
import ca.uhn.hl7v2.model.v24.segment.OBX;
import ca.uhn.hl7v2.model.v24.segment.PID;
import ca.uhn.hl7v2.model.v24.segment.QAK;
import ca.uhn.hl7v2.model.v24.segment.QRD;
import ca.uhn.hl7v2.model.v24.segment.QRF;
import ca.uhn.hl7v2.model.v24.segment.ROL;
import ca.uhn.hl7v2.parser.EncodingNotSupportedException;
import ca.uhn.hl7v2.parser.Parser;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Has no fields, and every method is static, so each builder works only on objects it creates
 * itself. The order of calls matters only for console output, plus the rule that an exception
 * stops later calls within the same try block.
 */
public class ExampleParseMessages {
	/**
	 * Runs the scenarios one after another. Several of them declare HL7Exception, and
	 * DataTypeException extends it, so this single catch covers every checked exception they
	 * declare.
	 */
	public static void main(String[] args) {
		try {
			// If this call or any later one in the block throws, the remaining calls are skipped.
			// GetSampleInfoFromLIS and QuerySampleResultOrQCResult catch their own exceptions, so
			// they never stop the sequence.
			SampleResult();
			QCResult();
			GetSampleInfoFromLIS();
			QuerySampleResultOrQCResult();
			MadicalUpdate();
			MadicalRuery();
			EventOrLogUpdate();
			EventOrLogQuery();
			RemoteControl();
		} catch (HL7Exception e) {
			// The stack trace is the only report. main then returns normally, so a failure does
			// not change the process exit status.
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds an observation result message with one patient, one order and one observation,
	 * encodes it, parses it back and prints the type and trigger read from the parsed copy. Group
	 * and segment getters create their structures the first time they are requested, so the order
	 * of population below does not matter.
	 */
	public static void SampleResult() throws DataTypeException, HL7Exception
	{
		//This example shows how to create an HL7 message from scratch.
		
		// Create new message
		ORU_R01 oru = new ORU_R01();
	
		//MSH segment	
		MSH mshSegment = oru.getMSH();
		// The pipe encoder takes its delimiters from MSH-1 and MSH-2, so these two fields have to
		// be set before encode is called. Every later field in the text is split with these
		// characters.
		mshSegment.getFieldSeparator().setValue("|");
		// The Java escape makes this four characters, ^~\&. In order they are the component,
		// repetition, escape and subcomponent separators that the encoder applies inside fields.
		mshSegment.getEncodingCharacters().setValue("^~\\&");
		mshSegment.getSendingApplication().setValue("发送应用程序");				
		// Sending facility is a composite field. Setting its three components one by one makes the
		// encoder join them with the component separator ^ inside MSH-4.
		mshSegment.getSendingFacility().getNamespaceID().setValue("发送设备名称");
		mshSegment.getSendingFacility().getUniversalID().setValue("发送设备唯一标识符");
		mshSegment.getSendingFacility().getUniversalIDType().setValue("发送设备型号");
		mshSegment.getReceivingApplication().setValue("接收应用程序");
		mshSegment.getReceivingFacility().getNamespaceID().setValue("接收设备名称");
		mshSegment.getReceivingFacility().getUniversalID().setValue("接收设备唯一标识符");
		mshSegment.getReceivingFacility().getUniversalIDType().setValue("接收设备型号");
		
		// The pattern yields 14 digits: a 4-digit year followed by 2 digits each for month, day,
		// 24-hour hour, minute and second, so 4+2+2+2+2+2 = 14. It uses the JVM default time zone,
		// so the value and the printed message differ from run to run.
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
		mshSegment.getDateTimeOfMessage().getTimeOfAnEvent().setValue(df.format(new Date()));
		mshSegment.getMessageType().getMessageType().setValue("ORU");
		mshSegment.getMessageType().getTriggerEvent().setValue("R01");
		// MSH-9 carries type, trigger and structure as three components, here encoded as
		// ORU^R01^ORU_R01. The parser uses them to choose which message class to build on the way
		// back in.
		mshSegment.getMessageType().getMessageStructure().setValue("ORU_R01");
		mshSegment.getMessageControlID().setValue("消息控制ID");
		mshSegment.getProcessingID().setValue("P");
		// MSH-12 tells the parser which model version to instantiate. It must match the v24
		// classes used in the cast after parsing.
		mshSegment.getVersionID().getVersionID().setValue("2.4");
		mshSegment.getApplicationAcknowledgmentType().setValue("0");
		mshSegment.getCountryCode().setValue("CHN");			
		mshSegment.getCharacterSet().setValue("UTF8");
		
		//PID
		PID pidSegment = oru.getPATIENT_RESULT(0).getPATIENT().getPID();
		// getPATIENT_RESULT(0) and getPATIENT() create the first repetition of the nested groups
		// on demand, and that is where the PID lives in the encoded output.
		pidSegment.getSetIDPID().setValue("1");
		pidSegment.getPatientID().setValue("身份证号");
		// Index 0 refers to the first repetition of the patient identifier list. Its ID, check
		// digit and check-digit-scheme components are filled here with the values shown.
		pidSegment.getPatientIdentifierList(0).getID().setValue("病历号");
		pidSegment.getPatientIdentifierList(0).getCheckDigit().setValue("住院号");
		pidSegment.getPatientIdentifierList(0).getCodeIdentifyingTheCheckDigitSchemeEmployed().setValue("床号");
		pidSegment.getPatientName().setValue("患者姓名");
		// Uses the same 14-digit layout as the message timestamp: year, month, day, hour, minute,
		// second.
		pidSegment.getDateTimeOfBirth().getTimeOfAnEvent().setValue("19750205102023");
		pidSegment.getAdministrativeSex().setValue("F");
		pidSegment.getBloodType().setValue("血型");
		pidSegment.getPatientAddress().setValue("患者地址");
		pidSegment.getPhoneNumberHome().setValue("家中电话");
		pidSegment.getPhoneNumberBusiness().setValue("手机号");
		pidSegment.getSSNNumberPatient().setValue("社保号");
		pidSegment.getEthnicGroup().setValue("民族");
		pidSegment.getBirthPlace().setValue("籍贯");
		
		//OBR
		OBR obrSegment = oru.getPATIENT_RESULT(0).getORDER_OBSERVATION(0).getOBR();
		// The OBR sits in the first ORDER_OBSERVATION repetition under the same PATIENT_RESULT
		// repetition as the PID, so both end up in one patient result in the encoded text.
		obrSegment.getSetIDOBR().setValue("1");
		// These OBR accessors name fields for sample barcode, sample ID and sample type. The same
		// OBR class also offers a set of QC accessors, which QCResult uses.
		obrSegment.getSampleBarCode().setValue("样本条码");
		obrSegment.getSampleID().setValue("样本编号");
		// Observation start, end and specimen-received times all get the same 14-digit timestamp
		// literal.
		obrSegment.getObservationDateTime().getTimeOfAnEvent().setValue("20131010092536");
		obrSegment.getObservationEndDateTime().getTimeOfAnEvent().setValue("20131010092536");
		obrSegment.getRelevantClinicalInfo().setValue("病人诊断信息");
		obrSegment.getSpecimenReceivedDateTime().getTimeOfAnEvent().setValue("20131010092536");
		obrSegment.getSampleType().setValue("样本类型");
		obrSegment.getSubmittingPhysician().setValue("送检医师");
		obrSegment.getSubmittingDepartment().setValue("送检科室");
		obrSegment.getAttendingPhysician().setValue("主治医师");
		obrSegment.getTreatDepartment().setValue("治疗科室");	
		
		//OBX
		OBX obxSegment = oru.getPATIENT_RESULT(0).getORDER_OBSERVATION(0).getOBSERVATION(0).getOBX();
		// The OBX goes in the first OBSERVATION repetition of that same order, which nests it
		// under the OBR above.
		obxSegment.getSetIDOBX().setValue("1");
		// OBX-2 value type NM is the HL7 code for a numeric result. The result text below is still
		// set as a plain string.
		obxSegment.getValueType().setValue("NM");
		obxSegment.getProjectID().setValue("项目ID");
		obxSegment.getProjectName().setValue("项目名称");
		obxSegment.getObservationResult().setValue("结果");
		obxSegment.getUnits().setValue("单位");
		obxSegment.getReferencesRange().setValue("参考值范围");
		obxSegment.getAbnormalFlags().setValue("不正常标记");
		obxSegment.getObservationResultStatus().setValue("结果状态");
		obxSegment.getOriginalResult().setValue("原始结果");
		obxSegment.getDateTimeOfTheObservation().getTimeOfAnEvent().setValue("20131010092536");
		obxSegment.getResponsibleObserver().setValue("观察负责人");
		
		//DSC
		DSC dscSegment = oru.getDSC();
		// DSC is a top-level segment of the message, outside the patient result group, so it is
		// encoded after all group content.
		dscSegment.getContinuationPointer().setValue("1");
		dscSegment.getContinuationStyle().setValue("F");
		
		// Now, let's encode the message and look at the output
		HapiContext context = new DefaultHapiContext();
		// The pipe parser both encodes to and parses from the vertical-bar ER7 format. Segments in
		// its output are separated by carriage returns.
		Parser parser = context.getPipeParser();
		// Encoding walks the populated structure and emits only segments and fields that hold
		// content. It throws HL7Exception if the structure cannot be encoded, and this method
		// passes that exception on.
		String encodedMessage = parser.encode(oru);
		System.out.println("Printing ER7 Encoded Message:");
		System.out.println(encodedMessage);
		
		// 解析
		Message hapiMsg = null;
		// Round-trips the text just produced. The more specific EncodingNotSupportedException is
		// caught before HL7Exception, which it extends; Java would reject the catch blocks in the
		// opposite order.
		try {
			hapiMsg = parser.parse(encodedMessage);
		} catch (EncodingNotSupportedException e) {
			e.printStackTrace();
			// Any parse failure ends the method here, so nothing is read back.
			return;
		} catch (HL7Exception e) {
			e.printStackTrace();
			return;
		}
		// The cast depends on the parser choosing ORU_R01 from MSH-9 and MSH-12. Any other class
		// would throw ClassCastException, which is not caught.
		ORU_R01 oruMsg = (ORU_R01)hapiMsg;
	
		//MSH
		MSH msh = oruMsg.getMSH();
		//PID
		PID pid = oruMsg.getPATIENT_RESULT(0).getPATIENT().getPID();
		//OBR
		OBR obr = oruMsg.getPATIENT_RESULT(0).getORDER_OBSERVATION(0).getOBR();
		//OBX
		OBX obx = oruMsg.getPATIENT_RESULT(0).getORDER_OBSERVATION(0).getOBSERVATION(0).getOBX();
		
		
		// Reads MSH-9 components from the parsed copy rather than the built message, which shows
		// the values survived encoding and decoding.
		String msgType = msh.getMessageType().getMessageType().getValue();
		String msgTrigger = msh.getMessageType().getTriggerEvent().getValue();
		// Prints "ORU R01" with the values set above.
		System.out.println(msgType + " " +msgTrigger);
	}
	
	/**
	 * Builds a result message whose OBR carries quality-control fields and which has no PID, then
	 * round-trips it through the pipe parser like SampleResult does.
	 */
	public static void QCResult() throws DataTypeException, HL7Exception
	{
		//This example shows how to create an HL7 message from scratch.
		
		// Create new message
		ORU_R01 oru = new ORU_R01();
	
		//MSH segment	
		MSH mshSegment = oru.getMSH();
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
		mshSegment.getMessageType().getMessageType().setValue("ORU");
		mshSegment.getMessageType().getTriggerEvent().setValue("R01");
		// MSH-9-3 is set to an empty string here, while the other builders name their structure.
		// The cast after parsing then depends on the parser resolving ORU_R01 from the type and
		// trigger alone.
		mshSegment.getMessageType().getMessageStructure().setValue("");
		mshSegment.getMessageControlID().setValue("消息控制ID");
		mshSegment.getProcessingID().setValue("P");
		mshSegment.getVersionID().getVersionID().setValue("2.4");
		mshSegment.getApplicationAcknowledgmentType().setValue("0");
		mshSegment.getCountryCode().setValue("CHN");			
		mshSegment.getCharacterSet().setValue("UTF8");			
		
		//OBR
		OBR obrSegment = oru.getPATIENT_RESULT(0).getORDER_OBSERVATION(0).getOBR();
		// OBR-1 is set to "2" here, while SampleResult uses "1". The set ID is a plain string and
		// is not tied to the group repetition index.
		obrSegment.getSetIDOBR().setValue("2");
		// These QC accessors fill the same OBR segment class that SampleResult fills with sample
		// fields. This call sets none of the sample fields.
		obrSegment.getQCProjectID().setValue("项目编号");
		obrSegment.getQCProjectName().setValue("项目名称");
		// Test time and the valid-until value below use the same 14-digit timestamp layout.
		obrSegment.getQCTestTime().getTimeOfAnEvent().setValue("20131010092536");
		obrSegment.getQCLiquidQuantity().setValue("1");
		obrSegment.getQCLiquidID().setValue("质控编号");
		obrSegment.getQCLiquidName().setValue("质控液名称");
		// A 14-digit value set through the timestamp component of the valid-date field.
		obrSegment.getQCLiquidValidDate().getTimeOfAnEvent().setValue("20151010235959");
		obrSegment.getQCLiquidBatchNo().setValue("质控批号");
		obrSegment.getQCScope().setValue("质控范围");
		obrSegment.getQCLiquidDensityLevel().setValue("质控液浓度水平");
		obrSegment.getQCLiquidDensityAV().setValue("质控液均值");
		obrSegment.getQCLiquidSD().setValue("质控液标准差");
		obrSegment.getQCTestResult().setValue("质控液测试结果");
		obrSegment.getQCReagentBatchNo().setValue("质控试剂批号");

		//OBX
		OBX obxSegment = oru.getPATIENT_RESULT(0).getORDER_OBSERVATION(0).getOBSERVATION(0).getOBX();
		// The observation segment is populated the same way as in SampleResult, in the first
		// observation of the first order.
		obxSegment.getSetIDOBX().setValue("1");
		obxSegment.getValueType().setValue("NM");
		obxSegment.getProjectID().setValue("项目ID");
		obxSegment.getProjectName().setValue("项目名称");
		obxSegment.getObservationResult().setValue("结果");
		obxSegment.getUnits().setValue("单位");
		obxSegment.getReferencesRange().setValue("参考值范围");
		obxSegment.getAbnormalFlags().setValue("不正常标记");
		obxSegment.getObservationResultStatus().setValue("结果状态");
		obxSegment.getOriginalResult().setValue("原始结果");
		obxSegment.getDateTimeOfTheObservation().getTimeOfAnEvent().setValue("20131010092536");
		obxSegment.getResponsibleObserver().setValue("观察负责人");
		
		//DSC
		DSC dscSegment = oru.getDSC();
		// Continuation pointer "1" and style "F" are written into the trailing DSC segment.
		dscSegment.getContinuationPointer().setValue("1");
		dscSegment.getContinuationStyle().setValue("F");
		
		// Now, let's encode the message and look at the output
		HapiContext context = new DefaultHapiContext();
		Parser parser = context.getPipeParser();
		// Encodes the QC message. An HL7Exception here propagates to main and skips the remaining
		// scenarios.
		String encodedMessage = parser.encode(oru);
		System.out.println("Printing ER7 Encoded Message:");
		System.out.println(encodedMessage);

		// 解析
		Message hapiMsg = null;
		try {
			// Same round-trip step as in the other builders. On failure the trace is printed and
			// the method returns before the cast.
			hapiMsg = parser.parse(encodedMessage);
		} catch (EncodingNotSupportedException e) {
			e.printStackTrace();
			return;
		} catch (HL7Exception e) {
			e.printStackTrace();
			return;
		}
		// Cast to the same class that was built. Only MSH and OBR are fetched from the parsed copy
		// below.
		ORU_R01 oruMsg = (ORU_R01)hapiMsg;

		
		//MSH
		MSH msh = oruMsg.getMSH();

		//OBR
		OBR obr = oruMsg.getPATIENT_RESULT(0).getORDER_OBSERVATION(0).getOBR();

		
		// MSH-9 type and trigger are taken from the parsed message.
		String msgType = msh.getMessageType().getMessageType().getValue();
		String msgTrigger = msh.getMessageType().getTriggerEvent().getValue();
		// Prints "ORU R01", the same output as SampleResult, because both messages share type and
		// trigger.
		System.out.println(msgType + " "+msgTrigger);
	}
	
	/**
	 * Runs a four-message exchange in this order: a QRY^Q02 query, the QCK^Q02 query
	 * acknowledgment, the DSR^Q03 display response and a closing ACK. An exception stops the rest
	 * of the exchange but not main.
	 */
	public static void GetSampleInfoFromLIS()
	{
		try
		{
			// Each builder prints its own encoded text, so the console shows the messages in
			// exchange order.
			QRY_Q02();
			QCK_Q02();
			DSR_Q03();
			
			// Passes "ACK", "Q03" and "ACK", so the acknowledgment's MSH-9 encodes as ACK^Q03^ACK.
			// The last argument is accepted by OkACK, but its MSH-10 and MSA-2 are set from
			// literals.
			OkACK("ACK", "Q03", "ACK", "1");
		} catch (HL7Exception e) {
			// Catching here keeps a failure inside this exchange from reaching main, so the later
			// scenarios still run.
			e.printStackTrace();
		}
	}
	
	/**
	 * Sends a result query (QRY^R02) and builds its response (ORF^R04). A failure in the query
	 * skips the response.
	 */
	public static void QuerySampleResultOrQCResult()
	{
		try {
		// QRY_R02 and ORF_R04 are methods of this class with the same names as the HAPI message
		// classes they build. Inside those methods the names refer to the message types.
		QRY_R02();
		ORF_R04();
		} catch (HL7Exception e) {
			// Prints and swallows the failure, so main carries on with the next scenario.
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds an equipment status update with equipment, interaction status and role segments, then
	 * round-trips it through the pipe parser.
	 */
	public static void DeviceStateUpdate() throws HL7Exception
	{
		ESU_U01 esu = new ESU_U01();

		MSH mshSegment = esu.getMSH();
		// Same MSH preamble as the other builders. Only MSH-9 below differs.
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
		// Declares ESU^U01 with structure ESU_U01, which must match the class created above for
		// the cast after parsing to succeed.
		mshSegment.getMessageType().getMessageType().setValue("ESU");
		mshSegment.getMessageType().getTriggerEvent().setValue("U01");
		mshSegment.getMessageType().getMessageStructure().setValue("ESU_U01");
		mshSegment.getMessageControlID().setValue("消息控制ID");
		mshSegment.getProcessingID().setValue("P");
		mshSegment.getVersionID().getVersionID().setValue("2.4");
		mshSegment.getApplicationAcknowledgmentType().setValue("0");
		mshSegment.getCountryCode().setValue("CHN");			
		mshSegment.getCharacterSet().setValue("UTF8");
		
		//EQU
		EQU equSegment = esu.getEQU();
		// The equipment instance identifier is a composite; entity identifier, namespace and
		// universal ID fill its first three components.
		equSegment.getEquipmentInstanceIdentifier().getEntityIdentifier().setValue("设备标识符");
		equSegment.getEquipmentInstanceIdentifier().getNamespaceID().setValue("设备名称");
		equSegment.getEquipmentInstanceIdentifier().getUniversalID().setValue("机构ID");
		// The event date/time is explicitly set to an empty string.
		equSegment.getEventDateTime().getTimeOfAnEvent().setValue("");
		equSegment.getEquipmentState().getIdentifier().setValue("设备状态标识符");
		equSegment.getEquipmentState().getText().setValue("设备状态文本");
		equSegment.getLocalRemoteControlState().getIdentifier().setValue("本地/远程控制状态标识符");
		equSegment.getLocalRemoteControlState().getText().setValue("本地/远程控制状态文本");
		equSegment.getAlertLevel().getIdentifier().setValue("告警级别标识符");
		equSegment.getAlertLevel().getText().setValue("告警级别文本");

		//ISD
		ISD isdSegment = esu.getISD(0);
		// ISD is a repeating segment, and index 0 creates its first repetition on demand.
		isdSegment.getReferenceInteractionNumberUniqueidentifier().setValue("相互作用唯一标识符");
		isdSegment.getInteractionTypeIdentifier().getIdentifier().setValue("相互作用类型标识符");
		isdSegment.getInteractionTypeIdentifier().getText().setValue("相互作用类型文本");
		isdSegment.getInteractionActiveState().getIdentifier().setValue("相互作用状态标识符");
		isdSegment.getInteractionActiveState().getText().setValue("相互作用状态文本");

		//ROL
		ROL rolSegment = esu.getROL();
		// Role segment fields; several of them are coded elements filled through their identifier
		// and text components.
		rolSegment.getRoleInstanceID().setValue("角色实例ID");
		rolSegment.getActionCode().setValue("行为码");
		rolSegment.getRoleROL().getIdentifier().setValue("角色ID");
		rolSegment.getRoleROL().getText().setValue("角色描述");
		rolSegment.getRolePerson().setValue("角色人");
		rolSegment.getRoleActionReason().getIdentifier().setValue("行动原因ID");	
		rolSegment.getRoleActionReason().getText().setValue("行动原因描述");
		rolSegment.getOrganizationUnitTypeROL().getIdentifier().setValue("组织ID");
		rolSegment.getOrganizationUnitTypeROL().getText().setValue("组织描述");
		// Goes three levels down: the first address repetition, then its street component, then
		// the street-or-mailing-address subcomponent. In the encoded text the subcomponent is
		// delimited by &.
		rolSegment.getOfficeHomeAddress(0).getStreetAddress().getStreetOrMailingAddress().setValue("办公室/家庭详细地址");
		rolSegment.getPhone().setValue("角色实例联系方式");
		
		// Now, let's encode the message and look at the output
		HapiContext context = new DefaultHapiContext();
		Parser parser = context.getPipeParser();
		// Encode failures propagate as HL7Exception, which this method declares.
		String encodedMessage = parser.encode(esu);
		System.out.println("Printing ER7 Encoded Message:");
		System.out.println(encodedMessage);	
		
		// 解析
		Message hapiMsg = null;
		try {
			// Only the round-trip parse is guarded here; a failure prints and returns.
			hapiMsg = parser.parse(encodedMessage);
		} catch (EncodingNotSupportedException e) {
			e.printStackTrace();
			return;
		} catch (HL7Exception e) {
			e.printStackTrace();
			return;
		}
		// The parsed message is cast back to ESU_U01 and its four segments are fetched below.
		ESU_U01 esuMsg = (ESU_U01)hapiMsg;
	
		//MSH
		MSH msh = esuMsg.getMSH();
		
		//EQU
		EQU equ = esuMsg.getEQU();
		
		//ISD
		ISD isd = esuMsg.getISD(0);
		
		//ROL
		ROL rol = esuMsg.getROL();
		
	}
	
	/**
	 * Builds an equipment status request carrying only equipment identification and role. The
	 * setValue calls can throw DataTypeException, the only checked exception declared, so encode
	 * and parse are wrapped locally.
	 */
	public static void DeviceStateQuery() throws DataTypeException
	{
		ESR_U02 esr = new ESR_U02();
		
		MSH mshSegment = esr.getMSH();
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
		// MSH-9 encodes as ESR^U02^ESR_U02.
		mshSegment.getMessageType().getMessageType().setValue("ESR");
		mshSegment.getMessageType().getTriggerEvent().setValue("U02");
		mshSegment.getMessageType().getMessageStructure().setValue("ESR_U02");
		mshSegment.getMessageControlID().setValue("消息控制ID");
		mshSegment.getProcessingID().setValue("P");
		mshSegment.getVersionID().getVersionID().setValue("2.4");
		mshSegment.getApplicationAcknowledgmentType().setValue("0");
		mshSegment.getCountryCode().setValue("CHN");			
		mshSegment.getCharacterSet().setValue("UTF8");
		
		//EQU
		EQU equSegment = esr.getEQU();
		// Fills only the identifier components and an empty event time. This request message sets
		// no state or alert fields.
		equSegment.getEquipmentInstanceIdentifier().getEntityIdentifier().setValue("设备标识符");
		equSegment.getEquipmentInstanceIdentifier().getNamespaceID().setValue("设备名称");
		equSegment.getEquipmentInstanceIdentifier().getUniversalID().setValue("机构ID");
		equSegment.getEventDateTime().getTimeOfAnEvent().setValue("");

		//ROL
		ROL rolSegment = esr.getROL();
		// The role block is the same as in the other equipment messages.
		rolSegment.getRoleInstanceID().setValue("角色实例ID");
		rolSegment.getActionCode().setValue("行为码");
		rolSegment.getRoleROL().getIdentifier().setValue("角色ID");
		rolSegment.getRoleROL().getText().setValue("角色描述");
		rolSegment.getRolePerson().setValue("角色人");
		rolSegment.getRoleActionReason().getIdentifier().setValue("行动原因ID");	
		rolSegment.getRoleActionReason().getText().setValue("行动原因描述");
		rolSegment.getOrganizationUnitTypeROL().getIdentifier().setValue("组织ID");
		rolSegment.getOrganizationUnitTypeROL().getText().setValue("组织描述");
		rolSegment.getOfficeHomeAddress(0).getStreetAddress().getStreetOrMailingAddress().setValue("办公室/家庭详细地址");
		rolSegment.getPhone().setValue("角色实例联系方式");
		
		// Now, let's encode the message and look at the output
		HapiContext context = new DefaultHapiContext();
		Parser parser = context.getPipeParser();
		// Starts as null so it is definitely assigned on the path where encode fails.
		String encodedMessage = null;
		// Encode is guarded because this method does not declare HL7Exception. If it fails, the
		// trace is printed and encodedMessage stays null while the code continues to print it and
		// pass it to parse.
		try {
			encodedMessage = parser.encode(esr);
		} catch (HL7Exception e) {
			// Execution continues after this catch instead of returning.
			e.printStackTrace();
		}
		// Prints "null" for the message text when encoding failed above.
		System.out.println("Printing ER7 Encoded Message:");
		System.out.println(encodedMessage);	
		
		// 解析
		Message hapiMsg = null;
		try {
			// A failed encode also leads here with a null argument. Any HL7Exception from parse is
			// caught below and ends the method.
			hapiMsg = parser.parse(encodedMessage);
		} catch (EncodingNotSupportedException e) {
			e.printStackTrace();
			return;
		} catch (HL7Exception e) {
			e.printStackTrace();
			return;
		}
		// The local variable is named esuMsg but holds the parsed ESR_U02.
		ESR_U02 esuMsg = (ESR_U02)hapiMsg;
	
		//MSH
		MSH msh = esuMsg.getMSH();
		
		//EQU
		EQU equ = esuMsg.getEQU();
		
		//ROL
		ROL rol = esuMsg.getROL();
	}
	
	/**
	 * Builds an inventory update with equipment, one INV and a role segment, then round-trips it
	 * through the pipe parser.
	 */
	public static void MadicalUpdate() throws HL7Exception
	{
		INU_U05 inu = new INU_U05();
		
		MSH mshSegment = inu.getMSH();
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
		// MSH-9 encodes as INU^U05^INU_U05.
		mshSegment.getMessageType().getMessageType().setValue("INU");
		mshSegment.getMessageType().getTriggerEvent().setValue("U05");
		mshSegment.getMessageType().getMessageStructure().setValue("INU_U05");
		mshSegment.getMessageControlID().setValue("消息控制ID");
		mshSegment.getProcessingID().setValue("P");
		mshSegment.getVersionID().getVersionID().setValue("2.4");
		mshSegment.getApplicationAcknowledgmentType().setValue("0");
		mshSegment.getCountryCode().setValue("CHN");			
		mshSegment.getCharacterSet().setValue("UTF8");
		
		//EQU
		EQU equSegment = inu.getEQU();
		// Unlike the device-state update, this EQU carries a concrete 14-digit event timestamp.
		equSegment.getEquipmentInstanceIdentifier().getEntityIdentifier().setValue("设备标识符");
		equSegment.getEquipmentInstanceIdentifier().getNamespaceID().setValue("设备名称");
		equSegment.getEquipmentInstanceIdentifier().getUniversalID().setValue("机构ID");
		// Uses the 14-digit timestamp layout: year, month, day, hour, minute, second.
		equSegment.getEventDateTime().getTimeOfAnEvent().setValue("20151210130202");
		equSegment.getEquipmentState().getIdentifier().setValue("设备状态标识符");
		equSegment.getEquipmentState().getText().setValue("设备状态文本");
		equSegment.getLocalRemoteControlState().getIdentifier().setValue("本地/远程控制状态标识符");
		equSegment.getLocalRemoteControlState().getText().setValue("本地/远程控制状态文本");
		equSegment.getAlertLevel().getIdentifier().setValue("告警级别标识符");
		equSegment.getAlertLevel().getText().setValue("告警级别文本");

		//INV
		INV invSegment = inu.getINV(0);
		// First INV repetition. The substance status is itself repeating, and index 0 fills its
		// first entry.
		invSegment.getSubstanceIdentifier().getIdentifier().setValue("耗材标识符");
		invSegment.getSubstanceStatus(0).getIdentifier().setValue("状态标识符");
		invSegment.getSubstanceStatus(0).getText().setValue("状态描述文本");
		invSegment.getSubstanceType().getIdentifier().setValue("耗材类型标识符");
		invSegment.getSubstanceType().getText().setValue("耗材类型文本");
		// Initial and current quantities are passed as strings, 96 and 32. No count is computed
		// from them.
		invSegment.getInitialQuantity().setValue("96");
		invSegment.getCurrentQuantity().setValue("32");
		invSegment.getQuantityUnits().getIdentifier().setValue("数量单位");
		// Expiration and first-used are plain timestamps. The stability duration below is a
		// start/end pair inside one composite field.
		invSegment.getExpirationDateTime().getTimeOfAnEvent().setValue("20151210130202");
		invSegment.getFirstUsedDateTime().getTimeOfAnEvent().setValue("20131210130202");
		// The start and end of the on-board stability window are separate subcomponents of one
		// field.
		invSegment.getOnBoardStabilityDuration().getStartDateTime().getTimeOfAnEvent().setValue("20131210130202");
		invSegment.getOnBoardStabilityDuration().getEndDateTime().getTimeOfAnEvent().setValue("20141210130202");

		//ROL
		ROL rolSegment = inu.getROL();
		// Role segment filled as in the other equipment messages.
		rolSegment.getRoleInstanceID().setValue("角色实例ID");
		rolSegment.getActionCode().setValue("行为码");
		rolSegment.getRoleROL().getIdentifier().setValue("角色ID");
		rolSegment.getRoleROL().getText().setValue("角色描述");
		rolSegment.getRolePerson().setValue("角色人");
		rolSegment.getRoleActionReason().getIdentifier().setValue("行动原因ID");	
		rolSegment.getRoleActionReason().getText().setValue("行动原因描述");
		rolSegment.getOrganizationUnitTypeROL().getIdentifier().setValue("组织ID");
		rolSegment.getOrganizationUnitTypeROL().getText().setValue("组织描述");
		rolSegment.getOfficeHomeAddress(0).getStreetAddress().getStreetOrMailingAddress().setValue("办公室/家庭详细地址");
		rolSegment.getPhone().setValue("角色实例联系方式");
		
		// Now, let's encode the message and look at the output
		HapiContext context = new DefaultHapiContext();
		Parser parser = context.getPipeParser();
		// Encode exceptions reach main and stop the scenarios that follow.
		String encodedMessage = parser.encode(inu);
		System.out.println("Printing ER7 Encoded Message:");
		System.out.println(encodedMessage);	
		
		// 解析
		Message hapiMsg = null;
		try {
			// On parse failure the method prints the trace and returns before the cast.
			hapiMsg = parser.parse(encodedMessage);
		} catch (EncodingNotSupportedException e) {
			e.printStackTrace();
			return;
		} catch (HL7Exception e) {
			e.printStackTrace();
			return;
		}
		// Cast back to the built class. EQU, the first INV and ROL are then fetched from the
		// parsed copy.
		INU_U05 inuMsg = (INU_U05)hapiMsg;
	
		//MSH
		MSH msh = inuMsg.getMSH();
		
		//EQU
		EQU equ = inuMsg.getEQU();
		
		//INV
		INV inv = inuMsg.getINV(0);
		
		//ROL
		ROL rol = inuMsg.getROL();
	}
	
	/**
	 * Builds an inventory request with equipment identification, one INV holding identifier and
	 * status, and a role segment, then round-trips it.
	 */
	public static void MadicalRuery() throws HL7Exception
	{
		INR_U06 inr = new INR_U06();
		
		MSH mshSegment = inr.getMSH();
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
		// MSH-9 encodes as INR^U06^INR_U06.
		mshSegment.getMessageType().getMessageType().setValue("INR");
		mshSegment.getMessageType().getTriggerEvent().setValue("U06");
		mshSegment.getMessageType().getMessageStructure().setValue("INR_U06");
		mshSegment.getMessageControlID().setValue("消息控制ID");
		mshSegment.getProcessingID().setValue("P");
		mshSegment.getVersionID().getVersionID().setValue("2.4");
		mshSegment.getApplicationAcknowledgmentType().setValue("0");
		mshSegment.getCountryCode().setValue("CHN");			
		mshSegment.getCharacterSet().setValue("UTF8");
		
		//EQU
		EQU equSegment = inr.getEQU();
		// This EQU fills only identification and an event time; state and alert fields stay unset.
		equSegment.getEquipmentInstanceIdentifier().getEntityIdentifier().setValue("设备标识符");
		equSegment.getEquipmentInstanceIdentifier().getNamespaceID().setValue("设备名称");
		equSegment.getEquipmentInstanceIdentifier().getUniversalID().setValue("机构ID");
		// Same 14-digit timestamp literal as in the inventory update.
		equSegment.getEventDateTime().getTimeOfAnEvent().setValue("20151210130202");

		//INV
		INV invSegment = inr.getINV(0);
		// Only substance identifier and the first status entry are set; quantities and dates are
		// left out of this message.
		invSegment.getSubstanceIdentifier().getIdentifier().setValue("耗材标识符");
		invSegment.getSubstanceStatus(0).getIdentifier().setValue("状态标识符");
		invSegment.getSubstanceStatus(0).getText().setValue("状态描述文本");

		//ROL
		ROL rolSegment = inr.getROL();
		// Role segment filled as in the inventory update.
		rolSegment.getRoleInstanceID().setValue("角色实例ID");
		rolSegment.getActionCode().setValue("行为码");
		rolSegment.getRoleROL().getIdentifier().setValue("角色ID");
		rolSegment.getRoleROL().getText().setValue("角色描述");
		rolSegment.getRolePerson().setValue("角色人");
		rolSegment.getRoleActionReason().getIdentifier().setValue("行动原因ID");	
		rolSegment.getRoleActionReason().getText().setValue("行动原因描述");
		rolSegment.getOrganizationUnitTypeROL().getIdentifier().setValue("组织ID");
		rolSegment.getOrganizationUnitTypeROL().getText().setValue("组织描述");
		rolSegment.getOfficeHomeAddress(0).getStreetAddress().getStreetOrMailingAddress().setValue("办公室/家庭详细地址");
		rolSegment.getPhone().setValue("角色实例联系方式");
		
		// Now, let's encode the message and look at the output
		HapiContext context = new DefaultHapiContext();
		Parser parser = context.getPipeParser();
		// The encoded text contains only the segments and fields populated above.
		String encodedMessage = parser.encode(inr);
		System.out.println("Printing ER7 Encoded Message:");
		System.out.println(encodedMessage);	
		
		// 解析
		Message hapiMsg = null;
		try {
			// Round-trip parse, printing and returning on failure.
			hapiMsg = parser.parse(encodedMessage);
		} catch (EncodingNotSupportedException e) {
			e.printStackTrace();
			return;
		} catch (HL7Exception e) {
			e.printStackTrace();
			return;
		}
		// The parsed INR_U06 is the source for the segment fetches that follow.
		INR_U06 inrMsg = (INR_U06)hapiMsg;
	
		//MSH
		MSH msh = inrMsg.getMSH();
		
		//EQU
		EQU equ = inrMsg.getEQU();
		
		//INV
		INV inv = inrMsg.getINV(0);
		
		//ROL
		ROL rol = inrMsg.getROL();
	}
	
	/**
	 * Builds an equipment log/event update with equipment, one EQP and a role segment, then
	 * round-trips it.
	 */
	public static void EventOrLogUpdate() throws HL7Exception
	{
		LSU_U12 lsu = new LSU_U12();
		
		MSH mshSegment = lsu.getMSH();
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
		// MSH-9 encodes as LSU^U12^LSU_U12.
		mshSegment.getMessageType().getMessageType().setValue("LSU");
		mshSegment.getMessageType().getTriggerEvent().setValue("U12");
		mshSegment.getMessageType().getMessageStructure().setValue("LSU_U12");
		mshSegment.getMessageControlID().setValue("消息控制ID");
		mshSegment.getProcessingID().setValue("P");
		mshSegment.getVersionID().getVersionID().setValue("2.4");
		mshSegment.getApplicationAcknowledgmentType().setValue("0");
		mshSegment.getCountryCode().setValue("CHN");			
		mshSegment.getCharacterSet().setValue("UTF8");
		
		//EQU
		EQU equSegment = lsu.getEQU();
		// Full equipment status, including state, local/remote control state and alert level, each
		// as identifier plus text.
		equSegment.getEquipmentInstanceIdentifier().getEntityIdentifier().setValue("设备标识符");
		equSegment.getEquipmentInstanceIdentifier().getNamespaceID().setValue("设备名称");
		equSegment.getEquipmentInstanceIdentifier().getUniversalID().setValue("机构ID");
		equSegment.getEventDateTime().getTimeOfAnEvent().setValue("20151210130202");
		equSegment.getEquipmentState().getIdentifier().setValue("设备状态标识符");
		equSegment.getEquipmentState().getText().setValue("设备状态文本");
		equSegment.getLocalRemoteControlState().getIdentifier().setValue("本地/远程控制状态标识符");
		equSegment.getLocalRemoteControlState().getText().setValue("本地/远程控制状态文本");
		equSegment.getAlertLevel().getIdentifier().setValue("告警级别标识符");
		equSegment.getAlertLevel().getText().setValue("告警级别文本");

		//EQP
		EQP eqpSegment = lsu.getEQP(0);
		// First EQP repetition. The event type is a coded element given as identifier and text.
		eqpSegment.getEventType().getIdentifier().setValue("事件/日志类型ID");
		eqpSegment.getEventType().getText().setValue("事件类型文本");
		// The event ID is set here. The matching query in EventOrLogQuery does not set it.
		eqpSegment.getEventID().setValue("事件ID");
		// Start and end are given the same 14-digit value.
		eqpSegment.getStartDateTime().getTimeOfAnEvent().setValue("20151210130202");
		eqpSegment.getEndDateTime().getTimeOfAnEvent().setValue("20151210130202");
		// Transaction data is set as a single string field.
		eqpSegment.getTransactionData().setValue("事物描述");

		//ROL
		ROL rolSegment = lsu.getROL();
		// Role segment filled as in the other equipment messages.
		rolSegment.getRoleInstanceID().setValue("角色实例ID");
		rolSegment.getActionCode().setValue("行为码");
		rolSegment.getRoleROL().getIdentifier().setValue("角色ID");
		rolSegment.getRoleROL().getText().setValue("角色描述");
		rolSegment.getRolePerson().setValue("角色人");
		rolSegment.getRoleActionReason().getIdentifier().setValue("行动原因ID");	
		rolSegment.getRoleActionReason().getText().setValue("行动原因描述");
		rolSegment.getOrganizationUnitTypeROL().getIdentifier().setValue("组织ID");
		rolSegment.getOrganizationUnitTypeROL().getText().setValue("组织描述");
		rolSegment.getOfficeHomeAddress(0).getStreetAddress().getStreetOrMailingAddress().setValue("办公室/家庭详细地址");
		rolSegment.getPhone().setValue("角色实例联系方式");
		
		// Now, let's encode the message and look at the output
		HapiContext context = new DefaultHapiContext();
		Parser parser = context.getPipeParser();
		// Encode exceptions propagate to main.
		String encodedMessage = parser.encode(lsu);
		System.out.println("Printing ER7 Encoded Message:");
		System.out.println(encodedMessage);	
		
		// 解析
		Message hapiMsg = null;
		try {
			// Round-trip parse; on failure the method prints and returns.
			hapiMsg = parser.parse(encodedMessage);
		} catch (EncodingNotSupportedException e) {
			e.printStackTrace();
			return;
		} catch (HL7Exception e) {
			e.printStackTrace();
			return;
		}
		// Cast back to LSU_U12 before the segments are fetched.
		LSU_U12 lsuMsg = (LSU_U12)hapiMsg;
	
		//MSH
		MSH msh = lsuMsg.getMSH();
		
		//EQU
		EQU equ = lsuMsg.getEQU();
		
		//EQP
		EQP eqp = lsuMsg.getEQP(0);
		
		//ROL
		ROL rol = lsuMsg.getROL();
	}
	
	/**
	 * Builds an equipment log/event request with equipment identification, one EQP holding type
	 * and time window, and a role segment, then round-trips it.
	 */
	public static void EventOrLogQuery() throws HL7Exception
	{
		LSR_U13 lsr = new LSR_U13();
		
		MSH mshSegment = lsr.getMSH();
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
		// MSH-9 encodes as LSR^U13^LSR_U13.
		mshSegment.getMessageType().getMessageType().setValue("LSR");
		mshSegment.getMessageType().getTriggerEvent().setValue("U13");
		mshSegment.getMessageType().getMessageStructure().setValue("LSR_U13");
		mshSegment.getMessageControlID().setValue("消息控制ID");
		mshSegment.getProcessingID().setValue("P");
		mshSegment.getVersionID().getVersionID().setValue("2.4");
		mshSegment.getApplicationAcknowledgmentType().setValue("0");
		mshSegment.getCountryCode().setValue("CHN");			
		mshSegment.getCharacterSet().setValue("UTF8");
		
		//EQU
		EQU equSegment = lsr.getEQU();
		// Only identification and an event time are set in this EQU.
		equSegment.getEquipmentInstanceIdentifier().getEntityIdentifier().setValue("设备标识符");
		equSegment.getEquipmentInstanceIdentifier().getNamespaceID().setValue("设备名称");
		equSegment.getEquipmentInstanceIdentifier().getUniversalID().setValue("机构ID");
		equSegment.getEventDateTime().getTimeOfAnEvent().setValue("20151210130202");

		//EQP
		EQP eqpSegment = lsr.getEQP(0);
		// Sets only the event type and start/end times; event ID and transaction data stay unset
		// in the request.
		eqpSegment.getEventType().getIdentifier().setValue("事件/日志类型ID");
		eqpSegment.getEventType().getText().setValue("事件类型文本");
		eqpSegment.getStartDateTime().getTimeOfAnEvent().setValue("20151210130202");
		eqpSegment.getEndDateTime().getTimeOfAnEvent().setValue("20151210130202");

		//ROL
		ROL rolSegment = lsr.getROL();
		// Role segment filled as in the other equipment messages.
		rolSegment.getRoleInstanceID().setValue("角色实例ID");
		rolSegment.getActionCode().setValue("行为码");
		rolSegment.getRoleROL().getIdentifier().setValue("角色ID");
		rolSegment.getRoleROL().getText().setValue("角色描述");
		rolSegment.getRolePerson().setValue("角色人");
		rolSegment.getRoleActionReason().getIdentifier().setValue("行动原因ID");	
		rolSegment.getRoleActionReason().getText().setValue("行动原因描述");
		rolSegment.getOrganizationUnitTypeROL().getIdentifier().setValue("组织ID");
		rolSegment.getOrganizationUnitTypeROL().getText().setValue("组织描述");
		rolSegment.getOfficeHomeAddress(0).getStreetAddress().getStreetOrMailingAddress().setValue("办公室/家庭详细地址");
		rolSegment.getPhone().setValue("角色实例联系方式");
		
		// Now, let's encode the message and look at the output
		HapiContext context = new DefaultHapiContext();
		Parser parser = context.getPipeParser();
		// The encoded message has MSH, EQU, EQP and ROL content only.
		String encodedMessage = parser.encode(lsr);
		System.out.println("Printing ER7 Encoded Message:");
		System.out.println(encodedMessage);	
		
		// 解析
		Message hapiMsg = null;
		try {
			// Round-trip parse; on failure the method prints and returns.
			hapiMsg = parser.parse(encodedMessage);
		} catch (EncodingNotSupportedException e) {
			e.printStackTrace();
			return;
		} catch (HL7Exception e) {
			e.printStackTrace();
			return;
		}
		// The parsed LSR_U13 supplies the segment fetches below.
		LSR_U13 lsrMsg = (LSR_U13)hapiMsg;
	
		//MSH
		MSH msh = lsrMsg.getMSH();
		
		//EQU
		EQU equ = lsrMsg.getEQU();
		
		//EQP
		EQP eqp = lsrMsg.getEQP(0);
		
		//ROL
		ROL rol = lsrMsg.getROL();
	}
	
	/**
	 * Runs two command/acknowledge pairs in order, EAC^U07 then EAR^U08, each followed by an ACK.
	 * An exception from any of the four calls propagates to main.
	 */
	public static void RemoteControl() throws HL7Exception
	{
		// The remote command message is built and printed before its acknowledgment.
		EAC_U07();
		// MSH-9 of the acknowledgment becomes ACK^U07^ACK. The fourth argument is a literal string
		// and does not influence the MSH-10 or MSA-2 that OkACK writes.
		OkACK("ACK", "U07", "ACK", "messageControlID");
		
		// The command response is built next, and then its own ACK with trigger U08.
		EAR_U08();
		OkACK("ACK", "U08", "ACK", "messageControlID");
	}
	
	/**
	 * Builds a result-query response carrying acknowledgment, query definition, query filter, one
	 * patient/order/observation, error and query-acknowledgment segments, then round-trips it.
	 */
	public static void ORF_R04() throws HL7Exception
	{

		ORF_R04 orf = new ORF_R04();	
		
		// Show how to populate some of the segments.
		
		// Populate the MSH Segment
		MSH mshSegment = orf.getMSH();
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
		// MSH-9 encodes as ORF^R04^ORF_R04.
		mshSegment.getMessageType().getMessageType().setValue("ORF");
		mshSegment.getMessageType().getTriggerEvent().setValue("R04");
		mshSegment.getMessageType().getMessageStructure().setValue("ORF_R04");
		mshSegment.getMessageControlID().setValue("消息控制ID");
		mshSegment.getProcessingID().setValue("P");
		mshSegment.getVersionID().getVersionID().setValue("2.4");
		mshSegment.getApplicationAcknowledgmentType().setValue("0");
		mshSegment.getCountryCode().setValue("CHN");	
		mshSegment.getCharacterSet().setValue("UTF8");	
		
		// Populate the MSA Segment
		MSA msaSegment = orf.getMSA();
		// MSA-1 is the acknowledgment code AA. MSA-2 is meant to echo the control ID of the
		// message being answered, and here it uses the same literal as MSH-10.
		msaSegment.getAcknowledgementCode().setValue("AA");
		msaSegment.getMessageControlID().setValue("消息控制ID");
		msaSegment.getTextMessage().setValue("应用程序内部错误");
		// The error condition identifier is set to "0" alongside the AA code.
		msaSegment.getErrorCondition().getIdentifier().setValue("0");
		
		// Populate the QRD Segment
		QRD qrdSegment = orf.getQRD();
		// QRD fields. Query format, priority and results level get one-letter codes R, D and T.
		qrdSegment.getQueryDateTime().getTimeOfAnEvent().setValue("20151210130202");
		qrdSegment.getQueryFormatCode().setValue("R");
		qrdSegment.getQueryPriority().setValue("D");
		qrdSegment.getQueryID().setValue("递增ID");
		// The quantity component is set to an empty string while its units identifier is filled.
		qrdSegment.getQuantityLimitedRequest().getQuantity().setValue("");
		qrdSegment.getQuantityLimitedRequest().getUnits().getIdentifier().setValue("单位");
		// The first what-subject-filter repetition gets the identifier OTH.
		qrdSegment.getWhatSubjectFilter(0).getIdentifier().setValue("OTH");
		qrdSegment.getQueryResultsLevel().setValue("T");
		
		// Populate the QRF Segment
		QRF qrfSegment = orf.getQRF();
		// Only the first repetition of each repeating QRF field is filled.
		qrfSegment.getWhereSubjectFilter(0).setValue("查询系统/设备");
		// Start and end share the date part; the time parts 000000 and 235959 span the first to
		// the last second of that day.
		qrfSegment.getWhenDataStartDateTime().getTimeOfAnEvent().setValue("20121025000000");
		qrfSegment.getWhenDataEndDateTime().getTimeOfAnEvent().setValue("20121025235959");
		// Qualifier codes RC, COR and ALL each go into the first repetition of their field.
		qrfSegment.getWhichDateTimeQualifier(0).setValue("RC");
		qrfSegment.getWhichDateTimeStatusQualifier(0).setValue("COR");
		qrfSegment.getDateTimeSelectionQualifier(0).setValue("ALL");
		
		// Populate the PID Segment
		PID pidSegment = orf.getRESPONSE(0).getPATIENT().getPID();
		// In ORF_R04 the patient sits in the first RESPONSE repetition, unlike ORU_R01 where it is
		// under PATIENT_RESULT.
		pidSegment.getSetIDPID().setValue("1");
		pidSegment.getPatientID().setValue("身份证号");
		pidSegment.getPatientIdentifierList(0).getID().setValue("病历号");
		pidSegment.getPatientIdentifierList(0).getCheckDigit().setValue("住院号");
		pidSegment.getPatientIdentifierList(0).getCodeIdentifyingTheCheckDigitSchemeEmployed().setValue("床号");
		pidSegment.getPatientName().setValue("患者姓名");
		// Birth time uses the same 14-digit layout as every timestamp here.
		pidSegment.getDateTimeOfBirth().getTimeOfAnEvent().setValue("19671005120526");
		pidSegment.getAdministrativeSex().setValue("F");
		pidSegment.getBloodType().setValue("血型");
		pidSegment.getPatientAddress().setValue("患者地址");
		pidSegment.getPhoneNumberHome().setValue("家中电话");
		pidSegment.getPhoneNumberBusiness().setValue("手机号");
		pidSegment.getSSNNumberPatient().setValue("社保号");
		pidSegment.getEthnicGroup().setValue("民族");
		pidSegment.getBirthPlace().setValue("籍贯");
		
		// Populate the OBR Segment
		OBR obrSegment = orf.getRESPONSE(0).getORDER(0).getOBR();
		// The first ORDER repetition under the same RESPONSE keeps the OBR with this patient in
		// the encoded text.
		obrSegment.getSetIDOBR().setValue("1");
		obrSegment.getSampleBarCode().setValue("样本条码");
		obrSegment.getSampleID().setValue("样本编号");
		obrSegment.getObservationDateTime().getTimeOfAnEvent().setValue("20151210130202");
		obrSegment.getObservationEndDateTime().getTimeOfAnEvent().setValue("20151210130202");
		obrSegment.getRelevantClinicalInfo().setValue("病人诊断信息");
		obrSegment.getSpecimenReceivedDateTime().getTimeOfAnEvent().setValue("20151210130202");
		obrSegment.getSampleType().setValue("样本类型");
		obrSegment.getSubmittingPhysician().setValue("送检医师");
		obrSegment.getSubmittingDepartment().setValue("送检科室");
		obrSegment.getAttendingPhysician().setValue("主治医师");
		obrSegment.getTreatDepartment().setValue("治疗科室");		
		
		// Populate the OBX Segment
		OBX obxSegment = orf.getRESPONSE(0).getORDER(0).getOBSERVATION(0).getOBX();
		// OBX in the first OBSERVATION of that order, filled with the same result fields as in
		// SampleResult.
		obxSegment.getSetIDOBX().setValue("1");
		obxSegment.getValueType().setValue("NM");
		// Reaches the same field through its position-prefixed accessor, while the other builders
		// call getProjectID().
		obxSegment.getObx3_ProjectID().setValue("项目ID");
		obxSegment.getProjectName().setValue("项目名称");
		obxSegment.getObservationResult().setValue("结果");
		obxSegment.getUnits().setValue("单位");
		obxSegment.getReferencesRange().setValue("参考值范围");
		obxSegment.getAbnormalFlags().setValue("不正常标记");
		obxSegment.getObservationResultStatus().setValue("结果状态");
		obxSegment.getOriginalResult().setValue("原始结果");
		obxSegment.getDateTimeOfTheObservation().getTimeOfAnEvent().setValue("20151210130202");
		obxSegment.getResponsibleObserver().setValue("观察负责人");
		
		// Populate the ERR Segment
		ERR errSegment = orf.getERR();
		// The first ERR repetition; segment ID, sequence and field position locate the error, and
		// the coded element below describes it.
		errSegment.getErrorCodeAndLocation(0).getSegmentID().setValue("段ID");
		errSegment.getErrorCodeAndLocation(0).getSequence().setValue("0");
		errSegment.getErrorCodeAndLocation(0).getFieldPosition().setValue("0");
		errSegment.getErrorCodeAndLocation(0).getCodeIdentifyingError().getIdentifier().setValue("错误代码");
		errSegment.getErrorCodeAndLocation(0).getCodeIdentifyingError().getText().setValue("错误描述");
		
		// Populate the QAK Segment
		QAK qakSegment = orf.getQAK();
		// Query tag "SR" and response status "OK" go into the trailing QAK.
		qakSegment.getQueryTag().setValue("SR");
		qakSegment.getQueryResponseStatus().setValue("OK");
		
		// Now, let's encode the message and look at the output
		HapiContext context = new DefaultHapiContext();
		Parser parser = context.getPipeParser();
		// Encode exceptions propagate to the caller, which prints them and skips nothing else
		// because this is the last call in its wrapper.
		String encodedMessage = parser.encode(orf);
		System.out.println("Printing ER7 Encoded Message:");
		System.out.println(encodedMessage);		
		
		// 解析
		Message hapiMsg = null;
		try {
			// Round-trip parse; on failure the method prints and returns.
			hapiMsg = parser.parse(encodedMessage);
		} catch (EncodingNotSupportedException e) {
			e.printStackTrace();
			return;
		} catch (HL7Exception e) {
			e.printStackTrace();
			return;
		}
		// Every segment is then fetched from the parsed ORF_R04 through the same group paths used
		// for building.
		ORF_R04 orfMsg = (ORF_R04)hapiMsg;
		
		//MSH
		MSH msh = orfMsg.getMSH();

		//MSA
		MSA msa = orfMsg.getMSA();
		
		//QRD
		QRD qrd = orfMsg.getQRD();
		
		//QRF
		QRF qrf = orfMsg.getQRF();
		
		//PID
		PID pid = orfMsg.getRESPONSE(0).getPATIENT().getPID();
		
		//OBR
		OBR obr = orfMsg.getRESPONSE(0).getORDER(0).getOBR();
		
		//OBX
		OBX obx = orfMsg.getRESPONSE(0).getORDER(0).getOBSERVATION(0).getOBX();
		
		//QAK
		QAK qak = orfMsg.getQAK();
		
		//ERR
		ERR err = orfMsg.getERR();
	}
	
	/**
	 * Builds a result query with only MSH, QRD and QRF, then round-trips it.
	 */
	public static void QRY_R02() throws HL7Exception
	{
		QRY_R02 qry = new QRY_R02();	

		// Show how to populate some of the segments.
		
		// Populate the MSH Segment
		MSH mshSegment = qry.getMSH();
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
		// MSH-9 encodes as QRY^R02^QRY_R02.
		mshSegment.getMessageType().getMessageType().setValue("QRY");
		mshSegment.getMessageType().getTriggerEvent().setValue("R02");
		mshSegment.getMessageType().getMessageStructure().setValue("QRY_R02");
		mshSegment.getMessageControlID().setValue("消息控制ID");
		mshSegment.getProcessingID().setValue("P");
		mshSegment.getVersionID().getVersionID().setValue("2.4");
		mshSegment.getApplicationAcknowledgmentType().setValue("0");
		mshSegment.getCountryCode().setValue("CHN");
		mshSegment.getCharacterSet().setValue("UTF8");		
		
		// Populate the QRD Segment
		QRD qrdSegment = qry.getQRD();
		// Same QRD contents as the ORF response, so the query definition appears identically in
		// request and response.
		qrdSegment.getQueryDateTime().getTimeOfAnEvent().setValue("20151210130202");
		qrdSegment.getQueryFormatCode().setValue("R");
		qrdSegment.getQueryPriority().setValue("D");
		qrdSegment.getQueryID().setValue("递增ID");
		qrdSegment.getQuantityLimitedRequest().getQuantity().setValue("");
		qrdSegment.getQuantityLimitedRequest().getUnits().getIdentifier().setValue("单位");
		qrdSegment.getWhatSubjectFilter(0).getIdentifier().setValue("OTH");
		qrdSegment.getQueryResultsLevel().setValue("T");
		
		// Populate the QRF Segment
		QRF qrfSegment = qry.getQRF();
		// QRF with the where filter and qualifier codes set in the first repetitions.
		qrfSegment.getWhereSubjectFilter(0).setValue("查询系统/设备");
		// Start and end of the time window are the same 14-digit instant in this query.
		qrfSegment.getWhenDataStartDateTime().getTimeOfAnEvent().setValue("20151210130202");
		qrfSegment.getWhenDataEndDateTime().getTimeOfAnEvent().setValue("20151210130202");
		qrfSegment.getWhichDateTimeQualifier(0).setValue("RC");
		qrfSegment.getWhichDateTimeStatusQualifier(0).setValue("COR");
		qrfSegment.getDateTimeSelectionQualifier(0).setValue("ALL");
		
		// Now, let's encode the message and look at the output
		HapiContext context = new DefaultHapiContext();
		Parser parser = context.getPipeParser();
		// An encode exception here goes to QuerySampleResultOrQCResult, which catches it and skips
		// ORF_R04.
		String encodedMessage = parser.encode(qry);
		System.out.println("Printing ER7 Encoded Message:");
		System.out.println(encodedMessage);		
		
		// 解析
		Message hapiMsg = null;
		try {
			// Round-trip parse; on failure the method prints and returns.
			hapiMsg = parser.parse(encodedMessage);
		} catch (EncodingNotSupportedException e) {
			e.printStackTrace();
			return;
		} catch (HL7Exception e) {
			e.printStackTrace();
			return;
		}
		// The variable is named orfMsg but holds the parsed QRY_R02.
		QRY_R02 orfMsg = (QRY_R02)hapiMsg;
		
		//MSH
		MSH msh = orfMsg.getMSH();
		
		//QRD
		QRD qrd = orfMsg.getQRD();
		
		//QRF
		QRF qrf = orfMsg.getQRF();
	}
	
	/**
	 * Builds a display response: acknowledgment, error, query acknowledgment, query definition and
	 * filter, 28 DSP lines and a DSC. It round-trips the message and then walks the DSP
	 * repetitions.
	 */
	public static void DSR_Q03() throws HL7Exception
	{
		DSR_Q03 dsr = new DSR_Q03();
		
		MSH mshSegment = dsr.getMSH();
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
		// MSH-9 encodes as DSR^Q03^DSR_Q03.
		mshSegment.getMessageType().getMessageType().setValue("DSR");
		mshSegment.getMessageType().getTriggerEvent().setValue("Q03");
		mshSegment.getMessageType().getMessageStructure().setValue("DSR_Q03");
		mshSegment.getMessageControlID().setValue("消息控制ID");
		mshSegment.getProcessingID().setValue("P");
		mshSegment.getVersionID().getVersionID().setValue("2.4");
		mshSegment.getApplicationAcknowledgmentType().setValue("0");
		mshSegment.getCountryCode().setValue("CHN");	
		mshSegment.getCharacterSet().setValue("UTF8");	

		//MSA
		MSA msaSegment = dsr.getMSA();
		// MSA holds the acknowledgment code AA, the same literal control ID as MSH-10, and error
		// condition "0".
		msaSegment.getAcknowledgementCode().setValue("AA");
		msaSegment.getMessageControlID().setValue("消息控制ID");
		msaSegment.getTextMessage().setValue("应用程序内部错误");
		msaSegment.getErrorCondition().getIdentifier().setValue("0");
		
		// Populate the ERR Segment
		ERR errSegment = dsr.getERR();
		// Only the error code identifier is set on the first ERR repetition.
		errSegment.getErrorCodeAndLocation(0).getCodeIdentifyingError().getIdentifier().setValue("0");

		// Populate the QAK Segment
		QAK qakSegment = dsr.getQAK();
		// The QAK fields match the ones in the query acknowledgment built by QCK_Q02.
		qakSegment.getQueryTag().setValue("SR");
		qakSegment.getQueryResponseStatus().setValue("OK");
		
		// Populate the QRD Segment
		QRD qrdSegment = dsr.getQRD();
		// This QRD repeats the contents of the query built in QRY_Q02, so the response carries the
		// query it answers.
		qrdSegment.getQueryDateTime().getTimeOfAnEvent().setValue("20151210130202");
		qrdSegment.getQueryFormatCode().setValue("R");
		qrdSegment.getQueryPriority().setValue("D");
		qrdSegment.getQueryID().setValue("递增ID");
		qrdSegment.getQuantityLimitedRequest().getQuantity().setValue("");
		qrdSegment.getQuantityLimitedRequest().getUnits().getIdentifier().setValue("单位");
		qrdSegment.getWhatSubjectFilter(0).getIdentifier().setValue("OTH");
		qrdSegment.getQueryResultsLevel().setValue("T");
		
		// Populate the QRF Segment
		QRF qrfSegment = dsr.getQRF();
		// The QRF is filled like the query's filter.
		qrfSegment.getWhereSubjectFilter(0).setValue("查询系统/设备");
		qrfSegment.getWhenDataStartDateTime().getTimeOfAnEvent().setValue("20151210130202");
		qrfSegment.getWhenDataEndDateTime().getTimeOfAnEvent().setValue("20151210130202");
		qrfSegment.getWhichDateTimeQualifier(0).setValue("RC");
		qrfSegment.getWhichDateTimeStatusQualifier(0).setValue("COR");
		qrfSegment.getDateTimeSelectionQualifier(0).setValue("ALL");

		//DSP
		DSP dspSegment0 = dsr.getDSP(0);
		// Repetitions have to be created in index order, 0 first. HAPI adds a new repetition when
		// the index equals the current count and refuses an index beyond it.
		dspSegment0.getSetIDDSP().setValue("1");
		dspSegment0.getDataLine().setValue("住院号");
		
		// The second repetition, index 1, gets DSP-1 set ID "2". Up to index 7 the set ID is the
		// index plus one.
		DSP dspSegment1 = dsr.getDSP(1);
		dspSegment1.getSetIDDSP().setValue("2");
		dspSegment1.getDataLine().setValue("床号");
		
		DSP dspSegment2 = dsr.getDSP(2);
		dspSegment2.getSetIDDSP().setValue("3");
		dspSegment2.getDataLine().setValue("姓名");
		
		DSP dspSegment3 = dsr.getDSP(3);
		dspSegment3.getSetIDDSP().setValue("4");
		dspSegment3.getDataLine().setValue("出生日期");
		
		DSP dspSegment4 = dsr.getDSP(4);
		dspSegment4.getSetIDDSP().setValue("5");
		dspSegment4.getDataLine().setValue("性别");
		
		DSP dspSegment5 = dsr.getDSP(5);
		dspSegment5.getSetIDDSP().setValue("6");
		dspSegment5.getDataLine().setValue("血型");
		
		DSP dspSegment6 = dsr.getDSP(6);
		dspSegment6.getSetIDDSP().setValue("7");
		dspSegment6.getDataLine().setValue("病历号");
		
		DSP dspSegment7 = dsr.getDSP(7);
		dspSegment7.getSetIDDSP().setValue("8");
		dspSegment7.getDataLine().setValue("地址");
		
		// The set IDs are not contiguous: index 8 gets "10", so no line carries set ID 9. DSP-1
		// cannot be derived from the repetition index from here on.
		DSP dspSegment8 = dsr.getDSP(8);
		dspSegment8.getSetIDDSP().setValue("10");
		dspSegment8.getDataLine().setValue("家庭电话");
		
		DSP dspSegment9 = dsr.getDSP(9);
		dspSegment9.getSetIDDSP().setValue("11");
		dspSegment9.getDataLine().setValue("手机号");
		
		DSP dspSegment10 = dsr.getDSP(10);
		dspSegment10.getSetIDDSP().setValue("12");
		dspSegment10.getDataLine().setValue("身份证号");
		
		// Another gap: index 11 gets "15" right after "12", so set IDs 13 and 14 are absent.
		DSP dspSegment11 = dsr.getDSP(11);
		dspSegment11.getSetIDDSP().setValue("15");
		dspSegment11.getDataLine().setValue("病人类别");
		
		DSP dspSegment12 = dsr.getDSP(12);
		dspSegment12.getSetIDDSP().setValue("16");
		dspSegment12.getDataLine().setValue("社保号");
		
		DSP dspSegment13 = dsr.getDSP(13);
		dspSegment13.getSetIDDSP().setValue("17");
		dspSegment13.getDataLine().setValue("收费类型");
		
		DSP dspSegment14 = dsr.getDSP(14);
		dspSegment14.getSetIDDSP().setValue("18");
		dspSegment14.getDataLine().setValue("民族");
		
		DSP dspSegment15 = dsr.getDSP(15);
		dspSegment15.getSetIDDSP().setValue("19");
		dspSegment15.getDataLine().setValue("出生地");
		
		DSP dspSegment16 = dsr.getDSP(16);
		dspSegment16.getSetIDDSP().setValue("20");
		dspSegment16.getDataLine().setValue("国家");
		
		DSP dspSegment17 = dsr.getDSP(17);
		dspSegment17.getSetIDDSP().setValue("21");
		dspSegment17.getDataLine().setValue("样本条码");
		
		DSP dspSegment18 = dsr.getDSP(18);
		dspSegment18.getSetIDDSP().setValue("22");
		dspSegment18.getDataLine().setValue("样本编号");
		
		DSP dspSegment19 = dsr.getDSP(19);
		dspSegment19.getSetIDDSP().setValue("23");
		dspSegment19.getDataLine().setValue("送检时间");
		
		DSP dspSegment20 = dsr.getDSP(20);
		dspSegment20.getSetIDDSP().setValue("24");
		dspSegment20.getDataLine().setValue("是否急疹");
		
		// Index 21 gets "26" after index 20's "24", so set ID 25 is skipped.
		DSP dspSegment21 = dsr.getDSP(21);
		dspSegment21.getSetIDDSP().setValue("26");
		dspSegment21.getDataLine().setValue("样本类型");
		
		DSP dspSegment22 = dsr.getDSP(22);
		dspSegment22.getSetIDDSP().setValue("27");
		dspSegment22.getDataLine().setValue("送检医生");
		
		DSP dspSegment23 = dsr.getDSP(23);
		dspSegment23.getSetIDDSP().setValue("28");
		dspSegment23.getDataLine().setValue("送检科室");
		
		DSP dspSegment24 = dsr.getDSP(24);
		dspSegment24.getSetIDDSP().setValue("29");
		dspSegment24.getDataLine().setValue("项目ID");
		
		DSP dspSegment25 = dsr.getDSP(25);
		dspSegment25.getSetIDDSP().setValue("30");
		dspSegment25.getDataLine().setValue("项目名称");

		DSP dspSegment26 = dsr.getDSP(26);
		dspSegment26.getSetIDDSP().setValue("31");
		dspSegment26.getDataLine().setValue("单位");

		// The last repetition: index 27 with set ID "32". That makes 28 DSP repetitions, and 28 is
		// the count the loop below sees.
		DSP dspSegment27 = dsr.getDSP(27);
		dspSegment27.getSetIDDSP().setValue("32");
		dspSegment27.getDataLine().setValue("参考范围");

		// Populate the DSC Segment
		DSC dscSegment = dsr.getDSC();
		// Both DSC components are set to empty strings.
		dscSegment.getContinuationPointer().setValue("");
		dscSegment.getContinuationStyle().setValue("");

		// Now, let's encode the message and look at the output
		HapiContext context = new DefaultHapiContext();
		Parser parser = context.getPipeParser();
		// Encode exceptions go to GetSampleInfoFromLIS, which catches them and skips the closing
		// ACK.
		String encodedMessage = parser.encode(dsr);
		System.out.println("Printing ER7 Encoded Message:");
		System.out.println(encodedMessage);		
		
		// 解析
		Message hapiMsg = null;
		try {
			// Round-trip parse; on failure the method prints and returns before the DSP walk.
			hapiMsg = parser.parse(encodedMessage);
		} catch (EncodingNotSupportedException e) {
			e.printStackTrace();
			return;
		} catch (HL7Exception e) {
			e.printStackTrace();
			return;
		}
		// The variable is named orfMsg but holds the parsed DSR_Q03.
		DSR_Q03 orfMsg = (DSR_Q03)hapiMsg;
		
		//MSH
		MSH msh = orfMsg.getMSH();

		//MSA
		MSA msa = orfMsg.getMSA();
		
		//QRD
		QRD qrd = orfMsg.getQRD();
		
		//QRF
		QRF qrf = orfMsg.getQRF();
		
		//QAK
		QAK qak = orfMsg.getQAK();
		
		//ERR
		ERR err = orfMsg.getERR();
		
		// Counts repetitions on dsr, the message built above, not on the parsed orfMsg. With the
		// 28 getDSP calls above the count is 28, so the loop visits indices 0 through 27.
		int dspSize = dsr.getDSPReps();
		for(int i = 0; i < dspSize; i++)
		{
			// Every index is below the existing count, so these calls return existing repetitions
			// and create none.
			DSP dsp = dsr.getDSP(i);
		}
	}
	
	/**
	 * Builds the query acknowledgment sent back for a query: MSH, MSA, one ERR and QAK. It then
	 * round-trips the message.
	 */
	public static void QCK_Q02() throws HL7Exception
	{
		QCK_Q02 qck = new QCK_Q02();
		
		MSH mshSegment = qck.getMSH();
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
		// MSH-9 encodes as QCK^Q02^QCK_Q02.
		mshSegment.getMessageType().getMessageType().setValue("QCK");
		mshSegment.getMessageType().getTriggerEvent().setValue("Q02");
		mshSegment.getMessageType().getMessageStructure().setValue("QCK_Q02");
		mshSegment.getMessageControlID().setValue("消息控制ID");
		mshSegment.getProcessingID().setValue("P");
		mshSegment.getVersionID().getVersionID().setValue("2.4");
		mshSegment.getApplicationAcknowledgmentType().setValue("0");
		mshSegment.getCountryCode().setValue("CHN");	
		mshSegment.getCharacterSet().setValue("UTF8");	

		//MSA
		MSA msaSegment = qck.getMSA();
		// Acknowledgment code AA, with MSA-2 set to the same literal used as MSH-10.
		msaSegment.getAcknowledgementCode().setValue("AA");
		msaSegment.getMessageControlID().setValue("消息控制ID");
		msaSegment.getTextMessage().setValue("应用程序内部错误");
		msaSegment.getErrorCondition().getIdentifier().setValue("0");
		
		// Populate the ERR Segment
		ERR errSegment = qck.getERR();
		// Only the error code identifier on the first ERR repetition is set.
		errSegment.getErrorCodeAndLocation(0).getCodeIdentifyingError().getIdentifier().setValue("0");
		
		// Populate the QAK Segment
		QAK qakSegment = qck.getQAK();
		// QAK tag "SR" with status "OK", the same values used in DSR_Q03 and ORF_R04.
		qakSegment.getQueryTag().setValue("SR");
		qakSegment.getQueryResponseStatus().setValue("OK");

		// Now, let's encode the message and look at the output
		HapiContext context = new DefaultHapiContext();
		Parser parser = context.getPipeParser();
		// Encode exceptions go to GetSampleInfoFromLIS and skip DSR_Q03 and the ACK.
		String encodedMessage = parser.encode(qck);
		System.out.println("Printing ER7 Encoded Message:");
		System.out.println(encodedMessage);		
		
		// 解析
		Message hapiMsg = null;
		try {
			// Round-trip parse; on failure the method prints and returns.
			hapiMsg = parser.parse(encodedMessage);
		} catch (EncodingNotSupportedException e) {
			e.printStackTrace();
			return;
		} catch (HL7Exception e) {
			e.printStackTrace();
			return;
		}
		// MSH, MSA, QAK and ERR are fetched from the parsed QCK_Q02.
		QCK_Q02 qckMsg = (QCK_Q02)hapiMsg;
		
		//MSH
		MSH msh = qckMsg.getMSH();

		//MSA
		MSA msa = qckMsg.getMSA();
		
		//QAK
		QAK qak = qckMsg.getQAK();
		
		//ERR
		ERR err = qckMsg.getERR();
	}
	
	/**
	 * Builds the opening query of the sample-information exchange with MSH, QRD, QRF and a DSC,
	 * then round-trips it.
	 */
	public static void QRY_Q02() throws HL7Exception
	{
		QRY_Q02 qry = new QRY_Q02();
		
		MSH mshSegment = qry.getMSH();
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
		// MSH-9 encodes as QRY^Q02^QRY_Q02.
		mshSegment.getMessageType().getMessageType().setValue("QRY");
		mshSegment.getMessageType().getTriggerEvent().setValue("Q02");
		mshSegment.getMessageType().getMessageStructure().setValue("QRY_Q02");
		mshSegment.getMessageControlID().setValue("消息控制ID");
		mshSegment.getProcessingID().setValue("P");
		mshSegment.getVersionID().getVersionID().setValue("2.4");
		mshSegment.getApplicationAcknowledgmentType().setValue("0");
		mshSegment.getCountryCode().setValue("CHN");	
		mshSegment.getCharacterSet().setValue("UTF8");	

		// The QRD defines the query. The DSR_Q03 response repeats most of these values in its own
		// QRD.
		QRD qrdSegment = qry.getQRD();
		qrdSegment.getQueryDateTime().getTimeOfAnEvent().setValue("20151210130202");
		qrdSegment.getQueryFormatCode().setValue("R");
		qrdSegment.getQueryPriority().setValue("D");
		qrdSegment.getQueryID().setValue("递增ID");
		// The quantity component is set to a 14-digit string here, while the other QRD builders
		// leave it empty.
		qrdSegment.getQuantityLimitedRequest().getQuantity().setValue("20151210130202");
		qrdSegment.getQuantityLimitedRequest().getUnits().getIdentifier().setValue("单位");
		qrdSegment.getWhatSubjectFilter(0).getIdentifier().setValue("OTH");
		qrdSegment.getQueryResultsLevel().setValue("T");
		
		// QRF uses the same filter and qualifier values as the other query builders.
		QRF qrfSegment = qry.getQRF();
		qrfSegment.getWhereSubjectFilter(0).setValue("查询系统/设备");
		qrfSegment.getWhenDataStartDateTime().getTimeOfAnEvent().setValue("20151210130202");
		qrfSegment.getWhenDataEndDateTime().getTimeOfAnEvent().setValue("20151210130202");
		qrfSegment.getWhichDateTimeQualifier(0).setValue("RC");
		qrfSegment.getWhichDateTimeStatusQualifier(0).setValue("COR");
		qrfSegment.getDateTimeSelectionQualifier(0).setValue("ALL");

		// Unlike the DSR response, this DSC carries a continuation pointer and the style "F".
		DSC dscSegment = qry.getDSC();
		dscSegment.getContinuationPointer().setValue("指示器");
		dscSegment.getContinuationStyle().setValue("F");

		// Now, let's encode the message and look at the output
		HapiContext context = new DefaultHapiContext();
		Parser parser = context.getPipeParser();
		// This is the first call in GetSampleInfoFromLIS, so an encode exception here skips the
		// whole rest of that exchange.
		String encodedMessage = parser.encode(qry);
		System.out.println("Printing ER7 Encoded Message:");
		System.out.println(encodedMessage);		
		
		// 解析
		Message hapiMsg = null;
		try {
			// Round-trip parse; on failure the method prints and returns.
			hapiMsg = parser.parse(encodedMessage);
		} catch (EncodingNotSupportedException e) {
			e.printStackTrace();
			return;
		} catch (HL7Exception e) {
			e.printStackTrace();
			return;
		}
		// The variable is named orfMsg but holds the parsed QRY_Q02. DSC is fetched as well as the
		// query segments.
		QRY_Q02 orfMsg = (QRY_Q02)hapiMsg;
		
		//MSH
		MSH msh = orfMsg.getMSH();

		//QRD
		QRD qrd = orfMsg.getQRD();
		
		//QRF
		QRF qrf = orfMsg.getQRF();
		
		//DSC
		DSC dsc = orfMsg.getDSC();
	}
	
	//肯定消息确认
	public static void OkACK(String messageType, 
	 		              String triggerEvent, 
	 		              String messageStruct, 
	 		              String messageControlID)
			throws HL7Exception {


		// Builds a positive acknowledgment. The caller's type, trigger and structure strings go
		// into MSH-9, and all other MSH and MSA values are fixed literals. The message is encoded,
		// printed and round-tripped; nothing is returned to the caller.
		ACK ack = new ACK();

		// Show how to populate some of the segments.
		
		// Populate the MSH Segment
		MSH mshSegment = ack.getMSH();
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
		// The three parameters are written unchanged into MSH-9's components, so a call with
		// ("ACK", "U08", "ACK", ...) yields ACK^U08^ACK.
		mshSegment.getMessageType().getMessageType().setValue(messageType);
		mshSegment.getMessageType().getTriggerEvent().setValue(triggerEvent);
		mshSegment.getMessageType().getMessageStructure().setValue(messageStruct);
		// MSH-10 is a fixed literal, and messageControlID plays no part in it.
		mshSegment.getMessageControlID().setValue("消息控制ID");
		mshSegment.getProcessingID().setValue("P");
		mshSegment.getVersionID().getVersionID().setValue("2.4");
		mshSegment.getApplicationAcknowledgmentType().setValue("0");
		mshSegment.getCountryCode().setValue("CHN");	
		mshSegment.getCharacterSet().setValue("UTF8");	

		// Populate the MSA Segment
		MSA msaSegment = ack.getMSA();
		// AA is the accepting acknowledgment code. ErrorACK writes AR into the same field.
		msaSegment.getAcknowledgementCode().setValue("AA");
		msaSegment.getMessageControlID().setValue("消息控制ID");
		msaSegment.getTextMessage().setValue("应用程序内部错误");
		// The error condition stays "0" here, while ErrorACK sets "207".
		msaSegment.getErrorCondition().getIdentifier().setValue("0");

		// Now, let's encode the message and look at the output
		HapiContext context = new DefaultHapiContext();
		Parser parser = context.getPipeParser();
		// Encode exceptions propagate to the scenario method that called this one.
		String encodedMessage = parser.encode(ack);
		System.out.println("Printing ER7 Encoded Message:");
		System.out.println(encodedMessage);		
		
		//ACK를 받았다는 확인
		Message hapiMsg = null;
		try {
			// Round-trip parse; on failure the method prints and returns.
			hapiMsg = parser.parse(encodedMessage);
		} catch (EncodingNotSupportedException e) {
			e.printStackTrace();
			return;
		} catch (HL7Exception e) {
			e.printStackTrace();
			return;
		}
		// A generic ACK parses into this v24 ACK class, which the cast relies on.
		ACK ackMsg = (ACK)hapiMsg;

		// MSH and MSA are the only segments populated, so they are the only ones fetched.
		MSH msh = ackMsg.getMSH();
		MSA msa = ackMsg.getMSA();
	}
	
	//인식하지 못한 에러 메시지
	public static void ErrorACK(String messageType, 
			                  String triggerEvent, 
			                  String messageStruct, 
			                  String messageControlID)
			throws HL7Exception {


		// Builds a rejecting acknowledgment with an MSA and an ERR locating the problem. It
		// otherwise follows OkACK step for step, including taking MSH-9 from the parameters and
		// using literals for the control ID.
		ACK ack = new ACK();

		// Show how to populate some of the segments.
		
		// Populate the MSH Segment
		MSH mshSegment = ack.getMSH();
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
		// MSH-9 is taken from the parameters, the same as in OkACK.
		mshSegment.getMessageType().getMessageType().setValue(messageType);
		mshSegment.getMessageType().getTriggerEvent().setValue(triggerEvent);
		mshSegment.getMessageType().getMessageStructure().setValue(messageStruct);
		mshSegment.getMessageControlID().setValue("消息控制ID");
		mshSegment.getProcessingID().setValue("P");
		mshSegment.getVersionID().getVersionID().setValue("2.4");
		mshSegment.getApplicationAcknowledgmentType().setValue("0");
		mshSegment.getCountryCode().setValue("CHN");	
		mshSegment.getCharacterSet().setValue("UTF8");	

		// Populate the MSA Segment
		MSA msaSegment = ack.getMSA();
		// AR marks the acknowledgment as a rejection, which separates this message from OkACK's
		// AA.
		msaSegment.getAcknowledgementCode().setValue("AR");
		msaSegment.getMessageControlID().setValue("消息控制ID");
		msaSegment.getTextMessage().setValue("应用程序内部错误");
		// The error condition identifier is set to "207", while OkACK uses "0".
		msaSegment.getErrorCondition().getIdentifier().setValue("207");

		// The ERR segment has no counterpart in OkACK. Its first repetition gets segment, sequence
		// and field-position components plus a coded error identifier and text.
		ERR errSegment = ack.getERR();
		errSegment.getErrorCodeAndLocation(0).getSegmentID().setValue("段ID");
		errSegment.getErrorCodeAndLocation(0).getSequence().setValue("组件Index");
		errSegment.getErrorCodeAndLocation(0).getFieldPosition().setValue("域位置");
		errSegment.getErrorCodeAndLocation(0).getCodeIdentifyingError().getIdentifier().setValue("错误代码");
		errSegment.getErrorCodeAndLocation(0).getCodeIdentifyingError().getText().setValue("错误描述");

		// Now, let's encode the message and look at the output
		HapiContext context = new DefaultHapiContext();
		Parser parser = context.getPipeParser();
		// Encode exceptions propagate to the caller.
		String encodedMessage = parser.encode(ack);
		System.out.println("Printing ER7 Encoded Message:");
		System.out.println(encodedMessage);		
		
		//ACK를 받았다는 확인
		Message hapiMsg = null;
		try {
			// Round-trip parse; on failure the method prints and returns.
			hapiMsg = parser.parse(encodedMessage);
		} catch (EncodingNotSupportedException e) {
			e.printStackTrace();
			return;
		} catch (HL7Exception e) {
			e.printStackTrace();
			return;
		}
		// Cast back to ACK before fetching the three populated segments.
		ACK ackMsg = (ACK)hapiMsg;

		MSH msh = ackMsg.getMSH();
		MSA msa = ackMsg.getMSA();
		// ERR is fetched in addition to MSH and MSA because this builder populated it.
		ERR err = ackMsg.getERR();
	}
	
	/**
	 * Builds an equipment command message with status, one command segment and a role segment,
	 * then round-trips it. RemoteControl follows it with an ACK.
	 */
	public static void EAC_U07() throws HL7Exception
	{
		EAC_U07 eac = new EAC_U07();
		
		MSH mshSegment = eac.getMSH();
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
		// MSH-9 encodes as EAC^U07^EAC_U07.
		mshSegment.getMessageType().getMessageType().setValue("EAC");
		mshSegment.getMessageType().getTriggerEvent().setValue("U07");
		mshSegment.getMessageType().getMessageStructure().setValue("EAC_U07");
		mshSegment.getMessageControlID().setValue("消息控制ID");
		mshSegment.getProcessingID().setValue("P");
		mshSegment.getVersionID().getVersionID().setValue("2.4");
		mshSegment.getApplicationAcknowledgmentType().setValue("0");
		mshSegment.getCountryCode().setValue("CHN");			
		mshSegment.getCharacterSet().setValue("UTF8");
		
		//EQU
		EQU equSegment = eac.getEQU();
		// Full equipment status with a 14-digit event time, filled as in the update messages.
		equSegment.getEquipmentInstanceIdentifier().getEntityIdentifier().setValue("设备标识符");
		equSegment.getEquipmentInstanceIdentifier().getNamespaceID().setValue("设备名称");
		equSegment.getEquipmentInstanceIdentifier().getUniversalID().setValue("机构ID");
		// This event time is a concrete timestamp; EAR_U08 leaves its event time empty.
		equSegment.getEventDateTime().getTimeOfAnEvent().setValue("20151210130202");
		equSegment.getEquipmentState().getIdentifier().setValue("设备状态标识符");
		equSegment.getEquipmentState().getText().setValue("设备状态文本");
		equSegment.getLocalRemoteControlState().getIdentifier().setValue("本地/远程控制状态标识符");
		equSegment.getLocalRemoteControlState().getText().setValue("本地/远程控制状态文本");
		equSegment.getAlertLevel().getIdentifier().setValue("告警级别标识符");
		equSegment.getAlertLevel().getText().setValue("告警级别文本");

		//ECD
		ECD eqpSegment = eac.getECD(0);
		// The first repetition of the repeating command segment, held in a variable named
		// eqpSegment. The reference command number is set to an empty string.
		eqpSegment.getReferenceCommandNumber().setValue("");
		// The command is a coded element, given as identifier and text.
		eqpSegment.getRemoteControlCommand().getIdentifier().setValue("命令标识符");
		eqpSegment.getRemoteControlCommand().getText().setValue("命令描述");
		eqpSegment.getResponseRequired().setValue("必要响应");
		// The start and end of the requested completion window are both set to empty strings.
		eqpSegment.getRequestedCompletionTime().getStartDateTime().getTimeOfAnEvent().setValue("");
		eqpSegment.getRequestedCompletionTime().getEndDateTime().getTimeOfAnEvent().setValue("");

		//ROL
		ROL rolSegment = eac.getROL();
		// Role segment filled as in the other equipment messages.
		rolSegment.getRoleInstanceID().setValue("角色实例ID");
		rolSegment.getActionCode().setValue("行为码");
		rolSegment.getRoleROL().getIdentifier().setValue("角色ID");
		rolSegment.getRoleROL().getText().setValue("角色描述");
		rolSegment.getRolePerson().setValue("角色人");
		rolSegment.getRoleActionReason().getIdentifier().setValue("行动原因ID");	
		rolSegment.getRoleActionReason().getText().setValue("行动原因描述");
		rolSegment.getOrganizationUnitTypeROL().getIdentifier().setValue("组织ID");
		rolSegment.getOrganizationUnitTypeROL().getText().setValue("组织描述");
		rolSegment.getOfficeHomeAddress(0).getStreetAddress().getStreetOrMailingAddress().setValue("办公室/家庭详细地址");
		rolSegment.getPhone().setValue("角色实例联系方式");
		
		// Now, let's encode the message and look at the output
		HapiContext context = new DefaultHapiContext();
		Parser parser = context.getPipeParser();
		// Encode exceptions propagate through RemoteControl to main.
		String encodedMessage = parser.encode(eac);
		System.out.println("Printing ER7 Encoded Message:");
		System.out.println(encodedMessage);	
		
		// 解析
		Message hapiMsg = null;
		try {
			// Round-trip parse; on failure the method prints and returns, and RemoteControl still
			// builds its ACK.
			hapiMsg = parser.parse(encodedMessage);
		} catch (EncodingNotSupportedException e) {
			e.printStackTrace();
			return;
		} catch (HL7Exception e) {
			e.printStackTrace();
			return;
		}
		// The parsed EAC_U07 supplies the equipment, first command and role segments.
		EAC_U07 eacMsg = (EAC_U07)hapiMsg;
	
		//MSH
		MSH msh = eacMsg.getMSH();
		
		//EQU
		EQU equ = eacMsg.getEQU();
		
		//ECD
		ECD eqp = eacMsg.getECD(0);
		
		//ROL
		ROL rol = eacMsg.getROL();
	}
	
	/**
	 * Builds the equipment command response, in which each command and its result travel as a pair
	 * in a COMMAND_RESPONSE group. It then round-trips the message.
	 */
	public static void EAR_U08() throws HL7Exception
	{
		EAR_U08 ear = new EAR_U08();
		
		MSH mshSegment = ear.getMSH();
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
		// MSH-9 encodes as EAR^U08^EAR_U08.
		mshSegment.getMessageType().getMessageType().setValue("EAR");
		mshSegment.getMessageType().getTriggerEvent().setValue("U08");
		mshSegment.getMessageType().getMessageStructure().setValue("EAR_U08");
		mshSegment.getMessageControlID().setValue("消息控制ID");
		mshSegment.getProcessingID().setValue("P");
		mshSegment.getVersionID().getVersionID().setValue("2.4");
		mshSegment.getApplicationAcknowledgmentType().setValue("0");
		mshSegment.getCountryCode().setValue("CHN");			
		mshSegment.getCharacterSet().setValue("UTF8");
		
		//EQU
		EQU equSegment = ear.getEQU();
		// Equipment identification and status, with the event time left empty.
		equSegment.getEquipmentInstanceIdentifier().getEntityIdentifier().setValue("设备标识符");
		equSegment.getEquipmentInstanceIdentifier().getNamespaceID().setValue("设备名称");
		equSegment.getEquipmentInstanceIdentifier().getUniversalID().setValue("机构ID");
		// An empty event time, unlike the 14-digit value in EAC_U07.
		equSegment.getEventDateTime().getTimeOfAnEvent().setValue("");
		equSegment.getEquipmentState().getIdentifier().setValue("设备状态标识符");
		equSegment.getEquipmentState().getText().setValue("设备状态文本");
		equSegment.getLocalRemoteControlState().getIdentifier().setValue("本地/远程控制状态标识符");
		equSegment.getLocalRemoteControlState().getText().setValue("本地/远程控制状态文本");
		equSegment.getAlertLevel().getIdentifier().setValue("告警级别标识符");
		equSegment.getAlertLevel().getText().setValue("告警级别文本");

		//COMMAND_RESPONSE
		ECD eqpSegment = ear.getCOMMAND_RESPONSE(0).getECD();
		// The ECD is reached through the first COMMAND_RESPONSE repetition rather than directly,
		// which keeps it paired with the ECR of that same repetition.
		eqpSegment.getReferenceCommandNumber().setValue("");
		eqpSegment.getRemoteControlCommand().getIdentifier().setValue("命令标识符");
		eqpSegment.getRemoteControlCommand().getText().setValue("命令描述");
		eqpSegment.getResponseRequired().setValue("必要响应");
		// Taken from the same group repetition, index 0, so this result is encoded right after the
		// command it answers.
		ECR ecrSegment = ear.getCOMMAND_RESPONSE(0).getECR();
		ecrSegment.getCommandResponse().getIdentifier().setValue("命令响应情况标识符");
		ecrSegment.getCommandResponse().getText().setValue("命令响应情况文本");
		// The completion time is set to an empty string.
		ecrSegment.getDateTimeCompleted().getTimeOfAnEvent().setValue("");
		// The first repetition of the command response parameters holds the returned text.
		ecrSegment.getCommandResponseParameters(0).setValue("命令响应返回信息");

		//ROL
		ROL rolSegment = ear.getROL();
		// Role segment filled as in the other equipment messages.
		rolSegment.getRoleInstanceID().setValue("角色实例ID");
		rolSegment.getActionCode().setValue("行为码");
		rolSegment.getRoleROL().getIdentifier().setValue("角色ID");
		rolSegment.getRoleROL().getText().setValue("角色描述");
		rolSegment.getRolePerson().setValue("角色人");
		rolSegment.getRoleActionReason().getIdentifier().setValue("行动原因ID");	
		rolSegment.getRoleActionReason().getText().setValue("行动原因描述");
		rolSegment.getOrganizationUnitTypeROL().getIdentifier().setValue("组织ID");
		rolSegment.getOrganizationUnitTypeROL().getText().setValue("组织描述");
		rolSegment.getOfficeHomeAddress(0).getStreetAddress().getStreetOrMailingAddress().setValue("办公室/家庭详细地址");
		rolSegment.getPhone().setValue("角色实例联系方式");
		
		// Now, let's encode the message and look at the output
		HapiContext context = new DefaultHapiContext();
		Parser parser = context.getPipeParser();
		// Encode exceptions propagate through RemoteControl to main and skip the final ACK.
		String encodedMessage = parser.encode(ear);
		System.out.println("Printing ER7 Encoded Message:");
		System.out.println(encodedMessage);	
		
		// 解析
		Message hapiMsg = null;
		try {
			// Round-trip parse; on failure the method prints and returns.
			hapiMsg = parser.parse(encodedMessage);
		} catch (EncodingNotSupportedException e) {
			e.printStackTrace();
			return;
		} catch (HL7Exception e) {
			e.printStackTrace();
			return;
		}
		// The parsed EAR_U08 is read through the same group path used to build it.
		EAR_U08 earMsg = (EAR_U08)hapiMsg;
	
		//MSH
		MSH msh = earMsg.getMSH();
		
		//EQU
		EQU equ = earMsg.getEQU();
		
		//COMMAND_RESPONSE
		ECD eeq = earMsg.getCOMMAND_RESPONSE(0).getECD();
		
		// The ECR comes from the same COMMAND_RESPONSE repetition as the ECD fetched just before
		// it, so the pair stays matched after parsing.
		ECR eer = earMsg.getCOMMAND_RESPONSE(0).getECR();
		
		//ROL
		ROL rol = earMsg.getROL();
	}
}
