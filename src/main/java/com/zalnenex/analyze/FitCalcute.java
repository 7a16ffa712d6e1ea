/*
 * Fits calibration curves by least squares and inverts them, turning a measured signal into a
 * concentration. FitRise tries polynomial degrees 1 to 6, or one chosen degree, on the points,
 * optionally split into two segments and optionally with X as log10. It keeps only fits whose
 * sampled curve never falls and stores the best in firstSegmentCoeffs and secondSegmentCoeffs.
 * GetChromaRise repeats the same split and log step, finds where the fitted curve reaches the
 * signal and bisects there with FindY. Coefficients must be fitted, or set with setA0/setA1,
 * before any GetChromaRise call.
 */
package com.zalnenex.analyze;

import android.content.Context;
import android.util.Log;

import java.math.BigDecimal;

public class FitCalcute {

	/**
	 * Fitting helper: after each polyfit call FitRise copies its coefficient array a straight out,
	 * lowest power first, before fitting the next degree.
	 */
	private LeastSquareMethod LeastSquare;
	private Context myContext;// 上下文
	/**
	 * Index k holds the coefficient of x to the power k; every evaluation in this class reads only
	 * indices 0 to 6, so at most a sixth-degree curve counts.
	 */
	private double[] firstSegmentCoeffs;// 第一段方程
	private double[] secondSegmentCoeffs;// 第二段方程
	/**
	 * Among the computing methods only GetChromaRise(double) reads these flags and the fields
	 * below; FitRise and the other GetChromaRise overload take their own split, log, L and p
	 * arguments instead.
	 */
	private boolean m_SubFlag; // 是否分段标志
	private boolean m_LogB; // 是否对数标志
	private int L; // 数据点数
	/**
	 * Split index: the first segment uses points 0 to p-1 and the second restarts at point p-1, so
	 * the two segments share that point.
	 */
	private int p; // 跳点的位置索引
	private double mx[]; // X值
	private double my[];// Y值

	public FitCalcute(Context context) {
		myContext = context;
		LeastSquare = new LeastSquareMethod();
		firstSegmentCoeffs = new double[16];
		secondSegmentCoeffs = new double[16];
		mx = new double[16];
		my = new double[16];
	}

	// 是否分段
	public boolean isM_SubFlag() {
		return m_SubFlag;
	}

	public void setM_SubFlag(boolean m_SubFlag) {
		this.m_SubFlag = m_SubFlag;
	}

	// 是否取对数
	public boolean isM_LogB() {
		return m_LogB;
	}

	public void setM_LogB(boolean m_LogB) {
		this.m_LogB = m_LogB;
	}

	public int getL() {
		return L;
	}

	public void setL(int l) {
		L = l;
	}

	public int getP() {
		return p;
	}

	public void setP(int p) {
		this.p = p;
	}

	// X值
	public double[] getMx() {
		return mx;
	}

	public void setMx(double[] mx) {
		// Stores the caller's array itself, so later changes to it show up in
		// GetChromaRise(double).
		this.mx = mx;
	}

	// Y值
	public double[] getMy() {
		return my;
	}

	public void setMy(double[] my) {
		this.my = my;
	}

	// 第一方程系数
	public double[] getA0() {
		// Returns the live array; writes through it change what both GetChromaRise overloads
		// evaluate.
		return firstSegmentCoeffs;
	}

	public void setA0(double[] a0) {
		this.firstSegmentCoeffs = a0;
	}

	// 第二方程系数
	public double[] getA1() {
		return secondSegmentCoeffs;
	}

	public void setA1(double[] a1) {
		this.secondSegmentCoeffs = a1;
	}

	/**
	 * In single mode it returns 1 once a kept fit has a correlation above 0, else 0. In split mode
	 * it returns 0 at once for p below 3, otherwise starts at 1 if the first segment keeps any fit
	 * (0 if not) and adds 1 when the second segment's chosen fit has a nonzero coefficient above
	 * the constant term. m_dimen[0] and m_dimen[1] fix a degree per segment, 0 meaning try degrees
	 * 1 to 6. The arguments mx, my, L and p shadow the fields of the same names.
	 */
	public int FitRise(double mx[], double my[], boolean ib_Subsection,
			boolean ib_Log, int L, int p, int[] m_PolynomialTime,
			int[] m_dimen) {

		int li_Result = 0; // 拟合返回值
		int mq = 0; // 第二段点数
		// Best score so far: correlation R for single fits and the first segment, starting at 0 so
		// any positive R wins; reused later as the residual threshold for the second segment.
		double ld_R_Last = 0;
		double mX0[] = new double[16]; // X坐标值
		double mX1[] = new double[16];
		double mY0[] = new double[16]; // Y坐标值
		double mY1[] = new double[16];
		double[][] ma0;
		// Accepted candidates, one row per kept degree; a degree-d fit fills columns 0 to d, and 6
		// rows suffice since at most 6 degrees are tried.
		ma0 = new double[6][10];
		double[][] ma1;
		ma1 = new double[6][10];
		int[] degrees = new int[2]; // 两段方程的阶次
		int i;
		int j;
		for (i = 0; i < 6; i++)
			for (j = 0; j < 10; j++) // 多项式拟合矩阵初始化
			{
				ma0[i][j] = 0;
				ma1[i][j] = 0;
			}
		int mp; // 第一段点数

		if (ib_Subsection) // 分段
		{
			// The first segment needs at least 3 points before anything is split or fitted.
			if (p < 3)
				return 0;
			mp = p;
			// Example with p = 5, L = 10: mX0 gets points 0 to 4 and mX1 gets points 4, 5, 6 and
			// on, so mX1[0] repeats the last first-segment point; mq then counts 6 points, indices
			// 4 to 9.
			for (i = 0; i < 16; i++) // 初始化，X，Y值
			{
				if (i < p) {
					mX0[i] = mx[i]; // 从0位到p-1位的所有数据分到mX0，mY0
					mY0[i] = my[i];
				} else {
					mX1[i - p] = mx[i - 1]; // 从p-1位起的数据分到mX1，mY1
					mY1[i - p] = my[i - 1];
				}
			}

			if (ib_Log) // 是对数坐标
			{
				for (i = 0; i < mp; i++) {
					// A point with X at or below zero has no logarithm: later points shift one
					// slot left, the count drops and i steps back so the slot is checked again.
					// Example X = {0, 1, 10}: the 0 is dropped and the rest become {0, 1}.
					if (mX0[i] <= 0) // 不能取对数，将后面的点前移
					{
						for (j = i; j < mp; j++) {
							mX0[j] = mX0[j + 1];
							mY0[j] = mY0[j + 1];
						}
						mp--;
						i--;
					} else
						mX0[i] = Math.log10(mX0[i]);
				}
				// This loop leaves i at L - p + 1 (0 if that is negative), so mq matches the
				// linear branch. mX1 is turned into log10 X here.
				for (i = 0; i < L - p + 1; i++) {
					mX1[i] = Math.log10(mX1[i]);// 对数据取对数
				}
				mq = i;
			} else {
				mq = L - p + 1;
			}
		} else {
			// Only the leading points with nonzero Y are used: the first Y equal to 0 ends the
			// copy even if L is larger.
			for (i = 0; i < L && my[i] != 0; i++) {
				mX0[i] = mx[i];
				mY0[i] = my[i];
			}
			mp = i;
			if (ib_Log) {
				for (i = 0; i < mp; i++) {
					if (mX0[i] <= 0) {
						for (j = i; j < mp; j++) {
							mX0[j] = mX0[j + 1];
							mY0[j] = mY0[j + 1];
						}
						mp--;
						i--;
					} else
						mX0[i] = Math.log10(mX0[i]);
				}
			}
		}

		int ii = 0; // 没有拐点的方程个数
		int iFlag;
		int li_Start;
		int li_End;
		double ld_R;

		// m_dimen[0] of 0 tries degrees 1 to 6 (i from 0 to 5, degree i + 1); any other value d
		// tries only degree d, for example 3 gives i = 2 alone.
		if (m_dimen[0] == 0) {
			li_Start = 0;
			li_End = 6;
		} else {
			li_Start = m_dimen[0] - 1;
			li_End = m_dimen[0];
		}

		if (!ib_Subsection) // 没有分段
		{
			iFlag = 0;

			// Fewer than 3 points skips every fit, which leaves ii at 0 and takes the failure path
			// below.
			for (i = li_Start; i < li_End && mp >= 3; i++)// i + 1 为拟合方程阶次
			{
				for (j = 0; j < 16; j++)
					firstSegmentCoeffs[j] = 0; // 多项式系数初始化
				LeastSquare.polyfit(mp, mX0, mY0, i + 1); // 利用最小二乘法求取方程系数

				for (j = 0; j < 16; j++)
					firstSegmentCoeffs[j] = LeastSquare.a[j];

				// Rejects any fit that drops anywhere on its sampled range: Y is compared at X and
				// at X plus one step, from the larger of the first X and 0 up to the last X. When
				// the last X is not above 0 no sampling happens and the fit is kept.
				boolean noInflection = true;
				double ld_X_Temp = mX0[0];
				if (ld_X_Temp < 0)
					ld_X_Temp = 0;
				if (mX0[mp - 1] > 0) {
					while (ld_X_Temp <= mX0[mp - 1]) {
						double ld_Y_Temp = firstSegmentCoeffs[0]
								+ firstSegmentCoeffs[1] * ld_X_Temp
								+ firstSegmentCoeffs[2] * ld_X_Temp * ld_X_Temp
								+ firstSegmentCoeffs[3] * ld_X_Temp * ld_X_Temp
								* ld_X_Temp
								+ firstSegmentCoeffs[4] * ld_X_Temp * ld_X_Temp
								* ld_X_Temp * ld_X_Temp
								+ firstSegmentCoeffs[5] * ld_X_Temp * ld_X_Temp
								* ld_X_Temp * ld_X_Temp * ld_X_Temp
								+ firstSegmentCoeffs[6] * ld_X_Temp * ld_X_Temp
								* ld_X_Temp * ld_X_Temp * ld_X_Temp * ld_X_Temp;

						// The step is 0.01 on log10 X and 0.1 on raw X, so a log range from 0 to 2
						// is checked at about 200 places.
						if (ib_Log)
							ld_X_Temp += 0.01;
						else
							ld_X_Temp += 0.1;
						double b = firstSegmentCoeffs[0] + firstSegmentCoeffs[1]
								* ld_X_Temp + firstSegmentCoeffs[2] * ld_X_Temp
								* ld_X_Temp + firstSegmentCoeffs[3] * ld_X_Temp
								* ld_X_Temp * ld_X_Temp + firstSegmentCoeffs[4]
								* ld_X_Temp * ld_X_Temp * ld_X_Temp * ld_X_Temp
								+ firstSegmentCoeffs[5] * ld_X_Temp * ld_X_Temp
								* ld_X_Temp * ld_X_Temp * ld_X_Temp
								+ firstSegmentCoeffs[6] * ld_X_Temp * ld_X_Temp
								* ld_X_Temp * ld_X_Temp * ld_X_Temp * ld_X_Temp;
						if (b < ld_Y_Temp) // 曲线下降，说明有拐点
						{
							noInflection = false;
							break;
						}
					}
				}

				if (noInflection) // 说明没有拐点
				{
					// Copies degree + 1 coefficients (i + 2 entries for degree i + 1) into the
					// next free row of ma0.
					for (int k = 0; k < i + 2; k++)
						ma0[ii][k] = firstSegmentCoeffs[k];
					ii++;
				}
			}

			// Every candidate fell somewhere, so the coefficients are cleared and 0 is returned at
			// once.
			if (ii == 0) // 说明拟合方程都有拐点
			{
				Log.e("TAG",
						"----[未分段]拟合方程有拐点,没有找到合适方程");
				ShowDialog_error("[未分段]拟合方程有拐点，请选择合适的Code卡！");
				for (j = 0; j < 16; j++)
					firstSegmentCoeffs[j] = 0;
				return 0;
			}

			// 从得到的多个方程中选择相关系数最大的方程
			j = 0;
			// Scores each kept fit by R = sqrt(SSR / SST), SSR being the spread of fitted Y about
			// the mean of measured Y and SST the spread of measured Y; the highest R wins.
			// Example: mean 5, measured 4 and 6 (SST 2), fitted 4.5 and 5.5 (SSR 0.5) gives R =
			// 0.5.
			double ld_AvgY = 0;
			for (int k = 0; k < mp; k++)
				ld_AvgY += mY0[k];
			ld_AvgY = ld_AvgY / mp;
			for (i = 0; i < ii; i++) {
				double ld_SSR = 0;
				double ld_SST = 0;
				for (int k = 0; k < mp; k++) {
					double ld_X_Temp = mX0[k];
					ld_SST += (mY0[k] - ld_AvgY) * (mY0[k] - ld_AvgY);
					double ld_Y_Temp = ma0[i][0] + ma0[i][1] * ld_X_Temp
							+ ma0[i][2] * ld_X_Temp * ld_X_Temp
							+ ma0[i][3] * ld_X_Temp * ld_X_Temp * ld_X_Temp
							+ ma0[i][4] * ld_X_Temp * ld_X_Temp * ld_X_Temp
							* ld_X_Temp + ma0[i][5] * ld_X_Temp * ld_X_Temp
							* ld_X_Temp * ld_X_Temp * ld_X_Temp
							+ ma0[i][6] * ld_X_Temp * ld_X_Temp * ld_X_Temp
							* ld_X_Temp * ld_X_Temp * ld_X_Temp;
					ld_SSR += (ld_Y_Temp - ld_AvgY) * (ld_Y_Temp - ld_AvgY);
				}

				ld_R = Math.sqrt(ld_SSR / ld_SST);

				// Strict comparison, so on equal R the earlier, lower-degree row stays. If every R
				// is 0 or NaN, as when all measured Y are equal and SST is 0, iFlag stays 0 and
				// the result stays 0.
				if (ld_R_Last < ld_R) {
					ld_R_Last = ld_R;
					iFlag = i;
					j = i + 1;
					li_Result = 1;
				}
			}

			// Copies columns 0 to 6 of the chosen row; when any is nonzero, j ends as the highest
			// such index, which is the effective degree.
			for (i = 0; i <= 6; i++) {
				firstSegmentCoeffs[i] = ma0[iFlag][i];
				if (firstSegmentCoeffs[i] != 0)
					j = i;
			}
			degrees[0] = j;

		} else { // 分段拟合

			for (i = li_Start; i < li_End && mp >= 3; i++) {

				for (j = 0; j < 16; j++)
					firstSegmentCoeffs[j] = 0; // 多项式系数初始化
				LeastSquare.polyfit(mp, mX0, mY0, i + 1); // 利用最小二乘法求取方程系数

				for (j = 0; j < 16; j++)
					firstSegmentCoeffs[j] = LeastSquare.a[j];

				boolean noInflection = true;
				double ld_X_Temp = mX0[0];
				if (ld_X_Temp < 0)
					ld_X_Temp = 0;
				if (mX0[mp - 1] > 0) {
					while (ld_X_Temp <= mX0[mp - 1]) {
						double ld_Y_Temp = firstSegmentCoeffs[0]
								+ firstSegmentCoeffs[1] * ld_X_Temp
								+ firstSegmentCoeffs[2] * ld_X_Temp * ld_X_Temp
								+ firstSegmentCoeffs[3] * ld_X_Temp * ld_X_Temp
								* ld_X_Temp
								+ firstSegmentCoeffs[4] * ld_X_Temp * ld_X_Temp
								* ld_X_Temp * ld_X_Temp
								+ firstSegmentCoeffs[5] * ld_X_Temp * ld_X_Temp
								* ld_X_Temp * ld_X_Temp * ld_X_Temp
								+ firstSegmentCoeffs[6] * ld_X_Temp * ld_X_Temp
								* ld_X_Temp * ld_X_Temp * ld_X_Temp * ld_X_Temp;
						if (ib_Log)
							ld_X_Temp += 0.01;
						else
							ld_X_Temp += 0.1;
						double a = ld_X_Temp;
						double b = firstSegmentCoeffs[0] + firstSegmentCoeffs[1]
								* ld_X_Temp + firstSegmentCoeffs[2] * ld_X_Temp
								* ld_X_Temp + firstSegmentCoeffs[3] * ld_X_Temp
								* ld_X_Temp * ld_X_Temp + firstSegmentCoeffs[4]
								* ld_X_Temp * ld_X_Temp * ld_X_Temp * ld_X_Temp
								+ firstSegmentCoeffs[5] * ld_X_Temp * ld_X_Temp
								* ld_X_Temp * ld_X_Temp * ld_X_Temp
								+ firstSegmentCoeffs[6] * ld_X_Temp * ld_X_Temp
								* ld_X_Temp * ld_X_Temp * ld_X_Temp * ld_X_Temp;
						if (b < ld_Y_Temp) {
							Log.e("TAG", "----第一段拐点，方程" + i + "x=：" + a);
							noInflection = false;
							break;
						}
					}
				}

				if (noInflection) // 说明没有拐点
				{
					for (int k = 0; k < i + 2; k++)
						ma0[ii][k] = firstSegmentCoeffs[k];
					ii++;
				}
			}

			// Split mode counts the first segment as 1 up front, before any R is compared, and
			// drops it to 0 only when no candidate is kept; the second segment is fitted either
			// way.
			li_Result = 1;
			if (ii == 0) {
				Log.e("TAG",
						"----拟合方程有拐点,没有找到第一段的合适方程");
				ShowDialog_error("[分段]第一段方程有拐点,请选择合适的Code卡！");
				for (j = 0; j < 16; j++)
					firstSegmentCoeffs[j] = 0;
				li_Result = 0;
			} else // 从第一段中得到的多个方程中选择最合适的方程
			{
				j = 0;
				iFlag = 0;
				double ld_AvgY = 0;
				for (i = 0; i < mp; i++)
					ld_AvgY += mY0[i];
				ld_AvgY = ld_AvgY / mp;
				for (i = 0; i < ii; i++) {
					double ld_SSR = 0;
					double ld_SST = 0;
					for (int k = 0; k < mp; k++) {
						double ld_X_Temp = mX0[k];
						ld_SST += (mY0[k] - ld_AvgY) * (mY0[k] - ld_AvgY);
						double ld_Y_Temp = ma0[i][0] + ma0[i][1] * ld_X_Temp
								+ ma0[i][2] * ld_X_Temp * ld_X_Temp
								+ ma0[i][3] * ld_X_Temp * ld_X_Temp * ld_X_Temp
								+ ma0[i][4] * ld_X_Temp * ld_X_Temp * ld_X_Temp
								* ld_X_Temp + ma0[i][5] * ld_X_Temp * ld_X_Temp
								* ld_X_Temp * ld_X_Temp * ld_X_Temp
								+ ma0[i][6] * ld_X_Temp * ld_X_Temp * ld_X_Temp
								* ld_X_Temp * ld_X_Temp * ld_X_Temp;
						ld_SSR += (ld_Y_Temp - ld_AvgY) * (ld_Y_Temp - ld_AvgY);
					}

					ld_R = Math.sqrt(ld_SSR / ld_SST);

					if (ld_R_Last < ld_R) {
						ld_R_Last = ld_R;
						iFlag = i;
						j = i + 1;
						li_Result = 1;
					}
				}
				for (i = 0; i < 16; i++)
					firstSegmentCoeffs[i] = 0;
				for (i = 0; i <= 6; i++) {
					firstSegmentCoeffs[i] = ma0[iFlag][i];
					if (firstSegmentCoeffs[i] != 0)
						j = i;
				}
				degrees[0] = j;
			}

			ii = 0;
			// From here ld_R_Last is a residual threshold: the second segment keeps the candidate
			// with the smallest sum of squared residuals, provided that sum is at most 10.
			ld_R_Last = 10.0;

			// m_dimen[1] picks the second segment's degree the same way m_dimen[0] did for the
			// first.
			if (m_dimen[1] == 0) {
				li_Start = 0;
				li_End = 6;
			} else {
				li_Start = m_dimen[1] - 1;
				li_End = m_dimen[1];
			}

			// Needs at least 3 second-segment points; with L = 10 and p = 9, mq is 2 and no fit is
			// tried.
			for (i = li_Start; i < li_End && mq >= 3; i++) {
				for (j = 0; j < 16; j++)
					secondSegmentCoeffs[j] = 0; // 多项式系数初始化
				LeastSquare.polyfit(mq, mX1, mY1, i + 1); // 利用最小二乘法求取方程系数

				for (j = 0; j < 16; j++)
					secondSegmentCoeffs[j] = LeastSquare.a[j];

				boolean noInflection = true;
				// Unlike the first segment, sampling starts at mX1[0] itself with no clamp at 0,
				// and again runs only when the last X is above 0.
				double ld_X_Temp = mX1[0];
				if (mX1[mq - 1] > 0) {
					while (ld_X_Temp <= mX1[mq - 1]) {
						double ld_Y_Temp = secondSegmentCoeffs[0] + secondSegmentCoeffs[1]
								* ld_X_Temp + secondSegmentCoeffs[2] * ld_X_Temp
								* ld_X_Temp + secondSegmentCoeffs[3] * ld_X_Temp
								* ld_X_Temp * ld_X_Temp + secondSegmentCoeffs[4]
								* ld_X_Temp * ld_X_Temp * ld_X_Temp * ld_X_Temp
								+ secondSegmentCoeffs[5] * ld_X_Temp * ld_X_Temp
								* ld_X_Temp * ld_X_Temp * ld_X_Temp
								+ secondSegmentCoeffs[6] * ld_X_Temp * ld_X_Temp
								* ld_X_Temp * ld_X_Temp * ld_X_Temp * ld_X_Temp;
						if (ib_Log)
							ld_X_Temp += 0.01;
						else
							ld_X_Temp += 0.1;
						double a = ld_X_Temp;
						double b = secondSegmentCoeffs[0] + secondSegmentCoeffs[1]
								* ld_X_Temp + secondSegmentCoeffs[2] * ld_X_Temp
								* ld_X_Temp + secondSegmentCoeffs[3] * ld_X_Temp
								* ld_X_Temp * ld_X_Temp + secondSegmentCoeffs[4]
								* ld_X_Temp * ld_X_Temp * ld_X_Temp * ld_X_Temp
								+ secondSegmentCoeffs[5] * ld_X_Temp * ld_X_Temp
								* ld_X_Temp * ld_X_Temp * ld_X_Temp
								+ secondSegmentCoeffs[6] * ld_X_Temp * ld_X_Temp
								* ld_X_Temp * ld_X_Temp * ld_X_Temp * ld_X_Temp;
						if (b < ld_Y_Temp) {
							Log.e("TAG", "----第二段拐点，方程" + i + "x=：" + a);
							noInflection = false;
							break;
						}
					}
				}

				if (noInflection) // 说明没有拐点
				{
					for (int k = 0; k < i + 2; k++)
						ma1[ii][k] = secondSegmentCoeffs[k];
					ii++;
				}
			}
			// No kept second-segment fit: the second coefficients are cleared and the first
			// segment's result, 0 or 1, is returned.
			if (ii == 0) {
				Log.e("TAG",
						"----拟合方程有拐点,没有找到第二段的合适方程");
				ShowDialog_error("[分段]第二段方程有拐点,请选择合适的Code卡！");
				for (j = 0; j < 16; j++)
					secondSegmentCoeffs[j] = 0;
				degrees[1] = 0;
				return li_Result;
			}

			// 选择残差平方和最小的方程
			j = 0;
			iFlag = 0;
			for (i = 0; i < ii; i++) {
				double ld_SSR = 0;
				for (int k = 0; k < mq; k++) {
					double ld_X_Temp = mX1[k];
					double ld_Y_Temp = ma1[i][0] + ma1[i][1] * ld_X_Temp
							+ ma1[i][2] * ld_X_Temp * ld_X_Temp
							+ ma1[i][3] * ld_X_Temp * ld_X_Temp * ld_X_Temp
							+ ma1[i][4] * ld_X_Temp * ld_X_Temp * ld_X_Temp
							* ld_X_Temp + ma1[i][5] * ld_X_Temp * ld_X_Temp
							* ld_X_Temp * ld_X_Temp * ld_X_Temp
							+ ma1[i][6] * ld_X_Temp * ld_X_Temp * ld_X_Temp
							* ld_X_Temp * ld_X_Temp * ld_X_Temp;
					double ld_Diff = Math.abs(mY1[k] - ld_Y_Temp);
					ld_SSR += ld_Diff * ld_Diff;
				}
				// Uses >=, so on equal residuals the later, higher-degree row wins. Example: sums
				// 3.2 and 0.8 pick the second row; sums 12 and 15 pick none, and row 0 is copied
				// anyway.
				if (ld_R_Last >= ld_SSR) {
					ld_R_Last = ld_SSR;
					iFlag = i;
					j = i + 1;
				}
			}
			for (i = 0; i < 16; i++)
				secondSegmentCoeffs[i] = 0;
			for (i = 0; i <= 6; i++) {
				secondSegmentCoeffs[i] = ma1[iFlag][i];
				if (secondSegmentCoeffs[i] != 0)
					j = i;
			}
			// Adds 1 only when the chosen curve has a nonzero term above the constant, so a curve
			// whose only nonzero coefficient is the constant does not count.
			if (j != 0)
				li_Result++;
			degrees[1] = j;
		}

		Log.e("tag", "-----拟合返回：" + li_Result);
		return li_Result;
	}

	/**
	 * 功能：根据信号值计算浓度
	 * 
	 * @param mtc
	 *            信号值
	 * @param mx
	 *            X值
	 * @param my
	 *            Y值
	 * @param m_SubFlag
	 *            分段标志，true分段，false不分段
	 * @param m_LogB
	 *            对数坐标标志，true取对数，false不取对数
	 * @param L
	 *            数据点数
	 * @param p
	 *            跳点索引位置
	 * @return 浓度，保留两位小数
	 */
	public double GetChromaRise(double mtc, double mx[], double my[],
			boolean m_SubFlag, boolean m_LogB, int L, int p) {
		// Returns the X (concentration) where the stored curve reaches the signal: the same split
		// and log step as FitRise rebuilds the points, a scan finds the first point whose fitted Y
		// reaches the signal, and FindY bisects between it and the point before. Results that
		// reach the end rounding have 2 decimals; early returns skip that rounding.
		double ld_C = 0;
		double mX0[] = new double[16]; // X坐标值
		double mX1[] = new double[16];
		double mY0[] = new double[16]; // Y坐标值
		double mY1[] = new double[16];
		int li_Num_X0;
		int li_Num_X1 = 0;
		double xx;
		double yy;
		// x0 and y0 keep the first raw point before zero-X points are dropped and X is logged;
		// only the extrapolation below the first point reads them.
		double x0 = 0.0; // 取对数前的第一个X值
		double y0 = 0.0; // 取对数前的第一个Y值
		int i;
		if (m_SubFlag) {
			// Requires p of at least 4 here, one more than FitRise needs; smaller p returns 0.
			if (p < 4)
				return 0;
			li_Num_X0 = p;
			for (i = 0; i < 16; i++) {
				if (i < p) {
					mX0[i] = mx[i]; // 从0位到p-1位的所有数据分到mX0，mY0
					mY0[i] = my[i];
				} else {
					mX1[i - p] = mx[i - 1]; // 从p-1位起的数据分到mX1，mY1
					mY1[i - p] = my[i - 1];
				}
			}
			if (m_LogB) {
				x0 = mX0[0];
				y0 = mY0[0];
				for (i = 0; i < li_Num_X0; i++) {
					xx = mX0[i];
					if (xx <= 0.0) {
						for (int m = i; m < li_Num_X0; m++) {
							mX0[m] = mX0[m + 1];
							mY0[m] = mY0[m + 1];
						}
						li_Num_X0--;
						i--;
					} else {
						mX0[i] = Math.log10(mX0[i]);// 对数据取对数
					}
				}

				// As in FitRise, this also turns the second segment's X values into log10.
				for (i = 0; i < L - p + 1; i++) {
					mX1[i] = Math.log10(mX1[i]);// 对数据取对数
				}
				li_Num_X1 = i;
			} else {
				li_Num_X1 = L - p + 1;
			}
		} else {
			for (i = 0; i < L && my[i] != 0; i++) {
				mX0[i] = mx[i];
				mY0[i] = my[i];
			}
			li_Num_X0 = i;
			if (m_LogB) {
				x0 = mX0[0];
				y0 = mY0[0];

				for (i = 0; i < li_Num_X0; i++) {
					xx = mX0[i];
					if (xx <= 0) {
						for (int m = i; m < li_Num_X0; m++) {
							mX0[m] = mX0[m + 1];
							mY0[m] = mY0[m + 1];
						}
						li_Num_X0--;
						i--;
					} else {
						mX0[i] = Math.log10(mX0[i]);// 对数据取对数
					}
				}
			}

		}

		if (!m_SubFlag) {
			// Finds the first point whose fitted Y is not below the signal; if none is, i ends at
			// the point count.
			for (i = 0; i < li_Num_X0; i++) {
				xx = mX0[i];
				yy = firstSegmentCoeffs[0] + firstSegmentCoeffs[1] * xx
						+ firstSegmentCoeffs[2] * xx * xx
						+ firstSegmentCoeffs[3] * xx * xx * xx
						+ firstSegmentCoeffs[4] * xx * xx * xx * xx
						+ firstSegmentCoeffs[5] * xx * xx * xx * xx * xx
						+ firstSegmentCoeffs[6] * xx * xx * xx * xx * xx * xx;
				if (!(yy < mtc))
					break;
			}
			// These tests use measured Y, not fitted Y, and override the scan: a signal below the
			// first measured Y forces i = 0, one above the last forces i = count.
			if (mtc < mY0[0])
				i = 0;
			if (mtc > mY0[li_Num_X0 - 1])
				i = li_Num_X0;

			if (i > 0 && i < li_Num_X0) {
				// Bisects between the two points that bracket the signal; in log mode the result
				// is log10 X and is raised back to X.
				ld_C = FindY(firstSegmentCoeffs, mX0[i - 1], mX0[i], mtc, my,
						L);
				if (m_LogB) {
					ld_C = Math.pow(10, ld_C);
					// A result at or below the first X is replaced by 10^(first log X - 0.1).
					// Example: first X 100 gives log 2 and the value 10^1.9, about 79.43; FindY's
					// 0 for no root becomes 10^0 = 1, which is clamped too when the first X is at
					// least 1.
					if (ld_C <= Math.pow(10, mX0[0]))
						ld_C = Math.pow(10, mX0[0] - 0.1);
				}
			} else if (i == li_Num_X0) {
				if (m_LogB) {
					// Above the last point, log mode searches one tenth of a decade past the last
					// log X and falls back to that edge, so the result is at most about 1.26 times
					// the last X; linear mode adds a flat 5, so last X 20 gives 25.
					ld_C = FindY(firstSegmentCoeffs, mX0[i - 1], mX0[i - 1]
							+ 0.1, mtc, my, L);
					if (ld_C == 0)
						ld_C = mX0[i - 1] + 0.1;
					ld_C = Math.pow(10, ld_C);
				} else
					ld_C = mX0[i - 1] + 5;
			} else if (i == 0) {
				if (!m_LogB) {
					// Linear mode returns -1 when the signal is under the first measured Y, and 0
					// when only the fitted scan put it at index 0.
					ld_C = (mtc < mY0[0] ? -1 : 0);
					return ld_C;
				} else {
					// 低于第一个点时按线性外推
					double b = mY0[0] - y0;
					if (b == 0) {
						return -1;
					}
					double a = Math.pow(10, mX0[0]) - x0;
					double k = a / b;
					double b1 = mtc - y0;
					double a1 = b1 * k;
					double len = Math.pow(10, mX0[0]);
					if (len / 10.0 > a1) {
						return -1;
					}
					ld_C = a1;
					return ld_C;
				}
			}
		} else {
			// Split mode scans the first segment the same way; a signal beyond its last point
			// moves on to the second segment.
			for (i = 0; i < li_Num_X0; i++) {
				xx = mX0[i];
				yy = firstSegmentCoeffs[0] + firstSegmentCoeffs[1] * xx
						+ firstSegmentCoeffs[2] * xx * xx
						+ firstSegmentCoeffs[3] * xx * xx * xx
						+ firstSegmentCoeffs[4] * xx * xx * xx * xx
						+ firstSegmentCoeffs[5] * xx * xx * xx * xx * xx
						+ firstSegmentCoeffs[6] * xx * xx * xx * xx * xx * xx;
				if (!(yy < mtc))
					break;
			}
			if (mtc < mY0[0])
				i = 0;
			if (mtc > mY0[li_Num_X0 - 1])
				i = li_Num_X0;

			if (i == 0) {
				if (!m_LogB) {
					ld_C = (mtc < mY0[0] ? -1 : 0);
					return ld_C;
				} else {
					// 低于第一个点时按线性外推
					double b = mY0[0] - y0;
					if (b == 0)
						return -1;
					double a = Math.pow(10, mX0[0]) - x0;
					double k = a / b;
					double b1 = mtc - y0;
					double a1 = b1 * k;
					double len = Math.pow(10, mX0[0]);
					if (len / 10.0 > a1) {
						return -1;
					}
					ld_C = a1;
					return ld_C;
				}

			} else if (i > 0 && i < li_Num_X0) {
				ld_C = FindY(firstSegmentCoeffs, mX0[i - 1], mX0[i], mtc, my, L);
				if (m_LogB) {
					ld_C = Math.pow(10, ld_C);
					if (ld_C < Math.pow(10, mX0[0]))
						ld_C = Math.pow(10, mX0[0] - 0.1);
				}
			} else if (i > li_Num_X0 - 1) {
				int j;
				// Same scan on the second segment, with its own count li_Num_X1 and its measured Y
				// mY1 for the overrides.
				for (j = 0; j < li_Num_X1; j++) {
					xx = mX1[j];
					yy = secondSegmentCoeffs[0] + secondSegmentCoeffs[1] * xx
							+ secondSegmentCoeffs[2] * xx * xx
							+ secondSegmentCoeffs[3] * xx * xx * xx
							+ secondSegmentCoeffs[4] * xx * xx * xx * xx
							+ secondSegmentCoeffs[5] * xx * xx * xx * xx * xx
							+ secondSegmentCoeffs[6] * xx * xx * xx * xx * xx
							* xx;
					if (!(yy < mtc))
						break;
				}
				if (mtc < mY1[0])
					j = 0;
				if (mtc > mY1[li_Num_X1 - 1])
					j = li_Num_X1;
				if (j > 0 && j < li_Num_X1) {
					ld_C = FindY(secondSegmentCoeffs, mX1[j - 1], mX1[j], mtc,
							my, L);
					if (m_LogB) {
						ld_C = Math.pow(10, ld_C);
					}
				} else if (j < li_Num_X1) {
					if (m_LogB)
						ld_C = Math.pow(10, mX0[li_Num_X0 - 1]);
					else
						ld_C = mX0[li_Num_X0 - 1];
					return ld_C;
				} else {
					// Past the second segment's last point: the same tenth-of-a-decade search in
					// log mode, plus 5 in linear mode.
					if (m_LogB) {
						ld_C = FindY(secondSegmentCoeffs, mX1[j - 1],
								mX1[j - 1] + 0.1, mtc, my, L);
						if (ld_C == 0)
							ld_C = mX1[j - 1] + 0.1;
						ld_C = Math.pow(10, ld_C);
					} else
						ld_C = mX1[j - 1] + 5;
				}
			}
		}
		// new BigDecimal(double) rounds the exact binary value: 1.005 is stored slightly below
		// 1.005, so this gives 1.00.
		BigDecimal bd = new BigDecimal(ld_C);
		ld_C = bd.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
		return ld_C;
	}

	/**
	 * Same algorithm as the overload above, but it reads the points, L, p and both flags from the
	 * fields, so setMx, setMy, setL, setP, setM_SubFlag and setM_LogB must be called first, along
	 * with FitRise or setA0/setA1 for the coefficients.
	 */
	public double GetChromaRise(double value) {
		double ld_C = 0;
		double mX0[] = new double[16]; // X坐标值
		double mX1[] = new double[16];
		double mY0[] = new double[16]; // Y坐标值
		double mY1[] = new double[16];
		int li_Num_X0;
		int li_Num_X1 = 0;
		double xx;
		double yy;
		double x0 = 0.0; // 取对数前的第一个X值
		double y0 = 0.0; // 取对数前的第一个Y值
		int i;
		if (m_SubFlag) {
			if (p < 4)
				return 0;
			li_Num_X0 = p;
			for (i = 0; i < 16; i++) {
				if (i < p) {
					mX0[i] = mx[i]; // 从0位到p-1位的所有数据分到mX0，mY0
					mY0[i] = my[i];
				} else {
					mX1[i - p] = mx[i - 1]; // 从p-1位起的数据分到mX1，mY1
					mY1[i - p] = my[i - 1];
				}
			}
			if (m_LogB) {
				x0 = mX0[0];
				y0 = mY0[0];
				for (i = 0; i < li_Num_X0; i++) {
					xx = mX0[i];
					if (xx <= 0.0) {
						for (int m = i; m < li_Num_X0; m++) {
							mX0[m] = mX0[m + 1];
							mY0[m] = mY0[m + 1];
						}
						li_Num_X0--;
						i--;
					} else {
						mX0[i] = Math.log10(mX0[i]);// 对数据取对数
					}
				}

				for (i = 0; i < L - p + 1; i++) {
					mX1[i] = Math.log10(mX1[i]);// 对数据取对数
				}
				li_Num_X1 = i;
			} else {
				li_Num_X1 = L - p + 1;
			}
		} else {
			for (i = 0; i < L && my[i] != 0; i++) {
				mX0[i] = mx[i];
				mY0[i] = my[i];
			}
			li_Num_X0 = i;
			if (m_LogB) {
				x0 = mX0[0];
				y0 = mY0[0];

				for (i = 0; i < li_Num_X0; i++) {
					xx = mX0[i];
					if (xx <= 0) {
						for (int m = i; m < li_Num_X0; m++) {
							mX0[m] = mX0[m + 1];
							mY0[m] = mY0[m + 1];
						}
						li_Num_X0--;
						i--;
					} else {
						mX0[i] = Math.log10(mX0[i]);// 对数据取对数
					}
				}
			}

		}

		if (!m_SubFlag) {
			for (i = 0; i < li_Num_X0; i++) {
				xx = mX0[i];
				yy = firstSegmentCoeffs[0] + firstSegmentCoeffs[1] * xx
						+ firstSegmentCoeffs[2] * xx * xx
						+ firstSegmentCoeffs[3] * xx * xx * xx
						+ firstSegmentCoeffs[4] * xx * xx * xx * xx
						+ firstSegmentCoeffs[5] * xx * xx * xx * xx * xx
						+ firstSegmentCoeffs[6] * xx * xx * xx * xx * xx * xx;
				if (!(yy < value))
					break;
			}
			if (value < mY0[0])
				i = 0;
			if (value > mY0[li_Num_X0 - 1])
				i = li_Num_X0;

			if (i > 0 && i < li_Num_X0) {
				ld_C = FindY(firstSegmentCoeffs, mX0[i - 1], mX0[i], value, my,
						L);
				if (m_LogB) {
					ld_C = Math.pow(10, ld_C);
					if (ld_C <= Math.pow(10, mX0[0]))
						ld_C = Math.pow(10, mX0[0] - 0.1);
				}
			} else if (i == li_Num_X0) {
				if (m_LogB) {
					ld_C = FindY(firstSegmentCoeffs, mX0[i - 1], mX0[i - 1]
							+ 0.1, value, my, L);
					if (ld_C == 0)
						ld_C = mX0[i - 1] + 0.1;
					ld_C = Math.pow(10, ld_C);
				} else
					ld_C = mX0[i - 1] + 5;
			} else if (i == 0) {
				if (!m_LogB) {
					ld_C = (value < mY0[0] ? -1 : 0);
					return ld_C;
				} else {
					// 低于第一个点时按线性外推
					double b = mY0[0] - y0;
					if (b == 0) {
						return -1;
					}
					double a = Math.pow(10, mX0[0]) - x0;
					double k = a / b;
					double b1 = value - y0;
					double a1 = b1 * k;
					double len = Math.pow(10, mX0[0]);
					if (len / 10.0 > a1) {
						return -1;
					}
					ld_C = a1;
					return ld_C;
				}
			}
		} else {
			for (i = 0; i < li_Num_X0; i++) {
				xx = mX0[i];
				yy = firstSegmentCoeffs[0] + firstSegmentCoeffs[1] * xx
						+ firstSegmentCoeffs[2] * xx * xx
						+ firstSegmentCoeffs[3] * xx * xx * xx
						+ firstSegmentCoeffs[4] * xx * xx * xx * xx
						+ firstSegmentCoeffs[5] * xx * xx * xx * xx * xx
						+ firstSegmentCoeffs[6] * xx * xx * xx * xx * xx * xx;
				if (!(yy < value))
					break;
			}
			if (value < mY0[0])
				i = 0;
			if (value > mY0[li_Num_X0 - 1])
				i = li_Num_X0;

			if (i == 0) {
				if (!m_LogB) {
					ld_C = (value < mY0[0] ? -1 : 0);
					return ld_C;
				} else {
					// 低于第一个点时按线性外推
					double b = mY0[0] - y0;
					if (b == 0)
						return -1;
					double a = Math.pow(10, mX0[0]) - x0;
					double k = a / b;
					double b1 = value - y0;
					double a1 = b1 * k;
					double len = Math.pow(10, mX0[0]);
					if (len / 10.0 > a1) {
						return -1;
					}
					ld_C = a1;
					return ld_C;
				}

			} else if (i > 0 && i < li_Num_X0) {
				ld_C = FindY(firstSegmentCoeffs, mX0[i - 1], mX0[i], value, my,
						L);
				if (m_LogB) {
					ld_C = Math.pow(10, ld_C);
					if (ld_C < Math.pow(10, mX0[0]))
						ld_C = Math.pow(10, mX0[0] - 0.1);
				}
			} else if (i > li_Num_X0 - 1) {
				int j;
				for (j = 0; j < li_Num_X1; j++) {
					xx = mX1[j];
					yy = secondSegmentCoeffs[0] + secondSegmentCoeffs[1] * xx
							+ secondSegmentCoeffs[2] * xx * xx
							+ secondSegmentCoeffs[3] * xx * xx * xx
							+ secondSegmentCoeffs[4] * xx * xx * xx * xx
							+ secondSegmentCoeffs[5] * xx * xx * xx * xx * xx
							+ secondSegmentCoeffs[6] * xx * xx * xx * xx * xx
							* xx;
					if (!(yy < value))
						break;
				}
				if (value < mY1[0])
					j = 0;
				if (value > mY1[li_Num_X1 - 1])
					j = li_Num_X1;
				if (j > 0 && j < li_Num_X1) {
					ld_C = FindY(secondSegmentCoeffs, mX1[j - 1], mX1[j],
							value, my, L);
					if (m_LogB) {
						ld_C = Math.pow(10, ld_C);
					}
				} else if (j < li_Num_X1) {
					if (m_LogB)
						ld_C = Math.pow(10, mX0[li_Num_X0 - 1]);
					else
						ld_C = mX0[li_Num_X0 - 1];
					return ld_C;
				} else {
					if (m_LogB) {
						ld_C = FindY(secondSegmentCoeffs, mX1[j - 1],
								mX1[j - 1] + 0.1, value, my, L);
						if (ld_C == 0)
							ld_C = mX1[j - 1] + 0.1;
						ld_C = Math.pow(10, ld_C);
					} else
						ld_C = mX1[j - 1] + 5;
				}
			}
		}
		// Rounds through String.valueOf instead, so 1.005 becomes 1.01 here while the other
		// overload gives 1.00 for the same value.
		ld_C = new BigDecimal(String.valueOf(ld_C)).setScale(2,
				BigDecimal.ROUND_HALF_UP).doubleValue();
		return ld_C;
	}

	// 在区间[b, c]内用二分法求方程值为d时的X，找不到时返回0
	private double FindY(double[] a, double b, double c, double d, double[] e,
			int L) {
		// Callers pass b and c as bracketing X values (log10 X in log mode), d as the signal and
		// the measured Y array e with its count L; the result is an X inside [b, c] or 0.
		double ld_Y = 0;
		double ld_Y_Max = 0;
		double ld_Y_Min = 0;
		double tempY;
		double ld_tempA;
		double ld_tempB;
		// The search stops when Y and d agree to 8 decimals as printed by String.format, or when
		// the interval can no longer be halved. A return of 0 means that d lies outside the
		// interval.
		String ls_d = String.format("%.8f", d);
		double ld_tempC;
		// Direction comes from the measured data, not the curve: a first Y below Y[L - 1] means
		// rising, otherwise falling, and the bisection mirrors its comparisons for the falling
		// case.
		if (e[0] < e[L - 1]) {
			ld_tempA = b;
			ld_tempB = c;
			ld_tempC = (ld_tempA + ld_tempB) / 2;
			ld_Y_Max = a[0] + a[1] * c + a[2] * c * c + a[3] * c * c * c + a[4]
					* c * c * c * c + a[5] * c * c * c * c * c + a[6] * c * c
					* c * c * c * c;
			ld_Y_Min = a[0] + a[1] * b + a[2] * b * b + a[3] * b * b * b + a[4]
					* b * b * b * b + a[5] * b * b * b * b * b + a[6] * b * b
					* b * b * b * b;
			// The signal must lie between the curve's values at b and c. Example, rising: curve 2
			// at b and 8 at c, so signal 9 returns 0 at once.
			if (d > ld_Y_Max || d < ld_Y_Min) { // 超出范围时返回0
				return 0;
			}
			while (ld_tempA <= ld_tempB) {
				ld_tempC = (ld_tempA + ld_tempB) / 2;
				tempY = ld_tempC;
				ld_Y = a[0] + a[1] * tempY + a[2] * tempY * tempY + a[3]
						* tempY * tempY * tempY + a[4] * tempY * tempY * tempY
						* tempY + a[5] * tempY * tempY * tempY * tempY * tempY
						+ a[6] * tempY * tempY * tempY * tempY * tempY * tempY;
				String ls_Y = String.format("%.8f", ld_Y);
				if (ls_d.equals(ls_Y)) {
					return tempY;
				}

				// When the midpoint equals an end, doubles can no longer split the interval, so
				// the midpoint is returned as the closest value.
				if (ld_tempC == ld_tempA || ld_tempC == ld_tempB)
					return tempY;
				if (ld_Y < d) {
					ld_tempA = ld_tempC;
				} else {
					ld_tempB = ld_tempC;
				}

			}
		} else {
			ld_tempA = b;
			ld_tempB = c;
			ld_tempC = (ld_tempA + ld_tempB) / 2;
			ld_Y_Max = a[0] + a[1] * c + a[2] * c * c + a[3] * c * c * c + a[4]
					* c * c * c * c + a[5] * c * c * c * c * c + a[6] * c * c
					* c * c * c * c;
			ld_Y_Min = a[0] + a[1] * b + a[2] * b * b + a[3] * b * b * b + a[4]
					* b * b * b * b + a[5] * b * b * b * b * b + a[6] * b * b
					* b * b * b * b;
			// Falling case: the value at c is the lower bound and the value at b the upper, so the
			// range test is mirrored.
			if (d < ld_Y_Max || d > ld_Y_Min) { // 超出范围时返回0
				return 0;
			}
			while (ld_tempA <= ld_tempB) {
				ld_tempC = (ld_tempA + ld_tempB) / 2;
				tempY = ld_tempC;
				ld_Y = a[0] + a[1] * tempY + a[2] * tempY * tempY + a[3]
						* tempY * tempY * tempY + a[4] * tempY * tempY * tempY
						* tempY + a[5] * tempY * tempY * tempY * tempY * tempY
						+ a[6] * tempY * tempY * tempY * tempY * tempY * tempY;
				String ls_Y = String.format("%.8f", ld_Y);
				if (ls_d.equals(ls_Y)) {
					return tempY;
				}

				if (ld_tempC == ld_tempA || ld_tempC == ld_tempB)
					return tempY;
				// On a falling curve a value still above the signal means the root lies further
				// right, so the left end moves up.
				if (ld_Y > d) {
					ld_tempA = ld_tempC;
				} else {
					ld_tempB = ld_tempC;
				}

			}
		}
		return 0;
	}

	/**
	 * FitRise calls this with a message each time every candidate fit for a segment is rejected.
	 */
	public void ShowDialog_error(String mess) {
	}

}
