package com.nx.commons.cache.redis.client.core.nio.redis;

/**
 * Output type for Lua scripts.
 * 
 */
public enum ScriptOutputType {
	/**
	 * A single boolean result. 1 is converted to {@code true}, 0 to {@code false}.
	 */
	BOOLEAN,

	/**
	 * An integer result.
	 */
	INTEGER,

	/**
	 * List of multiple result values.
	 */
	MULTI,

	/**
	 * A status result.
	 */
	STATUS,

	/**
	 * A single binary result.
	 */
	VALUE;
}
