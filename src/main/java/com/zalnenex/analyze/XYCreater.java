/*
 * Builds x points for a calibration curve and evaluates polynomial y values at them. createMX
 * spreads ls_count points from Min to Max, either evenly or as two even runs meeting at middle,
 * and rounds interior points to one decimal. createMY evaluates a sixth-degree polynomial at each
 * point, using a0, or a1 above middleX when split, optionally on log10 of x. Both fill 16-slot
 * arrays, so ls_count can be at most 16 and the slots past it stay 0.
 */
package com.zalnenex.analyze;

import java.math.BigDecimal;

public class XYCreater {
	 /**
	  * Set only in split mode, to the index just after middle.
	  */
	 public int p=0;

	    public double[] createMX(double Max, double Min, double middle, boolean isSubFlag, int ls_count)
	    {
	        double[] mx = new double[16];
	        mx[0] = Min;                    // mx数组的开头为Min
	        mx[ls_count - 1] = Max;         // 末尾为Max
	        double d0, d1, d2,b;
	        BigDecimal b0;

	        if (isSubFlag)                  // isSubFlag为true时,以middle为转折点分两段处理
	        {
	            // For example, ls_count 10 gives n 3 and m 1: mx[1] to mx[3] rise from Min by
	            // (middle - Min)/4, mx[4] is middle, mx[5] to mx[8] step by (Max - middle)/5, and
	            // mx[9] is Max, with p set to 5.
	            int n = (ls_count - 3) / 2;           // 一段曲线个点数
	            int m = (ls_count - 3) % 2;
	            d1 = (middle - Min) / (n + 1);
	            d2 = (Max - middle) / (n + m + 1);
	            mx[n + 1] = middle;                   // mx数组的n+1为middle
	            p = n+1+1;                              // 转折点n+1位置
	            for (int i = 0; i < n; i++)
	            {
	                b = (i + 1) * d1 + Min;
	                b0 = new BigDecimal(b);
	                mx[i + 1] = b0.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
	            }
	            for (int i = 0; i < (n + m); i++)
	            {
	                b = (i + 1) * d2 + middle;
	                b0 = new BigDecimal(b);
	                mx[n + 1 + i + 1] = b0.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
	            }
	        }
	        else
	        {
	            // For example, Min 0, Max 10 and ls_count 5 give a step of 2.5 and points 0, 2.5,
	            // 5, 7.5 and 10; Min and Max themselves are not rounded.
	            d0 = (Max - Min) / (ls_count - 1);
	            for (int i = 0; i < ls_count - 2; i++)                   // 依次算出mx数组值
	            {
	                b = (i + 1) * d0 + Min;
	                b0 = new BigDecimal(b);
	                mx[i + 1] = b0.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();                  // 保留一位小数
	            }
	        }
	        return mx;
	    }
	    // MY
	    public double[] createMY(double[] a0, double[] a1, double[] mx, double middleX, double yMin,
	            boolean isSubFlag, boolean isLog,  int ls_count) {

	        double[] my = new double[16];
	        double  x0, y;
	        if (isSubFlag) {
	            for (int i = 0; i < ls_count; i++) {
	                if (isLog) {
	                    // With log scaling, a non-positive x skips the polynomial and takes yMin.
	                    if (mx[i] <= 0) {    // 若log10的参数小于等于0,令其=yMin
	                        x0 = mx[i];
	                        my[i] = yMin;
	                        continue;
	                    } else {
	                        x0 = Math.log10(mx[i]);   // 取log10
	                    }
	                } else {
	                    x0 = mx[i];
	                }

	                // The split compares the raw x with middleX even when the polynomial uses
	                // log10 of x.
	                if (mx[i] <= middleX) {

	                    // Both coefficient arrays need at least seven entries, from the constant
	                    // term up to the sixth power.
	                    y = a0[0] + a0[1] * x0 + a0[2] * x0 * x0 + a0[3] * x0 * x0 * x0 + a0[4] * x0 * x0 * x0 * x0 + a0[5] * x0 * x0 * x0 * x0 * x0 + a0[6] * x0 * x0 * x0 * x0 * x0 * x0;
	                } else {
	                    y = a1[0] + a1[1] * x0 + a1[2] * x0 * x0 + a1[3] * x0 * x0 * x0 + a1[4] * x0 * x0 * x0 * x0 + a1[5] * x0 * x0 * x0 * x0 * x0 + a1[6] * x0 * x0 * x0 * x0 * x0 * x0;
	                }
	                my[i] = y;
	            }
	        } else {
	        
	            for (int i = 0; i < ls_count; i++) {
	                if (isLog) {
	                    if (mx[i] <= 0) { // 若log10的参数小于等于0,令其=yMin
	                        x0 = mx[i];
	                        my[i] = yMin;
	                        continue;
	                    } else {
	                        x0 = Math.log10(mx[i]);   // 取log10
	                    }
	                } else {
	                    x0 = mx[i];
	                }
	                y =  a0[0] + a0[1] * x0 + a0[2] * x0 * x0 + a0[3] * x0 * x0 * x0 + a0[4] * x0 * x0 * x0 * x0 + a0[5] * x0 * x0 * x0 * x0 * x0 + a0[6] * x0 * x0 * x0 * x0 * x0 * x0;
	                my[i] = y;
	            }
	        }

	        return my;
	    }
}
