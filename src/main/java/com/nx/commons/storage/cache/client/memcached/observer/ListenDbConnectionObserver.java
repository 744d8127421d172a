/*
 * Records a lost connection in a flag. On the next connect after a loss, it clears the flag, logs,
 * and flushes the bound client; a connect with no prior loss does nothing.
 */
package com.nx.commons.storage.cache.client.memcached.observer;

import com.nx.commons.lang.external.logger.NxLogger;
import com.nx.commons.lang.external.logger.NxLoggerFactory;
import com.nx.commons.storage.cache.client.memcached.spy.MemcachedClient;

import java.net.SocketAddress;

import net.spy.memcached.ConnectionObserver;

/**
 * 节点断开期间数据库的写入无法删除它上面的旧数据，所以重连后清空该客户端的节点
 */
public class ListenDbConnectionObserver implements ConnectionObserver {

	private static final NxLogger logger = NxLoggerFactory.getLogger(ListenDbConnectionObserver.class);

	private final MemcachedClient client;

	/** 连接断开过: spymemcached第一次连接时的reconnectCount也是1，所以不能用它区分重连 */
	private volatile boolean lost;

	public ListenDbConnectionObserver(MemcachedClient client) {
		this.client = client;
	}

	@Override
	public void connectionEstablished(SocketAddress sa, int reconnectCount) {
		// The flag is cleared before flush, so one loss leads to one flush, and since each
		// MemcachedClient here connects to a single node, the flush affects only that node.
		if (lost) {
			lost = false;
			logger.warn("memcached connection re-established: {0}, flush it", sa);
			client.flush();
		}
	}

	@Override
	public void connectionLost(SocketAddress sa) {
		lost = true;
		logger.warn("memcached connection lost: {0}", sa);
	}
}
