package com.nx.commons.cache.redis.commands;

import com.nx.commons.cache.redis.DateType;

import java.util.concurrent.TimeUnit;

/**
 * key命令。
 */
public interface KeyCommand {
    /***
     * `DEL keyName [keyName...]` Removes the specified key. A key is ignored
     * if it does not exist.<br>
     * 
     * @param keys
     * @return Integer reply, specifically: an integer greater than 0 if one or more keys were removed
     *         0 if none of the specified key existed
     */
    long del(String... keys);

    /**
     * `EXISTS key`. Test if the specified key exists.
     * 
     * @param key
     * @return Integer reply, specifically: 1 if the key exists. 0 if the key
     *         does not exist
     */
    boolean exists(String key);

    /**
     * Set a timeout on the specified key. After the timeout the key will be
     * automatically deleted by the server. A key with an associated timeout is
     * said to be volatile in Redis terminology.
     * <p>
     * Voltile keys are stored on disk like the other keys, the timeout is
     * persistent too like all the other aspects of the dataset. Saving a
     * dataset containing expires and stopping the server does not stop the flow
     * of time as Redis stores on disk the time when the key will no longer be
     * available as Unix time, and not the remaining seconds.
     * <p>
     * `EXPIRE key seconds`,`PEXPIRE key milliseconds`
     */
    void expire(String key, long expire, TimeUnit unit);

    /**
     * 返回 key 所储存的值的类型。
     */
    DateType type(String key);
}
