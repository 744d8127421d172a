/*
 * Picks a cache client for one key or for a set of keys, and lists the holders usable for reads
 * and for writes so callers can reach every readable or writable node.
 */
package com.nx.commons.storage.cache.client.balance;

import com.nx.commons.storage.cache.INxCache;
import com.nx.commons.cache.redis.Shutdownable;

import java.util.Collection;
import java.util.List;

public interface ILoadBalancer extends Shutdownable {

	/**
	 * 获取cache ,此方法获取的cache一定可以满足单个key读
	 */
	public INxCache get(String key);

	/**
	 * 获取cache ,此方法获取的cache一定可以满足多个key读 
	 */
	public INxCache get(Collection<String> key);

	/**
	 * 返回所有可以读取的cache
	 */
	public List<ICacheClientHolder> getAllReadCache();

	/**
	 * 返回所有可以写入的node
	 */
	public List<ICacheClientHolder> getAllWriteCache();
}
