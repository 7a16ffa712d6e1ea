/*
 * Single access point for the system database. getInstance lazily builds one manager, which opens
 * a writable database at once and keeps it in db for every later call. Batch-number methods page,
 * count, test, insert and delete rows of AntiCollusionBatch. Settings methods read and update the
 * AntiCollusionInfo row with id 1. closeSysDB closes the helper and clears the shared instance.
 */
package com.zalnenex.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalnenex.bean.AntiCollusionInfo;
import com.zalnenex.bean.FCHGoods;
import com.zalnenex.utils.FileUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统数据库管理
 */
public class SystemDBManager {
	
	/** 系统管理数据库帮助类 */
	private SystemDBHelper helper;
	
	/** 系统管理数据库 */
	private SQLiteDatabase db;
	
	/** 系统数据库管理 */
	private static SystemDBManager dbm;
	/**
	 * helper is always null on a new instance; opening here means a path or directory failure
	 * surfaces from getInstance.
	 */
	private SystemDBManager(Context context) {
		if (helper == null) {
			helper = new SystemDBHelper(context);
		}
		openSysDB();
	}
	
	/***
	 * 单例模式，获取数据库管理
	 * @param context
	 */
	public static SystemDBManager getInstance(Context context) {
		if (dbm == null) {
			dbm = new SystemDBManager(context);
		}
		return dbm;
	}

	/**
	 * 打开系统数据库
	 */
	private SQLiteDatabase openSysDB() {
		db = helper.getWritableDatabase();
		return db;
	}
	
	/**
	 * 关闭系统数据库
	 */
	public void closeSysDB() {
		if (helper != null) {
			helper.close();
		}
		// Clearing dbm makes the next getInstance build a new manager, while this instance's db
		// still refers to the closed database.
		helper = null;
		dbm = null;
	}

	public SQLiteDatabase getSysDb() {
		return db;
	}

	public void setSysDb(SQLiteDatabase db) {
		this.db = db;
	}
	
	/**
	 * 按范围查找防串货货单号信息
	 * @param limit 范围个数
	 * @param offset 前offset条不取
	 */
	public List<FCHGoods> queryFchGoodsLimit(int limit, int offset) {
		// Pages through batch numbers: limit 10 with offset 20 skips 20 rows and returns up to 10,
		// in whatever order SQLite yields, since there is no ORDER BY.
		String sql = "select * from AntiCollusionBatch limit ? offset ?";
		List<FCHGoods> list = new ArrayList<FCHGoods>();
		Cursor c = db.rawQuery(sql, new String[]{String.valueOf(limit), String.valueOf(offset)});
		if (c != null) {
			while (c.moveToNext()) {
				FCHGoods goods = new FCHGoods();
				goods.setId(c.getString(c.getColumnIndex("id")));
				goods.setBatchNumber(c.getString(c.getColumnIndex("batchNumber")));
				list.add(goods);
			}
		}
		return list;
	}
	
	/**
	 * 查询库中防串货单号总数
	 */
	public int getFchGoodsCount() {
		int count = 0;
		String sql = "select count(*) from AntiCollusionBatch";
		Cursor c = db.rawQuery(sql, null);
		if (c != null && c.moveToNext()) {
			// The lookup by the column's own name gives index 0; with no row, count stays 0.
			count = c.getInt(c.getColumnIndex(c.getColumnName(0)));
		}
		return count;
	}
	
	/**
	 * 查询防串货货单号是否存在
	 * @param batchNumber
	 */
	public boolean fchGoodsExits(String batchNumber) {
		boolean isExit = false;
		// COLLATE NOCASE ignores ASCII letter case, so "ab12" finds a stored "AB12";
		// deleteFchGoods uses plain, case-sensitive equality.
		String sql = "select * from AntiCollusionBatch where batchNumber = ? COLLATE NOCASE";
		Cursor c = db.rawQuery(sql, new String[]{batchNumber});
		if (c != null && c.moveToNext()) {
			isExit = true;
			c.close();
		}
		return isExit;
	}
	
	/**
	 * 添加防串货货单号
	 * @param goods
	 */
	public void addFchGoods(FCHGoods goods) {
		String sql = "insert into AntiCollusionBatch(batchNumber) values (?)";
		// The table has no unique constraint, so the same number can be stored twice unless
		// callers check fchGoodsExits first.
		db.execSQL(sql, new Object[]{goods.getBatchNumber()});
	}
	
	/**
	 * 添加多个防串货货单号
	 * @param list
	 */
	public void addFchGoods(List<FCHGoods> list) {
		// Each insert runs on its own with no enclosing transaction, so an exception midway keeps
		// rows already added.
		for (FCHGoods goods : list) {
			addFchGoods(goods);
		}
	}
	
	/**
	 * 删除防串货货单号
	 * @param batchNumber
	 */
	public void deleteFchGoods(String batchNumber) {
		String sql = "delete from AntiCollusionBatch where batchNumber = ?";
		db.execSQL(sql, new Object[]{batchNumber});
	}
	
	/**
	 * 获取防串货状态信息，出错时返回null
	 */
	public AntiCollusionInfo getAntiCollusionInfo() {
		AntiCollusionInfo info = new AntiCollusionInfo();
		String sql = String.format("select * from AntiCollusionInfo where id = 1");
		Cursor c = null;
		try {
			c = db.rawQuery(sql, null);
			// If no row has id 1, the loop never runs and an unfilled AntiCollusionInfo is
			// returned instead of null; userPwd is not read here.
			while (c.moveToNext()) {
				info.setStatus(c.getString(c.getColumnIndex("status")));
				info.setAreaStatus(c.getString(c.getColumnIndex("areaStatus")));
				info.setAreaCode(c.getString(c.getColumnIndex("areaCode")));
				info.setPrimaryCareStatus(c.getString(c.getColumnIndex("primaryCareStatus")));
			}
		} catch (Exception e) {
			e.printStackTrace();
			
			// 保存异常信息
			FileUtils.saveException(e);
			return null;
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return info;
	}
	
	/**
	 * 设置防串货状态信息
	 * @param info
	 */
	public boolean setAntiCollusionInfo(AntiCollusionInfo info) {
		boolean isSet = true;
		try {
			// Updates only the four status columns and leaves userPwd alone. If no row has id 1,
			// nothing changes and true is still returned.
			String sql = "update AntiCollusionInfo set status = ?, areaStatus = ?, areaCode = ?, primaryCareStatus = ? where id = 1";
			db.execSQL(sql, new Object[]{info.getStatus(), info.getAreaStatus(), info.getAreaCode(), info.getPrimaryCareStatus()});
		} catch (Exception e) {
			e.printStackTrace();
			
			// 保存异常信息
			FileUtils.saveException(e);
			isSet = false;
		}
		return isSet;
	}

	/**
	 * 得到防串货的用户密码
	 */
	public String getUserPwd() {
		String userPwd = "";
		String sql = String.format("select userPwd from AntiCollusionInfo where id = 1");
		Cursor c = db.rawQuery(sql, null);
		// Returns "" when there is no id 1 row. A query failure is not caught here, unlike in the
		// setters, so it reaches the caller.
		if (c.moveToNext()) {
			userPwd = c.getString(c.getColumnIndex("userPwd"));
		}
		return userPwd;
	}

	/**
	 * 设置防窜货的用户密码
	 * @param userPwd
	 */
	public boolean setUserPwd(String userPwd) {
		boolean isSet = true;
		try {
			String sql = "update AntiCollusionInfo set userPwd = ? where id = 1";
			db.execSQL(sql, new Object[]{userPwd});
		} catch (Exception e) {
			e.printStackTrace();
			
			// 保存异常信息
			FileUtils.saveException(e);
			isSet = false;
		}
		return isSet;
	}
}
