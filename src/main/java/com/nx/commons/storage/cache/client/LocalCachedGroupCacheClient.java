/*
 * Puts a process-local cache, LocalCache, in front of a GroupCacheClient, using the group client's
 * generated real key as the local key so both tiers use the same key. Reads try the local tier
 * first and fall back to the group client, storing any non-null result locally. set, a successful
 * add or cas, and incr or decr results other than -1 write the new value locally, while delete and
 * replace evict the local entry before delegating. Each public method checks the key through the
 * group client first, and gets goes straight to the group client.
 */
package com.nx.commons.storage.cache.client;

import com.nx.commons.storage.cache.BulkDataMissCallback;
import com.nx.commons.storage.cache.DataMissCallback;
import com.nx.commons.storage.cache.client.config.CacheClusterConfig;
import com.nx.commons.storage.cache.client.config.CacheGroupConfig;
import com.nx.commons.cache.redis.local.LocalCache;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

public class LocalCachedGroupCacheClient implements ClosableCache {

	private GroupCacheClient physicalGroupCacheClient;

	public LocalCachedGroupCacheClient(GroupCacheClient physicalGroupCacheClient) {
		this.physicalGroupCacheClient = physicalGroupCacheClient;
	}

	public LocalCachedGroupCacheClient(CacheGroupConfig cacheGroupConfig,
			Map<CacheClusterConfig, ClusterCacheClient> clusterCaches,
			CacheClusterLocator cacheClusterLocator) {
		this.physicalGroupCacheClient = new GroupCacheClient(cacheGroupConfig,
				clusterCaches, cacheClusterLocator);
	}

	@Override
	public boolean add(String key, Object value, int expr) {
		physicalGroupCacheClient.checkKey(key);
		String realKey = physicalGroupCacheClient.generateRealCacheKey(key);
		// A local hit makes add return false without contacting the group client.
		if (LocalCache.get(realKey) != null)
			return false;
		if (!physicalGroupCacheClient.add(key, value, expr))
			return false;
		// The local copy is stored only after the group client accepted the add, so a rejected add
		// leaves nothing local.
		LocalCache.set(realKey, value);
		return true;
	}

	@Override
	public long decr(String key, int by) {
		physicalGroupCacheClient.checkKey(key);
		String realKey = physicalGroupCacheClient.generateRealCacheKey(key);
		Long value = physicalGroupCacheClient.decr(key, by);
		// A result of -1 is not cached; any other value, such as 7 after decrementing 8 by 1,
		// replaces the local entry as a Long.
		if (value != -1)
			LocalCache.set(realKey, value);
		return value;
	}

	@Override
	public long decr(String key) {
		physicalGroupCacheClient.checkKey(key);
		return decr(key, 1);
	}

	@Override
	public Future<Boolean> delete(String key) {
		physicalGroupCacheClient.checkKey(key);
		String realKey = physicalGroupCacheClient.generateRealCacheKey(key);
		// Evicting locally first makes later reads in this process go to the group client instead
		// of returning the deleted value.
		LocalCache.delete(realKey);
		return physicalGroupCacheClient.delete(key);
	}

	@Override
	public Object get(String key, DataMissCallback callback) {
		physicalGroupCacheClient.checkKey(key);
		String realKey = physicalGroupCacheClient.generateRealCacheKey(key);
		Object value = LocalCache.get(realKey);
		if (value != null)
			return value;
		// A null result is not stored, so a missing key is looked up remotely again on every call.
		value = physicalGroupCacheClient.get(key, callback);
		if (value != null) {
			LocalCache.set(realKey, value);
		}
		return value;
	}

	@Override
	public Object get(String key) {
		physicalGroupCacheClient.checkKey(key);
		return get(key, null);
	}

	@Override
	public Map<String, Object> getBulk(Collection<String> keys,
			BulkDataMissCallback callback) {
		physicalGroupCacheClient.checkKey(keys);
		Collection<String> realKeys = physicalGroupCacheClient
				.generateRealCacheKeys(keys);
		// The lookup uses prefixed real keys, and eliminateKeyPrefix maps the hits back to the
		// caller's keys.
		Map<String, Object> result = LocalCache.get(realKeys);
		Map<String, Object> rResult = physicalGroupCacheClient
				.eliminateKeyPrefix(result);
		// With 3 keys and 2 local hits, the sizes differ and 1 key is left in remainingKeys for
		// the group client.
		if (result.size() == keys.size())
			return rResult;
		List<String> remainingKeys = new ArrayList<String>(keys);
		remainingKeys.removeAll(rResult.keySet());
		Map<String, Object> remainingRawResult = physicalGroupCacheClient
				.getBulk(remainingKeys, callback);
		// With nothing fetched remotely, only the local hits are returned and missing keys are
		// simply absent.
		if (null == remainingRawResult || remainingRawResult.isEmpty())
			return rResult;
		// Remote hits are stored under their real keys so the next getBulk finds them in the local
		// lookup.
		for (Map.Entry<String, Object> entry : remainingRawResult.entrySet())
			LocalCache.set(physicalGroupCacheClient.generateRealCacheKey(entry.getKey()), entry.getValue());
		rResult.putAll(remainingRawResult);
		return rResult;
	}

	@Override
	public Map<String, Object> getBulk(Collection<String> keys) {
		physicalGroupCacheClient.checkKey(keys);
		return getBulk(keys, null);
	}

	@Override
	public long incr(String key, int inc) {
		physicalGroupCacheClient.checkKey(key);
		String realKey = physicalGroupCacheClient.generateRealCacheKey(key);
		Long value = physicalGroupCacheClient.incr(key, inc);
		if (value != -1)
			LocalCache.set(realKey, value);
		return value;
	}

	@Override
	public long incr(String key) {
		physicalGroupCacheClient.checkKey(key);
		return incr(key, 1);
	}

	@Override
	public Future<Boolean> replace(String key, Object value, int expiry) {
		physicalGroupCacheClient.checkKey(key);
		String realKey = physicalGroupCacheClient.generateRealCacheKey(key);
		// replace only evicts, so the next get refills the local tier from the group client.
		LocalCache.delete(realKey);
		return physicalGroupCacheClient.replace(key, value, expiry);
	}

	@Override
	public Future<Boolean> set(String key, Object value, int expiry) {
		physicalGroupCacheClient.checkKey(key);
		String realKey = physicalGroupCacheClient.generateRealCacheKey(key);
		// The local value is written before the group client's future completes, so this process
		// sees it even if the remote set fails.
		LocalCache.set(realKey, value);
		return physicalGroupCacheClient.set(key, value, expiry);
	}

	protected GroupCacheClient getPhysicalGroupCacheClient() {
		return physicalGroupCacheClient;
	}

	protected void setPhysicalGroupCacheClient(
			GroupCacheClient physicalGroupCacheClient) {
		this.physicalGroupCacheClient = physicalGroupCacheClient;
	}

	@Override
	public void shutdown() {
		// The null check lets shutdown run more than once.
		if (physicalGroupCacheClient != null) {
			physicalGroupCacheClient.shutdown();
			this.physicalGroupCacheClient = null;
		}
	}

	@Override
	public CASValue<Object> gets(String key) {
		physicalGroupCacheClient.checkKey(key);
		return physicalGroupCacheClient.gets(key);
	}

	@Override
	public CASResponse cas(String key, long casId, Object value) {
		physicalGroupCacheClient.checkKey(key);
		CASResponse response = physicalGroupCacheClient.cas(key, casId, value);
		// Only an OK response is copied locally; any other response leaves the local entry
		// unchanged.
		if (response == CASResponse.OK)
			LocalCache.set(physicalGroupCacheClient.generateRealCacheKey(key), value);
		return response;
	}

	@Override
	public long incr(String key, int by, long def) {
		physicalGroupCacheClient.checkKey(key);
		String realKey = physicalGroupCacheClient.generateRealCacheKey(key);
		Long value = physicalGroupCacheClient.incr(key, by, def);
		if (value != -1)
			LocalCache.set(realKey, value);
		return value;
	}

	@Override
	public long decr(String key, int by, long def) {
		physicalGroupCacheClient.checkKey(key);
		String realKey = physicalGroupCacheClient.generateRealCacheKey(key);
		Long value = physicalGroupCacheClient.decr(key, by, def);
		if (value != -1)
			LocalCache.set(realKey, value);
		return value;
	}

	@Override
	public long incr(String key, int by, long def, int exp) {
		physicalGroupCacheClient.checkKey(key);
		String realKey = physicalGroupCacheClient.generateRealCacheKey(key);
		Long value = physicalGroupCacheClient.incr(key, by, def, exp);
		if (value != -1)
			LocalCache.set(realKey, value);
		return value;
	}

	@Override
	public long decr(String key, int by, long def, int exp) {
		physicalGroupCacheClient.checkKey(key);
		String realKey = physicalGroupCacheClient.generateRealCacheKey(key);
		Long value = physicalGroupCacheClient.decr(key, by, def, exp);
		if (value != -1)
			LocalCache.set(realKey, value);
		return value;
	}
}
