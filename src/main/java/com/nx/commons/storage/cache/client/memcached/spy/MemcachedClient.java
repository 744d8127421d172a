/*
 * Connects a spymemcached client to one configured node. cacheConfig.isPrintObjectSize() picks the
 * connection factory, and the printing variant wraps the default serializing transcoder so that
 * the size of every encoded value is written to standard output.
 */
package com.nx.commons.storage.cache.client.memcached.spy;

import com.nx.commons.storage.cache.client.config.CacheConfig;
import com.nx.commons.storage.cache.client.config.CacheNodeConfig;

import java.io.IOException;
import java.util.Collections;

import net.spy.memcached.CachedData;
import net.spy.memcached.DefaultConnectionFactory;
import net.spy.memcached.transcoders.SerializingTranscoder;
import net.spy.memcached.transcoders.Transcoder;

/**
 * 连接一个缓存节点的spymemcached客户端，printObjectSize为true时打印每个存入值序列化后的大小
 */
public class MemcachedClient extends net.spy.memcached.MemcachedClient {

	public MemcachedClient(CacheConfig cacheConfig, CacheNodeConfig node) throws IOException {
		super(cacheConfig.isPrintObjectSize() ? new PrintSizeConnectionFactory() : new DefaultConnectionFactory(),
				Collections.singletonList(node.getAddress()));
	}

	private static class PrintSizeConnectionFactory extends DefaultConnectionFactory {

		@Override
		public Transcoder<Object> getDefaultTranscoder() {
			return new SerializingTranscoder() {
				@Override
				public CachedData encode(Object o) {
					// Reports data.getData().length, which counts the encoded bytes after
					// serialization and any compression the transcoder applies, not the object's
					// in-memory size.
					CachedData data = super.encode(o);
					System.out.println("memcached object size: " + data.getData().length + " bytes, " + o.getClass().getName());
					return data;
				}
			};
		}
	}
}
