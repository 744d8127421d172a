/*
 * Turns a hash field string into an Integer through one shared instance, returning -1 instead of
 * parsing when StringUtil.isEmpty reports the input empty.
 */
package com.nx.commons.cache.redis.encoder;

import com.nx.commons.lang.util.StringUtil;

/**
 * Default 无效值为-1
 *
 */
public class IntegerFieldEncoder implements FieldEncoder<Integer>{
	
	private static final IntegerFieldEncoder INS = new IntegerFieldEncoder();
	
	private IntegerFieldEncoder(){}
	
	public static final IntegerFieldEncoder getInstance(){
		return INS;
	}

	@Override
	public Integer encode(String field) {
		// Non-numeric text reaches Integer.valueOf, which throws NumberFormatException.
		return StringUtil.isEmpty(field)?-1:Integer.valueOf(field);
	}

}
