/*
 * Captures a reflected method's name, its parameter definitions in declaration order, its return
 * type definition and its annotations keyed by annotation type. Callers can then query all of
 * these without reflecting again.
 */
package com.nx.commons.jdbc.definition;

import com.nx.commons.lang.util.CollectionUtil;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class MethodDefinition {

	private String methodName;
	private List<ParameterDefinition> parameterTypes = CollectionUtil.newArrayList();
	private TypeDefinition returnValueDefinition;
	private Map<Class<? extends Annotation>, Annotation> methoidAnnotations = CollectionUtil.newHashMap();

	public MethodDefinition(Method method) {
		Type[] parameterGenericTypes = method.getGenericParameterTypes();
		Annotation[][] parameterAnnotations = method.getParameterAnnotations();
		int size = parameterGenericTypes.length;
		for (int i = 0; i < size; i++) {
			// Both reflection arrays are indexed by parameter position, so entry i pairs the i-th
			// generic type with the i-th annotation set.
			parameterTypes.add(new ParameterDefinition(parameterGenericTypes[i], parameterAnnotations[i]));
		}
		this.returnValueDefinition = new TypeDefinition(method.getGenericReturnType());
		this.methodName = method.getName();

		for (Annotation anno : method.getAnnotations()) {
			// Keyed by annotation type, so a lookup finds at most one annotation of each type.
			methoidAnnotations.put(anno.annotationType(), anno);
		}
	}

	/**
	 * The cast is unchecked: a missing annotation returns null, and choosing the wrong T fails
	 * with ClassCastException at the caller.
	 */
	@SuppressWarnings("unchecked")
	public <T> T getAnnotation(Class<? extends Annotation> type) {
		return (T) methoidAnnotations.get(type);
	}

	public int getParamterSize() {
		return parameterTypes.size();
	}

	public ParameterDefinition getParameter(int index) {
		return parameterTypes.get(index);
	}

	public String getMethodName() {
		return methodName;
	}

	public TypeDefinition getReturnDefinition() {
		return returnValueDefinition;
	}

	/**
	 * Returns the internal list itself, so changes to it alter this definition.
	 */
	public List<ParameterDefinition> getParameterTypes() {
		return parameterTypes;
	}

}
