/*
 * A storage-layer exception whose constructors all pass through the four-argument one, which hands
 * code, cause, message and format parameters to NxSystemException.
 */
package com.nx.commons.storage.core;

import com.nx.commons.lang.throwable.NxErrorCode;
import com.nx.commons.lang.throwable.NxSystemException;

public class NxStorageException extends NxSystemException{

	private static final long serialVersionUID = 5192957216709319961L;

	public NxStorageException(NxErrorCode code) {
		// Casting null to Object[] passes a null params array, not an array holding one null
		// element.
		this(code,null,(Object[])null);
	}

	public NxStorageException(NxErrorCode code, Throwable tx) {
		this(code,tx,null,(Object[])null);
	}

	public NxStorageException(NxErrorCode code, String message, Object... params) {
		this(code, null, message,params);
	}

	public NxStorageException(NxErrorCode code, Throwable tx, String message,
			Object... params) {
		super(code, tx, message,params);
	}

}
