/*
 * Routes the cache calls of one group to clusters. Each single-key operation validates the key,
 * prepends the group prefix, asks the CacheClusterLocator for a cluster and delegates to it using
 * the prefixed key. getBulk batches keys per cluster and strips the prefix from the merged result.
 * The callback overloads fill misses through a loader and write the loaded values back through
 * set. clusterCaches is read only by shutdown.
 */
package com.nx.commons.storage.cache.client;

import com.nx.commons.lang.util.CollectionUtil;
import com.nx.commons.lang.util.StringUtil;
import com.nx.commons.storage.cache.BulkDataMissCallback;
import com.nx.commons.storage.cache.DataMissCallback;
import com.nx.commons.storage.cache.client.config.CacheClusterConfig;
import com.nx.commons.storage.cache.client.config.CacheGroupConfig;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

/**
 * 一个group的缓存客户端: key加上前缀(app#group#)后由CacheClusterLocator定位到cluster
 */
public class GroupCacheClient implements ClosableCache {

	private final CacheGroupConfig cacheGroupConfig;

	/**
	 * Holds every cluster of the group; shutdown closes these, while routing goes through
	 * cacheClusterLocator.
	 */
	private final Map<CacheClusterConfig, ClusterCacheClient> clusterCaches;

	private final CacheClusterLocator cacheClusterLocator;

	public GroupCacheClient(CacheGroupConfig cacheGroupConfig,
			Map<CacheClusterConfig, ClusterCacheClient> clusterCaches,
			CacheClusterLocator cacheClusterLocator) {
		this.cacheGroupConfig = cacheGroupConfig;
		this.clusterCaches = clusterCaches;
		this.cacheClusterLocator = cacheClusterLocator;
	}

	/**
	 * key不能为null或空
	 */
	public void checkKey(String key) {
		// Rejects null and "" before any prefix is added; keys made only of whitespace pass.
		if (StringUtil.isEmpty(key)) {
			throw new IllegalArgumentException("cache key should not be null or empty");
		}
	}

	/**
	 * Validates each key and throws on the first bad one, so a bulk call checks all its keys
	 * before touching any cluster.
	 */
	public void checkKey(Collection<String> keys) {
		for (String key : keys) {
			checkKey(key);
		}
	}

	public String generateRealCacheKey(String key) {
		// Example: with the prefix "app#grp#", the key "user:1" becomes "app#grp#user:1".
		return cacheGroupConfig.getCacheKeyPrefix() + key;
	}

	public Collection<String> generateRealCacheKeys(Collection<String> keys) {
		List<String> realKeys = new ArrayList<String>(keys.size());
		for (String key : keys) {
			realKeys.add(generateRealCacheKey(key));
		}
		return realKeys;
	}

	/**
	 * 去掉key的前缀，返回调用者的key
	 */
	public Map<String, Object> eliminateKeyPrefix(Map<String, Object> result) {
		// Assumes every result key carries this group's prefix and cuts it off by length:
		// "app#grp#user:1" with a length of 8 gives "user:1".
		int prefixLength = cacheGroupConfig.getCacheKeyPrefix().length();
		Map<String, Object> rResult = CollectionUtil.newHashMap();
		for (Map.Entry<String, Object> entry : result.entrySet()) {
			rResult.put(entry.getKey().substring(prefixLength), entry.getValue());
		}
		return rResult;
	}

	private ClusterCacheClient getCluster(String realKey) {
		// The locator sees the prefixed key, so two groups that use the same caller key can land
		// on different clusters.
		return cacheClusterLocator.locate(realKey);
	}

	@Override
	public boolean add(String key, Object value, int expr) {
		// Every single-key operation below follows this same order: check the key, add the prefix,
		// locate the cluster, then delegate with the prefixed key.
		checkKey(key);
		String realKey = generateRealCacheKey(key);
		return getCluster(realKey).add(realKey, value, expr);
	}

	@Override
	public Future<Boolean> set(String key, Object value, int expiry) {
		checkKey(key);
		String realKey = generateRealCacheKey(key);
		return getCluster(realKey).set(realKey, value, expiry);
	}

	@Override
	public Future<Boolean> replace(String key, Object value, int expiry) {
		checkKey(key);
		String realKey = generateRealCacheKey(key);
		return getCluster(realKey).replace(realKey, value, expiry);
	}

	@Override
	public Future<Boolean> delete(String key) {
		checkKey(key);
		String realKey = generateRealCacheKey(key);
		return getCluster(realKey).delete(realKey);
	}

	@Override
	public Object get(String key) {
		checkKey(key);
		String realKey = generateRealCacheKey(key);
		return getCluster(realKey).get(realKey);
	}

	@Override
	public Object get(String key, DataMissCallback callback) {
		// The lookup goes through get(key), which checks and prefixes the key, while the callback
		// receives the caller's unprefixed key.
		Object value = get(key);
		if (value == null && callback != null) {
			value = callback.load(key);
			// A loaded value is written through set with expiry 0, and the returned Future is not
			// awaited, so the value is returned without waiting for the write.
			if (value != null) {
				set(key, value, 0);
			}
		}
		return value;
	}

	/**
	 * 按cluster分组读取，返回命中的值，key为调用者的key
	 */
	@Override
	public Map<String, Object> getBulk(Collection<String> keys) {
		checkKey(keys);
		// Groups prefixed keys by cluster so that each cluster gets one getBulk call; for keys a,
		// b and c, where a and c locate to cluster X, this gives X→[a, c] and Y→[b].
		Map<ClusterCacheClient, List<String>> clusterKeys = CollectionUtil.newHashMap();
		for (String realKey : generateRealCacheKeys(keys)) {
			ClusterCacheClient cluster = getCluster(realKey);
			List<String> list = clusterKeys.get(cluster);
			if (list == null) {
				list = CollectionUtil.newArrayList();
				clusterKeys.put(cluster, list);
			}
			list.add(realKey);
		}
		Map<String, Object> result = CollectionUtil.newHashMap();
		for (Map.Entry<ClusterCacheClient, List<String>> entry : clusterKeys.entrySet()) {
			// Results from all clusters merge into one map before the prefix is stripped.
			result.putAll(entry.getKey().getBulk(entry.getValue()));
		}
		return eliminateKeyPrefix(result);
	}

	@Override
	public Map<String, Object> getBulk(Collection<String> keys, BulkDataMissCallback callback) {
		Map<String, Object> result = getBulk(keys);
		// A miss is detected by comparing counts; missKeys starts as a copy of the caller's keys,
		// and removeAll drops every key that came back, so the callback gets only the keys that
		// were not found.
		if (result.size() < keys.size() && callback != null) {
			List<String> missKeys = new ArrayList<String>(keys);
			missKeys.removeAll(result.keySet());
			Map<String, Object> loaded = callback.load(missKeys);
			if (loaded != null) {
				// Loaded entries are written back one at a time with expiry 0 and merged into the
				// returned map; a null map from the callback leaves the result as fetched.
				for (Map.Entry<String, Object> entry : loaded.entrySet()) {
					set(entry.getKey(), entry.getValue(), 0);
				}
				result.putAll(loaded);
			}
		}
		return result;
	}

	@Override
	public CASValue<Object> gets(String key) {
		checkKey(key);
		String realKey = generateRealCacheKey(key);
		return getCluster(realKey).gets(realKey);
	}

	@Override
	public CASResponse cas(String key, long casId, Object value) {
		checkKey(key);
		String realKey = generateRealCacheKey(key);
		return getCluster(realKey).cas(realKey, casId, value);
	}

	@Override
	public long incr(String key) {
		checkKey(key);
		String realKey = generateRealCacheKey(key);
		return getCluster(realKey).incr(realKey);
	}

	@Override
	public long incr(String key, int by) {
		checkKey(key);
		String realKey = generateRealCacheKey(key);
		return getCluster(realKey).incr(realKey, by);
	}

	@Override
	public long incr(String key, int by, long def) {
		checkKey(key);
		String realKey = generateRealCacheKey(key);
		return getCluster(realKey).incr(realKey, by, def);
	}

	@Override
	public long incr(String key, int by, long def, int exp) {
		checkKey(key);
		String realKey = generateRealCacheKey(key);
		return getCluster(realKey).incr(realKey, by, def, exp);
	}

	@Override
	public long decr(String key) {
		checkKey(key);
		String realKey = generateRealCacheKey(key);
		return getCluster(realKey).decr(realKey);
	}

	@Override
	public long decr(String key, int by) {
		checkKey(key);
		String realKey = generateRealCacheKey(key);
		return getCluster(realKey).decr(realKey, by);
	}

	@Override
	public long decr(String key, int by, long def) {
		checkKey(key);
		String realKey = generateRealCacheKey(key);
		return getCluster(realKey).decr(realKey, by, def);
	}

	@Override
	public long decr(String key, int by, long def, int exp) {
		checkKey(key);
		String realKey = generateRealCacheKey(key);
		return getCluster(realKey).decr(realKey, by, def, exp);
	}

	@Override
	public void shutdown() {
		// Shuts down every cluster in clusterCaches without consulting the locator.
		for (ClusterCacheClient cluster : clusterCaches.values()) {
			cluster.shutdown();
		}
	}
}
