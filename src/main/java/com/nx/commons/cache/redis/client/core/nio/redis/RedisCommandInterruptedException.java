/*
 * Wraps an interrupting cause with the fixed message Command interrupted.
 */
package com.nx.commons.cache.redis.client.core.nio.redis;

public class RedisCommandInterruptedException extends RedisException
{

	public RedisCommandInterruptedException(Throwable e)
	{
		super("Command interrupted", e);
	}
}
