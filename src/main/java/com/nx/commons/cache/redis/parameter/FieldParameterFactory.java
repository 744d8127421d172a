/*
 * Builds FieldParameter instances pairing a field name with a HashValueType; each typed helper
 * fixes one type (INT, LONG, STRING or OBJECT) and delegates to createField.
 */
package com.nx.commons.cache.redis.parameter;

import com.nx.commons.cache.redis.codec.HashValueType;

/**
 * FieldParameterFactory
 */
public class FieldParameterFactory {

	public static final FieldParameter createIntegerField(String fieldName){
		return createField(fieldName, HashValueType.INT);
	}
	
	public static final FieldParameter createLongField(String fieldName){
		return createField(fieldName,HashValueType.LONG);
	}
	
	public static final FieldParameter createStringField(String fieldName){
		return createField(fieldName,HashValueType.STRING);
	}
	
	public static final FieldParameter createObjectField(String fieldName){
		return createField(fieldName,HashValueType.OBJECT);
	}
	
	/**
	 * Returns a new anonymous instance on each call that captures both arguments as given; a null
	 * name or type is stored without any check.
	 */
	public static final FieldParameter createField(final String fieldName,final HashValueType codecType){
		return new FieldParameter() {

			@Override
			public String getFieldName() {
				return fieldName;
			}

			@Override
			public HashValueType getCodec() {
				return codecType;
			}
		};
	}
}
