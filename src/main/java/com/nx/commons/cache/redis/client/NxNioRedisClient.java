/*
 * Deprecated NxRedis implementation that sends each command over connections opened from an
 * asynchronous Redis client library. The constructor opens two asynchronous connections, one with
 * ObjectCodec used by most commands and one with the default codec used for bit access, plus one
 * blocking ObjectCodec connection. Each key is turned into the node-prefixed form by
 * generateRealCacheKey before it is sent, while hash fields and members are sent as given.
 * Commands whose result is needed block on the returned Future through futureGet, which turns
 * interruption and execution failures into the library's Redis exceptions. set, setex, expire and
 * mset return without waiting on their reply future, and shutdown closes the whole RedisClient.
 */
package com.nx.commons.cache.redis.client;

import com.nx.commons.cache.redis.BitSet;
import com.nx.commons.cache.redis.DateType;
import com.nx.commons.cache.redis.NxRedis;
import com.nx.commons.cache.redis.ReturnType;
import com.nx.commons.cache.redis.client.config.RedisNodeConfig;
import com.nx.commons.cache.redis.client.core.nio.redis.RedisAsyncConnection;
import com.nx.commons.cache.redis.client.core.nio.redis.RedisClient;
import com.nx.commons.cache.redis.client.core.nio.redis.RedisCommandInterruptedException;
import com.nx.commons.cache.redis.client.core.nio.redis.RedisConnection;
import com.nx.commons.cache.redis.client.core.nio.redis.RedisException;
import com.nx.commons.cache.redis.client.core.nio.redis.codec.ObjectCodec;
import com.nx.commons.lang.util.StringUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * redis客户端
 */
@Deprecated
public abstract class NxNioRedisClient implements NxRedis {

    /**
     * Returned by futureGetLong when the caller passes IGNORE_RETURN, in place of the server's
     * count.
     */
    private static final long DEFAULT_LONG_RETURN = 0L;
    /**
     * Matched ignoring case against status replies, so a reply of "OK" counts as success.
     */
    private static final String STR_OK = "ok";

    /**
     * Connection with ObjectCodec, used for every command here except the three bit operations.
     */
    private final RedisAsyncConnection<String, Object> binaryClient;
    /**
     * Connection with the default codec, used only by setbit, getbit and the whole-value bit read.
     */
    private final RedisAsyncConnection<String, String> stringClient;
    private final RedisConnection<String, Object> transClient;
    /**
     * Held so that shutdown can close the client that opened all three connections.
     */
    private final RedisClient redisClient;
    /**
     * Source of the key prefix added to every key.
     */
    private final RedisNodeConfig nodeConfig;

    public NxNioRedisClient(RedisClient redisClient, RedisNodeConfig nodeConfig) {
        binaryClient = redisClient.connectAsync(new ObjectCodec());
        stringClient = redisClient.connectAsync();
        transClient = redisClient.connect(new ObjectCodec());
        this.redisClient = redisClient;
        this.nodeConfig = nodeConfig;
    }

    private RedisAsyncConnection<String, Object> getBinaryClient() {
        return binaryClient;
    }

    private RedisConnection<String, Object> getTransClient() {
        return transClient;
    }

    private RedisAsyncConnection<String, String> getStringClient() {
        return stringClient;
    }

    /**
     * Blocks the calling thread until the reply arrives, with no timeout.
     */
    private <T> T futureGet(Future<T> future) {
        try {
            return future.get();
        } catch (InterruptedException e) {
            // Catching InterruptedException clears the thread's interrupt flag, so it is set again
            // here for code further up the stack to see.
            Thread.currentThread().interrupt();
            throw new RedisCommandInterruptedException(e);
        } catch (ExecutionException e) {
            // The ExecutionException is unwrapped so the RedisException carries the command's own
            // cause and message.
            throw new RedisException(e.getCause().getMessage(), e.getCause());
        }
    }

    private boolean futureGetBoolean(Future<String> future) {
        String val = futureGet(future);
        // A null reply also yields false, since equalsIgnoreCase returns false for null.
        return STR_OK.equalsIgnoreCase(val);
    }

    private long futureGetLong(Future<Long> future, ReturnType type) {
        // With IGNORE_RETURN the future is never awaited, so the caller gets 0 at once whatever
        // the server later replies.
        return type == ReturnType.NEED_RETURN ? futureGet(future).longValue() : DEFAULT_LONG_RETURN;
    }

    protected String generateRealCacheKey(String key) {
        // Joins the node's prefix and the caller's key with an underscore separator, for example
        // prefix "app" and key "user1" give "app_user1".
        return StringUtil.join("_", nodeConfig.getCacheKeyPrefix(), key);
    }

    /**
     * Builds a new map sized to the input, prefixing each key and keeping each value; the caller's
     * map is left unchanged.
     */
    private Map<String, Object> generateRealCacheKeyMap(Map<String, ?> kvs) {
        final Map<String, Object> result = new HashMap<String, Object>(kvs.size());
        for (Map.Entry<String, ?> entry : kvs.entrySet()) {
            result.put(generateRealCacheKey(entry.getKey()), entry.getValue());
        }
        return result;
    }

    @Override
    public boolean setnx(String key, Object value) {
        return futureGet(getBinaryClient().setnx(generateRealCacheKey(key), value)).booleanValue();
    }

    @Override
    public void expire(String key, long time, TimeUnit timeUnit) {
        // toSeconds truncates, so 1500 milliseconds become a 1 second expiry and 999 milliseconds
        // become 0.
        getBinaryClient().expire(generateRealCacheKey(key), timeUnit.toSeconds(time));
    }

    @Override
    public void set(String key, Object value) {
        // The reply future is not awaited, so this returns before the server has confirmed the
        // write.
        getBinaryClient().set(generateRealCacheKey(key), value);
    }

    @Override
    public void setex(String key, Object value, long expire, TimeUnit timeUnit) {
        // The connection's setex takes the seconds before the value; the same truncation to whole
        // seconds as in expire applies.
        getBinaryClient().setex(generateRealCacheKey(key), timeUnit.toSeconds(expire), value);
    }

    @Override
    public <T> T get(String key) {
        return futureGet(getBinaryClient().get(generateRealCacheKey(key)));
    }

    @Override
    public <T> Map<String, T> mget(String... keys) {
        // Prefixed keys are kept in the same order as the caller's keys so that replies can be
        // matched back by position.
        String[] realKey = new String[keys.length];
        int i = 0;
        for (String key : keys) {
            realKey[i++] = generateRealCacheKey(key);
        }
        List<T> val = futureGet(getBinaryClient().mget(realKey));
        final Map<String, T> result = new HashMap<String, T>();
        // The reply list lines up with the requested keys by index; null entries for missing keys
        // are skipped, and results are keyed by the caller's unprefixed key, so a key asked for
        // twice appears once.
        for (i = 0; i < keys.length; i++) {
            if (val.get(i) != null) {
                result.put(keys[i], val.get(i));
            }
        }
        return result;
    }

    @Override
    public void mset(Map<String, ?> kvs) {
        // Not awaited, like set; the keys are prefixed through generateRealCacheKeyMap first.
        getBinaryClient().mset(generateRealCacheKeyMap(kvs));
    }

    @Override
    public boolean msetnx(Map<String, ?> kvs) {
        return futureGet(getBinaryClient().msetnx(generateRealCacheKeyMap(kvs))).booleanValue();
    }

    @Override
    public <T> T getset(String key, Object newValue) {
        return futureGet(getBinaryClient().getset(generateRealCacheKey(key), newValue));
    }

    @Override
    public Long incrBy(String key, long integer) {
        return futureGet(getBinaryClient().incrby(generateRealCacheKey(key), integer));
    }

    @Override
    public Long decrBy(String key, long integer) {
        return futureGet(getBinaryClient().decrby(generateRealCacheKey(key), integer));
    }

    @Override
    public Boolean setbit(String key, long offset, boolean value) {
        // The reply is the bit's previous value, so this returns true when the bit was 1 before
        // the write.
        long result = futureGet(getStringClient().setbit(generateRealCacheKey(key), offset, value ? 1 : 0)).longValue();
        return result == 1L;
    }

    @Override
    public Boolean getbit(String key, long offset) {
        // Returns true only for a reply of 1; a bit past the end of the value reads as 0 in Redis
        // and so gives false.
        long result = futureGet(getStringClient().getbit(generateRealCacheKey(key), offset)).longValue();
        return result == 1L;
    }

    @Override
    public BitSet getbit(String key) {
        // Reads the whole value as raw bytes over the default-codec connection and wraps them with
        // the project's BitSet.
        byte[] data = futureGet(getStringClient().getBytes(generateRealCacheKey(key)));
        return BitSet.valueOf(data);
    }

    @Override
    public long zadd(String key, long score, Object member) {
        return futureGet(getBinaryClient().zadd(generateRealCacheKey(key), score, member)).longValue();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <M> long zadd(String key, Map<M, Long> scoreMembers) {
        // Flattens the map into alternating score and member entries, for example {a=1, b=2}
        // becomes [1, a, 2, b], in the map's iteration order.
        final Object[] scoresAndMembers = new Object[scoreMembers.size() * 2];
        int i = 0;
        for (Map.Entry<M, Long> entry : scoreMembers.entrySet()) {
            scoresAndMembers[i++] = entry.getValue();
            scoresAndMembers[i++] = entry.getKey();
        }
        return futureGet(getBinaryClient().zadd(generateRealCacheKey(key), scoresAndMembers)).longValue();

    }

    @Override
    public Long incr(String key) {
        return futureGet(getBinaryClient().incr(generateRealCacheKey(key)));
    }

    @Override
    public <M> long zrem(String key, M... members) {
        return futureGet(getBinaryClient().zrem(generateRealCacheKey(key), members)).longValue();
    }

    @Override
    public long zcard(String key) {
        return futureGet(getBinaryClient().zcard(generateRealCacheKey(key))).longValue();
    }

    @Override
    public long zcount(String key, int min, int max) {
        return futureGet(getBinaryClient().zcount(generateRealCacheKey(key), min, max)).longValue();
    }

    @Override
    public long zscore(String key, Object member) {
        Double score = futureGet(getBinaryClient().zscore(generateRealCacheKey(key), member));
        // A missing member or key gives -300 instead of null; other scores are truncated by
        // longValue, so 2.9 becomes 2.
        return score == null ? -300 : score.longValue();
    }

    @Override
    public long zincrBy(String key, long increment, Object member) {
        return futureGet(getBinaryClient().zincrby(generateRealCacheKey(key), increment, member)).longValue();
    }

    @Override
    public <M> List<M> zrange(String key, long start, long end) {
        return futureGet(getBinaryClient().zrange(generateRealCacheKey(key), start, end));
    }

    @SuppressWarnings("unchecked")
    @Override
    public <M> Map<M, Long> zrangeWithScores(String key, long start, long end) {
        // The cast is unchecked and converts nothing, so the map's keys and values keep the types
        // the connection produced.
        return (Map) futureGet(getBinaryClient().zrangeWithScores(generateRealCacheKey(key), start, end));
    }

    @Override
    public <M> List<M> zrevrange(String key, long start, long end) {
        return futureGet(getBinaryClient().zrevrange(generateRealCacheKey(key), start, end));
    }

    @SuppressWarnings("unchecked")
    @Override
    public <M> Map<M, Long> zrevrangeWithScores(String key, long start, long end) {
        return (Map) futureGet(getBinaryClient().zrevrangeWithScores(generateRealCacheKey(key), start, end));
    }

    @Override
    public <M> List<M> zrangeByScore(String key, long min, long max) {
        return futureGet(getBinaryClient().zrangebyscore(generateRealCacheKey(key), min, max));
    }

    @SuppressWarnings("unchecked")
    @Override
    public <M> Map<M, Long> zrangeByScoreWithScores(String key, long min, long max) {
        return (Map) futureGet(getBinaryClient().zrangebyscoreWithScores(generateRealCacheKey(key), min, max));
    }

    @Override
    public <M> List<M> zrevrangeByScore(String key, long min, long max) {
        // Passed as max then min because Redis reverse score-range commands take the upper bound
        // first, while callers of this method still give min first.
        return futureGet(getBinaryClient().zrevrangebyscore(generateRealCacheKey(key), max, min));
    }

    @SuppressWarnings("unchecked")
    @Override
    public <M> Map<M, Long> zrevrangeByScoreWithScores(String key, long min, long max) {
        // Same max-before-min order as zrevrangeByScore for the variant that also returns scores.
        return (Map) futureGet(getBinaryClient().zrevrangebyscoreWithScores(generateRealCacheKey(key), max, min));
    }

    @Override
    public Long zrank(String key, Object member) {
        return futureGet(getBinaryClient().zrank(generateRealCacheKey(key), member));
    }

    @Override
    public Long zrevrank(String key, Object member) {
        return futureGet(getBinaryClient().zrevrank(generateRealCacheKey(key), member));
    }

    @Override
    public long sadd(String key, ReturnType type, Object... value) {
        // Members are added to the prefixed set key; whether the count is awaited depends on type,
        // as in futureGetLong.
        return futureGetLong(getBinaryClient().sadd(generateRealCacheKey(key), value), type);
    }

    @Override
    public <V> long srem(String key, ReturnType type, V... values) {
        return futureGetLong(getBinaryClient().srem(generateRealCacheKey(key), values), type);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <V> Set<V> smembers(String key) {
        return futureGet(getBinaryClient().smembers(generateRealCacheKey(key)));
    }

    @Override
    public boolean sismember(String key, Object value) {
        return futureGet(getBinaryClient().sismember(generateRealCacheKey(key), value)).booleanValue();
    }

    @Override
    public long scard(String key) {
        return futureGet(getBinaryClient().scard(generateRealCacheKey(key))).longValue();
    }

    @Override
    public boolean smove(String srcKey, String dstKey, Object value) {
        return futureGet(getBinaryClient().smove(generateRealCacheKey(srcKey), generateRealCacheKey(dstKey), value))
                .booleanValue();
    }

    @Override
    public <V> V srandmember(String key) {
        return futureGet(getBinaryClient().srandmember(generateRealCacheKey(key)));
    }

    @Override
    public <V> Set<V> srandmember(String key, long count) {
        return futureGet(getBinaryClient().srandmember(generateRealCacheKey(key), count));
    }

    @SuppressWarnings("unchecked")
    @Override
    public <V> V spop(String key) {
        return futureGet(getBinaryClient().spop(generateRealCacheKey(key)));
    }

    @Override
    public <V> long lpush(String key, ReturnType type, V... values) {
        return futureGetLong(getBinaryClient().lpush(generateRealCacheKey(key), values), type);
    }

    @Override
    public long lpushx(String key, ReturnType type, Object value) {
        return futureGetLong(getBinaryClient().lpushx(generateRealCacheKey(key), value), type);
    }

    @Override
    public <V> long rpush(String key, ReturnType type, V... values) {
        return futureGetLong(getBinaryClient().rpush(generateRealCacheKey(key), values), type);
    }

    @Override
    public long rpushx(String key, ReturnType type, Object value) {
        return futureGetLong(getBinaryClient().rpushx(generateRealCacheKey(key), value), type);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <V> V lpop(String key) {
        return futureGet(getBinaryClient().lpop(generateRealCacheKey(key)));
    }

    @SuppressWarnings("unchecked")
    @Override
    public <V> V rpop(String key) {
        return futureGet(getBinaryClient().rpop(generateRealCacheKey(key)));
    }

    @Override
    public long llen(String key) {
        return futureGet(getBinaryClient().llen(generateRealCacheKey(key))).longValue();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <V> List<V> lrange(String key, int start, int end) {
        return futureGet(getBinaryClient().lrange(generateRealCacheKey(key), start, end));
    }

    @Override
    public long lrem(String key, int count, Object value, ReturnType type) {
        // Here the ReturnType comes last, unlike sadd, srem and the push methods, where it follows
        // the key.
        return futureGetLong(getBinaryClient().lrem(generateRealCacheKey(key), count, value), type);
    }

    @Override
    public boolean lset(String key, int index, Object value) {
        // LSET replies with a status string, which futureGetBoolean turns into true only when it
        // reads OK.
        return futureGetBoolean(getBinaryClient().lset(generateRealCacheKey(key), index, value));
    }

    @Override
    public boolean ltrim(String key, int start, int end) {
        // LTRIM also replies with a status string, so success is judged the same way as in lset.
        return futureGetBoolean(getBinaryClient().ltrim(generateRealCacheKey(key), start, end));
    }

    @SuppressWarnings("unchecked")
    @Override
    public <V> V lindex(String key, int index) {
        return futureGet(getBinaryClient().lindex(generateRealCacheKey(key), index));
    }

    @SuppressWarnings("unchecked")
    @Override
    public <V> V rpoplpush(String srcKey, String dstKey) {
        return futureGet(getBinaryClient().rpoplpush(generateRealCacheKey(srcKey), generateRealCacheKey(dstKey)));
    }

    @Override
    public long del(String... keys) {
        // Each key is prefixed in order; the result is the number of keys the server reports as
        // removed.
        String[] realKey = new String[keys.length];
        int i = 0;
        for (String key : keys) {
            realKey[i++] = generateRealCacheKey(key);
        }
        return futureGet(getBinaryClient().del(realKey)).longValue();
    }

    @Override
    public boolean exists(String key) {
        return futureGet(getBinaryClient().exists(generateRealCacheKey(key))).booleanValue();
    }

    @Override
    public DateType type(String key) {
        String val = futureGet(getBinaryClient().type(generateRealCacheKey(key)));
        // A null or empty reply maps to NONE; otherwise the reply is uppercased and matched by
        // enum name, so "string" becomes STRING, and a name with no matching constant makes
        // valueOf throw IllegalArgumentException.
        return StringUtil.isEmpty(val) ? DateType.NONE : DateType.valueOf(val.toUpperCase());
    }

    @Override
    public long hdel(String key, String... fields) {
        // Only the hash key is prefixed; field names are sent exactly as given.
        return futureGet(getBinaryClient().hdel(generateRealCacheKey(key), fields)).longValue();
    }

    @Override
    public long hlen(String key) {
        return futureGet(getBinaryClient().hlen(generateRealCacheKey(key))).longValue();
    }

    @Override
    public boolean hexists(String key, String field) {
        return futureGet(getBinaryClient().hexists(generateRealCacheKey(key), field)).booleanValue();
    }

    @Override
    public long hincrBy(String key, String field, long value) {
        return futureGet(getBinaryClient().hincrby(generateRealCacheKey(key), field, value)).longValue();
    }

    @Override
    public Set<String> hkeys(String key) {
        // The field names are copied into a HashSet, so the order of the reply is not kept.
        List<String> val = futureGet(getBinaryClient().hkeys(generateRealCacheKey(key)));
        final Set<String> result = new HashSet<String>(val.size());
        result.addAll(val);
        return result;
    }

    @Override
    public void shutdown() {
        // Closes the RedisClient that opened all three connections; the connections themselves are
        // not closed one by one here.
        redisClient.shutdown();
    }

}
