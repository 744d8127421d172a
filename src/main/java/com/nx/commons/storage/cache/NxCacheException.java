/*
 * Unchecked exception for cache failures, so callers need not declare it; it carries a message, a
 * cause, or both.
 */
package com.nx.commons.storage.cache;

public class NxCacheException extends RuntimeException {

	private static final long serialVersionUID = 4386719474431282145L;

	public NxCacheException(String message, Throwable cause) {
		super(message, cause);
	}

	public NxCacheException(String message) {
		super(message);
	}

	public NxCacheException(Throwable cause) {
		super(cause);
	}

}
