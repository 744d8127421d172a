/*
 * Compiles SQL whose plain parameters each become one SqlParamTag.
 */
package com.nx.commons.jdbc.compiler;

import com.nx.commons.jdbc.parameter.ParamConfig;
import com.nx.commons.jdbc.tags.SqlParamTag;

public abstract class UnConditionalCompiler extends BaseOperationCompiler {

	@Override
	protected void compileParam(String params, CompileContext context, ParamConfig paramConfig) {
		context.addSqlTag(new SqlParamTag(paramConfig));
	}

}
