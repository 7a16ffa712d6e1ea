/*
 * Plain holder of three strings (division, doctor and sample), each null until set, with one
 * unchecked getter and setter apiece.
 */
package com.zalnenex.bean;

public class WorkLoad {
	
	private String Division;
	private String Doctor;
	private String Sample;
	
	public String getDivision() {
		return Division;
	}
	public void setDivision(String division) {
		Division = division;
	}
	public String getDoctor() {
		return Doctor;
	}
	public void setDoctor(String doctor) {
		Doctor = doctor;
	}
	public String getSample() {
		return Sample;
	}
	public void setSample(String sample) {
		Sample = sample;
	}

}
