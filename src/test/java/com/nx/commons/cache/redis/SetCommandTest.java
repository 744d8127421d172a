/*
 * Covers set commands on the default client, from add and remove through random picks, move and
 * pop.
 */
package com.nx.commons.cache.redis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Test;

public class SetCommandTest {

    private static final ReturnType IGNORE = ReturnType.IGNORE_RETURN;

    private final NxRedis redis = RedisClientFactory.getInstance().getRedisClient("default");

    @After
    public void cleanUp() {
        redis.del("rt_set", "rt_set_dst");
    }

    @Test
    public void sets() {
        Set<String> ab = new HashSet<String>(Arrays.asList("a", "b"));
        assertEquals(3, redis.sadd("rt_set", IGNORE, "a", "b", "c"));
        // Only c was a member, so removing c and x counts 1.
        assertEquals(1, redis.srem("rt_set", IGNORE, "c", "x"));
        assertEquals(ab, redis.smembers("rt_set"));
        assertTrue(redis.sismember("rt_set", "a"));
        assertFalse(redis.sismember("rt_set", "c"));
        assertEquals(2, redis.scard("rt_set"));

        // srandmember picks at random, so only membership is asserted, not which member comes
        // back.
        assertTrue(ab.contains(redis.srandmember("rt_set")));
        Set<String> one = redis.srandmember("rt_set", 1);
        assertEquals(1, one.size());
        assertTrue(ab.containsAll(one));

        assertTrue(redis.smove("rt_set", "rt_set_dst", "a"));
        // x is not in rt_set, so smove returns false and moves nothing.
        assertFalse(redis.smove("rt_set", "rt_set_dst", "x"));
        assertEquals(Collections.singleton("a"), redis.smembers("rt_set_dst"));
        // b is the only member left, so the random choice of spop is fixed.
        assertEquals("b", redis.spop("rt_set"));
        assertEquals(0, redis.scard("rt_set"));
    }
}
