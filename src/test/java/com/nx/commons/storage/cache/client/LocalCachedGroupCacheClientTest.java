/*
 * Checks a group configured with enableLocalCache. Between LocalCache.init and LocalCache.destory,
 * single and bulk reads are answered from the thread's copy after the first read, even when the
 * server value is changed or deleted in the meantime. The server is changed through a plain client
 * that writes under the "app-name#group#key" form of the key. After the scope ends, reads reach
 * the server again.
 */
package com.nx.commons.storage.cache.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import com.nx.commons.cache.redis.local.LocalCache;
import com.nx.commons.storage.cache.INxExtCache;
import com.nx.commons.storage.cache.MemCacheConf;

import net.spy.memcached.MemcachedClient;

import org.junit.BeforeClass;
import org.junit.Test;

public class LocalCachedGroupCacheClientTest {

	@BeforeClass
	public static void config() throws Exception {
		MemCacheConf.use("<cache-config app-name=\"nx-test\" enableLocalCache=\"true\">"
				+ "<cache-group name=\"local\"><cache-cluster name=\"c1\">" + MemCacheConf.node(11211)
				+ "</cache-cluster></cache-group></cache-config>");
	}

	@Test
	public void servedFromTheThreadCacheAfterTheFirstRead() throws Exception {
		INxExtCache cache = NxCacheClient.MEMCACHED.getCacheClient("local");
		assertTrue(cache instanceof LocalCachedGroupCacheClient);
		String key = "memcached-test-local";
		MemcachedClient server = MemCacheConf.plainClient(11211);
		try {
			cache.set(key, "v1", 0).get();
			LocalCache.init();
			try {
				assertEquals("v1", cache.get(key));
				// The server now holds "v2", but the read inside the scope still returns the copy
				// taken by the first read.
				server.set("nx-test#local#" + key, 0, "v2").get();
				assertEquals("v1", cache.get(key));
				String bulkKey = key + "-bulk";
				server.set("nx-test#local#" + bulkKey, 0, "b1").get();
				assertEquals("b1", cache.getBulk(Arrays.asList(bulkKey)).get(bulkKey));
				server.delete("nx-test#local#" + bulkKey).get();
				// The bulk entry read once stays visible even after its server entry has been
				// deleted.
				assertEquals("b1", cache.getBulk(Arrays.asList(bulkKey)).get(bulkKey));

				// a rejected add keeps nothing, an accepted cas replaces the thread's copy
				String addKey = key + "-add";
				server.set("nx-test#local#" + addKey, 0, "remote").get();
				assertFalse(cache.add(addKey, "rejected", 0));
				assertEquals("remote", cache.get(addKey));
				server.delete("nx-test#local#" + addKey).get();
				CASValue<Object> casValue = cache.gets(key);
				assertEquals(CASResponse.OK, cache.cas(key, casValue.getCas(), "v3"));
				assertEquals("v3", cache.get(key));
			} finally {
				LocalCache.destory();
			}
			// Outside the scope the read reaches the server, which the cas also updated.
			assertEquals("v3", cache.get(key));
		} finally {
			cache.delete(key).get();
			server.shutdown();
		}
	}
}
