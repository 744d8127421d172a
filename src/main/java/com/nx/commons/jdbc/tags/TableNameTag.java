/*
 * Writes the physical table name of a sharded table, chosen from a shard parameter's value and
 * padded with one space on each side.
 */
package com.nx.commons.jdbc.tags;

import com.nx.commons.jdbc.builder.SqlBuilderContext;
import com.nx.commons.jdbc.core.shard.ShardTableData;
import com.nx.commons.jdbc.parameter.ParamConfig;

import java.util.List;

public class TableNameTag extends ParamTag {
    private ShardTableData shardTableData;

    public TableNameTag(ShardTableData shardTableData, ParamConfig paramConfig) {
        this.shardTableData = shardTableData;
        this.paramConfig = paramConfig;
    }

    public String getRawText() {
        return paramConfig.getParamName();
    }

    /**
     * Returns the parameter name, since the real table name is known only in toSql.
     */
    public String getSqlText() {
        return paramConfig.getParamName();
    }

    public void toSql(SqlBuilderContext context, Object[] methodArgs) {
        Object shardParamValue = methodArgs[paramConfig.getParamIndex()];
        StringBuilder tableName = new StringBuilder(" ");
        // For a List argument the shard value comes from its first element only; an empty list
        // fails at get(0). Other arguments use the configured parameter value.
        if (List.class.isAssignableFrom(shardParamValue.getClass())) {
            shardParamValue = paramConfig.getValueFromObject(((List<?>) shardParamValue).get(0));
        } else {
            shardParamValue = paramConfig.getValueFromParam(methodArgs);
        }
        tableName.append(shardTableData.getRealTableName(shardParamValue)).append(" ");
        context.appendSql(tableName.toString());
    }
}
