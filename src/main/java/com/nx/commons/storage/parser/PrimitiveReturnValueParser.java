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
            return rs.getInt(1);
        } else if (type == Long.class || type == long.class) {
            return rs.getLong(1);
        } else if (type == String.class) {
            return rs.getString(1);
        } else {
            return rs.getObject(1);
        }
    }

}
