/*
 * Unchecked exception for the JDBC module; every constructor funnels into the four-argument form,
 * which hands the error code, cause, message template and parameters to the parent system
 * exception.
 */
package com.nx.commons.jdbc.core;

import com.nx.commons.lang.throwable.NxErrorCode;
import com.nx.commons.lang.throwable.NxSystemException;

/**
 * 
 * 定义jdbc模块的异常
 * 
 */
public class JdbcException extends NxSystemException {

	private static final long serialVersionUID = 5192957216709319961L;

	public JdbcException(NxErrorCode code) {
		// The cast makes null the parameter array itself rather than a one-element array holding
		// null, and selects the template constructor with a null template.
		this(code, null, (Object[])null);
	}

	public JdbcException(NxErrorCode code, Throwable sourceException) {
		// Supplies a null template and a null parameter array so that only the code and the cause
		// carry information.
		this(code, sourceException, null, (Object[])null);
	}

	public JdbcException(NxErrorCode code, String template, Object... params) {
		this(code, null, template, params);
	}

	public JdbcException(NxErrorCode code, Throwable sourceException,
			String template, Object... params) {
		super(code, sourceException, template, params);
	}

}
