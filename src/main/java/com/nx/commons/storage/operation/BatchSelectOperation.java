/*
 * Serves a batch select from the cache only when the index for the arguments is cached and every
 * entity it lists is cached too. Otherwise the query runs, and afterDb caches each row along with
 * a fresh index of their index values.
 */
package com.nx.commons.storage.operation;

import com.nx.commons.lang.util.CollectionUtil;
import com.nx.commons.storage.builder.SqlBuilder;
import com.nx.commons.storage.core.OperationResponse;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BatchSelectOperation extends SelectOperation {

  public BatchSelectOperation(OperationResponse response, SqlBuilder builder) {
    super(response, builder);
  }

  @SuppressWarnings("unchecked")
  @Override
  protected Object beforeDb(Object[] args) {
    String indexKey = getCacheIndexKey(args);
    Set<?> indexValue = getFromCache(indexKey);
    if(indexValue == null) {
      return null;
    }
    Set<String> cacheKeys = CollectionUtil.newHashSet();
    for (Object index : indexValue) {
      cacheKeys.add(getCacheKeyWithIndexValue(args, index));
    }
    Map<String, Object> bulk = getBulkFromCache(cacheKeys);
    // One missing entity is enough to fall back to the database, so the cached result is only used
    // when complete.
    if (bulk.size() < cacheKeys.size()) {
      return null;
    }
    List<Object> result = CollectionUtil.newArrayList();
    // The list follows the iteration order of the bulk map.
    for (Map.Entry<String, Object> entry : bulk.entrySet()) {
      result.add(entry.getValue());
    }
    return result;
  }

  @SuppressWarnings("unchecked")
  @Override
  protected void afterDb(Object value, Object[] args) {
    Collection<?> lstValue = (Collection<?>) value;
    Set<Object> indexValues = CollectionUtil.newHashSet();
    for (Object obj : lstValue) {
      Object indexValue = getCacheIndexValue(obj);
      indexValues.add(indexValue);
      setToCache(getCacheKeyWithIndexValue(args, indexValue), obj);
    }
    // The new index replaces any cached one, so it lists exactly the rows this query returned.
    setToCache(getCacheIndexKey(args), indexValues);
  }

}
