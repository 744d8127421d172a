/*
 * Each constant encodes one kind of hash field value to bytes and decodes it back, so a caller
 * picks the constant that matches how a field was written. INT and LONG store decimal text, STRING
 * stores UTF-8 text, and OBJECT delegates to SerializeUtil.
 */
package com.nx.commons.cache.redis.codec;

import com.nx.commons.lang.serialization.SerializeUtil;

import java.nio.charset.StandardCharsets;

/**
 * hash值的类型及其编解码：INT、LONG存为十进制文本（可hincrBy），STRING存为UTF-8，OBJECT走Java序列化
 */
public enum HashValueType {

    INT {
        @Override
        public byte[] encode(Object value) {
            // A null value becomes the text "null", which decode then rejects with
            // NumberFormatException.
            return String.valueOf(value).getBytes(StandardCharsets.UTF_8);
        }

        @Override
        public Object decode(byte[] data) {
            // E.g. the bytes of "42" decode to Integer 42; text outside the int range throws
            // NumberFormatException.
            return data == null ? null : Integer.valueOf(new String(data, StandardCharsets.UTF_8));
        }
    },

    LONG {
        @Override
        public byte[] encode(Object value) {
            return String.valueOf(value).getBytes(StandardCharsets.UTF_8);
        }

        @Override
        public Object decode(byte[] data) {
            return data == null ? null : Long.valueOf(new String(data, StandardCharsets.UTF_8));
        }
    },

    STRING {
        @Override
        public byte[] encode(Object value) {
            // The value must be a String: null throws NullPointerException and other types throw
            // ClassCastException.
            return ((String) value).getBytes(StandardCharsets.UTF_8);
        }

        @Override
        public Object decode(byte[] data) {
            return data == null ? null : new String(data, StandardCharsets.UTF_8);
        }
    },

    OBJECT {
        @Override
        public byte[] encode(Object value) {
            // Null in gives null out, and a non-serializable value throws NxException.
            return SerializeUtil.serialize(value);
        }

        @Override
        public Object decode(byte[] data) {
            return SerializeUtil.deserialize(data);
        }
    };

    /**
     * @return the codec of this type
     */
    public HashValueType getInstance() {
        return this;
    }

    public abstract byte[] encode(Object value);

    public abstract Object decode(byte[] data);
}
