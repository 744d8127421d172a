/*
 * Runs a query on a read connection and hands the ResultSet to the response's return parser.
 * execute owns the connection, and executeDb owns the statement and result set.
 */
package com.nx.commons.jdbc.operation;

import com.nx.commons.jdbc.builder.SqlBuilder;
import com.nx.commons.jdbc.builder.SqlBuilderContext;
import com.nx.commons.jdbc.core.JdbcErrorCode;
import com.nx.commons.jdbc.core.JdbcException;
import com.nx.commons.jdbc.core.OperationResponse;
import com.nx.commons.jdbc.core.datasource.ConnType;
import com.nx.commons.lang.util.CloseUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public abstract class ReadOperation extends StorageBaseOperation {

	public ReadOperation(OperationResponse response, SqlBuilder builder) {
		super(response, builder);
	}

	@Override
	public Object execute(Object[] args) {
		Connection conn = getConnection(ConnType.READ);
		try {
			return executeDb(conn, args);
		} finally {
			// Closed even when executeDb throws, so a failed query does not keep the connection
			// open.
			CloseUtil.close(conn);
		}
	}

	@Override
	protected Object executeDb(Connection conn, Object[] args) {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			SqlBuilderContext context = builder.buildSql(args);
			stmt = conn.prepareStatement(context.getSql());
			builder.buildStatement(context, stmt);
			rs = stmt.executeQuery();
			// Parsing must finish here, because the finally block closes rs and stmt, after which
			// the ResultSet is unusable.
			return parseDbResult(rs);
		} catch (SQLException e) {
			throw new JdbcException(JdbcErrorCode.SQL_EXECUTE_ERROR, e);
		} finally {
			CloseUtil.close(rs, stmt);
		}
	}
}
