/*
 * Places each cluster at 160 points on a 32-bit hash ring built from MD5 digests of the cluster
 * name. A key is then sent to the first point at or after its Ketama hash, wrapping around to the
 * lowest point when no such point exists.
 */
package com.nx.commons.storage.cache.client;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.spy.memcached.DefaultHashAlgorithm;

/**
 * 一致性hash(Ketama)定位cluster: 每个cluster按名称在环上取160个点
 */
public class KetamaCacheClusterLocator implements CacheClusterLocator {

	private static final int NUM_REPS = 160;

	private final TreeMap<Long, ClusterCacheClient> ketamaClusters = new TreeMap<Long, ClusterCacheClient>();

	public KetamaCacheClusterLocator(List<ClusterCacheClient> clusters) {
		for (ClusterCacheClient cluster : clusters) {
			String name = cluster.getCacheClusterConfig().getName();
			// Forty digests of "name-0" through "name-39" are each split into four 4-byte
			// little-endian points, which gives the 160 points; a point equal to an earlier one is
			// overwritten by the later cluster.
			for (int i = 0; i < NUM_REPS / 4; i++) {
				byte[] digest = DefaultHashAlgorithm.computeMd5(name + "-" + i);
				for (int h = 0; h < 4; h++) {
					long k = ((long) (digest[3 + h * 4] & 0xFF) << 24)
							| ((long) (digest[2 + h * 4] & 0xFF) << 16)
							| ((long) (digest[1 + h * 4] & 0xFF) << 8)
							| (digest[h * 4] & 0xFF);
					ketamaClusters.put(k, cluster);
				}
			}
		}
	}

	@Override
	public ClusterCacheClient locate(String key) {
		Map.Entry<Long, ClusterCacheClient> entry = ketamaClusters.ceilingEntry(DefaultHashAlgorithm.KETAMA_HASH.hash(key));
		if (entry == null) {
			entry = ketamaClusters.firstEntry();
		}
		return entry.getValue();
	}
}
