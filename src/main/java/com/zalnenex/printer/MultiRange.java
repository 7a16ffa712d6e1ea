/*
 * Builds and caches printable reference-range text for test items in two sets: one stored with
 * item flag "0" (InitInlandItems) and one with flag "1" (InitAboardItems). On request it adds a
 * unit to that text. Each Init method first writes its item parameters through CS.dbManager, then
 * reads each one back by name and flag and appends localized, newline-separated lines to the
 * shared range list. It then pairs the database's name list with those strings by position in a
 * name-to-text map. The flag "1" pass appends after the flag "0" strings, so the two Init methods
 * must run in that order on an empty list. GetMutilRange rebuilds everything when CS.Language has
 * changed since the last build, chooses a map by CS.getItemType(), and passes the matched text
 * through DealUnit.
 */
package com.zalnenex.printer;

import android.content.Context;

import com.zalnenex.bean.ItemParaEXT;
import com.zalnenex.uii.finecareplus.R;
import com.zalnenex.utils.CS;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * 此类用来处理多通道定制范围
 */
public class MultiRange {
	/**
	 * Used only to resolve the string resources that label each line of range text.
	 */
	private Context context;
	/**
	 * Holds all formatted strings in build order: the flag "0" strings from index 0, then the flag
	 * "1" strings right after them. Both maps read it by index, so its order is what links a name
	 * to its text.
	 */
	private List<String> range = new ArrayList<String>();
	/**
	 * Names returned by queryAllItemParaEXTName("0"); position i pairs with range index i.
	 * pro2name below does the same for flag "1", offset by this list's size.
	 */
	private List<String> proname = new ArrayList<String>();//国内
	private List<String> pro2name = new ArrayList<String>();//国外
	/**
	 * Name-to-text lookups used by GetMutilRange, this one for flag "0" and Project2maps for flag
	 * "1". A name that appears twice in the name list keeps only the last string put.
	 */
	private Map<String, String> Projectmaps = new HashMap<String, String>();// 国内
	private Map<String, String> Project2maps = new HashMap<String, String>();//国外
	/**
	 * Value of CS.Language when the strings were last built. It stays -1 until the first build, so
	 * GetMutilRange builds on its first call unless CS.Language is itself -1.
	 */
	private int version = -1;
	/**
	 * Instance cached by getInstance. The constructor is public, so other instances can still be
	 * created outside this cache.
	 */
	private static MultiRange multiRange = null;

	public MultiRange(Context context) {
		this.context = context;
	}  
	  
	/**
	 * Creates the cached instance on the first call and keeps that call's context. Context
	 * arguments on later calls are ignored.
	 */
	public static MultiRange getInstance(Context context) {  
		if (multiRange == null) {   
			multiRange = new MultiRange(context); 
		} 
		return multiRange;
	}

	/**
	 * Builds both sets in the order that the range offset in InitAboardItems depends on. range is
	 * not cleared here, so this assumes the lists are still empty.
	 */
	public void initMapitems() {		 
		InitInlandItems();
		InitAboardItems();
		// Recording the language stops GetMutilRange from rebuilding straight away under the same
		// language.
		version = CS.Language;
	}

	/**
	 * Writes the flag "0" parameter rows, formats one string per item, and fills Projectmaps. Each
	 * call to this method also writes the rows again through addItemParasEXT.
	 */
	public void InitInlandItems() {
		// The strings below come from what queryItemParaEXT returns for each name and flag, so
		// these writes must come before the reads. NT-proBNP is written twice here with a
		// different second argument, but every read below passes only the name and "0".
		CS.dbManager.addItemParasEXT("NT-proBNP", "6",	"0", "0.0", "300.0", "0.0", "450.0", "", "", "", "", "", "", "","", "", "");
		CS.dbManager.addItemParasEXT("NGAL", "21",	"0", "0.0", "131.7", "0.0", "200.0", "", "", "", "", "", "", "","", "", "");
		CS.dbManager.addItemParasEXT("Prog", "29",	"0", "<1.5", "", "<1.9", "", "<12.0", "", "1.7", "28.7","<1.4", "", "11.0", "53.0", "21.5", "60.0");
		CS.dbManager.addItemParasEXT("LH", "32",	"0", "1.81", "8.16", "2.95", "13.65", "13.65", "95.75","1.25", "11.00", "8.74", "55.00", "", "", "", "");
		CS.dbManager.addItemParasEXT("FSH", "33",	"0", "1.50", "12.40", "4.46", "12.43", "4.88", "20.96","1.95", "8.04", "20.00", "98.62", "", "", "", "");
		CS.dbManager.addItemParasEXT("PRL", "34",	"0", "3.45", "17.42", "", "", "", "", "", "", "","", "4.6", "25.07", "", "");
		CS.dbManager.addItemParasEXT("25-OH VD", "35","0", ">=30", "", "", "", "", "", "", "", "","", "", "", "", "");
		CS.dbManager.addItemParasEXT("Testosterone", "36","0", "1.91", "8.41", "1.61", "8.01", "<=0.80","", "<=0.71", "", "", "", "", "", "", "");
		CS.dbManager.addItemParasEXT("Cortisol", "37","0", "134", "522", "77", "317", "", "", "", "", "", "", "","", "", "");
		CS.dbManager.addItemParasEXT("E2", "42",
				"0", "<=85", "", "12", "262", "40","396", "21", "381", "<=190", "", "145", "2988", ">=1502", "");
		CS.dbManager.addItemParasEXT("AMH", "43",
				"0", "0.92", "13.89", "0.88", "10.35", "0.31", "7.86","<=5.07", "", "", "", "", "", "", "");
		CS.dbManager.addItemParasEXT("NT-proBNP", "46",
				"0", "0.0", "300.0", "0.0", "450.0", "", "", "", "", "", "", "","", "", "");
		CS.dbManager.addItemParasEXT("Fer", "54",
				"0", "30", "400", "13", "150", "", "", "", "", "", "", "","", "", "");
		CS.dbManager.addItemParasEXT("Total IgE", "70",
				"0", "<=15", "", "<=60", "", "<=90", "", "<=200", "","<=100", "", "", "", "", "");
		// Strings are appended in the fixed order marked 国内+0 to 国内13, fourteen in all. String i
		// must match the i-th name returned by queryAllItemParaEXTName("0"), because the map at
		// the end pairs them only by position.
		ItemParaEXT para = CS.dbManager.queryItemParaEXT("NT-proBNP","0");
		//国内+0
		range.add(context.getResources().getString(R.string.item_range0_74)+":"+ para.getManMin()+"-"+para.getManMax()+"\n"
				+ context.getString(R.string.item_range75_100)+":"+para.getWLPMin()+"-"+para.getWLPMax());
		// 国内+1
		para = CS.dbManager.queryItemParaEXT("NGAL","0");
		// Reuses the same para variable for each lookup. Every line is "label:min-max" or
		// "label:min", joined by "\n", which DealUnit later uses to place the unit.
		range.add(context.getString(R.string.urine)+":"+para.getManMin()+"-"+para.getManMax()+"\n"
				+ context.getString(R.string.blood)+":"+para.getWLPMin()+"-"+para.getWLPMax());
		// 国内+2
		para = CS.dbManager.queryItemParaEXT("Prog","0");
		range.add(context.getString(R.string.Male)+":"+para.getManMin()+"\n"
				+ context.getString(R.string.feMale)+":"+context.getString(R.string.item_lpq)+":"+para.getWLPMin()+"\n"
				+ context.getString(R.string.feMale)+":"+context.getString(R.string.item_plq)+":"+para.getWPLMin()+"\n"
				+ context.getString(R.string.feMale)+":"+context.getString(R.string.item_htq)+":"+para.getWHTMin()+"-"+para.getWHTMax()+"\n"
				+ context.getString(R.string.feMale)+":"+context.getString(R.string.item_jjq)+":"+para.getWJJMin()+"\n"
				+ context.getString(R.string.feMale)+":"+context.getString(R.string.item_y7z)+":"+para.getWEXT1Min()+"-"+para.getWEXT1Max()+"\n"
				+ context.getString(R.string.feMale)+":"+context.getString(R.string.item_y9z)+":"+para.getWEXT2Min()+"-"+para.getWEXT2Max());
		// 国内+3
		para = CS.dbManager.queryItemParaEXT("LH","0");
		range.add(context.getString(R.string.Male)+":"+para.getManMin()+"-"+para.getManMax()+"\n"
				+context.getString(R.string.feMale)+":"+ context.getString(R.string.item_lpq)+":"+para.getWLPMin()+"-"+para.getWLPMax()+"\n"
				+context.getString(R.string.feMale)+":"+ context.getString(R.string.item_plq)+":"+para.getWPLMin()+"-"+para.getWPLMax()+"\n"
				+context.getString(R.string.feMale)+":"+ context.getString(R.string.item_htq)+":"+para.getWHTMin()+"-"+para.getWHTMax()+"\n"
				+context.getString(R.string.feMale)+":"+ context.getString(R.string.item_jjq)+":"+para.getWJJMin()+"-"+para.getWJJMax());
		// 国内+4
		para = CS.dbManager.queryItemParaEXT("FSH","0");
		range.add(context.getString(R.string.Male)+":"+para.getManMin()+"-"+para.getManMax()+"\n"
				+context.getString(R.string.feMale)+":"+ context.getString(R.string.item_lpq)+":"+para.getWLPMin()+"-"+para.getWLPMax()+"\n"
				+context.getString(R.string.feMale)+":"+ context.getString(R.string.item_plq)+":"+para.getWPLMin()+"-"+para.getWPLMax()+"\n"
				+context.getString(R.string.feMale)+":"+ context.getString(R.string.item_htq)+":"+para.getWHTMin()+"-"+para.getWHTMax()+"\n"
				+context.getString(R.string.feMale)+":"+ context.getString(R.string.item_jjq)+":"+para.getWJJMin()+"-"+para.getWJJMax());
		// 国内+5
		para = CS.dbManager.queryItemParaEXT("PRL","0");
		range.add(context.getString(R.string.Male)+":"+para.getManMin()+"-"+para.getManMax()
				+"\n"+context.getString(R.string.item_NP)+":"+para.getWEXT1Min()+"-"+para.getWEXT1Max());
		// 国内+6
		para = CS.dbManager.queryItemParaEXT("25-OH VD","0");
		// Only the bare value is added, with no label. After DealUnit this entry reads as that
		// value followed by the unit.
		range.add(para.getManMin());
		// 国内+7
		para = CS.dbManager.queryItemParaEXT("Testosterone","0");
		range.add(context.getString(R.string.Male)+":"+context.getResources().getString(R.string.item_range20_49)+":"+para.getManMin()+"-"+para.getManMax()+"\n"
				+context.getResources().getString(R.string.item_range50_100)+":"+para.getWLPMin()+"-"+para.getWLPMax()+"\n"
				+context.getString(R.string.feMale)+":"+context.getResources().getString(R.string.item_range20_49)+":" +para.getWPLMin()+"\n"
				+context.getResources().getString(R.string.item_range50_100)+":"+para.getWHTMin());
		// 国内+8
		para = CS.dbManager.queryItemParaEXT("Cortisol","0");
		range.add(context.getString(R.string.am700_1000)+":"+para.getManMin()+"-"+para.getManMax()+"\n"
				+context.getString(R.string.pm400_800)+":"+para.getWLPMin()+"-"+para.getWLPMax());
		// 国内+9
		para = CS.dbManager.queryItemParaEXT("E2","0");
		range.add(context.getString(R.string.Male)+":"+context.getResources().getString(R.string.item_range18_70)+":"
				+ para.getManMin()+"\n"
				+ context.getString(R.string.feMale)+":"+context.getString(R.string.item_lpq)+":"+context.getResources().getString(R.string.item_range18_45)+":"+ para.getWLPMin()+"-"+para.getWLPMax()+"\n"
				+ context.getString(R.string.feMale)+":"+context.getString(R.string.item_plq)+":"+context.getResources().getString(R.string.item_range18_45)+":" + para.getWPLMin()+"-"+para.getWPLMax()+"\n"
				+ context.getString(R.string.feMale)+":"+context.getString(R.string.item_htq)+":"+context.getResources().getString(R.string.item_range18_45)+":"+ para.getWHTMin()+"-"+para.getWHTMax()+"\n"
				+ context.getString(R.string.feMale)+":"+context.getString(R.string.item_jjq)+":"+context.getResources().getString(R.string.item_range46_70)+":" + para.getWJJMin()+"\n"
				+ context.getString(R.string.feMale)+":"+context.getString(R.string.item_yzq)+":"+context.getResources().getString(R.string.item_range22_42)+":" + para.getWEXT1Min()+"-"+para.getWEXT1Max()+"\n"
				+ context.getString(R.string.feMale)+":"+context.getString(R.string.item_yzhq)+":"+context.getResources().getString(R.string.item_range21_38)+":" + para.getWEXT2Min());
		//国内+10
		para = CS.dbManager.queryItemParaEXT("AMH","0");
		range.add(context.getString(R.string.AdultMale)+":"+ para.getManMin()+"-"+para.getManMax()+"\n"		
				+ context.getString(R.string.feMale)+":"+context.getResources().getString(R.string.item_range20_29)+":"+ para.getWLPMin()+"-"+para.getWLPMax()+"\n"
				+ context.getString(R.string.feMale)+":"+context.getResources().getString(R.string.item_range30_39)+":" + para.getWPLMin()+"-"+para.getWPLMax()+ "\n"
				+ context.getString(R.string.feMale)+":"+context.getResources().getString(R.string.item_range40_50)+":"+ para.getWHTMin());
		//国内+11
		para = CS.dbManager.queryItemParaEXT("NT-proBNP","0");
		// Reads the same NT-proBNP flag "0" query as entry 0. It is labelled with item_range18_75
		// and item_range76_100 instead of item_range0_74 and item_range75_100.
		range.add(context.getResources().getString(R.string.item_range18_75)+":"+ para.getManMin()+"-"+para.getManMax()+"\n"
				+ context.getString(R.string.item_range76_100)+":"+para.getWLPMin()+"-"+para.getWLPMax());
		//国内12
		para = CS.dbManager.queryItemParaEXT("Fer","0");
		range.add(context.getResources().getString(R.string.Male)+":"+para.getManMin()+"-"+para.getManMax()+"\n"
				+ context.getString(R.string.feMale)+":" +para.getWLPMin()+"-"+para.getWLPMax());
		//国内13
		para = CS.dbManager.queryItemParaEXT("Total IgE","0");
		range.add(context.getResources().getString(R.string.ige0_1)+":"+para.getManMin()+"\n"
				+context.getString(R.string.ige1_5)+":"+para.getWLPMin()+"\n"
				+context.getString(R.string.ige6_9)+":"+para.getWPLMin()+"\n"
				+context.getString(R.string.ige10_15)+":"+para.getWHTMin()+"\n"
				+context.getString(R.string.ige16)+":"+para.getWJJMin());
		// The loop runs once per returned name, so range must hold at least that many strings or
		// range.get throws IndexOutOfBoundsException. HashMap.put overwrites, so a repeated name
		// ends up with the later string.
		proname=CS.dbManager.queryAllItemParaEXTName("0");
		for (int i = 0; i <proname.size(); i++) {
			Projectmaps.put(proname.get(i), range.get(i));
		}
	}

	// 国外
	public void InitAboardItems() {
		// The flag "1" rows are written in their own order and include ASO, which the flag "0" set
		// does not have.
		CS.dbManager.addItemParasEXT("NT-proBNP", "6",	"1", "0.0", "300.0", "0.0", "450.0", "", "", "", "", "", "", "","", "", "");//nt probnp
		CS.dbManager.addItemParasEXT("E2", "12",	"1", "0", "85", "12", "262", "40", "396", "21", "381", "0", "190",	">145", "", "", "");
		CS.dbManager.addItemParasEXT("Cortisol", "14","1", "134", "522", "77", "317", "", "", "", "", "", "", "","", "", "");
		CS.dbManager.addItemParasEXT("LH", "15",	"1", "1.81", "8.16", "2.95", "13.65", "13.65", "95.75","1.25", "11.00", "8.74", "55.00", "", "", "", "");
		CS.dbManager.addItemParasEXT("Testosterone", "16",	"1", "1.61", "8.41", "<0.61", "", "<=0.80", "", "<=0.71", "", "", "", "", "", "", "");
		CS.dbManager.addItemParasEXT("PRL", "20",	"1", "3.45", "17.42", "", "", "", "", "", "", "", "", "4.6", "25.07", "", "");
		CS.dbManager.addItemParasEXT("NGAL", "21","1", "0.0", "131.7", "0.0", "200.0", "", "", "", "", "", "", "","", "", "");
		CS.dbManager.addItemParasEXT("Prog", "29","1", "<1.5", "", "<1.9", "", "<12.0", "", "1.7", "28.7","<1.4", "", "11.0", "53.0", "21.5", "60.0");
		CS.dbManager.addItemParasEXT("FSH", "31",	"1", "1.50", "12.40", "4.46", "12.43", "4.88", "20.96","1.95", "8.04", "20.00", "98.62", "", "", "", "");
		CS.dbManager.addItemParasEXT("NT-proBNP", "33",			"1", "0.0", "300.0", "0.0", "450.0", "", "", "", "", "", "", "","", "", "");
		CS.dbManager.addItemParasEXT("AMH", "43",
				"1", "0.92", "13.89", "0.88", "10.35", "0.31", "7.86","<=5.07", "", "", "", "", "", "", "");
		CS.dbManager.addItemParasEXT("Fer", "54",
				"1", "30", "400", "13", "150", "", "", "", "", "", "", "","", "", "");
		CS.dbManager.addItemParasEXT("Total IgE", "70",
				"1", "<=15", "", "<=60", "", "<=90", "", "<=200", "","<=100", "", "", "", "", "");
		CS.dbManager.addItemParasEXT("ASO", "71",	"1", "<=200", "", "<=150", "", "", "", "", "", "", "","", "", "", "");

		// 国外+0
		ItemParaEXT para = CS.dbManager.queryItemParaEXT("NT-proBNP","1");
		// The flag "1" strings are appended to the same range list after the flag "0" ones. Their
		// order here (国外+0 onward, then Fer, Total IgE and ASO) must match the order of
		// queryAllItemParaEXTName("1").
		range.add(context.getString(R.string.item_range0_74)+":"+para.getManMin()+"-"+para.getManMax()+"\n"
				+ context.getString(R.string.item_range75_100)+":"+para.getWLPMin()+"-"+para.getWLPMax());
		//国外+1
		para = CS.dbManager.queryItemParaEXT("E2","1");
		range.add(context.getString(R.string.Male)+":"+para.getManMin()+"-"+para.getManMax()+"\n"
				+ context.getString(R.string.feMale)+":"+ context.getString(R.string.item_lpq)+":"+para.getWLPMin()+"-"+para.getWLPMax()+"\n"
				+ context.getString(R.string.feMale)+":"+ context.getString(R.string.item_plq)+":"+para.getWPLMin()+"-"+para.getWPLMax()+"\n"
				+ context.getString(R.string.feMale)+":"+ context.getString(R.string.item_htq)+":"+para.getWHTMin()+"-"+para.getWHTMax()+"\n"
				+ context.getString(R.string.feMale)+":"+ context.getString(R.string.item_jjq)+":"+para.getWJJMin()+"-"+para.getWJJMax()+"\n"
				+ context.getString(R.string.feMale)+":"+ context.getString(R.string.item_yz)+":"+para.getWEXT1Min());
		//国外+2
		para = CS.dbManager.queryItemParaEXT("Cortisol","1");
		range.add(context.getString(R.string.am700_1000)+":"+para.getManMin()+"-"+para.getManMax()+"\n"
				+context.getString(R.string.pm400_800)+":"+para.getWLPMin()+"-"+para.getWLPMax());
		//国外+3
		para = CS.dbManager.queryItemParaEXT("LH","1");
		range.add(context.getString(R.string.Male)+":"+para.getManMin()+"-"+para.getManMax()+"\n"
				+context.getString(R.string.feMale)+":"+ context.getString(R.string.item_lpq)+":"+para.getWLPMin()+"-"+para.getWLPMax()+"\n"
				+context.getString(R.string.feMale)+":"+ context.getString(R.string.item_plq)+":"+para.getWPLMin()+"-"+para.getWPLMax()+"\n"
				+context.getString(R.string.feMale)+":"+ context.getString(R.string.item_htq)+":"+para.getWHTMin()+"-"+para.getWHTMax()+"\n"
				+context.getString(R.string.feMale)+":"+ context.getString(R.string.item_jjq)+":"+para.getWJJMin()+"-"+para.getWJJMax());
		//国外+4
		para = CS.dbManager.queryItemParaEXT("Testosterone","1");
		range.add(context.getString(R.string.Male)+":"+context.getString(R.string.item_range20_49)+": "+para.getManMin()+"-"+para.getManMax()+"\n"
				+context.getString(R.string.Male)+":"+context.getString(R.string.item_range50_100)+": "+para.getWLPMin()+"\n"
				+context.getString(R.string.feMale)+":"+context.getString(R.string.item_range20_49)+": " + para.getWPLMin()+"\n"
				+context.getString(R.string.feMale)+":"+context.getString(R.string.item_range50_100)+":"+ para.getWHTMin());
		//国外+5
		para = CS.dbManager.queryItemParaEXT("PRL","1");
		range.add(context.getString(R.string.Male)+":"+para.getManMin()+"-"+para.getManMax()
				+"\n"+context.getString(R.string.feMale)+":"+para.getWEXT1Min()+"-"+para.getWEXT1Max());
		//国外+6
		para = CS.dbManager.queryItemParaEXT("NGAL","1");
		range.add(context.getString(R.string.urine)+":"+para.getManMin()+"-"+para.getManMax()+"\n"
				+ context.getString(R.string.blood)+":"+para.getWLPMin()+"-"+para.getWLPMax());
		//国外+7
		para = CS.dbManager.queryItemParaEXT("Prog","1");
		range.add(context.getString(R.string.Male)+":"+para.getManMin()+"\n"
				+ context.getString(R.string.feMale)+":"+context.getString(R.string.item_lpq)+":"+para.getWLPMin()+"\n"
				+ context.getString(R.string.feMale)+":"+context.getString(R.string.item_plq)+":"+para.getWPLMin()+"\n"
				+ context.getString(R.string.feMale)+":"+context.getString(R.string.item_htq)+":"+para.getWHTMin()+"-"+para.getWHTMax()+"\n"
				+ context.getString(R.string.feMale)+":"+context.getString(R.string.item_jjq)+":"+para.getWJJMin()+"\n"
				+ context.getString(R.string.feMale)+":"+context.getString(R.string.item_y7z)+":"+para.getWEXT1Min()+"-"+para.getWEXT1Max()+"\n"
				+ context.getString(R.string.feMale)+":"+context.getString(R.string.item_y9z)+":"+para.getWEXT2Min()+"-"+para.getWEXT2Max());
		//国外+8
		para = CS.dbManager.queryItemParaEXT("FSH","1");
		range.add(context.getString(R.string.Male)+":"+para.getManMin()+"-"+para.getManMax()+"\n"
				+context.getString(R.string.feMale)+":"+ context.getString(R.string.item_lpq)+":"+para.getWLPMin()+"-"+para.getWLPMax()+"\n"
				+context.getString(R.string.feMale)+":"+ context.getString(R.string.item_plq)+":"+para.getWPLMin()+"-"+para.getWPLMax()+"\n"
				+context.getString(R.string.feMale)+":"+ context.getString(R.string.item_htq)+":"+para.getWHTMin()+"-"+para.getWHTMax()+"\n"
				+context.getString(R.string.feMale)+":"+ context.getString(R.string.item_jjq)+":"+para.getWJJMin()+"-"+para.getWJJMax());
		//国外+9
		para = CS.dbManager.queryItemParaEXT("NT-proBNP","1");
		// Same NT-proBNP flag "1" query and labels as entry 0 of this set.
		range.add(context.getResources().getString(R.string.item_range0_74)+":"+para.getManMin()+"-"+para.getManMax()+"\n"
				+ context.getString(R.string.item_range75_100)+":"+para.getWLPMin()+"-"+para.getWLPMax());
		//国外+10
		para = CS.dbManager.queryItemParaEXT("AMH","1");
		range.add(context.getString(R.string.Male)+":"+context.getString(R.string.item_range20_60)+":" +para.getManMin()+"-"+para.getManMax()+"\n"
				+context.getString(R.string.feMale)+":"+context.getString(R.string.item_range20_29)+":" +para.getWLPMin()+"-"+para.getWLPMax()+"\n"
				+context.getString(R.string.feMale)+":"+context.getString(R.string.item_range30_39)+":" +para.getWPLMin()+"-"+para.getWPLMax()+"\n"
				+context.getString(R.string.feMale)+":"+context.getString(R.string.item_range40_50)+":" +para.getWHTMin());
		// Fer, Total IgE and ASO follow as entries 11, 12 and 13 of the flag "1" set, fourteen
		// strings in all.
		para = CS.dbManager.queryItemParaEXT("Fer","1");
		range.add(context.getResources().getString(R.string.Male)+":" +para.getManMin()+"-"+para.getManMax()+"\n"
				+context.getString(R.string.feMale)+":" +para.getWLPMin()+"-"+para.getWLPMax());
		para = CS.dbManager.queryItemParaEXT("Total IgE","1");
		range.add(context.getResources().getString(R.string.ige0_1)+":"+para.getManMin()+"\n"
				+context.getString(R.string.ige1_5)+":"+para.getWLPMin()+"\n"
				+context.getString(R.string.ige6_9)+":"+para.getWPLMin()+"\n"
				+context.getString(R.string.ige10_15)+":"+para.getWHTMin()+"\n"
				+context.getString(R.string.ige16)+":"+para.getWJJMin());
		para = CS.dbManager.queryItemParaEXT("ASO","1");
		range.add(context.getResources().getString(R.string.aso_adult)+":"+para.getManMin()+"\n"
				+context.getString(R.string.aso_child)+":"+para.getWLPMin());
		// Relies on proname still holding the flag "0" names from InitInlandItems. Run without it,
		// the offset below would be wrong.
		pro2name=CS.dbManager.queryAllItemParaEXTName("1");
		for (int i = 0; i <pro2name.size(); i++) {
			// Skips past the flag "0" strings. For example, if proname has 14 names (one per flag
			// "0" string), pro2name index 0 reads range index 14, the 国外+0 string.
			Project2maps.put(pro2name.get(i), range.get(proname.size() + i));
		}
	}
	/*
	 * 处理定制项目范围
	 * */
	public String GetMutilRange(String projectName,String unit,String logNo ) {
		// A language change clears every list and map and rebuilds both sets under the new
		// resources. range is cleared before InitInlandItems, so flag "0" strings again start at
		// index 0 and the proname.size() offset stays correct. Clearing the maps drops entries
		// left over from the previous build.
		if (version != CS.Language) {
			// 语言变化后按新语言重建范围
			range.clear();
			proname.clear();
			Projectmaps.clear();
			InitInlandItems();
			pro2name.clear();
			Project2maps.clear();
			InitAboardItems();
			version = CS.Language;
		}
		// 获取国内
		if (CS.getItemType().equals("0")) {
			// A linear scan comparing each key with equals, which gives the same match as a direct
			// get. If no key matches, control falls through to the final return of an empty
			// string.
			for (Map.Entry<String, String> entry : Projectmaps.entrySet()) {
				if (entry.getKey().equals(projectName)) {
					String values = entry.getValue();
					// Checks characters 1 to 3 of logNo. For example, "A2520001" gives "252".
					// logNo must be at least 4 characters long, or substring throws
					// StringIndexOutOfBoundsException.
					if (logNo.substring(1,4).equalsIgnoreCase("252")) {
						ItemParaEXT parValue = CS.dbManager.queryItemParaEXT("NT-proBNP","0");
						// For 252 the matched text is replaced by a freshly read NT-proBNP flag
						// "0" string with item_range18_75 and item_range75_100 labels.
						values=context.getString(R.string.item_range18_75)+":"+ parValue.getManMin()+"-"+parValue.getManMax()+"\n"
								+ context.getString(R.string.item_range75_100)+":"+parValue.getWLPMin()+"-"+parValue.getWLPMax();
					} else if (logNo.substring(1,4).equalsIgnoreCase("234")) {
						ItemParaEXT parValue = CS.dbManager.queryItemParaEXT("NT-proBNP","0");
						// For 234 the replacement uses item_range76_100 as the second label
						// instead. Any other code keeps the stored string.
						values=context.getString(R.string.item_range18_75)+":"+ parValue.getManMin()+"-"+parValue.getManMax()+"\n"
								+ context.getString(R.string.item_range76_100)+":"+parValue.getWLPMin()+"-"+parValue.getWLPMax();
					}
					// Adds the unit after each line before returning.
					return DealUnit(values, unit);
				}
			}
		// 获取国外范围
		} else if (CS.getItemType().equals("1")) {
			// The flag "1" branch only recognizes the 252 code, and labels its replacement
			// item_range18_75 and item_range75_100.
			for (Map.Entry<String, String> entry : Project2maps.entrySet()) {
				if (entry.getKey().equals(projectName)) {
					String values = entry.getValue();
					if (logNo.substring(1,4).equalsIgnoreCase("252")) {
						ItemParaEXT parValue = CS.dbManager.queryItemParaEXT("NT-proBNP","1");
						values=context.getString(R.string.item_range18_75)+":"+ parValue.getManMin()+"-"+parValue.getManMax()+"\n"
								+ context.getString(R.string.item_range75_100)+":"+parValue.getWLPMin()+"-"+parValue.getWLPMax();
					}
					return DealUnit(values, unit);
				}
			}

		} else {
			// Returned for any item type other than "0" or "1", without looking up projectName.
			return "error verison";
		}
		// Reached when the type is valid but projectName matches no key.
		return "";

	}

	/***
	 * 处理单位 ,返回有单位的字符串
	 */
	private String DealUnit(String range, String unit) {
		// Puts the unit before every line break. For example, "a:1-2\nb:3-4" with unit "pg/mL"
		// becomes "a:1-2pg/mL\nb:3-4pg/mL" once the next line adds the last unit. replaceAll reads
		// the replacement as a regex replacement, so a '$' or '\' in unit is handled by that
		// syntax and not copied as written.
		String tmp = range.replaceAll("\n", unit + "\n");
		// The last line has no trailing "\n", so its unit is appended here. Text with no line
		// break gets just this one unit.
		tmp += unit;
		// Calling toString on a String returns that same string.
		return tmp.toString();
	}

}
