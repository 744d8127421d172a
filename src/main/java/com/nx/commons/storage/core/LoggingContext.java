/*
 * Holds a method name per thread for NxStorageLogger.debug to print; clear removes it so a reused
 * thread keeps no stale name.
 */
package com.nx.commons.storage.core;

import com.nx.commons.lang.pool.ThreadLocalPool;

public class LoggingContext {
	
	private static final ThreadLocal<String>  currentMethodName = ThreadLocalPool.createThreadLocal();

	
	public static void setMethodName(String name){
		currentMethodName.set(name);
	}
	
	public static String getMethodName(){
		return currentMethodName.get();
	}
	
	public static void clear(){
		currentMethodName.remove();
	}
	
}
