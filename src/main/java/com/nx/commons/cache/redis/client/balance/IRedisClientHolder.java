/*
 * Declares a holder of one NxRedis client and its node config, reporting whether it is active and
 * readable.
 */
package com.nx.commons.cache.redis.client.balance;

import com.nx.commons.cache.redis.NxRedis;
import com.nx.commons.cache.redis.Shutdownable;
import com.nx.commons.cache.redis.client.config.RedisNodeConfig;

public interface IRedisClientHolder extends Shutdownable {

	boolean isActive();

	NxRedis getRedisClient();

	boolean isReadable();

	RedisNodeConfig getRedisNodeConfig();

}
