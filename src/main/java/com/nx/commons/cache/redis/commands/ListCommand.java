package com.nx.commons.cache.redis.commands;

import com.nx.commons.cache.redis.ReturnType;

import java.util.List;

/**
 * List类型redis命令。
 */
public interface ListCommand {

    /***
     * `LPUSH key value [value ...]`<br>
     * Insert all the specified values at the head of the list stored at key. If
     * key does not exist, it is created as empty list before performing the
     * push operations. When key holds a value that is not a list, an error is
     * returned.
     * <p>
     * It is possible to push multiple elements using a single command call just
     * specifying multiple arguments at the end of the command. Elements are
     * inserted one after the other to the head of the list, from the leftmost
     * element to the rightmost element. So for instance the command `LPUSH mylist a b c` will result into a list containing c as first element, b as
     * second element and a as third element.
     * <p>
     * 如果返回值<=0，则发生异常
     * 
     * @param key
     * @param returnType
     * @param values
     * @return Integer reply, specifically: the length of the list after the
     *         push operation.
     */
    <V> long lpush(String key, ReturnType returnType, V... values);

    /**
     * `LPUSHX key value`,<br>
     * Inserts value at the head of the list stored at key, only if key already
     * exists and holds a list. In contrary to LPUSH, no operation will be
     * perform when key does not yet exist.
     * <p>
     * 如果key的值不是list则返回-1，如果返回-2则表示发生异常
     * 
     * @param key
     * @param returnType
     * @param value
     * @return Integer reply, specifically: the length of the list after the
     *         push operation.
     */
    long lpushx(String key, ReturnType returnType, Object value);

    /***
     * `RPUSH key value [value ...]`<br>
     * Insert all the specified values at the tail of the list stored at key. If
     * key does not exist, it is created as empty list before performing the
     * push operation. When key holds a value that is not a list, an error is
     * returned.
     * <p>
     * 如果返回值<=0，则发生异常
     * 
     * @param key
     * @param returnType
     * @param values
     * @return Integer reply, specifically: the length of the list after the
     *         push operations.
     */
    <V> long rpush(String key, ReturnType returnType, V... values);

    /**
     * `RPUSHX key value`,<br>
     * Inserts value at the tail of the list stored at key, only if key already
     * exists and holds a list. In contrary to RPUSH, no operation will be
     * perform when key does not yet exist.
     * <p>
     * 如果key的值不是list则返回-1，如果返回-2则表示发生异常
     * 
     * @param key
     * @param returnType
     * @param value
     * @return Integer reply, specifically: the length of the list after the
     *         push operation.
     */
    long rpushx(String key, ReturnType returnType, Object value);

    /***
     * `LPOP key`<br>
     * Removes and returns the first element of the list stored at key.
     * 
     * @param key
     * @return Bulk reply: the value of the first element, or nil when key does not exist.
     */
    <V> V lpop(String key);

    /***
     * `RPOP key`<br>
     * Removes and returns the last element of the list stored at key.
     * 
     * @param key
     * @return Bulk reply: the value of the last element, or nil when key does not exist.
     */
    <V> V rpop(String key);

    /**
     * `LLEN key`<br>
     * Returns the length of the list stored at key. If key does not exist, it
     * is interpreted as an empty list and 0 is returned. An error is returned
     * when the value stored at key is not a list.
     * 
     * @param key
     * @return Integer reply, specifically: the length of the list at key.
     */
    long llen(String key);

    /***
     * `LRANGE key start stop`<br>
     * Returns the specified elements of the list stored at key. The offsets
     * start and stop are zero-based indexes, with 0 being the first element of
     * the list (the head of the list), 1 being the next element and so on.
     * <p>
     * start,endIndex均包含在区间内。
     * 
     * @param key
     * @param start
     * @param endIndex
     * @return Multi-bulk reply: list of elements in the specified range.
     */
    <V> List<V> lrange(String key, int start, int endIndex);

    /**
     * `LREM key count value`<br>
     * Removes the first count occurrences of elements equal to value from the
     * list stored at key.<br>
     * <p>
     * The count argument influences the operation in the following ways:
     * <ul>
     * <li>count > 0: Remove elements equal to value moving from head to tail.</li>
     * <li>count < 0: Remove elements equal to value moving from tail to head.</li>
     * <li>count = 0: Remove all elements equal to value.</li>
     * </ul>
     * 
     * @param key
     * @param count
     * @param value
     * @param returnType
     * @return Integer reply: the number of removed elements.
     */
    long lrem(String key, int count, Object value, ReturnType returnType);

    /**
     * `LSET key index value`<br>
     * Sets the list element at index to value. For more information on the index argument, see LINDEX.
     * <p>
     * An error is returned for out of range indexes.
     * <p>
     * 
     * @param key
     * @param index
     * @param value
     * @return Status code reply
     * */
    boolean lset(String key, int index, Object value);

    /**
     * `LTRIM key start stop`<br>
     * Trim an existing list so that it will contain only the specified range of
     * elements specified. Both start and stop are zero-based indexes, where 0
     * is the first element of the list (the head), 1 the next element and so
     * on.
     * <p>
     * This command is normally used in conjunction with LPUSH to create a fixed
     * length list of elements that will only contain the latest N elements. For
     * example the sequence: LPUSH mylist <somevalue> and LTRIM mylist 0 99
     * Will add new elements to a list holding only the last 100 inserted
     * elements.
     * <p>
     * Start and stop can also be negative numbers indicating offsets from the
     * end of the list. An index of -1 indicates the last element of the list,
     * -2 the penultimate and so on.
     * <p>
     * 
     * @param key
     * @param start
     * @param end
     * @return Status code reply
     */
    boolean ltrim(String key, int start, int end);

    /**
     * `LINDEX key index`<br>
     * Returns the element at index index in the list stored at key. The index
     * is zero-based, so 0 means the first element, 1 the second element and so
     * on. Negative indices can be used to designate elements starting at the
     * tail of the list. Here, -1 means the last element, -2 means the
     * penultimate and so forth.
     * <p>
     * When the value at key is not a list, an error is returned.
     * 
     * @param key
     * @param index
     * @return Bulk reply: the requested element, or nil when index is out of
     *         range.
     */
    <V> V lindex(String key, int index);

    /***
     * `RPOPLPUSH src dst`<br>
     * Atomically returns and removes the last element (tail) of the list stored
     * at source, and pushes the element at the first element (head) of the list
     * stored at destination.
     * <p>
     * For example: consider source holding the list a, b, c, and destination
     * holding the list x, y, z. Executing RPOPLPUSH results in source holding
     * a, b and destination holding c, x, y, z. If source does not exist, the
     * value nil is returned and no operation is performed.
     * <p>
     * 如果返回为nil,则表示Source List为空
     * 
     * @param srcKey
     * @param dstKey
     * @return Bulk reply: the element being popped and pushed.
     */
    <V> V rpoplpush(String srcKey, String dstKey);
}
