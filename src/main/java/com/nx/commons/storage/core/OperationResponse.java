/*
 * Collects what is resolved for one DAO operation: named expression parameters, a return-value
 * parser, cache settings and a callback index. The PO type, the auto-increment and
 * current-timestamp field operations and the data source are copied from the DaoDefinition at
 * construction. Parameter names must be unique, and looking up an unknown name prints a note and
 * returns null.
 */
package com.nx.commons.storage.core;

import com.nx.commons.lang.parser.FieldOperation;
import com.nx.commons.lang.throwable.NxCommonErrorCode;
import com.nx.commons.lang.util.CollectionUtil;
import com.nx.commons.storage.config.CacheConfig;
import com.nx.commons.storage.config.ParamConfig;
import com.nx.commons.storage.definition.DaoDefinition;
import com.nx.commons.storage.parser.ValueParser;

import java.util.Map;

public class OperationResponse {
	private Map<String , ParamConfig> expressionParams = CollectionUtil.newHashMap();  
	private ValueParser returnParser;
	/**
	 * Starts as the shared NO_CACHE value until enableCache swaps in a new CacheConfig.
	 */
	private CacheConfig cacheConfig = CacheConfig.NO_CACHE;
	private Class<?> poType;
	private FieldOperation autoincrement;
	private FieldOperation currentTimestamp;
	private String dataSource;
	/**
	 * Stays -1 until setOperationCallbackIndex is called.
	 */
	private int operationCallbackIndex = -1;
	
	public OperationResponse(DaoDefinition daoDefinition) {
		this.poType = daoDefinition.getPoType();
		this.autoincrement = daoDefinition.getAutoincrement();
		this.currentTimestamp = daoDefinition.getCurrentTimestamp();
		this.dataSource = daoDefinition.getDataSource();
	}

	
	public void addExpressionParam(String paramName, ParamConfig param){
		// A repeated name throws instead of overwriting, e.g. adding "id" twice fails on the
		// second call.
		if(expressionParams.containsKey(paramName)){
			throw new NxStorageException(NxCommonErrorCode.ERROR_PARAMS, 
					"duplicate param definition found , {0}", paramName);
		}
		expressionParams.put(paramName, param);
	}
	
	
	public ParamConfig getParamConfig(String name){
		ParamConfig config = expressionParams.get(name);
		if(config == null){
			// An unknown name is only printed to standard output with no newline; the null still
			// goes back to the caller.
			System.out.print("param : [" + name + "] is null");
		}
		return config;
	}
	
	
	public ValueParser getReturnParser() {
		return returnParser;
	}

	public void setReturnParser(ValueParser returnParser) {
		this.returnParser = returnParser;
	}

	
	public CacheConfig enableCache(){
		// Each call replaces any earlier config, so getCacheConfig no longer returns a previously
		// returned CacheConfig.
		this.cacheConfig = new CacheConfig();
		return this.cacheConfig;
	}
	
	
	public CacheConfig getCacheConfig() {
		return cacheConfig;
	}

	
	public Class<?> getPoType() {
		return poType;
	}

	
	public FieldOperation getAutoincrement() {
		return autoincrement;
	}

	
	public String getDataSource() {
		return dataSource;
	}


	public final int getOperationCallbackIndex() {
		return operationCallbackIndex;
	}


	public final void setOperationCallbackIndex(int operationCallbackIndex) {
		this.operationCallbackIndex = operationCallbackIndex;
	}


	
	public final FieldOperation getCurrentTimestamp() {
		return currentTimestamp;
	}
	
	

}
