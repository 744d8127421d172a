/*
 * Checks the two cache group layouts on two local memcached servers. The config is installed
 * before NxCacheClient is first used. The "spread" group must store each key on exactly one
 * server, and the "replica" group must store every write on both. Plain clients read the raw keys,
 * named app-name#group#key, directly from each server.
 */
package com.nx.commons.storage.cache.client;

import static com.nx.commons.storage.cache.MemCacheConf.node;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.nx.commons.storage.cache.INxExtCache;
import com.nx.commons.storage.cache.MemCacheConf;

import java.util.ArrayList;
import java.util.List;

import net.spy.memcached.MemcachedClient;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * group spread: 两个cluster(11211, 11212); group replica: 一个cluster，两个互为副本的node
 */
public class ClusterCacheClientTest {

	private static MemcachedClient server1;
	private static MemcachedClient server2;

	@BeforeClass
	public static void config() throws Exception {
		// The app-name and group names here make up the raw key prefix the assertions below read.
		MemCacheConf.use("<cache-config app-name=\"nx-test\">"
				+ "<cache-group name=\"spread\">"
				+ "<cache-cluster name=\"c1\">" + node(11211) + "</cache-cluster>"
				+ "<cache-cluster name=\"c2\">" + node(11212) + "</cache-cluster>"
				+ "</cache-group>"
				+ "<cache-group name=\"replica\"><cache-cluster name=\"r\">" + node(11211) + node(11212)
				+ "</cache-cluster></cache-group></cache-config>");
		server1 = MemCacheConf.plainClient(11211);
		server2 = MemCacheConf.plainClient(11212);
	}

	@AfterClass
	public static void shutdown() {
		server1.shutdown();
		server2.shutdown();
		// Shuts down the shared cache client only after both raw inspection clients are closed.
		NxCacheClient.MEMCACHED.shutdown();
	}

	@Test
	public void keysSpreadOverClusters() throws Exception {
		INxExtCache cache = NxCacheClient.MEMCACHED.getCacheClient("spread");
		List<String> keys = new ArrayList<String>();
		// Forty keys give both clusters keys to hold, which the on1 and on2 check requires.
		for (int i = 0; i < 40; i++) {
			keys.add("memcached-test-spread-" + i);
		}
		try {
			for (String key : keys) {
				// Waiting on the returned future makes the write finish before the servers are
				// read directly.
				cache.set(key, "v-" + key, 0).get();
			}
			int on1 = 0;
			int on2 = 0;
			for (String key : keys) {
				assertEquals("v-" + key, cache.get(key));
				Object v1 = server1.get("nx-test#spread#" + key);
				Object v2 = server2.get("nx-test#spread#" + key);
				// The XOR holds only when exactly one of the two servers has the key.
				assertTrue(v1 == null ^ v2 == null);
				on1 += v1 == null ? 0 : 1;
				on2 += v2 == null ? 0 : 1;
			}
			assertTrue(on1 > 0 && on2 > 0);
			// A bulk read gathers the keys from both clusters.
			assertEquals(keys.size(), cache.getBulk(keys).size());
		} finally {
			// Cleanup in finally runs even when an assertion fails, so keys do not persist into
			// later runs.
			for (String key : keys) {
				cache.delete(key).get();
			}
		}
	}

	@Test
	public void replicasHoldEveryWrite() throws Exception {
		INxExtCache cache = NxCacheClient.MEMCACHED.getCacheClient("replica");
		String key = "memcached-test-replica";
		String realKey = "nx-test#replica#" + key;
		try {
			// add succeeds only for a missing key, and the value must then be on both servers.
			assertTrue(cache.add(key, "v", 0));
			assertEquals("v", server1.get(realKey));
			assertEquals("v", server2.get(realKey));
			// The cas from gets must be accepted, and the new value must reach both replicas.
			assertEquals(CASResponse.OK, cache.cas(key, cache.gets(key).getCas(), "v2"));
			assertEquals("v2", server1.get(realKey));
			assertEquals("v2", server2.get(realKey));
			// On a missing key incr stores and returns the default 5. Servers hold counters as
			// text, hence "5".
			assertEquals(5, cache.incr(key + "-n", 1, 5));
			assertEquals("5", server1.get(realKey + "-n"));
			assertEquals("5", server2.get(realKey + "-n"));
		} finally {
			// Cleanup goes through the raw clients so each server's copy is removed directly.
			server1.delete(realKey).get();
			server2.delete(realKey).get();
			server1.delete(realKey + "-n").get();
			server2.delete(realKey + "-n").get();
		}
	}
}
