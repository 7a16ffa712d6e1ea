/*
 * Opens and creates the system SQLite database at a fixed absolute path. getWritableDatabase makes
 * sure the directory exists before SQLiteOpenHelper opens the file. onCreate, run once for a new
 * file, builds the AntiCollusionInfo settings table and the AntiCollusionBatch number table, then
 * seeds the single settings row.
 */
package com.zalnenex.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;

/**
 * 系统相关数据库
 */
public class SystemDBHelper extends SQLiteOpenHelper {
	
	/** 数据库名 */
	public static final String DBNAME = "/int_sd/Plus_Mac/system.db";
	
	/** 数据库版本 */
	private static final int DBVERSION = 1;
	
	/**
	 * @param context
	 */
	public SystemDBHelper(Context context) {
		super(context, DBNAME, null, DBVERSION);
	}
	
	public SystemDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	/**
	 * 获取可操作的数据库
	 */
	@Override
	public synchronized SQLiteDatabase getWritableDatabase() {
		// SQLite does not create missing parent directories, so the folder is made first; a failed
		// mkdirs stops with a RuntimeException.
		String dbPath = "/int_sd/Plus_Mac/";
		File dbDir = new File(dbPath);
		if (!dbDir.exists()) {
			if (!dbDir.mkdirs()) {
				throw new RuntimeException("Unable to create directory: " + dbDir);
			}
		}

		SQLiteDatabase db = super.getWritableDatabase();
		return db;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String sql_creat = "create table if not exists ";

		// 创建防串货信息表
		db.execSQL(sql_creat + "AntiCollusionInfo" 
				+ "(id integer primary key, status text, areaStatus text, areaCode text,"
				+ "primaryCareStatus text, userPwd text);");

		// 创建防串货货单号表
		db.execSQL(sql_creat + "AntiCollusionBatch" 
				+ "(id integer primary key, batchNumber text);");
		
		addDefaultInfo(db);
	}

	/**
	 * In the new, empty table the integer primary key gives this row id 1, the id that
	 * SystemDBManager reads and updates.
	 */
	private void addDefaultInfo(SQLiteDatabase db) {
		String sql = "insert into AntiCollusionInfo(status, areaStatus, areaCode, primaryCareStatus, userPwd) values(?,?,?,?,?)";
		db.execSQL(sql, new Object[]{"0", "0", "WF001", "0", "123456"});
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
}
