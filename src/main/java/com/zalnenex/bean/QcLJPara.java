/*
 * Holds y limits as floats, x limits as strings, a mean, sd, day count, level, from/to period,
 * rules and three lists of points and colors. The period and the x/y data have no separate
 * setters, so each value is always replaced together with its partner.
 */
package com.zalnenex.bean;

import java.util.ArrayList;

public class QcLJPara 
{
	private float yMin;
	private float yMax;
	private String xMin;
	private String xMax;
	
	private float mean;
	private float sd;
	private int days;
	private String level;
	
	private String from;
	private String to;

	private String rules;
	
	private ArrayList<String> xData;	
	private ArrayList<Float> yData;
	private ArrayList<Integer> dotColor;
	public float GetYMin()
	{
		return yMin;
	}
	public void SetYMin(float yMin)
	{
		this.yMin = yMin;
	}
	public float GetYMax()
	{
		return yMax;
	}
	public void SetYMax(float yMax)
	{
		this.yMax = yMax;
	}
	public String GetXMin()
	{
		return xMin;
	}
	public void SetXMin(String xMin)
	{
		this.xMin = xMin;
	}
	public String GetXMax()
	{
		return xMax;
	}
	public void SetXMax(String xMax)
	{
		this.xMax = xMax;
	}
	public float GetMean()
	{
		return mean;
	}
	public void SetMean(float mean)
	{
		this.mean = mean;
	}
	public float GetSd()
	{
		return sd;
	}
	public void SetSd(float sd)
	{
		this.sd = sd;
	}
	public int GetDays()
	{
		return days;
	}
	public void SetDays(int days)
	{
		this.days = days;
	}
	public String GetLevel()
	{
		return level;
	}
	public void SetLevel(String level)
	{
		this.level = level;
	}
	public String GetFrom()
	{
		return from;
	} 
	public String GetTo()
	{
		return to;
	}
	public void SetPeriod(String from,String to)
	{
		this.from = from;
		this.to = to;
	}
	public String GetRules()
	{
		return rules;
	}
	public void SetRules(String rules)
	{
		this.rules = rules;
	}	
	public ArrayList<String> GetXData()
	{
		return xData;
	}
	public ArrayList<Float> GetYData()
	{
		return yData;
	}
	/**
	 * Stores the caller's lists themselves, not copies, so later changes by the caller show
	 * through GetXData and GetYData; nothing checks that the two lists have equal length.
	 */
	public void SetData(ArrayList<String> xData,ArrayList<Float> yData)
	{
		this.xData = xData;
		this.yData = yData;
	}
	public ArrayList<Integer> GetDotColor()
	{
		return dotColor;
	}
	/**
	 * This list is set apart from SetData, so its length can differ from xData and yData unless
	 * the caller keeps them aligned.
	 */
	public void SetDotColor(ArrayList<Integer> dotColor)
	{
		this.dotColor = dotColor;
	}
}
