/*
 * Exercises hash commands of the default NxRedis client against a live server, covering each
 * HashValueType codec and the field encoders. cleanUp deletes both keys after every test, so each
 * test starts without either hash.
 */
package com.nx.commons.cache.redis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.nx.commons.cache.redis.codec.HashValueType;
import com.nx.commons.cache.redis.encoder.IntegerFieldEncoder;
import com.nx.commons.cache.redis.encoder.LongFieldEncoder;
import com.nx.commons.cache.redis.encoder.StringFieldEncoder;
import com.nx.commons.cache.redis.parameter.FieldParameter;
import com.nx.commons.cache.redis.parameter.FieldParameterFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;

public class HashCommandTest {

    private final NxRedis redis = RedisClientFactory.getInstance().getRedisClient("default");

    @After
    public void cleanUp() {
        redis.del("rt_hash", "rt_hash_int");
    }

    @Test
    public void eachValueType() {
        FieldParameter age = FieldParameterFactory.createIntegerField("age");
        FieldParameter visits = FieldParameterFactory.createLongField("visits");
        FieldParameter name = FieldParameterFactory.createStringField("name");
        FieldParameter tags = FieldParameterFactory.createObjectField("tags");

        assertTrue(redis.hset("rt_hash", age.getFieldName(), 30, age.getCodec()));
        // age already exists, so hsetnx returns false and 31 is not written. The hincrBy below
        // therefore starts from 30.
        assertFalse(redis.hsetnx("rt_hash", age.getFieldName(), 31, age.getCodec()));
        assertTrue(redis.hsetnx("rt_hash", visits.getFieldName(), 5L, visits.getCodec()));
        redis.hset("rt_hash", name.getFieldName(), "张三", name.getCodec());
        redis.hset("rt_hash", tags.getFieldName(), new ArrayList<String>(Arrays.asList("x", "y")), tags.getCodec());

        // These fields were written through the integer and long codecs, and the test expects
        // hincrBy to accept them as numbers: 30 + 2 = 32 and 5 + 2 = 7.
        assertEquals(32, redis.hincrBy("rt_hash", "age", 2));
        assertEquals(7, redis.hincrBy("rt_hash", "visits", 2));
        assertEquals(Integer.valueOf(32), redis.hget("rt_hash", "age", HashValueType.INT));
        assertEquals(Long.valueOf(7), redis.hget("rt_hash", "visits", HashValueType.LONG));
        assertEquals("张三", redis.hget("rt_hash", "name", HashValueType.STRING));
        assertEquals(Arrays.asList("x", "y"), redis.hget("rt_hash", "tags", HashValueType.OBJECT));
        // hmget keeps one slot per requested field, with null for a field that does not exist.
        assertEquals(Arrays.asList("张三", null), redis.hmget("rt_hash", HashValueType.STRING, "name", "missing"));

        // 编码器把字段文本转成值，空字段为-1
        assertEquals(Integer.valueOf(32), IntegerFieldEncoder.getInstance().encode(redis.<String> hget("rt_hash", "age", HashValueType.STRING)));
        // A field that does not exist also encodes to -1, not only an empty string.
        assertEquals(Long.valueOf(-1), LongFieldEncoder.getInstance().encode(redis.<String> hget("rt_hash", "missing", HashValueType.STRING)));
        assertEquals(Integer.valueOf(-1), IntegerFieldEncoder.getInstance().encode(""));
        assertEquals("张三", StringFieldEncoder.getInstance().encode(redis.<String> hget("rt_hash", "name", HashValueType.STRING)));

        // Four fields exist at this point: age, visits, name and tags.
        assertEquals(4, redis.hlen("rt_hash"));
        assertTrue(redis.hexists("rt_hash", "name"));
        // Only name existed, so deleting two fields counts 1.
        assertEquals(1, redis.hdel("rt_hash", "name", "missing"));
        assertFalse(redis.hexists("rt_hash", "name"));
        assertEquals(new HashSet<String>(Arrays.asList("age", "visits", "tags")), redis.hkeys("rt_hash"));
    }

    @Test
    public void wholeHash() {
        Map<String, Object> hash = new HashMap<String, Object>();
        hash.put("a", 1);
        hash.put("b", 2);
        // The whole map is written with one codec, and hgetall is expected to decode it back to
        // equal Integer values.
        assertTrue(redis.hmset("rt_hash_int", hash, HashValueType.INT));
        assertEquals(hash, redis.hgetall("rt_hash_int", HashValueType.INT));
        List<Integer> values = redis.hvals("rt_hash_int", HashValueType.INT);
        // The order of hvals is not fixed, so the values are sorted before comparing.
        Collections.sort(values);
        assertEquals(Arrays.asList(1, 2), values);
    }
}
