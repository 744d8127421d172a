/*
 * Compiles batch insert SQL, where plain parameters become single-value tags and a dynamic section
 * becomes one DynamicInsertTag. That tag covers every parameter the section refers to.
 */
package com.nx.commons.jdbc.compiler;

import com.nx.commons.jdbc.core.JdbcErrorCode;
import com.nx.commons.jdbc.core.JdbcException;
import com.nx.commons.jdbc.core.OperationResponse;
import com.nx.commons.jdbc.parameter.ParamConfig;
import com.nx.commons.jdbc.tags.DynamicInsertTag;
import com.nx.commons.jdbc.tags.SqlParamTag;
import com.nx.commons.lang.util.CollectionUtil;

import java.util.List;
import java.util.regex.Matcher;

public class BatchInsertCompiler extends InsertCompiler {

	@Override
	protected void compileParam(String params, CompileContext context, ParamConfig paramConfig) {
		context.addSqlTag(new SqlParamTag(paramConfig));
	}

	@Override
	protected void compileDynamic(String dynamic, CompileContext context, OperationResponse response) {
		Matcher dynamicMatcher = DYNAMIC_PATTERN.matcher(dynamic);
		List<ParamConfig> paramList = CollectionUtil.newArrayList();
		// Every match is collected, in the order it appears, so one dynamic section may name
		// several parameters; zero matches yields a tag with an empty list.
		while (dynamicMatcher.find()) {
			ParamConfig paramConfig = response.getParamConfig(dynamicMatcher.group());

			// A name that the response cannot resolve stops compilation instead of producing a tag
			// with a missing parameter.
			if (paramConfig == null) {
				throw new JdbcException(JdbcErrorCode.PARAM_NOT_FOUND, "dynamic tag [{0}] can't find param {1}", dynamic, dynamicMatcher.group());
			}
			paramList.add(paramConfig);
		}
		context.addSqlTag(new DynamicInsertTag(paramList));
	}

}
