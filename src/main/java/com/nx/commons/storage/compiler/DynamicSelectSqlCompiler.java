package com.nx.commons.storage.compiler;

import com.nx.commons.lang.algorithmic.tuple.TwoTuple;
import com.nx.commons.storage.builder.DynamicSqlBuilder;
import com.nx.commons.storage.builder.SqlBuilder;
import com.nx.commons.storage.config.ExpressionConfig;
import com.nx.commons.storage.core.OperationRequest;
import com.nx.commons.storage.core.OperationResponse;
import com.nx.commons.storage.token.SqlToken;

import java.util.List;

/**
 * 同 SelectSqlCompiler，生成的sql在执行时再经 Velocity 渲染
 */
@Deprecated
public class DynamicSelectSqlCompiler extends SelectSqlCompiler {

	@Override
	public SqlBuilder compile(OperationRequest request, OperationResponse response) {
		TwoTuple<List<SqlToken>, List<ExpressionConfig>> compiled = compileTokens(request, response);
		return new DynamicSqlBuilder(compiled.first, compiled.second);
	}

}
