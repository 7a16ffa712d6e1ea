/*
 * Holds one OriResult row: peak, ratio and computed values as text, plus a time, serial number,
 * barcode, item, three temperatures and two integer modes. DBManager fills it by matching each
 * column name to a field name with case ignored, and writes it back the same way. Renaming a field
 * therefore changes or breaks its column mapping. The accessors only store and return values.
 */
package com.zalnenex.bean;

/**
 * 原始结果（OriResult表）：各峰值、比值与计算值
 */
public class OriResult {
	/**
	 * Kept as strings, so values are stored and returned exactly as written, without numeric
	 * parsing.
	 */
	private String T1;
	private String T2;
	private String T3;
	private String C;
	private String TC1;
	private String TC2;
	private String TC3;
	private String value1;
	private String value2;
	private String value3;
	private String time;
	private String number;
	private String barCode;
	private String item;
	/**
	 * queryOriResultBySerial looks rows up by this value and keeps the first match.
	 */
	private String serialNumber;
	/**
	 * Filled through DBManager's decode, which parses the column text as a double; a NULL column
	 * leaves 0.0.
	 */
	private double calTemp;
	private double startTemp;
	private double endTemp;
	/**
	 * Column text is parsed as a number and truncated, so "2.0" becomes 2 and empty text becomes
	 * 0.
	 */
	private int ID_Type;
	private int testMode;

	public String getT1() {
		return T1;
	}

	public void setT1(String T1) {
		this.T1 = T1;
	}

	public String getT2() {
		return T2;
	}

	public void setT2(String T2) {
		this.T2 = T2;
	}

	public String getT3() {
		return T3;
	}

	public void setT3(String T3) {
		this.T3 = T3;
	}

	public String getC() {
		return C;
	}

	public void setC(String C) {
		this.C = C;
	}

	public String getTC1() {
		return TC1;
	}

	public void setTC1(String TC1) {
		this.TC1 = TC1;
	}

	public String getTC2() {
		return TC2;
	}

	public void setTC2(String TC2) {
		this.TC2 = TC2;
	}

	public String getTC3() {
		return TC3;
	}

	public void setTC3(String TC3) {
		this.TC3 = TC3;
	}

	public String getValue1() {
		return value1;
	}

	public void setValue1(String value1) {
		this.value1 = value1;
	}

	public String getValue2() {
		return value2;
	}

	public void setValue2(String value2) {
		this.value2 = value2;
	}

	public String getValue3() {
		return value3;
	}

	public void setValue3(String value3) {
		this.value3 = value3;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getBarCode() {
		return barCode;
	}

	public void setBarCode(String barCode) {
		this.barCode = barCode;
	}

	public String getItem() {
		return item;
	}

	public void setItem(String item) {
		this.item = item;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public double getCalTemp() {
		return calTemp;
	}

	public void setCalTemp(double calTemp) {
		this.calTemp = calTemp;
	}

	public double getStartTemp() {
		return startTemp;
	}

	public void setStartTemp(double startTemp) {
		this.startTemp = startTemp;
	}

	public double getEndTemp() {
		return endTemp;
	}

	public void setEndTemp(double endTemp) {
		this.endTemp = endTemp;
	}

	public int getID_Type() {
		return ID_Type;
	}

	public void setID_Type(int ID_Type) {
		this.ID_Type = ID_Type;
	}

	public int getTestMode() {
		return testMode;
	}

	public void setTestMode(int testMode) {
		this.testMode = testMode;
	}
}
