/*
 * Single entry point each operation implements: run with the caller's arguments.
 */
package com.nx.commons.jdbc.operation;

public interface JdbcOperation {
	
	public Object execute(Object[] args);

}
