/*
 * Compiles a SQL template into a list of tags by running the request's sequence matcher over it.
 * Each match may fill a dynamic group, plain text, a parameter reference or an expression keyword,
 * and these are handled in that fixed order within one match. Text goes through a table-name state
 * machine: after the text token the subclass recognises, the next text token is looked up in the
 * data source's shard config and may become a TableNameTag. Expression keywords open, continue and
 * close the expression tag held in the shared CompileContext. After the loop, adjacent text tags
 * are merged and handed to a BaseSqlBuilder.
 */
package com.nx.commons.jdbc.compiler;

import com.nx.commons.jdbc.builder.BaseSqlBuilder;
import com.nx.commons.jdbc.builder.SqlBuilder;
import com.nx.commons.jdbc.core.JdbcErrorCode;
import com.nx.commons.jdbc.core.JdbcException;
import com.nx.commons.jdbc.core.OperationRequest;
import com.nx.commons.jdbc.core.OperationResponse;
import com.nx.commons.jdbc.core.shard.DataBaseShardConfig;
import com.nx.commons.jdbc.core.shard.ShardTableData;
import com.nx.commons.jdbc.parameter.ParamConfig;
import com.nx.commons.jdbc.tags.IfTag;
import com.nx.commons.jdbc.tags.SqlTag;
import com.nx.commons.jdbc.tags.TableNameTag;
import com.nx.commons.jdbc.tags.TextTag;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class BaseOperationCompiler implements OperationCompiler {

	/**
	 * Capturing-group numbers read from the sequence matcher; compile checks each group for null,
	 * so one match can fill any subset of them.
	 */
	private static final int DYNAMIC_INDEX = 1;
	private static final int TEXT_INDEX = 2;
	private static final int PARAM_INDEX = 3;
	private static final int EXPR_INDEX = 4;

	/**
	 * Returns true for the text token that comes just before the table name, which makes the next
	 * text token the table-name candidate.
	 */
	protected abstract boolean tableNameWillDiscover(String text);

	protected abstract void compileParam(String params, CompileContext context, ParamConfig paramConfig);

	protected abstract void compileDynamic(String dynamic, CompileContext context, OperationResponse response);

	protected void compileText(String text, CompileContext context, OperationResponse response) {
		SqlTag textTag = new TextTag(text);

		// Text inside an open expression goes to the expression tag and never takes part in
		// table-name discovery.
		if (context.underExpressionPart()) {
			context.getExprTag().appendTag(textTag);
		} else if (context.getTableNameDiscovereStatus() == CompileContext.FindStatus.NOT_FIND) {
			if (tableNameWillDiscover(text)) {
				context.setTableNameStatus(CompileContext.FindStatus.FOUND);
			}
			context.addSqlTag(textTag);
		} else if (context.getTableNameDiscovereStatus() == CompileContext.FindStatus.FOUND) {
			// A token such as users(id is split at the first parenthesis: users is looked up as
			// the table and (id is kept as trailing text.
			String rest = null;
			int i = text.indexOf("(");

			if (i != -1) {
				rest = text.substring(i);
				text = text.substring(0, i);
			}

			ShardTableData shardTableData = DataBaseShardConfig.getShardTableData(response.getDataSource(), text);
			if (shardTableData != null) {
				// The shard key column is turned into a parameter name, so a key user_id requires
				// a parameter named userId.
				String shardParamName = getFieldName(shardTableData.getKey());

				ParamConfig paramConfig = response.getParamConfig(shardParamName);

				if (paramConfig == null) {
					throw new JdbcException(JdbcErrorCode.PARAM_NOT_FOUND, "no shrad table param find for your method param,need {0}", shardParamName);
				}

				context.addSqlTag(new TableNameTag(shardTableData, paramConfig));

				if (rest != null) {
					context.addSqlTag(new TextTag(rest));
				}
			} else {
				context.addSqlTag(textTag);
			}
			// table name handled, stop looking for it
			context.setTableNameStatus(CompileContext.FindStatus.HAD_FOUND);
		} else {
			context.addSqlTag(textTag);
		}
	}

	/**
	 * Drops each underscore and upper-cases the character after it, so user_id gives userId; a
	 * trailing underscore is dropped with nothing capitalised, and other characters keep their
	 * case.
	 */
	private String getFieldName(String columnName) {
		int length = columnName.length();

		boolean capitalFlg = false;

		StringBuilder ret = new StringBuilder(length);

		for (int i = 0; i < length; i++) {
			char ch = columnName.charAt(i);

			if (capitalFlg) {
				ret.append(Character.toUpperCase(ch));
				capitalFlg = false;
			} else if (ch == '_') {
				capitalFlg = true;
			} else {
				ret.append(ch);
			}
		}
		return ret.toString();
	}

	/**
	 * Matches runs of letters, digits, underscores and dots; subclasses use it to split a dynamic
	 * group into parameter names.
	 */
	protected static final Pattern DYNAMIC_PATTERN = Pattern.compile("([a-zA-Z0-9_\\.]+)");

	protected void compileExpr(String expr, CompileContext context) {
		if ("if".equalsIgnoreCase(expr)) {
			context.startExpr(new IfTag());
		} else if ("for".equalsIgnoreCase(expr)) {

		} else if ("end".equalsIgnoreCase(expr)) {
			context.endExpr();
		} else {
			SqlTag tag;
			// elseif and else become text appended to the open expression; continueExpr ignores
			// them when no expression is open, and any other keyword throws.
			if ("elseif".equalsIgnoreCase(expr)) {
				tag = new TextTag("else if");
			} else if ("else".equalsIgnoreCase(expr)) {
				tag = new TextTag("else");
			} else {
				throw new UnsupportedOperationException("un supported sql expr :  $" + expr);
			}
			context.continueExpr(tag);
		}
	}

	@Override
	public SqlBuilder compile(OperationRequest request, OperationResponse response) {

		Matcher m = request.getSqlSequnce().getSequnceMatcher();

		CompileContext context = new CompileContext();

		while (m.find()) {
			String dynamic = m.group(DYNAMIC_INDEX);
			if (dynamic != null) {
				compileDynamic(dynamic, context, response);
			}

			String text = m.group(TEXT_INDEX);
			if (text != null) {
				compileText(text, context, response);
			}

			String params = m.group(PARAM_INDEX);
			if (params != null) {
				// Drops the first two characters and the last one, so a match such as #{id} yields
				// id, which must be a known parameter.
				String paramName = params.substring(2, params.length() - 1);
				ParamConfig paramConfig = response.getParamConfig(paramName);

				if (paramConfig == null) {
					throw new JdbcException(JdbcErrorCode.PARAM_NOT_FOUND, "param {0} not found.", paramName);
				}
				compileParam(params, context, paramConfig);
			}

			String expr = m.group(EXPR_INDEX);
			if (expr != null) {
				// Drops the keyword's first character before matching it case-insensitively
				// against if, for, end, elseif and else.
				expr = expr.substring(1);
				compileExpr(expr, context);
			}
		}

		// Must run before building: it merges adjacent text tags and replaces the list with an
		// unmodifiable one.
		context.mergeTags();
		
		return new BaseSqlBuilder(context.getSqlTags());
	}

}
