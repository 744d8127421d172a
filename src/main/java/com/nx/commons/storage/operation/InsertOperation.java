/*
 * Inserts one entity and reads back the first generated key. That key and the current time are
 * copied into the entity, which is then cached, and its index value is added to an index that is
 * already cached. Index work waits for the entity write, so the index is not extended for an
 * entity whose cache write failed.
 */
package com.nx.commons.storage.operation;

import com.nx.commons.lang.parser.FieldOperation;
import com.nx.commons.lang.throwable.NxCommonErrorCode;
import com.nx.commons.lang.throwable.NxException;
import com.nx.commons.lang.util.CloseUtil;
import com.nx.commons.lang.util.DateUtil;
import com.nx.commons.storage.builder.SqlBuilder;
import com.nx.commons.storage.core.NxStorageException;
import com.nx.commons.storage.core.OperationResponse;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Set;
import java.util.concurrent.Future;

public class InsertOperation extends WriteOperation {

  public InsertOperation(OperationResponse response, SqlBuilder builder) {
    super(response, builder);
  }

  @Override
  protected Object beforeDb(Object[] args) {
    return null;
  }

  @Override
  protected Object executeDb(Connection conn, Object[] args) {
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try {
      stmt = conn.prepareStatement(this.builder.buildSql(args), Statement.RETURN_GENERATED_KEYS);
      this.builder.buildStatement(stmt, args);
      stmt.execute();
      Object returnValue;
      try {
        rs = stmt.getGeneratedKeys();
        // Both branches are promoted to long, so a row with no generated key still yields a Long
        // of 0.
        returnValue = rs.next() ? rs.getLong(1) : 0;
      } finally {
        CloseUtil.close(rs);
      }

      return parseDbResult(returnValue);
    } catch (SQLException e) {
      throw new NxException("执行SQL发生异常", e);
    } finally {
      CloseUtil.close(stmt);
    }
  }

  @Override
  protected void afterDb(Object value, Object[] args) {
    Object insertObj = null;
    for (Object param : args) {
      // The argument's exact class must match the persistent type, so a subclass instance is not
      // picked; when several match, the last one wins.
      if (getPoType().equals(param.getClass())) {
        insertObj = param;
      }
    }
    if (insertObj == null) {
      throw new NxStorageException(NxCommonErrorCode.NULL_ERROR,
          "no po entity found in params {0}", this.getPoType());
    }

    FieldOperation autoincrement = this.response.getAutoincrement();
    if (autoincrement != null) {
      Object id = autoincrement.getValue(insertObj);
      // The id is replaced only when it differs from the generated key: an entity with id 0 whose
      // row got key 42 is set to 42.
      if (!value.equals(id)) {
        autoincrement.setValue(insertObj, value);
      }
    }

    FieldOperation currentTimestamp = response.getCurrentTimestamp();
    if (currentTimestamp != null) {
      currentTimestamp.setValue(insertObj, DateUtil.now());
    }

    String cacheKey = getCacheKey(args);
    Future<Boolean> set = setToCache(cacheKey, insertObj);

    // Without an index, or with no cached index, only the entity entry is written.
    if (!this.hasCacheIndex()) {
      return;
    }
    String cacheIndexKey = this.getCacheIndexKey(args);
    Set<Object> cacheIndex = getFromCache(cacheIndexKey);
    if (cacheIndex == null) {
      return;
    }
    try {
      if (set.get()) {
        cacheIndex.add(this.getCacheIndexValue(insertObj));
        setToCache(cacheIndexKey, cacheIndex);
      }
    } catch (Exception e) {
      // Failures while waiting are printed, and the insert still completes.
      e.printStackTrace();
    }
  }

}
