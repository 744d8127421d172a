package com.nx.commons.jdbc.core;

import com.nx.commons.lang.pool.ThreadLocalPool;

/**
 * 
 * Facades to prepare context fields before delegating to external logging
 * framework.<br>
 * Most of the logs inside of framework are related to method invoking
 * 
 */
public class LoggingContext {
	private static final ThreadLocal<String> currentMethodName = ThreadLocalPool
			.createThreadLocal();

	/**
	 * Set target name to pollute log context.
	 * 
	 */
	public static void setMethodName(String name) {
		currentMethodName.set(name);
	}

	/**
	 * Get target name.
	 * 
	 */
	public static String getMethodName() {
		return currentMethodName.get();
	}

	public static void clear() {
		currentMethodName.remove();
	}

}
