/*
 * Compiles an annotated SQL string into tokens and parameter expressions for a BaseSqlBuilder.
 * Subclasses supply a head pattern, a split keyword and compileRest. The head becomes a static
 * token followed by a table token, the text up to the end of the keyword stays static, and only
 * the text after the keyword goes to compileRest. The table token is shard-aware and takes its
 * shard value from the method parameter named by the shard table's key.
 */
package com.nx.commons.storage.compiler;

import com.nx.commons.lang.algorithmic.tuple.Tuple;
import com.nx.commons.lang.algorithmic.tuple.TwoTuple;
import com.nx.commons.lang.throwable.NxCommonErrorCode;
import com.nx.commons.lang.util.CollectionUtil;
import com.nx.commons.storage.builder.BaseSqlBuilder;
import com.nx.commons.storage.builder.SqlBuilder;
import com.nx.commons.storage.config.ExpressionConfig;
import com.nx.commons.storage.config.ParamConfig;
import com.nx.commons.storage.core.NxStorageException;
import com.nx.commons.storage.core.OperationRequest;
import com.nx.commons.storage.core.OperationResponse;
import com.nx.commons.storage.core.shard.DataBaseShardConfig;
import com.nx.commons.storage.core.shard.ShardTableData;
import com.nx.commons.storage.parser.BeanReturnValueParser;
import com.nx.commons.storage.token.SqlToken;
import com.nx.commons.storage.token.StaticToken;
import com.nx.commons.storage.token.TableToken;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@Deprecated
public abstract class BaseSqlCompiler implements ISqlCompiler {

	/**
	 * 一个参数表达式，如 #{name}
	 */
	protected static final Pattern expressionPattern = Pattern.compile("#\\{[a-zA-Z0-9_\\.]+\\}");

	/**
	 * 表达式中的参数名
	 */
	protected static final Pattern paramPattern = Pattern.compile("[a-zA-Z0-9_\\.]+");

	/**
	 * group 1 为语句头，group 2 为表名
	 */
	protected abstract Pattern getHeadCompilePattern();

	protected abstract String getSqlSplitKeyword();

	protected abstract TwoTuple<List<SqlToken>, List<ExpressionConfig>> compileRest(String restSql,
			OperationResponse response);

	@Override
	public SqlBuilder compile(OperationRequest request, OperationResponse response) {
		TwoTuple<List<SqlToken>, List<ExpressionConfig>> compiled = compileTokens(request, response);
		return new BaseSqlBuilder(compiled.first, compiled.second);
	}

	protected TwoTuple<List<SqlToken>, List<ExpressionConfig>> compileTokens(OperationRequest request,
			OperationResponse response) {
		String sql = request.getOriginalSql();
		List<SqlToken> tokens = CollectionUtil.newArrayList();
		List<ExpressionConfig> expressions = CollectionUtil.newArrayList();

		Matcher headMatcher = getHeadCompilePattern().matcher(sql);
		// With no head match, the whole SQL is kept as one static token and no parameters are
		// compiled.
		if (!headMatcher.find()) {
			tokens.add(new StaticToken(sql));
			return Tuple.tuple(tokens, expressions);
		}
		// Only group 1 and group 2 become tokens, so any text before the match and the whitespace
		// between the two groups are not copied into a token.
		tokens.add(new StaticToken(headMatcher.group(1)));
		tokens.add(compileTable(headMatcher.group(2), response));

		String rest = sql.substring(headMatcher.end());
		// The keyword is wrapped in word boundaries and matched case-insensitively, so inside rest
		// it is found only as a whole word.
		Matcher splitMatcher = Pattern.compile("\\b" + getSqlSplitKeyword() + "\\b", Pattern.CASE_INSENSITIVE)
				.matcher(rest);
		// Without the keyword, rest stays literal, and any #{...} in it does not become a
		// parameter.
		if (!splitMatcher.find()) {
			tokens.add(new StaticToken(rest));
			return Tuple.tuple(tokens, expressions);
		}
		tokens.add(new StaticToken(rest.substring(0, splitMatcher.end())));

		TwoTuple<List<SqlToken>, List<ExpressionConfig>> restTuple = compileRest(rest.substring(splitMatcher.end()),
				response);
		tokens.addAll(restTuple.first);
		if (restTuple.second != null) {
			// Each expression must hold at least one ParamConfig, since get(0) is read.
			for (ExpressionConfig expression : restTuple.second) {
				// 参数下标取表达式中参数所在的方法参数下标
				expression.setParamIndex(expression.getParams().get(0).getParamIndex());
			}
		}
		return Tuple.tuple(tokens, restTuple.second);
	}

	private SqlToken compileTable(String tableName, OperationResponse response) {
		// A table is shard-aware only if DataBaseShardConfig lists it for this response's data
		// source; otherwise its name is kept unchanged.
		String dataSource = response.getDataSource();
		if (!DataBaseShardConfig.hasShardTable(dataSource, tableName)) {
			return new StaticToken(tableName);
		}
		ShardTableData shardTableData = DataBaseShardConfig.getShardTableData(dataSource, tableName);
		String shardParamName = BeanReturnValueParser.getFieldName(shardTableData.getKey());
		// The method must declare a parameter with the shard key's field name, or compilation
		// fails with ERROR_PARAMS.
		ParamConfig paramConfig = response.getParamConfig(shardParamName);
		if (paramConfig == null) {
			throw new NxStorageException(NxCommonErrorCode.ERROR_PARAMS,
					"no shard table param find for your method param,need {0}", shardParamName);
		}
		return new TableToken(shardTableData, paramConfig);
	}
}
