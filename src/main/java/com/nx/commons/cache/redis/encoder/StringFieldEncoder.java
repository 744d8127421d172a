/*
 * Passes hash field strings through unchanged, null included, via one shared instance, so string
 * fields need no conversion.
 */
package com.nx.commons.cache.redis.encoder;

public class StringFieldEncoder implements FieldEncoder<String>{
	
	private static final StringFieldEncoder INS = new StringFieldEncoder();
	
	private StringFieldEncoder(){}
	
	public static final StringFieldEncoder getInstance(){
		return INS;
	}

	@Override
	public String encode(String field) {
		return field;
	}

}
