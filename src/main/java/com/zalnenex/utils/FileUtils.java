package com.zalnenex.utils;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 文件操作
 */
public class FileUtils {

	/**
	 * 异常信息追加到错误日志
	 */
	public static void saveException(Throwable e) {
		saveException(e, null);
	}

	public static void saveException(Context context, Throwable e, String info) {
		saveException(e, info);
	}

	public static synchronized void saveException(Throwable e, String info) {
		File dir = new File(CS.File_Path + "/Plus_Mac/");
		dir.mkdirs();
		try (PrintWriter pw = new PrintWriter(new FileWriter(new File(dir, "error.log"), true))) {
			pw.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + (info == null ? "" : "  " + info));
			e.printStackTrace(pw);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
