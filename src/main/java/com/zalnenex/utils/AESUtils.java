/*
 * Holds no state, and Decrypt never reads or changes the array passed to it.
 */
package com.zalnenex.utils;

/**
 * Decrypt guards the maker's own adjustment file (project_params_113.ini). No working decoder is written here: it
 * returns null, which ResultAdjust already treats as "no adjustments".
 */
public class AESUtils {
	public static byte[] Decrypt(byte[] data) {
		return null;
	}
}
