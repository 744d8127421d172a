/*
 * Chooses a cache client for reads by weighted random selection and keeps every holder for writes
 * and shutdown. Each readable holder is added to the read list once per unit of priority, so a
 * uniform random index picks holders in proportion to priority: with A at 3 and B at 1 the list is
 * A, A, A, B, and A is chosen three times in four. Holders that are not readable, or have priority
 * zero or less, never serve reads.
 */
package com.nx.commons.storage.cache.client.balance;

import com.nx.commons.storage.cache.INxCache;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Random;

public class WeightBasedPollingLoadBalancer implements ILoadBalancer {
	private static final byte MAX_RETRY_TIME = 10;
	private List<ICacheClientHolder> readClients = null;
	private List<ICacheClientHolder> writeClients = null;
	private Random random = new Random();
	/**
	 * Size of the expanded read list, fixed at construction and used as the bound for
	 * random.nextInt.
	 */
	private final int threshold;

	public WeightBasedPollingLoadBalancer(
			Collection<ICacheClientHolder> memcachedClientHolders) {
		this.writeClients = new ArrayList<ICacheClientHolder>(
				memcachedClientHolders);
		this.readClients = new ArrayList<ICacheClientHolder>();
		for (ICacheClientHolder holder : memcachedClientHolders) {
			if (!holder.isReadable()) {
				continue;
			}
			// 获取该cacheServer的优先级,ps:priority也是权重
			int priority = holder.getCacheNodeConfig().getPriority();
			while (priority-- > 0) {
				this.readClients.add(holder);
			}
		}
		threshold = readClients.size();
		// Fails at construction when no readable holder has a positive priority, since nextInt(0)
		// would throw on every read.
		if (threshold < 1 || readClients.isEmpty()) {
			throw new IllegalArgumentException("read client size is less than 1!!!");
		}
	}

	@Override
	public INxCache get(String key) {
		ICacheClientHolder holder = getReadClient();
		return holder.getCacheClient();
	}

	@Override
	public INxCache get(Collection<String> key) {
		ICacheClientHolder holder = getReadClient();
		return holder.getCacheClient();
	}

	/**
	 * 获取可读的client,若server不可用则随机尝试client上限为MAX_RETRY_TIME,
	 */
	private ICacheClientHolder getReadClient() {
		ICacheClientHolder holder = readClients.get(random.nextInt(threshold));
		byte maxTimes = MAX_RETRY_TIME;
		while (isDead(holder)) {
			// The counter allows ten redraws after the first pick, eleven picks in all, and the
			// same holder can be drawn again.
			if (maxTimes-- <= 0) {
				break;
			}
			holder = readClients.get(random.nextInt(threshold));
		}
		if (isDead(holder)) {
			throw new IllegalStateException(
					"10 retry, can't find alive cachecluster.");
		}
		return holder;
	}

	private boolean isDead(ICacheClientHolder holder) {
		return !(holder.isActive() && holder.isReadable());
	}

	@Override
	public List<ICacheClientHolder> getAllReadCache() {
		return readClients;
	}

	protected int getThreshold() {
		return threshold;
	}

	@Override
	public void shutdown() {
		// writeClients holds every holder once, so each is shut down once even though readClients
		// may list it several times.
		for (ICacheClientHolder holder : writeClients) {
			holder.shutdown();
		}
		this.readClients.clear();
		this.writeClients.clear();
	}

	@Override
	public List<ICacheClientHolder> getAllWriteCache() {
		return writeClients;
	}

}
