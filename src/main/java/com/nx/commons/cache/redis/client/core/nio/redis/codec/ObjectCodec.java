/*
 * Decodes keys as UTF-8 text through a reusable character buffer that doubles whenever it
 * overflows. Values go to and from bytes through SerializeUtil. The decoder and buffer are
 * instance fields shared by every decodeKey call.
 */
package com.nx.commons.cache.redis.client.core.nio.redis.codec;

import com.nx.commons.lang.serialization.SerializeUtil;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CoderResult;

/**
 * codec value with string or serializable value
 * the key must be string
 * 
 */
public class ObjectCodec extends RedisCodec<String, Object> {
	private   Charset charset = Charset.forName("UTF-8");
	private   CharsetDecoder decoder = charset.newDecoder();
	private   CharBuffer chars = CharBuffer.allocate(1024);

	public String decodeKey(ByteBuffer bytes) {
		chars.clear();

		// The mark lets each retry rewind to the key's first byte after the buffer grows.
		bytes.mark();

		decoder.reset();
		// For example, a 1500-character key overflows the 1024-character buffer, which is replaced
		// by a 2048-character one before decoding runs again.
		while (decoder.decode(bytes, chars, true) == CoderResult.OVERFLOW || decoder.flush(chars) == CoderResult.OVERFLOW) {
			chars = CharBuffer.allocate(chars.capacity() * 2);
			bytes.reset();
		}

		// flip limits the string to the characters written in the last pass.
		return chars.flip().toString();
	}

	public Object decodeValue(ByteBuffer bytes) {
		// Reads every remaining byte of the buffer as one serialized value.
		byte[] data = new byte[bytes.remaining()];
		bytes.get(data, 0, data.length);

		return SerializeUtil.deserialize(data);
	}

	public byte[] encodeKey(String key) {
		return key.getBytes(charset);
	}

	public byte[] encodeValue(Object value) {
		return SerializeUtil.serialize(value);
	}

}
