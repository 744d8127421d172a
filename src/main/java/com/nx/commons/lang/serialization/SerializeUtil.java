/*
 * Converts objects to bytes with Java serialization and back, wrapping IO and class-lookup
 * failures in NxException.
 */
package com.nx.commons.lang.serialization;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import com.nx.commons.lang.throwable.NxException;

/**
 * 
 * java序列化, null进null出
 * 
 */
public final class SerializeUtil {

	private SerializeUtil() {}

	public static byte[] serialize(Object obj) {
		if (obj == null) {
			return null;
		}
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(bos);
			oos.writeObject(obj);
			// Closing flushes the object stream's buffer, so toByteArray has to come after it.
			oos.close();
			return bos.toByteArray();
		} catch (IOException e) {
			// A non-Serializable object also ends here, because NotSerializableException is an
			// IOException.
			throw new NxException("serialize error : " + obj.getClass().getName(), e);
		}
	}

	public static Object deserialize(byte[] data) {
		if (data == null) {
			return null;
		}
		try {
			// The stream header is read in this constructor, so empty or corrupt data fails here
			// with an IOException.
			ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(data));
			try {
				return ois.readObject();
			} finally {
				ois.close();
			}
		} catch (IOException e) {
			throw new NxException("deserialize error", e);
		} catch (ClassNotFoundException e) {
			throw new NxException("deserialize error", e);
		}
	}

}
