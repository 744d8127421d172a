/*
 * Wraps one Jedis connection behind a single-thread executor. Each public method first encodes its
 * keys and values with the codec on the caller's thread. It then hands a closure over those byte
 * arrays to dispatch, which queues it and returns the Future. Commands run one at a time in
 * submission order, and the Jedis object is touched only by the executor thread. Decoding happens
 * inside the closure, so decode and server errors reach the caller through Future.get as
 * ExecutionException, while encoding errors are thrown directly. Submitting any command after
 * close makes dispatch throw RedisException.
 */
package com.nx.commons.cache.redis.client.core.nio.redis;

import com.nx.commons.cache.redis.client.core.nio.redis.codec.RedisCodec;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.Tuple;

/**
 * asynchronous connection: every command runs in order on the connection's own thread and returns a Future
 * of its result; keys and values are encoded and decoded by the codec
 * 
 */
public class RedisAsyncConnection<K, V> {
	private final Jedis jedis;
	private final RedisCodec<K, V> codec;
	/**
	 * One thread per connection; only close shuts it down, so a connection that is never closed
	 * keeps its thread.
	 */
	private final ExecutorService executor = Executors.newSingleThreadExecutor();

	/**
	 * Package-private: RedisClient.connectAsync builds each one and records it so that its
	 * shutdown can close it.
	 */
	RedisAsyncConnection(Jedis jedis, RedisCodec<K, V> codec) {
		this.jedis = jedis;
		this.codec = codec;
	}

	public Future<String> set(K key, V value) {
		// Encoding before dispatch means the closure holds only bytes, and a codec failure is
		// thrown straight to the caller rather than through the Future.
		byte[] k = key(key), v = value(value);
		return dispatch(() -> jedis.set(k, v));
	}

	public Future<String> setex(K key, long seconds, V value) {
		byte[] k = key(key), v = value(value);
		// Seconds is narrowed to int for Jedis, so values above Integer.MAX_VALUE wrap, e.g.
		// 2147483648 becomes -2147483648.
		return dispatch(() -> jedis.setex(k, (int) seconds, v));
	}

	public Future<Boolean> setnx(K key, V value) {
		byte[] k = key(key), v = value(value);
		// Redis replies 1 when the key was set and 0 when it already existed; the comparison turns
		// that into true or false.
		return dispatch(() -> jedis.setnx(k, v) == 1);
	}

	/**
	 * T is picked by the caller and the cast in decode is unchecked, so asking for the wrong type
	 * fails with ClassCastException where the value is used; a missing key yields null.
	 */
	public <T> Future<T> get(K key) {
		byte[] k = key(key);
		return dispatch(() -> decode(jedis.get(k)));
	}

	/**
	 * the raw bytes of the value, not decoded (a bitmap is not text)
	 */
	public Future<byte[]> getBytes(K key) {
		byte[] k = key(key);
		return dispatch(() -> jedis.get(k));
	}

	public <T> Future<List<T>> mget(K... keys) {
		byte[][] k = keys(keys);
		// Each missing key comes back as a null entry, which decodeList keeps in its position.
		return dispatch(() -> decodeList(jedis.mget(k)));
	}

	public Future<String> mset(Map<K, V> map) {
		// The argument is key, value, key, value... in the map's iteration order.
		byte[][] kv = keyValues(map);
		return dispatch(() -> jedis.mset(kv));
	}

	public Future<Boolean> msetnx(Map<K, V> map) {
		byte[][] kv = keyValues(map);
		return dispatch(() -> jedis.msetnx(kv) == 1);
	}

	public <T> Future<T> getset(K key, V value) {
		byte[] k = key(key), v = value(value);
		return dispatch(() -> decode(jedis.getSet(k, v)));
	}

	public Future<Long> incr(K key) {
		byte[] k = key(key);
		return dispatch(() -> jedis.incr(k));
	}

	public Future<Long> incrby(K key, long amount) {
		byte[] k = key(key);
		return dispatch(() -> jedis.incrBy(k, amount));
	}

	public Future<Long> decrby(K key, long amount) {
		byte[] k = key(key);
		return dispatch(() -> jedis.decrBy(k, amount));
	}

	public Future<Long> setbit(K key, long offset, int value) {
		byte[] k = key(key);
		// Any value other than 1 clears the bit; the Boolean from Jedis becomes 1L or 0L.
		return dispatch(() -> jedis.setbit(k, offset, value == 1) ? 1L : 0L);
	}

	public Future<Long> getbit(K key, long offset) {
		byte[] k = key(key);
		return dispatch(() -> jedis.getbit(k, offset) ? 1L : 0L);
	}

	public Future<Long> zadd(K key, double score, V member) {
		byte[] k = key(key), m = value(member);
		return dispatch(() -> jedis.zadd(k, score, m));
	}

	/**
	 * @param scoresAndValues score (a Number), member, score, member...
	 */
	@SuppressWarnings("unchecked")
	public Future<Long> zadd(K key, Object... scoresAndValues) {
		byte[] k = key(key);
		// Pairs are counted by integer division, so an odd-length array drops its last item, e.g.
		// 5 items give 2 pairs.
		double[] scores = new double[scoresAndValues.length / 2];
		byte[][] members = new byte[scores.length][];
		for (int i = 0; i < scores.length; i++) {
			// A score that is not a Number throws ClassCastException here, before anything is
			// queued.
			scores[i] = ((Number) scoresAndValues[i * 2]).doubleValue();
			members[i] = value((V) scoresAndValues[i * 2 + 1]);
		}
		// One ZADD per pair, all inside one task, so no other command of this connection runs
		// between them. The result sums the per-pair counts of newly added members, e.g. (1.0,
		// "a", 2.0, "a") sends two ZADDs and returns 1, the second only updating the score.
		return dispatch(() -> {
			long added = 0;
			for (int i = 0; i < scores.length; i++) {
				added += jedis.zadd(k, scores[i], members[i]);
			}
			return added;
		});
	}

	public Future<Long> zrem(K key, V... members) {
		byte[] k = key(key);
		byte[][] m = values(members);
		return dispatch(() -> jedis.zrem(k, m));
	}

	public Future<Long> zcard(K key) {
		byte[] k = key(key);
		return dispatch(() -> jedis.zcard(k));
	}

	public Future<Long> zcount(K key, double min, double max) {
		byte[] k = key(key);
		return dispatch(() -> jedis.zcount(k, min, max));
	}

	public Future<Double> zscore(K key, V member) {
		byte[] k = key(key), m = value(member);
		return dispatch(() -> jedis.zscore(k, m));
	}

	public Future<Double> zincrby(K key, double amount, V member) {
		byte[] k = key(key), m = value(member);
		return dispatch(() -> jedis.zincrby(k, amount, m));
	}

	public <T> Future<List<T>> zrange(K key, long start, long stop) {
		byte[] k = key(key);
		return dispatch(() -> decodeList(jedis.zrange(k, start, stop)));
	}

	public Future<Map<V, Long>> zrangeWithScores(K key, long start, long stop) {
		byte[] k = key(key);
		return dispatch(() -> decodeScores(jedis.zrangeWithScores(k, start, stop)));
	}

	public <T> Future<List<T>> zrevrange(K key, long start, long stop) {
		byte[] k = key(key);
		return dispatch(() -> decodeList(jedis.zrevrange(k, start, stop)));
	}

	public Future<Map<V, Long>> zrevrangeWithScores(K key, long start, long stop) {
		byte[] k = key(key);
		return dispatch(() -> decodeScores(jedis.zrevrangeWithScores(k, start, stop)));
	}

	public <T> Future<List<T>> zrangebyscore(K key, double min, double max) {
		byte[] k = key(key);
		return dispatch(() -> decodeList(jedis.zrangeByScore(k, min, max)));
	}

	public Future<Map<V, Long>> zrangebyscoreWithScores(K key, double min, double max) {
		byte[] k = key(key);
		return dispatch(() -> decodeScores(jedis.zrangeByScoreWithScores(k, min, max)));
	}

	/**
	 * The argument order is max then min, as in ZREVRANGEBYSCORE.
	 */
	public <T> Future<List<T>> zrevrangebyscore(K key, double max, double min) {
		byte[] k = key(key);
		return dispatch(() -> decodeList(jedis.zrevrangeByScore(k, max, min)));
	}

	public Future<Map<V, Long>> zrevrangebyscoreWithScores(K key, double max, double min) {
		byte[] k = key(key);
		return dispatch(() -> decodeScores(jedis.zrevrangeByScoreWithScores(k, max, min)));
	}

	public Future<Long> zrank(K key, V member) {
		byte[] k = key(key), m = value(member);
		return dispatch(() -> jedis.zrank(k, m));
	}

	public Future<Long> zrevrank(K key, V member) {
		byte[] k = key(key), m = value(member);
		return dispatch(() -> jedis.zrevrank(k, m));
	}

	public Future<Long> sadd(K key, V... members) {
		byte[] k = key(key);
		byte[][] m = values(members);
		return dispatch(() -> jedis.sadd(k, m));
	}

	public Future<Long> srem(K key, V... members) {
		byte[] k = key(key);
		byte[][] m = values(members);
		return dispatch(() -> jedis.srem(k, m));
	}

	public <T> Future<Set<T>> smembers(K key) {
		byte[] k = key(key);
		return dispatch(() -> decodeSet(jedis.smembers(k)));
	}

	public Future<Boolean> sismember(K key, V member) {
		byte[] k = key(key), m = value(member);
		return dispatch(() -> jedis.sismember(k, m));
	}

	public Future<Long> scard(K key) {
		byte[] k = key(key);
		return dispatch(() -> jedis.scard(k));
	}

	public Future<Boolean> smove(K source, K destination, V member) {
		byte[] s = key(source), d = key(destination), m = value(member);
		return dispatch(() -> jedis.smove(s, d, m) == 1);
	}

	public <T> Future<T> srandmember(K key) {
		byte[] k = key(key);
		return dispatch(() -> decode(jedis.srandmember(k)));
	}

	public <T> Future<Set<T>> srandmember(K key, long count) {
		byte[] k = key(key);
		// Count is narrowed to int, and the result goes through decodeSet, so members that decode
		// as equal collapse into one.
		return dispatch(() -> decodeSet(jedis.srandmember(k, (int) count)));
	}

	public <T> Future<T> spop(K key) {
		byte[] k = key(key);
		return dispatch(() -> decode(jedis.spop(k)));
	}

	public Future<Long> lpush(K key, V... values) {
		byte[] k = key(key);
		byte[][] v = values(values);
		return dispatch(() -> jedis.lpush(k, v));
	}

	public Future<Long> lpushx(K key, V value) {
		byte[] k = key(key), v = value(value);
		return dispatch(() -> jedis.lpushx(k, v));
	}

	public Future<Long> rpush(K key, V... values) {
		byte[] k = key(key);
		byte[][] v = values(values);
		return dispatch(() -> jedis.rpush(k, v));
	}

	public Future<Long> rpushx(K key, V value) {
		byte[] k = key(key), v = value(value);
		return dispatch(() -> jedis.rpushx(k, v));
	}

	public <T> Future<T> lpop(K key) {
		byte[] k = key(key);
		return dispatch(() -> decode(jedis.lpop(k)));
	}

	public <T> Future<T> rpop(K key) {
		byte[] k = key(key);
		return dispatch(() -> decode(jedis.rpop(k)));
	}

	public Future<Long> llen(K key) {
		byte[] k = key(key);
		return dispatch(() -> jedis.llen(k));
	}

	public <T> Future<List<T>> lrange(K key, long start, long stop) {
		byte[] k = key(key);
		return dispatch(() -> decodeList(jedis.lrange(k, start, stop)));
	}

	public Future<Long> lrem(K key, long count, V value) {
		byte[] k = key(key), v = value(value);
		return dispatch(() -> jedis.lrem(k, count, v));
	}

	public Future<String> lset(K key, long index, V value) {
		byte[] k = key(key), v = value(value);
		return dispatch(() -> jedis.lset(k, index, v));
	}

	public Future<String> ltrim(K key, long start, long stop) {
		byte[] k = key(key);
		return dispatch(() -> jedis.ltrim(k, start, stop));
	}

	public <T> Future<T> lindex(K key, long index) {
		byte[] k = key(key);
		return dispatch(() -> decode(jedis.lindex(k, index)));
	}

	public <T> Future<T> rpoplpush(K source, K destination) {
		byte[] s = key(source), d = key(destination);
		return dispatch(() -> decode(jedis.rpoplpush(s, d)));
	}

	public Future<Long> del(K... keys) {
		byte[][] k = keys(keys);
		return dispatch(() -> jedis.del(k));
	}

	public Future<Boolean> exists(K key) {
		byte[] k = key(key);
		return dispatch(() -> jedis.exists(k));
	}

	public Future<Boolean> expire(K key, long seconds) {
		byte[] k = key(key);
		// Seconds is narrowed to int; the result is true only when Redis replies 1, meaning the
		// timeout was set.
		return dispatch(() -> jedis.expire(k, (int) seconds) == 1);
	}

	public Future<String> type(K key) {
		byte[] k = key(key);
		return dispatch(() -> jedis.type(k));
	}

	/**
	 * Hash fields are typed K and encoded with the key codec, as in hexists and hincrby.
	 */
	public Future<Long> hdel(K key, K... fields) {
		byte[] k = key(key);
		byte[][] f = keys(fields);
		return dispatch(() -> jedis.hdel(k, f));
	}

	public Future<Long> hlen(K key) {
		byte[] k = key(key);
		return dispatch(() -> jedis.hlen(k));
	}

	public Future<Boolean> hexists(K key, K field) {
		byte[] k = key(key), f = key(field);
		return dispatch(() -> jedis.hexists(k, f));
	}

	public Future<Long> hincrby(K key, K field, long amount) {
		byte[] k = key(key), f = key(field);
		return dispatch(() -> jedis.hincrBy(k, f, amount));
	}

	public Future<List<K>> hkeys(K key) {
		byte[] k = key(key);
		return dispatch(() -> {
			List<K> fields = new ArrayList<K>();
			// Fields are decoded with decodeKey, matching how they are encoded.
			for (byte[] data : jedis.hkeys(k)) {
				fields.add(codec.decodeKey(ByteBuffer.wrap(data)));
			}
			return fields;
		});
	}

	/**
	 * close the connection once the commands already sent have run
	 */
	void close() {
		// The disconnect task is queued behind any pending commands, then shutdown refuses new
		// submissions while letting queued tasks finish; neither call waits.
		executor.execute(() -> jedis.disconnect());
		executor.shutdown();
	}

	private <T> Future<T> dispatch(Callable<T> command) {
		try {
			// Submitting after shutdown throws RejectedExecutionException, rethrown here as
			// RedisException with the original as cause.
			return executor.submit(command);
		} catch (RejectedExecutionException e) {
			throw new RedisException("Connection closed", e);
		}
	}

	private byte[] key(K key) {
		return codec.encodeKey(key);
	}

	private byte[][] keys(K[] keys) {
		byte[][] data = new byte[keys.length][];
		for (int i = 0; i < keys.length; i++) {
			data[i] = codec.encodeKey(keys[i]);
		}
		return data;
	}

	private byte[] value(V value) {
		return codec.encodeValue(value);
	}

	private byte[][] values(V[] values) {
		byte[][] data = new byte[values.length][];
		for (int i = 0; i < values.length; i++) {
			data[i] = codec.encodeValue(values[i]);
		}
		return data;
	}

	private byte[][] keyValues(Map<K, V> map) {
		// Two slots per entry: even indexes hold keys and odd indexes hold the matching values.
		byte[][] data = new byte[map.size() * 2][];
		int i = 0;
		for (Map.Entry<K, V> entry : map.entrySet()) {
			data[i++] = codec.encodeKey(entry.getKey());
			data[i++] = codec.encodeValue(entry.getValue());
		}
		return data;
	}

	@SuppressWarnings("unchecked")
	private <T> T decode(byte[] data) {
		// Null bytes, as for a missing key, decode to null without calling the codec;
		// ByteBuffer.wrap shares the array rather than copying it.
		return data == null ? null : (T) codec.decodeValue(ByteBuffer.wrap(data));
	}

	private <T> List<T> decodeList(Collection<byte[]> data) {
		// Keeps order and size, so null entries stay at their positions.
		List<T> result = new ArrayList<T>(data.size());
		for (byte[] value : data) {
			result.add(this.<T> decode(value));
		}
		return result;
	}

	private <T> Set<T> decodeSet(Collection<byte[]> data) {
		// A HashSet: decoded values that are equal collapse into one, and null can be one element.
		Set<T> result = new HashSet<T>(data.size());
		for (byte[] value : data) {
			result.add(this.<T> decode(value));
		}
		return result;
	}

	private Map<V, Long> decodeScores(Set<Tuple> tuples) {
		// The LinkedHashMap keeps the iteration order of the tuple set; a member that decodes the
		// same as an earlier one keeps the last score.
		Map<V, Long> result = new LinkedHashMap<V, Long>();
		for (Tuple tuple : tuples) {
			// The double score is cast to long, dropping the fraction, e.g. 2.9 becomes 2 and -2.9
			// becomes -2.
			result.put(this.<V> decode(tuple.getBinaryElement()), (long) tuple.getScore());
		}
		return result;
	}
}
