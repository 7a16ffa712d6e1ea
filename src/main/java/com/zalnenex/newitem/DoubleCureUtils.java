/*
 * Finds out whether a measured ratio belongs to an equation's second curve and, if so, computes
 * the concentration with that curve. judgeToUseSecondEquation compares tc with aValue using aMode.
 * DealSecEquation then loads the second equation from CS.dbManager under CS.Temps[1] and
 * recomputes the ratio from the TestAnalyzer readings. It writes that ratio into the item's TC
 * field, rebuilds the curve's Y points with XYCreater and evaluates them through FitCalcute. A
 * lazily created shared instance also holds a mode value.
 */
package com.zalnenex.newitem;

import android.content.Context;
import android.util.Log;

import com.zalnenex.analyze.FitCalcute;
import com.zalnenex.analyze.TestAnalyzer;
import com.zalnenex.analyze.XYCreater;
import com.zalnenex.bean.Equation;
import com.zalnenex.utils.CS;

import java.util.Arrays;

/*
 * 双曲线触发机制
 * */
public class DoubleCureUtils {
	/** 条码标志下标 */
	public static final int MD_BARCODE_FLAG = 18;

	public static final int MD_ID_VERSION = 9;
	public static final int MD_ITEM_1_NONGDU = 1;
	public static final int MD_ITEM_1_EXTEND = 2;
	public static final int MD_ITEM_2_NONGDU = 3;
	public static final int MD_ITEM_2_EXTEND = 4;
	public static final int MD_ITEM_3_NONGDU = 5;
	public static final int MD_ITEM_3_EXTEND = 6;

	/** 分区控制状态 */
	public static final int MD_AREA_CONTROL_STATUS = 7;
	/** 分区控制码 */
	public static final int MD_AREA_CONTROL_CODE = 8;

	// 新类型的条码读取地址
	/** 新的二维码地址 */
	public static final int MD_NEW_ADDR_BARCODE = 16;
	/** 新的一、二维合并地址 */
	public static final int MD_NEW_ADDR_TITLE = 17;
	/** 半定量开关 */
	public static final int MD_SEMI_QUANTITATIVE_CUTOFF = 19;

	private static DoubleCureUtils doubleCure;
	private int mode;

	/**
	 * Creates the shared instance on the first call and returns that same instance afterwards.
	 */
	public static DoubleCureUtils getInstance() {
		if (doubleCure == null)
			doubleCure = new DoubleCureUtils();
		return doubleCure;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	/*
	 * 判断是不是双曲线
	 */
	public boolean isMoreCure(Equation e) {
		return (e.getMoreCure() > 0) ? true : false;
	}

	/*
	 * 判断是不是采用第二条曲线
	 */
	public boolean judgeToUseSecondEquation(Equation e, double tc) {
		// Returns false whenever moreCure is not positive. aMode 0 chooses the second curve when
		// tc > aValue and aMode 1 when tc <= aValue; any other mode never does. With aValue 2.5
		// and aMode 0, tc 3.0 gives true and tc 2.5 gives false.
		boolean isSec = false;
		if (isMoreCure(e)) {// 是双曲线
			switch (e.getaMode()) {
			case 0:// >
				if (tc > e.getaValue())
					isSec = true;
				break;
			case 1:// <=
				if (tc <= e.getaValue())
					isSec = true;
				break;
			}
		}
		return isSec;
	}

	/*
	 * 处理第二条曲线
	 */
	public double DealSecEquation(Context mContext, String barCode,
			int itemCount, TestAnalyzer analyze) throws Exception {
		double result = calculate(mContext, barCode, itemCount, analyze);

		return result;
	}

	private double calculate(Context mContext, String barCode, int itemCount,
			TestAnalyzer analyze) throws Exception {

		// CS.Temps[1] selects the second curve's record for this barcode and item. A missing
		// record throws rather than falling back to the first curve.
		Equation equation = CS.dbManager.queryEquation(barCode,
				CS.Temps[1], itemCount);

		if (equation == null) {
			throw new Exception("找不到双曲线的第二条曲线！");
		}

		Log.i("ATG", "#######使用第二条曲线！！！");
		equation.println();

		// The ratio comes from the second equation's own settings and is stored into TC, TC2 or
		// TC3 by item number, so later readers of analyze see it. Item counts outside 1–3 leave
		// all three unchanged.
		double tc = getSecTC(equation, analyze);
		switch (itemCount) {
		case 1:
			analyze.TC = tc;
			break;
		case 2:
			analyze.TC2 = tc;
			break;
		case 3:
			analyze.TC3 = tc;
			break;
		}

		// A positive m_dimension turns on the sub flag and a nonzero m_unlog turns on the log
		// flag. Both flags go to createMY and to the fitter, so the generated points and the fit
		// agree.
		boolean mSubFlag = (equation.getM_dimension() > 0) ? true : false;
		boolean z = (equation.getM_unlog() == 0) ? false : true;

		FitCalcute fit = new FitCalcute(mContext);
		fit.setA0(equation.getA0());
		fit.setA1(equation.getA1());
		double[] mx = equation.getCc();
		XYCreater xyCreater = new XYCreater();
		// The Y points are generated from A0, A1 and the stored X points cc rather than read from
		// the equation.
		double[] my = xyCreater.createMY(equation.getA0(), equation.getA1(), mx,
				equation.getDivisionX(), equation.getyMin(), mSubFlag, z,
				equation.getLsCount());

		System.out.println("===C2-mX:" + Arrays.toString(mx));
		System.out.println("===C2-mY:" + Arrays.toString(my));

		fit.setMx(mx);
		fit.setMy(my);
		fit.setM_LogB(z);
		fit.setM_SubFlag(mSubFlag);
		fit.setL(equation.getLsCount());
		fit.setP(equation.getM_dimension());
		return fit.GetChromaRise(tc);
	}

	private double getSecTC(Equation e, TestAnalyzer analyze) {
		double tc = 0.0;
		// A single-item record picks the ratio by m_calcMethod from T1, T2 and C. Method 2 with T1
		// 4, T2 2 and C 3 gives (4+2)/3 = 2. An unmatched method leaves tc at 0.0.
		if (CS.dbManager.queryID_Record(e.getM_barCode()).m_ItemCount == 1) {
			// T/C
			switch (e.getM_calcMethod()) {
			case 0:// ’T2/C
				tc = analyze.T2 / analyze.C;
				break;
			case 1:// ’T1/C
				tc = analyze.T1 / analyze.C;
				break;
			case 2:// ’T1+T2/C
				tc = (analyze.T1 + analyze.T2) / analyze.C;
				break;
			case 3:// ’T1
				tc = analyze.T1;
				break;
			case 4:// ’T2
				tc = analyze.T2;
				break;
			case 5:// ’C
				tc = analyze.C;
				break;
			case 6:// ’T1+T2
				tc = analyze.T1 + analyze.T2;
				break;
			case 7:// ’T2+C
				tc = analyze.T2 + analyze.C;
				break;
			case 8:// ’C/T2
				tc = analyze.C / analyze.T2;
				break;
			case 9:// ’C/T1
				tc = analyze.C / analyze.T1;
				break;
			case 10:// ’T1/T2
				tc = analyze.T1 / analyze.T2;
				break;
			case 11:// ’T2/T1
				tc = analyze.T2 / analyze.T1;
				break;
			}
		} else {
			double T = 0.0;
			double C = 0.0;
			// The numerator and denominator are chosen separately from X1–X4 by m_t and m_c. A
			// code outside 1–4 leaves its value at 0.0, and a zero C gives infinity or NaN under
			// double division.
			switch (e.getM_t()) {// ' 1-2-3-4:按坐标系顺序
			case 1:// ’X1
				T = analyze.X1;
				break;
			case 2:// ’X2
				T = analyze.X2;
				break;
			case 3:// ’X3
				T = analyze.X3;
				break;
			case 4:// ’X4
				T = analyze.X4;
				break;
			}
			switch (e.getM_c()) {
			case 1:// ’X1
				C = analyze.X1;
				break;
			case 2:// ’X2
				C = analyze.X2;
				break;
			case 3:// ’X3
				C = analyze.X3;
				break;
			case 4:// ’X4
				C = analyze.X4;
				break;
			}
			// ' 1-2-3-4:按坐标系顺序
			tc = T / C;
		}
		return tc;
	}
}
