/*
 * Contract for turning an operation's SQL into a SqlBuilder; BaseSqlCompiler and its
 * statement-specific subclasses implement it.
 */
package com.nx.commons.storage.compiler;

import com.nx.commons.storage.builder.SqlBuilder;
import com.nx.commons.storage.core.OperationRequest;
import com.nx.commons.storage.core.OperationResponse;

@Deprecated
public interface ISqlCompiler {

	/**
	 * 把注解上的sql编译成SqlBuilder
	 *
	 * @param request
	 * @param response
	 * @return
	 */
	SqlBuilder compile(OperationRequest request, OperationResponse response);
}
