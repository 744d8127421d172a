/*
 * Test helpers for memcached. use writes a cache config XML into a fresh temp directory and points
 * the nx.config.dir system property at it. node renders one local node element. plainClient opens
 * a spymemcached client on a single server so tests can inspect raw keys.
 */
package com.nx.commons.storage.cache;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import net.spy.memcached.MemcachedClient;

/**
 * 测试用: 把mem-cache-conf.xml写入临时目录并让nx.config.dir指向它（须在第一次使用NxCacheClient之前）
 */
public final class MemCacheConf {

	private MemCacheConf() {
	}

	public static void use(String xml) throws IOException {
		// Each call creates a new directory, so every call writes its XML to a different file.
		File dir = Files.createTempDirectory("mem-cache-conf").toFile();
		File file = new File(dir, "mem-cache-conf.xml");
		Files.write(file.toPath(), xml.getBytes(StandardCharsets.UTF_8));
		// deleteOnExit runs in reverse order of registration, so the file is deleted before its
		// directory, which must be empty to go.
		file.deleteOnExit();
		dir.deleteOnExit();
		System.setProperty("nx.config.dir", dir.getPath());
	}

	public static String node(int port) {
		return "<cache-node server=\"127.0.0.1\" port=\"" + port + "\"/>";
	}

	/** 直接连接一台memcached服务器的spymemcached客户端 */
	public static MemcachedClient plainClient(int port) throws IOException {
		return new MemcachedClient(new InetSocketAddress("127.0.0.1", port));
	}
}
