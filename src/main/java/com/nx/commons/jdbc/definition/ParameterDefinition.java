/*
 * Indexes a parameter's annotations by annotation type for direct lookup.
 */
package com.nx.commons.jdbc.definition;

import com.nx.commons.lang.util.CollectionUtil;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Map;

public class ParameterDefinition extends TypeDefinition {

	private Map<Class<? extends Annotation>, Annotation> annotations;

	public ParameterDefinition(Type type, Annotation[] annotations) {
		super(type);
		// A null array leaves the map null, and getAnnotation reports that as no annotation.
		if (annotations != null) {
			this.annotations = CollectionUtil.newHashMap();
			for (Annotation annotation : annotations) {
				this.annotations.put(annotation.annotationType(), annotation);
			}
		}
	}

	@SuppressWarnings("unchecked")
	public <T> T getAnnotation(Class<? extends Annotation> type) {
		if (annotations == null) {
			return null;
		}
		// Unchecked cast: a mismatched T fails with ClassCastException at the caller.
		return (T) annotations.get(type);
	}
}
