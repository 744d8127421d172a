/*
 * Logs memcached connects at info level and disconnects at warn level and takes no other action;
 * one shared instance is exposed through getInstance.
 */
package com.nx.commons.storage.cache.client.memcached.observer;

import com.nx.commons.lang.external.logger.NxLogger;
import com.nx.commons.lang.external.logger.NxLoggerFactory;

import java.net.SocketAddress;

import net.spy.memcached.ConnectionObserver;

/**
 * 记录缓存节点的断开和重连
 */
public class DefaultCacheConnectionObserver implements ConnectionObserver {

	private static final NxLogger logger = NxLoggerFactory.getLogger(DefaultCacheConnectionObserver.class);

	/**
	 * The private constructor leaves INSTANCE as the only object of this class.
	 */
	private static final DefaultCacheConnectionObserver INSTANCE = new DefaultCacheConnectionObserver();

	public static DefaultCacheConnectionObserver getInstance() {
		return INSTANCE;
	}

	private DefaultCacheConnectionObserver() {
	}

	@Override
	public void connectionEstablished(SocketAddress sa, int reconnectCount) {
		// reconnectCount is ignored, so first connects and reconnects are logged the same way.
		logger.info("memcached connection established: {0}", sa);
	}

	@Override
	public void connectionLost(SocketAddress sa) {
		logger.warn("memcached connection lost: {0}", sa);
	}
}
