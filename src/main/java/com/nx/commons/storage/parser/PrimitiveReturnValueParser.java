/*
 * Reads only the first column of the current row: int and long, boxed or primitive, through getInt
 * and getLong, String through getString, and any other type through getObject.
 */
package com.nx.commons.storage.parser;

import java.sql.ResultSet;
import java.sql.SQLException;

public class PrimitiveReturnValueParser extends ReturnValueParser {

    private Class<?> type;

    public PrimitiveReturnValueParser(Class<?> type) {
        this.type = type;
    }

    protected Object parseCurrentResult(ResultSet rs) throws SQLException {
        if (type == Integer.class || type == int.class) {
            int value = rs.getInt(1);
            // A SQL NULL becomes null only for the boxed type; for a primitive int the driver's 0
            // is returned. The long branch works the same way.
            return rs.wasNull() && !type.isPrimitive() ? null : value;
        } else if (type == Long.class || type == long.class) {
            long value = rs.getLong(1);
            return rs.wasNull() && !type.isPrimitive() ? null : value;
        } else if (type == String.class) {
            return rs.getString(1);
        } else {
            return rs.getObject(1);
        }
    }

}
