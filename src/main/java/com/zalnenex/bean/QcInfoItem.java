/*
 * Records one quality-control entry as an int id plus eighteen string fields, from qcName and
 * batchNumber through result, date, delFlag, sd and sampleNo. Each value passes through its
 * Get/Set pair unchanged and unchecked, so numbers such as meanVal and the offsets arrive as text.
 */
package com.zalnenex.bean;

/** 单项质控记录 */
public class QcInfoItem 
{
	/**
	 * This is the only numeric field, and it stays 0 until SetId is called, so an unset record
	 * cannot be told apart from id 0.
	 */
	private int id;
	private String qcName;
	private String batchNumber;
	private String level;
	private String projectName;
	/**
	 * The mean, offsets, result, aveConc and sd are all kept as strings, so no arithmetic or range
	 * check happens here; callers parse them when needed.
	 */
	private String meanVal; 				
	private String offsetMin;
	private String offsetMax;
	private String unit;
	private String result;
	/**
	 * The date is plain text with no format enforced, so ordering records by it depends on how
	 * callers write it.
	 */
	private String date;
	private String delFlag;
	private String aveConc;
	private String sd;
	private String productCode;
	private String rule;
	private String notes;
	private String serialNo;
	private String sampleNo;
	
	/**
	 * Accessors start with a capital Get or Set, so tools that look for the lowercase JavaBeans
	 * get/set prefixes will not find them as properties.
	 */
	public int GetId()
	{
		return id;
	}
	public void SetId(int id)
	{
		this.id = id;
	}
	public String GetQcName()
	{
		return qcName;
	}
	public void SetQcName(String qcName)
	{
		this.qcName = qcName;
	}
	public String GetBatchNumber()
	{
		return batchNumber;
	}
	public void SetBatchNumber(String batchNumber)
	{
		this.batchNumber = batchNumber;
	}
	public String GetLevel()
	{
		return level;
	}
	public void SetLevel(String level)
	{
		this.level = level;
	}
	public String GetProjectName()
	{
		return projectName;
	}
	public void SetProjectName(String projectName)
	{
		this.projectName = projectName;
	}
	public String GetMeanVal()
	{
		return meanVal;
	}
	public void SetMeanVal(String meanVal)
	{
		this.meanVal = meanVal;
	}
	public String GetOffsetMin()
	{
		return offsetMin;
	}
	public void SetOffsetMin(String offsetMin)
	{
		this.offsetMin = offsetMin;
	}
	public String GetOffsetMax()
	{
		return offsetMax;
	}
	public void SetOffsetMax(String offsetMax)
	{
		this.offsetMax = offsetMax;
	}
	public String GetUnit()
	{
		return unit;
	}
	public void SetUnit(String unit)
	{
		this.unit = unit;
	}
	public String GetResult()
	{
		return result;
	}
	public void SetResult(String result)
	{
		this.result = result;
	}
	public String GetDate()
	{
		return date;
	}
	public void SetDate(String date)
	{
		this.date = date;
	}
	public String GetDelFlag()
	{
		return delFlag;
	}
	public void SetDelFlag(String delFlag)
	{
		this.delFlag = delFlag;
	}
	public String GetAveConc()
	{
		return aveConc;
	}
	public void SetAveConc(String aveConc)
	{
		this.aveConc = aveConc;
	}
	public String GetSd()
	{
		return sd;
	}
	public void SetSd(String sd)
	{
		this.sd = sd;
	}
	public String GetProductCode()
	{
		return productCode;
	}
	public void SetProductCode(String productCode)
	{
		this.productCode = productCode;
	}
	public String GetRule()
	{
		return rule;
	}
	public void SetRule(String rule)
	{
		this.rule = rule;
	}
	public String GetNotes()
	{
		return notes;
	}
	public void SetNotes(String notes)
	{
		this.notes = notes;
	}
	public String GetSerialNo()
	{
		return serialNo;
	}
	public void SetSerialNo(String serialNo)
	{
		this.serialNo = serialNo;
	}
	public String GetSampleNo()
	{
		return sampleNo;
	}
	public void SetSampleNo(String sampleNo)
	{
		this.sampleNo = sampleNo;
	}
}
