/*
 * Mirrors spymemcached's CASResponse by constant name; valueOf throws IllegalArgumentException for
 * any name not declared here.
 */
package com.nx.commons.storage.cache.client;

/**
 * cas操作的结果
 */
public enum CASResponse {

	OK, NOT_FOUND, EXISTS, OBSERVE_ERROR_IN_ARGS, OBSERVE_MODIFIED, OBSERVE_TIMEOUT;

	public static CASResponse toCASResponse(net.spy.memcached.CASResponse response) {
		return valueOf(response.name());
	}
}
