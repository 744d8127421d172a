package com.nx.commons.cache.redis.encoder;

/**
 * 字段编码器
 * @param <T>
 */
public interface FieldEncoder<T>{
	public T encode(String field);
}
