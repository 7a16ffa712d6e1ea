/*
 * Pairs an id with a batch number, both strings that start null, through plain getters and
 * setters.
 */
package com.zalnenex.bean;

/**
 * 防串货货单号（AntiCollusionBatch表）
 */
public class FCHGoods {
	private String id;
	private String batchNumber;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getBatchNumber() {
		return batchNumber;
	}

	public void setBatchNumber(String batchNumber) {
		this.batchNumber = batchNumber;
	}
}
