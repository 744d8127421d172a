/*
 * Walks one list through push, pushx, pop, index, remove, trim and rpoplpush on the default
 * client, checking lengths and contents after each step.
 */
package com.nx.commons.cache.redis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;

public class ListCommandTest {

    private static final ReturnType IGNORE = ReturnType.IGNORE_RETURN;

    private final NxRedis redis = RedisClientFactory.getInstance().getRedisClient("default");

    @After
    public void cleanUp() {
        redis.del("rt_list", "rt_list_dst");
    }

    @Test
    public void lists() {
        // lpushx does nothing on a missing key and reports length 0.
        assertEquals(0, redis.lpushx("rt_list", IGNORE, "x"));
        assertEquals(2, redis.rpush("rt_list", IGNORE, "b", "c"));
        assertEquals(3, redis.lpush("rt_list", IGNORE, "a"));
        assertEquals(4, redis.rpushx("rt_list", IGNORE, "d"));
        // The list is now z,a,b,c,d, and popping both ends leaves a,b,c.
        assertEquals(5, redis.lpushx("rt_list", IGNORE, "z"));
        assertEquals("z", redis.lpop("rt_list"));
        assertEquals("d", redis.rpop("rt_list"));
        assertEquals(3, redis.llen("rt_list"));
        assertEquals(Arrays.asList("a", "b", "c"), redis.lrange("rt_list", 0, -1));

        assertTrue(redis.lset("rt_list", 1, "a"));
        assertEquals("a", redis.lindex("rt_list", 1));
        // After lset the list is a,a,c. Count 0 removes every a, which leaves c.
        assertEquals(2, redis.lrem("rt_list", 0, "a", IGNORE));
        redis.rpush("rt_list", IGNORE, "e", "f");
        // Trimming c,e,f to indexes 1..2 inclusive gives e,f.
        assertTrue(redis.ltrim("rt_list", 1, 2));
        assertEquals(Arrays.asList("e", "f"), redis.lrange("rt_list", 0, -1));

        assertEquals("f", redis.rpoplpush("rt_list", "rt_list_dst"));
        assertEquals(Collections.singletonList("e"), redis.lrange("rt_list", 0, -1));
        assertEquals(Collections.singletonList("f"), redis.lrange("rt_list_dst", 0, -1));
    }
}
