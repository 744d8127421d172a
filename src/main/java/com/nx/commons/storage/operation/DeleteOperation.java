/*
 * Deletes rows with the built SQL and, when any row was affected, evicts the entity's cache entry
 * and removes its index value from the cached index. Nothing is read from the cache before the
 * query.
 */
package com.nx.commons.storage.operation;

import com.nx.commons.lang.throwable.NxException;
import com.nx.commons.lang.util.CloseUtil;
import com.nx.commons.storage.builder.SqlBuilder;
import com.nx.commons.storage.core.OperationResponse;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Set;
import java.util.concurrent.Future;

public class DeleteOperation extends WriteOperation {

  public DeleteOperation(OperationResponse response, SqlBuilder builder) {
    super(response, builder);
  }

  @Override
  protected Object beforeDb(Object[] args) {
    return null;
  }

  @Override
  protected Object executeDb(Connection conn, Object[] args) {
    PreparedStatement stmt = null;
    try {
      stmt = conn.prepareStatement(this.builder.buildSql(args), Statement.RETURN_GENERATED_KEYS);
      this.builder.buildStatement(stmt, args);
      // The affected-row count goes through parseDbResult before afterDb casts it to Integer.
      Object returnValue = stmt.executeUpdate();
      return parseDbResult(returnValue);
    } catch (SQLException e) {
      throw new NxException("执行SQL发生异常", e);
    } finally {
      CloseUtil.close(stmt);
    }
  }

  @Override
  protected void afterDb(Object value, Object[] args) {
    Integer rowCount = (Integer) value;
    if (rowCount.intValue() > 0) {
      Future<Boolean> ret = deleteFromCache(getCacheKey(args));
      if (this.hasCacheIndex()) {
        try {
          // The index changes only after the eviction reports success, so a false result leaves it
          // as it was. An exception is printed and does not fail the delete.
          if (!ret.get()) {
            return;
          }
          String indexKey = this.getCacheIndexKey(args);
          Set index = getFromCache(indexKey);
          if (index != null) {
            index.remove(this.getCacheIndexValue(args));
            setToCache(indexKey, index);
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
  }
}
