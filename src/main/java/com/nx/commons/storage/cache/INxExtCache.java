/*
 * Adds get and getBulk overloads to INxCache that take a loader for misses; in GroupCacheClient a
 * null callback behaves like the plain lookup.
 */
package com.nx.commons.storage.cache;

import java.util.Collection;
import java.util.Map;

/**
 * 缓存未命中时由回调加载数据，存入缓存后返回
 */
public interface INxExtCache extends INxCache {

	public Object get(String key, DataMissCallback callback);

	public Map<String, Object> getBulk(Collection<String> keys, BulkDataMissCallback callback);
}
