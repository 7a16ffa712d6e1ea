/*
 * Holds one scan record of serial number, data text and time. DBManager inserts it through
 * column-matched fields and looks it up by serial number, keeping the first row.
 */
package com.zalnenex.bean;

/**
 * 测试的原始扫描数据（RawData表）
 */
public class RawData {
	private String serialNumber;
	private String data;
	private String time;

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
