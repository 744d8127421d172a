/*
 * Subclasses fill groupCacheclients in init, and shutdown then shuts down every group client in
 * that map, so init must run before shutdown.
 */
package com.nx.commons.storage.cache.client;

import com.nx.commons.storage.cache.client.config.CacheConfig;

import java.util.Map;

/**
 * 缓存客户端工厂基类，按group名持有group缓存客户端
 */
public abstract class BaseCacheClientFactory implements ICacheClientFactory {

	protected Map<String, ClosableCache> groupCacheclients;

	protected abstract void init(CacheConfig cacheConfig);

	@Override
	public void shutdown() {
		for (ClosableCache cache : groupCacheclients.values()) {
			cache.shutdown();
		}
	}
}
