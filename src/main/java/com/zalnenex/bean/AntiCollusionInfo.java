/*
 * Holds anti-collusion state as plain fields: status strings, an area code, an integer attribute,
 * an area attribute and a compatibility flag. Its getters and setters store and return values
 * unchanged and check nothing.
 */
package com.zalnenex.bean;

/**
 * 防串货信息：system.db中的状态，以及配置服务器下发的仪器属性、区域与兼容标志
 */
public class AntiCollusionInfo {
	private String status;
	private String areaStatus;
	private String areaCode;
	private String primaryCareStatus;
	/**
	 * Reads 0 until set.
	 */
	private int attr;
	private String areaAttr;
	/**
	 * Reads false until set; its getter uses the get prefix rather than is.
	 */
	private boolean compatible;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getAreaStatus() {
		return areaStatus;
	}

	public void setAreaStatus(String areaStatus) {
		this.areaStatus = areaStatus;
	}

	public String getAreaCode() {
		return areaCode;
	}

	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}

	public String getPrimaryCareStatus() {
		return primaryCareStatus;
	}

	public void setPrimaryCareStatus(String primaryCareStatus) {
		this.primaryCareStatus = primaryCareStatus;
	}

	public int getAttr() {
		return attr;
	}

	public void setAttr(int attr) {
		this.attr = attr;
	}

	public String getAreaAttr() {
		return areaAttr;
	}

	public void setAreaAttr(String areaAttr) {
		this.areaAttr = areaAttr;
	}

	public boolean getCompatible() {
		return compatible;
	}

	public void setCompatible(boolean compatible) {
		this.compatible = compatible;
	}
}
