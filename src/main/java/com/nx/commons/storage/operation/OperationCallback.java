/*
 * Two hooks that receive the cache; beforeDb returns a value and afterDb takes one.
 */
package com.nx.commons.storage.operation;

public interface OperationCallback {
  public Object beforeDb(ICacheOperation cache);

  public void afterDb(ICacheOperation cache, Object value);
}
