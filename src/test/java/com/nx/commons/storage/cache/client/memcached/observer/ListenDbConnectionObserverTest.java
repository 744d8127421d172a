/*
 * Checks that with listenDb enabled, reporting a node's connection lost and then established again
 * flushes that node. A value written before the flush is then gone, both through a separate client
 * to the node and through the group client. A first established notification that follows no loss
 * leaves the data in place.
 */
package com.nx.commons.storage.cache.client.memcached.observer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.nx.commons.storage.cache.INxExtCache;
import com.nx.commons.storage.cache.MemCacheConf;
import com.nx.commons.storage.cache.client.NxCacheClient;
import com.nx.commons.storage.cache.client.config.CacheConfig;
import com.nx.commons.storage.cache.client.config.CacheNodeConfig;
import com.nx.commons.storage.cache.client.memcached.spy.MemcachedClient;

import org.junit.Test;

/**
 * listenDb: 节点重连后清空它的旧数据（直接调用观察者的重连通知，不停掉服务器）
 */
public class ListenDbConnectionObserverTest {

	@Test
	public void reconnectFlushesTheNode() throws Exception {
		MemCacheConf.use("<cache-config app-name=\"nx-test\" listenDb=\"true\">"
				+ "<cache-group name=\"listen\"><cache-cluster name=\"c2\">" + MemCacheConf.node(11212)
				+ "</cache-cluster></cache-group></cache-config>");
		INxExtCache cache = NxCacheClient.MEMCACHED.getCacheClient("listen");
		String key = "memcached-test-listen";
		cache.set(key, "stale", 0).get();

		CacheNodeConfig node = new CacheNodeConfig();
		node.setServer("127.0.0.1");
		node.setPort(11212);
		// This separate client to the same node, built from a default CacheConfig, is the client
		// the observer acts on. It reads the entry under the "app-name#group#key" form.
		MemcachedClient client = new MemcachedClient(new CacheConfig(), node);
		ListenDbConnectionObserver observer = new ListenDbConnectionObserver(client);
		try {
			observer.connectionEstablished(node.getAddress(), 1);
			assertEquals("stale", client.get("nx-test#listen#" + key));
			observer.connectionLost(node.getAddress());
			observer.connectionEstablished(node.getAddress(), 1);
			assertNull(client.get("nx-test#listen#" + key));
			// The group client sees the same flush, because both clients point at the node on port
			// 11212.
			assertNull(cache.get(key));
		} finally {
			client.shutdown();
		}
	}
}
