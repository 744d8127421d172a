/*
 * Compiles a select the same way as SelectSqlCompiler, then scans the whole original SQL for
 * Velocity references. Each reference that names a method parameter becomes an ExpressionConfig,
 * which is passed to DynamicSqlBuilder as context.
 */
package com.nx.commons.storage.compiler;

import com.nx.commons.lang.algorithmic.tuple.TwoTuple;
import com.nx.commons.lang.util.CollectionUtil;
import com.nx.commons.storage.builder.DynamicSqlBuilder;
import com.nx.commons.storage.builder.SqlBuilder;
import com.nx.commons.storage.config.ExpressionConfig;
import com.nx.commons.storage.config.ParamConfig;
import com.nx.commons.storage.core.OperationRequest;
import com.nx.commons.storage.core.OperationResponse;
import com.nx.commons.storage.token.SqlToken;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 同 SelectSqlCompiler，生成的sql在执行时再经 Velocity 渲染，sql中引用的参数（$name）放入 Velocity 上下文
 */
@Deprecated
public class DynamicSelectSqlCompiler extends SelectSqlCompiler {

	/**
	 * Matches $name, $!name, ${name} and $!{name} and captures the word, so "$user.name" captures
	 * only "user".
	 */
	private static final Pattern velocityPattern = Pattern.compile("\\$!?\\{?(\\w+)");

	@Override
	public SqlBuilder compile(OperationRequest request, OperationResponse response) {
		TwoTuple<List<SqlToken>, List<ExpressionConfig>> compiled = compileTokens(request, response);

		List<ExpressionConfig> contextParams = CollectionUtil.newArrayList();
		Matcher velocityMatcher = velocityPattern.matcher(request.getOriginalSql());
		while (velocityMatcher.find()) {
			ParamConfig paramConfig = response.getParamConfig(velocityMatcher.group(1));
			// Names with no matching parameter are skipped, and a name referenced twice is added
			// twice.
			if (paramConfig != null) {
				ExpressionConfig expression = new ExpressionConfig(paramConfig);
				// The index is taken directly from the parameter itself.
				expression.setParamIndex(paramConfig.getParamIndex());
				contextParams.add(expression);
			}
		}
		return new DynamicSqlBuilder(compiled.first, compiled.second, contextParams);
	}

}
