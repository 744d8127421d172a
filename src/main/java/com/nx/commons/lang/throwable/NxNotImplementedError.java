/*
 * An Error rather than an Exception, so catch (Exception) blocks do not catch it; it carries no
 * message.
 */
package com.nx.commons.lang.throwable;

/**
 * 
 * 未实现的功能
 * 
 */
public class NxNotImplementedError extends Error {

	private static final long serialVersionUID = -6745117935410326528L;

	public NxNotImplementedError() {
		super();
	}

}
