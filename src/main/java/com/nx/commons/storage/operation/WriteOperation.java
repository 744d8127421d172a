/*
 * Runs a write statement on a WRITE connection. When caching is on, it then hands the result to
 * afterDb or to the caller's OperationCallback. The connection is closed in finally, and close
 * failures are wrapped in NxStorageException.
 */
package com.nx.commons.storage.operation;

import com.nx.commons.lang.throwable.NxCommonErrorCode;
import com.nx.commons.storage.builder.SqlBuilder;
import com.nx.commons.storage.core.NxStorageException;
import com.nx.commons.storage.core.OperationResponse;
import com.nx.commons.storage.core.datasource.ConnType;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * DELETE/CREATE/UPDATE基类
 *
 */
public abstract class WriteOperation extends StorageBaseOperation {

    public WriteOperation(OperationResponse response, SqlBuilder builder) {
        super(response, builder);
    }

    @Override
    public Object execute(Object[] args) {
        Object value = null;
        OperationCallback callback = getCallback(args);
        Connection conn = getConnection(ConnType.WRITE);
        try {
            value = executeDb(conn, args);
            // Unlike reads, afterDb runs even when executeDb returns null, so subclasses must
            // accept a null value.
            if (isCacheEnabled()) {
                if (callback == null) {
                    afterDb(value, args);
                } else {
                    callback.afterDb(this, value);
                }
            }
        } finally {
            try {
                conn.close();
            } catch (SQLException e) {
                throw new NxStorageException(NxCommonErrorCode.CLOSE_STREAM_ERROR, e);
            }
        }
        return value;
    }

    /**
     * Writes never read the cache first; execute doesn't call this, and it only satisfies the
     * abstract contract.
     */
    @Override
    protected Object beforeDb(Object[] args) {
        return null;
    }


}
