/*
 * Write-side connection source that builds its pool once in the constructor and hands out
 * connections with auto-commit on.
 */
package com.nx.commons.jdbc.core.datasource;

import com.nx.commons.jdbc.core.JdbcErrorCode;
import com.nx.commons.jdbc.core.JdbcException;
import com.nx.commons.lang.util.CloseUtil;

import java.sql.Connection;

public class WriteDataSourceInst extends DataSourceInstDbcp {

	private final javax.sql.DataSource ds;

	public WriteDataSourceInst(DataSourceData data) {
		ds = createDataSource(data);
	}

	@Override
	public Connection connection() {
		Connection conn = null;
		try {
			conn = ds.getConnection();
			// Auto-commit is forced on whatever state the pooled connection was left in.
			conn.setAutoCommit(true);
			return conn;
		} catch (Exception e) {
			// Closes a connection that was obtained but then failed, before wrapping the error as
			// CONNECT_FAILD.
			CloseUtil.close(conn);
			throw new JdbcException(JdbcErrorCode.CONNECT_FAILD, e, "无法取得数据库链接");
		}
	}

}
