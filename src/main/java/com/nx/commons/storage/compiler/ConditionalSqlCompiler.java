/*
 * Turns the text after the split keyword into tokens by scanning #{...} expressions from left to
 * right. Each name is resolved through the response's ParamConfig lookup, and one ExpressionConfig
 * is recorded per occurrence, in order.
 */
package com.nx.commons.storage.compiler;

import com.nx.commons.lang.algorithmic.tuple.Tuple;
import com.nx.commons.lang.algorithmic.tuple.TwoTuple;
import com.nx.commons.lang.throwable.NxCommonErrorCode;
import com.nx.commons.lang.util.CollectionUtil;
import com.nx.commons.storage.config.ExpressionConfig;
import com.nx.commons.storage.config.ParamConfig;
import com.nx.commons.storage.core.NxStorageException;
import com.nx.commons.storage.core.OperationResponse;
import com.nx.commons.storage.token.DynamicToken;
import com.nx.commons.storage.token.SqlToken;
import com.nx.commons.storage.token.StaticToken;

import java.util.Collection;
import java.util.List;
import java.util.regex.Matcher;

/**
 * set/where 部分的编译：#{x} 编译为 ?，集合参数编译为按元素个数重复 ? 的 DynamicToken
 */
@Deprecated
public abstract class ConditionalSqlCompiler extends BaseSqlCompiler {

	@Override
	protected TwoTuple<List<SqlToken>, List<ExpressionConfig>> compileRest(String restSql, OperationResponse response) {
		List<SqlToken> tokens = CollectionUtil.newArrayList();
		List<ExpressionConfig> expressionList = CollectionUtil.newArrayList();

		StringBuffer sb = new StringBuffer();
		Matcher expressionMatcher = expressionPattern.matcher(restSql);
		while (expressionMatcher.find()) {
			Matcher paramMatcher = paramPattern.matcher(expressionMatcher.group());
			// find() succeeds here every time, because expressionPattern only matches names built
			// from paramPattern's characters.
			paramMatcher.find();
			ParamConfig paramConfig = response.getParamConfig(paramMatcher.group());
			// Each name must match a method parameter, or compilation stops with ERROR_PARAMS.
			if (paramConfig == null) {
				throw new NxStorageException(NxCommonErrorCode.ERROR_PARAMS, "param {0} not found.",
						paramMatcher.group());
			}
			ExpressionConfig expression = new ExpressionConfig(paramConfig);
			expressionList.add(expression);

			if (Collection.class.isAssignableFrom(paramConfig.getRawType())) {
				// For a collection, the text so far becomes its own static token and a fresh
				// buffer starts; for example, "id in (#{ids}) and n = #{n}" yields the static "id
				// in (", the dynamic "?", and then the static ") and n = ?".
				expressionMatcher.appendReplacement(sb, "");
				tokens.add(new StaticToken(sb.toString(), false));
				sb = new StringBuffer();
				tokens.add(new DynamicToken("?", expression));
			} else {
				// "?" and "" contain no $ or \, so appendReplacement inserts them literally.
				expressionMatcher.appendReplacement(sb, "?");
			}
		}
		expressionMatcher.appendTail(sb);
		tokens.add(new StaticToken(sb.toString(), false));

		return Tuple.tuple(tokens, expressionList);
	}

}
