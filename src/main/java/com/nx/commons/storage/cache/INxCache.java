/*
 * Defines cache operations keyed by string. add returns its result directly, while set, replace
 * and delete return a Future holding it. gets pairs a value with its cas id, which is passed back
 * to cas, and cas reports its outcome as a CASResponse. incr and decr come in overloads that add a
 * step, then a default, then an expiry.
 */
package com.nx.commons.storage.cache;

import com.nx.commons.storage.cache.client.CASResponse;
import com.nx.commons.storage.cache.client.CASValue;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.Future;

/**
 * 缓存的基本操作
 */
public interface INxCache {

	public boolean add(String key, Object value, int expr);

	public Future<Boolean> set(String key, Object value, int expiry);

	public Future<Boolean> replace(String key, Object value, int expiry);

	public Future<Boolean> delete(String key);

	public Object get(String key);

	public Map<String, Object> getBulk(Collection<String> keys);

	public CASValue<Object> gets(String key);

	public CASResponse cas(String key, long casId, Object value);

	public long incr(String key);

	public long incr(String key, int by);

	public long incr(String key, int by, long def);

	public long incr(String key, int by, long def, int exp);

	public long decr(String key);

	public long decr(String key, int by);

	public long decr(String key, int by, long def);

	public long decr(String key, int by, long def, int exp);
}
