/*
 * Cache contract: it builds key strings from parameters, reads entries singly or in bulk, and
 * writes or deletes them, reporting completion through a Future.
 */
package com.nx.commons.storage.operation;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.Future;

public interface ICacheOperation {

  public String createCacheKey(Object... params);

  public String createCacheIndexKey(Object... params);

  public <T> T getFromCache(String cacheKey);

  public Map<String, Object> getBulkFromCache(Collection<String> cacheKeys);

  public Future<Boolean> setToCache(String key, Object value);

  public Future<Boolean> deleteFromCache(String key);

}
