/*
 * Presents a group of replica cache nodes as one INxCache. Every write command fans out to the
 * nodes returned by getWriteCaches and reports only the last node's result. Reads go to the single
 * node the load balancer picks for the key or keys. gets and cas both use the first writable node,
 * so a cas id is checked on the node that issued it. shutdown is handed to the load balancer.
 */
package com.nx.commons.storage.cache.client;

import com.nx.commons.cache.redis.Shutdownable;
import com.nx.commons.lang.util.CollectionUtil;
import com.nx.commons.storage.cache.INxCache;
import com.nx.commons.storage.cache.client.balance.ICacheClientHolder;
import com.nx.commons.storage.cache.client.balance.ILoadBalancer;
import com.nx.commons.storage.cache.client.config.CacheClusterConfig;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

/**
 * 一个cluster: 一组互为副本的node，写入每个可写node，从负载均衡选出的node读取
 */
public class ClusterCacheClient implements INxCache, Shutdownable {

	private final CacheClusterConfig cacheClusterConfig;

	private final ILoadBalancer loadBalancer;

	public ClusterCacheClient(CacheClusterConfig cacheClusterConfig, ILoadBalancer loadBalancer) {
		this.cacheClusterConfig = cacheClusterConfig;
		this.loadBalancer = loadBalancer;
	}

	public CacheClusterConfig getCacheClusterConfig() {
		return cacheClusterConfig;
	}

	/**
	 * 所有可写并且可用的node
	 */
	private List<INxCache> getWriteCaches() {
		List<INxCache> caches = CollectionUtil.newArrayList();
		// The order follows the load balancer's write list, so the first entry here is the node
		// that gets and cas are pinned to. A node that is not writable or not active at call time
		// is skipped for this call.
		for (ICacheClientHolder holder : loadBalancer.getAllWriteCache()) {
			if (holder.getCacheNodeConfig().isWritable() && holder.isActive()) {
				caches.add(holder.getCacheClient());
			}
		}
		return caches;
	}

	@Override
	public boolean add(String key, Object value, int expr) {
		// Stays false when no node is writable. Otherwise each node's answer overwrites the
		// previous one, so a failure on the first node followed by success on the last still
		// reports true.
		boolean result = false;
		for (INxCache cache : getWriteCaches()) {
			result = cache.add(key, value, expr);
		}
		return result;
	}

	@Override
	public Future<Boolean> set(String key, Object value, int expiry) {
		// The futures are not awaited here. With no writable node the caller gets null instead of
		// a future.
		Future<Boolean> result = null;
		for (INxCache cache : getWriteCaches()) {
			result = cache.set(key, value, expiry);
		}
		return result;
	}

	@Override
	public Future<Boolean> replace(String key, Object value, int expiry) {
		Future<Boolean> result = null;
		for (INxCache cache : getWriteCaches()) {
			result = cache.replace(key, value, expiry);
		}
		return result;
	}

	@Override
	public Future<Boolean> delete(String key) {
		Future<Boolean> result = null;
		for (INxCache cache : getWriteCaches()) {
			result = cache.delete(key);
		}
		return result;
	}

	@Override
	public Object get(String key) {
		// Reads bypass getWriteCaches, so the load balancer alone decides which node answers.
		return loadBalancer.get(key).get(key);
	}

	@Override
	public Map<String, Object> getBulk(Collection<String> keys) {
		return loadBalancer.get(keys).getBulk(keys);
	}

	@Override
	public CASValue<Object> gets(String key) {
		List<INxCache> caches = getWriteCaches();
		return caches.isEmpty() ? null : caches.get(0).gets(key);
	}

	/**
	 * cas id只在取得它的node上有效: gets和cas都用第一个可写node，成功后用set同步其它可写node; 没有可写node时gets未命中, cas返回null
	 */
	@Override
	public CASResponse cas(String key, long casId, Object value) {
		List<INxCache> caches = getWriteCaches();
		if (caches.isEmpty()) {
			return null;
		}
		CASResponse result = caches.get(0).cas(key, casId, value);
		// Replicas are written only after the first node accepts the swap. Any other response is
		// returned without touching the other nodes.
		if (result == CASResponse.OK) {
			for (INxCache cache : caches.subList(1, caches.size())) {
				try {
					// get() blocks on each replica write in turn, so cas returns only after every
					// replica has answered or failed.
					cache.set(key, value, 0).get();
				} catch (Exception e) {
					// 同步副本失败不改变cas的结果
				}
			}
		}
		return result;
	}

	@Override
	public long incr(String key) {
		// Callers see -1 when no node is writable. With several nodes, each applies the delta to
		// its own copy and the last node's new value is returned.
		long result = -1;
		for (INxCache cache : getWriteCaches()) {
			result = cache.incr(key);
		}
		return result;
	}

	@Override
	public long incr(String key, int by) {
		long result = -1;
		for (INxCache cache : getWriteCaches()) {
			result = cache.incr(key, by);
		}
		return result;
	}

	@Override
	public long incr(String key, int by, long def) {
		long result = -1;
		for (INxCache cache : getWriteCaches()) {
			result = cache.incr(key, by, def);
		}
		return result;
	}

	@Override
	public long incr(String key, int by, long def, int exp) {
		long result = -1;
		for (INxCache cache : getWriteCaches()) {
			result = cache.incr(key, by, def, exp);
		}
		return result;
	}

	@Override
	public long decr(String key) {
		long result = -1;
		for (INxCache cache : getWriteCaches()) {
			result = cache.decr(key);
		}
		return result;
	}

	@Override
	public long decr(String key, int by) {
		long result = -1;
		for (INxCache cache : getWriteCaches()) {
			result = cache.decr(key, by);
		}
		return result;
	}

	@Override
	public long decr(String key, int by, long def) {
		long result = -1;
		for (INxCache cache : getWriteCaches()) {
			result = cache.decr(key, by, def);
		}
		return result;
	}

	@Override
	public long decr(String key, int by, long def, int exp) {
		long result = -1;
		for (INxCache cache : getWriteCaches()) {
			result = cache.decr(key, by, def, exp);
		}
		return result;
	}

	@Override
	public void shutdown() {
		loadBalancer.shutdown();
	}
}
