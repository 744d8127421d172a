/*
 * Loads the value for one missed key; GroupCacheClient does not cache a null result.
 */
package com.nx.commons.storage.cache;

/**
 * 单个key未命中时加载数据
 */
public interface DataMissCallback {

	public Object load(String key);
}
