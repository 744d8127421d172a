/*
 * Runs an update built from the call arguments and, when rows changed, refreshes the cache.
 * afterDb expects an Integer row count, stamps the current time into the configured timestamp
 * field and caches the updated object under the key derived from the arguments.
 */
package com.nx.commons.storage.operation;

import com.nx.commons.lang.parser.FieldOperation;
import com.nx.commons.lang.throwable.NxException;
import com.nx.commons.lang.util.CloseUtil;
import com.nx.commons.lang.util.DateUtil;
import com.nx.commons.storage.builder.SqlBuilder;
import com.nx.commons.storage.core.OperationResponse;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

public class UpdateOperation extends WriteOperation {


    public UpdateOperation(OperationResponse response, SqlBuilder builder) {
        super(response, builder);
    }

    @Override
    protected Object beforeDb(Object[] args) {
        return null;
    }

    @Override
    protected Object executeDb(Connection conn, Object[] args) {
        PreparedStatement stmt = null;
        try {
            // SQL text and parameter binding come from the same args; only the statement is closed
            // below, and conn stays open for the caller.
            stmt = conn.prepareStatement(builder.buildSql(args), Statement.RETURN_GENERATED_KEYS);
            builder.buildStatement(stmt, args);
            return parseDbResult(stmt.executeUpdate());
        } catch (SQLException e) {
             throw new NxException("执行SQL发生异常", e);
        } finally {
            CloseUtil.close(stmt);
        }
    }

    @Override
    protected void afterDb(Object value, Object[] args) {
        Integer rowCount = (Integer) value;
        // Zero rows means nothing changed, so the cache is left untouched.
        if (rowCount > 0) {
            Object updateObj = null;
            // Keeps the last argument whose exact class equals the PO type, so subclasses do not
            // match; args (7, poA, poB) give poB, and with no match updateObj stays null.
            for (Object param : args) {
                if (param != null && response.getPoType().equals(param.getClass())) {
                    updateObj = param;
                }
            }
            FieldOperation currentTimestamp = response.getCurrentTimestamp();
            if (currentTimestamp != null) {
                currentTimestamp.setValue(updateObj, DateUtil.now());
            }
            setToCache(getCacheKey(args), updateObj);
        }
    }

}
