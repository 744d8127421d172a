/*
 * Scans a class and its superclasses for non-static fields that have both a public getter and a
 * setter. It records each one as a FieldOperation keyed by field name, in declaration order,
 * subclass fields first. BeanOperationFacade keeps one instance per class.
 */
package com.nx.commons.lang.parser;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.Map;

import com.nx.commons.lang.throwable.NxCommonErrorCode;
import com.nx.commons.lang.throwable.NxSystemException;
import com.nx.commons.lang.util.CollectionUtil;

/**
 * 
 * bean的属性操作: 属性为本类或父类中声明的非static字段, 且有get/set方法
 * 
 */
public class BeanOperation {

	private final Class<?> beanClass;
	private final Map<String, FieldOperation> fieldOperations = CollectionUtil.newLinkedHashMap();

	BeanOperation(Class<?> beanClass) {
		this.beanClass = beanClass;
		// Walks up the hierarchy and stops before Object, so its fields are never considered.
		for (Class<?> clazz = beanClass; clazz != null && clazz != Object.class; clazz = clazz.getSuperclass()) {
			for (Field field : clazz.getDeclaredFields()) {
				// A field whose name was already seen in a subclass is skipped, so the subclass
				// field of that name wins.
				if (Modifier.isStatic(field.getModifiers()) || fieldOperations.containsKey(field.getName())) {
					continue;
				}
				// E.g. userName gives UserName, so getUserName and setUserName are looked up.
				String suffix = Character.toUpperCase(field.getName().charAt(0)) + field.getName().substring(1);
				// Methods are looked up on beanClass with getMethod, so only public ones count,
				// including inherited ones.
				Method getter = findMethod(beanClass, "get" + suffix);
				// The is prefix is tried only for boolean or Boolean fields, and only when no get
				// method exists.
				if (getter == null && (field.getType() == boolean.class || field.getType() == Boolean.class)) {
					getter = findMethod(beanClass, "is" + suffix);
				}
				// The setter must take exactly the field's type, e.g. setAge(Integer) does not
				// match an int age field.
				Method setter = findMethod(beanClass, "set" + suffix, field.getType());
				// Fields missing either method are left out without error.
				if (getter != null && setter != null) {
					fieldOperations.put(field.getName(), new FieldOperation(field, getter, setter));
				}
			}
		}
	}

	private static Method findMethod(Class<?> clazz, String name, Class<?>... paramTypes) {
		try {
			return clazz.getMethod(name, paramTypes);
		} catch (NoSuchMethodException e) {
			return null;
		}
	}

	public Collection<FieldOperation> getFieldOperations() {
		return fieldOperations.values();
	}

	/**
	 * 属性不存在时返回null
	 */
	public FieldOperation getFieldOperation(String name) {
		return fieldOperations.get(name);
	}

	public boolean hasField(String name) {
		return fieldOperations.containsKey(name);
	}

	public Object newInstance() {
		try {
			// Needs an accessible no-argument constructor; any failure becomes NxSystemException
			// with CREATE_OBJECT_INSTANCE_ERROR.
			return beanClass.newInstance();
		} catch (Exception e) {
			throw new NxSystemException(NxCommonErrorCode.CREATE_OBJECT_INSTANCE_ERROR, e, "create instance of {0} error",
					beanClass.getName());
		}
	}

}
