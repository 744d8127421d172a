/*
 * Reads the line.separator system property, such as \n or \r\n depending on the platform.
 */
package com.nx.commons.lang.util;

/**
 * 
 * 系统属性工具
 * 
 */
public final class SystemUtil {

	private SystemUtil() {}

	public static String getLineSeparator() {
		return System.getProperty("line.separator");
	}

}
