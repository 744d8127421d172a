/*
 * Gathers SQL text and its bind parameters while tags run, keeping the parameters in the order
 * they were added.
 */
package com.nx.commons.jdbc.builder;

import com.nx.commons.jdbc.parameter.TypeResolver;
import com.nx.commons.lang.util.CollectionUtil;

import java.util.List;

public class SqlBuilderContext {

	private final StringBuilder sql = new StringBuilder();
	private final List<SqlBuilderParam> sqlParamList = CollectionUtil.newArrayList();

	public void appendSql(String sql) {
		this.sql.append(sql);
	}

	public String getSql() {
		return sql.toString();
	}

	public void addParam(Object param, TypeResolver resolver) {
		sqlParamList.add(new SqlBuilderParam(param, resolver));
	}

	/**
	 * Returns the live list rather than a copy, so later addParam calls show up in lists already
	 * handed out.
	 */
	public final List<SqlBuilderParam> getSqlParamList() {
		return sqlParamList;
	}

}
