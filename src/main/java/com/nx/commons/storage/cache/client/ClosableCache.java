package com.nx.commons.storage.cache.client;

import com.nx.commons.cache.redis.Shutdownable;
import com.nx.commons.storage.cache.INxExtCache;

/**
 * 可以关闭的缓存客户端
 */
public interface ClosableCache extends INxExtCache, Shutdownable {
}
