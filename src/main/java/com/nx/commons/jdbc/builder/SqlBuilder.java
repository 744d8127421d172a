/*
 * Contract for producing SQL from method arguments, then binding its parameters onto a statement.
 */
package com.nx.commons.jdbc.builder;

import java.sql.PreparedStatement;

public interface SqlBuilder {
	public SqlBuilderContext buildSql(Object[] methodArgs);

	public abstract void buildStatement(SqlBuilderContext context, PreparedStatement stmt);
}
