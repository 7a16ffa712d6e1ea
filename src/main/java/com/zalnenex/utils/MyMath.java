/*
 * Simple statistics over a double array, building up to a percentage coefficient of variation.
 * Most helpers return -1 for null or empty input, a sentinel that cannot be told apart from a real
 * result of -1. getCount returns -1 only for null and 0 for an empty array.
 */
package com.zalnenex.utils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class MyMath {

    public static double getMax(double[] inputData) {
        if (inputData == null || inputData.length == 0) {
            return -1;
        }
        int len = inputData.length;
        double max = inputData[0];
        for (int i = 0; i < len; i++) {
            if (max < inputData[i]) {
                max = inputData[i];
            }
        }
        return max;
    }

    public static double getMin(double[] inputData) {
        if (inputData == null || inputData.length == 0) {
            return -1;
        }
        int len = inputData.length;
        double min = inputData[0];
        for (int i = 0; i < len; i++) {
            if (min > inputData[i]) {
                min = inputData[i];
            }
        }
        return min;
    }

    public static double getSum(double[] inputData) {
        if (inputData == null || inputData.length == 0) {
            return -1;
        }
        int len = inputData.length;
        double sum = 0;
        for (int i = 0; i < len; i++) {
            sum += inputData[i];
        }
        return sum;
    }

    public static int getCount(double[] inputData) {
        if (inputData == null) {
            return -1;
        }
        return inputData.length;
    }

    public static double getAverage(double[] inputData) {
        if (inputData == null || inputData.length == 0) {
            return -1;
        }
        int len = inputData.length;
        double result;
        // getSum gets the same already-checked array, so this division never sees len 0.
        result = getSum(inputData) / len;
        return result;
    }

    public static double getSquareSum(double[] inputData) {
        if (inputData == null || inputData.length == 0) {
            return -1;
        }
        int len = inputData.length;
        double sqrsum = 0.0;
        for (int i = 0; i < len; i++) {
            sqrsum += inputData[i] * inputData[i];
        }
        return sqrsum;
    }

    public static double getVariance(double[] inputData) {
        int count = getCount(inputData);
        double sqrsum = getSquareSum(inputData);
        double average = getAverage(inputData);
        double result;
        // Population variance from the identity (sum of squares − n·mean²)/n; for {1, 3} that is
        // (10 − 2·4)/2 = 1.
        result = (sqrsum - count * average * average) / count;
        return result;
    }

    public static double getStandardDiviation(double[] inputData) {
        // Rounding in that subtraction can leave a tiny negative variance, and Math.sqrt would
        // turn it into NaN.
        double result;
        // 绝对值化很有必要
        result = Math.sqrt(Math.abs(getVariance(inputData)));
        return result;
    }

    public static float getCV(double[] inputData){
        double result;
        // Standard deviation as a percentage of the mean; for {1, 3}: 1 / 2 * 100 = 50.
        result = getStandardDiviation(inputData)/getAverage(inputData)*100;
        // Rounds to three decimals with Locale.ROOT so the separator is a dot that parseFloat
        // accepts. No digit is required before the point, so 0.5 becomes ".500", which still
        // parses. If parsing throws, the trace is printed and 0 is returned.
        DecimalFormat decimalFormat=new DecimalFormat("#.000", new DecimalFormatSymbols(Locale.ROOT));
        String ss=decimalFormat.format(result);
        float data = 0;
        try
        {
            data = Float.parseFloat(ss);
        }catch(Exception ex)
        {
            ex.printStackTrace();
        }
        return   data;
    }

}
