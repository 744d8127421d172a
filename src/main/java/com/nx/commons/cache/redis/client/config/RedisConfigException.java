/*
 * Unchecked exception with only the default constructor, so it carries no message or cause.
 */
package com.nx.commons.cache.redis.client.config;

/**
 * redis配置错误
 */
public class RedisConfigException extends RuntimeException {

	private static final long serialVersionUID = 1L;

}
