/*
 * Internal request for one DAO method call. It builds a MethodDefinition from the reflected method
 * and answers annotation, parameter, name and return-type queries by delegating to it, while also
 * holding the DAO definition. The parsed SQL sequence is not set at construction and stays null
 * until setSqlSequnce is called.
 */
package com.nx.commons.jdbc.core;

import com.nx.commons.storage.definition.DaoDefinition;
import com.nx.commons.jdbc.definition.MethodDefinition;
import com.nx.commons.jdbc.definition.ParameterDefinition;
import com.nx.commons.jdbc.definition.TypeDefinition;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;

/**
 * 
 * jdbc操作的内部请求
 * 
 */
public class OperationRequest {
	/** 方法被注解的定义 */
	private MethodDefinition methodDefinition;

	/** DAO的定义 */
	private DaoDefinition daoDefinition;

	/** 解析后的sql序列 */
	private SqlSequnce sqlSequnce;

	/**
	 * Only the method definition is derived here; the SQL sequence must be attached later through
	 * the setter.
	 */
	public OperationRequest(Method method, DaoDefinition daoDefinition) {
		methodDefinition = new MethodDefinition(method);

		this.daoDefinition = daoDefinition;
	}

	/**
	 * T is inferred at the call site, so the caller's target type must match what the definition
	 * returns for that annotation type.
	 */
	public <T> T getMethodAnnotation(Class<? extends Annotation> type) {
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

	public final SqlSequnce getSqlSequnce() {
		return sqlSequnce;
	}

	/**
	 * Overwrites any earlier sequence; getters see null until this has been called.
	 */
	public final void setSqlSequnce(SqlSequnce sqlSequnce) {
		this.sqlSequnce = sqlSequnce;
	}

}
