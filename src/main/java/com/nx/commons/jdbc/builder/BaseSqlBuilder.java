/*
 * Turns a compiled list of SQL tags into SQL text plus ordered bind parameters, then binds those
 * parameters onto a JDBC statement. buildSql creates the SqlBuilderContext that buildStatement
 * later reads, so buildSql must be called first.
 */
package com.nx.commons.jdbc.builder;

import com.nx.commons.jdbc.core.JdbcErrorCode;
import com.nx.commons.jdbc.core.JdbcException;
import com.nx.commons.jdbc.core.JdbcLogger;
import com.nx.commons.jdbc.tags.SqlTag;
import com.nx.commons.lang.external.json.JsonParser;
import com.nx.commons.lang.external.logger.NxLogger;
import com.nx.commons.lang.external.logger.NxLoggerFactory;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;

public class BaseSqlBuilder implements SqlBuilder {
	private static final NxLogger logger = NxLoggerFactory.getLogger(BaseSqlBuilder.class);

	private final List<SqlTag> sqlTags;

	public BaseSqlBuilder(List<SqlTag> sqlTags) {
		this.sqlTags = sqlTags;
	}

	@Override
	public SqlBuilderContext buildSql(Object[] methodArgs) {
		SqlBuilderContext context = new SqlBuilderContext();

		// Tags run in list order, so the SQL fragments and parameters they add to the shared
		// context follow compile order.
		for (SqlTag sqlTag : sqlTags) {
			sqlTag.toSql(context, methodArgs);
		}

		JdbcLogger.debug(this, context.getSql());

		if (logger.isDebugEnabled()) {
			logger.debug("sql : {0}  params is : {1}", new Object[] { context.getSql(), JsonParser.toJsonString(context.getSqlParamList()) });
		}
		return context;
	}

	@Override
	public void buildStatement(SqlBuilderContext context, PreparedStatement stmt) {
		List<SqlBuilderParam> params = context.getSqlParamList();
		// JDBC parameter indexes start at 1, and the list order produced by buildSql decides which
		// placeholder each value fills.
		int index = 1;
		for (SqlBuilderParam paramBuilder : params) {
			try {
				paramBuilder.getSqlParamResolver().getPsResolver().resolve(stmt, paramBuilder.getSqlParamValue(), index++);
			} catch (SQLException e) {
				throw new JdbcException(JdbcErrorCode.BUILD_STATEMENT_ERROR, e);
			}
		}
	}

}
