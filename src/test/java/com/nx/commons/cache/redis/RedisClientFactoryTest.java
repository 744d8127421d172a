/*
 * Checks that two named nodes from RedisClientFactory keep separate values for the same key, and
 * that an unknown node name fails with a fixed message.
 */
package com.nx.commons.cache.redis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import redis.clients.jedis.Jedis;

public class RedisClientFactoryTest {

    @Test
    public void twoNodesKeepTheirKeysApart() {
        NxRedis first = RedisClientFactory.getInstance().getRedisClient("default");
        NxRedis second = RedisClientFactory.getInstance().getRedisClient("second");
        Jedis jedis = new Jedis("127.0.0.1", 6379);
        try {
            first.set("rt_factory", "one");
            second.set("rt_factory", "two");
            assertEquals("one", first.get("rt_factory"));
            assertEquals("two", second.get("rt_factory"));
            // The raw key, seen through a plain Jedis connection, carries the app name and node
            // name in front of the caller's key.
            assertTrue(jedis.exists("nx-commons#default#_rt_factory"));
        } finally {
            first.del("rt_factory");
            second.del("rt_factory");
            jedis.disconnect();
        }
    }

    @Test
    public void unknownNameThrows() {
        try {
            RedisClientFactory.getInstance().getRedisClient("rt_no_such_node");
            fail();
        } catch (IllegalArgumentException e) {
            // The exception message text is compared exactly.
            assertEquals("no group found for : rt_no_such_node", e.getMessage());
        }
    }
}
