/*
 * Turns a hash field string into a Long through one shared instance, returning -1L when
 * StringUtil.isEmpty reports the input empty; other text goes to Long.valueOf.
 */
package com.nx.commons.cache.redis.encoder;

import com.nx.commons.lang.util.StringUtil;

public class LongFieldEncoder implements FieldEncoder<Long>{
	
	private static final LongFieldEncoder INS = new LongFieldEncoder();
	
	private LongFieldEncoder(){}
	
	public static final LongFieldEncoder getInstance(){
		return INS;
	}

	@Override
	public Long encode(String field) {
		return StringUtil.isEmpty(field)?-1L:Long.valueOf(field);
	}

}
