/*
 * Compiles insert statements: the text token after "into" is the table name, and each dynamic
 * group becomes a parenthesised, comma-separated list of parameter tags.
 */
package com.nx.commons.jdbc.compiler;

import com.nx.commons.jdbc.core.JdbcErrorCode;
import com.nx.commons.jdbc.core.JdbcException;
import com.nx.commons.jdbc.core.OperationResponse;
import com.nx.commons.jdbc.parameter.ParamConfig;
import com.nx.commons.jdbc.tags.SqlParamTag;
import com.nx.commons.jdbc.tags.TextTag;

import java.util.regex.Matcher;

public class InsertCompiler extends UnConditionalCompiler {

	@Override
	protected boolean tableNameWillDiscover(String text) {
		return "into".equalsIgnoreCase(text);
	}

	@Override
	protected void compileDynamic(String dynamic, CompileContext context, OperationResponse response) {

		// Every name matched here must be a known parameter; for a group "a, b" the tags are (, a,
		// comma, b, ), and a group with no names yields just ().
		Matcher paramMatcher = DYNAMIC_PATTERN.matcher(dynamic);

		context.addSqlTag(new TextTag("("));
		int i = 0;
		while (paramMatcher.find()) {
			ParamConfig paramConfig = response.getParamConfig(paramMatcher.group());

			if (paramConfig == null) {
				throw new JdbcException(JdbcErrorCode.PARAM_NOT_FOUND, "dynamic tag [{0}] can't find param {1}", dynamic, paramMatcher.group());
			}
			// A comma goes before every name except the first.
			if (i++ != 0) {
				context.addSqlTag(new TextTag(","));
			}
			context.addSqlTag(new SqlParamTag(paramConfig));
		}
		context.addSqlTag(new TextTag(")"));
	}

}
