package com.nx.commons.cache.redis.commands;

import com.nx.commons.cache.redis.ReturnType;

import java.util.Set;

/**
 * Set类型命令。
 */
public interface SetCommand {

    /***
     * `SADD key member [member ...]`<br>
     * Add the specified members to the set stored at key. Specified members
     * that are already a member of this set are ignored. If key does not exist,
     * a new set is created before adding the specified members. When the value
     * stored at key is not a set, an error is returned.<br>
     * 
     * @param key
     * @param returnType
     * @param members
     * @return Integer reply, specifically: The number of elements that were
     *         added to the set, not including all the elements already present
     *         into the set.
     */
    long sadd(String key, ReturnType returnType, Object... members);

    /***
     * `SREM key member [member ...]`<br>
     * Remove the specified members from the set stored at key. Specified
     * members that are not a member of this set are ignored. If key does not
     * exist, it is interpreted as an empty set and 0 is returned. An error is
     * returned when the value stored at key is not a set.
     * <p>
     * 如果返回值=-1，则表示出现异常，-2表示key的值不是set
     * 
     * @param key
     * @param returnType
     * @param members
     * @return Integer reply, specifically: The number of members that were
     *         removed from the set, not including non existing members.
     */
    <V> long srem(String key, ReturnType returnType, V... members);

    /**
     * `SMEMBERS key`<br>
     * Returns all the members of the set value stored at key.<br>
     * This has the same effect as running SINTER with one argument key.
     * 
     * @param key
     * @return Multi-bulk reply: all elements of the set.
     */
    <V> Set<V> smembers(String key);

    /**
     * `SISMEMBER key member`<br>
     * Returns if member is a member of the set stored at key.
     * 
     * @param key
     * @param member
     * @return Integer reply, specifically: 1 if the element is a member of the
     *         set. 0 if the element is not a member of the set, or if key does
     *         not exist.
     */
    boolean sismember(String key, Object member);

    /**
     * `SRANDMEMBER key`<br>
     * Return a random element from a Set, without removing the element. If the
     * Set is empty or the key does not exist, a nil object is returned.
     * <p>
     * This operation is just like SPOP, that returns random elements from Sets,
     * but does not remove the element(s) from the set.
     * 
     * @param key
     * @return Bulk reply, specifically: the command returns the randomly
     *         selected element, or nil when key does not exist.
     */
    <V> V srandmember(String key);

    /**
     * `SRANDMEMBER key count`<br>
     * If called with a positive count argument the command will return a number
     * of elements chosen at random, without duplications.<br>
     * If count is bigger than the number of elements inside the Set, the
     * command will only return the whole set without additional elements. When
     * called with a negative
     * count the behavior changes and the command is allowed to return the same
     * element multiple times. In this case the numer of returned elements is
     * the absolute value of the specified count.
     * 
     * @param key
     * @param count
     * @return Multi bulk reply, specifically: Without duplications (positive
     *         count): given a count of 3 the reply will consist of 3 different
     *         elements, but possibly the whole Set if the Sets cardinality is
     *         smaller than 3. With duplications (negative count): given a count
     *         of -3 the reply will consist of 3 elements, possibly only the
     *         first one if the Set cardinality is 1 (and so forth).
     */
    <V> Set<V> srandmember(String key, long count);

    /**
     * `SCARD key`<br>
     * Returns the set cardinality (number of elements) of the set stored at
     * key.
     * 
     * @param key
     * @return the cardinality (number of elements) of the set, or 0 if key does
     *         not exist.
     */
    long scard(String key);

    /**
     * `SMOVE source destination member`<br>
     * Move the specifided member from the set at srckey to the set at destkey.
     * This operation is atomic, in every given moment the element will appear
     * to be in the source or destination set for accessing clients.
     * <p>
     * If the source set does not exist or does not contain the specified
     * element no operation is performed and zero is returned, otherwise the
     * element is removed from the source set and added to the destination set.
     * On success one is returned, even if the element was already present in
     * the destination set.
     * <p>
     * An error is raised if the source or destination keys contain a non Set
     * value.
     * 
     * @param srcKey
     * @param dstKey
     * @param member
     * @return
     */
    boolean smove(String srcKey, String dstKey, Object member);

    /**
     * `SPOP key`<br>
     * Remove and return a random element from a Set.<br>
     * Common use case: you have a Set of unique elements and want to extract
     * random elements from the set. Examples are a set of news that may be
     * associated with news readers, or the winner of a lottery.<br>
     * 
     * @param key
     * @return The removed element, or nil when key does not exist.
     */
    <V> V spop(String key);
	
	
}
