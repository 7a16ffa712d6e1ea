/*
 * Mutable holder for eight X/Y value pairs kept as strings, plus a Flag that starts empty; CAL1 to
 * CAL3 are shared static label strings.
 */
package com.zalnenex.bean;

public class CalData {
	public static String CAL1 = "CAL_1";
	public static String CAL2 = "CAL_2";
	public static String CAL3 = "CAL_3";

	public String X1;
	public String Y1;
	public String X2;
	public String Y2;
	public String X3;
	public String Y3;
	public String X4;
	public String Y4;
	public String X5;
	public String Y5;
	public String X6;
	public String Y6;
	public String X7;
	public String Y7;
	public String X8;
	public String Y8;

	public String Flag = "";
}
