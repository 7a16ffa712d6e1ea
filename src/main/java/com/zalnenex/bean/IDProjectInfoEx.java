/*
 * Holds one test project's calibration and reporting parameters as public fields and is serialized
 * as a whole through Serializable. The constructor gives every array a fixed size and fills each
 * string slot with empty text, so readers can index the arrays without null checks. println then
 * dumps the fields to standard output, including the x/y point pairs stored one per map in m_xy.
 */
package com.zalnenex.bean;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class IDProjectInfoEx implements Serializable
{
	/**
	 * Keeps serialized instances readable across recompiles; if this value changes, streams
	 * written under the old value fail to load with InvalidClassException.
	 */
	private static final long serialVersionUID = 3090606835620744208L;
	
	public String m_barCode = "";
	public String m_batchNO = "";
	public byte m_dimen[];//曲线1幂，曲线2幂
	public byte m_t;
	public byte m_c;//C的值
	public byte m_DataLen;//标准点个数
	public byte m_unlog;//是否取对数 (1：不取，0：取)
	public byte m_multiCurve;//几组曲线
	public byte m_divisionIndex;//分段点
	public int m_countdowntime;//倒计时=反应等待时间
	public int m_testtime;//测试时间
	public byte m_decimalDigits;//结果小数点
	public String m_title = "";//项目title
	public int m_projectCount;//项目名称个数
	public String m_unit = "";//浓度单位
	public int m_testboundcount;//测试浓度范围个数N
	/**
	 * The constructor creates seven slots, indexed as println labels them: serum, whole blood,
	 * urine, feces, QC fluid, swab and other.
	 */
	public float m_SampleTypeFactor[];//样本类型系数
	
	public String m_projectName[] = new String[5];//项目名称
	public float m_testBound[][];//浓度范围上下限
	
	public float m_para[];
	public int m_which;
	/**
	 * Each map is read as a single point: println takes only the first key and first value the map
	 * iterates, so extra pairs in one map are ignored and an empty map throws
	 * NoSuchElementException.
	 */
	public List<HashMap<Float,Float>>  m_xy;//x,y 值
	
	public int[] ItemNum = new int[2];
	
	public String m_printData[][];
	
	public IDProjectInfoEx() 
	{
		for (int i = 0; i < m_projectName.length; i++) 
		{
			m_projectName[i] = "";		
		}
		
		m_SampleTypeFactor = new float[7];
		m_para =new float[4];
		
		//五行两列
		int[] dimension = new int[]{5,2};
		// Same as new float[5][2]: five ranges of two bounds each, all 0.0f; m_testboundcount does
		// not resize it.
		m_testBound = (float[][])Array.newInstance(float.class, dimension);
		
		m_dimen = new byte[2];
		//初始化二维数组
		int[] dimensionStr = new int[]{5,2};
		// Builds a 5x2 String grid whose slots start null, which is why the loop below fills them
		// with empty strings.
		m_printData = (String[][])Array.newInstance(String.class, dimensionStr);
		for (int i = 0; i < m_printData.length; i++) 
		{
			for (int j = 0; j < m_printData[i].length; j++) 
			{
				m_printData[i][j] = "";		
			}
		}
		m_xy = new ArrayList<HashMap<Float,Float>>();
	}
	
	public void println()
	{
		System.out.println("IDProjectInfoEx:T:"+m_t);
		System.out.println("IDProjectInfoEx:C:"+m_c);
		System.out.println("IDProjectInfoEx:标准点个数:"+m_DataLen);
		System.out.println("IDProjectInfoEx:是否取对数 (1：不取，0：取):"+m_unlog);
		System.out.println("IDProjectInfoEx:几组曲线:"+m_multiCurve);
		System.out.println("IDProjectInfoEx:分段点:"+m_divisionIndex);
		System.out.println("IDProjectInfoEx:曲线1幂:"+m_dimen[0]);
		System.out.println("IDProjectInfoEx:曲线2幂:"+m_dimen[1]);
		System.out.println("IDProjectInfoEx:结果小数点位数:"+m_decimalDigits);
		System.out.println("IDProjectInfoEx:项目title:"+m_title);
		System.out.println("IDProjectInfoEx:项目名称个数:"+m_projectCount);
		System.out.println("IDProjectInfoEx:浓度单位:"+m_unit);
		System.out.println("IDProjectInfoEx:测试浓度范围个数N:"+m_testboundcount);
		System.out.println("IDProjectInfoEx:反应等待时间:"+m_countdowntime);
		System.out.println("IDProjectInfoEx:测试时间:"+m_testtime);
		System.out.println("IDProjectInfoEx:样本类型系数（血清）:"+m_SampleTypeFactor[0]);
		System.out.println("IDProjectInfoEx:样本类型系数（全血）:"+m_SampleTypeFactor[1]);
		System.out.println("IDProjectInfoEx:样本类型系数（尿液）:"+m_SampleTypeFactor[2]);
		System.out.println("IDProjectInfoEx:样本类型系数（粪便）:"+m_SampleTypeFactor[3]);
		System.out.println("IDProjectInfoEx:样本类型系数（质控液）:"+m_SampleTypeFactor[4]);
		System.out.println("IDProjectInfoEx:样本类型系数（拭子）:"+m_SampleTypeFactor[5]);
		System.out.println("IDProjectInfoEx:样本类型系数（其他）:"+m_SampleTypeFactor[6]);
		
		for (int i = 0; i < m_testBound.length; i++) 
		{
			for (int j = 0; j < m_testBound[i].length; j++) 
			{
				System.out.println("IDProjectInfoEx:范围"+i+"上下限:"+m_testBound[i][j]);		
			}
		}

		for (int i = 0; i < m_projectName.length; i++) 
		{
			System.out.println("IDProjectInfoEx:项目名"+i+":"+m_projectName[i]);
		}
		
		for (int i = 0; i < m_printData.length; i++) 
		{
		}
		
		double[] mx = new double[m_xy.size()];
		double[] my = new double[m_xy.size()];
		for (int i = 0; i < m_xy.size(); i++) 
		{
			// The Float goes through its string form, so 0.1f becomes 0.1 rather than the
			// 0.10000000149011612 that a plain widening would give.
			mx[i] = Double.parseDouble(String.valueOf(m_xy.get(i).keySet().iterator().next()));
			my[i] = Double.parseDouble(String.valueOf(m_xy.get(i).values().iterator().next()));
			System.out.println("IDProjectInfoEx: x值:"+mx[i]+"  y值："+my[i]);
		}
	}
}
