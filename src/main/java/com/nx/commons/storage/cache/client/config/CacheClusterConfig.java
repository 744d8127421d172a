/*
 * Holds a named cluster's node list and checks it; the group configuration validates each cluster,
 * which in turn validates each node.
 */
package com.nx.commons.storage.cache.client.config;

import com.nx.commons.lang.util.CollectionUtil;

import java.util.Collections;
import java.util.List;

public class CacheClusterConfig extends AbstractCacheConfig {

	private static final long serialVersionUID = -5761263102361972700L;

	/**
	 * 名称
	 */
	private String name;

	private List<CacheNodeConfig> cacheNodes = CollectionUtil.newArrayList();

	public CacheClusterConfig() {
	}

	/**
	 * @return List the CacheNode's in the CacheCluster
	 */
	public List<CacheNodeConfig> getCacheNodes() {
		// Callers get a read-only view, so nodes can only be added through addNode, which writes
		// into the backing list.
		return cacheNodes == null ? null : Collections
				.unmodifiableList(cacheNodes);
	}

	public String getName() {
		return name;
	}

	public void addNode(CacheNodeConfig cacheNode) {
		this.cacheNodes.add(cacheNode);
	}

	@Override
	public void validate() throws NxCacheConfigException {
		// An empty or null list fails before any node is checked; otherwise the first invalid node
		// throws and later nodes go unchecked.
		if (cacheNodes == null || cacheNodes.isEmpty()) {
			throw new NxCacheConfigException(
					"cache cluster must have at least 1 cache node");
		}
		for (CacheNodeConfig node : this.cacheNodes) {
			node.validate();
		}
	}

	public void setName(String name) {
		this.name = name;
	}

	protected void setCacheNodes(List<CacheNodeConfig> cacheNodes) {
		this.cacheNodes = cacheNodes;
	}

}
