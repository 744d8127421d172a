/*
 * Describes one cache server: host and port, whether it may be read or written, a priority, a
 * connection count and two tuning numbers that this code only stores. The socket address is built
 * lazily from host and port and then reused by getAddress and matches.
 */
package com.nx.commons.storage.cache.client.config;

import java.net.InetSocketAddress;
import java.net.SocketAddress;

/**
 * CacheNode
 */
public class CacheNodeConfig extends AbstractCacheConfig {

	private static final long serialVersionUID = 7035326606989610395L;
	private String server;
	private int port;
	private boolean canRead = true;
	private boolean canWrite = true;
	private int priority = 1;
	private int connectionCount = 1;
	private float loadFactor = 1.25f;
	private int chunkStart = 48;
	/**
	 * Cached after the first getAddress call; later setServer or setPort calls do not change it
	 * unless setSocketAddress replaces it.
	 */
	private InetSocketAddress socketAddress;

	public String getServer() {
		return server;
	}

	public int getPort() {
		return port;
	}

	public InetSocketAddress getAddress() {
		initAddress();
		return socketAddress;
	}

	private void initAddress() {
		if (this.socketAddress == null) {
			// Uses the standard constructor, which tries to resolve the host name and rejects
			// ports outside 0 to 65535 with IllegalArgumentException.
			socketAddress = new InetSocketAddress(server, port);
		}
	}

	public boolean isReadable() {
		return canRead;
	}

	public boolean isWritable() {
		return canWrite;
	}

	public int getPriority() {
		return priority;
	}

	public boolean matches(SocketAddress address) {
		return this.getAddress().equals(address);
	}

	public String getNodeKey() {
		// Built from the raw fields, not the resolved address; server cache1 and port 11211 give
		// cache1:11211.
		return server + ":" + port;
	}

	@Override
	public void validate() throws NxCacheConfigException {
		if (this.priority < 1) {
			throw new NxCacheConfigException("priority for " + this.toString()
					+ " should not be null or empty");
		}
		// A count below 1 is raised to 1 rather than rejected, so 0 or -3 becomes 1; priority, by
		// contrast, must already be at least 1.
		if (connectionCount < 1) {
			connectionCount = 1;
		}

	}

	public void setServer(String server) {
		this.server = server;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public void setCanRead(boolean canRead) {
		this.canRead = canRead;
	}

	public void setCanWrite(boolean canWrite) {
		this.canWrite = canWrite;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public void setSocketAddress(InetSocketAddress socketAddress) {
		this.socketAddress = socketAddress;
	}

	public int getConnectionCount() {
		return connectionCount;
	}

	public void setConnectionCount(int connectionCount) {
		this.connectionCount = connectionCount;
	}

	public final float getLoadFactor() {
		return loadFactor;
	}

	public final void setLoadFactor(float loadFactor) {
		this.loadFactor = loadFactor;
	}

	public final int getChunkStart() {
		return chunkStart;
	}

	public final void setChunkStart(int chunkStart) {
		this.chunkStart = chunkStart;
	}
}
