package com.nx.commons.cache.redis.commands;

import java.util.List;

/**
 * 事务类型命令
 */
public interface TransactionCommand {
    /** `WATCH key [key ...]`. */
    boolean watch(String... keys);

    /**
     * Flushes all the previously watched keys for a transaction
     * 
     * @return Simple string reply: always OK.
     */
    boolean unwatch();

    /**
     * `MULTI`. Marks the start of a transaction block. Subsequent commands will be queued for atomic
     * execution using EXEC.
     * 
     * @return Status code reply: always OK.
     */
    boolean multi();

    /**
     * Discard all commands issued after MULTI. Only call this command after calling MULTI.
     * 
     * @return Status code reply: always OK.
     */
    boolean discard();

    /**
     * `EXEC`
     * 
     * @return multi bulk reply
     */
    List<Object> exec();
}
