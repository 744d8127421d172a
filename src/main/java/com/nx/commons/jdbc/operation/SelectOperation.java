/*
 * Plain SELECT operation: connection handling, execution and ResultSet parsing are all inherited
 * unchanged from ReadOperation.
 */
package com.nx.commons.jdbc.operation;

import com.nx.commons.jdbc.builder.SqlBuilder;
import com.nx.commons.jdbc.core.OperationResponse;

public class SelectOperation extends ReadOperation {

	// SELECT 操作
	// 返回值由ResultSet解析得到
	public SelectOperation(OperationResponse response, SqlBuilder builder) {
		super(response, builder);
	}

}
