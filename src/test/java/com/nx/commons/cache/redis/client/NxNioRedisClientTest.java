package com.nx.commons.cache.redis.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.nx.commons.cache.redis.BitSet;
import com.nx.commons.cache.redis.DateType;
import com.nx.commons.cache.redis.RedisClientFactory;
import com.nx.commons.cache.redis.ReturnType;
import com.nx.commons.cache.redis.client.config.RedisNodeConfig;
import com.nx.commons.cache.redis.client.core.nio.redis.RedisClient;
import com.nx.commons.cache.redis.client.core.nio.redis.RedisException;
import com.nx.commons.cache.redis.codec.HashValueType;

import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;

@SuppressWarnings("deprecation")
public class NxNioRedisClientTest {

    /** the hash commands are left to the caller */
    static class NioClient extends NxNioRedisClient {
        NioClient(RedisClient redisClient, RedisNodeConfig nodeConfig) {
            super(redisClient, nodeConfig);
        }
        /**
         * Each codec-based hash method, and zremrangeByRank, gets a body that throws, so no test
         * may call them. hincrBy, hkeys, hlen, hexists and hdel are not overridden, and
         * keysAndHashes uses them.
         */
        public boolean hset(String key, String field, Object value, HashValueType codec) { throw new UnsupportedOperationException(); }
        public boolean hsetnx(String key, String field, Object value, HashValueType codec) { throw new UnsupportedOperationException(); }
        public boolean hmset(String key, Map<String, Object> map, HashValueType codec) { throw new UnsupportedOperationException(); }
        public <T> T hget(String key, String field, HashValueType codec) { throw new UnsupportedOperationException(); }
        public <T> List<T> hmget(String key, HashValueType codec, String... fields) { throw new UnsupportedOperationException(); }
        public <V> Map<String, V> hgetall(String key, HashValueType codec) { throw new UnsupportedOperationException(); }
        public <V> List<V> hvals(String key, HashValueType codec) { throw new UnsupportedOperationException(); }
        public void zremrangeByRank(String key, int start, int end) { throw new UnsupportedOperationException(); }
    }

    /**
     * A new RedisClient is created per test instance, and cleanUp's shutdown closes the
     * connections it opened.
     */
    private final NioClient redis = new NioClient(new RedisClient("127.0.0.1", 6379), nodeConfig());

    /**
     * The names nx-commons and default match the factory's default node, which is what
     * readByBlockingClient relies on to find the same key.
     */
    private static RedisNodeConfig nodeConfig() {
        RedisNodeConfig config = new RedisNodeConfig();
        config.setApplicationName("nx-commons");
        config.setName("default");
        return config;
    }

    @After
    public void cleanUp() {
        redis.del("nio_s", "nio_nx", "nio_m1", "nio_m2", "nio_m3", "nio_cnt", "nio_ex", "nio_bits", "nio_z", "nio_set",
                "nio_set2", "nio_l", "nio_l2", "nio_h");
        // Shutdown comes after del because the deletions still need this client's connections.
        redis.shutdown();
    }

    @Test
    public void strings() throws InterruptedException {
        redis.set("nio_s", 42);
        assertEquals(42, (int) redis.<Integer> get("nio_s"));
        assertTrue(redis.setnx("nio_nx", "a"));
        assertFalse(redis.setnx("nio_nx", "b"));
        assertEquals("a", redis.getset("nio_nx", "c"));

        Map<String, Object> values = new LinkedHashMap<String, Object>();
        values.put("nio_m1", 1);
        values.put("nio_m2", "two");
        redis.mset(values);
        // The missing key is left out of the mget result, so the result equals the two-entry map.
        assertEquals(values, redis.mget("nio_m1", "nio_missing", "nio_m2"));
        values.put("nio_m3", 3);
        // nio_m1 and nio_m2 exist, so msetnx fails as a whole and nio_m3 stays unset.
        assertFalse(redis.msetnx(values));
        assertNull(redis.get("nio_m3"));
        // Narrowing the map to nio_m3 alone lets the second msetnx succeed.
        values.keySet().retainAll(Arrays.asList("nio_m3"));
        assertTrue(redis.msetnx(values));
        assertEquals(3, (int) redis.<Integer> get("nio_m3"));

        assertEquals(Long.valueOf(1), redis.incr("nio_cnt"));
        assertEquals(Long.valueOf(11), redis.incrBy("nio_cnt", 10));
        assertEquals(Long.valueOf(7), redis.decrBy("nio_cnt", 4));

        redis.setex("nio_ex", "v", 1, TimeUnit.SECONDS);
        redis.expire("nio_s", 1, TimeUnit.SECONDS);
        assertEquals("v", redis.get("nio_ex"));
        // The 1.5 s sleep is past both 1 s TTLs, the one from setex and the one added by expire.
        Thread.sleep(1500);
        assertNull(redis.get("nio_ex"));
        assertFalse(redis.exists("nio_s"));
    }

    @Test
    public void readByBlockingClient() {
        redis.set("nio_s", "from nio");
        // The blocking client from the factory reads the value the nio client wrote, so both
        // clients resolve the key to the same raw key.
        assertEquals("from nio", RedisClientFactory.getInstance().getRedisClient("default").get("nio_s"));
    }

    @Test
    public void bits() {
        // setbit returns the old bit, which is false on a new key.
        assertFalse(redis.setbit("nio_bits", 0, true));
        redis.setbit("nio_bits", 5, true);
        redis.setbit("nio_bits", 9, true);
        assertTrue(redis.getbit("nio_bits", 9));
        assertFalse(redis.getbit("nio_bits", 8));
        BitSet bits = redis.getbit("nio_bits");
        // Bits 0 and 5 lie in the first byte and bit 9 in the second, numbered from the high bit
        // of byte 0 as BitSet.valueOf does.
        assertEquals("{0, 5, 9}", bits.toString());
    }

    @Test
    public void sortedSets() {
        assertEquals(1, redis.zadd("nio_z", 10, "a"));
        Map<String, Long> scores = new LinkedHashMap<String, Long>();
        scores.put("b", 20L);
        scores.put("c", 20L);
        // b and c both score 20 and are both new, which gives 2.
        assertEquals(2, redis.zadd("nio_z", scores));
        assertEquals(3, redis.zcard("nio_z"));
        assertEquals(2, redis.zcount("nio_z", 15, 25));
        // c moves from 20 to 25, which makes it last in ascending order.
        assertEquals(25, redis.zincrBy("nio_z", 5, "c"));
        assertEquals(25, redis.zscore("nio_z", "c"));
        // The test expects a missing member to score -300, the same as with the blocking client.
        assertEquals(-300, redis.zscore("nio_z", "x"));
        assertEquals(Arrays.asList("a", "b", "c"), redis.zrange("nio_z", 0, -1));
        assertEquals(Arrays.asList("c", "b", "a"), redis.zrevrange("nio_z", 0, -1));
        assertEquals("{a=10, b=20}", redis.zrangeWithScores("nio_z", 0, 1).toString());
        // In descending score order c=25 comes before b=20, and a=10 falls outside indexes 0..1.
        assertEquals("{c=25, b=20}", redis.zrevrangeWithScores("nio_z", 0, 1).toString());
        assertEquals(Arrays.asList("b", "c"), redis.zrangeByScore("nio_z", 15, 30));
        assertEquals(Arrays.asList("c", "b"), redis.zrevrangeByScore("nio_z", 15, 30));
        assertEquals("{b=20, c=25}", redis.zrangeByScoreWithScores("nio_z", 15, 30).toString());
        assertEquals("{c=25, b=20}", redis.zrevrangeByScoreWithScores("nio_z", 15, 30).toString());
        // a has the lowest score, so among three members its rank is 0 ascending and 2 descending.
        assertEquals(Long.valueOf(0), redis.zrank("nio_z", "a"));
        assertEquals(Long.valueOf(2), redis.zrevrank("nio_z", "a"));
        assertEquals(2, redis.zrem("nio_z", "a", "b"));
    }

    @Test
    public void sets() {
        // With NEED_RETURN, sadd reports the number of new members, here 3.
        assertEquals(3, redis.sadd("nio_set", ReturnType.NEED_RETURN, "a", "b", "c"));
        assertTrue(redis.sismember("nio_set", "a"));
        assertEquals(new HashSet<String>(Arrays.asList("a", "b", "c")), redis.smembers("nio_set"));
        // srandmember is random, so only membership and the requested count are checked.
        assertTrue(redis.smembers("nio_set").contains(redis.srandmember("nio_set")));
        assertEquals(2, redis.srandmember("nio_set", 2).size());
        assertTrue(redis.smove("nio_set", "nio_set2", "a"));
        assertEquals(1, redis.srem("nio_set", ReturnType.NEED_RETURN, "b"));
        assertEquals(1, redis.scard("nio_set"));
        // After a is moved and b is removed, c is the only member, so spop is deterministic.
        assertEquals("c", redis.spop("nio_set"));
    }

    @Test
    public void lists() {
        // lpushx on a missing key adds nothing and reports 0.
        assertEquals(0, redis.lpushx("nio_l", ReturnType.NEED_RETURN, "x"));
        redis.rpush("nio_l", ReturnType.IGNORE_RETURN, "b", "c");
        redis.lpush("nio_l", ReturnType.IGNORE_RETURN, "a");
        // After rpush b,c and lpush a, the list is a,b,c. rpushx c makes it a,b,c,c, with length
        // 4.
        assertEquals(4, redis.rpushx("nio_l", ReturnType.NEED_RETURN, "c"));
        assertEquals(Arrays.asList("a", "b", "c", "c"), redis.lrange("nio_l", 0, -1));
        // Count 0 removes every c, which leaves a,b. lset then turns it into a,B.
        assertEquals(2, redis.lrem("nio_l", 0, "c", ReturnType.NEED_RETURN));
        assertTrue(redis.lset("nio_l", 1, "B"));
        assertEquals("B", redis.lindex("nio_l", 1));
        // B moves from the tail to nio_l2, which leaves a.
        assertEquals("B", redis.rpoplpush("nio_l", "nio_l2"));
        redis.rpush("nio_l", ReturnType.IGNORE_RETURN, "d", "e");
        // Trimming a,d,e to 0..1 leaves a,d, so lpop gives a and rpop gives d.
        assertTrue(redis.ltrim("nio_l", 0, 1));
        assertEquals(2, redis.llen("nio_l"));
        assertEquals("a", redis.lpop("nio_l"));
        assertEquals("d", redis.rpop("nio_l"));
    }

    @Test
    public void keysAndHashes() {
        redis.set("nio_s", "v");
        // hincrBy on a missing field starts from 0: first 2, then 2 + 3 = 5.
        redis.hincrBy("nio_h", "a", 2);
        assertEquals(5, redis.hincrBy("nio_h", "a", 3));
        redis.hincrBy("nio_h", "b", 1);
        assertEquals(new HashSet<String>(Arrays.asList("a", "b")), redis.hkeys("nio_h"));
        assertEquals(2, redis.hlen("nio_h"));
        assertTrue(redis.hexists("nio_h", "a"));
        // Of a and z only a exists, so hdel counts 1.
        assertEquals(1, redis.hdel("nio_h", "a", "z"));
        assertFalse(redis.hexists("nio_h", "a"));

        assertEquals(DateType.STRING, redis.type("nio_s"));
        assertEquals(DateType.HASH, redis.type("nio_h"));
        assertEquals(DateType.NONE, redis.type("nio_missing"));
        assertTrue(redis.exists("nio_s"));
        // nio_missing does not exist, so del counts only the other two keys.
        assertEquals(2, redis.del("nio_s", "nio_h", "nio_missing"));
        assertFalse(redis.exists("nio_s"));
    }

    @Test
    public void failedCommandThrowsItsCause() {
        redis.set("nio_s", "v");
        try {
            // The server rejects zcard on a string key. The test expects a RedisException carrying
            // the server's WRONGTYPE message.
            redis.zcard("nio_s");
            fail();
        } catch (RedisException e) {
            assertTrue(e.getMessage().startsWith("WRONGTYPE"));
        }
    }

    @Test(expected = RedisException.class)
    public void shutdownClosesConnections() {
        // A separate client is used, so the one cleanUp relies on stays open.
        NioClient client = new NioClient(new RedisClient("127.0.0.1", 6379), nodeConfig());
        client.shutdown();
        // Once shutdown has closed the connections, any command is expected to throw
        // RedisException.
        client.get("nio_s");
    }
}
