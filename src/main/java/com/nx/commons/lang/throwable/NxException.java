/*
 * Unchecked base exception with a message and an optional cause; NxSystemException extends it.
 */
package com.nx.commons.lang.throwable;

/**
 * 
 * 非受检的公共异常
 * 
 */
public class NxException extends RuntimeException {

	private static final long serialVersionUID = -2553826316178400523L;

	public NxException(String message) {
		super(message);
	}

	public NxException(String message, Throwable cause) {
		super(message, cause);
	}

}
