/*
 * Runs a DELETE with all behavior inherited from UpdateOperation; the constructor only forwards
 * response and builder.
 */
package com.nx.commons.jdbc.operation;

import com.nx.commons.jdbc.builder.SqlBuilder;
import com.nx.commons.jdbc.core.OperationResponse;

public class DeleteOperation extends UpdateOperation {

	// DELETE语句
	// 返回值为影响的行数
	public DeleteOperation(OperationResponse response, SqlBuilder builder) {
		super(response, builder);
	}
}
