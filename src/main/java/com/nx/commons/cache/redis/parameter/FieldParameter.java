/*
 * Describes one hash field to read: its name plus the HashValueType that says how its value is
 * coded.
 */
package com.nx.commons.cache.redis.parameter;

import com.nx.commons.cache.redis.codec.HashValueType;

/**
 * FieldParameter
 */
public interface FieldParameter {

	public String getFieldName();
	
	public HashValueType getCodec();
}
