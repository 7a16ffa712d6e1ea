/*
 * Holds a flag and eight line strings as public fields, all null until assigned.
 */
package com.zalnenex.bean;

public class LineParams 
{
	public String Flag;
	public String Line1;
	public String Line2;
	public String Line3;
	public String Line4;
	public String Line5;
	public String Line6;
	public String Line7;
	public String Line8;

}
