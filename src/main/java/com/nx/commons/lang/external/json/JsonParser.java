/*
 * Serializes objects to JSON text with one shared Jackson mapper and turns JsonProcessingException
 * into an unchecked NxException.
 */
package com.nx.commons.lang.external.json;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.nx.commons.lang.throwable.NxException;

/**
 * 
 * json转换, 基于jackson
 * 
 */
public final class JsonParser {

	/**
	 * Objects without serializable properties become {} instead of failing; a configured
	 * ObjectMapper can be shared across threads.
	 */
	private static final ObjectMapper mapper = new ObjectMapper().disable(SerializationFeature.FAIL_ON_EMPTY_BEANS);

	private JsonParser() {}

	public static String toJsonString(Object obj) {
		try {
			return mapper.writeValueAsString(obj);
		} catch (JsonProcessingException e) {
			throw new NxException("to json error", e);
		}
	}

}
