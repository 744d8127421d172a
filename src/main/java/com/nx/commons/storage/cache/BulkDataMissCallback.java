/*
 * Loads values for the keys the cache missed and returns them in a map under those same keys.
 */
package com.nx.commons.storage.cache;

import java.util.Collection;
import java.util.Map;

/**
 * 多个key未命中时加载未命中key的数据
 */
public interface BulkDataMissCallback {

	public Map<String, Object> load(Collection<String> keys);
}
