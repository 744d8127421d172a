/*
 * Converts strings to UTF-8 bytes and back, with the same rule for keys and values;
 * RedisClient.connectAsync() uses it by default.
 */
package com.nx.commons.cache.redis.client.core.nio.redis.codec;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

/**
 * codec string keys and values with UTF-8
 * 
 */
public class Utf8StringCodec extends RedisCodec<String, String> {
	private Charset charset = Charset.forName("UTF-8");

	public String decodeKey(ByteBuffer bytes) {
		// Charset.decode reads from the buffer's position to its limit and advances the position,
		// so each buffer decodes once.
		return charset.decode(bytes).toString();
	}

	public String decodeValue(ByteBuffer bytes) {
		return charset.decode(bytes).toString();
	}

	public byte[] encodeKey(String key) {
		return key.getBytes(charset);
	}

	public byte[] encodeValue(String value) {
		return value.getBytes(charset);
	}

}
