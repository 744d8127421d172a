/*
 * Resolves a sharded table to its physical name: it reads the shard key from the call's parameters
 * at the configured index and passes it to the shard table data for naming. The name-and-count
 * content only feeds toString.
 */
package com.nx.commons.storage.token;

import com.nx.commons.storage.config.ParamConfig;
import com.nx.commons.storage.core.shard.ShardTableData;

import java.util.List;

public class TableToken extends SqlTokenBase {

    private ShardTableData shardTableData;

    private ParamConfig shardParam;

    public TableToken(ShardTableData shardTableData, ParamConfig shardParam) {
        this.shardTableData = shardTableData;
        this.shardParam = shardParam;
        content = shardTableData.getTableName() + ":" + shardTableData.getCount();
    }

    @Override
    public String toRealSql(Object[] params) {

        // The entry at this index must exist and be non-null, or getClass fails.
        Object shardParamValue = params[shardParam.getParamIndex()];
        // The leading space keeps the table name apart from the preceding SQL.
        StringBuilder tableName = new StringBuilder(" ");
        // for a list parameter the shard key is taken from its first element
        if (List.class.isAssignableFrom(shardParamValue.getClass())) {
            shardParamValue = shardParam.getValueFromObject(((List) shardParamValue).get(0));
        } else {
            // Non-list values are resolved from the whole parameter array by the config.
            shardParamValue = shardParam.getValueFromParam(params);
        }
        tableName.append(shardTableData.getRealTableName(shardParamValue));
        return tableName.toString();
    }

    @Override
    public SqlTokenType getType() {
        return SqlTokenType.TABLE_TOKEN;
    }
}
