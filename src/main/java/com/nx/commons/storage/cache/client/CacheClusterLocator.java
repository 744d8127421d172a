/*
 * Maps a key, already prefixed by GroupCacheClient, to the ClusterCacheClient that stores it.
 */
package com.nx.commons.storage.cache.client;

/**
 * 定位key所在的cluster
 */
public interface CacheClusterLocator {

	public ClusterCacheClient locate(String key);
}
