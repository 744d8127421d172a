/*
 * A deprecated wrapper for one DAO method. It builds a MethodDefinition from the reflected Method
 * and forwards annotation, parameter, name and return-type queries to it. It also carries the DAO
 * definition and operation type, and getOriginalSql asks that operation type to derive SQL from
 * the method definition.
 */
package com.nx.commons.storage.core;

import com.nx.commons.storage.definition.DaoDefinition;
import com.nx.commons.storage.definition.MethodDefinition;
import com.nx.commons.storage.definition.ParameterDefinition;
import com.nx.commons.storage.definition.TypeDefinition;
import com.nx.commons.storage.operation.OperationType;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;

@Deprecated
public class OperationRequest {
	private MethodDefinition methodDefinition;
	private DaoDefinition daoDefinition;
	private OperationType operationType;
	

	/**
	 * Each construction builds a fresh MethodDefinition, so two requests for the same Method hold
	 * separate definitions.
	 */
	public OperationRequest(Method method, DaoDefinition daoDefinition, OperationType operationType) {
		this.methodDefinition = new MethodDefinition(method);
		this.daoDefinition = daoDefinition;
		this.operationType = operationType;
	}

	
	/**
	 * T is chosen by the caller; nothing here checks the result against type.
	 */
	public<T> T getAnnotation(Class<? extends Annotation> type){
		return methodDefinition.getAnnotation(type);
	}
	
	public int getParamterSize() {
		return methodDefinition.getParamterSize();
	}

	public ParameterDefinition getParameter(int index) {
		return methodDefinition.getParameter(index);
	}

	public String getMethodName() {
		return methodDefinition.getMethodName();
	}

	public TypeDefinition getReturnDefinition() {
		return methodDefinition.getReturnDefinition();
	}

	
	public final MethodDefinition getMethodDefinition() {
		return methodDefinition;
	}

	
	public final DaoDefinition getDaoDefinition() {
		return daoDefinition;
	}

	
	public final OperationType getOperationType() {
		return operationType;
	}

	/**
	 * The SQL depends entirely on the OperationType given to the constructor.
	 */
	public final String getOriginalSql() {
		return this.operationType.getOriginalSql(methodDefinition);
	}
}
