/*
 * Holds static values shared by the permission screens: the preference key for the admin password,
 * default and current user and admin names, default passwords, region flags and a hospital number.
 */
package com.zalnenex.permission;

/**
 * 权限控制工具类
 *
 */
public class PermissionUtils {
	/**
	 * 默认的用户名是：Guest
	 */
	public static final String DefaultName = "Guest";
	public static final String adminPassword = "ADMIN_PASSWORD";
	public static final String defaultPassword = "111111";
	public static final String defaultPassword1 = "12345";
	public static String adminName = "Administrator";
	public static String UserName = "Guest";
	
	public static boolean isEurope = false;
	public static boolean isEuropeDefault = false;
	
	/**
	 * 医院编号
	 */
	public static String hospitialNumber = "";
	
	public PermissionUtils(){
		
	}
}
