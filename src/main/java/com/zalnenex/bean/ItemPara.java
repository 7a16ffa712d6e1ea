/*
 * Carries one test item's settings as plain strings through paired getters and setters, with no
 * parsing, validation or defaults beyond null. Each value is stored exactly as given, so every
 * numeric limit, unit and formula is text that callers must interpret themselves. Calls may happen
 * in any order, and a later set simply replaces the earlier value.
 */
package com.zalnenex.bean;

public class ItemPara 
{
	private String name;
	private String code; 
	private String type; 
	/**
	 * Limits are kept as text, so an unparsable or empty value is stored as is, and any numeric
	 * comparison is left to whoever reads these fields.
	 */
	private String min; 
	private String max; 
	private String origUnit; 
	private String PrintOrigUnitMode; 
	/**
	 * Each of the three target units has a print mode, a conversion formula and a template that
	 * are tied to it only by the shared digit in their names; the class itself never relates them.
	 */
	private String targetUnit1;
	private String PrintTargUnit1Mode;  
	private String targetUnit2;
	private String PrintTargUnit2Mode;  
	private String targetUnit3;
	private String PrintTargUnit3Mode;   
	private String converFormula1; 
	private String converFormula2; 
	private String converFormula3; 
	private String reviseFormula; 
	private String prefix;
	private String primaryCare;
	/**
	 * These explicit null initializers match the default that every other field already gets, so
	 * unset templates and unset units both read back as null.
	 */
	private String templateOrigUnit = null; 
	private String templateTargUnit1 = null; 
	private String templateTargUnit2 = null; 
	private String templateTargUnit3 = null; 
	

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
		return type;
	}
	public void setType(String type) 
	{
		this.type = type;
	}
	public String getMin() 
	{
		return min;
	}
	public void setMin(String min) 
	{
		this.min = min;
	}
	public String getMax() 
	{
		return max;
	}
	public void setMax(String max) 
	{
		this.max = max;
	}
	/**
	 * From here on, the accessors for the unit, formula and template fields keep a lowercase
	 * letter after get or set, unlike getName, so callers must use these exact spellings.
	 */
	public String getorigUnit() 
	{
		return origUnit;
	}
	public void setorigUnit(String origUnit) 
	{
		this.origUnit = origUnit;
	}
	public String gettemplateOrigUnit() 
	{
		return templateOrigUnit;
	}
	public void settemplateOrigUnit(String templateOrigUnit) 
	{
		this.templateOrigUnit = templateOrigUnit;
	}
	public String gettargetUnit1() 
	{
		return targetUnit1;
	}
	public void settargetUnit1(String targetUnit1) 
	{
		this.targetUnit1 = targetUnit1;
	}
	public String gettargetUnit2() 
	{
		return targetUnit2;
	}
	public void settargetUnit2(String targetUnit2) 
	{
		this.targetUnit2 = targetUnit2;
	}
	public String gettargetUnit3() 
	{
		return targetUnit3;
	}
	public void settargetUnit3(String targetUnit3) 
	{
		this.targetUnit3 = targetUnit3;
	}
	public String getconverFormula1() 
	{
		return converFormula1;
	}
	public void setconverFormula1(String converFormula1) 
	{
		this.converFormula1 = converFormula1;
	}
	public String getconverFormula2() 
	{
		return converFormula2;
	}
	public void setconverFormula2(String converFormula2) 
	{
		this.converFormula2 = converFormula2;
	}
	public String getconverFormula3() 
	{
		return converFormula3;
	}
	public void setconverFormula3(String converFormula3) 
	{
		this.converFormula3 = converFormula3;
	}
	public String gettemplateTargUnit1() 
	{
		return templateTargUnit1;
	}
	public void settemplateTargUnit1(String templateTargUnit1) 
	{
		this.templateTargUnit1 = templateTargUnit1;
	}
	public String gettemplateTargUnit2() 
	{
		return templateTargUnit2;
	}
	public void settemplateTargUnit2(String templateTargUnit2) 
	{
		this.templateTargUnit2 = templateTargUnit2;
	}
	public String gettemplateTargUnit3() 
	{
		return templateTargUnit3;
	}
	public void settemplateTargUnit3(String templateTargUnit3) 
	{
		this.templateTargUnit3 = templateTargUnit3;
	}
	public String getPrintOrigUnitMode() 
	{
		return PrintOrigUnitMode;
	}
	/**
	 * The parameter and the field differ only in the case of their first letter, so the plain
	 * assignment reaches the field without this.
	 */
	public void setPrintOrigUnitMode(String printOrigUnitMode) 
	{
		PrintOrigUnitMode = printOrigUnitMode;
	}
	public String getPrintTargUnit1Mode() 
	{
		return PrintTargUnit1Mode;
	}
	public void setPrintTargUnit1Mode(String printTargUnit1Mode) 
	{
		PrintTargUnit1Mode = printTargUnit1Mode;
	}
	public String getPrintTargUnit2Mode() 
	{
		return PrintTargUnit2Mode;
	}
	public void setPrintTargUnit2Mode(String printTargUnit2Mode) 
	{
		PrintTargUnit2Mode = printTargUnit2Mode;
	}
	public String getPrintTargUnit3Mode() 
	{
		return PrintTargUnit3Mode;
	}
	public void setPrintTargUnit3Mode(String printTargUnit3Mode) 
	{
		PrintTargUnit3Mode = printTargUnit3Mode;
	}
	public String getreviseFormula() 
	{
		return reviseFormula;
	}
	public void setreviseFormula(String reviseFormula) 
	{
		this.reviseFormula = reviseFormula;
	}
	public String getPrefix() 
	{
		return prefix;
	}
	public void setPrefix(String prefix) 
	{
		this.prefix = prefix;
	}
	public String getPrimaryCare() 
	{
		return primaryCare;
	}
	public void setPrimaryCare(String primaryCare) 
	{
		this.primaryCare = primaryCare;
	}
	
}
