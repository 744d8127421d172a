/*
 * Static logging facade for the JDBC package that wraps one shared logger. Debug and error
 * messages are prefixed with the method name returned by LoggingContext, and debug messages also
 * carry the caller's class name.
 */
package com.nx.commons.jdbc.core;

import com.nx.commons.lang.external.logger.NxLogger;
import com.nx.commons.lang.external.logger.NxLoggerFactory;

/**
 * 
 * jdbc包的日志类
 * 
 */
public class JdbcLogger {
	private static NxLogger logger = NxLoggerFactory
			.getLogger(JdbcLogger.class);

	public static boolean isDebugEnable() {
		return logger.isDebugEnabled();
	}

	/**
	 * The prefix is built on every call even when debug is off, so callers can check isDebugEnable
	 * first; instance must be non-null because its class is read.
	 */
	public static void debug(Object instance, String msg, Object... params) {
		StringBuilder sb = new StringBuilder();
		sb.append("at class : [");
		sb.append(instance.getClass().getSimpleName());
		sb.append("] invoke method :[").append(LoggingContext.getMethodName());
		sb.append("] ").append(msg);

		logger.debug(sb.toString(), params);
	}

	public static void info(String msg, Object... params) {
		logger.info(msg, params);
	}

	public static void error(String msg, Object... params) {
		// The method name is joined to msg with no separator, so any spacing has to come from msg.
		logger.error(LoggingContext.getMethodName() + msg, params);
	}

	public static void error(String msg, Throwable e, Object... params) {
		logger.error(LoggingContext.getMethodName() + msg, e, params);
	}
}
