/*
 * Wraps one writable SQLite database, opened once and shared through a singleton. It offers reads
 * and writes for test results, raw data, users, ID-card records, equations, item parameters,
 * quality control, calibration and device settings. Most public methods run one SQL statement
 * through a few private helpers: args builds bind strings, where adds optional filters, and the
 * query helpers read a cursor and always close it. toValues and fromCursor convert between beans
 * and rows by reflection. The statistics methods also leave their totals in static fields of CS,
 * which callers read after the call.
 */
package com.zalnenex.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zalnenex.bean.CalData;
import com.zalnenex.bean.Equation;
import com.zalnenex.bean.IDCardInfo;
import com.zalnenex.bean.IDProjectInfoEx;
import com.zalnenex.bean.ItemPara;
import com.zalnenex.bean.ItemParaEXT;
import com.zalnenex.bean.LineParams;
import com.zalnenex.bean.OriResult;
import com.zalnenex.bean.QCItem;
import com.zalnenex.bean.QcInfoItem;
import com.zalnenex.bean.QcInfoItemCondition;
import com.zalnenex.bean.RawData;
import com.zalnenex.bean.SemiQuantitativeItemParas;
import com.zalnenex.bean.TestResult;
import com.zalnenex.bean.TestResultCondition;
import com.zalnenex.bean.User;
import com.zalnenex.bean.WorkLoad;
import com.zalnenex.utils.CS;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 数据库管理：测试结果、用户、ID卡记录、项目参数、质控、定标与仪器设置
 *
 * Rows are read into and written from the beans by column name: a column fills the bean field of
 * the same name (case ignored), or the field that ALIASES names for it. Arrays are kept as text,
 * numbers separated by ",", strings by tabs, and the rows of a two-dimensional array by new lines.
 */
public class DBManager {

	/** 列名与bean字段名不同的对应：类名, 列名, 字段名 */
	private static final String[][] ALIASES = {
			{"TestResult", "m_projectCount", "itemcount"},
			{"IDCardInfo", "areaFlag", "areaControlFlag"},
			{"IDCardInfo", "areaCode", "m_areaControlCode"},
			{"IDCardInfo", "ReadDate", "m_date"},
			{"IDCardInfo", "m_proEx", "m_proExCount"},
			{"Equation", "divisionY", "yMin"},
			{"ItemPara", "sampleType", "type"},
			{"ItemPara", "mMin", "min"},
			{"ItemPara", "mMax", "max"},
	};

	/**
	 * Owns the connection; closeDB closes it and sets it to null, so a second closeDB does
	 * nothing.
	 */
	private DBHelper helper;
	/**
	 * Obtained once in the constructor and used by every query; this instance never reopens it.
	 */
	private SQLiteDatabase db;
	/**
	 * Reset to null by closeDB, so the next getInstance builds a fresh manager and database.
	 */
	private static DBManager dbm;

	private DBManager(Context context) {
		helper = new DBHelper(context);
		// The database is opened here, so the first getInstance call does that work on the calling
		// thread.
		db = helper.getWritableDatabase();
	}

	/**
	 * 单例模式，获取数据库管理
	 */
	public static synchronized DBManager getInstance(Context context) {
		// Only the first call's Context is used; later calls ignore their argument until closeDB
		// clears the instance.
		if (dbm == null) {
			dbm = new DBManager(context);
		}
		return dbm;
	}

	/**
	 * 关闭数据库，下次getInstance重新打开
	 */
	public void closeDB() {
		if (helper != null) {
			helper.close();
		}
		// Clearing both references lets the next getInstance open a new helper instead of
		// returning a closed manager.
		helper = null;
		dbm = null;
	}

	// ---------------------------------------------------------------- 测试结果

	public void addTestResult(TestResult tr) {
		// toValues copies every TestResult field that matches a column, except id. deleteFlag is
		// then forced to "0" so a new result never starts out marked deleted.
		ContentValues values = toValues(tr, "TestResult");
		values.put("deleteFlag", "0");
		db.insert("TestResult", null, values);
	}

	public boolean updateTestResult(TestResult tr) {
		// Rewrites every mapped column of the row whose id equals tr.getID(). It returns false
		// when no row has that id, for example for a bean never read from the table.
		return db.update("TestResult", toValues(tr, "TestResult"), "id = ?", args(tr.getID())) > 0;
	}

	public int getTestResultCount() {
		return queryInt("select count(*) from TestResult", null);
	}

	public int getTestResultCount(String from, String to) {
		// The range is half-open: from is inclusive and to is exclusive, both compared as text.
		return queryInt("select count(*) from TestResult where testtime >= ? and testtime < ?", args(from, to));
	}

	/**
	 * 当天的最大流水号（流水号为yyyyMMdd加序号），没有时为0
	 */
	public int getMaxSerialNumber() {
		// substr from position 9 drops the eight yyyyMMdd characters, and cast makes the rest a
		// number. A serial made of today's date followed by 012 therefore counts as 12. The like
		// pattern limits the max to today's serials.
		String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
		return queryInt("select max(cast(substr(serialNumber, 9) as integer)) from TestResult where serialNumber like ?",
				args(today + "%"));
	}

	/**
	 * 删除最早的count条结果
	 */
	public void deleteMinTestResult(int count) {
		// Oldest means lowest id. A count of 0 deletes nothing, a count above the row total
		// empties the table, and a negative count, read by SQLite as no limit, also deletes every
		// row.
		db.execSQL("delete from TestResult where id in (select id from TestResult order by id limit ?)", args(count));
	}

	public void deleteTestResultBySerialNumber(String serialNumber) {
		db.execSQL("delete from TestResult where serialNumber = ?", args(serialNumber));
	}

	/**
	 * from <= 测试时间 < to；user为空时不按用户筛选
	 */
	public List<TestResult> queryTestResultHistory(String from, String to, String user) {
		// A limit of -1 lifts SQLite's row cap and offset 0 starts at the first row, so this
		// returns every matching result.
		return queryTestResultHistoryLimit(from, to, -1, 0, user);
	}

	public List<TestResult> queryTestResultHistoryLimit(String from, String to, int limit, int offset, String user) {
		List<String> args = new ArrayList<String>();
		StringBuilder sql = new StringBuilder("select * from TestResult where testtime >= ? and testtime < ?");
		args.add(from);
		args.add(to);
		where(sql, args, "user = ?", user);
		// Bind values must follow placeholder order: the two time bounds, the optional user, then
		// limit and offset. That is why the where call comes before limit and offset are added.
		// For example, limit 20 with offset 40 returns rows 41 to 60 in id order.
		sql.append(" order by id limit ? offset ?");
		args.add(String.valueOf(limit));
		args.add(String.valueOf(offset));
		return queryList(sql.toString(), args.toArray(new String[0]), TestResult.class);
	}

	/**
	 * 按条件查询：为空的条件不筛选，样本类型"-1"为任意，结束时间包含在内
	 */
	public List<TestResult> queryTestResultByConditionHistory(TestResultCondition trc, String user) {
		// inner must not be null, because its getters are called unconditionally below.
		TestResult inner = trc.getInner();
		List<String> args = new ArrayList<String>();
		// "where 1 = 1" lets each optional filter be appended with " and ", whichever filters are
		// present.
		StringBuilder sql = new StringBuilder("select * from TestResult where 1 = 1");
		where(sql, args, "testtime >= ?", trc.getStartTime());
		where(sql, args, "testtime <= ?", trc.getEndTime());
		where(sql, args, "sampleNumber = ?", inner.getSampleNumber());
		where(sql, args, "name = ?", inner.getName());
		where(sql, args, "user = ?", user);
		// Besides "-1", a null or empty sample type also applies no filter, because where skips
		// those values.
		if (!"-1".equals(inner.getSimpleTypeBy())) {
			where(sql, args, "simpleType = ?", inner.getSimpleTypeBy());
		}
		sql.append(" order by id");
		return queryList(sql.toString(), args.toArray(new String[0]), TestResult.class);
	}

	public TestResult queryTestResultByID(int id) {
		return queryOne("select * from TestResult where id = ?", args(id), TestResult.class);
	}

	/**
	 * 与该条结果同一流水号的指定项目
	 */
	public TestResult queryTestResultByIDandProjectName(int id, String item) {
		// The subquery finds the serial number of row id, so any one row of a test run reaches its
		// other items. If several rows match, queryOne keeps the first the cursor returns.
		return queryOne("select * from TestResult where item = ? and serialNumber = "
				+ "(select serialNumber from TestResult where id = ?)", args(item, id), TestResult.class);
	}

	public TestResult queryTestResultBySerialNumber(String serialNumber, String item) {
		return queryOne("select * from TestResult where serialNumber = ? and item = ?", args(serialNumber, item),
				TestResult.class);
	}

	/**
	 * 同一流水号的CRP/hsCRP另一项，"项目#结果#箭头"，没有时为""
	 */
	public String queryCRPorHSCRP(String serialNumber, String item) {
		// CRP, with case ignored, looks up hsCRP; any other item looks up CRP.
		String other = item.equalsIgnoreCase("CRP") ? "hsCRP" : "CRP";
		TestResult tr = queryTestResultBySerialNumber(serialNumber, other);
		// For example, item hsCRP with result 1.2 and arrow H gives "hsCRP#1.2#H".
		return tr == null ? "" : tr.getItem() + "#" + tr.getResult() + "#" + tr.getArrow();
	}

	/**
	 * 结果表某一列的所有不同值
	 */
	public List<String> queryGivenFieldDistinceInResult(String column) {
		// The column name is placed into the SQL text, so it must be an existing TestResult
		// column. NULL and empty values are excluded, and the order is whatever SQLite returns.
		return queryStrings("select distinct " + column + " from TestResult where " + column + " is not null and "
				+ column + " <> ''", null);
	}

	/**
	 * 各项目的测试数
	 */
	public List<HashMap<String, Integer>> getAllItemTestCount() {
		List<HashMap<String, Integer>> list = new ArrayList<HashMap<String, Integer>>();
		// Each item gets its own one-entry map. Ordering by min(id) lists items in the order they
		// were first tested.
		Cursor c = db.rawQuery("select item, count(*) from TestResult group by item order by min(id)", null);
		while (c.moveToNext()) {
			HashMap<String, Integer> map = new HashMap<String, Integer>();
			map.put(c.getString(0), c.getInt(1));
			list.add(map);
		}
		c.close();
		return list;
	}

	/**
	 * 按项目（cond 0）或样本类型（cond 1）统计测试数；CS.AccountTest为时间段内的测试数，CS.TotalTest为全部测试数
	 */
	public List<HashMap<String, String>> accountTest(String from, String to, int cond) {
		List<String> args = new ArrayList<String>();
		// cond 0 groups by item; any other value groups by simpleType.
		StringBuilder sql = new StringBuilder("select " + (cond == 0 ? "item" : "simpleType")
				+ ", count(*) from TestResult where 1 = 1");
		where(sql, args, "testtime >= ?", from);
		where(sql, args, "testtime <= ?", to);
		// "group by 1" refers to the first selected column, whichever of the two was chosen.
		sql.append(" group by 1 order by min(id)");
		List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		int count = 0;
		Cursor c = db.rawQuery(sql.toString(), args.toArray(new String[0]));
		while (c.moveToNext()) {
			String key = c.getString(0);
			if (cond != 0) {
				// simpleType holds an index into CS.arraySample, so a stored "2" is shown as
				// CS.arraySample[2]. Non-numeric text would throw NumberFormatException.
				key = CS.arraySample[Integer.parseInt(key)];
			}
			HashMap<String, String> map = new HashMap<String, String>();
			map.put(key, c.getString(1));
			list.add(map);
			// Summing the grouped counts gives the number of results in the time range.
			count += c.getInt(1);
		}
		c.close();
		CS.AccountTest = count;
		// This total ignores the time range.
		CS.TotalTest = getTestResultCount();
		return list;
	}

	/**
	 * 按送检医生/科室（mode 0）或检验医生（mode 1）统计工作量；CS.AccountWork为符合条件的测试数，CS.TotalWork为时间段内的测试数
	 */
	public List<WorkLoad> accountWorkLoad(String from, String to, String submDoctor, String submDivision,
			String inspDoctor, int mode) {
		List<String> args = new ArrayList<String>();
		// range collects the time filters once, so the same SQL text and the first args serve both
		// the total count and the grouped query.
		StringBuilder range = new StringBuilder();
		where(range, args, "testtime >= ?", from);
		where(range, args, "testtime <= ?", to);
		// Runs before the doctor and division filters are added to args, so TotalWork counts every
		// result in the time range regardless of those filters.
		CS.TotalWork = queryInt("select count(*) from TestResult where 1 = 1" + range, args.toArray(new String[0]));
		StringBuilder sql = new StringBuilder("select submittingDivision, "
				+ (mode == 0 ? "submittingDoctor" : "inspectingDoctor") + ", count(*) from TestResult where 1 = 1" + range);
		// These filters are appended after the shared range, so their values follow the two time
		// values in args, matching placeholder order.
		if (mode == 0) {
			where(sql, args, "submittingDoctor = ?", submDoctor);
			where(sql, args, "submittingDivision = ?", submDivision);
		} else {
			where(sql, args, "inspectingDoctor = ?", inspDoctor);
		}
		// Groups by each division and doctor pair; one doctor seen in two divisions gives two
		// entries.
		sql.append(" group by 1, 2 order by min(id)");
		List<WorkLoad> list = new ArrayList<WorkLoad>();
		int count = 0;
		Cursor c = db.rawQuery(sql.toString(), args.toArray(new String[0]));
		while (c.moveToNext()) {
			WorkLoad wl = new WorkLoad();
			wl.setDivision(c.getString(0));
			wl.setDoctor(c.getString(1));
			// The count is stored as text in the sample field.
			wl.setSample(c.getString(2));
			list.add(wl);
			count += c.getInt(2);
		}
		c.close();
		CS.AccountWork = count;
		return list;
	}

	public void setTestResultHasSendPOCT(String serialNumber, String item, int flag) {
		// flag is bound as text through args.
		db.execSQL("update TestResult set sendPOCT = ? where serialNumber = ? and item = ?", args(flag, serialNumber, item));
	}

	/**
	 * POCT管理端已确认收到
	 */
	public void setTestResultSendPOCTStatus(String serialNumber, String item, int flag) {
		db.execSQL("update TestResult set poctOK = ? where serialNumber = ? and item = ?", args(flag, serialNumber, item));
	}

	/**
	 * 已发送给POCT管理端但未被确认的结果
	 */
	public List<Integer> queryTestResultIDForFaile() {
		List<Integer> list = new ArrayList<Integer>();
		// A NULL poctOK needs its own test, because "NULL <> '1'" is not true in SQL and would
		// otherwise drop those rows.
		for (String id : queryStrings("select id from TestResult where sendPOCT = '1' and (poctOK is null or poctOK <> '1')"
				+ " order by id", null)) {
			list.add(Integer.valueOf(id));
		}
		return list;
	}

	// ---------------------------------------------------------------- 原始结果、原始数据

	public void addOriResult(OriResult or) {
		db.insert("OriResult", null, toValues(or, "OriResult"));
	}

	public int getOriResultCount(String start, String end) {
		// Both bounds are inclusive here, unlike the half-open TestResult counts.
		return queryInt("select count(*) from OriResult where time >= ? and time <= ?", args(start, end));
	}

	public List<OriResult> queryOriResultByLimit(String start, String end, int limit, int offset) {
		// Inclusive bounds, paged in id order.
		return queryList("select * from OriResult where time >= ? and time <= ? order by id limit ? offset ?",
				args(start, end, limit, offset), OriResult.class);
	}

	public OriResult queryOriResultBySerial(String serialNumber) {
		// Keeps the first row when several share the serial number.
		return queryOne("select * from OriResult where serialNumber = ?", args(serialNumber), OriResult.class);
	}

	public void addRawData(RawData rawData) {
		db.insert("RawData", null, toValues(rawData, "RawData"));
	}

	public RawData queryRawData(String serialNumber) {
		return queryOne("select * from RawData where serialNumber = ?", args(serialNumber), RawData.class);
	}

	// ---------------------------------------------------------------- 用户

	public void addUser(User user) {
		// toValues leaves id out of the insert.
		db.insert("User", null, toValues(user, "User"));
	}

	/**
	 * 没有该用户时返回null
	 */
	public User queryUser(String name) {
		return queryOne("select * from User where name = ?", args(name), User.class);
	}

	public List<User> queryAllUsers() {
		return queryList("select * from User order by id", null, User.class);
	}

	public void updateUser(String name, String password) {
		// Matches the name exactly; nothing changes when the user does not exist.
		db.execSQL("update User set password = ? where name = ?", args(password, name));
	}

	public void deleteUser(String name) {
		db.execSQL("delete from User where name = ?", args(name));
	}

	// ---------------------------------------------------------------- ID卡记录、方程

	public void addID_Record(IDCardInfo info) {
		// Fields whose names differ from their columns are resolved through ALIASES; for example,
		// the areaFlag column takes IDCardInfo's areaControlFlag.
		db.insert("ID_Record", null, toValues(info, "ID_Record"));
	}

	public boolean isExistIDcard(String barCode) {
		return queryInt("select count(*) from ID_Record where m_barCode = ?", args(barCode)) > 0;
	}

	/**
	 * ID卡记录表中有记录时为true
	 */
	public boolean isEmptyIDcard() {
		return queryInt("select count(*) from ID_Record", null) > 0;
	}

	public IDCardInfo queryID_Record(String barCode) {
		return queryOne("select * from ID_Record where m_barCode = ?", args(barCode), IDCardInfo.class);
	}

	public List<IDCardInfo> queryAllID_Record() {
		return queryList("select * from ID_Record order by id", null, IDCardInfo.class);
	}

	public void deleteID_Record(String barCode) {
		db.execSQL("delete from ID_Record where m_barCode = ?", args(barCode));
	}

	/**
	 * "项目title#条码号#项目数#ID卡类型"
	 */
	public List<String> queryAllBarcode() {
		// In SQLite, || with a NULL operand yields NULL, so a NULL in any of the four columns
		// makes that whole entry null.
		return queryStrings("select m_title || '#' || m_barCode || '#' || m_ItemCount || '#' || ID_Type from ID_Record"
				+ " order by id", null);
	}

	public String QueryBatchNo(String barCode) {
		// Returns "" when there is no record or the stored batch number is NULL.
		return queryString("select m_batchNO from ID_Record where m_barCode = ?", args(barCode), "");
	}

	public String getSampleTypeCoef(String barCode) {
		return queryString("select m_SampleTypeFactor from ID_Record where m_barCode = ?", args(barCode), "");
	}

	public void setSampleTypeCoef(String barCode, String coef) {
		db.execSQL("update ID_Record set m_SampleTypeFactor = ? where m_barCode = ?", args(coef, barCode));
	}

	/**
	 * 读卡后把卡上的浓度单位与批号前缀写入该卡各项目的项目参数
	 */
	public void updateItemIdcardOrigUnit(String barCode) {
		IDCardInfo info = queryID_Record(barCode);
		if (info == null) {
			return;
		}
		// The prefix is the first four characters of the batch number, or all of it when four or
		// fewer; batch ABCD123 gives ABCD.
		String prefix = info.m_batchNO.length() > 4 ? info.m_batchNO.substring(0, 4) : info.m_batchNO;
		// Bounded by both the stored count and the array length, so a count larger than the name
		// array cannot overrun it.
		for (int i = 0; i < info.m_projectCount && i < info.m_projectName.length; i++) {
			// Only rows of the current version from CS.getItemType() are updated, and names are
			// trimmed before matching.
			db.execSQL("update ItemParas set origUnit = ?, prefix = ? where name = ? and topProject = ?",
					args(info.m_unit, prefix, info.m_projectName[i].trim(), CS.getItemType()));
		}
	}

	public void addID_Record_EX(IDProjectInfoEx info, String barCode, int which) {
		ContentValues values = toValues(info, "ID_Record_Ex");
		values.put("m_barCode", barCode);
		values.put("m_which", which);
		// The m_xy list of one-entry maps is flattened into two parallel comma lists. Points
		// {1.0=2.0} and {3.0=4.0} give m_xyx "1.0,3.0" and m_xyy "2.0,4.0", and queryRecordEx
		// rebuilds the maps in the same order.
		StringBuilder x = new StringBuilder(), y = new StringBuilder();
		for (HashMap<Float, Float> point : info.m_xy) {
			for (Float key : point.keySet()) {
				// A separator goes before every value except the first.
				x.append(x.length() > 0 ? "," : "").append(key);
				y.append(y.length() > 0 ? "," : "").append(point.get(key));
			}
		}
		values.put("m_xyx", x.toString());
		values.put("m_xyy", y.toString());
		db.insert("ID_Record_Ex", null, values);
	}

	public boolean isExistIDExcard(String barCode, int which) {
		return queryInt("select count(*) from ID_Record_Ex where m_barCode = ? and m_which = ?", args(barCode, which)) > 0;
	}

	public IDProjectInfoEx queryID_RecordEx(String barCode, int which) {
		List<IDProjectInfoEx> list = queryRecordEx("select * from ID_Record_Ex where m_barCode = ? and m_which = ?",
				args(barCode, which));
		// Returns null when no row matches, otherwise the first row.
		return list.isEmpty() ? null : list.get(0);
	}

	public List<IDProjectInfoEx> queryAllID_RecordEx() {
		return queryRecordEx("select * from ID_Record_Ex order by id", null);
	}

	private List<IDProjectInfoEx> queryRecordEx(String sql, String[] args) {
		List<IDProjectInfoEx> list = new ArrayList<IDProjectInfoEx>();
		Cursor c = db.rawQuery(sql, args);
		while (c.moveToNext()) {
			// fromCursor fills the plain fields; m_xy is then appended to, so a new
			// IDProjectInfoEx must start with a non-null list.
			IDProjectInfoEx info = fromCursor(c, IDProjectInfoEx.class);
			// decode returns an empty array for a NULL or empty column, which leaves m_xy
			// unchanged.
			float[] x = (float[]) decode(c.getString(c.getColumnIndex("m_xyx")), float[].class);
			float[] y = (float[]) decode(c.getString(c.getColumnIndex("m_xyy")), float[].class);
			// Pairing stops at the shorter list, so an unmatched trailing x or y value is dropped.
			for (int i = 0; i < x.length && i < y.length; i++) {
				HashMap<Float, Float> point = new HashMap<Float, Float>();
				point.put(x[i], y[i]);
				info.m_xy.add(point);
			}
			list.add(info);
		}
		c.close();
		return list;
	}

	public void deleteID_Record_EX(String barCode) {
		db.execSQL("delete from ID_Record_Ex where m_barCode = ?", args(barCode));
	}

	public void deleteID_Record_EX(String barCode, int which) {
		db.execSQL("delete from ID_Record_Ex where m_barCode = ? and m_which = ?", args(barCode, which));
	}

	public void addEquation(Equation e) {
		db.insert("Equation", null, toValues(e, "Equation"));
	}

	public boolean isExistEquation(String barCode, int item, int temp) {
		return queryInt("select count(*) from Equation where m_barCode = ? and mItem = ? and temperature = ?",
				args(barCode, item, temp)) > 0;
	}

	/**
	 * 没有该温度的方程时返回null
	 */
	public Equation queryEquation(String barCode, int temp, int item) {
		return queryOne("select * from Equation where m_barCode = ? and temperature = ? and mItem = ?",
				args(barCode, temp, item), Equation.class);
	}

	public List<Equation> queryAllEquations() {
		return queryList("select * from Equation order by id", null, Equation.class);
	}

	/**
	 * 该卡该项目已存的方程温度，由低到高
	 */
	public Integer[] queryEquationTemp(String barCode, int item) {
		List<Integer> temps = new ArrayList<Integer>();
		for (String t : queryStrings("select temperature from Equation where m_barCode = ? and mItem = ?"
				+ " order by cast(temperature as integer)", args(barCode, item))) {
			temps.add(Integer.valueOf(t));
		}
		return temps.toArray(new Integer[0]);
	}

	public void deleteEquation(String barCode) {
		db.execSQL("delete from Equation where m_barCode = ?", args(barCode));
	}

	/**
	 * 下次读条码时使用的条码号（用后清空）
	 */
	public String queryCode() {
		// Reads the first row's selectCode; gives "" when the table is empty or the value is NULL.
		return queryString("select selectCode from BarCodeMatching", null, "");
	}

	public void updateCode(String barCode) {
		// There is no where clause, so every row of BarCodeMatching gets the code.
		db.execSQL("update BarCodeMatching set selectCode = ?", args(barCode));
	}

	/**
	 * 条码模式，"1"为墨水条码
	 */
	public boolean queryCodeMode() {
		// A missing row defaults to "0", which reads as false.
		return "1".equals(queryString("select mode from BarCodeMode", null, "0"));
	}

	public void updateCodeMode(String mode) {
		db.execSQL("update BarCodeMode set mode = ?", args(mode));
	}

	// ---------------------------------------------------------------- 项目参数（版本"0"/"1"存于topProject列）

	/**
	 * 新项目按原单位显示与打印，基层医疗关闭，批号前缀待读卡时写入
	 */
	public void addItemParas(String name, String code, String type, String min, String max, String reviseFormula,
			String sampleType) {
		// The bind values follow the ten column names in order; the last three are the constant
		// print mode, primaryCare and an empty prefix.
		db.execSQL("insert into ItemParas(name, code, topProject, mMin, mMax, reviseFormula, sampleType, PrintOrigUnitMode,"
				+ " primaryCare, prefix) values(?,?,?,?,?,?,?,?,?,?)",
				args(name, code, type, min, max, reviseFormula, sampleType, "1", "0", ""));
	}

	public List<ItemPara> queryItemPara(String type) {
		return queryList("select * from ItemParas where topProject = ? order by id", args(type), ItemPara.class);
	}

	/**
	 * 没有该项目时返回空的ItemPara
	 */
	public ItemPara queryItemParaByName(String name, String type) {
		ItemPara ip = queryOne("select * from ItemParas where name = ? and topProject = ?", args(name, type),
				ItemPara.class);
		return ip == null ? new ItemPara() : ip;
	}

	public String queryItemparasItem(String column, String item, String type) {
		return queryString("select " + column + " from ItemParas where name = ? and topProject = ?", args(item, type), "");
	}

	public String queryRangeMin(String item) {
		// Uses the current version from CS.getItemType() and gives "" when the item is not found.
		return queryString("select mMin from ItemParas where name = ? and topProject = ?", args(item, CS.getItemType()), "");
	}

	public String queryRangeMax(String item) {
		return queryString("select mMax from ItemParas where name = ? and topProject = ?", args(item, CS.getItemType()), "");
	}

	public String queryRangeMinByPrefix(String prefix) {
		// When several items share a prefix, the first row SQLite returns decides the value.
		return queryString("select mMin from ItemParas where prefix = ? and topProject = ?", args(prefix, CS.getItemType()), "");
	}

	public String queryRangeMaxByPrefix(String prefix) {
		return queryString("select mMax from ItemParas where prefix = ? and topProject = ?", args(prefix, CS.getItemType()), "");
	}

	public boolean updateItemParas(String name, String max, String min, String reviseFormula, String type) {
		// max is bound before min, matching the order of the SET clause.
		return update("update ItemParas set mMax = ?, mMin = ?, reviseFormula = ? where name = ? and topProject = ?",
				args(max, min, reviseFormula, name, type));
	}

	/**
	 * 单位换算：单位、公式、打印模板与打印方式
	 */
	public boolean updateItemPareseUnitByName(ItemPara ip, String type) {
		ContentValues values = toValues(ip, "ItemParas");
		// Starting from all mapped columns, this drops the identity, range, formula, prefix and
		// primary-care columns, so only unit, conversion and print settings change. mMin and mMax
		// are the aliased column names of ItemPara's min and max.
		for (String key : new String[]{"name", "code", "sampleType", "mMin", "mMax", "reviseFormula", "prefix", "primaryCare"}) {
			values.remove(key);
		}
		// Returns false when no row has that name in that version.
		return db.update("ItemParas", values, "name = ? and topProject = ?", args(ip.getName(), type)) > 0;
	}

	/**
	 * 恢复项目参数：清除单位换算、修正公式与基层医疗设置
	 */
	public void reSetItemParas() {
		// Only the current version's rows change; names, codes, ranges, prefixes and sample types
		// are kept.
		db.execSQL("update ItemParas set reviseFormula = '', targetUnit1 = '', converFormula1 = '', templateTargUnit1 = null,"
				+ " targetUnit2 = '', converFormula2 = '', templateTargUnit2 = null, targetUnit3 = '', converFormula3 = '',"
				+ " templateTargUnit3 = null, templateOrigUnit = null, primaryCare = '0' where topProject = ?",
				args(CS.getItemType()));
	}

	public boolean queryPrimaryCare(String prefix) {
		// topProject is not checked, so a match in either version counts.
		return queryInt("select count(*) from ItemParas where prefix = ? and primaryCare = '1'", args(prefix)) > 0;
	}

	public void updatePrimaryCareByName(String prefix, String type, String value) {
		db.execSQL("update ItemParas set primaryCare = ? where prefix = ? and topProject = ?", args(value, prefix, type));
	}

	/**
	 * 只插入没有的（按项目名、编号与版本）
	 */
	public void addItemParasEXT(String name, String code, String type, String ManMin, String ManMax, String WLPMin,
			String WLPMax, String WPLMin, String WPLMax, String WHTMin, String WHTMax, String WJJMin, String WJJMax,
			String WEXT1Min, String WEXT1Max, String WEXT2Min, String WEXT2Max) {
		// Returns without change when the row exists, so repeating the default setup does not
		// create duplicates.
		if (queryInt("select count(*) from ItemParasEXT where name = ? and code = ? and Type = ?", args(name, code, type)) > 0) {
			return;
		}
		db.execSQL("insert into ItemParasEXT(name, code, Type, ManMin, ManMax, WLPMin, WLPMax, WPLMin, WPLMax, WHTMin,"
				+ " WHTMax, WJJMin, WJJMax, WEXT1Min, WEXT1Max, WEXT2Min, WEXT2Max) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
				args(name, code, type, ManMin, ManMax, WLPMin, WLPMax, WPLMin, WPLMax, WHTMin, WHTMax, WJJMin, WJJMax,
						WEXT1Min, WEXT1Max, WEXT2Min, WEXT2Max));
	}

	/**
	 * 没有该项目时返回空的ItemParaEXT
	 */
	public ItemParaEXT queryItemParaEXT(String name, String type) {
		// Ordering by id makes the earliest row win when duplicates exist.
		ItemParaEXT ext = queryOne("select * from ItemParasEXT where name = ? and Type = ? order by id", args(name, type),
				ItemParaEXT.class);
		return ext == null ? new ItemParaEXT() : ext;
	}

	/**
	 * 按插入顺序
	 */
	public List<String> queryAllItemParaEXTName(String type) {
		// group by name with min(id) keeps one entry per name, in first-inserted order.
		return queryStrings("select name from ItemParasEXT where Type = ? group by name order by min(id)", args(type));
	}

	public void updateItemParasEXT(ItemParaEXT ext) {
		// Matches on the bean's own name and Type and rewrites every mapped column, including
		// those two. No row changes when nothing matches.
		db.update("ItemParasEXT", toValues(ext, "ItemParasEXT"), "name = ? and Type = ?", args(ext.getName(), ext.getType()));
	}

	// ---------------------------------------------------------------- 半定量项目

	public void addSemiQuantitativeItemParas(String batchNo, String itemName, String cutoffMin, String cutoffMax) {
		// No existence check is made, so calling twice inserts two rows.
		db.execSQL("insert into SemiQuantitativeItemParas(batchNo, itemName, cutoffMin, cutoffMax) values(?,?,?,?)",
				args(batchNo, itemName, cutoffMin, cutoffMax));
	}

	public boolean isExistSemiQuantitativeItemParas(String batchNo) {
		return queryInt("select count(*) from SemiQuantitativeItemParas where batchNo = ?", args(batchNo)) > 0;
	}

	public void deleteSemiQuantitativeItemParas(String batchNo) {
		db.execSQL("delete from SemiQuantitativeItemParas where batchNo = ?", args(batchNo));
	}

	public int getSemiQuantitativeItemParasCount() {
		return queryInt("select count(*) from SemiQuantitativeItemParas", null);
	}

	/**
	 * 删除最早的count条
	 */
	public void deleteMinSemiQItemParas(int count) {
		// Oldest means lowest id, as in deleteMinTestResult.
		db.execSQL("delete from SemiQuantitativeItemParas where id in"
				+ " (select id from SemiQuantitativeItemParas order by id limit ?)", args(count));
	}

	public List<SemiQuantitativeItemParas> querySemiQuantitativeItemPara() {
		return queryList("select * from SemiQuantitativeItemParas order by id", null, SemiQuantitativeItemParas.class);
	}

	/**
	 * 没有时返回空的SemiQuantitativeItemParas
	 */
	public SemiQuantitativeItemParas querySemiQuantitativeItemParaByName(String batchNo, String itemName) {
		SemiQuantitativeItemParas sq = queryOne("select * from SemiQuantitativeItemParas where batchNo = ? and itemName = ?",
				args(batchNo, itemName), SemiQuantitativeItemParas.class);
		return sq == null ? new SemiQuantitativeItemParas() : sq;
	}

	public boolean updateSemiQuantitativeItemParas(String batchNo, String itemName, String cutoffMin, String cutoffMax) {
		// Returns false when no row has that batch and item.
		return update("update SemiQuantitativeItemParas set cutoffMin = ?, cutoffMax = ? where batchNo = ? and itemName = ?",
				args(cutoffMin, cutoffMax, batchNo, itemName));
	}

	// ---------------------------------------------------------------- 质控

	public List<QCItem> queryAllQCItem() {
		return queryList("select * from QCItem order by id", null, QCItem.class);
	}

	/**
	 * 没有该质控项目时返回null
	 */
	public QCItem queryQcItem(String item) {
		return queryOne("select * from QCItem where item = ?", args(item), QCItem.class);
	}

	/**
	 * 修改质控项目的范围，没有时新增（未锁定）
	 */
	public void updateQCItem(String item, String min, String max) {
		// update reports whether a row matched, and only when none did is the item inserted. One
		// call thus both edits and creates.
		if (!update("update QCItem set min = ?, max = ? where item = ?", args(min, max, item))) {
			db.execSQL("insert into QCItem(item, min, max, status) values(?,?,?,'0')", args(item, min, max));
		}
	}

	/**
	 * 锁定（1）或解锁（0）质控项目
	 */
	public void updateQCItemStatus(String item, int status) {
		db.execSQL("update QCItem set status = ? where item = ?", args(status, item));
	}

	public boolean AddQcData(QcInfoItem item) {
		// The default is set on the caller's bean itself, before mapping, so the new row starts
		// with delFlag "0".
		if (item.GetDelFlag() == null) {
			item.SetDelFlag("0");
		}
		// SQLiteDatabase.insert returns -1 when the insert fails.
		return db.insert("QcData", null, toValues(item, "QcData")) != -1;
	}

	/**
	 * 只修改结果与备注
	 */
	public boolean UpdateQcData(QcInfoItem item) {
		// Returns false when no row has that id.
		return update("update QcData set result = ?, notes = ? where id = ?", args(item.GetResult(), item.GetNotes(),
				item.GetId()));
	}

	public void UpdateQcDataDelFlag(QcInfoItem item, String flag) {
		db.execSQL("update QcData set delFlag = ? where id = ?", args(flag, item.GetId()));
	}

	public void DeleteQcData(QcInfoItem item) {
		db.execSQL("delete from QcData where id = ?", args(item.GetId()));
	}

	public List<QcInfoItem> QueryQcDatas() {
		// Sorting by date, then id, keeps entries of the same date in insertion order.
		return queryList("select * from QcData order by date, id", null, QcInfoItem.class);
	}

	/**
	 * 按条件查询质控数据，按日期排序；为空的条件（含剔除标志）不筛选，结束日包含在内；onlyValid为true时不含已剔除的数据
	 */
	public List<QcInfoItem> QueryQcDatasByCond(QcInfoItemCondition cond, boolean onlyValid) {
		QcInfoItem inner = cond.GetInner();
		List<String> args = new ArrayList<String>();
		// The end date gets " 23:59:59" appended, so under text comparison a row dated later on
		// the end day still passes the <= test.
		StringBuilder sql = new StringBuilder("select * from QcData where 1 = 1");
		where(sql, args, "date >= ?", cond.GetStartTime());
		where(sql, args, "date <= ?", cond.GetEndTime() == null || cond.GetEndTime().equals("") ? null
				: cond.GetEndTime() + " 23:59:59");
		// With a null inner only the date filters apply.
		if (inner != null) {
			where(sql, args, "qcName = ?", inner.GetQcName());
			where(sql, args, "projectName = ?", inner.GetProjectName());
			where(sql, args, "batchNumber = ?", inner.GetBatchNumber());
			where(sql, args, "level = ?", inner.GetLevel());
			where(sql, args, "productCode = ?", inner.GetProductCode());
			where(sql, args, "delFlag = ?", inner.GetDelFlag());
		}
		if (onlyValid) {
			// This is added on top of any delFlag filter from inner, so an inner delFlag of "1"
			// together with onlyValid returns nothing.
			sql.append(" and delFlag = '0'");
		}
		sql.append(" order by date, id");
		return queryList(sql.toString(), args.toArray(new String[0]), QcInfoItem.class);
	}

	public ArrayList<String> QueryQcDatasItem(String column) {
		// Returns distinct non-NULL values sorted by the column; the column name is placed into
		// the SQL text, so it must exist in QcData.
		return queryStrings("select distinct " + column + " from QcData where " + column + " is not null order by "
				+ column, null);
	}

	/**
	 * 新增质控品，该产品还没有质控规则时加上默认规则（1:2s）
	 */
	public boolean AddQcInfo(QcInfoItem item) {
		// The rule is added only after a successful insert.
		boolean ret = db.insert("QcInfo", null, toValues(item, "QcInfo")) != -1;
		// A rule is added only for the first entry of a product code, so later batches or levels
		// of that product share it.
		if (ret && queryInt("select count(*) from QcRule where productCode = ?", args(item.GetProductCode())) == 0) {
			db.execSQL("insert into QcRule(projectName, rule, productCode) values(?,?,?)",
					args(item.GetProjectName(), "0", item.GetProductCode()));
		}
		return ret;
	}

	public void DeleteQcInfo(QcInfoItem item) {
		db.execSQL("delete from QcInfo where id = ?", args(item.GetId()));
	}

	public List<QcInfoItem> QueryQcInfos() {
		return queryList("select * from QcInfo order by id", null, QcInfoItem.class);
	}

	public List<QcInfoItem> QueryQcInfosByField(String column, String value) {
		// column is placed into the SQL text, so it must be an existing QcInfo column.
		return queryList("select * from QcInfo where " + column + " = ? order by id", args(value), QcInfoItem.class);
	}

	public QcInfoItem QueryQcInfoByProductCode(String productCode) {
		return queryOne("select * from QcInfo where productCode = ?", args(productCode), QcInfoItem.class);
	}

	public String QueryQcInfoProductCode(String projectName, String batchNumber) {
		return queryString("select productCode from QcInfo where projectName = ? and batchNumber = ?",
				args(projectName, batchNumber), "");
	}

	public ArrayList<String> QueryQcInfoBatches(String column, String value) {
		return queryStrings("select distinct batchNumber from QcInfo where " + column + " = ? order by id", args(value));
	}

	public ArrayList<String> QueryQcInfoLevels(String column, String value, String batch) {
		return queryStrings("select distinct level from QcInfo where " + column + " = ? and batchNumber = ? order by id",
				args(value, batch));
	}

	/**
	 * 产品编码 -> 项目名
	 */
	public LinkedHashMap<String, String> QueryQcInfosCodeName() {
		// group by keeps one row per product code, and the LinkedHashMap preserves the min(id)
		// order.
		return queryMap("select productCode, projectName from QcInfo group by productCode order by min(id)");
	}

	/**
	 * 项目名 -> 单位
	 */
	public LinkedHashMap<String, String> QueryQcInfosNameUnit() {
		return queryMap("select projectName, unit from QcInfo group by projectName order by min(id)");
	}

	public List<QcInfoItem> QueryQcRules() {
		return queryList("select * from QcRule order by id", null, QcInfoItem.class);
	}

	public void UpdateQcRule(QcInfoItem item, String rule) {
		db.execSQL("update QcRule set rule = ? where id = ?", args(rule, item.GetId()));
	}

	/**
	 * 质控规则，"i|j"形式；没有时为默认规则"0"（1:2s）
	 */
	public String QueryQcRulesByCond(String productCode) {
		String rule = queryString("select rule from QcRule where productCode = ?", args(productCode), "");
		// A stored empty rule is treated the same as a missing one.
		return rule.equals("") ? "0" : rule;
	}

	// ---------------------------------------------------------------- 定标

	public boolean isExistCalData(String flag) {
		return queryInt("select count(*) from CalData where flag = ?", args(flag)) > 0;
	}

	public CalData queryCalData(String flag) {
		return queryOne("select * from CalData where flag = ?", args(flag), CalData.class);
	}

	/**
	 * 按flag新增或修改
	 */
	public void updateCalData(CalData calData) {
		// Flag is the key. With Flag null, "flag = NULL" matches nothing in SQL, so every call
		// inserts a new row.
		upsert("CalData", toValues(calData, "CalData"), calData.Flag);
	}

	public void deleteCalData(String flag) {
		db.execSQL("delete from CalData where flag = ?", args(flag));
	}

	public LineParams queryLineParams(String flag) {
		return queryOne("select * from lineParams where flag = ?", args(flag), LineParams.class);
	}

	public void updateLineParams(LineParams lineParams) {
		upsert("lineParams", toValues(lineParams, "lineParams"), lineParams.Flag);
	}

	public void deleteLineParams(String flag) {
		db.execSQL("delete from lineParams where flag = ?", args(flag));
	}

	// ---------------------------------------------------------------- 仪器与系统设置

	public int queryStatusMode(String modeName) {
		// A missing row gives 0; a stored mode that is not an integer makes parseInt throw
		// NumberFormatException.
		return Integer.parseInt(queryString("select mode from StatusMode where modeName = ?", args(modeName), "0"));
	}

	public void updateStatuesMode(String modeName, String mode) {
		db.execSQL("update StatusMode set mode = ? where modeName = ?", args(mode, modeName));
	}

	public String queryMCUParas(String para) {
		// Returns "0" when the parameter has no row or its value is NULL.
		return queryString("select value from MCUParas where para = ?", args(para), "0");
	}

	public void updateMCUParas(String para, String value) {
		db.execSQL("update MCUParas set value = ? where para = ?", args(value, para));
	}

	public List<String> queryHospitalName() {
		return queryStrings("select name from hospitalName order by id", null);
	}

	public boolean updateHospitalName(String name) {
		// Only the row with the smallest id changes; returns false when the table is empty.
		return update("update hospitalName set name = ? where id = (select min(id) from hospitalName)", args(name));
	}

	public int queryDefaultSampleType() {
		// Returns 0 when the table has no row.
		return queryInt("select sampleType from defaultSampleType", null);
	}

	public void updateDefaultSampleType(int sampleType) {
		// There is no where clause, so every row is updated.
		db.execSQL("update defaultSampleType set sampleType = ?", args(sampleType));
	}

	// ---------------------------------------------------------------- 公共

	private static String[] args(Object... values) {
		String[] args = new String[values.length];
		for (int i = 0; i < values.length; i++) {
			// null stays null so update can bind it as SQL NULL; other values go through
			// String.valueOf, so 5 becomes "5".
			args[i] = values[i] == null ? null : String.valueOf(values[i]);
		}
		return args;
	}

	/** 条件不为空时加上 */
	private static void where(StringBuilder sql, List<String> args, String condition, String value) {
		// Null and empty both mean no filter. The condition and its value are added together,
		// which keeps placeholders and args in the same order.
		if (value != null && !value.equals("")) {
			sql.append(" and ").append(condition);
			args.add(value);
		}
	}

	/** 执行update，有行被修改时为true */
	private boolean update(String sql, String[] args) {
		// A compiled statement is used instead of execSQL so that the number of changed rows can
		// be returned.
		SQLiteStatement st = db.compileStatement(sql);
		for (int i = 0; i < args.length; i++) {
			// bindString does not accept null, so NULL values need bindNull; bind positions start
			// at 1.
			if (args[i] == null) {
				st.bindNull(i + 1);
			} else {
				st.bindString(i + 1, args[i]);
			}
		}
		// Counts the rows the statement matched.
		int rows = st.executeUpdateDelete();
		st.close();
		return rows > 0;
	}

	private void upsert(String table, ContentValues values, String flag) {
		// db.update returns the number of matched rows, so 0 means the flag is new and the same
		// values are inserted.
		if (db.update(table, values, "flag = ?", args(flag)) == 0) {
			db.insert(table, null, values);
		}
	}

	private int queryInt(String sql, String[] args) {
		Cursor c = db.rawQuery(sql, args);
		// An empty result gives 0.
		int value = c.moveToNext() ? c.getInt(0) : 0;
		c.close();
		return value;
	}

	private String queryString(String sql, String[] args, String defValue) {
		Cursor c = db.rawQuery(sql, args);
		// Both a missing row and a NULL value fall back to defValue.
		String value = c.moveToNext() && c.getString(0) != null ? c.getString(0) : defValue;
		c.close();
		return value;
	}

	private ArrayList<String> queryStrings(String sql, String[] args) {
		ArrayList<String> list = new ArrayList<String>();
		Cursor c = db.rawQuery(sql, args);
		while (c.moveToNext()) {
			list.add(c.getString(0));
		}
		c.close();
		return list;
	}

	private LinkedHashMap<String, String> queryMap(String sql) {
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		Cursor c = db.rawQuery(sql, null);
		while (c.moveToNext()) {
			// A repeated key overwrites its value but keeps its first position in the map.
			map.put(c.getString(0), c.getString(1));
		}
		c.close();
		return map;
	}

	private <T> T queryOne(String sql, String[] args, Class<T> cls) {
		// Reads every matching row and keeps the first, so callers expecting a single row should
		// query by a unique key.
		List<T> list = queryList(sql, args, cls);
		return list.isEmpty() ? null : list.get(0);
	}

	private <T> List<T> queryList(String sql, String[] args, Class<T> cls) {
		List<T> list = new ArrayList<T>();
		Cursor c = db.rawQuery(sql, args);
		while (c.moveToNext()) {
			list.add(fromCursor(c, cls));
		}
		c.close();
		return list;
	}

	/** 一行读入bean */
	private static <T> T fromCursor(Cursor c, Class<T> cls) {
		try {
			// cls needs an accessible no-argument constructor; any reflection failure is rethrown
			// as IllegalStateException.
			T bean = cls.newInstance();
			for (int i = 0; i < c.getColumnCount(); i++) {
				// Columns without a matching field, such as id on a bean without one, are skipped.
				Field f = field(cls, c.getColumnName(i));
				// A NULL column leaves the field at the value the constructor gave it.
				if (f != null && c.getString(i) != null) {
					f.set(bean, decode(c.getString(i), f.getType()));
				}
			}
			return bean;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** bean的字段按表的列写入ContentValues（不含id） */
	private ContentValues toValues(Object bean, String table) {
		ContentValues values = new ContentValues();
		// The zero-row query only learns the table's column names, so only fields that have a
		// column are written.
		Cursor c = db.rawQuery("select * from " + table + " limit 0", null);
		try {
			for (String column : c.getColumnNames()) {
				Field f = field(bean.getClass(), column);
				// id is never written, so inserts leave it out and updates never change a row's
				// key.
				if (f != null && !column.equalsIgnoreCase("id")) {
					values.put(column, encode(f.get(bean)));
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		} finally {
			c.close();
		}
		return values;
	}

	private static Field field(Class<?> cls, String column) {
		// An alias applies only when the bean's simple class name matches, so the mMin column maps
		// to field min only for ItemPara.
		for (String[] alias : ALIASES) {
			if (alias[0].equals(cls.getSimpleName()) && alias[1].equalsIgnoreCase(column)) {
				column = alias[2];
			}
		}
		// Only fields declared by the class itself are searched, not inherited ones. Static fields
		// are skipped so constants never receive column values.
		for (Field f : cls.getDeclaredFields()) {
			if (f.getName().equalsIgnoreCase(column) && !Modifier.isStatic(f.getModifiers())) {
				// Needed because the bean fields are private.
				f.setAccessible(true);
				return f;
			}
		}
		// No matching field means the column is ignored on both read and write.
		return null;
	}

	private static String encode(Object value) {
		// A non-array becomes its String.valueOf text; null stays null so the column is stored as
		// NULL.
		if (value == null || !value.getClass().isArray()) {
			return value == null ? null : String.valueOf(value);
		}
		Class<?> element = value.getClass().getComponentType();
		// Nested arrays use new lines, strings use tabs and numbers use commas. For example,
		// int[]{1,2} gives "1,2" and float[][]{{1,2},{3}} gives "1.0,2.0" and "3.0" on two lines.
		String separator = element.isArray() ? "\n" : element == String.class ? "\t" : ",";
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < Array.getLength(value); i++) {
			// The recursion encodes each row of a two-dimensional array with the inner separator.
			sb.append(i > 0 ? separator : "").append(encode(Array.get(value, i)));
		}
		return sb.toString();
	}

	private static Object decode(String text, Class<?> type) {
		if (type == String.class) {
			return text;
		}
		if (type.isArray()) {
			Class<?> element = type.getComponentType();
			String separator = element.isArray() ? "\n" : element == String.class ? "\t" : ",";
			// split with limit -1 keeps trailing empty parts, so "a" followed by a tab decodes to
			// two strings. NULL or empty text gives a zero-length array.
			String[] parts = text == null || text.equals("") ? new String[0] : text.split(separator, -1);
			Object array = Array.newInstance(element, parts.length);
			for (int i = 0; i < parts.length; i++) {
				Array.set(array, i, decode(parts[i], element));
			}
			return array;
		}
		if (type == boolean.class) {
			// Only "true" or "1" give true; fromCursor never passes null here.
			return text.equals("true") || text.equals("1");
		}
		// Every number is parsed as a double and then narrowed, so "3.7" becomes 3 for an int
		// field and blank text becomes 0. Non-numeric text throws NumberFormatException.
		double d = text == null || text.trim().equals("") ? 0 : Double.parseDouble(text.trim());
		if (type == int.class) {
			return (int) d;
		} else if (type == byte.class) {
			return (byte) d;
		} else if (type == float.class) {
			return (float) d;
		}
		// Any remaining type receives the double itself, which is what double fields expect.
		return d;
	}
}
