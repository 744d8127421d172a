/*
 * Adapts the NxRedis cache interface to a single Redis node through a pooled Jedis connection,
 * with every key given the node's configured prefix. Each public method wraps its Redis command in
 * a small Operation callback and hands it to execute, which borrows a connection, runs the
 * callback and returns the connection to the pool. Plain values, list items, set and sorted-set
 * members are turned to bytes with SerializeUtil, and the abstract Operation subclasses decode
 * replies back into objects, lists, sets or score maps. Hash values go through the codec chosen by
 * a HashValueType instead, so a hash must be read with the same HashValueType it was written with.
 */
package com.nx.commons.cache.redis.client;

import com.nx.commons.cache.redis.BitSet;
import com.nx.commons.cache.redis.DateType;
import com.nx.commons.cache.redis.NxRedis;
import com.nx.commons.cache.redis.ReturnType;
import com.nx.commons.cache.redis.client.config.RedisNodeConfig;
import com.nx.commons.cache.redis.codec.HashValueType;
import com.nx.commons.lang.serialization.SerializeUtil;
import com.nx.commons.lang.throwable.NxException;
import com.nx.commons.lang.util.CollectionUtil;
import com.nx.commons.lang.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.apache.commons.pool.impl.GenericObjectPool;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;
import redis.clients.jedis.Tuple;
import redis.clients.jedis.exceptions.JedisConnectionException;

public class NxBioRedisClient implements NxRedis {

	/**
	 * Status reply of commands such as LSET and LTRIM; toBoolean compares it case-insensitively,
	 * so Redis's "OK" counts as success.
	 */
	private static final String STR_OK = "ok";

	/**
	 * Supplies the host, port, pool size and the key prefix that generateRealCacheKey puts in
	 * front of every key.
	 */
	private final RedisNodeConfig nodeConfig;
	/**
	 * Shared by all calls; each Redis command borrows one connection from it for its duration, so
	 * the client can be used from several threads.
	 */
	private final JedisPool pool;

	/**
	 * Builds the connection pool once; no connection is checked on borrow or return, so a dead
	 * socket is found only when a command fails, which execute handles.
	 */
	public NxBioRedisClient(RedisNodeConfig nodeConfig) {
		GenericObjectPool.Config config = new GenericObjectPool.Config();
		config.testOnBorrow = false;
		config.testOnReturn = false;
		// Idle connections are tested and evicted by a background run every 3600000 ms (one hour),
		// checking up to 50 per run and dropping those idle for an hour or more, while keeping at
		// least 50 idle.
		config.testWhileIdle = true;
		config.timeBetweenEvictionRunsMillis = 3600000L;
		config.minEvictableIdleTimeMillis = 3600000L;
		config.numTestsPerEvictionRun = 50;
		config.minIdle = 50;
		config.maxIdle = 200;
		// The total number of open connections is capped by the configured connection count; once
		// that many are in use, a borrower waits up to 1000 ms for one to come back.
		config.maxActive = nodeConfig.getConnectionCount();
		config.maxWait = 1000;
		this.pool = new JedisPool(config, nodeConfig.getServer(), nodeConfig.getPort());
		this.nodeConfig = nodeConfig;
	}

	/**
	 * Unchecked cast of SerializeUtil's result to whatever type the caller expects; a wrong type
	 * shows up as a ClassCastException where the result is assigned, not here.
	 */
	@SuppressWarnings("unchecked")
	private <T> T decode(byte[] data) {
		return (T) SerializeUtil.deserialize(data);
	}

	/**
	 * Serializer for plain values, list items and set or sorted-set members; members only match on
	 * lookup or removal when their serialized bytes are identical.
	 */
	private byte[] encode(Object value) {
		return SerializeUtil.serialize(value);
	}

	/**
	 * Hash values use the codec of the given HashValueType rather than SerializeUtil, so hget,
	 * hmget, hvals and hgetall must be given the same type that was used to write.
	 */
	private byte[] encode(HashValueType valueType, Object value) {
		return valueType.getInstance().encode(value);
	}

	/**
	 * Returns true only for a status reply equal to "ok" ignoring case; a null reply gives false,
	 * since equalsIgnoreCase returns false for null.
	 */
	private boolean toBoolean(String code) {
		try {
			return STR_OK.equalsIgnoreCase(code);
		} catch (Exception e) {
			return Boolean.FALSE;
		}
	}

	/**
	 * Every key sent to Redis passes through here, so two clients with different prefixes see
	 * separate key spaces; the prefix and key are handed to StringUtil.join with "_" as separator
	 * and the result is sent as UTF-8 bytes. Hash field names are not prefixed.
	 */
	protected byte[] generateRealCacheKey(String key) {
		return encodeString(StringUtil.join("_", nodeConfig.getCacheKeyPrefix(), key));
	}

	/**
	 * Plain UTF-8 encoding used for keys, hash field names and the setbit flag; a failure is
	 * rethrown as an unchecked NxException.
	 */
	private byte[] encodeString(String str) {
		try {
			return str.getBytes("UTF-8");
		} catch (Exception e) {
			throw new NxException("get key error : ", e);
		}
	}

	/**
	 * Reverse of encodeString, used to turn hash field names read from Redis back into strings.
	 */
	private String decodeString(byte[] data) {
		try {
			return new String(data, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new NxException("get key error : ", e);
		}
	}

	/**
	 * Encodes hash field names in the given order, so a reply such as HMGET's lines up with the
	 * fields array index by index.
	 */
	private byte[][] encodeStringArray(String... strArray) {
		byte[][] data = new byte[strArray.length][];
		int i = 0;
		for (String value : strArray) {
			data[i++] = encodeString(value);
		}

		return data;
	}

	/**
	 * Serializes each value with SerializeUtil, keeping argument order, for the variadic set, list
	 * and sorted-set commands.
	 */
	private byte[][] toBinaryValueArray(Object[] values) {
		byte[][] data = new byte[values.length][];
		int i = 0;
		for (Object value : values) {
			data[i++] = encode(value);
		}

		return data;
	}

	/**
	 * Runs one callback on a borrowed connection and returns it whatever happens. On a connection
	 * failure the connection is handed back as broken so the pool discards it, and the local is
	 * cleared so the finally block does not return it a second time; any other exception leaves
	 * the connection healthy and it goes back to the pool normally.
	 */
	private <T> T execute(Operation<T> op) {
		Jedis jedis = pool.getResource();
		try {
			return op.op(jedis);
		} catch (JedisConnectionException e) {
			pool.returnBrokenResource(jedis);
			jedis = null;
			throw e;
		} finally {
			if (jedis != null)
				pool.returnResource(jedis);
		}
	}

	/**
	 * Adapts commands with no useful reply to the Operation interface by returning null.
	 */
	private abstract class VoidOperation implements Operation<Void> {

		@Override
		public Void op(Jedis jedis) {
			opVoid(jedis);
			return null;
		}

		protected abstract void opVoid(Jedis jedis);
	}

	/**
	 * For commands that reply with one serialized value; the reply bytes are decoded with
	 * SerializeUtil into the caller's type.
	 */
	private abstract class BinaryOperation<T> implements Operation<T> {

		@Override
		public T op(Jedis jedis) {
			return decode(opBinary(jedis));
		}

		protected abstract byte[] opBinary(Jedis jedis);
	}

	/**
	 * Decodes each element of a multi-value reply in the order Redis returned it, so list and
	 * sorted-set ranges keep their order.
	 */
	private abstract class BinaryListOperation<T> implements Operation<List<T>> {

		@Override
		public List<T> op(Jedis jedis) {
			List<T> result = CollectionUtil.newArrayList();
			for (byte[] data : opBinary(jedis)) {
				result.add(NxBioRedisClient.this.<T> decode(data));
			}

			return result;
		}

		protected abstract Collection<byte[]> opBinary(Jedis jedis);
	}

	/**
	 * Turns a sorted-set reply with scores into a member-to-score map; a LinkedHashMap keeps the
	 * rank order Redis returned.
	 */
	private abstract class ScoreMapOperation<T> implements Operation<Map<T, Long>> {

		@Override
		public Map<T, Long> op(Jedis jedis) {
			Map<T, Long> result = CollectionUtil.newLinkedHashMap();
			for (Tuple tuple : opTuple(jedis)) {
				// Scores are stored as doubles by Redis and narrowed here by a cast that drops any
				// fraction, e.g. 2.9 becomes 2.
				result.put(NxBioRedisClient.this.<T> decode(tuple.getBinaryElement()), (long) tuple.getScore());
			}

			return result;
		}

		protected abstract Collection<Tuple> opTuple(Jedis jedis);
	}

	/**
	 * Decodes replies into a HashSet, so the order Redis returned does not survive and members
	 * that decode to equal objects collapse into one.
	 */
	private abstract class BinarySetOperation<T> implements Operation<Set<T>> {

		@Override
		public Set<T> op(Jedis jedis) {
			Set<T> result = CollectionUtil.newHashSet();
			for (byte[] data : opBinary(jedis)) {
				result.add(NxBioRedisClient.this.<T> decode(data));
			}

			return result;
		}

		protected abstract Collection<byte[]> opBinary(Jedis jedis);
	}

	@Override
	public void set(final String key, final Object value) {
		execute(new VoidOperation() {
			@Override
			public void opVoid(Jedis jedis) {
				jedis.set(generateRealCacheKey(key), encode(value));
			}
		});
	}

	@Override
	public void setex(final String key, final Object value, final long expire, final TimeUnit timeUnit) {
		execute(new VoidOperation() {
			@Override
			public void opVoid(Jedis jedis) {
				// The expiry is converted to whole seconds, truncating, e.g. 1500 ms becomes 1
				// second and then is narrowed to int for SETEX.
				jedis.setex(generateRealCacheKey(key), (int) timeUnit.toSeconds(expire), encode(value));
			}
		});
	}

	@Override
	public boolean setnx(final String key, final Object value) {
		return execute(new Operation<Boolean>() {
			@Override
			public Boolean op(Jedis jedis) {
				// SETNX replies 1 when the key was created and 0 when it already existed, so true
				// means this call wrote the value.
				return jedis.setnx(generateRealCacheKey(key), encode(value)) == 1;
			}
		});
	}

	@Override
	public <T> T get(final String key) {
		return execute(new BinaryOperation<T>() {
			@Override
			public byte[] opBinary(Jedis jedis) {
				return jedis.get(generateRealCacheKey(key));
			}
		});
	}

	@Override
	public <T> Map<String, T> mget(final String... keys) {
		// Prefixes every key in argument order; MGET replies with one entry per key in that same
		// order, which the index i below relies on.
		Collection<T> listResult = execute(new BinaryListOperation<T>() {
			@Override
			protected Collection<byte[]> opBinary(Jedis jedis) {
				byte[][] realStringKeyArray = new byte[keys.length][];
				int i = 0;
				for (String key : keys) {
					realStringKeyArray[i++] = generateRealCacheKey(key);
				}

				return jedis.mget(realStringKeyArray);
			}
		});

		// Pairs each decoded value with keys[i]; i advances for every entry, including null ones,
		// so the pairing stays aligned, e.g. keys a, b, c with b absent map a and c.
		if (listResult != null) {
			Map<String, T> result = CollectionUtil.newHashMap();
			int i = 0;
			for (T t : listResult) {
				// Entries that decode to null are left out of the map rather than stored with a
				// null value.
				if (t != null) {
					result.put(keys[i], t);
				}
				i++;
			}

			return result;
		} else {
			return CollectionUtil.newHashMap();
		}
	}

	@Override
	public void mset(final Map<String, ?> keyValues) {
		execute(new VoidOperation() {
			@Override
			protected void opVoid(Jedis jedis) {
				// MSET takes keys and values interleaved, so the array holds two slots per entry:
				// prefixed key first, serialized value after it.
				byte[][] keyValueArray = new byte[keyValues.size() * 2][];
				int i = 0;
				for (Map.Entry<String, ?> entry : keyValues.entrySet()) {
					keyValueArray[i++] = generateRealCacheKey(entry.getKey());
					keyValueArray[i++] = encode(entry.getValue());
				}

				jedis.mset(keyValueArray);
			}
		});
	}

	@Override
	public boolean msetnx(final Map<String, ?> keyValues) {
		return execute(new Operation<Boolean>() {
			@Override
			public Boolean op(Jedis jedis) {
				byte[][] keyValueArray = new byte[keyValues.size() * 2][];
				int i = 0;
				for (Map.Entry<String, ?> entry : keyValues.entrySet()) {
					keyValueArray[i++] = generateRealCacheKey(entry.getKey());
					keyValueArray[i++] = encode(entry.getValue());
				}

				// MSETNX writes either all pairs or none; it replies 1 only when none of the keys
				// existed, so false means nothing was written.
				return jedis.msetnx(keyValueArray) == 1 ? Boolean.TRUE : Boolean.FALSE;
			}
		});
	}

	@Override
	public <T> T getset(final String key, final Object newValue) {
		return execute(new BinaryOperation<T>() {
			@Override
			public byte[] opBinary(Jedis jedis) {
				// Returns the previous value decoded with SerializeUtil while storing the new one
				// in a single command.
				return jedis.getSet(generateRealCacheKey(key), encode(newValue));
			}
		});
	}

	@Override
	public Long incrBy(final String key, final long integer) {
		return execute(new Operation<Long>() {
			@Override
			public Long op(Jedis jedis) {
				return jedis.incrBy(generateRealCacheKey(key), integer);
			}
		});
	}

	@Override
	public Long incr(final String key) {
		return execute(new Operation<Long>() {
			@Override
			public Long op(Jedis jedis) {
				return jedis.incr(generateRealCacheKey(key));
			}
		});
	}

	@Override
	public Long decrBy(final String key, final long integer) {
		return execute(new Operation<Long>() {
			@Override
			public Long op(Jedis jedis) {
				return jedis.decrBy(generateRealCacheKey(key), integer);
			}
		});
	}

	@Override
	public Boolean setbit(final String key, final long offset, final boolean value) {
		return execute(new Operation<Boolean>() {
			@Override
			public Boolean op(Jedis jedis) {
				// The flag is sent as the text "1" or "0"; the reply is the bit's previous value
				// at that offset.
				return jedis.setbit(generateRealCacheKey(key), offset, encodeString(value ? "1" : "0"));
			}
		});
	}

	@Override
	public Boolean getbit(final String key, final long offset) {
		return execute(new Operation<Boolean>() {
			@Override
			public Boolean op(Jedis jedis) {
				return jedis.getbit(generateRealCacheKey(key), offset);
			}
		});
	}

	@Override
	public BitSet getbit(final String key) {
		// Reads the raw stored bytes without SerializeUtil, because bits written by setbit are not
		// in serialized form; the bytes are passed to BitSet.valueOf as they are.
		byte[] data = this.execute(new Operation<byte[]>() {
			@Override
			public byte[] op(Jedis jedis) {
				return jedis.get(generateRealCacheKey(key));
			}
		});

		return BitSet.valueOf(data);
	}

	@Override
	public long zadd(final String key, final long score, final Object member) {
		return execute(new Operation<Long>() {
			@Override
			public Long op(Jedis jedis) {
				return jedis.zadd(generateRealCacheKey(key), score, encode(member));
			}
		});
	}

	@Override
	public <M> long zadd(final String key, final Map<M, Long> scoreMembers) {
		return execute(new Operation<Long>() {
			@Override
			public Long op(Jedis jedis) {
				long added = 0;
				for (Map.Entry<M, Long> entry : scoreMembers.entrySet()) {
					// Sends one ZADD per entry rather than one command, summing the replies, so
					// the result counts only members that were new, e.g. three entries with one
					// already present give 2.
					added += jedis.zadd(generateRealCacheKey(key), entry.getValue(), encode(entry.getKey()));
				}
				return added;
			}
		});
	}

	@Override
	public <M> long zrem(final String key, final M... members) {
		return execute(new Operation<Long>() {
			@Override
			public Long op(Jedis jedis) {
				// Members are serialized the same way zadd serializes them, so only members whose
				// serialized bytes match are removed; the reply is the count actually removed.
				return jedis.zrem(generateRealCacheKey(key), toBinaryValueArray(members));
			}
		});
	}

	@Override
	public void zremrangeByRank(final String key, final int start, final int end) {
		execute(new VoidOperation() {
			@Override
			protected void opVoid(Jedis jedis) {
				jedis.zremrangeByRank(generateRealCacheKey(key), start, end);
			}
		});
	}

	@Override
	public long zcard(final String key) {
		return execute(new Operation<Long>() {
			@Override
			public Long op(Jedis jedis) {
				return jedis.zcard(generateRealCacheKey(key));
			}
		});
	}

	@Override
	public long zcount(final String key, final int min, final int max) {
		return execute(new Operation<Long>() {
			@Override
			public Long op(Jedis jedis) {
				return jedis.zcount(generateRealCacheKey(key), min, max);
			}
		});
	}

	@Override
	public long zscore(final String key, final Object member) {
		return execute(new Operation<Long>() {
			@Override
			public Long op(Jedis jedis) {
				Double score = jedis.zscore(generateRealCacheKey(key), encode(member));
				// A missing key or member gives a null score, reported as -300 instead of null;
				// present scores are truncated to long.
				return score == null ? -300 : score.longValue();
			}
		});
	}

	@Override
	public long zincrBy(final String key, final long increment, final Object member) {
		return execute(new Operation<Long>() {
			@Override
			public Long op(Jedis jedis) {
				// The new score comes back as a double and is truncated to long, the same way as
				// the score maps.
				return jedis.zincrby(generateRealCacheKey(key), increment, encode(member)).longValue();
			}
		});
	}

	@Override
	public <M> List<M> zrange(final String key, final long start, final long end) {
		return execute(new BinaryListOperation<M>() {
			@Override
			public Collection<byte[]> opBinary(Jedis jedis) {
				// Rank bounds are narrowed to int; negative values count from the end as in Redis,
				// e.g. 0 and -1 cover the whole set.
				return jedis.zrange(generateRealCacheKey(key), (int) start, (int) end);
			}
		});
	}

	@Override
	public <M> Map<M, Long> zrangeWithScores(final String key, final long start, final long end) {
		// Same ranks as zrange, but each member is mapped to its score, in ascending rank order.
		return execute(new ScoreMapOperation<M>() {
			@Override
			public Collection<Tuple> opTuple(Jedis jedis) {
				return jedis.zrangeWithScores(generateRealCacheKey(key), (int) start, (int) end);
			}
		});
	}

	@Override
	public <M> List<M> zrevrange(final String key, long start, long end) {
		return execute(new BinaryListOperation<M>() {
			@Override
			public Collection<byte[]> opBinary(Jedis jedis) {
				return jedis.zrevrange(generateRealCacheKey(key), (int) start, (int) end);
			}
		});
	}

	@Override
	public <M> Map<M, Long> zrevrangeWithScores(final String key, long start, long end) {
		return execute(new ScoreMapOperation<M>() {
			@Override
			public Collection<Tuple> opTuple(Jedis jedis) {
				return jedis.zrevrangeWithScores(generateRealCacheKey(key), (int) start, (int) end);
			}
		});
	}

	@Override
	public <M> List<M> zrangeByScore(final String key, final long min, final long max) {
		return execute(new BinaryListOperation<M>() {
			@Override
			public Collection<byte[]> opBinary(Jedis jedis) {
				return jedis.zrangeByScore(generateRealCacheKey(key), min, max);
			}
		});
	}

	@Override
	public <M> Map<M, Long> zrangeByScoreWithScores(final String key, final long min, final long max) {
		return execute(new ScoreMapOperation<M>() {
			@Override
			public Collection<Tuple> opTuple(Jedis jedis) {
				return jedis.zrangeByScoreWithScores(generateRealCacheKey(key), min, max);
			}
		});
	}

	@Override
	public <M> List<M> zrevrangeByScore(final String key, final long min, final long max) {
		return this.execute(new BinaryListOperation<M>() {
			@Override
			public Collection<byte[]> opBinary(Jedis jedis) {
				// ZREVRANGEBYSCORE takes the upper bound first, so max and min are passed swapped
				// relative to this method's parameters; results come back highest score first.
				return jedis.zrevrangeByScore(generateRealCacheKey(key), max, min);
			}
		});
	}

	@Override
	public <M> Map<M, Long> zrevrangeByScoreWithScores(final String key, final long min, final long max) {
		return execute(new ScoreMapOperation<M>() {
			@Override
			public Collection<Tuple> opTuple(Jedis jedis) {
				return jedis.zrevrangeByScoreWithScores(generateRealCacheKey(key), max, min);
			}
		});
	}

	@Override
	public Long zrank(final String key, final Object member) {
		return execute(new Operation<Long>() {
			@Override
			public Long op(Jedis jedis) {
				// Ranks are zero-based; a null reply from Jedis when the member is absent is
				// passed through unchanged as a Long.
				return jedis.zrank(generateRealCacheKey(key), encode(member));
			}
		});
	}

	@Override
	public Long zrevrank(final String key, final Object member) {
		return execute(new Operation<Long>() {
			@Override
			public Long op(Jedis jedis) {
				return jedis.zrevrank(generateRealCacheKey(key), encode(member));
			}
		});
	}

	@Override
	public long sadd(final String key, ReturnType type, final Object... values) {
		return execute(new Operation<Long>() {
			@Override
			public Long op(Jedis jedis) {
				return jedis.sadd(generateRealCacheKey(key), toBinaryValueArray(values));
			}
		});
	}

	@Override
	public <V> long srem(final String key, ReturnType type, final V... values) {
		return execute(new Operation<Long>() {
			@Override
			public Long op(Jedis jedis) {
				return jedis.srem(generateRealCacheKey(key), toBinaryValueArray(values));
			}
		});
	}

	@Override
	public <V> Set<V> smembers(final String key) {
		return execute(new BinarySetOperation<V>() {
			@Override
			public Collection<byte[]> opBinary(Jedis jedis) {
				return jedis.smembers(generateRealCacheKey(key));
			}
		});
	}

	@Override
	public boolean sismember(final String key, final Object value) {
		return execute(new Operation<Boolean>() {
			@Override
			public Boolean op(Jedis jedis) {
				// The value is serialized before lookup, so equality is by serialized bytes, not
				// by equals.
				return jedis.sismember(generateRealCacheKey(key), encode(value));
			}
		});
	}

	@Override
	public <V> V srandmember(final String key) {
		return execute(new BinaryOperation<V>() {
			@Override
			protected byte[] opBinary(Jedis jedis) {
				return jedis.srandmember(generateRealCacheKey(key));
			}
		});
	}

	@Override
	public <V> Set<V> srandmember(final String key, final long count) {
		return execute(new BinarySetOperation<V>() {
			@Override
			protected Collection<byte[]> opBinary(Jedis jedis) {
				// The count is narrowed to int; because the result is a HashSet, the number of
				// returned objects can be lower than the number of replies if members decode to
				// equal objects.
				return jedis.srandmember(generateRealCacheKey(key), (int) count);
			}
		});
	}

	@Override
	public long scard(final String key) {
		return execute(new Operation<Long>() {
			@Override
			public Long op(Jedis jedis) {
				return jedis.scard(generateRealCacheKey(key));
			}
		});
	}

	@Override
	public boolean smove(final String srcKey, final String dstKey, final Object value) {
		return execute(new Operation<Boolean>() {
			@Override
			public Boolean op(Jedis jedis) {
				// SMOVE replies 1 only when the member was in the source set and got moved; the
				// destination key is prefixed the same way as the source.
				return jedis.smove(generateRealCacheKey(srcKey), generateRealCacheKey(dstKey), encode(value)) == 1;
			}
		});
	}

	@Override
	public <V> V spop(final String key) {
		return execute(new BinaryOperation<V>() {

			@Override
			public byte[] opBinary(Jedis jedis) {
				return jedis.spop(generateRealCacheKey(key));
			}
		});
	}

	@Override
	public <V> long lpush(final String key, ReturnType type, final V... values) {
		return execute(new Operation<Long>() {
			@Override
			public Long op(Jedis jedis) {
				// Values are pushed in argument order, each onto the head, so pushing a, b leaves
				// b first; the reply is the list length afterwards.
				return jedis.lpush(generateRealCacheKey(key), toBinaryValueArray(values));
			}
		});
	}

	@Override
	public long lpushx(final String key, ReturnType type, final Object value) {
		return execute(new Operation<Long>() {
			@Override
			public Long op(Jedis jedis) {
				// LPUSHX pushes only when the list already exists, replying 0 otherwise.
				return jedis.lpushx(generateRealCacheKey(key), encode(value));
			}
		});
	}

	@Override
	public <V> long rpush(final String key, ReturnType type, final V... values) {
		return execute(new Operation<Long>() {
			@Override
			public Long op(Jedis jedis) {
				return jedis.rpush(generateRealCacheKey(key), toBinaryValueArray(values));
			}
		});
	}

	@Override
	public long rpushx(final String key, ReturnType type, final Object value) {
		return execute(new Operation<Long>() {
			@Override
			public Long op(Jedis jedis) {
				return jedis.rpushx(generateRealCacheKey(key), encode(value));
			}
		});
	}

	@Override
	public <V> V lpop(final String key) {
		return execute(new BinaryOperation<V>() {
			@Override
			public byte[] opBinary(Jedis jedis) {
				return jedis.lpop(generateRealCacheKey(key));
			}
		});
	}

	@Override
	public <V> V rpop(final String key) {
		return execute(new BinaryOperation<V>() {
			@Override
			public byte[] opBinary(Jedis jedis) {
				return jedis.rpop(generateRealCacheKey(key));
			}
		});
	}

	@Override
	public long llen(final String key) {
		return execute(new Operation<Long>() {
			@Override
			public Long op(Jedis jedis) {
				return jedis.llen(generateRealCacheKey(key));
			}
		});
	}

	@Override
	public <V> List<V> lrange(final String key, final int start, final int end) {
		return execute(new BinaryListOperation<V>() {
			@Override
			public Collection<byte[]> opBinary(Jedis jedis) {
				return jedis.lrange(generateRealCacheKey(key), start, end);
			}
		});
	}

	@Override
	public long lrem(final String key, final int count, final Object value, ReturnType type) {
		return execute(new Operation<Long>() {
			@Override
			public Long op(Jedis jedis) {
				return jedis.lrem(generateRealCacheKey(key), count, encode(value));
			}
		});
	}

	@Override
	public boolean lset(final String key, final int index, final Object value) {
		return execute(new Operation<Boolean>() {
			@Override
			public Boolean op(Jedis jedis) {
				// The status reply of LSET is turned into a boolean through toBoolean.
				return toBoolean(jedis.lset(generateRealCacheKey(key), index, encode(value)));
			}
		});
	}

	@Override
	public boolean ltrim(final String key, final int start, final int end) {
		return execute(new Operation<Boolean>() {
			@Override
			public Boolean op(Jedis jedis) {
				return toBoolean(jedis.ltrim(generateRealCacheKey(key), start, end));
			}
		});
	}

	@Override
	public <V> V lindex(final String key, final int index) {
		return execute(new BinaryOperation<V>() {
			@Override
			public byte[] opBinary(Jedis jedis) {
				return jedis.lindex(generateRealCacheKey(key), index);
			}
		});
	}

	@Override
	public <V> V rpoplpush(final String srcKey, final String dstKey) {
		return execute(new BinaryOperation<V>() {
			@Override
			public byte[] opBinary(Jedis jedis) {
				return jedis.rpoplpush(generateRealCacheKey(srcKey), generateRealCacheKey(dstKey));
			}
		});
	}

	@Override
	public long del(final String... keys) {
		// All keys are prefixed before a connection is borrowed; the reply is the number of keys
		// that existed and were removed.
		final byte[][] realKey = new byte[keys.length][];
		int i = 0;
		for (String key : keys) {
			realKey[i++] = generateRealCacheKey(key);
		}
		return execute(new Operation<Long>() {
			@Override
			public Long op(Jedis jedis) {
				return jedis.del(realKey);
			}
		});
	}

	@Override
	public boolean exists(final String key) {
		return execute(new Operation<Boolean>() {
			@Override
			public Boolean op(Jedis jedis) {
				return jedis.exists(generateRealCacheKey(key));
			}
		});
	}

	@Override
	public void expire(final String key, final long time, final TimeUnit timeUnit) {
		execute(new Operation<Boolean>() {
			@Override
			public Boolean op(Jedis jedis) {
				// The timeout is converted to whole seconds by truncation and narrowed to int, as
				// in setex.
				return jedis.expire(generateRealCacheKey(key), (int) timeUnit.toSeconds(time)) == 1;
			}
		});
	}

	@Override
	public DateType type(final String key) {
		String val = execute(new Operation<String>() {
			@Override
			public String op(Jedis jedis) {
				return jedis.type(generateRealCacheKey(key));
			}
		});

		// Redis TYPE replies in lower case, e.g. "hash", which is upper-cased to match a DateType
		// constant name; an empty reply maps to NONE, and a name with no matching constant makes
		// valueOf throw IllegalArgumentException.
		return StringUtil.isEmpty(val) ? DateType.NONE : DateType.valueOf(val.toUpperCase());
	}

	@Override
	public boolean hset(final String key, final String field, final Object value, final HashValueType valueType) {
		return execute(new Operation<Boolean>() {
			@Override
			public Boolean op(Jedis jedis) {
				// The field name is plain UTF-8 without the key prefix; HSET replies 1 only when
				// the field is new, so overwriting an existing field returns false.
				return jedis.hset(generateRealCacheKey(key), encodeString(field), encode(valueType, value)) == 1;
			}
		});
	}

	@Override
	public boolean hsetnx(final String key, final String field, final Object value, final HashValueType valueType) {
		return execute(new Operation<Boolean>() {
			@Override
			public Boolean op(Jedis jedis) {
				return jedis.hsetnx(generateRealCacheKey(key), encodeString(field), encode(valueType, value)) == 1;
			}
		});
	}

	@Override
	public boolean hmset(final String key, Map<String, Object> hash, final HashValueType valueType) {
		// Field names and values are encoded before a connection is borrowed, keeping the
		// connection held only for the HMSET itself.
		final Map<byte[], byte[]> byteHash = CollectionUtil.newHashMap(hash.size());
		for (Map.Entry<String, Object> entry : hash.entrySet()) {
			byteHash.put(encodeString(entry.getKey()), encode(valueType, entry.getValue()));
		}
		execute(new VoidOperation() {
			@Override
			protected void opVoid(Jedis jedis) {
				jedis.hmset(generateRealCacheKey(key), byteHash);
			}
		});

		// True is returned whenever HMSET completes; a failure surfaces as an exception from
		// execute rather than false.
		return Boolean.TRUE;
	}

	@Override
	public <T> T hget(final String key, final String field, final HashValueType valueType) {
		return execute(new Operation<T>() {
			@SuppressWarnings("unchecked")
			@Override
			public T op(Jedis jedis) {
				// The reply is decoded by the codec of the given value type, not SerializeUtil, so
				// the type must match the one used by hset or hmset.
				return (T) valueType.getInstance().decode(jedis.hget(generateRealCacheKey(key), encodeString(field)));
			}
		});

	}

	@Override
	public <T> List<T> hmget(final String key, final HashValueType valueType, final String... fields) {
		return execute(new Operation<List<T>>() {

			@SuppressWarnings("unchecked")
			@Override
			public List<T> op(Jedis jedis) {
				// HMGET replies one entry per requested field in the same order, so result
				// position i belongs to fields[i].
				List<byte[]> hmget = jedis.hmget(generateRealCacheKey(key), encodeStringArray(fields));
				List<T> result = CollectionUtil.newArrayList();
				for (byte[] data : hmget) {
					result.add((T) valueType.getInstance().decode(data));
				}

				return result;
			}
		});
	}

	@Override
	public <V> Map<String, V> hgetall(final String key, final HashValueType valueType) {
		Map<byte[], byte[]> data = execute(new Operation<Map<byte[], byte[]>>() {
			@Override
			public Map<byte[], byte[]> op(Jedis jedis) {
				return jedis.hgetAll(generateRealCacheKey(key));
			}
		});

		// Byte-array keys compare by identity, so the raw map cannot be looked up by field; it is
		// rebuilt here with UTF-8 string keys and decoded values. A null or empty reply gives an
		// empty map.
		if (data != null && !data.isEmpty()) {
			Map<String, V> result = CollectionUtil.newHashMap(data.size());
			for (Map.Entry<byte[], byte[]> entry : data.entrySet()) {
				result.put(decodeString(entry.getKey()), (V) valueType.getInstance().decode(entry.getValue()));
			}

			return result;
		} else {
			return CollectionUtil.newHashMap();
		}
	}

	@Override
	public long hdel(final String key, final String... fields) {
		return execute(new Operation<Long>() {
			@Override
			public Long op(Jedis jedis) {
				return jedis.hdel(generateRealCacheKey(key), encodeStringArray(fields));
			}
		});
	}

	@Override
	public long hlen(final String key) {
		return execute(new Operation<Long>() {
			@Override
			public Long op(Jedis jedis) {
				return jedis.hlen(generateRealCacheKey(key));
			}
		});
	}

	@Override
	public boolean hexists(final String key, final String field) {
		return execute(new Operation<Boolean>() {
			@Override
			public Boolean op(Jedis jedis) {
				return jedis.hexists(generateRealCacheKey(key), encodeString(field));
			}
		});
	}

	@Override
	public long hincrBy(final String key, final String field, final long value) {
		return execute(new Operation<Long>() {
			@Override
			public Long op(Jedis jedis) {
				return jedis.hincrBy(generateRealCacheKey(key), encodeString(field), value);
			}
		});
	}

	@Override
	public Set<String> hkeys(final String key) {
		// Field names come back as byte arrays and are decoded to UTF-8 strings once the
		// connection has been returned.
		Set<byte[]> hkeys = execute(new Operation<Set<byte[]>>() {
			@Override
			public Set<byte[]> op(Jedis jedis) {
				return jedis.hkeys(generateRealCacheKey(key));
			}
		});

		Set<String> result = new HashSet<String>(hkeys.size());
		for (byte[] bs : hkeys) {
			result.add(decodeString(bs));
		}

		return result;
	}

	@Override
	public <V> List<V> hvals(final String key, final HashValueType valueType) {
		return execute(new Operation<List<V>>() {

			@SuppressWarnings("unchecked")
			@Override
			public List<V> op(Jedis jedis) {
				List<byte[]> values = jedis.hvals(generateRealCacheKey(key));
				List<V> result = CollectionUtil.newArrayList();
				for (byte[] data : values) {
					result.add((V) valueType.getInstance().decode(data));
				}

				return result;
			}
		});
	}

	@Override
	public void shutdown() {
		// Closes the pool and its connections; any call through execute after this can no longer
		// obtain a connection.
		this.pool.destroy();
	}

	/**
	 * Callback given a borrowed connection by execute; every Redis command in this class is one
	 * implementation of it.
	 */
	private interface Operation<T> {
		T op(Jedis jedis);
	}
}
