/*
 * Holds shared constants; the private constructor prevents instances.
 */
package com.nx.commons.lang;

/**
 * 
 * 公共常量
 * 
 */
public final class NxConsts {

	/** 字符串的默认值 */
	public static final String DFT_STRING_VAL = "";

	private NxConsts() {}

}
