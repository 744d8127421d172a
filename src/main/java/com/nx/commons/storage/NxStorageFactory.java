/*
 * Hands out one dynamic proxy per interface, backed by a StorageProxy for it and cached in a
 * concurrent map so later calls reuse it.
 */
package com.nx.commons.storage;

import com.nx.commons.storage.core.StorageProxy;

import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@Deprecated
public class NxStorageFactory {

    private NxStorageFactory() {

    }

    private static final ClassLoader clsLoader = NxStorageFactory.class.getClassLoader();

    private static Map<Class<?>, Object> map = new ConcurrentHashMap<Class<?>, Object>();

    public static <T> T getDao(Class<T> cls) {
        return map.containsKey(cls) ? (T) map.get(cls) : createDaoProxy(cls);

    }

    private static <T> T createDaoProxy(Class<T> cls) {
        // Locking on the Class and rechecking the map lets racing first calls for one interface
        // create only one proxy.
        synchronized (cls) {
            if (map.containsKey(cls)) {
                return (T) map.get(cls);
            } else {
                T proxy = (T) Proxy.newProxyInstance(clsLoader, new Class<?>[] { cls }, new StorageProxy(cls));
                map.put(cls, proxy);
                return proxy;
            }
        }
    }
}
