/*
 * Common error codes, each with a numeric id and a default message.
 */
package com.nx.commons.lang.throwable;

/**
 * 
 * 公共错误码
 * 
 */
public enum NxCommonErrorCode implements NxErrorCode {

	ERROR_PARAMS(1, "error params"), BEAN_OPERATE_ERROR(2, "bean operate error"), NULL_ERROR(3, "null error"),
	CLOSE_STREAM_ERROR(4, "close stream error"), REPEAT_ELEMENT(5, "repeat element"), UNKNOWN_ERROR(6,
			"unknown error"), CREATE_OBJECT_INSTANCE_ERROR(7, "create object instance error");

	private final int code;
	private final String message;

	private NxCommonErrorCode(int subCode, String message) {
		// Ids are 100000 plus the sub code, e.g. CREATE_OBJECT_INSTANCE_ERROR(7) has id 100007.
		this.code = 100000 + subCode;
		this.message = message;
	}

	public int getId() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	/**
	 * Returns the constant itself as its enum-typed name.
	 */
	public Enum<? extends NxErrorCode> getName() {
		return this;
	}

}
