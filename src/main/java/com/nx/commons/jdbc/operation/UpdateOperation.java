/*
 * Runs an UPDATE built by the SqlBuilder on a given connection and returns parseDbResult applied
 * to the affected-row count.
 */
package com.nx.commons.jdbc.operation;

import com.nx.commons.jdbc.builder.SqlBuilder;
import com.nx.commons.jdbc.builder.SqlBuilderContext;
import com.nx.commons.jdbc.core.JdbcErrorCode;
import com.nx.commons.jdbc.core.JdbcException;
import com.nx.commons.jdbc.core.OperationResponse;
import com.nx.commons.lang.util.CloseUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class UpdateOperation extends WriteOperation {

	// UPDATE
	// 返回值:affected_rows
	public UpdateOperation(OperationResponse response, SqlBuilder builder) {
		super(response, builder);
	}

	@Override
	protected Object executeDb(Connection conn, Object[] args) {
		PreparedStatement stmt = null;
		try {
			SqlBuilderContext context = builder.buildSql(args);
			// The SQL text and its bind values come from one context, so parameters are bound
			// after the statement is prepared from that context's SQL.
			stmt = conn.prepareStatement(context.getSql());
			builder.buildStatement(context, stmt);
			return parseDbResult(stmt.executeUpdate());
		} catch (SQLException e) {
			// Any SQLException is rethrown as an unchecked JdbcException with SQL_EXECUTE_ERROR.
			throw new JdbcException(JdbcErrorCode.SQL_EXECUTE_ERROR, e);
		} finally {
			// The statement is closed on every path, while the connection is left open for the
			// caller.
			CloseUtil.close(stmt);
		}
	}

}
