/*
 * Does the app's file work in two places. The Plus_Mac folder under CS.File_Path holds the error
 * log and the serial-number and MAC text, and CS.USB_PATH receives CSV exports, database backups
 * and debug copies. Exports build the whole CSV in memory with csv() and write it with
 * exportToUsb, which returns false for a missing USB disk instead of throwing. The database
 * restore copies to a temporary file before touching the live database, and the DBManager is
 * reopened whether or not the swap worked.
 */
package com.zalnenex.utils;

import android.content.Context;

import com.zalnenex.bean.OriResult;
import com.zalnenex.bean.QcInfoItem;
import com.zalnenex.bean.TestResult;
import com.zalnenex.database.DBHelper;
import com.zalnenex.database.DBManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 文件操作：错误日志、序列号与MAC、导出到U盘、数据库备份与恢复
 */
public class FileUtils {

	/** 本机数据目录 */
	private static String dataDir() {
		return CS.File_Path + "/Plus_Mac/";
	}

	/**
	 * 异常信息追加到错误日志
	 */
	public static void saveException(Throwable e) {
		saveException(e, null);
	}

	public static void saveException(Context context, Throwable e, String info) {
		saveException(e, info);
	}

	/**
	 * 只记录一条信息
	 */
	public static void saveException(String info) {
		saveException(null, info);
	}

	/**
	 * All overloads end here, and synchronized keeps entries from concurrent callers from mixing.
	 * Each entry is a time stamp, the optional info, then the stack trace if there is one. A
	 * failure to write the log is only printed.
	 */
	public static synchronized void saveException(Throwable e, String info) {
		new File(dataDir()).mkdirs();
		try (PrintWriter pw = new PrintWriter(new FileWriter(dataDir() + "error.log", true))) {
			pw.println(now("yyyy-MM-dd HH:mm:ss") + (info == null ? "" : "  " + info));
			if (e != null) {
				e.printStackTrace(pw);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public static String readSN() {
		// Returns the first line of the file trimmed, or "" when the file cannot be read.
		return readText(dataDir() + "sn.txt");
	}

	public static void saveSN(String sn) {
		writeText(dataDir() + "sn.txt", sn);
	}

	public static String readMAC() {
		return readText(dataDir() + "mac.txt");
	}

	public static void saveMAC(String mac) {
		writeText(dataDir() + "mac.txt", mac);
	}

	/**
	 * 固件文件是否可用于本机（属性不为0时升级前检查）
	 */
	public static boolean ReadMcuVer(String binPath) {
		File bin = new File(binPath);
		// True only for an existing regular file with at least one byte. The content itself is not
		// checked.
		return bin.isFile() && bin.length() > 0;
	}

	/**
	 * 测试结果导出为CSV到U盘；begin、end为空时导出全部
	 */
	public static void exportDataCSV(Context context, String begin, String end) {
		// Null bounds become "" and "9999". The end gets '~' appended, which sorts after digits,
		// spaces, '-' and ':', so in a text comparison every time stamp that starts with end stays
		// inside the range.
		List<TestResult> list = CS.dbManager.queryTestResultHistory(begin == null ? "" : begin,
				end == null ? "9999" : end + "~", null);
		StringBuilder sb = new StringBuilder("SerialNumber,SampleNumber,Name,SampleType,Item,Result,Unit,Item2,Result2,"
				+ "Unit2,Item3,Result3,Unit3,BatchNo,TestTime\n");
		for (TestResult tr : list) {
			sb.append(csv(tr.getSerialNumber(), tr.getSampleNumber(), tr.getName(), tr.getSimpleType(), tr.getItem(),
					tr.getResult(), tr.getUnit(), tr.getItem2(), tr.getResult2(), tr.getUnit2(), tr.getItem3(),
					tr.getResult3(), tr.getUnit3(), tr.getLogNo(), tr.getTestTime()));
		}
		MyDialog.show(context, exportToUsb("result_" + now("yyyyMMddHHmmss") + ".csv", sb) ? CS.exportSuccess : CS.udis, null);
	}

	/**
	 * 原始结果导出为CSV到U盘：type 0 今天，1 全部，2 所选日期
	 */
	public static boolean ExportSQLite(Context context, int type, String selectDate) {
		String date = type == 0 ? now("yyyy-MM-dd") : selectDate;
		// Type 1 uses the whole range. Type 0 uses today's date and any other type uses
		// selectDate, each from 00:00:00 to 23:59:59.
		List<OriResult> list = type == 1 ? CS.dbManager.queryOriResultByLimit("", "9999", -1, 0)
				: CS.dbManager.queryOriResultByLimit(date + " 00:00:00", date + " 23:59:59", -1, 0);
		StringBuilder sb = new StringBuilder("SerialNumber,Number,BarCode,Item,T1,T2,T3,C,TC1,TC2,TC3,Value1,Value2,Value3,"
				+ "CalTemp,StartTemp,EndTemp,Time\n");
		for (OriResult or : list) {
			sb.append(csv(or.getSerialNumber(), or.getNumber(), or.getBarCode(), or.getItem(), or.getT1(), or.getT2(),
					or.getT3(), or.getC(), or.getTC1(), or.getTC2(), or.getTC3(), or.getValue1(), or.getValue2(),
					or.getValue3(), or.getCalTemp(), or.getStartTemp(), or.getEndTemp(), or.getTime()));
		}
		return exportToUsb("oriresult_" + now("yyyyMMddHHmmss") + ".csv", sb);
	}

	/**
	 * 质控数据导出为CSV到U盘
	 */
	public static void ExportQcData(Context context, List<QcInfoItem> list) {
		StringBuilder sb = new StringBuilder("QcName,ProductCode,BatchNumber,Level,ProjectName,Result,Unit,Date,Notes\n");
		for (QcInfoItem item : list) {
			sb.append(csv(item.GetQcName(), item.GetProductCode(), item.GetBatchNumber(), item.GetLevel(),
					item.GetProjectName(), item.GetResult(), item.GetUnit(), item.GetDate(), item.GetNotes()));
		}
		ToastUtils.show(context, exportToUsb("qcdata_" + now("yyyyMMddHHmmss") + ".csv", sb) ? CS.exportSuccess : CS.udis);
	}

	/**
	 * 数据库备份到U盘
	 */
	public static void DataBaseOut(Context context) throws IOException {
		copy(new File(DBHelper.DATABASE_NAME), new File(usbDir(), new File(DBHelper.DATABASE_NAME).getName()));
		MyDialog.show(context, CS.exportSuccess, null);
	}

	/**
	 * 从U盘恢复数据库，并重新打开
	 */
	public static void DataBaseIn(Context context) throws IOException {
		File backup = new File(usbDir(), new File(DBHelper.DATABASE_NAME).getName());
		if (!backup.isFile()) {
			throw new IOException("No database on the USB disk");
		}
		// Copying into a temporary file first means a failed or partial copy never replaces the
		// current database.
		File tmp = new File(DBHelper.DATABASE_NAME + ".tmp");
		try {
			copy(backup, tmp);
		} catch (IOException e) {
			tmp.delete();
			throw e;
		}
		// The database is closed before the rename and CS.dbManager is reassigned right after it,
		// whether or not the rename worked.
		CS.dbManager.closeDB();
		boolean restored = tmp.renameTo(new File(DBHelper.DATABASE_NAME));
		CS.dbManager = DBManager.getInstance(context);
		if (!restored) {
			tmp.delete();
			throw new IOException("Cannot replace the database file");
		}
		MyDialog.show(context, CS.SaveSuccess, null);
	}

	/**
	 * 调试信息（本机数据目录中的日志）导出到U盘
	 */
	public static void DebugInfoOut(Context context) {
		try {
			File dir = new File(usbDir(), "debug_" + now("yyyyMMddHHmmss"));
			dir.mkdirs();
			File[] logs = new File(dataDir()).listFiles();
			for (File f : logs == null ? new File[0] : logs) {
				// Database files are left out. Only plain files directly in the data folder are
				// copied, not subfolders.
				if (f.isFile() && !f.getName().endsWith(".db")) {
					copy(f, new File(dir, f.getName()));
				}
			}
			ToastUtils.show(context, CS.exportSuccess);
		} catch (IOException e) {
			ToastUtils.show(context, CS.udis);
		}
	}

	/**
	 * 从U盘导入结果调整文件
	 */
	public static void AdjustConfigIn(Context context) throws IOException {
		copy(new File(usbDir(), "project_params_113.ini"), new File(ResultAdjust.ADJUST_INI));
		ToastUtils.show(context, CS.SaveSuccess);
	}

	/**
	 * 读CSV文件中的整数到data
	 */
	public static void readCsvMessage(String fileName, int[] data) {
		int n = 0;
		try (BufferedReader reader = new BufferedReader(new FileReader(fileName))) {
			String line;
			while ((line = reader.readLine()) != null) {
				for (String s : line.split(",")) {
					if (!s.trim().equals("") && n < data.length) {
						// Empty fields are skipped and values are cut to int, so "12.7" stores 12.
						// Numbers beyond data.length are ignored. On a read or parse error the
						// values stored so far remain, and the error is logged with the file name.
						data[n++] = (int) Double.parseDouble(s.trim());
					}
				}
			}
		} catch (Exception e) {
			saveException(e, fileName);
		}
	}

	/**
	 * Throws instead of returning null, so every caller sees a missing USB disk as an IOException.
	 */
	private static File usbDir() throws IOException {
		File dir = new File(CS.USB_PATH);
		if (!dir.isDirectory()) {
			throw new IOException("No USB disk at " + dir);
		}
		return dir;
	}

	private static boolean exportToUsb(String name, CharSequence text) {
		// Writes UTF-8. Any failure, including a missing USB folder, is logged and reported as
		// false.
		try (OutputStreamWriter w = new OutputStreamWriter(new FileOutputStream(new File(usbDir(), name)), "UTF-8")) {
			w.write(text.toString());
			return true;
		} catch (IOException e) {
			saveException(e);
			return false;
		}
	}

	private static String csv(Object... values) {
		StringBuilder sb = new StringBuilder();
		for (Object v : values) {
			String s = v == null ? "" : String.valueOf(v);
			// Fields that contain a comma or quote are quoted and their inner quotes doubled, so
			// a"b becomes "a""b". Null becomes an empty field.
			sb.append(sb.length() > 0 ? "," : "").append(s.contains(",") || s.contains("\"") ? "\"" + s.replace("\"", "\"\"") + "\"" : s);
		}
		return sb.append('\n').toString();
	}

	private static void copy(File from, File to) throws IOException {
		// Creates the target folder first. The destination file is overwritten, not appended to.
		to.getParentFile().mkdirs();
		try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
		}
	}

	private static String readText(String path) {
		try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
			String line = reader.readLine();
			return line == null ? "" : line.trim();
		} catch (IOException e) {
			return "";
		}
	}

	private static void writeText(String path, String text) {
		new File(path).getParentFile().mkdirs();
		try (FileWriter w = new FileWriter(path)) {
			w.write(text);
		} catch (IOException e) {
			saveException(e);
		}
	}

	private static String now(String format) {
		// A new formatter per call means no SimpleDateFormat instance, which is not thread-safe,
		// is shared between callers.
		return new SimpleDateFormat(format).format(new Date());
	}
}
