/*
 * Wraps a list of Redis clients for one node config and hands out one client per getRedisClient
 * call through a seeker chosen when the holder is built. A list of exactly one client always
 * yields that client, and a longer list yields an index taken from the nanosecond clock. An active
 * flag starts true and is cleared by shutdown after the client loop; isReadable always reports
 * true.
 */
package com.nx.commons.cache.redis.client.balance;

import com.nx.commons.cache.redis.NxRedis;
import com.nx.commons.cache.redis.client.config.RedisNodeConfig;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class RedisClientHolder implements IRedisClientHolder {

	private final List<NxRedis> nodeClients;
	
	private final RedisNodeConfig nodeConfig;
	
	private final AtomicBoolean active = new AtomicBoolean(true);

	private final ClientSeeker seeker;
	
	public RedisClientHolder(List<NxRedis> nodeClients, RedisNodeConfig nodeConfig) {
		if (nodeClients == null || nodeConfig == null)
			throw new IllegalArgumentException("client or cache node config should not be null");
		this.nodeClients = nodeClients;
		this.nodeConfig = nodeConfig;
		// The list size is read only here and in RandomClientSeeker's constructor, so clients
		// added to the list later are never picked.
		if(nodeClients.size() == 1)
			seeker = new SingleClientSeeker(nodeClients);
		else
			seeker = new RandomClientSeeker(nodeClients);
	}

	@Override
	public boolean isActive() {
		return active.get(); 
	}

	@Override
	public NxRedis getRedisClient() {
		return seeker.seek();
	}

	@Override
	public boolean isReadable() {
		return true;
	}

	@Override
	public RedisNodeConfig getRedisNodeConfig() {
		return nodeConfig;
	}
	
	@Override
	public void shutdown() {
		for (NxRedis client : nodeClients) {
			client.shutdown();
		}
		// The flag is cleared after the loop, so isActive still reports true while clients are
		// shutting down, and stays true if a client's shutdown throws.
		active.set(false);
	}
	
	private interface ClientSeeker {
		NxRedis seek();
	}
	
	private class RandomClientSeeker implements ClientSeeker {
		private final List<NxRedis> nodeClients;
		private final int clientCount;
		
		public RandomClientSeeker(List<NxRedis> nodeClients) {
			this.nodeClients = nodeClients;
			this.clientCount = nodeClients.size();
		}

		@Override
		public NxRedis seek() {
			return nodeClients.get(getIndex());
		}

		private int getIndex() {
			// Math.abs covers a negative nanoTime; for example, 3 clients and a clock of
			// 1000000007 give 1000000007 % 3 = 2, so index 2 is chosen.
			return (int) Math.abs(System.nanoTime() % clientCount);
		}
	}
	
	private class SingleClientSeeker implements ClientSeeker {
		private final NxRedis nodeClient;
		
		public SingleClientSeeker(List<NxRedis> nodeClients) {
			this.nodeClient = nodeClients.get(0);
		}

		@Override
		public NxRedis seek() {
			return nodeClient;
		}
	}
}
