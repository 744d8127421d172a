/*
 * Contract for error codes: a numeric id, a default message, and the enum constant.
 */
package com.nx.commons.lang.throwable;

/**
 * 
 * 错误码, 由各模块的枚举实现
 * 
 */
public interface NxErrorCode {

	int getId();

	String getMessage();

	Enum<? extends NxErrorCode> getName();

}
