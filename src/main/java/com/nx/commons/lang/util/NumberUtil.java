/*
 * Parses strings into int or float and returns a default when parsing fails.
 */
package com.nx.commons.lang.util;

/**
 * 
 * 数字工具
 * 
 */
public final class NumberUtil {

	private NumberUtil() {}

	public static boolean isInteger(String str) {
		try {
			// parseInt throws NumberFormatException for null, for surrounding spaces and for
			// values past the int range, such as "2147483648", so each of these returns false.
			Integer.parseInt(str);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * 为空或不是数字时返回0
	 */
	public static int getInteger(String str) {
		return getInteger(str, 0);
	}

	public static int getInteger(String str, int dftVal) {
		return isInteger(str) ? Integer.parseInt(str) : dftVal;
	}

	public static float getFloat(String str, float dftVal) {
		// Float.parseFloat(null) throws NullPointerException rather than NumberFormatException,
		// which is why null is checked first.
		if (str == null) {
			return dftVal;
		}
		try {
			return Float.parseFloat(str);
		} catch (NumberFormatException e) {
			return dftVal;
		}
	}

}
