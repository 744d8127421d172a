/*
 * Holds a named group of node configs with an application name, checks each node's own validation
 * in turn, and builds a cache key prefix from the two names. Validation returns without any check
 * when the node list is null or empty.
 */
package com.nx.commons.cache.redis.client.config;

import com.nx.commons.lang.util.CollectionUtil;
import com.nx.commons.storage.cache.client.config.NxCacheConfigException;

import java.util.Collections;
import java.util.List;

/**
 * config a group of redis nodes, etc.<br/>
 * <pre>
 * if(cacheNodes==null || cacheNodes.isEmpty()) then
 * 	validate() will not work at all.
 * </pre>
 * 
 */
public class RedisGroupConfig implements IRedisConfig {
	
	private static final String DELIMETER = "#";

	private List<RedisNodeConfig> cacheNodes = CollectionUtil.newArrayList();
	
	private String name;
	
	private String applicationName;
	
	public List<RedisNodeConfig> getCacheNodes() {
		// The returned view is read-only but reflects later calls to addCacheNode.
		return cacheNodes==null ? null : Collections.unmodifiableList(cacheNodes);
	}

	public void addCacheNode(RedisNodeConfig cacheNodeConfig) {
		// Appends to whatever list is current, so a list passed to setCacheNodes must accept
		// additions.
		this.cacheNodes.add(cacheNodeConfig);
	}

	public String getName() {
		return name;
	}

	@Override
	public void validate() throws NxCacheConfigException {
		if(cacheNodes==null || cacheNodes.isEmpty()) return;
		for(RedisNodeConfig node : cacheNodes){
			node.validate();
		}
	}

	public String getApplicationName() {
		return applicationName;
	}

	protected void setApplicationName(String applicationName) {
		this.applicationName = applicationName;
	}

	public String getCacheKeyPrefix() {
		// With applicationName "shop" and name "user" this gives "shop#user#"; a name that was
		// never set appears as "null".
		return applicationName+DELIMETER+name+DELIMETER;
	}

	public void setCacheNodes(List<RedisNodeConfig> cacheNodes) {
		this.cacheNodes = cacheNodes;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	public static final String getCacheDelimiter() {
		return RedisGroupConfig.DELIMETER;
	}
	
}
