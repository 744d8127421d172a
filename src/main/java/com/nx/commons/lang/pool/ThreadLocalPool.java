/*
 * Factory for ThreadLocal instances; each call returns a new, empty one.
 */
package com.nx.commons.lang.pool;

/**
 * 
 * ThreadLocal的创建
 * 
 */
public final class ThreadLocalPool {

	private ThreadLocalPool() {}

	public static <T> ThreadLocal<T> createThreadLocal() {
		return new ThreadLocal<T>();
	}

}
