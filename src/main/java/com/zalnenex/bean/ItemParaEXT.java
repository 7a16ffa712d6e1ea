/*
 * Stores a test item's name, code and type with seven min/max string pairs, and each pair is set
 * and read through its own accessors. No value is parsed or checked, and the pairs are
 * independent, so a min may exceed its max without complaint.
 */
package com.zalnenex.bean;

public class ItemParaEXT {
	private String name;
	private String code;
	private String Type;
	/**
	 * Min and max are strings like every other field here, so empty text, null and non-numeric
	 * values all pass through untouched.
	 */
	private String ManMin;
	private String ManMax;
	private String WLPMin;
	private String WLPMax;
	private String WPLMin;
	private String WPLMax;
	private String WHTMin;
	private String WHTMax;
	private String WJJMin;
	private String WJJMax;
	private String WEXT1Min;
	private String WEXT1Max;
	private String WEXT2Min;
	private String WEXT2Max;

	public String getName() 
	{
		return name;
	}
	public void setName(String name) 
	{
		this.name = name;
	}
	public String getCode() 
	{
		return code;
	}
	public void setCode(String code) 
	{
		this.code = code;
	}
	public String getType() 
	{
		return Type;
	}
	public void setType(String type) 
	{
		Type = type;
	}
	public String getManMin() 
	{
		return ManMin;
	}
	public void setManMin(String manMin) 
	{
		ManMin = manMin;
	}
	public String getManMax() 
	{
		return ManMax;
	}
	public void setManMax(String manMax) 
	{
		ManMax = manMax;
	}
	public String getWLPMin() 
	{
		return WLPMin;
	}
	/**
	 * Setter parameters start with a lowercase letter, as in wLPMin, so the assignment needs no
	 * this qualifier.
	 */
	public void setWLPMin(String wLPMin) 
	{
		WLPMin = wLPMin;
	}
	public String getWLPMax() 
	{
		return WLPMax;
	}
	public void setWLPMax(String wLPMax) 
	{
		WLPMax = wLPMax;
	}
	public String getWPLMin() 
	{
		return WPLMin;
	}
	public void setWPLMin(String wPLMin) 
	{
		WPLMin = wPLMin;
	}
	public String getWPLMax() 
	{
		return WPLMax;
	}
	public void setWPLMax(String wPLMax) 
	{
		WPLMax = wPLMax;
	}
	public String getWHTMin() 
	{
		return WHTMin;
	}
	public void setWHTMin(String wHTMin) 
	{
		WHTMin = wHTMin;
	}
	public String getWHTMax() 
	{
		return WHTMax;
	}
	public void setWHTMax(String wHTMax) 
	{
		WHTMax = wHTMax;
	}
	public String getWJJMin() 
	{
		return WJJMin;
	}
	public void setWJJMin(String wJJMin) 
	{
		WJJMin = wJJMin;
	}
	public String getWJJMax() 
	{
		return WJJMax;
	}
	public void setWJJMax(String wJJMax) 
	{
		WJJMax = wJJMax;
	}
	public String getWEXT1Min() 
	{
		return WEXT1Min;
	}
	public void setWEXT1Min(String wEXT1Min) 
	{
		WEXT1Min = wEXT1Min;
	}
	public String getWEXT1Max() 
	{
		// This is the only getter here that maps null to an empty string; the others, including
		// getWEXT1Min, return null while unset. Callers reading WEXT1Max therefore never see null,
		// but they cannot tell an unset value from one set to empty.
		return WEXT1Max == null || WEXT1Max.isEmpty() ? "" : WEXT1Max;
	}
	public void setWEXT1Max(String wEXT1Max) 
	{
		WEXT1Max = wEXT1Max;
	}
	public String getWEXT2Min() 
	{
		return WEXT2Min;
	}
	public void setWEXT2Min(String wEXT2Min) 
	{
		WEXT2Min = wEXT2Min;
	}
	public String getWEXT2Max() 
	{
		return WEXT2Max;
	}
	public void setWEXT2Max(String wEXT2Max) 
	{
		WEXT2Max = wEXT2Max;
	}

}
