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
      @SuppressWarnings("unchecked")
      Set<Object> index = (Set<Object>) getFromCache(indexKey);
      if (index == null) {
        return;
      }

      for (Object obj : index) {
        String cacheKey = getCacheKeyWithIndexValue(args, obj);
        deleteFromCache(cacheKey);
      }
      deleteFromCache(indexKey);
    }
  }
}
