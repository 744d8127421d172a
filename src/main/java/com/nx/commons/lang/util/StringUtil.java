/*
 * Provides null-tolerant string checks, conversion and joining.
 */
package com.nx.commons.lang.util;

/**
 * 
 * 字符串工具
 * 
 */
public final class StringUtil {

	private StringUtil() {}

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	/**
	 * null时返回空字符串
	 */
	public static String getString(Object obj) {
		return obj == null ? "" : obj.toString();
	}

	/**
	 * null或空字符串时返回默认值
	 */
	public static String getString(Object obj, String dftVal) {
		String str = getString(obj);
		// An object whose toString() returns "" also gets dftVal.
		return str.length() == 0 ? dftVal : str;
	}

	/**
	 * 用分隔符连接各部分
	 */
	public static String join(String separator, String... parts) {
		// The separator goes only between elements: join(",", "a", null, "b") gives "a,null,b",
		// and zero parts give "".
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < parts.length; i++) {
			if (i > 0) {
				sb.append(separator);
			}
			sb.append(parts[i]);
		}
		return sb.toString();
	}

}
