/*
 * Renders one placeholder and binds the matching method argument through its parameter config.
 */
package com.nx.commons.jdbc.tags;

import com.nx.commons.jdbc.builder.SqlBuilderContext;
import com.nx.commons.jdbc.parameter.ParamConfig;

public class SqlParamTag extends ParamTag {
    public SqlParamTag(ParamConfig paramConfig) {
        this.paramConfig = paramConfig;
    }
    @Override
    public String getSqlText() {
        return "? " ;
    }
    /**
     * Appending and then binding keeps bound values in the same order as the placeholders.
     */
    public void toSql(SqlBuilderContext context, Object[] methodArgs){
        context.appendSql(getSqlText());
        context.addParam(paramConfig.getValueFromParam(methodArgs), paramConfig.getResolver());
    }
}
