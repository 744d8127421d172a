/*
 * Checks key-level commands (type, exists, expire and del) on the default client. Also checks that
 * a pooled connection closed by the server is dropped after its first failure and not handed out
 * again.
 */
package com.nx.commons.cache.redis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.nx.commons.cache.redis.codec.HashValueType;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.exceptions.JedisConnectionException;

public class KeyCommandTest {

    private final NxRedis redis = RedisClientFactory.getInstance().getRedisClient("default");

    @After
    public void cleanUp() {
        redis.del("rt_key_str", "rt_key_list", "rt_key_set", "rt_key_zset", "rt_key_hash");
    }

    @Test
    public void keys() throws InterruptedException {
        // type reports NONE for a key that does not exist. Each later assertion follows a write of
        // the matching Redis type.
        assertEquals(DateType.NONE, redis.type("rt_key_str"));
        redis.set("rt_key_str", "v");
        redis.rpush("rt_key_list", ReturnType.IGNORE_RETURN, "a");
        redis.sadd("rt_key_set", ReturnType.IGNORE_RETURN, "a");
        redis.zadd("rt_key_zset", 1, "a");
        redis.hset("rt_key_hash", "f", "v", HashValueType.STRING);
        assertEquals(DateType.STRING, redis.type("rt_key_str"));
        assertEquals(DateType.LIST, redis.type("rt_key_list"));
        assertEquals(DateType.SET, redis.type("rt_key_set"));
        assertEquals(DateType.ZSET, redis.type("rt_key_zset"));
        assertEquals(DateType.HASH, redis.type("rt_key_hash"));

        assertTrue(redis.exists("rt_key_str"));
        redis.expire("rt_key_str", 1, TimeUnit.SECONDS);
        // The 1.5 s sleep leaves a margin over the 1 s TTL before exists is checked.
        Thread.sleep(1500);
        assertFalse(redis.exists("rt_key_str"));

        // rt_key_str has already expired, so only the other four keys are counted.
        assertEquals(4, redis.del("rt_key_str", "rt_key_list", "rt_key_set", "rt_key_zset", "rt_key_hash"));
        assertFalse(redis.exists("rt_key_list"));
    }

    @Test
    public void brokenConnectionIsNotPooledAgain() {
        redis.set("rt_key_str", "v");
        Jedis admin = new Jedis("127.0.0.1", 6379);
        for (String client : admin.clientList().split("\n")) {
            // Every connection except this admin one is killed; the admin connection's CLIENT LIST
            // entry shows cmd=client. The regex keeps only the addr= value of each line.
            if (!client.contains("cmd=client")) {
                admin.clientKill(client.replaceAll(".*\\baddr=(\\S+).*", "$1"));
            }
        }
        admin.disconnect();
        // The first command on the killed connection must fail. The get after it succeeds only if
        // that broken connection was not returned to the pool.
        try {
            redis.get("rt_key_str");
            fail();
        } catch (JedisConnectionException e) {
            // the server closed the pooled connection
        }
        assertEquals("v", redis.get("rt_key_str"));
    }
}
