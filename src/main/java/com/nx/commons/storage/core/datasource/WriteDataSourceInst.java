/*
 * Wraps the single write server's pooled source and returns its connections with auto-commit
 * switched on.
 */
package com.nx.commons.storage.core.datasource;

import com.nx.commons.lang.throwable.NxException;
import com.nx.commons.lang.util.CloseUtil;

import java.sql.Connection;
import java.sql.SQLException;

public class WriteDataSourceInst extends DataSourceInstBase {
    private final javax.sql.DataSource ds;

    public WriteDataSourceInst(DataSourceData data) {
        this.ds = createDataSource(data);
    }

    @Override
    public Connection connection() {
        Connection conn = null;
        try {
            conn = ds.getConnection();
            // A pooled connection may come back with auto-commit off, so it is reset here.
            conn.setAutoCommit(true);
            return conn;
        } catch (SQLException e) {
            // Closes a connection obtained before setAutoCommit failed; conn is still null if
            // getConnection threw.
            CloseUtil.close(conn);
            throw new NxException("无法取得数据库连接", e);
        }
    }

}
