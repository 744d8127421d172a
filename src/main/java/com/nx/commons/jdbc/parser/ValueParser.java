/*
 * Converts a raw parameter value into the value passed on.
 */
package com.nx.commons.jdbc.parser;

/**
 * 值转换器
 */
public interface ValueParser {
	Object parseValue(Object param);

}
