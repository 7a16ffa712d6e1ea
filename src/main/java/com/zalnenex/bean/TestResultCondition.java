/*
 * Carries a TestResult used as a filter, plus start and end times.
 * queryTestResultByConditionHistory calls inner's getters directly, so inner must be set, and it
 * compares endTime with <= so the end is included.
 */
package com.zalnenex.bean;

/**
 * 历史查询条件：inner中为空的字段不作筛选，样本类型"-1"为任意
 */
public class TestResultCondition {
	private TestResult inner;
	private String startTime;
	private String endTime;

	public TestResult getInner() {
		return inner;
	}

	public void setInner(TestResult inner) {
		this.inner = inner;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
}
