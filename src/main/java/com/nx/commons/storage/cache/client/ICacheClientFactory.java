/*
 * Hands out INxExtCache clients by group name and releases them through shutdown.
 */
package com.nx.commons.storage.cache.client;

import com.nx.commons.storage.cache.INxExtCache;

/**
 * 缓存客户端工厂
 */
public interface ICacheClientFactory {

	/**
	 * 获取group的缓存客户端，group不存在时返回null
	 */
	public INxExtCache createCacheClient(String groupName);

	public void shutdown();
}
