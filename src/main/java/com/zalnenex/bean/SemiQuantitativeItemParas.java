/*
 * Holds a batch number, item name and cutoff range, all as strings. Rows are looked up by batch
 * and item together, and a lookup with no match yields an instance whose fields are all null.
 */
package com.zalnenex.bean;

/**
 * 半定量项目的cutoff（SemiQuantitativeItemParas表）
 */
public class SemiQuantitativeItemParas {
	private String batchNo;
	private String itemName;
	private String cutoffMin;
	private String cutoffMax;

	public String getBatchNo() {
		return batchNo;
	}

	public void setBatchNo(String batchNo) {
		this.batchNo = batchNo;
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public String getCutoffMin() {
		return cutoffMin;
	}

	public void setCutoffMin(String cutoffMin) {
		this.cutoffMin = cutoffMin;
	}

	public String getCutoffMax() {
		return cutoffMax;
	}

	public void setCutoffMax(String cutoffMax) {
		this.cutoffMax = cutoffMax;
	}
}
