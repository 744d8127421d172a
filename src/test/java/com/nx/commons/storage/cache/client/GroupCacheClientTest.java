/*
 * Exercises the "default" memcached group against a live server. It covers plain storage commands,
 * counters with defaults and expiry, bulk reads, compare-and-swap, loader callbacks on misses, key
 * validation and a reload of the factory configuration. Every key carries the prefix P. Each test
 * deletes its keys before and after running, so values left by an aborted run cannot change an
 * assertion. The class-level shutdown stops the shared factory only after every test has run,
 * because all tests use the client held in cache.
 */
package com.nx.commons.storage.cache.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.nx.commons.storage.cache.INxExtCache;
import com.nx.commons.storage.cache.client.memcached.MemcachedClientFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.AfterClass;
import org.junit.Test;

/**
 * 使用随包发布的mem-cache-conf.xml(group default, 127.0.0.1:11211)
 */
public class GroupCacheClientTest {

	private static final String P = "memcached-test-";

	/**
	 * Resolved by group name; an unknown group name gives null, as badKeysAndUnknownGroup expects.
	 */
	private final INxExtCache cache = NxCacheClient.MEMCACHED.getCacheClient("default");

	@AfterClass
	public static void shutdown() {
		NxCacheClient.MEMCACHED.shutdown();
	}

	/**
	 * Waits on each delete future so the following command already sees the key gone; deleting a
	 * missing key is allowed.
	 */
	private void delete(String... keys) throws Exception {
		for (String key : keys) {
			cache.delete(P + key).get();
		}
	}

	@Test
	public void basicOperations() throws Exception {
		delete("obj", "n1", "n2", "n3", "n4", "b1", "missing");
		try {
			List<String> obj = new ArrayList<String>(Arrays.asList("a", "b"));
			assertTrue(cache.set(P + "obj", obj, 0).get());
			assertEquals(obj, cache.get(P + "obj"));
			// add returns its outcome as a boolean rather than a future, and it refuses a key that
			// already exists.
			assertFalse(cache.add(P + "obj", "other", 0));
			assertTrue(cache.replace(P + "obj", "replaced", 0).get());
			assertEquals("replaced", cache.get(P + "obj"));
			assertFalse(cache.replace(P + "missing", "x", 0).get());
			assertTrue(cache.delete(P + "obj").get());
			assertNull(cache.get(P + "obj"));
			assertTrue(cache.add(P + "obj", "added", 0));

			// Without a default, incrementing a missing counter yields -1. With default 10 the
			// first call stores 10 as-is, without adding, so the next +5 gives 15.
			assertEquals(-1, cache.incr(P + "n1", 1));
			assertEquals(10, cache.incr(P + "n1", 1, 10));
			assertEquals(15, cache.incr(P + "n1", 5));
			assertEquals(16, cache.incr(P + "n1"));
			assertEquals(15, cache.decr(P + "n1"));
			assertEquals(12, cache.decr(P + "n1", 3));
			// The key already exists, so the default is ignored and 12 - 1 gives 11.
			assertEquals(11, cache.decr(P + "n1", 1, 0, 0));
			// n2 is missing, so the default 7 is stored unchanged, and the next decrement gives 6.
			assertEquals(7, cache.decr(P + "n2", 1, 7));
			assertEquals(6, cache.decr(P + "n2", 1, 0));
			// Both counters are created with an expiry of 1, so after the 2.1 s sleep both reads
			// return null.
			assertEquals(5, cache.incr(P + "n3", 1, 5, 1));
			assertEquals(9, cache.decr(P + "n4", 1, 9, 1));
			Thread.sleep(2100);
			assertNull(cache.get(P + "n3"));
			assertNull(cache.get(P + "n4"));

			cache.set(P + "b1", "v1", 0).get();
			// A key with no entry is left out of the map instead of being mapped to null, hence a
			// size of 2.
			Map<String, Object> bulk = cache.getBulk(Arrays.asList(P + "obj", P + "b1", P + "missing"));
			assertEquals(2, bulk.size());
			assertEquals("added", bulk.get(P + "obj"));
			assertEquals("v1", bulk.get(P + "b1"));

			CASValue<Object> casValue = cache.gets(P + "obj");
			assertEquals("added", casValue.getValue());
			// A successful cas changes the entry's token, so a second cas with the old token is
			// answered EXISTS and the value stays "cas1".
			assertEquals(CASResponse.OK, cache.cas(P + "obj", casValue.getCas(), "cas1"));
			assertEquals(CASResponse.EXISTS, cache.cas(P + "obj", casValue.getCas(), "cas2"));
			assertEquals("cas1", cache.get(P + "obj"));
			assertNull(cache.gets(P + "missing"));
		} finally {
			delete("obj", "n1", "n2", "b1");
		}
	}

	@Test
	public void missCallbacksLoadStoreAndReturn() throws Exception {
		delete("rt1", "rt2", "rt3");
		try {
			final AtomicInteger loads = new AtomicInteger();
			// The loader runs only on a miss and its result is stored. The second call therefore
			// returns the first value without calling its own loader, and the counter stays at 1.
			assertEquals("loaded-" + P + "rt1", cache.get(P + "rt1", key -> {
				loads.incrementAndGet();
				return "loaded-" + key;
			}));
			assertEquals("loaded-" + P + "rt1", cache.get(P + "rt1", key -> {
				loads.incrementAndGet();
				return "again";
			}));
			assertEquals(1, loads.get());

			final List<Collection<String>> asked = new ArrayList<Collection<String>>();
			// The bulk loader is called once, with only the keys that missed, in request order.
			// Keys it does not return, such as rt3, stay absent. Keys it does return are stored,
			// as the single get below confirms.
			Map<String, Object> bulk = cache.getBulk(Arrays.asList(P + "rt1", P + "rt2", P + "rt3"), keys -> {
				asked.add(new ArrayList<String>(keys));
				return Collections.<String, Object> singletonMap(P + "rt2", "loaded2");
			});
			assertEquals(Collections.singletonList(Arrays.asList(P + "rt2", P + "rt3")), asked);
			assertEquals(2, bulk.size());
			assertEquals("loaded2", bulk.get(P + "rt2"));
			assertEquals("loaded2", cache.get(P + "rt2"));
		} finally {
			delete("rt1", "rt2", "rt3");
		}
	}

	@Test
	public void badKeysAndUnknownGroup() {
		// Null and empty keys are rejected with IllegalArgumentException by reads and writes
		// alike, and one null inside a bulk list rejects the whole call.
		for (String key : Arrays.asList(null, "")) {
			try {
				cache.get(key);
				fail();
			} catch (IllegalArgumentException expected) {
			}
			try {
				cache.set(key, "v", 0);
				fail();
			} catch (IllegalArgumentException expected) {
			}
		}
		try {
			cache.getBulk(Arrays.asList(P + "ok", null));
			fail();
		} catch (IllegalArgumentException expected) {
		}
		assertNull(NxCacheClient.MEMCACHED.getCacheClient("no-such-group"));
	}

	@Test
	public void reloadShutsTheReplacedClients() throws Exception {
		// Counts the IO threads before reloading. The old clients must be shut down, so the count
		// is polled for up to 50 × 100 ms until it falls back to the starting number.
		int threads = memcachedIoThreads();
		MemcachedClientFactory factory = (MemcachedClientFactory) NxCacheClient.MEMCACHED.getCacheClientFactory();
		factory.reload(new File(getClass().getResource("/mem-cache-conf.xml").toURI()));
		for (int i = 0; i < 50 && memcachedIoThreads() > threads; i++) {
			Thread.sleep(100);
		}
		assertEquals(threads, memcachedIoThreads());
		// Looks the group up again after the reload; a write through the rebuilt client must still
		// succeed.
		assertTrue(NxCacheClient.MEMCACHED.getCacheClient("default").set(P + "reload", "v", 1).get());
	}

	/**
	 * Counts every live thread whose name starts with "Memcached IO".
	 */
	private static int memcachedIoThreads() {
		int count = 0;
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getName().startsWith("Memcached IO")) {
				count++;
			}
		}
		return count;
	}
}
