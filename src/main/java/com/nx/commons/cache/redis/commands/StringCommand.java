package com.nx.commons.cache.redis.commands;

import com.nx.commons.cache.redis.BitSet;

import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * String类型命令。
 */
public interface StringCommand {

    /***
     * 
     * `SET key value`<br>
     * Set key to hold the value.
     */
    void set(String key, Object value);

    /***
     * Set key to hold the string value with a expire. If key already holds a value, it is overwritten,
     * regardless of its type. Any previous time to live associated with the key is discarded on
     * successful SET operation.
     * 
     * @param key
     * @param value
     * @param expire
     * @param unit
     */
    void setex(String key, Object value, long expire, TimeUnit unit);

    /***
     * `SETNX key value`; Set key to hold string value if key does not exist. In that case, it is
     * equal to SET. When key already holds a value, no operation is performed. SETNX is short for "SET
     * if Not eXists".
     * 
     * @param key
     * @param value
     * @return Integer reply, specifically: 1 if the key was set 0 if the key was not set
     */
    boolean setnx(String key, Object value);

    /**
     * `GET key`<br>
     * param key<br>
     * return Bulk reply: the value of key, or nil when key does not exist.
     */
    <T> T get(String key);

    /**
     * 以key为转向器，返回key本身及其对应的值
     */
    <T> Map<String, T> mget(String... keys);

    /**
     * `MSET key value [key value ...]`. Sets the given keys to their respective values.
     * 
     * @param keysValues
     */
    void mset(Map<String, ?> keysValues);

    boolean msetnx(Map<String, ?> keysValues);

    /***
     * `GETSET key value`<br>
     * Atomically,sets key to value and returns the old value stored at key. Returns an error when key
     * exists but does not hold a string value.
     * <p>
     * Return eg : A number of case the command is linked to other commands:
     * <ul>
     * <li>A client may set an initial value using the GETSET command.</li>
     * <li>If the value stored was an integer it is reset to zero after the GETSET call so that a
     * client can start to use INCRBY to atomically increment the value. This pattern can be used in
     * conjunction with EXPIRE calls in different ways.</li>
     * </ul>
     * 
     * @param key
     * @param value
     * @return Bulk reply: the old value stored at key, or nil when key did not exist.
     */
    <T> T getset(String key, Object value);

    Long incr(String key);

    /***
     * `INCRBY key increment`<br>
     * Increments the number stored at key by increment. If the key does not exist, it is set to 0
     * before performing the operation. An error is returned if the key contains a value of the wrong
     * type or contains a string that can not be represented as integer. This operation is limited to
     * 64 bit signed integers.
     * 
     * @param key
     * @param increment
     * @return Integer reply: the value of key after the increment
     */
    Long incrBy(String key, long increment);

    /***
     * `DECRBY key decrement`<br>
     * Decrements the number stored at key by decrement. If the key does not exist, it is set to 0
     * before performing the operation. An error is returned if the key contains a value of the wrong
     * type or contains a string that can not be represented as integer. This operation is limited to
     * 64 bit signed integers.
     * <p>
     * 
     * @param key
     * @param decrement
     * @return Integer reply: the value of key after the decrement
     */
    Long decrBy(String key, long decrement);

    Boolean setbit(String key, long offset, boolean value);

    Boolean getbit(String key, long offset);

    BitSet getbit(String key);
}
