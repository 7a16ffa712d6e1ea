/*
 * Holds a quality-control item's name, its min and max as strings, and an int status, mapped from
 * the QCItem table by column name. updateQCItem creates missing rows with status 0.
 */
package com.zalnenex.bean;

/**
 * 质控锁定项目（QCItem表），status 1 为锁定
 */
public class QCItem {
	private String item;
	private String min;
	private String max;
	private int status;

	public String getItem() {
		return item;
	}

	public void setItem(String item) {
		this.item = item;
	}

	public String getMin() {
		return min;
	}

	public void setMin(String min) {
		this.min = min;
	}

	public String getMax() {
		return max;
	}

	public void setMax(String max) {
		this.max = max;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
