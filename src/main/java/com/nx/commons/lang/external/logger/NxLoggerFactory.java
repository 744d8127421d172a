/*
 * Creates a new NxLogger on each call, over the java.util.logging logger named after the class's
 * full name.
 */
package com.nx.commons.lang.external.logger;

import java.util.logging.Logger;

/**
 * 
 * 日志的创建
 * 
 */
public final class NxLoggerFactory {

	private NxLoggerFactory() {}

	public static NxLogger getLogger(Class<?> clazz) {
		return new NxLogger(Logger.getLogger(clazz.getName()));
	}

}
