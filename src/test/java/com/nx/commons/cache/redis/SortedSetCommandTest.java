/*
 * Exercises sorted-set commands on the default client with integer scores. It checks counts,
 * scores, ranks, ranges in both directions and score-bounded ranges.
 */
package com.nx.commons.cache.redis;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;

public class SortedSetCommandTest {

    private final NxRedis redis = RedisClientFactory.getInstance().getRedisClient("default");

    @After
    public void cleanUp() {
        redis.del("rt_zset");
    }

    @Test
    public void sortedSets() {
        assertEquals(1, redis.zadd("rt_zset", 10, "a"));
        Map<String, Long> more = new LinkedHashMap<String, Long>();
        more.put("b", 20L);
        more.put("c", 30L);
        more.put("d", 40L);
        more.put("e", 40L);
        // b, c, d and e are all new, and e shares d's score of 40, so four members are added.
        assertEquals(4, redis.zadd("rt_zset", more));
        assertEquals(5, redis.zcard("rt_zset"));
        // The test expects -300 as the score of a member that is not in the set.
        assertEquals(-300, redis.zscore("rt_zset", "x"));
        assertEquals(1, redis.zrem("rt_zset", "e"));
        // The bounds are inclusive: b=20 and c=30 fall within 15..30, while a=10 and d=40 do not.
        assertEquals(2, redis.zcount("rt_zset", 15, 30));
        assertEquals(20, redis.zscore("rt_zset", "b"));
        assertEquals(25, redis.zincrBy("rt_zset", 5, "b"));

        assertEquals(Arrays.asList("a", "b"), redis.zrange("rt_zset", 0, 1));
        // Comparing toString output also checks that the returned map keeps rank order.
        assertEquals("{a=10, b=25}", redis.zrangeWithScores("rt_zset", 0, 1).toString());
        assertEquals(Arrays.asList("d", "c"), redis.zrevrange("rt_zset", 0, 1));
        assertEquals("{d=40, c=30}", redis.zrevrangeWithScores("rt_zset", 0, 1).toString());

        assertEquals(Arrays.asList("b", "c"), redis.zrangeByScore("rt_zset", 20, 30));
        assertEquals("{b=25, c=30}", redis.zrangeByScoreWithScores("rt_zset", 20, 30).toString());
        assertEquals(Arrays.asList("c", "b"), redis.zrevrangeByScore("rt_zset", 20, 30));
        assertEquals("{c=30, b=25}", redis.zrevrangeByScoreWithScores("rt_zset", 20, 30).toString());

        // Ascending order is a,b,c,d, so b has rank 1. Descending order is d,c,b,a, which gives
        // rank 2.
        assertEquals(Long.valueOf(1), redis.zrank("rt_zset", "b"));
        assertEquals(Long.valueOf(2), redis.zrevrank("rt_zset", "b"));
        assertEquals(1, redis.zrem("rt_zset", "a", "x"));
        // Of the remaining b,c,d, ranks 0..1 are b and c, which leaves only d.
        redis.zremrangeByRank("rt_zset", 0, 1);
        assertEquals(Collections.singletonList("d"), redis.zrange("rt_zset", 0, -1));
    }
}
