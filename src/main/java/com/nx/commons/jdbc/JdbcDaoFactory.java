/*
 * Builds one dynamic proxy per DAO interface, handled by a JdbcProxy made for that class, and
 * caches it in a shared map so later getDao calls return the same instance.
 */
package com.nx.commons.jdbc;

import com.nx.commons.jdbc.core.JdbcProxy;

import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class JdbcDaoFactory {
	private final static ClassLoader clsLoader = JdbcDaoFactory.class
	.getClassLoader();
	
	private static Map<Class<?>, Object> map = new ConcurrentHashMap<Class<?>, Object>();
	
	private JdbcDaoFactory(){}
	
	@SuppressWarnings("unchecked")
	public static <T> T getDao(Class<T> cls){
		// The lookup runs without a lock; on a miss, createDaoProxy checks again while holding the
		// class's lock, so racing first calls share one proxy.
		return map.containsKey(cls)?(T)map.get(cls):createDaoProxy(cls);
	}

	@SuppressWarnings("unchecked")
	private static <T> T createDaoProxy(Class<T> cls) {
		synchronized (cls) {
			if(map.containsKey(cls))return (T)map.get(cls);
			T proxy = (T)Proxy.newProxyInstance(clsLoader,
					new Class[] { cls }, new JdbcProxy(cls));
			map.put(cls, proxy);
			return proxy;
		}
	}
}
