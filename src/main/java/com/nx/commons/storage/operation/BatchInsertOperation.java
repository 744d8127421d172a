/*
 * After a batch insert, fills generated ids and timestamps into each inserted object and caches
 * each one. Their index values join the cached index only if every cache write succeeded.
 */
package com.nx.commons.storage.operation;

import com.nx.commons.lang.parser.FieldOperation;
import com.nx.commons.lang.throwable.NxCommonErrorCode;
import com.nx.commons.lang.util.CollectionUtil;
import com.nx.commons.lang.util.DateUtil;
import com.nx.commons.storage.builder.SqlBuilder;
import com.nx.commons.storage.core.NxStorageException;
import com.nx.commons.storage.core.OperationResponse;

import java.util.List;
import java.util.Set;
import java.util.concurrent.Future;

public class BatchInsertOperation extends InsertOperation {

  public BatchInsertOperation(OperationResponse response, SqlBuilder builder) {
    super(response, builder);
  }

  @Override
  protected void afterDb(Object value, Object[] args) {
    List<?> insertObjs = null;
    Set<Object> indexValues = CollectionUtil.newHashSet();
    for (Object param : args) {
      // When several arguments are lists, the last one is taken as the batch.
      if (List.class.isAssignableFrom(param.getClass())) {
        insertObjs = (List<?>) param;
      }
    }
    if (insertObjs == null) {
      throw new NxStorageException(NxCommonErrorCode.NULL_ERROR,
          "no po entity found in params {0}", this.response.getPoType());
    }
    List<Future<Boolean>> result = CollectionUtil.newArrayList();
    // Ids are given out consecutively from the first generated key: with value 100 and three
    // objects whose id is 0, they get 100, 101 and 102; an object with a non-zero id keeps it and
    // uses no number.
    Long increment = (Long) value;
    for (Object obj : insertObjs) {
      if (this.response.getAutoincrement() != null && "0".equals(this.response.getAutoincrement().getValue(obj).toString())) {
        this.response.getAutoincrement().setValue(obj, increment++);
      }
      FieldOperation currentTimestamp = response.getCurrentTimestamp();
      if (currentTimestamp != null) {
        currentTimestamp.setValue(obj, DateUtil.now());
      }
      Future<Boolean> ret = setToCache(this.getCacheKey(obj), obj);
      result.add(ret);
      if (hasCacheIndex()) {
        indexValues.add(getCacheIndexValue(obj));
      }
    }

    // Waits on each write in order, and the first false result or exception stops the wait and
    // leaves the index untouched.
    boolean allCached = true;
    for (Future<Boolean> future : result) {
      try {
        if (!future.get()) {
          allCached = false;
          break;
        }
      } catch (Exception e) {
        e.printStackTrace();
        allCached = false;
        break;
      }
    }
    if (allCached && hasCacheIndex()) {
      String cacheIndexKey = this.getCacheIndexKey(args);
      Set<Object> cachedIndex = getFromCache(cacheIndexKey);
      // Only an index that is already cached is extended; a missing one is not created here.
      if (cachedIndex != null) {
        cachedIndex.addAll(indexValues);
        setToCache(cacheIndexKey, cachedIndex);
      }
    }
  }

}
