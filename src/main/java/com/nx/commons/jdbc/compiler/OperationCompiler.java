/*
 * Compiles an operation request into a SqlBuilder, using the response to look up parameter
 * configs.
 */
package com.nx.commons.jdbc.compiler;

import com.nx.commons.jdbc.builder.SqlBuilder;
import com.nx.commons.jdbc.core.OperationRequest;
import com.nx.commons.jdbc.core.OperationResponse;

public interface OperationCompiler {
	public SqlBuilder compile(OperationRequest request, OperationResponse response);
}
