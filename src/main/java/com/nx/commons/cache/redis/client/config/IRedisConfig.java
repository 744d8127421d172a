/*
 * Config types implement validate, which may throw RedisConfigException.
 */
package com.nx.commons.cache.redis.client.config;

public interface IRedisConfig {
	
	void validate() throws RedisConfigException ;
}
