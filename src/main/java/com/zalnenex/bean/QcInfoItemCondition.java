/*
 * Bundles a QcInfoItem filter with start and end date strings for QueryQcDatasByCond. That method
 * appends " 23:59:59" to the end date and accepts a null inner.
 */
package com.zalnenex.bean;

/**
 * 质控数据查询条件：inner中为空的字段不作筛选，日期为yyyy-MM-dd（含结束日）
 */
public class QcInfoItemCondition {
	private QcInfoItem inner;
	private String startTime;
	private String endTime;

	public QcInfoItem GetInner() {
		return inner;
	}

	public void SetInner(QcInfoItem inner) {
		this.inner = inner;
	}

	public String GetStartTime() {
		return startTime;
	}

	public void SetStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String GetEndTime() {
		return endTime;
	}

	public void SetEndTime(String endTime) {
		this.endTime = endTime;
	}
}
