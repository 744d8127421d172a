/*
 * Wraps one cache client together with its node configuration and the active and readable flags a
 * caller can check, and can be shut down.
 */
package com.nx.commons.storage.cache.client.balance;

import com.nx.commons.storage.cache.INxCache;
import com.nx.commons.cache.redis.Shutdownable;
import com.nx.commons.storage.cache.client.config.CacheNodeConfig;

public interface ICacheClientHolder extends Shutdownable {
	public boolean isActive();

	public INxCache getCacheClient();

	public boolean isReadable();

	public CacheNodeConfig getCacheNodeConfig();
}
