/*
 * Closes each given resource in argument order, skipping nulls and swallowing any exception so
 * that one failed close does not stop the rest.
 */
package com.nx.commons.lang.util;

/**
 * 
 * 关闭ResultSet、Statement、Connection等资源, 忽略null和关闭时的异常
 * 
 */
public final class CloseUtil {

	private CloseUtil() {}

	public static void close(AutoCloseable... closeables) {
		for (AutoCloseable closeable : closeables) {
			if (closeable == null) {
				continue;
			}
			try {
				closeable.close();
			} catch (Exception e) {
				// ignore
			}
		}
	}

}
