/*
 * Runs an INSERT on a write connection and returns the first generated key, converted by the
 * response's return parser.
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
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class InsertOperation extends WriteOperation {

	// INSERT
	// 返回值为insert_id
	public InsertOperation(OperationResponse response, SqlBuilder builder) {
		super(response, builder);
	}

	@Override
	protected Object executeDb(Connection conn, Object[] args) {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			SqlBuilderContext context = builder.buildSql(args);
			// Without RETURN_GENERATED_KEYS the driver need not supply keys to getGeneratedKeys.
			stmt = conn.prepareStatement(context.getSql(), Statement.RETURN_GENERATED_KEYS);
			builder.buildStatement(context, stmt);
			stmt.execute();
			long returnValue = 0;
			try {
				rs = stmt.getGeneratedKeys();
				// Reads column 1 of the first key row. No row yields 0, and for multi-row inserts
				// only the first key is kept.
				returnValue = rs.next() ? rs.getLong(1) : 0;
			} finally {
				CloseUtil.close(rs);
			}
			return parseDbResult(returnValue);
		} catch (SQLException e) {
			// Any SQL failure is rethrown unchecked as SQL_EXECUTE_ERROR. The statement is closed
			// here and the connection by WriteOperation.execute.
			throw new JdbcException(JdbcErrorCode.SQL_EXECUTE_ERROR, e);
		} finally {
			CloseUtil.close(stmt);
		}
	}

}
