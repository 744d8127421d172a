/*
 * Caches one BeanOperation per class in a concurrent map, so each class is scanned at most once
 * after the cache is filled.
 */
package com.nx.commons.lang.parser;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * 
 * bean属性操作的入口, 每个类只解析一次
 * 
 */
public final class BeanOperationFacade {

	private static final ConcurrentMap<Class<?>, BeanOperation> cache = new ConcurrentHashMap<Class<?>, BeanOperation>();

	private BeanOperationFacade() {}

	public static BeanOperation getPojoParser(Class<?> clazz) {
		BeanOperation ret = cache.get(clazz);
		if (ret == null) {
			// Two threads may both build one; putIfAbsent keeps the first, and re-reading returns
			// that shared instance to both.
			cache.putIfAbsent(clazz, new BeanOperation(clazz));
			ret = cache.get(clazz);
		}
		return ret;
	}

}
