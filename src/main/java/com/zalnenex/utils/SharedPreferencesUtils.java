/*
 * Wraps one private preferences file named config in a lazily built, process-wide singleton. Typed
 * getters take a default, and each setter commits its change at once.
 */
package com.zalnenex.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用的配置，保存在一个SharedPreferences文件中
 */
public class SharedPreferencesUtils {
	/**
	 * Built on the first getInstance call and reused after that, so the contexts passed in later
	 * calls are ignored.
	 */
	private static SharedPreferencesUtils instance = null;
	private final SharedPreferences sp;

	private SharedPreferencesUtils(Context context) {
		// The application context is used, so the singleton keeps no activity alive.
		sp = context.getApplicationContext().getSharedPreferences("config", Context.MODE_PRIVATE);
	}

	public static synchronized SharedPreferencesUtils getInstance(Context context) {
		if (instance == null) {
			instance = new SharedPreferencesUtils(context);
		}
		return instance;
	}

	public boolean getBooleanData(String key, boolean defValue) {
		return sp.getBoolean(key, defValue);
	}

	public void setBooleanData(String key, boolean value) {
		// commit writes synchronously before it returns, and its success flag is dropped.
		sp.edit().putBoolean(key, value).commit();
	}

	public int getIntData(String key, int defValue) {
		return sp.getInt(key, defValue);
	}

	public void setIntData(String key, int value) {
		sp.edit().putInt(key, value).commit();
	}

	public String getStringData(String key, String defValue) {
		return sp.getString(key, defValue);
	}

	public void setStringData(String key, String value) {
		sp.edit().putString(key, value).commit();
	}

	public void setFloatData(String key, float value) {
		sp.edit().putFloat(key, value).commit();
	}
}
