/*
 * Base for read and write operations: holds the response settings and SQL builder, and supplies
 * result parsing and connection lookup.
 */
package com.nx.commons.jdbc.operation;

import com.nx.commons.jdbc.builder.SqlBuilder;
import com.nx.commons.jdbc.core.OperationResponse;
import com.nx.commons.jdbc.core.datasource.ConnType;
import com.nx.commons.jdbc.core.datasource.DataSource;

import java.sql.Connection;

public abstract class StorageBaseOperation implements JdbcOperation {

	protected OperationResponse response;
	protected SqlBuilder builder;

	/**
	 * Called by subclasses' execute with a connection they close; it builds, runs and parses the
	 * statement.
	 */
	protected abstract Object executeDb(Connection conn, Object[] args);

	public StorageBaseOperation(OperationResponse response, SqlBuilder builder) {
		this.response = response;
		this.builder = builder;
	}

	protected Object parseDbResult(Object returnValue) {
		return response.getReturnParser().parseValue(returnValue);
	}

	protected Connection getConnection(ConnType connType) {
		return DataSource.connection(response.getDataSource(), connType);
	}

}
