package com.nx.commons.cache.redis.client.core.nio.redis;

/**
 * synchronous connection: holds the asynchronous connection it waits on
 * 
 */
public class RedisConnection<K, V> {
	private final RedisAsyncConnection<K, V> connection;

	RedisConnection(RedisAsyncConnection<K, V> connection) {
		this.connection = connection;
	}
}
