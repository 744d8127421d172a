/*
 * Result of compiling a DAO operation. It maps each parameter name used in the SQL to its
 * ParamConfig, holds the parser applied to the SQL's return value, and copies the data source name
 * from the DAO definition when it is built.
 */
package com.nx.commons.jdbc.core;

import com.nx.commons.storage.definition.DaoDefinition;
import com.nx.commons.jdbc.parameter.ParamConfig;
import com.nx.commons.jdbc.parser.ValueParser;
import com.nx.commons.lang.util.CollectionUtil;

import java.util.Map;

/**
 * 
 * jdbc操作的返回
 * 
 */
public class OperationResponse {

	/** sql中的参数名与参数配置之间的关联 */
	private Map<String, ParamConfig> expressionParams = CollectionUtil
			.newHashMap();

	/** SQL操作的返回值解析器 */
	private ValueParser returnParser;

	private String dataSource;

	/**
	 * The data source is read once, so later changes to the DAO definition do not reach this
	 * response.
	 */
	public OperationResponse(DaoDefinition daoDefinition) {
		dataSource = daoDefinition.getDataSource();
	}

	/**
	 * A name may be registered only once; a second registration throws a JdbcException carrying
	 * the PARAM_NOT_FOUND code and the duplicated name.
	 */
	public void addExpressionParam(String paramName, ParamConfig param) {
		if (expressionParams.containsKey(paramName)) {
			throw new JdbcException(JdbcErrorCode.PARAM_NOT_FOUND,
					"duplicate param definition found , {0}", paramName);
		}
		expressionParams.put(paramName, param);
	}

	public ParamConfig getParamConfig(String name) {
		return expressionParams.get(name);
	}

	public ValueParser getReturnParser() {
		return returnParser;
	}

	public void setReturnParser(ValueParser returnParser) {
		this.returnParser = returnParser;
	}

	public String getDataSource() {
		return dataSource;
	}

}
