/*
 * Turns a query result into a return value: any input that is not a ResultSet passes through
 * unchanged, while a ResultSet is read by parseResult and the subclass's row parser.
 */
package com.nx.commons.storage.parser;

import com.nx.commons.lang.throwable.NxCommonErrorCode;
import com.nx.commons.storage.core.NxStorageException;

import java.sql.ResultSet;
import java.sql.SQLException;

public abstract class ReturnValueParser implements ValueParser {

    public Object parseValue(Object param) {
        try {
            if (!(param instanceof ResultSet)) {
                return param;
            }
            return parseResult((ResultSet) param);
        } catch (SQLException e) {
            throw new NxStorageException(NxCommonErrorCode.BEAN_OPERATE_ERROR, e);
        }
    }

    /**
     * Advances once, so only the first row is converted and an empty result gives null.
     */
    protected Object parseResult(ResultSet rs) throws SQLException {
        return rs.next() ? parseCurrentResult(rs) : null;
    }

    protected abstract Object parseCurrentResult(ResultSet rs) throws SQLException;
}
