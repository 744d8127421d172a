package com.nx.commons.cache.redis.client.core.nio.redis;

import com.nx.commons.cache.redis.client.core.nio.redis.codec.RedisCodec;
import com.nx.commons.cache.redis.client.core.nio.redis.codec.Utf8StringCodec;

import java.util.ArrayList;
import java.util.List;

import redis.clients.jedis.Jedis;

/**
 * redis client: opens connections to one redis server, and closes them all on shutdown
 * 
 */
public class RedisClient {
	private final String host;
	private final int port;
	private final List<RedisAsyncConnection<?, ?>> connections = new ArrayList<RedisAsyncConnection<?, ?>>();

	public RedisClient(String host, int port) {
		this.host = host;
		this.port = port;
	}

	/**
	 * asynchronous connection with string keys and values (UTF-8)
	 */
	public RedisAsyncConnection<String, String> connectAsync() {
		return connectAsync(new Utf8StringCodec());
	}

	public <K, V> RedisAsyncConnection<K, V> connectAsync(RedisCodec<K, V> codec) {
		RedisAsyncConnection<K, V> connection = new RedisAsyncConnection<K, V>(new Jedis(host, port), codec);
		connections.add(connection);
		return connection;
	}

	public <K, V> RedisConnection<K, V> connect(RedisCodec<K, V> codec) {
		return new RedisConnection<K, V>(connectAsync(codec));
	}

	/**
	 * close every connection made by this client
	 */
	public void shutdown() {
		for (RedisAsyncConnection<?, ?> connection : connections) {
			connection.close();
		}
		connections.clear();
	}
}
