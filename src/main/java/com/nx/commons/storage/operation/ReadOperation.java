/*
 * Runs a read query with an optional cache in front of it. execute first asks the cache, through
 * the subclass's beforeDb or a caller-supplied OperationCallback. Only when that gives null does
 * it borrow a READ connection and call executeDb. executeDb builds the SQL from the arguments with
 * the SqlBuilder, binds the arguments and turns the ResultSet into the return value through the
 * configured parser. Non-null results are then handed back to afterDb or the callback, and the
 * connection is closed whether or not the query succeeds.
 */
package com.nx.commons.storage.operation;

import com.nx.commons.lang.throwable.NxCommonErrorCode;
import com.nx.commons.lang.throwable.NxException;
import com.nx.commons.lang.util.CloseUtil;
import com.nx.commons.storage.builder.SqlBuilder;
import com.nx.commons.storage.core.NxStorageException;
import com.nx.commons.storage.core.OperationResponse;
import com.nx.commons.storage.core.datasource.ConnType;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * 查询的基类
 *
 */
public abstract class ReadOperation extends StorageBaseOperation {


    public ReadOperation(OperationResponse response, SqlBuilder builder) {
        super(response, builder);
    }

    @Override
    public Object execute(Object[] args) {
        Object obj = null;
        OperationCallback callback = getCallback(args);
        if (isCacheEnabled()) {
            obj = callback == null ? beforeDb(args) : callback.beforeDb(this);
        }
        // A cache hit skips the database entirely; a cached value can't be told apart from a miss
        // only if it is null, so null results go back to the database every time.
        if (obj == null) {
            Connection conn = getConnection(ConnType.READ);
            try {
                obj = executeDb(conn, args);
                // Null results are never written back, so an empty lookup is not cached.
                if (isCacheEnabled() && obj != null) {
                    if (callback == null) {
                        afterDb(obj, args);
                    } else {
                        callback.afterDb(this, obj);
                    }
                }
            } finally {
                // An SQLException from close is wrapped and thrown, replacing any exception
                // already leaving the try block.
                try {
                    conn.close();
                } catch (SQLException e) {
                    throw new NxStorageException(NxCommonErrorCode.CLOSE_STREAM_ERROR, e);
                }
            }
        }
        return obj;
    }

    @Override
    protected Object executeDb(Connection conn, Object[] args) {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = conn.prepareStatement(builder.buildSql(args));
            // The statement must exist before the builder can bind argument values onto it, so SQL
            // building comes first.
            builder.buildStatement(stmt, args);
            rs = stmt.executeQuery();
            // The parser must consume the ResultSet here, because the finally block closes it and
            // the statement before the caller sees the result.
            return parseDbResult(rs);
        } catch (SQLException e) {
             throw new NxException("执行SQL发生异常", e);
        } finally {
            CloseUtil.close(rs, stmt);
        }
    }

}
