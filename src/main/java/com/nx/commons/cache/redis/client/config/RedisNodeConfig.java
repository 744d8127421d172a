/*
 * Holds one Redis node's host, port, name, application name and connection count, and derives from
 * them a lazily built socket address, a host:port node key and a cache key prefix. validate only
 * raises a connectionCount below 1 to 1 and never throws.
 */
package com.nx.commons.cache.redis.client.config;

import java.net.InetSocketAddress;
import java.net.SocketAddress;

/**
 * config a single redis node, etc.<br/>
 * 
 */
public class RedisNodeConfig implements IRedisConfig {

	private static final String DELIMETER = "#";
	
	private String server;
	
	private int port;

	private String name;
	
	private String applicationName;
	
	private int connectionCount = 1;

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
	
	private void initAddress()
	{
		// The address is built once, on first use, so later setServer or setPort calls no longer
		// change it.
		if (socketAddress == null) {
			this.socketAddress = new InetSocketAddress(server, port);
		}
	}
	
	public boolean matches(SocketAddress socketAddress) {
		return getAddress().equals(socketAddress);
	}
	
	public String getNodeKey() {
		// For server redis1 and port 6379 this gives redis1:6379.
		return server + ":" + port;
	}
	
	@Override
	public void validate() throws RedisConfigException { 
		if(connectionCount < 1) {
			connectionCount = 1;
		}
	}
	
	public void setServer(String server) {
		this.server = server;
		
	}

	public void setPort(int port) {
		this.port = port;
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

	public final String getName() {
		return name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final void setApplicationName(String applicationName) {
		this.applicationName = applicationName;
	}
	
	public String getCacheKeyPrefix() {
		// With applicationName app and name users this gives app#users#; a null part appears as
		// the text null.
		return applicationName+DELIMETER+name+DELIMETER;
	}
}
