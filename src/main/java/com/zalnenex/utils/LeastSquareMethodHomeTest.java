/*
 * Fits a polynomial of the given order to the stored x and y arrays, which are kept by reference
 * and not copied, through LeastSquareMethod.Approx.
 */
package com.zalnenex.utils;

import com.zalnenex.analyze.LeastSquareMethod;

import java.util.Arrays;

/**
 * 定标曲线的最小二乘多项式拟合（用analyze.LeastSquareMethod计算）
 */
public class LeastSquareMethodHomeTest {
	private final double[] x;
	private final double[] y;
	private final int order;

	public LeastSquareMethodHomeTest(double[] x, double[] y, int order) {
		this.x = x;
		this.y = y;
		this.order = order;
	}

	/**
	 * 多项式系数，从常数项起
	 */
	public double[] startCaculate() {
		double[] coefficients = new double[50];
		LeastSquareMethod.Approx(x, y, coefficients, order, x.length);
		// Approx fills a 50-slot buffer using all x.length points, and only its first order+1
		// slots are returned, so order 2 gives three coefficients.
		return Arrays.copyOf(coefficients, order + 1);
	}
}
