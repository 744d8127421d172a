/*
 * Gives write operations a WRITE connection, runs executeDb on it and always closes it afterwards.
 */
package com.nx.commons.jdbc.operation;

import com.nx.commons.jdbc.builder.SqlBuilder;
import com.nx.commons.jdbc.core.OperationResponse;
import com.nx.commons.jdbc.core.datasource.ConnType;
import com.nx.commons.lang.util.CloseUtil;

import java.sql.Connection;

public abstract class WriteOperation extends StorageBaseOperation {

	public WriteOperation(OperationResponse response, SqlBuilder builder) {
		super(response, builder);
	}

	@Override
	public Object execute(Object[] args) {
		Object value = null;
		Connection conn = getConnection(ConnType.WRITE);
		try {
			value = executeDb(conn, args);
		} finally {
			CloseUtil.close(conn);
		}
		// Reached only on success; an exception from executeDb propagates after the connection
		// closes.
		return value;
	}

}
