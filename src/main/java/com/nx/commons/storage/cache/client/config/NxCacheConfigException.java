/*
 * Reports a cache configuration that fails validation, as thrown by the validate methods; each
 * constructor passes its message, cause or both to NxCacheException.
 */
package com.nx.commons.storage.cache.client.config;

import com.nx.commons.storage.cache.NxCacheException;

public class NxCacheConfigException extends NxCacheException {

	private static final long serialVersionUID = -2856499072510826758L;

	public NxCacheConfigException(String message, Throwable cause) {
		super(message, cause);
	}

	public NxCacheConfigException(String message) {
		super(message);
	}

	public NxCacheConfigException(Throwable cause) {
		super(cause);
	}

}
