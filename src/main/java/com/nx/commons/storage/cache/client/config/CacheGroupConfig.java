/*
 * Groups clusters under one name within an application and derives the key prefix for that group.
 * Its application name is set by the top-level configuration during validation, so
 * getCacheKeyPrefix should be called after that step.
 */
package com.nx.commons.storage.cache.client.config;

import com.nx.commons.lang.util.CollectionUtil;

import java.util.Collections;
import java.util.List;

/**
 * 在AppName下的群缓存组
 * 
 */
public class CacheGroupConfig extends AbstractCacheConfig {
	private static final String DELIMETER = "#";

	private static final long serialVersionUID = -1818928248873968385L;

	/**
	 * 群集缓存列表
	 */
	private List<CacheClusterConfig> cacheClusters = CollectionUtil
			.newArrayList();

	private String name;

	private String applicationName;

	public CacheGroupConfig() {
	}

	/**
	 * @return List the list of clusters
	 */
	public List<CacheClusterConfig> getCacheClusters() {
		return cacheClusters == null ? null : Collections
				.unmodifiableList(cacheClusters);
	}

	public void addClusterCache(CacheClusterConfig cacheClusterConfig) {
		this.cacheClusters.add(cacheClusterConfig);
	}

	public String getName() {
		return name;
	}

	@Override
	public void validate() throws NxCacheConfigException {

		// A group with no clusters is accepted, unlike a cluster with no nodes, which fails
		// validation.
		if (cacheClusters == null || cacheClusters.isEmpty()) {
			return;
		}
		for (CacheClusterConfig cluster : cacheClusters) {
			cluster.validate();
		}
	}

	public String getApplicationName() {
		return applicationName;
	}

	public void setApplicationName(String applicationName) {
		this.applicationName = applicationName;
	}

	public String getCacheKeyPrefix() {
		// For application "shop" and group "users" this gives "shop#users#", using the same
		// delimiter that getCacheDelimiter returns.
		return applicationName + DELIMETER + name + DELIMETER;
	}

	public static final String getCacheDelimiter() {
		return DELIMETER;
	}

	public void setCacheClusters(List<CacheClusterConfig> cacheClusters) {
		this.cacheClusters = cacheClusters;
	}

	public void setName(String name) {
		this.name = name;
	}

}
