/*
 * Maps each cache backend constant to one factory, created when the enum is initialised.
 * getCacheClient and shutdown both delegate to that one factory, so all callers of a constant
 * share it, and shutdown affects every one of them.
 */
package com.nx.commons.storage.cache.client;

import com.nx.commons.lang.throwable.NxException;
import com.nx.commons.storage.cache.INxExtCache;
import com.nx.commons.storage.cache.client.memcached.MemcachedClientFactory;

public enum NxCacheClient {

	MEMCACHED(MemcachedClientFactory.class);

	private ICacheClientFactory cacheClientFactory;

	private NxCacheClient(Class<? extends ICacheClientFactory> clazz) {
		try {
			// The factory needs an accessible no-argument constructor; a failure here aborts enum
			// initialisation, and then no constant can be used.
			cacheClientFactory = clazz.newInstance();
		} catch (Exception e) {
			throw new NxException("create cache factory error .", e);
		}
	}

	public INxExtCache getCacheClient(String groupName) {
		return cacheClientFactory.createCacheClient(groupName);
	}

	ICacheClientFactory getCacheClientFactory() {
		return cacheClientFactory;
	}

	void setCacheClientFactory(ICacheClientFactory cacheClientFactory) {
		this.cacheClientFactory = cacheClientFactory;

	}

	public void shutdown() {
		cacheClientFactory.shutdown();
	}
}
