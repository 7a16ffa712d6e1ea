/*
 * Appends timestamped debug lines to one log file per day under FILE_PATH/debugLog/. Every
 * writeEvent call first makes sure the folders exist, prunes old day files, and points the shared
 * static mLogFile at today's file. writeByte then appends to that file, so it depends on that
 * setup having run first. The instance is a lazily created singleton with no state of its own.
 */
package com.zalnenex.utils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collections;

public class PrintfInfo {
	 public static final String FILE_PATH = CS.File_Path+"/Plus_Mac/";
     public static final String LOG_PATH = FILE_PATH + "debugLog/";
     public static File mLogFile;
    public static PrintfInfo printInfo = null;
    private PrintfInfo(){
    }

    public static PrintfInfo getInstance(){
        if(printInfo == null){
            printInfo = new PrintfInfo();
        }
        return printInfo;
    }


    public void writeEvent(String tag,String msg){
        CreateNewLogFile();
        // Each line is the DateUtils.GetDateTime(3) timestamp, then the tag between double bars,
        // then the message, ending in CRLF.
        String dataRow = DateUtils.GetDateTime(3) + " ||" + tag + "|| " + msg + "\r\n";
        writeByte(dataRow);
    }

    private void writeByte(String dataRow){
        FileOutputStream fos = null;
        OutputStreamWriter osw = null;
        BufferedWriter bfw = null;
        try {
            // true opens the file in append mode, so earlier lines of the day are kept.
            fos =  new FileOutputStream(mLogFile,true);
            osw = new OutputStreamWriter(fos);
            bfw = new BufferedWriter(osw);
            bfw.write(dataRow);
            /*write后，还要做以下操作才能实现文件的写入*/
        } catch (IOException e) {
            e.printStackTrace();
        }finally{
            try {
                /*flush清空缓冲区，并写入到目标文件中*/
                bfw.flush();
                // getFD().sync() asks the system to push the flushed bytes to the storage device
                // before the streams close.
                fos.getFD().sync();

                bfw.close();
                osw.close();
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * 删除旧的日志文件，只保留最新的7个
     */
	private boolean DeleteOverdueLogFile() {
        File dirPath = new File(LOG_PATH);
        if (!dirPath.isDirectory()) {
            return true;
        }
        File[] files = dirPath.listFiles();
        ArrayList<String> fileNamesAL = new ArrayList<String>();
        // 获取日志文件名
        for (int i = 0; i < files.length; i++) {
            File f = files[i];
            String name = f.getName();
            // An empty name stops the whole pass and returns false before anything is deleted.
            if (null == name || name.length() < 1) {
                return false;
            }
            // 只删除 debugLog-xxxxxxxx.txt
            if (name.startsWith("debugLog-") && name.endsWith(".txt")) {
                fileNamesAL.add(name);
            }
        }
        //集合排序
        Collections.sort(fileNamesAL);
        //删除日志文件
        for (int i = 0; i < fileNamesAL.size()- 7; i++) {
        	String fileName = fileNamesAL.get(i);
            File file = new File(dirPath, fileName);
            file.delete();
        }
        return true;
    }
    private boolean CreateNewLogFile() {
        File file = new File(FILE_PATH);
        if (!file.exists()) {
            file.mkdirs();
        }

        file = new File(LOG_PATH);
        if (!file.exists()) {
            file.mkdirs();
        }
        // Pruning runs before today's file is created, so up to 8 day files can exist right after
        // a new day starts.
        DeleteOverdueLogFile();

        String date = DateUtils.getSysemDate("yyyyMMdd");
        String logFileName = "debugLog-" + date + ".txt";
        mLogFile = new File(LOG_PATH, logFileName);
        if (!mLogFile.exists()) {
            try {
				mLogFile.createNewFile();
				mLogFile.setWritable(true);
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
        }
        return true;
    }
}
