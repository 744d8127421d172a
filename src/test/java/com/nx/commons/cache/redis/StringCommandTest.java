/*
 * Tests string commands on the default client: object values, conditional and multi-key sets,
 * counters, expiry and bit access.
 */
package com.nx.commons.cache.redis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;

public class StringCommandTest {

    private final NxRedis redis = RedisClientFactory.getInstance().getRedisClient("default");

    @After
    public void cleanUp() {
        redis.del("rt_str_obj", "rt_str_nx", "rt_str_m1", "rt_str_m2", "rt_str_m3", "rt_str_cnt", "rt_str_ex", "rt_str_bits");
    }

    @Test
    public void strings() {
        Date date = new Date();
        // A Date is stored and read back equal, so non-string values round-trip through the
        // client.
        redis.set("rt_str_obj", date);
        assertEquals(date, redis.get("rt_str_obj"));

        assertTrue(redis.setnx("rt_str_nx", "a"));
        assertFalse(redis.setnx("rt_str_nx", "b"));
        assertEquals("a", redis.getset("rt_str_nx", "c"));
        assertEquals("c", redis.get("rt_str_nx"));

        Map<String, Object> values = new LinkedHashMap<String, Object>();
        values.put("rt_str_m1", 1);
        values.put("rt_str_m2", "two");
        redis.mset(values);
        Map<String, Object> got = redis.mget("rt_str_m1", "rt_str_missing", "rt_str_m2");
        // got equals values only if the missing key is left out of the map, not mapped to null.
        assertEquals(values, got);

        values.put("rt_str_m3", 3);
        // rt_str_m1 and rt_str_m2 already exist, so msetnx writes none of the three keys, not even
        // the new rt_str_m3.
        assertFalse(redis.msetnx(values));
        assertNull(redis.get("rt_str_m3"));
        values.remove("rt_str_m1");
        values.remove("rt_str_m2");
        assertTrue(redis.msetnx(values));
        assertEquals(3, (int) redis.<Integer> get("rt_str_m3"));

        assertEquals(Long.valueOf(1), redis.incr("rt_str_cnt"));
        // The counter goes to 1, then 1 + 10 = 11, then 11 - 4 = 7.
        assertEquals(Long.valueOf(11), redis.incrBy("rt_str_cnt", 10));
        assertEquals(Long.valueOf(7), redis.decrBy("rt_str_cnt", 4));
    }

    @Test
    public void setexExpires() throws InterruptedException {
        redis.setex("rt_str_ex", "v", 1, TimeUnit.SECONDS);
        assertEquals("v", redis.get("rt_str_ex"));
        // The 1.5 s sleep gives a margin over the 1 s TTL.
        Thread.sleep(1500);
        assertNull(redis.get("rt_str_ex"));
    }

    @Test
    public void bits() {
        // setbit returns the previous bit: false on a new key, and true when bit 14, just set, is
        // cleared.
        assertFalse(redis.setbit("rt_str_bits", 1, true));
        redis.setbit("rt_str_bits", 9, true);
        redis.setbit("rt_str_bits", 14, true);
        assertTrue(redis.setbit("rt_str_bits", 14, false));
        assertTrue(redis.getbit("rt_str_bits", 9));
        assertFalse(redis.getbit("rt_str_bits", 14));

        java.util.BitSet expected = new java.util.BitSet();
        expected.set(1);
        expected.set(9);
        // Only bits 1 and 9 remain set. A plain java.util.BitSet compares equal to the returned
        // subclass because equality looks only at the bits.
        assertEquals(expected, redis.getbit("rt_str_bits"));
        // A missing key yields an empty bit set, not null.
        assertTrue(redis.getbit("rt_str_missing").isEmpty());
    }
}
