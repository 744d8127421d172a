/*
 * Collects every remaining row of a result set into a list, converting each row with the wrapped
 * row parser.
 */
package com.nx.commons.storage.parser;

import com.nx.commons.lang.throwable.NxNotImplementedError;
import com.nx.commons.lang.util.CollectionUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

public class ListReturnValueParser extends ReturnValueParser {
    private final ReturnValueParser innerParser;

    public ListReturnValueParser(ReturnValueParser rvParser) {
        this.innerParser = rvParser;
    }

    /**
     * Replaces the single-row default, so the cursor is read to the end and the list holds one
     * element per row, in cursor order.
     */
    public Object parseResult(ResultSet rs) throws SQLException {
        List<Object> ret = CollectionUtil.newArrayList();
        while (rs.next()) {
            ret.add(innerParser.parseCurrentResult(rs));
        }
        return ret;
    }

    /**
     * Rows are converted only by the inner parser.
     */
    protected Object parseCurrentResult(ResultSet rs) throws SQLException {
        throw new NxNotImplementedError();
    }

    public ValueParser getInnerParser() {
        return innerParser;
    }
}
