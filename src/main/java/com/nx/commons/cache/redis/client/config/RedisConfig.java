package com.nx.commons.cache.redis.client.config;

import com.nx.commons.lang.util.StringUtil;
import com.nx.commons.storage.cache.client.config.NxCacheConfigException;

import java.util.List;

/**
 * config the redis nodes, etc.<br/>
 * <pre>
 * if(cacheNodeConfigList.isEmpty()) then
 * 	validate() will not work at all.
 * </pre>
 * 
 */
public class RedisConfig implements IRedisConfig {
	
	private String applicationName;
	
	/**
	 * This is only stored and returned by this class.
	 */
	private boolean listenDb = false;
	
	private boolean enableLocalCache = true;
	
	/**
	 * must be set through {@link #setCacheNodeList(List)} before {@link #validate()} is called.
	 */
	private List<RedisNodeConfig> cacheNodeConfigList = null;
	
	/**
	 * no validation
	 */
	public List<RedisNodeConfig> getCacheNodeList(){
		return cacheNodeConfigList;
	}
	
	public String getApplicationName() {
		return applicationName;
	}
	
	public boolean isLocalCacheEnabled(){
		return enableLocalCache;
	}
	
	/**
	 * if the cacheNodeConfigList is empty, the validate() method won't work at all.
	 * 
	 * @throws NxCacheConfigException
	 */
	@Override
	public void validate() throws NxCacheConfigException {
		// The list has no default, so an unset list throws NullPointerException here. An empty
		// list also skips the application name check.
		if(cacheNodeConfigList.isEmpty()) return;
		if(StringUtil.isEmpty(applicationName))
			throw new NxCacheConfigException("application name should not be null");
		for(RedisNodeConfig c : cacheNodeConfigList){
			c.validate();
			// The name is copied only after the node validates. If a node fails, earlier nodes
			// keep the name and later ones never get it.
			c.setApplicationName(applicationName);
		}
	}

	public void setApplicationName(String applicationName) {
		this.applicationName = applicationName;
	}

	public void setCacheNodeList(List<RedisNodeConfig> cacheNodeList) {
		this.cacheNodeConfigList = cacheNodeList;
	}
	
	public void setEnableLocalCache(boolean enableLocalCache){
		this.enableLocalCache = enableLocalCache;
	}

	public final void setListenDb(boolean listenDb) {
		this.listenDb = listenDb;
	}

	public final boolean isListenDb() {
		return listenDb;
	}
}
