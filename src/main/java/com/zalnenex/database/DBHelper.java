/*
 * Builds and evolves the instrument's SQLite database at a fixed path on device storage through
 * Android's SQLiteOpenHelper. The overridden getWritableDatabase makes sure the folder exists
 * before the helper opens the file. The helper then calls onCreate for a brand-new file, or
 * onUpgrade when the stored version is below DATABASE_VERSION. onCreate creates every table in its
 * current shape and seeds default rows through the private add methods, while onUpgrade chains the
 * upgradeToVersionNN steps so an old file reaches the same shape one version at a time. The seed
 * helpers are shared by both paths, so changing a default value affects both fresh files and the
 * upgrades that call that helper.
 */
package com.zalnenex.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalnenex.bean.User;
import com.zalnenex.utils.CS;

import java.io.File;

/**
 * 数据库操作--数据库创建
 */
public class DBHelper extends SQLiteOpenHelper {
	
	// 当前数据库版本号
	private static final int DATABASE_VERSION = 8;
	/**
	 * Full path made of the folder that getWritableDatabase creates plus the file name. If the
	 * folder part changes here, dbPath in getWritableDatabase must change with it, or the folder
	 * check will guard the wrong directory.
	 */
	public static final String DATABASE_NAME = "/int_sd/Plus_Mac/"+"fincareplus.db";
	
	/**
	 * Opens the default file at version 8. Any file stored with a lower version is brought up by
	 * onUpgrade on the first writable open.
	 */
	public DBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Lets a caller choose another file name, cursor factory and version. getWritableDatabase
	 * still creates only the fixed folder, so a name outside it needs its folder to exist already.
	 */
	public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	/**
	 * 打开数据库，如果文件路径的文件夹不存在，则先创建
	 */
	@Override
	public synchronized SQLiteDatabase getWritableDatabase() {
		// Must match the folder part of DATABASE_NAME, because SQLite cannot create a database
		// file inside a missing directory.
		String dbPath = "/int_sd/Plus_Mac/";
		File dir = new File(dbPath);
		if (!dir.exists())
		{
			// 如果文件夹不存在，创建目录！
			if (!dir.mkdirs())
			{
				// If mkdirs returns false, for example when the storage is not writable, the open
				// stops with an unchecked exception here instead of failing later on a missing
				// path.
				throw new RuntimeException("Unable to create directory: " + dir);
			}
		}
		// The parent opens or creates the file and, based on the version stored in it, runs
		// onCreate or onUpgrade before returning.
		SQLiteDatabase db = super.getWritableDatabase(); 
		return db;
	}

	/**
	 * Runs once for a new file, inside the transaction SQLiteOpenHelper opens around it. Every
	 * table here must match what the full chain of upgrade steps produces, because both paths must
	 * end at version 8.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		String sql_creat = "create table if not exists ";
		// The column list includes prefix, primaryCare and topProject, which upgraded files gain
		// through upgradeToVersion03 and upgradeToVersion06. The NOCASE collation makes
		// comparisons on name ignore ASCII case.
		db.execSQL(sql_creat + "ItemParas" + "(id integer primary key autoincrement,"
				+ "name text COLLATE NOCASE," + "code text,sampleType text,mMin text,mMax text,reviseFormula text,"
				+ "origUnit text,templateOrigUnit text,PrintOrigUnitMode text,"
				+ "targetUnit1 text,converFormula1 text,templateTargUnit1 text,PrintTargUnit1Mode text,"
				+ "targetUnit2 text,converFormula2 text,templateTargUnit2 text,PrintTargUnit2Mode text,"
				+ "targetUnit3 text,converFormula3 text,templateTargUnit3 text,PrintTargUnit3Mode text," 
				+ "prefix text, primaryCare text, topProject text);");
		db.execSQL(sql_creat + "ItemParasEXT" + "(id integer primary key autoincrement,"
				+ "name text," + "code text,Type text,ManMin text,ManMax text,WLPMin text,WLPMax text,WPLMin text,WPLMax text,WHTMin text,WHTMax text,WJJMin text,WJJMax text,"
				+ "WEXT1Min text, WEXT1Max text,"
				+ "WEXT2Min text, WEXT2Max text);");
		
		// deleteFlag is the last column here, and older files gain it through upgradeToVersion07.
		// sex, age, ageType and testMode are declared INTEGER, while every other column apart from
		// id is text.
		db.execSQL(sql_creat + "TestResult" + "(id integer primary key autoincrement ,serialNumber text,sampleNumber text,logNO text,"
				+ "item text,UnitChangeItem1 text,unit text,itemTitle text,"
				+ "simpleType text," + "name text,"
				+ "doctorNumber text," + "bedNumber text," 
				+ "patientNumber text,"
				+ "submittingDivision text," + "submittingDoctor text,"
				+ "submittingTime text," + "inspectingDoctor text," 
				+ "inspectingTime text," + "reviewer text," 
				+ "note text," + "sex INTEGER," + "age INTEGER," + "ageType INTEGER,"
				+ "temp text,"
				+ "testMode INTEGER,"
				+ "testtime text,"
				+ "result text," 
				+ "result2 text,"
				+ "item2 text ,"
				+ "UnitChangeItem2 text,"
				+ "unit2 text," + "result3 text,"  
				+ "item3 text,"
				+ "UnitChangeItem3 text,"
				+ "unit3 text,"
				+ "arrow text," 
				+ "arrow2 text,"
				+ "arrow3 text,"
				+ "m_projectCount text," 
				+ "user text," 
				+ "sendPOCT text,"
				+ "poctOK text,"
				+ "deleteFlag text"
				+ ");");
		
		// Every column other than id is text, so numeric fields stored in this table come back as
		// strings and must be parsed by whoever reads them.
		db.execSQL(sql_creat + "ID_Record" + "(" + "id integer primary key autoincrement ,"
				+ "m_barCode text,tc text,cc text,l_count text,"
				+ "m_T1Pos text,m_T2Pos text,"
				+ "m_CPos text," + "m_calcMethod text," 
				+ "m_unlog text,m_dimension text," + "m_divisionIndex text," 
				+ "m_dimen text,"
				+ "m_ItemCount text," + "m_t text,"
				+ "m_c text,"
				+ "m_projectCount text,"
				+ "m_projectName text,"
				+ "m_unit text," 
				+ "m_title text,"
				+"m_projectNo text,"
				+ "m_batchNO text,m_countdowntime text,m_testtime text,"
				+ "m_testboundcount text,"
				+ "m_decimalDigits text,m_SampleTypeFactor text,m_para text,m_testBound text," 
				+ "m_printData text," + "X1_start text," 
				+ "X2_start text,X3_start text,X4_start text,X1_end text," 
				+ "X2_end text,X3_end text,X4_end text,m_NumberX1 text," 
				+ "m_NumberX2 text,m_NumberX3 text,m_NumberX4 text,addSample text," 
				+ "rushTop text,isSampleTop text,ItemNum text,ID_Type text,m_proEx text,qualitativeFlag text, ReadDate text,"
				+ "areaFlag text, areaCode text, ID_mainVer text, ID_subVer text, ID_iteratVer text);");
		db.execSQL(sql_creat + "ID_Record_Ex" + "(" + "id integer primary key autoincrement ,"
				+ "m_barCode text,m_which text,m_t text," + "m_c text,"
				+ "m_DataLen text," + "m_unlog text,"
				+ "m_multiCurve text," + "m_divisionIndex text,"
				+ "m_dimen text," + "m_decimalDigits text," + "m_batchNO text,"
				+ "m_title text," + "m_projectCount text,"
				+ "m_SampleTypeFactor text,m_para text," + "m_unit text,"
				+ "m_testBound text," + "m_countdowntime text,m_testtime text," + "m_testboundcount text," 
				+ "m_printData text," + "m_projectName text," + "ItemNum text,"
				+ "m_xyx text,"
				+ "m_xyy text);");
		// ID_Type and testMode are the only INTEGER columns here; the T, TC, value and temperature
		// columns are all stored as text.
		db.execSQL(sql_creat + "OriResult" + "(id integer primary key autoincrement ," + 
				"T1 text, " + "T2 text, " + "T3 text, " + "C text, " + "TC1 text, " + "TC2 text, " +
				"TC3 text, " + "value1 text, " + "value2 text, " + "value3 text,time text,number text,barCode text,item text,serialNumber text,calTemp text,startTemp text,endTemp text,"+
				"ID_Type INTEGER,testMode INTEGER" + ");");
		db.execSQL(sql_creat + " CalData" + "(id integer primary key autoincrement ,"
				+ "flag text,"
				+ "x1 text,"
				+ "x2 text,"
				+ "x3 text,"
				+ "x4 text,"
				+ "x5 text,"
				+ "x6 text,"
				+ "x7 text,"
				+ "x8 text,"
				+ "y1 text,"
				+ "y2 text,"
				+ "y3 text,"
				+ "y4 text,"
				+ "y5 text,"
				+ "y6 text,"
				+ "y7 text," + "y8 text" + ");");
		db.execSQL(sql_creat + " lineParams" + "(id integer primary key autoincrement ,"
				+ "flag text," + "Line1 text," + "Line2 text," + "Line3 text,"
				+ "Line4 text," + "Line5 text," + "Line6 text,"
				+ "Line7 text," + "Line8 text" + ");");
		// Here id is integer primary key without autoincrement, so SQLite may hand out again the
		// id of a deleted highest row.
		db.execSQL(sql_creat + "RawData" + "(id integer primary key," 
				+ "serialNumber text,"
				+ "data text,"
				+ "time text" + ");");
		db.execSQL(sql_creat + "Equation"
				+ "(id integer primary key,"
				+ "m_barCode text,"
				+ "temperature text," 
				+ "mItem text," 
				+ "m_unlog text," 
				+ "m_dimension text,"
				+ "m_dimen text," 
				+ "divisionY text,"
				+ "divisionX text," 
				+ "xMax text,"
				+ "xMin text," 
				+ "a0 text," 
				+ "a1 text," 
				+ "SampleTopFlag text,"
				+ "addSampleName text,"
				+ "rushTopName text,"
				+ "addSampleValue text,"
				+ "rushTopValue text," 
				+ "lsCount text," 
				+ "moreCure text,"
				+ "m_calcMethod text,"
				+ "aValue text," 
				+ "aMode text," 
				+ "cc text,"
				+ "m_t text,"
				+ "m_c text" + ");");
		// Holds name and password as text. On a fresh file its first row is the Guest account
		// added by addGuestUser.
		db.execSQL(sql_creat + "User" + "(id integer primary key," + "name text," + "password text"
				+ ");");
		db.execSQL(sql_creat + "QCItem" + "(id integer primary key," + "item text," + "min text,"
				+ "max text," + "status text" + ");");
		db.execSQL(sql_creat + "FCHGoods" + "(id integer primary key," + "batchNumber text,"
				+ "others text" + ");");
		db.execSQL(sql_creat + "StatusMode" + "(id integer primary key," + "modeName text,"
				+ "mode text" + ");");
		db.execSQL(sql_creat + "BarCodeMode" + "(id integer primary key,"
				+ "mode text" + ");");
		db.execSQL(sql_creat + "BarCodeMatching" + "(id integer primary key,"
				+ "mode INTEGER, " + "selectCode text" + ");");
		db.execSQL(sql_creat + "hospitalName" + "(id integer primary key," + "name text" + ");");
		db.execSQL(sql_creat + "hospitalName" + "(id integer primary key," + "name text" + ");");
		// Holds a single INTEGER setting, seeded with 0 by addDefaultSampleType.
		db.execSQL(sql_creat + "defaultSampleType" + "(id integer primary key,"
				+ "sampleType INTEGER" + ");");
		// Upgraded files get this table from upgradeToVersion04, with a plain integer primary key
		// instead of autoincrement.
		db.execSQL(sql_creat + "SemiQuantitativeItemParas" + "(" + "id integer primary key autoincrement, "
				+ "batchNo text, " + "itemName text, " + "cutoffMin text, " + "cutoffMax text"
				+ ");");
		db.execSQL(sql_creat + "MCUParas" + "(id integer primary key autoincrement, "
				+ "para text, " + "value text" + ");");
		// QcData, QcInfo and QcRule are also created by upgradeToVersion05 with identical columns,
		// and both definitions must be kept in step.
		db.execSQL(sql_creat + "QcData" + "(id integer primary key autoincrement, "
				+ "qcName text, " + "productCode text, " + "batchNumber text, "
				+ "level text, " + "projectName text, "
				+ "result text, " + "unit text, "
				+ "date text, " + "delFlag text, "
				+ "notes text,"
				+ "serialNo text, "
				+ "sampleNo text"
				+ ");");
		db.execSQL(sql_creat + "QcInfo" + "(id integer primary key autoincrement, "
				+ "qcName text, " + "batchNumber text, " + "level text, "
				+ "projectName text, " + "meanVal text, " + "offsetMin text, "
				+ "offsetMax text, " + "unit text, "
				+ "productCode text" // 产品编码
				+ ");");
		// 质控规则表
		db.execSQL(sql_creat + "QcRule" + "(id integer primary key autoincrement, "
				+ "projectName text, " + "rule text, "
				+ "productCode text" // 产品编码
				+ ");");
		// Seeding runs after all tables exist, because each helper inserts into a table created
		// above. The call order sets the row ids; in StatusMode, for example, CrpPrint gets id 1,
		// QualValueShow 2, PrintTempShow 3, LinearRangeShow 4, LISUseArrow 5 and UDPUseSn 6.
		addUseSecondUnit(db);
		addDefaultSampleType(db);
		addGuestUser(db);
		addCrpPrintMode(db);
		// The initial QualValueShow mode depends on the global CS.Language when the file is first
		// created. Values 2 and 3 get "1", and any other value gets "0". The mode is stored once
		// and is not recomputed here if the language changes later.
		if (CS.Language == 2
				|| CS.Language == 3)
		{
			addQualShowMode(db, "1");
		}
		else
		{
			addQualShowMode(db, "0");
		}
		addPrintTempShowMode(db);
		addLinearRangeMode(db);
		addLISUseArrowMode(db);
		addCodeMode(db);
		addCodeMatching(db);
		addMCUParas(db);
		addUDPUseSnMode(db);
	}

	// 插入一条客户单位信息
	private void addUseSecondUnit(SQLiteDatabase db)
	{
		// 插入空字符串
		String sql = "insert into hospitalName(name) values(?)";
		// The single bound argument fills name, and SQLite assigns the id because it is an integer
		// primary key.
		Object[] bindArgs = { "" };
		db.execSQL(sql, bindArgs);
	}

	// 插入一条默认标本类型
	private void addDefaultSampleType(SQLiteDatabase db)
	{
		String sql = "insert into defaultSampleType(sampleType) values(?)";
		// Bound as an Integer into an INTEGER column, so it is stored as the number 0.
		Object[] bindArgs = { 0 };
		db.execSQL(sql, bindArgs);
	}

	// 插入一条guest用户信息
	private void addGuestUser(SQLiteDatabase db)
	{
		// The User object only carries the two values into bindArgs, and nothing is written to it
		// afterwards.
		User user = new User();
		user.setName("Guest");
		user.setPassword("-");
		String sql = "insert into User(name,password) values(?,?)";
		Object[] bindArgs = { user.getName(), user.getPassword() };
		db.execSQL(sql, bindArgs);
	}

	// 插入定标打印方式
	private void addCrpPrintMode(SQLiteDatabase db)
	{
		String sql = "insert into StatusMode(modeName,mode) values(?,?)";
		// Each StatusMode row is a name/value pair, and both parts are stored as text.
		Object[] bindArgs = { "CrpPrint", "3" };
		db.execSQL(sql, bindArgs);
	}

	// 插入定性值显示模式
	private void addQualShowMode(SQLiteDatabase db, String mode)
	{
		String sql = "insert into StatusMode(modeName,mode) values(?,?)";
		// mode comes from the caller; onCreate and upgradeToVersion02 both pick it from
		// CS.Language.
		Object[] bindArgs = { "QualValueShow", mode };
		db.execSQL(sql, bindArgs);
	}

	// 插入打印温度显示模式
	private void addPrintTempShowMode(SQLiteDatabase db)
	{
		String sql = "insert into StatusMode(modeName,mode) values(?,?)";
		Object[] bindArgs = { "PrintTempShow", "0" };
		db.execSQL(sql, bindArgs);
	}

	// 插入线性范围显示模式
	private void addLinearRangeMode(SQLiteDatabase db)
	{
		String sql = "insert into StatusMode(modeName,mode) values(?,?)";
		Object[] bindArgs = { "LinearRangeShow", "1" };
		db.execSQL(sql, bindArgs);
	}

	// 插入LIS使用箭头方向模式
	private void addLISUseArrowMode(SQLiteDatabase db)
	{
		String sql = "insert into StatusMode(modeName,mode) values(?,?)";
		Object[] bindArgs = { "LISUseArrow", "1" };
		db.execSQL(sql, bindArgs);
	}

	// 插入LIS 是否使用自增序号作为唯一标识
	private void addUDPUseSnMode(SQLiteDatabase db)
	{
		String sql = "insert into StatusMode(modeName,mode) values(?,?)";
		Object[] bindArgs = { "UDPUseSn", "0" };
		db.execSQL(sql, bindArgs);
	}
	// 插入条码模式
	private void addCodeMode(SQLiteDatabase db)
	{
		// BarCodeMode gets one text row, seeded with "0".
		String sql = "insert into BarCodeMode(mode) values(?)";
		Object[] bindArgs = { "0" };
		db.execSQL(sql, bindArgs);
	}

	private void addCodeMatching(SQLiteDatabase db)
	{
		String sql = "insert into BarCodeMatching(mode,selectCode) values(?,?)";
		// mode is bound as the string "1", but the column is INTEGER, so SQLite's type affinity
		// stores it as the integer 1.
		Object[] bindArgs = { "1", "" };
		db.execSQL(sql, bindArgs);
	}
	
	// 插入单片机参数设置（传感器和步进电机相关参数）
	private void addMCUParas(SQLiteDatabase db)
	{
		// Inserts thirteen para/value rows through one reused statement, all stored as text,
		// including decimals such as "36.5". onCreate and upgradeToVersion04 both call this, so
		// running it twice on one file would duplicate every parameter.
		String sql = "insert into MCUParas(para, value) values(?,?)";
		
		Object[] bindArgs = { "AD enlargement factor", "100" };
		db.execSQL(sql, bindArgs);
		// Each row gets a new array; the statement string stays the same and only the bound pair
		// changes.
		bindArgs = new Object[] {"Total running length of card slot", "33000"};
		db.execSQL(sql, bindArgs);
		bindArgs = new Object[] {"Barcode recognition deadline", "2000"};
		db.execSQL(sql, bindArgs);
		bindArgs = new Object[] {"Sampling starting point", "4100"};
		db.execSQL(sql, bindArgs);
		bindArgs = new Object[] {"Barcode recognition mode", "0"};
		db.execSQL(sql, bindArgs);
		bindArgs = new Object[] {"18-bit white stripe check value", "36"};
		db.execSQL(sql, bindArgs);
		bindArgs = new Object[] {"18-bit black stripe check value", "36"};
		db.execSQL(sql, bindArgs);
		bindArgs = new Object[] {"22-bit white stripe check value", "34"};
		db.execSQL(sql, bindArgs);
		bindArgs = new Object[] {"22-bit black stripe check value", "34"};
		db.execSQL(sql, bindArgs);
		bindArgs = new Object[] {"Black stripe threshold", "50"};
		db.execSQL(sql, bindArgs);
		bindArgs = new Object[] {"White stripe threshold", "50"};
		db.execSQL(sql, bindArgs);
		bindArgs = new Object[] {"Laser 18-bit fringe check value", "36.5"};
		db.execSQL(sql, bindArgs);
		bindArgs = new Object[] {"Laser 22-bit fringe check value", "34.5"};
		db.execSQL(sql, bindArgs);
	}

	/**
	 * Runs inside the helper's transaction when the stored version is lower than the requested
	 * one. The steps are applied in sequence, so each one builds on the schema left by the
	 * previous one.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Each pass moves the file up one version: i is the current version, and its case runs the
		// step to i+1. For oldVersion 5 and newVersion 8, the loop runs cases 5, 6 and 7, applying
		// upgradeToVersion06, 07 and 08 in that order. Any value without a case falls to default
		// and changes nothing.
		for (int i = oldVersion; i < newVersion; i++)
		{
			switch (i)
			{
			case 1:
				upgradeToVersion02(db);
				break;
			case 2:
				upgradeToVersion03(db);
				break;
			case 3:
				upgradeToVersion04(db);
				break;
			case 4:
				upgradeToVersion05(db);
				break;
			case 5:
				upgradeToVersion06(db);
				break;
			case 6: // 测试结果表中增加删除标记字段
				upgradeToVersion07(db);
				break;
			case 7: // 项目参数表
				upgradeToVersion08(db);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 数据库版本更新到2
	 */
	private void upgradeToVersion02(SQLiteDatabase db) {
		// Nested inside the helper's upgrade transaction. In Android's nesting, the outer commit
		// succeeds only if this inner one was marked successful.
		db.beginTransaction();
		String sql_creat = "create table if not exists ";
		// Renames the old table so its rows can be copied into a fresh TestResult with the new
		// column set; the renamed table is dropped afterwards.
		db.execSQL("alter table " + "TestResult" + " rename to " + "_" + "TestResult");
		db.execSQL(sql_creat + "TestResult" + "(id integer primary key autoincrement ,serialNumber text,sampleNumber text,logNO text,"
				+ "item text,UnitChangeItem1 text,unit text,itemTitle text,"
				+ "simpleType text," + "name text,"
				+ "doctorNumber text," + "bedNumber text," 
				+ "patientNumber text,"
				+ "submittingDivision text,"
				+ "submittingDoctor text,"
				+ "submittingTime text,"
				+ "inspectingDoctor text," 
				+ "inspectingTime text," + "reviewer text," 
				+ "note text," + "sex INTEGER," + "age INTEGER,"  + "ageType INTEGER,"
				+ "temp text,"
				+ "testMode INTEGER,"
				+ "testtime text,"
				+ "result text," 
				+ "result2 text," + "item2 text," + "UnitChangeItem2 text,"
				+ "unit2 text," + "result3 text,"  
				+ "item3 text," + "UnitChangeItem3 text,"
				+ "unit3 text," + "arrow text," 
				+ "arrow2 text,"
				+ "arrow3 text,"
				+ "m_projectCount text," + "user text," + "sendPOCT text,"
				+ "poctOK text"
				+ ");");
		// Copies the listed columns by name from the renamed table. Columns missing from both
		// lists, such as ageType, UnitChangeItem1 to UnitChangeItem3 and arrow to arrow3, stay
		// null in the copied rows.
		db.execSQL("insert into " + "TestResult"
				+ "(serialNumber,sampleNumber,logNO,item,unit,itemTitle,simpleType,name,"
				+ "doctorNumber,bedNumber,patientNumber,"
				+ "submittingDivision,"
				+ "submittingDoctor,"
				+ "submittingTime,"
				+ "inspectingDoctor,"
				+ "inspectingTime ,"
				+ "reviewer ,"
				+ "note ,"
				+ "sex ," 
				+ "age," 
				+ "temp,"
				+ "testMode ,"
				+ "testtime,"
				+ "result," 
				+ "result2," 
				+ "item2," 
				+ "unit2," 
				+ "result3,"  
				+ "item3,"
				+ "unit3,"
				+ "m_projectCount,"
				+ "user,"
				+ "sendPOCT,"
				+ "poctOK) select "
				+ "serialNumber,sampleNumber,logNO,item,unit,itemTitle,simpleType,name,"
				+ "doctorNumber,bedNumber,patientNumber,"
				+ "submittingDivision,"
				+ "submittingDoctor,"
				+ "submittingTime,"
				+ "inspectingDoctor,"
				+ "inspectingTime ,"
				+ "reviewer ,"
				+ "note ,"
				+ "sex ," + "age," + "temp," + "testMode ,"+ "testtime," + 
				"result,"
				+ "result2,"
				+ "item2,"
				+ "unit2,"
				+ "result3,"  
				+ "item3,"
				+ "unit3,"
				+ "m_projectCount,"
				+ "user,"
				+ "sendPOCT,"
				+ "poctOK from " + "_"
				+ "TestResult");
		// The renamed table is dropped only after the insert has finished, so its rows are still
		// there for the copy.
		db.execSQL("drop table " + "_" + "TestResult");
		// These four tables are dropped and recreated empty, so none of their rows carry over to
		// version 2.
		db.execSQL("drop table " + "ID_Record");
		db.execSQL("drop table " + "ID_Record_Ex");
		db.execSQL("drop table " + "ItemParas");
		db.execSQL("drop table " + "ItemParasEXT");
		db.execSQL(sql_creat + "ID_Record" + "(" + "id integer primary key autoincrement ,"
				+ "m_barCode text,tc text,cc text,l_count text,"
				+ "m_T1Pos text,m_T2Pos text,"
				+ "m_CPos text," + "m_calcMethod text," 
				+ "m_unlog text,m_dimension text," + "m_divisionIndex text,"
				+ "m_dimen text,"
				+ "m_ItemCount text," + "m_t text,"
				+ "m_c text,"
				+ "m_projectCount text,"
				+ "m_projectName text,"
				+ "m_unit text," + "m_title text,"
				+"m_projectNo text,"
				+ "m_batchNO text,m_countdowntime text,m_testtime text,"
				+ "m_testboundcount text,"
				+ "m_decimalDigits text," + "m_SampleTypeFactor text," + "m_para text,"
				+ "m_testBound text," + "m_printData text,"
				+ "X1_start text," + "X2_start text," 
				+ "X3_start text," + "X4_start text," 
				+ "X1_end text," + "X2_end text," 
				+ "X3_end text," + "X4_end text," 
				+ "m_NumberX1 text," + "m_NumberX2 text,"
				+ "m_NumberX3 text," + "m_NumberX4 text,"
				+ "addSample text," + "rushTop text," + "isSampleTop text,"
				+ "ItemNum text,ID_Type text,m_proEx text,qualitativeFlag text, ReadDate text,"
				+ "areaFlag text, areaCode text, ID_mainVer text, ID_subVer text, ID_iteratVer text);");
		db.execSQL(sql_creat + "ID_Record_Ex" + "(" + "id integer primary key autoincrement ,"
				+ "m_barCode text,m_which text,m_t text," + "m_c text,"
				+ "m_DataLen text," + "m_unlog text,"
				+ "m_multiCurve text," + "m_divisionIndex text,"
				+ "m_dimen text," + "m_decimalDigits text," + "m_batchNO text,"
				+ "m_title text," + "m_projectCount text,"
				+ "m_SampleTypeFactor text," + "m_para text," + "m_unit text,"
				+ "m_testBound text," + "m_countdowntime text,m_testtime text," + "m_testboundcount text," 
				+ "m_printData text,"
				+ "m_projectName text,"
				+ "ItemNum text," + "m_xyx text," + "m_xyy text"
				+ ");");
		// The version 2 ItemParas lacks prefix, primaryCare and topProject. Those columns arrive
		// in upgradeToVersion03 and upgradeToVersion06, so the chain must always run in order.
		db.execSQL(sql_creat + "ItemParas" + "(id integer primary key autoincrement,"
				+ "name text COLLATE NOCASE," + "code text,sampleType text,mMin text,mMax text,reviseFormula text,"
				+ "origUnit text,templateOrigUnit text,PrintOrigUnitMode text,"
				+ "targetUnit1 text,converFormula1 text,templateTargUnit1 text,PrintTargUnit1Mode text,"
				+ "targetUnit2 text,converFormula2 text,templateTargUnit2 text,PrintTargUnit2Mode text,"
				+ "targetUnit3 text,converFormula3 text,templateTargUnit3 text,PrintTargUnit3Mode text" + ");");
		db.execSQL(sql_creat + "ItemParasEXT" + "(id integer primary key autoincrement,"
				+ "name text," + "code text,Type text,ManMin text,ManMax text,WLPMin text,WLPMax text,WPLMin text,WPLMax text,WHTMin text,WHTMax text,WJJMin text,WJJMax text" 
				+ "," + "WEXT1Min text," + "WEXT1Max text," +  "WEXT2Min text," +  "WEXT2Max text"
				+ ");");
		// "create table if not exists" leaves these tables untouched where they already exist and
		// creates them only when absent.
		db.execSQL(sql_creat + "StatusMode" + "(id integer primary key," + "modeName text,"
				+ "mode text" + ");");
		db.execSQL(sql_creat + "BarCodeMode" + "(id integer primary key,"
				+ "mode text" + ");");
		db.execSQL(sql_creat + "BarCodeMatching" + "(id integer primary key,"
				+ "mode INTEGER, " + "selectCode text" + ");");
		db.execSQL(sql_creat + "hospitalName" + "(id integer primary key," + "name text" + ");");
		db.execSQL(sql_creat + "hospitalName" + "(id integer primary key," + "name text" + ");");
		db.execSQL(sql_creat + "defaultSampleType" + "(id integer primary key,"
				+ "sampleType INTEGER" + ");");
		// Commits the schema part before seeding. The inserts below run outside this inner
		// transaction but still within the helper's outer one.
		db.setTransactionSuccessful();
		db.endTransaction();
		// Repeats the onCreate seeding without addGuestUser. MCU parameters are seeded later by
		// upgradeToVersion04 and UDPUseSn by upgradeToVersion06, so the full chain ends with the
		// same StatusMode names that onCreate seeds.
		addUseSecondUnit(db);
		addDefaultSampleType(db);
		addCrpPrintMode(db);
		if (CS.Language == 2
				|| CS.Language == 3)
		{
			addQualShowMode(db, "1");
		}
		else
		{
			addQualShowMode(db, "0");
		}
		addPrintTempShowMode(db);
		addLinearRangeMode(db);

		addLISUseArrowMode(db);
		addCodeMode(db);
		addCodeMatching(db);
	}

	/**
	 * 数据库版本更新到3
	 */
	private void upgradeToVersion03(SQLiteDatabase db) {
		db.beginTransaction();
		String sql_creat = "create table if not exists ";
		// 先删除旧表，以便按新结构重建
		db.execSQL("drop table " + "ItemParas");
		db.execSQL("drop table " + "ItemParasEXT");
		// The drops above discard every ItemParas and ItemParasEXT row. The rebuilt ItemParas adds
		// prefix and primaryCare, and topProject follows in upgradeToVersion06.
		db.execSQL(sql_creat + "ItemParas" + "(id integer primary key autoincrement,"
				+ "name text COLLATE NOCASE," + "code text,sampleType text,mMin text,mMax text,reviseFormula text,"
				+ "origUnit text,templateOrigUnit text,PrintOrigUnitMode text,"
				+ "targetUnit1 text,converFormula1 text,templateTargUnit1 text,PrintTargUnit1Mode text,"
				+ "targetUnit2 text,converFormula2 text,templateTargUnit2 text,PrintTargUnit2Mode text,"
				+ "targetUnit3 text,converFormula3 text,templateTargUnit3 text,PrintTargUnit3Mode text," 
				+ "prefix text, primaryCare text" + ");");
		db.execSQL(sql_creat + "ItemParasEXT" + "(id integer primary key autoincrement,"
				+ "name text," + "code text,Type text,ManMin text,ManMax text,WLPMin text,WLPMax text,WPLMin text,WPLMax text,WHTMin text,WHTMax text,WJJMin text,WJJMax text,"
				+ "WEXT1Min text, WEXT1Max text,"
				+ "WEXT2Min text, WEXT2Max text);");
		db.setTransactionSuccessful();
		db.endTransaction();
	}

	/**
	 * 数据库版本更新到4
	 */
	private void upgradeToVersion04(SQLiteDatabase db) {
		db.beginTransaction();
		String sql_creat = "create table if not exists ";
		// Unlike onCreate, id here has no autoincrement, so on upgraded files SQLite may reuse the
		// highest id after that row is deleted.
		db.execSQL(sql_creat + "SemiQuantitativeItemParas" + "(" + "id integer primary key, "
				+ "batchNo text, " + "itemName text, " + "cutoffMin text, " + "cutoffMax text"
				+ ");");
		db.execSQL(sql_creat + "MCUParas" + "(id integer primary key autoincrement, "
				+ "para text, " + "value text" + ");");
		db.setTransactionSuccessful();
		db.endTransaction();
		// Runs after the commit and fills the MCUParas table created in this step with the
		// thirteen default parameter rows.
		addMCUParas(db);
	}

	/**
	 * 数据库版本更新到5
	 */
	private void upgradeToVersion05(SQLiteDatabase db) {
		db.beginTransaction();
		String sql_creat = "create table if not exists ";
		// Same definitions as in onCreate, so a version 4 file ends with the same quality-control
		// tables as a fresh one.
		db.execSQL(sql_creat + "QcData" + "(id integer primary key autoincrement, "
				+ "qcName text, " + "productCode text, " + "batchNumber text, "
				+ "level text, " + "projectName text, "
				+ "result text, " + "unit text, "
				+ "date text, " + "delFlag text, "
				+ "notes text,"
				+ "serialNo text, "
				+ "sampleNo text"
				+ ");");
		db.execSQL(sql_creat + "QcInfo" + "(id integer primary key autoincrement, "
				+ "qcName text, " + "batchNumber text, " + "level text, "
				+ "projectName text, " + "meanVal text, " + "offsetMin text, "
				+ "offsetMax text, " + "unit text, "
				+ "productCode text" // 产品编码
				+ ");");
		db.execSQL(sql_creat + "QcRule" + "(id integer primary key autoincrement, "
				+ "projectName text, " + "rule text, "
				+ "productCode text" // 产品编码
				+ ");");
		db.setTransactionSuccessful();
		db.endTransaction();
	}

	/**
	 * 数据库版本更新到6
	 */
	private void upgradeToVersion06(SQLiteDatabase db) {
		db.beginTransaction();
		// ADD COLUMN leaves topProject null in existing rows, and the next statement removes those
		// rows anyway.
		db.execSQL("alter table " + "ItemParas" + " add column " + "topProject" + " text");
		// Removes every row of ItemParas, so the table is empty once this step completes.
		db.execSQL("delete from ItemParas");
		db.setTransactionSuccessful();
		db.endTransaction();
		// Adds the UDPUseSn row with mode "0", the last StatusMode name that onCreate seeds and
		// that earlier steps lacked.
		addUDPUseSnMode(db);
	}
	
	/**
	 * 数据库版本更新到7
	 */
	private void upgradeToVersion07(SQLiteDatabase db) {
		db.beginTransaction();
		// Existing rows get deleteFlag '0' instead of staying null; only rows present at upgrade
		// time are set by this update.
		db.execSQL("alter table " + "TestResult" + " add column " + "deleteFlag" + " text");
		db.execSQL("update TestResult set deleteFlag = '0'");
		db.setTransactionSuccessful();
		db.endTransaction();
	}
	
	/**
	 * 数据库版本更新到8
	 */
	private void upgradeToVersion08(SQLiteDatabase db) {
		// Only removes rows from ItemParasEXT; its columns stay as they were.
		db.beginTransaction();
		// 清空项目参数扩展表
		db.execSQL("delete from ItemParasEXT");
		db.setTransactionSuccessful();
		db.endTransaction();
	}
}
