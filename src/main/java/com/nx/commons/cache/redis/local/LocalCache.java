/*
 * Keeps a per-thread in-memory cache with two stores: plain key to value entries, and key to field
 * map entries for hash-style values. Both stores sit in ThreadLocals, so entries written on one
 * thread are never seen by another. Every public method checks for a missing store, and then reads
 * return null or an empty result and writes are dropped. init clears existing stores for reuse or
 * creates new WeakHashMaps, and destory clears both stores and detaches them from the thread.
 */
package com.nx.commons.cache.redis.local;

import com.nx.commons.lang.pool.ThreadLocalPool;
import com.nx.commons.lang.util.CollectionUtil;

import java.util.Collection;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 本地缓存。
 */
public class LocalCache
{

    /**
     * Plain key to value store for this thread, used by set, get and delete.
     */
    private static final ThreadLocal<Map<String, Object>> stringCache = ThreadLocalPool.createThreadLocal();

    /**
     * Key to field map store for this thread, used by the member methods and by delete.
     */
    private static final ThreadLocal<Map<String, Map<String, Object>>> hashCache = ThreadLocalPool
            .createThreadLocal();

    private static Map<String, Object> getStringCache()
    {
        return stringCache.get();
    }

    private static Map<String, Map<String, Object>> getHashCache()
    {
        return hashCache.get();
    }

    public static void set(String key, Object value)
    {
        Map<String, Object> localMap = getStringCache();
        if (localMap != null)
            localMap.put(key, value);
    }

    /**
     * Removes the key from both stores, since the same key can be held as a plain value and as a
     * hash.
     */
    public static void delete(String key)
    {
        deleteCache(key, getStringCache());
        deleteCache(key, getHashCache());
    }

    public static void deleteMember(String key, String field)
    {
        Map<String, Map<String, Object>> hashMap = getHashCache();
        if (hashMap != null)
        {
            Map<String, Object> map = hashMap.get(key);
            // An unknown key leaves map null, which deleteCache ignores.
            deleteCache(field, map);
        }
    }

    public static void setMember(String key, String field, Object member)
    {
        Map<String, Map<String, Object>> hashMap = getHashCache();
        if (hashMap != null)
        {
            Map<String, Object> map = hashMap.get(key);
            // Field maps are created on first write, so an unknown key gets an empty HashMap
            // before the field is put.
            if (map == null)
            {
                map = CollectionUtil.newHashMap();
                hashMap.put(key, map);
            }
            map.put(field, member);
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> T getMember(String key, String field)
    {
        Map<String, Map<String, Object>> hashMap = getHashCache();
        if (hashMap != null)
        {
            Map<String, Object> map = hashMap.get(key);
            if (map != null)
            {
                // Returns null both for a missing field and for a field stored as null; the cast
                // is unchecked, so a wrong T fails only where the caller uses the value.
                return (T) map.get(field);
            }
        }
        return null;
    }

    /**
     * Takes a raw Map so both store shapes share one null-tolerant remove.
     */
    private static void deleteCache(String key, Map map)
    {
        if (map != null)
        {
            map.remove(key);
        }
    }

    public static Object get(String key)
    {
        Map<String, Object> localMap = getStringCache();
        return localMap != null ? localMap.get(key) : null;
    }

    /**
     * 返回命中的key和值
     */
    public static Map<String, Object> get(Collection<String> keys)
    {
        // Example: keys a, b, c with only a cached give {a=value}; keys mapped to null are left
        // out like misses. The result is always a new map, empty when the store is missing.
        Map<String, Object> result = CollectionUtil.newHashMap();
        Map<String, Object> localMap = getStringCache();
        if (localMap != null)
        {
            for (String key : keys)
            {
                Object value = localMap.get(key);
                if (value != null)
                    result.put(key, value);
            }
        }
        return result;
    }

    public static void destory()
    {
        // Clearing before set(null) empties the map for any other holder of it too; afterwards get
        // and set act as if no store exists until init runs again.
        Map<String, Object> map = stringCache.get();
        if (map != null)
        {
            map.clear();
            stringCache.set(null);
        }
        Map<String, Map<String, Object>> hash = hashCache.get();
        if (hash != null)
        {
            hash.clear();
            hashCache.set(null);
        }
    }

    /**
     * 每次使用都要调用初始化和销毁方法。
     */
    public static void init()
    {
        // An existing map is cleared rather than replaced, so entries from an earlier use on this
        // thread are dropped.
        Map<String, Object> map = stringCache.get();
        if (map != null)
            map.clear();
        else
        {
            // WeakHashMap holds keys weakly, so an entry can disappear once its key string is no
            // longer strongly reachable elsewhere; callers must treat that like a normal miss.
            map = new WeakHashMap<String, Object>();
            stringCache.set(map);
        }
        Map<String, Map<String, Object>> hash = hashCache.get();
        if (hash != null)
            hash.clear();
        else
        {
            hash = new WeakHashMap<String, Map<String, Object>>();
            hashCache.set(hash);
        }
    }
}
