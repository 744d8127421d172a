/*
 * Compiles conditional SQL, where each plain parameter becomes a SqlParamTag and each dynamic
 * section becomes a DynamicInTag. A dynamic section must refer to exactly one parameter.
 */
package com.nx.commons.jdbc.compiler;

import com.nx.commons.jdbc.core.JdbcErrorCode;
import com.nx.commons.jdbc.core.JdbcException;
import com.nx.commons.jdbc.core.OperationResponse;
import com.nx.commons.jdbc.parameter.ParamConfig;
import com.nx.commons.jdbc.tags.DynamicInTag;
import com.nx.commons.jdbc.tags.SqlParamTag;

import java.util.regex.Matcher;

public abstract class ConditionalCompiler extends BaseOperationCompiler {
	@Override
	protected void compileParam(String params, CompileContext context, ParamConfig paramConfig) {
		context.addSqlTag(new SqlParamTag(paramConfig));
	}

	@Override
	protected void compileDynamic(String dynamic, CompileContext context, OperationResponse response) {

		Matcher dynamicMatcher = DYNAMIC_PATTERN.matcher(dynamic);
		// Only the first match is used. The section is rejected if that name is unknown or if
		// nothing matches at all.
		if (dynamicMatcher.find()) {
			ParamConfig paramConfig = response.getParamConfig(dynamicMatcher.group());

			if (paramConfig == null) {
				throw new JdbcException(JdbcErrorCode.PARAM_NOT_FOUND, "dynamic tag [{0}] can't find param {1}", dynamic, dynamicMatcher.group());
			}

			context.addSqlTag(new DynamicInTag(paramConfig));

			// A second match means the section names two parameters, which is rejected even when
			// both names resolve.
			if (dynamicMatcher.find()) {
				throw new JdbcException(JdbcErrorCode.PARAM_NOT_FOUND, "all param for dynamic tag [{0}] must came from the same param.", dynamic);
			}
		} else {
			throw new JdbcException(JdbcErrorCode.PARAM_NOT_FOUND, "dynamic tag [{0}] can't find any param", dynamic);
		}

	}

}
