/*
 * Loads a class with Class.forName, which also initializes it, and turns ClassNotFoundException
 * into an unchecked NxException naming the class.
 */
package com.nx.commons.lang.util;

import com.nx.commons.lang.throwable.NxException;

/**
 * 
 * 类加载工具
 * 
 */
public final class ClassUtil {

	private ClassUtil() {}

	public static Class<?> forName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NxException("class not found : " + className, e);
		}
	}

}
