/*
 * A static logging facade over one NxLogger: debug prefixes each message with the instance's
 * simple class name and the thread's method name from LoggingContext, while warn passes messages
 * through unchanged.
 */
package com.nx.commons.storage.core;

import com.nx.commons.lang.external.logger.NxLogger;
import com.nx.commons.lang.external.logger.NxLoggerFactory;

public class NxStorageLogger {
	
	private static NxLogger logger = NxLoggerFactory.getLogger(NxStorageLogger.class);
	
	/**
	 * debug builds its prefix string even when debug output is off, so callers can check this
	 * first.
	 */
	public static boolean isDebugEnable(){
		return logger.isDebugEnabled();
	}
	
	
	public static void debug(Object instance ,String msg,Object...params){
		StringBuilder sb = new StringBuilder();
		// instance must not be null, since getClass is called on it.
		sb.append("at class : [").append(instance.getClass().getSimpleName());
		sb.append("] invoke method :[").append(LoggingContext.getMethodName());
		sb.append("] ").append(msg);
		logger.debug(sb.toString(), params);
	}
	
	public static void warn(String msg , Object...params){
		logger.warn(msg,params);
	}
	
}
