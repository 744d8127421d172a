package com.nx.commons.cache.redis.commands;

import java.util.List;
import java.util.Map;

/**
 * SortedSet类型的命令。
 */
public interface SortedSetCommand {
	

	    /**
	     * `ZADD key score member`<br>
	     * Add the specified member having the specifieid score to the sorted set stored at key. If member
	     * is already a member of the sorted set the score is updated, and the element reinserted in the
	     * right position to ensure sorting. If key does not exist a new sorted set with the specified
	     * member as sole member is crated. If the key exists but does not hold a sorted set value an
	     * error is returned.<br>
	     * <p>
	     * The score value can be the string representation of a double precision floating point number.
	     * <p>
	     * 0=返回失败
	     * 
	     * @param key
	     * @param score
	     * @param member
	     * @return
	     */
	    long zadd(String key, long score, Object member);

	    /**
	     * `ZADD key score member`<br>
	     * Add the specified member having the specifieid score to the sorted set stored at key. If member
	     * is already a member of the sorted set the score is updated, and the element reinserted in the
	     * right position to ensure sorting. If key does not exist a new sorted set with the specified
	     * member as sole member is crated. If the key exists but does not hold a sorted set value an
	     * error is returned.<br>
	     * <p>
	     * The score value can be the string representation of a double precision floating point number.
	     * <p>
	     * 0=返回失败
	     * 
	     * @param key
	     * @param scoreMembers
	     * @return
	     */
	    <M> long zadd(String key, Map<M, Long> scoreMembers);

	    /**
	     * `ZREM key member`<br>
	     * Remove the specofied member from the sorted set value stored at key. If member was not a member
	     * if the set no operation is performed. If key does not not hold a set value an error is
	     * returned.<br>
	     * <p>
	     * -1=key的值不是sortedset
	     * -2=出现异常
	     * 
	     * @param key
	     * @param members
	     * @return Integer reply, specifically: 1 if the new element was removed 0 if the new element was
	     *         not a member of the set
	     */
	    <M> long zrem(String key, M... members);

	    /**
	     * `ZCARD key`<br>
	     * Return the sorted set cardinality (number of elements). If the key does not exist 0 is
	     * returned, like for empty sorted sets.<br>
	     * <p>
	     * -1=key的值不是sortedset
	     * -2=出现异常
	     * 
	     * @param key
	     * @return the cardinality (number of elements) of the set as an integer.
	     */
	    long zcard(String key);

	    /**
	     * Returns the number of elements in the sorted set at key with a score between min and max.<br>
	     * 
	     * @param key
	     * @param min
	     * @param max
	     * @return
	     */
	    long zcount(String key, int min, int max);

	    /***
	     * `ZSCORE key member`<br>
	     * Return the score of the specified element of the sorted set at key. If the specifided element
	     * does not exist in the sorted set, or the key does not exist at all, a special 'nil' value is
	     * returned.<br>
	     * <p>
	     * -1=key处的值不是sortedset, -2=出现异常, -300=member在sortedset中不存在
	     * 
	     * @param key
	     * @param member
	     * @return Bulk reply: the score.
	     */
	    long zscore(String key, Object member);

	    /***
	     * `ZINCRBY key increment memeber`<br>
	     * If member already exists in the sorted set adds the increment to its score and updates the
	     * position of the element in the sorted set accordingly. If member does not already exist in the
	     * sorted set it is added with increment as score (that is, like if the previus score was
	     * virtually zero). If key does not exist a new sorted set with the specified member as sole
	     * member is crated. If the key exists but does not hold a sorted set value an error is
	     * returned.<br>
	     * <p>
	     * The score value can be the string representation of a double precision floating point number.
	     * It's possible to provide a negative value to perform a decrement.<br>
	     * <p>
	     * -1=key处的值不是sortedset, 否则返回的是最新的分值
	     */
	    long zincrBy(String key, long increment, Object member);

	    /***
	     * `ZRANGE key start stop`
	     * <p>
	     * Returns the specified range of elements in the sorted set stored at key. The elements are
	     * considered to be ordered from the lowest to the highest score. Lexicographical order is used
	     * for elements with equal score.<br>
	     * <p>
	     * 返回的list中start,end都是在其范围内
	     * 
	     * @param key
	     * @param start
	     * @param end
	     * @return Multi bulk reply, specifically a list of elements in the specified range.
	     */
	    <M> List<M> zrange(String key, long start, long end);

	    /**
	     * start,end都是在其范围内,否则返回空Map
	     * 
	     * @param key
	     * @param start
	     * @param end
	     * @return Multi bulk reply, specifically a list of elements and scores in the specified range.
	     */
	    <M> Map<M, Long> zrangeWithScores(String key, long start, long end);

	    /**
	     * `ZREVRANGE key start stop`<br>
	     * Returns the specified range of elements in the sorted set stored at key. The elements are
	     * considered to be ordered from the highest to the lowest score. Descending lexicographical
	     * order is used for elements with equal score.<br>
	     * <p>
	     * 返回的list中start,end都是在其范围内
	     * 
	     * @param key
	     * @param start
	     * @param end
	     * @return Multi bulk reply, specifically a list of elements in the specified range.
	     */
	    <M> List<M> zrevrange(String key, long start, long end);

	    /**
	     * start,end都是在其范围内,否则返回空Map
	     * 
	     * @param key
	     * @param start
	     * @param end
	     * @return Multi bulk reply, specifically a list of elements and scores in the specified range.
	     */
	    <M> Map<M, Long> zrevrangeWithScores(String key, long start, long end);

	    /**
	     * Returns all the elements in the sorted set at key with a score between min and max
	     * (including elements with score equal to min or max). The elements are considered to be
	     * ordered from low to high scores.
	     * 
	     * @param key
	     * @param min
	     * @param max
	     * @return Multi bulk reply, specifically a list of elements in the specified range.
	     */
	    <M> List<M> zrangeByScore(String key, long min, long max);

	    /**
	     * Returns all the elements in the sorted set at key with a score between min and max
	     * (including elements with score equal to min or max). The elements are considered to be
	     * ordered from low to high scores.
	     * 
	     * @param key
	     * @param min
	     * @param max
	     * @return Multi bulk reply, specifically a list of elements in the specified range.
	     */
	    <M> Map<M, Long> zrangeByScoreWithScores(String key, long min, long max);

	    /**
	     * 返回的最大分值应小于min,最小分值应该>=max<br>
	     * 不在范围内返回empty map。
	     * 
	     * @param key
	     * @param min
	     * @param max
	     * @return Multi bulk reply, specifically a list of elements in the specified range.
	     */
	    <M> List<M> zrevrangeByScore(String key, long min, long max);

	    /**
	     * 返回的最大分值应小于min,最小分值应该>=max<br>
	     * <p>
	     * 不在范围内返回empty map。
	     * 
	     * @param key
	     * @param min
	     * @param max
	     * @return Multi bulk reply, specifically a list of elements in the specified range.
	     */
	    <M> Map<M, Long> zrevrangeByScoreWithScores(String key, long min, long max);

	    /**
	     * `ZRANK key member`
	     * <p>
	     * Returns the rank of member in the sorted set stored at key, with the scores ordered from low
	     * to high. The rank (or index) is 0-based, which means that the member with the lowest score
	     * has rank 0.<br>
	     * 
	     * <pre>
	     * Use ZREVRANK to get the rank of an element with the scores ordered from high to low.
	     * </pre>
	     * 
	     * 如果不存在返回nil
	     * 
	     * @param key
	     * @param member
	     * @return
	     */
	    Long zrank(String key, Object member);

	    /**
	     * Returns the rank of member in the sorted set stored at the key, with the scores ordered from
	     * the high to low. The rank (or index) is 0-based, which means that the member with the highest
	     * score has rank 0.
	     * 
	     * @param key
	     * @param member
	     * @return
	     */
	    Long zrevrank(String key, Object member);

	    /**
	     * Removes all elements in the sorted set stored at key with rank between start and stop. Both
	     * start and stop are 0-based indexes with 0 being the element with the lowest score. These
	     * indexes can be negative numbers, where they indicate offsets starting at the element with the
	     * highest score.
	     * 
	     * @param key
	     * @param start
	     * @param end
	     */
	    void zremrangeByRank(String key, int start, int end);

}
