/*
 * Common contract for converting one input object into a value.
 */
package com.nx.commons.storage.parser;

public interface ValueParser {
    /**
     * 解析 value
     */
    Object parseValue(Object param);
}
