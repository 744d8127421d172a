/*
 * Pairs a bean field with its getter and setter, and reads or writes the field only through those
 * accessors using reflection. Any failure of the reflective call is rethrown as an
 * NxSystemException with BEAN_OPERATE_ERROR and the field name, including an exception thrown
 * inside the accessor itself.
 */
package com.nx.commons.lang.parser;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import com.nx.commons.lang.throwable.NxCommonErrorCode;
import com.nx.commons.lang.throwable.NxSystemException;

/**
 * 
 * bean的一个属性: 字段及其get/set方法
 * 
 */
public class FieldOperation {

	private final Field field;
	private final Method getter;
	private final Method setter;

	FieldOperation(Field field, Method getter, Method setter) {
		this.field = field;
		this.getter = getter;
		this.setter = setter;
	}

	public Field getField() {
		return field;
	}

	public Object getValue(Object bean) {
		try {
			return getter.invoke(bean);
		} catch (Exception e) {
			throw new NxSystemException(NxCommonErrorCode.BEAN_OPERATE_ERROR, e, "get field {0} error", field.getName());
		}
	}

	public void setValue(Object bean, Object value) {
		// This check runs before the setter is invoked, because Method.invoke rejects a null
		// argument for a primitive parameter.
		if (value == null && field.getType().isPrimitive()) {
			return; // a primitive keeps its default for a SQL NULL
		}
		try {
			setter.invoke(bean, value);
		} catch (Exception e) {
			throw new NxSystemException(NxCommonErrorCode.BEAN_OPERATE_ERROR, e, "set field {0} error", field.getName());
		}
	}

}
