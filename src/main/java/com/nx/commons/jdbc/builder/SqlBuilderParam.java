/*
 * Pairs one bind value with the TypeResolver that later sets it on a PreparedStatement.
 */
package com.nx.commons.jdbc.builder;

import com.nx.commons.jdbc.parameter.TypeResolver;

/**
 * Fields are set only by the constructor and are never reassigned.
 */
public class SqlBuilderParam {
	private Object sqlParamValue;
	private TypeResolver sqlParamResolver;

	public SqlBuilderParam(Object sqlParamValue, TypeResolver sqlParamResolver) {
		this.sqlParamValue = sqlParamValue;
		this.sqlParamResolver = sqlParamResolver;
	}

	public final Object getSqlParamValue() {
		return sqlParamValue;
	}

	public final TypeResolver getSqlParamResolver() {
		return sqlParamResolver;
	}

}
