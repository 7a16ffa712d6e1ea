/*
 * Serializable holder for the parameters of one concentration equation: bar code, temperature, log
 * and segmentation switches, X range and split point, two 16-slot coefficient arrays, and
 * sample/peak check values. Callers fill it field by field through setters and read it back
 * through getters. Nothing is validated or derived between fields. println writes every field
 * except m_t, m_c and cc to the Android log under the tag Equation.
 */
package com.zalnenex.bean;

import android.util.Log;

import java.io.Serializable;
import java.util.Arrays;

public class Equation implements Serializable{

	/**
	 * A fixed serialVersionUID lets stored instances still deserialize after compatible field
	 * changes; changing it makes previously serialized objects fail to load with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = -3486645989304061417L;
	private String m_barCode; // 条码号
	private int temperature; // 温度
	/**
	 * Defaults to 1, so an Equation that never gets setmItem logs and reports as item 1.
	 */
	private int mItem = 1; // 第几项
	private int m_unlog; // 是否取对数 (0：不取,1：取)
	private int m_dimension; // 是否分段(0：不分,>0：分)
	/**
	 * Stays null until setM_dimen is called.
	 */
	private int[] m_dimen; // 各次幂（曲线1次幂，曲线2次幂）
	private double yMin; // 第一个点的Y值
	private double divisionX; // 分段点的浓度-X（中值）
	private double xMax; // 浓度X最大值
	private double xMin; // 浓度X最小值
	/**
	 * a0, a1 and cc start as 16 zeros. Their setters swap in the caller's array and their getters
	 * hand out the live array, so in-place edits by any holder change this object.
	 */
	private double[] a0 = new double[16]; // 方程一系数
	private double[] a1 = new double[16]; // 方程二系数

	private int SampleTopFlag = 0; // 冲顶加样判断
	private int addSampleName; // 加样峰值名称
	private int rushTopName; // 冲顶峰值名称
	private int addSampleValue;// 加样值
	private int rushTopValue;// 冲顶值

	private int lsCount; // 标准点总数
	private int moreCure; // New_是否多曲线
	private double aValue; // New_A值
	private int aMode; // New_A值关系
	private int m_calcMethod; // New_计算方法

	private int m_t;
	private int m_c;
	private double[] cc = new double[16];

	public int getLsCount() {
		return lsCount;
	}

	public void setLsCount(int lsCount) {
		this.lsCount = lsCount;
	}

	public int getSampleTopFlag() {
		return SampleTopFlag;
	}

	public void setSampleTopFlag(int sampleTopFlag) {
		SampleTopFlag = sampleTopFlag;
	}

	public int getAddSampleName() {
		return addSampleName;
	}

	public void setAddSampleName(int addSampleName) {
		this.addSampleName = addSampleName;
	}

	public int getRushTopName() {
		return rushTopName;
	}

	public void setRushTopName(int rushTopName) {
		this.rushTopName = rushTopName;
	}

	public int getAddSampleValue() {
		return addSampleValue;
	}

	public void setAddSampleValue(int addSampleValue) {
		this.addSampleValue = addSampleValue;
	}

	public int getRushTopValue() {
		return rushTopValue;
	}

	public void setRushTopValue(int rushTopValue) {
		this.rushTopValue = rushTopValue;
	}

	public String getM_barCode() {
		return m_barCode;
	}

	public void setM_barCode(String m_barCode) {
		this.m_barCode = m_barCode;
	}

	public int getTemperature() {
		return temperature;
	}

	public void setTemperature(int temperature) {
		this.temperature = temperature;
	}

	public int getM_unlog() {
		return m_unlog;
	}

	public void setM_unlog(int m_unlog) {
		this.m_unlog = m_unlog;
	}

	public int getM_dimension() {
		return m_dimension;
	}

	public void setM_dimension(int m_dimension) {
		this.m_dimension = m_dimension;
	}

	public int[] getM_dimen() {
		return m_dimen;
	}

	public void setM_dimen(int[] m_dimen) {
		this.m_dimen = m_dimen;
	}

	public double getyMin() {
		return yMin;
	}

	public void setyMin(double yMin) {
		this.yMin = yMin;
	}

	public double getDivisionX() {
		return divisionX;
	}

	public void setDivisionX(double divisionX) {
		this.divisionX = divisionX;
	}

	public double getxMax() {
		return xMax;
	}

	public void setxMax(double xMax) {
		this.xMax = xMax;
	}

	public double getxMin() {
		return xMin;
	}

	public void setxMin(double xMin) {
		this.xMin = xMin;
	}

	public double[] getA0() {
		return a0;
	}

	public void setA0(double a0[]) {
		this.a0 = a0;
	}

	public double[] getA1() {
		return a1;
	}

	public void setA1(double a1[]) {
		this.a1 = a1;
	}

	public int getmItem() {
		return mItem;
	}

	public void setmItem(int mItem) {
		this.mItem = mItem;
	}

	public int getMoreCure() {
		return moreCure;
	}

	public void setMoreCure(int moreCure) {
		this.moreCure = moreCure;
	}

	public int getM_calcMethod() {
		return m_calcMethod;
	}

	public void setM_calcMethod(int m_calcMethod) {
		this.m_calcMethod = m_calcMethod;
	}

	public double getaValue() {
		return aValue;
	}

	public void setaValue(double aValue) {
		this.aValue = aValue;
	}

	public int getaMode() {
		return aMode;
	}

	public void setaMode(int aMode) {
		this.aMode = aMode;
	}

	public double[] getCc() {
		return cc;
	}

	public void setCc(double[] cc) {
		this.cc = cc;
	}

	public int getM_t() {
		return m_t;
	}

	public void setM_t(int m_t) {
		this.m_t = m_t;
	}

	public int getM_c() {
		return m_c;
	}

	public void setM_c(int m_c) {
		this.m_c = m_c;
	}

	/**
	 * Logs one info line per field and changes no state. It does not throw on unset fields,
	 * because string concatenation and Arrays.toString both render null as the text null.
	 */
	public void println() {
		Log.i("Equation", "=======<<<Equation==Item:" + mItem + "\t温度标识："
				+ temperature + ">>>=======");
		Log.i("Equation", "条码号:" + m_barCode);
		Log.i("Equation", "温度：" + temperature);
		Log.i("Equation", "第几项：" + mItem);
		Log.i("Equation", "是否取对数 (0：不取,1：取)：" + m_unlog);
		Log.i("Equation", "是否分段(0：不分,>0：分)：" + m_dimension);
		// Arrays.toString gives "[1, 2]" and stripping both brackets logs "1, 2"; a0 and a1 below
		// are trimmed the same way and print every slot of whatever array is set, zeros included.
		Log.i("Equation", "次幂（曲线1幂次，曲线2幂次）："
				+ Arrays.toString(m_dimen).replace("[", "").replace("]", ""));
		Log.i("Equation", "浓度X最小值:" + xMin);
		Log.i("Equation", "浓度X最大值:" + xMax);
		Log.i("Equation", "分段点的浓度-X(中值):" + divisionX);
		Log.i("Equation", "第一个点的Y值:" + yMin);
		Log.i("Equation", "冲顶加样判断:" + SampleTopFlag);
		Log.i("Equation", "加样峰值名称:" + addSampleName);
		Log.i("Equation", "冲顶峰值名称:" + rushTopName);
		Log.i("Equation", "加样值:" + addSampleValue);
		Log.i("Equation", "冲顶值:" + rushTopValue);
		Log.i("Equation", "标准点总数:" + lsCount);
		Log.i("Equation", "方程一系数:"
				+ Arrays.toString(a0).replace("[", "").replace("]", ""));
		Log.i("Equation", "方程二系数:"
				+ Arrays.toString(a1).replace("[", "").replace("]", ""));
		Log.i("Equation", "New_是否多曲线：" + moreCure);
		Log.i("Equation", "New_计算方法：" + m_calcMethod);
		Log.i("Equation", "New_A值：" + aValue);
		Log.i("Equation", "New_A值关系：" + aMode);
	}
}
