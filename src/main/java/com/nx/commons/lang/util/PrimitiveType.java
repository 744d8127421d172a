/*
 * Decides whether a class binds as one value by checking Java primitives, the WRAPPERS set, and
 * Date with its subclasses.
 */
package com.nx.commons.lang.util;

import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * 
 * 作为单个值绑定的类型: 基本类型及其包装类、String、java.util.Date
 * 
 */
public final class PrimitiveType {

	private static final Set<Class<?>> WRAPPERS = new HashSet<Class<?>>(Arrays.<Class<?>> asList(Boolean.class,
			Byte.class, Character.class, Short.class, Integer.class, Long.class, Float.class, Double.class,
			String.class));

	private PrimitiveType() {}

	/**
	 * null、void、数组和POJO返回false
	 */
	public static boolean isPrimitive(Class<?> type) {
		// void.class reports isPrimitive() as true, so it is excluded here explicitly; Void.class
		// is not in WRAPPERS and also returns false.
		if (type == null || type == void.class) {
			return false;
		}
		return type.isPrimitive() || WRAPPERS.contains(type) || Date.class.isAssignableFrom(type);
	}

}
