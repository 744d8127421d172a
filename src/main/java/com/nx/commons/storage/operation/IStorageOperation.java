/*
 * One method that runs an operation on an argument array.
 */
package com.nx.commons.storage.operation;

public interface IStorageOperation {

  public Object execute(Object[] args);

}
