/*
 * Mutable, serializable record of an ID chip's test settings: peak positions and point windows,
 * calculation and log/segment switches, version numbers, project names, unit, timing, sample-type
 * factors, ranges, print text and per-project extras. The constructor allocates every array at a
 * fixed size, and println indexes those arrays directly. println therefore needs an instance whose
 * arrays have not been replaced by shorter ones or null. All fields are public and written
 * directly by callers, and nothing keeps counts such as l_count or m_testboundcount in step with
 * array lengths.
 */
package com.zalnenex.bean;

import android.util.Log;

import java.io.Serializable;

public class IDCardInfo implements Serializable {

	/**
	 * Fixed so that stored instances keep deserializing; changing it breaks loading of objects
	 * serialized earlier.
	 */
	private static final long serialVersionUID = 3784052334726595534L;
	public String m_barCode = new String();
	public int m_T1Pos; // 峰值位置
	public int m_T2Pos; // 峰值位置
	public int m_CPos; // 峰值位置
	public int X1_start; // x1下限
	public int X1_end; // x1上限
	public int X2_start; // x2下限
	public int X2_end; // x2上限
	public int X3_start; // x3下限
	public int X3_end; // x3上限
	/**
	 * Only the X4 window has built-in bounds (131 to 174); the X1 to X3 bounds start at 0 until a
	 * caller sets them.
	 */
	public int X4_start = 131; // x4下限
	public int X4_end = 174; // x4上限
	/**
	 * Each of the four windows samples 5 points unless overwritten.
	 */
	public int m_NumberX1 = 5; // 取点数X1
	public int m_NumberX2 = 5; // 取点数X2
	public int m_NumberX3 = 5; // 取点数X3
	public int m_NumberX4 = 5; // 取点数X4
	public int isSampleTop = 0;
	public int rushTop; // 冲顶结果
	public int addSample; // 加样结果
	public int m_calcMethod; // 计算方式
	public int m_unlog; // 是否取对数 (1：不取，0：取)
	public int m_dimension; // 是否分段
	public int m_dimen[]; // 曲线1幂、曲线2幂
	public int m_divisionIndex; // 分段点
	public int m_ItemCount; // id芯片项目总数
	public int m_t;
	public int m_c;
	public int m_projectCount; // 项目名称个数
	public int qualitativeFlag;// 定性检测项目标志
	public int areaControlFlag;// 区域控制标志
	public String m_areaControlCode; // 区域控制代号
	public int ID_mainVer;// ID芯片版本号
	public int ID_subVer;// ID芯片版本号
	public int ID_iteratVer;// ID芯片版本号
	public int l_count; // 标准点数
	public double cc[];
	public double tc[];
	public String barcodeFlag;// 条码标识

	public int ID_Type = 0; // ID卡类型
	public String m_unit = new String(); // 浓度单位
	public int m_projectNo; // ID芯片中的试剂条码
	public String[] m_projectName; // 项目名称
	public String m_title = new String();
	public String m_date = new String();
	public String m_batchNO = new String(); // 产品批号
	public int m_countdowntime; // 反应等待时间
	public int m_testtime; // 测试时间
	public int m_testboundcount; // 测试浓度范围个数N
	public int m_decimalDigits; // 结果小数点保留位数
	public double[][] m_factor;
	public float[] m_SampleTypeFactor;
	public float[] m_para;
	public float[][] m_testBound; // 上下限（总范围）
	public String[][] m_printData; // 打印输出（总范围）
	public IDProjectInfoEx[] m_proEx;
	/**
	 * Allocated at declaration with two slots, separately from the arrays the constructor creates.
	 */
	public int[] ItemNum = new int[2];
	public float[][] m_cutoff;
	/**
	 * Starts at 0 while m_proEx holds two null slots; nothing in this class increments it.
	 */
	public int m_proExCount = 0;

	public void println() {
		System.out.println("IDCardInfo:条码号:" + m_barCode);
		Log.w("WW", "*************<<ID芯片第1项>EXT1>*************");
		// An ID_Type of 0 selects the first label, and any other value selects the second.
		System.out.println("IDCardInfo:ID卡类型:"
				+ (ID_Type == 0 ? "飞测2" : "飞测Plus"));
		System.out.println("IDCardInfo:T1峰值位置:" + m_T1Pos);
		System.out.println("IDCardInfo:T2峰值位置:" + m_T2Pos);
		System.out.println("IDCardInfo:C峰值位置:" + m_CPos);
		System.out.println("IDCardInfo:X1_start:" + X1_start + "__X1_end:"
				+ X1_end);
		System.out.println("IDCardInfo:X2_start:" + X2_start + "__X2_end:"
				+ X2_end);
		System.out.println("IDCardInfo:X3_start:" + X3_start + "__X3_end:"
				+ X3_end);
		System.out.println("IDCardInfo:取点数X1:" + m_NumberX1);
		System.out.println("IDCardInfo:取点数X2:" + m_NumberX2);
		System.out.println("IDCardInfo:取点数X3:" + m_NumberX3);
		System.out.println("IDCardInfo:取点数X4:" + m_NumberX4);
		System.out.println("IDCardInfo:冲顶:" + rushTop);
		System.out.println("IDCardInfo:加样:" + addSample);
		System.out.println("IDCardInfo:计算方式:" + m_calcMethod);
		System.out
		.println("IDCardInfo:是否取对数 (1：不取，0：取):" + m_unlog);
		System.out.println("IDCardInfo:是否分段:" + m_dimension);
		System.out.println("IDCardInfo:分段点:" + m_divisionIndex);
		// Reads indexes 0 and 1 directly, relying on the two-slot m_dimen from the constructor.
		System.out.println("IDCardInfo:曲线1幂:" + m_dimen[0]);
		System.out.println("IDCardInfo:曲线2幂:" + m_dimen[1]);
		System.out.println("IDCardInfo:id芯片项目总数:" + m_ItemCount);
		System.out.println("IDCardInfo:t(仅多项卡使用):" + m_t);
		System.out.println("IDCardInfo:C(仅多项卡使用):" + m_c);
		System.out.println("IDCardInfo:项目名称个数:" + m_projectCount);
		System.out.println("IDCardInfo:定性项目标志:" + qualitativeFlag);
		System.out.println("IDCardInfo:区域控制标志:" + areaControlFlag);
		System.out.println("IDCardInfo:区域控制代号:" + m_areaControlCode);
		System.out
		.println("IDCardInfo:ID芯片版本号:" + ID_mainVer + "." + ID_subVer
				+ "." + ID_iteratVer);
		System.out.println("IDCardInfo:条码标识:" + barcodeFlag);
		// Iterates the real array length, so all five constructor-filled names print, with unused
		// ones shown blank.
		for (int i = 0; i < m_projectName.length; i++)
			System.out.println("IDCardInfo:项目名" + i + ":" + m_projectName[i]);
		System.out.println("IDCardInfo:浓度单位:" + m_unit);
		System.out.println("IDCardInfo:项目title:" + m_title);
		System.out.println("IDCardInfo:ID芯片中的试剂条码:" + m_projectNo);
		System.out.println("IDCardInfo:产品批号:" + m_batchNO);

		Log.w("WW", "*************<<ID芯片第1项>EXT2>*************");
		System.out.println("IDCardInfo:反应等待时间:" + m_countdowntime);
		System.out.println("IDCardInfo:测试时间:" + m_testtime);
		System.out.println("IDCardInfo:测试浓度范围个数N:" + m_testboundcount);
		System.out.println("IDCardInfo:结果小数点位数:" + m_decimalDigits);
		// Fixed indexes 0 to 6 match the seven-slot array from the constructor; a shorter
		// replacement array throws ArrayIndexOutOfBoundsException here, and so does an m_para
		// shorter than 4 below.
		System.out.println("IDCardInfo:样本类型系数（血清）:" + m_SampleTypeFactor[0]);
		System.out.println("IDCardInfo:样本类型系数（全血）:" + m_SampleTypeFactor[1]);
		System.out.println("IDCardInfo:样本类型系数（尿液）:" + m_SampleTypeFactor[2]);
		System.out.println("IDCardInfo:样本类型系数（粪便）:" + m_SampleTypeFactor[3]);
		System.out.println("IDCardInfo:样本类型系数（质控液）:" + m_SampleTypeFactor[4]);
		System.out.println("IDCardInfo:样本类型系数（拭子）:" + m_SampleTypeFactor[5]);
		System.out.println("IDCardInfo:样本类型系数（其他）:" + m_SampleTypeFactor[6]);
		System.out.println("IDCardInfo:paraA0:" + m_para[0]);
		System.out.println("IDCardInfo:paraA1:" + m_para[1]);
		System.out.println("IDCardInfo:paraX0:" + m_para[2]);
		System.out.println("IDCardInfo:paraX1:" + m_para[3]);
		// Prints two lines per range (j=0, then j=1), so the default 5x2 array yields ten lines
		// whatever m_testboundcount says.
		for (int i = 0; i < m_testBound.length; i++)
			for (int j = 0; j < m_testBound[i].length; j++) {
				System.out.println("IDCardInfo:范围" + i + "上下限:"
						+ m_testBound[i][j]);
			}

		for (int i = 0; i < m_printData.length; i++) {
		}

		// The bound comes from tc.length but the body also reads cc[i], so cc must be at least as
		// long as tc; both start with 16 slots.
		for (int i = 0; i < tc.length; i++) {
			System.out.println("IDProjectInfo: x值:" + cc[i] + "  y值：" + tc[i]);
		}
	}

	/**
	 * Creates every array that println indexes and fills the name and print-text slots with empty
	 * strings rather than null.
	 */
	public IDCardInfo() {
		tc = new double[16];
		cc = new double[16];
		m_dimen = new int[2];
		m_projectName = new String[5];
		for (int i = 0; i < m_projectName.length; i++)
			m_projectName[i] = "";
		// Only the outer array exists; both rows stay null until a caller assigns them.
		m_factor = new double[2][];
		m_SampleTypeFactor = new float[7];
		m_para = new float[4];
		m_testBound = new float[5][2];
		m_printData = new String[5][2];
		for (int i = 0; i < m_printData.length; i++)
			for (int j = 0; j < m_printData[i].length; j++)
				m_printData[i][j] = "";
		// Both slots stay null until a caller stores IDProjectInfoEx objects.
		m_proEx = new IDProjectInfoEx[2];
		m_cutoff = new float[6][2];
	}
}
