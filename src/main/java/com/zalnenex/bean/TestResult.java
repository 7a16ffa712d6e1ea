/*
 * Mutable, serializable record for one test: patient and sample details, submitting and inspecting
 * staff and times, and three parallel sets of item, unit, result and arrow fields, told apart by
 * no suffix, 2 and 3. Every String field starts as "" except simpleType, which starts as "0".
 * Numeric fields start at zero and isSelect at false, so a fresh instance can be read without null
 * checks. getSimpleType turns the stored sample-type code into display text through
 * CS.arraySample, while getSimpleTypeBy returns the raw code. clone makes a field-by-field copy
 * through Object.clone.
 */
package com.zalnenex.bean;

import com.zalnenex.utils.CS;
import com.zalnenex.utils.FileUtils;

import java.io.Serializable;

public class TestResult implements Serializable, Cloneable {
	
	/**
	 * The setters here and below store their argument as given, with no checks, so passing null
	 * replaces the "" default and later readers get null back.
	 */
	public int getSendPOCT() {
		return sendPOCT;
	}

	public void setSendPOCT(int sendPOCT) {
		this.sendPOCT = sendPOCT;
	}

	public int getPoctOK() {
		return poctOK;
	}

	public void setPoctOK(int poctOK) {
		this.poctOK = poctOK;
	}

	public String getResult2() {
		return result2;
	}

	public void setResult2(String result2) {
		this.result2 = result2;
	}

	public String getItem2() {
		return item2;
	}

	public void setItem2(String item2) {
		this.item2 = item2;
	}

	public String getUnit2() {
		return unit2;
	}

	public void setUnit2(String unit2) {
		this.unit2 = unit2;
	}

	public String getResult3() {
		return result3;
	}

	public void setResult3(String result3) {
		this.result3 = result3;
	}

	public String getItem3() {
		return item3;
	}

	public void setItem3(String item3) {
		this.item3 = item3;
	}

	public String getUnit3() {
		return unit3;
	}

	public void setUnit3(String unit3) {
		this.unit3 = unit3;
	}

	/**
	 * The three arrow fields pair by suffix with result, result2 and result3; the class itself
	 * reads and writes them only through these accessors.
	 */
	public String getArrow() {
		return arrow;
	}

	public void setArrow(String arrow) {
		this.arrow = arrow;
	}

	public String getArrow2() {
		return arrow2;
	}

	public void setArrow2(String arrow2) {
		this.arrow2 = arrow2;
	}

	public String getArrow3() {
		return arrow3;
	}

	public void setArrow3(String arrow3) {
		this.arrow3 = arrow3;
	}

	/**
	 * Static accessor for the serialization version, which is 1L; changing that constant makes
	 * previously serialized instances fail to deserialize with InvalidClassException.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	private String serialNumber = "";  //受检人员ID号

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}
	
	public String getSampleNumber() {
		return sampleNumber;
	}

	public void setSampleNumber(String sampleNumber) {
		this.sampleNumber = sampleNumber;
	}

	public String getItem() {
		return item;
	}

	public void setItem(String item) {
		this.item = item;
	}

	/**
	 * The UnitChangeItem fields start with a capital letter, so the parameter names differ in
	 * case, do not shadow them, and the setters assign without this.
	 */
	public String getUnitChangeItem1() {
		return UnitChangeItem1;
	}

	public void setUnitChangeItem1(String unitChangeItem1) {
		UnitChangeItem1 = unitChangeItem1;
	}

	public String getUnitChangeItem2() {
		return UnitChangeItem2;
	}

	public void setUnitChangeItem2(String unitChangeItem2) {
		UnitChangeItem2 = unitChangeItem2;
	}

	public String getUnitChangeItem3() {
		return UnitChangeItem3;
	}

	public void setUnitChangeItem3(String unitChangeItem3) {
		UnitChangeItem3 = unitChangeItem3;
	}

	/** 样本编号**/
	private String sampleNumber = "";
	
	/** item  项目名称**/
	private String item = "";
	
	private String UnitChangeItem1 = "";
	private String UnitChangeItem2 = "";
	private String UnitChangeItem3 = "";

	
	/**
	 * Parses simpleType as a decimal integer on every call. A code above 7 gives "", and any other
	 * code indexes CS.arraySample, so "3" returns CS.arraySample[3]. A non-numeric code such as ""
	 * makes Integer.valueOf throw NumberFormatException; the "0" default keeps a fresh instance
	 * parseable.
	 */
	public String getSimpleType() {
		if (Integer.valueOf(simpleType) > 7){
			return "";
		}
		return CS.arraySample[Integer.valueOf(simpleType)]; 
	}
	/**
	 * Returns the stored code untouched, for callers that need the code rather than the display
	 * text.
	 */
	public String getSimpleTypeBy() {
		return simpleType;
	}

	public void setSimpleType(String simpleType) {
		this.simpleType = simpleType;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDoctorNumber() {
		return doctorNumber;
	}

	public void setDoctorNumber(String doctorNumber) {
		this.doctorNumber = doctorNumber;
	}

	public String getBedNumber() {
		return bedNumber;
	}

	public void setBedNumber(String bedNumber) {
		this.bedNumber = bedNumber;
	}

	public String getPatientNumber() {
		return patientNumber;
	}

	public void setPatientNumber(String patientNumber) {
		this.patientNumber = patientNumber;
	}

	public String getSubmittingDivision() {
		return submittingDivision;
	}

	public void setSubmittingDivision(String submittingDivision) {
		this.submittingDivision = submittingDivision;
	}

	public String getSubmittingDoctor() {
		return submittingDoctor;
	}

	public void setSubmittingDoctor(String submittingDoctor) {
		this.submittingDoctor = submittingDoctor;
	}

	public String getSubmittingTime() {
		return submittingTime;
	}

	public void setSubmittingTime(String submittingTime) {
		this.submittingTime = submittingTime;
	}

	public String getInspectingDoctor() {
		return inspectingDoctor;
	}

	public void setInspectingDoctor(String inspectingDoctor) {
		this.inspectingDoctor = inspectingDoctor;
	}

	public String getInspectingTime() {
		return inspectingTime;
	}

	public void setInspectingTime(String inspectingTime) {
		this.inspectingTime = inspectingTime;
	}

	public String getReviewer() {
		return reviewer;
	}

	public void setReviewer(String reviewer) {
		this.reviewer = reviewer;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public int getAgeType() {
		return ageType;
	}

	public void setAgeType(int ageType) {
		this.ageType = ageType;
	}

	public String getTestTime() {
		return testTime;
	}

	public void setTestTime(String testTime) {
		this.testTime = testTime;
	}
	
	/**
	 * setID's parameter differs in case from the field, so the bare assignment writes ID; until
	 * set, ID is 0.
	 */
	public int getID() {
		return ID;
	}

	public void setID(int iD) {
		ID = iD;
	}

	/**
	 * The boolean getter is named isSelect and its setter setSelect, matching the bean convention
	 * for a boolean property called select.
	 */
	public boolean isSelect() {
		return isSelect;
	}

	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}

	public String getItemTitle() {
		return itemTitle;
	}
	
	public void setItemTitle(String itemTitle) {
		this.itemTitle = itemTitle;
	}

	public String getUnit() {
		return unit;
	}
	
	public void setUnit(String unit) {
		this.unit = unit;
	}
	
	public String getItemcount() {
		return itemcount;
	}

	public void setItemcount(String itemcount) {
		this.itemcount = itemcount;
	}
	
	/** 受检人ID号（主键）**/
	private int ID;
	
	/** 标示哪条被选中**/
	private boolean isSelect = false;
	
	/** 测试项目名称 **/
	private String itemTitle = "";
	
	/** 单位**/
	private String unit = "";
	
	/** 提示**/
	private int poctOK;
	
	/** 指令识别**/
	private int sendPOCT;

	/**项目个数**/
	private String itemcount = "";
	
	/** 定性结果**/
	private String result2 = "";
	
	/** 定性项目**/
	private String item2 = "";
	
	/** 定性单位**/
	private String unit2 = "";
	
	/** 定量结果**/
	private String result3 = "";
	
	/** 定量项目**/
	private String item3 = "";
	
	/** 定量单位**/
	private String unit3 = "";
	
	private String arrow = "";
	private String arrow2 = "";
	private String arrow3 = "";
	
	/**登录用户名**/
	private String user = "";
	
	/** 姓名**/
	private String name =  "";
	
	/** 送检科室**/
	private String submittingDivision =  "";
	
	/** 床号**/
	private String bedNumber =  "";
	
	/** 住院号**/
	private String patientNumber =  "";
	
	/** 医生编号**/
	private String doctorNumber =  "";
	
	/** 送检医生**/
	private String submittingDoctor =  "";
	
	/** 送检时间**/
	private String submittingTime =  "";
	
	/** 检验医生**/
	private String inspectingDoctor =  "";
	
	/** 检验时间**/
	private String inspectingTime =  "";
	
	/** 审核者**/
	private String reviewer =  "";
	
	/** 备注**/
	private String note =  "";
	
	/** 性别**/
	private int sex;
	
	/** 年龄**/
	private int age;
	
	/** 年龄类别**/
	private int ageType;
	
	/** 送检样本类型**/
	private String simpleType = "0";
	
	/** 检测时间**/
	private String testTime = "";
	
	/**
	 * 荧光值
	 */
	private String result = "";
	
	/** 
	 * 序列化
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * 登记条码
	 */
	private String logNo = "";
	
	/**
	 * 检测温度
	 */
	private double temp;

	/** 检测模式 */
	private int testMode;
	
	public String getLogNo() {
		return logNo;
	}

	public void setLogNo(String logNo) {
		this.logNo = logNo;
	}
	
	public double getTemp() {
		return temp;
	}

	/**
	 * Shallow copy: primitives are copied, and String fields share the same immutable objects, so
	 * using the copy's setters never changes the original. The class implements Cloneable, so
	 * super.clone does not throw here; if it did, the exception would be printed, logged through
	 * FileUtils.saveException, and null returned.
	 */
	@Override
	public TestResult clone(){
		TestResult clone = null;
		try {
			clone = (TestResult)super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
			
			// 保存异常信息
			FileUtils.saveException(e);
		}
		return clone;
	}
	
	public void setTemp(double temp) {
		this.temp = temp;
	}

	public int getTestMode() {
		return testMode;
	}

	public void setTestMode(int testMode) {
		this.testMode = testMode;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}
	

}
