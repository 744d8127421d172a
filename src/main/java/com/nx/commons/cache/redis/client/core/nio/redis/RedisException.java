/*
 * Unchecked error raised by the asynchronous connection when a command is submitted after close.
 */
package com.nx.commons.cache.redis.client.core.nio.redis;

public class RedisException extends RuntimeException
{

	public RedisException(String msg, Throwable e)
	{
		super(msg, e);
	}
}
