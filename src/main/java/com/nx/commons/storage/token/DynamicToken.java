/*
 * Expands a SQL fragment whose bound argument may be a collection, repeating the fragment once per
 * element so each element can get its own placeholder; any other argument leaves the fragment
 * unchanged.
 */
package com.nx.commons.storage.token;

import com.nx.commons.storage.config.ExpressionConfig;

import java.util.Collection;

public class DynamicToken extends SqlTokenBase {

    private ExpressionConfig expressionStruct;

    public DynamicToken(String content, ExpressionConfig expressionStruct) {
        this.content = content;
        this.expressionStruct = expressionStruct;

    }

    @Override
    public String toRealSql(Object[] params) {
        // The configured index must lie within the params array.
        Object param = params[expressionStruct.getParamIndex()];
        if (!Collection.class.isAssignableFrom(param.getClass())) {
            return this.content;
        }
        Collection<?> collection = (Collection) params[expressionStruct.getParamIndex()];
        // With content "?" and three elements the loop yields "?,?,?"; an empty collection yields
        // an empty string.
        if (collection.size() == 1) {
            return this.content;
        }
        // one comma-separated copy of the token per collection element
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < collection.size(); i++) {
            if (i != 0 ) {
                sb.append(",");
            }
            sb.append(this.content);
        }
        return sb.toString();
    }

    @Override
    public SqlTokenType getType() {
        return SqlTokenType.DYNAMIC_TOKEN;
    }
}
