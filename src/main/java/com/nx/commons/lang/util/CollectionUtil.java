/*
 * Creates empty HashMap, LinkedHashMap, ArrayList and HashSet instances and returns them as their
 * interface types, so the element types come from the assignment target.
 */
package com.nx.commons.lang.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 
 * 集合的创建工具, 类型由调用处推断
 * 
 */
public final class CollectionUtil {

	private CollectionUtil() {}

	public static <K, V> Map<K, V> newHashMap() {
		return new HashMap<K, V>();
	}

	/**
	 * A negative initialCapacity makes the HashMap constructor throw IllegalArgumentException, and
	 * newArrayList(int) behaves the same way.
	 */
	public static <K, V> Map<K, V> newHashMap(int initialCapacity) {
		return new HashMap<K, V>(initialCapacity);
	}

	public static <K, V> Map<K, V> newLinkedHashMap() {
		return new LinkedHashMap<K, V>();
	}

	public static <E> List<E> newArrayList() {
		return new ArrayList<E>();
	}

	public static <E> List<E> newArrayList(int initialCapacity) {
		return new ArrayList<E>(initialCapacity);
	}

	public static <E> Set<E> newHashSet() {
		return new HashSet<E>();
	}

}
