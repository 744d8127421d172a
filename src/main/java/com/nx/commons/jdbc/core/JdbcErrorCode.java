/*
 * Error codes for the JDBC core package; each constant's id is its sub-code offset into a fixed
 * base, and each message is the empty string given in its declaration.
 */
package com.nx.commons.jdbc.core;

import com.nx.commons.lang.throwable.NxErrorCode;

/**
 * 
 * 错误的核心包对应的错误码
 * 
 */
public enum JdbcErrorCode implements NxErrorCode {

	BUILD_STATEMENT_ERROR(1, ""), PARAM_NOT_FOUND(2, ""), RESOLVER_NOT_FOUND(
			3, ""), CONNECT_FAILD(4, ""), SQL_EXECUTE_ERROR(5, ""), CREATE_OPERATION_ERROR(
			6, ""), INVALID_SQL(7, "");

	/** 核心包的二级错误码 */
	private final int code;
	private final String message;

	private JdbcErrorCode(int subCode, String message) {
		// The id is the base plus the sub-code, so INVALID_SQL(7) reports 130007 and
		// BUILD_STATEMENT_ERROR(1) reports 130001.
		this.code = 130000 + subCode;
		this.message = message;
	}

	public int getId() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public Enum<? extends NxErrorCode> getName() {
		return this;
	}

}
