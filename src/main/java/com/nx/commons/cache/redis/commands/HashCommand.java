package com.nx.commons.cache.redis.commands;

import com.nx.commons.cache.redis.codec.HashValueType;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * hashName(ahMap)的命令。
 */
public interface HashCommand {
    /** `HSET key field value`. */
    boolean hset(String key, String field, Object value, HashValueType codec);

    /** `HSETNX key field value`. */
    boolean hsetnx(String key, String field, Object value, HashValueType codec);

    /** `HMSET key field value [field value ...]`. */
    boolean hmset(String key, Map<String, Object> map, HashValueType codec);

    /** `HGET key field`. */
    <T> T hget(String key, String field, HashValueType codec);

    /** `HMGET key field [field ...]`. */
    <T> List<T> hmget(String key, HashValueType codec, String... fields);

    /** `HGETALL key`. */
    <V> Map<String, V> hgetall(String key, HashValueType codec);

    /** `HDEL key field [field ...]`. */
    long hdel(String key, String... fields);

    /** `HLEN key`. */
    long hlen(String key);

    /** `HEXISTS key field`. */
    boolean hexists(String key, String field);

    /** `HINCRBY key field increment`. */
    long hincrBy(String key, String field, long increment);

    /** `HKEYS key`. */
    Set<String> hkeys(String key);

    /** `HVALS key`. */
    <V> List<V> hvals(String key, HashValueType codec);
}
