package com.nx.commons.cache.redis.client.core.nio.redis.codec;

import java.nio.ByteBuffer;

/**
 * {@link RedisCodec} encodes keys and values sent to Redis and decodes keys and responses from Redis.
 * 
 */
public abstract class RedisCodec<K, V> {
	/**
	 * Decode the key.
	 */
	public abstract K decodeKey(ByteBuffer bytes);

	/**
	 * Decode the value.
	 */
	public abstract V decodeValue(ByteBuffer bytes);

	/**
	 * Encode the key.
	 */
	public abstract byte[] encodeKey(K key);

	/**
	 * Encode the value.
	 */
	public abstract byte[] encodeValue(V value);

}
