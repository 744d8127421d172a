/*
 * Returns a new Date holding the current system time at millisecond precision.
 */
package com.nx.commons.lang.util;

import java.util.Date;

/**
 * 
 * 日期工具
 * 
 */
public final class DateUtil {

	private DateUtil() {}

	public static Date now() {
		return new Date();
	}

}
