/*
 * Holds the caching settings for a statement: group, key and index prefixes, expiry, the
 * parameters that form cache and index keys, the index value parameter and the key separator. It
 * is a mutable bean filled through setters, plus a shared NO_CACHE instance with caching switched
 * off.
 */
package com.nx.commons.storage.config;

import java.util.List;

public class CacheConfig {
	
	/**
	 * This is one shared instance, so setters called on it affect every user of it.
	 */
	public static final CacheConfig NO_CACHE = new CacheConfig(false);
	
	private String cacheGroup;
	private String cacheKeyPrefix;
	private String cacheIndexPrefix;
	private int expireTime;
	/**
	 * Instances from the public constructor have caching on; only the private constructor can turn
	 * it off.
	 */
	private boolean cacheEnabled =true;
	private List<ParamConfig> cacheKeyParamList;
	private List<ParamConfig> indexKeyParamList;
	private ParamConfig indexValueParam;
    private String keySeparator = "_";
	
    
    /**
     * no cache prepare statement token
     * @param cacheEnabled
     */
	private CacheConfig(boolean cacheEnabled)
	{
        this.cacheEnabled = cacheEnabled;
	}
	
	public CacheConfig() {
	
	}
	public String getCacheKeyPrefix() {
		return cacheKeyPrefix;
	}
	public void setCacheKeyPrefix(String cacheKeyPrefix) {
		this.cacheKeyPrefix = cacheKeyPrefix;
	}
	
	public String getCacheIndexPrefix() {
		return cacheIndexPrefix;
	}

	public void setCacheIndexPrefix(String cacheIndexPrefix) {
		this.cacheIndexPrefix = cacheIndexPrefix;
	}

	public void setCacheKeyParams(List<ParamConfig> cacheKeyParamList) {
		this.cacheKeyParamList = cacheKeyParamList;
	}
	
	public void setIndexKeyParams(List<ParamConfig> indexKeyParamList) {
		this.indexKeyParamList = indexKeyParamList;
	}

	public void setIndexValueParam(ParamConfig indexValueParam) {
		this.indexValueParam = indexValueParam;
	}

	public boolean isCacheEnabled() {
		return cacheEnabled;
	}
	public String getCacheGroup() {
		return cacheGroup;
	}
	public int getExpireTime() {
		return expireTime;
	}
	
	public void setExpireTime(int expireTime) {
		this.expireTime = expireTime;
	}
	
	public void setCacheGroup(String cacheGroup) {
		this.cacheGroup = cacheGroup;
	}
	
	/**
	 * Returns the stored list itself, so changes made through it alter this config; it is null
	 * until setCacheKeyParams is called.
	 */
	public List<ParamConfig> getCacheKeyParams() {
		return cacheKeyParamList;
	}
	
	public List<ParamConfig> getIndexKeyParams() {
		return indexKeyParamList;
	}
	

	public ParamConfig getIndexValueParam() {
		return indexValueParam;
	}

	public final String getKeySeparator() {
		return keySeparator;
	}


	public final void setKeySeparator(String keySeparator) {
		this.keySeparator = keySeparator;
	}
}
