/*
 * After a batch delete that removed rows, evicts every cached entity listed under the arguments'
 * index key, then the index itself; nothing happens when no rows changed or no index is cached.
 */
package com.nx.commons.storage.operation;

import com.nx.commons.storage.builder.SqlBuilder;
import com.nx.commons.storage.core.OperationResponse;

import java.util.Set;

public class BatchDeleteOperation extends DeleteOperation {

  public BatchDeleteOperation(OperationResponse response, SqlBuilder builder) {
    super(response, builder);
  }

  @Override
  protected void afterDb(Object value, Object[] args) {
    Integer rowCount = (Integer) value;
    if (rowCount.intValue() > 0) {
      String indexKey = getCacheIndexKey(args);
      Set<Object> index = getFromCache(indexKey);
      if (index == null) {
        return;
      }

      for (Object indexValue : index) {
        String cacheKey = getCacheKeyWithIndexValue(args, indexValue);
        deleteFromCache(cacheKey);
      }
      // The index is removed last so its members stay reachable until each entry is evicted.
      deleteFromCache(indexKey);
    }
  }
}
