/*
 * Converts between Date, epoch milliseconds and formatted strings, does day arithmetic, and builds
 * current-time strings for display and queries. Methods that format or parse build their own
 * SimpleDateFormat or Calendar on each call, so no formatter is shared across calls or threads.
 * All of them use the device's default time zone except getSysDate, which fixes GMT+8. Format and
 * parse errors lead to fallback values: an empty string from date2String, the current time from
 * string2Date, and zero when dateToMillionSeconds throws. These are reported through
 * FileUtils.saveException.
 */
package com.zalnenex.utils;

import android.annotation.SuppressLint;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

@SuppressLint("SimpleDateFormat")
public class DateUtils {
        
    /**
     * Pattern strings for the sdf parameters. Those not declared static are instance fields, so
     * they need a DateUtils object.
     */
    public  static final String SDF_y_M_d = "yyyy-MM-dd";
    public final String SDF_y_M_d_H_m = "yyyy-MM-dd HH:mm";
    public static final String SDF_y_M_d_H_m_s = "yyyy-MM-dd HH:mm:ss";
    public static final String SDF_YMd = "yyyyMMdd";
    public final String SDF_H_m = "HH:mm";
    public static final String SDF_H_m_s = "HH:mm:ss";
    public final String SDF_MM_dd = "MM-dd";
    
	public  long dateToMillionSeconds(String date/*格式："2009-03-02 20:54:59"*/,
									  String sdf /*指定时间戳格式,如：SDF_y_M_d_H_m_s*/)
    {
        long dateLong = 0 ;
        try {
        	/*格式化String型日期*/
            Date d1 = string2Date(date, sdf);
            long timeNow = d1.getTime(); //取得时间戳
            dateLong = timeNow;
        } catch (Exception e) {  
        	FileUtils.saveException(e);
        }
        return dateLong;
    }
  
    public  Date addDateSelf(Date ori/*欲增加日期的原时间*/,  int n/*增加的天数*/){  
        // Calendar.add rolls over month and year boundaries, so adding 1 to a month's last day
        // gives the next month's first day; a negative n moves backwards.
        Calendar c = Calendar.getInstance();  
        c.setTime(ori);
        /*设置日*/  
        c.add(Calendar.DATE, n);  
        /*结果*/
        Date d2 = c.getTime(); 
        return d2;
    }
    
    public  Date subtractDateSelf(Date ori/*欲减少日期的原时间*/,  int n/*减少的天数*/){  
        // Negates n, so a negative n moves the date forward.
        Calendar c = Calendar.getInstance();  
        c.setTime(ori);
        /*设置日*/  
        c.add(Calendar.DATE, -n);  
        /*结果*/
        Date d2 = c.getTime();  
        return d2;
    }  
    /** 
     * 获取现在时间 
     * @return 按 sdf 格式化的当前时间
     */  
    public static String getNowDate(String sdf) {  
        Date date = new Date(System.currentTimeMillis());  
        // Yields an empty string if formatting fails, while an invalid pattern throws from the
        // formatter constructor.
        return date2String(date,sdf);
    }  
    
    // 两个日期相减，返回相差的天数
    public static int differBetweenDates(Date date1,Date date2)
    {
        long timeNow = date1.getTime(); //取得时间戳
        long timeOld = date2.getTime();
        // Integer division on elapsed milliseconds truncates toward zero rather than counting
        // calendar days. 36 hours apart gives 1, 23:00 to 01:00 the next day gives 0, and the
        // result is negative when date1 is earlier.
        int i = (int) ((timeNow - timeOld)/(24*60*60*1000)); 
        return i;
   }

    /** 
     * 将日期转换成字符串
     * @param date 日期
     * @param sdf, 格式化日期
     * @return 日期字符串
     */  
    public static String date2String(Date date,String sdf) { 
        // Built outside the try, so an invalid pattern throws IllegalArgumentException to the
        // caller; only formatting errors are caught.
        DateFormat format1 = new SimpleDateFormat(sdf);  
        String d = "";
        try {
            d = format1.format(date);
        } catch (Exception e) {
            e.printStackTrace();
            FileUtils.saveException(e);
        }   
        return d;
    }  
        
    /** 将字符串转换成日期，包含日期，时间类型
     * @param str 日期字符串
     * @param sdf, 格式化日期类型
     * @return 日期，解析失败时为当前时间
     */ 
    public static Date string2Date(String str,String sdf) {  
        SimpleDateFormat format1 = new SimpleDateFormat(sdf);  
        // Returned when parsing fails, so a failed parse cannot be told apart from the current
        // time. SimpleDateFormat is lenient by default, so a month of 13 rolls into the next year
        // instead of failing.
        Date date = new Date();
        try {
            date = format1.parse(str);
        } catch (ParseException e) {
            e.printStackTrace();
            FileUtils.saveException(e);
        }   
        return date;
    }  
        
    /**
     * 比较两个日期是否相同一天（只比较月和日）
     * @param day1
     * @param day2
     * @return
     */
    public  boolean isSameDay(Date day1,Date day2){
        // Formats only month and day, so the same month and day in different years compare equal.
        SimpleDateFormat sdf = new SimpleDateFormat(SDF_MM_dd);
        String ds1 = sdf.format(day1);  
        String ds2 = sdf.format(day2); 
        return ds1.equals(ds2);
	}

    public  String getSysTime() {
        SimpleDateFormat formatter = new SimpleDateFormat(SDF_H_m_s); 
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间 
        String str = formatter.format(curDate); 
        return str;
    }

	public  String getTime(long time){
        // time is in epoch milliseconds; only the hours and minutes in the default zone are kept.
        SimpleDateFormat formatter = new SimpleDateFormat(SDF_H_m); 
        Date curDate = new Date(time);
        String str = formatter.format(curDate); 
        return str;
	}

	public static Date getSystemDateDefault() { 
		Date curDate = new Date(System.currentTimeMillis());//获取当前时间
		return curDate;
	}

	/*获取当前系统时间给查询使用*/
	public static String getSysemDate(String format) { 
		// Unlike getNowDate, this has no empty-string fallback, so formatting errors propagate.
		Date d = getSystemDateDefault();
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		String result = sdf.format(d);
		return result;
	}
	
	/**
	 * 数字前补零至四位
	 * @param num
	 * @return
	 */
	public  String polishingZero(int num){
		// Pads to four digits: 7 gives 0007, 42 gives 0042 and 123 gives 0123. Values of 1000 or
		// more come back unchanged, including those longer than four digits.
		return (num < 10 ? "000" + num: (num < 100 ? "00" + num : (num < 1000 ? "0" + num :"" + num)));
	}
	
	public String getSysDate(){
		Calendar c = Calendar.getInstance();
		// Fixes the offset at GMT+8, so the date follows that zone rather than the device setting.
		c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
		String mYear = String.valueOf(c.get(Calendar.YEAR)); 
		// Calendar.MONTH is zero-based, hence the +1; month and day are not zero-padded.
		String mMonth = String.valueOf(c.get(Calendar.MONTH) + 1);
		String mDay = String.valueOf(c.get(Calendar.DAY_OF_MONTH));
		String mWay = String.valueOf(c.get(Calendar.DAY_OF_WEEK));
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, and each value is swapped for its
		// Chinese weekday suffix.
		if ("1".equals(mWay)) {
			mWay = "天";
		} else if ("2".equals(mWay)) {
			mWay = "一";
		} else if ("3".equals(mWay)) {
			mWay = "二";
		} else if ("4".equals(mWay)) {
			mWay = "三";
		} else if ("5".equals(mWay)) {
			mWay = "四";
		} else if ("6".equals(mWay)) {
			mWay = "五";
		} else if ("7".equals(mWay)) {
			mWay = "六";
		}
		// Weekday comes first, then three spaces, then year, month and day, each followed by its
		// Chinese unit character.
		return "星期"+mWay+"   "+mYear + "年" + mMonth + "月" + mDay + "日";
	    } 

	/**
	 * 给查询传入格式时间作为参数
	 * @param sdfSelect 得到不同格式时间
	 * @return
	 */
	public static String GetDateTime(int sdfSelect)
	{
		SimpleDateFormat Formatter = null;
		// Selectors 0 to 4 pick the date, time, date-minute, date-second and compact 14-digit
		// patterns; any other value falls back to the same pattern as 3.
		switch(sdfSelect)
		{
		case 0:
			Formatter = new SimpleDateFormat("yyyy-MM-dd");
			break;
		case 1:
			Formatter = new SimpleDateFormat("HH:mm");
			break;			
		case 2:
			Formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			break;
		case 3:
			Formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			break;
		case 4:
			Formatter = new SimpleDateFormat("yyyyMMddHHmmss"); 
			break;
			default:
			Formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			break;
		}
		Date curDate = new Date(System.currentTimeMillis());//获取当前时间
		return Formatter.format(curDate);
	}
}
