package com.calvinor.android.common.utils;

/**
 * Helper class for operations on strings.
 */
public final class StringUtils {
	
	/**
	 * Whitespace only counts as blank, so " " is blank but not empty.
	 */
	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}

	/**
	 * Only null or length 0 count as empty.
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
