/*
 * Top of the configuration tree: holds the application name and its cache groups, plus flags for
 * local caching, object-size printing and database listening. Groups are kept both in a list and
 * in a name index; the list drives validate, while getCacheGroup and removeCacheGroup go through
 * the index, which only index() fills. Validation copies the application name into each group, and
 * the group needs that name to build its key prefix.
 */
package com.nx.commons.storage.cache.client.config;

import com.nx.commons.lang.util.CollectionUtil;
import com.nx.commons.lang.util.StringUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CacheConfig extends AbstractCacheConfig {

	private static final long serialVersionUID = -2669356370497264144L;

	private String applicationName;

	private List<CacheGroupConfig> cacheGroups = CollectionUtil.newArrayList();

	private boolean enableLocalCache = true;

	private boolean printObjectSize = false;

	private boolean listenDb = false;

	/**
	 * Filled by index(); groups added or set later are invisible to getCacheGroup until index()
	 * runs again.
	 */
	private Map<String, CacheGroupConfig> cacheGroupsIndex = new HashMap<String, CacheGroupConfig>();

	public void index() {
		if (cacheGroups == null || cacheGroups.isEmpty()) {
			return;
		}
		for (CacheGroupConfig group : cacheGroups) {
			// A later group with the same name replaces the earlier one in the index, and entries
			// from earlier calls are never cleared.
			this.cacheGroupsIndex.put(group.getName(), group);
		}
	}

	public void addCacheGroup(CacheGroupConfig cacheGroup) {
		this.cacheGroups.add(cacheGroup);
	}

	public List<CacheGroupConfig> getCacheGroups() {
		return cacheGroups == null ? null : Collections
				.unmodifiableList(cacheGroups);
	}

	public CacheGroupConfig getCacheGroup(String name) {
		return this.cacheGroupsIndex.get(name);
	}

	public boolean removeCacheGroup(String groupName) {
		CacheGroupConfig group = this.cacheGroupsIndex.remove(groupName);
		if (group == null) {
			return false;
		}
		// Removes the group from the list by equality; a group that was never indexed makes this
		// method return false without touching the list.
		return this.cacheGroups.remove(group);

	}

	public String getApplicationName() {
		return applicationName;
	}

	public boolean isLocalCacheEnabled() {
		return this.enableLocalCache;
	}

	@Override
	public void validate() throws NxCacheConfigException {
		if (cacheGroups.isEmpty()) {
			return;
		}
		if (StringUtil.isEmpty(this.applicationName)) {
			throw new NxCacheConfigException(
					"application name should not be null");
		}
		for (CacheGroupConfig group : cacheGroups) {
			group.validate();
			group.setApplicationName(this.applicationName);
		}
	}

	public void setApplicationName(String applicationName) {
		this.applicationName = applicationName;
	}

	public void setCacheGroups(List<CacheGroupConfig> cacheGroups) {
		this.cacheGroups = cacheGroups;
	}

	public void setEnableLocalCache(boolean enableLocalCache) {
		this.enableLocalCache = enableLocalCache;
	}

	public void setCacheGroupsIndex(Map<String, CacheGroupConfig> cacheGroupsIndex) {
		this.cacheGroupsIndex = cacheGroupsIndex;
	}

	public final boolean isPrintObjectSize() {
		return printObjectSize;
	}

	public final void setPrintObjectSize(boolean printObjectSize) {
		this.printObjectSize = printObjectSize;
	}

	public final boolean isListenDb() {
		return listenDb;
	}

	public final void setListenDb(boolean listenDb) {
		this.listenDb = listenDb;
	}
}
